package com.norridor.huibase.BaseAction;

/**
 * 通用返回：{"status":1,"message":"..."}，status为1表示成功
 */
public class StatusMsg {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
