/*
 * Manages training assignments ("works"), their attached materials, the users assigned to each
 * work, employees' answers, reviewer selection and the progress records of the learning project or
 * course that a work belongs to. Create, update and copy operations write a work row first and
 * then rebuild its document and user rows under the new or existing work id. Answer saving is the
 * central path: it stores the answer and its files, picks reviewers according to the work's review
 * type, and then pushes status changes into shift task records or course task records through
 * updateTaskScheduleStatusByWork. Several methods derive the status (1 not started, 2 started, 3
 * ended) from start and end times compared with the current clock.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingCourseConfigMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingWorkDocumentMapper;
import com.teldatro.training.mapper.TrainingWorkMapper;
import com.teldatro.training.mapper.TrainingWorkReviewerMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.mapper.TrainingWorkUsersMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.TrainingWorkUsers;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingWorkReviewerVo;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;
import com.teldatro.training.vo.TrainingWorkUsersVo;
import com.teldatro.training.vo.TrainingWorkVo;
import com.teldatro.training.vo.WorkStatusVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * A Spring singleton with no mutable state of its own. Every method reads and writes rows directly
 * through the injected mappers and services, so concurrent calls share only the database.
 */
@Service
public class TrainingWorkServiceImpl implements TrainingWorkService {
    private final static Logger log = LoggerFactory.getLogger(TrainingWorkServiceImpl.class);

    @Resource
    private TrainingWorkMapper trainingWorkMapper;
    @Resource
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    @Resource
    private TrainingWorkUsersMapper trainingWorkUsersMapper;
    @Resource
    private TrainingWorkDocumentMapper trainingWorkDocumentMapper;
    @Resource
    private TrainingWorkReviewerMapper trainingWorkReviewerMapper;
    @Resource
    private TrainingLearnManagerMapper trainingLearnManagerMapper;
    @Resource
    private UserUtilService userUtilService;
    @Resource
    private TrainingLearnProjectService learnProjectService;
    @Resource
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Resource
    private TrainingLearnTaskUserMapper trainingLearnTaskUserMapper;
    @Resource
    private TrainingLearnUserMapper trainingLearnUserMapper;
    @Resource
    private TrainingLearnShiftMapper trainingLearnShiftMapper;
    @Resource
    private TrainingLearnProjectMapper trainingLearnProjectMapper;
    @Resource
    private TrainingProjectTaskMapper trainingProjectTaskMapper;

    @Resource
    private TrainingCourseService trainingCourseService;

    @Resource
    private TrainingCourseMapper trainingCourseMapper;
    @Resource
    private TrainingCourseUserMapper trainingCourseUserMapper;
    @Autowired
    private AppTrainingLearnProjectService appTrainingLearnProjectService;
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private TrainingCourseConfigMapper trainingCourseConfigMapper;

