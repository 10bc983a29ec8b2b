/*
 * Checks the viewTime jobs against hand-made rows. One job fills study-status finish times from
 * material view records; the other creates course tasks for learners whose viewing met a
 * material's required time.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class ViewTimeJobsTest extends AreaSupport {

    @Test
    void studyStatusTakesFinishTimeOfMaterial() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values ('view time', 1, 0)");
        int material = insert("insert into is_training_material (material_name, enterprise_id) values ('seen', 1)");
        int unseen = insert("insert into is_training_material (material_name, enterprise_id) values ('unseen', 1)");
        int other = insert("insert into is_training (title, enterprise_id, is_del) values ('view time 2', 1, 0)");
        insert("insert into is_training_chapter_attach (training_id, material_id, is_del) values (?, ?, 0)", training, material);
        // The second training attaches a material that no one has viewed.
        insert("insert into is_training_chapter_attach (training_id, material_id, is_del) values (?, ?, 0)", other, unseen);
        insert("insert into is_training_user_view_time_material (user_id, material_id, finish_time) values (5, ?, '2024-01-02 10:00:00')", material);
        int done = insert("insert into is_training_study_status (status, training_id, user_id) values (2, ?, 5)", training);
        // User 5 has an open status on both trainings, so the finish time must be matched through
        // each training's own chapter materials.
        int open = insert("insert into is_training_study_status (status, training_id, user_id) values (2, ?, 5)", other);
        get(ADMIN, "/training/viewTime/saveStudyStatus?startId=" + done + "&endId=" + open);
        assertEquals("2024-01-02 10:00", jdbc.queryForObject("select date_format(finish_time, '%Y-%m-%d %H:%i') from is_training_study_status where id = ?", String.class, done));
        // The status for the training with the unseen material keeps a null finish_time.
        assertNull(jdbc.queryForObject("select finish_time from is_training_study_status where id = ?", String.class, open));
    }

    @Test
    void courseMaterialTaskDoneForWhoViewedLongEnough() {
        int course = insert("insert into is_training_course (course_name, status, enterprise_id, appoint_type, end_time, creater) values ('view sync', 1, 1, 1, '2099-01-01', 1)");
        jdbc.update("insert into is_training_course_user (course_id, user_id, course_type, enterprise_id) values (?, 5, 1, 1), (?, 6, 1, 1)", course, course);
        // The material's finish_time of 100 is the viewing it needs. Users 5 and 6 view it for 150
        // and 50.
        int material = insert("insert into is_training_material (material_name, file_type, is_video, finish_time, enterprise_id, is_del) values ('sync', 1, 0, 100, 1, 0)");
        // A progress task of type 5 on the material, in stage 1.
        int task = insert("insert into is_training_course_stage_task (course_id, stage_id, task_type, is_progress, material_id, enterprise_id) values (?, 1, 5, 1, ?, 1)", course, material);
        String view = "insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time, turns) values (?, 1, ?, ?, 1)";
        insert(view, material, 5, 150);
        insert(view, material, 6, 50);
        get(ADMIN, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        // Only user 5 reaches 100, so a single task row for user 5 with task_status 3 is expected,
        // read back as "5:3". User 6, at 50, gets no row.
        assertEquals(List.of("5:3"), jdbc.queryForList("select concat(user_id, ':', task_status) from is_training_course_user_task where task_id = ?", String.class, task));
    }
}
