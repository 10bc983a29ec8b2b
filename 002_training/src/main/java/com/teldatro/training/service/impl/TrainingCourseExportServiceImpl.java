/*
 * Builds the per-user progress rows for one stage task of a training course, returned either as a
 * page or as a full list, in two variants that differ only in how exam tasks are shown. Every
 * public method follows the same path: load the stage task and its course, gather candidate user
 * ids from the organize and privilege services, narrow them by course end time and name, keep each
 * user's records for the latest turn, and add synthetic rows for users without a matching record.
 * Only the rows being returned are then filled with names, viewing time, scores and answers. The
 * paged methods slice the row list with ListUtil.myPage before that step, so the remote lookups
 * cover one page. The second variants emit one row per submitted exam paper and grade it through
 * isPass against the exam's full score.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseExportService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * The service keeps no per-request state: every method builds its lists and maps locally, so the
 * injected mappers, remote clients and the configured URL are the only members shared between
 * calls.
 */
@Service
public class TrainingCourseExportServiceImpl implements TrainingCourseExportService {
    private final static Logger log = LoggerFactory.getLogger(TrainingCourseExportServiceImpl.class);

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingCourseMapper courseMapper;

    @Autowired
    private TrainingCourseUserMapper courseUserMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    /**
     * Organize-side user client. It supplies the group's user list (keyword search with no
     * keyword), the keyword search for the name filter, the users created after the course end
     * time, and user details by id.
     */
    @Autowired
    private UserApi userApi;

    /**
     * Privilege-side user client, separate from userApi above. Every method uses it only to turn
     * the course's assigned role ids into user ids.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    /**
     * Resolves assigned organize ids, which are strings, into the users of those organizations for
     * a group.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Reads exam turn rows per course and task. The exam branch uses them to pick the paper that
     * belongs to a row's turn.
     */
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;

    /**
     * Reads per-user turn rows. Their highest turn decides which of a user's stored records counts
     * as current and which turn a synthetic row gets.
     */
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    /**
     * Supplies organize names, duty records, parent names and parent user ids, each keyed by user
     * id.
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * Source of viewing records for training tasks (taskType 1). Material tasks (taskType 5) read
     * through trainingUserViewTimeMapper instead.
     */
    @Autowired
    private TrainingCommonService commonService;

    @Value("${training.webview.url}")
    private String trainingPaperUrl;

    /**
     * Resolves assigned tag ids into users. Each result is a map whose "id" entry holds the user
     * id.
     */
    @Autowired
    private TagApi tagApi;

    /**
     * Returns role lists keyed by user id. They are joined into the role column of the rows.
     */
    @Autowired
    private RoleApi roleApi;

    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;

    /**
     * Source of viewing records for material tasks (taskType 5), queried by material id instead of
     * training id.
     */
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    /**
     * Used only by the per-paper variants to read the exam's full score, against which the pass
     * line is applied.
     */
    @Autowired
    private TrainingExamMapper trainingExamMapper;

	/**
	 * Returns one page of progress rows for the users expected to take stage task taskId. status
	 * optionally narrows the rows, with null meaning all. name narrows users by keyword, and user
	 * supplies the group id and caller id for the remote lookups. If no candidate survives the
	 * filters, the page is returned untouched, with no totals or content set. Otherwise the totals
	 * count the whole row list, while only the rows of the requested page are enriched.
	 */
	@Override
	public Page<TrainingCourseUserTaskVo> selectCourseTrainingByPage(Page<TrainingCourseUserTaskVo> page, Integer taskId, String name, Integer status, Users user) {
		// 根据任务id获取课程阶段信息
		TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(taskId);
		// taskType picks the enrichment branch below: 1 and 5 read viewing time, 2 reads exam
		// papers and 6 reads work answers. Any other value gets only the user, organize, role and
		// parent columns. taskId must name an existing stage task whose course exists, because
		// both are dereferenced without a check.
		Integer taskType = stageTask.getTaskType();
		// 获取课程信息
		TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
		// 根据课程id获取参与培训的员工
		List<Integer> allUserIdList = new ArrayList<>();
		// StringUtils.isEmpty on an Integer is true only for null. A course with no appointType,
		// or any value other than 1, is therefore open to the whole group: every user the keyword
		// search returns with no keyword becomes a candidate. Only appointType 1 reads the
		// explicit assignment rows.
		if (StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1) {
			List<com.teldatro.organize.common.model.pojo.SimplePojo> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null).getData();
			allUserIdList = base.stream().map(SimplePojo::getId).collect(Collectors.toList());
		} else {
			// Assignment rows of courseType 1 for this course. Each row can carry a user, role,
			// organize or tag id. Each kind is resolved to user ids on its own, and the results
			// are appended to allUserIdList before one final dedup.
			final LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
			courseUserWrapper.eq(TrainingCourseUser::getCourseId, course.getId())
					.eq(TrainingCourseUser::getCourseType, 1);
			List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);

