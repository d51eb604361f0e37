/*
 * Sends DingTalk robot messages over HTTP. Every public overload only wraps its arguments in a
 * TextMessage, LinkMessage, MarkdownMessage or FeedCardMessage and then funnels into one of two
 * routes: sendMessage(DingtalkMessage), which posts to the webhook held in the properties, or
 * sendMessageWithToken, which builds the URL from a fixed endpoint plus the given token. Both end
 * in the private sendMessage(url, message), which posts the message as JSON and turns any non-OK
 * error code into a BoxesDingtalkException. The rest template is needed on every route and the
 * properties only on the configured-webhook route; after the no-arg constructor they must be set
 * before sending.
 */
package com.elnotia.saber.starter.boxes.dingtalk;

import com.elnotia.saber.starter.boxes.dingtalk.message.DingtalkMessage;
import com.elnotia.saber.starter.boxes.dingtalk.message.FeedCardMessage;
import com.elnotia.saber.starter.boxes.dingtalk.message.FeedCardMessageItem;
import com.elnotia.saber.starter.boxes.dingtalk.message.LinkMessage;
import com.elnotia.saber.starter.boxes.dingtalk.message.MarkdownMessage;
import com.elnotia.saber.starter.boxes.dingtalk.message.TextMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * @description 钉钉机器人消息的发送服务.<br/>
 *
 */
@NoArgsConstructor
@AllArgsConstructor
public class BoxesDingtalkServices implements Serializable {
    /**
     * 默认的钉钉webhook根地址.<br/>
     */
    private static final String WEB_HOOK_ENDPOINT = "https://oapi.dingtalk.com/robot/send?access_token=";

    /**
     * 发送服务使用的 rest 的标准化服务.<br/>
     */
    @Setter
    private RestTemplate restTemplate;

