package com.bradera.app.ui.entity;

/**
 * Envelope of every answer: code 0 is success, msg the server's message, data the payload.
 */
public class ResultData<T> {

    private int code;
    private String msg;
    /**
     * The caller's TypeToken decides T. Data can be null even with code 0, so check it before use.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
