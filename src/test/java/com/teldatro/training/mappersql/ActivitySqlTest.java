/*
 * Creates four activities whose names share one prefix, then asks the paged list for each status
 * in turn. Each query must return exactly the activity built for that status, carrying that status
 * in its row.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.teldatro.training.JobTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The activity list and its status filter (1 draft; published: 2 not started, 3 ongoing, 4 ended). */
class ActivitySqlTest extends JobTestSupport {

    private static final long DAY = 86_400_000L;

    @Test
    void listFilterDerivesTheStatusOfPublishedActivitiesFromTheirTimes() {
        // The nanoTime prefix keeps other runs' activities out of the name filter, which must
        // match names that begin with it.
        String prefix = "as" + System.nanoTime();
        long now = System.currentTimeMillis();
        // Each row is {activityStatus, start offset, end offset} from now. The draft spans now yet
        // must stay status 1. The published three fall into 2 (starts tomorrow), 3 (started
        // yesterday, ends tomorrow) and 4 (ended yesterday).
        long[][] activities = {{1, -DAY, DAY}, {2, DAY, 2 * DAY}, {2, -DAY, DAY}, {2, -2 * DAY, -DAY}};
        String[] names = {"-draft", "-future", "-ongoing", "-ended"};
        for (int i = 0; i < names.length; i++) {
            post(ADMIN, "/training/activity/addOrUpdateActivity", Map.of("activityName", prefix + names[i], "activityStatus", activities[i][0],
                    "activityRange", 0, "sendMode", 0, "isSend", 0,
                    "activityStartTime", now + activities[i][1], "activityEndTime", now + activities[i][2]));
        }
        for (int status = 1; status <= 4; status++) {
            JSONArray content = get(ADMIN, "/training/activity/getActivityByPage?pageNumber=1&pageSize=10&activityName=" + prefix
                    + "&activityStatus=" + status).getJSONObject("data").getJSONArray("content");
            List<String> listed = new ArrayList<>();
            for (int i = 0; i < content.size(); i++) {
                listed.add(content.getJSONObject(i).getString("activityName") + ":" + content.getJSONObject(i).getIntValue("activityStatus"));
            }
            // names[status - 1] lines up because the rows are in status order; status 3, for
            // example, expects prefix-ongoing:3 alone.
            assertThat(listed).containsExactly(prefix + names[status - 1] + ":" + status);
        }
    }
}
