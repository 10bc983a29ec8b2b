/*
 * Takes a published paper once in the app and checks that the attempt counts as finished in the
 * organize detail view and in the v2 paper and examinee lists.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** A paper taken in the app (no source type) counts as finished like one of source type 2. */
class PaperFinishedTest extends PaperFaultsSupport {

    @Test
    void organizeDetailShowsTheAppAttemptOfAFinishedUser() {
        int paper = openPaper("finished-" + System.nanoTime(), 0);
        int userPaper = takeInApp(CLERK, paper, true);
        // Finds the clerk's row by employee number in the first page of 20; get() fails the test
        // if no such row is listed.
        JSONObject clerk = get(ADMIN, "/training/webTrainingPaper/getUserPaperByOrganizeDetail?treeId=4&pageNumber=1&pageSize=20&paperId=" + paper)
                .getJSONObject("data").getJSONArray("content").stream().map(r -> (JSONObject) r)
                .filter(r -> "E005".equals(r.getString("employeeNumber"))).findFirst().get();
        assertThat(clerk.getInteger("id")).isEqualTo(userPaper);
        // The right answer to the one question worth 10 gives the full score of 10.
        assertThat(clerk.getDoubleValue("score")).isEqualTo(10.0);
    }

    @Test
    void v2ListsCountTheAppAttempt() {
        String title = "finished-v2-" + System.nanoTime();
        int paper = openPaper(title, 0);
        // A wrong answer is still a submission, so both counts must be 1.
        takeInApp(CLERK, paper, false);
        assertThat(listed(title).getIntValue("submittedParticipants")).isEqualTo(1);
        assertThat(examinees(paper).get(CLERK).getIntValue("takePaperNum")).isEqualTo(1);
    }
}
