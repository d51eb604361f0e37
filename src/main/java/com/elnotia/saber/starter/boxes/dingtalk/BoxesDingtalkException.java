/*
 * Raised when the robot API answers with an error; it keeps the code and message apart as well as
 * joining them.
 */
package com.elnotia.saber.starter.boxes.dingtalk;

import lombok.Getter;

/**
 * @Description 钉钉机器人接口返回错误码时的异常.<br/>
 */
@Getter
public class BoxesDingtalkException extends RuntimeException {

    private final Integer errcode;

    private final String errmsg;

    public BoxesDingtalkException(Integer errcode, String errmsg) {
        // Code 1 with message bad gives the text [1] bad.
        super("[" + errcode + "] " + errmsg);
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
