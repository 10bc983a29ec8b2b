package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.UserOperateDetailDataScan;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;
import com.teldatro.training.vo.UserOperateVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 操作性考核接口
 **/
@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;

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
    private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Autowired
    private UserOperateAttaMapper userOperateAttaMapper;

    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;

    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;

    @Autowired
    private MessageSource messageSource;

    /**
     * 用户参加考试
     * @param groupId
     * @param userId
     * @param operateCheckId
     */
    @Override
    public String joinCheck(Integer groupId, Integer userId, Integer operateCheckId) {
        UserOperateVo result = new UserOperateVo();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //用户前台只显示用户信息，用户的名称等用外部接口获取
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());

            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;
        //先查询用户是否已经有考试，状态为1(考试中)就查出
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        operateWrapper.eq(UserOperate::getStatus, 1); // 1 考试中
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);

        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();

            result.setRemainingTime(list.get(0).getRemainingTime());

            // 从缓存中判断考核者是否在计时，未计时则不能进入考试
            com.teldatro.pojo.BaseResult<String> examinerResult = redisBaseApi.get("checkIngExaminer" + userOperateId);
            if (!examinerResult.getIsError() && StringUtils.isEmpty(examinerResult.getData())) {
                return JsonResult.error(null,messageSource.getMessage("training.operate.not.enter",null,locale));
            }

            result.setId(userOperateId);
            result.setCheckDuration(check.getCheckDuration());

            //查询用户试卷的明细
            LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
            result.setDetailNum(detailList.size());

            List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
            String take = messageSource.getMessage("training.operate.take",null,locale);
            List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> categoryWrapper = new LambdaQueryWrapper<>();
                categoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                categoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);

                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(categoryWrapper);

                UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
                catagoryVo.setCatagoryName(catagoryName);

                List<UserOperateDetailVo> detailVoList = new ArrayList<>();
                for (UserOperateDetail detail : catagoryDetailList) {
                    UserOperateDetailVo detailVo = new UserOperateDetailVo();
                    BeanUtils.copyProperties(detail, detailVo);

                    if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                        detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                    }

                    if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                        detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                    }

                    //明细类型为2的，根据用户试卷和明细查出明细数据
                    if (detail.getDetailType().equals(2)) {
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                        detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());

                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(detailDataWrapper);
                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();

                            BeanUtils.copyProperties(detailData, detailDataVo);

                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }

                            LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
                            attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                            List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                            if (!CollectionUtils.isEmpty(attaList)) {
                                detailDataVo.setAttaList(attaList);
                            }
                            detailDataVoList.add(detailDataVo);
                        }
                        detailVo.setDetailDataList(detailDataVoList);
                    }

                    LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                    attaWrapper.eq(UserOperateAtta::getDetailType, 1);
                    attaWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                    List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                    if (!CollectionUtils.isEmpty(attaList)) {
                        detailVo.setAttaList(attaList);
                    }

                    detailVoList.add(detailVo);
                }
                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }

            result.setCatagoryList(catagoryList);

            return JsonResult.success(result);
        } else {
            return JsonResult.error(null,messageSource.getMessage("training.operate.not.exam",null,locale));
        }
    }

    private void saveJobUserTask(OperateCheck check, Integer userId) {
        if(null !=check.getSource()&&check.getSource()==1) {
            LambdaQueryWrapper<TrainingJobStageTask> taskWrapper = new LambdaQueryWrapper<>();
            taskWrapper.eq(TrainingJobStageTask::getJobId,check.getBusinessKey());
            taskWrapper.eq(TrainingJobStageTask::getTaskType,4);
            taskWrapper.eq(TrainingJobStageTask::getOperateCheckId,check.getId());
            TrainingJobStageTask task = trainingJobStageTaskMapper.selectOne(taskWrapper);
            if(!ObjectUtils.isEmpty(task)) {
                LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingJobUserTask::getUserId,userId).eq(TrainingJobUserTask::getJobId,check.getBusinessKey())
                        .eq(TrainingJobUserTask::getStageTaskId,task.getId());
                List<TrainingJobUserTask> trainingJobUserTasks = trainingJobUserTaskMapper.selectList(wrapper);
                if(CollectionUtils.isEmpty(trainingJobUserTasks)){
                    TrainingJobUserTask userTask = new TrainingJobUserTask();
                    userTask.setJobId(check.getBusinessKey());
                    userTask.setStageTaskId(task.getId());
                    userTask.setTaskType(4);
                    userTask.setUserId(userId);
                    userTask.setTaskStatus(1);//1进行中
                    userTask.setStartTime(new Date());//用户进入系统答题时，创建User_task，状态为1进行中
                    userTask.setCreateTime(new Date());
                    userTask.setCreaterId(userId);
                    userTask.setEnterpriseId(check.getEnterpriseId());
                    trainingJobUserTaskMapper.insert(userTask);
                }
            }
        }
    }

    /**
     * 后台直接给分数，不用答案和规则自动判定
     *
     * @param userOperateDetailDataId
     * @param answer
     * @param remainingTime
     * @param isRight
     * @return
     */
    @Override
    public String answerQuestions(Integer userOperateDetailDataId, String answer, String remainingTime, Integer isRight) {
        UserOperateDetailData detailData = userOperateDetailDataMapper.selectById(userOperateDetailDataId);

        //如果前台传递了用户答案，做保存
        if (!StringUtils.isEmpty(answer)) {
            detailData.setAnswer(answer);
            detailData.setIsRight(null);
            detailData.setScore(null);
        }

        detailData.setIsRight(isRight);

        //直接赋值分数或不给分数
        if (isRight != null) {
            if (isRight.equals(1)) {
                detailData.setScore(detailData.getTotalScore());
            } else {
                detailData.setScore(0F);
            }
        }

        userOperateDetailDataMapper.updateById(detailData);

        if (userOperateDetailDataId != null) {
            UserOperateDetailDataScan scan = new UserOperateDetailDataScan();

            scan.setCreateTime(new Date());
            scan.setUserOperateId(detailData.getUserOperateId());
            scan.setUserOperateDetailDataId(userOperateDetailDataId);
            scan.setDetailName(detailData.getDataName());
            scan.setAnswer(answer);
            scan.setIsRight(isRight);

            userOperateDetailDataScanMapper.insert(scan);
        }

        UserOperate operate = userOperateMapper.selectById(detailData.getUserOperateId());
        operate.setRemainingTime(remainingTime);

        //保存考核的为考试状态
        if (operate.getStatus().equals(0)) {
            operate.setStatus(1);
        }

        userOperateMapper.updateById(operate);

        return JsonResult.success();
    }

    /**
     * 提交答案
     *
     * @param userOperateId
     * @param examinerRemark
     * @param remainingTime
     * @return
     */
    @Override
    public String examinerHandPapers(Integer userOperateId, String examinerRemark, String remainingTime) {
        Integer hasRedline = 0;
        LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);

        Float totalScore = 0F;
        Float unUseScore = 0F;
        Integer hasDetailData = 0;
        for (UserOperateDetail userOperateDetail : detailList) {
            if (userOperateDetail.getDetailType().equals(2)) {
                hasDetailData = 1;
            }

            if(userOperateDetail.getIsRight() != null && userOperateDetail.getIsRight().equals(-1)) {
                unUseScore += userOperateDetail.getTotalScore();
            }

            if (userOperateDetail.getScore() != null) {
                totalScore += userOperateDetail.getScore();
                if (userOperateDetail.getIsRedline() != null && userOperateDetail.getIsRedline().equals(1)) {
                    if (userOperateDetail.getIsRight() != null && userOperateDetail.getIsRight() == 0) {
                        hasRedline = 1;
                    }
                }
            }
        }

        UserOperate operate = userOperateMapper.selectById(userOperateId);

        if (operate.getStatus() != 2 && hasDetailData == 1) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error("CHECK_UNFINISHED",messageSource.getMessage("training.operate.after.paper",null,locale));
        }

        operate.setStatus(3);

        LambdaQueryWrapper<OperateCheckTemplate> templateWrapper = new LambdaQueryWrapper<>();
        templateWrapper.eq(OperateCheckTemplate::getOperateCheckId, operate.getOperateCheckId());
        OperateCheckTemplate template = operateCheckTemplateMapper.selectOne(templateWrapper);

        if (operate.getFinishTime() == null) {
            operate.setFinishTime(new Date());
        }
        operate.setExaminerRemark(examinerRemark);
        operate.setRemainingTime(remainingTime);

        this.userOperateMapper.updateById(operate);

        if (hasRedline == 0) {
            OperateCheck check = operateCheckMapper.selectById(template.getOperateCheckId());
            if (totalScore >= template.getPassScore()-(unUseScore*check.getPassLine()/100)) {
                operate.setIsPass(1);
            } else {
                operate.setIsPass(0);
            }
        } else {
            operate.setIsPass(0);
        }

        if(hasRedline == 1) {
            operate.setScore(0F);
        } else {
            operate.setScore(totalScore);
        }

        this.userOperateMapper.updateById(operate);

        OperateCheck check = operateCheckMapper.selectById(operate.getOperateCheckId());

        if(null !=check.getSource()&&check.getSource()==1){
            this.updateJobUserTask(operate, check, template);
        }

        return JsonResult.success();
    }

}
