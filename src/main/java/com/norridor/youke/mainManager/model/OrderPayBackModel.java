/*
 * Holds the three values of an order payment callback: an int source type, an order string and an
 * amount kept as text. It is a serializable object that the constructor fills and whose fields the
 * setters can replace later.
 */
package com.norridor.youke.mainManager.model;

import java.io.Serializable;

/**
 * 订单支付回调参数
 */
public class OrderPayBackModel implements Serializable {

    private int typeFrom;
    private String payOrder;
    /**
     * The amount is stored as a String, so no numeric parsing or range check happens in this
     * class.
     */
    private String payForMoney;

    public OrderPayBackModel(int typeFrom, String payOrder, String payForMoney) {
        this.typeFrom = typeFrom;
        this.payOrder = payOrder;
        this.payForMoney = payForMoney;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayForMoney() {
        return payForMoney;
    }

    public void setPayForMoney(String payForMoney) {
        this.payForMoney = payForMoney;
    }
}
