/*
 * Concatenates the list's integers in order and parses the text, so [1, 0, 5] gives 105 and a null
 * or empty list gives 0.
 */
package com.mellania.calorieCal.util;

import java.util.List;

/**
 * 整形集合拼接出String,返回转换的结果。
 */
public class StringToIntUtil {
    public static int getIntFromString(List<Integer> numlist) {
        if (numlist == null || numlist.size() == 0) {
            return 0;
        }

        String numStr = new String();
        String sumStr = null;
        for (int i = 0; i < numlist.size(); i++) {
            Integer digit = numlist.get(i);

            sumStr = numStr + digit;
            numStr = numStr + digit;
        }
        return Integer.parseInt(sumStr);
    }
}
