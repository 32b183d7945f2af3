/*
 * Read-only string pair; SimpleEntry implements it and joins its values.
 */
package com.belvilor.base.bean.abs;

public interface StringKeyValue {

    String getValue();

    String getKey();
}
