/*
 * Inserts activities with SQL, with start and end times set in days relative to now. It then
 * checks the state the app list derives for each, and the rules for applying. Each test uses a
 * unique name tag, so rows left by other runs are ignored.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppTrainingActivityJobsTest extends AreaSupport {

    /**
     * startDays and endDays are day offsets from now for the start and end time; range goes into
     * activity_range.
     */
    private int activity(String name, int status, int startDays, int endDays, int range) {
        return insert("insert into is_training_activity (enterprise_id, activity_name, activity_status, activity_start_time, activity_end_time, activity_range, send_mode, is_send, creator)"
                + " values (1, ?, ?, date_add(now(), interval ? day), date_add(now(), interval ? day), ?, 0, 0, 1)", name, status, startDays, endDays, range);
    }

    @Test
    void browseActivitiesByState() {
        String tag = "app-" + System.nanoTime();
        // This activity started yesterday and ends tomorrow, and has stored status 2.
        int running = activity(tag + "-running", 2, -1, 1, 0);
        activity(tag + "-coming", 2, 1, 2, 0);
        activity(tag + "-ended", 2, -2, -1, 0);
        // Stored status 1 is not listed, so only three tagged activities come back.
        activity(tag + "-draft", 1, -1, 1, 0);
        jdbc.update("insert into is_training_activity_user (activity_id, user_id) values (?, 5), (?, 6)", running, running);
        JSONArray list = get(CLERK, "/training/app/activity/getActivityList").getJSONArray("data");
        Map<String, JSONObject> mine = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (a.getString("activityName").startsWith(tag)) {
                // Cutting off the tag and the dash turns "tag-running" into the key "running".
                mine.put(a.getString("activityName").substring(tag.length() + 1), a);
            }
        }
        assertEquals(3, mine.size());
        // Stored status 2 is reported as 3 while now lies inside the period, 2 before the start
        // and 4 after the end.
        assertEquals(3, mine.get("running").getIntValue("activityStatus"));
        // The two applicant rows inserted above give an applyUserNum of 2.
        assertEquals(2, mine.get("running").getIntValue("applyUserNum"));
        assertEquals(2, mine.get("coming").getIntValue("activityStatus"));
        assertEquals(4, mine.get("ended").getIntValue("activityStatus"));
    }

    @Test
    void joinActivityOnlyWithinRange() {
        // activity_range 1 together with a range row for user 5 limits who may apply.
        int id = activity("range-" + System.nanoTime(), 2, -1, 1, 1);
        insert("insert into is_training_activity_user_range (activity_id, user_id, enterprise_id) values (?, 5, 1)", id);
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        assertTrue(get(6, "/training/app/activity/applyActivity?activityId=" + id).getBooleanValue("isError"));
        // Applying twice leaves one row, and user 6, who has no range row, gets isError.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_activity_user where activity_id = ?", Integer.class, id));
    }
}
