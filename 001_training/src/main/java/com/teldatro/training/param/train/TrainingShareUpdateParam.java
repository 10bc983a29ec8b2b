/*
 * Lombok data holder carrying one training id, a list of training ids and a list of type ids.
 */
package com.teldatro.training.param.train;

import lombok.Data;

import java.util.List;

@Data
public class TrainingShareUpdateParam {

    private Integer trainingId;

    private List<Integer> trainingIds;

    private List<Integer> typeIdList;

}
