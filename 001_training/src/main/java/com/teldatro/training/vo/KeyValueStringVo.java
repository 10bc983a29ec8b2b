/*
 * Pairs two strings as key and value; Lombok @Data generates all accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class KeyValueStringVo {
    String keyString;
    String valueString;
}
