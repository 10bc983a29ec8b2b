/*
 * Tests reward activities that give trainings to participants. The activity helper inserts an
 * activity already in status 2 that started ten days ago and ends a chosen number of days from
 * now. The tests then drive creation, manual sending and the scheduled finish job, and check the
 * user, training and reward tables.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingActivityJobsTest extends AreaSupport {

    /**
     * One day in milliseconds, used to set the end time one day after the start in the creation
     * request.
     */
    private static final long DAY = 86_400_000L;

    /**
     * endOffsetDays is added to the current time in SQL: -1 ends the activity a day ago, while 1
     * leaves it running. sendMode and isSend are stored exactly as given.
     */
    private int activity(String name, int sendMode, int isSend, long endOffsetDays) {
        return insert("insert into is_training_activity (enterprise_id, activity_name, activity_status, activity_start_time, activity_end_time, activity_range, send_mode, is_send, creator)"
                + " values (1, ?, 2, date_sub(now(), interval 10 day), date_add(now(), interval ? day), 0, ?, ?, 1)", name, endOffsetDays, sendMode, isSend);
    }

    private int training(String title) {
        return insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", title);
    }

    @Test
    void createActivityAndRefuseDuplicateName() {
        String name = "act-" + System.nanoTime();
        int training = training("reward");
        long now = System.currentTimeMillis();
        // The request names CLERK as the only user and one training as the reward, with both times
        // given in epoch milliseconds.
        Map<String, Object> vo = Map.of("activityName", name, "activityStatus", 1, "activityRange", 1, "sendMode", 0, "isSend", 0,
                "activityStartTime", now, "activityEndTime", now + DAY,
                "userList", List.of(Map.of("userId", CLERK)), "trainingList", List.of(Map.of("trainingId", training)));
        post(ADMIN, "/training/activity/addOrUpdateActivity", vo);
        // Posting the same request again must return result DUPLICATE. The single-row
        // queryForObject calls below would also throw if a second activity had been stored.
        assertEquals("DUPLICATE", post(ADMIN, "/training/activity/addOrUpdateActivity", vo).getString("result"));
        // Finds the activity by name, with enterprise 1 and creator 1 expected on the stored row.
        int id = jdbc.queryForObject("select id from is_training_activity where activity_name = ? and enterprise_id = 1 and creator = 1", Integer.class, name);
        assertEquals(CLERK, jdbc.queryForObject("select user_id from is_training_activity_user_range where activity_id = ?", Integer.class, id));
        assertEquals(training, jdbc.queryForObject("select training_id from is_training_activity_training where activity_id = ?", Integer.class, id));
    }

    @Test
    void manualSendRewardsOnlyToUnrewardedParticipants() {
        // A manual-send activity (sendMode 1), not yet sent, that ended a day ago.
        int id = activity("send-" + System.nanoTime(), 1, 0, -1);
        int training = training("manual reward");
        insert("insert into is_training_activity_user (activity_id, user_id) values (?, 5)", id);
        // User 6 already has a send_time, so only user 5 is expected to receive the reward, after
        // which the activity is marked as sent.
        insert("insert into is_training_activity_user (activity_id, user_id, send_time) values (?, 6, now())", id);
        get(ADMIN, "/training/activity/manualSend?activityId=" + id + "&trainingIds=" + training);
        assertEquals(List.of(5), jdbc.queryForList("select user_id from is_training_activity_user_training where activity_id = ?", Integer.class, id));
        assertEquals(1, jdbc.queryForObject("select is_send from is_training_activity where id = ?", Integer.class, id));
        JSONArray rewards = get(ADMIN, "/training/activity/getActivityRewards?activityId=" + id).getJSONArray("data");
        assertEquals("manual reward", rewards.getJSONObject(0).getString("title"));
    }

    @Test
    void scheduledFinishSendsRewardsOfEndedActivities() {
        int ended = activity("ended-" + System.nanoTime(), 0, 0, -1);
        int running = activity("running-" + System.nanoTime(), 0, 0, 1);
        int training = training("auto reward");
        // Both activities get the same participant and the same training, so only the end time
        // separates them when the finish job runs.
        for (int id : new int[] {ended, running}) {
            insert("insert into is_training_activity_user (activity_id, user_id) values (?, 5)", id);
            insert("insert into is_training_activity_training (activity_id, training_id, enterprise_id) values (?, ?, 1)", id, training);
        }
        get(null, "/training/activity/activityFinish");
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_activity_user_training where activity_id = ? and training_id = ? and user_id = 5", Integer.class, ended, training));
        assertEquals(1, jdbc.queryForObject("select is_send from is_training_activity where id = ?", Integer.class, ended));
        assertEquals(0, jdbc.queryForObject("select count(*) from is_training_activity_user_training where activity_id = ?", Integer.class, running));
    }
}
