/*
 * Pairs a time string with an Integer data value.
 */
package com.teldatro.training.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IntegerDataDetailDto {
    private String time;

    /**
     * The 0 default holds only for the no-arg constructor; the two-argument constructor may store
     * null.
     */
    private Integer data = 0;

    public IntegerDataDetailDto() {
    }

    public IntegerDataDetailDto(String time, Integer data) {
        this.time = time;
        this.data = data;
    }
}
