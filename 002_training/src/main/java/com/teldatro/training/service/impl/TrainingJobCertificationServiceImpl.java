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
     * Enterprise id read from configuration under the key 85.enterpriseId.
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
     * Thread pool shared by this service instance. The cached pool creates threads on demand and
     * reuses idle ones.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Pages certifications for the current user. Super users get every certification through the
     * shared query. Other users get those matched by their role list. Each row is then filled with
     * the creator's name and counts of ready and pending users.
     */
    @Override
    public Page<TrainingJobCertificationVo> selectJobCertificationByPage(Page<TrainingJobCertificationVo> page, Integer enterpriseId, Users user, String name, Integer status) {
        List<TrainingJobCertificationVo> list = null;
        if (commonRemoteService.isSuper(user.getId())) {
            list = jobCertificationMapper.selectJobCertificationByPage(page, user.getId(), enterpriseId, name, status, 1);
        } else {
            List<Integer> roleList = userUtilService.selectUserRoleList(user);
            list = jobCertificationMapper.selectAllJobCertificationByPage(page, user.getId(), enterpriseId, name, status, roleList, null);
        }
        if (!CollectionUtils.isEmpty(list)) {
            // Creators are loaded in one remote call for the whole page, rather than one call per
            // row.
            List<Integer> userIds = list.stream().map(TrainingJobCertification::getCreater).distinct().collect(Collectors.toList());
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            // If the user lookup returns nothing, the map stays empty and every creator name is
            // set to "".
            if (!CollectionUtils.isEmpty(userPojoList)) {
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for (TrainingJobCertificationVo vo : list) {
                // Both counts stay 0 when the job has no users in scope for this viewer.
                Integer goNum =0;
                Integer readyNum = 0;
                List<Integer> jobUserList = this.selectJobUserListByJobId(vo.getId());
                // Narrows the job's users to those visible to the current user before counting, so
                // the numbers depend on who is viewing the page.
                jobUserList = userUtilService.selectJobChildUserList(jobUserList,vo.getId(),user,true);
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingJobStudentAnalyse::getJobId, vo.getId())
                            .ne(TrainingJobStudentAnalyse::getPassStatus, 2)
                            .in(TrainingJobStudentAnalyse::getUserId, jobUserList);
                    // This equality on pass status 3 is applied together with the "not 2"
                    // condition above, so only rows with pass status 3 are counted as ready.
                    wrapper1.eq(TrainingJobStudentAnalyse::getPassStatus, 3);
                    List<TrainingJobStudentAnalyse> students2 = studentAnalyseMapper.selectList(wrapper1);
                    readyNum = (students2 == null) ? 0 : students2.size();
                    // Every user in scope who has no analyse row with pass status 3 counts toward
                    // goNum. For example, 10 users with 4 such rows give readyNum 4 and goNum 6.
                    goNum = jobUserList.size() - readyNum;
                }
                vo.setReadyNum(readyNum);
                vo.setGoNum(goNum);
                // A creator missing from the map gets an empty name instead of null.
                vo.setCreateName(StringUtils.isEmpty(trainingVoMap.get(vo.getCreater()))?"":trainingVoMap.get(vo.getCreater()).getShowName());
                // Any nonzero isGetMap is reduced to 1, so callers only ever see 0 or 1.
                if (vo.getIsGetMap()!=0){
                    vo.setIsGetMap(1);
                }
            }
        }
        page.setContent(list);
        return page;
    }

    @Override
    public Integer selectJobPageNum(Page<TrainingJobCertificationVo> page, Integer id, Integer enterpriseId, Users user, String name, Integer status) {
        Integer size = page.getPageSize();
        // The page size is raised to 9999 so that one query returns the whole filtered list, and
        // the position of the id can be found in it. The original size is kept in size for the
        // page calculation below.
        page.setPageSize(9999);
        // A super user queries with isCommon 1; any other user passes null.
        Integer isCommon = null;
        if (commonRemoteService.isSuper(user.getId())) {
            isCommon = 1;
        }
        List<TrainingJobCertificationVo> list = jobCertificationMapper.selectJobCertificationByPage(page, user.getId(),
                enterpriseId, name, status, isCommon);
        int current = 0;
        if(list!=null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                if (id.intValue() == list.get(i).getId().intValue()) {
                    current = (i + 1);
                    break;
                }
            }
        }
        // Rounds the 1-based position up to a page number: position 25 with page size 10 gives
        // page 3, and position 20 gives page 2. If the id is not in the list, the position stays 0
        // and the result is page 0.
        current = (current % size == 0) ? current / size : (current / size) + 1;
        return current;
    }

    /**
     * Pages certifications with status 1 through the shared query. Each row is filled with the
     * creator's name and a 0 or 1 flag for map binding.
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
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(createrIdList);
            for (TrainingJobCertificationVo vo : list) {
                UsersPojo pojo = userMap.get(vo.getCreater());
                // Rows whose creator cannot be resolved keep their existing createName.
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
     * Loads a certification by the id on the given vo and copies its stored fields onto that same
     * vo. It then attaches the people assigned to the job and the latest bound map. If no record
     * exists, the vo is returned unchanged.
     */
    @Override
    public TrainingJobCertificationVo selectJobCertification(TrainingJobCertificationVo job) {
        TrainingJobCertification jobs = jobCertificationMapper.selectById(job.getId());
        if (ObjectUtils.isEmpty(jobs)) {
            return job;
        }
        BeanUtils.copyProperties(jobs, job);
        // The creator's name is fetched remotely after the copy, so it reflects the stored creater
        // value.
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
        if (!CollectionUtils.isEmpty(jobUserList)) {
            // Each user-type entry costs one remote lookup. Users that can no longer be resolved
            // are skipped, so the lists can be shorter than the stored assignments.
            for (TrainingJobUser jobUser : jobUserList) {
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
                    // For job type 8, the userId column holds a role id, so the display name comes
                    // from the role rather than from a user.
                    RolePojo rolePojo = roleApi.getRolePojoById(jobUser.getUserId()).getData();
                    Users user = new Users();
                    user.setId(jobUser.getUserId());
                    user.setShowName(rolePojo.getRoleName());
                    offlineRoleList.add(user);
                }
            }
            // The four lists are set only when at least one assignment exists. Otherwise they keep
            // whatever the incoming vo held.
            job.setManagerList(managerList);
            job.setExaminerList(examinerList);
            job.setOfflineList(offlineList);
            job.setOfflineRoleList(offlineRoleList);
        }
        LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
        // Only the newest link is read, ordered by highest id, when a certification is tied to
        // more than one map.
        wrapper1.eq(TrainingJobMapAndCertification::getCertificationId, job.getId()).orderByDesc(TrainingJobMapAndCertification::getId).last(" limit 1");
        TrainingJobMapAndCertification jobMapAndCertification = jobMapAndCertificationMapper.selectOne(wrapper1);
        // isGetMap is always set here, 1 when a link exists and 0 when none does, even if the
        // linked map itself has been removed.
        if (jobMapAndCertification != null) {
            job.setIsGetMap(1);
            TrainingJobMap jobMap = jobMapMapper.selectById(jobMapAndCertification.getMapId());
            // The map name is set only when the linked map still exists.
            if (jobMap!=null) {
                job.setMapName(jobMap.getMapName());
            }
        } else {
            job.setIsGetMap(0);
        }
        return job;
    }

    /**
     * Returns 1 if another certification in the same enterprise already has this name, and 0
     * otherwise.
     */
    @Override
    public Integer selectJobCertificationByName(TrainingJobCertificationVo job) {
        Integer num = 0;
        List<TrainingJobCertification> jobCertifications = null;
        // A null or empty name skips the query, and the result stays 0.
        if (job.getCertificationName() != null && !"".equals(job.getCertificationName())) {
            LambdaQueryWrapper<TrainingJobCertification> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingJobCertification::getEnterpriseId, job.getEnterpriseId())
                    .eq(TrainingJobCertification::getCertificationName, job.getCertificationName());
            // When an id is given, the certification itself is excluded, so saving an existing
            // record under its own name is not counted as a duplicate.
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

}