    /**
     * Fills the caller's vo in place with the stored work, its study materials (document type 1)
     * and its assigned users (user type 1) with display names. If the id matches no row, the vo is
     * returned unchanged.
     */
    @Override
    public TrainingWorkVo selectTrainingWorkVo(TrainingWorkVo workVo, Users user) {
        // Only the id of the incoming vo is used for lookup. All other fields are overwritten by
        // copyProperties when the row exists.
        TrainingWork work = trainingWorkMapper.selectById(workVo.getId());
        // ObjectUtils.isEmpty on an entity is true only for null, so this guard means the work
        // exists.
        if (!ObjectUtils.isEmpty(work)) {
            BeanUtils.copyProperties(work, workVo);

            // 获取学习资料
            LambdaQueryWrapper<TrainingWorkDocument> wrapper1 = new LambdaQueryWrapper<>();
            // Type 1 separates the work's own study materials from answer attachments, which are
            // stored in the same table with type 2.
            wrapper1.eq(TrainingWorkDocument::getWorkId, workVo.getId())
                    .eq(TrainingWorkDocument::getDocumentType, 1)
                    .orderByAsc(TrainingWorkDocument::getId);
            List<TrainingWorkDocument> documentList = trainingWorkDocumentMapper.selectList(wrapper1);
            workVo.setWorkDocumentList(documentList);

            // 获取作业人
            LambdaQueryWrapper<TrainingWorkUsers> wrapper2 = new LambdaQueryWrapper<>();
            // User type 1 marks the users designated on the work. These same rows serve as the
            // reviewers when the work's review type is 3 in saveUserAnswer.
            wrapper2.eq(TrainingWorkUsers::getWorkId, workVo.getId())
                    .eq(TrainingWorkUsers::getUserType, 1)
                    .orderByAsc(TrainingWorkUsers::getId);
            List<TrainingWorkUsers> userList = trainingWorkUsersMapper.selectList(wrapper2);
            List<TrainingWorkUsersVo> userVoList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(userList)) {
                List<Integer> userIdList = userList.stream()
                        .map(TrainingWorkUsers::getUserId)
                        .collect(Collectors.toList());
                // One batch lookup for all ids avoids a user query per row. Users missing from the
                // map simply get no show name.
                Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(userIdList);
                for (TrainingWorkUsers vo : userList) {
                    TrainingWorkUsersVo usersVo = new TrainingWorkUsersVo();
                    BeanUtils.copyProperties(vo, usersVo);
                    // Rows share the map by user id, so duplicate assignments of the same user
                    // both receive the same name.
                    UsersPojo pojo = pojoMap.get(vo.getUserId());
                    if (!ObjectUtils.isEmpty(pojo)) {
                        usersVo.setShowName(pojo.getShowName());
                    }
                    userVoList.add(usersVo);
                }
            }
            workVo.setWorkUsersVoList(userVoList);
        }
        return workVo;
    }

    /**
     * Creates a work from the vo, stamping status, enterprise and audit fields from the caller,
     * then inserts its materials and assigned users. Returns the generated work id.
     */
    @Override
    public Integer insertWork(TrainingWorkVo workVo, Users user) {
        TrainingWork work = new TrainingWork();
        BeanUtils.copyProperties(workVo, work);
        // 作业状态：1-未开始；2-已开始；3-已结束
        Integer status = 1;

        // 开始时间不为空则判断是否开始，开始时间为空则已开始
        if (!StringUtils.isEmpty(work.getStartTime())) {
            // StringUtils.isEmpty(Object) is true only for null or an empty string, so for a Date
            // this is a plain null check. A start time in the past marks the work as started.
            if (work.getStartTime().before(new Date())) {
                status = 2;
            }
        } else {
            // A work with no start time is open immediately.
            status = 2;
        }

        // 结束时间不为空才判断是否结束
        if (!StringUtils.isEmpty(work.getEndTime()) && work.getEndTime().before(new Date())) {
            // The end check runs last and overrides the start result. For example, a start time of
            // tomorrow gives 1, but an end time of yesterday then turns it into 3. With no end
            // time the work never reaches 3 here.
            status = 3;
        }

        work.setStatus(status);
        // The caller's group id becomes the work's enterprise id. Reviewers created later copy
        // this enterprise id from the work.
        work.setEnterpriseId(user.getGroupId());
        work.setCreater(user.getId());
        work.setCreateTime(new Date());
        work.setUpdater(user.getId());
        work.setUpdateTime(new Date());
        // MyBatis-Plus writes the generated key back into work, and the document and user rows
        // below depend on that id.
        trainingWorkMapper.insert(work);

        // 添加作业资料
        if (!CollectionUtils.isEmpty(workVo.getWorkDocumentList())) {
            List<TrainingWorkDocument> lists = new ArrayList<>();
            for (TrainingWorkDocument document : workVo.getWorkDocumentList()) {
                // Ids sent by the client are cleared so each document is inserted as a new row
                // rather than colliding with an existing key.
                document.setId(null);
                document.setWorkId(work.getId());
                document.setCreater(user.getId());
                document.setCreateTime(new Date());
                lists.add(document);
            }
            if (!CollectionUtils.isEmpty(lists)) {
                trainingWorkDocumentMapper.insertList(lists);
            }
        }

        // 添加作业人：指定人
        if (!CollectionUtils.isEmpty(workVo.getWorkUsersVoList())) {
            List<TrainingWorkUsers> lists = new ArrayList<>();
            // The vo objects are themselves TrainingWorkUsers instances and are inserted directly.
            // Unlike the documents, their ids are not cleared here.
            for (TrainingWorkUsersVo users : workVo.getWorkUsersVoList()) {
                users.setWorkId(work.getId());
                users.setCreater(user.getId());
                users.setCreateTime(new Date());
                lists.add(users);
            }
            if (!CollectionUtils.isEmpty(lists)) {
                // The isEmpty guard repeats the outer check, because lists has exactly one entry
                // per input element.
                trainingWorkUsersMapper.insertList(lists);
            }
        }
        return work.getId();
    }

    /**
     * Rewrites a work and fully replaces its study materials and designated users with the ones in
     * the vo. When the work belongs to a learning project (source type 3), the change is copied
     * into that project's task schedules.
     */
    @Override
    public void updateWork(TrainingWorkVo workVo, Users user) {
        TrainingWork work = new TrainingWork();
        BeanUtils.copyProperties(workVo, work);
        // 作业状态：1-未开始；2-已开始；3-已结束
        Integer status = 1;

        // 开始时间不为空则判断是否开始，开始时间为空则已开始
        if (!StringUtils.isEmpty(work.getStartTime())) {
            if (work.getStartTime().before(new Date())) {
                status = 2;
            }
        } else {
            status = 2;
        }

        // 结束时间不为空才判断是否结束
        if (!StringUtils.isEmpty(work.getEndTime()) && work.getEndTime().before(new Date())) {
            status = 3;
        }

        // 规则不为定量不存在全分和及格分,更新时默认不修改
        if (work.getPassType() != 3) {
            work.setFullScore(null);
            work.setPassScore(null);
        }

        work.setStatus(status);
        work.setUpdater(user.getId());
        work.setUpdateTime(new Date());

        // The update is keyed by the vo's id. Status is recomputed from the submitted times, so
        // editing the times can move a work back from ended to started.
        trainingWorkMapper.updateById(work);

        // 删除原有的学习资料
        LambdaUpdateWrapper<TrainingWorkDocument> wrapper1 = new LambdaUpdateWrapper<>();
        // Only type-1 documents are removed. Answer attachments (type 2) belonging to this work's
        // answers stay untouched.
        wrapper1.eq(TrainingWorkDocument::getWorkId, work.getId())
                .eq(TrainingWorkDocument::getDocumentType, 1);
        trainingWorkDocumentMapper.delete(wrapper1);

        // 删除原有的作业人：指定人
        LambdaUpdateWrapper<TrainingWorkUsers> wrapper2 = new LambdaUpdateWrapper<>();
        // Only designated users (type 1) are removed before the vo's list is reinserted, so other
        // user types on the work are preserved.
        wrapper2.eq(TrainingWorkUsers::getWorkId, work.getId())
                .eq(TrainingWorkUsers::getUserType, 1);
        trainingWorkUsersMapper.delete(wrapper2);

        // 添加作业资料
        if (!CollectionUtils.isEmpty(workVo.getWorkDocumentList())) {
            List<TrainingWorkDocument> lists = new ArrayList<>();
            for (TrainingWorkDocument document : workVo.getWorkDocumentList()) {
                // Document ids arrive from the client and are inserted as sent, so the delete
                // above must run first for existing ids to be reusable.
                document.setWorkId(work.getId());
                document.setCreater(user.getId());
                document.setCreateTime(new Date());
                lists.add(document);
            }
            if (!CollectionUtils.isEmpty(lists)) {
                trainingWorkDocumentMapper.insertList(lists);
            }
        }

        // 添加作业人：指定人
        if (!CollectionUtils.isEmpty(workVo.getWorkUsersVoList())) {
            List<TrainingWorkUsers> lists = new ArrayList<>();
            for (TrainingWorkUsersVo users : workVo.getWorkUsersVoList()) {
                users.setWorkId(work.getId());
                users.setCreater(user.getId());
                users.setCreateTime(new Date());
                lists.add(users);
            }
            if (!CollectionUtils.isEmpty(lists)) {
                trainingWorkUsersMapper.insertList(lists);
            }
        }

        // 如果该作业属于学习项目下的，需要同步更改该学习项目中的作业信息
        if (work.getSourceType() == 3) {
            // The work object holds the merged values, with scores already nulled for
            // non-quantitative pass types. That is what gets propagated.
            updateTaskScheduleByWork(work);
        }

    }

    /**
     * 更改作业时同步更改学习项目中的作业信息
     *
     * @param work
     */
    public void updateTaskScheduleByWork(TrainingWork work) {
        // Finds every task schedule that points at this work and overwrites its name, times and
        // scoring fields from the work. For schedules without a shift it also renames the matching
        // project task.
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingTaskSchedule::getWorkId, work.getId());
        List<TrainingTaskSchedule> scheduleList = trainingTaskScheduleMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(scheduleList)) {
            // Ids are deduplicated and nulls dropped before the bulk mapper call, which receives
            // every schedule tied to this work in one statement.
            List<Integer> scheduleIds = scheduleList.stream()
                    .map(TrainingTaskSchedule::getId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            // This bulk call runs before the per-row updates below, which then write the work's
            // current values on top.
            trainingTaskScheduleMapper.updateScoreAndTimeById(scheduleIds);

            for (TrainingTaskSchedule schedule : scheduleList) {
                // 更新开始时间，结束时间，全分和，及格分和合格线
                schedule.setStartTime(null);
                schedule.setEndTime(null);
                schedule.setFullScore(null);
                schedule.setQualifiedScore(null);
                schedule.setPassLine(null);

                schedule.setTaskName(work.getWorkName());
                schedule.setStartTime(work.getStartTime());
                schedule.setEndTime(work.getEndTime());

                // Only pass type 3 (quantitative) copies scores. For any other type the schedule's
                // score fields stay null in this object.
                if (work.getPassType() == 3) {
                    schedule.setFullScore(work.getFullScore());
                    schedule.setQualifiedScore(work.getPassScore());
                    // The pass line is the percentage of the full score needed to pass. It is
                    // computed at scale 2 with half-up rounding before multiplying by 100. For
                    // example, 60 of 80 gives 0.75 and then 75.00, while 60 of 90 gives 0.67 and
                    // then 67.00, not 66.67. Both scores must be non-null to reach the division.
                    if (!StringUtils.isEmpty(work.getFullScore()) && !StringUtils.isEmpty(work.getPassScore())) {
                        // 合格线计算公式：(及格分/全分)*100
                        schedule.setPassLine(work.getPassScore().divide(work.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                    }
                }

                // updateById writes the refreshed name, times and scores for this schedule row.
                trainingTaskScheduleMapper.updateById(schedule);

                // A schedule without a shift id is treated as the project-level template, so its
                // task name is also copied to the project task identified by the schedule's task
                // id.
                if (StringUtils.isEmpty(schedule.getShiftId())) {
                    TrainingProjectTask trainingProjectTask = new TrainingProjectTask();
                    trainingProjectTask.setId(schedule.getTaskId());
                    trainingProjectTask.setTaskName(schedule.getTaskName());
                    trainingProjectTaskMapper.updateById(trainingProjectTask);
                }

            }
        }
    }

    /**
     * 复制作业及其资料和作业人
     *
     * @param id
     * @param type
     * @return
     */
    @Override
    public TrainingWork insertSameWork(Integer id, Integer type) {
        // Clones an existing work as a new row with a new source type and a back-reference to the
        // original. All documents and all work-user rows of the original are then copied under the
        // new id. The returned entity carries the new id.
        Date now = new Date();
        // The stored row is reused as the new entity. Every field not reset below, including
        // creator and enterprise, carries over from the original.
        TrainingWork work = trainingWorkMapper.selectById(id);

        // 作业状态：1-未开始；2-已开始；3-已结束
        Integer status = 1;
        // 开始时间不为空则判断是否开始，开始时间为空则已开始
        if (!StringUtils.isEmpty(work.getStartTime())) {
            if (work.getStartTime().before(new Date())) {
                status = 2;
            }
        } else {
            status = 2;
        }
        // 结束时间不为空才判断是否结束
        if (!StringUtils.isEmpty(work.getEndTime()) && work.getEndTime().before(new Date())) {
            status = 3;
        }
        // Clearing the id makes insert generate a new key instead of overwriting the source row.
        work.setId(null);
        work.setStatus(status);
        work.setCreateTime(now);
        work.setUpdateTime(now);
        work.setSourceType(type);
        // sourceWorkId keeps the link from the copy back to the work it was cloned from.
        work.setSourceWorkId(id);
        trainingWorkMapper.insert(work);

        // 新增作业的学习资料
        LambdaQueryWrapper<TrainingWorkDocument> wrapper1 = new LambdaQueryWrapper<>();
        // No document-type filter is applied, so both study materials and any answer attachments
        // stored under this work id are copied.
        wrapper1.eq(TrainingWorkDocument::getWorkId, id);
        List<TrainingWorkDocument> documentList = trainingWorkDocumentMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(documentList)) {
            List<TrainingWorkDocument> lists = new ArrayList<>();
            for (TrainingWorkDocument document : documentList) {
                // Each loaded document is mutated into its copy. The originals stay in the
                // database because only new rows are inserted.
                document.setId(null);
                document.setWorkId(work.getId());
                document.setCreateTime(now);
                lists.add(document);
            }
            if (!CollectionUtils.isEmpty(lists)) {
                trainingWorkDocumentMapper.insertList(lists);
            }
        }

        // 新增作业人：不推送之前的作业历史记录，只更新作业对象
        LambdaQueryWrapper<TrainingWorkUsers> wrapper2 = new LambdaQueryWrapper<>();
        // All user types are copied, but answers are not, so the new work starts with its user
        // list and no answer history.
        wrapper2.eq(TrainingWorkUsers::getWorkId, id);
        List<TrainingWorkUsers> usersList = trainingWorkUsersMapper.selectList(wrapper2);

        if (!CollectionUtils.isEmpty(usersList)) {
            List<TrainingWorkUsers> lists = new ArrayList<>();

            for (TrainingWorkUsers users : usersList) {
                users.setId(null);
                users.setWorkId(work.getId());
                users.setCreateTime(now);
                lists.add(users);
            }

            if (!CollectionUtils.isEmpty(lists)) {
                trainingWorkUsersMapper.insertList(lists);
            }
        }
        return work;
    }

    /**
     * Builds the answering view for the calling user. It returns the work with a freshly computed
     * status, its study materials, its reviewers with names, and the caller's own answers with
     * their attached files. The answers can be narrowed by the source fields and round given in
     * the vo.
     */
    @Override
    public TrainingWorkVo selectTrainingWorkUserAnswerVo(TrainingWorkVo workVo, Users user) {
        TrainingWork work = trainingWorkMapper.selectById(workVo.getId());
        // For a non-String object this only checks for null. A missing work returns the vo
        // unchanged.
        if (!StringUtils.isEmpty(work)) {
            // 作业状态：1-未开始；2-已开始；3-已结束
            Integer status = 1;

            // 开始时间不为空则判断是否开始，开始时间为空则已开始
            if (!StringUtils.isEmpty(work.getStartTime())) {
                if (work.getStartTime().before(new Date())) {
                    status = 2;
                }
            } else {
                status = 2;
            }

            // 结束时间不为空才判断是否结束
            if (!StringUtils.isEmpty(work.getEndTime()) && work.getEndTime().before(new Date())) {
                status = 3;
            }

            // The status is recomputed from the clock for the response only. It is never written
            // back to the row.
            work.setStatus(status);

            BeanUtils.copyProperties(work, workVo);

            // 获取作业的学习资料
            LambdaQueryWrapper<TrainingWorkDocument> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingWorkDocument::getWorkId, workVo.getId())
                    .eq(TrainingWorkDocument::getDocumentType, 1)
                    .orderByAsc(TrainingWorkDocument::getId);
            List<TrainingWorkDocument> documentList = trainingWorkDocumentMapper.selectList(wrapper1);
            workVo.setWorkDocumentList(documentList);

            // 获取作业批改人
            LambdaQueryWrapper<TrainingWorkReviewer> wrapper2 = new LambdaQueryWrapper<>();
            // These are reviewers stored for the whole work, across all answers, ordered by
            // insertion.
            wrapper2.eq(TrainingWorkReviewer::getWorkId, workVo.getId())
                    .orderByAsc(TrainingWorkReviewer::getId);
            List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(reviewerList)) {
                List<Integer> userIdList = reviewerList.stream()
                        .map(TrainingWorkReviewer::getUserId)
                        .distinct()
                        .collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
                List<TrainingWorkReviewerVo> workReviewerVos = new ArrayList<>();
                for (TrainingWorkReviewer reviewer : reviewerList) {
                    TrainingWorkReviewerVo reviewerVo = new TrainingWorkReviewerVo();
                    BeanUtils.copyProperties(reviewer, reviewerVo);
                    UsersPojo pojo = usersMap.get(reviewer.getUserId());
                    // A reviewer whose user cannot be resolved gets an empty display name rather
                    // than null.
                    reviewerVo.setShowName(pojo == null ? "" : pojo.getShowName());
                    workReviewerVos.add(reviewerVo);
                }
                workVo.setWorkReviewerVoList(workReviewerVos);
            }


            // 获取该作业下的用户作答记录；查询条件有来源类型、来源项目、来源项目任务、来源项目批次、项目批次中的作业轮次
            LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper3 = new LambdaQueryWrapper<>();
            // Each eq(condition, ...) adds its filter only when the condition is true, so blank
            // source fields widen the search. Work id and caller id are always applied.
            wrapper3.eq(TrainingWorkUserAnswer::getWorkId, workVo.getId())
                    .eq(TrainingWorkUserAnswer::getUserId, user.getId())
                    .eq(!StringUtils.isEmpty(workVo.getSourceType()), TrainingWorkUserAnswer::getSourceType, workVo.getSourceType())
                    .eq(!StringUtils.isEmpty(workVo.getSourceProjectId()), TrainingWorkUserAnswer::getSourceProjectId, workVo.getSourceProjectId())
                    .eq(!StringUtils.isEmpty(workVo.getSourceTaskId()), TrainingWorkUserAnswer::getSourceTaskId, workVo.getSourceTaskId())
                    .eq(!StringUtils.isEmpty(workVo.getSourceShiftId()), TrainingWorkUserAnswer::getSourceShiftId, workVo.getSourceShiftId())
                    .eq(!StringUtils.isEmpty(workVo.getTurns()), TrainingWorkUserAnswer::getTurns, workVo.getTurns())
                    .orderByAsc(TrainingWorkUserAnswer::getId);
            List<TrainingWorkUserAnswer> userAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(userAnswerList)) {
                // The answer ids drive a single IN query for attachments, avoiding one query per
                // answer.
                List<Integer> userAnswerIdList = userAnswerList.stream()
                        .map(TrainingWorkUserAnswer::getId)
                        .collect(Collectors.toList());
                // Answers that have not been graded have no remarker, so nulls are filtered before
                // the name lookup.
                List<Integer> remarkerIds = userAnswerList.stream()
                        .map(TrainingWorkUserAnswer::getRemarker)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
                Map<Integer, UsersPojo> remarkerMap = userUtilService.selectUserMap(remarkerIds);

                // 获取用户作答记录下的提交资料
                LambdaQueryWrapper<TrainingWorkDocument> wrapper4 = new LambdaQueryWrapper<>();
                // Document type 2 marks files submitted with an answer, as opposed to the work's
                // own materials (type 1).
                wrapper4.in(TrainingWorkDocument::getAnswerId, userAnswerIdList)
                        .eq(TrainingWorkDocument::getDocumentType, 2)
                        .orderByAsc(TrainingWorkDocument::getId);
                List<TrainingWorkDocument> documentAnswerList = trainingWorkDocumentMapper.selectList(wrapper4);
                Map<Integer, List<TrainingWorkDocument>> trainingWorkDocumentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(documentAnswerList)) {
                    // The map starts empty rather than null so that the lookup below is always
                    // possible, even when no attachments exist.
                    trainingWorkDocumentMap = documentAnswerList.stream().collect(Collectors.groupingBy(TrainingWorkDocument::getAnswerId));
                }

                List<TrainingWorkUserAnswerVo> userAnswerVoList = new ArrayList<>();
                TrainingWorkUserAnswerVo userAnswerVo = null;
                for (TrainingWorkUserAnswer userAnswer : userAnswerList) {
                    userAnswerVo = new TrainingWorkUserAnswerVo();
                    BeanUtils.copyProperties(userAnswer, userAnswerVo);
                    if (!StringUtils.isEmpty(userAnswer.getRemarker())) {
                        UsersPojo pojo = remarkerMap.get(userAnswer.getRemarker());
                        if (!ObjectUtils.isEmpty(pojo)) {
                            userAnswerVo.setRemarkerName(pojo.getShowName());
                        }

                    }
                    // An answer without attachments gets null here, not an empty list, because
                    // map.get finds no group for it.
                    userAnswerVo.setWorkDocumentList(trainingWorkDocumentMap.get(userAnswer.getId()));
                    userAnswerVoList.add(userAnswerVo);
                }
                workVo.setWorkUserAnswerVoList(userAnswerVoList);
            }
        }
        return workVo;
    }

    /**
     * Builds a reviewer-facing view of one user's answers to a work. It returns the work with
     * computed status, its materials enriched with the material file type, and a combined list of
     * possible reviewers. The answers themselves are not attached to the result.
     */
    @Override
    public TrainingWorkVo selectUserWorkAnswerVo(TrainingWorkUserAnswerVo workUserAnswerVo) {
        // A new vo is returned, so a missing work yields an empty vo rather than null.
        TrainingWorkVo workVo = new TrainingWorkVo();
        TrainingWork work = trainingWorkMapper.selectById(workUserAnswerVo.getWorkId());

        if (!StringUtils.isEmpty(work)) {

            // 作业状态：1-未开始；2-已开始；3-已结束
            Integer status = 1;

            // 开始时间不为空则判断是否开始，开始时间为空则已开始
            if (!StringUtils.isEmpty(work.getStartTime())) {
                if (work.getStartTime().before(new Date())) {
                    status = 2;
                }
            } else {
                status = 2;
            }

            // 结束时间不为空才判断是否结束
            if (!StringUtils.isEmpty(work.getEndTime()) && work.getEndTime().before(new Date())) {
                status = 3;
            }

            work.setStatus(status);

            BeanUtils.copyProperties(work, workVo);

            // 获取作业的学习资料
            LambdaQueryWrapper<TrainingWorkDocument> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingWorkDocument::getWorkId, workVo.getId())
                    .eq(TrainingWorkDocument::getDocumentType, 1)
                    .orderByAsc(TrainingWorkDocument::getId);
            List<TrainingWorkDocument> documentList = trainingWorkDocumentMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(documentList)) {
                // Only documents that reference a library material are enriched. Ids are
                // deduplicated so the batch select receives each id once.
                List<Integer> materialIds = documentList.stream().map(TrainingWorkDocument::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(materialIds)) {
                    List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                    // Materials are keyed by id for constant-time lookup while walking the
                    // documents.
                    Map<Integer, TrainingMaterial> materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                    for (TrainingWorkDocument trainingWorkDocument : documentList) {
                        if (trainingWorkDocument.getMaterialId() != null) {
                            TrainingMaterial trainingMaterial = materialMap.get(trainingWorkDocument.getMaterialId());
                            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                                // Documents are mutated in place, so the list set on the vo below
                                // already carries the file types.
                                trainingWorkDocument.setFileType(trainingMaterial.getFileType());
                            }
                        }
                    }
                }
            }

            // The list is attached even when empty, unlike the reviewer list in
            // selectTrainingWorkUserAnswerVo.
            workVo.setWorkDocumentList(documentList);

            // 获取该作业的批改人
            List<Integer> reviewIds = new ArrayList<>();

            // 获取作业批改人
            LambdaQueryWrapper<TrainingWorkReviewer> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingWorkReviewer::getWorkId, workVo.getId())
                    .orderByAsc(TrainingWorkReviewer::getId);
            List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(reviewerList)) {
                List<Integer> userIdList = reviewerList.stream()
                        .map(TrainingWorkReviewer::getUserId)
                        .distinct()
                        .collect(Collectors.toList());
                // Work-level reviewers go in first, so their order comes before any leaders found
                // in the answers.
                reviewIds.addAll(userIdList);
            }

            // 获取该用户作答记录，并查出作答记录中的领导人和向领导提交的人员信息
            LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper3 = new LambdaQueryWrapper<>();
            // 查询条件有作业id、用户id、来源类型、来源项目、来源项目任务、来源项目批次、项目批次中的作业轮次
            wrapper3.eq(TrainingWorkUserAnswer::getWorkId, workUserAnswerVo.getWorkId())
                    .eq(TrainingWorkUserAnswer::getUserId, workUserAnswerVo.getUserId())
                    .eq(!StringUtils.isEmpty(workUserAnswerVo.getSourceType()), TrainingWorkUserAnswer::getSourceType, workUserAnswerVo.getSourceType())
                    .eq(!StringUtils.isEmpty(workUserAnswerVo.getSourceProjectId()), TrainingWorkUserAnswer::getSourceProjectId, workUserAnswerVo.getSourceProjectId())
                    .eq(!StringUtils.isEmpty(workUserAnswerVo.getSourceTaskId()), TrainingWorkUserAnswer::getSourceTaskId, workUserAnswerVo.getSourceTaskId())
                    .eq(!StringUtils.isEmpty(workUserAnswerVo.getSourceShiftId()), TrainingWorkUserAnswer::getSourceShiftId, workUserAnswerVo.getSourceShiftId())
                    .eq(!StringUtils.isEmpty(workUserAnswerVo.getTurns()), TrainingWorkUserAnswer::getTurns, workUserAnswerVo.getTurns())
                    .orderByDesc(TrainingWorkUserAnswer::getId);
            // Answers are ordered newest first. Only their leader ids are used here, which are the
            // superiors recorded in saveUserAnswer for review type 2.
            List<TrainingWorkUserAnswer> userAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(userAnswerList)) {
                // 查出作答记录中包含的领导人id
                List<Integer> leaderIds = userAnswerList.stream()
                        .map(TrainingWorkUserAnswer::getLeaderId)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
                // Leaders may repeat across answers or match a configured reviewer. The duplicates
                // are removed at the next step.
                if (!CollectionUtils.isEmpty(leaderIds)) {
                    reviewIds.addAll(leaderIds);
                }
            }

            List<TrainingWorkReviewerVo> workReviewerVos = new ArrayList<>();
            if (!CollectionUtils.isEmpty(reviewIds)) {
                // distinct keeps the first occurrence, so with reviewers [4, 7] and leaders [7, 9]
                // the result is [4, 7, 9].
                reviewIds = reviewIds.stream().distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(reviewIds);
                for (Integer reviewer : reviewIds) {
                    TrainingWorkReviewerVo reviewerVo = new TrainingWorkReviewerVo();
                    UsersPojo pojo = usersMap.get(reviewer);
                    // These vos carry only the user id and show name. No work or answer ids are
                    // set, because a leader entry has no reviewer row.
                    reviewerVo.setUserId(reviewer);
                    reviewerVo.setShowName(pojo == null ? "" : pojo.getShowName());
                    workReviewerVos.add(reviewerVo);
                }
            }

            // Always set, so an empty list means no reviewer or leader could be found.
            workVo.setWorkReviewerVoList(workReviewerVos);

        }
        return workVo;
    }

    /**
     * 保存用户作业作答记录
     * 默认之前的作答记录不再是当前的版本
     *
     * @param userAnswerVo
     * @param user
     */
    @Override
    public void saveUserAnswer(TrainingWorkUserAnswerVo userAnswerVo, Users user) {
        // One timestamp is shared by the answer, its documents and the commit time, so they all
        // record the same instant.
        Date now = new Date();

        // 员工只能保存(0)或提交(1)作答，批改状态和分数由批改人写入
        if (!StringUtils.isEmpty(userAnswerVo.getStatus()) && userAnswerVo.getStatus() > 1) {
            // A status above 1 (rejected or graded) is silently ignored. Nothing is written and no
            // error is raised.
            return;
        }
        // The score is cleared so an employee request cannot set its own score. Only reviewers or
        // the pass type 1 path assign a final status.
        userAnswerVo.setScore(null);

        // 提交作业时登记提交时间
        if (!StringUtils.isEmpty(userAnswerVo.getStatus()) && userAnswerVo.getStatus() == 1) {
            // The commit time is stamped only on submit (1). Saving a draft (0) leaves it as sent.
            userAnswerVo.setCommitTime(now);
        }

        // The owner is always the caller, overriding any user id in the request.
        userAnswerVo.setUserId(user.getId());

        // No id means a new attempt. An existing id updates that attempt in place.
        if (StringUtils.isEmpty(userAnswerVo.getId())) {

            // 默认之前的作答记录不再是当前版本
            LambdaUpdateWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingWorkUserAnswer::getUserId, user.getId())
                    .eq(TrainingWorkUserAnswer::getWorkId, userAnswerVo.getWorkId());

            // The update entity carries only isLast = 0, so all earlier answers of this user for
            // this work lose their latest-version flag before the new row is inserted.
            TrainingWorkUserAnswer trainingWorkUserAnswerUpdate = new TrainingWorkUserAnswer();
            trainingWorkUserAnswerUpdate.setIsLast(0);
            trainingWorkUserAnswerMapper.update(trainingWorkUserAnswerUpdate, wrapper1);

            // 如果来源为计划项目(3)或者课程(5)，则同步计划项目批次名称或者课程名称
            if (!StringUtils.isEmpty(userAnswerVo.getSourceType())) {
                // For project answers, the display name is built from the shift. For example,
                // shift "Batch 1", group "A" and supplement "Retake" give "Batch 1-A-Retake".
                // Without a supplement the result is "Batch 1-A".
                if (userAnswerVo.getSourceType() == 3 && !StringUtils.isEmpty(userAnswerVo.getSourceShiftId())) {
                    TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectById(userAnswerVo.getSourceShiftId());
                    if (!ObjectUtils.isEmpty(trainingLearnShift)) {
                        userAnswerVo.setProjectShiftName(trainingLearnShift.getShiftName() + "-" + trainingLearnShift.getGroupName() + (!StringUtils.isEmpty(trainingLearnShift.getSupplemenName()) ? "-" + trainingLearnShift.getSupplemenName() : ""));
                    }
                } else if (userAnswerVo.getSourceType() == 5 && !StringUtils.isEmpty(userAnswerVo.getSourceProjectId())) {
                    // For course answers, the source project id holds the course id, and the
                    // course name is stored as the display name.
                    TrainingCourse trainingCourse = trainingCourseMapper.selectById(userAnswerVo.getSourceProjectId());
                    if (!ObjectUtils.isEmpty(trainingCourse)) {
                        userAnswerVo.setProjectShiftName(trainingCourse.getCourseName());
                    }
                }
            }

            userAnswerVo.setCreater(user.getId());
            userAnswerVo.setCreateTime(now);
            userAnswerVo.setEnterpriseId(user.getGroupId());
            // The insert back-fills the generated id into userAnswerVo. The document rows and
            // reviewer rows below need that id.
            trainingWorkUserAnswerMapper.insert(userAnswerVo);
        } else {
            LambdaUpdateWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaUpdateWrapper<>();
            // The extra user-id condition restricts updates to the caller's own answer. A foreign
            // or unknown id matches zero rows.
            answerWrapper.eq(TrainingWorkUserAnswer::getId, userAnswerVo.getId())
                    .eq(TrainingWorkUserAnswer::getUserId, user.getId());
            int updated = trainingWorkUserAnswerMapper.update(userAnswerVo, answerWrapper);
            // When nothing was updated the method stops before touching documents, reviewers or
            // task status.
            if (updated == 0) {
                return;
            }
            // The enterprise id is set only on the in-memory vo after the update. It matters for
            // the later updateById calls on this object.
            userAnswerVo.setEnterpriseId(user.getGroupId());
            // 删除原有的答题资料
            LambdaUpdateWrapper<TrainingWorkDocument> wrapper1 = new LambdaUpdateWrapper<>();
            // The old attachments are removed so the list in the request becomes the complete set,
            // matching the reinsert that follows.
            wrapper1.eq(TrainingWorkDocument::getAnswerId, userAnswerVo.getId())
                    .eq(TrainingWorkDocument::getDocumentType, 2);
            trainingWorkDocumentMapper.delete(wrapper1);
        }

        // 添加答题资料
        if (!CollectionUtils.isEmpty(userAnswerVo.getWorkDocumentList())) {
            List<TrainingWorkDocument> documentList = new ArrayList<>();
            for (TrainingWorkDocument document : userAnswerVo.getWorkDocumentList()) {
                // Every attachment is linked to the answer id, which is fresh for new answers and
                // unchanged for edited ones.
                document.setAnswerId(userAnswerVo.getId());
                document.setCreateTime(now);
                document.setCreater(user.getId());
                documentList.add(document);
            }
            trainingWorkDocumentMapper.insertList(documentList);
        }

        // 如果作答的状态是已提交，根据规则来指定批改人员
        if (!StringUtils.isEmpty(userAnswerVo.getStatus()) && userAnswerVo.getStatus() == 1) {
            // Reviewer assignment happens only on submit. Drafts skip straight to the task status
            // update in the final else branch.
            TrainingWork trainingWork = trainingWorkMapper.selectById(userAnswerVo.getWorkId());
            // 如果作业不需要批改则默认作答记录状态已批改
            if (trainingWork.getPassType() == 1) {
                // 审批状态：3-已批改
                userAnswerVo.setStatus(3);
                // Pass type 1 needs no grading. The answer is immediately marked graded (3), and
                // the status update below turns that into a completed task.
                trainingWorkUserAnswerMapper.updateById(userAnswerVo);
                //更改当前批次中的任务执行状态
                updateTaskScheduleStatusByWork(userAnswerVo);
            } else {
                List<Integer> userIdList = new ArrayList<>();
                // isLeader records whether review type 2 found a superior. When it did not, the
                // manager lookup further down takes over.
                Boolean isLeader = false;
                if (trainingWork.getReviewType() == 2) {
                    // 批改人：上级领导
                    Map<Integer, Integer> leaderMap = userUtilService.selectParentIdMap(Arrays.asList(user.getId()), user.getGroupId());
                    // With an Object argument this is only a null check, so an empty map passes
                    // and simply yields an empty id list.
                    if (!StringUtils.isEmpty(leaderMap)) {
                        userIdList = leaderMap.values().stream()
                                .filter(Objects::nonNull)
                                .distinct()
                                .collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(userIdList)) {
                            isLeader = true;
                            // Only the first distinct superior is stored as leaderId. All of them
                            // still become reviewer rows below.
                            userAnswerVo.setLeaderId(userIdList.get(0));
                            trainingWorkUserAnswerMapper.updateById(userAnswerVo);
                        }
                    }
                } else if (trainingWork.getReviewType() == 3) {
                    // 批改人：作业指定人员
                    LambdaQueryWrapper<TrainingWorkUsers> wrapper2 = new LambdaQueryWrapper<>();
                    // Review type 3 uses the work's designated users (user type 1) as reviewers.
                    wrapper2.eq(TrainingWorkUsers::getWorkId, trainingWork.getId())
                            .eq(TrainingWorkUsers::getUserType, 1);
                    List<TrainingWorkUsers> workUsersList = trainingWorkUsersMapper.selectList(wrapper2);
                    if (!CollectionUtils.isEmpty(workUsersList)) {
                        userIdList = workUsersList.stream()
                                .map(TrainingWorkUsers::getUserId)
                                .filter(Objects::nonNull)
                                .distinct()
                                .collect(Collectors.toList());
                    }
                } else if (trainingWork.getReviewType() == 4) {
                    // 批改人：用户所在区域的课程负责人
                    List<String> orgIds = new ArrayList<>();
                    // Review type 4 asks the organization service for the caller's organizations.
                    // Full paths are included, so parent units can match an area configuration
                    // too.
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setUserId(user.getId());
                    mo.setRetainAll(false);
                    mo.setShowAllPath(true);
                    BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
                    // The result map is keyed by "O_" and "S_". Each list is turned back into
                    // prefixed strings, such as 12 under "O_" becoming "O_12", so it can be
                    // compared with the stored area ids.
                    if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
                        Map<String, List<Integer>> map = orgResult.getData();
                        if (!CollectionUtils.isEmpty(map.get("O_"))) {
                            List<Integer> list = map.get("O_");
                            for (Integer id : list) {
                                orgIds.add("O_" + id);
                            }
                        }
                        if (!CollectionUtils.isEmpty(map.get("S_"))) {
                            List<Integer> list = map.get("S_");
                            for (Integer id : list) {
                                orgIds.add("S_" + id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)) {
                        LambdaQueryWrapper<TrainingCourseConfig> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingCourseConfig::getEnterpriseId, user.getGroupId());
                        List<TrainingCourseConfig> trainingCourseConfigList = trainingCourseConfigMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(trainingCourseConfigList)) {
                            List<String> courseDirector = new ArrayList<>();
                            for (TrainingCourseConfig trainingCourseConfig : trainingCourseConfigList) {
                                if (!StringUtils.isEmpty(trainingCourseConfig.getCourseAreaId())) {
                                    // A config's area ids are a comma-separated string of the same
                                    // prefixed form. The first area the user belongs to qualifies
                                    // that config, and break stops further checks.
                                    List<String> areaIdList = Arrays.asList(trainingCourseConfig.getCourseAreaId().split(","));
                                    if (!CollectionUtils.isEmpty(areaIdList)) {
                                        for (String areaId : areaIdList) {
                                            if (orgIds.contains(areaId)) {
                                                courseDirector.add(trainingCourseConfig.getCourseDirectorId());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            List<String> userIds = new ArrayList<>();
                            for (String s : courseDirector) {
                                // Director ids are themselves comma-separated, so each string is
                                // split before parsing.
                                userIds.addAll(Arrays.asList(s.split(",")));
                            }
                            // Duplicates across configs are removed. For example, directors "5,8"
                            // and "8" give [5, 8]. parseInt requires every part to be a plain
                            // integer.
                            userIdList = userIds.stream().map(Integer::parseInt).distinct().collect(Collectors.toList());
                        }
                    }
                }

                // 批改人为项目/课程管理员，或上级领导不存在时，按来源查找管理员
                if ((trainingWork.getReviewType() == 1 || (trainingWork.getReviewType() == 2 && !isLeader)) && userAnswerVo.getSourceType() != null) {
                    // This fallback runs for review type 1, and for review type 2 when no superior
                    // was found. It replaces userIdList with managers of the answer's source.
                    if (userAnswerVo.getSourceType() == 3) {
                        LambdaQueryWrapper<TrainingLearnManager> wrapper3 = new LambdaQueryWrapper<>();
                        // For a project source, shift managers with manager type 3 are used.
                        wrapper3.eq(TrainingLearnManager::getShiftId, userAnswerVo.getSourceShiftId())
                                .eq(TrainingLearnManager::getManagerType, 3);
                        List<TrainingLearnManager> learnManagerList = trainingLearnManagerMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(learnManagerList)) {
                            userIdList = learnManagerList.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        }
                    } else if (userAnswerVo.getSourceType() == 5) {
                        LambdaQueryWrapper<TrainingCourseUser> wrapper3 = new LambdaQueryWrapper<>();
                        // For a course source, the source project id is the course id, and course
                        // users of type 2 are used.
                        wrapper3.eq(TrainingCourseUser::getCourseId, userAnswerVo.getSourceProjectId())
                                .eq(TrainingCourseUser::getCourseType, 2);
                        List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(courseUserList)) {
                            userIdList = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        }
                    }
                }

                // If no reviewer was resolved, existing reviewer rows for this answer stay as they
                // were, and only the task status is updated.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    List<TrainingWorkReviewer> reviewers = new ArrayList<>();
                    for (Integer view : userIdList) {
                        TrainingWorkReviewer reviewer = new TrainingWorkReviewer();
                        reviewer.setUserId(view);
                        reviewer.setWorkId(userAnswerVo.getWorkId());
                        // Each reviewer row ties a user to this specific answer, and it uses the
                        // work's enterprise rather than the caller's.
                        reviewer.setUserAnswerId(userAnswerVo.getId());
                        reviewer.setEnterpriseId(trainingWork.getEnterpriseId());
                        reviewers.add(reviewer);
                    }
                    LambdaUpdateWrapper<TrainingWorkReviewer> reviewerWrapper = new LambdaUpdateWrapper<>();
                    reviewerWrapper.eq(TrainingWorkReviewer::getUserAnswerId, userAnswerVo.getId());
                    // The previous reviewers of this answer are deleted first, so resubmitting the
                    // same answer does not duplicate reviewer rows.
                    trainingWorkReviewerMapper.delete(reviewerWrapper);
                    trainingWorkReviewerMapper.insertList(reviewers);
                }
                //更改当前批次中的任务执行状态
                updateTaskScheduleStatusByWork(userAnswerVo);
            }
        } else {
            //更改当前批次中的任务执行状态
            updateTaskScheduleStatusByWork(userAnswerVo);
        }

    }

    /**
     * 更改当前批次中的任务执行状态
     *
     * @param userAnswerVo
     */
    @Override
    public void updateTaskScheduleStatusByWork(TrainingWorkUserAnswerVo userAnswerVo) {
        // An answer without a source type (a standalone work) has no project or course progress,
        // so nothing happens.
        if (!ObjectUtils.isEmpty(userAnswerVo) && userAnswerVo.getSourceType() != null) {
            if (userAnswerVo.getSourceType() == 3) {
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper = new LambdaQueryWrapper<>();
                // The source task id is matched against the schedule id of the task-user row. When
                // it is blank, every task-user row of the user in that shift is updated.
                wrapper.eq(TrainingLearnTaskUser::getUserId, userAnswerVo.getUserId())
                        .eq(TrainingLearnTaskUser::getShiftId, userAnswerVo.getSourceShiftId())
                        .eq(!StringUtils.isEmpty(userAnswerVo.getSourceTaskId()), TrainingLearnTaskUser::getProjectTaskScheduleId, userAnswerVo.getSourceTaskId());
                List<TrainingLearnTaskUser> learnList = trainingLearnTaskUserMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(learnList)) {
                    for (TrainingLearnTaskUser learnTaskUser : learnList) {
                        // The start time is set only once, on the first status change, and is
                        // preserved afterwards.
                        if (StringUtils.isEmpty(learnTaskUser.getStartTime())) {
                            learnTaskUser.setStartTime(new Date());
                        }

                        // Answer statuses map to task statuses as follows: graded 3 becomes 4 and
                        // rejected 2 becomes 3, both with an end time and any score; submitted 1
                        // becomes 2; draft 0 becomes 1.
                        if (userAnswerVo.getStatus() == 3) {
                            learnTaskUser.setTaskStatus(4);
                            learnTaskUser.setEndTime(new Date());
                            if (!StringUtils.isEmpty(userAnswerVo.getScore())) {
                                learnTaskUser.setScore(userAnswerVo.getScore());
                            }
                        } else if (userAnswerVo.getStatus() == 2) {
                            learnTaskUser.setTaskStatus(3);
                            learnTaskUser.setEndTime(new Date());
                            if (!StringUtils.isEmpty(userAnswerVo.getScore())) {
                                learnTaskUser.setScore(userAnswerVo.getScore());
                            }
                        } else if (userAnswerVo.getStatus() == 1) {
                            // A submitted answer moves the task forward without an end time,
                            // because grading is still pending.
                            learnTaskUser.setTaskStatus(2);
                        } else if (userAnswerVo.getStatus() == 0) {
                            learnTaskUser.setTaskStatus(1);
                        }

                        // Rows are written one by one. An answer status outside 0 to 3 only leaves
                        // the start time change.
                        trainingLearnTaskUserMapper.updateById(learnTaskUser);
                    }
                }

                //更新用户的学习项目的学习状态
                LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper = new LambdaQueryWrapper<>();
                // The newest non-deleted learn-user row for the shift is chosen by descending id.
                learnUserWrapper.eq(TrainingLearnUser::getUserId, userAnswerVo.getUserId())
                        .eq(TrainingLearnUser::getShiftId, userAnswerVo.getSourceShiftId())
                        .eq(TrainingLearnUser::getIsDelete, 0)
                        .orderByDesc(TrainingLearnUser::getId);
                List<TrainingLearnUser> learnUserList = trainingLearnUserMapper.selectList(learnUserWrapper);

                if (!CollectionUtils.isEmpty(learnUserList)) {
                    TrainingLearnUser learnUser = learnUserList.get(0);
                    // Any work activity marks the user's project learning as in progress (2),
                    // regardless of the answer status.
                    learnUser.setLearnStatus(2);
                    if (learnUser.getStartTime() == null) {
                        learnUser.setStartTime(new Date());
                    }
                    trainingLearnUserMapper.updateById(learnUser);
                }

                if (userAnswerVo.getStatus() == 3) {
                    // Only a graded answer can complete the task, so only then is the
                    // project-level completion check delegated.
                    appTrainingLearnProjectService.updateLearUserStatus(userAnswerVo.getSourceShiftId(), userAnswerVo.getUserId());
                }
            } else if (userAnswerVo.getSourceType() == 5) {
                // 课程任务类型：6-作业
                if (userAnswerVo.getStatus() == 0) {
                    // 6 is the course task type for works. A draft starts the course task, and any
                    // other status (submitted, graded, rejected) ends it.
                    trainingCourseService.saveCourseTaskStart(userAnswerVo.getId(), 6, userAnswerVo.getUserId(), userAnswerVo.getSourceTaskId(), userAnswerVo.getTurns());
                } else {
                    trainingCourseService.saveCourseTaskEnd(userAnswerVo.getId(), 6, userAnswerVo.getUserId(), userAnswerVo.getSourceTaskId(), userAnswerVo.getTurns());
                }
            }
        }

    }

    /**
     * 重做作业作答内容
     *
     * @param userAnswerVo
     * @param user
     */
    @Override
    public void updateTrainingWorkUserAnswerStatus(TrainingWorkUserAnswerVo userAnswerVo, Users user) {
        // Redo resets the answer to draft (0) and clears the score. The remaining fields in the vo
        // are written too.
        userAnswerVo.setStatus(0);
        userAnswerVo.setScore(null);
        LambdaUpdateWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaUpdateWrapper<>();
        // The user-id condition limits the reset to the caller's own answer. A mismatch silently
        // updates nothing.
        answerWrapper.eq(TrainingWorkUserAnswer::getId, userAnswerVo.getId())
                .eq(TrainingWorkUserAnswer::getUserId, user.getId());
        trainingWorkUserAnswerMapper.update(userAnswerVo, answerWrapper);
    }

    /**
     * 判断作业能否作答
     * 0：否；1：是
     *
     * @param trainingWorkUserAnswerVo
     * @return
     */
    @Override
    public Integer selectWorkIsOverTime(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user) {
        // The result starts at 0 (cannot answer) and only becomes 1 when every applicable check
        // passes.
        Integer isOverTime = 0;
        if (!ObjectUtils.isEmpty(trainingWorkUserAnswerVo) && trainingWorkUserAnswerVo.getWorkId() != null) {
            // The check uses the stored work status, not one recomputed from the times as in the
            // select methods, so only a row saved as started (2) can pass.
            TrainingWork trainingWork = trainingWorkMapper.selectById(trainingWorkUserAnswerVo.getWorkId());
            // 判断作业是否进行中
            if (!ObjectUtils.isEmpty(trainingWork) && trainingWork.getStatus() == 2) {
                // 如果有来源用于判断来源信息是否结束
                if (trainingWorkUserAnswerVo.getSourceType() != null && trainingWorkUserAnswerVo.getSourceProjectId() != null) {
                    // A source counts only when both source type and project id are present. A
                    // project source also needs a shift id, otherwise the result stays 0.
                    if (trainingWorkUserAnswerVo.getSourceType() == 3 && trainingWorkUserAnswerVo.getSourceShiftId() != null) {
                        TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectById(trainingWorkUserAnswerVo.getSourceShiftId());
                        // 判断当前计划项目批次没有过期，默认批次过期则该作业也算过期
                        if (!ObjectUtils.isEmpty(trainingLearnShift) && trainingLearnShift.getStatus() != 4 && ((trainingLearnShift.getEndTime() != null && trainingLearnShift.getEndTime().after(new Date())) || trainingLearnShift.getEndTime() == null)) {
                            // 判断项目状态，"进行中"的项目才可以作答
                            TrainingLearnProject trainingLearnProject = trainingLearnProjectMapper.selectById(trainingWorkUserAnswerVo.getSourceProjectId());
                            // The shift must not have status 4 and must end in the future or have
                            // no end time. The project must have status 1.
                            if (!ObjectUtils.isEmpty(trainingLearnProject) && trainingLearnProject.getStatus() == 1) {
                                isOverTime = 1;
                            }
                        }
                    } else if (trainingWorkUserAnswerVo.getSourceType() == 5) {
                        TrainingCourse trainingCourse = trainingCourseMapper.selectById(trainingWorkUserAnswerVo.getSourceProjectId());
                        // A course allows answers when its status is 2, or when its status is 3
                        // and it still allows overdue learning (isOverdue 1).
                        if (!ObjectUtils.isEmpty(trainingCourse) && (trainingCourse.getStatus() == 2 || (trainingCourse.getStatus() == 3 && trainingCourse.getIsOverdue() == 1))) {
                            isOverTime = 1;
                        }
                    }
                } else {
                    // With no source at all, a started work is always answerable.
                    isOverTime = 1;
                }
            }
        }

        // Any source type other than 3 or 5 that includes a project id falls through and returns
        // 0.
        return isOverTime;
    }

    @Override
    public WorkStatusVo selectWorkStatus(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user) {
        // Both checks run on the same input. data carries the 0/1 answer and status the detailed
        // V1 reason code.
        Integer workStatus = selectWorkIsOverTime(trainingWorkUserAnswerVo, user);
        Integer workStatusV1 = selectWorkIsOverTimeV1(trainingWorkUserAnswerVo, user);
        return WorkStatusVo.builder().data(workStatus).status(workStatusV1).build();
    }

    /**
     * 判断作业能否作答
     * 0：参数无效；1：进行中；2：作业已结束；3：项目/课程不在进行中；4：作业未开始
     *
     * @param trainingWorkUserAnswerVo
     * @return
     */
    private Integer selectWorkIsOverTimeV1(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user) {
        // 0 is returned only when the vo or its work id is missing.
        Integer isOverTime = 0;
        if (!ObjectUtils.isEmpty(trainingWorkUserAnswerVo) && trainingWorkUserAnswerVo.getWorkId() != null) {
            // 如果有来源用于判断来源信息是否结束
            if (trainingWorkUserAnswerVo.getSourceType() != null && trainingWorkUserAnswerVo.getSourceProjectId() != null) {
                // With a source, 3 is the default, and it is downgraded to 1 only when the project
                // or course check passes. Unknown source types therefore report 3.
                isOverTime = 3;
                // The shift and course checks match selectWorkIsOverTime, but here they run before
                // the work itself is examined.
                if (trainingWorkUserAnswerVo.getSourceType() == 3 && trainingWorkUserAnswerVo.getSourceShiftId() != null) {
                    TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectById(trainingWorkUserAnswerVo.getSourceShiftId());
                    // 判断当前计划项目批次没有过期，默认批次过期则该作业也算过期
                    if (!ObjectUtils.isEmpty(trainingLearnShift) && trainingLearnShift.getStatus() != 4 && ((trainingLearnShift.getEndTime() != null && trainingLearnShift.getEndTime().after(new Date())) || trainingLearnShift.getEndTime() == null)) {
                        // 判断项目状态，"进行中"的项目才可以作答
                        TrainingLearnProject trainingLearnProject = trainingLearnProjectMapper.selectById(trainingWorkUserAnswerVo.getSourceProjectId());
                        if (!ObjectUtils.isEmpty(trainingLearnProject) && trainingLearnProject.getStatus() == 1) {
                            isOverTime = 1;
                        }
                    }
                } else if (trainingWorkUserAnswerVo.getSourceType() == 5) {
                    TrainingCourse trainingCourse = trainingCourseMapper.selectById(trainingWorkUserAnswerVo.getSourceProjectId());
                    if (!ObjectUtils.isEmpty(trainingCourse) && (trainingCourse.getStatus() == 2 || (trainingCourse.getStatus() == 3 && trainingCourse.getIsOverdue() == 1))) {
                        isOverTime = 1;
                    }
                }
            } else {
                isOverTime = 1;
            }

            // The work's stored status is checked only after the source passes, so an ended course
            // reports 3 even if the work also ended.
            if (isOverTime == 1) {
                TrainingWork trainingWork = trainingWorkMapper.selectById(trainingWorkUserAnswerVo.getWorkId());
                // Stored status 1 gives 4 (not started) and 3 gives 2 (ended). A started work, or
                // one whose row is missing, stays at 1.
                if (!ObjectUtils.isEmpty(trainingWork) && trainingWork.getStatus() == 1) {
                    isOverTime = 4;
                } else if (!ObjectUtils.isEmpty(trainingWork) && trainingWork.getStatus() == 3) {
                    isOverTime = 2;
                }
            }
        }

        // For example, a standalone work stored with status 3 returns 2 here, while
        // selectWorkIsOverTime returns 0 for the same input.
        return isOverTime;
    }
}
