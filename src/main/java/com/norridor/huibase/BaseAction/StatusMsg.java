package com.norridor.huibase.BaseAction;

/**
 * 通用返回，与StatusMessage相同
 */
public class StatusMsg extends StatusMessage {
}
