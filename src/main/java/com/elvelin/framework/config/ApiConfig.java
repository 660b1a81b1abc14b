/*
 * Derives every server address from one base value and defines path-segment names as string
 * constants, many of them aliases with equal values. All fields are static finals computed when
 * the class first loads, so changing the system property after that has no effect.
 */
package com.elvelin.framework.config;

import java.net.URI;

/**
 * Every URL comes from one setting, the system property meifanbar.server. HttpClient.post(json, a, b)
 * posts to SERVER/a/b; a full-URL argument stands for its path.
 */
public class ApiConfig {

    /**
     * If the property holds a value that URI.create cannot parse, class initialisation fails and
     * every later use of ApiConfig throws.
     */
    public static final String SERVER = System.getProperty("meifanbar.server", "http://127.0.0.1:8686");
    public static final String IM_HOST = URI.create(SERVER).getHost();
    /**
     * URI.getPort returns -1 when SERVER has no explicit port, so IM_PORT is then -1 rather than
     * the scheme's default.
     */
    public static final int IM_PORT = URI.create(SERVER).getPort();

    /**
     * The four base URLs below are the same string, so callers may use any of them
     * interchangeably.
     */
    public static final String BASE_URL = SERVER + "/web";
    public static final String WEB_BASE_URL = BASE_URL;
    public static final String API_BASE_URL = BASE_URL;
    public static final String WEB_HOST = BASE_URL;

    public static final int REQUEST_CODE_ADDRESS = 100;

    // path segments: first the module, then the service
    public static final String SERVICE = "service";
    /**
     * Most constants pair a module segment with SERVICE. Example: ShareReportTask sends
     * REWARD_TASK_URL and SERVER_URL, which reach SERVER/reward_task/service.
     */
    public static final String ACTIVITY_ACTION = "activity", ACTIVITY_SERVER = SERVICE;
    public static final String ACTIVITY_ACTION_PATH = "activity", ACTIVITY_SERVER_URL = SERVICE;
    public static final String ACTIVITY_URL = "activity", ACTIVITY_SERVICE = SERVICE;
    public static final String ADDRESS_ACTION_PATH = "address", ADDRESS_SERVER_URL = SERVICE;
    public static final String ADDRESS_SERVLET = "address", ADDRESS_URL = SERVICE;
    public static final String ADVERT_URL = "address", ADDRESS_SERVICE = SERVICE, ADVERT_KEY = SERVICE;
    public static final String API_URL = "api", API_KEY = "orders";
    public static final String BATCH_URL = "goods_batch";
    public static final String CONFIG_ACTION = "config", CONFIG_URL = "get_url";
    public static final String COUPONS_ACTION = "coupons", COUPONS_URL = SERVICE;
    public static final String GOODS_URL = "goods", GOODS_KEY = SERVICE, GOODS_SERVICE = SERVICE, GOODS_SERVLET = "goods";
    public static final String SORT_URL = SERVICE, ENCRYPT_KEY = SERVICE;
    public static final String URL_CATEGORY = "goods", NAMESPACE_CATEGORY = SERVICE;
    public static final String URL = "goods", APP_KEY = SERVICE;
    public static final String VENDOR_ACTION = "goods", VENDOR_URL = SERVICE;
    public static final String LOGIN_MOBILE_URL = "login_mobile", LOGIN_UNIONID_URL = "login_unionid",
            LOGIN_OPENID_URL = "login_openid", LOGIN_ACCOUNT_OPENID_URL = "login_account_openid", USER_SERVICE = "user";
    public static final String LOG_ACTION = "log", LOG_URL = "upload";
    public static final String ORDER_ACTION = "order", ORDER_SERVER = SERVICE, ORDER_URL = SERVICE;
    public static final String ORDER_ACTION_PATH = "order", ORDER_SERVER_URL = SERVICE;
    public static final String cancelOrderUrl = "order", finishOrderUrl = "finish_order", apiUrl = SERVICE;
    public static final String PAY_CHANNELS_MODULE = "AliTransferMain", PAY_CHANNELS_METHOD = SERVICE;
    public static final String GOLDWIN_PAY_MODULE = "ActivityMain", GOLDWIN_PAY_METHOD = SERVICE, GOLDSTAMP_PAY_METHOD = SERVICE;
    public static final String REWARD_TASK_URL = "reward_task", SERVER_URL = SERVICE;
    /**
     * Same values as the line above under other names. BountyPartUserActivity posts with these, so
     * it and the share reports use one endpoint.
     */
    public static final String rewardTaskAction = "reward_task", serviceUrl = SERVICE;
    public static final String SELLER_ACTION = "seller", SELLER_SERVER = SERVICE, SELLER_URL = SERVICE;
    public static final String SIGN_ACTION = "sign", SIGN_SERVER = SERVICE;
    public static final String ANNUALMEETING_API = "annual_meeting";
}
