/*
 * Builds courses assigned to CLERK and checks the learner task rows the program writes. course
 * saves a published course with an endTime far ahead, and task adds one stage holding one task.
 * viewedMaterialCourse joins them with a material and a direct view-time row for CLERK, which is
 * the input the sync endpoint turns into a task record. Tests then open the course in the app,
 * sync view time once or twice, read the learner's finished-task count, or hand in a work draft
 * and poll for the pass status written afterwards.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Learners' course tasks written by the program rely on schema.sql's defaults (is_last 1, turns 1). */
class CourseTaskDefaultsTest extends JobTestSupport {

    private int course(String name) {
        // endTime is in epoch milliseconds, far enough ahead that the course stays open during the
        // test.
        return post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "endTime", 4070908800000L)).getIntValue("data");
    }

    private int task(int course, Map<String, Object> fields) {
        // Each call makes a new stage, so every task sits alone in its own stage with sort 1.
        int stage = post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1))
                .getIntValue("data");
        // A mutable copy, so the caller's fields can add to or override base entries such as
        // isProgress.
        Map<String, Object> task = new HashMap<>(Map.of("courseId", course, "stageId", stage, "isProgress", 1, "taskSort", 1));
        task.putAll(fields);
        return post(ADMIN, "/training/course/saveTrainingCourseStageTask", task).getIntValue("data");
    }

    /** A course whose one task is a material the learner has viewed (the view time comes from the study-time service). */
    private int viewedMaterialCourse(String name) {
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        // The insert endpoint above is a GET whose reply is not read; the type is found by its
        // unique name.
        int type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
        // The reply's data is an array of saved materials; the first and only element holds the
        // id.
        int material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        int course = course(name);
        // taskType 5 is paired with a material id.
        task(course, Map.of("taskType", 5, "materialId", material));
        // Written straight into the table because the view time would otherwise come from the
        // study-time service; enterprise 1 matches the rest of the tests.
        insert("insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time) values (?, 1, ?, 150)",
                material, CLERK);
        return course;
    }

    /** A course and stage saved without isRelearn, isStage and isThrough open in the app as neither relearnable, staged nor locked task by task. */
    @Test
    void courseSavedWithoutItsSwitchesOpensInTheApp() {
        int course = viewedMaterialCourse("ctd-switch" + System.nanoTime());
        // Only the result flag is checked; a failure caused by the unset switches would change it
        // from ok.
        assertThat(post(CLERK, "/training/course/selectAppCourseContent", Map.of("id", course)).getString("result")).isEqualTo("ok");
    }

    @Test
    void syncingViewTimeTwiceKeepsOneTaskRecord() {
        int course = viewedMaterialCourse("ctd-twice" + System.nanoTime());
        get(ADMIN, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        get(ADMIN, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        // The second sync must reuse the task record written by the first, so the count stays at 1
        // rather than 2.
        assertThat(jdbc.queryForObject("select count(*) from is_training_course_user_task where course_id = ?", Integer.class, course))
                .isEqualTo(1);
    }

    @Test
    void taskDoneBySyncCountsInTheLearnersRound() {
        int course = viewedMaterialCourse("ctd-round" + System.nanoTime());
        get(ADMIN, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        // finishTaskNum counts finished tasks in the learner's current round; 1 shows the synced
        // record landed in that round.
        assertThat(post(CLERK, "/training/course/selectAppCourse", Map.of("id", course)).getJSONObject("data").getIntValue("finishTaskNum"))
                .isEqualTo(1);
    }

    @Test
    void handingInTheDraftOfTheOnlyWorkPassesTheCourse() throws InterruptedException {
        // The reply's data is the new work's id.
        int work = post(ADMIN, "/training/work/insertWork", Map.of("workName", "ctd-work", "passType", 1)).getIntValue("data");
        int course = course("ctd-work");
        // taskType 6 is paired with a work id.
        int task = task(course, Map.of("taskType", 6, "workId", work));
        // status 0 saves a draft; the source fields tie the answer to this course and task in
        // round 1.
        Map<String, Object> draft = new HashMap<>(Map.of("workId", work, "status", 0, "answer", "draft", "sourceType", 5,
                "sourceProjectId", course, "sourceTaskId", task, "turns", 1));
        post(CLERK, "/training/work/saveUserAnswer", draft);
        // The second save carries the draft's id so it updates that answer instead of adding one;
        // the work id is new, so one row matches.
        draft.put("id", jdbc.queryForObject("select id from is_training_work_user_answer where work_id = ?", Integer.class, work));
        // status 1 hands the draft in.
        draft.put("status", 1);
        post(CLERK, "/training/work/saveUserAnswer", draft);
        String passed = "select count(*) from is_training_course_user_analyse where course_id = ? and user_id = ? and pass_status = 1";
        // The pass status is written after the reply returns, so this polls up to 50 times, 200 ms
        // apart (about 10 s), and stops as soon as the row appears.
        for (int i = 0; i < 50 && jdbc.queryForObject(passed, Integer.class, course, CLERK) == 0; i++) {
            Thread.sleep(200);
        }
        // If the wait ran out the count is still 0 and the check fails here.
        assertThat(jdbc.queryForObject(passed, Integer.class, course, CLERK)).isEqualTo(1);
    }
}
