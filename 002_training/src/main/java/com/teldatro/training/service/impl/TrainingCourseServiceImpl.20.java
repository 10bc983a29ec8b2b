package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCoursePushMapper;
import com.teldatro.training.mapper.TrainingCoursePushUserMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCoursePushUser;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCoursePushVo;
import com.teldatro.training.vo.WorkNotifyVo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 *  服务实现类
 * </p>
 */
@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

	@Autowired
	private TrainingCourseMapper courseMapper;

	@Autowired
	private TrainingCourseUserMapper courseUserMapper;

	@Autowired
	private TrainingCourseStageTaskMapper courseStageTaskMapper;

	@Autowired
	private TrainingCourseUserTaskMapper courseUserTaskMapper;



	@Autowired
	private JPushService jPushService;
	@Autowired
	private UserApi userApi;
	@Autowired
	private com.teldatro.privilege.api.UserApi useApi;
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	@Autowired
	private TrainingPaperUserTurnsMapper paperUserTurnsMapper;
	@Autowired
	private TagApi tagApi;
	@Autowired
	private TrainingCoursePushMapper trainingCoursePushMapper;
	@Autowired
	private TrainingCoursePushUserMapper trainingCoursePushUserMapper;








	/**
	 * Records a course push and notifies users according to pushType. 0 sends to the course's
	 * whole audience, 1 sends to that audience minus users who already finished every task, and 2
	 * sends to the users listed in the request. Each branch runs independently, so any other
	 * pushType only stores the push row.
	 */
	@Override
	public String addCoursePush(TrainingCoursePushVo push) {

		// The push row is inserted before any notification is sent, because every per-user record
		// and message below carries push.getId().
		push.setPushTime(new Date());
		push.setPushStatus(2);
		trainingCoursePushMapper.insert(push);
		if (push.getPushType().equals(0)){
			//指定课程操作 指定用户 推送课程
			List<Integer> userIdList=new ArrayList<>();
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
			// Appoint type 1 means the audience comes from the course's assignment rows with
			// courseType 1. Any other value, including null, means every user the enterprise
			// lookup returns.
			if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){
				LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingCourseUser::getCourseId,course.getId())
						.eq(TrainingCourseUser::getCourseType,1);
				List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
				if (!CollectionUtils.isEmpty(courseUserList)) {
					// Each assignment row may name a user, a role, an organization or a tag, so
					// every id kind is collected separately and nulls are skipped.
					List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIds)) {
						userIdList.addAll(userIds);
					}

					List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(roleIds)) {
						String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
						// Role ids are sent as one comma-joined string, for example roles 3 and 7
						// become "3,7".
						com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr,push.getEnterpriseId());
						if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
							List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
							userIdList.addAll(pojo);
						}
					}

					//4.2  通过组织ids查询所有人
					List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(orgIds)) {
						UsersAndOrgsMo mo =new UsersAndOrgsMo();
						mo.setGroupId(push.getEnterpriseId());
						mo.setOrganizeIds(orgIds);
						BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
						if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
							List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
							userIdList.addAll(users);
						}
					}
					//4.3 通过标签类
					List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(tagIds)) {
						DepAndTagsPojo pojo = new DepAndTagsPojo();
						pojo.setGroupId(push.getEnterpriseId());
						pojo.setTagIds(tagIds);
						// The tag lookup is made on behalf of the pushing user as well as the
						// enterprise.
						pojo.setUserId(push.getPushUserId());
						BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
						if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
							for (Map<String, Object> map : tagResult.getData()) {
								// Each tag lookup entry carries the user id under the key "id",
								// and the cast requires that value to be an Integer.
								Integer id = (Integer) map.get("id");
								userIdList.add(id);
							}
						}
					}
					// The direct, role, organization and tag sources can name the same person, so
					// the merged list is de-duplicated to avoid sending twice.
					userIdList=userIdList .stream().distinct().collect(Collectors.toList());

					// Unless the course status is 3, the audience is narrowed to the user ids the
					// enterprise user lookup currently returns. If that lookup returns nothing, no
					// narrowing happens and the unfiltered list is used.
					if (!(course.getStatus() == 3)){
						BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null);
						if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
							userIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
						}
					}
				}
			}else {
				// In this branch no status filter applies, and the result is every id the
				// enterprise lookup returns.
				List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
				userIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
			}

			for (Integer userId:userIdList){
				WorkNotifyVo vo = new WorkNotifyVo();
				vo.setTitle(push.getPushTitle());
				vo.setId(push.getCourseId());

				TaskMessageBody body = new TaskMessageBody();
				// Type 98 together with TYPE_TRAINING_COURSE_PUSH is the message kind the clients
				// receive for course pushes. The payload holds the push title and the course id.
				body.setType(98);
				body.setTaskJson(JSONObject.toJSONString(vo));
				// Each user is handled inside its own try block, so one failed send does not stop
				// the remaining users. The success record is written only after both the websocket
				// message and the notification return without throwing, so a user who failed gets
				// no record.
				try {
					jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
							push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
					jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

					TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
					pushUser.setPushTime(new Date());
					pushUser.setCoursePushId(push.getId());
					pushUser.setUserId(userId);
					pushUser.setIsSuccess(1);
					trainingCoursePushUserMapper.insert(pushUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (push.getPushType().equals(1)){
			//根据课程进度推荐 推送课程
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
				//---查询课程的任务列表

				LambdaQueryWrapper<TrainingCourseStageTask> wrapper0 = new LambdaQueryWrapper<>();
				wrapper0.eq(TrainingCourseStageTask::getCourseId, push.getCourseId());
				List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper0);
				int taskCount = stageTaskList.size();
				// Collectors.toMap with no merge function throws IllegalStateException if two
				// stage tasks share an id, so task ids must be unique here.
				Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));


				//---查询参与课程人员
				Map<Integer, TrainingCourseUser> courseUserMap = new HashMap<>();
				List<Integer> allUserIdList = new ArrayList<>();
				// Unlike types 0 and 2, each id kind is queried with its own isNotNull condition.
				// This branch applies no course-status filter to the audience.
				if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){//指定人员参加的考试
					LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
					wrapper1.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getUserId);
					List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
					if (!CollectionUtils.isEmpty(courseUserList)) {
						//直接选取人
						List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(userIds)) {
							allUserIdList.addAll(userIds);
						}
						// A user may appear in several assignment rows, so the merge function
						// keeps the first row for each user id.
						courseUserMap = courseUserList.stream().collect(Collectors.toMap(TrainingCourseUser::getUserId, Function.identity(), (v1, v2) -> v1));
					}

					//4.1 通过角色ids查询所有人
					LambdaQueryWrapper<TrainingCourseUser> wrapper2 = new LambdaQueryWrapper<>();
					wrapper2.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getRoleId);
					List<TrainingCourseUser> courseUserList2 = courseUserMapper.selectList(wrapper2);
					if (!CollectionUtils.isEmpty(courseUserList2)) {
						List<Integer> roleIds = courseUserList2.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(roleIds)) {
							String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
							com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, push.getEnterpriseId());
							if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
								List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
								allUserIdList.addAll(pojo);
							}
						}
					}

					//4.2  通过组织ids查询所有人
					LambdaQueryWrapper<TrainingCourseUser> wrapper3 = new LambdaQueryWrapper<>();
					wrapper3.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getOrganizeId);
					List<TrainingCourseUser> courseUserList3 = courseUserMapper.selectList(wrapper3);
					if (!CollectionUtils.isEmpty(courseUserList3)) {
						List<String> orgIds = courseUserList3.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(orgIds)) {
							UsersAndOrgsMo mo =new UsersAndOrgsMo();
							mo.setGroupId(push.getEnterpriseId());
							mo.setOrganizeIds(orgIds);
							BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
							if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
								 List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
								 allUserIdList.addAll(users);
							}
						}
					}

					//4.3 通过标签类
					LambdaQueryWrapper<TrainingCourseUser> wrapper4 = new LambdaQueryWrapper<>();
					wrapper4.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getTagId);
					List<TrainingCourseUser> courseUserList4 = courseUserMapper.selectList(wrapper4);
					if (!CollectionUtils.isEmpty(courseUserList4)) {
						List<Integer> tagIds = courseUserList4.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(tagIds)) {
							DepAndTagsPojo pojo = new DepAndTagsPojo();
							pojo.setGroupId(push.getEnterpriseId());
							pojo.setTagIds(tagIds);
							pojo.setUserId(push.getPushUserId());
							BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
							if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
								for (Map<String, Object> map : tagResult.getData()) {
									Integer id = (Integer) map.get("id");
									allUserIdList.add(id);
								}
							}
						}
					}
					allUserIdList=allUserIdList .stream().distinct().collect(Collectors.toList());
				}else {//全员参加的考试
					List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
					allUserIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
				}

				//推送圈定的用户

				LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
				// Turn records are read newest turn first, so each user's grouped list in turnMap
				// keeps that descending order.
				wrapperU.eq(TrainingPaperUserTurns::getProjectId,push.getCourseId())
						.eq(TrainingPaperUserTurns::getTurnType,4)
						.orderByDesc(TrainingPaperUserTurns::getTurns);
				List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
				Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
				if (!CollectionUtils.isEmpty(paperUserTurns)){
					 turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
				}

				LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
				// Status 3 and 4 are the states treated as finished. Ordering by turns descending
				// puts each user's latest attempt first.
				wrapper3.eq(TrainingCourseUserTask::getCourseId, push.getCourseId())
						.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
						.orderByDesc(TrainingCourseUserTask::getTurns);
				List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(wrapper3);
				Map<Integer, List<TrainingCourseUserTask>> userTaskMap=new HashMap<>();
				if (!CollectionUtils.isEmpty(finishList)){
					List<TrainingCourseUserTask> delList=new ArrayList<>();
					for (TrainingCourseUserTask courseUserTask : finishList) {
						// This filter keeps only the finished task rows from each user's current
						// attempt. A row is discarded when the user has a turn record for the same
						// stage with a different turns value. A user with no turn record at all
						// keeps only the rows whose turns is 1.
						TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
						List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
						if (!CollectionUtils.isEmpty(paperUserTurnsList)){
							for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
								if (task.getStageId().intValue()==userTurns.getStageId().intValue() && courseUserTask.getTurns().intValue()!=userTurns.getTurns().intValue()){
									delList.add(courseUserTask);
									break;
								}
							}
						}else {
							if (courseUserTask.getTurns()!=1){
								delList.add(courseUserTask);
							}
						}
					}
					if (!CollectionUtils.isEmpty(delList)){
						finishList.removeAll(delList);
					}
					userTaskMap= finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
				}

				List<Integer> onList=new ArrayList<>();
				if (!CollectionUtils.isEmpty(finishList)){
					//  当前参与的考试   该课程参与人员取出去
					List<Integer> overList=new ArrayList<>();
					if (!CollectionUtils.isEmpty(finishList)){
						List<Integer> finishUserIdList = finishList.stream()
								.map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
						for (Integer userId :finishUserIdList){
							List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
							// A user counts as finished once their kept task rows reach the
							// course's task count. For example, with 5 stage tasks, a user holding
							// 5 rows in status 3 or 4 is dropped from the recipients, while a user
							// holding 4 such rows still gets the push.
							if (userTasks.size() >= taskCount){
								onList.add(userId);
								for (TrainingCourseUserTask userTask :userTasks){
									if (userTask.getTaskStatus()==4){
										overList.add(userId);
										break;
									}
								}
							}
						}
					}
				}

				// Finished users are removed from the audience. When there are no finished rows,
				// onList stays empty and everyone in the audience is notified.
				allUserIdList.removeAll(onList);

				for (Integer userId:allUserIdList){

					WorkNotifyVo vo = new WorkNotifyVo();
					vo.setTitle(push.getPushTitle());
					vo.setId(push.getCourseId());

					TaskMessageBody body = new TaskMessageBody();
					body.setType(98);
					body.setTaskJson(JSONObject.toJSONString(vo));
					try {
						jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
								push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
						jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

						TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
						pushUser.setPushTime(new Date());
						pushUser.setCoursePushId(push.getId());
						pushUser.setUserId(userId);
						pushUser.setIsSuccess(1);
						trainingCoursePushUserMapper.insert(pushUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

		}

		//根据指定人员推荐 推送课程
		if (push.getPushType().equals(2)){

			List<Integer> userIdList=new ArrayList<>();
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
			if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){
				LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingCourseUser::getCourseId,course.getId())
						.eq(TrainingCourseUser::getCourseType,1);
				List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
				if (!CollectionUtils.isEmpty(courseUserList)) {
					List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIds)) {
						userIdList.addAll(userIds);
					}

					List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(roleIds)) {
						String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
						com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr,push.getEnterpriseId());
						if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
							List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
							userIdList.addAll(pojo);
						}
					}

					//4.2  通过组织ids查询所有人
					List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(orgIds)) {
						UsersAndOrgsMo mo =new UsersAndOrgsMo();
						mo.setGroupId(push.getEnterpriseId());
						mo.setOrganizeIds(orgIds);
						BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
						if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
							List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
							userIdList.addAll(users);
						}
					}
					//4.3 通过标签类
					List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(tagIds)) {
						DepAndTagsPojo pojo = new DepAndTagsPojo();
						pojo.setGroupId(push.getEnterpriseId());
						pojo.setTagIds(tagIds);
						pojo.setUserId(push.getPushUserId());
						BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
						if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
							for (Map<String, Object> map : tagResult.getData()) {
								Integer id = (Integer) map.get("id");
								userIdList.add(id);
							}
						}
					}
					userIdList=userIdList .stream().distinct().collect(Collectors.toList());

					if (!(course.getStatus() == 3)){
						BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null);
						if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
							userIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
						}
					}
				}
			}else {
				List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
				userIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
			}

			// If the request lists no users, nothing is sent, although the push row and the
			// audience lookup above are still done.
			if (!CollectionUtils.isEmpty(push.getUserIdList())){
				for (Integer userId:push.getUserIdList()){
					WorkNotifyVo vo = new WorkNotifyVo();
					vo.setTitle(push.getPushTitle());
					vo.setId(push.getCourseId());
					// In type 2 the listed users are notified even when they fall outside the
					// course's audience. Such users get isContain set to 0 in the payload, so the
					// receiving side can tell them apart.
					if (!userIdList.contains(userId)){
						vo.setIsContain(0);
					}

					TaskMessageBody body = new TaskMessageBody();
					body.setType(98);
					body.setTaskJson(JSONObject.toJSONString(vo));
					try {
						jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
								push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
						jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

						TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
						pushUser.setPushTime(new Date());
						pushUser.setCoursePushId(push.getId());
						pushUser.setUserId(userId);
						pushUser.setIsSuccess(1);
						trainingCoursePushUserMapper.insert(pushUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
			   }
			}
		}
		// The same success result is returned whatever the number of users notified or failed.
		return JsonResult.success();
	}


}
