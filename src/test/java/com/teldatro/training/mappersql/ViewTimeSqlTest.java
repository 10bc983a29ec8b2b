/*
 * Feeds saved study-time entries into the home-page panels and the ranking sync, then checks what
 * they report. view posts one entry as a given user, optionally tied to a task and backdated, and
 * homePage reads one panel for department 1 over a millisecond window. The first test spreads
 * entries over three days of a random past date to show that windows cover whole days. It then
 * adds today's activity and queries a window that starts tomorrow. The second test creates three
 * users in a fresh enterprise, logs study time, runs the sync and reads each user's ranking from
 * Redis.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.training.JobTestSupport;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;

/** Study time as the home page and the study-time ranking read it. */
class ViewTimeSqlTest extends JobTestSupport {

    @Autowired
    private RedisBaseApi redisBaseApi;

    /**
     * The body is a mutable copy so that the optional taskId and createTime keys can be added.
     */
    private void view(int user, int seconds, Integer task, String time) {
        Map<String, Object> body = new HashMap<>(Map.of("viewTime", seconds));
        if (task != null) {
            body.put("taskId", task);
        }
        if (time != null) {
            // createTime is sent as epoch milliseconds, parsed from a "yyyy-mm-dd hh:mm:ss" string
            // by Timestamp.valueOf in the JVM's default time zone.
            body.put("createTime", Timestamp.valueOf(time).getTime());
        }
        post(user, "/training/navigation/saveTrainingViewTime", body);
    }

    /**
     * The panel name picks the endpoint, and only the data object of the reply is returned.
     */
    private JSONObject homePage(String panel, long start, long end) {
        return post(ADMIN, "/training/homePage/" + panel, Map.of("depId", 1, "startTime", start, "endTime", end)).getJSONObject("data");
    }

    /** Learner 4 joins a shift and learner 5 sits a one-question paper, both today. */
    private void learnAndSitToday() {
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "vts-" + System.nanoTime(), "projectType", 1))
                .getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "vts-shift", "status", 2)).getIntValue("data");
        call(ADMIN, HttpMethod.POST, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1"
                + "&executorId=1&userId=4&shiftId=" + shift, null);
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", "vts-paper", "isTraining", 0, "isMustLink", 1))
                .getIntValue("data");
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", "vts-q", "questionType", 0,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        // Opening the paper as CLERK yields the userPaperId and the question ids that the
        // submission must send back.
        JSONObject sitting = post(CLERK, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
        JSONObject question = sitting.getJSONArray("questionList").getJSONObject(0);
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The first option, saved with isAnswer 1, is chosen, and jsonStr holds a one-element
        // array of papers.
        form.add("jsonStr", JSON.toJSONString(List.of(Map.of("id", paper, "userPaperId", sitting.getIntValue("userPaperId"), "questionList",
                List.of(Map.of("id", question.getIntValue("id"), "isEmpty", 0,
                        "answerId", question.getJSONArray("optionsList").getJSONObject(0).getIntValue("id")))))));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(CLERK));
        // theirAllQuestions takes a form field, so the form entity and its authorization header
        // are built here by hand.
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void homePageWindowsAreWholeDays() {
        // A pseudo-random day after 1990-01-01 keeps this run's entries off other runs' days; for
        // example, a remainder of 100 gives 1990-04-11.
        LocalDate day = LocalDate.of(1990, 1, 1).plusDays(System.nanoTime() % 9000);
        // The entries fall on day, day+1 and day+2: 100 s by user 4 with task 7, 50 s by CLERK
        // with no task, and 300 s by CLERK with task 7.
        view(4, 100, 7, day + " 10:00:00");
        view(CLERK, 50, null, day.plusDays(1) + " 11:00:00");
        view(CLERK, 300, 7, day.plusDays(2) + " 10:00:00");
        // The window runs from midnight of day+1 to midnight of day+2, yet day+2's entry is
        // counted, so the end bound takes in the whole end day.
        JSONObject total = homePage("selectTrainingHomeTotalData", Timestamp.valueOf(day.plusDays(1).atStartOfDay()).getTime(),
                Timestamp.valueOf(day.plusDays(2).atStartOfDay()).getTime());
        // learnTime counts only the 300 s entry that has a task; the 50 s entry without one is
        // left out.
        assertThat(total.getIntValue("learnTime")).isEqualTo(300);
        // 2.0000 fits (300 − 100) / 100, growth over the earlier 100 s task entry.
        assertThat(total.getString("learnTimeRate")).isEqualTo("2.0000");
        // The per-day map still lists both days in the window, the no-task 50 s day included.
        assertThat(total.getJSONObject("dayViewTimes")).isEqualTo(Map.of(day.plusDays(1).toString(), 50, day.plusDays(2).toString(), 300));

        learnAndSitToday();
        // A window that starts and ends at tomorrow's midnight holds none of today's learner or
        // sitting.
        long tomorrow = Timestamp.valueOf(LocalDate.now().plusDays(1).atStartOfDay()).getTime();
        // -1.0000 matches (0 − n) / n, a full drop from today's figures.
        assertThat(homePage("selectTrainingHomeCourse", tomorrow, tomorrow).getString("learnerNumRate")).isEqualTo("-1.0000");
        assertThat(homePage("selectTrainingHomePaper", tomorrow, tomorrow).getString("paperUserNumRate")).isEqualTo("-1.0000");
    }

    @Test
    void syncRanksTheEnterprisesLearnersByStudyTimeMostFirst() {
        // An enterprise id of 9,000,000 or more keeps the three users alone in their enterprise,
        // so the ranking covers just them.
        int enterprise = 9_000_000 + (int) (System.nanoTime() % 1_000_000);
        int[] users = new int[3];
        for (int i = 0; i < users.length; i++) {
            // Each user is inserted directly as an active row (is_del 0, is_frozen 0) of that
            // enterprise, and the returned id is used as the user's id.
            users[i] = insert("insert into is_training_users (group_id, user_name, show_name, is_del, is_frozen) values (?, ?, ?, 0, 0)",
                    enterprise, "vts-rank-" + i, "Rank " + i);
        }
        // The totals come to 1800 s for user 0, 2 × 3600 = 7200 s for user 1 and 5400 s for user
        // 2, which is 0.50, 2.00 and 1.50 hours.
        view(users[0], 1800, null, null);
        view(users[1], 3600, null, null);
        view(users[1], 3600, null, null);
        view(users[2], 5400, null, null);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        rest.exchange("/training/test/sync?enterpriseId=" + enterprise, HttpMethod.GET, new HttpEntity<>(headers), String.class);
        // Each ranking value is the rank, a hyphen and the hours to two places, so 7200 s is first
        // as "1-2.00" and 1800 s is third.
        assertThat(redisBaseApi.get("trainingRanking-" + users[1]).getData()).isEqualTo("1-2.00");
        assertThat(redisBaseApi.get("trainingRanking-" + users[2]).getData()).isEqualTo("2-1.50");
        assertThat(redisBaseApi.get("trainingRanking-" + users[0]).getData()).isEqualTo("3-0.50");
    }
}
