/*
 * Serves the learner app for learning projects, reading and writing through MyBatis-Plus mappers
 * and filling names and avatars from UserUtilService. Shift, project and progress views come from
 * mapper queries and are completed by fillShiftNum and totalScore. Task clicks, exam results and
 * sign-ins write the learner's task row and then call startLearnUser, which moves the learner's
 * shift row to learning. When an exam, an audit or an unscored sign-out finishes a task row,
 * updateLearUserStatus passes the shift to TrainingLearnProjectService to recheck completion.
 * Sign-in and sign-out go through attend, which uses getAttendMessage as its check and records
 * each accepted scan for attendTimes to list.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enums.ProjectShiftStatusEnum;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingLearnEndAttendMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ShiftManager;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingLearnEndAttend;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.AppAttendMessageVo;
import com.teldatro.training.vo.AppAttendScanCodeVo;
import com.teldatro.training.vo.AppAttendTaskVo;
import com.teldatro.training.vo.AppAttendUserVo;
import com.teldatro.training.vo.AppAuditUserVo;
import com.teldatro.training.vo.AppStatusVo;
import com.teldatro.training.vo.AppTrainingProgressVo;
import com.teldatro.training.vo.AppTrainingProjectVo;
import com.teldatro.training.vo.AppTrainingShiftNumVo;
import com.teldatro.training.vo.AppTrainingShiftVo;
import com.teldatro.training.vo.AppTrainingTaskNumVo;
import com.teldatro.training.vo.AppTrainingTaskStatusVo;
import com.teldatro.training.vo.AppTrainingTaskVo;
import com.teldatro.training.vo.TrainingAttendAuditDetailVo;
import com.teldatro.training.vo.TrainingAttendAuditSaveVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * App side of learning projects: a learner's shifts, tasks and progress, and the attendance of
 * offline classes (task type 3): sign-in / sign-out by code, and the assessment (考核) of attendees.
 * Task status of a learner task: 0 not started, 1 started / signed in, 2 submitted / signed out,
 * 3 finished, 4 finished and passed. The attendance code is JSON {"scheduleId":..} (the manager's
 * code) or {"scheduleId":..,"userId":..} (a learner's own code, signed by a manager of the class).
 */
@Service
public class AppTrainingLearnProjectServiceImpl implements AppTrainingLearnProjectService {
    private static final Logger log = LoggerFactory.getLogger(AppTrainingLearnProjectServiceImpl.class);

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    /**
     * Mapper of the per-learner task rows (status, score, rate, attendance fields) that most
     * methods here read or write.
     */
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    /**
     * Holds one row per accepted scan, written by attend and read back by attendTimes.
     */
    @Autowired
    private TrainingLearnEndAttendMapper attendMapper;

    @Autowired
    private TrainingProjectDocumentMapper documentMapper;

    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingCommonService commonService;

    /**
     * Used only through updateLearUserStatus, which hands it the project, shift and user for the
     * completion check.
     */
    @Autowired
    private TrainingLearnProjectService learnProjectService;

    /**
     * Turns user ids into a map of UsersPojo for names and avatars, and gives the current user's
     * role list; callers here skip ids the map lacks.
     */
    @Resource
    private UserUtilService userUtilService;

    /** 我的班次列表，status 为班次状态筛选 */
    @Override
    public Page<AppTrainingShiftVo> selectMyProjectByPage(Page<AppTrainingShiftVo> page, Integer userId, Integer shiftStatus) {
        // The mapper pages through the page object; the list then gets its counts from
        // fillShiftNum before being set back on the same page, which is returned.
        List<AppTrainingShiftVo> list = learnMapper.selectMyProjectByPage(page, userId, null, shiftStatus);
        fillShiftNum(list, userId);
        page.setContent(list);
        return page;
    }

    @Override
    public AppTrainingShiftVo getAppTrainingShift(Integer shiftId, Integer userId) {
        // Returns null when the mapper finds no shift row for this user, and then no counts, score
        // or managers are loaded.
        AppTrainingShiftVo vo = learnMapper.getAppTrainingShiftById(shiftId, userId);
        if (vo == null) {
            return null;
        }
        fillShiftNum(Collections.singletonList(vo), userId);
        vo.setTotalScore(totalScore(scheduleMapper.selectTaskScheduleByShiftIds(shiftId)));
        LambdaQueryWrapper<TrainingLearnManager> wrapper = new LambdaQueryWrapper<>();
        // Only type 3 manager rows of this shift with a user id are used, and distinct drops a
        // user listed twice, so each manager id appears once.
        wrapper.eq(TrainingLearnManager::getShiftId, shiftId).eq(TrainingLearnManager::getManagerType, 3)
                .isNotNull(TrainingLearnManager::getUserId);
        List<Integer> managerIds = managerMapper.selectList(wrapper).stream().map(TrainingLearnManager::getUserId).distinct().collect(Collectors.toList());
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(managerIds);
        List<ShiftManager> managers = new ArrayList<>();
        // Iterates the ids rather than the map, so a manager whose user cannot be resolved is
        // still listed with only the user id.
        for (Integer id : managerIds) {
            ShiftManager manager = new ShiftManager();
            manager.setUserId(id);
            UsersPojo pojo = userMap.get(id);
            if (pojo != null) {
                manager.setUserName(pojo.getShowName());
                manager.setThumbUrl(pojo.getThumbUrl());
            }
            managers.add(manager);
        }
        vo.setShiftManagerList(managers);
        return vo;
    }

