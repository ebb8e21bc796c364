package com.g3.news.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 判断用户
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TestUserModel {

	/**
	 * 几率, 即该用户加入候选列表的次数
	 */
	int odds() default 1;

	/**
	 * 对应 TestInfo 中时间数组的位置
	 */
	int timePostion() default 0;

	/**
	 * 该用户是否为测试用户
	 */
	boolean isTestUser() default true;

	/**
	 * 曾经参加过实验, 目前已经过期的用户(目前按照原策略执行)
	 */
	boolean isOverdueUser() default false;

	/**
	 * 升级用户
	 */
	boolean isUpGradeUser() default false;

}
