/*
 * Lombok data holder pairing a list of training ids with one shareable value.
 */
package com.teldatro.training.param.train;

import lombok.Data;

import java.util.List;

@Data
public class TrainBatchUpdateShareableParam {
    private List<Integer> trainIdList;
    private int shareable;
}
