/*
 * Manages job certifications: each certification owns ordered stages, each stage owns ordered
 * tasks (type 1 training, 2 paper, 3 offline, 4 operate check), and offline tasks own shift tasks
 * that are mirrored into learn shifts, schedules and project tasks. TrainingJobUser rows link
 * people to all of these: types 1, 2, 7 and 8 are keyed by certification id, types 3 and 4 by
 * stage task id, types 5 and 6 by shift task id, and TrainingJobDocument types 1 and 2 split the
 * same way. Learners come from selectJobUserListByJobId, which maps posts to users through the
 * remote user API, and list and count methods then narrow them with selectJobChildUserList.
 * Progress flows upward: updateTrainingStatus and updatePaperStatus write per-user task rows and
 * end in getIsFinishAllTask, which decides pass status, certificates, gold and auto-approval. Some
 * updates finish their learn-project sync on a shared thread pool after the method has returned,
 * and failures there are only logged.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.api.GoldApi;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingGoldLogMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobExamineMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingReviewAssignerMapper;
import com.teldatro.training.mapper.TrainingReviewConfigMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobMapService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingJobCertificationVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.ChecckUsersApiMo;
import com.teldatro.organize.common.model.mo.ChecckUsersMo;
import com.teldatro.organize.common.model.mo.DutiesIdsMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingReviewAssigner;
import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.util.ConstantsUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingGoldLog;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {
    private static final Logger log = LoggerFactory.getLogger(TrainingJobCertificationServiceImpl.class);

    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingJobUserMapper jobUserMapper;
    @Autowired
    private TrainingJobStageMapper jobStageMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingJobDocumentMapper jobDocumentMapper;
    @Autowired
    private TrainingLecturerMapper lecturerMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;
    @Autowired
    private TrainingLearnProjectService learnProjectService;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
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
    /**
     * Same mapper type as jobStudentAnalyseMapper below; selectJobCertificationByPage reads
     * through this field, while the other methods read and write through the second one.
     */
    @Autowired
    private TrainingJobStudentAnalyseMapper studentAnalyseMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingJobMapAndCertificationMapper jobMapAndCertificationMapper;
    @Autowired
    private TrainingJobStudentAnalyseMapper jobStudentAnalyseMapper;
    @Autowired
    private TrainingJobExamineMapper jobExamineMapper;
    /**
     * Same mapper type as trainingExamMapper; updatePaperStatus loads exams through this field,
     * and the paper listing methods use the other one.
     */
    @Autowired
    private TrainingExamMapper examMapper;
    @Autowired
    private TrainingPaperQuestionMapper paperQuestionMapper;
    @Autowired
    private TrainingAttachUserMapper trainingAttachUserMapper;
    @Autowired
    private TrainingAttachMapper trainingAttachMapper;
    @Autowired
    private TrainingVideoMapper trainingVideoMapper;
    @Autowired
    private TrainingExamMapper trainingExamMapper;
    @Autowired
    private TrainingChapterAttachUserMapper trainingChapterAttachUserMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterVideoMapper trainingChapterVideoMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingAndMaterialMapper trainingAndMaterialMapper;

    @Autowired
    private TrainingJobMapMapper jobMapMapper;
    @Autowired
    private TrainingJobMapService jobMapService;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingProjectTaskMapper projectTaskMapper;
    @Autowired
    private TrainingLearnManagerMapper learnManagerMapper;
    /**
     * Concrete map service bean held next to the jobMapService interface field; getIsFinishAllTask
     * calls push85Certification through it.
     */
    @Autowired
    private TrainingJobMapServiceImpl jobMapServiceImpl;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private TrainingOperateService trainingOperateService;
    @Autowired
    private OperateTemplateDetailMapper operateTemplateDetailMapper;
    @Autowired
    private OperateTemplateMapper operateTemplateMapper;
    @Autowired
    private OperateTemplateCategoryMapper operateTemplateCategoryMapper;
    @Autowired
    private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;
    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
    @Autowired
    private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private TrainingCommonService commonService;

    @Autowired
    private OperateCheckExaminerMapper operateCheckExaminerMapper;

    /**
     * Enterprise id read from the configuration key 85.enterpriseId; getIsFinishAllTask compares
     * it as a string with a certification's enterprise id to decide whether to call
     * push85Certification.
     */
    @Value("${85.enterpriseId}")
    private String enterpriseId85;

    @Autowired
    private TrainingReviewConfigMapper trainingReviewConfigMapper;

    @Autowired
    private TrainingReviewAssignerMapper trainingReviewAssignerMapper;

    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    /**
     * Unbounded cached pool shared by updateJobStageTask, updateJobShiftTask and
     * deleteJobShiftTask. Work submitted here runs on another thread after the calling method has
     * returned, and each Runnable catches and logs its own exceptions, so callers never see a
     * failed sync.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Fills one page of certifications and, for each, counts the caller's scoped learners as
     * passed (readyNum) or not yet passed (goNum), then adds the creator's display name. The page
     * object passed in is returned with its content replaced.
     */
    @Override
    public Page<TrainingJobCertificationVo> selectJobCertificationByPage(Page<TrainingJobCertificationVo> page, Integer enterpriseId, Users user, String name, Integer status) {
        List<TrainingJobCertificationVo> list = null;
        // Super users get the mapper's common listing flag 1; everyone else is filtered by their
        // role ids through the second mapper query.
        if (commonRemoteService.isSuper(user.getId())) {
            list = jobCertificationMapper.selectJobCertificationByPage(page, user.getId(), enterpriseId, name, status, 1);
        } else {
            List<Integer> roleList = userUtilService.selectUserRoleList(user);
            list = jobCertificationMapper.selectAllJobCertificationByPage(page, user.getId(), enterpriseId, name, status, roleList, null);
        }
        if (!CollectionUtils.isEmpty(list)) {
            // Creator ids are deduplicated so a single remote call resolves every creator name on
            // the page.
            List<Integer> userIds = list.stream().map(TrainingJobCertification::getCreater).distinct().collect(Collectors.toList());
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)) {
                // Collectors.toMap throws IllegalStateException if the remote list repeats a user
                // id; when the call returns nothing, the map stays empty and names fall back to
                // "".
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for (TrainingJobCertificationVo vo : list) {
                Integer goNum =0;
                Integer readyNum = 0;
                // Learners come from the certification's posts and are then narrowed to the users
                // this caller may see, so the same certification shows different counts to
                // different callers.
                List<Integer> jobUserList = this.selectJobUserListByJobId(vo.getId());
                jobUserList = userUtilService.selectJobChildUserList(jobUserList,vo.getId(),user,true);
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
                    // The ne and eq conditions on pass status are ANDed, so the query returns only
                    // rows with pass status 3.
                    wrapper1.eq(TrainingJobStudentAnalyse::getJobId, vo.getId())
                            .ne(TrainingJobStudentAnalyse::getPassStatus, 2)
                            .in(TrainingJobStudentAnalyse::getUserId, jobUserList);
                    wrapper1.eq(TrainingJobStudentAnalyse::getPassStatus, 3);
                    List<TrainingJobStudentAnalyse> students2 = studentAnalyseMapper.selectList(wrapper1);
                    readyNum = (students2 == null) ? 0 : students2.size();
                    // goNum is everyone else in scope: 12 scoped learners with 5 rows at status 3
                    // give readyNum 5 and goNum 7. Each matching row counts once, which relies on
                    // one analyse row per user as getIsFinishAllTask keeps by deleting extras.
                    goNum = jobUserList.size() - readyNum;
                }
                vo.setReadyNum(readyNum);
                vo.setGoNum(goNum);
                // Spring's StringUtils.isEmpty(Object) is true for null, so a creator the user API
                // did not return gets an empty name instead of a NullPointerException.
                vo.setCreateName(StringUtils.isEmpty(trainingVoMap.get(vo.getCreater()))?"":trainingVoMap.get(vo.getCreater()).getShowName());
                // Any non-zero isGetMap is turned into 1 so the client only sees 0 or 1; the value
                // is unboxed, so it must not be null.
                if (vo.getIsGetMap()!=0){
                    vo.setIsGetMap(1);
                }
            }
        }
        page.setContent(list);
        return page;
    }

    /**
     * Returns the 1-based page number on which certification id appears, using the caller's page
     * size. It reads up to 9999 rows in one query and finds the position by scanning; the page
     * object passed in keeps the 9999 size afterwards.
     */
    @Override
    public Integer selectJobPageNum(Page<TrainingJobCertificationVo> page, Integer id, Integer enterpriseId, Users user, String name, Integer status) {
        Integer size = page.getPageSize();
        page.setPageSize(9999);
        // Unlike selectJobCertificationByPage, non-super users are not filtered by roles here;
        // they just pass a null common flag to the same mapper query.
        Integer isCommon = null;
        if (commonRemoteService.isSuper(user.getId())) {
            isCommon = 1;
        }
        List<TrainingJobCertificationVo> list = jobCertificationMapper.selectJobCertificationByPage(page, user.getId(),
                enterpriseId, name, status, isCommon);
        int current = 0;
        if(list!=null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                // intValue on both sides compares numbers, not Integer identity, which would fail
                // for ids outside the small-integer cache.
                if (id.intValue() == list.get(i).getId().intValue()) {
                    current = (i + 1);
                    break;
                }
            }
        }
        // Ceiling division: position 23 with page size 10 gives 23 % 10 = 3, not zero, so the
        // result is 23 / 10 + 1 = 3. An id not found leaves position 0, which yields page 0.
        current = (current % size == 0) ? current / size : (current / size) + 1;
        return current;
    }

    /**
     * Lists only certifications with status 1 under the common flag 1, whatever the caller's
     * roles, and adds creator names and a 0 or 1 isGetMap for each.
     */
    @Override
    public Page<TrainingJobCertificationVo> selectJobCertificationAndMapByPage(
            Page<TrainingJobCertificationVo> page,
            Integer enterpriseId,
            Users user,
            String name) {
        List<TrainingJobCertificationVo> list = jobCertificationMapper.selectJobCertificationByPage(
                page, user.getId(), enterpriseId, name, 1, 1);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> createrIdList = list.stream().map(TrainingJobCertification::getCreater)
                    .filter(Objects::nonNull).collect(Collectors.toList());
            // selectUserMap resolves every creator in one call; null creators were filtered out
            // above so they are not sent as ids.
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(createrIdList);
            for (TrainingJobCertificationVo vo : list) {
                UsersPojo pojo = userMap.get(vo.getCreater());
                if (!ObjectUtils.isEmpty(pojo)) {
                    vo.setCreateName(pojo.getShowName());
                }
                if (vo.getIsGetMap()!=0){
                    vo.setIsGetMap(1);
                }
            }
        }
        page.setContent(list);
        return page;
    }

    /**
     * Loads certification job.getId() into the passed object and attaches its managers, examiners,
     * offline users, offline roles and map. If the id does not exist, the argument is returned as
     * given.
     */
    @Override
    public TrainingJobCertificationVo selectJobCertification(TrainingJobCertificationVo job) {
        TrainingJobCertification jobs = jobCertificationMapper.selectById(job.getId());
        if (ObjectUtils.isEmpty(jobs)) {
            return job;
        }
        // copyProperties overwrites every matching property of the request object with the stored
        // values, including anything the caller had set.
        BeanUtils.copyProperties(jobs, job);
        // The creator must resolve through the user API; a user it no longer returns makes
        // getData() null and this line throws.
        job.setCreateName(userApi.getUserById(job.getCreater()).getData().getShowName());
        LambdaQueryWrapper<TrainingJobUser> wrapper = new LambdaQueryWrapper<>();
        // job types: 1 manager, 2 examiner, 7 offline user, 8 offline role
        wrapper.eq(TrainingJobUser::getJobId, job.getId())
                .in(TrainingJobUser::getJobType, Arrays.asList(1, 2, 7, 8));
        List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper);
        List<Users> managerList = new ArrayList<>();
        List<Users> examinerList = new ArrayList<>();
        List<Users> offlineList = new ArrayList<>();
        List<Users> offlineRoleList = new ArrayList<>();
        // The four lists are set only when at least one link row exists; otherwise those fields of
        // the argument are left untouched.
        if (!CollectionUtils.isEmpty(jobUserList)) {
            for (TrainingJobUser jobUser : jobUserList) {
                // Rows of types 1, 2 and 7 hold user ids and cost one remote call per row; users
                // the API no longer returns are skipped rather than failing the whole read.
                if (jobUser.getJobType().intValue() == 1) {
                    UsersPojo userPojo = userApi.getUserById(jobUser.getUserId()).getData();
                    if (ObjectUtils.isEmpty(userPojo)) {
                        continue;
                    }
                    Users user = new Users();
                    BeanUtils.copyProperties(userPojo, user);
                    managerList.add(user);
                } else if (jobUser.getJobType().intValue() == 2) {
                    UsersPojo userPojo = userApi.getUserById(jobUser.getUserId()).getData();
                    if (ObjectUtils.isEmpty(userPojo)) {
                        continue;
                    }
                    Users user = new Users();
                    BeanUtils.copyProperties(userPojo, user);
                    examinerList.add(user);
                }else if (jobUser.getJobType().intValue() == 7) {
                    UsersPojo userPojo = userApi.getUserById(jobUser.getUserId()).getData();
                    if (ObjectUtils.isEmpty(userPojo)) {
                        continue;
                    }
                    Users user = new Users();
                    BeanUtils.copyProperties(userPojo, user);
                    offlineList.add(user);
                }else if (jobUser.getJobType().intValue() == 8) {
                    // Type 8 rows keep a role id in the userId column, so the role name is shown
                    // as the Users display name and the role id as its id; the role must still
                    // exist because rolePojo is dereferenced.
                    RolePojo rolePojo = roleApi.getRolePojoById(jobUser.getUserId()).getData();
                    Users user = new Users();
                    user.setId(jobUser.getUserId());
                    user.setShowName(rolePojo.getRoleName());
                    offlineRoleList.add(user);
                }
            }
            job.setManagerList(managerList);
            job.setExaminerList(examinerList);
            job.setOfflineList(offlineList);
            job.setOfflineRoleList(offlineRoleList);
        }
        LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
        // The newest link (highest id) decides the map, since limit 1 is applied after the
        // descending order.
        wrapper1.eq(TrainingJobMapAndCertification::getCertificationId, job.getId()).orderByDesc(TrainingJobMapAndCertification::getId).last(" limit 1");
        TrainingJobMapAndCertification jobMapAndCertification = jobMapAndCertificationMapper.selectOne(wrapper1);
        // isGetMap is derived here from the link table and replaces whatever value was copied from
        // the stored row.
        if (jobMapAndCertification != null) {
            job.setIsGetMap(1);
            TrainingJobMap jobMap = jobMapMapper.selectById(jobMapAndCertification.getMapId());
            if (jobMap!=null) {
                job.setMapName(jobMap.getMapName());
            }
        } else {
            job.setIsGetMap(0);
        }
        return job;
    }

    /**
     * Returns 1 when another certification of the same enterprise already uses this name,
     * otherwise 0. On edit the certification's own id is excluded, so saving an unchanged name
     * passes; a null or empty name always returns 0.
     */
    @Override
    public Integer selectJobCertificationByName(TrainingJobCertificationVo job) {
        Integer num = 0;
        List<TrainingJobCertification> jobCertifications = null;
        if (job.getCertificationName() != null && !"".equals(job.getCertificationName())) {
            LambdaQueryWrapper<TrainingJobCertification> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingJobCertification::getEnterpriseId, job.getEnterpriseId())
                    .eq(TrainingJobCertification::getCertificationName, job.getCertificationName());
            if (job.getId() != null && !"".equals(job.getId())) {
                wrapper.ne(TrainingJobCertification::getId, job.getId());
            }
            jobCertifications = jobCertificationMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(jobCertifications)) {
                num = 1;
            }
        }
        return num;
    }


    /**
     * Inserts the certification, then its people links and a first stage. The insert must run
     * first because MyBatis-Plus writes the generated id back into job, and every child row uses
     * job.getId().
     */
    @Override
    public Integer insertJobCertification(TrainingJobCertificationVo job) {
        jobCertificationMapper.insert(job);
        List<Users> managerList = job.getManagerList();
        List<Users> examinerList = job.getExaminerList();
        List<Users> offlineList = job.getOfflineList();
        List<Users> offlineRoleList = job.getOfflineRoleList();
        // Each list becomes TrainingJobUser rows whose job type records the list it came from (1,
        // 2, 7 or 8).
        if(!CollectionUtils.isEmpty(managerList)){
            for(Users user:managerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(1);
                jobUser.setUserId(user.getId());
                // Enterprise and creator for the links come from the request here;
                // updateJobCertification takes them from the stored row instead.
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(examinerList)){
            for(Users user:examinerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(2);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(offlineList)){
            for(Users user:offlineList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(7);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        // Entries of offlineRoleList carry role ids in their id field; they are stored in the
        // userId column, matching how selectJobCertification reads type 8 rows back.
        if(!CollectionUtils.isEmpty(offlineRoleList)){
            for(Users user:offlineRoleList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(8);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        // Every new certification starts with one stage of sort 1, which insertJobStage later
        // extends with the highest sort plus 1.
        TrainingJobStage jobStage = new TrainingJobStage();
        jobStage.setStageSort(1);
        jobStage.setJobId(job.getId());
        jobStage.setEnterpriseId(job.getEnterpriseId());
        jobStage.setCreater(job.getCreater());
        jobStage.setCreateTime(new Date());
        jobStageMapper.insert(jobStage);
        return job.getId();
    }

    /**
     * Replaces the certification's people by delete-then-insert: all type 1, 2, 7 and 8 links are
     * removed before the new lists are written, so a null or empty list leaves that role with
     * nobody.
     */
    @Override
    public Integer updateJobCertification(TrainingJobCertificationVo job) {
        LambdaUpdateWrapper<TrainingJobUser> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUser::getJobId,job.getId()).in(TrainingJobUser::getJobType, Arrays.asList(1,2,7,8));
        jobUserMapper.delete(wrapper);
        jobCertificationMapper.updateById(job);
        List<Users> managerList = job.getManagerList();
        List<Users> examinerList = job.getExaminerList();
        List<Users> offlineList = job.getOfflineList();
        List<Users> offlineRoleList = job.getOfflineRoleList();
        // Re-reading the stored row supplies enterprise and creator for the new links, so the
        // request does not need to carry them.
        TrainingJobCertification jobCertification = jobCertificationMapper.selectById(job.getId());
        if(!CollectionUtils.isEmpty(managerList)){
            for(Users user:managerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(1);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(examinerList)){
            for(Users user:examinerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(2);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(offlineList)){
            for(Users user:offlineList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(7);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        if(!CollectionUtils.isEmpty(offlineRoleList)){
            for(Users user:offlineRoleList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(8);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        return job.getId();
    }

    /**
     * Deletes a certification with its tasks, progress, analyse rows, copied material and copied
     * checks, writes audit log entries, and returns a JSON string. A caller from another
     * enterprise gets a NO_PERMISSION error and nothing is removed.
     */
    @Override
    public String deleteJobCertification(TrainingJobCertificationVo job,LogPojo pojo) {
        TrainingJobCertification jc = jobCertificationMapper.selectById(job.getId());
        // The enterprise check is the first step; the certification must exist, because jc is
        // dereferenced here.
        if(!pojo.getEnterpriseId().equals(jc.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION","无权限删除");
        }

        LambdaQueryWrapper<TrainingJobStageTask> wrapper4 = new LambdaQueryWrapper<>();
        // Tasks with isBinding 0 point at their own copies of trainings and papers
        // (saveStageTaskIsBinding makes the copy and then sets 0), so only those copies are
        // removed; bound tasks leave the shared material alone.
        wrapper4.eq(TrainingJobStageTask::getJobId,job.getId()).eq(TrainingJobStageTask::getIsBinding,0);
        List<TrainingJobStageTask> trainingJobStageTasks = jobStageTaskMapper.selectList(wrapper4);
        if(!CollectionUtils.isEmpty(trainingJobStageTasks)){
            //未绑定的任务：删除对应的培训、章节和附件
            List<Integer> trainingIds = trainingJobStageTasks.stream().map(TrainingJobStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // Null and duplicate training ids were dropped above so the IN clauses stay valid; an
            // all-null list skips the training deletes entirely.
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId, trainingIds);
                trainingMapper.delete(wrapper0);

                LambdaUpdateWrapper<TrainingAndMaterial> wrapper5 = new LambdaUpdateWrapper<>();
                wrapper5.in(TrainingAndMaterial::getTrainingId,trainingIds);
                trainingAndMaterialMapper.delete(wrapper5);

                LambdaQueryWrapper<TrainingChapter> wrapper6 = new LambdaQueryWrapper<>();
                // Only chapters not already flagged deleted are collected, and their attachments
                // are then removed by chapter id.
                wrapper6.in(TrainingChapter::getTrainingId,trainingIds).eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper6);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper7);
                }




            }
            //试卷
            List<Integer> paperIds = trainingJobStageTasks.stream().map(TrainingJobStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }
        }


        // Only the certification-level link types are deleted by jobId here; link rows of types 3
        // to 6 use stage or shift task ids in that column.
        LambdaUpdateWrapper<TrainingJobUser> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUser::getJobId,job.getId()).in(TrainingJobUser::getJobType, Arrays.asList(1,2,7,8));
        jobUserMapper.delete(wrapper);
        jobCertificationMapper.deleteById(job.getId());
        // Stage tasks, user progress rows and analyse rows all carry the certification id as
        // jobId, so each goes with one delete.
        LambdaUpdateWrapper<TrainingJobStageTask> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingJobStageTask::getJobId,job.getId());
        jobStageTaskMapper.delete(wrapper1);
        LambdaUpdateWrapper<TrainingJobUserTask> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingJobUserTask::getJobId,job.getId());
        jobUserTaskMapper.delete(wrapper2);

        LambdaUpdateWrapper<TrainingJobStudentAnalyse> wrapper3 = new LambdaUpdateWrapper<>();
        wrapper3.eq(TrainingJobStudentAnalyse::getJobId,job.getId());
        jobStudentAnalyseMapper.delete(wrapper3);

        // Checks with source 1 and this businessKey are the copies insertJobStageTask made for
        // this certification's check tasks.
        LambdaUpdateWrapper<OperateCheck> checkWrapper = new LambdaUpdateWrapper<>();
        checkWrapper.eq(OperateCheck::getSource,1);
        checkWrapper.eq(OperateCheck::getBusinessKey,job.getId());
        List<OperateCheck> operateCheckList = operateCheckMapper.selectList(checkWrapper);
        if(!CollectionUtils.isEmpty(operateCheckList)){
            for(OperateCheck operateCheck:operateCheckList){
                // Each check gets its own copy of the caller's log entry, so the certification's
                // entry keeps its own operation and parameter; the copy goes to deleteOperateCheck
                // and is then saved with the check's name.
                LogPojo childPojo = new LogPojo();
                BeanUtils.copyProperties(pojo, childPojo);
                childPojo.setOperation("practical_assessment_delete");
                childPojo.setI18nKey("operation.practical_assessment_delete.description");
                trainingOperateService.deleteOperateCheck(operateCheck.getId(),childPojo);
                childPojo.setI18nParam(operateCheck.getCheckName());
                logApi.save(childPojo);
            }

        }
        // The certification's own entry is saved last, with its name as the i18n parameter.
        pojo.setI18nParam(jc.getCertificationName());
        logApi.save(pojo);
        return com.teldatro.training.bo.JsonResult.success();
    }

    /**
     * Saves the new status, then re-runs getIsFinishAllTask for every user with at least one
     * finished (status 4) task row. getIsFinishAllTask returns early unless the status is 1, so
     * activating a certification is what evaluates work finished before.
     */
    @Override
    public Integer updateJobCertificationStatus(TrainingJobCertificationVo job) {
        jobCertificationMapper.updateById(job);
        LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobUserTask::getJobId,job.getId()).eq(TrainingJobUserTask::getTaskStatus,4);
        List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(jobUserTaskList)){
            // Distinct user ids, so a learner with several finished tasks is evaluated once.
            List<Integer> jobuserIdList = jobUserTaskList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());
            for(Integer userId:jobuserIdList){
                getIsFinishAllTask(job.getId(),userId);
            }
        }

        return job.getId();
    }

    /**
     * Builds the certification's outline: stages in stageSort order, each with its tasks in
     * taskSort order. All tasks come from one query and are grouped by stage in memory, and their
     * materials come from one batch.
     */
    @Override
    public TrainingJobCertificationVo selectJobStages(TrainingJobCertificationVo job) {
        TrainingJobCertificationVo jobVo = new TrainingJobCertificationVo();
        TrainingJobCertification jobs = jobCertificationMapper.selectById(job.getId());
        // A missing certification makes jobs null and copyProperties throws.
        BeanUtils.copyProperties(jobs,jobVo);
        LambdaQueryWrapper<TrainingJobStage> stageWrapper = new LambdaQueryWrapper<>();
        stageWrapper.eq(TrainingJobStage::getJobId, job.getId()).orderByAsc(TrainingJobStage::getStageSort);
        List<TrainingJobStage> stageList = jobStageMapper.selectList(stageWrapper);
        LambdaQueryWrapper<TrainingJobStageTask> taskWrapper = new LambdaQueryWrapper<>();
        taskWrapper.eq(TrainingJobStageTask::getJobId, job.getId()).orderByAsc(TrainingJobStageTask::getTaskSort);
        List<TrainingJobStageTask> trainingJobStageTaskList = jobStageTaskMapper.selectList(taskWrapper);
        Map<Integer,List<TrainingJobStageTask>> trainingJobStageTaskMap = new HashMap<>();
        Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobStageTaskList)){
            // groupingBy keeps the query order inside each group, so tasks stay sorted by taskSort
            // within their stage.
            trainingJobStageTaskMap = trainingJobStageTaskList.stream().collect(Collectors.groupingBy(TrainingJobStageTask::getStageId));

            List<Integer> materialIds = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(materialIds)){
                List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                // toMap would throw on duplicate ids, but selectBatchIds returns rows by primary
                // key, so each material appears once.
                materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

        }

        List<TrainingJobStageVo> stageVoList = new ArrayList<>();
        for(TrainingJobStage stage:stageList){
            TrainingJobStageVo stageVo = new TrainingJobStageVo();
            BeanUtils.copyProperties(stage,stageVo);

            // A stage with no tasks gets an empty task list rather than null.
            List<TrainingJobStageTask> taskList = trainingJobStageTaskMap.get(stageVo.getId());
            List<TrainingJobStageTaskVo> taskVoList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(taskList)){
                for(TrainingJobStageTask task:taskList){
                    TrainingJobStageTaskVo taskVo = new TrainingJobStageTaskVo();
                    BeanUtils.copyProperties(task,taskVo);
                    //判断实操任务是否设置考官
                    if(task.getTaskType().equals(4)){
                        // Type 4 tasks report hasCheckExaminer 1 when their check has at least one
                        // examiner in the task's enterprise; otherwise the field stays unset. This
                        // is one query per check task.
                        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
                        examinerWrapper.eq(OperateCheckExaminer::getEnterpriseId,task.getEnterpriseId());
                        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId,task.getOperateCheckId());
                        List<OperateCheckExaminer> list = operateCheckExaminerMapper.selectList(examinerWrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            taskVo.setHasCheckExaminer(1);
                        }

                    }
                    //有素材的任务返回文件类型和预览路径
                    if(taskVo.getMaterialId() != null){
                        // A material id with no stored material leaves the file type and url unset
                        // instead of failing.
                        TrainingMaterial trainingMaterial = materialMap.get(taskVo.getMaterialId());
                        if(!ObjectUtils.isEmpty(trainingMaterial)){
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());

                        }

                    }
                    taskVoList.add(taskVo);
                }
            }

            stageVo.setJobStageTaskList(taskVoList);
            stageVoList.add(stageVo);
        }
        jobVo.setJobStageList(stageVoList);
        return jobVo;
    }



	/**
	 * Loads one stage task with its type 1 documents, lecturers and managers; all three are keyed
	 * by the stage task id, not the certification id.
	 */
	@Override
	public TrainingJobStageTaskVo selectJobStageTasks(TrainingJobStageTaskVo job) {
		
		TrainingJobStageTaskVo taskVo = new TrainingJobStageTaskVo();
		TrainingJobStageTask task = jobStageTaskMapper.selectById(job.getId());
		BeanUtils.copyProperties(task, taskVo);
		
		LambdaQueryWrapper<TrainingJobDocument> documentWrapper = new LambdaQueryWrapper<>();
		documentWrapper.eq(TrainingJobDocument::getJobId, taskVo.getId()).eq(TrainingJobDocument::getType, 1);
		List<TrainingJobDocument> documentList = jobDocumentMapper.selectList(documentWrapper);
		taskVo.setDocumentList(documentList);
		
		// job users of type 4 are the task's lecturers
		LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingJobUser::getJobId, taskVo.getId()).eq(TrainingJobUser::getJobType, 4);
		List<TrainingJobUser> jobUserList1 = jobUserMapper.selectList(wrapper1);
		
		List<TrainingLecturer> lectureList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(jobUserList1)) {
			for(TrainingJobUser  jobUser:jobUserList1) {
				// Rows without a lecturer id are skipped; each lecturer costs its own query, and a
				// lecturer row that no longer exists adds null to the list.
				if(jobUser.getLecturerId() != null && !"".equals(jobUser.getLecturerId())) {
					TrainingLecturer lecture = lecturerMapper.selectById(jobUser.getLecturerId());
					lectureList.add(lecture);
				}
			}
			// Lecturer and manager lists are set only when link rows exist, so a task without them
			// leaves the fields unset.
			taskVo.setLecturerList(lectureList);
		}
		
		// job users of type 3 are the task's managers
		LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingJobUser::getJobId, taskVo.getId()).eq(TrainingJobUser::getJobType, 3);
		List<TrainingJobUser> jobUserList2 = jobUserMapper.selectList(wrapper2);
		List<Users> managerList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(jobUserList2)) {
			List<Integer> userIds = jobUserList2.stream().map(TrainingJobUser :: getUserId).filter(Objects :: nonNull).distinct().collect(Collectors.toList());
			// Managers are resolved in one batch call; a null result or empty data leaves the list
			// empty.
			BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(userIds);
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				for(UsersPojo pojo:base.getData()) {
					Users user = new Users();
					BeanUtils.copyProperties(pojo, user);
					managerList.add(user);
				}
			}
			taskVo.setManagerList(managerList);
		}
		
		return taskVo;
	}


	/**
	 * Appends a stage at the end of its certification: sort is the current highest sort plus 1, or
	 * 1 when there are no stages. The enterprise is copied from the certification, which must
	 * exist.
	 */
	@Override
	public Integer insertJobStage(TrainingJobStageVo job) {
		TrainingJobCertification jobCertification = jobCertificationMapper.selectById(job.getJobId());
		job.setEnterpriseId(jobCertification.getEnterpriseId());
		LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingJobStage::getJobId, job.getJobId()).orderByDesc(TrainingJobStage::getStageSort);
		List<TrainingJobStage> jobStageList1 = jobStageMapper.selectList(wrapper1);
		Integer sort = 1;
		if(!CollectionUtils.isEmpty(jobStageList1)) {
			TrainingJobStage jobStage = jobStageList1.get(0);
			// Example: stages sorted 1, 2 and 5 give 5 + 1 = 6; gaps are not closed here, only
			// saveStageSort and deleteJobStage renumber.
			sort = jobStage.getStageSort() + 1;
		}
		job.setStageSort(sort);
		jobStageMapper.insert(job);
		return job.getId();
	}


	/**
	 * Saves the stage's fields as sent and returns its id.
	 */
	@Override
	public Integer updateJobStage(TrainingJobStageVo job) {
		
		jobStageMapper.updateById(job);
		
		return job.getId();
	}


	/**
	 * Removes a stage, renumbers the remaining stages of its certification to 1..n, then deletes
	 * the stage's tasks and each task's user progress rows.
	 */
	@Override
	public void deleteJobStage(TrainingJobStageVo job) {
		TrainingJobStage stage = jobStageMapper.selectById(job.getId());
		// The certification id is read before the delete, because the stage row is needed to find
		// its sibling stages.
		Integer jobId = stage.getJobId();
		jobStageMapper.deleteById(job.getId());
		LambdaUpdateWrapper<TrainingJobStageTask> wrapper = new LambdaUpdateWrapper<>();
		wrapper.eq(TrainingJobStageTask::getStageId, job.getId());
		// renumber the remaining stages of the job
		LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingJobStage::getJobId, jobId).orderByAsc(TrainingJobStage::getStageSort);
		List<TrainingJobStage> stageList = jobStageMapper.selectList(wrapper1);
		if(!CollectionUtils.isEmpty(stageList)) {
			// Example: after deleting the stage at sort 2 of sorts 1, 2 and 3, the remaining
			// stages become 1 and 2.
			for(int i=0;i<stageList.size();i++) {
				TrainingJobStage stages = stageList.get(i);
				stages.setStageSort(i+1);
				jobStageMapper.updateById(stages);
			}
		}
		
		LambdaQueryWrapper<TrainingJobStageTask> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingJobStageTask::getStageId, job.getId());
		List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper2);
		
		if(!CollectionUtils.isEmpty(jobStageTaskList)) {
			// Tasks are removed one by one so each task's user rows can be matched by its stage
			// task id.
			for(TrainingJobStageTask jobStageTask:jobStageTaskList) {
				jobStageTaskMapper.deleteById(jobStageTask.getId());
				LambdaUpdateWrapper<TrainingJobUserTask> wrapper3 = new LambdaUpdateWrapper<>();
				wrapper3.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId());
				jobUserTaskMapper.delete(wrapper3);
			}
			
		}
	}


	/**
	 * Rewrites stage sorts from list position: the first element gets 1, the next 2, and so on, so
	 * the client sends stages in the order it wants. Each element is saved with updateById, so it
	 * must carry its id.
	 */
	@Override
	public void saveStageSort(List<TrainingJobStageVo> job) {
		if(!CollectionUtils.isEmpty(job)) {
			for(int i=0;i<job.size();i++) {
				TrainingJobStageVo stage = job.get(i);
				stage.setStageSort(i+1);
				jobStageMapper.updateById(stage);
			}
		}
		
	}


    /**
     * Adds tasks to stages and backfills progress for learners who already worked on the attached
     * material. Each task is appended to its stage, marked bound and inserted; then training tasks
     * recompute user status, paper tasks recompute and receive their own paper copy, offline tasks
     * store lecturers and documents, and check tasks get a copied check. Finally the
     * certification's non-passed analyse rows are reset.
     */
    @Override
    public void insertJobStageTask(List<TrainingJobStageTaskVo> request, Users user) {
        Date date = new Date();

        if (!CollectionUtils.isEmpty(request)){
            for (TrainingJobStageTaskVo job : request){

                // The target stage must exist; its enterprise is applied to the task.
                TrainingJobStage jobStage = jobStageMapper.selectById(job.getStageId());
                job.setEnterpriseId(jobStage.getEnterpriseId());
                // isBinding 1 marks a task still using shared material; paper tasks are detached
                // right after insert by saveStageTaskIsBinding.
                job.setIsBinding(1);
                job.setCreater(user.getId());
                job.setCreateTime(date);

                LambdaQueryWrapper<TrainingJobStageTask> wrapperStageTask = new LambdaQueryWrapper<>();
                wrapperStageTask.eq(TrainingJobStageTask::getStageId, job.getStageId());
                wrapperStageTask.orderByDesc(TrainingJobStageTask::getTaskSort);
                List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapperStageTask);
                // Sort is computed inside the loop after earlier tasks of this request were
                // inserted, so several tasks added to one stage get consecutive sorts.
                Integer sort = 1;
                if (!CollectionUtils.isEmpty(jobStageTaskList)){
                    TrainingJobStageTask jobStageTask = jobStageTaskList.get(0);
                    sort = jobStageTask.getTaskSort() + 1;
                }
                job.setTaskSort(sort);

                // taskType is unboxed here and in the branches below, so it must not be null.
                // Paper tasks take their time window from the paper.
                if (job.getTaskType() == 2  && job.getPaperId() != null){

                    TrainingPaper trainingPaper = trainingPaperMapper.selectById(job.getPaperId());

                    job.setStartTime(trainingPaper.getStartTime());
                    job.setEndTime(trainingPaper.getEndTime());
                }
                // The insert fills job.getId(), which the branches below use as the key for links,
                // documents and the copied check.
                jobStageTaskMapper.insert(job);

                if (job.getTaskType() == 1){

                    // Learners are resolved from posts without any caller scope, so every
                    // learner's status is backfilled.
                    List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
                    Training training = trainingMapper.selectById(job.getTrainingId());

                    if (!CollectionUtils.isEmpty(jobUserList)){

                        for (Integer userId : jobUserList){

                            // isChapter decides which attendance table counts: chapter attachment
                            // records for chaptered trainings, plain attachment records otherwise.
                            // Any record at all is enough to call updateTrainingStatus for that
                            // user.
                            if (training.getIsChapter() == 1){

                                LambdaQueryWrapper<TrainingChapterAttachUser> wrapperAttachUser = new LambdaQueryWrapper<>();
                                wrapperAttachUser.eq(TrainingChapterAttachUser::getTrainingId, job.getTrainingId());
                                wrapperAttachUser.eq(TrainingChapterAttachUser::getUserId, userId );
                                wrapperAttachUser.orderByAsc(TrainingChapterAttachUser::getCreateTime);
                                List<TrainingChapterAttachUser> users = trainingChapterAttachUserMapper.selectList(wrapperAttachUser);

                                if (!CollectionUtils.isEmpty(users)){
                                    updateTrainingStatus(job.getTrainingId(), userId);
                                }
                            } else {

                                LambdaQueryWrapper<TrainingAttachUser> wrapperAttachUser = new LambdaQueryWrapper<>();
                                wrapperAttachUser.eq(TrainingAttachUser::getTrainingId, job.getTrainingId());
                                wrapperAttachUser.eq(TrainingAttachUser::getUserId, userId );
                                wrapperAttachUser.orderByAsc(TrainingAttachUser::getCreateTime);
                                List<TrainingAttachUser> users = trainingAttachUserMapper.selectList(wrapperAttachUser);

                                if (!CollectionUtils.isEmpty(users)){
                                    updateTrainingStatus(job.getTrainingId(), userId);
                                }
                            }

                        }
                    }
                }else if (job.getTaskType() == 2){

                    List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());

                    if (!CollectionUtils.isEmpty(jobUserList)){
                        for (Integer userId : jobUserList){

                            // Only the newest submitted attempt per user is passed on;
                            // updatePaperStatus ignores attempts whose source type is not 4.
                            LambdaQueryWrapper<TrainingUserPaper> wrapperUserPaper = new LambdaQueryWrapper<>();
                            wrapperUserPaper.eq(TrainingUserPaper::getTrainingPaperId, job.getPaperId());
                            wrapperUserPaper.eq(TrainingUserPaper::getUserId, userId );
                            wrapperUserPaper.isNotNull(TrainingUserPaper::getSubmitTime );
                            wrapperUserPaper.orderByDesc(TrainingUserPaper::getSubmitTime);
                            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapperUserPaper);
                            if (!CollectionUtils.isEmpty(userPaperList)){
                                TrainingUserPaper trainingUserPaper = userPaperList.get(0);

                                updatePaperStatus(trainingUserPaper.getId());
                            }
                        }
                    }
                    // The task was just stored with isBinding 1, so this call copies the paper,
                    // points the task at the copy with isBinding 0, and deletes every user row of
                    // this task.
                    saveStageTaskIsBinding(job,user);
                }else if (job.getTaskType() == 3){
                    // Offline tasks store lecturers as type 4 links and documents as type 1, both
                    // keyed by the new stage task id.
                    if (!CollectionUtils.isEmpty(job.getLecturerList())){
                        List<TrainingLecturer> lecturers = job.getLecturerList();
                        for (TrainingLecturer lecturer : lecturers){
                            TrainingJobUser jobUser = new TrainingJobUser();
                            jobUser.setJobId(job.getId());
                            jobUser.setJobType(4);
                            jobUser.setLecturerId(lecturer.getId());
                            jobUser.setEnterpriseId(job.getEnterpriseId());
                            jobUser.setCreater(job.getCreater());
                            jobUser.setCreateTime(date);

                            jobUserMapper.insert(jobUser);
                        }
                    }
                    if (!CollectionUtils.isEmpty(job.getDocumentList())){
                        List<TrainingJobDocument> jobDocuments = job.getDocumentList();
                        for (TrainingJobDocument jobDocument : jobDocuments){
                            jobDocument.setJobId(job.getId());
                            jobDocument.setType(1);
                            jobDocument.setCreater(job.getCreater());
                            jobDocument.setCreateTime(date);

                            jobDocumentMapper.insert(jobDocument);
                        }
                    }

                } else if (job.getTaskType() == 4 && job.getOperateCheckId() != null) {

                    // The list always contains at least the task inserted above, so this branch
                    // continues whenever an operate check id was given.
                    LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingJobStageTask::getJobId,job.getJobId());
                    wrapper.eq(TrainingJobStageTask::getStageId,job.getStageId());
                    wrapper.eq(TrainingJobStageTask::getOperateCheckId,job.getOperateCheckId());
                    List<TrainingJobStageTask> list = jobStageTaskMapper.selectList(wrapper);

                    if (!CollectionUtils.isEmpty(list)){
                        OperateCheck operateCheck = operateCheckMapper.selectById(job.getOperateCheckId());
                        // copy a check not yet owned by a job, together with its template, details and detail data
                        if (operateCheck.getSource() == null){
                            // Only a check with no source is copied; a check already copied for a
                            // certification has source 1 and is kept as it is.
                            OperateCheck operateCheckNew = new OperateCheck();
                            BeanUtils.copyProperties(operateCheck,operateCheckNew);
                            // Clearing the id makes insert create a new row; times are cleared,
                            // status is set to 2, and source 1 with the certification id as
                            // businessKey ties the copy to this certification for
                            // deleteJobCertification.
                            operateCheckNew.setId(null);
                            operateCheckNew.setStartTime(null);
                            operateCheckNew.setEndTime(null);
                            operateCheckNew.setSource(1);
                            operateCheckNew.setBusinessKey(job.getJobId());
                            operateCheckNew.setStatus(2);
                            operateCheckMapper.insert(operateCheckNew);
                            OperateTemplate operateTemplate = operateTemplateMapper.selectById(operateCheckNew.getOperateTemplateId());

                            // The check template snapshot keeps the original template's name,
                            // enterprise and creation time, tied to the new check.
                            OperateCheckTemplate operateCheckTemplate = new OperateCheckTemplate();
                            operateCheckTemplate.setCreateTime(operateTemplate.getCreateTime());
                            operateCheckTemplate.setEnterpriseId(operateTemplate.getEnterpriseId());
                            operateCheckTemplate.setOperateCheckId(operateCheckNew.getId());
                            operateCheckTemplate.setTemplateName(operateTemplate.getTemplateName());
                            operateCheckTemplateMapper.insert(operateCheckTemplate);

                            LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                            detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId,operateTemplate.getId());
                            List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
                            Float totalScore = 0F;

                            // Each template detail is copied with its category name resolved now,
                            // so later edits to the template or category do not alter this check;
                            // scores are summed along the way.
                            for (OperateTemplateDetail operateTemplateDetail : detailList)
                            {
                                totalScore += operateTemplateDetail.getScore();

                                OperateCheckTemplateDetail operateCheckTemplateDetail = new OperateCheckTemplateDetail();
                                operateCheckTemplateDetail.setOperateCheckTemplateId(operateCheckTemplate.getId());

                                OperateTemplateCategory category = operateTemplateCategoryMapper.selectById(operateTemplateDetail.getOperateCategoryId());
                                if (category != null)
                                {
                                    operateCheckTemplateDetail.setCategoryName(category.getCategoryName());
                                }

                                operateCheckTemplateDetail.setDetailName(operateTemplateDetail.getDetailName());
                                operateCheckTemplateDetail.setBarCode(operateTemplateDetail.getBarCode());
                                operateCheckTemplateDetail.setDetailUrl(operateTemplateDetail.getDetailUrl());
                                operateCheckTemplateDetail.setDetailParameter(operateTemplateDetail.getDetailParameter());
                                operateCheckTemplateDetail.setDetailType(operateTemplateDetail.getDetailType());
                                operateCheckTemplateDetail.setScore(operateTemplateDetail.getScore());
                                operateCheckTemplateDetail.setIsRedline(operateTemplateDetail.getIsRedline());
                                operateCheckTemplateDetail.setSort(operateTemplateDetail.getSort());

                                operateCheckTemplateDetailMapper.insert(operateCheckTemplateDetail);

                                // Detail data is matched by template and detail id, then copied
                                // under the new check template and detail ids, which exist because
                                // the detail was inserted just before.
                                LambdaQueryWrapper<OperateTemplateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                                detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId,operateTemplateDetail.getOperateTemplateId());
                                detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId,operateTemplateDetail.getId());
                                List<OperateTemplateDetailData> detailDataList = operateTemplateDetailDataMapper.selectList(detailDataWrapper);

                                if (!CollectionUtils.isEmpty(detailDataList)){

                                    for (OperateTemplateDetailData data : detailDataList){
                                        OperateCheckTemplateDetailData operateCheckTemplateDetailData = new OperateCheckTemplateDetailData();
                                        operateCheckTemplateDetailData.setOperateCheckTemplateId(operateCheckTemplate.getId());
                                        operateCheckTemplateDetailData.setOperateCheckTemplateDetailId(operateCheckTemplateDetail.getId());
                                        operateCheckTemplateDetailData.setDataName(data.getDataName());
                                        operateCheckTemplateDetailData.setScore(data.getScore());
                                        operateCheckTemplateDetailData.setIsRedline(data.getIsRedline());
                                        operateCheckTemplateDetailDataMapper.insert(operateCheckTemplateDetailData);
                                    }
                                }
                            }
                            // Example: details scoring 30, 30 and 20 give totalScore 80; with
                            // passLine 60 the pass score is 80 * 60 / 100 = 48.0, truncated to 4
                            // decimals. passLine is unboxed and must be set.
                            operateCheckTemplate.setTotalScore(totalScore);
                            operateCheckTemplate.setPassScore(new BigDecimal(totalScore * operateCheckNew.getPassLine()/100).setScale(4, BigDecimal.ROUND_DOWN).floatValue());
                            operateCheckTemplateMapper.updateById(operateCheckTemplate);

                            // The task keeps the original check id in operateCheckIdOld and now
                            // points at the copy.
                            job.setOperateCheckIdOld(job.getOperateCheckId());
                            job.setOperateCheckId(operateCheckNew.getId());
                        }
                        // updateById runs whenever the list is non-empty, also when the check was
                        // not copied, so the task's other fields are saved again.
                        jobStageTaskMapper.updateById(job);
                    }
                }

            }

            // After all inserts, analyse rows of the first request's certification that are not
            // passed (pass status 3) get pass status 0, and learn status 2 unless it was 1, since
            // the new tasks are not finished yet. All requests are expected to belong to one
            // certification.
            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobStudentAnalyse::getJobId,request.get(0).getJobId());
            wrapper1.ne(TrainingJobStudentAnalyse::getPassStatus,3);
            List<TrainingJobStudentAnalyse> jobStudentAnalyseList = jobStudentAnalyseMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobStudentAnalyseList)){
                for (TrainingJobStudentAnalyse jobStudentAnalyse : jobStudentAnalyseList){
                    // learnStatus is unboxed, so each row must have one.
                    if (jobStudentAnalyse.getLearnStatus() != 1){
                        jobStudentAnalyse.setLearnStatus(2);
                    }
                    jobStudentAnalyse.setPassStatus(0);
                    jobStudentAnalyseMapper.updateById(jobStudentAnalyse);
                }
            }
        }
    }



    /**
     * Saves a stage task; for offline tasks it also replaces the task's lecturers and documents
     * and then pushes the changes, on the thread pool, to every shift task and its learn shift,
     * schedule and project task.
     */
    @Override
    public Integer updateJobStageTask(TrainingJobStageTaskVo job) {
        jobStageTaskMapper.updateById(job);

        // The type comes from the request, not the stored row, so the caller must send it; it is
        // unboxed.
        if (job.getTaskType() == 3) {
            LambdaUpdateWrapper<TrainingJobUser> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingJobUser::getJobId, job.getId())
                    .in(TrainingJobUser::getJobType, Arrays.asList("3", "4"));
            // Both link types 3 and 4 of this task are cleared, and only lecturers (type 4) are
            // re-added below from the request.
            jobUserMapper.delete(wrapper1);

            LambdaUpdateWrapper<TrainingJobDocument> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingJobDocument::getJobId, job.getId())
                    .eq(TrainingJobDocument::getType, 1);
            jobDocumentMapper.delete(wrapper2);


            // Lecturer links and documents take enterprise and creator from the request, which
            // must carry them.
            if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                List<TrainingLecturer> lectureList = job.getLecturerList();
                for (TrainingLecturer lecturer : lectureList) {
                    TrainingJobUser jobUser = new TrainingJobUser();
                    jobUser.setJobId(job.getId());
                    jobUser.setJobType(4);
                    jobUser.setLecturerId(lecturer.getId());
                    jobUser.setEnterpriseId(job.getEnterpriseId());
                    jobUser.setCreater(job.getCreater());
                    jobUser.setCreateTime(new Date());
                    jobUserMapper.insert(jobUser);
                }
            }

            if (!CollectionUtils.isEmpty(job.getDocumentList())) {
                List<TrainingJobDocument> documentList = job.getDocumentList();
                for (TrainingJobDocument document : documentList) {
                    document.setJobId(job.getId());
                    document.setType(1);
                    document.setCreater(job.getCreater());
                    document.setCreateTime(new Date());
                    jobDocumentMapper.insert(document);
                }
            }

            // 同步给学习项目
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs after this method has returned; job is captured by the anonymous class
                    // and read on the pool thread, including its lecturer and document lists.
                    try {
                        LambdaQueryWrapper<TrainingJobShiftTask> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.eq(TrainingJobShiftTask::getTaskId, job.getId());
                        List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(wrapper3);

                        if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
                            for (TrainingJobShiftTask jobShiftTask : jobShiftTaskList) {
                                // Every shift task of this offline task takes over its name, path,
                                // description, attendance and scoring settings.
                                jobShiftTask.setTaskName(job.getTaskName());
                                jobShiftTask.setPath(job.getPath());
                                jobShiftTask.setDescription(job.getDescription());
                                jobShiftTask.setIsOut(job.getIsOut());
                                jobShiftTask.setOutRate(job.getOutRate());
                                jobShiftTask.setIsScore(job.getIsScore());
                                jobShiftTask.setFullScore(job.getFullScore());
                                jobShiftTask.setQualifiedScore(job.getQualifiedScore());
                                jobShiftTaskMapper.updateById(jobShiftTask);


                                // Per shift task, lecturer links (type 6) and type 2 documents are
                                // replaced with the stage task's lists, keyed by the shift task
                                // id.
                                LambdaUpdateWrapper<TrainingJobUser> wrapper4 = new LambdaUpdateWrapper<>();
                                wrapper4.eq(TrainingJobUser::getJobId, jobShiftTask.getId())
                                        .eq(TrainingJobUser::getJobType, 6);
                                jobUserMapper.delete(wrapper4);

                                LambdaUpdateWrapper<TrainingJobDocument> wrapper5 = new LambdaUpdateWrapper<>();
                                wrapper5.eq(TrainingJobDocument::getJobId, jobShiftTask.getId())
                                        .eq(TrainingJobDocument::getType, 2);
                                jobDocumentMapper.delete(wrapper5);

                                if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                                    List<TrainingLecturer> lectureList = job.getLecturerList();
                                    for (TrainingLecturer lecturer : lectureList) {
                                        TrainingJobUser jobUser = new TrainingJobUser();
                                        jobUser.setJobId(jobShiftTask.getId());
                                        jobUser.setJobType(6);
                                        jobUser.setLecturerId(lecturer.getId());
                                        jobUser.setEnterpriseId(job.getEnterpriseId());
                                        jobUser.setCreater(job.getCreater());
                                        jobUser.setCreateTime(new Date());
                                        jobUserMapper.insert(jobUser);
                                    }
                                }

                                if (!CollectionUtils.isEmpty(job.getDocumentList())) {
                                    List<TrainingJobDocument> documentList = job.getDocumentList();
                                    for (TrainingJobDocument document : documentList) {
                                        document.setJobId(jobShiftTask.getId());
                                        document.setType(2);
                                        document.setCreater(job.getCreater());
                                        document.setCreateTime(new Date());
                                        jobDocumentMapper.insert(document);
                                    }
                                }


                                LambdaQueryWrapper<TrainingLearnShift> wrapper6 = new LambdaQueryWrapper<>();
                                wrapper6.eq(TrainingLearnShift::getJobShiftId, jobShiftTask.getId());
                                wrapper6.last(" limit 1");
                                // Each shift task maps to at most one learn shift through
                                // jobShiftId; limit 1 takes the first if several exist.
                                TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper6);
                                if (learnShift != null) {
                                    learnShift.setShiftName(jobShiftTask.getTaskName());
                                    learnShift.setStartTime(jobShiftTask.getStartTime());
                                    learnShift.setEndTime(jobShiftTask.getEndTime());
                                    learnShift.setGroupName(jobShiftTask.getTaskOrganize());
                                    learnShift.setSupplemenName(jobShiftTask.getAddContent());

                                    learnShiftMapper.updateById(learnShift);

                                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper7 = new LambdaQueryWrapper<>();
                                    wrapper7.eq(TrainingTaskSchedule::getShiftId, learnShift.getId());
                                    wrapper7.last(" limit 1");
                                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper7);

                                    // Both mapper calls run before the fields below are set and
                                    // written by updateById, so the new values are written last.
                                    scheduleMapper.updateSignTimeById(taskSchedule.getId());
                                    scheduleMapper.updateTimeById(taskSchedule.getId());

                                    taskSchedule.setTaskPlace(jobShiftTask.getTaskPlace());
                                    taskSchedule.setStartTime(jobShiftTask.getStartTime());
                                    taskSchedule.setEndTime(jobShiftTask.getEndTime());
                                    taskSchedule.setSignStart(jobShiftTask.getSignStart());
                                    taskSchedule.setSignStarts(jobShiftTask.getSignStarts());
                                    taskSchedule.setSignEnd(jobShiftTask.getSignEnd());
                                    taskSchedule.setSignEnds(jobShiftTask.getSignEnds());
                                    taskSchedule.setPath(jobShiftTask.getPath());
                                    taskSchedule.setDescription(jobShiftTask.getDescription());
                                    taskSchedule.setIsOut(jobShiftTask.getIsOut());
                                    // The schedule keeps the out rate as a percentage: a shift out
                                    // rate of 0.8 is stored as 80.0. The shift task's out rate
                                    // must not be null.
                                    taskSchedule.setOutRate(jobShiftTask.getOutRate().multiply(new BigDecimal("100")));
                                    taskSchedule.setIsScore(jobShiftTask.getIsScore());
                                    taskSchedule.setFullScore(jobShiftTask.getFullScore());
                                    taskSchedule.setQualifiedScore(jobShiftTask.getQualifiedScore());
                                    if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                                        List<TrainingLecturer> lectureList = job.getLecturerList();
                                        List<Integer> lectureIdList = lectureList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
                                        // Lecturer ids are stored as one comma-joined string, so
                                        // ids 3 and 7 become 3,7; with no lecturers the schedule
                                        // keeps its previous value.
                                        taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
                                    }
                                    scheduleMapper.updateById(taskSchedule);


                                    // The project task is renamed to match the stage task.
                                    TrainingProjectTask projectTask = projectTaskMapper.selectById(taskSchedule.getTaskId());
                                    projectTask.setTaskName(job.getTaskName());
                                    projectTaskMapper.updateById(projectTask);
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged: a failed sync leaves learn-project data as
                        // it was, while the stage task and its links are already saved.
                        log.error("同步给学习项目的线下班次任务内容",e);
                    }
                }
            });
        }
        return job.getId();
    }

    /**
     * Deletes one stage task with its owned copies, links, documents and user rows, re-evaluates
     * learners, then removes offline mirrors or the copied check. The request's taskType picks the
     * offline and check branches, while the stored task's type and binding pick the training and
     * paper branches.
     */
    @Override
    public void deleteJobStageTask(TrainingJobStageTaskVo job) {
        // The stored task is read first because its type, binding, material ids and certification
        // id decide what else is deleted.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(job.getId());

        if (job.getTaskType() == 3) {
            LambdaUpdateWrapper<TrainingJobUser> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingJobUser::getJobId, job.getId())
                    .in(TrainingJobUser::getJobType, Arrays.asList("3", "4"));
            jobUserMapper.delete(wrapper1);

            LambdaUpdateWrapper<TrainingJobDocument> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingJobDocument::getJobId, job.getId())
                    .eq(TrainingJobDocument::getType, 1);
            jobDocumentMapper.delete(wrapper2);

        } else if (jobStageTask.getTaskType() == 1 && jobStageTask.getIsBinding() == 0) {

            // Trainings and papers are deleted only for unbound tasks (isBinding 0), which point
            // at copies owned by this task.
            LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(Training::getId, jobStageTask.getTrainingId());
            trainingMapper.delete(wrapper0);

            LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingAndMaterial::getTrainingId, jobStageTask.getTrainingId());
            trainingAndMaterialMapper.delete(wrapper2);

            LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingChapter::getTrainingId, jobStageTask.getTrainingId())
                    .eq(TrainingChapter::getIsDel,0);
            List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);

            if (!CollectionUtils.isEmpty(chapterList)){
                List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                trainingChapterMapper.deleteBatchIds(chapterIds);

                LambdaUpdateWrapper<TrainingChapterAttach> wrapper4 = new LambdaUpdateWrapper<>();
                wrapper4.in(TrainingChapterAttach::getChapterId, chapterIds);
                trainingChapterAttachMapper.delete(wrapper4);
            }

        } else if (jobStageTask.getTaskType() == 2 && jobStageTask.getIsBinding() == 0) {

            LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(TrainingPaper::getId, jobStageTask.getPaperId());
            trainingPaperMapper.delete(wrapper0);
        }
        jobStageTaskMapper.deleteById(job.getId());

        LambdaUpdateWrapper<TrainingJobUserTask> wrappers = new LambdaUpdateWrapper<>();
        wrappers.eq(TrainingJobUserTask::getStageTaskId, job.getId());
        jobUserTaskMapper.delete(wrappers);
        // After the rows are gone, each user returned by selectUserIdByNum for the certification
        // is re-checked, since removing a task lowers the number of finished tasks needed to pass.
        List<Integer> jobUserFinishList = jobUserTaskMapper.selectUserIdByNum(jobStageTask.getJobId());

        if (!CollectionUtils.isEmpty(jobUserFinishList)) {
            for (Integer userId : jobUserFinishList) {
                getIsFinishAllTask(jobStageTask.getJobId(), userId);
            }
        }

        // Offline tasks remove each shift task with its learn shift, schedule, project task and
        // all shift managers synchronously, unlike deleteJobShiftTask, which does this on the
        // thread pool.
        if (job.getTaskType() == 3) {
            LambdaQueryWrapper<TrainingJobShiftTask> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingJobShiftTask::getTaskId, job.getId());
            List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
                for (TrainingJobShiftTask jobShiftTask : jobShiftTaskList) {
                    jobShiftTaskMapper.deleteById(jobShiftTask.getId());

                    LambdaQueryWrapper<TrainingLearnShift> wrapper4 = new LambdaQueryWrapper<>();
                    wrapper4.eq(TrainingLearnShift::getJobShiftId, jobShiftTask.getId());
                    wrapper4.last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper4);
                    // Spring's StringUtils.isEmpty serves here as a null check on the learn shift.
                    if (!StringUtils.isEmpty(learnShift)) {
                        learnShiftMapper.deleteById(learnShift.getId());


                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingTaskSchedule::getShiftId, learnShift.getId());
                        wrapper5.last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper5);

                        scheduleMapper.deleteById(taskSchedule.getId());
                        projectTaskMapper.deleteById(taskSchedule.getTaskId());

                        LambdaUpdateWrapper<TrainingLearnManager> wrapper7 = new LambdaUpdateWrapper<>();
                        wrapper7.eq(TrainingLearnManager::getShiftId, learnShift.getId());
                        learnManagerMapper.delete(wrapper7);
                    }
                }

            }

        } else if (job.getTaskType() == 4) {
            // Check tasks delete their operate check with a null log entry, so the request must
            // carry operateCheckId.
            trainingOperateService.deleteOperateCheck(job.getOperateCheckId(), null);
        }
    }

    /**
     * Same position-based renumbering as saveStageSort, applied to tasks: list order becomes
     * taskSort 1..n.
     */
    @Override
    public void saveStageTaskSort(List<TrainingJobStageTaskVo> jobStageTaskVoList) {
        if (!CollectionUtils.isEmpty(jobStageTaskVoList)) {
            for (int i = 0; i < jobStageTaskVoList.size(); i++) {
                TrainingJobStageTaskVo stageTaskVo = jobStageTaskVoList.get(i);
                stageTaskVo.setTaskSort(i+1);
                jobStageTaskMapper.updateById(stageTaskVo);
            }
        }
    }



    /**
     * Detaches a bound task (isBinding 1) from shared material by giving it a private copy: a new
     * training through saveNewTrainingByOld, or a new paper with reviewers and paper users. The
     * task then points at the copy, keeps the old id in trainingIdOld or paperIdOld, is set to
     * isBinding 0 and loses all its user progress rows. Unbound tasks are left unchanged.
     */
    @Override
    public void saveStageTaskIsBinding(TrainingJobStageTaskVo job, Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(job.getId());
        if(jobStageTask.getIsBinding() == 1){
            if(jobStageTask.getTaskType() == 1){
                Integer trainingOld = jobStageTask.getTrainingId();
                Training training = trainingMapper.selectById(jobStageTask.getTrainingId());
                jobStageTask.setTrainingIdOld(trainingOld);
                // Clearing the id turns the loaded training into a new row on insert, owned by the
                // calling user in the task's enterprise.
                training.setId(null);
                // A null projectShow or one below 5 becomes 3, anything from 5 up becomes 7: 2
                // gives 3 and 6 gives 7.
                if(StringUtils.isEmpty(training.getProjectShow()) || training.getProjectShow() < 5){
                    training.setProjectShow(3);
                }else{
                    training.setProjectShow(7);
                }
                training.setCreator(user.getId());
                training.setUpdateTime(new Date());
                training.setEnterpriseId(jobStageTask.getEnterpriseId());
                trainingMapper.insert(training);
                jobStageTask.setTrainingId(training.getId());
                Integer trainingNew = jobStageTask.getTrainingId();
                // saveNewTrainingByOld receives the new id first and the old id second.
                learnProjectService.saveNewTrainingByOld(trainingNew,trainingOld);
            }else if(jobStageTask.getTaskType() == 2){
        //              试卷新生成
                TrainingPaper paper = trainingPaperMapper.selectById(jobStageTask.getPaperId());
                Integer oldPaperId = paper.getId();
                jobStageTask.setPaperIdOld(oldPaperId);

                // Reviewer type defaults to 1 and is replaced by the reviewUser of the
                // enterprise's newest review config (highest id) when one exists.
                Integer reviewer = 1;
                LambdaQueryWrapper<TrainingReviewHeadConfig> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingReviewHeadConfig::getEnterpriseId, jobStageTask.getEnterpriseId()).orderByDesc(TrainingReviewHeadConfig::getId);
                List<TrainingReviewHeadConfig> trainingReviewHeadConfigList = trainingReviewConfigMapper.selectList(wrapper1);
                TrainingReviewHeadConfig trainingReviewHeadConfig = new TrainingReviewHeadConfig();
                if(!CollectionUtils.isEmpty(trainingReviewHeadConfigList)){
                    trainingReviewHeadConfig = trainingReviewHeadConfigList.get(0);
                    reviewer = trainingReviewHeadConfig.getReviewUser();
                }

                paper.setId(null);
                // The copy gets paper state 1 and projectShow 3, created now by the caller in the
                // task's enterprise, with the chosen reviewer type.
                paper.setPaperState(1);
                paper.setProjectShow(3);
                paper.setCreater(user.getId());
                paper.setCreateTime(new Date());
                paper.setEnterpriseId(jobStageTask.getEnterpriseId());
                paper.setReviewerType(reviewer);
                trainingPaperMapper.insert(paper);

                // Reviewer type 4 copies the config's assigners into TrainingExaminer rows for the
                // new paper, skipping assigner rows with no assigner; insertList writes them in
                // one statement.
                if(reviewer == 4){
                    LambdaQueryWrapper<TrainingReviewAssigner> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingReviewAssigner::getEnterpriseId, jobStageTask.getEnterpriseId())
                            .eq(trainingReviewHeadConfig.getId() != null, TrainingReviewAssigner::getConfigId, trainingReviewHeadConfig.getId())
                            .isNotNull(TrainingReviewAssigner::getAssigner);
                    List<TrainingReviewAssigner> trainingReviewAssignerList = trainingReviewAssignerMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(trainingReviewAssignerList)){
                        List<TrainingExaminer> examList = new ArrayList<>();
                        for (TrainingReviewAssigner trainingReviewAssigner : trainingReviewAssignerList) {
                            TrainingExaminer exam = new TrainingExaminer();
                            exam.setTrainingPaperId(paper.getId());
                            exam.setUserId(trainingReviewAssigner.getAssigner());
                            exam.setEnterpriseId(paper.getEnterpriseId());
                            examList.add(exam);
                        }
                        trainingExaminerMapper.insertList(examList);
                    }
                }



                LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
                paperUserWrapper.eq(TrainingPaperUser::getPaperId,oldPaperId);
                // Paper user rows of the old paper are inserted again for the new one, with the
                // enterprise set to the caller's group id.
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
                if(!CollectionUtils.isEmpty(paperUserList)){
                    for (TrainingPaperUser paperUser : paperUserList) {
                        paperUser.setId(null);
                        paperUser.setPaperId(paper.getId());
                        paperUser.setEnterpriseId(user.getGroupId());
                        trainingPaperUserMapper.insert(paperUser);
                    }
                }
                jobStageTask.setPaperId(paper.getId());
                // The task takes the copied paper's time window, as insertJobStageTask does for
                // paper tasks.
                jobStageTask.setStartTime(paper.getStartTime());
                jobStageTask.setEndTime(paper.getEndTime());

            }
            jobStageTask.setIsBinding(0);
            jobStageTaskMapper.updateById(jobStageTask);
            // Existing progress rows referred to the old material, so all rows of this task are
            // removed.
            LambdaUpdateWrapper<TrainingJobUserTask> delWrapper = new LambdaUpdateWrapper<>();
            delWrapper.eq(TrainingJobUserTask::getStageTaskId,jobStageTask.getId());
            jobUserTaskMapper.delete(delWrapper);
        }
    }

    /**
     * Delegates to the mapper's organize list for the certification; only jobId of the request is
     * used.
     */
    @Override
    public List<TrainingJobShiftTaskVo> selectJobTaskOrganizes(TrainingJobShiftTaskVo job) {
        return jobShiftTaskMapper.selectOrganizeByShiftTask(job.getJobId());
    }

    /**
     * Returns every offline (type 3) task of the certification across all stages, in id order.
     */
    @Override
    public List<TrainingJobStageTask> selectJobOfflineTasks(TrainingJobStageTaskVo job) {
        LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobStageTask::getJobId, job.getJobId())
                .eq(TrainingJobStageTask::getTaskType, 3)
                .orderByAsc(TrainingJobStageTask::getId);
        List<TrainingJobStageTask> stageTaskList = jobStageTaskMapper.selectList(wrapper);
        return stageTaskList;
    }

    /**
     * Pages offline tasks of a certification and sets two counts per task over the caller's scoped
     * learners, studyNum and organizeNum. User task rows for the whole page are read in two
     * queries and grouped in memory; organizeNum costs up to two more queries per task.
     */
    @Override
    public Page<TrainingJobStageTaskVo> selectJobOfflineTasksByPage(Page<TrainingJobStageTaskVo> page, Integer jobId, String taskName, Users user) {
        List<TrainingJobStageTaskVo> stageTaskList = jobShiftTaskMapper.selectJobOfflineTasksByPage(page, jobId, taskName);
        if(!CollectionUtils.isEmpty(stageTaskList)){
            List<Integer> jobUserList = this.selectJobUserListByJobId(jobId);
            jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobId, user, true);

            List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingJobStageTask::getId).distinct().collect(Collectors.toList());
            List<Integer> stageIds = stageTaskList.stream().map(TrainingJobStageTask::getStageId).distinct().collect(Collectors.toList());

            //全部可学习的用户(包括已完成)
            LambdaQueryWrapper<TrainingJobUserTask> wrappers1 = new LambdaQueryWrapper<>();
            // map1 holds rows in statuses 0, 1, 2 and 4 per stage task, map2 the same without 0; a
            // user may appear several times and is deduplicated per task below.
            wrappers1.in(TrainingJobUserTask::getStageTaskId, stageTaskIds)
                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("0","1","2","4"));
            List<TrainingJobUserTask> jobUserTasks1 = jobUserTaskMapper.selectList(wrappers1);
            // toMap with a merging function builds a list per stage task, the same grouping
            // groupingBy would give.
            Map<Integer, List<TrainingJobUserTask>> map1 = jobUserTasks1.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId,
                    e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                        oldList.addAll(newList);
                        return oldList;
                    }));
            //已完成
            LambdaQueryWrapper<TrainingJobUserTask> wrappers2 = new LambdaQueryWrapper<>();
            wrappers2.in(TrainingJobUserTask::getStageTaskId, stageTaskIds)
                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("1","2","4"));
            List<TrainingJobUserTask> jobUserTasks2 = jobUserTaskMapper.selectList(wrappers2);
            Map<Integer, List<TrainingJobUserTask>> map2 = jobUserTasks2.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId,
                    e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                        oldList.addAll(newList);
                        return oldList;
                    }));
            LambdaQueryWrapper<TrainingJobStage> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingJobStage::getId, stageIds);
            List<TrainingJobStage> stages = jobStageMapper.selectList(wrapper3);
            Map<Integer, TrainingJobStage> map3 = stages.stream().collect(Collectors.toMap(TrainingJobStage::getId,
                    Function.identity()));

            for (TrainingJobStageTaskVo stageTask : stageTaskList) {
                // waitList is rebuilt for each task from a fresh copy, so one task's removals do
                // not carry into the next.
                List<Integer> waitList = new ArrayList<>(jobUserList);
                List<TrainingJobUserTask> jobUserTaskList1 = map1.get(stageTask.getId());
                List<Integer> jobUser1 = new ArrayList<>();
                if(!CollectionUtils.isEmpty(jobUserTaskList1)){
                    List<Integer> jobUserList1 = jobUserTaskList1.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                    jobUser1 = jobUserList1.stream().distinct().collect(Collectors.toList());
                }
                List<TrainingJobUserTask> jobUserTaskList2 = map2.get(stageTask.getId());
                List<Integer> jobUser2 = new ArrayList<>();
                if(!CollectionUtils.isEmpty(jobUserTaskList2)){
                    List<Integer> jobUserList2 = jobUserTaskList2.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                    jobUser2 = jobUserList2.stream().distinct().collect(Collectors.toList());
                }

                // studyNum is the scoped learners with no row in status 1, 2 or 4: 10 learners of
                // whom 3 have such rows give 7.
                Integer studyNum = 0;
                if(!CollectionUtils.isEmpty(jobUserList)){
                    // count on a copy so the job's user list stays intact for the next task
                    List<Integer> studyList = new ArrayList<>(jobUserList);
                    studyList.removeAll(jobUser2);
                    studyNum = studyList.size();
                }
                stageTask.setStudyNum(studyNum);

                if(!CollectionUtils.isEmpty(waitList)){
                    // waitList drops learners with any row in status 0, 1, 2 or 4 for this task.
                    waitList.removeAll(jobUser1);

                    TrainingJobStage jobStage = map3.get(stageTask.getStageId());
                    // selectJobLessSort returns the tasks ordered before this one by stage sort
                    // and task sort; a waiting learner stays only when their finished (status 4)
                    // rows cover every one of them.
                    List<TrainingJobStageTaskVo> jobLessList = jobShiftTaskMapper.selectJobLessSort(jobId, jobStage.getStageSort(), stageTask.getTaskSort());
                    if(!CollectionUtils.isEmpty(jobLessList) && !CollectionUtils.isEmpty(waitList)){
                        List<Integer> jobTaskIdList = jobLessList.stream().map(TrainingJobStageTask::getId).collect(Collectors.toList());
                        List<Integer> waitsList = new ArrayList<>(waitList);
                        LambdaQueryWrapper<TrainingJobUserTask> jobUserTaskWrapper = new LambdaQueryWrapper<>();
                        jobUserTaskWrapper.eq(TrainingJobUserTask::getTaskStatus, 4)
                                .in(TrainingJobUserTask::getUserId, waitsList)
                                .in(TrainingJobUserTask::getStageTaskId, jobTaskIdList);
                        List<TrainingJobUserTask> userTasks = jobUserTaskMapper.selectList(jobUserTaskWrapper);
                        Map<Integer, List<TrainingJobUserTask>> map4 = userTasks.stream().collect(Collectors.toMap(TrainingJobUserTask::getUserId,
                                e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                                    oldList.addAll(newList);
                                    return oldList;
                                }));
                        // Iterating over the copy waitsList lets waitList shrink inside the loop
                        // without disturbing the index; remove gets an Integer, so it removes by
                        // value, not by position.
                        for(int i = 0; i < waitsList.size(); i++){
                            List<TrainingJobUserTask> list = map4.get(waitsList.get(i));
                            if(!CollectionUtils.isEmpty(list)){
                                // Example: with 3 earlier tasks, a learner with 3 finished rows
                                // stays, one with 2 or none is removed. Rows are counted, not
                                // distinct tasks.
                                if(list.size() < jobTaskIdList.size()){
                                    waitList.remove(waitsList.get(i));
                                }
                            }else{
                                waitList.remove(waitsList.get(i));
                            }
                        }
                    }
                }
                stageTask.setOrganizeNum(CollectionUtils.isEmpty(waitList) ? 0 : waitList.size());
                if(stageTask.getStudyNum() < 0){
                    stageTask.setStudyNum(0);
                }
                if(stageTask.getOrganizeNum() < 0){
                    stageTask.setOrganizeNum(0);
                }
            }
        }
        page.setContent(stageTaskList);
        return page;
    }


    /**
     * Pages a certification's shift tasks and fills, per shift, the sign count, lecturers,
     * managers, creator name and whether anyone has signed. Several database and remote calls run
     * for each row.
     */
    @Override
    public Page<TrainingJobShiftTaskVo> selectJobShiftTasksByPage(Page<TrainingJobShiftTaskVo> page, Users user, Integer jobId
    		, Integer taskId, String taskOrganize, Integer creater, String startTime,String endTime) {
    	 Integer isCommon = null;
    	 // isCommon becomes 1 for super users and for users linked to the certification as type 1
    	 // or 2; otherwise it stays null and the mapper also receives the user id.
    	 if(commonRemoteService.isSuper(user.getId())) {
    		 isCommon = 1;
    	 }
    	 /**
          * 当前用户是该岗位类型为1或2的人员时，同样按公共任务查询
          */
    	 LambdaQueryWrapper<TrainingJobUser> jobUserWrapper = new LambdaQueryWrapper<>();
    	 jobUserWrapper
    	 .eq(TrainingJobUser::getJobId, jobId)
    	 .eq(TrainingJobUser::getUserId, user.getId())
    	 .in(TrainingJobUser::getJobType,Arrays.asList("1","2"));
    	 List<TrainingJobUser> jobUserLists = jobUserMapper.selectList(jobUserWrapper);
    	 if(!CollectionUtils.isEmpty(jobUserLists)){
    		 isCommon  =1;
    	 }
    	 
        List<TrainingJobShiftTaskVo> shiftTaskList = jobShiftTaskMapper.selectJobShiftTasksByPage(page, jobId, taskId, taskOrganize, creater,
                 startTime,endTime,isCommon,user.getId());
        if (!CollectionUtils.isEmpty(shiftTaskList)) {
            for (TrainingJobShiftTaskVo shiftTask : shiftTaskList) {
                // 签到人数
            	LambdaQueryWrapper<TrainingJobUserTask> wrapper0 = new LambdaQueryWrapper<>();
            	// joinNum counts every type 3 user row of this shift and stage task whatever its
            	// status, while isSign below only looks for rows whose status is not 0.
            	wrapper0
            	.eq(TrainingJobUserTask::getShiftTaskId, shiftTask.getId())
            	.eq(TrainingJobUserTask::getTaskType, 3)
            	.eq(TrainingJobUserTask::getStageTaskId, shiftTask.getTaskId())
            	;
                List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper0);
                shiftTask.setJoinNum(jobUserTaskList == null ? 0 : jobUserTaskList.size());
                        
                 // 培训讲师list
            	LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
            	wrapper1
            	.eq(TrainingJobUser::getJobId, shiftTask.getId())
            	.eq(TrainingJobUser::getJobType, 6)
            	.isNotNull(TrainingJobUser::getLecturerId);
            	;
                List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper1);
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    List<TrainingLecturer> lecturerList = new ArrayList<>();
                    for (TrainingJobUser jobUser : jobUserList) {
                        // Lecturers load one query each; a lecturer that no longer exists adds
                        // null to the list.
                        TrainingLecturer lecturer = lecturerMapper.selectById(jobUser.getLecturerId());
                        lecturerList.add(lecturer);
                    }
                    shiftTask.setLecturerList(lecturerList);
                }
                
                
                // 负责人manager list
            	LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
            	wrapper2
            	.eq(TrainingJobUser::getJobId, shiftTask.getId())
            	.eq(TrainingJobUser::getJobType, 5)
            	.isNotNull(TrainingJobUser::getUserId)
            	;
            	
                List<TrainingJobUser> jobUsersList = jobUserMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(jobUsersList)) {
                    List<Users> usersList = new ArrayList<>();
                    for (TrainingJobUser jobUser : jobUsersList) {
                    	Users usersVo = new Users();
                    	BaseResult<UsersPojo> base = userApi.getUserById(jobUser.getUserId());
                    	// Managers the user API does not return are dropped from the list.
                    	if(Objects.nonNull(base) && !StringUtils.isEmpty(base.getData())) {
                    		UsersPojo usersPojo = base.getData();
                    		BeanUtils.copyProperties(usersPojo, usersVo);
                    		usersList.add(usersVo);
                    	}
                    }
                    shiftTask.setManagerList(usersList);
                }
                
                // The creator is looked up per row; a null result or data leaves the name empty.
                BaseResult<UsersPojo> base = userApi.getUserById(shiftTask.getCreater());
                String  createName = "";
                if(Objects.nonNull(base) && !StringUtils.isEmpty(base.getData())) {
                	createName = base.getData().getShowName();
                }
               shiftTask.setCreateName(createName);
               
                /**
                 * 是否签到
                 */
            	LambdaQueryWrapper<TrainingJobUserTask> wrapper3 = new LambdaQueryWrapper<>();
            	wrapper3
            	.eq(TrainingJobUserTask::getStageTaskId, shiftTask.getTaskId())
            	.eq(TrainingJobUserTask::getShiftTaskId, shiftTask.getId())
            	.eq(TrainingJobUserTask::getTaskType, 3)
            	.ne(TrainingJobUserTask::getTaskStatus, 0)
            	;
            	List<TrainingJobUserTask> jobUserTaskLists = jobUserTaskMapper.selectList(wrapper3);
            	Integer isSign = 0;
            	if(!CollectionUtils.isEmpty(jobUserTaskLists)) {
            		isSign = 1;
            	}
               shiftTask.setIsSign(isSign);
               
            }
        }
        page.setContent(shiftTaskList);
        return page;
    }

    /**
     * Distinct user ids of the certification's type 1 links; an empty list when there are none.
     */
    @Override
    public List<Integer> selectJobManagerList(Integer jobId) {
    	LambdaQueryWrapper<TrainingJobUser> wrapper = new LambdaQueryWrapper<>();
    	wrapper.eq(TrainingJobUser::getJobId, jobId)
    	.eq(TrainingJobUser::getJobType, 1);
        List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper);
        List<Integer> jobUserIdList = jobUserList.stream().map(TrainingJobUser::getUserId).distinct().collect(Collectors.toList());
        return jobUserIdList;
    }

	/**
	 * Loads one shift task with its type 2 documents, lecturers (type 6) and managers (type 5),
	 * plus isSign and the creator's name. Every link row here is keyed by the shift task id.
	 */
	@Override
	public TrainingJobShiftTaskVo selectJobShiftTask(TrainingJobShiftTaskVo job) {
		TrainingJobShiftTaskVo shiftTaskVo = new TrainingJobShiftTaskVo();
		TrainingJobShiftTask shiftTask = jobShiftTaskMapper.selectById(job.getId());
		BeanUtils.copyProperties(shiftTask, shiftTaskVo);
        LambdaQueryWrapper<TrainingJobDocument> documentWrapper = new LambdaQueryWrapper<>();
        documentWrapper.eq(TrainingJobDocument::getJobId, shiftTaskVo.getId())
                .eq(TrainingJobDocument::getType, 2);
        List<TrainingJobDocument> documentList = jobDocumentMapper.selectList(documentWrapper);
        shiftTaskVo.setDocumentList(documentList);
        LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1
        .eq(TrainingJobUser::getJobId, shiftTaskVo.getId())
        .eq(TrainingJobUser::getJobType, 6);
        List<TrainingJobUser> jobUserList1 = jobUserMapper.selectList(wrapper1);
        List<TrainingLecturer> lectureList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(jobUserList1)) {
        	for(TrainingJobUser jobUser : jobUserList1) {
        		if(jobUser.getLecturerId() != null && !"".equals(jobUser.getLecturerId())) {
        			TrainingLecturer lecture = lecturerMapper.selectById(jobUser.getLecturerId());
        			lectureList.add(lecture);
        		}
        	}
        	shiftTaskVo.setLecturerList(lectureList);
        }
        LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2
        .eq(TrainingJobUser::getJobId, shiftTaskVo.getId())
        .eq(TrainingJobUser::getJobType, 5)
        ;
        List<TrainingJobUser> jobUserList2 = jobUserMapper.selectList(wrapper2);
        List<Users> managerList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(jobUserList2)) {
            // Managers are resolved in one call; ids missing from the returned map are skipped.
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(jobUserList2.stream().map(TrainingJobUser::getUserId).collect(Collectors.toList()));
        	for(TrainingJobUser jobUser : jobUserList2) {
        		if(jobUser.getUserId() != null && !"".equals(jobUser.getUserId())) {
        			Users user = new Users();
        			UsersPojo usersPojo = userMap.get(jobUser.getUserId());
        			if (Objects.nonNull(usersPojo)){
        				BeanUtils.copyProperties(usersPojo,user);
						// The Users id is taken from usersPojo.getUserId(), replacing whatever id
						// copyProperties brought over.
						user.setId(usersPojo.getUserId());
						managerList.add(user);
					}
        		}
        	}
        	shiftTaskVo.setManagerList(managerList);
        }
        
        LambdaQueryWrapper<TrainingJobUserTask> wrapper3 = new LambdaQueryWrapper<>();
    	wrapper3
    	.eq(TrainingJobUserTask::getStageTaskId, shiftTaskVo.getTaskId())
    	.eq(TrainingJobUserTask::getShiftTaskId, shiftTaskVo.getId())
    	.eq(TrainingJobUserTask::getTaskType, 3)
    	.ne(TrainingJobUserTask::getTaskStatus, 0)
    	;
    	// isSign is 1 when at least one type 3 row of this shift has a status other than 0.
    	List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper3);
    	Integer isSign = 0;
    	if(!CollectionUtils.isEmpty(jobUserTaskList)) {
    		isSign = 1;
    	}
       shiftTaskVo.setIsSign(isSign);
       BaseResult<UsersPojo> createrResult = userApi.getUserById(shiftTaskVo.getCreater());
       String createName = "";
       if (Objects.nonNull(createrResult) && Objects.nonNull(createrResult.getData())) {
           createName = createrResult.getData().getShowName();
       }
       shiftTaskVo.setCreateName(createName);
        return shiftTaskVo;
	}


    /**
     * Creates a shift task and mirrors it into a learn shift, a type 3 project task and a schedule
     * linking the two, then fills the learn shift's managers from three sources. The steps run in
     * this order because each row needs the generated id of the one before.
     */
    @Override
    public Integer insertJobShiftTask(TrainingJobShiftTaskVo job){
        // Insert first so job.getId() is set for every link, document and the learn shift.
        jobShiftTaskMapper.insert(job);
        List<TrainingLecturer> lecturerList = job.getLecturerList();
        List<TrainingJobDocument> documentList = job.getDocumentList();
        List<Users> managerList = job.getManagerList();
        //存放讲师id
        if(!CollectionUtils.isEmpty(lecturerList)) {
            for (TrainingLecturer lecturer : lecturerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setLecturerId(lecturer.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(6);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        //存放附件
        if(!CollectionUtils.isEmpty(documentList)){
            for (TrainingJobDocument document : documentList) {
                document.setJobId(job.getId());
                document.setType(2);
                document.setCreater(job.getCreater());
                document.setCreateTime(new Date());
                jobDocumentMapper.insert(document);
            }
        }
        //插入到学习项目的线下班次里
        TrainingLearnShift learnShift = new TrainingLearnShift();
        learnShift.setStatus(1);
        learnShift.setShiftName(job.getTaskName());
        learnShift.setStartTime(job.getStartTime());
        learnShift.setEndTime(job.getEndTime());
        learnShift.setGroupName(job.getTaskOrganize());
        learnShift.setSupplemenName(job.getAddContent());
        learnShift.setIsOnlineNow(1);
        // The learn shift points back to the shift task through jobShiftId; updateJobShiftTask and
        // deleteJobShiftTask find it by that column.
        learnShift.setJobShiftId(job.getId());
        learnShift.setCreatorId(job.getCreater());
        learnShift.setCreateTime(new Date());
        learnShift.setEnterpriseId(job.getEnterpriseId());
        // The generated learn shift id becomes the schedule's shiftId and the shiftId of every
        // learn manager row below.
        learnShiftMapper.insert(learnShift);
        //插入项目计划任务
        TrainingProjectTask projectTask = new TrainingProjectTask();
        projectTask.setTaskName(job.getTaskName());
        projectTask.setTaskType(3);
        projectTask.setCreater(job.getCreater());
        projectTask.setCreateTime(new Date());
        // The project task is tied to the shift only through the schedule's taskId.
        projectTaskMapper.insert(projectTask);
        //插入项目计划任务的日程
        TrainingTaskSchedule taskSchedule = new TrainingTaskSchedule();
        taskSchedule.setTaskId(projectTask.getId());
        taskSchedule.setShiftId(learnShift.getId());
        taskSchedule.setTaskPlace(job.getTaskPlace());
        taskSchedule.setStartTime(job.getStartTime());
        taskSchedule.setEndTime(job.getEndTime());
        taskSchedule.setSignStart(job.getSignStart());
        taskSchedule.setSignStarts(job.getSignStarts());
        taskSchedule.setSignEnd(job.getSignEnd());
        taskSchedule.setSignEnds(job.getSignEnds());
        taskSchedule.setPath(job.getPath());
        taskSchedule.setDescription(job.getDescription());
        taskSchedule.setIsOut(job.getIsOut());
        // The schedule keeps the out rate as a percentage, so 0.75 becomes 75.00; outRate must be
        // sent.
        taskSchedule.setOutRate(job.getOutRate().multiply(new BigDecimal("100")));
        taskSchedule.setIsScore(job.getIsScore());
        taskSchedule.setFullScore(job.getFullScore());
        taskSchedule.setQualifiedScore(job.getQualifiedScore());
        taskSchedule.setTaskType(3);
        taskSchedule.setTaskName(job.getTaskName());
        taskSchedule.setCreater(job.getCreater());
        taskSchedule.setCreateTime(new Date());
        if(!CollectionUtils.isEmpty(lecturerList)){
            List<Integer> lectureIdList = lecturerList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
            taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
        }
        scheduleMapper.insert(taskSchedule);

        // Each shift manager gets a type 5 link and a learn manager row of manager type 3; the
        // learn manager rows are written in one batch.
        if (!CollectionUtils.isEmpty(managerList)) {
            List<TrainingLearnManager> learnManagerList = new ArrayList<>();
            for (Users manager : managerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setUserId(manager.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(5);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

                //插入学习项目班次的管理人员表（老师）
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setShiftId(learnShift.getId());
                learnManager.setUserId(manager.getId());
                //老师管理类型
                learnManager.setManagerType(3);
                learnManager.setCreater(job.getCreater());
                learnManager.setCreateTime(new Date());
                learnManagerList.add(learnManager);
            }
            learnManagerMapper.insertList(learnManagerList);
        }

        //查询立项用户里面的主管
        LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
        // Users linked to the certification as type 7 become manager type 2 on the new learn
        // shift.
        wrapper1.eq(TrainingJobUser::getJobId, job.getJobId())
                .eq(TrainingJobUser::getJobType, 7);
        List<TrainingJobUser> jobUser1 = jobUserMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(jobUser1)){
            List<TrainingLearnManager> learnManagerList = new ArrayList<>();
            for (TrainingJobUser jobUser : jobUser1) {
                //插入学习项目班次的管理人员表（主管）
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setShiftId(learnShift.getId());
                //主管管理类型
                learnManager.setManagerType(2);
                learnManager.setUserId(jobUser.getUserId());
                learnManager.setCreater(job.getCreater());
                learnManager.setCreateTime(new Date());
                learnManagerList.add(learnManager);
            }
            learnManagerMapper.insertList(learnManagerList);
        }
        //查询任务总览里面的指定角色
        LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingJobUser::getJobId, job.getJobId())
                .eq(TrainingJobUser::getJobType, 8);
        List<TrainingJobUser> jobUser2 = jobUserMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(jobUser2)){
            // Type 8 links hold role ids, so these manager rows set roleId instead of userId.
            List<Integer> jobUserIds = jobUser2.stream().map(TrainingJobUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(jobUserIds)) {
                List<TrainingLearnManager> learnManagerList = new ArrayList<>();
                for (Integer userId : jobUserIds) {
                    TrainingLearnManager learnManager = new TrainingLearnManager();
                    learnManager.setShiftId(learnShift.getId());
                    //指定角色id
                    learnManager.setRoleId(userId);
                    learnManager.setManagerType(2);
                    learnManager.setCreater(job.getCreater());
                    learnManager.setCreateTime(new Date());
                    learnManagerList.add(learnManager);
                }
                //插入学习项目班次的管理人员表（指定角色）
                learnManagerMapper.insertList(learnManagerList);
            }
        }
        return job.getId();
    }

    /**
     * Replaces a shift task's lecturers, managers and documents by delete-then-insert, saves the
     * shift, and syncs the learn shift, schedule, project task and teacher rows on the thread
     * pool.
     */
    @Override
    public void updateJobShiftTask(TrainingJobShiftTaskVo job){

        //把跟用户有关的业务先全部删除
        LambdaUpdateWrapper<TrainingJobUser> userWrapper = new LambdaUpdateWrapper<>();
        // A null or empty list in the request leaves the shift with no links of that type after
        // the delete.
        userWrapper.eq(TrainingJobUser::getJobId, job.getId()).in(TrainingJobUser::getJobType, Arrays.asList("5","6"));
        jobUserMapper.delete(userWrapper);
        //删除附件
        LambdaUpdateWrapper<TrainingJobDocument> docWrapper = new LambdaUpdateWrapper<>();
        docWrapper.eq(TrainingJobDocument::getJobId, job.getId()).eq(TrainingJobDocument::getType, 2);
        jobDocumentMapper.delete(docWrapper);

        List<TrainingLecturer> lecturerList = job.getLecturerList();
        List<TrainingJobDocument> documentList = job.getDocumentList();
        List<Users> managerList = job.getManagerList();
        //存放讲师id
        if(!CollectionUtils.isEmpty(lecturerList)) {
            for (TrainingLecturer lecturer : lecturerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setLecturerId(lecturer.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(6);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        if (!CollectionUtils.isEmpty(managerList)) {
            for (Users manager : managerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setUserId(manager.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(5);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        //存放附件
        if(!CollectionUtils.isEmpty(documentList)){
            for (TrainingJobDocument document : documentList) {
                document.setJobId(job.getId());
                document.setType(2);
                document.setCreater(job.getCreater());
                document.setCreateTime(new Date());
                jobDocumentMapper.insert(document);
            }
        }
        // updateTimeById is called before updateById, so the request's non-null values are written
        // last.
        jobShiftTaskMapper.updateTimeById(job.getId());
        jobShiftTaskMapper.updateById(job);


        //修改前端设置至线下培训班
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after the method returns; lecturerList and managerList are the request's
                // lists captured by the anonymous class.
                try {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingLearnShift::getJobShiftId, job.getId()).last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper1);
                    if(learnShift != null){
                        learnShift.setShiftName(job.getTaskName());
                        learnShift.setStartTime(job.getStartTime());
                        learnShift.setEndTime(job.getEndTime());
                        learnShift.setGroupName(job.getTaskOrganize());
                        learnShift.setSupplemenName(job.getAddContent());
                        learnShiftMapper.updateById(learnShift);

                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
                        wrapper2.eq(TrainingTaskSchedule::getShiftId, learnShift.getId()).last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper2);
                        scheduleMapper.updateSignTimeById(taskSchedule.getId());

                        scheduleMapper.updateTimeById(taskSchedule.getId());
                        taskSchedule.setTaskPlace(job.getTaskPlace());
                        taskSchedule.setStartTime(job.getStartTime());
                        taskSchedule.setEndTime(job.getEndTime());
                        taskSchedule.setSignStart(job.getSignStart());
                        taskSchedule.setSignStarts(job.getSignStarts());
                        taskSchedule.setSignEnd(job.getSignEnd());
                        taskSchedule.setSignEnds(job.getSignEnds());
                        taskSchedule.setPath(job.getPath());
                        taskSchedule.setDescription(job.getDescription());
                        taskSchedule.setIsOut(job.getIsOut());
                        taskSchedule.setOutRate(job.getOutRate().multiply(new BigDecimal("100")));
                        taskSchedule.setIsScore(job.getIsScore());
                        taskSchedule.setFullScore(job.getFullScore());
                        taskSchedule.setQualifiedScore(job.getQualifiedScore());
                        if(!CollectionUtils.isEmpty(lecturerList)){
                            List<Integer> lectureIdList = lecturerList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
                            taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
                        }
                        scheduleMapper.updateById(taskSchedule);

                        TrainingProjectTask projectTask = projectTaskMapper.selectById(taskSchedule.getTaskId());
                        projectTask.setTaskName(job.getTaskName());
                        projectTaskMapper.updateById(projectTask);

                        // Only teacher rows (manager type 3) are replaced; the type 2 rows added
                        // from the certification's type 7 and 8 links at creation stay.
                        LambdaUpdateWrapper<TrainingLearnManager> wrapper3 = new LambdaUpdateWrapper<>();
                        wrapper3.eq(TrainingLearnManager::getShiftId, learnShift.getId())
                                .eq(TrainingLearnManager::getManagerType,3);
                        //先把管理人员表里面的讲师角色删掉
                        learnManagerMapper.delete(wrapper3);
                        if (!CollectionUtils.isEmpty(managerList)) {
                            for (Users manager : managerList) {
                                //插入学习项目班次的管理人员表（老师）
                                TrainingLearnManager learnManager = new TrainingLearnManager();
                                learnManager.setShiftId(learnShift.getId());
                                learnManager.setUserId(manager.getId());
                                //老师管理类型
                                learnManager.setManagerType(3);
                                learnManager.setCreater(job.getCreater());
                                learnManager.setCreateTime(new Date());
                                learnManagerMapper.insert(learnManager);
                            }
                        }
                    }
                }catch (Exception e){
                    log.error("同步给学习项目的线下班次任务内容",e);
                }
            }
        });
    }

    @Override
    public void deleteJobShiftTask(TrainingJobShiftTaskVo job){
        //把跟用户有关的业务先全部删除
        LambdaUpdateWrapper<TrainingJobUser> userWrapper = new LambdaUpdateWrapper<>();
        // As in update, only manager (5) and lecturer (6) links of this shift task are removed.
        userWrapper.eq(TrainingJobUser::getJobId, job.getId()).in(TrainingJobUser::getJobType, Arrays.asList(5, 6));
        // Links, documents, the shift row and its user rows are removed before returning; the
        // learn-project mirror is removed later on the pool.
        jobUserMapper.delete(userWrapper);
        //删除附件
        LambdaUpdateWrapper<TrainingJobDocument> docWrapper = new LambdaUpdateWrapper<>();
        docWrapper.eq(TrainingJobDocument::getJobId, job.getId()).eq(TrainingJobDocument::getType, 2);
        jobDocumentMapper.delete(docWrapper);
        jobShiftTaskMapper.deleteById(job.getId());
        //学习班次任务记录
        LambdaUpdateWrapper<TrainingJobUserTask> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUserTask::getShiftTaskId, job.getId());
        // User rows are matched by shiftTaskId, so rows of other shifts of the same offline task
        // remain.
        jobUserTaskMapper.delete(wrapper);
        //同步删除线下培训班
        cachedThreadPool.execute(new Runnable() {
            // Exceptions inside are logged and swallowed, so the shift task is gone even if its
            // learn shift could not be removed.
            @Override
            public void run() {
                try {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingLearnShift::getJobShiftId, job.getId()).last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper1);
                    if(learnShift != null){
                        //删除线下培训班
                        learnShiftMapper.deleteById(learnShift.getId());
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingTaskSchedule::getShiftId, learnShift.getId()).last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper5);
                        //删除日程
                        scheduleMapper.deleteById(taskSchedule.getId());
                        //删除项目任务
                        projectTaskMapper.deleteById(taskSchedule.getTaskId());
                        LambdaUpdateWrapper<TrainingLearnManager> wrapper3 = new LambdaUpdateWrapper<>();
                        wrapper3.eq(TrainingLearnManager::getShiftId, learnShift.getId());
                        //删除班次的全部管理人员
                        learnManagerMapper.delete(wrapper3);
                    }
                }catch (Exception e){
                    log.error("同步给学习项目的线下班次任务内容",e);
                }
            }
        });
    }


    /**
     * 根据课程id查询对应的用户列表
     */
    @Override
    public List<Integer> selectJobUserListByJobId(Integer jobId) {

        // Learners of a certification are the users holding its post. When the certification sits
        // in a map with a sort, the posts of other map entries also count: entries with a sort at
        // or above this one, and entries with a lower sort whose lastSort reaches this one. Only
        // the newest link (highest id) chooses the map and sort.
        LambdaQueryWrapper<TrainingJobMapAndCertification> jobMapWrapper = new LambdaQueryWrapper<>();
        jobMapWrapper.eq(TrainingJobMapAndCertification::getCertificationId, jobId)
                .orderByDesc(TrainingJobMapAndCertification::getId);
        List<TrainingJobMapAndCertification> jobMapAndCertificationList = jobMapAndCertificationMapper.selectList(jobMapWrapper);
        TrainingJobMapAndCertification jobMapAndCertification = new TrainingJobMapAndCertification();
        if (!CollectionUtils.isEmpty(jobMapAndCertificationList)) {
            jobMapAndCertification = jobMapAndCertificationList.get(0);
        }

        List<Integer> jobUserList = new ArrayList<>();
        List<TrainingJobCertification> jobCertificationList = new ArrayList<>();

        // ObjectUtils.isEmpty is false for any plain object, including the empty placeholder, so
        // the sort test is what sends certifications without a map link to the else branch.
        if (!ObjectUtils.isEmpty(jobMapAndCertification) && !StringUtils.isEmpty(jobMapAndCertification.getSort())) {
            List<TrainingJobMapAndCertification> jobMapList = new ArrayList<>();
            //查询该拓扑下的所有job
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobMapAndCertification::getMapId, jobMapAndCertification.getMapId());
            List<TrainingJobMapAndCertification> jobMaps = jobMapAndCertificationMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobMaps)) {
                for (TrainingJobMapAndCertification vo : jobMaps) {
                    if (!StringUtils.isEmpty(vo.getSort())) {
                        // Example: this entry has sort 3; entries with sort 3 and 5 are included,
                        // sort 1 with lastSort 4 is included, sort 2 with lastSort 2 is not.
                        if (vo.getSort() >= jobMapAndCertification.getSort()) {
                            jobMapList.add(vo);
                        } else if (!StringUtils.isEmpty(vo.getLastSort()) && vo.getSort() <= jobMapAndCertification.getSort() && vo.getLastSort() >= jobMapAndCertification.getSort()) {
                            jobMapList.add(vo);
                        }
                    }
                }
            }

            //获取课程用户拓扑下所有课程id
            List<Integer> jobIds = jobMapList.stream().map(TrainingJobMapAndCertification::getCertificationId).distinct().collect(Collectors.toList());
            List<TrainingJobCertification> jobIdList = jobCertificationMapper.selectBatchIds(jobIds);
            // selectBatchIds returns only certifications that still exist.
            jobCertificationList.addAll(jobIdList);
        } else {

            TrainingJobCertification trainingJobCertification = jobCertificationMapper.selectById(jobId);
            if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                jobCertificationList.add(trainingJobCertification);
            }

        }

        if (!CollectionUtils.isEmpty(jobCertificationList)) {

            // The first certification's enterprise scopes the user lookup for every post.
            Integer enterpriseId = jobCertificationList.get(0).getEnterpriseId();

            List<Integer> postIdList = jobCertificationList.stream().map(TrainingJobCertification::getPostId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            DutiesIdsMo mo = new DutiesIdsMo();
            mo.setGroupId(enterpriseId);
            mo.setDutieId(postIdList);
            // One remote call maps all post ids to users; duplicates across posts are kept, and a
            // null result or empty data gives an empty list.
            BaseResult<List<UserDutiesMo>> userListData = userApi.getSimpleUserByDutiesIds(mo);
            if (userListData != null) {
                List<UserDutiesMo> userList = userListData.getData();
                if (!CollectionUtils.isEmpty(userList)) {
                    List<Integer> jobUser = userList.stream().map(UserDutiesMo::getUserId).collect(Collectors.toList());
                    jobUserList.addAll(jobUser);
                }
            }

        }

        return jobUserList;
    }

    /**
     * 查询模块任务和任务不通状态学习人数
     */
    @Override
    public List<TrainingJobStageVo> selectJobStageTaskAndNum(TrainingJobStageVo job, Users user) {

        // Per stage and task, counts the caller's scoped learners as finished (status 4), going
        // (1, 2 or 3) or not started; stage totals count a learner as finished only after every
        // task of the stage. Offline tasks also get waitNum, the learners who finished all earlier
        // tasks but have no row for this one. Two queries run per task.
        List<TrainingJobStageVo> stageVoList = new ArrayList<>();

        //1.查询模块
        LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobStage::getJobId, job.getJobId())
                .orderByAsc(TrainingJobStage::getStageSort);
        List<TrainingJobStage> stageList = jobStageMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(stageList)) {

            //2.查询课程模块任务
            LambdaQueryWrapper<TrainingJobStageTask> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingJobStageTask::getJobId, job.getJobId())
                    .orderByAsc(TrainingJobStageTask::getTaskSort);
            List<TrainingJobStageTask> trainingJobStageTaskList = jobStageTaskMapper.selectList(wrapper2);

            Map<Integer, List<TrainingJobStageTask>> trainingJobStageTaskMap = new HashMap<>();
            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingJobStageTaskList)) {
                trainingJobStageTaskMap = trainingJobStageTaskList.stream().collect(Collectors.groupingBy(TrainingJobStageTask::getStageId));

                List<Integer> materialIds = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getMaterialId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(materialIds)) {
                    List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                    materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                }

            }

            //查询课程岗位
            TrainingJobCertification jobCertification = (TrainingJobCertification) jobCertificationMapper.selectById(job.getJobId());

            //查询课程学习人员
            List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
            //查询用户下级列表
            jobUserList = userUtilService.selectJobChildUserList(jobUserList, job.getJobId(), user, true);
            // waitList carries across stages and tasks: after each task it keeps only learners who
            // finished that task, so it holds those who have finished everything so far.
            List<Integer> waitList = new ArrayList<>(jobUserList);

            for (TrainingJobStage stage : stageList) {

                List<Integer> jobStageFinishUserList = new ArrayList<>();
                List<Integer> jobStageGoingUserList = new ArrayList<>();
                TrainingJobStageVo stageVo = new TrainingJobStageVo();
                BeanUtils.copyProperties(stage, stageVo);

                List<TrainingJobStageTask> stageTaskList = trainingJobStageTaskMap.get(stageVo.getId());
                if (!CollectionUtils.isEmpty(stageTaskList)) {
                    List<TrainingJobStageTaskVo> stageTaskVoList = new ArrayList<>();

                    for (int i = 0; i < stageTaskList.size(); i++) {

                        TrainingJobStageTask stageTask = stageTaskList.get(i);
                        TrainingJobStageTaskVo stageTaskVo = new TrainingJobStageTaskVo();
                        BeanUtils.copyProperties(stageTask, stageTaskVo);

                        // Every task reports the certification's post id.
                        stageTaskVo.setPostId(jobCertification.getPostId());

                        if (stageTaskVo.getMaterialId() != null) {

                            TrainingMaterial trainingMaterial = materialMap.get(stageTaskVo.getMaterialId());
                            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                                stageTaskVo.setFileType(trainingMaterial.getFileType());
                                stageTaskVo.setUrl(trainingMaterial.getMaterialPath());
                            }

                        }

                        List<Integer> finishUserList = new ArrayList<>();
                        List<Integer> goingUserList = new ArrayList<>();

                        if (!CollectionUtils.isEmpty(jobUserList)) {

                            //查询完成人数
                            LambdaQueryWrapper<TrainingJobUserTask> userWrapper1 = new LambdaQueryWrapper<>();
                            userWrapper1.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                    .in(TrainingJobUserTask::getUserId, jobUserList)
                                    .eq(TrainingJobUserTask::getTaskStatus, 4);
                            List<TrainingJobUserTask> finishList = jobUserTaskMapper.selectList(userWrapper1);
                            finishUserList = finishList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                            //查询进行中人数
                            LambdaQueryWrapper<TrainingJobUserTask> userWrapper2 = new LambdaQueryWrapper<>();
                            // Status 3 counts as going here, whereas selectJobUserTaskStatusAndNum
                            // reports it as a separate bucket.
                            userWrapper2.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                    .in(TrainingJobUserTask::getUserId, jobUserList)
                                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("1", "2", "3"));
                            List<TrainingJobUserTask> goingList = jobUserTaskMapper.selectList(userWrapper2);
                            goingUserList = goingList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                        }

                        // The first task seeds the stage sets; later tasks intersect the finished
                        // set and add to the going set. With learners A, B, C: task 1 finishes A
                        // and B with C going, task 2 finishes A with B going; stage finished is
                        // {A}, going dedups to {A, B, C} minus A, so finishAll 1, goingAll 2,
                        // notStartAll 0.
                        if (i == 0) {

                            jobStageFinishUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(goingUserList);

                        } else {

                            // From the second task on, a learner with both a finished and a going
                            // row counts only as finished for that task.
                            goingUserList.removeAll(finishUserList);

                            jobStageFinishUserList.retainAll(finishUserList);
                            jobStageGoingUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(goingUserList);

                        }

                        // Offline tasks: waitNum is waitList minus learners with any row in status
                        // 0, 1, 2 or 4 for this task, floored at 0; an empty waitList gives 0.
                        if (stageTaskVo.getTaskType() == 3) {

                            Integer waitNum = 0;
                            List<Integer> joinUserList = null;
                            if (!CollectionUtils.isEmpty(waitList)) {

                                LambdaQueryWrapper<TrainingJobUserTask> userWrapper3 = new LambdaQueryWrapper<>();
                                userWrapper3.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                        .in(TrainingJobUserTask::getUserId, waitList)
                                        .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("0", "1", "2", "4"));
                                List<TrainingJobUserTask> joinList = jobUserTaskMapper.selectList(userWrapper3);
                                joinUserList = joinList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                            }
                            if (CollectionUtils.isEmpty(joinUserList)) {
                                waitNum = waitList.size();
                            } else {
                                waitNum = waitList.size() - joinUserList.size();
                            }

                            stageTaskVo.setWaitNum(waitNum < 0 ? 0 : waitNum);

                        }

                        // After every task, not only offline ones, waitList shrinks to this task's
                        // finishers.
                        waitList.retainAll(finishUserList);

                        stageTaskVo.setFinishNum(finishUserList.size());
                        stageTaskVo.setGoingNum(goingUserList.size());

                        // Not started is the remainder floored at 0; for the first task a learner
                        // in both the finished and going lists is counted twice, which can push
                        // the raw value down.
                        Integer noNum = jobUserList.size() - finishUserList.size() - goingUserList.size();
                        stageTaskVo.setNotStartNum(noNum < 0 ? 0 : noNum);
                        stageTaskVoList.add(stageTaskVo);

                    }

                    stageVo.setJobStageTaskList(stageTaskVoList);
                }

                stageVo.setFinishAllNum(jobStageFinishUserList.size());
                // The HashSet removes duplicate going entries before finished learners are
                // subtracted; only the size is used, so the lost order does not matter.
                HashSet asSet = new HashSet(jobStageGoingUserList);
                jobStageGoingUserList.clear();
                jobStageGoingUserList.addAll(asSet);
                jobStageGoingUserList.removeAll(jobStageFinishUserList);
                stageVo.setGoingAllNum(jobStageGoingUserList.size());
                Integer noNums = jobUserList.size() - jobStageFinishUserList.size() - jobStageGoingUserList.size();
                stageVo.setNotStartAllNum(noNums < 0 ? 0 : noNums);

                stageVoList.add(stageVo);

            }

        }

        return stageVoList;
    }

    /**
     * Returns a map with keys "0" to "4" holding learner counts per task status for one stage
     * task, over the caller's scoped learners. The mapper groups the counts; status 0 is not read
     * from it but derived as the remainder.
     */
    @Override
    public Map selectJobUserTaskStatusAndNum(TrainingJobUserTaskVo job, Users user) {

        //查询课程学习人员
        List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
        //查询用户下级列表
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, job.getJobId(), user, true);

        List<Map> statusNumList = jobUserTaskMapper.selectJobUserTaskStatusAndNum(job.getJobId(), job.getStageTaskId(), job.getTaskType(), jobUserList);

        Map statusNum = new HashMap();
        Integer num1 = 0;
        Integer num2 = 0;
        Integer num3 = 0;
        Integer num4 = 0;
        Integer num5 = 0;

        if (!CollectionUtils.isEmpty(statusNumList)) {
            for (Map map : statusNumList) {
                // Mapper rows carry taskStatus and statusNum columns; both are compared through
                // toString, so any numeric column type works.
                if ("1".equals(map.get("taskStatus").toString())) {
                    num2 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("2".equals(map.get("taskStatus").toString())) {
                    num3 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("3".equals(map.get("taskStatus").toString())) {
                    num4 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("4".equals(map.get("taskStatus").toString())) {
                    num5 = Integer.parseInt(map.get("statusNum").toString());
                }
            }
        }

        if (!CollectionUtils.isEmpty(jobUserList)) {

            // Example: 10 learners with counts 2, 1, 0 and 3 for statuses 1 to 4 give 10 - 2 - 1 -
            // 0 - 3 = 4 under key "0". The value is not floored at 0, and with no learners it
            // stays 0.
            num1 = jobUserList.size() - num2 - num3 - num4 - num5;

        }

        statusNum.put("0", num1);
        statusNum.put("1", num2);
        statusNum.put("2", num3);
        statusNum.put("3", num4);
        statusNum.put("4", num5);

        return statusNum;
    }


    /**
     * Lists the learners of a training-type stage task with their progress rows, adds learners
     * without a row as status 0, filters by name, adds organization, roles, post and parent, and
     * pages the whole list in memory with ListUtil.myPage.
     */
    @Override
    public Page<TrainingJobUserTaskVo> selectJobUserTaskByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName, Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        // 获取当前任务下的学员
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTask.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        // Status 0 asks the mapper with the last flag 1 and no status; any other status, or null,
        // filters by that status.
        if(taskStatus != null && taskStatus == 0){
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        // 查询当前阶段下的所有学员任务(不是任务中的学员)
        if(taskStatus == null || taskStatus == 0){
            // For null or 0, learners without a row are appended as synthetic status 0, type 1
            // rows. When filtering for 0 and rows were found, the mapper's rows are discarded so
            // only learners without any row remain.
            List<Integer> userAddList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(list)){
                userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            }
            if(!CollectionUtils.isEmpty(jobUserList)){
                // The users with no task record are taken from a copy, so the role, post and
                // parent lookups further down still cover every user of the job.
                List<Integer> userNoList = new ArrayList<>(jobUserList);
                if(!CollectionUtils.isEmpty(userAddList)){
                    userNoList.removeAll(userAddList);
                    if(taskStatus != null && taskStatus == 0){
                        list = new ArrayList<>();
                    }
                }
                for(Integer userId:userNoList){
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(1);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        // Name search runs through the remote user API within the caller's group; no hits, or
        // nothing left to filter, set list to null and the original page is returned.
        if(userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())) {
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        // 获取用户的角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(jobUserList)){
            Map<String,Object> parameter = new HashMap<>();
            // Roles, posts and parents are looked up for the whole scoped learner set, not just
            // the rows that survived filtering.
            parameter.put("userIds",org.apache.commons.lang.StringUtils.join(jobUserList,","));
            parameter.put("groupId",user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null && base.getData() != null){
                userRoleMap = base.getData();
            }
        }
        //岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(jobUserList,user.getGroupId());
        // 上级部门
        Map<Integer, String> parentMap = userUtilService.selectParentMap(jobUserList,user.getGroupId());
        // 上级部门id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(jobUserList,user.getGroupId());
        if(!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for(TrainingJobUserTaskVo vo : list){
                // Every user id in the list must come back from getUserByIdList, since the lookup
                // result is dereferenced without a check.
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if(!CollectionUtils.isEmpty(nameList)){
                    // Organization names are joined with a semicolon and a newline.
                    vo.setOrganizeName(String.join(";\n",nameList));
                }
                if(vo.getUseTime() != null){
                    int useTime = vo.getUseTime();
                    String time = DateUtils.getUseTimeFormal(useTime);
                    vo.setUseTimeFormal(time);
                }
                if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for(RolePojo rolePojo : userRoleMap.get(vo.getUserId())){
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Role names are each followed by ";\n" and the last two characters are cut,
                    // removing only the final separator: roles A and B give A;\nB.
                    vo.setRole(role.substring(0,role.length()-2));
                }
                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if(!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if(!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        // ListUtil.myPage slices the full list in memory; an empty or null list returns the
        // original page object.
        return CollectionUtils.isEmpty(list) ? page :ListUtil.myPage(list,page.getPageNumber(),page.getPageSize().intValue());
    }

    /**
     * Unpaged form of selectJobUserTaskByPage with the same filters, plus the login account;
     * returns null when a name search leaves nothing.
     */
    @Override
    public  List<TrainingJobUserTaskVo> getJobUserTaskList(Integer stageTaskId, Integer taskStatus, String userName,Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        // 获取当前任务下的学员
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTask.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list;
        if(taskStatus != null && taskStatus == 0){
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        // 查询当前阶段下的所有学员任务(不是任务中的学员)
        if(taskStatus == null || taskStatus == 0){
            List<Integer> userAddList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(list)){
                userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            }
            if(!CollectionUtils.isEmpty(jobUserList)){
                // Removing from a copy keeps the later role, post and parent lookups on every user.
                List<Integer> userNoList = new ArrayList<>(jobUserList);
                if(!CollectionUtils.isEmpty(userAddList)){
                    userNoList.removeAll(userAddList);
                    if(taskStatus != null && taskStatus == 0){
                        list = new ArrayList<>();
                    }
                }
                for(Integer userId:userNoList){
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(1);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        if(userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                   if (voList.contains(taskVo.getUserId())) {
                       newList.add(taskVo);
                   }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        // 获取用户的角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(jobUserList)){
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds",org.apache.commons.lang.StringUtils.join(jobUserList,","));
            parameter.put("groupId",user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null && base.getData() != null){
                userRoleMap = base.getData();
            }
        }
        //岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(jobUserList,user.getGroupId());
        // 上级部门
        Map<Integer, String> parentMap = userUtilService.selectParentMap(jobUserList,user.getGroupId());
        // 上级部门id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(jobUserList,user.getGroupId());
        if(!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for(TrainingJobUserTaskVo vo : list){
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                // userAccount carries the login name from UsersPojo.getUserName, while userName
                // holds the display name.
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if(!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";\n",nameList));
                }
                if(vo.getUseTime() != null){
                    int useTime = vo.getUseTime();
                    String time = DateUtils.getUseTimeFormal(useTime);
                    vo.setUseTimeFormal(time);
                }
                if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for(RolePojo rolePojo : userRoleMap.get(vo.getUserId())){
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    vo.setRole(role.substring(0,role.length()-2));
                }
                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if(!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if(!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        return list;
    }


    
    /**
     * Lists paper-task learners with one row per submitted attempt on this task's paper: learners
     * without attempts keep a single row, learners with attempts get a row for each. Paging
     * happens before attempts are expanded, so a page can hold more rows than the page size.
     */
    @Override
    public Page<TrainingJobUserTaskVo> selectJobUserPaperByPage2(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName,Users user) {
       //查阶段任务
        TrainingJobStageTask jobStageTaskss= jobStageTaskMapper.selectById(stageTaskId);
        //查参与人  权限范围内人
        List <Integer>  jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTaskss.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        // result collects the rows placed in the page; list is only the input being expanded.
        List<TrainingJobUserTaskVo> result = new ArrayList<>();
        //查已添加的参与人
        //自定义任务或未开始的且已添加的参与人
        if(taskStatus!=null&&taskStatus==0) {
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        List<Integer> userAddList = new ArrayList<>();
        //获取已添加的参与人之后和项目所有参与人对比
        if(!CollectionUtils.isEmpty(list)){
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        //自定义未开始的模块,需要把jobUserList中参加考试的人去除,产生未参加考试的人,然后把未参加考试的人和上面一块拼接成list返回前端分页
        if ((taskStatus==null||taskStatus==0) && !CollectionUtils.isEmpty(jobUserList)) {
                if(!CollectionUtils.isEmpty(userAddList)){
                    // jobUserList itself is reduced to learners without any row, since it is not
                    // read again.
                    jobUserList.removeAll(userAddList);
                    if(taskStatus!=null&&taskStatus==0) {
                        list=new ArrayList<>();
                    }
                }
                for(Integer userId:jobUserList){
                    TrainingJobUserTaskVo vo=new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTaskss.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(2);
                    vo.setStageTaskId(jobStageTaskss.getId());
                    list.add(vo);
                }

        }
        //用户姓名查询条件判断
        if (userName!=null && !"".equals(userName)){
            //去用户模块根据name获取userIds
            List<SimplePojo> userList= userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer>  userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer>  voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                //查询已添加参与人管理和用户模块(userIds)intersect
                voList.retainAll(userIdList);
                //重新复制过滤
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for(TrainingJobUserTaskVo taskVo : list){
                    if(voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        if(!CollectionUtils.isEmpty(list)){
            // Paging here means only the page's users are enriched and queried for attempts.
            page= ListUtil.myPage(list,page.getPageNumber(), page.getPageSize());
            list = page.getContent();
            //返回用户名,工号,部门
            //去用户模块获取{用户id:部门名称}
            List<Integer> userIds =  list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(),userIds,null).getData();
            //去用户模块查询{用户id:UsersPojo}
            //编号等其他信息
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer,UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            // paper starts as an empty object, which ObjectUtils.isEmpty treats as non-empty, so
            // the later checks depend on the task having a paperId.
            TrainingPaper paper=new TrainingPaper();
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if(!ObjectUtils.isEmpty(jobStageTaskss)&&jobStageTaskss.getPaperId()!=null) {
                paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                // Attempts count only when made from this certification and task (source type 4,
                // project id, task id) and submitted; newest id first.
                userWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                        .eq(TrainingUserPaper::getSourceType,4)
                        .eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
                        .eq(TrainingUserPaper::getSourceTaskId,jobStageTaskss.getId())
                        .isNotNull(TrainingUserPaper::getUserId)
                        .isNotNull(TrainingUserPaper::getSubmitTime)
                        .orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper>  userPaperList = trainingUserPaperMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userPaperList)) {
                    // toMap with a merge builds a newest-first list per user, the same grouping
                    // groupingBy would give.
                    userPaperMap = userPaperList.stream().collect(
                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e))
                                    , (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }
            }

            for(TrainingJobUserTaskVo vo:list){
                TrainingJobUserTaskVo newVo=new TrainingJobUserTaskVo();
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";",nameList));
                }
                BeanUtils.copyProperties(vo,newVo);
                if(vo.getUseTime()!=null) {
                    int useTime=vo.getUseTime();
                    newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                }
                //获取考试信息回显
                if (!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)) {
                    List<TrainingUserPaper> userPaperList=userPaperMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        for(TrainingUserPaper userPaper:userPaperList) {
                            // The paper and its exam are reloaded for every attempt; the exam must
                            // exist because its score is dereferenced.
                            paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            BigDecimal org_score = exam.getScore();
                            newVo=new TrainingJobUserTaskVo();
                            BeanUtils.copyProperties(vo, newVo);
                            newVo.setPaperId(paper.getId());
                            newVo.setSubmitTime(userPaper.getSubmitTime());
                          // When the paper has an update time, paper status 0 shows as task status
                          // 2 with score -2, and paper status 1 as task status 5 with score -1;
                          // otherwise isPass turns the score into 3 or 4.
                          if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==0){
                                newVo.setTaskStatus(2);
                                newVo.setScore(new BigDecimal(-2));
                            }else if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==1) {
                                newVo.setTaskStatus(5);
                                newVo.setScore(new BigDecimal(-1));
                            }else {
                                newVo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                newVo.setScore(userPaper.getScore());
                            }
                            if(newVo.getUseTime()!=null) {
                                // Attempt time is submit time minus update time in seconds, filled
                                // only when the row already carried a useTime.
                                newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue()));
                            }
                            result.add(newVo);
                        }

                    }else {
                        // Learners without attempts keep one row with their stored status and
                        // score.
                        result.add(newVo);
                    }
                }else{
                    result.add(newVo);
                }
            }
                page.setContent(result);

        }
        return page;
    }


    /**
     * Unpaged form of selectJobUserPaperByPage2 that also adds account, roles, post and parent.
     * Attempt rows leave the loop through continue, so only learners without attempts receive
     * roles, post and parent.
     */
    @Override
    public List<TrainingJobUserTaskVo> getJobUserPaperList2(Integer stageTaskId, Integer taskStatus, String userName, Users user) {
        //查阶段任务
        TrainingJobStageTask jobStageTaskss= jobStageTaskMapper.selectById(stageTaskId);
        //查参与人  权限范围内人
        List <Integer>  jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTaskss.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        List<TrainingJobUserTaskVo> result = new ArrayList<>();
        //查已添加的参与人
        //自定义任务或未开始的且已添加的参与人
        if(taskStatus!=null&&taskStatus==0) {
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        List<Integer> userAddList = new ArrayList<>();
        //获取已添加的参与人之后和项目所有参与人对比
        if(!CollectionUtils.isEmpty(list)){
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        //自定义未开始的模块,需要把jobUserList中参加考试的人去除,产生未参加考试的人,然后把未参加考试的人和上面一块拼接成list返回前端
        if ((taskStatus==null||taskStatus==0) && !CollectionUtils.isEmpty(jobUserList)) {
            if(!CollectionUtils.isEmpty(userAddList)){
                jobUserList.removeAll(userAddList);
                if(taskStatus!=null&&taskStatus==0) {
                    list=new ArrayList<>();
                }
            }
            for(Integer userId:jobUserList){
                TrainingJobUserTaskVo vo=new TrainingJobUserTaskVo();
                vo.setJobId(jobStageTaskss.getJobId());
                vo.setUserId(userId);
                vo.setTaskStatus(0);
                vo.setTaskType(2);
                vo.setStageTaskId(jobStageTaskss.getId());
                list.add(vo);
            }

        }
        //用户姓名查询条件判断
        if (userName!=null && !"".equals(userName)){
            //去用户模块根据name获取userIds
            List<SimplePojo> userList= userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer>  userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer>  voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                //查询已添加参与人管理和用户模块(userIds)intersect
                voList.retainAll(userIdList);
                //重新复制过滤
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for(TrainingJobUserTaskVo taskVo : list){
                    if(voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        if(!CollectionUtils.isEmpty(list)){
            //返回用户名,工号,部门
            //去用户模块获取{用户id:部门名称}
            List<Integer> userIds =  list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(),userIds,null).getData();
            //去用户模块查询{用户id:UsersPojo}
            //编号等其他信息
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer,UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            TrainingPaper paper=new TrainingPaper();
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if(!ObjectUtils.isEmpty(jobStageTaskss)&&jobStageTaskss.getPaperId()!=null) {
                paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                        .eq(TrainingUserPaper::getSourceType,4)
                        .eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
                        .eq(TrainingUserPaper::getSourceTaskId,jobStageTaskss.getId())
                        .isNotNull(TrainingUserPaper::getUserId)
                        .isNotNull(TrainingUserPaper::getSubmitTime)
                        .orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper>  userPaperList = trainingUserPaperMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userPaperList)) {
                    userPaperMap = userPaperList.stream().collect(
                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e))
                                    , (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }
            }
            // Role, post and parent lookups cover only the listed users here, not the whole scoped
            // learner set.
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                Map<String,Object> parameter = new HashMap<>();
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if(base!=null && base.getData()!=null) {
                    userRoleMap = base.getData();
                }
            }
            //获取岗位，汇报上级数据
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for(TrainingJobUserTaskVo vo:list){
                TrainingJobUserTaskVo newVo=new TrainingJobUserTaskVo();
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";",nameList));
                }
                BeanUtils.copyProperties(vo,newVo);
                if(vo.getUseTime()!=null) {
                    int useTime=vo.getUseTime();
                    newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                }
                //获取考试信息回显
                if (!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)) {
                    List<TrainingUserPaper> userPaperList=userPaperMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        for(TrainingUserPaper userPaper:userPaperList) {
                            paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            BigDecimal org_score = exam.getScore();
                            newVo=new TrainingJobUserTaskVo();
                            BeanUtils.copyProperties(vo, newVo);
                            newVo.setPaperId(paper.getId());
                            newVo.setSubmitTime(userPaper.getSubmitTime());
                            if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==0){
                                newVo.setTaskStatus(2);
                                newVo.setScore(new BigDecimal(-2));
                            }else if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==1) {
                                newVo.setTaskStatus(5);
                                newVo.setScore(new BigDecimal(-1));
                            }else {
                                newVo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                newVo.setScore(userPaper.getScore());
                            }
                            if(newVo.getUseTime()!=null) {
                                newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue()));
                            }
                            result.add(newVo);
                        }
                        // Skips the role and post block below for learners whose attempts were
                        // expanded.
                        continue;
                    }
                }
                //关联角色、岗位和汇报上级
                if (!CollectionUtils.isEmpty(userRoleMap.get(newVo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(newVo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    newVo.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(newVo.getUserId()) != null) {
                    newVo.setPost(dutiesMap.get(newVo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    newVo.setParentName(parentMap.get(newVo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    newVo.setParentUserId(parentIdMap.get(newVo.getUserId()));
                }
                result.add(newVo);
            }

        }
        return result;
    }


	/**
	 * Returns 3 when score reaches passLine percent of the exam's full score, else 4. Example:
	 * full score 100 and passLine 60 give a threshold of 60.0, so 60 returns 3 and 59.5 returns 4.
	 * An integer divided by 100 always terminates, so divide needs no rounding mode; null scores
	 * throw.
	 */
	private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
		BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
		BigDecimal result = org_score.multiply(percent);
    	if(score.compareTo(result) >= 0) {
    		return 3;
    	}else {
    		return 4;
    	}
	}


	/**
	 * Pages paper-task learners with one row each, adding how many times each learner submitted
	 * this task's paper. Scores are hidden for statuses 0, 1, 2 and 5.
	 */
	@Override
	public Page<TrainingJobUserTaskVo> selectJobUserPaperByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName,Users user) {
		TrainingJobStageTask jobStageTaskss = jobStageTaskMapper.selectById(stageTaskId);
		List<Integer> jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
		jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTaskss.getJobId(), user, true);
		List<TrainingJobUserTaskVo> list = new ArrayList<>(); 
		if(taskStatus != null && taskStatus == 0) {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, null, jobUserList, 1);
		}else {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, taskStatus, jobUserList, null);
		}
		List<Integer> userAddList = new ArrayList<Integer>();
		if(!CollectionUtils.isEmpty(list)) {
			userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
		}
		// The lookups cover every listed user: those with a task row and those without one.
		List<Integer> userAllList = java.util.stream.Stream.concat(jobUserList.stream(), userAddList.stream()).distinct().collect(Collectors.toList());
		//查询用户角色
		Map<Integer, List<RolePojo>> userRoleMap = new HashMap<Integer,List<RolePojo>>();
		if (!CollectionUtils.isEmpty(userAllList)) {
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userAllList, ","));
			parameter.put("groupId", user.getGroupId());
			com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
			if (base != null && base.getData() != null) {
				userRoleMap = base.getData();
			}
		}
		//查询岗位
		Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userAllList, user.getGroupId());

		//查询上级
		Map<Integer, String> parentMap = userUtilService.selectParentMap(userAllList,user.getGroupId());
		Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userAllList,user.getGroupId());
		// Learners without rows are appended after the lookups above, which already included them
		// through userAllList.
		if((taskStatus == null || taskStatus == 0) && !CollectionUtils.isEmpty(jobUserList)) {
			if(!CollectionUtils.isEmpty(userAddList)) {
				 jobUserList.removeAll(userAddList);
				 if(taskStatus != null && taskStatus == 0) {
						 list = new ArrayList<>();
				 }
			} 
			for (Integer userId : jobUserList) {
				 TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
				 vo.setJobId(jobStageTaskss.getJobId());
				 vo.setUserId(userId);
				 vo.setTaskStatus(0);
				 vo.setTaskType(2);
				 vo.setStageTaskId(jobStageTaskss.getId());
				 list.add(vo);
			}
		}
		//搜索关键字过滤
		if(userName != null && !"".equals(userName)) {
			//查询所有匹配用户
			List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
			List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)) {
				List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
				voList.retainAll(userIdList);
				List<TrainingJobUserTaskVo> newList = new ArrayList<>();
				for (TrainingJobUserTaskVo taskVo : list) {
					if(voList.contains(taskVo.getUserId())) {
						newList.add(taskVo);
					}
				}
				list = newList;
			}else {
				list = null;
			}
		}
		if(!CollectionUtils.isEmpty(list)) {
			// Only the page's rows are enriched with names, organizations and attempt counts.
			page = ListUtil.myPage(list,page.getPageNumber(),page.getPageSize());
	        list = page.getContent();
	        List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
	        Map<Integer, List<String>> userOrganizeMap = (Map<Integer, List<String>>) userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
	        
	        List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
	        Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
	        if(!CollectionUtils.isEmpty(userPojoList)) {
	        	trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
	        }
	        TrainingPaper paper = new TrainingPaper();
	        Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
	        if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null) {
	        	paper = trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
	        	LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
	        	userWrapper.eq(TrainingUserPaper::getTrainingPaperId,paper.getId())
	        	.eq(TrainingUserPaper::getSourceType,4)
	        	.eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
	        	.eq(TrainingUserPaper::getSourceTaskId, jobStageTaskss.getId())
	        	.isNotNull(TrainingUserPaper::getUserId)
	        	.isNotNull(TrainingUserPaper::getSubmitTime)
	        	.orderByDesc(TrainingUserPaper::getId);
	        	List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userWrapper);
	        	if(!CollectionUtils.isEmpty(userPaperList)) {
	        		// groupingBy gives each user's attempts; only their count is used.
	        		userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
	        	}
	        }
	        for (TrainingJobUserTaskVo vo : list) {
	        	vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
	        	vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
	        	vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
				List<String> nameList = userOrganizeMap.get(vo.getUserId());
				if (!CollectionUtils.isEmpty(nameList)) {
					vo.setOrganizeName(String.join(";\n", nameList));
				}
				// paperCount counts only submitted attempts from this certification and task.
				if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)){
					//每个试卷所对应的测试次数
					List<TrainingUserPaper> userPaperList = userPaperMap.get(vo.getUserId());
					Integer paperCount = 0;
					if(!CollectionUtils.isEmpty(userPaperList)) {
						paperCount = userPaperList.size();
					}
					vo.setPaperCount(paperCount);
					vo.setPaperId(paper.getId());
				}
				if(vo.getUseTime() != null) {
					int useTime = vo.getUseTime();
					vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
				}
				// Statuses 0, 1, 2 and 5 clear the score, so only 3 and 4 show one; taskStatus is
				// unboxed and must be set.
				if (vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0 || vo.getTaskStatus() == 2
						|| vo.getTaskStatus() == 5) {
					vo.setScore(null);
				}
				//设置用户角色
				if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					vo.setRole(role.substring(0, role.length() - 2));
				}
				//设置岗位
				if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
					vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
				}
				//设置上级信息
				if(!CollectionUtils.isEmpty(parentMap)) {
					vo.setParentName(parentMap.get(vo.getUserId()));
				}
				//设置上级ID
				if(!CollectionUtils.isEmpty(parentIdMap)) {
					vo.setParentUserId(parentIdMap.get(vo.getUserId()));
				}
			}
	        page.setContent(list);
		}
		return page;
	}

	/**
	 * Unpaged form of selectJobUserPaperByPage; role, post and parent lookups cover only the users
	 * in the final list.
	 */
	@Override
	public List<TrainingJobUserTaskVo> getJobUserPaperList(Integer stageTaskId, Integer taskStatus, String userName,Users user) {
		TrainingJobStageTask jobStageTaskss = jobStageTaskMapper.selectById(stageTaskId);
		List<Integer> jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
		jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTaskss.getJobId(), user, true);
		List<TrainingJobUserTaskVo> list = new ArrayList<>(); 
		if(taskStatus != null && taskStatus == 0) {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, null, jobUserList, 1);
		}else {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, taskStatus, jobUserList, null);
		}
		List<Integer> userAddList = new ArrayList<Integer>();
		if(!CollectionUtils.isEmpty(list)) {
			userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
		}
		Map<Integer, List<RolePojo>> userRoleMap = new HashMap<Integer,List<RolePojo>>();
		if((taskStatus == null || taskStatus == 0) && !CollectionUtils.isEmpty(jobUserList)) {
			if(!CollectionUtils.isEmpty(userAddList)) {
				 jobUserList.removeAll(userAddList);
				 if(taskStatus != null && taskStatus == 0) {
						 list = new ArrayList<>();
				 }
			} 
			for (Integer userId : jobUserList) {
				 TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
				 vo.setJobId(jobStageTaskss.getJobId());
				 vo.setUserId(userId);
				 vo.setTaskStatus(0);
				 vo.setTaskType(2);
				 vo.setStageTaskId(jobStageTaskss.getId());
				 list.add(vo);
			}
		}
		//搜索关键字过滤
		if(userName != null && !"".equals(userName)) {
			//查询所有匹配用户
			List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
			List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)) {
				List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
				voList.retainAll(userIdList);
				List<TrainingJobUserTaskVo> newList = new ArrayList<>();
				for (TrainingJobUserTaskVo taskVo : list) {
					if(voList.contains(taskVo.getUserId())) {
						newList.add(taskVo);
					}
				}
				list = newList;
			}else {
				list = null;
			}
		}
		if(!CollectionUtils.isEmpty(list)) {
	        List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
	        Map<Integer, List<String>> userOrganizeMap = (Map<Integer, List<String>>) userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
	        
	        List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
	        Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
	        if(!CollectionUtils.isEmpty(userPojoList)) {
	        	trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
	        }
	        TrainingPaper paper = new TrainingPaper();
	        Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
	        if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null) {
	        	paper = trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
	        	LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
	        	userWrapper.eq(TrainingUserPaper::getTrainingPaperId,paper.getId())
	        	.eq(TrainingUserPaper::getSourceType,4)
	        	.eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
	        	.eq(TrainingUserPaper::getSourceTaskId, jobStageTaskss.getId())
	        	.isNotNull(TrainingUserPaper::getUserId)
	        	.isNotNull(TrainingUserPaper::getSubmitTime)
	        	.orderByDesc(TrainingUserPaper::getId);
	        	List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userWrapper);
	        	if(!CollectionUtils.isEmpty(userPaperList)) {
	        		userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getUserId,
		        			e -> new ArrayList<>(Arrays.asList(e)),
		        			(oldList, newList) -> {
		        			oldList.addAll(newList);
		        			return oldList;
	        			}));
	        	}
	        }
	        //查询用户角色
	  		if (!CollectionUtils.isEmpty(userIds)) {
	  			Map<String, Object> parameter = new HashMap<String, Object>();
	  			parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
	  			parameter.put("groupId", user.getGroupId());
	  			com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
	  			if (base != null && base.getData() != null) {
	  				userRoleMap = base.getData();
	  			}
	  		}
	  		//查询岗位
			Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
			
			//查询上级
			Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());

			Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
	        for (TrainingJobUserTaskVo vo : list) {
	        	vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
	        	vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
	        	vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
				List<String> nameList = userOrganizeMap.get(vo.getUserId());
				if (!CollectionUtils.isEmpty(nameList)) {
					vo.setOrganizeName(String.join(";\n", nameList));
				}
				if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)){
					//每个试卷所对应的测试次数
					List<TrainingUserPaper> userPaperList = userPaperMap.get(vo.getUserId());
					Integer paperCount = 0;
					if(!CollectionUtils.isEmpty(userPaperList)) {
						paperCount = userPaperList.size();
					}
					vo.setPaperCount(paperCount);
					vo.setPaperId(paper.getId());
				}
				if(vo.getUseTime() != null) {
					int useTime = vo.getUseTime();
					vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
				}
				if(vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0 || vo.getTaskStatus() == 2 ||  vo.getTaskStatus() == 5) {
					vo.setScore(null);
				}
				//设置用户角色
				if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					vo.setRole(role.substring(0, role.length() - 2));
				}
				//设置岗位
				if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
					vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
				}
				//设置上级信息
				if(!CollectionUtils.isEmpty(parentMap)) {
					vo.setParentName(parentMap.get(vo.getUserId()));
				}
				//设置上级ID
				if(!CollectionUtils.isEmpty(parentIdMap)) {
					vo.setParentUserId(parentIdMap.get(vo.getUserId()));
				}
			}
		}
		return list;
	}


    /**
     * 获取user已提交的考试记录（提交时间、得分、用时）
     */
    @Override
    public List<TrainingJobUserTaskVo> selectUserPaperDetail(TrainingJobUserTaskVo project) {
        List<TrainingJobUserTaskVo> voList = new ArrayList<>();
        // The stage task must exist; its paper id selects the attempts.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(project.getStageTaskId());
        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(TrainingUserPaper::getUserId, project.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId,jobStageTask.getPaperId() )
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByAsc(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> paperList = trainingUserPaperMapper.selectList(userWrapper);
        for (TrainingUserPaper userPaper : paperList) {
            TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
            if(userPaper.getSubmitTime() != null) {
                vo.setEndTime(userPaper.getSubmitTime());
            }
            vo.setScore(userPaper.getScore());
            if(userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                // Duration is submit time minus update time in seconds: a start 12 minutes 30
                // seconds before submit gives 750.
                int useTime = (int) ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
            }
            voList.add(vo);
        }
        return voList;
    }

    /**
     * 查询任务下的线下培训课
     */
    @Override
    public List<TrainingJobShiftTask> selectOfflineShift(TrainingJobShiftTaskVo job) {
        // All shift tasks of one offline task, in id order.
        LambdaQueryWrapper<TrainingJobShiftTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobShiftTask::getTaskId , job.getTaskId())
                .orderByAsc(TrainingJobShiftTask::getId);
        return jobShiftTaskMapper.selectList(wrapper);
    }

    /**
     * 分页--获取阶段任务所有task
     */
    @Override
    public Page<TrainingJobUserTaskVo> selectUserOfflineByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer shiftTaskId, String userName,Users user) {
        // Pages learners of an offline task with their attendance rows; with no shift given,
        // scoped learners without rows are added as status 0. For each row it measures how much of
        // the shift the learner attended and derives a rate, attended hours and missed hours.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTask.getJobId(), user, true);
        List<TrainingJobUserTaskVo> list = jobUserTaskMapper.selectJobUserTask(stageTaskId, shiftTaskId, null,jobUserList,null);
        List<Integer> userAddList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        // With a shift id, only learners who have rows for that shift are listed.
        if (shiftTaskId == null){
            //阶段任务下所有的学员记录
            if (!CollectionUtils.isEmpty(jobUserList)){
                if (!CollectionUtils.isEmpty(userAddList)){
                    jobUserList.removeAll(userAddList);
                }
                for (Integer userId : jobUserList) {
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(3);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        if (userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                // Unlike the paper lists, a name search with no hits yields an empty list, not
                // null.
                list = new ArrayList<>();
            }
        }
        if (!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds , null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)){
                Map<String,Object> parameter= new HashMap<>();
                parameter.put("userIds" , org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null && base.getData() != null){
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for (TrainingJobUserTaskVo vo : list) {
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";",nameList));
                }
                // Synthetic rows have no shift id, so the lookup finds nothing and actTime stays
                // 0.
                TrainingJobShiftTask jobShiftTask = jobShiftTaskMapper.selectById(vo.getShiftTaskId());
                int actTime = 0;
                if (jobShiftTask != null){
                    // The shift name joins task name, organize and extra content with - and skips
                    // nulls: Safety, Group A and null give Safety-Group A.
                    vo.setShiftName((jobShiftTask.getTaskName() == null ? "" : jobShiftTask.getTaskName()) + (jobShiftTask.getTaskOrganize() == null ? "" : "-" + jobShiftTask.getTaskOrganize()) + (jobShiftTask.getAddContent() == null ? "" : "-" + jobShiftTask.getAddContent()));
                    vo.setTaskStartTime(jobShiftTask.getStartTime());
                    vo.setTaskEndTime(jobShiftTask.getEndTime());

                    //线下培训课时间差
                    if(jobShiftTask.getStartTime()!= null && jobShiftTask.getEndTime() != null) {
                        // Durations are int milliseconds, which hold spans up to about 24.8 days.
                        actTime = (int) (jobShiftTask.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                        // Shift length in hours to one decimal, half up: 5,400,000 ms gives 1.5.
                        vo.setActTime(new BigDecimal(actTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    }
                }

                //学习的时间差
                int userTime = 0;
                // Attendance without both a start and an end counts as 0.
                if (vo.getStartTime() != null && vo.getEndTime() != null){
                    if(jobShiftTask != null){
                        // Attendance counts only when it overlaps the shift, and is then clipped
                        // at the shift's start or end.
                        if((jobShiftTask.getEndTime() == null ||  vo.getStartTime().compareTo(jobShiftTask.getEndTime()) < 0)
                                && (jobShiftTask.getStartTime() == null ||  vo.getEndTime().compareTo(jobShiftTask.getStartTime()) > 0)){
                            if (jobShiftTask.getStartTime() != null && vo.getStartTime().compareTo(jobShiftTask.getStartTime()) < 0) {
                                userTime = (int) (vo.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                            } else if (jobShiftTask.getEndTime() != null && vo.getEndTime().compareTo(jobShiftTask.getEndTime()) > 0) {
                                userTime = (int) (jobShiftTask.getEndTime().getTime() - vo.getStartTime().getTime());
                            }else {
                                userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                            }
                        }
                    }else {
                        userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                    }
                }
                // Clipping to actTime covers a learner who started before and left after the
                // shift, where the first branch still measures up to their own end.
                if (userTime > actTime){
                    userTime = actTime;
                }

                // Example: shift 09:00 to 11:00 (7,200,000 ms), attendance 09:30 to 12:00 clips to
                // 5,400,000 ms; rate 100 * 5.4M / 7.2M = 75.00, attended 1.5 h, missed 0.5 h. A
                // shift without both times has actTime 0 and rate 100.
                BigDecimal shouldRate = new BigDecimal(actTime == 0 ? 100d : actTime >= userTime ? (100d * userTime) / actTime : 100d);
                int outTime = actTime > userTime ? (actTime - userTime) : 0 ;
                vo.setOutRate(shouldRate.setScale(2, BigDecimal.ROUND_HALF_UP));
                vo.setUseTimeVo(new BigDecimal(userTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                vo.setCutTimeVo(new BigDecimal(outTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                // isAllTime counts missing attendance timestamps: 0 when both exist, 2 when
                // neither does.
                int num = 0;
                if (vo.getStartTime() == null) {
                    ++num ;
                }
                if (vo.getEndTime() == null){
                    ++num;
                }
                vo.setIsAllTime(num);
                if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");

                    }
                    vo.setRole(role.substring(0 , role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        // Paging happens after enrichment, so every row is enriched even though one page is
        // returned.
        return  ListUtil.myPage(list,page.getPageNumber(),page.getPageSize());
    }

    /**
     * 获取阶段任务所有task
     */
    @Override
    public List<TrainingJobUserTaskVo> getUserOfflineList(Integer stageTaskId, Integer shiftTaskId, String userName, Users user) {
        // Unpaged form of selectUserOfflineByPage with the same attendance arithmetic, plus the
        // login account.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTask.getJobId(), user, true);
        List<TrainingJobUserTaskVo> list = jobUserTaskMapper.selectJobUserTask(stageTaskId, shiftTaskId, null, jobUserList,null);
        List<Integer> userAddList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        if (shiftTaskId == null){
            //阶段任务下所有的学员记录
            if (!CollectionUtils.isEmpty(jobUserList)){
                if (!CollectionUtils.isEmpty(userAddList)){
                    jobUserList.removeAll(userAddList);
                }
                for (Integer userId : jobUserList) {
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(3);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        if (userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = new ArrayList<>();
            }
        }

        if (!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)){
                Map<String,Object> parameter= new HashMap<>();
                parameter.put("userIds" , org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null && base.getData() != null){
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for (TrainingJobUserTaskVo vo : list) {
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";",nameList));
                }
                TrainingJobShiftTask jobShiftTask = jobShiftTaskMapper.selectById(vo.getShiftTaskId());
                int actTime = 0;
                if (jobShiftTask != null){
                    vo.setShiftName((jobShiftTask.getTaskName() == null ? "" : jobShiftTask.getTaskName()) + (jobShiftTask.getTaskOrganize() == null ? "" : "-" + jobShiftTask.getTaskOrganize()) + (jobShiftTask.getAddContent() == null ? "" : "-" + jobShiftTask.getAddContent()));
                    vo.setTaskStartTime(jobShiftTask.getStartTime());
                    vo.setTaskEndTime(jobShiftTask.getEndTime());

                    if(jobShiftTask.getStartTime()!= null && jobShiftTask.getEndTime() != null) {
                        actTime = (int) (jobShiftTask.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                        vo.setActTime(new BigDecimal(actTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    }
                }

                //学习的时间差
                int userTime = 0;
                if (vo.getStartTime() != null && vo.getEndTime() != null){
                    if(jobShiftTask != null){
                        if((jobShiftTask.getEndTime() == null ||  vo.getStartTime().compareTo(jobShiftTask.getEndTime()) < 0)
                                && (jobShiftTask.getStartTime() == null ||  vo.getEndTime().compareTo(jobShiftTask.getStartTime()) > 0)){
                            if (jobShiftTask.getStartTime() != null && vo.getStartTime().compareTo(jobShiftTask.getStartTime()) < 0) {
                                userTime = (int) (vo.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                            } else if (jobShiftTask.getEndTime() != null && vo.getEndTime().compareTo(jobShiftTask.getEndTime()) > 0) {
                                userTime = (int) (jobShiftTask.getEndTime().getTime() - vo.getStartTime().getTime());
                            }else {
                                userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                            }
                        }
                    }else {
                        userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                    }
                }
                if (userTime > actTime){
                    userTime = actTime;
                }

                BigDecimal shouldRate = new BigDecimal(actTime == 0 ? 100d : actTime >= userTime ? (100d * userTime) / actTime : 100d);
                int outTime = actTime > userTime ? (actTime - userTime) : 0 ;
                vo.setOutRate(shouldRate.setScale(2, BigDecimal.ROUND_HALF_UP));
                vo.setUseTimeVo(new BigDecimal(userTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                vo.setCutTimeVo(new BigDecimal(outTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                int num = 0;
                if (vo.getStartTime() == null) {
                    ++num ;
                }
                if (vo.getEndTime() == null){
                    ++num;
                }
                vo.setIsAllTime(num);
                if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    vo.setRole(role.substring(0 , role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        return list;
    }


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
        // Grants a certificate to a user and returns the detail id, or null when no certificate id
        // is given. An existing detail is reused: if not yet active it becomes active and raises
        // the certificate's effect count; if already active only origin and task name change.
        // Otherwise a new detail is created through certificateService.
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
            // Status 1 marks an active detail; only the change into 1 raises effectNum, so
            // repeated grants do not inflate it.
            if (detail.getStatus() != 1) {
                // 获取当前时间
                Date now = new Date();
                TrainingCertificate certificate = certificateMapper.selectById(certificateId);
                detail.setStatus(1);
                //更新证书领取数量
                if (!ObjectUtils.isEmpty(certificate)) {
                    detail.setIsAlways(certificate.getIsAlways());
                    detail.setValidity(certificate.getValidity());
                    // effectNum is unboxed and must be set on the certificate.
                    certificate.setEffectNum(certificate.getEffectNum() + 1);
                    certificateMapper.updateById(certificate);
                    // Certificates with isAlways 0 expire validity months from now: validity 12
                    // ends one year later. Calendar.add clamps the day, so a 31st plus one month
                    // lands on the last day of a shorter month.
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
            // Both branches return the reused detail's id.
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
            // The grantee's display name is copied onto the detail; a user the API does not return
            // leaves it null.
            UsersPojo userPojo = userApi.getUserById(userId).getData();
            vo.setUserName(userPojo == null ? null : userPojo.getShowName());
            voList.add(vo);
            UsersPojo pojo = userApi.getUserById(createrId).getData();
            Users user = new Users();
            //颁发人不存在时，使用被授予人的信息
            if (!ObjectUtils.isEmpty(pojo)) {
                // The issuer becomes the creator of the new detail; when the creator id no longer
                // resolves, the grantee's own data is used instead, which then needs the grantee
                // to exist.
                BeanUtils.copyProperties(pojo, user);
            } else {
                BeanUtils.copyProperties(userPojo, user);
            }
            // insertCertificateDetail receives a one-element list; the id of the first element it
            // returns is the result.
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
        // Decides a learner's outcome. It returns early for a missing or inactive (status not 1)
        // certification, a user outside the learner set, or a user already passed (pass status 3).
        // Learners with at least as many finished rows as the certification has tasks are marked
        // complete with a pass status; the rest are marked learning (2).
        if (jobCertification == null) {
            return;
        }
        if (jobCertification.getStatus() != 1) {
            return;
        }
        //2.判断用户是否属于该岗位认证
        List<Integer> jobUserList = this.selectJobUserListByJobId(jobId);
        // An empty learner set skips all processing, so nothing is recorded for certifications
        // whose posts have no users.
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
                // The first analyse row is kept and extra rows for the same user and certification
                // are deleted, keeping one row per learner.
                jobStudentAnalyse = jobStudentAnalyseList.get(0);
                //遍历删除多余数据
                if (jobStudentAnalyseList.size() > 1) {
                    for (int i = 1; i < jobStudentAnalyseList.size(); i++) {
                        jobStudentAnalyseMapper.deleteById(jobStudentAnalyseList.get(i).getId());
                    }
                }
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
            // Completion compares row counts, not task ids: 5 tasks and 5 finished rows pass the
            // test. With no finished rows the learner stays learning even when the certification
            // has no tasks.
            if (!CollectionUtils.isEmpty(jobUserFinishList) && jobUserFinishList.size() >= taskNum) {
                //5.当用户已完成任务都完成时处理该用户认证是通过还是未通过
                //5.1 查询岗位认证关联的地图
                LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingJobMapAndCertification::getCertificationId, jobId)
                        .orderByDesc(TrainingJobMapAndCertification::getId);
                List<TrainingJobMapAndCertification> jobMapAndCertificationList = jobMapAndCertificationMapper.selectList(wrapper3);

                // passType 3 is a direct pass. examineType 2 sets 1 instead, unless the
                // certification's map sort is not above the sort of the user's current
                // certification in that map, which still passes directly.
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
                                // getJobByUserIdMapId must return a certification, because its id
                                // is read directly.
                                wrapper6.eq(TrainingJobMapAndCertification::getCertificationId, jobCertification1.getId())
                                        .orderByDesc(TrainingJobMapAndCertification::getId);
                                List<TrainingJobMapAndCertification> jobMapAndCertificationList1 = jobMapAndCertificationMapper.selectList(wrapper6);
                                //排序不高于用户当前岗位时直接通过
                                if (!CollectionUtils.isEmpty(jobMapAndCertificationList1)) {
                                    TrainingJobMapAndCertification jobMapAndCertification2 = jobMapAndCertificationList1.get(0);
                                    // Example: this certification sits at sort 2 and the user's
                                    // current one at sort 3; 2 <= 3, so passType becomes 3. At
                                    // sort 4 it stays 1.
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
                    // A certificate is issued only on passType 3, when the certification names one
                    // and isGet is 1; the branch for an existing row also skips learners who
                    // already hold a detail id. Origin 4 and the certification name are passed to
                    // saveCertificateDetail.
                    if (passType == 3 && jobCertification.getCertificateId() != null && !StringUtils.isEmpty(jobCertification.getIsGet()) && jobCertification.getIsGet() == 1) {
                        Integer certificateDetailId = this.saveCertificateDetail(jobCertification.getCertificateId(), jobCertification.getCertificatePath(), userId, jobCertification.getCreater(), 4,jobCertification.getCertificationName());
                        jobStudentAnalyse.setCertificateId(certificateDetailId);
                    }
                    jobStudentAnalyse.setJobId(jobId);
                    jobStudentAnalyse.setUserId(userId);
                    jobStudentAnalyse.setLearnStatus(3);//已完成
                    jobStudentAnalyse.setPassStatus(passType);
                    jobStudentAnalyse.setCreateTime(LocalDateTime.now());
                    // New rows record learn status 3 and the computed pass status.
                    jobStudentAnalyseMapper.insert(jobStudentAnalyse);
                } else {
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
                // An examine row flagged auto or already passed stops the method here, before gold
                // and auto-approval, so neither is repeated.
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
                // selectOne expects at most one gold log per user, certification and type; that
                // log is also what prevents a second award.
                TrainingGoldLog goldLog = trainingGoldLogMapper.selectOne(trainingGoldLogLambdaQueryWrapper);
                // Gold is awarded only on passType 3 with a non-zero awardGold; awardGold is
                // unboxed and must be set.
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
                    // The remote call gets the enterprise, amount, a message with the amount, the
                    // user id as a string, type code 8 and the certification id.
                    com.teldatro.pojo.BaseResult<String> goldBase = goldApi.addUserGoldWithTypeId(jobCertification.getEnterpriseId(), jobCertification.getAwardGold(), "岗位认证通过-" + jobCertification.getCertificationName() + "，金币+" + jobCertification.getAwardGold(), userId.toString(), 8, jobCertification.getId());
                    // A failed remote call is still logged, with result 0, so the existing log
                    // blocks any later award for this user.
                    if (goldBase.getIsError()) {
                        trainingGoldLog.setResult(0);
                    }
                    trainingGoldLogMapper.insert(trainingGoldLog);
                }
                //5.5添加审批通过数据
                if (passType == 3) {
                    // The approval row is written with isAuto 0 and pass status 1, which makes the
                    // next call stop at the examine check above.
                    TrainingJobExamine examine = new TrainingJobExamine();
                    examine.setPassStatus(1);
                    examine.setUserId(userId);
                    examine.setJobId(jobId);
                    examine.setIsAuto(0);
                    examine.setCreateTime(LocalDateTime.now());
                    examine.setEnterpriseId(jobCertification.getEnterpriseId());
                    jobExamineMapper.insert(examine);

                    //岗位认证85推送任务
                    try{
                        // The push only fires for the enterprise configured as enterpriseId85 and
                        // a certification linked to a map; its failures are logged and do not undo
                        // the approval.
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
                // Unfinished learners get learn status 2; their pass status is left as stored.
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


    /**
     * Recomputes a learner's progress on every training-type task that uses this training: finds
     * or creates the user row, sums play time, and sets status 4 when finished records cover every
     * attachment and video. Each saved row then triggers getIsFinishAllTask.
     */
    @Override
    public void updateTrainingStatus(Integer trainingId, Integer userId) {
        // The training must exist; its isChapter flag is read for every task.
        Training training = trainingMapper.selectById(trainingId);
        // 根据培训id查询所有关联的任务
        LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobStageTask::getTrainingId, trainingId)
                .eq(TrainingJobStageTask::getTaskType, 1);
        List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            for (TrainingJobStageTask jobStageTask : jobStageTaskList) {
                // 获取该任务下所有的人员
                List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
                // Tasks whose certification does not include the user are skipped, so one training
                // can feed several certifications.
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    if (!jobUserList.contains(userId)) {
                        continue;
                    }
                } else {
                    continue;
                }
                LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId())
                        .eq(TrainingJobUserTask::getUserId, userId)
                        .orderByDesc(TrainingJobUserTask::getId);
                List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper2);
                TrainingJobUserTask jobUserTask = null;
                if (!CollectionUtils.isEmpty(jobUserTaskList)) {
                    // The newest row (highest id) is kept and older duplicates deleted.
                    jobUserTask = jobUserTaskList.get(0);
                    if (jobUserTaskList.size() > 1) {
                        for (int i = 1; i < jobUserTaskList.size(); i++) {
                            jobUserTaskMapper.deleteById(jobUserTaskList.get(i).getId());
                        }
                    }
                }
                // A new row starts at status 1 with the learner as creator; it is inserted first
                // so updateById below has an id.
                if (jobUserTask == null) {
                    jobUserTask = new TrainingJobUserTask();
                    jobUserTask.setJobId(jobStageTask.getJobId());
                    jobUserTask.setStageTaskId(jobStageTask.getId());
                    jobUserTask.setTaskType(1);
                    jobUserTask.setTaskStatus(1);
                    jobUserTask.setUserId(userId);
                    jobUserTask.setEnterpriseId(jobStageTask.getEnterpriseId());
                    jobUserTask.setCreateTime(new Date());
                    jobUserTask.setCreaterId(userId);
                    jobUserTaskMapper.insert(jobUserTask);
                }
                if (training.getIsChapter() == 1) {
                    // 如果是章节培训
                    LambdaQueryWrapper<TrainingChapterAttachUser> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.eq(TrainingChapterAttachUser::getTrainingId, trainingId)
                            .eq(TrainingChapterAttachUser::getUserId, userId)
                            .orderByAsc(TrainingChapterAttachUser::getCreateTime);
                    List<TrainingChapterAttachUser> chapterAttachUserList = trainingChapterAttachUserMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(chapterAttachUserList)) {
                        TrainingChapterAttachUser chapterAttachUser1 = chapterAttachUserList.get(0);
                        // Start time is set once, from the earliest record, and not moved
                        // afterwards.
                        if (jobUserTask.getStartTime() == null) {
                            jobUserTask.setStartTime(chapterAttachUser1.getCreateTime());
                        }
                        // useTime is the sum of playSize over all the learner's records, with
                        // nulls as 0: 120, null and 300 give 420.
                        Integer playSize = 0;
                        for (TrainingChapterAttachUser chapterAttachUser : chapterAttachUserList) {
                            playSize = playSize + (chapterAttachUser.getPlaySize() != null ? chapterAttachUser.getPlaySize() : 0);
                        }
                        jobUserTask.setUseTime(playSize);
                        List<TrainingChapterAttachUser> trainingChapterAttachUsers = trainingChapterAttachUserMapper.selectAttachFinish(1, userId, trainingId, null, null);
                        // 完成状态下培训的章节和文件数量对比
                        if (!CollectionUtils.isEmpty(trainingChapterAttachUsers)) {
                            List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectAllByTrainingId(trainingId);
                            List<TrainingChapterVideo> videoList = trainingChapterVideoMapper.selectAllByTrainingId(trainingId);
                            int count = (attachList == null ? 0 : attachList.size()) + (videoList == null ? 0 : videoList.size());
                            // Example: 4 attachments and 2 videos need at least 6 finished
                            // records; then status is 4 and the end time is the first returned
                            // record's create time. Fewer records leave the stored status
                            // unchanged.
                            if (trainingChapterAttachUsers.size() >= count) {
                                jobUserTask.setEndTime(trainingChapterAttachUsers.get(0).getCreateTime());
                                jobUserTask.setTaskStatus(4);
                            }
                        }
                    } else {
                        // With no records at all the status is set to 1, even for a row previously
                        // marked 4.
                        jobUserTask.setTaskStatus(1);
                    }
                } else {
                    LambdaQueryWrapper<TrainingAttachUser> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.eq(TrainingAttachUser::getTrainingId, trainingId)
                            .eq(TrainingAttachUser::getUserId, userId)
                            .orderByAsc(TrainingAttachUser::getCreateTime);
                    List<TrainingAttachUser> attachUserList = trainingAttachUserMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(attachUserList)) {
                        TrainingAttachUser attachUser1 = attachUserList.get(0);
                        if (jobUserTask.getStartTime() == null) {
                            jobUserTask.setStartTime(attachUser1.getCreateTime());
                        }
                        Integer playSize = 0;
                        for (TrainingAttachUser attachUser : attachUserList) {
                            playSize = playSize + (attachUser.getPlaySize() != null ? attachUser.getPlaySize() : 0);
                        }
                        jobUserTask.setUseTime(playSize);
                        List<TrainingAttachUser> trainingAttachUsers = trainingAttachUserMapper.selectAttachIsFinish(1, userId, trainingId, null, null);
                        // 完成状态下培训的章节和文件数量对比
                        if (!CollectionUtils.isEmpty(trainingAttachUsers)) {
                            List<TrainingAttach> attachList = trainingAttachMapper.selectByTrainingId(trainingId);
                            List<TrainingVideo> videoList = trainingVideoMapper.selectByTrainingId(trainingId);
                            int count = (attachList == null ? 0 : attachList.size()) + (videoList == null ? 0 : videoList.size());
                            if (trainingAttachUsers.size() >= count) {
                                jobUserTask.setEndTime(trainingAttachUsers.get(0).getCreateTime());
                                jobUserTask.setTaskStatus(4);
                            }
                        }
                    } else {
                        jobUserTask.setTaskStatus(1);
                    }
                }
                // The row is saved for every task before getIsFinishAllTask reads the finished
                // rows.
                jobUserTaskMapper.updateById(jobUserTask);
                getIsFinishAllTask(jobUserTask.getJobId(), userId);
            }
        }
    }


    @Override
    public void updatePaperStatus(Integer userPaperId) {
        // Turns a submitted attempt into task progress; attempts whose source type is not 4 are
        // ignored. When the attempt names a source task, only that task's user row is updated;
        // otherwise every paper task using this paper is updated from the learner's chosen
        // attempt. Both paths end in getIsFinishAllTask.
        TrainingUserPaper trainingUserPaper = trainingUserPaperMapper.selectById(userPaperId);
        if (ObjectUtils.isEmpty(trainingUserPaper) || trainingUserPaper.getSourceType() == null || trainingUserPaper.getSourceType() != 4) return;
        TrainingPaper paper = trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
        Integer userId = trainingUserPaper.getUserId();
        if (trainingUserPaper.getSourceTaskId() != null) {
            Date now = new Date();
            TrainingJobStageTask trainingJobStageTask = jobStageTaskMapper.selectById(trainingUserPaper.getSourceTaskId());
            if (ObjectUtils.isEmpty(trainingJobStageTask)) return;
            List<Integer> jobUserList = selectJobUserListByJobId(trainingJobStageTask.getJobId());
            // An empty learner set does not stop processing here, only a non-empty set that lacks
            // the user.
            if (!CollectionUtils.isEmpty(jobUserList) && !jobUserList.contains(userId)) return;
            // trainingJobUserTask starts empty and is either replaced by the stored row or filled
            // in and inserted.
            TrainingJobUserTask trainingJobUserTask = new TrainingJobUserTask();
            LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingJobUserTask::getUserId, userId).eq(TrainingJobUserTask::getStageTaskId, trainingJobStageTask.getId()).orderByDesc(TrainingJobUserTask::getId);
            List<TrainingJobUserTask> trainingJobUserTaskList = jobUserTaskMapper.selectList(wrapper);
            // A training-type source task takes progress from selectlearnProgress: finished only
            // when every item reports isFinish 1, start is the earliest start, and views are
            // summed.
            if (trainingJobStageTask.getTaskType() == 1 && trainingJobStageTask.getTrainingId() != null) {
                List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(trainingJobStageTask.getTrainingId(), 3, trainingJobStageTask.getId(), userId, 1, trainingJobStageTask.getIsSync());
                if (!CollectionUtils.isEmpty(timeList)) {
                    Date startDate = null,endDate = null;Integer is = 1,times  = 0;
                    for (TrainingUserViewTimeVo vo : timeList) {
                        if (vo.getIsFinish() == 0) is = 0;
                        times += vo.getViewTimes();
                        if (vo.getStartDate() != null) {
                            if (startDate != null) {
                                if (startDate.after(vo.getStartDate())) startDate = vo.getStartDate();
                            }else {
                                startDate = vo.getStartDate();
                            }
                        }
                        if (vo.getEndDate() != null) {
                            if (endDate != null) {
                                if (endDate.before(vo.getEndDate())) endDate = vo.getEndDate();
                            }else {
                                endDate = vo.getEndDate();
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(trainingJobUserTaskList)) {
                        trainingJobUserTask = trainingJobUserTaskList.get(0);
                        // Existing rows keep their start time if set; finishing sets the end time
                        // to now.
                        if (StringUtils.isEmpty(trainingJobUserTask.getStartTime())) trainingJobUserTask.setStartTime(startDate);
                        if (is == 1) {
                            trainingJobUserTask.setTaskStatus(4);
                            trainingJobUserTask.setEndTime(now);
                        }else {
                            trainingJobUserTask.setTaskStatus(1);
                        }
                        jobUserTaskMapper.updateById(trainingJobUserTask);
                    }else {
                        // New rows record the summed views as useTime, while existing rows above
                        // keep their useTime.
                        trainingJobUserTask.setJobId(trainingJobStageTask.getJobId());
                        trainingJobUserTask.setStageTaskId(trainingJobStageTask.getId());
                        trainingJobUserTask.setTaskType(1);
                        trainingJobUserTask.setUserId(userId);
                        if (is == 1) {
                            trainingJobUserTask.setTaskStatus(4);
                        }else {
                            trainingJobUserTask.setTaskStatus(1);
                        }
                        trainingJobUserTask.setStartTime(startDate);
                        trainingJobUserTask.setEndTime(now);
                        trainingJobUserTask.setUseTime(times);
                        trainingJobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
                        trainingJobUserTask.setCreateTime(now);
                        trainingJobUserTask.setCreaterId(userId);
                        jobUserTaskMapper.insert(trainingJobUserTask);
                    }
                }
            }else {
                TrainingExam exam = examMapper.selectById(paper.getExamId());
                LambdaQueryWrapper<TrainingUserPaper> wper = new LambdaQueryWrapper<>();
                wper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId()).eq(TrainingUserPaper::getUserId, userId)
                        .isNotNull(TrainingUserPaper::getSubmitTime).eq(TrainingUserPaper::getSourceType, 4).eq(TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId()).
                        orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(wper);
                // isPaperStatus returns status and score as values whose strings are read; status
                // 1 maps to task status 2, 2 to 4, 3 to 3, and anything else to 1.
                Map<String, Object> paperStatusMap = commonService.isPaperStatus(paper, exam, userPapers);
                Integer taskStatus = 1;
                if (paperStatusMap.get("status").toString().equals("1")) {
                    taskStatus = 2;
                }else if (paperStatusMap.get("status").toString().equals("2")) {
                    taskStatus = 4;
                }else if (paperStatusMap.get("status").toString().equals("3")) {
                    taskStatus = 3;
                }
                Date startDate = null,endDate = null;
                Integer userTime = 0;
                if (!CollectionUtils.isEmpty(userPapers)) {
                    Integer num = 0;
                    for (TrainingUserPaper userPaper : userPapers) {
                        if (userPaper.getUpdateTime() != null) {
                            if (startDate != null) {
                                if (startDate.after(userPaper.getUpdateTime())) startDate = userPaper.getUpdateTime();
                            }else {
                                startDate = userPaper.getUpdateTime();
                            }
                        }
                        if (userPaper.getSubmitTime() != null) {
                            if (endDate != null) {
                                if (endDate.before(userPaper.getSubmitTime())) endDate = userPaper.getSubmitTime();
                            }else {
                                endDate = userPaper.getSubmitTime();
                            }
                        }
                        // useTime is the average attempt duration in seconds: attempts of 600 and
                        // 900 seconds give 750. The int cast applies to the millisecond difference
                        // before dividing by 1000.
                        if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                            Integer time = (int) (userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000;
                            userTime += time;
                            num ++;
                        }
                    }
                    if (num != 0) userTime = userTime / num;
                }
                if (!CollectionUtils.isEmpty(trainingJobUserTaskList)) {
                    trainingJobUserTask = trainingJobUserTaskList.get(0);
                    trainingJobUserTask.setTaskStatus(taskStatus);
                    // Existing rows end now, while new rows take the latest submit time as their
                    // end.
                    if (StringUtils.isEmpty(trainingJobUserTask.getStartTime())) trainingJobUserTask.setStartTime(now);
                    trainingJobUserTask.setEndTime(now);
                    trainingJobUserTask.setUseTime(userTime);
                    // The score from isPaperStatus must parse as a decimal.
                    trainingJobUserTask.setScore(new BigDecimal(paperStatusMap.get("score").toString()));
                    jobUserTaskMapper.updateById(trainingJobUserTask);
                }else {
                    trainingJobUserTask.setJobId(trainingJobStageTask.getJobId());
                    trainingJobUserTask.setStageTaskId(trainingJobStageTask.getId());
                    trainingJobUserTask.setTaskType(2);
                    trainingJobUserTask.setUserId(userId);
                    trainingJobUserTask.setTaskStatus(taskStatus);
                    trainingJobUserTask.setStartTime(startDate);
                    trainingJobUserTask.setEndTime(endDate);
                    trainingJobUserTask.setUseTime(userTime);
                    trainingJobUserTask.setScore(new BigDecimal(paperStatusMap.get("score").toString()));
                    trainingJobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
                    trainingJobUserTask.setCreateTime(now);
                    trainingJobUserTask.setCreaterId(userId);
                    jobUserTaskMapper.insert(trainingJobUserTask);
                }
            }
            saveFinishStudentAnalyse(trainingJobUserTask);
        }else {
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
            BigDecimal passLineScore = BigDecimal.ZERO;
            if (!ObjectUtils.isEmpty(paper)) {
                if (paper.getExamId() != null) {
                    TrainingExam trainingExam = examMapper.selectById(paper.getExamId());
                    // The pass score is the exam's full score times passLine percent: 100 and 60
                    // give 60. Without an exam, the summed question scores are used and a missing
                    // passLine counts as 60.
                    passLineScore = trainingExam.getScore().multiply(new BigDecimal(paper.getPassLine() * 0.01));
                }else {
                    BigDecimal totalScore = paperQuestionMapper.selectScoreByPaperId(trainingUserPaper.getTrainingPaperId());
                    passLineScore = totalScore.multiply(new BigDecimal((StringUtils.isEmpty(paper.getPassLine()) ? 60 : paper.getPassLine()) * 0.01));
                }
                // scoreSelect 0 orders attempts by score and 1 (also used for null) by submit
                // time, newest first; any other value leaves the map empty, so no task is updated.
                Integer scoreSelect = paper.getScoreSelect() == null ? 1 : paper.getScoreSelect();
                if (scoreSelect == 0) {//最高分
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4)
                            .isNotNull(TrainingUserPaper::getSourceTaskId).orderByDesc(TrainingUserPaper::getScore);
                    List<TrainingUserPaper> userPaperList1 = trainingUserPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPaperList1)) {
                        // Attempts are grouped by source task, so each paper task is judged only
                        // by attempts made from it.
                        trainingUserPaperMap = userPaperList1.stream().collect(Collectors.toMap(TrainingUserPaper::getSourceTaskId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
                    }
                }else if (scoreSelect == 1) { // 最后一次
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4)
                            .isNotNull(TrainingUserPaper::getSourceTaskId).orderByDesc(TrainingUserPaper::getSubmitTime);
                    List<TrainingUserPaper> userPaperList2 = trainingUserPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPaperList2)) {
                        trainingUserPaperMap = userPaperList2.stream().collect(Collectors.toMap(TrainingUserPaper::getSourceTaskId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
                    }
                }
            }
            Integer userTime = 0;
            LambdaQueryWrapper<TrainingUserPaper> wrapper0 = new LambdaQueryWrapper<>();
            // The average duration here spans all the learner's source type 4 attempts on this
            // paper, across tasks; attempts without both times are skipped.
            wrapper0.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper0);
            if (!CollectionUtils.isEmpty(userPaperList)) {
                Integer num = 0;
                for (TrainingUserPaper userPaper : userPaperList) {
                    if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                        Integer time = (int) (userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000;
                        userTime += time;
                        num ++;
                    }
                }
                if (num != 0) userTime = userTime / num;
            }
            LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobStageTask::getPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingJobStageTask::getTaskType, 2);
            List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobStageTaskList)) {
                for (TrainingJobStageTask jobStageTask : jobStageTaskList) {
                    TrainingUserPaper userPaperAct = null;
                    List<TrainingUserPaper> userPapers = trainingUserPaperMap.get(jobStageTask.getId());
                    if (!CollectionUtils.isEmpty(userPapers)) {
                        // The first attempt whose paperStatus is not 1 is used; if all are 1, the
                        // first one is. Which one is first depends on scoreSelect.
                        for (TrainingUserPaper userPaper : userPapers) {
                            if (userPaper.getPaperStatus() != 1) {
                                userPaperAct = userPaper;
                                break;
                            }
                        }
                        if (ObjectUtils.isEmpty(userPaperAct)) userPaperAct = userPapers.get(0);
                        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
                        if (!CollectionUtils.isEmpty(jobUserList) && jobUserList.contains(trainingUserPaper.getUserId())) {
                            LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
                            wrapper2.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId()).eq(TrainingJobUserTask::getUserId, trainingUserPaper.getUserId());
                            List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper2);
                            TrainingJobUserTask jobUserTask = null;
                            if (!CollectionUtils.isEmpty(jobUserTaskList)) {
                                jobUserTask = jobUserTaskList.get(0);
                                if (jobUserTaskList.size() > 1) {
                                    for (int i = 1; i < jobUserTaskList.size();i ++) {
                                        jobUserTaskMapper.deleteById(jobUserTaskList.get(i).getId());
                                    }
                                }
                            }
                            if (!ObjectUtils.isEmpty(jobUserTask)) {
                                // 作业结果
                                if (userPaperAct.getPaperStatus().equals(1)) {
                                    jobUserTask.setTaskStatus(2);
                                } else {
                                    // compareTo below 1 means the pass score is not above the
                                    // attempt's score: pass score 60 with score 60 gives 0, so
                                    // status 4; score 59 gives 1, so status 3. paperStatus 1 gives
                                    // status 2 and no score.
                                    if(passLineScore.compareTo(userPaperAct.getScore()) < 1) {
                                        jobUserTask.setTaskStatus(4);
                                    }else {
                                        jobUserTask.setTaskStatus(3);
                                    }
                                    jobUserTask.setScore(userPaperAct.getScore());
                                }
                                // Start and end come from the chosen attempt, while useTime is the
                                // average over all attempts.
                                jobUserTask.setUseTime(userTime);
                                jobUserTask.setStartTime(userPaperAct.getUpdateTime());
                                jobUserTask.setEndTime(userPaperAct.getSubmitTime());
                                jobUserTaskMapper.updateById(jobUserTask);
                            }else {
                                jobUserTask = new TrainingJobUserTask();
                                jobUserTask.setJobId(jobStageTask.getJobId());
                                jobUserTask.setStageTaskId(jobStageTask.getId());
                                jobUserTask.setTaskType(2);
                                jobUserTask.setUserId(userPaperAct.getUserId());
                                jobUserTask.setStartTime(userPaperAct.getUpdateTime());
                                jobUserTask.setEndTime(userPaperAct.getSubmitTime());
                                jobUserTask.setUseTime(userTime);
                                jobUserTask.setEnterpriseId(jobStageTask.getEnterpriseId());
                                jobUserTask.setCreateTime(new Date());
                                if (userPaperAct.getPaperStatus().equals(1)) {
                                    jobUserTask.setTaskStatus(2);
                                } else {
                                    if(passLineScore.compareTo(userPaperAct.getScore()) < 1) {
                                        jobUserTask.setTaskStatus(4);
                                    }else {
                                        jobUserTask.setTaskStatus(3);
                                    }
                                    jobUserTask.setScore(userPaperAct.getScore());
                                }
                                jobUserTaskMapper.insert(jobUserTask);
                            }
                            saveFinishStudentAnalyse(jobUserTask);
                        }
                    }
                }
            }
        }
    }


    /**
     * Re-evaluates the whole certification for the row's user; the row only supplies the two ids.
     */
    @Override
    public void saveFinishStudentAnalyse(TrainingJobUserTask jobUserTask) {
        getIsFinishAllTask(jobUserTask.getJobId(), jobUserTask.getUserId());
    }

    /**
     * Marks a learner as started on a paper task: creates a status 1 row with start time now when
     * none exists, or moves an existing status 0 row to 1. Other statuses are left alone, so
     * opening the task again never lowers a finished row.
     */
    @Override
    public void updateUserTaskStatus(Integer id, Integer userId) {
        LambdaQueryWrapper<TrainingJobUserTask> queryWrapper = new LambdaQueryWrapper<TrainingJobUserTask>()
                .eq(TrainingJobUserTask::getStageTaskId, id)
                .eq(TrainingJobUserTask::getUserId, userId)
                .eq(TrainingJobUserTask::getTaskType, 2)
                .last(" limit 1");
        // limit 1 reads a single row even when duplicates exist.
        TrainingJobUserTask jobUserTask = jobUserTaskMapper.selectOne(queryWrapper);
        if (ObjectUtils.isEmpty(jobUserTask)){
            // 添加用户任务
            TrainingJobStageTask trainingJobStageTask = jobStageTaskMapper.selectById(id);
            jobUserTask = new TrainingJobUserTask();
            jobUserTask.setJobId(trainingJobStageTask.getJobId());
            jobUserTask.setTaskStatus(1);
            jobUserTask.setStartTime(new Date());
            jobUserTask.setTaskType(2);
            jobUserTask.setStageTaskId(id);
            jobUserTask.setUserId(userId);
            jobUserTask.setCreateTime(new Date());
            jobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
            jobUserTask.setCreaterId(userId);
            jobUserTaskMapper.insert(jobUserTask);
        } else {
            if (jobUserTask != null && jobUserTask.getTaskStatus() == 0) {
                jobUserTask.setTaskStatus(1);
                jobUserTaskMapper.updateById(jobUserTask);
            }
        }
    }

    /**
     * Returns the caller's power level for a certification, lower meaning broader: 0 for super
     * users and type 1 or 2 links, 1 for a type 7 link or a type 8 role, 2 for a type 3 link on
     * any of its stage tasks, 3 for a type 5 link on any of its shift tasks, and 4 otherwise. The
     * first matching level wins.
     */
    @Override
    public Integer selectUserPower(TrainingJobCertificationVo jobCertificationVo, Users users) {
        Integer userPower = 4;
        // All the lookups run before the super-user check, even when that check alone decides the
        // result.
        List<TrainingJobUser> jobUser1 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                .in(TrainingJobUser::getJobType, Arrays.asList(1, 2))
                .eq(TrainingJobUser::getUserId, users.getId()));
        List<TrainingJobUser> jobUser2 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                .eq(TrainingJobUser::getJobType, 7)
                .eq(TrainingJobUser::getUserId, users.getId()));
        List<TrainingJobUser> jobUser3 = new ArrayList<>();
        // 查询用户所属角色
        List<Integer> roleIdList = userUtilService.selectUserRoleList(users);
        if (!CollectionUtils.isEmpty(roleIdList)) {
            // Type 8 rows hold role ids, so they are matched against the caller's role ids.
            jobUser3 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                    .eq(TrainingJobUser::getJobType, 8)
                    .in(TrainingJobUser::getUserId, roleIdList));
        }
        List<TrainingJobUser> jobUser5 = new ArrayList<>();
        List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(new LambdaQueryWrapper<TrainingJobStageTask>()
                .eq(TrainingJobStageTask::getJobId, jobCertificationVo.getId()));
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            List<Integer> jobTypeIdList = jobStageTaskList.stream().map(TrainingJobStageTask::getId).distinct().collect(Collectors.toList());
            jobUser5 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .in(TrainingJobUser::getJobId, jobTypeIdList)
                    .eq(TrainingJobUser::getJobType, 3)
                    .eq(TrainingJobUser::getUserId, users.getId()));
        }
        List<TrainingJobUser> jobUser6 = new ArrayList<>();
        List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(new LambdaQueryWrapper<TrainingJobShiftTask>()
                .eq(TrainingJobShiftTask::getJobId, jobCertificationVo.getId()));
        if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
            List<Integer> jobTypeIdList = jobShiftTaskList.stream().map(TrainingJobShiftTask::getId).distinct().collect(Collectors.toList());
            jobUser6 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .in(TrainingJobUser::getJobId, jobTypeIdList)
                    .eq(TrainingJobUser::getJobType, 5)
                    .eq(TrainingJobUser::getUserId, users.getId()));
        }
        // Super users get 0 regardless of their links.
        if (commonRemoteService.isSuper(users.getId())) {
            // 管理员
            userPower = 0;
        } else {
            if (!CollectionUtils.isEmpty(jobUser1)) {
                userPower = 0;
            } else if (!CollectionUtils.isEmpty(jobUser2) || !CollectionUtils.isEmpty(jobUser3)) {
                userPower = 1;
            } else if (!CollectionUtils.isEmpty(jobUser5)) {
                userPower = 2;
            } else if (!CollectionUtils.isEmpty(jobUser6)) {
                userPower = 3;
            }
        }
        return userPower;
    }

    /**
     * Checks imported phone or employee numbers through the user API within the certification's
     * enterprise, then sets isAlready 0 on matches outside the current user's scoped learners.
     * Other matches keep the flag the API returned; with no scoped learners or no matches an empty
     * list comes back.
     */
    @Override
    public List<ChecckUsersMo> selectIsMatchUser(ChecckUsersApiMo arrayListAcc, Integer id) {
        // The current user comes from the Authenticator singleton, so this must run where a
        // current user is set.
        Users currentUser = Authenticator.getInstance().getCurrentUser();
        List<ChecckUsersMo> checckUsersMos = new ArrayList<>();
        List<Integer> jobIdList = selectJobUserListByJobId(id);
        jobIdList = userUtilService.selectJobChildUserList(jobIdList, id, currentUser, true);
        TrainingJobCertification trainingJobCertification = jobCertificationMapper.selectById(id);
        arrayListAcc.setGroupId(trainingJobCertification.getEnterpriseId());
        BaseResult<List<ChecckUsersMo>> result = userApi.checkUserPhoneOremployee(arrayListAcc);
        if (result != null && !CollectionUtils.isEmpty(result.getData()) && !CollectionUtils.isEmpty(jobIdList)) {
            checckUsersMos = result.getData();
            for (ChecckUsersMo checckUsersMo : checckUsersMos) {
                if (!jobIdList.contains(checckUsersMo.getId())) {
                    checckUsersMo.setIsAlready(0);
                }
            }
        }
        return checckUsersMos;
    }
}