			if (!CollectionUtils.isEmpty(courseUserList)) {
				// Direct user assignments need no lookup. Rows without a user id are skipped, so
				// only rows that name a user contribute here.
				List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId)
						.distinct().filter(Objects::nonNull).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(userIds)) {
					allUserIdList.addAll(userIds);
				}
				// Role ids from the same rows, nulls dropped and deduplicated, so each role is
				// resolved once.
				List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(roleIds)) {
					// Role ids reach the privilege client as one comma-joined string, so roles 4
					// and 9 become "4,9". A null result or empty data adds nobody.
					String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
					BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
					if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
						List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(pojo);
					}
				}
				// Organize ids are strings, unlike the other ids. They are sent in a
				// UsersAndOrgsMo together with the group id.
				List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(orgIds)) {
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(user.getGroupId());
					mo.setOrganizeIds(orgIds);
					// Users are added only when the result is not flagged as an error and carries
					// data. Ids are deduplicated inside this source before being appended.
					com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
					if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
						List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(users);
					}
				}
				// Tag ids, nulls dropped and deduplicated, are resolved last.
				List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(tagIds)) {
					// The tag lookup also carries the caller's own id next to the group and the
					// tag ids.
					DepAndTagsPojo pojo = new DepAndTagsPojo();
					pojo.setGroupId(user.getGroupId());
					pojo.setTagIds(tagIds);
					pojo.setUserId(user.getId());
					com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
					if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
						for (Map<String, Object> map : tagResult.getData()) {
							// Each returned map must hold an Integer under "id". The cast fails
							// for any other type, and a missing key adds null to the list.
							Integer id = (Integer) map.get("id");
							allUserIdList.add(id);
						}
					}
				}
				// Different sources can name the same user, so duplicates are removed once all
				// four sources are merged. For example, a user assigned directly and again through
				// a role appears once from here on.
				allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());

				//判断课程是否为已结束状态  如果不是   则显示   未开始、逾期未完成 、已完成、已完成(审批中)、已完成（待审批）、进行中的用户，已完成审批通过、已完成审批不通过
				if (course.getStatus() != 3) {
					// For a course whose status is not 3, assigned users missing from the group's
					// current user list are dropped by intersecting with it. For status 3 the
					// assigned ids are kept as they are. An empty or null group lookup leaves the
					// list unfiltered rather than empty.
					com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
					if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
						allUserIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
					}
				}
			}
		}
		// Runs only when candidates remain, so an empty list skips the remote call.
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			//课程结束时间将小于用户创建时间 取反
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Asks for the users of the course's enterprise whose creation time is later than the
			// course end time, which is sent as yyyy-MM-dd HH:mm:ss. The end time must be set,
			// because formatting null fails.
			com.teldatro.organize.common.base.BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				//差集
				List<Integer> userRemoveList = base.getData();
				// Those users are subtracted from the candidates, every occurrence of each id. A
				// null or empty answer leaves the list unchanged.
				allUserIdList.removeAll(userRemoveList);
			}
		}
		// A name keeps only the ids that the group keyword search returns, so 40 candidates of
		// which 3 match leave 3. A null response empties the list, and the method then returns
		// early.
		if (!StringUtils.isEmpty(name)) {
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), name, null);
			if (base != null) {
				List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
				allUserIdList.retainAll(userIdList);
			} else {
				allUserIdList = new ArrayList<>();
			}
		}
		// Empty candidate list: the page goes back exactly as passed in, with totalCount,
		// pageCount and content not touched.
		if (CollectionUtils.isEmpty(allUserIdList)) {
			return page;
		}
		List<TrainingCourseUserTask> userTaskList = new ArrayList<>();
		LambdaQueryWrapper<TrainingCourseUserTask> taskWrapper = new LambdaQueryWrapper<>();
		//未开始：不存在该学员的学习任务信息  逾期未完成：超出任务期限，进度＜100%  进行中：已开始&未逾期  已完成(审批中)  已完成(审批通过)  已完成(审批不通过)
		if (!StringUtils.isEmpty(status)) {
			// status becomes a filter on stored records. Status 1 loads records not in status 1,
			// only to learn who already has one. Status 2 loads records outside 1 and 2, only to
			// learn whom to leave out of the overdue list. Status 3 loads both 3 and 4, and any
			// other value loads that exact status, so status 5 loads only status-5 records.
			if (status == 1) {
				taskWrapper.ne(TrainingCourseUserTask::getTaskStatus, 1);
			} else if (status == 2) {
				taskWrapper.notIn(TrainingCourseUserTask::getTaskStatus, Arrays.asList(1, 2));
			} else {
				taskWrapper.in(TrainingCourseUserTask::getTaskStatus, status == 3 ? Arrays.asList(3, 4) : Collections.singletonList(status));
			}
		}
		// Records are limited to this task and the candidate users and sorted by newest start
		// first. That is the row order before any synthetic rows are appended.
		taskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId);
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			taskWrapper.in(TrainingCourseUserTask::getUserId, allUserIdList);
		} else {
			taskWrapper.isNull(TrainingCourseUserTask::getUserId);
		}
		taskWrapper.orderByDesc(TrainingCourseUserTask::getStartTime);
		// This list still holds records of every turn. The turn filter below reduces it to each
		// user's current turn.
		userTaskList = courseUserTaskMapper.selectList(taskWrapper);
		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			// Latest turn per user: turn rows of type 4 for the course and the task's stage,
			// sorted by turns descending. After grouping, the first element of each user's list is
			// that user's highest turn.
			LambdaQueryWrapper<TrainingPaperUserTurns> turnsWrapper = new LambdaQueryWrapper<>();
			turnsWrapper.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
					.eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
					.eq(TrainingPaperUserTurns::getTurnType, 4)
					.in(TrainingPaperUserTurns::getUserId, allUserIdList)
					.orderByDesc(TrainingPaperUserTurns::getTurns);
			List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(turnsWrapper);
			if (!CollectionUtils.isEmpty(paperUserTurns)) {
				// toMap with an appending merge keeps the query's descending order in each user's
				// list. For example, turns 3, 2 and 1 for one user give [3, 2, 1], and get(0)
				// yields 3. Users without turn rows are absent from the map.
				turnMap = paperUserTurns.stream().collect(Collectors.toMap(TrainingPaperUserTurns::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
		}

		// Only records of each user's current turn survive: the highest turn from turnMap, or turn
		// 1 for users with no turn rows. A user at turn 2 with records for turns 1 and 2 keeps
		// only the turn-2 record. Removed records are collected first so that the list is not
		// changed while it is being iterated.
		if (!CollectionUtils.isEmpty(userTaskList)) {
			List<TrainingCourseUserTask> delList = new ArrayList<>();
			for (TrainingCourseUserTask courseUserTask : userTaskList) {
				List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
				if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
					// A record's turns must be non-null, because equals is called on it.
					if (!courseUserTask.getTurns().equals(paperUserTurnsList.get(0).getTurns())) {
						delList.add(courseUserTask);
					}
				} else {
					// Without any turn row, only a turn-1 record counts as current. For example, a
					// record with turns 2 for such a user is dropped.
					if (!courseUserTask.getTurns().equals(1)) {
						delList.add(courseUserTask);
					}
				}
			}
			if (!CollectionUtils.isEmpty(delList)) {
				userTaskList.removeAll(delList);
			}
		}

		//计算未开始
		if (StringUtils.isEmpty(status) || status == 1) {
			// Runs when no status is given or status is 1. Users who already hold a current-turn
			// record are removed from allUserIdList itself, so from here on it lists only users
			// without one. The overdue block reads allUserIdList but runs only for status 2, so it
			// never sees this reduced list.
			if (!CollectionUtils.isEmpty(userTaskList)) {
				List<Integer> userIdList = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				// removeAll takes out every candidate that holds a current record, whatever that
				// record's status is among those loaded.
				allUserIdList.removeAll(userIdList);
			}
			if (!CollectionUtils.isEmpty(allUserIdList)) {
				// With status 1, the loaded records served only to find whom to exclude, so the
				// row list restarts empty. With no status, the synthetic rows are appended after
				// the real records.
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
				for (Integer userId : allUserIdList) {
					List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(userId);
					TrainingCourseUserTask task = new TrainingCourseUserTask();
					task.setTaskId(taskId);
					task.setUserId(userId);
					task.setTaskStatus(1);
					// A synthetic row has no stored record behind it. It gets status 1, this task,
					// and the user's latest turn, or turn 1 when the user has no turn rows.
					task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
					// With status 1 requested, users past their first turn are left out. A user
					// whose latest turn is 2 and who has no turn-2 record gets no row here, while
					// with no status filter the same user gets a status-1 row with turns 2.
					if (!StringUtils.isEmpty(status) && status == 1 && task.getTurns() > 1) {
						continue;
					}

					userTaskList.add(task);
				}
			} else {
				// No user is left without a record. With status 1 that yields no rows at all,
				// while no status keeps the real records as they are.
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
			}

		}
		//计算逾期未完成
		if (!StringUtils.isEmpty(status) && status == 2) {
			// Overdue rows are synthetic too. Users with any record of this task outside status 1,
			// in any turn, are collected. Users already present in the status-2 query result (a
			// current-turn record outside 1 and 2) are removed. Each user left gets one status-2
			// row. Any empty intermediate result leaves the row list empty.
			LambdaQueryWrapper<TrainingCourseUserTask> courseUserTaskWrapper = new LambdaQueryWrapper<>();
			courseUserTaskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
					.in(TrainingCourseUserTask::getUserId, allUserIdList)
					.ne(TrainingCourseUserTask::getTaskStatus, 1);
			// Example: users 7 and 8 both have records outside status 1, and user 8's current
			// record is status 3, so user 8 sits in userTaskList. Only user 7 gets an overdue row.
			List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(courseUserTaskWrapper);
			if (!CollectionUtils.isEmpty(courseUserTasks)) {
				List<Integer> userAlls = courseUserTasks.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(allUserIdList)) {
					// Keeps only current candidates, so users filtered out earlier by group, end
					// time or name cannot come back through their stored records.
					userAlls.retainAll(allUserIdList);
					if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> userTaskAlls = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
								.distinct().collect(Collectors.toList());
						// Users whose current record is outside 1 and 2 are not shown as overdue.
						userAlls.removeAll(userTaskAlls);
					}
					if (!CollectionUtils.isEmpty(userAlls)) {
						userTaskList = new ArrayList<>();
						for (Integer userId : userAlls) {
							List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(userId);
							TrainingCourseUserTask task = new TrainingCourseUserTask();
							task.setTaskId(taskId);
							task.setUserId(userId);
							// The row takes the user's latest turn, or 1, just like the
							// not-started rows.
							task.setTaskStatus(2);
							task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
							userTaskList.add(task);
						}
					} else {
						userTaskList = new ArrayList<>();
					}

				} else {
					userTaskList = new ArrayList<>();
				}
			} else {
				userTaskList = new ArrayList<>();
			}
		}
		List<TrainingCourseUserTaskVo> userTaskVos = new ArrayList<>();
		//做分页
		Page<TrainingCourseUserTask> page1 = ListUtil.myPage(userTaskList, page.getPageNumber(), page.getPageSize());
		// myPage slices the full row list. Totals and page count come from that full list,
		// synthetic rows included, and are set before enrichment. The same counts therefore stand
		// even if the detail lookup below returns nothing.
		page.setTotalCount(page1.getTotalCount());
		page.setPageCount(page1.getPageCount());
		List<TrainingCourseUserTask> userTasks = page1.getContent();
		// Only the users on this page are enriched, and their ids are deduplicated for the
		// lookups.
		if (!CollectionUtils.isEmpty(userTasks)) {
			List<Integer> userIds = userTasks.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(userIds);
			// An empty or null user-detail result adds no rows at all, so the page content stays
			// empty.
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				// 获取学习记录
				Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
				// Each map below starts empty and is filled only by its own taskType branch, so
				// lookups made for other task types return null and fall back to defaults.
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeTypeMap = new HashMap<>();
				Map<Integer, TrainingPaperTurns> paperTurnsMap = new HashMap<>();
				TrainingMaterial material = new TrainingMaterial();
				Map<Integer, List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
				// Training tasks read viewing records through commonService with the training id
				// as the fourth argument.
				if (taskType == 1) {
					// With isProgress 1 there are two calls: records queried with first argument 0
					// and no task id fill viewTimeMap (per-turn times), and records queried with 4
					// and the task id fill viewTimeTypeMap (summed time). Otherwise the single
					// call with 4 and the task id fills both maps.
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(0, userIds, null, Collections.singletonList(stageTask.getTrainingId()), null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						// The task-scoped list feeds only the total time shown in timeStr. The
						// per-turn list feeds the read rate, which only material tasks compute.
						List<TrainingUserViewTimeVo> voTypeList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
				} else if (taskType == 2) {
					// Exam turns of type 4 for this course and task give, per turn number, the
					// paper used in that turn.
					LambdaQueryWrapper<TrainingPaperTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
					paperTurnsWrapper.eq(TrainingPaperTurns::getProjectId, stageTask.getCourseId())
							.eq(TrainingPaperTurns::getTaskId, taskId)
							.eq(TrainingPaperTurns::getTurnType, 4);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(paperTurnsWrapper);
					List<Integer> paperTurnsIdList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(paperTurnsList)) {
						paperTurnsIdList = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
						// toMap without a merge function throws IllegalStateException if two turn
						// rows share a turns value.
						paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
					}
					// The stage's own paper is always added, so submissions are read even when
					// there are no turn rows. It can appear twice in the id list, which leaves the
					// IN filter unchanged.
					paperTurnsIdList.add(stageTask.getPaperId());
					LambdaQueryWrapper<TrainingUserPaper> userPaperWrapper = new LambdaQueryWrapper<>();
					// Only submitted papers count (submitTime set), from source type 5 for this
					// course and task, newest submission first.
					userPaperWrapper.in(TrainingUserPaper::getTrainingPaperId, paperTurnsIdList)
							.isNotNull(TrainingUserPaper::getSubmitTime)
							.in(TrainingUserPaper::getUserId, userIds)
							.eq(TrainingUserPaper::getSourceType, 5)
							.eq(TrainingUserPaper::getSourceProjectId, stageTask.getCourseId())
							.eq(TrainingUserPaper::getSourceTaskId, taskId)
							.orderByDesc(TrainingUserPaper::getSubmitTime);
					List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userPaperWrapper);
					if (!CollectionUtils.isEmpty(userPaperList)) {
						// groupingBy keeps the query order, so each user's list starts with that
						// user's latest submission.
						paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
					}
				} else if (taskType == 5) {
					if (stageTask.getIsProgress() == 1) {
						// Material tasks mirror the training branch but pass the material id as
						// the third argument, going straight to the mapper.
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(0, userIds, Collections.singletonList(stageTask.getMaterialId()), null, null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
					// The material is read once for the whole page. Its video flag, duration,
					// finish rate and finish time set the target time for the read rate below.
					material = materialMapper.selectById(stageTask.getMaterialId());
				} else if (taskType == 6) {
					// Answers to this stage task's work from source type 5, tied to the stage
					// task's own id, with status 0 left out, for the page's users only.
					LambdaQueryWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaQueryWrapper<>();
					answerWrapper.eq(TrainingWorkUserAnswer::getWorkId, stageTask.getWorkId())
							.eq(TrainingWorkUserAnswer::getSourceType, 5)
							.eq(TrainingWorkUserAnswer::getSourceTaskId, stageTask.getId())
							.ne(TrainingWorkUserAnswer::getStatus, 0)
							.in(TrainingWorkUserAnswer::getUserId, userIds);
					List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(answerWrapper);
					if (!CollectionUtils.isEmpty(list)) {
						trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getUserId));
					}
				}

				Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
				// For types 1 and 5, each user's turn-1 records are kept so that a later-turn or
				// overdue row can show when the user first started.
				if (taskType == 1 || taskType == 5) {
					LambdaQueryWrapper<TrainingCourseUserTask> turnOneWrapper = new LambdaQueryWrapper<>();
					turnOneWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
							.eq(TrainingCourseUserTask::getTurns, 1)
							.in(TrainingCourseUserTask::getUserId, userIds);
					List<TrainingCourseUserTask> trainingCourseUserTasks = courseUserTaskMapper.selectList(turnOneWrapper);
					if (!CollectionUtils.isEmpty(trainingCourseUserTasks)) {
						// The appending merge keeps every turn-1 record of a user. Only the first
						// one in query order is read later.
						courseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
							oldList.addAll(newList);
							return oldList;
						}));
					}
				}
				Map<Integer, List<TrainingCourseUserTask>> courseUserTasksMap = new HashMap<>();
				// All records of this task for the page's users, in any turn. The size of each
				// user's list becomes learnCount. For example, records for turns 1, 2 and 3 give
				// 3.
				LambdaQueryWrapper<TrainingCourseUserTask> taskIdWrapper = new LambdaQueryWrapper<>();
				taskIdWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
						.in(TrainingCourseUserTask::getUserId, userIds);
				List<TrainingCourseUserTask> trainingCourseUserTasks3 = courseUserTaskMapper.selectList(taskIdWrapper);
				if (!CollectionUtils.isEmpty(trainingCourseUserTasks3)) {
					courseUserTasksMap = trainingCourseUserTasks3.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId,
							e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
				// Keyed by user id. toMap throws IllegalStateException if the detail list repeats
				// an id.
				Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
				// The organize name per user comes from userUtilService for the caller's group.
				Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIds);

				//角色 key-userId
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                // The role request sends the ids joined by commas and the group id in one
                // parameter map. A null result or null data leaves userRoleMap empty.
                if (!CollectionUtils.isEmpty(userIds)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                    parameter.put("groupId", user.getGroupId());
                    BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                    if (roleBase != null && roleBase.getData() != null) {
                        userRoleMap = roleBase.getData();
                    }
                }
                //岗位 key-userId
				Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
				// Parent names and parent user ids come from two separate lookups for the same ids
				// and group.
				Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
				//层级id
				Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
				// Rows are handled in page order. Each row becomes one view object, enriched from
				// the maps built above.
				for (TrainingCourseUserTask userTask : userTasks) {
					TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
					// copyProperties moves the matching properties of the record into the view
					// object, including the status, turns and times that the branches below may
					// overwrite.
					BeanUtils.copyProperties(userTask, taskVo);
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(taskVo.getUserId());
					// A user missing from the detail lookup gets empty strings for name and
					// employee number rather than null.
					taskVo.setUserName(ObjectUtils.isEmpty(pojo) ? "" : pojo.getShowName());
					taskVo.setEmployeeNumber(ObjectUtils.isEmpty(pojo) ? "" : pojo.getEmployeeNumber());
					taskVo.setOrganizeName(userOrganizeMap.get(taskVo.getUserId()));
					List<TrainingCourseUserTask> userTaskList1 = courseUserTasksMap.get(taskVo.getUserId());
					// learnCount defaults to 0 for users with no stored record, which is the case
					// for every synthetic row of a user with no record at all.
					taskVo.setLearnCount(0);
					if (!CollectionUtils.isEmpty(userTaskList1)) {
						taskVo.setLearnCount(userTaskList1.size());
					}
					// A status-1 row past turn 1, for a user who already has records, is shown as
					// status 2, except for work tasks (type 6). For example, turns 2 with
					// learnCount 1 turns a synthetic not-started row into status 2. Rows with a
					// null status are left alone.
					if (taskVo.getTaskStatus() != null && taskVo.getTaskStatus() == 1 && taskVo.getTurns() > 1 && taskVo.getLearnCount() > 0 && taskType != 6) {
						taskVo.setTaskStatus(2);
					}
					if (taskType == 1 || taskType == 5) {
						// In a later turn, or when listing status 2, the start time becomes that
						// of the user's first turn-1 record. A user without a turn-1 record keeps
						// the copied value, which is null for synthetic rows.
						if (taskVo.getTurns() > 1 || (!StringUtils.isEmpty(status) && status == 2)) {
							List<TrainingCourseUserTask> userTaskLists1 = courseUserTaskMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userTaskLists1)) {
								taskVo.setStartTime(userTaskLists1.get(0).getStartTime());
							}
						}
						// times takes the viewTimes of the per-turn record whose turns equals the
						// row's turns. If several match, the last one wins. It feeds only the read
						// rate of material tasks.
						List<TrainingUserViewTimeVo> timeVoList = viewTimeMap.get(taskVo.getUserId());
						Integer times = 0;
						if (!CollectionUtils.isEmpty(timeVoList)) {
							for (TrainingUserViewTimeVo vo : timeVoList) {
								if (taskVo.getTurns().equals(vo.getTurns())) {
									times = vo.getViewTimes();
								}
							}
						}
						// The task-scoped list feeds the total time column for both training and
						// material rows.
						List<TrainingUserViewTimeVo> timeVoTypeList = viewTimeTypeMap.get(taskVo.getUserId());
						int totalTimes = 0;
						if (!CollectionUtils.isEmpty(timeVoTypeList)) {
							// totalTimes sums the viewTimes of every record in the user's list,
							// skipping nulls. For example, 120 and 45 give 165, which
							// DateUtils.getUseTimeFormal then formats.
							for (TrainingUserViewTimeVo vo : timeVoTypeList) {
								if (!StringUtils.isEmpty(vo.getViewTimes())) {
									totalTimes = totalTimes + vo.getViewTimes();
								}
							}
						}
						// A zero total keeps the fixed 00:00:00 text without calling the
						// formatter.
						String timeStr = "00:00:00";

						if (totalTimes != 0) {
							timeStr = DateUtils.getUseTimeFormal(totalTimes);
						}
						taskVo.setTimeStr(timeStr);

						// The end time is shown only for statuses 3 and 4. Every other row has it
						// cleared, so an unfinished row shows no end.
						if (!(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4)) {
							taskVo.setEndTime(null);
						}
						if (taskType == 5) {
							// Target time: for a video, the duration scaled by finishRate percent,
							// rounded down to a whole number (divide with scale 0 and rounding
							// mode 1, ROUND_DOWN). Duration 600 at rate 80 gives 480, and 75 at
							// rate 33 gives 24.75, which becomes 24. A video with no finishRate
							// uses its full duration.
							BigDecimal finishTime = BigDecimal.ZERO;
							if (material.getIsVideo() == 1) {
								finishTime = new BigDecimal(material.getDuration());
								if (!StringUtils.isEmpty(material.getFinishRate())) {
									finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, 1);
								}
							} else {
								// Other material uses its stored finishTime. When that is absent
								// the target stays zero, and the rate below stays zero as well.
								if (!(material.getFinishTime() == null)) {
									finishTime = new BigDecimal(material.getFinishTime());
								}
							}
							BigDecimal rate = BigDecimal.ZERO;
							// The rate is times over the target with two decimals, rounded down.
							// It is computed only when the target is positive and the row is not
							// status 1. For example, 300 over 480 is 0.625, which becomes 0.62 and
							// is shown as 62.00. The rate is not capped, so 600 over 480 shows
							// 125.00.
							if (finishTime.compareTo(BigDecimal.ZERO) > 0 && taskVo.getTaskStatus() != 1) {
								rate = new BigDecimal(times).divide(finishTime, 2, 1);
							}
							// Rows in status 3 or 4 show 100 whatever was viewed. Every other row
							// shows the computed rate times 100.
							taskVo.setReadRate(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 ? new BigDecimal("100") : rate.multiply(new BigDecimal("100")));
						}
					} else if (taskType == 2) {
						// Exam rows are enriched only when the row is not status 1. Status-1 rows
						// carry no score, time or paperCount.
						if (taskVo.getTaskStatus() != 1) {
							// The turn row for this row's turns, if any, names the paper that was
							// answered in that turn.
							TrainingPaperTurns paperTurns = paperTurnsMap.get(taskVo.getTurns());
							Integer paperId = stageTask.getPaperId();
							// The score rule (scoreSelect) always comes from the stage's own
							// paper, read once per row. The paper that submissions are matched
							// against switches to the turn's paper when a turn row exists.
							TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
							// isEmpty on an object is true only for null. For example, turn 2
							// mapped to paper 31 keeps only submissions of paper 31.
							if (!StringUtils.isEmpty(paperTurns)) {
								paperId = paperTurns.getPaperId();
							}
							List<TrainingUserPaper> userPaperList = paperMap.get(taskVo.getUserId());
							int paperCount = 0;
							if (!CollectionUtils.isEmpty(userPaperList)) {
								// paperCount is taken before the list is narrowed, so it counts
								// the user's submissions of every paper of this task.
								paperCount = userPaperList.size();
								List<TrainingUserPaper> userPapers = new ArrayList<>();
								for (TrainingUserPaper paper : userPaperList) {
									// Ids are compared as strings, so an Integer and a Long with
									// the same digits match.
									if (!(paper.getTrainingPaperId().toString().equals(paperId.toString()))) {
										userPapers.add(paper);
									}
								}
								if (!CollectionUtils.isEmpty(userPapers)) {
									// removeAll edits the list held in paperMap itself, so a later
									// row for the same user starts from the already narrowed list.
									userPaperList.removeAll(userPapers);
								}
								if (!CollectionUtils.isEmpty(userPaperList)) {
									double topScore = 0;
									TrainingUserPaper topPaper = null;
									TrainingUserPaper newPaper = null;
									// Only papers in paperStatus 2 are considered. newPaper is the
									// first such entry, which is the most recent submission.
									// Scores of these papers must be non-null.
									for (TrainingUserPaper paper : userPaperList) {
										if (paper.getPaperStatus().equals(2)) {
											// topPaper keeps the highest score. With <=, a tie
											// goes to the later entry in the list, which is the
											// older submission. A score of 0 still sets topPaper,
											// because topScore starts at 0.
											if (topScore <= paper.getScore().doubleValue()) {
												topScore = paper.getScore().doubleValue();
												topPaper = paper;
											}
											if (newPaper == null) {
												newPaper = paper;
											}
										}
									}
									// For statuses 3, 4 and 5, the score is the newest paper's
									// when scoreSelect is null or 1, and the best paper's when it
									// is 0. Any other scoreSelect leaves the score unset. Null is
									// shown when no paper has status 2.
									if (taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 || taskVo.getTaskStatus() == 5) {
										if (trainingPaper.getScoreSelect() == null || (!(trainingPaper.getScoreSelect() == null) && trainingPaper.getScoreSelect() == 1)) {
											taskVo.setScore(newPaper == null ? null : newPaper.getScore());
										} else if (!(trainingPaper.getScoreSelect() == null) && trainingPaper.getScoreSelect() == 0) {
											taskVo.setScore(topPaper == null ? null : topPaper.getScore());
										}
									} else {
										// Every other status shows -1 instead of a real score.
										taskVo.setScore(new BigDecimal(-1));
									}
									// The time shown is an average in whole seconds: the sum over
									// the narrowed papers of submitTime minus updateTime, with
									// each paper needing both, divided by paperCount.
									int totalTime = 0;
									for (TrainingUserPaper userPaper : userPaperList) {
										if (!(StringUtils.isEmpty(userPaper.getSubmitTime())) && !(StringUtils.isEmpty(userPaper.getUpdateTime()))) {
											totalTime += (int) ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
										}
									}
									// paperCount is the count before narrowing. Papers of 300 and
									// 500 seconds give 400 with paperCount 2, but 266 with
									// paperCount 3, because the integer division drops the
									// remainder.
									totalTime = totalTime / paperCount;
									taskVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
								}
							}
							taskVo.setPaperCount(paperCount);
						}
					} else if (taskType == 6) {
						// answerCount counts every answer of the user not in status 0, across all
						// turns.
						Integer answerCount = 0;
						List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(taskVo.getUserId());
						if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
							answerCount = trainingWorkUserAnswerList.size();
							for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
								// The score and commit time come from the first answer marked
								// isLast 1 whose turns matches the row's turns. Answers are read
								// in query order, and the loop stops at the first match.
								if (!ObjectUtils.isEmpty(trainingWorkUserAnswer.getIsLast()) && trainingWorkUserAnswer.getIsLast() == 1 && taskVo.getTurns() == trainingWorkUserAnswer.getTurns()) {
									//获取最新提交作答
									taskVo.setScore(trainingWorkUserAnswer.getScore());
									taskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
									break;
								}
							}
						}
						// Users with no answer show 0 and keep whatever score the copied record
						// had.
						taskVo.setAnswerCount(answerCount);
					}
					// Role names are joined as name, semicolon, newline, and the last two
					// characters are cut. Roles A and B therefore give "A;\nB". A user with no
					// roles gets no role value.
					if (!CollectionUtils.isEmpty(userRoleMap.get(taskVo.getUserId()))) {
						StringBuilder role = new StringBuilder();
						for (RolePojo rolePojo : userRoleMap.get(taskVo.getUserId())) {
							role.append(rolePojo.getRoleName()).append(";").append("\n");
						}
						taskVo.setRole(role.substring(0, role.length() - 2));
					}
					// The post comes from the duty record's name. It is set only when the duty map
					// holds an entry for this user.
					if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(taskVo.getUserId()) != null) {
						taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
					}
					// Parent name and parent user id are read only when their maps are non-empty.
					// A user missing from a map gets null.
					if (!CollectionUtils.isEmpty(parentMap)) {
						taskVo.setParentName(parentMap.get(taskVo.getUserId()));
					}
					if (!CollectionUtils.isEmpty(parentIdMap)) {
						taskVo.setParentUserId(parentIdMap.get(taskVo.getUserId()));
					}
					userTaskVos.add(taskVo);
				}
			}
		}
		// The content holds only the enriched rows of the requested page, and is empty when the
		// detail lookup returned nothing.
		page.setContent(userTaskVos);
		return page;
	}

	/**
	 * Same selection as the paged method, without paging. It returns null when no candidate user
	 * remains, otherwise every row enriched at once. Each row also carries the user's account
	 * name. The group id and caller id arrive as plain arguments instead of a Users object.
	 */
	@Override
	public List<TrainingCourseUserTaskVo> getCourseTrainingList(Integer taskId, String name, Integer status, Integer groupId, Integer userId) {
		// 根据任务id获取课程阶段信息
		TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(taskId);
		// A missing stage task or course fails on the first dereference. taskType selects the same
		// enrichment branches as in the paged method.
		Integer taskType = stageTask.getTaskType();
		// 获取课程信息
		TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
		// 根据课程id获取参与培训的员工
		List<Integer> allUserIdList = new ArrayList<>();
		// Open courses, meaning a null appointType or any value other than 1, take the whole group
		// user list from a keyword search with no keyword. For example, appointType 0 ends up
		// here.
		if (StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1) {
			List<com.teldatro.organize.common.model.pojo.SimplePojo> base = userApi.getSimpleUserByKeyWord(groupId, null, null).getData();
			allUserIdList = base.stream().map(SimplePojo::getId).collect(Collectors.toList());
		} else {
			// Assignment rows of courseType 1 are resolved source by source: direct user ids, role
			// holders, organize members and tag members. All of them are appended before one
			// dedup.
			final LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
			courseUserWrapper.eq(TrainingCourseUser::getCourseId, course.getId())
					.eq(TrainingCourseUser::getCourseType, 1);
			List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);

			if (!CollectionUtils.isEmpty(courseUserList)) {
				// Directly assigned users join the list without a remote call. Null ids are
				// filtered out.
				List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId)
						.distinct().filter(Objects::nonNull).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(userIds)) {
					allUserIdList.addAll(userIds);
				}
				List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(roleIds)) {
					// For example, role ids 2, 5 and 11 are sent as "2,5,11" along with the group
					// id.
					String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
					BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, groupId);
					if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
						List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(pojo);
					}
				}
				List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				// Organize members are added only when the result carries no error flag and holds
				// data.
				if (!CollectionUtils.isEmpty(orgIds)) {
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(groupId);
					mo.setOrganizeIds(orgIds);
					com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
					if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
						List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(users);
					}
				}
				List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				// Tag members come back as maps. Each "id" entry is cast to Integer and added.
				if (!CollectionUtils.isEmpty(tagIds)) {
					DepAndTagsPojo pojo = new DepAndTagsPojo();
					pojo.setGroupId(groupId);
					pojo.setTagIds(tagIds);
					// The tag lookup receives the caller id passed in as userId.
					pojo.setUserId(userId);
					com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
					if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
						for (Map<String, Object> map : tagResult.getData()) {
							Integer id = (Integer) map.get("id");
							allUserIdList.add(id);
						}
					}
				}
				// Duplicates across the four sources collapse here. For example, a user named
				// directly and also through a tag appears once.
				allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());

				//判断课程是否为已结束状态  如果不是   则显示   未开始、逾期未完成 、已完成、已完成(审批中)、已完成（待审批）、进行中的用户，已完成审批通过、已完成审批不通过
				if (course.getStatus() != 3) {
					// Unless the course status is 3, ids missing from the current group list are
					// removed. An empty group list leaves every id in place.
					com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
					if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
						allUserIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
					}
				}
			}
		}
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			//课程结束时间将小于用户创建时间 去反
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Users of the course's enterprise created after its end time are subtracted. endTime
			// must be set, because it is formatted as text.
			com.teldatro.organize.common.base.BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				//差集
				List<Integer> userRemoveList = base.getData();
				allUserIdList.removeAll(userRemoveList);
			}
		}
		// A keyword keeps only the matching group users. A null response leaves no candidates.
		if (!StringUtils.isEmpty(name)) {
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(groupId, name, null);
			if (base != null) {
				List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
				allUserIdList.retainAll(userIdList);
			} else {
				allUserIdList = new ArrayList<>();
			}
		}
		if (CollectionUtils.isEmpty(allUserIdList)) {
			// Unlike the paged method, no candidates yields null rather than an empty list, so
			// callers must check for null.
			return null;
		}
		List<TrainingCourseUserTask> userTaskList = new ArrayList<>();
		LambdaQueryWrapper<TrainingCourseUserTask> taskWrapper = new LambdaQueryWrapper<>();
		//未开始：不存在该学员的学习任务信息  逾期未完成：超出任务期限，进度＜100%  进行中：已开始&未逾期  已完成(审批中)  已完成(审批通过)  已完成(审批不通过)
		if (!StringUtils.isEmpty(status)) {
			// Statuses 1 and 2 load records only to exclude users later. Status 3 covers both 3
			// and 4. For example, status 4 loads only status-4 records.
			if (status == 1) {
				taskWrapper.ne(TrainingCourseUserTask::getTaskStatus, 1);
			} else if (status == 2) {
				taskWrapper.notIn(TrainingCourseUserTask::getTaskStatus, Arrays.asList(1, 2));
			} else {
				taskWrapper.in(TrainingCourseUserTask::getTaskStatus, status == 3 ? Arrays.asList(3, 4) : Collections.singletonList(status));
			}
		}
		// Scoped to this task. The candidate filter keeps the query bounded to the users still in
		// play.
		taskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId);
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			taskWrapper.in(TrainingCourseUserTask::getUserId, allUserIdList);
		} else {
			taskWrapper.isNull(TrainingCourseUserTask::getUserId);
		}
		taskWrapper.orderByDesc(TrainingCourseUserTask::getStartTime);
		// Stored records of this task for the candidates, newest start first.
		userTaskList = courseUserTaskMapper.selectList(taskWrapper);
		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			// Turn rows are sorted by turns descending, so each user's first entry is the latest
			// turn.
			LambdaQueryWrapper<TrainingPaperUserTurns> turnsWrapper = new LambdaQueryWrapper<>();
			turnsWrapper.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
					.eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
					.eq(TrainingPaperUserTurns::getTurnType, 4)
					.in(TrainingPaperUserTurns::getUserId, allUserIdList)
					.orderByDesc(TrainingPaperUserTurns::getTurns);
			List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(turnsWrapper);
			if (!CollectionUtils.isEmpty(paperUserTurns)) {
				// Each user's turn rows stay in that descending order inside one list.
				turnMap = paperUserTurns.stream().collect(Collectors.toMap(TrainingPaperUserTurns::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
		}

		// Keeps only records whose turns equal the user's latest turn, or 1 when the user has no
		// turn rows. For example, a latest turn of 3 drops the turn-1 and turn-2 records.
		if (!CollectionUtils.isEmpty(userTaskList)) {
			List<TrainingCourseUserTask> delList = new ArrayList<>();
			for (TrainingCourseUserTask courseUserTask : userTaskList) {
				List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
				if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
					if (!courseUserTask.getTurns().equals(paperUserTurnsList.get(0).getTurns())) {
						delList.add(courseUserTask);
					}
				} else {
					// A user without turn rows keeps only a turn-1 record.
					if (!courseUserTask.getTurns().equals(1)) {
						delList.add(courseUserTask);
					}
				}
			}
			if (!CollectionUtils.isEmpty(delList)) {
				userTaskList.removeAll(delList);
			}
		}

		//计算未开始
		if (StringUtils.isEmpty(status) || status == 1) {
			// allUserIdList is reduced in place to the users without a current record before the
			// synthetic rows are made.
			if (!CollectionUtils.isEmpty(userTaskList)) {
				List<Integer> userIdList = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				allUserIdList.removeAll(userIdList);
			}
			if (!CollectionUtils.isEmpty(allUserIdList)) {
				// Status 1 discards the real records and keeps only synthetic rows. No status
				// keeps both kinds.
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
				for (Integer id : allUserIdList) {
					List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(id);
					TrainingCourseUserTask task = new TrainingCourseUserTask();
					task.setTaskId(taskId);
					task.setUserId(id);
					task.setTaskStatus(1);
					task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
					// Each remaining user gets a status-1 row with the latest turn, or 1. When
					// status 1 is requested, users past turn 1 are skipped.
					if (!StringUtils.isEmpty(status) && status == 1 && task.getTurns() > 1) {
						continue;
					}

					userTaskList.add(task);
				}
			} else {
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
			}

		}
		//计算逾期未完成
		if (!StringUtils.isEmpty(status) && status == 2) {
			// Overdue list: users holding any record of the task outside status 1, minus those
			// already loaded with a current status outside 1 and 2, each given one status-2 row.
			LambdaQueryWrapper<TrainingCourseUserTask> courseUserTaskWrapper = new LambdaQueryWrapper<>();
			courseUserTaskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
					.in(TrainingCourseUserTask::getUserId, allUserIdList)
					.ne(TrainingCourseUserTask::getTaskStatus, 1);
			List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(courseUserTaskWrapper);
			if (!CollectionUtils.isEmpty(courseUserTasks)) {
				List<Integer> userAlls = courseUserTasks.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(allUserIdList)) {
					// Limited to users still among the candidates after all earlier filters.
					userAlls.retainAll(allUserIdList);
					if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> userTaskAlls = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
								.distinct().collect(Collectors.toList());
						// Users with a current record in another status are dropped from the
						// overdue list.
						userAlls.removeAll(userTaskAlls);
					}
					if (!CollectionUtils.isEmpty(userAlls)) {
						userTaskList = new ArrayList<>();
						for (Integer id : userAlls) {
							List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(id);
							TrainingCourseUserTask task = new TrainingCourseUserTask();
							task.setTaskId(taskId);
							task.setUserId(id);
							// Overdue rows take the user's latest turn, or 1.
							task.setTaskStatus(2);
							task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
							userTaskList.add(task);
						}
					} else {
						userTaskList = new ArrayList<>();
					}

				} else {
					userTaskList = new ArrayList<>();
				}
			} else {
				userTaskList = new ArrayList<>();
			}
		}
		// Every row is enriched, since there is no paging. This list is returned even when it
		// stays empty.
		List<TrainingCourseUserTaskVo> userTaskVos = new ArrayList<>();
		if (!CollectionUtils.isEmpty(userTaskList)) {
			// One detail lookup covers all distinct user ids in the list.
			List<Integer> userIds = userTaskList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(userIds);
			// Without details no row is built, and an empty list is returned.
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				// 获取学习记录
				Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeTypeMap = new HashMap<>();
				Map<Integer, TrainingPaperTurns> paperTurnsMap = new HashMap<>();
				TrainingMaterial material = new TrainingMaterial();
				Map<Integer, List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
				// Training viewing records: with isProgress 1, the per-turn list and the
				// task-scoped list come from two calls. Otherwise one task-scoped list fills both
				// maps.
				if (taskType == 1) {
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(0, userIds, null, Collections.singletonList(stageTask.getTrainingId()), null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						// In this branch the read rate and the total time come from the same
						// records.
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
				} else if (taskType == 2) {
					// Papers of all exam turns plus the stage paper. Each user's submissions are
					// kept newest first.
					LambdaQueryWrapper<TrainingPaperTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
					paperTurnsWrapper.eq(TrainingPaperTurns::getProjectId, stageTask.getCourseId())
							.eq(TrainingPaperTurns::getTaskId, taskId)
							.eq(TrainingPaperTurns::getTurnType, 4);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(paperTurnsWrapper);
					List<Integer> paperTurnsIdList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(paperTurnsList)) {
						paperTurnsIdList = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
						// Two turn rows with the same turns value make toMap throw.
						paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
					}
					// The stage paper joins the list even when turn rows exist.
					paperTurnsIdList.add(stageTask.getPaperId());
					LambdaQueryWrapper<TrainingUserPaper> userPaperWrapper = new LambdaQueryWrapper<>();
					// Only submitted papers from source type 5 for this course and task are read.
					userPaperWrapper.in(TrainingUserPaper::getTrainingPaperId, paperTurnsIdList)
							.isNotNull(TrainingUserPaper::getSubmitTime)
							.in(TrainingUserPaper::getUserId, userIds)
							.eq(TrainingUserPaper::getSourceType, 5)
							.eq(TrainingUserPaper::getSourceProjectId, stageTask.getCourseId())
							.eq(TrainingUserPaper::getSourceTaskId, taskId)
							.orderByDesc(TrainingUserPaper::getSubmitTime);
					List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userPaperWrapper);
					if (!CollectionUtils.isEmpty(userPaperList)) {
						paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
					}
				} else if (taskType == 5) {
					if (stageTask.getIsProgress() == 1) {
						// Material tasks read viewing records by material id instead of training
						// id.
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(0, userIds, Collections.singletonList(stageTask.getMaterialId()), null, null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
					// The material record supplies the target time for the read rate of every row.
					material = materialMapper.selectById(stageTask.getMaterialId());
				} else if (taskType == 6) {
					// Work answers from source type 5 for this stage task, with status 0 excluded.
					LambdaQueryWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaQueryWrapper<>();
					answerWrapper.eq(TrainingWorkUserAnswer::getWorkId, stageTask.getWorkId())
							.eq(TrainingWorkUserAnswer::getSourceType, 5)
							.eq(TrainingWorkUserAnswer::getSourceTaskId, stageTask.getId())
							.ne(TrainingWorkUserAnswer::getStatus, 0)
							.in(TrainingWorkUserAnswer::getUserId, userIds);
					List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(answerWrapper);
					if (!CollectionUtils.isEmpty(list)) {
						trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getUserId));
					}
				}

				Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
				// Turn-1 records provide the first start time shown on later-turn rows.
				if (taskType == 1 || taskType == 5) {
					LambdaQueryWrapper<TrainingCourseUserTask> turnOneWrapper = new LambdaQueryWrapper<>();
					turnOneWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
							.eq(TrainingCourseUserTask::getTurns, 1)
							.in(TrainingCourseUserTask::getUserId, userIds);
					List<TrainingCourseUserTask> trainingCourseUserTasks = courseUserTaskMapper.selectList(turnOneWrapper);
					if (!CollectionUtils.isEmpty(trainingCourseUserTasks)) {
						courseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
							oldList.addAll(newList);
							return oldList;
						}));
					}
				}
				Map<Integer, List<TrainingCourseUserTask>> courseUserTasksMap = new HashMap<>();
				LambdaQueryWrapper<TrainingCourseUserTask> taskIdWrapper = new LambdaQueryWrapper<>();
				// Records of every turn per user. Their number becomes learnCount.
				taskIdWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
						.in(TrainingCourseUserTask::getUserId, userIds);
				List<TrainingCourseUserTask> trainingCourseUserTasks3 = courseUserTaskMapper.selectList(taskIdWrapper);
				if (!CollectionUtils.isEmpty(trainingCourseUserTasks3)) {
					courseUserTasksMap = trainingCourseUserTasks3.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId,
							e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
				// A repeated id in the detail list would make toMap throw.
				Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
				// The organize name per user comes from the same group as the rest of the lookups.
				Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(groupId, userIds);

				//角色 key-userId
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                    parameter.put("groupId", groupId);
                    // Roles come back as a map keyed by user id. A null result leaves no roles.
                    BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                    if (roleBase != null && roleBase.getData() != null) {
                        userRoleMap = roleBase.getData();
                    }
                }
				//岗位 key-userId
				Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, groupId);
				// Parent names keyed by user id. A user missing from the map gets null.
				Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, groupId);
				//层级id
				Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, groupId);
				// Unlike the paged method, this loop walks the whole row list, not a slice of it.
				for (TrainingCourseUserTask userTask : userTaskList) {
					TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
					// The view object starts as a copy of the record's matching properties.
					BeanUtils.copyProperties(userTask, taskVo);
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(taskVo.getUserId());
					taskVo.setUserName(ObjectUtils.isEmpty(pojo) ? "" : pojo.getShowName());
					// Only the list variants fill userAccount, taken from the details' userName,
					// next to the display name.
					taskVo.setUserAccount(ObjectUtils.isEmpty(pojo) ? "" : pojo.getUserName());
					taskVo.setEmployeeNumber(ObjectUtils.isEmpty(pojo) ? "" : pojo.getEmployeeNumber());
					taskVo.setOrganizeName(userOrganizeMap.get(taskVo.getUserId()));

					List<TrainingCourseUserTask> userTaskList1 = courseUserTasksMap.get(taskVo.getUserId());
					taskVo.setLearnCount(0);
					if (!CollectionUtils.isEmpty(userTaskList1)) {
						// learnCount becomes the number of stored records of any turn, for example
						// 2 for records in turns 1 and 2.
						taskVo.setLearnCount(userTaskList1.size());
					}
					// A not-started row past turn 1 for a user with records shows status 2, except
					// for work tasks.
					if (taskVo.getTaskStatus() != null && taskVo.getTaskStatus() == 1 && taskVo.getTurns() > 1 && taskVo.getLearnCount() > 0 && taskType != 6) {
						taskVo.setTaskStatus(2);
					}
					if (taskType == 1 || taskType == 5) {
						// Later-turn and overdue rows show the start time of the first turn-1
						// record.
						if (taskVo.getTurns() > 1 || (!StringUtils.isEmpty(status) && status == 2)) {
							List<TrainingCourseUserTask> userTaskLists1 = courseUserTaskMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userTaskLists1)) {
								taskVo.setStartTime(userTaskLists1.get(0).getStartTime());
							}
						}
						List<TrainingUserViewTimeVo> timeVoList = viewTimeMap.get(taskVo.getUserId());
						Integer times = 0;
						if (!CollectionUtils.isEmpty(timeVoList)) {
							for (TrainingUserViewTimeVo vo : timeVoList) {
								// The per-turn viewing time is the value of the last record whose
								// turns match the row.
								if (taskVo.getTurns().equals(vo.getTurns())) {
									times = vo.getViewTimes();
								}
							}
						}
						List<TrainingUserViewTimeVo> timeVoTypeList = viewTimeTypeMap.get(taskVo.getUserId());
						int totalTimes = 0;
						if (!CollectionUtils.isEmpty(timeVoTypeList)) {
							// The total time adds up every non-null viewTimes of the user, across
							// turns.
							for (TrainingUserViewTimeVo vo : timeVoTypeList) {
								if (!StringUtils.isEmpty(vo.getViewTimes())) {
									totalTimes = totalTimes + vo.getViewTimes();
								}
							}
						}
						String timeStr = "00:00:00";

						// A total of 0 keeps the 00:00:00 text.
						if (totalTimes != 0) {
							timeStr = DateUtils.getUseTimeFormal(totalTimes);
						}
						taskVo.setTimeStr(timeStr);

						// Only statuses 3 and 4 keep an end time.
						if (!(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4)) {
							taskVo.setEndTime(null);
						}
						if (taskType == 5) {
							BigDecimal finishTime = BigDecimal.ZERO;
							// For example, a 1200-unit video at finishRate 50 needs 600. A
							// non-video material with finishTime 90 needs 90.
							if (material.getIsVideo() == 1) {
								finishTime = new BigDecimal(material.getDuration());
								if (!StringUtils.isEmpty(material.getFinishRate())) {
									// Scale 0 with rounding mode 1 drops any fraction, so 24.75
									// becomes 24.
									finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, 1);
								}
							} else {
								if (!(material.getFinishTime() == null)) {
									finishTime = new BigDecimal(material.getFinishTime());
								}
							}
							BigDecimal rate = BigDecimal.ZERO;
							// For example, 90 viewed out of a target of 600 gives 0.15, shown as
							// 15.00. Status-1 rows stay at 0.
							if (finishTime.compareTo(BigDecimal.ZERO) > 0 && taskVo.getTaskStatus() != 1) {
								rate = new BigDecimal(times).divide(finishTime, 2, 1);
							}
							// Finished rows, status 3 or 4, are always shown at 100.
							taskVo.setReadRate(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 ? new BigDecimal("100") : rate.multiply(new BigDecimal("100")));
						}
					} else if (taskType == 2) {
						// Status-1 exam rows skip paper scoring entirely.
						if (taskVo.getTaskStatus() != 1) {
							TrainingPaperTurns paperTurns = paperTurnsMap.get(taskVo.getTurns());
							Integer paperId = stageTask.getPaperId();
							// The scoring rule is read from the stage paper on every row, with one
							// query per row.
							TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
							// When this row's turn has its own paper, submissions are matched
							// against that paper instead.
							if (!StringUtils.isEmpty(paperTurns)) {
								paperId = paperTurns.getPaperId();
							}
							List<TrainingUserPaper> userPaperList = paperMap.get(taskVo.getUserId());
							int paperCount = 0;
							if (!CollectionUtils.isEmpty(userPaperList)) {
                                // The count includes submissions of every paper of the task, taken
                                // before narrowing.
                                paperCount = userPaperList.size();
								List<TrainingUserPaper> userPapers = new ArrayList<>();
								for (TrainingUserPaper paper : userPaperList) {
									// Submissions of other papers are collected for removal,
									// comparing ids as strings.
									if (!(paper.getTrainingPaperId().toString().equals(paperId.toString()))) {
										userPapers.add(paper);
									}
								}
								if (!CollectionUtils.isEmpty(userPapers)) {
									// The list inside paperMap is narrowed in place.
									userPaperList.removeAll(userPapers);
								}
								if (!CollectionUtils.isEmpty(userPaperList)) {
									double topScore = 0;
									TrainingUserPaper topPaper = null;
									TrainingUserPaper newPaper = null;
									for (TrainingUserPaper paper : userPaperList) {
										// Only paperStatus 2 counts. The best score wins, with
										// ties going to the older submission, and the first match
										// is the newest.
										if (paper.getPaperStatus().equals(2)) {
											if (topScore <= paper.getScore().doubleValue()) {
												topScore = paper.getScore().doubleValue();
												topPaper = paper;
											}
											// newPaper is set once, by the first qualifying entry
											// in newest-first order.
											if (newPaper == null) {
												newPaper = paper;
											}
										}
									}
									// Finished or status-5 rows show the newest or the best score
									// according to scoreSelect, 1 or null for newest and 0 for
									// best.
									if (taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 || taskVo.getTaskStatus() == 5) {
										if (trainingPaper.getScoreSelect() == null || (!(trainingPaper.getScoreSelect() == null) && trainingPaper.getScoreSelect() == 1)) {
											taskVo.setScore(newPaper == null ? null : newPaper.getScore());
										} else if (!(trainingPaper.getScoreSelect() == null) && trainingPaper.getScoreSelect() == 0) {
											taskVo.setScore(topPaper == null ? null : topPaper.getScore());
										}
									} else {
										// Other statuses show -1.
										taskVo.setScore(new BigDecimal(-1));
									}
									// For example, one kept paper of 200 seconds with paperCount 1
									// gives 200. The same paper with paperCount 2 gives 100.
									int totalTime = 0;
									for (TrainingUserPaper userPaper : userPaperList) {
										if (!(StringUtils.isEmpty(userPaper.getSubmitTime())) && !(StringUtils.isEmpty(userPaper.getUpdateTime()))) {
											totalTime += (int) ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
										}
									}
									// Dividing by the pre-narrowing count yields whole seconds,
									// with the remainder dropped.
									totalTime = totalTime / paperCount;
									taskVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
								}
							}
                            taskVo.setPaperCount(paperCount);
						}
					} else if (taskType == 6) {
						// Work tasks count every submitted answer of the user.
						Integer answerCount = 0;
						List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(taskVo.getUserId());
						if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
							answerCount = trainingWorkUserAnswerList.size();
							for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
								// Only the isLast answer of the row's own turn sets the score and
								// the commit time.
								if (!ObjectUtils.isEmpty(trainingWorkUserAnswer.getIsLast()) && trainingWorkUserAnswer.getIsLast() == 1 && taskVo.getTurns() == trainingWorkUserAnswer.getTurns()) {
									//获取最新提交作答
									taskVo.setScore(trainingWorkUserAnswer.getScore());
									taskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
									break;
								}
							}
						}
						taskVo.setAnswerCount(answerCount);
					}
                    // A user with at least one role gets a role text.
                    if (!CollectionUtils.isEmpty(userRoleMap.get(taskVo.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(taskVo.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";").append("\n");
                        }
                        // A single role X becomes "X;\n" and is cut to "X".
                        taskVo.setRole(role.substring(0, role.length() - 2));
                    }
                    // The post is set only when a duty record exists for the user.
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(taskVo.getUserId()) != null) {
                        taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
                    }
                    // Parent name lookup, skipped when the map is empty.
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        taskVo.setParentName(parentMap.get(taskVo.getUserId()));
                    }
					// Parent user id lookup, skipped when the map is empty.
					if (!CollectionUtils.isEmpty(parentIdMap)) {
						taskVo.setParentUserId(parentIdMap.get(taskVo.getUserId()));
					}
					userTaskVos.add(taskVo);
				}
			}
		}
		// Never null at this point. It is empty when no row could be enriched.
		return userTaskVos;
	}

	/**
	 * Paged variant in which exam rows (taskType 2) are split per submitted paper, each graded
	 * pass or fail against the exam's full score. It fills no role, post or parent columns.
	 * Selection and paging match selectCourseTrainingByPage. The split happens after paging, so a
	 * page can hold more rows than pageSize, and the totals count rows before splitting.
	 */
	@Override
	public Page<TrainingCourseUserTaskVo> selectCourseTrainingByPage2(Page<TrainingCourseUserTaskVo> page, Integer taskId, String name, Integer status, Users user) {
		// 根据任务id获取课程阶段信息
		TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(taskId);
		// taskType again drives the branches. Only the exam branch differs from the first paged
		// method.
		Integer taskType = stageTask.getTaskType();
		// 获取课程信息
		TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
		// 根据课程id获取参与培训的员工
		List<Integer> allUserIdList = new ArrayList<>();
		// Open courses take every group user as a candidate.
		if (StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1) {
			List<com.teldatro.organize.common.model.pojo.SimplePojo> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null).getData();
			allUserIdList = base.stream().map(SimplePojo::getId).collect(Collectors.toList());
		} else {
			final LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
			// Assigned courses resolve courseType-1 rows by user, role, organize and tag.
			courseUserWrapper.eq(TrainingCourseUser::getCourseId, course.getId())
					.eq(TrainingCourseUser::getCourseType, 1);
			List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);

			if (!CollectionUtils.isEmpty(courseUserList)) {
				// Direct user ids are added as they are.
				List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId)
						.distinct().filter(Objects::nonNull).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(userIds)) {
					allUserIdList.addAll(userIds);
				}
				List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(roleIds)) {
					// Role holders are fetched with the role ids joined by commas.
					String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
					BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
					if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
						List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(pojo);
					}
				}
				List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				// Organize members are fetched through UsersAndOrgsMo.
				if (!CollectionUtils.isEmpty(orgIds)) {
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(user.getGroupId());
					mo.setOrganizeIds(orgIds);
					com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
					if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
						List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(users);
					}
				}
				List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				// Tag members are fetched with the group id, tag ids and caller id.
				if (!CollectionUtils.isEmpty(tagIds)) {
					DepAndTagsPojo pojo = new DepAndTagsPojo();
					pojo.setGroupId(user.getGroupId());
					pojo.setTagIds(tagIds);
					pojo.setUserId(user.getId());
					com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
					if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
						for (Map<String, Object> map : tagResult.getData()) {
							// Each tag result's "id" must be an Integer.
							Integer id = (Integer) map.get("id");
							allUserIdList.add(id);
						}
					}
				}
				// The merged ids are deduplicated.
				allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());

				//判断课程是否为已结束状态  如果不是   则显示   未开始、逾期未完成 、已完成、已完成(审批中)、已完成（待审批）、进行中的用户，已完成审批通过、已完成审批不通过
				if (course.getStatus() != 3) {
					// For a course status other than 3, ids missing from the group list are
					// dropped.
					com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
					if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
						allUserIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
					}
				}
			}
		}
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			//课程结束时间将小于用户创建时间 取反
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Users created after the course end time are removed.
			com.teldatro.organize.common.base.BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				//差集
				List<Integer> userRemoveList = base.getData();
				allUserIdList.removeAll(userRemoveList);
			}
		}
		// Keyword filter. A null response empties the candidates.
		if (!StringUtils.isEmpty(name)) {
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), name, null);
			if (base != null) {
				List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
				allUserIdList.retainAll(userIdList);
			} else {
				allUserIdList = new ArrayList<>();
			}
		}
		// No candidates: the page is returned without totals or content.
		if (CollectionUtils.isEmpty(allUserIdList)) {
			return page;
		}
		List<TrainingCourseUserTask> userTaskList = new ArrayList<>();
		LambdaQueryWrapper<TrainingCourseUserTask> taskWrapper = new LambdaQueryWrapper<>();
		//未开始：不存在该学员的学习任务信息  逾期未完成：超出任务期限，进度＜100%  进行中：已开始&未逾期  已完成(审批中)  已完成(审批通过)  已完成(审批不通过)
		if (!StringUtils.isEmpty(status)) {
			// Status 1 and status 2 load records only for exclusion.
			if (status == 1) {
				taskWrapper.ne(TrainingCourseUserTask::getTaskStatus, 1);
			} else if (status == 2) {
				taskWrapper.notIn(TrainingCourseUserTask::getTaskStatus, Arrays.asList(1, 2));
			} else {
				taskWrapper.in(TrainingCourseUserTask::getTaskStatus, status == 3 ? Arrays.asList(3, 4) : Collections.singletonList(status));
			}
		}
		// Scoped to this task and sorted by start time, newest first.
		taskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId);
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			taskWrapper.in(TrainingCourseUserTask::getUserId, allUserIdList);
		} else {
			taskWrapper.isNull(TrainingCourseUserTask::getUserId);
		}
		taskWrapper.orderByDesc(TrainingCourseUserTask::getStartTime);
		// Records of every turn, filtered to the current turn below.
		userTaskList = courseUserTaskMapper.selectList(taskWrapper);
		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			LambdaQueryWrapper<TrainingPaperUserTurns> turnsWrapper = new LambdaQueryWrapper<>();
			// Turn rows in descending order give each user's latest turn first.
			turnsWrapper.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
					.eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
					.eq(TrainingPaperUserTurns::getTurnType, 4)
					.in(TrainingPaperUserTurns::getUserId, allUserIdList)
					.orderByDesc(TrainingPaperUserTurns::getTurns);
			List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(turnsWrapper);
			if (!CollectionUtils.isEmpty(paperUserTurns)) {
				// Per-user lists keep that descending order.
				turnMap = paperUserTurns.stream().collect(Collectors.toMap(TrainingPaperUserTurns::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
		}

		// Records outside each user's current turn, or outside turn 1 when there are no turn rows,
		// are dropped.
		if (!CollectionUtils.isEmpty(userTaskList)) {
			List<TrainingCourseUserTask> delList = new ArrayList<>();
			for (TrainingCourseUserTask courseUserTask : userTaskList) {
				List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
				if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
					if (!courseUserTask.getTurns().equals(paperUserTurnsList.get(0).getTurns())) {
						delList.add(courseUserTask);
					}
				} else {
					if (!courseUserTask.getTurns().equals(1)) {
						delList.add(courseUserTask);
					}
				}
			}
			// Dropped records are removed after the loop, not during it.
			if (!CollectionUtils.isEmpty(delList)) {
				userTaskList.removeAll(delList);
			}
		}

		//计算未开始
		if (StringUtils.isEmpty(status) || status == 1) {
			// Users with a current record are removed from the candidates in place.
			if (!CollectionUtils.isEmpty(userTaskList)) {
				List<Integer> userIdList = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				allUserIdList.removeAll(userIdList);
			}
			// The remaining users become synthetic status-1 rows.
			if (!CollectionUtils.isEmpty(allUserIdList)) {
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
				for (Integer userId : allUserIdList) {
					List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(userId);
					TrainingCourseUserTask task = new TrainingCourseUserTask();
					task.setTaskId(taskId);
					task.setUserId(userId);
					task.setTaskStatus(1);
					task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
					// Status 1 skips users past turn 1.
					if (!StringUtils.isEmpty(status) && status == 1 && task.getTurns() > 1) {
						continue;
					}

					userTaskList.add(task);
				}
			} else {
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
			}

		}
		//计算逾期未完成
		if (!StringUtils.isEmpty(status) && status == 2) {
			// The overdue computation mirrors the first paged method.
			LambdaQueryWrapper<TrainingCourseUserTask> courseUserTaskWrapper = new LambdaQueryWrapper<>();
			courseUserTaskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
					.in(TrainingCourseUserTask::getUserId, allUserIdList)
					.ne(TrainingCourseUserTask::getTaskStatus, 1);
			List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(courseUserTaskWrapper);
			if (!CollectionUtils.isEmpty(courseUserTasks)) {
				List<Integer> userAlls = courseUserTasks.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(allUserIdList)) {
					userAlls.retainAll(allUserIdList);
					if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> userTaskAlls = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
								.distinct().collect(Collectors.toList());
						userAlls.removeAll(userTaskAlls);
					}
					// Each overdue user gets one status-2 row with the latest turn.
					if (!CollectionUtils.isEmpty(userAlls)) {
						userTaskList = new ArrayList<>();
						for (Integer userId : userAlls) {
							List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(userId);
							TrainingCourseUserTask task = new TrainingCourseUserTask();
							task.setTaskId(taskId);
							task.setUserId(userId);
							task.setTaskStatus(2);
							task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
							userTaskList.add(task);
						}
					} else {
						userTaskList = new ArrayList<>();
					}

				} else {
					userTaskList = new ArrayList<>();
				}
			} else {
				userTaskList = new ArrayList<>();
			}
		}
		List<TrainingCourseUserTaskVo> result = new ArrayList<>();
		//做分页
		Page<TrainingCourseUserTask> page1 = ListUtil.myPage(userTaskList, page.getPageNumber(), page.getPageSize());
		// Totals come from the unsplit row list. One user with three submissions still counts as
		// one row.
		page.setTotalCount(page1.getTotalCount());
		page.setPageCount(page1.getPageCount());
		List<TrainingCourseUserTask> userTasks = page1.getContent();
		// Enrichment is limited to the page's rows.
		if (!CollectionUtils.isEmpty(userTasks)) {
			List<Integer> userIds = userTasks.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(userIds);
			// No detail data means no rows on the page.
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				// 获取学习记录
				Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeTypeMap = new HashMap<>();
				Map<Integer, TrainingPaperTurns> paperTurnsMap = new HashMap<>();
				TrainingMaterial material = new TrainingMaterial();
				Map<Integer, List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
				// Training viewing records are read as in the first method.
				if (taskType == 1) {
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(0, userIds, null, Collections.singletonList(stageTask.getTrainingId()), null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
				} else if (taskType == 2) {
					// Exam turns and submissions are read as in the first method, newest first.
					LambdaQueryWrapper<TrainingPaperTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
					paperTurnsWrapper.eq(TrainingPaperTurns::getProjectId, stageTask.getCourseId())
							.eq(TrainingPaperTurns::getTaskId, taskId)
							.eq(TrainingPaperTurns::getTurnType, 4);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(paperTurnsWrapper);
					List<Integer> paperTurnsIdList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(paperTurnsList)) {
						paperTurnsIdList = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
						paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
					}
					// The stage paper is always among the papers read.
					paperTurnsIdList.add(stageTask.getPaperId());
					LambdaQueryWrapper<TrainingUserPaper> userPaperWrapper = new LambdaQueryWrapper<>();
					// Submitted papers only, for this course and task.
					userPaperWrapper.in(TrainingUserPaper::getTrainingPaperId, paperTurnsIdList)
							.isNotNull(TrainingUserPaper::getSubmitTime)
							.in(TrainingUserPaper::getUserId, userIds)
							.eq(TrainingUserPaper::getSourceType, 5)
							.eq(TrainingUserPaper::getSourceProjectId, stageTask.getCourseId())
							.eq(TrainingUserPaper::getSourceTaskId, taskId)
							.orderByDesc(TrainingUserPaper::getSubmitTime);
					List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userPaperWrapper);
					if (!CollectionUtils.isEmpty(userPaperList)) {
						paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
					}
				} else if (taskType == 5) {
					// Material viewing records are queried by material id.
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(0, userIds, Collections.singletonList(stageTask.getMaterialId()), null, null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
					// The material is loaded for the read rate.
					material = materialMapper.selectById(stageTask.getMaterialId());
				} else if (taskType == 6) {
					// Work answers for this stage task.
					LambdaQueryWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaQueryWrapper<>();
					answerWrapper.eq(TrainingWorkUserAnswer::getWorkId, stageTask.getWorkId())
							.eq(TrainingWorkUserAnswer::getSourceType, 5)
							.eq(TrainingWorkUserAnswer::getSourceTaskId, stageTask.getId())
							.ne(TrainingWorkUserAnswer::getStatus, 0)
							.in(TrainingWorkUserAnswer::getUserId, userIds);
					List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(answerWrapper);
					if (!CollectionUtils.isEmpty(list)) {
						trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getUserId));
					}
				}

				Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
				// Turn-1 records for start times.
				if (taskType == 1 || taskType == 5) {
					LambdaQueryWrapper<TrainingCourseUserTask> turnOneWrapper = new LambdaQueryWrapper<>();
					turnOneWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
							.eq(TrainingCourseUserTask::getTurns, 1)
							.in(TrainingCourseUserTask::getUserId, userIds);
					List<TrainingCourseUserTask> trainingCourseUserTasks = courseUserTaskMapper.selectList(turnOneWrapper);
					if (!CollectionUtils.isEmpty(trainingCourseUserTasks)) {
						courseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
							oldList.addAll(newList);
							return oldList;
						}));
					}
				}
				Map<Integer, List<TrainingCourseUserTask>> courseUserTasksMap = new HashMap<>();
				LambdaQueryWrapper<TrainingCourseUserTask> taskIdWrapper = new LambdaQueryWrapper<>();
				// All records per user for learnCount.
				taskIdWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
						.in(TrainingCourseUserTask::getUserId, userIds);
				List<TrainingCourseUserTask> trainingCourseUserTasks3 = courseUserTaskMapper.selectList(taskIdWrapper);
				if (!CollectionUtils.isEmpty(trainingCourseUserTasks3)) {
					courseUserTasksMap = trainingCourseUserTasks3.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId,
							e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
				// Detail lookup keyed by id, which throws on repeated ids.
				Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
				// Organize names per user.
				Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIds);
				// One view object per row. Exam rows may expand into several rows.
				for (TrainingCourseUserTask userTask : userTasks) {
					TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
					// The view object copies the record's matching properties.
					BeanUtils.copyProperties(userTask, taskVo);
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(taskVo.getUserId());
					taskVo.setUserName(ObjectUtils.isEmpty(pojo) ? "" : pojo.getShowName());
					taskVo.setEmployeeNumber(ObjectUtils.isEmpty(pojo) ? "" : pojo.getEmployeeNumber());
					taskVo.setOrganizeName(userOrganizeMap.get(taskVo.getUserId()));
					List<TrainingCourseUserTask> userTaskList1 = courseUserTasksMap.get(taskVo.getUserId());
					taskVo.setLearnCount(0);
					if (!CollectionUtils.isEmpty(userTaskList1)) {
						taskVo.setLearnCount(userTaskList1.size());
					}
					// A not-started later-turn row for a user with records shows status 2, except
					// for work tasks.
					if (taskVo.getTaskStatus() != null && taskVo.getTaskStatus() == 1 && taskVo.getTurns() > 1 && taskVo.getLearnCount() > 0 && taskType != 6) {
						taskVo.setTaskStatus(2);
					}
					if (taskType == 1 || taskType == 5) {
						// Later-turn or overdue rows show the first turn-1 start time.
						if (taskVo.getTurns() > 1 || (!StringUtils.isEmpty(status) && status == 2)) {
							List<TrainingCourseUserTask> userTaskLists1 = courseUserTaskMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userTaskLists1)) {
								taskVo.setStartTime(userTaskLists1.get(0).getStartTime());
							}
						}
						List<TrainingUserViewTimeVo> timeVoList = viewTimeMap.get(taskVo.getUserId());
						Integer times = 0;
						if (!CollectionUtils.isEmpty(timeVoList)) {
							for (TrainingUserViewTimeVo vo : timeVoList) {
								// The last record matching the row's turn gives times.
								if (taskVo.getTurns().equals(vo.getTurns())) {
									times = vo.getViewTimes();
								}
							}
						}
						List<TrainingUserViewTimeVo> timeVoTypeList = viewTimeTypeMap.get(taskVo.getUserId());
						int totalTimes = 0;
						if (!CollectionUtils.isEmpty(timeVoTypeList)) {
							// Non-null viewing times are summed into the total.
							for (TrainingUserViewTimeVo vo : timeVoTypeList) {
								if (!StringUtils.isEmpty(vo.getViewTimes())) {
									totalTimes = totalTimes + vo.getViewTimes();
								}
							}
						}
						String timeStr = "00:00:00";

						// A total of 0 keeps 00:00:00.
						if (totalTimes != 0) {
							timeStr = DateUtils.getUseTimeFormal(totalTimes);
						}
						taskVo.setTimeStr(timeStr);

						// End time only for statuses 3 and 4.
						if (!(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4)) {
							taskVo.setEndTime(null);
						}
						if (taskType == 5) {
							BigDecimal finishTime = BigDecimal.ZERO;
							// Video target time is the duration times finishRate over 100, rounded
							// down.
							if (material.getIsVideo() == 1) {
								finishTime = new BigDecimal(material.getDuration());
								if (!StringUtils.isEmpty(material.getFinishRate())) {
									finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, 1);
								}
							} else {
								if (!(material.getFinishTime() == null)) {
									finishTime = new BigDecimal(material.getFinishTime());
								}
							}
							BigDecimal rate = BigDecimal.ZERO;
							// The rate is times over the target, two decimals, rounded down, and
							// only for rows other than status 1.
							if (finishTime.compareTo(BigDecimal.ZERO) > 0 && taskVo.getTaskStatus() != 1) {
								rate = new BigDecimal(times).divide(finishTime, 2, 1);
							}
							taskVo.setReadRate(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 ? new BigDecimal("100") : rate.multiply(new BigDecimal("100")));
						}
					} else if (taskType == 2) {
						// Only rows other than status 1 are split into papers.
						if (taskVo.getTaskStatus() != 1) {
							TrainingPaperTurns paperTurns = paperTurnsMap.get(taskVo.getTurns());
							Integer paperId = stageTask.getPaperId();
							// The pass line is read from the stage paper and must be present when
							// a paper is graded.
							TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
							// org_score is the full mark that the pass line is a percentage of. It
							// is 100 by default, or the exam's score when the stage paper links to
							// an exam that exists.
							BigDecimal org_score = new BigDecimal("100");
							// A paper with no exam id keeps the default of 100.
							if (trainingPaper.getExamId() != null) {
								TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
								if (!ObjectUtils.isEmpty(trainingExam)) {
									org_score = trainingExam.getScore();
								}
							}
							if (!StringUtils.isEmpty(paperTurns)) {
								paperId = paperTurns.getPaperId();
							}
							// Every submission of the user, newest first, becomes its own row.
							List<TrainingUserPaper> userPaperList = paperMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userPaperList)) {
								// 每份答卷单独成行，不再追加汇总行
								for (TrainingUserPaper paper : userPaperList) {
									TrainingCourseUserTaskVo task = new TrainingCourseUserTaskVo();
									// Each per-paper row starts as a copy of the summary row, so
									// user, organize and learnCount columns carry over.
									BeanUtils.copyProperties(taskVo, task);
									// The submission time fills commitTime.
									task.setCommitTime(paper.getSubmitTime());
									if (Objects.nonNull(paper.getUpdateTime())) {
										// Time spent is submitTime minus updateTime in whole
										// seconds, set only when updateTime exists. For example,
										// 125000 ms apart gives 125 seconds.
										task.setTimeStr(DateUtils.getUseTimeFormal(new BigDecimal((paper.getSubmitTime().getTime() - paper.getUpdateTime().getTime()) / 1000).intValue()));
									}
									// With updateTime set, paperStatus 0 marks the row as status 2
									// with score -2.
									if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
										task.setTaskStatus(2);
										task.setScore(new BigDecimal(-2));
									} else if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 1) {
										task.setTaskStatus(5);
										task.setScore(new BigDecimal(-1));
									} else {
										// Every other paper, including one without updateTime, is
										// graded by isPass and shows its own score, which must be
										// non-null.
										task.setTaskStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
										task.setScore(paper.getScore());
									}
									result.add(task);
								}
								// continue skips the summary row, so a user with submissions
								// appears once per paper. Users without any submission, and
								// status-1 rows, keep the single summary row.
								continue;
							}
						}
					} else if (taskType == 6) {
						// Work tasks count the answers and take the score from the last answer of
						// the row's turn.
						Integer answerCount = 0;
						List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(taskVo.getUserId());
						if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
							answerCount = trainingWorkUserAnswerList.size();
							for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
								// The first isLast answer of the matching turn ends the search.
								if (!ObjectUtils.isEmpty(trainingWorkUserAnswer.getIsLast()) && trainingWorkUserAnswer.getIsLast() == 1 && taskVo.getTurns() == trainingWorkUserAnswer.getTurns()) {
									//获取最新提交作答
									taskVo.setScore(trainingWorkUserAnswer.getScore());
									taskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
									break;
								}
							}
						}
						taskVo.setAnswerCount(answerCount);
					}
					// Summary rows are added here. Per-paper rows never reach this line.
					result.add(taskVo);
				}
			}
		}
		// The content holds the enriched, possibly split rows of this page.
		page.setContent(result);
		return page;
	}

	/**
	 * Full-list variant with per-paper exam rows, carrying account, role, post and parent columns.
	 * It returns null when no candidate user remains. The role, duty and parent maps are fetched
	 * for the whole candidate list before the not-started step shrinks it, so they cover users
	 * both with and without records.
	 */
	@Override
	public List<TrainingCourseUserTaskVo> getCourseTrainingList2(Integer taskId, String name, Integer status, Integer groupId, Integer userId) {
		// 根据任务id获取课程阶段信息
		TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(taskId);
		// taskType decides the enrichment. A missing stage task fails immediately.
		Integer taskType = stageTask.getTaskType();
		// 获取课程信息
		TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
		// 根据课程id获取参与培训的员工
		List<Integer> allUserIdList = new ArrayList<>();
		// Open courses use every group user.
		if (StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1) {
			List<com.teldatro.organize.common.model.pojo.SimplePojo> base = userApi.getSimpleUserByKeyWord(groupId, null, null).getData();
			allUserIdList = base.stream().map(SimplePojo::getId).collect(Collectors.toList());
		} else {
			final LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
			// Assigned courses read the courseType-1 rows.
			courseUserWrapper.eq(TrainingCourseUser::getCourseId, course.getId())
					.eq(TrainingCourseUser::getCourseType, 1);
			List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);

			if (!CollectionUtils.isEmpty(courseUserList)) {
				// Direct assignments are added without a lookup.
				List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId)
						.distinct().filter(Objects::nonNull).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(userIds)) {
					allUserIdList.addAll(userIds);
				}
				List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(roleIds)) {
					// Roles are sent as a comma-joined string with the group id.
					String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
					BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, groupId);
					if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
						List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(pojo);
					}
				}
				List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				// Organize ids go to the organize client with the group id.
				if (!CollectionUtils.isEmpty(orgIds)) {
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(groupId);
					mo.setOrganizeIds(orgIds);
					com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
					if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
						List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
								.distinct().collect(Collectors.toList());
						allUserIdList.addAll(users);
					}
				}
				List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId)
						.filter(Objects::nonNull).distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(tagIds)) {
					DepAndTagsPojo pojo = new DepAndTagsPojo();
					pojo.setGroupId(groupId);
					pojo.setTagIds(tagIds);
					// The tag lookup carries the caller id from the argument.
					pojo.setUserId(userId);
					com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
					if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
						for (Map<String, Object> map : tagResult.getData()) {
							Integer id = (Integer) map.get("id");
							allUserIdList.add(id);
						}
					}
				}
				// Duplicates from the four sources are removed.
				allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());

				//判断课程是否为已结束状态  如果不是   则显示   未开始、逾期未完成 、已完成、已完成(审批中)、已完成（待审批）、进行中的用户，已完成审批通过、已完成审批不通过
				if (course.getStatus() != 3) {
					// Unless the course status is 3, users no longer in the group are dropped.
					com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
					if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
						allUserIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
					}
				}
			}
		}
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			//课程结束时间将小于用户创建时间 去反
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Users created after the course end time are removed.
			com.teldatro.organize.common.base.BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				//差集
				List<Integer> userRemoveList = base.getData();
				allUserIdList.removeAll(userRemoveList);
			}
		}
		// The name filter keeps only matching users. A null response empties the list.
		if (!StringUtils.isEmpty(name)) {
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(groupId, name, null);
			if (base != null) {
				List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
				allUserIdList.retainAll(userIdList);
			} else {
				allUserIdList = new ArrayList<>();
			}
		}
		// No candidates returns null, as in getCourseTrainingList.
		if (CollectionUtils.isEmpty(allUserIdList)) {
			return null;
		}
		List<TrainingCourseUserTask> userTaskList = new ArrayList<>();
		LambdaQueryWrapper<TrainingCourseUserTask> taskWrapper = new LambdaQueryWrapper<>();
		//未开始：不存在该学员的学习任务信息  逾期未完成：超出任务期限，进度＜100%  进行中：已开始&未逾期  已完成(审批中)  已完成(审批通过)  已完成(审批不通过)
		if (!StringUtils.isEmpty(status)) {
			// Status filters on stored records follow the same mapping as the other methods.
			if (status == 1) {
				taskWrapper.ne(TrainingCourseUserTask::getTaskStatus, 1);
			} else if (status == 2) {
				taskWrapper.notIn(TrainingCourseUserTask::getTaskStatus, Arrays.asList(1, 2));
			} else {
				taskWrapper.in(TrainingCourseUserTask::getTaskStatus, status == 3 ? Arrays.asList(3, 4) : Collections.singletonList(status));
			}
		}
		// Only this task's records are read.
		taskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId);
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			taskWrapper.in(TrainingCourseUserTask::getUserId, allUserIdList);
		} else {
			taskWrapper.isNull(TrainingCourseUserTask::getUserId);
		}
		taskWrapper.orderByDesc(TrainingCourseUserTask::getStartTime);
		// Records are sorted by start time, newest first.
		userTaskList = courseUserTaskMapper.selectList(taskWrapper);
		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(allUserIdList)) {
			LambdaQueryWrapper<TrainingPaperUserTurns> turnsWrapper = new LambdaQueryWrapper<>();
			// Turn rows sorted descending give the latest turn first.
			turnsWrapper.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
					.eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
					.eq(TrainingPaperUserTurns::getTurnType, 4)
					.in(TrainingPaperUserTurns::getUserId, allUserIdList)
					.orderByDesc(TrainingPaperUserTurns::getTurns);
			List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(turnsWrapper);
			if (!CollectionUtils.isEmpty(paperUserTurns)) {
				// Per-user turn lists keep the descending order.
				turnMap = paperUserTurns.stream().collect(Collectors.toMap(TrainingPaperUserTurns::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
		}
        //角色 key-userId
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        // Roles are fetched here for the full candidate list, while allUserIdList still holds
        // everyone. Each row later reads only its own user's entry.
        if (!CollectionUtils.isEmpty(allUserIdList)) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allUserIdList, ","));
            parameter.put("groupId", groupId);
            BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
            if (roleBase != null && roleBase.getData() != null) {
                userRoleMap = roleBase.getData();
            }
        }
		//岗位 key-userId
		Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserIdList, groupId);
		// Duties, parent names and parent ids are likewise fetched for all candidates, before the
		// not-started step removes users from allUserIdList.
		Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserIdList, groupId);
		//层级id
		Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserIdList, groupId);
		// Only records of each user's current turn remain.
		if (!CollectionUtils.isEmpty(userTaskList)) {
			List<TrainingCourseUserTask> delList = new ArrayList<>();
			for (TrainingCourseUserTask courseUserTask : userTaskList) {
				List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
				if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
					if (!courseUserTask.getTurns().equals(paperUserTurnsList.get(0).getTurns())) {
						delList.add(courseUserTask);
					}
				} else {
					if (!courseUserTask.getTurns().equals(1)) {
						delList.add(courseUserTask);
					}
				}
			}
			if (!CollectionUtils.isEmpty(delList)) {
				userTaskList.removeAll(delList);
			}
		}

		//计算未开始
		if (StringUtils.isEmpty(status) || status == 1) {
			// Users with a current record leave the candidate list in place.
			if (!CollectionUtils.isEmpty(userTaskList)) {
				List<Integer> userIdList = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				// From here allUserIdList holds only users without a current record, which does
				// not affect the maps already fetched above.
				allUserIdList.removeAll(userIdList);
			}
			if (!CollectionUtils.isEmpty(allUserIdList)) {
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
				for (Integer id : allUserIdList) {
					List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(id);
					TrainingCourseUserTask task = new TrainingCourseUserTask();
					task.setTaskId(taskId);
					task.setUserId(id);
					task.setTaskStatus(1);
					// Synthetic rows take the latest turn, or 1.
					task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
					// Status 1 skips users past turn 1.
					if (!StringUtils.isEmpty(status) && status == 1 && task.getTurns() > 1) {
						continue;
					}

					userTaskList.add(task);
				}
			} else {
				if (!StringUtils.isEmpty(status)) {
					userTaskList = new ArrayList<>();
				}
			}

		}
		//计算逾期未完成
		if (!StringUtils.isEmpty(status) && status == 2) {
			// Overdue users are those with records outside status 1, minus those already loaded.
			LambdaQueryWrapper<TrainingCourseUserTask> courseUserTaskWrapper = new LambdaQueryWrapper<>();
			courseUserTaskWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
					.in(TrainingCourseUserTask::getUserId, allUserIdList)
					.ne(TrainingCourseUserTask::getTaskStatus, 1);
			List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(courseUserTaskWrapper);
			if (!CollectionUtils.isEmpty(courseUserTasks)) {
				List<Integer> userAlls = courseUserTasks.stream().map(TrainingCourseUserTask::getUserId)
						.distinct().collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(allUserIdList)) {
					userAlls.retainAll(allUserIdList);
					if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> userTaskAlls = userTaskList.stream().map(TrainingCourseUserTask::getUserId)
								.distinct().collect(Collectors.toList());
						userAlls.removeAll(userTaskAlls);
					}
					// Each remaining overdue user gets one status-2 row.
					if (!CollectionUtils.isEmpty(userAlls)) {
						userTaskList = new ArrayList<>();
						for (Integer id : userAlls) {
							List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(id);
							TrainingCourseUserTask task = new TrainingCourseUserTask();
							task.setTaskId(taskId);
							task.setUserId(id);
							task.setTaskStatus(2);
							task.setTurns(!CollectionUtils.isEmpty(paperUserTurnsList) ? paperUserTurnsList.get(0).getTurns() : 1);
							userTaskList.add(task);
						}
					} else {
						userTaskList = new ArrayList<>();
					}

				} else {
					userTaskList = new ArrayList<>();
				}
			} else {
				userTaskList = new ArrayList<>();
			}
		}
		// The result collects summary rows and per-paper rows.
		List<TrainingCourseUserTaskVo> result = new ArrayList<>();
		// Every row is enriched, since there is no paging.
		if (!CollectionUtils.isEmpty(userTaskList)) {
			List<Integer> userIds = userTaskList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
			// A single detail lookup for all distinct user ids.
			com.teldatro.organize.common.base.BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(userIds);
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				// 获取学习记录
				Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = new HashMap<>();
				Map<Integer, List<TrainingUserViewTimeVo>> viewTimeTypeMap = new HashMap<>();
				Map<Integer, TrainingPaperTurns> paperTurnsMap = new HashMap<>();
				TrainingMaterial material = new TrainingMaterial();
				Map<Integer, List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
				// Training viewing records, from two calls or from one depending on isProgress.
				if (taskType == 1) {
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(0, userIds, null, Collections.singletonList(stageTask.getTrainingId()), null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = commonService.selectViewTimeByUserId(4, userIds, null, Collections.singletonList(stageTask.getTrainingId()), taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
				} else if (taskType == 2) {
					// Exam turns for this course and task map each turn to its paper.
					LambdaQueryWrapper<TrainingPaperTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
					paperTurnsWrapper.eq(TrainingPaperTurns::getProjectId, stageTask.getCourseId())
							.eq(TrainingPaperTurns::getTaskId, taskId)
							.eq(TrainingPaperTurns::getTurnType, 4);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(paperTurnsWrapper);
					List<Integer> paperTurnsIdList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(paperTurnsList)) {
						// Duplicate turn numbers would make toMap throw.
						paperTurnsIdList = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
						paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
					}
					paperTurnsIdList.add(stageTask.getPaperId());
					LambdaQueryWrapper<TrainingUserPaper> userPaperWrapper = new LambdaQueryWrapper<>();
					// Submitted papers of source type 5, newest first.
					userPaperWrapper.in(TrainingUserPaper::getTrainingPaperId, paperTurnsIdList)
							.isNotNull(TrainingUserPaper::getSubmitTime)
							.in(TrainingUserPaper::getUserId, userIds)
							.eq(TrainingUserPaper::getSourceType, 5)
							.eq(TrainingUserPaper::getSourceProjectId, stageTask.getCourseId())
							.eq(TrainingUserPaper::getSourceTaskId, taskId)
							.orderByDesc(TrainingUserPaper::getSubmitTime);
					List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userPaperWrapper);
					if (!CollectionUtils.isEmpty(userPaperList)) {
						paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
					}
				} else if (taskType == 5) {
					// Material viewing records by material id.
					if (stageTask.getIsProgress() == 1) {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(0, userIds, Collections.singletonList(stageTask.getMaterialId()), null, null);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
						List<TrainingUserViewTimeVo> voTypeList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voTypeList)) {
							viewTimeTypeMap = voTypeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					} else {
						List<TrainingUserViewTimeVo> voList = trainingUserViewTimeMapper.selectViewTimeByuserId(4, userIds, Collections.singletonList(stageTask.getMaterialId()), null, taskId);
						if (!CollectionUtils.isEmpty(voList)) {
							viewTimeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
							viewTimeTypeMap = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
						}
					}
					// The material is loaded once for all rows.
					material = materialMapper.selectById(stageTask.getMaterialId());
				} else if (taskType == 6) {
					// Work answers for this stage task, excluding status 0.
					LambdaQueryWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaQueryWrapper<>();
					answerWrapper.eq(TrainingWorkUserAnswer::getWorkId, stageTask.getWorkId())
							.eq(TrainingWorkUserAnswer::getSourceType, 5)
							.eq(TrainingWorkUserAnswer::getSourceTaskId, stageTask.getId())
							.ne(TrainingWorkUserAnswer::getStatus, 0)
							.in(TrainingWorkUserAnswer::getUserId, userIds);
					List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(answerWrapper);
					if (!CollectionUtils.isEmpty(list)) {
						trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getUserId));
					}
				}

				Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
				// Turn-1 records for the first start time.
				if (taskType == 1 || taskType == 5) {
					LambdaQueryWrapper<TrainingCourseUserTask> turnOneWrapper = new LambdaQueryWrapper<>();
					turnOneWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
							.eq(TrainingCourseUserTask::getTurns, 1)
							.in(TrainingCourseUserTask::getUserId, userIds);
					List<TrainingCourseUserTask> trainingCourseUserTasks = courseUserTaskMapper.selectList(turnOneWrapper);
					if (!CollectionUtils.isEmpty(trainingCourseUserTasks)) {
						courseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
							oldList.addAll(newList);
							return oldList;
						}));
					}
				}
				Map<Integer, List<TrainingCourseUserTask>> courseUserTasksMap = new HashMap<>();
				LambdaQueryWrapper<TrainingCourseUserTask> taskIdWrapper = new LambdaQueryWrapper<>();
				// All records per user for learnCount.
				taskIdWrapper.eq(TrainingCourseUserTask::getTaskId, taskId)
						.in(TrainingCourseUserTask::getUserId, userIds);
				List<TrainingCourseUserTask> trainingCourseUserTasks3 = courseUserTaskMapper.selectList(taskIdWrapper);
				if (!CollectionUtils.isEmpty(trainingCourseUserTasks3)) {
					courseUserTasksMap = trainingCourseUserTasks3.stream().collect(Collectors.toMap(TrainingCourseUserTask::getUserId,
							e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
				// Repeated ids in the details would make toMap throw.
				Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
				Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(groupId, userIds);
				// Walks every row. Exam rows may turn into several result rows.
				for (TrainingCourseUserTask userTask : userTaskList) {
					TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
					// The view object starts as a copy of the record.
					BeanUtils.copyProperties(userTask, taskVo);
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(taskVo.getUserId());
					taskVo.setUserName(ObjectUtils.isEmpty(pojo) ? "" : pojo.getShowName());
					// The account name comes from the details' userName.
					taskVo.setUserAccount(ObjectUtils.isEmpty(pojo) ? "" : pojo.getUserName());
					taskVo.setEmployeeNumber(ObjectUtils.isEmpty(pojo) ? "" : pojo.getEmployeeNumber());
					taskVo.setOrganizeName(userOrganizeMap.get(taskVo.getUserId()));

					// The post is set before the exam branch so that per-paper copies carry it.
					// Role and parent columns are set after that branch, so they appear only on
					// summary rows.
					if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(taskVo.getUserId()) != null) {
						taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
					}
					List<TrainingCourseUserTask> userTaskList1 = courseUserTasksMap.get(taskVo.getUserId());
					taskVo.setLearnCount(0);
					if (!CollectionUtils.isEmpty(userTaskList1)) {
						taskVo.setLearnCount(userTaskList1.size());
					}
					// A not-started later-turn row for a user with records shows status 2, except
					// for work tasks.
					if (taskVo.getTaskStatus() != null && taskVo.getTaskStatus() == 1 && taskVo.getTurns() > 1 && taskVo.getLearnCount() > 0 && taskType != 6) {
						taskVo.setTaskStatus(2);
					}
					if (taskType == 1 || taskType == 5) {
						// Later-turn or overdue rows show the first turn-1 start time.
						if (taskVo.getTurns() > 1 || (!StringUtils.isEmpty(status) && status == 2)) {
							List<TrainingCourseUserTask> userTaskLists1 = courseUserTaskMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userTaskLists1)) {
								taskVo.setStartTime(userTaskLists1.get(0).getStartTime());
							}
						}
						List<TrainingUserViewTimeVo> timeVoList = viewTimeMap.get(taskVo.getUserId());
						Integer times = 0;
						if (!CollectionUtils.isEmpty(timeVoList)) {
							for (TrainingUserViewTimeVo vo : timeVoList) {
								// The last per-turn record matching the row's turns gives times.
								if (taskVo.getTurns().equals(vo.getTurns())) {
									times = vo.getViewTimes();
								}
							}
						}
						List<TrainingUserViewTimeVo> timeVoTypeList = viewTimeTypeMap.get(taskVo.getUserId());
						int totalTimes = 0;
						if (!CollectionUtils.isEmpty(timeVoTypeList)) {
							// All non-null viewing times are summed.
							for (TrainingUserViewTimeVo vo : timeVoTypeList) {
								if (!StringUtils.isEmpty(vo.getViewTimes())) {
									totalTimes = totalTimes + vo.getViewTimes();
								}
							}
						}
						String timeStr = "00:00:00";

						// Only a non-zero total is formatted.
						if (totalTimes != 0) {
							timeStr = DateUtils.getUseTimeFormal(totalTimes);
						}
						taskVo.setTimeStr(timeStr);

						// End time is kept only for statuses 3 and 4.
						if (!(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4)) {
							taskVo.setEndTime(null);
						}
						if (taskType == 5) {
							BigDecimal finishTime = BigDecimal.ZERO;
							// Videos scale their duration by finishRate. Other material uses
							// finishTime.
							if (material.getIsVideo() == 1) {
								finishTime = new BigDecimal(material.getDuration());
								if (!StringUtils.isEmpty(material.getFinishRate())) {
									finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, 1);
								}
							} else {
								if (!(material.getFinishTime() == null)) {
									finishTime = new BigDecimal(material.getFinishTime());
								}
							}
							BigDecimal rate = BigDecimal.ZERO;
							// The rate has two decimals, rounded down, and is computed only when
							// the target is positive and the row is not status 1.
							if (finishTime.compareTo(BigDecimal.ZERO) > 0 && taskVo.getTaskStatus() != 1) {
								rate = new BigDecimal(times).divide(finishTime, 2, 1);
							}
							taskVo.setReadRate(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4 ? new BigDecimal("100") : rate.multiply(new BigDecimal("100")));
						}
					} else if (taskType == 2) {
						// Exam rows in status 1 keep a single summary row.
						if (taskVo.getTaskStatus() != 1) {
							TrainingPaperTurns paperTurns = paperTurnsMap.get(taskVo.getTurns());
							Integer paperId = stageTask.getPaperId();
							// The pass line comes from the stage paper.
							TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
							// The full mark defaults to 100 unless the linked exam supplies a
							// score. For example, an exam worth 150 makes 150 the base.
							BigDecimal org_score = new BigDecimal("100");
							if (trainingPaper.getExamId() != null) {
								TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
								if (!ObjectUtils.isEmpty(trainingExam)) {
									org_score = trainingExam.getScore();
								}
							}
							// isEmpty on an object is only a null check.
							if (!StringUtils.isEmpty(paperTurns)) {
								paperId = paperTurns.getPaperId();
							}
							// Each submission, newest first, produces one row.
							List<TrainingUserPaper> userPaperList = paperMap.get(taskVo.getUserId());
							if (!CollectionUtils.isEmpty(userPaperList)) {
								// 每份答卷单独成行，不再追加汇总行
								for (TrainingUserPaper paper : userPaperList) {
									TrainingCourseUserTaskVo task = new TrainingCourseUserTaskVo();
									// The copy already carries the name, account, organize, post
									// and learnCount columns.
									BeanUtils.copyProperties(taskVo, task);
									task.setCommitTime(paper.getSubmitTime());
									if (Objects.nonNull(paper.getUpdateTime())) {
										// Seconds between updateTime and submitTime, when
										// updateTime exists.
										task.setTimeStr(DateUtils.getUseTimeFormal(new BigDecimal((paper.getSubmitTime().getTime() - paper.getUpdateTime().getTime()) / 1000).intValue()));
									}
									// paperStatus 0 with updateTime set gives status 2 and score
									// -2. paperStatus 1 gives status 5 and score -1.
									if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
										task.setTaskStatus(2);
										task.setScore(new BigDecimal(-2));
									} else if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 1) {
										task.setTaskStatus(5);
										task.setScore(new BigDecimal(-1));
									} else {
										// Other papers are graded pass (3) or fail (4) on their
										// own score.
										task.setTaskStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
										task.setScore(paper.getScore());
									}
									result.add(task);
								}
								// The summary row is skipped once per-paper rows exist for the
								// user.
								continue;
							}
						}
					} else if (taskType == 6) {
						// Work tasks count every non-status-0 answer across turns.
						Integer answerCount = 0;
						List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(taskVo.getUserId());
						if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
							answerCount = trainingWorkUserAnswerList.size();
							for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
								// Score and commit time come from the isLast answer of the row's
								// turn.
								if (!ObjectUtils.isEmpty(trainingWorkUserAnswer.getIsLast()) && trainingWorkUserAnswer.getIsLast() == 1 && taskVo.getTurns() == trainingWorkUserAnswer.getTurns()) {
									//获取最新提交作答
									taskVo.setScore(trainingWorkUserAnswer.getScore());
									taskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
									break;
								}
							}
						}
						taskVo.setAnswerCount(answerCount);
					}
                    // Role text is joined with a semicolon and newline, and the last two
                    // characters are removed.
                    if (!CollectionUtils.isEmpty(userRoleMap.get(taskVo.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(taskVo.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";").append("\n");
                        }
                        // For example, roles X and Y give "X;\nY".
                        taskVo.setRole(role.substring(0, role.length() - 2));
                    }
                    // The post is set again from the same duty map, with the same value as before.
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(taskVo.getUserId()) != null) {
                        taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        taskVo.setParentName(parentMap.get(taskVo.getUserId()));
                    }
					// Parent id, read only when the map is non-empty.
					if (!CollectionUtils.isEmpty(parentIdMap)) {
						taskVo.setParentUserId(parentIdMap.get(taskVo.getUserId()));
					}
					// Summary rows join the result here.
					result.add(taskVo);
				}
			}
		}
		// An empty list comes back when there were candidates but no enrichable rows. Null is
		// returned only by the early exit.
		return result;
	}

	/**
	 * Returns 3 when score reaches passLine percent of org_score, and 4 otherwise. For example, a
	 * full mark of 150 and a pass line of 60 give a threshold of 90.0, so 90 returns 3 and 89.5
	 * returns 4. score and org_score must be non-null.
	 */
	private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
		// Division without a scale is exact here, because dividing any integer by 100 always
		// terminates. For example, 60 gives 0.6.
		BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
		BigDecimal result = org_score.multiply(percent);
		// With >=, a score exactly equal to the threshold passes.
		if (score.compareTo(result) >= 0) {
			return 3;
		} else {
			return 4;
		}
	}
}
