/*
 * Covers creating a shift with managers, the project-manager check and renaming a shift that has
 * no managers. Projects are either inserted directly or saved through the API. Results are read
 * back from the shift and manager tables.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingLearnShiftJobsTest extends JobTestSupport {

    @Test
    void shiftCreateRecordsItsManagers() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "ls-project", "enterprise_id", 1, "status", 1);
        // shiftManager is a comma-separated user list. Each id should become one manager row of
        // type 3 for the new shift.
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "ls-shift", "groupName", "g1", "status", 0, "shiftManager", "2,3", "creatorId", ADMIN)).getIntValue("data");
        assertThat(jdbc.queryForObject("select shift_name from is_training_learn_shift where id=?", String.class, shift)).isEqualTo("ls-shift");
        assertThat(jdbc.queryForList("select user_id from is_training_learn_manager where shift_id=? and manager_type=3 order by user_id",
                Integer.class, shift)).containsExactly(2, 3);
    }

    @Test
    void isUserShiftTellsProjectManagers() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "ls-managed", "enterprise_id", 1, "status", 1);
        // A manager row of type 1 on the project makes CLERK a project manager, while user 6 gets
        // no row.
        Rows.insert(jdbc, "is_training_learn_manager", "project_id", project, "user_id", CLERK, "manager_type", 1);
        // The same path is called by two users: it answers 1 for the caller who manages the
        // project and 0 for the other.
        String path = "/training/trainingLearnShift/selectIsUserShift?type=1&projectId=" + project;
        assertThat(post(CLERK, path, null).getIntValue("data")).isEqualTo(1);
        assertThat(post(6, path, null).getIntValue("data")).isZero();
    }

    @Test
    void shiftWithoutManagersCanBeRenamed() {
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "ls-nomgr", "projectType", 1)).getIntValue("data");
        // No shiftManager or status is sent, so the shift has no manager rows when it is renamed.
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "ls-nomgr", "groupName", "g1")).getIntValue("data");
        // The modify call answers the shift id on success.
        assertThat(post(ADMIN, "/training/trainingLearnShift/modifyTrainingLearnShift", Map.of("id", shift, "projectId", project,
                "shiftName", "ls-renamed", "groupName", "g1")).getIntValue("data")).isEqualTo(shift);
        assertThat(jdbc.queryForObject("select shift_name from is_training_learn_shift where id=?", String.class, shift)).isEqualTo("ls-renamed");
    }
}
