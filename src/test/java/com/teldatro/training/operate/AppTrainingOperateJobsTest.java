/*
 * Exercises the app-side endpoints of operate checks. Most tests seed rows with Rows.insert and
 * read the tables back through jdbc. The tests cover a one-attempt check refusing a second start,
 * the open-attempt flag, an examiner's note on an unperformed check, scoring a right item, and
 * deleting results within one enterprise.
 */
package com.teldatro.training.operate;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AppTrainingOperateJobsTest extends JobTestSupport {

    /**
     * Inserts a check of enterprise 1 with status 2 and check_duration 30 and returns its id.
     */
    private int check(String name) {
        return Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", name, "status", 2, "check_duration", 30);
    }

    @Test
    void aCheckOfOneAttemptStartsNoSecond() {
        // checkNumber 1 allows a single attempt, and the new check's id sits inside the data
        // object of the reply.
        int check = post(ADMIN, "/training/operate/saveOperateCheck", Map.of("checkName", "app-once-" + System.nanoTime(), "checkType", 0,
                "checkNumber", 1, "checkDuration", 30, "status", 2)).getJSONObject("data").getIntValue("id");
        // User 2 starts the clerk's attempt and at once hands it in, so a finished attempt exists
        // before the second start.
        String start = "/training/app/operate/examinerStartOperate?userId=" + CLERK + "&operateCheckId=" + check;
        get(2, "/training/app/operate/handPapers?remainingTime=600000&userOperateId=" + get(2, start).getJSONObject("data").getIntValue("id"));
        // Calling the same start URL again must reply with an error and add no attempt row,
        // leaving the count at one.
        assertThat(get(2, start).getBooleanValue("isError")).isTrue();
        assertThat(jdbc.queryForObject("select count(*) from is_training_user_operate where operate_check_id=?", Integer.class, check))
                .isEqualTo(1);
    }

    @Test
    void myCheckStateTellsAnOpenAttempt() {
        int open = check("app-has-open");
        int marked = check("app-has-marked");
        // One attempt row per check: status 1 under the open check and status 2 under the marked
        // one, and only the first makes hasOperate true.
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", open, "user_id", CLERK, "enterprise_id", 1, "status", 1);
        Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", marked, "user_id", CLERK, "enterprise_id", 1, "status", 2);
        assertThat(post(CLERK, "/training/app/operate/hasOperate?operateCheckId=" + open, null).getBoolean("data")).isTrue();
        assertThat(post(CLERK, "/training/app/operate/hasOperate?operateCheckId=" + marked, null).getBoolean("data")).isFalse();
    }

    @Test
    void examinerRemarkWhyACheckWasNotDone() {
        int check = check("app-uncheck");
        // The examiner row ties user 2 to the check, and the note that user 2 posts must land on
        // that row.
        int examiner = Rows.insert(jdbc, "is_training_operate_check_examiner", "operate_check_id", check, "user_id", 2, "enterprise_id", 1);
        // The note goes in the query string, and the test reads back uncheck_describe exactly as
        // sent.
        post(2, "/training/app/operate/addUncheckDescribe?uncheckDescribe=shop-closed&operateCheckId=" + check, null);
        assertThat(jdbc.queryForObject("select uncheck_describe from is_training_operate_check_examiner where id=?", String.class, examiner))
                .isEqualTo("shop-closed");
    }

    @Test
    void answeringARightItemScoresItAndStartsTheAttempt() {
        int check = check("app-answer");
        // The attempt starts at status 0, and its one item is worth a total_score of 5.
        int operate = Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", CLERK, "enterprise_id", 1, "status", 0);
        int data = Rows.insert(jdbc, "is_training_user_operate_detail_data", "user_operate_id", operate, "data_name", "item-1", "total_score", 5);
        // With isRight=1 the item must take its full 5 points, the attempt must move to status 1,
        // and one scan row must be logged.
        post(CLERK, "/training/app/operate/answerQuestions?isRight=1&remainingTime=1500000&userOperateDetailDataId=" + data, null);
        assertThat(jdbc.queryForObject("select score from is_training_user_operate_detail_data where id=?", Float.class, data)).isEqualTo(5f);
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_user_operate where id=?", operate);
        assertThat(row.get("status")).isEqualTo(1);
        // remaining_time is read back as text, so it is compared with "1500000".
        assertThat(row.get("remaining_time")).isEqualTo("1500000");
        assertThat(jdbc.queryForObject("select count(*) from is_training_user_operate_detail_data_scan where user_operate_id=?",
                Integer.class, operate)).isEqualTo(1);
    }

    @Test
    void deleteAResultOnlyWithinTheOwnEnterprise() {
        int check = check("app-delete");
        // The two results share the check and the clerk and differ only in enterprise, 1 for own
        // and 2 for foreign.
        int own = Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", CLERK, "enterprise_id", 1, "status", 3);
        int foreign = Rows.insert(jdbc, "is_training_user_operate", "operate_check_id", check, "user_id", CLERK, "enterprise_id", 2, "status", 3);
        Rows.insert(jdbc, "is_training_user_operate_detail_data", "user_operate_id", own, "data_name", "item-del");
        // ADMIN asks to delete both, yet only the enterprise-1 row and its detail data are
        // removed.
        post(ADMIN, "/training/app/operate/deleteUserOperateById?userOperateId=" + own, null);
        post(ADMIN, "/training/app/operate/deleteUserOperateById?userOperateId=" + foreign, null);
        assertThat(jdbc.queryForList("select id from is_training_user_operate where operate_check_id=?", Integer.class, check))
                .containsExactly(foreign);
        // The detail data of the deleted result must be gone as well.
        assertThat(jdbc.queryForObject("select count(*) from is_training_user_operate_detail_data where user_operate_id=?",
                Integer.class, own)).isZero();
    }
}
