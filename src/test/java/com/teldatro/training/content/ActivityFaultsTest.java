/*
 * Covers two activity cases through the HTTP API. Downloading the applicant sheet with a user name
 * that matches nobody gives a sheet with only its header. Running a manual send a second time,
 * after another user has applied, leaves the send_time of the user rewarded first unchanged. The
 * activity helper creates an activity that is running now and looks up its id by a unique name.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import com.teldatro.training.JobTestSupport;

class ActivityFaultsTest extends JobTestSupport {

    private int activity(int sendMode) {
        String name = "af-" + System.nanoTime();
        long now = System.currentTimeMillis();
        // 86,400,000 ms is one day, so the activity runs from a day before now to a day after.
        post(ADMIN, "/training/activity/addOrUpdateActivity", Map.of("activityName", name, "activityRange", 0, "sendMode", sendMode,
                "activityStartTime", now - 86_400_000L, "activityEndTime", now + 86_400_000L));
        return jdbc.queryForObject("select id from is_training_activity where activity_name = ?", Integer.class, name);
    }

    @Test
    void applicantExcelWithANameMatchingNobodyHoldsOnlyTheHeader() throws Exception {
        int id = activity(0);
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        byte[] reply = rest.exchange("/training/activity/downUserAnalysis?activityId=" + id + "&userName=Nobody" + System.nanoTime(),
                HttpMethod.GET, new HttpEntity<>(headers), byte[].class).getBody();
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(reply))) {
            // A last row number of 0 means row 0, the header, is the only row.
            assertEquals(0, book.getSheetAt(0).getLastRowNum());
        }
    }

    @Test
    void manualSendAgainKeepsTheSendTimeOfTheRewarded() throws Exception {
        int id = activity(1);
        String name = "af" + System.nanoTime();
        // The new material type becomes the course's trainingType.
        int type = get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name)
                .getJSONObject("data").getIntValue("id");
        int training = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type)).getIntValue("data");
        String sendTime = "select send_time from is_training_activity_user where activity_id = ? and user_id = ?";
        get(CLERK, "/training/app/activity/applyActivity?activityId=" + id);
        get(ADMIN, "/training/activity/manualSend?activityId=" + id + "&trainingIds=" + training);
        // The value is read as Object, so the comparison works whatever type the driver returns.
        Object first = jdbc.queryForObject(sendTime, Object.class, id, CLERK);
        // Waiting more than a second before the second send makes a rewritten send_time differ,
        // even at one-second precision.
        Thread.sleep(1100);
        get(6, "/training/app/activity/applyActivity?activityId=" + id);
        get(ADMIN, "/training/activity/manualSend?activityId=" + id + "&trainingIds=" + training);
        assertEquals(first, jdbc.queryForObject(sendTime, Object.class, id, CLERK));
    }
}
