/*
 * Reads gender from the sex digit of a 15- or 18-character ID number, after trimming spaces.
 */
package com.norridor.huibase.Utils;

/**
 * 身份证号工具
 */
public class IdcardUtils {

    //性别：18位看第17位、15位看第15位，奇数为男、偶数为女；号码位数不对时返回""
    public static String getGenderByIdCard(String idCard) {
        idCard = idCard.trim();
        int index = idCard.length() == 18 ? 16 : idCard.length() == 15 ? 14 : -1;
        if (index < 0 || !Character.isDigit(idCard.charAt(index))) return "";
        // A digit of 3 gives 3 % 2 == 1, so 男; a 4 gives 0, so 女.
        return (idCard.charAt(index) - '0') % 2 == 1 ? "男" : "女";
    }
}
