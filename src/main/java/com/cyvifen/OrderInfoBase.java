package com.cyvifen;

import android.text.TextUtils;

/**
 * Field checks shared by the order and role data that the game hands in; errorMsg collects what
 * the last check refused.
 */
public class OrderInfoBase {
    /**
     * Starts empty so a check can append one line per refused field.
     */
    public String errorMsg = "";

    public boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public boolean isNumber(String value) {
        // Needs at least one digit and nothing else, so "", "-1" and "1.5" fail and "007" passes.
        return isValidate(value, "^\\d+$");
    }

    public boolean isValidate(String value, String regex) {
        // matches() must cover the whole string. A null value returns false instead of throwing.
        return value != null && value.matches(regex);
    }

    /**
     * A Unix time in seconds (10 digits) or milliseconds (13 digits).
     */
    public boolean isTimeStamp(String value) {
        return isValidate(value, "^(\\d{10}|\\d{13})$");
    }

    /**
     * Gives the time in seconds, so a time in milliseconds loses its last three digits.
     */
    public String formatTime(String time) {
        // For example, "1700000000123" becomes "1700000000". Expects a value that passed
        // isTimeStamp.
        return time.length() == 13 ? time.substring(0, 10) : time;
    }
}
