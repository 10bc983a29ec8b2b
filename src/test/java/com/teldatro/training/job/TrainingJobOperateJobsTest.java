/*
 * Checks that the operate check page for a job stage marks the checks that the stage's tasks
 * already hold.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import org.junit.jupiter.api.Test;

class TrainingJobOperateJobsTest extends JobTestSupport {

    @Test
    void operateChecksUsableInAJobMarkTheOnesTheStageHolds() {
        int held = Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", "jo-check-held", "status", 1);
        int free = Rows.insert(jdbc, "is_training_operate_check", "enterprise_id", 1, "check_name", "jo-check-free", "status", 1);
        // Only the held check is linked, by a task_type 4 stage task with job 880301 and stage
        // 880302, the same ids the page request passes. The checkName filter jo-check matches both
        // seeded names.
        Rows.insert(jdbc, "is_training_job_stage_task", "job_id", 880301, "stage_id", 880302, "task_type", 4, "operate_check_id", held);
        JSONObject page = post(ADMIN, "/training/jobOperate/getOperateCheckByPage?pageNumber=1&pageSize=50&jobId=880301&stageId=880302"
                + "&checkName=jo-check", null).getJSONObject("data");
        JSONObject heldVo = null;
        JSONObject freeVo = null;
        for (Object o : page.getJSONArray("content")) {
            JSONObject vo = (JSONObject) o;
            if (vo.getIntValue("id") == held) {
                heldVo = vo;
            } else if (vo.getIntValue("id") == free) {
                freeVo = vo;
            }
        }
        assertThat(heldVo.getInteger("isSelect")).isEqualTo(1);
        // The free check comes back with no isSelect at all rather than 0.
        assertThat(freeVo.getInteger("isSelect")).isNull();
    }
}
