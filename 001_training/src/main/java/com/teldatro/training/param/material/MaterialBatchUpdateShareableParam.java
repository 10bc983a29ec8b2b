/*
 * Pairs material ids with one shareable value, a primitive int that reads 0 when never set.
 */
package com.teldatro.training.param.material;

import lombok.Data;

import java.util.List;

@Data
public class MaterialBatchUpdateShareableParam {

    private List<Integer> materialIdList;

    private int shareable;

}
