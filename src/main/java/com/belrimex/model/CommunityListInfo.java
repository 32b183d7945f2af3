/*
 * Id-name pair; Serializable so AddrListInfo, which embeds it twice, can be passed whole.
 */
package com.belrimex.model;

import java.io.Serializable;

public class CommunityListInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
