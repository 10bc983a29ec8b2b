/*
 * Builds a course with one stage and two tasks, each backed by its own work, and appoints it to
 * the clerk. The clerk hands in both works, the code waits until the course's user-task rows show
 * both tasks done, and then it reads the course's row in the paged list.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The course list counts, per course, the learners who finished as many tasks as the course has. */
class CourseTaskCountSqlTest extends JobTestSupport {

    @Test
    void learnerWhoHandedInBothWorksOfTheCourseCountsOnce() throws InterruptedException {
        String name = "ctc-" + System.nanoTime();
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "endTime", 4070908800000L)).getIntValue("data");
        int stage = post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1))
                .getIntValue("data");
        for (int sort = 1; sort <= 2; sort++) {
            // taskType 6 ties each task to its work; taskSort 1 and 2 order the tasks within the
            // stage.
            int work = post(ADMIN, "/training/work/insertWork", Map.of("workName", name + sort, "passType", 1)).getIntValue("data");
            int task = post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage,
                    "isProgress", 1, "taskSort", sort, "taskType", 6, "workId", work)).getIntValue("data");
            // sourceType, sourceProjectId and sourceTaskId tie the hand-in to this course and this
            // task.
            post(CLERK, "/training/work/saveUserAnswer", new HashMap<>(Map.of("workId", work, "status", 1, "answer", "done",
                    "sourceType", 5, "sourceProjectId", course, "sourceTaskId", task, "turns", 1)));
        }
        // A task status of 3 or 4 counts as done for the wait below.
        String done = "select count(*) from is_training_course_user_task where course_id = ? and task_status in (3, 4)";
        // Polls at most 50 times, 200 ms apart (about ten seconds), until both task rows are done.
        // If they never are, the loop simply ends and the assertions run on whatever the list
        // shows.
        for (int i = 0; i < 50 && jdbc.queryForObject(done, Integer.class, course) < 2; i++) {
            Thread.sleep(200);
        }
        JSONObject row = post(ADMIN, "/training/course/selectTrainingCourseByPage?pageNumber=1&pageSize=10&courseName=" + name, null)
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        // A learner who finished both of the course's two tasks must count as 1 in finishNum, not
        // once per task.
        assertThat(row.getIntValue("taskNum")).isEqualTo(2);
        assertThat(row.getIntValue("finishNum")).isEqualTo(1);
    }
}
