/*
 * Holds one global base URL in a static field, assigned through a static setter.
 */
package com.telbenex.baselibrary.http;

/**
 * describe：给baseUrl初始化
 */

public class BaseUrlInit {
    /**
     * Stays null until initBaseUrl runs; being public, any code can overwrite it.
     */
    public static String baseUrl;

    private BaseUrlInit() {
    }

    public static void initBaseUrl(String baseUrl) {
        BaseUrlInit.baseUrl = baseUrl;
    }

}
