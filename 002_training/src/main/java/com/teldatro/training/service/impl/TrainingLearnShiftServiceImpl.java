/*
 * Manages training "shifts" (classes within a learning project): creating them with copies of the
 * project's template tasks, updating their manager lists, deleting them, releasing or taking them
 * offline, and reading them back for pages and detail views. On creation, each project task
 * schedule with no shift is cloned together with its training, paper or work and its attached
 * documents, so every shift owns its own copies. Shift managers are kept both as a comma-separated
 * id string on the shift and as manager rows of type 3, and the paper examiners of exam tasks are
 * derived from them. Release checks task time clashes, enrolled users and task end times before
 * saving, then stops or re-registers the shift's scheduled task, or notifies enrolled users when
 * the shift goes online at once.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Maps;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.DynamicTaskService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnShiftService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLearnUserVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service implementing TrainingLearnShiftService; every collaborator is field-injected, and
 * the class keeps no state of its own between calls.
 */
@Service
public class TrainingLearnShiftServiceImpl implements TrainingLearnShiftService {
    private static final Logger                log = LoggerFactory.getLogger(TrainingLearnShiftServiceImpl.class);
    @Autowired
    private TrainingLearnShiftMapper           trainingLearnShiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper         trainingTaskScheduleMapper;
    @Autowired
    private TrainingLearnUserMapper            trainingLearnUserMapper;
    @Autowired
    private TrainingLearnProjectService        trainingLearnProjectService;
    @Autowired
    private TrainingMapper                     trainingMapper;
    @Autowired
    private TrainingExaminerMapper             trainingExaminerMapper;
    @Autowired
    private TrainingPaperMapper                trainingPaperMapper;
    @Autowired
    private TrainingLearnManagerMapper         trainingLearnManagerMapper;
    @Autowired
    private TrainingLearnProjectService        learnProjectService;
    @Autowired
    private TrainingProjectDocumentMapper      documentMapper;
    @Autowired
    private UserUtilService                    userUtilService;
    @Autowired
    private TrainingWorkService                trainingWorkService;
    @Autowired
    private JPushService                       jPushService;
    @Autowired
    private DynamicTaskService                 dynamicTaskService;
    /**
     * Used only when a shift is taken offline, to store the shift id as a key with value "1" next
     * to stopping its scheduled task.
     */
    @Autowired
    private RedisBaseApi                       redisBaseApi;
    @Autowired
    private TrainingLearnProjectMapper         trainingLearnProjectMapper;
    @Autowired
    private LogApi                             logApi;
    /**
     * Supplies the locale-dependent title, body and time-range texts for the notifications sent
     * when a shift goes online.
     */
    @Autowired
    private MessageSource                      messageSource;
    
