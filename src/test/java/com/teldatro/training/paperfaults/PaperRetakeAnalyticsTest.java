/*
 * Checks that a user who handed a paper in and then started it again is still listed on the v1
 * paper user detail page.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** The v1 paper analytics of a user who finished a paper and opened it again. */
class PaperRetakeAnalyticsTest extends PaperFaultsSupport {

    @Test
    void aFinishedUserRetakingThePaperIsListed() {
        int paper = openPaper("retake-" + System.nanoTime(), 0);
        takeInApp(CLERK, paper, true);
        // The second start follows a finished attempt; the detail page must still list the clerk.
        start(CLERK, paper);

        JSONObject detail = get(ADMIN, "/training/paperConfig/selectPaperUserDetailByPage?paperId=" + paper + "&pageNumber=1&pageSize=50");
        assertThat(detail.getString("result")).isEqualTo("ok");
        assertThat(detail.getJSONObject("data").getJSONArray("content").stream().map(r -> ((JSONObject) r).getIntValue("userId")))
                .contains(CLERK);
    }
}