    /** 班次下我的任务；versions 为空或0（1.0版本）时只有类型1-4的任务，按开始时间排序，否则按排序字段 */
    @Override
    public List<AppTrainingTaskVo> selectTaskByShiftId(Integer userId, Integer shiftId, String versions) {
        // Any versions text other than empty or "0" selects the sorted query; for example "2" or
        // "1.5" both give version 1.
        Integer version = StringUtils.isEmpty(versions) || "0".equals(versions) ? 0 : 1;
        List<AppTrainingTaskVo> list = version == 0 ? taskUserMapper.selectTaskByShiftId(userId, shiftId, version)
                : taskUserMapper.selectTaskByShiftIdSort(userId, shiftId, version);
        List<Integer> materialIds = list.stream().map(AppTrainingTaskVo::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // Materials come in one batch; with no material ids the query is skipped and the map is
        // empty.
        Map<Integer, TrainingMaterial> materialMap = CollectionUtils.isEmpty(materialIds) ? new HashMap<>()
                : trainingMaterialMapper.selectBatchIds(materialIds).stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        // Created per call, since a SimpleDateFormat must not be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date();
        // index is the 1-based position in the order of whichever query ran.
        int index = 1;
        for (AppTrainingTaskVo vo : list) {
            vo.setIndex(index++);
            vo.setStartTimeStr(vo.getStartTime() == null ? null : format.format(vo.getStartTime()));
            vo.setEndTimeStr(vo.getEndTime() == null ? null : format.format(vo.getEndTime()));
            // Only taskSelfStatus 1 counts as done; any other value, null included, goes to the
            // time checks below.
            boolean done = Objects.equals(vo.getTaskSelfStatus(), 1);
            vo.setTaskSelfStatusStr(done ? "已完成" : "未完成");
            // 0未开始 1学习中 2逾期未完成 3已完成
            if (done) {
                vo.setTaskStatus(3);
            } else if (vo.getStartTime() != null && vo.getStartTime().after(now)) {
                // Checked in order: a start in the future gives 0, else an end already past gives
                // 2, else 1; for example start yesterday and end tomorrow gives 1, and a task with
                // neither time set also gives 1.
                vo.setTaskStatus(0);
            } else if (vo.getEndTime() != null && vo.getEndTime().before(now)) {
                vo.setTaskStatus(2);
            } else {
                vo.setTaskStatus(1);
            }
            // the paper keeps its answer time in seconds, the app shows minutes
            if (vo.getPaperTime() != null) {
                // Integer division, so 90 seconds shows as 1 minute.
                vo.setPaperTime(vo.getPaperTime() / 60);
            }
            if (vo.getMaterialId() != null) {
                vo.setMaterial(materialMap.get(vo.getMaterialId()));
            }
        }
        return list;
    }

    /** 重新判断学员在班次的完成情况（全部任务完成则结业、计分、发证） */
    @Override
    public void updateLearUserStatus(Integer shiftId, Integer userId) {
        // An unknown shift id ends the call without any change; otherwise the project id is taken
        // from the shift row.
        TrainingLearnShift shift = shiftMapper.selectById(shiftId);
        if (shift == null) {
            return;
        }
        learnProjectService.updateLearnProjectIsFinish(shift.getProjectId(), shiftId, userId);
    }

    @Override
    public AppTrainingProjectVo selectProjectById(Integer projectId, Integer shiftId, Integer userId) {
        // Returns null for an unknown project; shiftId only feeds the total score.
        TrainingLearnProject project = learnMapper.selectById(projectId);
        if (project == null) {
            return null;
        }
        AppTrainingProjectVo vo = new AppTrainingProjectVo();
        BeanUtils.copyProperties(project, vo);
        LambdaQueryWrapper<TrainingLearnManager> wrapper = new LambdaQueryWrapper<>();
        // Project managers of types 1 and 2 are split below: type 1 goes to leaderList, type 2 to
        // managerList.
        wrapper.eq(TrainingLearnManager::getProjectId, projectId).in(TrainingLearnManager::getManagerType, Arrays.asList(1, 2))
                .isNotNull(TrainingLearnManager::getUserId);
        List<TrainingLearnManager> managers = managerMapper.selectList(wrapper);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(managers.stream().map(TrainingLearnManager::getUserId).distinct().collect(Collectors.toList()));
        List<Users> leaderList = new ArrayList<>();
        List<Users> managerList = new ArrayList<>();
        // Loops over manager rows, so a user holding both types appears in both lists, and users
        // the map cannot resolve are dropped.
        for (TrainingLearnManager manager : managers) {
            UsersPojo pojo = userMap.get(manager.getUserId());
            if (pojo != null) {
                Users users = new Users();
                BeanUtils.copyProperties(pojo, users);
                (manager.getManagerType() == 1 ? leaderList : managerList).add(users);
            }
        }
        vo.setLeaderList(leaderList);
        vo.setManagerList(managerList);
        vo.setTotalScore(totalScore(scheduleMapper.selectTaskScheduleByShiftIds(shiftId)));
        return vo;
    }

    /** 点击任务：班次已结班不可学；贯穿项目须先完成前面的任务；可学则记为学习中 */
    @Override
    public String clickTask(Integer shiftId, Integer taskId, Integer userId) {
        // The checks run in order: shift exists, shift not ended, task scheduled in the shift with
        // a task row for this learner, then earlier tasks done; the first failure is returned as
        // an error result.
        AppStatusVo status = learnMapper.getStatusByShiftId(shiftId);
        if (status == null) {
            return JsonResult.error("班次不存在", null);
        }
        if (Objects.equals(status.getShiftStatus(), ProjectShiftStatusEnum.ENDED.getKey())) {
            return JsonResult.error("班次已结班", null);
        }
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // If the task is scheduled more than once in the shift, limit 1 keeps just one of those
        // schedule rows.
        wrapper.eq(TrainingTaskSchedule::getShiftId, shiftId).eq(TrainingTaskSchedule::getTaskId, taskId).last(" limit 1 ");
        TrainingTaskSchedule schedule = scheduleMapper.selectOne(wrapper);
        // getTaskUser returns the learner's newest row for that schedule; no row is reported as a
        // missing task.
        TrainingLearnTaskUser taskUser = schedule == null ? null : getTaskUser(schedule.getId(), userId);
        if (taskUser == null) {
            return JsonResult.error("任务不存在", null);
        }
        // isThrough 1 requires order: every task the mapper lists before this one must count as
        // done by isDone, and the loop stops on reaching this task's row.
        if (Objects.equals(status.getIsThrough(), 1)) {
            TrainingLearnProject project = learnMapper.selectById(status.getProjectId());
            for (AppTrainingTaskStatusVo task : taskUserMapper.selectMyTasksStatus(userId, shiftId)) {
                // equals compares the Integer values; == would compare references and can fail for
                // ids outside the small cached range.
                if (task.getTaskUserId().equals(taskUser.getId())) {
                    break;
                }
                // The project's studyType decides whether status 3 already counts as done.
                if (!isDone(task.getTaskStatus(), project.getStudyType())) {
                    return JsonResult.error("请先完成前面的任务", null);
                }
            }
        }
        // an offline class is started by signing in, not by opening it
        if (!Objects.equals(schedule.getTaskType(), 3)) {
            taskUserMapper.updateLearnTaskUserStatus(schedule.getId(), userId);
        }
        // The learner's shift row is moved to learning for offline tasks too; the success payload
        // is the schedule id.
        startLearnUser(shiftId, userId);
        return JsonResult.success(schedule.getId());
    }

    @Override
    public void updateScore(Integer score, Integer id) {
        // Only id and score are set on the entity; a null score stays null instead of failing the
        // BigDecimal conversion.
        TrainingLearnTaskUser taskUser = new TrainingLearnTaskUser();
        taskUser.setId(id);
        taskUser.setScore(score == null ? null : new BigDecimal(score));
        taskUserMapper.updateById(taskUser);
    }

    /** 项目考试交卷/阅卷后，按试卷的计分方式更新学员的考试任务 */
    @Override
    public void updateExamTaskStatus(Integer userPaperId) {
        // Only papers taken from a shift (source shift id set) touch learner tasks; anything else
        // returns at once.
        TrainingUserPaper userPaper = userPaperMapper.selectById(userPaperId);
        if (userPaper == null || userPaper.getSourceShiftId() == null) {
            return;
        }
        Integer userId = userPaper.getUserId();
        Integer shiftId = userPaper.getSourceShiftId();
        TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
        // exam stays null when there is no paper or the paper has no exam id; isPaperStatus then
        // gets paper, exam and attempts to decide status and score.
        TrainingExam exam = paper == null || paper.getExamId() == null ? null : trainingExamMapper.selectById(paper.getExamId());
        LambdaQueryWrapper<TrainingUserPaper> paperWrapper = new LambdaQueryWrapper<>();
        // All handed-in attempts of this user on this paper from this shift with source type 3,
        // newest first, are passed to isPaperStatus.
        paperWrapper.eq(TrainingUserPaper::getTrainingPaperId, userPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, userId)
                .eq(TrainingUserPaper::getSourceType, 3).eq(TrainingUserPaper::getSourceShiftId, shiftId)
                .isNotNull(TrainingUserPaper::getSubmitTime).orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> userPapers = userPaperMapper.selectList(paperWrapper);
        Map<String, Object> paperStatus = commonService.isPaperStatus(paper, exam, userPapers);
        // 1 waiting to be marked -> 2, 2 passed -> 4, 3 failed -> 3, nothing handed in -> 1
        String code = paperStatus.get("status").toString();
        // For example code "2" gives 4, while an unrecognised or missing-submission code falls to
        // 1.
        int taskStatus = "1".equals(code) ? 2 : "2".equals(code) ? 4 : "3".equals(code) ? 3 : 1;
        // Statuses 3 and 4 both count as finished, so a failed paper still finishes the task.
        boolean finished = taskStatus >= 3;
        // Both "status" and "score" must be in the map, since they are read before the finished
        // check. For the average below, attempts of 600 and 900 seconds give 750, and no usable
        // attempt gives 0.
        BigDecimal score = new BigDecimal(paperStatus.get("score").toString());
        // average answering seconds of the handed-in papers
        int useTime = (int) userPapers.stream().filter(p -> p.getSubmitTime() != null && p.getUpdateTime() != null)
                .mapToLong(p -> (p.getSubmitTime().getTime() - p.getUpdateTime().getTime()) / 1000).average().orElse(0);
        // sourceTaskId is the schedule id; without it every schedule of the shift using this paper
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getShiftId, shiftId).eq(TrainingTaskSchedule::getPaperId, userPaper.getTrainingPaperId())
                .eq(userPaper.getSourceTaskId() != null, TrainingTaskSchedule::getId, userPaper.getSourceTaskId());
        Date now = new Date();
        for (TrainingTaskSchedule schedule : scheduleMapper.selectList(wrapper)) {
            // Finished tasks get rate 100, the score and now as finish time; unfinished ones get
            // null for these and only status and use time.
            taskUserMapper.updateLearnTaskScoreOrRate(schedule.getId(), userId, finished ? 100 : null, finished ? score : null,
                    taskStatus, finished ? now : null, useTime);
        }
        startLearnUser(shiftId, userId);
        // Only a finished task can complete the learner, so the completion check is skipped
        // otherwise.
        if (finished) {
            updateLearUserStatus(shiftId, userId);
        }
    }

