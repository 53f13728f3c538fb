/*
 * Thin static wrappers over fastjson's parsing of reply text.
 */
package com.jd.mrd.network_common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * JSON parsing of replies, by fastjson.
 */
public class MyJSONUtil {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    /**
     * The TypeReference form keeps generic type arguments, such as a list of a bean type, that a
     * plain Class can't express.
     */
    public static <T> T parseObject(String text, TypeReference<T> type) {
        return JSON.parseObject(text, type);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
