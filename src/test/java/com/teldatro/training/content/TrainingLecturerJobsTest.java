/*
 * Tests lecturer levels and lecturers through the lecturer endpoints. A repeated name of the same
 * type is refused with NAME_EXISTING, and a new row goes to the caller's enterprise. A status
 * change across enterprises is refused, and paging past the end adds no rows. Names carry
 * System.nanoTime so repeated runs on one database do not collide.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingLecturerJobsTest extends AreaSupport {

    @Test
    void lecturerLevelsCreateListDuplicate() {
        String name = "level-" + System.nanoTime();
        post(ADMIN, "/training/lecturer/saveTrainingLecturerLevel", Map.of("levelName", name, "lecturerType", 1));
        assertEquals("NAME_EXISTING", post(ADMIN, "/training/lecturer/saveTrainingLecturerLevel", Map.of("levelName", name, "lecturerType", 1)).getString("result"));
        JSONArray levels = get(ADMIN, "/training/lecturer/getTrainingLecturerLevelAll?lecturerType=1").getJSONArray("data");
        // Counts list entries with this name, so the refused second save must leave exactly one.
        assertEquals(1, levels.stream().filter(l -> name.equals(((Map<?, ?>) l).get("levelName"))).count());
        // The level takes the enterprise of ADMIN, which is 1.
        assertEquals(1, jdbc.queryForObject("select enterprise_id from is_training_lecturer_level where level_name = ?", Integer.class, name));
    }

    @Test
    void lecturersCreateStatusDuplicate() {
        String name = "outside-" + System.nanoTime();
        post(ADMIN, "/training/lecturer/saveTrainingLecturer", Map.of("lecturerName", name, "lecturerType", 1));
        assertEquals("NAME_EXISTING", post(ADMIN, "/training/lecturer/saveTrainingLecturer", Map.of("lecturerName", name, "lecturerType", 1)).getString("result"));
        int id = jdbc.queryForObject("select id from is_training_lecturer where lecturer_name = ? and status = 1 and enterprise_id = 1", Integer.class, name);
        get(ADMIN, "/training/lecturer/updateTrainingLecturerStatus?id=" + id + "&status=0");
        assertEquals(0, jdbc.queryForObject("select status from is_training_lecturer where id = ?", Integer.class, id));
    }

    @Test
    void statusOfAnotherEnterprisesLecturerIsNotChanged() {
        String name = "other-" + System.nanoTime();
        // A user of group 2, inserted directly; the query below finds the lecturer it saves in
        // enterprise 2.
        int other = insert("insert into is_training_users (group_id, user_name, show_name, is_del, is_frozen) values (2, ?, ?, 0, 0)", name, name);
        post(other, "/training/lecturer/saveTrainingLecturer", Map.of("lecturerName", name, "lecturerType", 1));
        int id = jdbc.queryForObject("select id from is_training_lecturer where lecturer_name = ? and status = 1 and enterprise_id = 2", Integer.class, name);
        // ADMIN belongs to enterprise 1, so the change is refused with NO_PERMISSION and the
        // status stays 1.
        assertEquals("NO_PERMISSION", get(ADMIN, "/training/lecturer/updateTrainingLecturerStatus?id=" + id + "&status=0").getString("result"));
        assertEquals(1, jdbc.queryForObject("select status from is_training_lecturer where id = ?", Integer.class, id));
    }

    @Test
    void levelPagePastTheLastPageCopiesNoDefaultLevelsAgain() {
        String name = "level-" + System.nanoTime();
        post(ADMIN, "/training/lecturer/saveTrainingLecturerLevel", Map.of("levelName", name, "lecturerType", 1));
        // A level row with no enterprise_id, kept as the default level; the finally block deletes
        // it so later tests do not meet it.
        int defaults = insert("insert into is_training_lecturer_level (level_name, lecturer_type) values (?, 1)", "default-" + name);
        try {
            // The enterprise-1 count before and after a request for page 1000 of size 10, which
            // lies past the last page, must be equal.
            int before = jdbc.queryForObject("select count(*) from is_training_lecturer_level where enterprise_id = 1", Integer.class);
            get(ADMIN, "/training/lecturer/getTrainingLecturerLevel?size=10&current=1000");
            assertEquals(before, jdbc.queryForObject("select count(*) from is_training_lecturer_level where enterprise_id = 1", Integer.class));
        } finally {
            jdbc.update("delete from is_training_lecturer_level where id = ?", defaults);
        }
    }
}
