package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Maps;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnShiftReviewerMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnShiftReviewer;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnProjectServiceImpl.class);

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingProjectDocumentMapper documentMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Resource
    private JPushService jPushService;

    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;

    @Autowired
    private TrainingLearnShiftReviewerMapper trainingLearnShiftReviewerMapper;

    @Autowired
    private MessageSource messageSource;

    /**
     * Finishes a shift. Calling it again on a shift already at status 4 writes a new record but
     * keeps the first finish time and finisher. Status ends at 5 when the project has an end
     * review set up, otherwise at 4.
     */
    @Override
    public void saveFinishShift(TrainingLearnShiftVo learnShift, Users users) {
        Date nowDate = new Date();
        // The stored shift is read before learnShift is changed, so learnShiftOld.getStatus()
        // still holds the status from before this call; the later checks against 4 depend on that.
        TrainingLearnShift learnShiftOld = shiftMapper.selectById(learnShift.getId());
        learnShift.setStatus(4);
        // Records, reviewers and push data take their project id and enterprise id from this
        // project, found through the stored shift and not through the incoming vo.
        TrainingLearnProject trainingLearnProject = learnMapper.selectById(learnShiftOld.getProjectId());

        // Every earlier record of this shift is cleared of its isLast flag before the new one is
        // inserted, so at most the record written below carries the flag set by this method.
        LambdaUpdateWrapper<TrainingLearnShiftRecord> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(TrainingLearnShiftRecord::getShiftId,learnShift.getId());
        TrainingLearnShiftRecord trainingLearnShiftRecordOld=new TrainingLearnShiftRecord();
        trainingLearnShiftRecordOld.setIsLast(0);
        trainingLearnShiftRecordMapper.update(trainingLearnShiftRecordOld,updateWrapper);

        //添加记录
        TrainingLearnShiftRecord trainingLearnShiftRecord=new TrainingLearnShiftRecord();
        trainingLearnShiftRecord.setCreater(users.getId());
        trainingLearnShiftRecord.setCreateTime(nowDate);
        trainingLearnShiftRecord.setShiftId(learnShift.getId());
        trainingLearnShiftRecord.setProjectId(learnShiftOld.getProjectId());
        // The record status is 1 only when an end review applies and the shift was not finished
        // before. A repeat finish, or a project without review, gets status 3.
        if(trainingLearnProject.getIsSetEnd()==1 && trainingLearnProject.getReviewType()!=0){
            if(learnShiftOld.getStatus()!=4){
                trainingLearnShiftRecord.setStatus(1);
            }else{
                trainingLearnShiftRecord.setStatus(3);
            }
        }else{
            trainingLearnShiftRecord.setStatus(3);
        }
        trainingLearnShiftRecord.setEnterpriseId(trainingLearnProject.getEnterpriseId());
        trainingLearnShiftRecord.setFinishDocument(learnShift.getFinishDocument());
        trainingLearnShiftRecordMapper.insert(trainingLearnShiftRecord);

        // These documents are linked to the new record: projectId holds the record id, not a
        // project id, and type 5 marks that link. The record id is read after insert, so the
        // insert must come first.
        if(!CollectionUtils.isEmpty(learnShift.getDocumentList())){
            List<TrainingProjectDocument> trainingProjectDocumentList=new ArrayList<>();
            for(TrainingProjectDocument trainingProjectDocument:learnShift.getDocumentList()){
                trainingProjectDocument.setProjectId(trainingLearnShiftRecord.getId());
                trainingProjectDocument.setType(5);
                trainingProjectDocument.setCreater(users.getId());
                trainingProjectDocument.setCreateTime(nowDate);
                trainingProjectDocumentList.add(trainingProjectDocument);
            }
            documentMapper.insertList(trainingProjectDocumentList);
        }

        // Review type 1 takes project managers of type 1 as reviewers, type 2 takes those of type
        // 4. Any other nonzero type still sets status 5 but adds no reviewers.
        if(trainingLearnProject.getIsSetEnd()==1 && trainingLearnProject.getReviewType()!=0){
            learnShift.setStatus(5);

            //添加审核人
            List<TrainingLearnShiftReviewer> trainingLearnShiftReviewerList=new ArrayList<>();
            TrainingLearnShiftReviewer trainingLearnShiftReviewer = null;
            if(trainingLearnProject.getReviewType()==1){
                LambdaQueryWrapper<TrainingLearnManager> queryWrapper = new LambdaQueryWrapper<TrainingLearnManager>()
                        .eq(TrainingLearnManager::getProjectId, learnShiftOld.getProjectId())
                        .eq(TrainingLearnManager::getManagerType, 1);
                List<TrainingLearnManager> trainingLearnManagerList = managerMapper.selectList(queryWrapper);
                if(!CollectionUtils.isEmpty(trainingLearnManagerList)){
                    for(TrainingLearnManager trainingLearnManager:trainingLearnManagerList){
                        // Managers without a user id are skipped. If none are left, no reviewer
                        // rows are inserted and the record has no reviewer.
                        if(trainingLearnManager.getUserId()!=null){
                            trainingLearnShiftReviewer=new TrainingLearnShiftReviewer();
                            trainingLearnShiftReviewer.setRecordId(trainingLearnShiftRecord.getId());
                            trainingLearnShiftReviewer.setUserId(trainingLearnManager.getUserId());
                            trainingLearnShiftReviewer.setCreater(users.getId());
                            trainingLearnShiftReviewer.setCreateTime(nowDate);
                            trainingLearnShiftReviewer.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                            trainingLearnShiftReviewerList.add(trainingLearnShiftReviewer);
                        }
                    }
                }
            }else if(trainingLearnProject.getReviewType()==2){
                LambdaQueryWrapper<TrainingLearnManager> queryWrapper = new LambdaQueryWrapper<TrainingLearnManager>()
                        .eq(TrainingLearnManager::getProjectId, learnShiftOld.getProjectId())
                        .eq(TrainingLearnManager::getManagerType, 4);
                List<TrainingLearnManager> trainingLearnManagerList = managerMapper.selectList(queryWrapper);
                if(!CollectionUtils.isEmpty(trainingLearnManagerList)){
                    for(TrainingLearnManager trainingLearnManager:trainingLearnManagerList){
                        if(trainingLearnManager.getUserId()!=null){
                            trainingLearnShiftReviewer=new TrainingLearnShiftReviewer();
                            trainingLearnShiftReviewer.setRecordId(trainingLearnShiftRecord.getId());
                            trainingLearnShiftReviewer.setUserId(trainingLearnManager.getUserId());
                            trainingLearnShiftReviewer.setCreater(users.getId());
                            trainingLearnShiftReviewer.setCreateTime(nowDate);
                            trainingLearnShiftReviewer.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                            trainingLearnShiftReviewerList.add(trainingLearnShiftReviewer);
                        }
                    }
                }
            }

            if(!CollectionUtils.isEmpty(trainingLearnShiftReviewerList)){
                trainingLearnShiftReviewerMapper.insertList(trainingLearnShiftReviewerList);
            }
        }

        // Finish time and finisher are set only on the first finish, so a repeat call keeps the
        // original values.
        if(learnShiftOld.getStatus()!=4){
            learnShift.setFinishTime(nowDate);
            learnShift.setFinisher(users.getId());
        }
        // This writes the incoming vo, so any other fields it carries are written to the shift as
        // well.
        shiftMapper.updateById(learnShift);

        LambdaQueryWrapper<TrainingLearnUser> learnUserQueryWrapper = new LambdaQueryWrapper<TrainingLearnUser>()
                .eq(TrainingLearnUser::getShiftId, learnShift.getId())
                .eq(TrainingLearnUser::getIsDelete,0);
        List<TrainingLearnUser> learnUserArrayList = learnUserMapper.selectList(learnUserQueryWrapper);
        if(!CollectionUtils.isEmpty(learnUserArrayList)) {
            LambdaQueryWrapper<TrainingTaskSchedule> scheduleLambdaQueryWrapper = new LambdaQueryWrapper<TrainingTaskSchedule>()
                    .eq(TrainingTaskSchedule::getShiftId, learnShiftOld.getId());
            List<TrainingTaskSchedule> taskSchedules = scheduleMapper.selectList(scheduleLambdaQueryWrapper);
            // Every active learner of the shift gets the same task total, the number of schedules
            // of the shift. finishTask counts that learner's task rows with status 4. For example,
            // 5 schedules and 3 finished rows give learnTask 5 and finishTask 3.
            Integer learnTask = CollectionUtils.isEmpty(taskSchedules) ? 0 : taskSchedules.size();
            LambdaQueryWrapper<TrainingLearnTaskUser> taskUserQueryWrapper = new LambdaQueryWrapper<TrainingLearnTaskUser>()
                    .eq(TrainingLearnTaskUser::getShiftId, learnShiftOld.getId())
                    .eq(TrainingLearnTaskUser::getTaskStatus, 4);
            List<TrainingLearnTaskUser> taskUsersList = taskUserMapper.selectList(taskUserQueryWrapper);
            Map<Integer,List<TrainingLearnTaskUser>> finishTaskMap=new HashMap<>();
            if(!CollectionUtils.isEmpty(taskUsersList)){
                // The map is keyed by learnUserId, which is matched against
                // TrainingLearnUser.getId(), not getUserId().
                finishTaskMap=taskUsersList.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));
            }
            for (TrainingLearnUser learnUser : learnUserArrayList) {
                learnUser.setLearnTask(learnTask);
                List<TrainingLearnTaskUser> finishTaskList = finishTaskMap.get(learnUser.getId());
                learnUser.setFinishTask(CollectionUtils.isEmpty(finishTaskList) ? 0 :finishTaskList.size());
                learnUserMapper.updateById(learnUser);
            }
        }

            // Only learners whose pass status is still null are scored here. Each of them is then
            // set to passStatus 0 and also gets the push below. A learner already given a pass
            // status is left out of both.
            LambdaQueryWrapper<TrainingLearnUser> learnUserLambdaQueryWrapper = new LambdaQueryWrapper<TrainingLearnUser>()
                    .eq(TrainingLearnUser::getShiftId, learnShift.getId())
                    .isNull(TrainingLearnUser::getPassStatus)
                    .eq(TrainingLearnUser::getIsDelete,0);
            List<TrainingLearnUser> userList = learnUserMapper.selectList(learnUserLambdaQueryWrapper);
            if(!CollectionUtils.isEmpty(userList)){
                List<Integer> userIds = userList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                //更新任务分数
                LambdaQueryWrapper<TrainingProjectTask> projectTaskLambdaQueryWrapper = new LambdaQueryWrapper<TrainingProjectTask>()
                        .eq(TrainingProjectTask::getProjectId, learnShiftOld.getProjectId())
                        .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3, 6));
                List<TrainingProjectTask> tasks = projectMapper.selectList(projectTaskLambdaQueryWrapper);
                Map<Integer, TrainingTaskSchedule> scheduleMap=new HashMap<>();
                Map<Integer,List<TrainingLearnTaskUser>> taskUserMap=new HashMap<>();
                if(!CollectionUtils.isEmpty(tasks)){
                    List<Integer> taskIds = tasks.stream().map(TrainingProjectTask::getId).distinct().collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingTaskSchedule> taskScheduleQueryWrapper = new LambdaQueryWrapper<TrainingTaskSchedule>()
                            .in(TrainingTaskSchedule::getTaskId, taskIds)
                            .eq(TrainingTaskSchedule::getShiftId, learnShiftOld.getId())
                            .isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskScheduleList = scheduleMapper.selectList(taskScheduleQueryWrapper);
                    if(!CollectionUtils.isEmpty(taskScheduleList)){
                        // toMap throws on a duplicate key; schedule ids come from the primary key,
                        // so no key repeats here.
                        scheduleMap=taskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId,Function.identity()));
                        List<Integer> scheduleIds = taskScheduleList.stream().map(TrainingTaskSchedule::getId).distinct().collect(Collectors.toList());
                        TrainingLearnTaskUser userUpdate=new TrainingLearnTaskUser();
                        userUpdate.setScore(BigDecimal.ZERO);
                        //更新详细任务已经开启且未提交的分数给0
                        LambdaUpdateWrapper<TrainingLearnTaskUser> taskUserUpdateWrapper = new LambdaUpdateWrapper<TrainingLearnTaskUser>()
                                .eq(TrainingLearnTaskUser::getShiftId, learnShiftOld.getId())
                                .notIn(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4))
                                .in(TrainingLearnTaskUser::getProjectTaskScheduleId,scheduleIds)
                                .isNull(TrainingLearnTaskUser::getScore);
                        taskUserMapper.update(userUpdate,taskUserUpdateWrapper);

                        LambdaQueryWrapper<TrainingLearnTaskUser> taskUserQueryWrapperTemp = new LambdaQueryWrapper<TrainingLearnTaskUser>()
                                .in(TrainingLearnTaskUser::getUserId, userIds)
                                .eq(TrainingLearnTaskUser::getShiftId, learnShiftOld.getId())
                                .in(TrainingLearnTaskUser::getTaskStatus,
                                        Arrays.asList(3, 4))
                                .in(TrainingLearnTaskUser::getProjectTaskScheduleId,scheduleIds);
                        List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(taskUserQueryWrapperTemp);
                        if(!CollectionUtils.isEmpty(taskUserList)){
                            taskUserMap=taskUserList.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));
                        }
                    }
                }

                // A learner with no counted rows keeps the score already stored, and only
                // passStatus changes.
                for (TrainingLearnUser user:userList){
                    user.setPassStatus(0);
                    List<TrainingLearnTaskUser> taskUsers = taskUserMap.get(user.getId());
                    if (!CollectionUtils.isEmpty(taskUsers)){
                        BigDecimal score=BigDecimal.ZERO;
                        for (TrainingLearnTaskUser taskUser:taskUsers){
                            TrainingTaskSchedule taskSchedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                            if(ObjectUtils.isEmpty(taskSchedule)){
                                continue;
                            }
                            if(taskUser.getScore()!=null && taskSchedule.getTaskRate()!=null){
                                // The score is the sum of row score × task rate / 100, rounded
                                // half up to one decimal after each step. For example, 80 with
                                // rate 60 plus 90 with rate 40 gives 48.0 + 36.0 = 84.0.
                                score = taskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1,BigDecimal.ROUND_HALF_UP);
                            }
                        }
                        user.setScore(score);
                    }
                    learnUserMapper.updateById(user);
                }

            }

        // Type 3 documents hang off the shift id. They are all deleted and then replaced by the
        // submitted list, so an empty list clears them.
        LambdaUpdateWrapper<TrainingProjectDocument> documentLambdaUpdateWrapper = new LambdaUpdateWrapper<TrainingProjectDocument>()
                .eq(TrainingProjectDocument::getProjectId, learnShift.getId())
                .eq(TrainingProjectDocument::getType, 3);
        documentMapper.delete(documentLambdaUpdateWrapper);
        if (!CollectionUtils.isEmpty(learnShift.getDocumentList())) {
            List<TrainingProjectDocument> projectDocumentsList = new ArrayList<>();
            // The same document objects were handed to the type 5 insert above. Here they are
            // changed to type 3 and inserted again, so each document is stored once per link.
            for (TrainingProjectDocument document : learnShift.getDocumentList()) {
                document.setProjectId(learnShift.getId());
                document.setType(3);
                document.setCreater(users.getId());
                document.setCreateTime(nowDate);
                projectDocumentsList.add(document);
            }
            documentMapper.insertList(projectDocumentsList);
        }


        // 异步发送推送
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String learnName = messageSource.getMessage("training.learn.title",null, locale);
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // userList and learnShiftOld are captured by the Runnable. Messages go only to
                    // learners scored in this call, and the text is built from
                    // training.course.fail.data.
                    if(!CollectionUtils.isEmpty(userList)){
                        for (TrainingLearnUser trainingLearnUser : userList) {
                            TaskMessageBody taskMessageBody = new TaskMessageBody();
                            taskMessageBody.setType(95);

                            Map<String, Object> templateParam = Maps.newHashMap();
                            // The shift label is shiftName-groupName, with -supplemenName added
                            // when that is not empty, e.g. "A-1" or "A-1-B".
                            String shiftName = StringUtils.isEmpty(learnShiftOld.getSupplemenName()) ? MessageFormat.format("{0}-{1}", learnShiftOld.getShiftName(), learnShiftOld.getGroupName())
                                    : MessageFormat.format("{0}-{1}-{2}", learnShiftOld.getShiftName(), learnShiftOld.getGroupName(), learnShiftOld.getSupplemenName());
                            templateParam.put("projectId", learnShiftOld.getProjectId());
                            templateParam.put("shiftId", learnShiftOld.getId());
                            templateParam.put("title", learnName);
                            taskMessageBody.setTaskJson(JSONObject.toJSONString(templateParam));

                            // The same text is sent twice: once over the websocket and once as a
                            // push notification.
                            jPushService.sendWebSocket(learnName, messageSource.getMessage("training.course.fail.data", new Object[]{shiftName}, locale), trainingLearnUser.getUserId(),
                                    trainingLearnUser.getEnterpriseId(),
                                    learnShiftOld.getId(),
                                    "TYPE_TRAINING_PASS_TYPE", JSONObject.toJSONString(templateParam), null, 1, 0,
                                    "training.course.fail.data", shiftName);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                                    "TYPE_TRAINING_PASS_TYPE",
                                    trainingLearnUser.getUserId(),
                                    learnName,
                                    MessageFormat.format(messageSource.getMessage("training.course.fail.data", null, locale), shiftName),
                                    taskMessageBody);
                        }
                    }

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Shift messages are updated after all pushes, using the finish time formatted
                    // as yyyy-MM-dd HH:mm:ss. A new SimpleDateFormat is created here because that
                    // class is not thread-safe.
                    jPushService.updateMessagesByObjectType(learnShiftOld.getId(), "TYPE_TRAINING_SHIFT_TYPE", null, null, 1, simpleDateFormat.format(nowDate));
                } catch (Exception e) {
                    log.error("结班推送：", e);
                }
            }
        });
    }
}
