/*
 * Holds the single name that ContactAdapter writes into each row, and implements IndexableEntity
 * so the indexable list can take the row.
 */
package com.norridor.youke.loginManager.CityPickerUtil.Bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市选择列表的一项：显示名称 nick（mobile 由调用方传入同一名称，不再读取）
 */
public class UserEntity implements IndexableEntity {

    private String nick;

    public UserEntity(String nick, String mobile) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
