package com.quavenia.voip;

/**
 * Thrown by CallApi; the code tells why the call could not be made (see CallApi.makeCall).
 */
public class CallException extends Exception {
    private int code;

    public CallException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CallException(" + code + "): " + getMessage();
    }
}
