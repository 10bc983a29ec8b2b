/*
 * Tests back-office queries and actions on operate checks, seeding checks and attempts straight
 * into tables with Rows.insert. They cover an empty student list for an unknown check name and
 * closing a check. They also cover the used time of each finished attempt and picking a student's
 * best attempt.
 */
package com.teldatro.training.operate;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingOperateJobsTest extends JobTestSupport {

    @Test
    void studentListOfACheckNameWithNoRecordsIsEmpty() {
        // A name with a nanoTime suffix matches no check, so the list should be empty without an
        // error.
        JSONObject reply = get(ADMIN, "/training/operate/getStudentOperateList?checkName=oc-none-" + System.nanoTime());
        assertThat(reply.getBooleanValue("isError")).isFalse();
        // isNullOrEmpty accepts a missing dataList as well as an empty one.
        assertThat(reply.getJSONObject("data").getJSONArray("dataList")).isNullOrEmpty();
    }

    @Test
    void operateCheckCloseEndsTheCheck() {
        int check = Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", "oc-close", "status", 2, "is_close", 0);
        // Closing must set status 3 and is_close 1 and stamp end_time.
        post(ADMIN, "/training/operate/operateCheckClose?operateCheckId=" + check, null);
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_operate_check where id=?", check);
        assertThat(row.get("status")).isEqualTo(3);
        assertThat(row.get("is_close")).isEqualTo(1);
        assertThat(row.get("end_time")).isNotNull();
    }

    @Test
    void traineeAnalysisDetailGivesUsedTimeOfEachFinishedAttempt() {
        int check = Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", "oc-trainee", "check_duration", 30);
        // The finished attempt has status 2 and 600000 left, while the status-1 attempt below is
        // still open and must be left out.
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", 6, "status", 2, "remaining_time", "600000",
                "score", 80, "create_time", new Date());
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", 6, "status", 1, "remaining_time", "0");
        JSONArray data = post(ADMIN, "/training/operate/getTraineeAnalysisDetail?userId=6&operateCheckId=" + check, null).getJSONArray("data");
        assertThat(data).hasSize(1);
        // useTime is duration minus remaining: 30 minutes is 1,800,000 ms, less 600,000 gives
        // 1,200,000.
        assertThat(data.getJSONObject(0).getLongValue("useTime")).isEqualTo(1_200_000L);
    }

    @Test
    void studentOperateRecordsTakeTheBestOfTheRequiredAttempts() {
        String name = "oc-student-" + System.nanoTime();
        // The check is of type 0 with check_number 2, and user 7 has finished both attempts below.
        int check = Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", name,
                "check_type", 0, "check_number", 2, "check_duration", 30, "status", 2);
        // The older attempt scored 70 and failed, and the one a minute later scored 85 and passed.
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", 7, "enterprise_id", 1, "status", 2,
                "score", 70, "is_pass", 0, "create_time", new Date(System.currentTimeMillis() - 60_000));
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", 7, "enterprise_id", 1, "status", 2,
                "score", 85, "is_pass", 1, "create_time", new Date());
        JSONObject data = post(ADMIN, "/training/operate/getStudentOperate?userId=7&checkName=" + name, null)
                .getJSONObject("data");
        JSONObject detail = data.getJSONArray("dataList").getJSONObject(0);
        assertThat(detail.getIntValue("operateCheckId")).isEqualTo(check);
        // The total takes the higher score, 85, rather than the first score or the average of
        // 77.5.
        assertThat(detail.getFloatValue("totalScore")).isEqualTo(85f);
        assertThat(detail.getIntValue("status")).isEqualTo(2);
        // Both timeStatus and status come back as 2 for this check with both attempts finished.
        assertThat(detail.getIntValue("timeStatus")).isEqualTo(2);
    }
}
