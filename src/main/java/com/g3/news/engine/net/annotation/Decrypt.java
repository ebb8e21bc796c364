/*
 * Method-only annotation kept at runtime so reflection can read it; its value is an optional
 * string that is empty unless set.
 */
package com.g3.news.engine.net.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被此标记的方法会对结果进行解密
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Decrypt {

    String value() default "";
}
