package com.teldatro.training.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Splitting of delimited id/name strings, and random digit strings.
 */
public class StringsUtils {

    /**
     * One shared instance; SecureRandom may be used by several threads at once.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Splits "1,2,3" by the separator into integers; blank parts are skipped, null or blank text gives an empty list. */
    public static List<Integer> StringToList(String text, String separator) {
        List<Integer> list = new ArrayList<>();
        for (String part : String2List(text, separator)) {
            // A part that is not an integer throws NumberFormatException, and no list is returned.
            list.add(Integer.valueOf(part));
        }
        return list;
    }

    /** Splits the text by the separator (taken literally) into trimmed parts; blank parts are skipped. */
    public static List<String> String2List(String text, String separator) {
        List<String> list = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return list;
        }
        // Pattern.quote makes "|" or "." split literally. For example, " 1| |2 " split by "|"
        // gives [1, 2].
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** Splits a comma-separated text into its parts. */
    public static List<String> stringToList(String text) {
        return String2List(text, ",");
    }

    /** A string of the given number of random digits (e.g. the random part of a certificate number). */
    public static String getRandomNumber(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a digit 0 to 9, and leading zeros are kept. A length of zero or
            // less gives "".
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
