package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.api.GoldApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingGoldLogMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobExamineMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobMapService;
import com.teldatro.training.util.ConstantsUtil;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingGoldLog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    private static final Logger log = LoggerFactory.getLogger(TrainingJobCertificationServiceImpl.class);

    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;
    @Autowired
    private TrainingCertificateMapper certificateMapper;
    @Autowired
    private TrainingCertificateService certificateService;
    @Autowired
    private UserApi userApi;
    @Autowired
    private GoldApi goldApi;
    @Autowired
    private TrainingGoldLogMapper trainingGoldLogMapper;
    @Autowired
    private TrainingJobMapAndCertificationMapper jobMapAndCertificationMapper;
    @Autowired
    private TrainingJobStudentAnalyseMapper jobStudentAnalyseMapper;
    @Autowired
    private TrainingJobExamineMapper jobExamineMapper;
    @Autowired
    private TrainingJobMapMapper jobMapMapper;
    @Autowired
    private TrainingJobMapService jobMapService;
    @Autowired
    private TrainingJobMapServiceImpl jobMapServiceImpl;

    @Value("${85.enterpriseId}")
    private String enterpriseId85;

    /**
     * 保存证书详情
     *
     * @param certificateId
     * @param CertificatePath
     * @param userId
     * @param createrId
     * @param origin
     * @param taskName
     * @return 证书详情id
     */
    @Override
    public Integer saveCertificateDetail(Integer certificateId, String CertificatePath, Integer userId,
                                         Integer createrId, Integer origin, String taskName) {
        // Returns null for a null certificate id or when the insert returns no rows.
        Integer certificateDetailId = null;
        if (certificateId == null) {
            return certificateDetailId;
        }
        LambdaQueryWrapper<TrainingCertificateDetail> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCertificateDetail::getCertificateId, certificateId)
                .eq(TrainingCertificateDetail::getUserId, userId);
        List<TrainingCertificateDetail> details = certificateDetailMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(details)) {
            // 取第一条证书详情
            TrainingCertificateDetail detail = details.get(0);
            // Status 1 marks an active detail. Activating it raises the certificate's taken count
            // once and restarts the create time; an already active one only gets its origin and
            // task name changed.
            if (detail.getStatus() != 1) {
                // 获取当前时间
                Date now = new Date();
                TrainingCertificate certificate = certificateMapper.selectById(certificateId);
                detail.setStatus(1);
                //更新证书领取数量
                if (!ObjectUtils.isEmpty(certificate)) {
                    detail.setIsAlways(certificate.getIsAlways());
                    detail.setValidity(certificate.getValidity());
                    certificate.setEffectNum(certificate.getEffectNum() + 1);
                    certificateMapper.updateById(certificate);
                    // A non-permanent certificate ends validity months from now, e.g. validity 12
                    // on 2024-01-31 gives 2025-01-31; Calendar clamps the day to the month end
                    // when needed.
                    if (certificate.getIsAlways() == 0 && certificate.getValidity() != null) {
                        int time = certificate.getValidity();
                        Calendar ca = Calendar.getInstance();
                        //得到当前日期
                        ca.setTime(now);
                        //根据月份来添加
                        ca.add(Calendar.MONTH, time);
                        detail.setEndTime(ca.getTime());
                    }
                }

                detail.setIsShow(1);
                detail.setOrigin(origin);
                if(!StringUtils.isEmpty(taskName)){
                    detail.setTaskName(taskName);
                }
                detail.setCreateTime(now);
                certificateDetailMapper.updateById(detail);
            } else {
                // 已生效，只更新来源和任务名
                detail.setOrigin(origin);
                if(!StringUtils.isEmpty(taskName)){
                    detail.setTaskName(taskName);
                }
                certificateDetailMapper.updateById(detail);
            }
            certificateDetailId = detail.getId();
        } else {
            // 新增证书详情
            List<TrainingCertificateDetailVo> voList = new ArrayList<>();
            TrainingCertificateDetailVo vo = new TrainingCertificateDetailVo();
            vo.setUserId(userId);
            vo.setCertificateId(certificateId);
            vo.setUrl(CertificatePath);
            vo.setOrigin(origin);
            if(!StringUtils.isEmpty(taskName)){
                vo.setTaskName(taskName);
            }
            UsersPojo userPojo = userApi.getUserById(userId).getData();
            vo.setUserName(userPojo == null ? null : userPojo.getShowName());
            voList.add(vo);
            UsersPojo pojo = userApi.getUserById(createrId).getData();
            Users user = new Users();
            //颁发人不存在时，使用被授予人的信息
            if (!ObjectUtils.isEmpty(pojo)) {
                BeanUtils.copyProperties(pojo, user);
            } else {
                BeanUtils.copyProperties(userPojo, user);
            }
            List<TrainingCertificateDetailVo> voc = certificateService.insertCertificateDetail(voList, user);
            if (!CollectionUtils.isEmpty(voc)) {
                certificateDetailId = voc.get(0).getId();
            }
        }
        return certificateDetailId;
    }


    /**
     * 通过用户id获取所有完成的任务数量，并判断用户是否已完成这个岗位认证
     *
     * @param jobId
     * @param userId
     */
    @Override
    public void getIsFinishAllTask(Integer jobId, Integer userId) {
        //1.获取岗位认证
        TrainingJobCertification jobCertification = jobCertificationMapper.selectById(jobId);
        if (jobCertification == null) {
            return;
        }
        // Only certifications with status 1 are processed; a missing or inactive one is ignored.
        if (jobCertification.getStatus() != 1) {
            return;
        }
        //2.判断用户是否属于该岗位认证
        List<Integer> jobUserList = this.selectJobUserListByJobId(jobId);
        // An empty member list skips all processing, even for a user who would otherwise match.
        if (!CollectionUtils.isEmpty(jobUserList)) {
            if (!jobUserList.contains(userId)) {
                return;
            }
            //2.1判断是否通过，如果通过，则不再进行处理
            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingJobStudentAnalyse::getJobId, jobId)
                    .eq(TrainingJobStudentAnalyse::getUserId, userId);
            List<TrainingJobStudentAnalyse> jobStudentAnalyseList = jobStudentAnalyseMapper.selectList(wrapper4);
            TrainingJobStudentAnalyse jobStudentAnalyse = null;
            if (!CollectionUtils.isEmpty(jobStudentAnalyseList)) {
                jobStudentAnalyse = jobStudentAnalyseList.get(0);
                //遍历删除多余数据
                if (jobStudentAnalyseList.size() > 1) {
                    for (int i = 1; i < jobStudentAnalyseList.size(); i++) {
                        jobStudentAnalyseMapper.deleteById(jobStudentAnalyseList.get(i).getId());
                    }
                }
                // A student already at pass status 3 is skipped entirely, so no certificate, gold
                // or examine row is created twice through this method.
                if (jobStudentAnalyse.getPassStatus() == 3) {
                    return;
                }
            }

            //3.获取岗位任务，并获取任务个数，用于判断是否完成所有任务
            LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobStageTask::getJobId, jobId);
            List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper1);
            int taskNum = 0;
            if (!CollectionUtils.isEmpty(jobStageTaskList)) {
                taskNum = jobStageTaskList.size();
            }

            //4.查询该用户已完成的任务数据
            LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingJobUserTask::getJobId, jobId)
                    .eq(TrainingJobUserTask::getUserId, userId)
                    .eq(TrainingJobUserTask::getTaskStatus, 4);
            List<TrainingJobUserTask> jobUserFinishList = jobUserTaskMapper.selectList(wrapper2);
            // Completion needs at least one finished task as well as a count reaching the
            // stage-task total, so a certification with zero tasks never completes here; finished
            // rows above the total still count as complete.
            if (!CollectionUtils.isEmpty(jobUserFinishList) && jobUserFinishList.size() >= taskNum) {
                //5.当用户已完成任务都完成时处理该用户认证是通过还是未通过
                //5.1 查询岗位认证关联的地图
                LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingJobMapAndCertification::getCertificationId, jobId)
                        .orderByDesc(TrainingJobMapAndCertification::getId);
                // The first row after ordering by id descending is the most recently linked map;
                // both the rank check and the push to enterprise 85 use this same row.
                List<TrainingJobMapAndCertification> jobMapAndCertificationList = jobMapAndCertificationMapper.selectList(wrapper3);

                // Pass status 3 means passed. Examine type 2 starts from 1 and becomes 3 only when
                // this map's sort is not above the sort of the user's current post certification
                // in the same map; any missing link, user or sort leaves it at 1.
                Integer passType = 3;
                if (jobCertification.getExamineType() == 2) {
                    //5.2按地图中岗位的排序判断是否直接通过
                    passType = 1;
                    if (!CollectionUtils.isEmpty(jobMapAndCertificationList)) {
                        TrainingJobMapAndCertification jobMapAndCertification1 = jobMapAndCertificationList.get(0);
                        //5.2.1获取用户在该地图中的岗位认证
                        BaseResult<UsersPojo> base = userApi.getUserById(userId);
                        if (base != null) {
                            UsersPojo userPojo = base.getData();
                            if (!ObjectUtils.isEmpty(userPojo)) {
                                Users user = new Users();
                                BeanUtils.copyProperties(userPojo, user);
                                TrainingJobCertification jobCertification1 = jobMapService.getJobByUserIdMapId(user, jobMapAndCertification1.getMapId());
                                LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper6 = new LambdaQueryWrapper<>();
                                // jobCertification1 is used without a null check, so the lookup is
                                // expected to return a certification for this user and map.
                                wrapper6.eq(TrainingJobMapAndCertification::getCertificationId, jobCertification1.getId())
                                        .orderByDesc(TrainingJobMapAndCertification::getId);
                                List<TrainingJobMapAndCertification> jobMapAndCertificationList1 = jobMapAndCertificationMapper.selectList(wrapper6);
                                //排序不高于用户当前岗位时直接通过
                                if (!CollectionUtils.isEmpty(jobMapAndCertificationList1)) {
                                    TrainingJobMapAndCertification jobMapAndCertification2 = jobMapAndCertificationList1.get(0);
                                    if (jobMapAndCertification1.getSort() != null && jobMapAndCertification2.getSort() != null &&
                                            jobMapAndCertification1.getSort() <= jobMapAndCertification2.getSort()) {
                                        passType = 3;
                                    }
                                }
                            }
                        }
                    }
                }
                if (ObjectUtils.isEmpty(jobStudentAnalyse)) {
                    jobStudentAnalyse = new TrainingJobStudentAnalyse();
                    if (passType == 3 && jobCertification.getCertificateId() != null && !StringUtils.isEmpty(jobCertification.getIsGet()) && jobCertification.getIsGet() == 1) {
                        // The certificate is issued only on a pass with a certificate set and
                        // isGet equal to 1; origin 4 marks it as coming from job certification.
                        Integer certificateDetailId = this.saveCertificateDetail(jobCertification.getCertificateId(), jobCertification.getCertificatePath(), userId, jobCertification.getCreater(), 4,jobCertification.getCertificationName());
                        jobStudentAnalyse.setCertificateId(certificateDetailId);
                    }
                    jobStudentAnalyse.setJobId(jobId);
                    jobStudentAnalyse.setUserId(userId);
                    jobStudentAnalyse.setLearnStatus(3);//已完成
                    jobStudentAnalyse.setPassStatus(passType);
                    jobStudentAnalyse.setCreateTime(LocalDateTime.now());
                    jobStudentAnalyseMapper.insert(jobStudentAnalyse);
                } else {
                    // A certificate is issued only if the existing row has none yet, so a rerun
                    // does not issue a second one.
                    if (passType == 3 && jobCertification.getCertificateId() != null && jobStudentAnalyse.getCertificateId() == null && !StringUtils.isEmpty(jobCertification.getIsGet()) && jobCertification.getIsGet() == 1) {
                        Integer certificateDetailId = this.saveCertificateDetail(jobCertification.getCertificateId(), jobCertification.getCertificatePath(), userId, jobCertification.getCreater(), 4,jobCertification.getCertificationName());
                        jobStudentAnalyse.setCertificateId(certificateDetailId);
                    }
                    jobStudentAnalyse.setLearnStatus(3);
                    jobStudentAnalyse.setPassStatus(passType);
                    jobStudentAnalyseMapper.updateById(jobStudentAnalyse);
                }
                //5.3已有自动或通过的审批数据时不再处理
                LambdaQueryWrapper<TrainingJobExamine> wrapper0 = new LambdaQueryWrapper<>();
                // An auto examine row or a passed examine row ends processing here, after the
                // analyse row has already been saved, so gold and a new examine row are added at
                // most once.
                wrapper0.eq(TrainingJobExamine::getUserId, userId)
                        .eq(TrainingJobExamine::getJobId, jobId)
                        .and(wq -> wq.eq(TrainingJobExamine::getIsAuto, 1)
                                .or()
                                .eq(TrainingJobExamine::getPassStatus, 1));
                List<TrainingJobExamine> trainingJobExamineList =  jobExamineMapper.selectList(wrapper0);
                if(!CollectionUtils.isEmpty(trainingJobExamineList)){
                    return ;
                }
                //5.4如果是通过，则奖励金币
                LambdaQueryWrapper<TrainingGoldLog> trainingGoldLogLambdaQueryWrapper = new LambdaQueryWrapper<>();
                trainingGoldLogLambdaQueryWrapper.eq(TrainingGoldLog::getProjectId, jobCertification.getId())
                        .eq(TrainingGoldLog::getUserId,userId)
                        .eq(TrainingGoldLog::getType, ConstantsUtil.TrainingGoldLogTypeCode.JOB_CERTIFICATION);
                TrainingGoldLog goldLog = trainingGoldLogMapper.selectOne(trainingGoldLogLambdaQueryWrapper);
                // The gold log lookup by project, user and type keeps the reward to one grant per
                // user and certification; selectOne expects at most one such row.
                if (passType == 3 && jobCertification.getAwardGold() != 0 && ObjectUtils.isEmpty(goldLog)) {
                    TrainingGoldLog trainingGoldLog = new TrainingGoldLog();
                    UsersPojo usersPojo = userApi.getUserById(userId).getData();
                    trainingGoldLog.setUserId(userId);
                    trainingGoldLog.setUserName(usersPojo.getUserName());
                    trainingGoldLog.setType(ConstantsUtil.TrainingGoldLogTypeCode.JOB_CERTIFICATION);
                    trainingGoldLog.setProjectId(jobCertification.getId());
                    trainingGoldLog.setDescription("岗位认证通过-" + jobCertification.getCertificationName());
                    trainingGoldLog.setGoldNum(jobCertification.getAwardGold());
                    trainingGoldLog.setResult(1);
                    trainingGoldLog.setCreateTime(new Date());
                    com.teldatro.pojo.BaseResult<String> goldBase = goldApi.addUserGoldWithTypeId(jobCertification.getEnterpriseId(), jobCertification.getAwardGold(), "岗位认证通过-" + jobCertification.getCertificationName() + "，金币+" + jobCertification.getAwardGold(), userId.toString(), 8, jobCertification.getId());
                    // A failed gold call is still logged, with result 0, and the same check then
                    // blocks any later retry of the reward.
                    if (goldBase.getIsError()) {
                        trainingGoldLog.setResult(0);
                    }
                    trainingGoldLogMapper.insert(trainingGoldLog);
                }
                //5.5添加审批通过数据
                if (passType == 3) {
                    TrainingJobExamine examine = new TrainingJobExamine();
                    examine.setPassStatus(1);
                    examine.setUserId(userId);
                    examine.setJobId(jobId);
                    // isAuto 0 on a passed row still matches the pass-status branch of the check
                    // above, which stops repeats.
                    examine.setIsAuto(0);
                    examine.setCreateTime(LocalDateTime.now());
                    examine.setEnterpriseId(jobCertification.getEnterpriseId());
                    jobExamineMapper.insert(examine);

                    //岗位认证85推送任务
                    try{
                        if(!CollectionUtils.isEmpty(jobMapAndCertificationList) && jobCertification.getEnterpriseId() != null
                                && enterpriseId85.equals(jobCertification.getEnterpriseId().toString())){
                            TrainingJobMapAndCertification jobMapAndCertification1 = jobMapAndCertificationList.get(0);
                            TrainingJobMap jobMap = jobMapMapper.selectById(jobMapAndCertification1.getMapId());
                            if(jobMap != null){
                                log.info("系统自动审批通过，推送"+userId+"岗位"+jobCertification.getPostName());
                                jobMapServiceImpl.push85Certification(jobCertification.getEnterpriseId(), userId,jobCertification.getPostName(),jobMap.getMapName(),"1",new Date());
                            }
                        }
                    }catch (Exception e){
                        log.error("系统自动审批通过，推送"+userId+"岗位"+jobCertification.getPostName(),e);
                    }
                }
            } else {
                // Not finished yet: the learn status goes back to 2 (learning), and pass status is
                // left as it is.
                if (ObjectUtils.isEmpty(jobStudentAnalyse)) {
                    jobStudentAnalyse = new TrainingJobStudentAnalyse();
                    jobStudentAnalyse.setJobId(jobId);
                    jobStudentAnalyse.setUserId(userId);
                    jobStudentAnalyse.setLearnStatus(2);//学习中
                    jobStudentAnalyse.setCreateTime(LocalDateTime.now());
                    jobStudentAnalyseMapper.insert(jobStudentAnalyse);
                } else {
                    jobStudentAnalyse.setLearnStatus(2);//学习中
                    jobStudentAnalyseMapper.updateById(jobStudentAnalyse);
                }
            }
        }
    }

}
