/*
 * Single-method conversion from a source type S to a target type T; note that the target type is
 * the first type parameter.
 */
package com.quavivik.pushsdk.model;

/**
 * 把S类型的数据转换成T类型
 */
public interface Convertor<T, S>
{
    T convert(S source);
}
