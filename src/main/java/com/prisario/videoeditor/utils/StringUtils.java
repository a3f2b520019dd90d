/*
 * Compares strings, allowing nulls: the same reference or both null gives true, and exactly one
 * null gives false. Otherwise the lengths and hash codes must match before the characters are
 * compared from the end.
 */
package com.prisario.videoeditor.utils;

public class StringUtils {

    /**
     * 字符串判等
     */
    public static boolean stringEquals(String input1, String input2){
        if (input1 == input2)
            return true;
        if (input1 == null || input2 == null)
            return false;
        int stringLength = input1.length();
        // Different hash codes prove the strings are different, and String keeps its hash after
        // computing it once.
        if (stringLength != input2.length() || input1.hashCode() != input2.hashCode()){
            return false;
        }
        for (int i = stringLength - 1; i > -1; i--){
            if (input1.charAt(i) != input2.charAt(i)){
                return false;
            }
        }
        return true;
    }
}
