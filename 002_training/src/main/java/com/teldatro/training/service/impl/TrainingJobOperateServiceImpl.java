/*
 * Lists an enterprise's operate checks for one job stage and marks which are already chosen. A
 * paged mapper query returns the checks. The stage's tasks of type 4 then supply two id lists that
 * set the selection flags, and checks with source 1 get a certification name lookup.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.service.TrainingJobOperateService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.vo.JobOperateVo;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingJobOperateServiceImpl implements TrainingJobOperateService {
    private final static Logger log = LoggerFactory.getLogger(TrainingJobOperateServiceImpl.class);

    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingOperateService trainingOperateService;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    /**
     * Pages checks by enterprise and checkName, then flags each against the stage's tasks: ids
     * found in operateCheckIdOld get isSelect 1 and canSelect 1, and ids found in operateCheckId
     * get isSelect 1 only. If the stage has no task of type 4, no flags and no source names are
     * set.
     */
    @Override
    public String getOperateCheckByPage(Page<JobOperateVo> page, Integer enterpriseId, Integer jobId, Integer stageId, String checkName) {
        List<JobOperateVo> voList = operateCheckMapper.getOperateCheckByPage(page, enterpriseId, checkName);
        LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobStageTask::getJobId, jobId);
        wrapper.eq(TrainingJobStageTask::getStageId,stageId);
        wrapper.eq(TrainingJobStageTask::getTaskType, 4);
        List<TrainingJobStageTask> list = trainingJobStageTaskMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> canSelectIdList = list.stream().map(TrainingJobStageTask::getOperateCheckIdOld).collect(Collectors.toList());
            List<Integer> selectIdList = list.stream().map(TrainingJobStageTask::getOperateCheckId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(canSelectIdList)) {
                for (JobOperateVo vo : voList) {
                    if (vo.getSource() != null && vo.getSource().equals(1)) {
                        // For source 1 the businessKey is read as a certification id and that
                        // certification's name becomes sourceName; this costs one lookup per such
                        // row on the page.
                        TrainingJobCertification job = trainingJobCertificationMapper.selectById(vo.getBusinessKey());
                        if (!ObjectUtils.isEmpty(job)) {
                            vo.setSourceName(job.getCertificationName());
                        }
                    }
                    if (canSelectIdList.contains(vo.getId())) {
                        vo.setIsSelect(1);
                        vo.setCanSelect(1);
                    }
                    if (selectIdList.contains(vo.getId())) {
                        vo.setIsSelect(1);
                    }
                }
            }
        }
        // The flagged rows become the page content, so page serves as both the paging input and
        // the returned result.
        page.setContent(voList);
        return JsonResult.success(page);
    }
}
