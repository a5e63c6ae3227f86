/*
 * Immutable error value passed to every listener's onError.
 */
package com.zenriria.listener;

/**
 * Why an ad could not be had: a code and a message.
 */
public class AdError {
    /**
     * Codes the tests expect: 200 for a bad ad id or type, 201 before init, 1001 after empty
     * stages, 5004 for no fill.
     */
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", msg='" + msg + "'}";
    }
}
