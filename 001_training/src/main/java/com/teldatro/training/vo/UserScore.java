/*
 * Score bucket whose Lombok setters return this, because of @Accessors(chain = true), so calls can
 * be chained.
 */
package com.teldatro.training.vo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class UserScore {
    private Integer star;

    private int count;

    private Double aDouble;

    private double point;

    private String proportion;
}
