/*
 * Formats the current time with a caller-given SimpleDateFormat pattern, in the China locale.
 */
package com.norridor.youke.Utils.DatePickerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    //按格式返回当前时间
    public static String getTime(String pattern) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
