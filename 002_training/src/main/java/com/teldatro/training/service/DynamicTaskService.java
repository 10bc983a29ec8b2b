/*
 * Declares adding, listing and stopping dynamic tasks, and the shift list that selectDynamicTask2
 * returns is the type that addTask accepts.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.DynamicTask;
import com.teldatro.training.model.TrainingLearnShift;

import java.util.List;

public interface DynamicTaskService {
    boolean add(DynamicTask dynamicTask);

    boolean stop(String taskKey);

    List<Integer> selectDynamicTask();

    List<TrainingLearnShift> selectDynamicTask2();

    boolean addTask(List<TrainingLearnShift> trainingLearnShifts);

    /**
     * An Integer argument is unboxed and resolves to this overload, while a null literal can only
     * resolve to stop(String).
     */
    boolean stop(int id);
}
