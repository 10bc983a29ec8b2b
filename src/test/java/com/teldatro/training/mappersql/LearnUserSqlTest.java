/*
 * Builds a learning project with shifts made by different creators and adds learners to each. It
 * then checks what the user task page, the Excel export feed and the learner operation log return.
 * project and shift build the fixtures, and learners turns the returned rows into one string to
 * compare.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** The learners of a learning project's shifts, as the task lists read them. */
class LearnUserSqlTest extends JobTestSupport {

    /**
     * New project with a nanoTime name; its id is the response data.
     */
    private int project() {
        return post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "lus-" + System.nanoTime(), "projectType", 1))
                .getIntValue("data");
    }

    /** A shift made by {@code creator}, with the learners {@code users} added by that creator. */
    private int shift(int creator, int project, String users) {
        // The shift is saved with status 2, which is the status the learner rows are expected to
        // report.
        int shift = post(creator, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "lus-shift-" + creator, "status", 2)).getIntValue("data");
        // Learners are passed as query parameters: userId takes a comma-separated list such as
        // "3,4", and executorId is the creator.
        call(creator, HttpMethod.POST, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1"
                + "&executorId=" + creator + "&shiftId=" + shift + "&userId=" + users, null);
        return shift;
    }

    /**
     * Joins the rows as userId:status, separated by spaces and trimmed. For example, rows for
     * users 5 and 6 with status 2 give "5:2 6:2".
     */
    private static String learners(JSONArray rows) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            text.append(row.getIntValue("userId")).append(':').append(row.getString("status")).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void userTaskListsCarryTheShiftStatusAndKeepToTheCreatorAsked() {
        int project = project();
        shift(ADMIN, project, "3,4");
        shift(2, project, "5,6");
        // creatorId 2 limits the page to the shift user 2 made, so only learners 5 and 6 appear,
        // each with the shift's status 2.
        JSONArray page = post(ADMIN, "/training/learn/selectUserTaskByPage", Map.of("projectId", project, "pageSize", 10, "pageNumber", 1,
                "creatorId", 2)).getJSONObject("data").getJSONArray("content");
        assertThat(learners(page)).isEqualTo("5:2 6:2");
        // The export feed is posted through the plain template with the user in the body; with
        // creatorId ADMIN it must list only 3 and 4.
        JSONArray excel = JSONArray.parseArray(rest.postForObject("/training/export/feign/getUserTaskExcel", Map.of("projectId", project,
                "creatorId", ADMIN, "user", Map.of("id", ADMIN, "groupId", 1)), String.class));
        assertThat(learners(excel)).isEqualTo("3:2 4:2");
    }

    @Test
    void learnersAddedTogetherGetLoggedWithTheirTime() {
        int shift = shift(ADMIN, project(), "3,4");
        // Adding two learners in one call must log one row per learner, each with create_time set.
        assertThat(jdbc.queryForList("select user_id from is_training_learn_user_operate where shift_id = ? and create_time is not null"
                + " order by user_id", Integer.class, shift)).containsExactly(3, 4);
    }
}
