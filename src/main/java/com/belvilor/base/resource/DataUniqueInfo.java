package com.belvilor.base.resource;

/**
 * 可唯一标识且可更新的数据对象
 */
public interface DataUniqueInfo extends UniqueInfo, UpdatableInfo
{
}
