package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/** A training of chapters c1 (open, paper 1, pass 60), c2 (locked, paper 2, pass 60), c3 (locked), given to the clerk. */
class ChapterUnlockFaultsTest extends PaperFaultsSupport {

    private int training;
    private int paper1;
    private int paper2;

    private void chapteredTraining() {
        String name = "cuf-" + System.nanoTime();
        // Both chapter papers are published single choice papers.
        paper1 = openPaper(name + "-1", 0);
        paper2 = openPaper(name + "-2", 0);
        int type = post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName="
                + name, null).getJSONObject("data").getIntValue("id");
        // readType 3 with readSingleGroup gives the training to the clerk alone. c3 has no paper,
        // so only c2's paper can open it.
        training = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type, "readType", 3,
                "readSingleGroup", Map.of("userIds", List.of(String.valueOf(CLERK))), "chapterVos", List.of(
                        Map.of("name", "c1", "isLock", 0, "paperId", paper1, "score", 60),
                        Map.of("name", "c2", "isLock", 1, "paperId", paper2, "score", 60), Map.of("name", "c3", "isLock", 1))))
                .getIntValue("data");
    }

    /**
     * Each chapter opened for the clerk in this training adds one row.
     */
    private int unlocks() {
        return jdbc.queryForObject("select count(*) from is_training_chapter_unlock where training_id = ? and user_id = ?", Integer.class,
                training, CLERK);
    }

    /** saveChapters keeps the chapter's pass score, so a score below it opens nothing. */
    @Test
    void failingScoreKeepsTheNextChapterLocked() {
        chapteredTraining();
        // 10.0 is below c1's pass score of 60.
        post(CLERK, "/training/config/feign/updateUserChapterPaper?trainingId=" + training + "&paperId=" + paper1 + "&score=10.0", null);
        assertEquals(0, unlocks());
    }

    /** getChapterIsUnlock: the unlock row (is_unlock 1) of c2 opens its paper in the feign paper list. */
    @Test
    void unlockedChapterListsItsPaper() {
        chapteredTraining();
        // 60.0 equals the pass score and is enough to open c2.
        post(CLERK, "/training/config/feign/updateUserChapterPaper?trainingId=" + training + "&paperId=" + paper1 + "&score=60.0", null);
        assertEquals(1, unlocks());
        assertThat(post(CLERK, "/training/config/feign/getPaperByTrainingIdByPage?pageNumber=1&pageSize=10&trainingId=" + training
                + "&enterpriseId=1&showOptions=0", null).getJSONObject("data").getJSONArray("content"))
                .extracting(p -> ((JSONObject) p).getIntValue("id")).containsExactlyInAnyOrder(paper1, paper2);
    }

    /** A retaken pass of c1 after c2 was opened leaves c3 locked: it still waits for c2's paper. */
    @Test
    void retakenPassKeepsTheChapterAfterTheNextLockedOneLocked() {
        chapteredTraining();
        post(CLERK, "/training/config/feign/updateUserChapterPaper?trainingId=" + training + "&paperId=" + paper1 + "&score=60.0", null);
        // A second pass of c1 must not add a row, since c3 still waits on c2's paper.
        post(CLERK, "/training/config/feign/updateUserChapterPaper?trainingId=" + training + "&paperId=" + paper1 + "&score=80.0", null);
        assertEquals(1, unlocks());
    }

    /** makeDataWithManUal answers the ten study events it sent. */
    @Test
    void manualDataAnswersItsEvents() {
        // Exactly ten events come back.
        assertEquals(10, post(ADMIN, "/training/data/feign/makeDataWithManUal", null).getJSONArray("data").size());
    }
}
