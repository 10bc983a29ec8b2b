package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateCheckUserVo;
import com.teldatro.training.vo.OperateCheckVo;
import com.teldatro.training.vo.ViewExamineeVo;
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
	private TrainingJobCertificationService trainingJobCertificationService;

    @Autowired
	private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    
    @Autowired
	private TrainingJobUserMapper trainingJobUserMapper;
    
    @Autowired
	private TrainingJobUserTaskMapper trainingJobUserTaskMapper;

	@Autowired
	private MessageSource messageSource;

    /**
     * 考核人查看自己操作考
     */
    @Override
    public String getCheckMeDetail(Integer operateCheckId, Integer userId) {
        OperateCheckVo result = new OperateCheckVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        if(ObjectUtils.isEmpty(check)){
            return JsonResult.success(result);
        }
        BeanUtils.copyProperties(check,result);
        if (check.getSource() != null && check.getSource().equals(1)) {
			List<Integer> userList=trainingJobCertificationService.selectJobUserListByJobId(check.getBusinessKey());
			if (!userList.contains(userId)) {
				LambdaQueryWrapper<OperateCheckUser> queryWrapper = new LambdaQueryWrapper<>();
				queryWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
				queryWrapper.eq(OperateCheckUser::getOperateCheckId,operateCheckId);
				queryWrapper.eq(OperateCheckUser::getUserId,userId);
				// Source 1 only: a user no longer in the job's user list loses this check's
				// OperateCheckUser row, then (below) the job user task tied to the same check,
				// before the method returns an error.
				operateCheckUserMapper.delete(queryWrapper);
				LambdaQueryWrapper<TrainingJobStageTask> stageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getJobId,check.getBusinessKey());
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getTaskType,4);
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getOperateCheckId,check.getId());
				// selectOne assumes at most one task of type 4 per job and check; if more rows
				// match, MyBatis-Plus throws instead of picking one.
				TrainingJobStageTask jobStageTask = trainingJobStageTaskMapper.selectOne(stageTaskLambdaQueryWrapper);
				if (jobStageTask!=null) {
					LambdaQueryWrapper<TrainingJobUserTask> jobUserTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getJobId,check.getBusinessKey());
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getStageTaskId,jobStageTask.getId());
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getTaskType,4);
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getUserId,userId);
					trainingJobUserTaskMapper.delete(jobUserTaskLambdaQueryWrapper);
				}
				// This error return comes after the deletes, so the rows are already removed when
				// the caller sees it; calling again for the same user returns the same error
				// without deleting anything more.
				return JsonResult.error("CHECK_UPDATE_ERR", messageSource.getMessage("training.operate.change.content", null, locale));
			}
			// Source 1 treats businessKey as the certification id; a missing certification row
			// makes getCertificationName throw.
			TrainingJobCertification certification = trainingJobCertificationMapper.selectById(check.getBusinessKey());
			result.setSourceName(certification.getCertificationName());
			LambdaQueryWrapper<OperateCheckExaminer> wrapper = new LambdaQueryWrapper<>();
			wrapper.eq(OperateCheckExaminer::getEnterpriseId,check.getEnterpriseId());
			wrapper.eq(OperateCheckExaminer::getOperateCheckId,check.getId());
			List<OperateCheckExaminer> list=operateCheckExaminerMapper.selectList(wrapper);
			// With no examiners set for the check, the description lists job users of jobType 1
			// instead; users whose lookup errors or returns no data are dropped from that list.
			if (CollectionUtils.isEmpty(list)) {
				result.setListDescription(messageSource.getMessage("training.operate.manage.content", null, locale));
				List<UserBo> listDescriptionUserList = new ArrayList<>();
				LambdaQueryWrapper<TrainingJobUser> jobUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
				jobUserLambdaQueryWrapper.eq(TrainingJobUser::getJobId,check.getBusinessKey());
				jobUserLambdaQueryWrapper.eq(TrainingJobUser::getJobType,1);
				List<TrainingJobUser> userJobList = trainingJobUserMapper.selectList(jobUserLambdaQueryWrapper);
				if (!CollectionUtils.isEmpty(userJobList)) {
					for (TrainingJobUser jobUser:userJobList) {
						BaseResult<UsersPojo> userPojoResult = userApi.getUserById(jobUser.getUserId());
						if (!userPojoResult.getIsError() && userPojoResult.getData() != null) {
							UserBo userBo = new UserBo();
							BeanUtils.copyProperties(userPojoResult.getData(),userBo);
							listDescriptionUserList.add(userBo);
						}
					}
					result.setListDescriptionUserList(listDescriptionUserList);
				}
			}
			LambdaQueryWrapper<OperateCheckUser> queryWrapper = new LambdaQueryWrapper<>();
			queryWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
			queryWrapper.eq(OperateCheckUser::getOperateCheckId,check.getId());
			queryWrapper.eq(OperateCheckUser::getUserId,userId);
			List<OperateCheckUser> userlist=operateCheckUserMapper.selectList(queryWrapper);
			// A user in the job but without a row for this check is shown the examiners of the
			// check instead. This overwrites any description and user list set above.
			if (CollectionUtils.isEmpty(userlist)) {
				LambdaQueryWrapper<OperateCheckExaminer> clearwrapper = new LambdaQueryWrapper<>();
				clearwrapper.eq(OperateCheckExaminer::getEnterpriseId,check.getEnterpriseId());
				clearwrapper.eq(OperateCheckExaminer::getOperateCheckId,check.getId());
				List<OperateCheckExaminer> checkUserlist=operateCheckExaminerMapper.selectList(clearwrapper);
				if (!CollectionUtils.isEmpty(checkUserlist)) {
					result.setListDescription(messageSource.getMessage("training.operate.start.join.content", null, locale));
					List<UserBo> listDescriptionUserList = new ArrayList<>();
					for (OperateCheckExaminer jobUser:checkUserlist) {
						BaseResult<UsersPojo> userPojoResult = userApi.getUserById(jobUser.getUserId());
						if (!userPojoResult.getIsError() && userPojoResult.getData() != null) {
							UserBo userBo = new UserBo();
							BeanUtils.copyProperties(userPojoResult.getData(),userBo);
							listDescriptionUserList.add(userBo);
						}
						// This runs on every loop pass with the same list object, so the result is
						// the same as setting it once after the loop.
						result.setListDescriptionUserList(listDescriptionUserList);
					}
				}
			}
		}
		//设置考核状态 0-未开始 1-进行中 2-已完成
		if (check.getStartTime()!=null) {
			if (check.getStartTime().after(new Date())) {
				result.setTimeStatus("0");
			} else if (check.getEndTime().before(new Date())) {
				result.setTimeStatus("2");
			} else {
				result.setTimeStatus("1");
			}
		} else {
			result.setTimeStatus("1");
		}
		OperateCheckUserVo user = new OperateCheckUserVo();
		LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(OperateCheckTemplate::getOperateCheckId,operateCheckId);
		OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
		// Without a template the result carries only check fields and time status, and no score,
		// detail count or user info.
		if(ObjectUtils.isEmpty(checkTemplate)){
			return JsonResult.success(result);
		}
		result.setTotalScore(checkTemplate.getTotalScore());
		result.setPassScore(checkTemplate.getPassScore());
		LambdaQueryWrapper<OperateCheckTemplateDetail> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId,checkTemplate.getId());
		List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(queryWrapper);
		result.setDetailNum(detailList.size());
		LambdaQueryWrapper<OperateCheckUser> selectWrapper = new LambdaQueryWrapper<>();
		selectWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
		selectWrapper.eq(OperateCheckUser::getOperateCheckId,check.getId());
		List<OperateCheckUser> checklist=operateCheckUserMapper.selectList(selectWrapper);
		if (!CollectionUtils.isEmpty(checklist)) {
			List<Integer> userList = checklist.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
			// User info is filled only when this user has a row for the check; otherwise
			// checkUserInfo stays unset.
			if (userList.contains(userId)) {
				BaseResult<UsersPojo> userResult = userApi.getUserById(userId);
				// Only isError is checked here, not whether data is null, unlike the user loops
				// above.
				if (!userResult.getIsError()) {
					UsersPojo userPojo = userResult.getData();
					user.setUserId(userPojo.getId());
					user.setShowName(userPojo.getShowName());
					user.setUserName(userPojo.getUserName());
					user.setThumbUrl(userPojo.getThumbUrl());
					List<Integer> userIdList = new ArrayList<>();
		            userIdList.add(userPojo.getId());
		            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
					if (!CollectionUtils.isEmpty(organizeMap)) {
						List<String> list=organizeMap.get(userPojo.getId());
						 // Only the first organize name is kept. If the map has entries but none
						 // for this user, list is null and this line throws.
						 user.setOrganizes(list.get(0));
					}
					// checkType 1 fixes the allowed attempts at one; any other type uses the
					// check's checkNumber.
					if (check.getCheckType().equals(1)) {
						user.setCheckNumber(1);
					} else {
						user.setCheckNumber(check.getCheckNumber());
					}
					LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
					operateWrapper.eq(UserOperate::getUserId,userId);
					operateWrapper.eq(UserOperate::getOperateCheckId,operateCheckId);
					operateWrapper.eq(UserOperate::getEnterpriseId,check.getEnterpriseId());
					List<Integer> statusList = new ArrayList<>();
					statusList.add(2);
					statusList.add(3);
					// Only attempts with status 2 or 3 count here, so the attempt count and score
					// use those rows alone; viewExaminee counts every status.
					operateWrapper.in(UserOperate::getStatus,statusList);
					// Ascending createTime order lets the "1" branch walk backwards to reach the
					// newest attempt first.
					operateWrapper.orderByAsc(UserOperate::getCreateTime);
					List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
					if (!CollectionUtils.isEmpty(operateList)) {
						user.setUserCheckNumber(operateList.size());
						// Choice "0" keeps the best score. With <=, a later attempt with an equal
						// score replaces an earlier one, so its isPass wins ties. user.getScore()
						// is read before any score is set, so its starting value has to be
						// non-null for the comparison to work.
						if (check.getCheckScoreChoice().equals("0")) {
							for (UserOperate userOperate:operateList) {
								if (userOperate.getScore()!=null && user.getScore() <= userOperate.getScore() ) {
									user.setScore(userOperate.getScore());
								    user.setIsPass(userOperate.getIsPass());
								}
							}
						} else if (check.getCheckScoreChoice().equals("1")) {
							// Choice "1" takes the newest attempt that has both a score and a pass
							// flag; attempts missing either are skipped. With none, score and
							// isPass stay unset.
							for(int i = operateList.size()-1; i >= 0; i--){
								UserOperate operate = operateList.get(i);
								if (operate.getScore()!=null && operate.getIsPass()!=null) {
									user.setScore(operate.getScore());
								    user.setIsPass(operate.getIsPass());
								    break;
								}
							}
						}
						user.setOperateList(operateList);
					}
				}
				result.setCheckUserInfo(user);
			}
		}
		return JsonResult.success(result);
    }

    /**
     * 查看考核人详情
     */
	@Override
	public String viewExaminee(Integer operateCheckId,Integer userId) {
		// Looks up the user's details and all attempts on one check. Unlike getCheckMeDetail, a
		// missing check is not handled: a null check throws at the next use.
		ViewExamineeVo result = new ViewExamineeVo();
		//通过userApi获取用户对象
        BaseResult<UsersPojo> userPojotResult = userApi.getUserById(userId);
        // If the user lookup errors, the name and organize fields stay empty but attempts are
        // still loaded.
        if (!userPojotResult.getIsError()) {
            UsersPojo userPojo = userPojotResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
			if (!CollectionUtils.isEmpty(organizeMap)) {
				List<String> list=organizeMap.get(userPojo.getId());
				// As above, only the first organize name is kept, and a map without this user's id
				// makes this line throw.
				result.setOrganizes(list.get(0));
			} 
        }
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        // checkNumber is copied from the check as it is, with no checkType 1 override here.
        result.setCheckNumber(check.getCheckNumber());
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getUserId,userId);
        operateWrapper.eq(UserOperate::getEnterpriseId,check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId,check.getId());
        // No status filter here, so every attempt for this user, check and enterprise is counted
        // and listed. The ascending time order is again what the backward loop below relies on.
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
		if (!CollectionUtils.isEmpty(operateList)) {
			result.setUserCheckNumber(operateList.size());
			if (check.getCheckScoreChoice().equals("0")) {
				for (UserOperate userOperate:operateList) {
					// Strict < keeps the earliest attempt among equal best scores, unlike the <=
					// in getCheckMeDetail.
					if (userOperate.getScore()!=null && result.getScore() < userOperate.getScore() ) {
						result.setScore(userOperate.getScore());
					    result.setIsPass(userOperate.getIsPass());
					}
				}
			} else if (check.getCheckScoreChoice().equals("1")) {
				for(int i = operateList.size()-1; i >= 0; i--){
					UserOperate operate = operateList.get(i);
					if (operate.getScore()!=null && operate.getIsPass()!=null) {
						result.setScore(operate.getScore());
					    result.setIsPass(operate.getIsPass());
					    break;
					}
				}
			}
		} 
		// operateList is set even when it is empty, while getCheckMeDetail sets it only when there
		// are rows.
		result.setOperateList(operateList);
		return JsonResult.success(result);
	}
}
