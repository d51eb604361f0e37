package com.elnotia.saber.starter.boxes.authx;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * 三方源认证
 */
@RefreshScope
@ConfigurationProperties("spring.boxes.authx")
@Data
public class BoxesAuthxProperties {

    /**
     * 是否开启
     */
    private Boolean enabled;

    /**
     * QQ
     */
    @NestedConfigurationProperty
    private Authx qq = new Authx();

    /**
     * 小米
     */
    @NestedConfigurationProperty
    private Authx mi = new Authx();

    /**
     * CSDN
     */
    @NestedConfigurationProperty
    private Authx csdn = new Authx();

    /**
     * 新浪微博
     */
    @NestedConfigurationProperty
    private Authx weibo = new Authx();

    /**
     * Gitee
     */
    @NestedConfigurationProperty
    private Authx gitee = new Authx();

    /**
     * 百度
     */
    @NestedConfigurationProperty
    private Authx baidu = new Authx();

    /**
     * coding
     */
    @NestedConfigurationProperty
    private Authx coding = new Authx();

    /**
     * 抖音
     */
    @NestedConfigurationProperty
    private Authx douyin = new Authx();

    /**
     * 淘宝
     */
    @NestedConfigurationProperty
    private Authx taobao = new Authx();

    /**
     * 微信
     */
    @NestedConfigurationProperty
    private Authx wechat = new Authx();

    /**
     * 谷歌
     */
    @NestedConfigurationProperty
    private Authx google = new Authx();

    /**
     * GitHub
     */
    @NestedConfigurationProperty
    private Authx github = new Authx();

    /**
     * 今日头条
     */
    @NestedConfigurationProperty
    private Authx toutiao = new Authx();

    /**
     * OSChina
     */
    @NestedConfigurationProperty
    private Authx oschina = new Authx();

    /**
     * facebook
     */
    @NestedConfigurationProperty
    private Authx facebook = new Authx();

    /**
     * LinkedIn
     */
    @NestedConfigurationProperty
    private Authx linkedin = new Authx();

    /**
     * 钉钉
     */
    @NestedConfigurationProperty
    private Authx dingtalk = new Authx();

    /**
     * 支付宝登录
     */
    @NestedConfigurationProperty
    private AliPay alipay = new AliPay();

    /**
     * 微软
     */
    @NestedConfigurationProperty
    private Authx microsoft = new Authx();

    /**
     * 腾讯云
     */
    @NestedConfigurationProperty
    private Authx tencentCloud = new Authx();


    /**
     * 客户端&客户端密钥&回调
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Authx implements Serializable {

        /**
         * 客户端id
         */
        protected String clientId;

        /**
         * 客户端密钥
         */
        protected String clientSecret;

        /**
         * 回调地址
         */
        protected String redirectUri;
    }

    /**
     * 支付宝登录
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AliPay extends Authx {

        /**
         * 支付宝公钥
         */
        private String alipayPublicKey;
    }

}
