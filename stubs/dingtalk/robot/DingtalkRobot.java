/*
 * Stand-in for DingTalk's robot API, which cannot be reached from here. It is no part of the
 * starter's jar: the tests start it in-process, and a person starts it with
 *   java stubs/dingtalk/robot/DingtalkRobot.java 18089
 * It listens on 127.0.0.1 and takes POST /robot/send?access_token=... with a JSON body, checks
 * that there is a token and that the message has what its msgtype needs, prints each accepted
 * message and answers {"errcode":0,"errmsg":"ok"}, or a non-zero errcode with the reason.
 */
package robot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DingtalkRobot {

    /** The fields each msgtype needs in its own object. */
    private static final Map<String, String[]> REQUIRED = Map.of(
            "text", new String[]{"content"},
            "link", new String[]{"title", "text", "messageUrl"},
            "markdown", new String[]{"title", "text"},
            "feedCard", new String[]{"links"});

    private static final String[] FEED_CARD_LINK = {"title", "messageURL", "picURL"};

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("DingTalk robot stand-in on http://127.0.0.1:" + args[0] + "/robot/send");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/robot/send", DingtalkRobot::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reason = check(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(), body);
        String answer = reason == null ? "{\"errcode\":0,\"errmsg\":\"ok\"}"
                : "{\"errcode\":" + reason.substring(0, 6) + ",\"errmsg\":\"" + reason.substring(7).replace("\"", "'") + "\"}";
        System.out.println("[robot] " + (reason == null ? "accepted " + body : "rejected " + reason));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns null for an accepted message, else "errcode reason". */
    private static String check(String method, String query, String body) {
        if (!"POST".equals(method)) {
            return "400001 only POST is accepted";
        }
        // Only access_token is looked at in this stub; the timestamp and sign parameters that
        // DingTalk checks for a robot with signing turned on are ignored, so a request with a
        // wrong or missing signature is still accepted here.
        if (query == null || !query.matches("(.*&)?access_token=[^&]+(&.*)?")) {
            return "300001 access_token is missing";
        }
        Object parsed;
        try {
            parsed = new Json(body).value();
        } catch (RuntimeException e) {
            return "400002 body is not JSON: " + e.getMessage();
        }
        if (!(parsed instanceof Map)) {
            return "400002 body is not a JSON object";
        }
        Object msgtype = ((Map<?, ?>) parsed).get("msgtype");
        // DingTalk's custom robot also takes msgtype actionCard, but this stub has no entry for
        // it, so such a message is rejected here as an unknown msgtype instead of being sent.
        if (!REQUIRED.containsKey(msgtype)) {
            return "400003 unknown msgtype " + msgtype;
        }
        String missing = missing(((Map<?, ?>) parsed).get(msgtype), REQUIRED.get(msgtype));
        if (missing == null && "feedCard".equals(msgtype)) {
            Object links = ((Map<?, ?>) ((Map<?, ?>) parsed).get(msgtype)).get("links");
            if (!(links instanceof List) || ((List<?>) links).isEmpty()) {
                return "400004 feedCard.links is empty";
            }
            for (Object link : (List<?>) links) {
                missing = missing == null ? missing(link, FEED_CARD_LINK) : missing;
            }
        }
        return missing == null ? null : "400004 " + msgtype + " lacks " + missing;
    }

    /** The first field of names that the object lacks or leaves empty, or null. */
    private static String missing(Object object, String[] names) {
        for (String name : names) {
            Object value = object instanceof Map ? ((Map<?, ?>) object).get(name) : null;
            if (value == null || "".equals(value)) {
                return name;
            }
        }
        return null;
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
    private static final class Json {

        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            Object value = read();
            skip();
            if (at != text.length()) {
                throw new IllegalArgumentException("trailing text at " + at);
            }
            return value;
        }

        private Object read() {
            skip();
            if (at >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                if (!next('}')) {
                    do {
                        skip();
                        String key = string();
                        expect(':');
                        map.put(key, read());
                    } while (next(','));
                    expect('}');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                if (!next(']')) {
                    do {
                        list.add(read());
                    } while (next(','));
                    expect(']');
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            if (start == at) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + at);
            }
            return Double.valueOf(text.substring(start, at));
        }

        private String string() {
            if (at >= text.length() || text.charAt(at) != '"') {
                throw new IllegalArgumentException("string expected at " + at);
            }
            StringBuilder out = new StringBuilder();
            for (at++; text.charAt(at) != '"'; at++) {
                char c = text.charAt(at);
                if (c == '\\') {
                    char e = text.charAt(++at);
                    if (e == 'u') {
                        out.append((char) Integer.parseInt(text.substring(at + 1, at + 5), 16));
                        at += 4;
                    } else {
                        out.append("bfnrt".indexOf(e) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(e)) : e);
                    }
                } else {
                    out.append(c);
                }
            }
            at++;
            return out.toString();
        }

        private boolean next(char c) {
            skip();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("'" + c + "' expected at " + at);
            }
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
