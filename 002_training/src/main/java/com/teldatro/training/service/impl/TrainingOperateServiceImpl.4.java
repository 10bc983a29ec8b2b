package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateCheckUserVo;
import com.teldatro.training.vo.OperateCheckVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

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
    private UserUtilService userUtilService;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private MessageSource messageSource;

    @Override
    public String getOperateCheckByPage(Page<OperateCheckVo> page, Integer groupId,String checkName,Integer status) {
        List<OperateCheckVo> checkList = this.operateCheckMapper.selectVoByPage(page,groupId,checkName,status);
        if (!CollectionUtils.isEmpty(checkList)) {
            for (OperateCheckVo operateCheckVo : checkList) {
                if (operateCheckVo.getSource()!=null&&operateCheckVo.getSource().equals(1)){
                    TrainingJobCertification job = trainingJobCertificationMapper.selectById(operateCheckVo.getBusinessKey());
                    if (!ObjectUtils.isEmpty(job)){
                        operateCheckVo.setSourceName(job.getCertificationName());
                    }
                }

                LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckVo.getId());
                wrapper.orderByDesc(OperateCheckTemplate::getId);
                List<OperateCheckTemplate> checkTemplateList = operateCheckTemplateMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(checkTemplateList)) {
                    // Templates are sorted by id descending, so the first element is the most
                    // recently inserted template. Only that template's detail rows are counted.
                    OperateCheckTemplate checkTemplate = checkTemplateList.get(0);
                    LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                    detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                    List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
                    operateCheckVo.setDetailNum(detailList.size());
                }
                // Any check with a non-null source is always reported as in progress (2), whatever
                // its dates or stored status.
                if (operateCheckVo.getSource() != null){
                    operateCheckVo.setStatus(2);
                }else {
                    // The status is derived from the dates only when the caller gave no status
                    // filter. With a filter, every row is relabelled with the filter value.
                    if (status == null){
                        // Status 2 needs a stored status other than 0 or 3 and a window that
                        // contains the current time. A check whose end time has passed becomes 3.
                        // Any other row keeps its stored status.
                        if (!operateCheckVo.getStatus().equals(0) && !operateCheckVo.getStatus().equals(3)
                                && operateCheckVo.getStartTime() != null && operateCheckVo.getEndTime() != null && operateCheckVo.getStartTime().before(new Date())&&operateCheckVo.getEndTime().after(new Date())){
                            operateCheckVo.setStatus(2);
                        }
                        else if(operateCheckVo.getEndTime() != null && operateCheckVo.getEndTime().before(new Date())){
                            operateCheckVo.setStatus(3);
                        }
                    }else {
                        operateCheckVo.setStatus(status);
                    }
                }

                // Users are matched by enterprise as well as check id, so rows from another
                // enterprise with the same check id are not counted.
                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getEnterpriseId, operateCheckVo.getEnterpriseId());
                userWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckVo.getId());
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                if (!CollectionUtils.isEmpty(userList)) {
                    operateCheckVo.setCheckUserNum(userList.size());
                    int checkUserFinishNum = 0;
                    for (OperateCheckUser user : userList) {
                        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                        operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                        operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                        operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                        operateWrapper.eq(UserOperate::getStatus, 3);
                        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                        // With check type 0, a user counts as finished only after at least
                        // checkNumber operations with status 3. For example, checkNumber 3 needs
                        // three finished records. Any other type counts a user after a single
                        // finished record.
                        if (operateCheckVo.getCheckType().equals(0)) {
                            if (!CollectionUtils.isEmpty(operateList) && (operateList.size() >= operateCheckVo.getCheckNumber())) {
                                checkUserFinishNum++;
                            }
                        }else {
                            if (!CollectionUtils.isEmpty(operateList)) {
                                checkUserFinishNum++;
                            }
                        }
                    }
                    operateCheckVo.setCheckUserFinishNum(checkUserFinishNum);
                }
            }
        }
        page.setContent(checkList);
        return JsonResult.success(page);
    }

    @Override
    public String getMyCheck(Integer groupId, Integer userId, Integer status) {
        // The locale of the current client selects the language of the list description messages
        // built below.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<OperateCheckVo> checkVoList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getEnterpriseId, groupId);
        examinerWrapper.eq(OperateCheckExaminer::getUserId, userId);
        // Status 5 lists only the checks where this examiner has a non-null uncheck description.
        // Every other status, including null, lists only the checks where that description is
        // null.
        if (status != null && status == 5){
            examinerWrapper.isNotNull(OperateCheckExaminer::getUncheckDescribe);
        }else {
            examinerWrapper.isNull(OperateCheckExaminer::getUncheckDescribe);
        }
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        List<Integer> checkIdList = examinerList.stream().map(OperateCheckExaminer::getOperateCheckId).collect(Collectors.toList());
        // With no examiner rows, the method returns a success result with no data instead of an
        // empty list.
        if (!CollectionUtils.isEmpty(checkIdList)){
            List<OperateCheckVo> checkList = operateCheckMapper.selectListByStatus(checkIdList,status);
            for (int i = 0; i < checkList.size(); i++) {
                OperateCheckVo vo = checkList.get(i);
                if(vo.getSource()!=null&&vo.getSource().equals(1)){
                    TrainingJobCertification job = trainingJobCertificationMapper.selectById(vo.getBusinessKey());
                    if (!ObjectUtils.isEmpty(job)){
                        vo.setSourceName(job.getCertificationName());
                    }
                }

                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                // Only the users assigned to this examiner are counted, not every user of the
                // check.
                userWrapper.eq(OperateCheckUser::getExaminerId, userId);
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                // With no assigned users, the description is the plain assessor message and the
                // counters below stay at 0.
                if (CollectionUtils.isEmpty(userList)){
                    String assessor = messageSource.getMessage("training.operate.assessor", null, locale);
                    vo.setListDescription(assessor);
                }else {
                    vo.setCheckUserNum(userList.size());
                    StringBuffer listDescription = new StringBuffer();
                    // Both message keys take the same two arguments: the number of assigned users
                    // and checkNumber.
                    if (vo.getCheckType().equals(0)){
                        listDescription.append(messageSource.getMessage("training.operate.need.person", new Object[]{userList.size(),vo.getCheckNumber()}, locale));
                    }else {
                        listDescription.append(messageSource.getMessage("training.operate.max.person", new Object[]{userList.size(),vo.getCheckNumber()}, locale));
                    }
                    vo.setListDescription(listDescription.toString());
                }

                int checkNum = 0;
                int checkTotalNum = 0;
                int checkUserFinishNum = 0;
                if (!CollectionUtils.isEmpty(userList)){
                    for (OperateCheckUser user : userList) {
                        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                        operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                        operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                        operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                        operateWrapper.eq(UserOperate::getStatus, 3);
                        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                        // checkNum adds up every finished operation across the assigned users,
                        // including any beyond checkNumber.
                        checkNum = checkNum + operateList.size();
                        if (vo.getCheckType().equals(0)) {
                            if (!CollectionUtils.isEmpty(operateList) && (operateList.size() >= vo.getCheckNumber())) {
                                checkUserFinishNum++;
                            }
                        }else {
                            if (!CollectionUtils.isEmpty(operateList)) {
                                checkUserFinishNum++;
                            }
                        }

                    }
                    vo.setCheckUserFinishNum(checkUserFinishNum);
                    // checkTotalNum is the number of finished operations expected. Type 1 expects
                    // one per user. Otherwise it is users times checkNumber, for example 4 users
                    // with checkNumber 3 gives 12.
                    if(vo.getCheckType().intValue()==1){
                        checkTotalNum = userList.size();
                    } else {
                        checkTotalNum = userList.size() *vo.getCheckNumber();
                    }
                }
                vo.setCheckNum(checkNum);
                vo.setCheckTotalNum(checkTotalNum);
                // timeStatus "0" means not started: the start time is in the future and nothing is
                // finished yet. "2" means the end time has passed or checkNum has reached
                // checkTotalNum. "1" covers everything else. With no users, both counts are 0, so
                // the check reads "2" unless it has not started yet.
                if(vo.getStartTime()!=null && vo.getStartTime().after(new Date()) && checkNum==0){
                    vo.setTimeStatus("0");
                } else if((vo.getEndTime()!=null && vo.getEndTime().before(new Date())) || checkNum>=checkTotalNum){
                    vo.setTimeStatus("2");
                } else {
                    vo.setTimeStatus("1");
                }

                // For status 2, ingStatus is set to 1 when any user of the check has an operation
                // with status 1, 2 or 3. That lookup is not limited to this examiner's users.
                if (status != null && status == 2){
                    LambdaQueryWrapper<UserOperate> statusWrapper = new LambdaQueryWrapper<>();
                    statusWrapper.eq(UserOperate::getEnterpriseId, vo.getEnterpriseId());
                    statusWrapper.eq(UserOperate::getOperateCheckId, vo.getId());
                    List<Integer> statusList = new ArrayList<>();
                    statusList.add(1);
                    statusList.add(2);
                    statusList.add(3);
                    statusWrapper.in(UserOperate::getStatus,statusList);
                    List<UserOperate> ingOperate = userOperateMapper.selectList(statusWrapper);
                    if (!CollectionUtils.isEmpty(ingOperate)){
                        vo.setIngStatus(1);
                    }
                    // Status 2 keeps the checks that are not fully finished. A check with no
                    // assigned users or no finished users stays in the list.
                    if(!(checkUserFinishNum > 0 && checkUserFinishNum == userList.size())){
                        vo.setStatus(2);
                        checkVoList.add(vo);
                    }
                }else if (status != null && status == 3){
                    vo.setStatus(3);
                    if (checkUserFinishNum > 0 && checkUserFinishNum == userList.size()){
                        checkVoList.add(vo);
                    }
                }else if (status != null && status == 4){
                    // Status 4 adds a check once, at its first user who has not finished, and
                    // break prevents duplicates. A check with no assigned users is always added.
                    if (!CollectionUtils.isEmpty(userList)){
                        for (OperateCheckUser user : userList) {
                            LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                            operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                            operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                            operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                            operateWrapper.eq(UserOperate::getStatus, 3);
                            List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                            if (vo.getCheckType().equals(0)) {
                                if (CollectionUtils.isEmpty(operateList)) {
                                    checkVoList.add(vo);
                                    break;
                                }else if (operateList.size() < vo.getCheckNumber()){
                                    checkVoList.add(vo);
                                    break;
                                }
                            }else {
                                if (CollectionUtils.isEmpty(operateList)) {
                                    checkVoList.add(vo);
                                    break;
                                }
                            }
                        }
                    }else {
                        checkVoList.add(vo);
                    }
                }else{
                    checkVoList.add(vo);
                }

            }
            return JsonResult.success(checkVoList);
        }
        return JsonResult.success();
    }

    @Override
    public String getOperateCheckById(Integer operateCheckId) {
        OperateCheckVo vo = new OperateCheckVo();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        // Properties are copied first, so the status and date fields below start from the stored
        // check and are then overwritten.
        BeanUtils.copyProperties(check,vo);
        // Only source 1 refers to a job certification. Its name and status are shown with the
        // check.
        if (check.getSource()!=null&&check.getSource().equals(1)){
            TrainingJobCertification job = trainingJobCertificationMapper.selectById(check.getBusinessKey());
            vo.setSourceName(job.getCertificationName());
            vo.setJobStatus(job.getStatus());
        }
        if (check.getSource() == null){
            // A manual check (no source) becomes 2 only when its stored status is not 3 and the
            // current time lies strictly inside a complete window. Outside that case it becomes 3
            // once the end time has passed, and otherwise keeps the copied status.
            if (check.getStatus() == 3 || check.getStartTime() == null || check.getEndTime() == null ||!check.getStartTime().before(new Date())||!check.getEndTime().after(new Date())){
                if(vo.getEndTime() != null && vo.getEndTime().before(new Date())){
                    vo.setStatus(3);
                }
            }else {
                vo.setStatus(2);
            }
        }else {
            vo.setStatus(2);
        }



        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId,operateCheckId);
        // MyBatis-Plus selectOne expects at most one template per check and raises an error when
        // more rows match. The page query above tolerates several and takes the newest instead.
        OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        if (checkTemplate != null){
            vo.setOperateTemplateName(checkTemplate.getTemplateName());
        }
        List<OperateCheckUserVo> checkExaminerList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        if (!CollectionUtils.isEmpty(examinerList)){
            List<Integer> userIds = examinerList.stream().map(OperateCheckExaminer::getUserId).collect(Collectors.toList());
            BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
            // When the user service reports an error, the examiner list is returned empty rather
            // than failing the whole request.
            if (!userResult.getIsError()){
                List<UsersPojo> userList = userResult.getData();
                for (UsersPojo usersPojo : userList) {
                    OperateCheckUserVo user = new OperateCheckUserVo();
                    user.setUserId(usersPojo.getId());
                    user.setShowName(usersPojo.getShowName());
                    user.setUserName(usersPojo.getUserName());
                    user.setThumbUrl(usersPojo.getThumbUrl());

                    List<Integer> userIdList = new ArrayList<>();
                    userIdList.add(usersPojo.getId());
                    // The organize lookup is made per user, scoped to that user's group. Only the
                    // first organize name for the user is shown.
                    Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,usersPojo.getGroupId());
                    if (!CollectionUtils.isEmpty(organizeMap)){
                        List<String> list = organizeMap.get(usersPojo.getId());
                        user.setOrganizes(list.get(0));
                    }
                    checkExaminerList.add(user);
                }
            }
        }
        vo.setCheckExaminerList(checkExaminerList);
        return JsonResult.success(vo);
    }

}
