/*
 * Lombok accessors pair a list of material ids with one finish rate, which reads 0 when never set.
 */
package com.teldatro.training.param.material;

import lombok.Data;

import java.util.List;

@Data
public class MaterialBatchUpdateFinishRateParam {

    private List<Integer> materialIdList;

    private int finishRate;

}
