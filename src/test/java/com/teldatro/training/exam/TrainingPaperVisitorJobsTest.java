/*
 * Checks the visitor endpoints of the training paper service. Each test posts through
 * JobTestSupport's helper, sometimes on rows seeded with Rows.insert, and then checks both the
 * JSON reply and the stored row.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import org.junit.jupiter.api.Test;

class TrainingPaperVisitorJobsTest extends JobTestSupport {

    @Test
    void visitorLoginCodeIsSentOnceAMinute() {
        String path = "/training/visitor/selectVisitorLoginVerificationCode?language=zh_CN&mobilePhone=13900880201";
        assertThat(post(ADMIN, path, null).getString("result")).isEqualTo("ok");
        // The same request sent again straight after the first must be refused with isError, so
        // the two posts have to run back to back within the minute.
        assertThat(post(ADMIN, path, null).getBooleanValue("isError")).isTrue();
    }

    @Test
    void visitorPaperCountsScreenSwitches() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "visitor-paper", "enterprise_id", 1, "is_screen", 1, "screen_num", 3);
        int userPaper = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "login_user_id", ADMIN, "screen_num", 1);
        // Starting from screen_num 1 on the user paper, one call raises it to 2 in the reply and
        // in the row, while the paper's limit of 3 comes back as screenNum.
        JSONObject data = post(ADMIN, "/training/visitor/addPaperScreenNumVisitor?userPaperId=" + userPaper, null).getJSONObject("data");
        assertThat(data.getIntValue("myScreenNum")).isEqualTo(2);
        assertThat(data.getIntValue("screenNum")).isEqualTo(3);
        assertThat(jdbc.queryForObject("select screen_num from is_training_user_paper where id=?", Integer.class, userPaper)).isEqualTo(2);
    }
}
