package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.enums.ProjectShiftStatusEnum;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCertificateDetailVo;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingCertificateMapper certificateMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingLearnExamineMapper examineMapper;

    @Autowired
    private TrainingCertificateService certificateService;

    @Resource
    private JPushService jPushService;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;

    /**
     * Marks a user's run through a shift as finished once every scheduled task of the shift counts
     * as done. It records score and pass status, writes an examine row and may issue a
     * certificate, then pushes a pass notice and can move the shift to WAIT_END. If the shift has
     * no schedule rows, nothing is read or written beyond the lookups.
     */
    @Override
    public void updateLearnProjectIsFinish(Integer projectId, Integer shiftId, Integer userId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        TrainingLearnProject project = learnMapper.selectById(projectId);
        LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper<>();
        scheduleWrapper.eq(TrainingTaskSchedule::getProjectId, projectId).eq(TrainingTaskSchedule::getShiftId, shiftId);
        List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectList(scheduleWrapper);
        if(!CollectionUtils.isEmpty(trainingTaskScheduleList)){
            List<Integer> idList = trainingTaskScheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
            TrainingLearnUser learnUser = new TrainingLearnUser();
            LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper = new LambdaQueryWrapper<>();
            learnUserWrapper.eq(TrainingLearnUser::getUserId, userId)
                    .eq(TrainingLearnUser::getShiftId, shiftId).eq(TrainingLearnUser::getIsDelete, 0)
                    .orderByDesc(TrainingLearnUser::getId);
            List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserWrapper);
            if(!CollectionUtils.isEmpty(learnUserList)){
                learnUser = learnUserList.get(0);
                // The newest non-deleted row wins because of the descending id order. It is
                // stamped in progress (2) only when it already has a start time, and that start
                // time is overwritten with now.
                if(!StringUtils.isEmpty(learnUser.getStartTime())){
                    learnUser.setStartTime(new Date());
                    learnUser.setLearnStatus(2);
                    learnUserMapper.updateById(learnUser);
                }
            }else{
                learnUser.setLearnStatus(2);
                learnUser.setIsDelete(0);
                learnUser.setUserId(userId);
                learnUser.setCreateTime(new Date());
                learnUser.setShiftId(shiftId);
                learnUser.setEnterpriseId(project.getEnterpriseId());
                learnUser.setExecutorId(userId);
                learnUserMapper.insert(learnUser);
            }
            LambdaQueryWrapper<TrainingLearnTaskUser> learnWrapper = new LambdaQueryWrapper<>();
            learnWrapper.eq(TrainingLearnTaskUser::getUserId, userId)
                    .eq(TrainingLearnTaskUser::getShiftId, shiftId)
                    .in(TrainingLearnTaskUser::getProjectTaskScheduleId, idList);
            // For study type 2, status 3 also counts as done. Every other type accepts only status
            // 4.
            if(project.getStudyType() == 2){
                learnWrapper.in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4));
            }else{
                learnWrapper.eq(TrainingLearnTaskUser::getTaskStatus, 4);
            }
            List<TrainingLearnTaskUser> list = taskUserMapper.selectList(learnWrapper);
            if(!CollectionUtils.isEmpty(list)){
                // Completion is judged by count only: the number of matching task rows must equal
                // the number of schedule ids. Duplicate task rows for one schedule could make up
                // for a missing one.
                if(list.size() == idList.size()){
                    Integer passStatus = 0;
                    BigDecimal scores = null;
                    LambdaQueryWrapper<TrainingLearnTaskUser> wrapper3 = new LambdaQueryWrapper<>();
                    // This reads every scored task row of the user in the shift, not only the
                    // schedules in idList. The weighting query below is likewise filtered by shift
                    // only.
                    wrapper3.eq(TrainingLearnTaskUser::getShiftId, shiftId).eq(TrainingLearnTaskUser::getUserId, userId)
                            .in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4))
                            .isNotNull(TrainingLearnTaskUser::getScore);
                    List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrapper3);
                    if(!CollectionUtils.isEmpty(taskUserList)) {
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.eq(TrainingTaskSchedule::getShiftId, shiftId)
                                .isNotNull(TrainingTaskSchedule::getTaskRate);
                        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper4);
                        if (!CollectionUtils.isEmpty(scheduleList)) {
                            // toMap throws if two schedules share an id, so schedule ids must be
                            // unique in the list.
                            Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                            // weighted sum of the user's scores and of the full scores, by task rate (percent)
                            BigDecimal score = new BigDecimal(0);
                            BigDecimal totalScore = new BigDecimal(0);
                            TrainingTaskSchedule schedule;
                            for (TrainingLearnTaskUser taskUsers : taskUserList) {
                                schedule = scheduleMap.get(taskUsers.getProjectTaskScheduleId());
                                // Tasks with no matching rated schedule add nothing to either sum.
                                if (schedule != null && !StringUtils.isEmpty(schedule.getTaskRate())) {
                                    // Each term is score * rate / 100, rounded half-up to one
                                    // decimal after every addition. Scores 80 at rate 60 and 90 at
                                    // rate 40 give 48.0 + 36.0 = 84.0. Rounding per step means the
                                    // order of tasks can shift the last digit.
                                    score = taskUsers.getScore().multiply(schedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1, 4);
                                    if(!StringUtils.isEmpty(schedule.getFullScore())){
                                        totalScore = schedule.getFullScore().multiply(schedule.getTaskRate()).multiply(new BigDecimal(0.01)).add(totalScore).setScale(1, 4);
                                    }
                                }
                            }
                            if (!StringUtils.isEmpty(project) && !StringUtils.isEmpty(project.getPassRate())) {
                                // Pass means score >= totalScore * passRate / 100. With totalScore
                                // 100.0 and passRate 60 the threshold is 60.0. When no schedule
                                // has a full score, totalScore stays 0 and any non-negative score
                                // passes.
                                if (score.compareTo(totalScore.multiply(project.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    passStatus = 1;
                                }
                            }
                            scores = score;
                        }
                    }
                    // Study type 1 always passes, whatever the weighted score gave.
                    if(project.getStudyType() == 1){
                        passStatus = 1;
                    }
                    // Until this point scores is null; it is set only when rated schedules were
                    // found.
                    if(!StringUtils.isEmpty(learnUser)){
                        learnUser.setScore(scores);
                        learnUser.setLearnStatus(3);
                        learnUser.setPassStatus(passStatus);
                        learnUser.setEndTime(new Date());
                        learnUserMapper.updateById(learnUser);
                    }
                    if(passStatus == 1){
                        TrainingLearnExamine examine = new TrainingLearnExamine();
                        examine.setPassStatus(passStatus);
                        examine.setUserId(userId);
                        examine.setShiftId(shiftId);
                        examine.setLearnUserId(learnUser.getId());
                        examine.setIsAuto(0);
                        examine.setCreateTime(new Date());
                        examine.setEnterpriseId(project.getEnterpriseId());
                        examineMapper.insert(examine);
                        String title = "";
                        // A certificate is handled only when the project names one and isGet
                        // equals 1.
                        if (!StringUtils.isEmpty(project.getCertificateId()) && !StringUtils.isEmpty(project.getIsGet()) && project.getIsGet() == 1) {
                            LambdaQueryWrapper<TrainingCertificateDetail> certWrapper = new LambdaQueryWrapper<>();
                            certWrapper.eq(TrainingCertificateDetail::getCertificateId, project.getCertificateId())
                                    .eq(TrainingCertificateDetail::getUserId, userId);
                            List<TrainingCertificateDetail> details = certificateDetailMapper.selectList(certWrapper);
                            if (!CollectionUtils.isEmpty(details)) {
                                // The first existing detail for this certificate and user is
                                // reused. It is re-activated only when its status is not 1, so the
                                // user never gets a second detail.
                                TrainingCertificateDetail detail = details.get(0);
                                if (detail.getStatus() != 1) {
                                    detail.setStatus(1);
                                    detail.setIsAlways(1);
                                    if(!StringUtils.isEmpty(project.getProjectName())){
                                        detail.setTaskName(project.getProjectName());
                                    }
                                    certificateDetailMapper.updateById(detail);
                                }
                                learnUser.setCertificateId(detail.getId());
                            } else {
                                List<TrainingCertificateDetailVo> voList = new ArrayList<>();
                                TrainingCertificateDetailVo vo = new TrainingCertificateDetailVo();
                                vo.setUserId(userId);
                                vo.setCertificateId(project.getCertificateId());
                                vo.setUrl(project.getCertificatePath());
                                vo.setOrigin(3);
                                if(!StringUtils.isEmpty(project.getProjectName())){
                                    vo.setTaskName(project.getProjectName());
                                }
                                // Both the learner and the project creator must be present in the
                                // user map. A missing entry fails with a NullPointerException
                                // before the certificate is inserted.
                                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(Arrays.asList(userId, project.getCreater()));
                                vo.setUserName(userMap.get(userId).getShowName());
                                voList.add(vo);
                                UsersPojo pojo = userMap.get(project.getCreater());
                                Users user = new Users();
                                BeanUtils.copyProperties(pojo, user);
                                List<TrainingCertificateDetailVo> voc = certificateService.insertCertificateDetail(voList, user);
                                if(!CollectionUtils.isEmpty(voc)){
                                    learnUser.setCertificateId(voc.get(0).getId());
                                }
                            }
                            // The row is saved again so the certificate link set above is stored.
                            // This runs even when insertion returned nothing and no link was set.
                            learnUserMapper.updateById(learnUser);
                            TrainingCertificate trainingCertificate = certificateMapper.selectById(project.getCertificateId());
                            if (!StringUtils.isEmpty(trainingCertificate)) {
                                title = trainingCertificate.getCertificateName();
                            }
                        }
                        String learnName = messageSource.getMessage("training.learn.title", null, locale);
                        TrainingLearnShift shift = shiftMapper.selectById(shiftId);
                        TaskMessageBody body = new TaskMessageBody();
                        body.setType(95);
                        Map<String, Object> msg = Maps.newHashMap();
                        // The shift label is "shift-group", or "shift-group-supplement" when a
                        // supplement name exists.
                        String shiftName = StringUtils.isEmpty(shift.getSupplemenName()) ? MessageFormat.format("{0}-{1}", shift.getShiftName(), shift.getGroupName()) :
                                MessageFormat.format("{0}-{1}-{2}", shift.getShiftName(), shift.getGroupName(), shift.getSupplemenName());
                        msg.put("projectId", shift.getProjectId());
                        msg.put("shiftId", shift.getId());
                        msg.put("title", learnName);
                        body.setTaskJson(JSONObject.toJSONString(msg));
                        // An empty title means no certificate name was found. The plain pass
                        // message is sent in that case, otherwise the variant that names the
                        // certificate.
                        if (StringUtils.isEmpty(title)) {
                            jPushService.sendWebSocket(learnName, messageSource.getMessage("training.learn.pass.exam", new Object[]{shiftName},
                                    locale), userId, project.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_PASS_TYPE",
                                    JSONObject.toJSONString(msg), null,
                                    1, 0, "training.learn.pass.exam", shiftName);
                            // The message is fetched without arguments and filled by MessageFormat
                            // here, unlike the certificate branch, which passes its arguments to
                            // the MessageSource.
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE", userId, learnName,
                                    MessageFormat.format(messageSource.getMessage("training.learn.pass.exam", null, locale), shiftName), body);
                        } else {
                            jPushService.sendWebSocket(learnName, messageSource.getMessage("training.learn.pass.exam.cert", new Object[]{shiftName, title},
                                    locale), userId, project.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_PASS_TYPE",
                                    JSONObject.toJSONString(msg), null, 1,
                                    0, "training.learn.pass.exam.cert", shiftName + "," + title);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE", userId, learnName,
                                    messageSource.getMessage("training.learn.pass.exam.cert", new Object[]{shiftName, title}, locale), body);
                        }
                        // Only a shift whose status is still below WAIT_END is checked, so a shift
                        // never moves backwards.
                        if (!StringUtils.isEmpty(shift) && !StringUtils.isEmpty(shift.getStatus()) && shift.getStatus() < ProjectShiftStatusEnum.WAIT_END.getKey()) {
                            // once nobody in the shift is left unpassed, the shift moves to WAIT_END
                            LambdaQueryWrapper<TrainingLearnUser> wrapper2 = new LambdaQueryWrapper<>();
                            // Non-deleted users whose pass status is null or 0 count as unpassed.
                            // The parentheses from and() keep the or() from escaping the shift
                            // filter.
                            wrapper2.eq(TrainingLearnUser::getShiftId, shiftId).and( wq ->{
                                LambdaQueryWrapper<TrainingLearnUser> wrapper1 = wq.isNull(TrainingLearnUser::getPassStatus).or()
                                        .eq(TrainingLearnUser::getPassStatus, 0);
                            }).eq(TrainingLearnUser::getIsDelete, 0);
                            List<TrainingLearnUser> learnUserLists = learnUserMapper.selectList(wrapper2);
                            if (CollectionUtils.isEmpty(learnUserLists)) {
                                // Only id and status are set, so updateById changes just the
                                // status column.
                                TrainingLearnShift learnShift = new TrainingLearnShift();
                                learnShift.setId(shiftId);
                                learnShift.setStatus(ProjectShiftStatusEnum.WAIT_END.getKey());
                                shiftMapper.updateById(learnShift);
                            }
                        }
                    }
                }else{
                    // Not every task is done yet, so only the row's status is refreshed. learnUser
                    // is never null here, so the insert branch below does not run.
                    if(!StringUtils.isEmpty(learnUser)){
                        learnUserMapper.updateOnlyStatusById(learnUser.getId());
                    }else{
                        learnUser = new TrainingLearnUser();
                        learnUser.setLearnStatus(2);
                        learnUser.setIsDelete(0);
                        learnUser.setUserId(userId);
                        learnUser.setCreateTime(new Date());
                        learnUser.setShiftId(shiftId);
                        learnUser.setEnterpriseId(project.getEnterpriseId());
                        learnUser.setExecutorId(userId);
                        learnUserMapper.insert(learnUser);
                    }
                }
            }else{
                // No qualifying task rows exist at all; the same status refresh applies as in the
                // incomplete case.
                if(!StringUtils.isEmpty(learnUser)){
                    learnUserMapper.updateOnlyStatusById(learnUser.getId());
                }else{
                    learnUser = new TrainingLearnUser();
                    learnUser.setLearnStatus(2);
                    learnUser.setIsDelete(0);
                    learnUser.setUserId(userId);
                    learnUser.setCreateTime(new Date());
                    learnUser.setShiftId(shiftId);
                    learnUser.setEnterpriseId(project.getEnterpriseId());
                    learnUser.setExecutorId(userId);
                    learnUserMapper.insert(learnUser);
                }
            }
        }
    }
}
