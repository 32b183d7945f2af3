/*
 * Contract for objects that refresh their own state from another object.
 */
package com.belvilor.base.resource;

/**
 * 更新接口
 */
public interface UpdatableInfo
{
    void updateFrom(Object obj);
}
