package com.coder.fouryear.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * json与对象互转（fastjson）。Beans are written and read through their getters and setters.
 */
public class JsonUtils {

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * A null text gives null.
	 */
	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	/**
	 * A null text gives null.
	 */
	public static <T> List<T> parseArray(String text, Class<T> clazz) {
		return JSON.parseArray(text, clazz);
	}
}