    @Override
    public void updateRate(Integer learnRate, Integer id) {
        TrainingLearnTaskUser taskUser = new TrainingLearnTaskUser();
        taskUser.setId(id);
        taskUser.setRate(learnRate);
        taskUserMapper.updateById(taskUser);
    }

    /** 考勤列表：我是学员或管理人员的线下课；status 0未开始 1进行中 2已结束 */
    @Override
    public Page<AppAttendTaskVo> selectAttendList(Page<AppAttendTaskVo> page, Integer userId, Integer status) {
        // Without a signed-in user the enterprise comes from ContextUtil and no role list is
        // passed to the mapper.
        Users user = Authenticator.getInstance().getCurrentUser();
        Integer enterpriseId = user == null ? ContextUtil.getEnterpriseId() : user.getGroupId();
        List<Integer> roleList = user == null ? null : userUtilService.selectUserRoleList(user);
        page.setContent(taskUserMapper.selectAttendListByPage(page, userId, enterpriseId, status, roleList));
        return page;
    }

    @Override
    public TrainingTaskScheduleVo selectAttendDetailByScheduleId(Integer scheduleId) {
        // Returns null for an unknown schedule; matching fields are then copied by name into the
        // view.
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        if (schedule == null) {
            return null;
        }
        TrainingTaskScheduleVo vo = new TrainingTaskScheduleVo();
        BeanUtils.copyProperties(schedule, vo);
        // the documents of an offline task hang on its project-level schedule (no shift)
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, schedule.getTaskId()).isNull(TrainingTaskSchedule::getShiftId).last(" limit 1 ");
        TrainingTaskSchedule projectSchedule = scheduleMapper.selectOne(wrapper);
        if (projectSchedule != null) {
            LambdaQueryWrapper<TrainingProjectDocument> docWrapper = new LambdaQueryWrapper<>();
            // Document rows are matched on their projectId column against the project-level
            // schedule id, and only type 1 rows are loaded.
            docWrapper.eq(TrainingProjectDocument::getProjectId, projectSchedule.getId()).eq(TrainingProjectDocument::getType, 1);
            vo.setDocumentList(documentMapper.selectList(docWrapper));
        }
        if (!StringUtils.isEmpty(schedule.getLecturerId())) {
            // lecturerId is a comma-separated id list, so "3,7" loads lecturers 3 and 7; a part
            // that is not a plain integer, such as " 7", throws NumberFormatException.
            vo.setLecturer(lecturerMapper.selectBatchIds(Arrays.stream(schedule.getLecturerId().split(",")).map(Integer::parseInt).collect(Collectors.toList())));
        }
        TrainingLearnShift shift = shiftMapper.selectById(schedule.getShiftId());
        // shiftVo stays unset when no shift row is found.
        if (shift != null) {
            TrainingLearnShiftVo shiftVo = new TrainingLearnShiftVo();
            BeanUtils.copyProperties(shift, shiftVo);
            vo.setShiftVo(shiftVo);
        }
        return vo;
    }

    /** 当前用户在该考勤中的角色：isManager 管理人员（可出签到码、签离、考核），isStudent 学员 */
    @Override
    public Map<String, Object> selectRoleByScheduleId(Integer scheduleId, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("scheduleId", scheduleId);
        // Counts become 1/0 flags, and a user can be manager and student at once.
        map.put("isManager", taskUserMapper.selectManagerCount(scheduleId, userId) > 0 ? 1 : 0);
        map.put("isStudent", taskUserMapper.selectStudentCount(scheduleId, userId) > 0 ? 1 : 0);
        return map;
    }

    /** 签到码：码内容、签到/签离时段及其状态（0未开始 1进行中 2已结束）、签到/签离人数 */
    @Override
    public AppAttendScanCodeVo getManagerScanCode(Integer scheduleId) {
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        if (schedule == null) {
            return null;
        }
        AppAttendScanCodeVo vo = new AppAttendScanCodeVo();
        vo.setScheduleId(scheduleId);
        // Without a userId the code names only the schedule, so a learner who scans it is signed
        // in or out as themselves (see attend).
        vo.setCodeStr(attendCode(scheduleId, null));
        vo.setSignStart(schedule.getSignStart());
        vo.setSignStarts(schedule.getSignStarts());
        vo.setSignEnd(schedule.getSignEnd());
        vo.setSignEnds(schedule.getSignEnds());
        vo.setSignStartStr(periodStr(schedule.getSignStart(), schedule.getSignStarts()));
        vo.setSignEndStr(periodStr(schedule.getSignEnd(), schedule.getSignEnds()));
        Date now = new Date();
        // Both periods are judged against the same now through periodStatus.
        vo.setSignStartStatus(periodStatus(schedule.getSignStart(), schedule.getSignStarts(), now));
        vo.setSignEndStatus(periodStatus(schedule.getSignEnd(), schedule.getSignEnds(), now));
        AppTrainingTaskNumVo start = taskUserMapper.summaryStartAttendNum(scheduleId);
        AppTrainingTaskNumVo end = taskUserMapper.summaryEndAttendNum(scheduleId);
        // The summaries are dereferenced, so the mapper must return a row; the not-yet numbers are
        // total minus finished, for example 30 learners with 24 signed in give 6.
        vo.setSignStartFinishNum(start.getFinishNum());
        vo.setSignStartYetFinishNum(start.getTotalNum() - start.getFinishNum());
        vo.setSignEndFinishNum(end.getFinishNum());
        vo.setSignEndYetFinishNum(end.getTotalNum() - end.getFinishNum());
        return vo;
    }

    /** 签到记录：attendStatus 0已签到 1已签离，空为全部学员 */
    @Override
    public Page<AppAttendUserVo> getAttendUserList(Page<AppAttendUserVo> page, Integer scheduleId, Integer attendStatus) {
        List<AppAttendUserVo> list = taskUserMapper.selectStartAttendListByPage(page, scheduleId, attendStatus);
        // Names come from one batch lookup; rows whose user cannot be resolved keep the values
        // from the query.
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(list.stream().map(AppAttendUserVo::getUserId).distinct().collect(Collectors.toList()));
        for (AppAttendUserVo vo : list) {
            UsersPojo pojo = userMap.get(vo.getUserId());
            if (pojo != null) {
                vo.setUserName(pojo.getShowName());
                vo.setThumbUrl(pojo.getThumbUrl());
            }
        }
        page.setContent(list);
        return page;
    }

    @Override
    public void scanCode(String code, Integer userId) {
        // Sign-in and sign-out share attend, differing only in the type 0 or 1.
        attend(code, userId, 0);
    }

    @Override
    public void leaveSign(String code, Integer userId) {
        attend(code, userId, 1);
    }

    /** 我的签到记录：我的签到/签离时间、是否迟到早退、每次扫码时间，及我的签到码 */
    @Override
    public AppAttendScanCodeVo getMyAttendRecord(Integer scheduleId, Integer userId) {
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        if (schedule == null) {
            return null;
        }
        AppAttendScanCodeVo vo = new AppAttendScanCodeVo();
        vo.setScheduleId(scheduleId);
        // This code carries the learner's userId, so a manager of the class scanning it signs this
        // learner in or out.
        vo.setCodeStr(attendCode(scheduleId, userId));
        vo.setSignStartStr(periodStr(schedule.getSignStart(), schedule.getSignStarts()));
        vo.setSignEndStr(periodStr(schedule.getSignEnd(), schedule.getSignEnds()));
        TrainingLearnTaskUser taskUser = getTaskUser(scheduleId, userId);
        if (taskUser != null) {
            vo.setSignStart(taskUser.getStartTime());
            vo.setSignEnd(taskUser.getEndTime());
            // Here the status is 1 when the late (or early) flag holds any value and 0 when it is
            // null, which differs from the period status given by getManagerScanCode.
            vo.setSignStartStatus(taskUser.getIfLate() == null ? 0 : 1);
            vo.setSignEndStatus(taskUser.getIfEarly() == null ? 0 : 1);
            vo.setIfLate(taskUser.getIfLate());
            vo.setIfEarly(taskUser.getIfEarly());
            // Scan times are grouped by type, key 0 for sign-ins and 1 for sign-outs, each in
            // ascending order; a type with no scans gives a null list.
            Map<Integer, List<Date>> times = attendTimes(taskUser.getId());
            vo.setStartSignDateList(times.get(0));
            vo.setEndSignDateList(times.get(1));
        }
        return vo;
    }

    /** 考核列表：已签到的学员，type 0未考核 1已考核，空为全部 */
    @Override
    public Page<AppAuditUserVo> getAuditList(Page<AppAuditUserVo> page, Integer scheduleId, Integer type) {
        List<AppAuditUserVo> list = taskUserMapper.getAuditListByPage(page, scheduleId, type);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(list.stream().map(AppAuditUserVo::getUserId).distinct().collect(Collectors.toList()));
        for (AppAuditUserVo vo : list) {
            UsersPojo pojo = userMap.get(vo.getUserId());
            if (pojo != null) {
                vo.setUserName(pojo.getShowName());
                vo.setThumbUrl(pojo.getThumbUrl());
            }
        }
        page.setContent(list);
        return page;
    }

    @Override
    public TrainingAttendAuditDetailVo getAuditDetail(Integer scheduleId, Integer userId) {
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        TrainingLearnTaskUser taskUser = getTaskUser(scheduleId, userId);
        // Returns null unless both the schedule and the learner's task row exist.
        if (schedule == null || taskUser == null) {
            return null;
        }
        TrainingAttendAuditDetailVo vo = new TrainingAttendAuditDetailVo();
        vo.setTaskUserId(taskUser.getId());
        vo.setTaskName(schedule.getTaskName());
        vo.setScheduleId(scheduleId);
        vo.setIsOut(schedule.getIsOut());
        vo.setOutRate(schedule.getOutRate());
        vo.setIsScore(schedule.getIsScore());
        vo.setFullScore(schedule.getFullScore());
        vo.setQualifiedScore(schedule.getQualifiedScore());
        vo.setUserId(userId);
        vo.setIfLate(taskUser.getIfLate());
        vo.setLateTime(taskUser.getLateTime());
        vo.setIfEarly(taskUser.getIfEarly());
        vo.setEarlyTime(taskUser.getEarlyTime());
        Map<Integer, List<Date>> times = attendTimes(taskUser.getId());
        vo.setStartSignDateList(times.get(0));
        vo.setEndSignDateList(times.get(1));
        // A single user is resolved through the batch map lookup.
        UsersPojo pojo = userUtilService.selectUserMap(Collections.singletonList(userId)).get(userId);
        if (pojo != null) {
            vo.setUserName(pojo.getShowName());
            vo.setThumbUrl(pojo.getThumbUrl());
        }
        return vo;
    }

    /** 保存考核：计分达到合格分、且（考核出勤时）出勤率达标为通过(4)，否则完成未通过(3) */
    @Override
    public void saveAudit(TrainingAttendAuditSaveVo auditSaveVo, Integer auditId) {
        TrainingTaskSchedule schedule = scheduleMapper.selectById(auditSaveVo.getScheduleId());
        TrainingLearnTaskUser taskUser = getTaskUser(auditSaveVo.getScheduleId(), auditSaveVo.getUserId());
        if (schedule == null || taskUser == null) {
            return;
        }
        BigDecimal score = auditSaveVo.getScore();
        // Passing needs the score test and the attendance test. The score test applies only when
        // isScore is 1: a null score fails and a missing qualified score passes. For example
        // isScore 1, qualified 60, score 72, isOut 1, outRate 80 and rate 75: the score passes but
        // the rate fails, so status 3 is stored.
        boolean pass = (!Objects.equals(schedule.getIsScore(), 1)
                || score != null && (schedule.getQualifiedScore() == null || score.compareTo(schedule.getQualifiedScore()) >= 0))
                && outRateReached(schedule, taskUser.getRate());
        LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper = new LambdaUpdateWrapper<>();
        // set writes each given value, null included, so a null score clears the stored score; the
        // auditor id and audit time are stored with the result.
        wrapper.eq(TrainingLearnTaskUser::getId, taskUser.getId())
                .set(TrainingLearnTaskUser::getScore, score)
                .set(TrainingLearnTaskUser::getTaskStatus, pass ? 4 : 3)
                .set(TrainingLearnTaskUser::getAuditId, auditId)
                .set(TrainingLearnTaskUser::getAuditTime, new Date());
        taskUserMapper.update(null, wrapper);
        // Completion is rechecked after every audit, passed or not.
        updateLearUserStatus(schedule.getShiftId(), auditSaveVo.getUserId());
    }

    @Override
    public TrainingAttendAuditSaveVo getAuditResult(Integer scheduleId, Integer userId) {
        TrainingAttendAuditSaveVo vo = new TrainingAttendAuditSaveVo();
        TrainingLearnTaskUser taskUser = getTaskUser(scheduleId, userId);
        // Statuses below 3, or no task row, mean no result yet; the message goes back in the view
        // instead of an exception.
        if (taskUser == null || taskUser.getTaskStatus() == null || taskUser.getTaskStatus() < 3) {
            vo.setErrorStr("暂无考核结果");
            return vo;
        }
        vo.setScheduleId(scheduleId);
        vo.setUserId(userId);
        vo.setTaskUserId(taskUser.getId());
        vo.setScore(taskUser.getScore());
        vo.setRate(taskUser.getRate());
        // Status 4 gives passStatus 1; any other status from 3 up gives 0.
        vo.setPassStatus(taskUser.getTaskStatus() == 4 ? 1 : 0);
        vo.setAuditId(taskUser.getAuditId());
        vo.setAuditTime(taskUser.getAuditTime());
        if (taskUser.getAuditId() != null) {
            UsersPojo pojo = userUtilService.selectUserMap(Collections.singletonList(taskUser.getAuditId())).get(taskUser.getAuditId());
            vo.setAuditName(pojo == null ? null : pojo.getShowName());
        }
        return vo;
    }

    /** 准备签到(0)/签离(1)：是否本课学员、是否在签到/签离时段内、签离前须已签到 */
    @Override
    public AppAttendMessageVo getAttendMessage(Integer scheduleId, Integer userId, Integer attendType) {
        AppAttendMessageVo vo = new AppAttendMessageVo();
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        if (schedule == null) {
            vo.setErrorStr("考勤不存在");
            return vo;
        }
        // Any attendType other than 1, null included, is treated as sign-in.
        boolean leave = Objects.equals(attendType, 1);
        String action = leave ? "签离" : "签到";
        vo.setScheduleId(scheduleId);
        vo.setTaskName(schedule.getTaskName());
        vo.setTaskPlace(schedule.getTaskPlace());
        vo.setStartTime(schedule.getStartTime());
        vo.setEndTime(schedule.getEndTime());
        vo.setAttendType(leave ? 1 : 0);
        // The sign-in window runs from signStart to signStarts and the sign-out window from
        // signEnd to signEnds; a null bound leaves that side open.
        vo.setAttendStartTime(leave ? schedule.getSignEnd() : schedule.getSignStart());
        vo.setAttendEndTime(leave ? schedule.getSignEnds() : schedule.getSignStarts());
        TrainingLearnTaskUser taskUser = getTaskUser(scheduleId, userId);
        Date now = new Date();
        // The first failing check sets the message: not a learner, too early, too late, then
        // sign-out before sign-in. No message means the action may go ahead, which attend relies
        // on.
        if (taskUser == null) {
            vo.setErrorStr("您不是该课程的学员");
        } else if (vo.getAttendStartTime() != null && now.before(vo.getAttendStartTime())) {
            vo.setErrorStr("未到" + action + "时间");
        } else if (vo.getAttendEndTime() != null && now.after(vo.getAttendEndTime())) {
            vo.setErrorStr(action + "时间已结束");
        } else if (leave && taskUser.getStartTime() == null) {
            vo.setErrorStr("请先签到");
        }
        return vo;
    }

    /** totalNum 学员数，signStartNum 已签到，signEndNum 已签离 */
    @Override
    public Map<String, Object> getAttendUserNum(Integer scheduleId) {
        return taskUserMapper.getAttendUserNum(scheduleId);
    }

    /** auditNum 已考核，notAuditNum 已签到未考核 */
    @Override
    public Map<String, Object> getAuditNum(Integer scheduleId) {
        return taskUserMapper.getAuditNum(scheduleId);
    }

    @Override
    public List<AppTrainingProgressVo> getTrainingProgressList(Integer userId) {
        List<AppTrainingShiftVo> shifts = learnMapper.selectAllMyShift(userId);
        fillShiftNum(shifts, userId);
        List<AppTrainingProgressVo> list = new ArrayList<>();
        for (AppTrainingShiftVo shift : shifts) {
            AppTrainingProgressVo vo = new AppTrainingProgressVo();
            BeanUtils.copyProperties(shift, vo);
            // Percent with two decimals, rounded half up: 2 of 3 tasks gives 66.67, and a shift
            // with no tasks gives 0 instead of dividing by zero.
            vo.setProgress(shift.getTotalNum() == 0 ? BigDecimal.ZERO
                    : new BigDecimal(shift.getFinishNum() * 100).divide(new BigDecimal(shift.getTotalNum()), 2, BigDecimal.ROUND_HALF_UP));
            list.add(vo);
        }
        return list;
    }

    /** 班次预览：班次信息、班次的任务安排、我是否已参加 */
    @Override
    public Map<String, Object> getShowDetail(Integer userId, Integer shiftId) {
        Map<String, Object> map = new HashMap<>();
        // shift may be null when no shift row is found for this user; the task list and join flag
        // are still filled.
        map.put("shift", getAppTrainingShift(shiftId, userId));
        map.put("taskList", scheduleMapper.selectTaskScheduleByShiftIds(shiftId));
        LambdaQueryWrapper<TrainingLearnUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnUser::getShiftId, shiftId).eq(TrainingLearnUser::getUserId, userId).eq(TrainingLearnUser::getIsDelete, 0);
        // Only non-deleted learner rows count as having joined.
        map.put("isJoin", learnUserMapper.selectCount(wrapper) > 0 ? 1 : 0);
        return map;
    }

    /**
     * Sign-in (0) or sign-out (1) by an attendance code. A learner's own code is signed by a
     * manager of the class; the manager's code by the scanning learner. The first sign-in counts
     * (late against the class start); the last sign-out counts (early against the class end) and
     * sets the attendance rate. Without a score to give, the sign-out finishes the task.
     */
    private void attend(String code, Integer actorId, int attendType) {
        // The code must be JSON text; fastjson throws on anything else.
        JSONObject json = JSON.parseObject(code);
        Integer scheduleId = json.getInteger("scheduleId");
        Integer userId = json.getInteger("userId");
        // No userId means the manager's code was scanned, so the scanner is the learner. A userId
        // means a learner's own code, so the scanner must manage the schedule, or the scan is only
        // logged.
        if (userId == null) {
            userId = actorId;
        } else if (taskUserMapper.selectManagerCount(scheduleId, actorId) == 0) {
            log.info("attend: user {} is no manager of schedule {}", actorId, scheduleId);
            return;
        }
        // getAttendMessage checks membership, window and prior sign-in; any message stops here
        // with a log line and no change.
        AppAttendMessageVo check = getAttendMessage(scheduleId, userId, attendType);
        if (!StringUtils.isEmpty(check.getErrorStr())) {
            log.info("attend: schedule {} user {}: {}", scheduleId, userId, check.getErrorStr());
            return;
        }
        // Neither lookup can be null here, because getAttendMessage reports a missing schedule or
        // task row as an error.
        TrainingTaskSchedule schedule = scheduleMapper.selectById(scheduleId);
        TrainingLearnTaskUser taskUser = getTaskUser(scheduleId, userId);
        Date now = new Date();
        if (attendType == 0) {
            // Late means after class start, counted in whole minutes: 12:07:50 against a 12:00
            // start gives 7.
            boolean late = schedule.getStartTime() != null && now.after(schedule.getStartTime());
            taskUserMapper.updateTaskAttendStatus(scheduleId, userId, late ? 1 : 0, late ? minutes(schedule.getStartTime(), now) : 0, now);
            startLearnUser(schedule.getShiftId(), userId);
        } else {
            // Early means before class end: leaving at 15:40 for a 16:00 end gives 20 minutes.
            boolean early = schedule.getEndTime() != null && now.before(schedule.getEndTime());
            taskUserMapper.updateAttendEndTime(scheduleId, userId, early ? 1 : 0, now, early ? minutes(now, schedule.getEndTime()) : 0);
            // attended part of the planned time, as in the offline task report
            Date in = taskUser.getStartTime();
            // The sign-in time is non-null because getAttendMessage refuses a sign-out before
            // sign-in. Time is clipped to the class: for a 9:00 to 11:00 class with sign-in 9:20
            // and sign-out 10:50, used is 90 of a 120 minute plan, so rate 75. Without both
            // planned times the rate is 0, and it never exceeds 100.
            long from = schedule.getStartTime() != null && in.before(schedule.getStartTime()) ? schedule.getStartTime().getTime() : in.getTime();
            long to = schedule.getEndTime() != null && now.after(schedule.getEndTime()) ? schedule.getEndTime().getTime() : now.getTime();
            long used = Math.max(0, to - from);
            long plan = schedule.getStartTime() != null && schedule.getEndTime() != null ? schedule.getEndTime().getTime() - schedule.getStartTime().getTime() : 0;
            int rate = plan <= 0 ? 0 : (int) Math.min(100, used * 100 / plan);
            // Scored tasks keep their status for the manager's audit; unscored ones finish now as
            // 4 or 3 by the attendance rate and trigger the completion check. Use time is passed
            // in seconds.
            if (Objects.equals(schedule.getIsScore(), 1)) {
                taskUserMapper.updateLearnTaskScoreOrRate(scheduleId, userId, rate, null, null, null, (int) (used / 1000));
            } else {
                taskUserMapper.updateLearnTaskScoreOrRate(scheduleId, userId, rate, null, outRateReached(schedule, rate) ? 4 : 3, null, (int) (used / 1000));
                updateLearUserStatus(schedule.getShiftId(), userId);
            }
        }
        // Each accepted scan, sign-in or sign-out, adds one record, so repeated scans are all
        // listed by attendTimes.
        TrainingLearnEndAttend record = new TrainingLearnEndAttend();
        record.setTaskUserId(taskUser.getId());
        record.setScheduleId(scheduleId);
        record.setUserId(userId);
        record.setAttendType(attendType);
        record.setAttendTime(now);
        attendMapper.insert(record);
    }

    private boolean outRateReached(TrainingTaskSchedule schedule, Integer rate) {
        // Passes when attendance is not assessed (isOut not 1) or no outRate is set; otherwise the
        // rate must reach outRate, and a null rate fails. With outRate 80, rate 80 passes and 79
        // fails.
        return !Objects.equals(schedule.getIsOut(), 1) || schedule.getOutRate() == null
                || rate != null && new BigDecimal(rate).compareTo(schedule.getOutRate()) >= 0;
    }

    private TrainingLearnTaskUser getTaskUser(Integer scheduleId, Integer userId) {
        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper = new LambdaQueryWrapper<>();
        // When a learner has several rows for one schedule, the highest id wins.
        wrapper.eq(TrainingLearnTaskUser::getProjectTaskScheduleId, scheduleId).eq(TrainingLearnTaskUser::getUserId, userId)
                .orderByDesc(TrainingLearnTaskUser::getId).last(" limit 1 ");
        return taskUserMapper.selectOne(wrapper);
    }

    /** the learner's shift row goes to learning (2) with a start time, unless already finished */
    private void startLearnUser(Integer shiftId, Integer userId) {
        LambdaQueryWrapper<TrainingLearnUser> wrapper = new LambdaQueryWrapper<>();
        // Only the newest non-deleted row of the learner in the shift is updated; with no row
        // nothing changes.
        wrapper.eq(TrainingLearnUser::getUserId, userId).eq(TrainingLearnUser::getShiftId, shiftId)
                .eq(TrainingLearnUser::getIsDelete, 0).orderByDesc(TrainingLearnUser::getId);
        List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(learnUserList)) {
            TrainingLearnUser learnUser = learnUserList.get(0);
            // Status only moves up: null, 0 or 1 becomes 2, while 3 stays; the start time is set
            // only once.
            if (learnUser.getLearnStatus() == null || learnUser.getLearnStatus() < 2) {
                learnUser.setLearnStatus(2);
            }
            if (learnUser.getStartTime() == null) {
                learnUser.setStartTime(new Date());
            }
            learnUserMapper.updateById(learnUser);
        }
    }

    /** a task counts as done at status 4; in an offline project (study type 2) also at 3 */
    private boolean isDone(Integer taskStatus, Integer studyType) {
        // Status 3 counts in a study type 2 project but not in others, and a null status does not
        // count.
        return taskStatus != null && (taskStatus == 4 || taskStatus == 3 && Objects.equals(studyType, 2));
    }

    /** learner count of each shift, the user's task and finished-task counts, and the learner's status (0未开始 1学习中 2已完成) */
    private void fillShiftNum(List<AppTrainingShiftVo> list, Integer userId) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Both summaries are queried once for all shifts; if a shift appears twice the merge keeps
        // the first row.
        Set<Integer> shiftIds = list.stream().map(AppTrainingShiftVo::getShiftId).collect(Collectors.toSet());
        Map<Integer, Integer> userNumMap = learnUserMapper.summaryUserNum(shiftIds).stream()
                .collect(Collectors.toMap(AppTrainingShiftNumVo::getShiftId, AppTrainingShiftNumVo::getUserNum, (x, y) -> x));
        Map<Integer, AppTrainingTaskNumVo> taskNumMap = taskUserMapper.summaryFinishNum(shiftIds, userId).stream()
                .collect(Collectors.toMap(AppTrainingTaskNumVo::getShiftId, Function.identity(), (x, y) -> x));
        for (AppTrainingShiftVo vo : list) {
            vo.setUserNum(userNumMap.getOrDefault(vo.getShiftId(), 0));
            AppTrainingTaskNumVo num = taskNumMap.get(vo.getShiftId());
            vo.setTotalNum(num == null ? 0 : num.getTotalNum());
            vo.setFinishNum(num == null ? 0 : num.getFinishNum());
            // learnStatus 3 gives 2, 2 gives 1, and null or any other value gives 0.
            vo.setStatus(vo.getLearnStatus() == null ? 0 : vo.getLearnStatus() == 3 ? 2 : vo.getLearnStatus() == 2 ? 1 : 0);
        }
    }

    /** full score of the shift: sum of full score x task rate (%) of the rated tasks, as the finish check weighs them */
    private BigDecimal totalScore(List<TrainingTaskSchedule> schedules) {
        BigDecimal total = BigDecimal.ZERO;
        for (TrainingTaskSchedule schedule : schedules) {
            if (schedule.getTaskRate() != null && schedule.getFullScore() != null) {
                // Each rated task adds fullScore times taskRate / 100, and the running total is
                // rounded to one decimal after each step. For example 100 at 30 and 50 at 70 give
                // 30.0 + 35.0 = 65.0; tasks lacking either value are skipped.
                total = schedule.getFullScore().multiply(schedule.getTaskRate()).multiply(new BigDecimal("0.01")).add(total).setScale(1, BigDecimal.ROUND_HALF_UP);
            }
        }
        return total;
    }

    private Map<Integer, List<Date>> attendTimes(Integer taskUserId) {
        LambdaQueryWrapper<TrainingLearnEndAttend> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnEndAttend::getTaskUserId, taskUserId).orderByAsc(TrainingLearnEndAttend::getAttendTime);
        // groupingBy rejects a null key, so every record needs an attendType; the ascending time
        // order is kept inside each list.
        return attendMapper.selectList(wrapper).stream().collect(Collectors.groupingBy(TrainingLearnEndAttend::getAttendType,
                Collectors.mapping(TrainingLearnEndAttend::getAttendTime, Collectors.toList())));
    }

    private String attendCode(Integer scheduleId, Integer userId) {
        // attend parses this text back; putting userId in turns it into a learner's own code.
        JSONObject json = new JSONObject();
        json.put("scheduleId", scheduleId);
        if (userId != null) {
            json.put("userId", userId);
        }
        return json.toJSONString();
    }

    private int minutes(Date from, Date to) {
        // Truncates toward zero, so 59 seconds gives 0 minutes.
        return (int) ((to.getTime() - from.getTime()) / 60000);
    }

    private String periodStr(Date start, Date end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A missing bound prints as empty, so a start with no end gives the start followed by "~".
        return (start == null ? "" : format.format(start)) + "~" + (end == null ? "" : format.format(end));
    }

    /** 0 not open yet, 1 open, 2 over */
    private int periodStatus(Date start, Date end, Date now) {
        // Before the start gives 0, after the end gives 2, otherwise 1, so a period with neither
        // bound reads as open.
        return start != null && now.before(start) ? 0 : end != null && now.after(end) ? 2 : 1;
    }
}
