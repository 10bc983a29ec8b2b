/*
 * Checks activities created through the admin form. A clerk's self-registration must list under
 * apply mode 0, a new activity must accept being recommended, and the scheduled finish job must
 * give an ended activity's trainings to its participants.
 */
package com.teldatro.training.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Activities made by the admin's form, which sends no recommend, send or apply-mode flag. */
class ActivityDefaultsTest extends DefaultsSupport {

    /**
     * Milliseconds in one day, 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Starts the activity ten days ago and ends it endOffset ms from now, so a negative offset
     * gives an activity that has already ended. The id is then looked up by the unique name.
     */
    private int activity(long endOffset, List<Map<String, Object>> trainings) {
        String name = "defaults-act-" + System.nanoTime();
        long now = System.currentTimeMillis();
        post(ADMIN, "/training/activity/addOrUpdateActivity", Map.of("activityName", name, "activityRange", 0, "sendMode", 0,
                "activityStartTime", now - 10 * DAY, "activityEndTime", now + endOffset, "trainingList", trainings));
        return jdbc.queryForObject("select id from is_training_activity where activity_name = ?", Integer.class, name);
    }

    @Test
    void selfRegisteredParticipantListsUnderApplyModeZero() {
        int id = activity(DAY, List.of());
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        var content = get(ADMIN, "/training/activity/getUserListByPage?activityId=" + id + "&applyMode=0").getJSONObject("data").getJSONArray("content");
        assertEquals(1, content.size());
        assertEquals(CLERK, content.getJSONObject(0).getIntValue("userId"));
    }

    @Test
    void newActivityCanBeRecommended() {
        int id = activity(DAY, List.of());
        assertEquals("ok", get(ADMIN, "/training/activity/recommendActivityById?activityId=" + id).getString("result"));
        assertEquals(1, jdbc.queryForObject("select is_recommend from is_training_activity where id = ?", Integer.class, id));
    }

    @Test
    void scheduledFinishRewardsEndedActivity() {
        int training = training("reward-" + System.nanoTime());
        // The activity ended one day ago and has one training attached.
        int id = activity(-DAY, List.of(Map.of("trainingId", training)));
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        get(null, "/training/activity/activityFinish");
        // After the finish job runs with no user given, the clerk must hold exactly that training
        // for the activity.
        assertEquals(List.of(training), jdbc.queryForList("select training_id from is_training_activity_user_training where activity_id = ? and user_id = ?",
                Integer.class, id, CLERK));
    }
}
