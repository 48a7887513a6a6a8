/*
 * Treats null and the zero-length string as empty; a string of only spaces counts as not empty.
 */
package com.telbenex.baselibrary.string;

/**
 * describe：字符串工具
 */

public class StrUtils {

    /*** null或""*/
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
