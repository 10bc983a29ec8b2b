package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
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
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.OperateCheckVo;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service 
public class TrainingOperateServiceImpl  implements  TrainingOperateService {

    private static final Logger log = LoggerFactory.getLogger(TrainingOperateServiceImpl.class);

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
    private JPushService jPushService;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;

    @Autowired
    private MessageSource messageSource;

    /**
     * 取消某个人的运营检查
     * @param operateCheckId
     * @param showName
     * @param userIds
     * @return
     */
    @Override
    public String deleteCheckUser(Integer operateCheckId, String showName, String userIds) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if (operateCheck == null) {
            return "INVALID_PARAMETER";
        }
        // Once the check's end time has passed, users can no longer be removed. A null end time
        // means the check never closes.
        if (operateCheck.getEndTime() != null && operateCheck.getEndTime().before(new Date())) {
            return "EXIST_DATA";
        } else {
            String[] userIdsStr = userIds.split(",");
            // Removal is refused outright if any listed user already has a UserOperate record for
            // this check, so it never runs partly. Earlier users are not deleted before a later
            // one fails this test.
            for (int i = 0; i < userIdsStr.length; i++) {
                LambdaQueryWrapper<UserOperate> Uwrapper = new LambdaQueryWrapper<>();
                Uwrapper.eq(UserOperate::getUserId, userIdsStr[i]);
                Uwrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
                List<UserOperate> helper = userOperateMapper.selectList(Uwrapper);
                if (!CollectionUtils.isEmpty(helper)) {
                    return "EXIST_DATA";
                }
            }

            //面试检查-移除人员时，需要将stageTask下的userTask对象中对应的用户删除掉
            if (operateCheck.getSource() != null && operateCheck.getSource() == 1) {
                //找到对应的stageTask
                LambdaQueryWrapper<TrainingJobStageTask> taskWrappers = new LambdaQueryWrapper<>();
                taskWrappers.eq(TrainingJobStageTask::getJobId, operateCheck.getBusinessKey());
                taskWrappers.eq(TrainingJobStageTask::getTaskType, 4);
                taskWrappers.eq(TrainingJobStageTask::getOperateCheckId, operateCheck.getId());
                // selectOne expects at most one stage task per job, type and check; more than one
                // row makes the mapper throw.
                TrainingJobStageTask stageTaskFound = trainingJobStageTaskMapper.selectOne(taskWrappers);
                if (stageTaskFound != null) {
                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrappers = new LambdaQueryWrapper<>();
                    userTaskWrappers.eq(TrainingJobUserTask::getJobId, operateCheck.getBusinessKey());
                    userTaskWrappers.eq(TrainingJobUserTask::getStageTaskId, stageTaskFound.getId());
                    userTaskWrappers.eq(TrainingJobUserTask::getTaskType, 4);
                    // User ids are matched as the raw split strings, so input such as "1, 2" with
                    // spaces will not match stored ids.
                    userTaskWrappers.in(TrainingJobUserTask::getUserId, Arrays.asList(userIdsStr));
                    trainingJobUserTaskMapper.delete(userTaskWrappers);
                }
            }

            LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
            wapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
            List<String> userIdList = Arrays.asList(userIdsStr);
            wapper.in(OperateCheckUser::getUserId, userIdList);
            operateCheckUserMapper.delete(wapper);
            String testChange = messageSource.getMessage("training.operate.test.change", null, locale);
            OperateCheckVo operateCheckVo = new OperateCheckVo();
            operateCheckVo.setTitle(testChange);
            operateCheckVo.setId(operateCheck.getId());
            //websocket推送
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        String out = messageSource.getMessage("training.operate.out", new Object[]{showName}, locale);
                        String training = messageSource.getMessage("training", null, locale);
                        for (int i = 0; i < userIdsStr.length; i++) {
                            // parseInt throws on a non-numeric id. The outer catch then stops the
                            // remaining pushes, while the rows have already been deleted.
                            Integer userId = Integer.parseInt(userIdsStr[i]);
                            TaskMessageBody message = new TaskMessageBody();
                            message.setType(110);
                            message.setTaskJson(JSONObject.toJSONString(operateCheck));
                            // Each user gets its own try, so one failed push does not skip the
                            // users after it.
                            try {
                                //推送给被移出的用户，表示被取消了
                                jPushService.sendWebSocket(operateCheck.getCheckName(), out, userId, operateCheck.getEnterpriseId(), operateCheck.getId(), "TYPE_OPEDEL_TYPE", JSONObject.toJSONString(operateCheckVo), operateCheck.getEndTime(), 1, 0, "training.operate.out", showName);
                                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEDEL_TYPE", userId, training, out, message);
                                // Clears the earlier "added to check" message for the removed
                                // user, so it no longer shows an invitation to a check they have
                                // left.
                                jPushService.deleteMessages(operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", userId, null, 1);
                            } catch (Exception e) {
                                log.error("考试定时推送", e);
                            }
                        }
                    } catch (Exception e) {
                        log.error("考试定时推送", e);
                    }

                }
            });
            return JsonResult.success();
        }
    }

    /**
     * 指派人员operate_Check_user
     * @param operateCheckId
     * @param userId
     * @param userIds
     * @return
     */
    @Override
    public String addCheckUser(Integer operateCheckId, Integer userId, String userIds) {
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if (operateCheck == null) {
            return "INVALID_PARAMETER";
        }
        //检查人数 userIdList
        String[] userIdsStr = userIds.split(",");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String zName = messageSource.getMessage("training.paper.expire.to", null, locale);
        String operateName = messageSource.getMessage("training.operate.name", null, locale);

        //面试检查-校验此次选择的人员是否都是有效的报名用户
        if (operateCheck.getSource() != null && operateCheck.getSource().equals(1)) {
            List<Integer> jobUserIdList = trainingJobCertificationService.selectJobUserListByJobId(operateCheck.getBusinessKey());
            StringBuffer errNameBuffer = new StringBuffer();
            for (int i = 0; i < userIdsStr.length; i++) {
                String eachUserIdStr = userIdsStr[i];
                // parseInt throws NumberFormatException on a non-numeric id, which escapes this
                // method.
                if (!jobUserIdList.contains(Integer.parseInt(eachUserIdStr))) {
                    BaseResult<UsersPojo> userPojoBaseResult = userApi.getUserById(Integer.parseInt(eachUserIdStr));
                    // Users the user service cannot resolve are left out of the error text. If
                    // none of the invalid users resolve, the buffer stays empty and the check
                    // passes.
                    if (!userPojoBaseResult.getIsError() && userPojoBaseResult.getData() != null) {
                        errNameBuffer.append(userPojoBaseResult.getData().getShowName() + ",");
                    }
                }
            }
            if (errNameBuffer.length() > 0) {
                // Drops the trailing comma, e.g. "A,B," becomes "A,B".
                String errMsg = errNameBuffer.substring(0, errNameBuffer.length() - 1);
                return JsonResult.error("CHECK_USER_ERR", errMsg);
            }
        }

        LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        List<String> userIdList = Arrays.asList(userIdsStr);
        wapper.in(OperateCheckUser::getUserId, userIdList);
        List<OperateCheckUser> operateCheckUser = operateCheckUserMapper.selectList(wapper);
        // Adding is all-or-nothing. If any listed user is already assigned, nobody is added.
        if (!CollectionUtils.isEmpty(operateCheckUser)) {
            return "EXIST_DATA";
        }

        // Rows are inserted one at a time. A failure partway leaves the earlier users assigned.
        for (int i = 0; i < userIdsStr.length; i++) {
            OperateCheckUser operateCheckUsers = new OperateCheckUser();
            operateCheckUsers.setEnterpriseId(operateCheck.getEnterpriseId());
            operateCheckUsers.setOperateCheckId(operateCheckId);
            operateCheckUsers.setUserId(Integer.parseInt(userIdsStr[i]));
            // The caller's userId is recorded as examiner on every new row. Inside the task below
            // it is shadowed by each recipient's id.
            operateCheckUsers.setExaminerId(userId);
            operateCheckUserMapper.insert(operateCheckUsers);
        }
        String testChange = messageSource.getMessage("training.operate.test.change", null, locale);
        OperateCheckVo operateCheckVo = new OperateCheckVo();
        operateCheckVo.setTitle(testChange);
        operateCheckVo.setId(operateCheck.getId());
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < userIdsStr.length; i++) {
                        Integer userId = Integer.parseInt(userIdsStr[i]);
                        TaskMessageBody message = new TaskMessageBody();
                        message.setType(107);
                        message.setTaskJson(JSONObject.toJSONString(operateCheck));
                        try {
                            jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.need.check.three", new Object[]{operateCheck.getCheckName(), operateCheck.getCheckNumber()}, locale), userId, operateCheck.getEnterpriseId(), operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", JSONObject.toJSONString(operateCheckVo), operateCheck.getEndTime(), 1, 1, "training.operate.need.check.three", operateCheck.getCheckName() + "," + operateCheck.getCheckNumber());
                            String checkTip = messageSource.getMessage("training.operate.need.check.four", new Object[]{operateCheck.getCheckName(), operateCheck.getCheckNumber()}, locale);
                            String validity = messageSource.getMessage("training.certificate.validity", null, locale);
                            // checkTip is formatted a second time with the VO's name and number,
                            // which are never set on this VO, so only placeholders left open by
                            // getMessage are filled.
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_USER_TYPE", userId, operateName, MessageFormat.format(checkTip, operateCheckVo.getCheckName(), operateCheckVo.getCheckNumber()) + "\n" + validity + ":" + DateUtils.format(operateCheck.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(operateCheck.getEndTime(), "yyyy-MM-dd HH:mm"), message);
                        } catch (Exception e) {
                            log.error("考试定时推送", e);
                        }
                    }
                } catch (Exception e) {
                    log.error("考试定时推送", e);
                }
            }
        });
        return JsonResult.success();
    }

    /**
     * 获取自己的检查 按状态区分
     * status//检查状态： 1:待运营检查状态　2：待审核状态 3:　已通过状态
     * @param groupId
     * @param userId
     * @param status
     * @return
     */
    @Override
    public String getCheckMe(Integer groupId, Integer userId, Integer status) {
        List<OperateCheckVo> operateCheckVo = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckUser::getEnterpriseId, groupId);
        wapper.eq(OperateCheckUser::getUserId, userId);
        List<OperateCheckUser> operateCheckUser = operateCheckUserMapper.selectList(wapper);
        //被检查人的所有id
        List<Integer> operateCheckIdList = operateCheckUser.stream().map(OperateCheckUser::getOperateCheckId).collect(Collectors.toList());
        // A user with no assignments gets a success result with no data instead of an empty list.
        if (!CollectionUtils.isEmpty(operateCheckIdList)) {
            List<OperateCheckVo> operateCheckVoList = operateCheckMapper.selectListByStatus(operateCheckIdList, status);
            for (OperateCheckVo operateCheckVos : operateCheckVoList) {
                //内部数据的话
                if (operateCheckVos.getSource() != null && operateCheckVos.getSource().equals(1)) {
                    TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(operateCheckVos.getBusinessKey());
                    if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                        operateCheckVos.setSourceName(trainingJobCertification.getCertificationName());
                    }
                }

                LambdaQueryWrapper<OperateCheckExaminer> wapper1 = new LambdaQueryWrapper<>();
                wapper1.eq(OperateCheckExaminer::getOperateCheckId, operateCheckVos.getId());
                wapper1.eq(OperateCheckExaminer::getUserId, userId);
                List<OperateCheckExaminer> operateCheckExaminer = operateCheckExaminerMapper.selectList(wapper1);
                if (!CollectionUtils.isEmpty(operateCheckExaminer)) {
                    // Only the first examiner record for this user and check is read for the
                    // reason it was not checked.
                    OperateCheckExaminer checkExaminer = operateCheckExaminer.get(0);
                    if (!StringUtils.isEmpty(checkExaminer.getUncheckDescribe())) {
                        operateCheckVos.setUncheckDescribe(checkExaminer.getUncheckDescribe());
                    }
                }

                //获取总分，及格分数
                LambdaQueryWrapper<OperateCheckTemplate> wapper2 = new LambdaQueryWrapper<>();
                wapper2.eq(OperateCheckTemplate::getOperateCheckId, operateCheckVos.getId());
                // Assumes exactly one template per check. A missing template causes a
                // NullPointerException in the lines below.
                OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wapper2);
                operateCheckVos.setTotalScore(checkTemplate.getTotalScore());
                operateCheckVos.setPassScore(checkTemplate.getPassScore());
                //设置项目数
                LambdaQueryWrapper<OperateCheckTemplateDetail> wapper3 = new LambdaQueryWrapper<>();
                wapper3.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                List<OperateCheckTemplateDetail> operateCheckTemplateDetailList = operateCheckTemplateDetailMapper.selectList(wapper3);
                operateCheckVos.setDetailNum(operateCheckTemplateDetailList.size());

                //设置运营检查次数
                LambdaQueryWrapper<UserOperate> wapper4 = new LambdaQueryWrapper<>();
                wapper4.eq(UserOperate::getEnterpriseId, operateCheckVos.getEnterpriseId());
                wapper4.eq(UserOperate::getUserId, userId);
                wapper4.eq(UserOperate::getOperateCheckId, operateCheckVos.getId());
                //找到状态为已检查或已终止的检查记录
                List<Integer> statusList = new ArrayList<>();
                statusList.add(2);
                statusList.add(3);
                wapper4.in(UserOperate::getStatus, statusList);
                List<UserOperate> userOperate = userOperateMapper.selectList(wapper4);

                //设置总的可检查次数
                if (operateCheckVos.getCheckType() == 1) {
                    operateCheckVos.setCheckTotalNum(1);
                } else {
                    operateCheckVos.setCheckTotalNum(operateCheckVos.getCheckNumber());
                }

                //设置被检查次数
                if (!CollectionUtils.isEmpty(userOperate)) {
                    operateCheckVos.setCheckNum(userOperate.size());
                }
                //如果是待审核状态 只保留尚未检查完成的
                if (status != null && status == 2) {
                    //添加是否检查完成标识
                    LambdaQueryWrapper<UserOperate> wapper5 = new LambdaQueryWrapper<>();
                    wapper5.eq(UserOperate::getEnterpriseId, operateCheckVos.getEnterpriseId());
                    wapper5.eq(UserOperate::getUserId, userId);
                    wapper5.eq(UserOperate::getOperateCheckId, operateCheckVos.getId());
                    wapper5.eq(UserOperate::getStatus, 1);
                    List<UserOperate> userOperateStatus = userOperateMapper.selectList(wapper5);
                    // ingStatus 1 flags that a check is currently in progress for this user.
                    if (!CollectionUtils.isEmpty(userOperateStatus)) {
                        operateCheckVos.setIngStatus(1);
                    }


                    if (operateCheckVos.getCheckType().equals(0)) {
                        if (CollectionUtils.isEmpty(userOperate) || userOperate.size() < operateCheckVos.getCheckNumber()) {
                            operateCheckVos.setStatus(2);
                            operateCheckVo.add(operateCheckVos);
                        }
                    } else {
                        if (CollectionUtils.isEmpty(userOperate)) {
                            operateCheckVos.setStatus(2);
                            operateCheckVo.add(operateCheckVos);
                        }
                    }


                } else if (status != null && status == 3) {//如果是通过状态 取得分是否为最高  将最高的返回
                    // Score choice "0" keeps the highest score, and only once all checkNumber
                    // attempts are finished. The total score field is reused to carry that best
                    // score, so the template total set above is overwritten here.
                    if (operateCheckVos.getCheckScoreChoice().equals("0")) {
                        if (!CollectionUtils.isEmpty(userOperate) && userOperate.size() >= operateCheckVos.getCheckNumber()) {
                            operateCheckVos.setTotalScore(0.0f);
                            for (UserOperate userOperates : userOperate) {
                                if (userOperates.getScore() != null) {
                                    // Uses <= so that among equal scores the later record in the
                                    // list wins and supplies isPass.
                                    if (operateCheckVos.getTotalScore() <= userOperates.getScore()) {
                                        operateCheckVos.setTotalScore(userOperates.getScore());
                                        operateCheckVos.setIsPass(userOperates.getIsPass());
                                    }
                                }
                            }
                            operateCheckVos.setStatus(3);
                            operateCheckVo.add(operateCheckVos);
                        }
                    } else {
                        if (!CollectionUtils.isEmpty(userOperate)) {
                            // Walks the records from the end, so the pass flag comes from the last
                            // record in query order that has one; records whose isPass is null are
                            // skipped.
                            for (int i = userOperate.size() - 1; i >= 0; i--) {
                                UserOperate userOperateEach = userOperate.get(i);
                                if (userOperateEach.getIsPass() != null) {
                                    operateCheckVos.setIsPass(userOperateEach.getIsPass());
                                    break;
                                }
                            }
                            operateCheckVo.add(operateCheckVos);
                        }
                    }
                } else if (status != null && status == 4) {//如果是进行中的状态 只保留尚未检查完成的
                    // In-progress (4) keeps type 0 checks with fewer finished records than
                    // checkNumber and type 1 checks with none. Any other check type is dropped
                    // here, whereas the pending branch keeps it.
                    if (operateCheckVos.getCheckType().equals(0)) {
                        if (CollectionUtils.isEmpty(userOperate)) {
                            operateCheckVo.add(operateCheckVos);
                        } else {
                            if (userOperate.size() < operateCheckVos.getCheckNumber()) {
                                operateCheckVo.add(operateCheckVos);
                            }
                        }
                    } else {
                        if (operateCheckVos.getCheckType().equals(1)) {
                            if (CollectionUtils.isEmpty(userOperate)) {
                                operateCheckVo.add(operateCheckVos);
                            }
                        }
                    }

                } else {
                    operateCheckVo.add(operateCheckVos);
                }
            }
            return JsonResult.success(operateCheckVo);
        } else {
            return JsonResult.success();
        }

    }

    /**
     * 添加未检查说明
     * @param userId
     * @param operateCheckId
     * @param uncheckDescribe
     * @return
     */
    @Override
    public String addUncheckDescribe(Integer userId, Integer operateCheckId, String uncheckDescribe) {
        LambdaQueryWrapper<OperateCheckExaminer> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        wapper.eq(OperateCheckExaminer::getUserId, userId);
        List<OperateCheckExaminer> checkExaminers = operateCheckExaminerMapper.selectList(wapper);
        // Only the first matching examiner record is updated. If there is none, nothing is saved
        // and the call still reports success.
        if (!CollectionUtils.isEmpty(checkExaminers)) {
            OperateCheckExaminer operateCheckExaminer = checkExaminers.get(0);
            operateCheckExaminer.setUncheckDescribe(uncheckDescribe);
            operateCheckExaminerMapper.updateById(operateCheckExaminer);
        }
        return JsonResult.success();
    }
}
