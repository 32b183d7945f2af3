/*
 * An empty Serializable base, so subclasses inherit Java serializability.
 */
package com.ralviria.video.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
