/*
 * Immutable pair of an integer code and a message, both fixed at construction and readable only
 * through getters.
 */
package com.brabetec.scrm.event;

public class ResultCode {
    private int code;
    private String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
