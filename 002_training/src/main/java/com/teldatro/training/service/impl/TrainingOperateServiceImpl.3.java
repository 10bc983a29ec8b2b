package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.OperateCheckUserVo;
import com.teldatro.training.vo.OperateCheckVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 实操服务
 *
 */
@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

    private static final Logger log = LoggerFactory.getLogger(TrainingOperateServiceImpl.class);

    @Autowired
    private OperateTemplateMapper operateTemplateMapper;
    @Autowired
    private OperateTemplateCategoryMapper operateTemplateCategoryMapper;
    @Autowired
    private OperateTemplateDetailMapper operateTemplateDetailMapper;
    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;
    @Autowired
    private OperateCheckUserMapper operateCheckUserMapper;
    @Autowired
    private OperateCheckExaminerMapper operateCheckExaminerMapper;
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
    @Autowired
    private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;

    @Autowired
    private JPushService jPushService;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;


    @Autowired
    private MessageSource messageSource;

    @Override
    public String saveOperateCheck(OperateCheckVo vo) {
        OperateCheck operateCheck = new OperateCheck();
        Integer isAdd = 0;
        if (vo.getId() == null) {
            BeanUtils.copyProperties(vo, operateCheck);
            operateCheck.setCreateTime(new Date());
            operateCheckMapper.insert(operateCheck);
            vo.setId(operateCheck.getId());
            isAdd = 1;
        } else {
            //删除原来的考官列表
            LambdaQueryWrapper<OperateCheckExaminer> examinerLambdaQueryWrapper = new LambdaQueryWrapper<>();
            examinerLambdaQueryWrapper.eq(OperateCheckExaminer::getEnterpriseId, vo.getEnterpriseId());
            examinerLambdaQueryWrapper.eq(OperateCheckExaminer::getOperateCheckId, vo.getId());
            operateCheckExaminerMapper.delete(examinerLambdaQueryWrapper);
            OperateCheck operateCheck1 = operateCheckMapper.selectById(vo.getId());
            BeanUtils.copyProperties(vo, operateCheck1);
            operateCheckMapper.updateById(operateCheck1);
            //删除原来的快照
            LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateLambdaQueryWrapper = new LambdaQueryWrapper<>();
            operateCheckTemplateLambdaQueryWrapper.eq(OperateCheckTemplate::getEnterpriseId, operateCheck1.getEnterpriseId());
            operateCheckTemplateLambdaQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheck1.getId());
            operateCheckTemplateMapper.delete(operateCheckTemplateLambdaQueryWrapper);
            operateCheck = operateCheck1;
            if (operateCheck.getSource() != null) {
                operateCheck.setStatus(2);
                operateCheckMapper.updateById(operateCheck);
                if (operateCheck.getSource() == 1) {
                    LambdaQueryWrapper<TrainingJobStageTask> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(TrainingJobStageTask::getTaskType, 4);
                    queryWrapper.eq(TrainingJobStageTask::getOperateCheckId, operateCheck.getId());
                    List<TrainingJobStageTask> trainingJobStageTasks = trainingJobStageTaskMapper.selectList(queryWrapper);
                    if (!CollectionUtils.isEmpty(trainingJobStageTasks)) {
                        for (TrainingJobStageTask trainingJobStageTask : trainingJobStageTasks) {
                            trainingJobStageTask.setTaskName(operateCheck.getCheckName());
                            trainingJobStageTaskMapper.updateById(trainingJobStageTask);
                        }
                    }
                }
            }
        }
        List<OperateCheckUserVo> operateCheckUserVoList = vo.getCheckExaminerList();
        if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
            for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                if (operateCheckUserVo.getId() != null) {
                    OperateCheckExaminer exam = new OperateCheckExaminer();
                    exam.setEnterpriseId(vo.getEnterpriseId());
                    exam.setOperateCheckId(vo.getId());
                    exam.setUserId(operateCheckUserVo.getId());
                    operateCheckExaminerMapper.insert(exam);
                }
            }
        }
        //生成快照
        if (vo.getOperateTemplateId() != null) {
            OperateTemplate operateTemplate = operateTemplateMapper.selectById(vo.getOperateTemplateId());
            OperateCheckTemplate operateCheckTemplate = new OperateCheckTemplate();
            operateCheckTemplate.setCreateTime(operateTemplate.getCreateTime());
            operateCheckTemplate.setEnterpriseId(operateTemplate.getEnterpriseId());
            operateCheckTemplate.setOperateCheckId(vo.getId());
            operateCheckTemplate.setTemplateName(operateTemplate.getTemplateName());
            operateCheckTemplateMapper.insert(operateCheckTemplate);
            LambdaQueryWrapper<OperateTemplateDetail> operateTemplateDetailLambdaQueryWrapper = new LambdaQueryWrapper<>();
            operateTemplateDetailLambdaQueryWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplate.getId());
            List<OperateTemplateDetail> operateTemplateDetails = operateTemplateDetailMapper.selectList(operateTemplateDetailLambdaQueryWrapper);
            Float totalScore = 0f;
            for (OperateTemplateDetail operateTemplateDetail : operateTemplateDetails) {
                totalScore += operateTemplateDetail.getScore();
                OperateCheckTemplateDetail operateCheckTemplateDetail = new OperateCheckTemplateDetail();
                operateCheckTemplateDetail.setOperateCheckTemplateId(operateCheckTemplate.getId());
                OperateTemplateCategory operateCategory = operateTemplateCategoryMapper.selectById(operateTemplateDetail.getOperateCategoryId());
                if (operateCategory != null) {
                    operateCheckTemplateDetail.setCategoryName(operateCategory.getCategoryName());
                }
                operateCheckTemplateDetail.setDetailName(operateTemplateDetail.getDetailName());
                operateCheckTemplateDetail.setBarCode(operateTemplateDetail.getBarCode());
                operateCheckTemplateDetail.setDetailUrl(operateTemplateDetail.getDetailUrl());
                operateCheckTemplateDetail.setDetailParameter(operateTemplateDetail.getDetailParameter());
                operateCheckTemplateDetail.setDetailType(operateTemplateDetail.getDetailType());
                operateCheckTemplateDetail.setScore(operateTemplateDetail.getScore());
                operateCheckTemplateDetail.setIsRedline(operateTemplateDetail.getIsRedline());
                operateCheckTemplateDetail.setSort(operateTemplateDetail.getSort());
                operateCheckTemplateDetailMapper.insert(operateCheckTemplateDetail);
                LambdaQueryWrapper<OperateTemplateDetailData> operateTemplateDetailDataLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateTemplateDetailDataLambdaQueryWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, operateTemplateDetail.getOperateTemplateId());
                operateTemplateDetailDataLambdaQueryWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId, operateTemplateDetail.getId());
                List<OperateTemplateDetailData> operateTemplateDetailDataList = operateTemplateDetailDataMapper.selectList(operateTemplateDetailDataLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateTemplateDetailDataList)) {
                    for (OperateTemplateDetailData operateTemplateDetailData : operateTemplateDetailDataList) {
                        OperateCheckTemplateDetailData operateCheckTemplateDetailData = new OperateCheckTemplateDetailData();
                        operateCheckTemplateDetailData.setOperateCheckTemplateId(operateCheckTemplate.getId());
                        operateCheckTemplateDetailData.setOperateCheckTemplateDetailId(operateCheckTemplateDetail.getId());
                        operateCheckTemplateDetailData.setDataName(operateTemplateDetailData.getDataName());
                        operateCheckTemplateDetailData.setScore(operateTemplateDetailData.getScore());
                        operateCheckTemplateDetailData.setIsRedline(operateTemplateDetailData.getIsRedline());
                        operateCheckTemplateDetailDataMapper.insert(operateCheckTemplateDetailData);
                    }
                }
            }
            operateCheckTemplate.setTotalScore(totalScore);
            operateCheckTemplate.setPassScore(new BigDecimal(totalScore.floatValue() * vo.getPassLine() / 100.0f).setScale(4, BigDecimal.ROUND_DOWN).floatValue());
            operateCheckTemplateMapper.updateById(operateCheckTemplate);
        }
        if (vo.getStatus() != 0) {
            vo.setCheckName(operateCheck.getCheckName());
            vo.setCheckNumber(operateCheck.getCheckNumber());
            final OperateCheckVo checkVo = new OperateCheckVo();
            checkVo.setId(vo.getId());
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            final String zName = messageSource.getMessage("training.paper.expire.to",null,locale);
            final String operateName = messageSource.getMessage("training.operate.name",null,locale);
            if (isAdd == 1) {
                if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(106);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(operateName);
                                for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                                    try {
                                        jPushService.sendWebSocket(operateName, messageSource.getMessage("training.operate.need.check.one", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale), operateCheckUserVo.getId(), vo.getEnterpriseId(), vo.getId(), "TYPE_OPEADD_EXAMINER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 1, 1, "training.operate.need.check.one", vo.getCheckName() + "," + vo.getCheckNumber());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_EXAMINER_TYPE", operateCheckUserVo.getId(), operateName, MessageFormat.format(messageSource.getMessage("training.operate.need.check.two",null,locale), vo.getCheckName(), vo.getCheckNumber()) + "\n" + messageSource.getMessage("training.certificate.validity",null,locale) + ":" + DateUtils.format(vo.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(vo.getEndTime(), "yyyy-MM-dd HH:mm"), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });


                }
                LambdaQueryWrapper<OperateCheckUser> operateCheckUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateCheckUserLambdaQueryWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                List<OperateCheckUser> operateCheckUsers = operateCheckUserMapper.selectList(operateCheckUserLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateCheckUsers)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(107);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(operateName);
                                for (OperateCheckUser operateCheckUser : operateCheckUsers) {
                                    try {
                                        jPushService.sendWebSocket(operateName, messageSource.getMessage("training.operate.need.check.three", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale), operateCheckUser.getUserId(), vo.getEnterpriseId(), vo.getId(), "TYPE_OPEADD_USER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 1, 1, "training.operate.need.check.three", vo.getCheckName() + "," + vo.getCheckNumber());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_USER_TYPE", operateCheckUser.getUserId(), operateName, messageSource.getMessage("training.operate.need.check.four", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale) + "\n" + messageSource.getMessage("training.certificate.validity",null,locale) + ":" + DateUtils.format(vo.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(vo.getEndTime(), "yyyy-MM-dd HH:mm"), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
            } else {
                if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String testChange = messageSource.getMessage("training.operate.test.change",null,locale);
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(108);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(testChange);
                                for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                                    try {
                                        jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), operateCheckUserVo.getId(), vo.getEnterpriseId(), operateCheckUserVo.getUserId(), "TYPE_OPEUP_EXAMINER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 0, 0, "training.operate.update.data", vo.getCheckName());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {

                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEUP_EXAMINER_TYPE", operateCheckUserVo.getId(), testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
                LambdaQueryWrapper<OperateCheckUser> operateCheckUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateCheckUserLambdaQueryWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                List<OperateCheckUser> operateCheckUsers = operateCheckUserMapper.selectList(operateCheckUserLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateCheckUsers)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String testChange = messageSource.getMessage("training.operate.test.change",null,locale);
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(109);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(testChange);
                                for (OperateCheckUser operateCheckUser : operateCheckUsers) {
                                    try {
                                        jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), operateCheckUser.getUserId(), vo.getEnterpriseId(), operateCheckUser.getUserId(), "TYPE_OPEUP_USER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 0, 0, "training.operate.update.data", vo.getCheckName());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEUP_USER_TYPE", operateCheckUser.getUserId(), testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
            }
        }
        return JsonResult.success(operateCheck);
    }

}
