/*
 * Builds per-platform OAuth request objects from the me.zhyd.oauth library and keeps the state
 * values their authorization flows carry. getAuthRequest(properties, source) checks a platform's
 * settings with isSupportedAuth, gets a state from getState and wraps both in an AuthConfig. The
 * auto-configuration calls it once per platform to create beans, and getAuthRequest(source) later
 * fetches those beans from SpringContext by type. getState and removeState share one static map
 * keyed by platform and client IP, so the same platform and address reuse one state until
 * removeState drops it. getIp supplies the address from the current servlet request, or the host
 * IP when no request is bound.
 */
package com.elnotia.saber.starter.boxes.authx;

import com.elnotia.saber.starter.boxes.spring.SpringContext;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.zhyd.oauth.config.AuthConfig;
import me.zhyd.oauth.exception.AuthException;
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
import me.zhyd.oauth.request.AuthRequest;
import me.zhyd.oauth.request.AuthTaobaoRequest;
import me.zhyd.oauth.request.AuthTencentCloudRequest;
import me.zhyd.oauth.request.AuthToutiaoRequest;
import me.zhyd.oauth.request.AuthWeChatRequest;
import me.zhyd.oauth.request.AuthWeiboRequest;
import me.zhyd.oauth.utils.IpUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Only static members, so the state map below is shared by every caller in the class loader,
 * across threads and across requests.
 */
public class BoxesAuthxContext {
    private static final Logger log = LoggerFactory.getLogger(BoxesAuthxContext.class);
    /**
     * 缓存对象，保存授权平台与请求IP组成的key到<code>state</code>的映射关系
     */
    private static ConcurrentHashMap<String, String> stateBucket = new ConcurrentHashMap<>();


