/*
 * Creates a category and a readType 1 course in it, then checks the clerk's permission check on
 * the course's resource. The check runs once before and once straight after the category grants
 * the clerk permission type 1, with no wait between.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

/** A category's readers changed: the resources already in it follow at once (MaterialTypePermissionChange has its listener). */
class TypePermissionListenerTest extends JobTestSupport {

    @Test
    void userGrantedACategoryReadsTheCourseAlreadyInIt() {
        int type = post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName=tpl-"
                + System.nanoTime() % 1_000_000_000L, null).getJSONObject("data").getIntValue("id");
        int course = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", "tpl-" + System.nanoTime(), "status", 1,
                "trainingType", type, "readType", 1)).getIntValue("data");
        // The resource is the row whose object_id is the course, with file_type 8.
        String valid = "/training/resource/valid?permissionType=1&resourceId="
                + jdbc.queryForObject("select id from is_training_resource where object_id = ? and file_type = 8", Integer.class, course);
        // Before the grant the clerk's check answers 3; afterwards it must answer 0.
        assertEquals(3, post(CLERK, valid, null).getIntValue("data"));
        // The item names the clerk by id string with bizType 1 and the same permission type 1 that
        // the check asks about.
        post(ADMIN, "/training/material/type/permission/update-all", Map.of("materialTypeId", type,
                "itemList", List.of(Map.of("bizId", String.valueOf(CLERK), "bizType", 1, "checkedPermissionTypes", List.of(1)))));
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
    }
}
