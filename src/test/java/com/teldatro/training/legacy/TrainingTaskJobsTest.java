/*
 * Adds a training task for two users through the API, then checks how the task list reports it and
 * how many task-user rows were stored.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class TrainingTaskJobsTest extends LegacySupport {

    @Test
    void addedTrainingTaskListsItsAssignedUsers() {
        String title = unique("task");
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("task training"));
        // userIds is a comma-separated list, so "5,6" gives two assignees. needFinishNum counts
        // them and realFinishNum stays 0 while nobody has finished. One is_training_task_user row
        // is stored per user, and with no isPublic in the request the task reads 0.
        post(ADMIN, "/training/trainingTask/addTrainingTask", Map.of("trainingId", training, "taskTitle", title, "userIds", "5,6"));
        JSONObject task = get(ADMIN, "/training/trainingTask/getTrainingTask?name=" + title)
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(0, task.getIntValue("isPublic"));
        assertEquals(2, task.getIntValue("needFinishNum"));
        assertEquals(0, task.getIntValue("realFinishNum"));
        assertEquals(2, jdbc.queryForObject("select count(*) from is_training_task_user where task_id = ?", Integer.class, task.getIntValue("id")));
    }
}
