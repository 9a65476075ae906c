/*
 * Carries an HTTP status with a message, or wraps a lower-level cause and keeps state at -1.
 */
package com.norridor.huibase.BaseAsyncManager;

/**
 * 网络或解析异常，state为http状态码（其他错误为-1）
 */
public class HttpException extends Exception {

    private int state = -1;

    public HttpException(int state, String message) {
        super(message);
        this.state = state;
    }

    /**
     * Throwable's cause constructor sets the message to the cause's toString, and the state keeps
     * its -1 default.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getState() {
        return state;
    }
}