    /**
     * 可用的服务配置.<br/>
     */
    @Setter
    private BoxesDingtalkProperties boxesDingtalkProperties;


    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param content 发送内容
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessage(String content) {
        // Goes through the TextMessage overload below, so it shares the configured-webhook route
        // and its failure cases.
        return sendTextMessage(new TextMessage(content));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param content 发送内容
     * @param isAtAll 是否@所有人
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessage(String content, boolean isAtAll) {
        // Unlike the one-argument form, this calls sendMessage directly; the route and the result
        // are the same.
        return sendMessage(new TextMessage(content, isAtAll));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param content   发送内容
     * @param atMobiles 被@人的手机号
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessage(String content, String[] atMobiles) {
        // The mobile numbers array is handed to TextMessage unchanged; nothing here checks it for
        // null or empty.
        return sendTextMessage(new TextMessage(content, atMobiles));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param message TextMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessage(TextMessage message) {
        // The webhook is looked up from the properties on every send rather than stored here, so
        // whatever value the properties object holds at call time is used.
        return sendMessage(message);
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param accessToken 包含在webhook中的access_token
     * @param content     发送内容
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessageWithToken(String accessToken, String content) {
        // Token variants never read the configured webhook; the URL comes only from the token, so
        // they work even when the properties are absent.
        return sendTextMessageWithToken(accessToken, new TextMessage(content));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param accessToken 包含在webhook中的access_token
     * @param content     发送内容
     * @param isAtAll     是否@所有人
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessageWithToken(String accessToken, String content, boolean isAtAll) {
        return sendTextMessageWithToken(accessToken, new TextMessage(content, isAtAll));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param accessToken 包含在 webhook 中的 access_token
     * @param content     发送内容
     * @param atMobiles   被@人的手机号
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessageWithToken(String accessToken, String content, String[] atMobiles) {
        return sendTextMessageWithToken(accessToken, new TextMessage(content, atMobiles));
    }

    /**
     * 发送钉钉机器人 TextMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param message     TextMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendTextMessageWithToken(String accessToken, TextMessage message) {
        // All text token overloads converge here before reaching sendMessageWithToken.
        return sendMessageWithToken(accessToken, message);
    }

    /**
     * 发送钉钉机器人 LinkMessage .<br/>
     *
     * @param title      消息标题
     * @param text       消息内容
     * @param messageUrl 链接地址
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendLinkMessage(String title, String text, String messageUrl) {
        // Builds the link message without a picture URL; the four-argument form adds one.
        return sendMessage(new LinkMessage(title, text, messageUrl));
    }

    /**
     * 发送钉钉机器人 LinkMessage .<br/>
     *
     * @param title      消息标题
     * @param text       消息内容
     * @param messageUrl 链接地址
     * @param picUrl     图片链接地址
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendLinkMessage(String title, String text, String messageUrl, String picUrl) {
        return sendMessage(new LinkMessage(title, text, messageUrl, picUrl));
    }

    /**
     * 发送钉钉机器人 LinkMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param title       消息标题
     * @param text        消息内容
     * @param messageUrl  链接地址
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendLinkMessageWithToken(String accessToken, String title, String text, String messageUrl) {
        // Same message as sendLinkMessage, but posted to the endpoint built from the token instead
        // of the configured webhook.
        return sendMessageWithToken(accessToken, new LinkMessage(title, text, messageUrl));
    }

    /**
     * 发送钉钉机器人 LinkMessage .<br/>
     *
     * @param accessToken 包含在webhook中的 access_token
     * @param title       消息标题
     * @param text        消息内容
     * @param messageUrl  链接地址
     * @param picUrl      图片链接地址
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendLinkMessageWithToken(String accessToken, String title, String text,
                                                        String messageUrl, String picUrl) {
        return sendMessageWithToken(accessToken, new LinkMessage(title, text, messageUrl, picUrl));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param message MarkdownMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessage(MarkdownMessage message) {
        return sendMessage(message);
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param title 首屏会话透出的展示内容
     * @param text  markdown格式的消息
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessage(String title, String text) {
        // The three string-based markdown overloads differ only in which MarkdownMessage
        // constructor they choose: plain, with a mobile list, or with the @all flag.
        return sendMessage(new MarkdownMessage(title, text));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param title     首屏会话透出的展示内容
     * @param text      markdown格式的消息
     * @param atMobiles 被@人的手机号
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessage(String title, String text, String[] atMobiles) {
        return sendMessage(new MarkdownMessage(title, text, atMobiles));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param title   首屏会话透出的展示内容
     * @param text    markdown格式的消息
     * @param isAtAll 是否@所有人
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessage(String title, String text, boolean isAtAll) {
        return sendMessage(new MarkdownMessage(title, text, isAtAll));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param message     MarkdownMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessageWithToken(String accessToken, MarkdownMessage message) {
        // Posts a caller-built MarkdownMessage to the token endpoint, bypassing the configured
        // webhook.
        return sendMessageWithToken(accessToken, message);
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param title       首屏会话透出的展示内容
     * @param text        markdown格式的消息
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessageWithToken(String accessToken, String title, String text) {
        // Token counterparts of the markdown overloads above, each choosing the matching
        // MarkdownMessage constructor.
        return sendMessageWithToken(accessToken, new MarkdownMessage(title, text));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param title       首屏会话透出的展示内容
     * @param text        markdown格式的消息
     * @param atMobiles   被@人的手机号
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessageWithToken(String accessToken, String title, String text, String[] atMobiles) {
        return sendMessageWithToken(accessToken, new MarkdownMessage(title, text, atMobiles));
    }

    /**
     * 发送钉钉机器人 MarkdownMessage .<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param title       首屏会话透出的展示内容
     * @param text        markdown格式的消息
     * @param isAtAll     是否@所有人
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMarkdownMessageWithToken(String accessToken, String title, String text, boolean isAtAll) {
        return sendMessageWithToken(accessToken, new MarkdownMessage(title, text, isAtAll));
    }

    /**
     * 发送钉钉机器人 FeedCardMessage .<br/>
     *
     * @param feedCardMessage FeedCardMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendFeedCardMessage(FeedCardMessage feedCardMessage) {
        // Accepts a prebuilt feed card; the list overload below wraps the items into one first.
        return sendMessage(feedCardMessage);
    }

    /**
     * 发送钉钉机器人 FeedCardMessage .<br/>
     *
     * @param feedCardItems FeedCardMessageItem列表
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendFeedCardMessage(List<FeedCardMessageItem> feedCardItems) {
        // The item list is passed to FeedCardMessage as given, without any checks here.
        return sendMessage(new FeedCardMessage(feedCardItems));
    }

    /**
     * 发送钉钉机器人 FeedCardMessage .<br/>
     *
     * @param accessToken     包含在webhook中的id
     * @param feedCardMessage FeedCardMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendFeedCardMessageWithToken(String accessToken, FeedCardMessage feedCardMessage) {
        // Feed card messages take the same token route as every other message type; only the
        // message class differs.
        return sendMessageWithToken(accessToken, feedCardMessage);
    }

    /**
     * 发送钉钉机器人 FeedCardMessage .<br/>
     *
     * @param accessToken   包含在webhook中的id
     * @param feedCardItems FeedCardMessageItem列表
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendFeedCardMessageWithToken(String accessToken, List<FeedCardMessageItem> feedCardItems) {
        return sendMessageWithToken(accessToken, new FeedCardMessage(feedCardItems));
    }

    /**
     * 发送钉钉机器人自定义信息 使用默认webhook.<br/>
     *
     * @param message DingtalkMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMessage(DingtalkMessage message) {
        // Requires boxesDingtalkProperties to be set: with the no-arg constructor and no setter
        // call, this dereference throws NullPointerException. A null webhook value is passed on to
        // the post unchanged.
        return sendMessage(boxesDingtalkProperties.getWebhook(), message);
    }

    /**
     * 发送钉钉机器人自定义信息 自定义accessToken获取webhook.<br/>
     *
     * @param accessToken 包含在webhook中的id
     * @param message     DingtalkMessage
     * @return BoxesDingtalkResponse
     */
    public BoxesDingtalkResponse sendMessageWithToken(String accessToken, DingtalkMessage message) {
        // The token is appended without encoding or validation, so a null token ends the URL with
        // the text null.
        return sendMessage(buildWebHookEndpoint(accessToken), message);
    }

    /**
     * 发送钉钉机器人 自定义-主流方法.<br/>
     *
     * @param url     钉钉 webhook
     * @param message 钉钉自定义的 msg.<br/>
     * @return BoxesDingtalkResponse
     */
    private BoxesDingtalkResponse sendMessage(String url, DingtalkMessage message) {
        // The JSON content type makes RestTemplate pick a converter that writes the Map returned
        // by toMessage as a JSON body.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Map> entity = new HttpEntity(message.toMessage(), headers);
        // postForObject reads the response body into BoxesDingtalkResponse; with RestTemplate's
        // default error handler, HTTP error statuses are thrown before this point, so the check
        // below only sees bodies from successful HTTP replies.
        BoxesDingtalkResponse dingTalkResponse = restTemplate.postForObject(url, entity, BoxesDingtalkResponse.class);
        // The comparison is written from the OK constant's side, so a missing errcode counts as a
        // failure and is thrown with a null code instead of failing on the comparison.
        if (!BoxesDingtalkResponse.ResponseCode.OK.getValue().equals(dingTalkResponse.getErrcode())) {
            // The error code and message from the response are carried into the exception for the
            // caller.
            throw new BoxesDingtalkException(dingTalkResponse.getErrcode(), dingTalkResponse.getErrmsg());
        }
        // Only OK responses are returned; every other outcome surfaces as an exception, so callers
        // need not inspect errcode.
        return dingTalkResponse;
    }

    /**
     * 根据accessToken获取webhook.<br/>
     *
     * @param accessToken 专属的token
     * @return URL String
     */
    private String buildWebHookEndpoint(String accessToken) {
        // Plain concatenation: for token abc the result is the endpoint constant with abc
        // appended.
        return WEB_HOOK_ENDPOINT + accessToken;
    }

}
