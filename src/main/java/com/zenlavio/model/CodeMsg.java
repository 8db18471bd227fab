package com.zenlavio.model;

/**
 * Reply of the SMS request (JSONParse.parseRequestSMS).
 */
public class CodeMsg extends Msg {
    /**
     * The code of the SMS reply is kept as text.
     */
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
