/*
 * Saves a paid training with one chapter and one attachment as admin, sending no free-preview
 * flag, then asks for that attachment's URL as the learner and expects an error reply carrying a
 * message.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Paid trainings made through the endpoints rely on schema.sql's defaults (is_view 0). */
class FeeDefaultsTest extends JobTestSupport {

    @Test
    void chapterOfAPaidTrainingIsNoFreePreview() {
        String title = "fd-" + System.nanoTime();
        // No view flag is sent on the attachment, so it takes the column default.
        post(ADMIN, "/training/fee/saveTrainingFee", Map.of("title", title, "trainingFeeChapterVoList", List.of(Map.of("name", "ch",
                "chapterSort", 1, "trainingFeeChapterAttachVoList", List.of(Map.of("fileName", "a", "attachSort", 1))))));
        int fee = jdbc.queryForObject("select id from is_training_fee where title = ?", Integer.class, title);
        // The attachment row links to the fee through training_id; with one attachment there is
        // one row.
        int attach = jdbc.queryForObject("select id from is_training_fee_chapter_attach where training_id = ?", Integer.class, fee);
        JSONObject answer = get(CLERK, "/training/app/fee/getFeeChapterAttachUrl?feeId=" + fee + "&feeChapterAttachId=" + attach);
        // isError true with non-blank data means the app refused the URL and gave a reason
        // instead.
        assertThat(answer.getBooleanValue("isError")).isTrue();
        assertThat(answer.getString("data")).isNotBlank();
    }
}
