/*
 * Builds four endpoint constants from one private base address and API version segment: a
 * production and a test path for each of the scene and switch requests. Changing BASE_URL or
 * API_VERSION moves all four at once.
 */
package com.rendazo.location.util;

public class ApiUrls {

    private static final String BASE_URL = "https://api.scene-location.example/";
    private static final String API_VERSION = "v2";

    /**
     * 请求场景的url
     */
    public static final String SCENE_URL = BASE_URL + API_VERSION + "/scene/android";

    /**
     * 请求switch的url
     */
    public static final String SWITCH_URL = BASE_URL + API_VERSION + "/scene/switch";

    /**
     * 测试请求场景的url
     */
    public static final String TEST_SCENE_URL = BASE_URL + API_VERSION + "/test/scene/android";

    /**
     * 测试请求switch的url
     */
    public static final String TEST_SWITCH_URL = BASE_URL + API_VERSION + "/test/scene/switch";

}
