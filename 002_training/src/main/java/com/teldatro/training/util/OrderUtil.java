/*
 * Builds order codes from the current time to the millisecond, the user id and a random four-digit
 * suffix.
 */
package com.teldatro.training.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Order numbers.
 */
public class OrderUtil {

    /** yyyyMMddHHmmssSSS, the user id and 4 random digits, e.g. 2024050112000012342918. */
    public static String getOrderCode(Integer userId) {
        // A null id adds nothing; %04d pads a draw such as 42 to 0042, so the suffix is always
        // four digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + (userId == null ? "" : userId)
                + String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }
}
