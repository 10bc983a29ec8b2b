/*
 * Mutable pair of an Integer status and a BigDecimal value.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeSituationDto {
    private Integer status;

    private BigDecimal value;
}
