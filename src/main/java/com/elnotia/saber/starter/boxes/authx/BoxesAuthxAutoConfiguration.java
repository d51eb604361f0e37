/*
 * Registers one singleton OAuth request bean per supported platform, each built by passing the
 * bound BoxesAuthxProperties and the platform's BoxesAuthxEnum source string to
 * BoxesAuthxContext.getAuthRequest and casting the result to the concrete request type. The whole
 * class applies only when a SpringContext bean is present. Every factory method also requires
 * spring.boxes.authx.enabled to equal "true", so with the property absent or set to anything else
 * no request beans exist. BoxesAuthxContext.getAuthRequest(String) later looks these beans up by
 * class, so the beans registered here decide which platforms resolve at runtime. The beans are
 * built while the context starts, so each carries a state produced outside any web request.
 */
package com.elnotia.saber.starter.boxes.authx;

import com.elnotia.saber.starter.boxes.spring.SpringContext;

import me.zhyd.oauth.request.AuthAlipayRequest;
import me.zhyd.oauth.request.AuthBaiduRequest;
import me.zhyd.oauth.request.AuthCodingRequest;
import me.zhyd.oauth.request.AuthCsdnRequest;
import me.zhyd.oauth.request.AuthDingTalkRequest;
import me.zhyd.oauth.request.AuthDouyinRequest;
import me.zhyd.oauth.request.AuthFacebookRequest;
import me.zhyd.oauth.request.AuthGiteeRequest;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthGoogleRequest;
import me.zhyd.oauth.request.AuthLinkedinRequest;
import me.zhyd.oauth.request.AuthMiRequest;
import me.zhyd.oauth.request.AuthMicrosoftRequest;
import me.zhyd.oauth.request.AuthOschinaRequest;
import me.zhyd.oauth.request.AuthQqRequest;
import me.zhyd.oauth.request.AuthTaobaoRequest;
import me.zhyd.oauth.request.AuthTencentCloudRequest;
import me.zhyd.oauth.request.AuthToutiaoRequest;
import me.zhyd.oauth.request.AuthWeChatRequest;
import me.zhyd.oauth.request.AuthWeiboRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description : 第三方授权请求自动配置
 */
