/*
 * Declares one paged operate-check query filtered by organization, job, status and user name.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.JobOperateVo;

public interface TrainingJobOperateService {

    String getOperateCheckByPage(Page<JobOperateVo> page, Integer organizeId, Integer jobId, Integer status, String userName);
}
