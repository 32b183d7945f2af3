/*
 * Contract for a person record: name, sex as an int, avatar, plus UniqueInfo.
 */
package com.belvilor.base.bean.abs;

import com.belvilor.base.resource.UniqueInfo;

/**
 * 人员属性信息 抽象类
 */
public interface Personable extends UniqueInfo {

    String getName();

    int getSex();

    String getAvatar();
}