    /**
     * Maps a source string to a new request built from that platform's settings block. It returns
     * null when the source matches no case, or when the platform's client id, secret or redirect
     * URI is missing or blank. A null source makes the string switch throw NullPointerException.
     * Example: source "gitee" with all three gitee values set yields an AuthGiteeRequest whose
     * state is whatever getState returns for "gitee" and the current IP.
     */
    public static AuthRequest getAuthRequest(BoxesAuthxProperties properties,String source) {
        AuthRequest authRequest = null;
        switch (source) {
            case "dingtalk":
                // The ternary tests the settings first, so getState runs only for complete
                // settings and an incomplete platform leaves no entry in the state map.
                authRequest = !isSupportedAuth(properties.getDingtalk()) ? null :
                        new AuthDingTalkRequest(AuthConfig.builder()
                                .clientId(properties.getDingtalk().getClientId())
                                .clientSecret(properties.getDingtalk().getClientSecret())
                                .redirectUri(properties.getDingtalk().getRedirectUri())
                                .state(getState(source))
                                .build());
                // Every case ends with break; without it control would fall through and replace
                // the result with the next platform's request.
                break;
            case "baidu":
                authRequest = !isSupportedAuth(properties.getBaidu()) ? null :
                        new AuthBaiduRequest(AuthConfig.builder()
                                .clientId(properties.getBaidu().getClientId())
                                .clientSecret(properties.getBaidu().getClientSecret())
                                .redirectUri(properties.getBaidu().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "github":
                authRequest = !isSupportedAuth(properties.getGithub()) ? null :
                        new AuthGithubRequest(AuthConfig.builder()
                                .clientId(properties.getGithub().getClientId())
                                .clientSecret(properties.getGithub().getClientSecret())
                                .redirectUri(properties.getGithub().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "gitee":
                authRequest = !isSupportedAuth(properties.getGitee()) ? null :
                        new AuthGiteeRequest(AuthConfig.builder()
                                .clientId(properties.getGitee().getClientId())
                                .clientSecret(properties.getGitee().getClientSecret())
                                .redirectUri(properties.getGitee().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "weibo":
                authRequest = !isSupportedAuth(properties.getWeibo()) ? null :
                        new AuthWeiboRequest(AuthConfig.builder()
                                .clientId(properties.getWeibo().getClientId())
                                .clientSecret(properties.getWeibo().getClientSecret())
                                .redirectUri(properties.getWeibo().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "coding":
                authRequest = !isSupportedAuth(properties.getCoding()) ? null :
                        new AuthCodingRequest(AuthConfig.builder()
                                .clientId(properties.getCoding().getClientId())
                                .clientSecret(properties.getCoding().getClientSecret())
                                .redirectUri(properties.getCoding().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            // This label is camel case, unlike the others, so callers must pass exactly
            // "tencentCloud".
            case "tencentCloud":
                authRequest = !isSupportedAuth(properties.getTencentCloud()) ? null :
                        new AuthTencentCloudRequest(AuthConfig.builder()
                                .clientId(properties.getTencentCloud().getClientId())
                                .clientSecret(properties.getTencentCloud().getClientSecret())
                                .redirectUri(properties.getTencentCloud().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "oschina":
                authRequest = !isSupportedAuth(properties.getOschina()) ? null :
                        new AuthOschinaRequest(AuthConfig.builder()
                                .clientId(properties.getOschina().getClientId())
                                .clientSecret(properties.getOschina().getClientSecret())
                                .redirectUri(properties.getOschina().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "alipay":
                // Alipay alone also copies alipayPublicKey into the config; isSupportedAuth does
                // not look at it, so a blank key still produces a request.
                authRequest = !isSupportedAuth(properties.getAlipay()) ? null :
                        new AuthAlipayRequest(AuthConfig.builder()
                                .clientId(properties.getAlipay().getClientId())
                                .clientSecret(properties.getAlipay().getClientSecret())
                                .alipayPublicKey(properties.getAlipay().getAlipayPublicKey())
                                .redirectUri(properties.getAlipay().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "qq":
                authRequest = !isSupportedAuth(properties.getQq()) ? null :
                        new AuthQqRequest(AuthConfig.builder()
                                .clientId(properties.getQq().getClientId())
                                .clientSecret(properties.getQq().getClientSecret())
                                .redirectUri(properties.getQq().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "wechat":
                authRequest = !isSupportedAuth(properties.getWechat()) ? null :
                        new AuthWeChatRequest(AuthConfig.builder()
                                .clientId(properties.getWechat().getClientId())
                                .clientSecret(properties.getWechat().getClientSecret())
                                .redirectUri(properties.getWechat().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "csdn":
                authRequest = !isSupportedAuth(properties.getCsdn()) ? null :
                        new AuthCsdnRequest(AuthConfig.builder()
                                .clientId(properties.getCsdn().getClientId())
                                .clientSecret(properties.getCsdn().getClientSecret())
                                .redirectUri(properties.getCsdn().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "taobao":
                authRequest = !isSupportedAuth(properties.getTaobao()) ? null :
                        new AuthTaobaoRequest(AuthConfig.builder()
                                .clientId(properties.getTaobao().getClientId())
                                .clientSecret(properties.getTaobao().getClientSecret())
                                .redirectUri(properties.getTaobao().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "google":
                authRequest = !isSupportedAuth(properties.getGoogle()) ? null :
                        new AuthGoogleRequest(AuthConfig.builder()
                                .clientId(properties.getGoogle().getClientId())
                                .clientSecret(properties.getGoogle().getClientSecret())
                                .redirectUri(properties.getGoogle().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "facebook":
                authRequest = !isSupportedAuth(properties.getFacebook()) ? null :
                        new AuthFacebookRequest(AuthConfig.builder()
                                .clientId(properties.getFacebook().getClientId())
                                .clientSecret(properties.getFacebook().getClientSecret())
                                .redirectUri(properties.getFacebook().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "douyin":
                authRequest = !isSupportedAuth(properties.getDouyin()) ? null :
                        new AuthDouyinRequest(AuthConfig.builder()
                                .clientId(properties.getDouyin().getClientId())
                                .clientSecret(properties.getDouyin().getClientSecret())
                                .redirectUri(properties.getDouyin().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "linkedin":
                authRequest = !isSupportedAuth(properties.getLinkedin()) ? null :
                        new AuthLinkedinRequest(AuthConfig.builder()
                                .clientId(properties.getLinkedin().getClientId())
                                .clientSecret(properties.getLinkedin().getClientSecret())
                                .redirectUri(properties.getLinkedin().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "microsoft":
                authRequest = !isSupportedAuth(properties.getMicrosoft()) ? null :
                        new AuthMicrosoftRequest(AuthConfig.builder()
                                .clientId(properties.getMicrosoft().getClientId())
                                .clientSecret(properties.getMicrosoft().getClientSecret())
                                .redirectUri(properties.getMicrosoft().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "mi":
                authRequest = !isSupportedAuth(properties.getMi()) ? null :
                        new AuthMiRequest(AuthConfig.builder()
                                .clientId(properties.getMi().getClientId())
                                .clientSecret(properties.getMi().getClientSecret())
                                .redirectUri(properties.getMi().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            case "toutiao":
                authRequest = !isSupportedAuth(properties.getToutiao()) ? null :
                        new AuthToutiaoRequest(AuthConfig.builder()
                                .clientId(properties.getToutiao().getClientId())
                                .clientSecret(properties.getToutiao().getClientSecret())
                                .redirectUri(properties.getToutiao().getRedirectUri())
                                .state(getState(source))
                                .build());
                break;
            // Unknown sources land here and leave authRequest null, which this overload returns
            // without raising anything.
            default:
                break;
        }
        // Null returned here reaches the bean factory method in BoxesAuthxAutoConfiguration, where
        // the cast to the concrete type lets null through unchanged.
        return authRequest;
    }

    /**
     * Fetches the request bean that BoxesAuthxAutoConfiguration registered for the source. It can
     * only succeed after a context has started with spring.boxes.authx.enabled set to "true".
     * Unlike the first overload it does not return null: an unmatched source ends in
     * AuthException. A null source throws NullPointerException from the switch.
     */
    public static AuthRequest getAuthRequest(String source) {
        AuthRequest authRequest = null;
        // These labels mirror the first overload's switch. A platform listed in one switch but not
        // the other either never gets a bean or can never be fetched.
        switch (source) {
            case "dingtalk":
                authRequest = SpringContext.getBean(AuthDingTalkRequest.class);
                break;
            case "baidu":
                authRequest = SpringContext.getBean(AuthBaiduRequest.class);
                break;
            case "github":
                authRequest = SpringContext.getBean(AuthGithubRequest.class);
                break;
            case "gitee":
                authRequest = SpringContext.getBean(AuthGiteeRequest.class);
                break;
            case "weibo":
                authRequest = SpringContext.getBean(AuthWeiboRequest.class);
                break;
            case "coding":
                authRequest = SpringContext.getBean(AuthCodingRequest.class);
                break;
            case "tencentCloud":
                authRequest = SpringContext.getBean(AuthTencentCloudRequest.class);
                break;
            case "oschina":
                authRequest = SpringContext.getBean(AuthOschinaRequest.class);
                break;
            case "alipay":
                authRequest = SpringContext.getBean(AuthAlipayRequest.class);
                break;
            case "qq":
                authRequest = SpringContext.getBean(AuthQqRequest.class);
                break;
            case "wechat":
                authRequest = SpringContext.getBean(AuthWeChatRequest.class);
                break;
            case "csdn":
                authRequest = SpringContext.getBean(AuthCsdnRequest.class);
                break;
            case "taobao":
                authRequest = SpringContext.getBean(AuthTaobaoRequest.class);
                break;
            case "google":
                authRequest = SpringContext.getBean(AuthGoogleRequest.class);
                break;
            case "facebook":
                authRequest = SpringContext.getBean(AuthFacebookRequest.class);
                break;
            case "douyin":
                authRequest = SpringContext.getBean(AuthDouyinRequest.class);
                break;
            case "linkedin":
                authRequest = SpringContext.getBean(AuthLinkedinRequest.class);
                break;
            case "microsoft":
                authRequest = SpringContext.getBean(AuthMicrosoftRequest.class);
                break;
            case "mi":
                authRequest = SpringContext.getBean(AuthMiRequest.class);
                break;
            case "toutiao":
                authRequest = SpringContext.getBean(AuthToutiaoRequest.class);
                break;
            default:
                break;
        }
        // Reached for an unknown source or when SpringContext.getBean yields null; in both cases
        // callers get AuthException instead of a null request.
        if (null == authRequest) {
            throw new AuthException("未获取到有效的Auth配置");
        }
        return authRequest;
    }

    /**
     * 获取当前请求可用的{@code state}，不存在时生成新的{@code state}并缓存
     *
     * @param source   授权平台
     * @return 返回state
     */
    public static String getState(String source) {
        String key = (source + getIp()).replaceAll("\\.", "");
        log.debug("state key：" + key);

        // 优先从缓存中验证
        String cached = stateBucket.get(key);
        // A cached state is returned unchanged, so repeated calls for the same platform and
        // address share one state until removeState runs.
        if (cached != null) {
            log.debug("当前请求存在可用的state：" + cached);
            return cached;
        }

        // A new state joins platform, IP and a 32-character hex UUID with underscores, then
        // removes dots, e.g. "github_19216815_" followed by the hex. getIp is read again here and
        // gives the same address within one request.
        String state = (source + "_" + getIp() + "_" + UUID.randomUUID().toString().replace("-", "")).replaceAll("\\.", "");
        log.debug("当前请求不存在可用的state，生成新的state：" + state);
        // Stored under the platform-and-IP key, so the next call from the same address returns
        // this value instead of generating another.
        stateBucket.put(key, state);
        return state;
    }

    /**
     * 授权成功一次后清空缓存中的<code>state</code>
     *
     * @param source   授权平台
     */
    public static void removeState(String source) {
        // The key is rebuilt exactly as in getState, so removal hits only when called for the same
        // platform from the same IP that created the state.
        String key = (source + getIp()).replaceAll("\\.", "");
        // If no state exists for the key, get returns null and the message logs null.
        log.info("授权登录成功，清空state: " + stateBucket.get(key));
        // Removing an absent key has no effect, so repeated calls after a successful login do
        // nothing further.
        stateBucket.remove(key);
    }

    /**
     * True only for a non-null block whose client id, secret and redirect URI are all non-blank.
     * StringUtils.isNotBlank rejects null, empty and whitespace-only strings, so a value of "  "
     * counts as missing. No other fields are checked.
     */
    public static boolean isSupportedAuth(BoxesAuthxProperties.Authx config) {
        return null != config
                && StringUtils.isNotBlank(config.getClientId())
                && StringUtils.isNotBlank(config.getClientSecret())
                && StringUtils.isNotBlank(config.getRedirectUri());
    }

    /**
     * 当前请求的客户端IP；没有请求时（如启动时创建请求对象）取本机IP
     */
    private static String getIp() {
        // RequestContextHolder returns the attributes bound to the current thread, which are null
        // outside a request, such as during bean creation at startup.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // instanceof is false for null, so the no-request case falls back to IpUtils.getIp(). With
        // a servlet request, the container's remote address is used.
        return attributes instanceof ServletRequestAttributes
                ? ((ServletRequestAttributes) attributes).getRequest().getRemoteAddr() : IpUtils.getIp();
    }


}
