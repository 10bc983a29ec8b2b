/*
 * Creates a work reviewed by user 2, submits the clerk's answer, and checks that user 2's
 * unreviewed page lists the work, which needs the is_last value the database gives the new answer.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Work answers made through the endpoints rely on schema.sql's defaults (is_last 1). */
class WorkDefaultsTest extends JobTestSupport {

    @Test
    void reviewerSeesTheAnswerJustSubmitted() {
        // The entry with userType 1 and userId 2 makes user 2 the reviewer; the reply's data is
        // the new work id.
        int work = post(ADMIN, "/training/work/insertWork", Map.of("workName", "wd-review", "passType", 2, "fullScore", 100,
                "passScore", 60, "reviewType", 3, "workUsersVoList", List.of(Map.of("userType", 1, "userId", 2)))).getIntValue("data");
        post(CLERK, "/training/work/saveUserAnswer", Map.of("workId", work, "status", 1, "answer", "done"));
        // A page of 100 leaves room for works from other tests, so the new one still falls on the
        // first page.
        List<Integer> works = get(2, "/training/workReviewer/getUnReviewByPage?pageNumber=1&pageSize=100").getJSONObject("data")
                .getJSONArray("content").stream().map(a -> ((JSONObject) a).getInteger("workId")).toList();
        assertThat(works).contains(work);
    }
}
