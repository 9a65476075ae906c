/*
 * Mutable holder that a worker-thread task fills and the main-thread callback later reads.
 */
package com.norridor.huibase.BaseAsyncManager;

/**
 * 一次请求的返回内容
 */
public class AsyncResult {

    private Object result = "";//未请求时为空字符串

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
