/*
 * Checks the DingTalk message service of a full Spring Boot context against a local HTTP server
 * that starts before the first test and stops after the last. One test sends every overload of the
 * text, link, markdown and feed-card messages and expects an errcode of zero from each. Another
 * expects refused messages to surface as BoxesDingtalkException. The token variants are checked
 * for the one URL they post to. A bare context runner shows that the auto-configuration registers
 * no service without its enable property.
 */
package com.elnotia.saber.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elnotia.saber.starter.boxes.dingtalk.BoxesDingtalkAutoConfiguration;
import com.elnotia.saber.starter.boxes.dingtalk.BoxesDingtalkException;
import com.elnotia.saber.starter.boxes.dingtalk.BoxesDingtalkResponse;
import com.elnotia.saber.starter.boxes.dingtalk.BoxesDingtalkServices;
import com.elnotia.saber.starter.boxes.dingtalk.message.FeedCardMessage;
import com.elnotia.saber.starter.boxes.dingtalk.message.FeedCardMessageItem;
import com.elnotia.saber.starter.boxes.dingtalk.message.MarkdownMessage;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import robot.DingtalkRobot;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DingtalkTest {

    private static HttpServer robot;

    @Autowired
    private BoxesDingtalkServices services;

    @BeforeAll
    static void startRobot() throws Exception {
        robot = DingtalkRobot.start(18089);
    }

    @AfterAll
    static void stopRobot() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        robot.stop(0);
    }

    @Test
    void everyMessageFormReachesTheRobot() {
        // One item, reused by both feed-card forms so that they send the same content.
        List<FeedCardMessageItem> items = List.of(new FeedCardMessageItem("标题", "http://a/1", "http://a/1.png"));
        // List.of runs each send in order before any assertion. A send that throws fails the test
        // at once, and a null answer makes List.of throw NullPointerException.
        List<BoxesDingtalkResponse> answers = List.of(
                services.sendTextMessage("文本"),
                services.sendTextMessage("文本", true),
                services.sendTextMessage("文本", new String[]{"13800000000"}),
                services.sendLinkMessage("标题", "内容", "http://a/1"),
                services.sendLinkMessage("标题", "内容", "http://a/1", "http://a/1.png"),
                services.sendMarkdownMessage("标题", "# 内容"),
                services.sendMarkdownMessage("标题", "# 内容", new String[]{"13800000000"}),
                services.sendMarkdownMessage("标题", "# 内容", true),
                services.sendMarkdownMessage(new MarkdownMessage("标题", "# 内容")),
                services.sendFeedCardMessage(items),
                services.sendFeedCardMessage(new FeedCardMessage(items)));
        // allSatisfy reports every answer with a non-zero errcode, not just the first.
        assertThat(answers).allSatisfy(answer -> assertThat(answer.getErrcode()).isZero());
    }

    @Test
    void refusedMessageEndsInTheRobotsError() {
        assertThatThrownBy(() -> services.sendTextMessage(""))
                .isInstanceOfSatisfying(BoxesDingtalkException.class, e -> {
                    assertThat(e.getErrcode()).isEqualTo(400004);
                    assertThat(e.getErrmsg()).isEqualTo("text lacks content");
                });
        // A null link URL must also be refused, but only the exception type is checked here.
        assertThatThrownBy(() -> services.sendLinkMessage("标题", "内容", null)).isInstanceOf(BoxesDingtalkException.class);
    }

    @Test
    void tokenFormsPostToTheRobotEndpointWithTheToken() {
        // REQUESTED_URLS is shared static state, so it is cleared to keep URLs from earlier tests
        // out of the check below.
        DemoApplication.REQUESTED_URLS.clear();
        assertThat(services.sendTextMessageWithToken("abc", "文本").getErrcode()).isZero();
        assertThat(services.sendMarkdownMessageWithToken("abc", "标题", "# 内容", true).getErrcode()).isZero();
        // containsOnly ignores duplicates, so it passes whether one or both token calls were
        // recorded, as long as nothing else was.
        assertThat(DemoApplication.REQUESTED_URLS).containsOnly("https://oapi.dingtalk.com/robot/send?access_token=abc");
    }

    @Test
    void noServiceWithoutEnabled() {
        // The runner loads only the auto-configuration and sets no properties, so the enable flag
        // is absent.
        new ApplicationContextRunner().withUserConfiguration(BoxesDingtalkAutoConfiguration.class)
                .run(context -> assertThat(context).doesNotHaveBean(BoxesDingtalkServices.class));
    }
}
