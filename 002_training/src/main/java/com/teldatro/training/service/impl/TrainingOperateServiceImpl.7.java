package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateCheckUserVo;
import com.teldatro.training.vo.OperateCheckVo;
import com.teldatro.training.vo.VerifyQuestionsReq;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {
    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private OperateCheckUserMapper operateCheckUserMapper;
    @Autowired
    private OperateCheckExaminerMapper operateCheckExaminerMapper;
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private UserOperateMapper userOperateMapper;
    @Autowired
    private UserOperateDetailMapper userOperateDetailMapper;
    @Autowired
    private UserOperateDetailDataMapper userOperateDetailDataMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private UserOperateAttaMapper userOperateAttaMapper;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;

    /**
     * 作业用户任务状态更新
     */
    private void updateJobUserTask(UserOperate userOperate, OperateCheck operateCheck, OperateCheckTemplate operateCheckTemplate) {
        LambdaQueryWrapper<UserOperate> userOperateWrapper = new LambdaQueryWrapper<>();
        userOperateWrapper.eq(UserOperate::getUserId, userOperate.getUserId());
        userOperateWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
        userOperateWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
        userOperateWrapper.in(UserOperate::getStatus, Arrays.asList(2, 3));
        userOperateWrapper.orderByAsc(UserOperate::getCreateTime);
        //已完成的作业记录列表
        List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateWrapper);
        //根据作业id找到某一个关联的作业任务
        LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
        stageTaskWrapper.eq(TrainingJobStageTask::getJobId, operateCheck.getBusinessKey());
        stageTaskWrapper.eq(TrainingJobStageTask::getTaskType, 4);
        stageTaskWrapper.eq(TrainingJobStageTask::getOperateCheckId, userOperate.getOperateCheckId());
        TrainingJobStageTask stageTask = trainingJobStageTaskMapper.selectOne(stageTaskWrapper);
        if(ObjectUtils.isEmpty(stageTask)){
            return;
        }
        //根据任务找到用户培训任务
        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
        userTaskWrapper.eq(TrainingJobUserTask::getJobId, operateCheck.getBusinessKey());
        userTaskWrapper.eq(TrainingJobUserTask::getStageTaskId, stageTask.getId());
        userTaskWrapper.eq(TrainingJobUserTask::getTaskType, 4);
        userTaskWrapper.eq(TrainingJobUserTask::getUserId, userOperate.getUserId());
        List<TrainingJobUserTask> userTaskList = trainingJobUserTaskMapper.selectList(userTaskWrapper);
        if(CollectionUtils.isEmpty(userTaskList)){
            return;
        }
        if(CollectionUtils.isEmpty(userOperateList)){
            return;
        }
        Integer taskStatus = 4;
        BigDecimal maxScore = BigDecimal.ZERO;
        //统计完成次数时长
        int consumingSecond = 0;
        for (UserOperate operate1: userOperateList) {
            if(operate1.getRemainingTime() == null){
                continue;
            }
            consumingSecond += Integer.parseInt(operate1.getRemainingTime()) / 1000;
        }
        int overTime = operateCheck.getCheckDuration().intValue() * 60 - consumingSecond / userOperateList.size();
        //判断是否是及格
        if(operateCheck.getCheckType().equals(1)){// 不限制次数
            if(operateCheck.getCheckScoreChoice().equals("0")){  //最高分数
                UserOperate userOperateTemp = userOperateList.stream().filter(e -> e.getScore() != null).max(Comparator.comparing(UserOperate::getScore)).orElse(null);
                if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                    maxScore = new BigDecimal(userOperateTemp.getScore());
                    if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                        taskStatus = 3;
                    }
                }else {
                    taskStatus = 1;
                }
            }else { // 最新一次
                UserOperate userOperateTemp = userOperateList.get(userOperateList.size()-1);
                if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                    maxScore = new BigDecimal(userOperateTemp.getScore());
                    if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                        taskStatus = 3;
                    }
                }else {
                    taskStatus = 1;
                }
            }
        }else{ //限制次数
            if(userOperateList.size() >= operateCheck.getCheckNumber()){
                if(operateCheck.getCheckScoreChoice().equals("0")){   //最高分数
                    UserOperate userOperateTemp = userOperateList.stream().filter(e -> e.getScore() != null).max(Comparator.comparing(UserOperate::getScore)).orElse(null);
                    if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                        maxScore = new BigDecimal(userOperateTemp.getScore());
                        if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                            taskStatus = 3;
                        }
                    }else {
                        taskStatus = 1;
                    }
                }else { // 最新一次
                    UserOperate userOperateTemp = userOperateList.get(userOperateList.size()-1);
                    if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                        maxScore = new BigDecimal(userOperateTemp.getScore());
                        if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                            taskStatus = 3;
                        }
                    }else {
                        taskStatus = 1;
                    }
                }
            }
        }
        //更新用户培训任务状态
        for (TrainingJobUserTask userTask: userTaskList) {
            userTask.setTaskStatus(taskStatus);
            userTask.setUseTime(overTime);
            if(taskStatus.intValue() != 1){
                userTask.setScore(maxScore);
                if(userTask.getEndTime() == null){
                    userTask.setEndTime(new Date());
                }
            }
            trainingJobUserTaskMapper.updateById(userTask);
            // 判断作业任务是否全部完成
            trainingJobCertificationService.getIsFinishAllTask(userTask.getJobId(), userTask.getUserId());
        }
    }

    @Override
    public String verifyQuestions(VerifyQuestionsReq req) {
        LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
        if(req.getUserOperateDetailId() != null){
            attaWrapper.eq(UserOperateAtta::getDetailType, 1);
            attaWrapper.eq(UserOperateAtta::getBusinessKey, req.getUserOperateDetailId());
        }else if(req.getUserOperateDetailDataId() != null){
            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
            attaWrapper.eq(UserOperateAtta::getBusinessKey, req.getUserOperateDetailDataId());
        }
        userOperateAttaMapper.delete(attaWrapper);
        if(req.getUserOperateDetailId() != null){
            UserOperateDetail detail = userOperateDetailMapper.selectById(req.getUserOperateDetailId());
            detail.setScore(req.getScore());
            detail.setIsRight(req.getIsRight());
            detail.setComment(req.getComment());
            userOperateDetailMapper.updateById(detail);
            if(req.getIsRight() != null){
                if(req.getIsRight() == -1){
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, req.getUserOperateDetailId());
                    List<UserOperateDetailData> detailDatalist = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    if(!CollectionUtils.isEmpty(detailDatalist)){
                        for (UserOperateDetailData detailData: detailDatalist) {
                            detailData.setIsRight(-1);
                            userOperateDetailDataMapper.updateById(detailData);
                        }
                    }
                }else if(req.getIsRight() == -2){
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, req.getUserOperateDetailId());
                    List<UserOperateDetailData> detailDatalist = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    if(!CollectionUtils.isEmpty(detailDatalist)){
                        for (UserOperateDetailData detailData: detailDatalist) {
                            detailData.setIsRight(null);
                            userOperateDetailDataMapper.updateById(detailData);
                        }
                    }

                }

            }
            if(!CollectionUtils.isEmpty(req.getAttaList())){
                List<UserOperateAtta> list = req.getAttaList();
                for (UserOperateAtta atta: list) {
                    atta.setCreateTime(new Date());
                    atta.setDetailType(1);
                    atta.setBusinessKey(req.getUserOperateDetailId());
                    userOperateAttaMapper.insert(atta);
                }
            }
            UserOperate operate = userOperateMapper.selectById(detail.getUserOperateId());
            if(operate.getStatus().equals(0)){
                operate.setStatus(1);
            }
            userOperateMapper.updateById(operate);
        }
        if(req.getUserOperateDetailDataId() != null){
            UserOperateDetailData detailData =  userOperateDetailDataMapper.selectById(req.getUserOperateDetailDataId());
            detailData.setScore(req.getScore());
            if(req.getIsRight() != null && req.getIsRight() == -2){ // 标记待批
                detailData.setIsRight(null);
            }else{
                detailData.setIsRight(req.getIsRight());
            }
            detailData.setComment(req.getComment());
            userOperateDetailDataMapper.updateById(detailData);
            if(!CollectionUtils.isEmpty(req.getAttaList())){
                List<UserOperateAtta> list = req.getAttaList();
                for (UserOperateAtta atta: list) {
                    atta.setCreateTime(new Date());
                    atta.setDetailType(2);
                    atta.setBusinessKey(req.getUserOperateDetailDataId());
                    userOperateAttaMapper.insert(atta);
                }
            }
            //根据答案重新算出题目总分和红线
            LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
            detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, detailData.getUserOperateId());
            detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detailData.getUserOperateDetailId());
            List<UserOperateDetailData> list = userOperateDetailDataMapper.selectList(detailDataWrapper);
            Integer isReadline = 0;
            Float score = 0f;
            for (UserOperateDetailData detailData1: list) {
                if(detailData1.getScore() != null){
                    score += detailData1.getScore();
                }
                if(detailData1.getIsRedline() != null && detailData1.getIsRedline().equals(1) && detailData1.getIsRight() != null && detailData1.getIsRight() == 0){
                    isReadline = 1;
                }
            }
            UserOperateDetail detail = userOperateDetailMapper.selectById(detailData.getUserOperateDetailId());
            detail.setScore(score);
            if(isReadline == 1){
                detail.setIsRedline(1);
                detail.setIsRight(0);
            }
            userOperateDetailMapper.updateById(detail);
            UserOperate operate = userOperateMapper.selectById(detail.getUserOperateId());
            userOperateMapper.updateById(operate);
        }
        return JsonResult.success();
    }

    @Override
    public String getMyCheckDetail(Integer operateCheckId, Integer userId) {
        OperateCheckVo vo = new OperateCheckVo();
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if(ObjectUtils.isEmpty(operateCheck)){
            return JsonResult.success(vo);
        }
        BeanUtils.copyProperties(operateCheck, vo);

        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        examinerWrapper.eq(OperateCheckExaminer::getUserId, userId);
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        if(!CollectionUtils.isEmpty(examinerList)){
            OperateCheckExaminer operateCheckExaminer =examinerList.get(0);
            if(!StringUtils.isEmpty(operateCheckExaminer.getUncheckDescribe())){
                vo.setUncheckDescribe(operateCheckExaminer.getUncheckDescribe());
            }
        }
        if(operateCheck.getSource() != null && operateCheck.getSource().equals(1)){
            TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(operateCheck.getBusinessKey());
            vo.setSourceName(trainingJobCertification.getCertificationName());
        }
        BaseResult<UsersPojo> userByIdRes = userApi.getUserById(userId);
        if(!userByIdRes.getIsError()){
            UsersPojo user = userByIdRes.getData();
            OperateCheckUserVo examiner = new OperateCheckUserVo();
            vo.setUserId(user.getId());
            examiner.setShowName(user.getShowName());
            examiner.setUserName(user.getUserName());
            examiner.setThumbUrl(user.getThumbUrl());
            List<Integer> ids = new ArrayList<>();
            ids.add(user.getId());
            Map<Integer, List<String>> listMap = userUtilService.selectOrganizeMap(ids, user.getGroupId());
            if(!CollectionUtils.isEmpty(listMap)){
                List<String> strings = listMap.get(user.getId());
                examiner.setOrganizes(strings.get(0));
            }
        }
        if(operateCheck.getStartTime() != null && operateCheck.getStartTime().after(new Date())){
            vo.setTimeStatus("0");
        }else if(operateCheck.getEndTime() != null && operateCheck.getEndTime().before(new Date())){
            vo.setTimeStatus("2");
        }else{
            vo.setTimeStatus("1");
        }
        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
        OperateCheckTemplate operateCheckTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        vo.setTotalScore(operateCheckTemplate.getTotalScore());
        vo.setPassScore(operateCheckTemplate.getPassScore());
        LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, operateCheckTemplate.getId());
        List<OperateCheckTemplateDetail> operateCheckTemplateDetails = operateCheckTemplateDetailMapper.selectList(detailWrapper);
        vo.setDetailNum(operateCheckTemplateDetails.size());
        List<OperateCheckUserVo> examinerList1 = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckUser> checkUserWrapper = new LambdaQueryWrapper<>();
        checkUserWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        checkUserWrapper.eq(OperateCheckUser::getExaminerId, userId);
        List<OperateCheckUser> checkUserlist = operateCheckUserMapper.selectList(checkUserWrapper);
        List<Integer> userIds = checkUserlist.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> userListRes = userApi.getUserByIdList(userIds);
        if(!userListRes.getIsError()){
            List<UsersPojo> list = userListRes.getData();
            for (UsersPojo user1: list) {
                OperateCheckUserVo examiner = new OperateCheckUserVo();
                examiner.setUserId(user1.getId());
                examiner.setShowName(user1.getShowName());
                examiner.setUserName(user1.getUserName());
                examiner.setThumbUrl(user1.getThumbUrl());
                List<Integer> ids = new ArrayList<>();
                ids.add(user1.getId());
                Map<Integer, List<String>> listMap = userUtilService.selectOrganizeMap(ids, user1.getGroupId());
                if(!CollectionUtils.isEmpty(listMap)){
                    List<String> strings = listMap.get(user1.getId());
                    examiner.setOrganizes(strings.get(0));
                }
                if(operateCheck.getCheckType().equals(1)){
                    examiner.setCheckNumber(1);
                }else{
                    examiner.setCheckNumber(operateCheck.getCheckNumber());
                }
                LambdaQueryWrapper<UserOperate> userOperateWrapper = new LambdaQueryWrapper<>();
                userOperateWrapper.eq(UserOperate::getUserId, user1.getUserId());
                userOperateWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
                userOperateWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
                userOperateWrapper.eq(UserOperate::getStatus, 3);
                userOperateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateWrapper);
                if(!CollectionUtils.isEmpty(userOperateList)){
                    examiner.setUserCheckNumber(userOperateList.size());
                    if(operateCheck.getCheckScoreChoice().equals("0")){  //最高分数
                        for (UserOperate userOperate: userOperateList) {
                            if(userOperate.getScore() != null){
                                if(examiner.getScore() <= userOperate.getScore()){
                                    examiner.setScore(userOperate.getScore());
                                    examiner.setIsPass(userOperate.getIsPass());
                                }
                            }
                        }
                    } else if(operateCheck.getCheckScoreChoice().equals("1")){ // 最新一次
                        for (int i = userOperateList.size() -1; i >= 0; i--) {
                            UserOperate userOperate1 = userOperateList.get(i);
                            if(userOperate1.getScore() != null && userOperate1.getIsPass() != null){
                                examiner.setScore(userOperate1.getScore());
                                examiner.setIsPass(userOperate1.getIsPass());
                                break;
                            }
                        }
                    }
                    if(operateCheck.getCheckType().equals(0)){   // 限制次数
                        if(userOperateList.size() >= operateCheck.getCheckNumber().intValue()){
                            examiner.setFinishTime(userOperateList.get(operateCheck.getCheckNumber().intValue() - 1).getCreateTime());
                        }
                    }else if(operateCheck.getCheckType().equals(1)){   // 不限次数
                        examiner.setFinishTime(userOperateList.get(0).getCreateTime());
                    }
                }
                examinerList1.add(examiner);
            }
        }
        vo.setCheckExaminerList(examinerList1);
        return JsonResult.success(vo);
    }
}
