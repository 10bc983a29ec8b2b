package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisUserVo;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisUserVo;
import com.teldatro.training.vo.TraineeAnalysisVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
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
    private UserApi userApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private UserOperateMapper userOperateMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public TraineeAnalysisVo getTraineeAnalysis(TraineeAnalysisReq req, Users users) {
        TraineeAnalysisVo result = new TraineeAnalysisVo();
        List<TraineeAnalysisUserVo> userVoList = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();
        if (!StringUtils.isEmpty(req.getKeyWord()) || !StringUtils.isEmpty(req.getOrganizeIds())) {
            Map userMap = userUtilService.getCheckParameters(req.getKeyWord(), null, req.getOrganizeIds(), users);
            // Filtering applies only when the helper reports isEffect as "1". Any other value
            // leaves idList empty, and the whole check is then listed unfiltered.
            if (userMap.get("isEffect").toString().equals("1")) {
                idList = (List<Integer>) userMap.get("userList");
                // An effective filter that matched nobody ends here with an empty result. Going on
                // with an empty idList would skip the IN clause below and return every trainee.
                if (CollectionUtils.isEmpty(idList)) {
                    return result;
                }
            }
        }
        OperateCheck check = operateCheckMapper.selectById(req.getOperateCheckId());
        LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(OperateCheckUser::getOperateCheckId, req.getOperateCheckId());
        if (!CollectionUtils.isEmpty(idList)) {
            userWrapper.in(OperateCheckUser::getUserId, idList);
        }
        List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
        List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
        // allUserId is built with getUserId while each row below is keyed by getId; the role, duty
        // and parent lookups only find a user if both ids are equal.
        List<Integer> allUserId = userResult.getData().stream().map(UsersPojo::getUserId).collect(Collectors.toList());
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(allUserId)) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allUserId, ","));
            parameter.put("groupId", users.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null) {
                userRoleMap = base.getData();
            }
        }
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserId, users.getGroupId());
        Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserId, users.getGroupId());
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserId,users.getGroupId());
        // Only status and score gathering happen under this guard. The role, duty and parent
        // lookups above already read getData().
        if (!userResult.getIsError()) {
            int finishNum = 0;
            int passNum = 0;
            for (UsersPojo userPojo : userResult.getData()) {
                TraineeAnalysisUserVo user = new TraineeAnalysisUserVo();
                user.setUserId(userPojo.getId());
                user.setEmployeeNumber(userPojo.getEmployeeNumber());
                user.setShowName(userPojo.getShowName());
                user.setUserName(userPojo.getUserName());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(userPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    // If organizeMap has no entry for this user, String.join receives null.
                    user.setOrganizes(String.join(";\n", organizeMap.get(userPojo.getId())));
                }
                if (check.getCheckType().equals(0)) {
                    user.setCheckTotalNum(check.getCheckNumber());
                } else if (check.getCheckType().equals(1)) {
                    user.setCheckTotalNum(1);
                }
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getOperateCheckId, req.getOperateCheckId());
                // Only UserOperate rows with status 3 are counted as attempts for this check and
                // enterprise.
                operateWrapper.eq(UserOperate::getStatus, 3);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                if (!CollectionUtils.isEmpty(operateList)) {
                    user.setCheckNum(operateList.size());
                    if (check.getCheckScoreChoice().equals("0")) {
                        for (UserOperate userOperate : operateList) {
                            // Keeps the highest score. Because the comparison is <=, a later
                            // attempt with an equal score replaces the earlier one, so isPass
                            // comes from the latest of the tied attempts.
                            if (userOperate.getScore() != null && user.getScore() <= userOperate.getScore()) {
                                user.setScore(userOperate.getScore());
                                user.setIsPass(userOperate.getIsPass());
                            }
                        }
                    } else if (check.getCheckScoreChoice().equals("1")) {
                        // The attempts are sorted by createTime ascending, so walking backwards
                        // picks the newest attempt that has both a score and a pass flag.
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getScore() != null && operate.getIsPass() != null) {
                                user.setScore(operate.getScore());
                                user.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                    // This branch never runs here, because the enclosing block only executes when
                    // operateList is non-empty. Trainees with no finished attempts keep the VO's
                    // default status.
                    if (user.getCheckNum() == 0) {
                        user.setStatus(1);
                    } else if (user.getCheckNum() < user.getCheckTotalNum()) {
                        user.setStatus(2);
                        user.setStartTime(operateList.get(0).getCreateTime());
                    } else {
                        user.setStartTime(operateList.get(0).getCreateTime());
                        user.setStatus(3);
                        finishNum++;
                        if (user.getIsPass() != null && user.getIsPass() == 1) {
                            passNum++;
                        }
                        if (check.getCheckType().equals(0)) {
                            // With checkNumber 3 and five finished attempts, the finish time is
                            // taken from the third attempt (index 2). That is the attempt that
                            // completed the requirement.
                            if (operateList.size() >= check.getCheckNumber()) {
                                user.setFinishTime(operateList.get(check.getCheckNumber() - 1).getFinishTime());
                            }
                        } else if (check.getCheckType().equals(1)) {
                            // For a single-attempt check the first finished attempt by createTime
                            // is the completing one.
                            user.setFinishTime(operateList.get(0).getFinishTime());
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(userRoleMap.get(user.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(user.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Drops the trailing ";\n" separator, which is two characters. The non-empty
                    // check above guarantees at least one role was appended, so the length is at
                    // least 2.
                    user.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(user.getUserId()) != null) {
                    user.setPost(dutiesMap.get(user.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    user.setParentName(parentMap.get(user.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    user.setParentUserId(parentIdMap.get(user.getUserId()));
                }
                userVoList.add(user);
            }
            if (userResult.getData().size() > 0) {
                // For example, 2 finished out of 3 users gives 200 / 3 = 66.7 at one decimal
                // place, using HALF_DOWN. The size check avoids dividing by zero.
                result.setFinishRate(new BigDecimal(finishNum * 100).divide(new BigDecimal(userResult.getData().size()), 1, BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
            if (finishNum > 0) {
                // The pass rate is measured against finished trainees, not all trainees. For
                // example, 1 pass out of 3 finished gives 33.3.
                result.setPassRate(new BigDecimal(passNum * 100).divide(new BigDecimal(finishNum), 1, BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
        }
        result.setUserList(userVoList);
        return result;
    }

    @Override
    public ExaminerAnalysisVo getExaminerAnalysis(ExaminerAnalysisReq req, Users users) {
        ExaminerAnalysisVo result = new ExaminerAnalysisVo();
        List<ExaminerAnalysisUserVo> userVoList = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();
        if (!StringUtils.isEmpty(req.getKeyWord()) || !StringUtils.isEmpty(req.getOrganizeIds())) {
            Map userMap = userUtilService.getCheckParameters(req.getKeyWord(), null, req.getOrganizeIds(), users);
            // Same rule as for trainees. An effective filter with no matching users returns an
            // empty result rather than falling back to listing every examiner.
            if (userMap.get("isEffect").toString().equals("1")) {
                idList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(idList)) {
                    return result;
                }
            }
        }
        OperateCheck check = operateCheckMapper.selectById(req.getOperateCheckId());
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, req.getOperateCheckId());
        // The filter narrows the examiner list itself. The same idList is applied again below to
        // the trainees assigned to each examiner.
        if (!CollectionUtils.isEmpty(idList)) {
            examinerWrapper.in(OperateCheckExaminer::getUserId, idList);
        }
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        List<Integer> examinerIds = examinerList.stream().map(OperateCheckExaminer::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> examinerResult = userApi.getUserByIdList(examinerIds);
        if (!examinerResult.getIsError()) {
            int checkRateNum = 0;
            int finishRateNum = 0;
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, Integer> parentIdMap = new HashMap<>();
            // Lookups are skipped for an empty examiner list. The maps then stay as empty
            // HashMaps, so the per-user reads below still work.
            if (!CollectionUtils.isEmpty(examinerResult.getData())) {
                // Here the ids come from getId, which matches the keys used later via
                // user.getUserId(). This differs from getTraineeAnalysis, which uses getUserId.
                List<Integer> allUserId = examinerResult.getData().stream().map(UsersPojo::getId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(allUserId)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allUserId, ","));
                    parameter.put("groupId", users.getGroupId());
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null) {
                        userRoleMap = base.getData();
                    }
                }
                dutiesMap = userUtilService.selectDutiesMap(allUserId, users.getGroupId());
                parentMap = userUtilService.selectParentMap(allUserId, users.getGroupId());
                parentIdMap = userUtilService.selectParentIdMap(allUserId, users.getGroupId());
            }
            for (UsersPojo examinerPojo : examinerResult.getData()) {
                int checkNum = 0;
                int finishNum = 0;
                ExaminerAnalysisUserVo user = new ExaminerAnalysisUserVo();
                user.setUserId(examinerPojo.getId());
                user.setEmployeeNumber(examinerPojo.getEmployeeNumber());
                user.setShowName(examinerPojo.getShowName());
                user.setUserName(examinerPojo.getUserName());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(examinerPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, examinerPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    List<String> list = organizeMap.get(examinerPojo.getId());
                    user.setOrganizes(String.join(";\n", list));
                }
                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getOperateCheckId, req.getOperateCheckId());
                userWrapper.eq(OperateCheckUser::getExaminerId, examinerPojo.getId());
                if (!CollectionUtils.isEmpty(idList)) {
                    userWrapper.in(OperateCheckUser::getUserId, idList);
                }
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                // An examiner counts toward the check rate when at least one trainee is assigned
                // to them, whether or not any attempts exist.
                if (!CollectionUtils.isEmpty(userList)) {
                    checkRateNum++;
                }
                List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
                BaseResult<List<UsersPojo>>  userResult = userApi.getUserByIdList(userIds);
                if (!userResult.getIsError()){
                    for (UsersPojo userPojo : userResult.getData()) {
                       LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                       operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                       operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                       operateWrapper.eq(UserOperate::getOperateCheckId, req.getOperateCheckId());
                       operateWrapper.eq(UserOperate::getStatus, 3);
                       operateWrapper.orderByAsc(UserOperate::getCreateTime);
                       List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                       // checkNum adds up finished attempts across all of this examiner's
                       // trainees.
                       checkNum += operateList.size();
                       if (check.getCheckType().equals(0)) {
                           // checkTotalNum is reassigned on every loop pass with the same value.
                           // For example, 4 trainees with checkNumber 2 gives 8. It stays unset if
                           // userResult returns no users.
                           user.setCheckTotalNum(userList.size() * check.getCheckNumber());
                           if (operateList.size() >= check.getCheckNumber()) {
                               // A trainee counts as finished once they have at least checkNumber
                               // finished attempts. userNum therefore counts finished trainees,
                               // not attempts.
                               finishNum++;
                           }
                       } else if (check.getCheckType().equals(1)) {
                           user.setCheckTotalNum(userList.size());
                           if (operateList.size() >= 1) {
                               finishNum++;
                           }
                       }
                    }
                }
                user.setCheckNum(checkNum);
                user.setUserNum(finishNum);
                user.setUserTotalNum(userList.size());
                // This reuses the examinerWrapper variable for a single-row lookup; the list query
                // it served earlier has already run. selectOne expects at most one examiner row
                // per check and user.
                examinerWrapper = new LambdaQueryWrapper<>();
                examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, req.getOperateCheckId());
                // The row is matched on getUserId while the rest of the loop uses getId.
                examinerWrapper.eq(OperateCheckExaminer::getUserId, examinerPojo.getUserId());
                OperateCheckExaminer examiner = operateCheckExaminerMapper.selectOne(examinerWrapper);
                // A non-empty uncheck description takes priority over the progress figures and
                // sets status 0. In that case createTime comes from the check itself.
                if (!StringUtils.isEmpty(examiner.getUncheckDescribe())) {
                    user.setStatus(0);
                    user.setUncheckDescribe(examiner.getUncheckDescribe());
                    user.setCreateTime(check.getCreateTime());
                } else if (user.getCheckNum() == 0) {
                    user.setStatus(1);
                } else if (user.getUserNum() >= user.getUserTotalNum()) {
                    user.setStatus(3);
                    finishRateNum++;
                } else {
                    user.setStatus(2);
                }

                if (!CollectionUtils.isEmpty(userRoleMap.get(user.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(user.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    user.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(user.getUserId()) != null) {
                    user.setPost(dutiesMap.get(user.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    user.setParentName(parentMap.get(user.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    user.setParentUserId(parentIdMap.get(user.getUserId()));
                }
                userVoList.add(user);
            }
            if (examinerResult.getData().size()>0){
                // Both rates share the same denominator, the number of examiners returned. For
                // example, 3 of 4 gives 75.0.
                result.setCheckRate(new BigDecimal(checkRateNum*100).divide(new BigDecimal(examinerResult.getData().size()),1,BigDecimal.ROUND_HALF_DOWN).floatValue());
                result.setFinishRate(new BigDecimal(finishRateNum*100).divide(new BigDecimal(examinerResult.getData().size()),1,BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
        }
        result.setUserList(userVoList);
        return result;
    }
}
