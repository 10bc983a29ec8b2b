/*
 * Creates a category and a course readable by the clerk, then finds the course's resource row. It
 * checks that the resource's permission rows exist before the course list deletes the course and
 * are gone afterwards.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

/** Deleting a course in the course list (updateTrainingList, updateType 1) removes its resource's permission rows. */
class ResourceDeleteListenerTest extends JobTestSupport {

    @Test
    void deletedCourseLosesItsPermissionRows() {
        // The nanoTime remainder keeps the name to at most nine digits after its prefix; the new
        // category's id is under data.id.
        int type = post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName=rdl-"
                + System.nanoTime() % 1_000_000_000L, null).getJSONObject("data").getIntValue("id");
        int course = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", "rdl-" + System.nanoTime(), "status", 1, "trainingType", type,
                "readType", 3, "readSingleGroup", Map.of("userIds", List.of(String.valueOf(CLERK))))).getIntValue("data");
        // The course's resource is the row whose object_id is the course id with file_type 8;
        // queryForObject needs exactly one.
        int resource = jdbc.queryForObject("select id from is_training_resource where object_id = ? and file_type = 8", Integer.class, course);
        String rows = "select count(*) from is_training_material_permission where resource_id = ?";
        // Rows must exist first, or the zero count after the delete would prove nothing.
        assertTrue(jdbc.queryForObject(rows, Integer.class, resource) > 0);
        assertEquals("ok", post(ADMIN, "/training/course/updateTrainingList", List.of(Map.of("id", course, "updateType", 1))).getString("result"));
        assertEquals(0, jdbc.queryForObject(rows, Integer.class, resource));
    }
}
