/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): the kit's own extension module,
 * registered from the start.
 */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