@Configuration
@ConditionalOnBean({SpringContext.class})
@EnableConfigurationProperties(BoxesAuthxProperties.class)
public class BoxesAuthxAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(BoxesAuthxAutoConfiguration.class);
        /**
         * 领英
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthLinkedinRequest authLinkedinRequest(BoxesAuthxProperties properties) {
            // The LINKEDIN source must select the "linkedin" branch of BoxesAuthxContext's switch;
            // if it selected another branch, this cast would throw ClassCastException while the
            // context starts.
            return (AuthLinkedinRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.LINKEDIN.getSource());
        }

        /**
         * 开源中国
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthOschinaRequest authOschinaRequest(BoxesAuthxProperties properties) {
            // When the oschina client id, secret or redirect URI is missing or blank, the context
            // returns null instead of a request, and no state is cached for oschina.
            return (AuthOschinaRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.OSCHINA.getSource());
        }

        /**
         * QQ
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthQqRequest authQqRequest(BoxesAuthxProperties properties) {
            // Building the request calls getState, which stores an entry in the shared state map
            // keyed by "qq" plus the IP seen at build time.
            return (AuthQqRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.QQ.getSource());
        }

        /**
         * 百度
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthBaiduRequest authBaiduRequest(BoxesAuthxProperties properties) {
            // The BAI_DU source feeds a string switch, which compares case-sensitively, so its
            // value has to equal the "baidu" label exactly.
            return (AuthBaiduRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.BAI_DU.getSource());
        }

        /**
         * 微博
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthWeiboRequest authWeiboRequest(BoxesAuthxProperties properties) {
            // As a default-scope singleton this runs once per context, and the weibo request keeps
            // the client id, secret and redirect URI read at that moment; later property changes
            // do not reach it.
            return (AuthWeiboRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.WEIBO.getSource());
        }

        /**
         * 微信
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthWeChatRequest weChatRequest(BoxesAuthxProperties properties) {
            // Spring registers this bean under the method name weChatRequest, but
            // BoxesAuthxContext finds it by type, so the name does not affect lookups.
            return (AuthWeChatRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.WECHAT.getSource());
        }

        /**
         * Github
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthGithubRequest authGithubRequest(BoxesAuthxProperties properties) {
            // No request is bound during startup, so getIp falls back to IpUtils.getIp() and the
            // github state and key embed the host's own address rather than a client's.
            return (AuthGithubRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.GIT_HUB.getSource());
        }

        /**
         * Gitee
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthGiteeRequest authGiteeRequest(BoxesAuthxProperties properties) {
            // The path is the same as for the other platforms: settings check, state creation,
            // then a new AuthGiteeRequest around an AuthConfig holding client id, secret, redirect
            // URI and state.
            return (AuthGiteeRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.GIT_EE.getSource());
        }

        /**
         * Coding
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthCodingRequest authCodingRequest(BoxesAuthxProperties properties) {
            return (AuthCodingRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.CODING.getSource());
        }

        /**
         * 腾讯云开发者平台
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthTencentCloudRequest authTencentCloudRequest(BoxesAuthxProperties properties) {
            // The TENCENT_CLOUD source has to match the camel-case "tencentCloud" label, the only
            // label in BoxesAuthxContext's switches that is not all lowercase.
            return (AuthTencentCloudRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.TENCENT_CLOUD.getSource());
        }

        /**
         * 谷歌
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthGoogleRequest authGoogleRequest(BoxesAuthxProperties properties) {
            return (AuthGoogleRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.GOOGLE.getSource());
        }

        /**
         * FACEBOOK
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthFacebookRequest authFacebookRequest(BoxesAuthxProperties properties) {
            // The facebook settings block is read only through properties.getFacebook(); a null
            // block makes isSupportedAuth false and this method yields null.
            return (AuthFacebookRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.FACEBOOK.getSource());
        }

        /**
         * 头条
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthToutiaoRequest authToutiaoRequest(BoxesAuthxProperties properties) {
            // Only the enabled property gates this bean. A platform whose settings are left empty
            // still reaches this method and gets null from the context.
            return (AuthToutiaoRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.TOUTIAO.getSource());
        }


        /**
         * CSDN
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnMissingClass
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthCsdnRequest authCsdnRequest(BoxesAuthxProperties properties) {
            // Like the other methods, CSDN depends on the enabled property and on complete client
            // id, secret and redirect URI in its own settings block.
            return (AuthCsdnRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.CSDN.getSource());
        }

        /**
         * Mi Request.
         *
         * @param properties the properties
         * @return the Mi Request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthMiRequest authMiRequest(BoxesAuthxProperties properties) {
            // The MI source must map to the "mi" case; an unmatched source reaches the switch's
            // default and returns null, not an error.
            return (AuthMiRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.MI.getSource());
        }

        /**
         * Microsoft.
         *
         * @param properties properties
         * @return the microsoft
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthMicrosoftRequest authMicrosoftRequest(BoxesAuthxProperties properties) {
            // The microsoft request receives the same three settings plus a generated state; no
            // platform-specific fields are added for it.
            return (AuthMicrosoftRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.MICROSOFT.getSource());
        }


        /**
         * 支付宝
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthAlipayRequest authAlipayRequest(BoxesAuthxProperties properties) {
            // Alipay is the one platform whose AuthConfig also receives alipayPublicKey; the
            // support check still covers only client id, secret and redirect URI.
            return (AuthAlipayRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.ALI_PAY.getSource());
        }

        /**
         * ding talk
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthDingTalkRequest authDingTalkRequest(BoxesAuthxProperties properties) {
            // The DING_TALK source must match the "dingtalk" label, written without separator, for
            // the cast to AuthDingTalkRequest to hold.
            return (AuthDingTalkRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.DING_TALK.getSource());
        }

        /**
         * 抖音
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthDouyinRequest authDouyinRequest(BoxesAuthxProperties properties) {
            // Each bean is independent: a douyin request created here does not depend on whether
            // any other platform's settings are complete.
            return (AuthDouyinRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.DOU_YIN.getSource());
        }

        /**
         * 淘宝
         *
         * @return auth request
         */
        @Bean
        @ConditionalOnProperty(prefix = "spring.boxes.authx", value = {"enabled"}, havingValue = "true")
        public AuthTaobaoRequest authTaobaoRequest(BoxesAuthxProperties properties) {
            // Adding a platform takes a factory method here, a case in both switches of
            // BoxesAuthxContext, and a matching settings getter on BoxesAuthxProperties; missing
            // any one leaves it unreachable.
            return (AuthTaobaoRequest) BoxesAuthxContext.getAuthRequest(properties,BoxesAuthxEnum.TAO_BAO.getSource());
        }
}
