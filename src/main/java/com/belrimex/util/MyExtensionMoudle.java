package com.belrimex.util;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 融云会话输入区的扩展 module，登录融云后替换默认的 DefaultExtensionModule
 */
public class MyExtensionMoudle extends DefaultExtensionModule {
}
