/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): a module that extends the chat
 * screen's input, kept by RongExtensionManager.
 */
package io.rong.imkit;

public interface IExtensionModule {
}