    /**
     * Inserts a new shift and returns its generated id; if the VO already has an id, nothing is
     * written and that id is returned unchanged. The create time is set on the VO in both cases.
     * For a new shift, the shiftManager string "12,15" becomes manager rows for users 12 and 15
     * with type 3, then every task schedule of the project with a null shift id is copied into the
     * shift. Any segment that is not a plain integer (for example "12, 15" or "12,,15") makes
     * Integer.parseInt throw before the task copying starts.
     */
    @Override
    public Integer saveTrainingLearnShift(TrainingLearnShiftVo trainingLearnShift, Integer userId) {
        Date date = new Date();
        trainingLearnShift.setCreateTime(date);
        //班次
        if(trainingLearnShift.getId()==null){
            // The insert must come first because the manager rows, the copied schedules and the
            // copied documents all take the shift id the insert fills in.
            trainingLearnShiftMapper.insert(trainingLearnShift);
            // Declared outside the parse block so it stays an empty list when no managers are
            // given; the paper copies below then get no examiner rows.
            List<Integer> managers = new ArrayList<>();
            if(!StringUtils.isEmpty(trainingLearnShift.getShiftManager())){
                String[] manager = trainingLearnShift.getShiftManager().split(",");
                List<String> manageres = Arrays.asList(manager);
                if(!CollectionUtils.isEmpty(manageres)){
                    managers = manageres.stream().map(Integer::parseInt).collect(Collectors.toList());
                    List<TrainingLearnManager> learnManagerList = new ArrayList<>();
                    for(Integer manage: managers){
                        TrainingLearnManager trainingLearnManager = new TrainingLearnManager();
                        trainingLearnManager.setProjectId(trainingLearnShift.getProjectId());
                        trainingLearnManager.setUserId(manage);
                        trainingLearnManager.setShiftId(trainingLearnShift.getId());
                        trainingLearnManager.setCreateTime(date);
                        trainingLearnManager.setManagerType(3);
                        trainingLearnManager.setCreater(userId);
                        learnManagerList.add(trainingLearnManager);
                    }
                    //批量插入班次管理员数据
                    trainingLearnManagerMapper.insertList(learnManagerList);
                }
            }
            //生成相应的班次任务   考试放到最后处理
            try{
                // Examiner rows and document copies are gathered across all schedules and written
                // in two batch inserts after the loop, so an exception mid-loop leaves them
                // unwritten while the earlier trainings, papers and schedules already inserted
                // stay in place.
                List<TrainingExaminer> examList = new ArrayList<>();
                List<TrainingProjectDocument> projectDocuments = new ArrayList<>();
                LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
                // Schedules with a null shift id are the project's templates; those already copied
                // for another shift carry a shift id and are excluded.
                wrapper.eq(TrainingTaskSchedule::getProjectId,trainingLearnShift.getProjectId()).isNull(TrainingTaskSchedule::getShiftId);
                List<TrainingTaskSchedule> scheduleList = trainingTaskScheduleMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(scheduleList)){
                    for(TrainingTaskSchedule schedule : scheduleList){
                        // The template row object is reused as the new shift's schedule: its
                        // fields are rewritten here and it is inserted further down as a new row.
                        schedule.setShiftId(trainingLearnShift.getId());
                        schedule.setCreater(trainingLearnShift.getCreatorId());
                        schedule.setCreateTime(new Date());
                        //复制任务对应的培训、试卷或作业
                        if(schedule.getTrainingId() != null){
                            // A schedule refers to at most one of training, paper or work, checked
                            // in that order; if the referenced training or paper row no longer
                            // exists the schedule is still copied with the old reference.
                            Training training = trainingMapper.selectById(schedule.getTrainingId());
                            if(training!=null){
                                Integer trainingOld = training.getId();
                                // Clearing the id makes the following insert create a new training
                                // row instead of colliding with the source one, whose id is kept
                                // in trainingOld.
                                training.setId(null);
                                training.setTitle(training.getTitle());
                                //根据当前项目展示字段是否设置了班次共享
                                if(!StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow()>=5){
                                    training.setProjectShow(6);
                                }else{
                                    training.setProjectShow(1);
                                }
                                training.setCreator(trainingLearnShift.getCreatorId());
                                training.setUpdateTime(new Date());
                                trainingMapper.insert(training);
                                schedule.setTrainingId(training.getId());
                                schedule.setTrainingIdOld(trainingOld);
                                // Hands the new and old training ids to the project service so it
                                // can copy whatever belongs to the old training onto the new one.
                                learnProjectService.saveNewTrainingByOld(training.getId(),trainingOld);
                            }
                        }else if(schedule.getPaperId() != null){
                            TrainingPaper paper = trainingPaperMapper.selectById(schedule.getPaperId());
                            if(paper!=null){
                                // Keeps the template paper id on the schedule before the paper's
                                // own id is cleared for the insert.
                                schedule.setPaperIdOld(schedule.getPaperId());
                                paper.setId(null);
                                // The copy is stored with paper state 1 and project show 1
                                // whatever the source values were, and is attributed to the
                                // shift's creator.
                                paper.setPaperState(1);
                                paper.setProjectShow(1);
                                paper.setCreater(trainingLearnShift.getCreatorId());
                                paper.setCreateTime(new Date());
                                trainingPaperMapper.insert(paper);

                                //对应的批阅人跟班次管理员绑定
                                if(!CollectionUtils.isEmpty(managers)){
                                    // Each shift manager becomes an examiner of the copied paper;
                                    // two managers and two exam tasks yield four examiner rows.
                                    for(Integer manage :managers){
                                        TrainingExaminer exam = new TrainingExaminer();
                                        exam.setTrainingPaperId(paper.getId());
                                        exam.setUserId(manage);
                                        exam.setEnterpriseId(paper.getEnterpriseId());
                                        examList.add(exam);
                                    }
                                }
                                // The schedule's start and end times are taken from the copied
                                // paper, so the paper's window overrides whatever the template
                                // schedule held.
                                schedule.setPaperId(paper.getId());
                                schedule.setStartTime(paper.getStartTime());
                                schedule.setEndTime(paper.getEndTime());
                            }
                        }else if(!StringUtils.isEmpty(schedule.getWorkId())){
                            schedule.setWorkIdOld(schedule.getWorkId());
                            // The work service creates the copy; the argument 3 is passed through
                            // as given, and the schedule then takes the copy's id and time window.
                            TrainingWork work = trainingWorkService.insertSameWork(schedule.getWorkId(),3);
                            schedule.setWorkId(work.getId());
                            schedule.setStartTime(work.getStartTime());
                            schedule.setEndTime(work.getEndTime());
                        }

                        //复制任务的附加资料
                        LambdaQueryWrapper<TrainingProjectDocument> documentWrapper = new LambdaQueryWrapper<>();
                        // Reads the template's attached documents (type 1) while the schedule
                        // still has the id it was read with; after the insert below the copies are
                        // pointed at whatever id the schedule then holds.
                        documentWrapper.eq(TrainingProjectDocument::getProjectId,schedule.getId()).eq(TrainingProjectDocument::getType,1);
                        List<TrainingProjectDocument> documentList = documentMapper.selectList(documentWrapper);

                        trainingTaskScheduleMapper.insert(schedule);

                        if(!CollectionUtils.isEmpty(documentList)){
                            for(TrainingProjectDocument document: documentList){
                                // Clearing the id lets the batch insert create new document rows;
                                // the creator here is the calling user, unlike the training and
                                // paper copies, which use the shift's creator id.
                                document.setId(null);
                                document.setProjectId(schedule.getId());
                                document.setCreater(userId);
                                document.setCreateTime(new Date());
                                projectDocuments.add(document);
                            }
                        }
                    }
                    if(!CollectionUtils.isEmpty(examList)){
                        trainingExaminerMapper.insertList(examList);
                    }
                    if(!CollectionUtils.isEmpty(projectDocuments)){
                        documentMapper.insertList(projectDocuments);
                    }
                }
            }catch (Exception e){
                log.error("新增班次后，需要生成相应的班次任务",e);
            }
        }
        return trainingLearnShift.getId();
    }
    
    /**
     * Deletes one shift of the caller's enterprise along with its task schedules, removes the
     * shift notifications of its enrolled users, and writes an operation log. When no shift
     * matches both the id and the user's group id, nothing is changed, no log is written, and
     * success is still returned.
     */
    @Override
    public String deleteShift(Integer shiftId,Users user,LogPojo pojo) {
        LambdaQueryWrapper<TrainingLearnShift> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingLearnShift::getId,shiftId).eq(TrainingLearnShift::getEnterpriseId,user.getGroupId());
        List<TrainingLearnShift> trainingLearnShiftList = trainingLearnShiftMapper.selectList(wrapper0);
        if(!CollectionUtils.isEmpty(trainingLearnShiftList)){
            TrainingLearnShift shift = trainingLearnShiftList.get(0);
            //只能删除本企业的班次
            if(!pojo.getEnterpriseId().equals(shift.getEnterpriseId())){
                return JsonResult.error("NO_PERMISSION","无权限删除");
            }
            // The project is loaded before deletion because its name is needed for the log text at
            // the end.
            TrainingLearnProject projcet = trainingLearnProjectMapper.selectById(shift.getProjectId());
            //查询报名用户
            LambdaQueryWrapper<TrainingLearnUser> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingLearnUser :: getShiftId , shiftId);
            List<TrainingLearnUser> list = trainingLearnUserMapper.selectList(queryWrapper);
            // 去重 成员ids
            List<Integer> userIdList = list.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
            trainingLearnShiftMapper.deleteById(shiftId);
            //移除班次后手动移除
            LambdaUpdateWrapper<TrainingTaskSchedule> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(TrainingTaskSchedule::getShiftId,shiftId);
            int flag = trainingTaskScheduleMapper.delete(wrapper);
            // Notifications are only removed when at least one task schedule row was deleted; a
            // shift with no schedules keeps its users' messages.
            if(flag >0 ){
                //班次消息通知硬删
                for(int userId : userIdList){
                    //删除
                    jPushService.deleteMessages(shiftId,"TYPE_TRAINING_SHIFT_TYPE",userId,null,1);
                }
            }
                // Builds the log parameter as the project name and the shift label in double angle
                // quotes, for example 《P》,《A-B》 or, with a supplementary name, 《P》,《A-B-C》.
                if(!StringUtils.isEmpty(shift.getSupplemenName())){
                    pojo.setI18nParam("《"+ projcet.getProjectName() +"》,"+"《"+shift.getShiftName()+"-"+shift.getGroupName()+"-"+shift.getSupplemenName()+"》");
                }else{
                    pojo.setI18nParam("《"+ projcet.getProjectName() +"》,"+"《"+shift.getShiftName()+"-"+shift.getGroupName()+"》");
                }
                logApi.save(pojo);
        }
        return JsonResult.success();
    }
    
    /**
     * Rewrites an existing shift and replaces its manager rows, returning the shift id, or 0 when
     * the VO has no id. Managers are always deleted first, so an empty shiftManager string leaves
     * the shift with no manager rows. When managers are given, the examiners of the shift's exam
     * tasks (task type 2) are rebuilt from the new list.
     */
    @Override
    public Integer updateShift(TrainingLearnShiftVo trainingLearnShift, Integer userId) {
        Integer learnShiftId = 0;
        Date date = new Date();
        if(trainingLearnShift.getId()!=null){
            trainingLearnShiftMapper.updateById(trainingLearnShift);
            learnShiftId = trainingLearnShift.getId();
            //班次管理员
            List<Integer> trainingLearnManagers = trainingLearnManagerMapper.selectByshiftId(learnShiftId);
            if(!CollectionUtils.isEmpty(trainingLearnManagers)){
                trainingLearnManagerMapper.deleteBatchIds(trainingLearnManagers);
            }
            if(!StringUtils.isEmpty(trainingLearnShift.getShiftManager())){
                String[] manager = trainingLearnShift.getShiftManager().split(",");
                List<String> manageres = Arrays.asList(manager);
                if(!CollectionUtils.isEmpty(manageres)){
                    // Same parsing as on creation: "7,9" gives users 7 and 9, and a non-numeric
                    // segment throws NumberFormatException after the old managers were already
                    // removed.
                    List<Integer> managers = manageres.stream().map(Integer::parseInt).collect(Collectors.toList());
                    List<TrainingLearnManager> learnManagerList = new ArrayList<>();
                    for(Integer manage: managers){
                        TrainingLearnManager trainingLearnManager = new TrainingLearnManager();
                        trainingLearnManager.setProjectId(trainingLearnShift.getProjectId());
                        trainingLearnManager.setUserId(manage);
                        trainingLearnManager.setShiftId(trainingLearnShift.getId());
                        trainingLearnManager.setCreateTime(date);
                        trainingLearnManager.setManagerType(3);
                        trainingLearnManager.setCreater(userId);
                        learnManagerList.add(trainingLearnManager);
                    }
                    //批量插入
                    trainingLearnManagerMapper.insertList(learnManagerList);
                
                    //班次考试的批阅人更新
                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingTaskSchedule::getShiftId,learnShiftId).eq(TrainingTaskSchedule::getTaskType,2);
                    List<TrainingTaskSchedule> scheduleList = trainingTaskScheduleMapper.selectList(wrapper);
                    if(!CollectionUtils.isEmpty(scheduleList)){
                        List<TrainingExaminer> examList = new ArrayList<>();
                        if(!CollectionUtils.isEmpty(managers)){
                            // Distinct non-null paper ids of the shift's exam tasks; two tasks
                            // sharing paper 40 contribute 40 once.
                            List<Integer> paperIds = scheduleList.stream().map(TrainingTaskSchedule::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(paperIds)){
                                //先删除在关联
                                LambdaUpdateWrapper<TrainingExaminer> wrapper1 = new LambdaUpdateWrapper<>();
                                wrapper1.in(TrainingExaminer :: getTrainingPaperId , paperIds);
                                // All existing examiners of these papers are deleted before new
                                // rows are added, so examiners not in the new manager list are
                                // dropped.
                                trainingExaminerMapper.delete(wrapper1);
                    
                                // The shift is re-read to take its enterprise id for the examiner
                                // rows, since the VO passed in may not carry it.
                                TrainingLearnShift learnShift = trainingLearnShiftMapper.selectById(learnShiftId);
                    
                                // Every paper gets one examiner row per manager; 3 papers and 2
                                // managers give 6 rows.
                                for(Integer paperId :paperIds){
                                    //对应的批阅人跟班次管理员绑定
                                    for(Integer manage :managers){
                                        TrainingExaminer exam = new TrainingExaminer();
                                        exam.setTrainingPaperId(paperId);
                                        exam.setUserId(manage);
                                        exam.setEnterpriseId(learnShift.getEnterpriseId());
                                        examList.add(exam);
                                    }
                                }
                            }
                        }
                        //批量插入批阅人
                        if(!CollectionUtils.isEmpty(examList)){
                            trainingExaminerMapper.insertList(examList);
                        }
                    }
                }
            }
        }
        return learnShiftId;
    }
    
    /**
     * Fills one page of shifts and returns the same page object with its content set. Super
     * administrators (isSuperAdmin 1) get the unrestricted query; other users first get the shifts
     * they help manage, and only if that is empty the shifts they manage. Each shift then gets its
     * creator's display name, its manager user list, and its enrolled and passed user counts.
     */
    @Override
    public Page<TrainingLearnShiftVo> selectLearnShiftByPage(Page<TrainingLearnShiftVo> page,Users user,String shiftName, Integer status,
                                                             List<Integer> creatorId, String startTime, String endTime, String createTime, Integer enterpriseId, Integer projectId, Integer isSuperAdmin) {
        List<TrainingLearnShiftVo> trainingLearnShiftVos = new ArrayList<>();
        // root is set to 1, 0 or 2 depending on which query ran, but is not read afterwards.
        Integer root = 1;
        if(isSuperAdmin == 1){
            root = 0;
            // When isSuperAdmin is null, the comparison unboxes it and throws
            // NullPointerException.
            trainingLearnShiftVos = trainingLearnShiftMapper.selectLearnShiftByPage(page, enterpriseId,shiftName, status,creatorId, startTime, endTime, createTime,projectId);
        }else{
            // The trailing 1 and the later 2 are passed to the mapper queries as given, alongside
            // the current user's id, to select the two kinds of managed shifts.
            trainingLearnShiftVos = trainingLearnShiftMapper.selectLearnShifHelpManagerByPage(page, enterpriseId,shiftName, status,creatorId, startTime, endTime, createTime,projectId, user.getId(),isSuperAdmin,1);
            if(trainingLearnShiftVos == null || trainingLearnShiftVos.size() <= 0){
                root = 2;
                trainingLearnShiftVos = trainingLearnShiftMapper.selectLearnShifManagerByPage(page, enterpriseId,shiftName, status,creatorId, startTime, endTime, createTime,projectId, user.getId(),isSuperAdmin,2);
            }
        }
        if(!CollectionUtils.isEmpty(trainingLearnShiftVos))
        {
            // Creator names for all shifts are looked up in one batch call; a creator id missing
            // from the returned map makes getShowName throw on a null value.
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(trainingLearnShiftVos
                                                                                    .stream()
                                                                                    .map(TrainingLearnShift::getCreatorId)
                                                                                    .collect(Collectors.toList()));
            for(TrainingLearnShiftVo shiftVo : trainingLearnShiftVos){
                UsersPojo usersPojo =userMap.get(shiftVo.getCreatorId());
                shiftVo.setCreatorName(usersPojo.getShowName());
                if(shiftVo.getShiftManager() != null && !shiftVo.getShiftManager().equals(""))
                {
                    List<Integer> shiftManager = Arrays
                                                         .asList(shiftVo.getShiftManager().split(","))
                                                         .stream().map(Integer :: parseInt)
                                                         .collect(Collectors.toList());
                    List<Users> users = new ArrayList<>();
                    // Manager users are taken from the map's values, so their order follows the
                    // map, not the order in the shiftManager string, and ids the lookup does not
                    // return are simply absent.
                    Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(shiftManager);
                    if(!ObjectUtils.isEmpty(pojoMap)){
                        for(UsersPojo pojo : pojoMap.values()){
                            Users user1 = new Users();
                            BeanUtils.copyProperties(pojo,user1);
                            users.add(user1);
                        }
                    }
                    shiftVo.setShiftManagers(users);
                }
                // Enrolled users are fetched per shift, one query each. classNum counts every user
                // and passNum only those with pass status 1; users with statuses 1, null and 0
                // give classNum 3 and passNum 1.
                List<TrainingLearnUserVo> learnUserVoList = trainingLearnUserMapper.selectUserByShiftId(shiftVo.getId());
                Integer classNum = 0;
                Integer passNum = 0;
                for(TrainingLearnUserVo trainingLearnUserVo : learnUserVoList){
                    if(trainingLearnUserVo.getPassStatus() != null){
                        if(trainingLearnUserVo.getPassStatus() == 1){
                            passNum++;
                        }
                    }
                    classNum++;
                }
                shiftVo.setClassNum(classNum);
                shiftVo.setPassNum(passNum);
            }
        }
        page.setContent(trainingLearnShiftVos);
        return page;
    }
    
    /**
     * Applies release settings to a shift and returns its id on success or a status code: 0 when
     * shiftId is null or the shift row is missing, -2 when the shift has no task schedule, -4 when
     * its tasks clash in time, -3 when nobody is enrolled, and -1 when the last task ends after
     * the new shift end time. Only after a positive result are scheduled tasks and notifications
     * handled. For example, a task ending at 18:00 with a shift end of 17:00 returns -1 and
     * nothing is saved.
     */
    @Override
    public Integer releaseTrainingLearnShift(String startTime, String endTime, Integer shiftId, Integer status, Integer isOnlineNow, Integer isNotimeLimit,
                                             Integer projectId, Integer isSendMessage) {
        Integer learnShiftId = 0;
        if(shiftId != null){
            TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectById(shiftId);
            // The single schedule returned here supplies the task end time compared against the
            // shift end time further down.
            TrainingTaskSchedule trainingTaskSchedule = trainingTaskScheduleMapper.selectTaskScheduleByShiftId(shiftId);
            //检查是否有时间冲突
            TrainingProjectTaskVo project = new TrainingProjectTaskVo();
            List<TrainingTaskScheduleVo> scheduleList = new ArrayList<>();
            TrainingTaskScheduleVo taskScheduleVo = new TrainingTaskScheduleVo();
            Integer isClash = 0;
            taskScheduleVo.setShiftId(shiftId);
            scheduleList.add(taskScheduleVo);
            // The shift row is dereferenced here, before the null check below, so a missing shift
            // throws NullPointerException at this point.
            project.setProjectId(trainingLearnShift.getProjectId());
            project.setScheduleList(scheduleList);
            TrainingLearnProjectVo trainingLearnProjectVo = trainingLearnProjectService.selectShiftTask(project);
            if(trainingLearnProjectVo != null){
                isClash = trainingLearnProjectVo.getIsClash();
            }
            if(trainingTaskSchedule != null){
                Date taskEndTime = trainingTaskSchedule.getEndTime();
                if(trainingLearnShift != null){
                    // Blank or null time strings leave the stored start or end time unchanged;
                    // endTimed stays null and then skips the end-time comparison.
                    if(startTime != null && !"".equals(startTime)){
                        Date startTimed = DateUtils.parse(startTime);
                        trainingLearnShift.setStartTime(startTimed);
                    }
                    Date endTimed = null;
                    if(endTime != null && !"".equals(endTime)){
                        endTimed = DateUtils.parse(endTime);
                        trainingLearnShift.setEndTime(endTimed);
                    }
                    trainingLearnShift.setStatus(status);
                    trainingLearnShift.setIsOnlineNow(isOnlineNow);
                    trainingLearnShift.setIsNotimeLimit(isNotimeLimit);
                    trainingLearnShift.setIsSendMessage(isSendMessage);
                    List<TrainingLearnUserVo> trainingLearnUser = trainingLearnUserMapper.selectUserByShiftId(shiftId);
                    if(isClash == 0){
                        if(trainingLearnUser != null && trainingLearnUser.size() > 0){
                            // Going online at once moves every enrolled user with learn status 0
                            // to 1, each with its own update, and fills a missing start time with
                            // the current time.
                            if(isOnlineNow == 1){
                                if(trainingLearnUser != null && trainingLearnUser.size() > 0){
                                    for(TrainingLearnUserVo trainingLearnUserVo : trainingLearnUser){
                                        if(trainingLearnUserVo.getLearnStatus() == 0){
                                            trainingLearnUserVo.setLearnStatus(1);
                                            trainingLearnUserMapper.updateById(trainingLearnUserVo);
                                        }
                                    }
                                }
                                if(trainingLearnShift.getStartTime() == null){
                                    trainingLearnShift.setStartTime(new Date());
                                }
                            }
                            //考试试卷启用
                            List<TrainingTaskSchedule> trainingTaskSchedules = trainingTaskScheduleMapper.selectTaskScheduleByShiftIds(shiftId);
                            for(TrainingTaskSchedule taskSchedule : trainingTaskSchedules){
                                if(taskSchedule.getPaperId() != null){
                                    TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                                    trainingPaper.setPaperState(1);
                                    trainingPaperMapper.updateById(trainingPaper);
                                }
                            }
                            // With no time limit the end time is cleared and the shift saved
                            // without comparing against task end times.
                            if(isNotimeLimit == 1){
                                learnShiftId = trainingLearnShift.getId();
                                if(trainingLearnShift.getEndTime() != null){
                                    trainingLearnShift.setEndTime(null);
                                }
                                trainingLearnShiftMapper.updateById(trainingLearnShift);
                            }else{
                                // The shift is saved when either time is missing or the task ends
                                // no later than the shift; equal times pass, for example both
                                // 17:00.
                                if(taskEndTime != null && endTimed != null){
                                    Long taskEndTimeL = taskEndTime.getTime();
                                    Long endTimedL = endTimed.getTime();
                                    if(taskEndTimeL <= endTimedL){
                                        learnShiftId = trainingLearnShift.getId();
                                        trainingLearnShiftMapper.updateById(trainingLearnShift);
                                    }else{
                                        learnShiftId = -1;
                                    }
                                }else{
                                    learnShiftId = trainingLearnShift.getId();
                                    trainingLearnShiftMapper.updateById(trainingLearnShift);
                                }
                            }
                        }else{
                            learnShiftId = -3;
                        }
                    }else{
                        learnShiftId = -4;
                    }
                }
            }else{
                learnShiftId = -2;
            }

            // Error codes and 0 return here, so nothing below runs unless the shift was saved.
            if(learnShiftId <= 0){
                return learnShiftId;
            }
            //班次状态
            int shiftStatus = trainingLearnShift.getStatus();
            // Status 0 takes the shift offline: the shift id is stored in Redis with value "1" and
            // the shift's scheduled task is stopped. Status takes priority over isOnlineNow, so
            // status 0 with isOnlineNow 1 sends no notifications.
            if(status == 0){
                //扔到redis中 任务执行前获取到直接取消
                redisBaseApi.set(String.valueOf(shiftId),"1");
                dynamicTaskService.stop(shiftId);
            }else if(isOnlineNow == 1){
                //查询报名用户
                LambdaQueryWrapper<TrainingLearnUser> queryWrapper = new LambdaQueryWrapper<>();
                //查询改班次 报名信息
                queryWrapper.eq(TrainingLearnUser :: getShiftId , shiftId);
                List<TrainingLearnUser> learnUserList = trainingLearnUserMapper.selectList(queryWrapper);
                // 去重 成员ids
                List<Integer> userIdList = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                // The locale of the current client selects the language of all texts in the
                // messages below.
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                //先删除旧消息，避免同一班次重复上线时发送多条
                for(int userId : userIdList){
                    //删除
                    jPushService.deleteMessages(trainingLearnShift.getId(),"TYPE_TRAINING_SHIFT_TYPE",userId,null,1);
                }
                String dutTime;
                // The time text takes only the start time when there is no time limit, otherwise
                // start and end, both formatted as yyyy-MM-dd HH:mm.
                if(trainingLearnShift.getIsNotimeLimit() == 1){
                    dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.one",null,locale), DateUtils.format(trainingLearnShift.getStartTime(),"yyyy-MM-dd HH:mm"));
                }else{
                    dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.two",null,locale), DateUtils.format(trainingLearnShift.getStartTime(),"yyyy-MM-dd HH:mm")
                            , DateUtils.format(trainingLearnShift.getEndTime(),"yyyy-MM-dd HH:mm"));
                }
                // The shift label is shiftName-groupName, with the supplementary name appended as
                // a third part when it is present.
                String shiftName = StringUtils.isEmpty(trainingLearnShift.getSupplemenName())
                        ? MessageFormat.format("{0}-{1}",trainingLearnShift.getShiftName(),trainingLearnShift.getGroupName())
                        : MessageFormat.format("{0}-{1}-{2}",trainingLearnShift.getShiftName(),trainingLearnShift.getGroupName(),trainingLearnShift.getSupplemenName());

                // Type 115 and the JSON with project id, shift id and title form the payload of
                // the optional push notification; the same JSON goes with the WebSocket message.
                TaskMessageBody body = new TaskMessageBody();
                body.setType(115);
                Map<String,Object> msg = Maps.newHashMap();
                msg.put("projectId",trainingLearnShift.getProjectId());
                msg.put("shiftId",trainingLearnShift.getId());
                msg.put("title",messageSource.getMessage("training.learn.shift.name",null,locale));
                body.setTaskJson(JSONObject.toJSONString(msg));
                // Every distinct enrolled user gets the WebSocket message, with the shift end time
                // passed along (null when there is none); the push notification below is sent only
                // when isSendMessage is 1.
                jPushService.sendWebSocketAll(messageSource.getMessage("training.learn.shift.name",null,locale),
                        messageSource.getMessage("training.learn.schedule.inline",new Object[]{shiftName},locale),
                        userIdList,
                        trainingLearnShift.getEnterpriseId(),
                        trainingLearnShift.getId(),
                        "TYPE_TRAINING_SHIFT_TYPE",
                        JSONObject.toJSONString(msg),
                        Objects.isNull(trainingLearnShift.getEndTime()) ? null : trainingLearnShift.getEndTime(),
                        1,1,"training.learn.schedule.inline", shiftName);

                //发送极光消息
                if(isSendMessage == 1){
                    jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_TRAINING_SHIFT_TYPE",
                            userIdList , shiftName ,
                            dutTime, body);
                }
            }else{
                // Any other positive release with status 1 re-registers the shift's scheduled
                // task: the old task is stopped first so that only one task remains for the shift.
                if(shiftStatus == 1){
                    //重新添加班次定时任务
                    dynamicTaskService.stop(trainingLearnShift.getId());
                    dynamicTaskService.addTask(Collections.singletonList(trainingLearnShift));
                }
            }
        }
        return learnShiftId;
    }
    
    /**
     * Loads one shift of the given enterprise for the release view and adds its creator's name and
     * manager users. It returns null when either argument is null or no shift matches; a missing
     * creator gives an empty creator name instead of failing.
     */
    @Override
    public TrainingLearnShiftVo selectReleaseLearnShift(Integer shiftId, Integer enterpriseId) {
        TrainingLearnShiftVo trainingLearnShift = null;
        if(enterpriseId != null && shiftId != null ){
            trainingLearnShift = trainingLearnShiftMapper.selectShiftById(shiftId,enterpriseId);
            if(ObjectUtils.isEmpty(trainingLearnShift)){
                return  trainingLearnShift;
            }
            String name = "";
            if(trainingLearnShift.getCreatorId() != null)
            {
                UsersPojo usersPojo =userUtilService.selectUser(trainingLearnShift.getCreatorId());
                if(!ObjectUtils.isEmpty(usersPojo)){
                    name = usersPojo.getShowName();
                }
            }
            trainingLearnShift.setCreatorName(name);

            if(!StringUtils.isEmpty(trainingLearnShift.getShiftManager())){
                // Same comma-separated id parsing as elsewhere; the manager list is built only
                // from users the lookup returns.
                List<Integer> shiftManager = Arrays.asList(trainingLearnShift.getShiftManager().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
                List<Users> users = new ArrayList<>();
                Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(shiftManager);
                if(!ObjectUtils.isEmpty(pojoMap)){
                    for(UsersPojo pojo : pojoMap.values()){
                        Users user1 = new Users();
                        BeanUtils.copyProperties(pojo,user1);
                        users.add(user1);
                    }
                }
                trainingLearnShift.setShiftManagers(users);
            }
        }
        return trainingLearnShift;
    }
    
    /**
     * Returns 1 when the user is a project manager of the project, otherwise 0; only type 1 is
     * checked, and every other type returns 0 without a query.
     */
    @Override
    public Integer selectIsUserShift(Integer projectId, Integer type, Users user) {
        Integer is = 0;
        if(type == 1)
        {
            //判断登陆者是不是专题管理员
            LambdaQueryWrapper<TrainingLearnManager> wrapper = new LambdaQueryWrapper<>();
            // Only manager types 1 and 2 count; shift managers stored with type 3 do not make a
            // user a project manager here.
            wrapper.eq(TrainingLearnManager::getProjectId,projectId)
                    .in(TrainingLearnManager::getManagerType, Arrays.asList(1, 2));
            List<TrainingLearnManager> learnManagerList = trainingLearnManagerMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(learnManagerList)){
                List<Integer> userList = learnManagerList.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                // A direct user id match is checked first; roles are only resolved when it fails.
                if(!CollectionUtils.isEmpty(userList) && userList.contains(user.getId())){
                    is = 1;
                }
                if(is == 0){
                    // Manager rows can name a role instead of a user: the role ids are expanded to
                    // the users holding them within the caller's group, and the user counts as a
                    // manager if listed there.
                    List<Integer> roleList = learnManagerList.stream().map(TrainingLearnManager::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(roleList)){
                        List<Integer> users = userUtilService.selectUsersByRoles(roleList,user.getGroupId());
                        if(!CollectionUtils.isEmpty(users) && users.contains(user.getId())){
                            is = 1;
                        }
                    }
                }
            }
        }
        return is;
    }
    
    /**
     * Lists the shift copies of one exam task (task type 2 rows that have a shift id), filling
     * only the shift id and paper id of each result; template rows without a shift id are left
     * out.
     */
    @Override
    public List<TrainingTaskSchedule> getShiftPaperIdByTask(Integer taskId,Users user) {
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule :: getTaskId,taskId).eq(TrainingTaskSchedule :: getTaskType,2)
                .isNotNull(TrainingTaskSchedule :: getShiftId);
        wrapper.select(TrainingTaskSchedule::getShiftId,TrainingTaskSchedule::getPaperId);
        return trainingTaskScheduleMapper.selectList(wrapper);
    }
}
