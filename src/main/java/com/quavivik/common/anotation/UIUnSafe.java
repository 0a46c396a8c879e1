package com.quavivik.common.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法，可以不在UI线程中调用。
 *
 * 此注解对UI线程没有任何限制。
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD })
public @interface UIUnSafe {
}
