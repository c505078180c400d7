/*
 * Collects the string constants for the app's routing links: a scheme and host, path values that
 * begin with a slash, parameter keys, and page names used as targets for native navigation. SCHEME
 * and HOST are mutable statics, so code elsewhere can reassign them at runtime, while every other
 * field is final.
 */
package com.ralvato.hlkzww.config;

/**
 * 跳转路由配置
 */
public class SchemeConfig {

    public static String SCHEME = "doll";
    public static String HOST = "www.doll.com";
    /**
     * Values starting with a slash are path parts; the bare strings are keys or page names.
     */
    public static final String CLOSE = "/close";
    public static final String JUMP = "/jump";
    public static final String SERVICE = "/kefu";//客服
    public static final String NEED_SMALL_CALF_LOGIN = "need_xiaoniu_login";
    public static final String NATIVE_LOGIN = "login";//登录
    public static final String NATIVE_NEW = "/native_new";//新版协议
    public static final String NATIVE = "/native";//APP页面跳转
    public static final String PHONE = "phone";//拨打电话
    public static final String QQ = "qq";//QQ
    public static final String IS_INSTALL = "/isInstall";//应用发现
    public static final String SHARE = "/share";//分享
    public static final String WX_FOLLOW="/wx_guanzhu";
    public static final String WX_DEVELOP_ID="wx_develop_id";
    public static final String WX_ACCOUNT_ID="wx_account_id";
    public static final String ANDROID_NAME = "a_name";
    public static final String NATIVE_NAME = "name";
    public static final String CONTENT = "content";
    public static final String IMG = "img";
    public static final String CALLBACK = "callback";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String TARGET = "target";
    public static final String CAN_GO_BACK = "can_go_back";
    public static final String TITLE = "title";
    public static final String RIGHT_BUTTON_TITLE = "right_btn_title";
    public static final String SHARE_URL = "share_url";
    public static final String IS_SHARE_IMAGE = "is_share_image";
    /**
     * NATIVE_SERVICE holds the same word as SERVICE but without the slash, so the two are not
     * interchangeable.
     */
    public static final String NATIVE_HOME = "home";//首页
    public static final String NATIVE_RECHARGE = "recharge";//充值
    public static final String NATIVE_SERVICE = "kefu";//客服
    public static final String NATIVE_BUY_PRODUCT = "buy_product";//抓娃娃详情
    public static final String NATIVE_TOPIC_DETAIL = "topic_detail";//晒图详情
    public static final String NATIVE_REWARD_DETAIL = "reward_detail";//奖励详情
    public static final String NATIVE_CIRCLE_MESSAGE = "circlemsg";//圈子消息
    public static final String SPECIAL_TITLE = "special_title";//特权卡 title
}
