/*
 * Calls schedule-feign endpoints directly and checks their effects. The paper status job moves
 * papers by their start and end times. The two reminder jobs push course reminders to the message
 * hub, one shortly before a course ends and one shortly before it starts, and each check searches
 * the ledger for a course name unique to the run.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingScheduleFeignJobsTest extends S2sSupport {

    @Test
    void paperStatusScheduleMovesPapersByTime() {
        // Three papers straddle now: one has already ended, one started an hour ago and one starts
        // in an hour.
        int ended = insert("insert into is_training_paper (title, enterprise_id, paper_state, start_time, end_time, is_del) "
                + "values ('sched ended', 1, 2, now() - interval 2 day, now() - interval 1 hour, 0)");
        int started = insert("insert into is_training_paper (title, enterprise_id, paper_state, start_time, end_time, is_del) "
                + "values ('sched started', 1, 1, now() - interval 1 hour, now() + interval 1 day, 0)");
        int waiting = insert("insert into is_training_paper (title, enterprise_id, paper_state, start_time, end_time, is_del) "
                + "values ('sched waiting', 1, 1, now() + interval 1 hour, now() + interval 1 day, 0)");
        get(null, "/training/schedule/feign/paperStatusSchedule");
        String state = "select paper_state from is_training_paper where id = ?";
        // The ended paper is expected to go from 2 to 3 and the started one from 1 to 2, while the
        // waiting one stays at 1.
        assertEquals(3, jdbc.queryForObject(state, Integer.class, ended));
        assertEquals(2, jdbc.queryForObject(state, Integer.class, started));
        assertEquals(1, jdbc.queryForObject(state, Integer.class, waiting));
    }

    @Test
    void sendTrainingRemindUnfinishRemindsLearnersBeforeTheEnd() {
        String name = "remind-unfinish-" + System.nanoTime();
        String later = "remind-later-" + System.nanoTime();
        // This course ends 62 minutes ahead and has a one-hour unfinished reminder, so it falls
        // inside the reminder window. The other course ends five hours ahead and falls outside it,
        // which the assertFalse below checks.
        int course = insert("insert into is_training_course (course_name, enterprise_id, status, appoint_type, is_remind_unfinish, "
                + "remind_unfinish_hour, start_time, end_time) values (?, 1, 2, 1, 1, 1, now() - interval 1 day, now() + interval 62 minute)", name);
        int other = insert("insert into is_training_course (course_name, enterprise_id, status, appoint_type, is_remind_unfinish, "
                + "remind_unfinish_hour, start_time, end_time) values (?, 1, 2, 1, 1, 1, now() - interval 1 day, now() + interval 5 hour)", later);
        insert("insert into is_training_course_user (course_id, course_type, user_id, enterprise_id) values (?, 1, 5, 1)", course);
        insert("insert into is_training_course_user (course_id, course_type, user_id, enterprise_id) values (?, 1, 5, 1)", other);
        get(null, "/training/schedule/feign/sendTrainingRemindUnfinish");
        String ledger = hubLedger();
        assertTrue(ledger.contains(name), ledger);
        assertTrue(ledger.contains("TYPE_COURSE_SCH_OBJ_TYPE"));
        assertFalse(ledger.contains(later));
    }

    @Test
    void sendTrainingRemindCoursepreRemindsLearnersBeforeTheStart() {
        String name = "remind-pre-" + System.nanoTime();
        long now = System.currentTimeMillis();
        // The course is saved through the API to start 62 minutes ahead with a one-hour pre-start
        // reminder for the clerk, so the pre-start job picks it up at once.
        post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "isRemindCoursepre", 1, "remindCoursepreHour", 1,
                "startTime", now + 62 * 60_000L, "endTime", now + 86_400_000L));
        get(null, "/training/schedule/feign/sendTrainingRemindCoursepre");
        String ledger = hubLedger();
        // Each ledger entry is checked on its own, so the course name and the expected reminder
        // text must occur in the same message. The whole ledger becomes the failure message.
        assertTrue(JSON.parseArray(ledger).stream().map(String::valueOf).anyMatch(e -> e.contains(name) && e.contains("小时后开始")), ledger);
    }
}
