/*
 * Starts and hands in practical-check attempts with user 2 as examiner, then checks the attempt
 * counts in the per-learner record and in the enterprise-wide list.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The practical checks' records per learner and for the enterprise. */
class OperateSqlTest extends JobTestSupport {

    /**
     * Examiner 2 opens an attempt of the check for the user and gets back the new attempt's id.
     */
    private int start(int check, int user) {
        return get(2, "/training/app/operate/examinerStartOperate?operateCheckId=" + check + "&userId=" + user)
                .getJSONObject("data").getIntValue("id");
    }

    @Test
    void studentRecordsCountTheAttemptsMade() {
        String name = "os-" + System.nanoTime();
        // checkNumber 2 allows two attempts per learner.
        int check = post(ADMIN, "/training/operate/saveOperateCheck", Map.of("checkName", name, "checkType", 0, "checkNumber", 2,
                "checkDuration", 30, "status", 2)).getJSONObject("data").getIntValue("id");
        get(2, "/training/app/operate/handPapers?remainingTime=600000&userOperateId=" + start(check, CLERK));
        // The clerk's first attempt was handed in above; this second one stays open, and user 6
        // makes one attempt.
        start(check, CLERK);
        start(check, 6);
        JSONObject mine = get(ADMIN, "/training/operate/getStudentOperate?userId=" + CLERK + "&checkName=" + name)
                .getJSONObject("data").getJSONArray("dataList").getJSONObject(0);
        // Two attempts out of the two allowed read "2/2"; the open attempt still counts.
        assertThat(mine.getIntValue("userCheckNumber") + "/" + mine.getIntValue("checkNumber")).isEqualTo("2/2");
        JSONObject all = get(ADMIN, "/training/operate/getStudentOperateList?checkName=" + name)
                .getJSONObject("data").getJSONArray("dataList").getJSONObject(0);
        // Over all learners, the clerk's 2 plus user 6's 1 make 3.
        assertThat(all.getIntValue("userCheckNumber")).isEqualTo(3);
    }
}
