package com.g3.news.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 实验信息类
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface TestInfo {

    /**
     * 数组,一组顺序与endTime一一对应
     */
    String[] startTime();

    /**
     * 数组,一组顺序与startTime一一对应
     */
    String[] endTime();

    /**
     * 在每次实验时间范围不相同时, 是否重新确定用户群体
     */
    boolean rebuild() default false;
}
