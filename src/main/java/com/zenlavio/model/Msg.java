package com.zenlavio.model;

/**
 * Reply of the logout request (JSONParse.parseLoginout), and the result and msg that the other replies
 * extend.
 */
public class Msg {
    private boolean result;
    private String msg;

    /**
     * getResult and isResult return the same field, so either name reads it.
     */
    public boolean getResult() {
        return result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
