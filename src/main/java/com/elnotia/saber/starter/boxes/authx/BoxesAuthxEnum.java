/*
 * Lists the third-party login sources, each constant carrying a fixed source key that getSource
 * returns; every key equals a field name in BoxesAuthxProperties, for example TENCENT_CLOUD maps
 * to tencentCloud and ALI_PAY to alipay.
 */
package com.elnotia.saber.starter.boxes.authx;

/**
 * 三方源（认证）
 */
public enum BoxesAuthxEnum {
    /**
     * 微博
     */
    WEIBO("weibo"),

    /**
     * QQ
     */
    QQ("qq"),

    /**
     * 微信
     */
    WECHAT("wechat"),

    /**
     * GitHub
     */
    GIT_HUB("github"),

    /**
     * Gitee
     */
    GIT_EE("gitee"),

    /**
     * OSChina
     */
    OSCHINA("oschina"),

    /**
     * coding
     */
    CODING("coding"),

    /**
     * tencent cloud
     */
    TENCENT_CLOUD("tencentCloud"),

    /**
     * alipay
     */
    ALI_PAY("alipay"),

    /**
     * CSDN
     */
    CSDN("csdn"),

    /**
     * 淘宝
     */
    TAO_BAO("taobao"),

    /**
     * 百度
     */
    BAI_DU("baidu"),

    /**
     * 钉钉
     */
    DING_TALK("dingtalk"),

    /**
     * Google
     */
    GOOGLE("google"),

    /**
     * 微软
     */
    MICROSOFT("microsoft"),

    /**
     * Facebook
     */
    FACEBOOK("facebook"),

    /**
     * LinkedIn
     */
    LINKEDIN("linkedin"),

    /**
     * 抖音
     */
    DOU_YIN("douyin"),

    /**
     * 小米
     */
    MI("mi"),

    /**
     * 头条
     */
    TOUTIAO("toutiao"),
    /**
     * This semicolon closes the constant list and is required because fields and a constructor
     * follow.
     */
    ;

    /**
     * Assigned once by the constructor; no setter exists.
     */
    private String source;

    public String getSource() {
        return source;
    }

    /**
     * Enum constructors are implicitly private, so only the constants above can supply keys.
     */
    BoxesAuthxEnum(String source) {
        this.source = source;
    }
}
