/*
 * Contract for objects identified by a string id.
 */
package com.belvilor.base.resource;

/**
 * 具有唯一标识的对象
 */
public interface UniqueInfo
{
    String getId();
}
