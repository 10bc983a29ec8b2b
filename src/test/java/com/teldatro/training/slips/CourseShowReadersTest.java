package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

/** Hiding a course in the course list (updateTrainingList, updateType 4), retitling it or moving it to another category leaves the users it was given to. */
class CourseShowReadersTest extends JobTestSupport {

    /**
     * Set by courseGivenToClerk, which every test calls first; valid below is built from the same
     * course.
     */
    private int course;
    private String valid;

    /**
     * A fresh top-level category. The name takes nanoTime modulo 1,000,000,000, so it stays at
     * most nine digits and still differs from run to run.
     */
    private int newType() {
        return post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName=csr-"
                + System.nanoTime() % 1_000_000_000L, null).getJSONObject("data").getIntValue("id");
    }

    /**
     * A course only the clerk may read (readType 3 with a single-user group). The first check
     * proves the clerk can read before any change, so a later 0 means the reader was kept.
     */
    private void courseGivenToClerk() {
        course = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", "csr-" + System.nanoTime(), "status", 1, "trainingType", newType(),
                "readType", 3, "readSingleGroup", Map.of("userIds", List.of(String.valueOf(CLERK))))).getIntValue("data");
        // The course's resource is its is_training_resource row with file type 8 and object_id
        // equal to the course id.
        valid = "/training/resource/valid?permissionType=1&resourceId="
                + jdbc.queryForObject("select id from is_training_resource where object_id = ? and file_type = 8", Integer.class, course);
        // valid answers 0 while the clerk may read the resource.
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
    }

    @Test
    void hiddenCourseKeepsItsReader() {
        courseGivenToClerk();
        // updateType 4 with isShow 0 hides the course without deleting it.
        post(ADMIN, "/training/course/updateTrainingList", List.of(Map.of("id", course, "updateType", 4, "isShow", 0)));
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
    }

    /** updateTraining: a new title without readers leaves them, and the resource takes the title. */
    @Test
    void retitledCourseKeepsItsReader() {
        courseGivenToClerk();
        assertEquals("ok", post(ADMIN, "/training/course/updateTraining", Map.of("id", course, "title", "csr-new-" + course)).getString("result"));
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
        assertEquals("csr-new-" + course, jdbc.queryForObject("select show_name from is_training_resource where object_id = ? and file_type = 8", String.class, course));
    }

    /** updateTrainingList updateType 3: the course moves to another category and keeps its single reader. */
    @Test
    void listMovedCourseKeepsItsReader() {
        courseGivenToClerk();
        int type = newType();
        post(ADMIN, "/training/course/updateTrainingList", List.of(Map.of("id", course, "updateType", 3, "trainingType", type)));
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
        // The resource's type_id must follow the course into the new category.
        assertEquals(type, jdbc.queryForObject("select type_id from is_training_resource where object_id = ? and file_type = 8", Integer.class, course));
    }

    /** updateTraining with a new category (trainingType): the single reader stays. */
    @Test
    void editMovedCourseKeepsItsReader() {
        courseGivenToClerk();
        int type = newType();
        post(ADMIN, "/training/course/updateTraining", Map.of("id", course, "trainingType", type));
        assertEquals(0, post(CLERK, valid, null).getIntValue("data"));
        assertEquals(type, jdbc.queryForObject("select type_id from is_training_resource where object_id = ? and file_type = 8", Integer.class, course));
    }
}
