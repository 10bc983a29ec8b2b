package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAndLecturerMapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingLabelTrainingMapper;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnShiftReviewerMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTrainingMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeLearnMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.mapper.TrainingWorkDocumentMapper;
import com.teldatro.training.mapper.TrainingWorkReviewerMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnShiftService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.enums.ProjectShiftStatusEnum;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndLecturer;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLabelTraining;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnShiftReviewer;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTraining;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.OpenProject;
import com.teldatro.training.vo.OpenProjectShift;
import com.teldatro.training.vo.OpenUserLean;
import com.teldatro.training.vo.StudentReportCountVo;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnUserVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;
import com.teldatro.training.vo.TrainingWorkVo;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ObjectUtils;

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
    private TrainingWorkDocumentMapper trainingWorkDocumentMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingCertificateMapper certificateMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingLearnExamineMapper examineMapper;
    @Autowired
    private TrainingAttachMapper trainingAttachMapper;
    @Autowired
    private TrainingVideoMapper trainingVideoMapper;
    @Autowired
    private TrainingLabelTrainingMapper tltMapper;

    @Autowired
    private TrainingPaperTrainingMapper trainingPaperTrainingMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterVideoMapper trainingChapterVideoMapper;

    @Autowired
    private TrainingAndLecturerMapper andLecturerMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingCertificateService certificateService;

    @Autowired
    private UserApi userApi;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Resource
    private JPushService jPushService;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private TrainingWorkService trainingWorkService;

    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    @Autowired
    private TrainingWorkReviewerMapper  trainingWorkReviewerMapper;
    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;
    @Autowired
    private TrainingLearnShiftReviewerMapper trainingLearnShiftReviewerMapper;

    @Autowired
    private TrainingLearnShiftService trainingLearnShiftService;
    @Autowired
    private TrainingUserViewTimeLearnMapper trainingUserViewTimeLearnMapper;

    @Autowired
    private TrainingCommonService trainingCommonService;
    
    @Autowired
    private MessageSource messageSource;
    
    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingJobCertificationService jobCertificationService;
    
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    /**
     * Unbounded cached pool shared by the service instance. Threads are created on demand and are
     * never shut down here.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    @Override
    public Page<TrainingLearnShiftVo> selectLearnByPage(Page<TrainingLearnShiftVo> page,Users user,List<Integer> creaters,String startTime,String endTime) {
        List<TrainingLearnShiftVo> list = learnMapper.selectLearnByPage(page,user.getGroupId(),creaters,startTime,endTime);
        if (list!=null&&list.size()>0){
            List<Integer> creatorId = list.stream().map(TrainingLearnShift::getCreatorId).distinct().collect(Collectors.toList());
            Map<Integer,UsersPojo> pojoMap = userUtilService.selectUserMap(creatorId);
            Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(creatorId,user.getGroupId());
            for (TrainingLearnShiftVo vo : list){
                // Assumes every creator id resolves in the user map. A creator missing from the
                // lookup gives null here and a NullPointerException.
                vo.setCreatorName(pojoMap.get(vo.getCreatorId()).getShowName());
                vo.setUserName(pojoMap.get(vo.getCreatorId()).getEmployeeNumber());
                List<String> nameList = userOrganizeMap.get(vo.getCreatorId());
                // Organization names are set only when the creator has at least one. Several
                // organizations are joined with ";".
                if(!CollectionUtils.isEmpty(nameList)){
                	vo.setOrganizeName(String.join(";", nameList));
                }
            }
        }
        // The page is returned even when the mapper gives null or an empty list, with that value
        // as its content.
        page.setContent(list);
        return page;
    }


    @Override
    public Integer selectLearnPageNum(Page<TrainingLearnProjectVo> page, Users user,Integer id,String projectName, Integer projectType,
                                      Integer status,List<Integer> creaters,String startTime,String endTime) {
        List<TrainingLearnProjectVo> list = null;
        Integer size = page.getPageSize();
        // The query is widened to 9999 rows so the project's position can be found across all
        // pages with the caller's filters. Projects beyond that many rows are not seen and give
        // page 0. The original size is kept in size for the final division.
        page.setPageSize(9999);
        List<Integer> statusList = new ArrayList<>();
        if (status!=null){
            statusList = Arrays.asList(status);
        }
        List<Integer> typeIdList =  new ArrayList<>();
        if (projectType!=null){
            typeIdList = trainingCommonService.selectChildIdList(projectType);
        }
        if (commonRemoteService.isSuper(user.getId())){
            list = learnMapper.selectLearnProjectByPage(page,user.getGroupId(),projectName,typeIdList,statusList,creaters,startTime,endTime,null,null);
        }else {
            List<Integer> roleList = userUtilService.selectUserRoleList(user);
            list = learnMapper.selectLearnProjectByPage(page,user.getGroupId(),projectName,typeIdList,statusList,
                    creaters,startTime,endTime,user.getId(),roleList);
        }
        int current = 0;
        if (list!=null&&list.size()>0){
            for (int i=0;i<list.size();i++){
                // id is unboxed, so a null id throws only when the list is non-empty. The position
                // stored is 1-based so that 0 can mean "not found".
                if (id.intValue()==list.get(i).getId().intValue()){
                    current = i + 1;
                    break;
                }
            }
        }
        // Converts the 1-based position into a 1-based page number by ceiling division, e.g.
        // position 21 with size 10 gives page 3 and position 20 gives page 2. A project not found
        // leaves current at 0 and yields page 0. size is read before the page size is overwritten,
        // so a null or zero original page size fails here.
        current = current%size == 0 ? current/size : current/size + 1;
        return current;
    }

    @Override
    public List<TrainingLearnManager> getLearnManagerRole(Integer projectId,Users user) {
        List<TrainingLearnManager> managerLists = new ArrayList<>();
        //获取当前用户管理项目的权限
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
        managerWrapper1.eq(TrainingLearnManager::getProjectId, projectId)
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 2);//权限类型项目管理
        List<TrainingLearnManager> managerLists11 = managerMapper.selectList(managerWrapper1);
        if (!CollectionUtils.isEmpty(managerLists11)){
            managerLists.addAll(managerLists11);
        }
        //判断用户是否有角色被分配项目权限
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        // Role grants are looked up only when the user has roles, since an empty in() list would
        // produce invalid SQL.
        if (!CollectionUtils.isEmpty(roleList)){
            //获取当前用户角色管理项目的权限
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, projectId)
                    .in(TrainingLearnManager::getRoleId, roleList)
                    .eq(TrainingLearnManager::getManagerType, 2);//权限类型项目管理
            List<TrainingLearnManager> managerLists12 = managerMapper.selectList(managerWrapper2);
            if (!CollectionUtils.isEmpty(managerLists12)){
                managerLists.addAll(managerLists12);
            }
        }
        return managerLists;
    }

    @Override
    public Page<TrainingLearnProjectVo> selectLearnProjectByPage(Page<TrainingLearnProjectVo> page, Users user, String projectName
            , Integer projectType,String status,List<Integer> creaters,String startTime,String endTime) {
        List<TrainingLearnProjectVo> list = null;
        List<Integer> statusList = new ArrayList<>();
        if (!StringUtils.isEmpty(status)) {
            List<String> statusParts = Arrays.asList(status.trim().split(","));
            if (!CollectionUtils.isEmpty(statusParts)){
                // Each comma-separated part must be a plain integer. A part with spaces or an
                // empty part, such as "1,,2", makes parseInt throw. trim only strips the ends of
                // the whole string.
                statusList = statusParts.stream().map(Integer::parseInt).collect(Collectors.toList());
            }
        }
        List<Integer> typeIdList = new ArrayList<>();
        if (projectType != null) {
            // A project type is widened to itself and its child type ids, so filtering by a parent
            // type also matches its subtypes.
            typeIdList = trainingCommonService.selectChildIdList(projectType);
        }
        // Super users query with no user or role restriction. Others pass their id and roles so
        // the mapper limits rows to projects they may see. This is the same rule as in
        // selectLearnPageNum, and both must stay aligned for page numbers to match.
        if (commonRemoteService.isSuper(user.getId())) {
            list = learnMapper.selectLearnProjectByPage(page, user.getGroupId(), projectName, typeIdList, statusList, creaters, startTime,endTime,null,null);
        } else {
            List<Integer> roleList = userUtilService.selectUserRoleList(user);
            list = learnMapper.selectLearnProjectByPage(page, user.getGroupId(), projectName, typeIdList, statusList, creaters, startTime,endTime,user.getId(),roleList);
        }
        if (!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingLearnProject::getCreater).distinct().collect(Collectors.toList());
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)){
                // toMap throws if the remote call returns the same user id twice.
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for (TrainingLearnProjectVo vo : list){
                // A creator missing from the user lookup gets an empty name rather than an
                // exception. isEmpty on a non-string object only tests for null.
                vo.setCreateName(StringUtils.isEmpty(trainingVoMap.get(vo.getCreater())) ? "" : trainingVoMap.get(vo.getCreater()).getShowName());
                //查询训班
                LambdaQueryWrapper<TrainingLearnShift> shiftWrapper = new LambdaQueryWrapper<>();
                shiftWrapper.eq(TrainingLearnShift::getProjectId, vo.getId());
                //判断当前登录用户是不是训班管理员
                LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
                managerWrapper0.eq(TrainingLearnManager::getProjectId, vo.getId())
                        .eq(TrainingLearnManager::getUserId, user.getId())
                        .eq(TrainingLearnManager::getManagerType, 1);//权限类型训班管理员
                List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
                // Super users and shift managers (type 1) see every shift of the project. Everyone
                // else is narrowed below according to project-manager rights (type 2, by user or
                // role) and shift-review rights (type 3).
                if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)){
                    //判断当前登录用户是否有项目管理权限
                    List<TrainingLearnManager> managerLists1 = getLearnManagerRole(vo.getId(),user);
                    //查询有没有训班管理员审核权限
                    LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                    managerWrapper2.eq(TrainingLearnManager::getProjectId, vo.getId())
                            .eq(TrainingLearnManager::getUserId, user.getId())
                            .eq(TrainingLearnManager::getManagerType, 3);//权限类型训班管理员审核权
                    List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
                    // Project manager without review rights: only shifts the user created are
                    // counted.
                    if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
                        shiftWrapper.eq(TrainingLearnShift::getCreatorId, user.getId());
                    }else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                        List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                        shiftWrapper.and(query -> query.eq(TrainingLearnShift::getCreatorId, user.getId())
                                .or().in(TrainingLearnShift::getId, shiftIds));
                    }else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                        List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                        shiftWrapper.in(TrainingLearnShift::getId, shiftIds);
                    }else {
                        // Neither: no shift is permitted (a shift id is never null), so none is counted.
                        shiftWrapper.isNull(TrainingLearnShift::getId);
                    }
                }
                List<TrainingLearnShift> shiftList = shiftMapper.selectList(shiftWrapper);
                vo.setShiftNum(shiftList.size());
                int finishNum = 0;
                if (!CollectionUtils.isEmpty(shiftList)){
                    for (TrainingLearnShift shift : shiftList){
                        // Status 4 is counted as a finished shift. getStatus is unboxed, so a
                        // shift with a null status throws here.
                        if (shift.getStatus()==4){
                            finishNum++;
                        }
                    }
                }
                vo.setFinishNum(finishNum);
            }
        }
        page.setContent(list);
        return page;
    }




    /**
     * 查询单个项目详情
     *
     * @param project 项目信息
     * @param user    用户信息
     * @return
     */
    @Override
    public List<TrainingLearnProjectVo> selectLearnProject(TrainingLearnProjectVo project, Users user) {


        List<TrainingLearnProjectVo> projectVoList = new ArrayList<>();
        TrainingLearnProject learnProject = learnMapper.selectById(project.getId());


        // The project id that is not found yields an empty list rather than null. Callers get at
        // most one element.
        if (!StringUtils.isEmpty(learnProject)) {

            TrainingLearnProjectVo learnProjectVo = new TrainingLearnProjectVo();

            BeanUtils.copyProperties(learnProject, learnProjectVo);

            // Manager type 1 rows give the leaders of the project. Type 2 gives managers plus
            // their roles, type 3 gives shift-level assignments, and type 4 gives reviewers.
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
            managerWrapper1.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                    .eq(TrainingLearnManager::getManagerType, 1);

            List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);


            if (!CollectionUtils.isEmpty(managerList1)) {

                List<Integer> managerUsers = managerList1.stream().map(TrainingLearnManager::getUserId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());

                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(managerUsers);

                List<Users> users = new ArrayList<>();

                if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                    List<SimplePojo> userPojoList = base.getData();

                    for (SimplePojo pojo : userPojoList) {
                        Users use = new Users();
                        use.setId(pojo.getId());
                        use.setShowName(pojo.getName());
                        users.add(use);
                    }
                }
                // The leader list is set only when type-1 rows exist. If the user lookup returns
                // nothing, it is set as an empty list.
                learnProjectVo.setLeaderList(users);
            }


            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                    .eq(TrainingLearnManager::getManagerType, 2);

            List<TrainingLearnManager> managerList2 = managerMapper.selectList(managerWrapper2);


            if (!CollectionUtils.isEmpty(managerList2)) {

                List<Users> users = new ArrayList<>();

                List<Integer> leaders = managerList2.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct()
                        .collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(leaders)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(leaders);


                    if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                        List<SimplePojo> userPojoList = base.getData();

                        for (SimplePojo pojo : userPojoList) {
                            Users use = new Users();
                            use.setId(pojo.getId());
                            use.setShowName(pojo.getName());
                            users.add(use);
                        }
                    }
                }

                // The manager list and role list are set only when type-2 rows exist. Each one
                // stays empty when its ids are all null or the remote lookup returns no data.
                learnProjectVo.setManagerList(users);


                List<Integer> roles = managerList2.stream().map(TrainingLearnManager::getRoleId).filter(Objects::nonNull).distinct()
                        .collect(Collectors.toList());
                List<Role> roleList = new ArrayList<>();


                if (!CollectionUtils.isEmpty(roles)) {
                    com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roles);
                    if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {

                        for (RolePojo pojo : base.getData()) {
                            Role role = new Role();
                            role.setId(pojo.getId());
                            role.setRoleName(pojo.getRoleName());
                            roleList.add(role);
                        }
                    }
                }
                learnProjectVo.setManagerRoleList(roleList);
            }

            // 添加审核人信息
            if (learnProjectVo.getIsSetEnd() == 1 && learnProjectVo.getReviewType() == 2) {
                LambdaQueryWrapper<TrainingLearnManager> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                        .eq(TrainingLearnManager::getManagerType, 4);
                List<TrainingLearnManager> reviewList = managerMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(reviewList)) {
                    List<Integer> userIds = reviewList.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull)
                            .distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIds)) {
                        List<Users> users = new ArrayList<>();
                        BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                        if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                            List<SimplePojo> userPojoList = base.getData();
                            for (SimplePojo pojo : userPojoList) {
                                Users use = new Users();
                                use.setId(pojo.getId());
                                use.setShowName(pojo.getName());
                                users.add(use);
                            }
                        }
                        // The reviewer list stays unset when there are no type-4 rows or none of
                        // them has a user id.
                        learnProjectVo.setReviewerList(users);
                    }

                }
            }

            // Type name, level, source and origin are copied only when the material type row
            // exists. Otherwise they keep whatever copyProperties left.
            if (learnProjectVo.getProjectType() != null) {
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(learnProjectVo.getProjectType());
                if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                    learnProjectVo.setProjectTypeName(trainingMaterialType.getMaterialTypeName());
                    learnProjectVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
                    learnProjectVo.setSourceId(trainingMaterialType.getSourceId());
                    learnProjectVo.setOriginId(trainingMaterialType.getOriginId());
                }
            }

            //查询项目阶段信息
            LambdaQueryWrapper<TrainingProjectTask> wrappers = new LambdaQueryWrapper<>();
            wrappers.eq(TrainingProjectTask::getProjectId, project.getId()).orderByAsc(TrainingProjectTask::getSort);

            List<TrainingProjectTask> proList = projectMapper.selectList(wrappers);

            //查询任务信息
            LambdaQueryWrapper<TrainingTaskSchedule> wrappers1 = new LambdaQueryWrapper<>();
            // Only project-level schedules are loaded here: rows with a shift id belong to a
            // single shift and are excluded. They are sorted so each task's group keeps the sort
            // order.
            wrappers1.eq(TrainingTaskSchedule::getProjectId, project.getId()).isNull(TrainingTaskSchedule::getShiftId)
                    .orderByAsc(TrainingTaskSchedule::getSort);

            List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectList(wrappers1);

            Map<Integer, List<TrainingTaskSchedule>> trainingTaskScheduleMap = new HashMap<>();

            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();

            if (!CollectionUtils.isEmpty(trainingTaskScheduleList)) {
                // groupingBy keeps the encounter order, so each task's list stays sorted by sort.
                // A null taskId makes groupingBy throw.
                trainingTaskScheduleMap = trainingTaskScheduleList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));

                List<Integer> materialIds = trainingTaskScheduleList.stream().map(TrainingTaskSchedule::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(materialIds)) {
                    List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                    // toMap throws if two materials share an id. selectBatchIds was given distinct
                    // ids, so each key appears once.
                    materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                }
            }

            List<TrainingProjectTaskVo> taskVoList = new ArrayList<>();

            BigDecimal totalScore = BigDecimal.ZERO;

            for (TrainingProjectTask task : proList) {

                TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
                BeanUtils.copyProperties(task, taskVo);

                // Tasks with no project-level schedules still appear, with an empty schedule list.
                List<TrainingTaskSchedule> sclist = trainingTaskScheduleMap.get(taskVo.getId());

                List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(sclist)) {

                    // File type and URL for the task come only from its first schedule, in sort
                    // order. They are set only when that schedule has task type 5 and a material
                    // that was found in materialMap.
                    TrainingTaskSchedule trainingTaskSchedule = sclist.get(0);

                    if (trainingTaskSchedule.getTaskType() == 5 && trainingTaskSchedule.getMaterialId() != null) {

                        TrainingMaterial trainingMaterial = materialMap.get(trainingTaskSchedule.getMaterialId());

                        if (!ObjectUtils.isEmpty(trainingMaterial)) {
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());
                        }
                    }

                    for (TrainingTaskSchedule taskSchedule : sclist) {
                        TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
                        BeanUtils.copyProperties(taskSchedule, scheduleVo);

                        if (!StringUtils.isEmpty(scheduleVo.getLecturerId())) {
                            // lecturerId is a comma-separated list of integer ids. An entry that
                            // is not an integer makes parseInt throw and fails the whole request.
                            List<Integer> lecturers = (Arrays.stream(scheduleVo.getLecturerId().split(",")).map(Integer::parseInt).collect(Collectors.toList()));
                            LambdaQueryWrapper<TrainingLecturer> wrappers2 = new LambdaQueryWrapper<>();
                            wrappers2.in(TrainingLecturer::getId,lecturers);
                            List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrappers2);
                            scheduleVo.setLecturer(lecturerList);
                        }

                        if (!StringUtils.isEmpty(scheduleVo.getExamineId())) {


                            // examineId is parsed the same way as lecturerId. Examiners are added
                            // in the iteration order of the returned map, not the order of the id
                            // list.
                            List<Integer> managers = Arrays.stream(scheduleVo.getExamineId().split(",")).map(Integer::parseInt).collect(Collectors.toList());

                            List<Users> users = new ArrayList<>();
                            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(managers);

                            if (!ObjectUtils.isEmpty(pojoMap)) {
                                for (UsersPojo pojo : pojoMap.values()) {

                                    Users user1 = new Users();

                                    BeanUtils.copyProperties(pojo, user1);
                                    users.add(user1);
                                }
                            }
                            scheduleVo.setExamList(users);
                        }

                        // A schedule links to either a training or a paper. When both ids are
                        // present, only the training is loaded.
                        if (scheduleVo.getTrainingId() != null) {
                            scheduleVo.setTraining(trainingMapper.selectById(scheduleVo.getTrainingId()));

                        } else if (scheduleVo.getPaperId() != null) {
                            scheduleVo.setTrainingPaper(trainingPaperMapper.selectById(scheduleVo.getPaperId()));
                        }

                        if (!StringUtils.isEmpty(scheduleVo.getFullScore()) && !StringUtils.isEmpty(scheduleVo.getTaskRate())) {
                            // Each schedule adds fullScore × taskRate × 0.01 to the project total.
                            // For example, a full score of 100 at rate 30 adds 30. Schedules that
                            // lack either value add nothing.
                            totalScore = scheduleVo.getFullScore().multiply(scheduleVo.getTaskRate()).multiply(new BigDecimal("0.01")).add(totalScore);
                        }
                        scheduleVoList.add(scheduleVo);
                    }
                }
                taskVo.setScheduleList(scheduleVoList);
                taskVoList.add(taskVo);

            }


            learnProjectVo.setTaskList(taskVoList);

            // taskNum counts stages (project tasks), not individual schedules.
            learnProjectVo.setTaskNum(proList.size());

            learnProjectVo.setTotalScore(totalScore);


            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper = new LambdaQueryWrapper<>();


            LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
            managerWrapper0.eq(TrainingLearnManager::getProjectId, project.getId()).
                    eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 1);

            List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);


            // Super users and type-1 managers of this project skip this block, so shiftWrapper
            // keeps only the project filter and they see every shift. Everyone else sees only the
            // shifts that the role-based and type-3 lookups match, and no shift if none matches.
            if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
                List<TrainingLearnManager> managerLists1 = getLearnManagerRole(project.getId(), user);

                LambdaQueryWrapper<TrainingLearnManager> managerWrappers2 = new LambdaQueryWrapper<>();
                managerWrappers2.eq(TrainingLearnManager::getProjectId, project.getId()).
                        eq(TrainingLearnManager::getUserId, user.getId())
                        .eq(TrainingLearnManager::getManagerType, 3);

                List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrappers2);

                LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
                wrapperIn.eq(TrainingLearnShift::getProjectId, project.getId());
                // These branches depend on two lookups. A role-based manager without type-3 rows
                // sees the shifts they created. Having both gives created shifts or assigned ones.
                // Type-3 rows alone give the assigned shifts only. With neither, no shift is
                // permitted or looked up.
                if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                    wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
                } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    // The creator/id alternatives go in a nested and(), so the OR stays inside
                    // brackets and the project condition still applies to both sides.
                    wrapperIn.and(wq -> {
                        wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                    });
                } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
                }

                List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                        ? null : shiftMapper.selectList(wrapperIn);

                if (!CollectionUtils.isEmpty(shiftList)) {
                    List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

                    shiftWrapper.in(TrainingLearnShift::getId, shiftIds);
                } else {
                    // No permitted shift: a shift id is never null, so no shift is counted.
                    shiftWrapper.isNull(TrainingLearnShift::getId);
                }
            }
            shiftWrapper.eq(TrainingLearnShift::getProjectId, project.getId());

            List<TrainingLearnShift> shiftList = shiftMapper.selectList(shiftWrapper);

            // shiftNum counts the shifts visible to this user, after the restriction above.
            learnProjectVo.setShiftNum(shiftList.size());

            if (shiftList != null && shiftList.size() > 0) {
                LambdaQueryWrapper<TrainingLearnUser> userWrapper = new LambdaQueryWrapper<>();
                // Learners are counted across the visible shifts. Rows with isDelete = 1 are
                // excluded.
                userWrapper.in(TrainingLearnUser::getShiftId, shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList()))
                        .ne(TrainingLearnUser::getIsDelete, 1);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(userWrapper);
                learnProjectVo.setUserNum(learnUserList.size());
            } else {
                // When no shift is visible, the learner query is skipped and the count is 0.
                learnProjectVo.setUserNum(0);
            }

            List<Integer> notNumList = new ArrayList<>();
            notNumList.add(0);
            notNumList.add(1);
            // This adds to the same shiftWrapper used for shiftNum, so the query keeps its project
            // filter and any shift id restriction, and then also keeps only shifts with status 0
            // or 1.
            shiftWrapper.in(TrainingLearnShift::getStatus, notNumList);
            List<TrainingLearnShift> notList = shiftMapper.selectList(shiftWrapper);

            learnProjectVo.setNotNum(notList.size());

            // The in-progress, waiting and finished counts below build fresh wrappers, so they
            // filter by project and status only. Any shift id restriction applied to the user does
            // not carry over to them.
            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper1 = new LambdaQueryWrapper<>();
            shiftWrapper1.eq(TrainingLearnShift::getProjectId, project.getId());
            shiftWrapper1.eq(TrainingLearnShift::getStatus, 2);

            List<TrainingLearnShift> ingList = shiftMapper.selectList(shiftWrapper1);

            learnProjectVo.setIngNum(ingList.size());

            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper2 = new LambdaQueryWrapper<>();
            shiftWrapper2.eq(TrainingLearnShift::getProjectId, project.getId());
            // Statuses 3 and 5 together are counted as waiting. Status 2 is counted as in progress
            // and status 4 as finished.
            shiftWrapper2.in(TrainingLearnShift::getStatus, Arrays.asList(3, 5));

            List<TrainingLearnShift> waitList = shiftMapper.selectList(shiftWrapper2);
            learnProjectVo.setWaitNum(waitList.size());


            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper3 = new LambdaQueryWrapper<>();
            shiftWrapper3.eq(TrainingLearnShift::getProjectId, project.getId());
            shiftWrapper3.eq(TrainingLearnShift::getStatus, 4);

            List<TrainingLearnShift> finishList = shiftMapper.selectList(shiftWrapper3);
            learnProjectVo.setFinishNum(finishList.size());

            projectVoList.add(learnProjectVo);
        }
        return projectVoList;
    }





    @Override
    public TrainingLearnProjectVo selectLearnProjectRate(TrainingTaskScheduleVo scheduleVo, Users user) {
        TrainingLearnProjectVo learnProjectVo = new TrainingLearnProjectVo();
        TrainingLearnProject learnProject = learnMapper.selectById(scheduleVo.getProjectId());
        if(!StringUtils.isEmpty(learnProject)){
            BeanUtils.copyProperties(learnProject, learnProjectVo);
            //获取任务列表
            LambdaQueryWrapper<TrainingTaskSchedule> wrappers = new LambdaQueryWrapper<>();
            wrappers.eq(TrainingTaskSchedule::getProjectId,learnProject.getId())
                    .eq(TrainingTaskSchedule::getShiftId,scheduleVo.getShiftId())
                    .orderByAsc(TrainingTaskSchedule::getSort);
            List<TrainingTaskSchedule> proList = scheduleMapper.selectList(wrappers);
            BigDecimal totalScore = new BigDecimal(0);
            List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(proList)){
                for(TrainingTaskSchedule schedule : proList){
                    TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
                    BeanUtils.copyProperties(schedule,taskVo);
                    TrainingTaskScheduleVo taskScheduleVo = new TrainingTaskScheduleVo();
                    BeanUtils.copyProperties(schedule,taskScheduleVo);
                    if(!StringUtils.isEmpty(taskScheduleVo.getFullScore()) && !StringUtils.isEmpty(taskScheduleVo.getTaskRate())){
                        totalScore = (taskScheduleVo.getFullScore().multiply(taskScheduleVo.getTaskRate()).multiply(new BigDecimal(0.01))).add(totalScore).setScale(2,BigDecimal.ROUND_HALF_UP);
                    }
                    scheduleVoList.add(taskScheduleVo);
                }
            }

            learnProjectVo.setScheduleList(scheduleVoList);
            learnProjectVo.setTotalScore(totalScore);
        }
        return learnProjectVo;
    }

    @Override
    public Integer saveLearnProject(TrainingLearnProjectVo project, Users user) {
        Date now = new Date();
        if(project.getId() == null){
            project.setEnterpriseId(user.getGroupId());
            project.setCreater(user.getId());
            project.setCreateTime(now);
            learnMapper.insert(project);
        }else {
            //获取原有的数据
            TrainingLearnProject trainingLearnProject = learnMapper.selectById(project.getId());
            learnMapper.updateById(project);
            if(project.getIsRelease() == null && project.getIsThrough() == null && project.getIsSynchro() == null){
                LambdaUpdateWrapper<TrainingLearnManager> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingLearnManager::getProjectId,project.getId())
                        .in(TrainingLearnManager::getManagerType, Arrays.asList(1,2,4));
                managerMapper.delete(wrapper);
            }
            // 更新环节完结负责人 复核完结类型
            if(!ObjectUtils.isEmpty(trainingLearnProject) && trainingLearnProject.getIsSetEnd() == 1 && trainingLearnProject.getReviewType() != 0){
                if (project.getIsSetEnd()!=null && (project.getIsSetEnd()==0 || (project.getIsSetEnd()==1 && project.getReviewType()!=null && project.getReviewType()==0))){
                    updateSetEndType(project, user, now, trainingLearnProject);
                }
            }
        }
        List<TrainingLearnManager> managerList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(project.getLeaderList())){
            for(Users users : project.getLeaderList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(1);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getManagerList())){
            for(Users users : project.getManagerList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(2);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getManagerRoleList())){
            for(Role roles : project.getManagerRoleList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setRoleId(roles.getId());
                learnManager.setManagerType(2);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getReviewerList())){
            for(Users users : project.getReviewerList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(4);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(managerList)){
            managerMapper.insertList(managerList);
        }
        LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper<>();
        scheduleWrapper.eq(TrainingTaskSchedule::getProjectId,project.getId());
        List<TrainingTaskSchedule> list = scheduleMapper.selectList(scheduleWrapper);
        if(!CollectionUtils.isEmpty(list) && project.getIsSynchro() != null){
            for(TrainingTaskSchedule trainingTaskSchedule : list){
                trainingTaskSchedule.setIsSync(project.getIsSynchro());
                scheduleMapper.updateById(trainingTaskSchedule);
            }
        }
        return project.getId();
    }

    private void updateSetEndType(TrainingLearnProjectVo project, Users user, Date now, TrainingLearnProject trainingLearnProject) {
        LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingLearnShiftRecord::getProjectId, project.getId())
                .eq(TrainingLearnShiftRecord::getIsLast, 1)
                // 不等于已完结
                .ne(TrainingLearnShiftRecord::getStatus,3);
        List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
            //首先更新所有子项目环节结果判定记录记录为非最后一次
            LambdaUpdateWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingLearnShiftRecord::getProjectId, project.getId())
                    .eq(TrainingLearnShiftRecord::getIsLast, 1)
                    // 不等于已完结
                    .ne(TrainingLearnShiftRecord::getStatus,3);
            TrainingLearnShiftRecord trainingLearnShiftRecordOld = new TrainingLearnShiftRecord();
            trainingLearnShiftRecordOld.setIsLast(0);
            trainingLearnShiftRecordMapper.update(trainingLearnShiftRecordOld, wrapper2);
            //然后新增环节结果判定记录
            List<Integer> shiftIdList = new ArrayList<>();
            List<TrainingLearnShiftRecord> learnShiftRecordList = new ArrayList<>();
            for (TrainingLearnShiftRecord record : trainingLearnShiftRecordList) {
                TrainingLearnShiftRecord trainingLearnShiftRecord = new TrainingLearnShiftRecord();
                trainingLearnShiftRecord.setCreater(user.getId());
                trainingLearnShiftRecord.setCreateTime(now);
                trainingLearnShiftRecord.setShiftId(record.getShiftId());
                trainingLearnShiftRecord.setProjectId(project.getId());
                trainingLearnShiftRecord.setStatus(3);
                trainingLearnShiftRecord.setIsLast(1);
                trainingLearnShiftRecord.setIsUpdateReview(1);
                trainingLearnShiftRecord.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                learnShiftRecordList.add(trainingLearnShiftRecord);
                shiftIdList.add(record.getShiftId());
            }
            if (!CollectionUtils.isEmpty(learnShiftRecordList)) {
                trainingLearnShiftRecordMapper.insertList(learnShiftRecordList);

                //最后将发起人作为环节结果判定记录的复核人，复核人和记录一一对应
                List<TrainingLearnShiftReviewer> trainingLearnShiftReviewerList = new ArrayList<>();
                TrainingLearnShiftReviewer trainingLearnShiftReviewer = null;
                for (TrainingLearnShiftRecord trainingLearnShiftRecord : learnShiftRecordList) {
                    trainingLearnShiftReviewer = new TrainingLearnShiftReviewer();
                    trainingLearnShiftReviewer.setRecordId(trainingLearnShiftRecord.getId());
                    trainingLearnShiftReviewer.setUserId(user.getId());
                    trainingLearnShiftReviewer.setCreater(user.getId());
                    trainingLearnShiftReviewer.setCreateTime(now);
                    trainingLearnShiftReviewer.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                    trainingLearnShiftReviewerList.add(trainingLearnShiftReviewer);
                }
                if (!CollectionUtils.isEmpty(trainingLearnShiftReviewerList)) {
                    trainingLearnShiftReviewerMapper.insertList(trainingLearnShiftReviewerList);
                }
            }
            //将环节的状态修改为环节判定结果已完结
            if (!CollectionUtils.isEmpty(shiftIdList)) {
                LambdaUpdateWrapper<TrainingLearnShift> wrapper3 = new LambdaUpdateWrapper<>();
                wrapper3.in(TrainingLearnShift::getId, shiftIdList);
                TrainingLearnShift trainingLearnShiftOld = new TrainingLearnShift();
                trainingLearnShiftOld.setStatus(4);
                shiftMapper.update(trainingLearnShiftOld, wrapper3);
            }
        }
    }

    @Override
    public String deleteLearnProject(TrainingLearnProjectVo project, Users user, LogPojo pojo) {
        LambdaQueryWrapper<TrainingLearnProject> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingLearnProject::getId,project.getId()).eq(TrainingLearnProject::getEnterpriseId,user.getGroupId());
        List<TrainingLearnProject> trainingLearnProjectList = learnMapper.selectList(wrapper0);
        if(!CollectionUtils.isEmpty(trainingLearnProjectList)){
            TrainingLearnProject learn = learnMapper.selectById(project.getId());
            if(!pojo.getEnterpriseId().equals(learn.getEnterpriseId())){
                return JsonResult.error("NO_PERMISSION","无权限删除");
            }
            LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingTaskSchedule::getProjectId,project.getId())
                    .in(TrainingTaskSchedule::getTaskType,Arrays.asList(1, 2));
            List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectList(wrapper4);
            LambdaUpdateWrapper<TrainingLearnShift> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingLearnShift::getProjectId,project.getId());
            List<TrainingLearnShift> trainingLearnShiftList = shiftMapper.selectList(wrapper1);
            for(TrainingLearnShift shift : trainingLearnShiftList){
                LogPojo childLog = new LogPojo();
                BeanUtils.copyProperties(pojo,childLog);
                childLog.setOperation("study_program_class_delete");
                childLog.setI18nKey("operation.study_program_class_delete.description");
                trainingLearnShiftService.deleteShift(shift.getId(),user,childLog);
            }
            learnMapper.deleteById(project.getId());
            LambdaUpdateWrapper<TrainingProjectTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingProjectTask::getProjectId,project.getId());
            projectMapper.delete(wrapper2);
            if(!CollectionUtils.isEmpty(trainingTaskScheduleList)){
                //删除培训内容

                // 过滤非空的 trainingId，并收集到列表中
                List<Integer> trainingIdList  = trainingTaskScheduleList.stream()
                        .map(TrainingTaskSchedule::getTrainingId)
                        .filter(Objects::nonNull) // 过滤掉 null 值
                        .collect(Collectors.toList());

                if(!CollectionUtils.isEmpty(trainingIdList)){
                    trainingMapper.deleteBatchIds(trainingIdList);

                    LambdaUpdateWrapper<TrainingAndMaterial> wrapper6 = new LambdaUpdateWrapper<>();
                    wrapper6.in(TrainingAndMaterial::getTrainingId, trainingIdList);
                    andMaterialMapper.delete(wrapper6);

                    LambdaUpdateWrapper<TrainingChapter> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingChapter::getTrainingId, trainingIdList);
                    trainingChapterMapper.delete(wrapper7);

                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper8 = new LambdaUpdateWrapper<>();
                    wrapper8.in(TrainingChapterAttach::getTrainingId, trainingIdList);
                    trainingChapterAttachMapper.delete(wrapper8);

                }

                //试卷
                List<Integer> paperIds = trainingTaskScheduleList.stream()
                        .map(TrainingTaskSchedule::getPaperId)
                        .filter(Objects::nonNull) // 过滤掉 null 值
                        .distinct() // 去重
                        .collect(Collectors.toList());

                if(!CollectionUtils.isEmpty(paperIds)){

                    LambdaUpdateWrapper<TrainingPaper> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingPaper::getId, paperIds);
                    trainingPaperMapper.delete(wrapper7);

                }

            }
            LambdaUpdateWrapper<TrainingTaskSchedule> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingTaskSchedule::getProjectId,project.getId());
            scheduleMapper.delete(wrapper3);

            pojo.setI18nParam(learn.getProjectName());
            logApi.save(pojo);
        }
        return JsonResult.success();
    }

    @Override
    public Integer selectIsShift(TrainingLearnShiftVo project) {
        Integer num = 0;
        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnShift::getProjectId,project.getProjectId());
        List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
        if(shiftList != null && shiftList.size() > 0){
            num = 1;
        }
        return num;
    }



    @Override
    public TrainingProjectTaskVo selectProjectTask(TrainingProjectTaskVo project) {
        TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
        TrainingProjectTask task = projectMapper.selectById(project.getId());
        // An unknown task id yields an empty VO with a null schedule list rather than null or an
        // error.
        if (task != null){
            BeanUtils.copyProperties(task,taskVo);
            LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingTaskSchedule::getTaskId,project.getId());
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            // Only the first entry's shift id filters the schedules; any later entries in the list
            // are ignored.
            if (scheduleList != null && scheduleList.size() > 0){
                wrapper.eq(TrainingTaskSchedule::getShiftId,scheduleList.get(0).getShiftId());
            }else {
                // Without a shift the query matches only schedules whose shift id is null, not
                // every schedule of the task.
                wrapper.isNull(TrainingTaskSchedule::getShiftId);
            }
            List<TrainingTaskSchedule> list = scheduleMapper.selectList(wrapper);
            List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
            // Each schedule runs its own queries for lecturers, users, documents, training and
            // paper, so the cost grows with the number of schedules.
            for (TrainingTaskSchedule taskSchedule : list) {
                TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
                BeanUtils.copyProperties(taskSchedule,scheduleVo);
                if (scheduleVo.getLecturerId() != null && !"".equals(scheduleVo.getLecturerId())){
                    // Lecturer ids are stored as a comma-separated string, e.g. "3,7" becomes [3,
                    // 7]. Any blank or non-numeric piece makes parseInt throw and fails the whole
                    // call.
                    List<Integer> lecturers = Arrays.asList(scheduleVo.getLecturerId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingLecturer> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.in(TrainingLecturer::getId, lecturers);
                    List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrapper2);
                    scheduleVo.setLecturer(lecturerList);
                }
                if (scheduleVo.getExamineId() != null && !"".equals(scheduleVo.getExamineId())){
                    // Examiner ids use the same comma-separated format as lecturer ids, with the
                    // same parse failure on bad pieces.
                    List<Integer> managers = Arrays.asList(scheduleVo.getExamineId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
                    List<Users> users = new ArrayList<>();
                    Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(managers);
                    // An empty or null user map still sets an empty examiner list, so callers see
                    // a list whenever an examine id is present.
                    if (!ObjectUtils.isEmpty(pojoMap)){
                        // Examiners come out in the map's iteration order, not the order the ids
                        // were stored in.
                        for (UsersPojo pojo : pojoMap.values()) {
                            Users user = new Users();
                            BeanUtils.copyProperties(pojo, user);
                            users.add(user);
                        }
                    }
                    scheduleVo.setExamList(users);
                }
                LambdaQueryWrapper<TrainingProjectDocument> wrappers = new LambdaQueryWrapper<>();
                // The document's project id is matched against the schedule id, and type 1 limits
                // the result to documents of that kind.
                wrappers.eq(TrainingProjectDocument::getProjectId, scheduleVo.getId()).eq(TrainingProjectDocument::getType, 1);
                List<TrainingProjectDocument> documentList = documentMapper.selectList(wrappers);
                scheduleVo.setDocumentList(documentList);

                if (scheduleVo.getTrainingId() != null){
                    scheduleVo.setTraining(trainingMapper.selectById(scheduleVo.getTrainingId()));
                }
                if (scheduleVo.getPaperId() != null){
                    scheduleVo.setTrainingPaper(trainingPaperMapper.selectById(scheduleVo.getPaperId()));
                }
                scheduleVoList.add(scheduleVo);
            }
            taskVo.setScheduleList(scheduleVoList);
        }
        return taskVo;
    }
  //构造缓存线程池


    @Override
    public Integer saveProjectTask(TrainingProjectTaskVo project, Users user) {
        // Loaded once and used by both branches. A projectId with no row gives null, and the later
        // dereferences then fail.
        TrainingLearnProject learnProject = learnMapper.selectById(project.getProjectId());
        /** 新增项目任务 **/
        if (StringUtils.isEmpty(project.getId())) {
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            if (!CollectionUtils.isEmpty(scheduleList)) {

                for (TrainingTaskScheduleVo scheduleVo : scheduleList) {
                    // The project's synchro flag is copied onto each schedule: 1 stays 1, while
                    // null or any other value becomes 0.
                    if (learnProject.getIsSynchro() != null && learnProject.getIsSynchro() == 1) {
                        scheduleVo.setIsSync(1);
                    }else{
                        scheduleVo.setIsSync(0);
                    }
                    // The highest existing sort is queried again on every pass. Because the
                    // previous pass has already inserted a task, each schedule gets the next
                    // number. For example, with a max of 3 and two schedules, the sorts are 4 and
                    // 5.
                    LambdaUpdateWrapper<TrainingProjectTask> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.eq(TrainingProjectTask::getProjectId, project.getProjectId());
                    wrapper.orderByDesc(TrainingProjectTask::getSort);
                    List<TrainingProjectTask> taskList = projectMapper.selectList(wrapper);
                    if (taskList != null && taskList.size() > 0) {
                        project.setSort(taskList.get(0).getSort() + 1);
                    } else {
                        project.setSort(1);
                    }

                    project.setTaskName(scheduleVo.getTaskActName().toString());
                    // The same project object is inserted once per schedule, so each schedule
                    // creates its own task row. getId() below returns the id of the row just
                    // inserted.
                    projectMapper.insert(project);
                    scheduleVo.setTaskName(scheduleVo.getTaskActName().toString());
                    scheduleVo.setSort(project.getSort());
                    scheduleVo.setTaskType(project.getTaskType());
                    scheduleVo.setProjectId(project.getProjectId());
                    scheduleVo.setTaskId(project.getId());
                    // 按满分和合格分计算及格线百分比
                    if (!StringUtils.isEmpty(scheduleVo.getFullScore()) && !StringUtils.isEmpty(scheduleVo.getQualifiedScore())) {
                        if (scheduleVo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                            // Pass line as a whole percentage. The ratio is rounded to two places
                            // first, so 45 out of 60 gives 0.75, which becomes 75.00. A full score
                            // of 0 or less leaves the pass line unset.
                            scheduleVo.setPassLine(scheduleVo.getQualifiedScore().divide(scheduleVo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                        }
                    }
                    if (scheduleVo.getTrainingId() != null) {
                        Integer trainingOld = scheduleVo.getTrainingId();
                        Training training = trainingMapper.selectById(scheduleVo.getTrainingId());
                        // The source course id is kept before the copy, since training.setId(null)
                        // makes the insert produce a new course row.
                        scheduleVo.setTrainingIdOld(training.getId());
                        training.setId(null);
                        training.setTitle(project.getTaskName());
                        // A projectShow above 4 is marked 6 on the copy. Everything else,
                        // including null, is marked 1.
                        if (!StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow()>4){
                            training.setProjectShow(6);
                        }else{
                            training.setProjectShow(1);
                        }
                        training.setCreator(project.getCreater());
                        training.setUpdateTime(new Date());
                        trainingMapper.insertSelective(training);
                        scheduleVo.setTrainingId(training.getId());
                        Integer trainingNew = scheduleVo.getTrainingId();
                        // Copies the old course's dependent data onto the new course id.
                        this.saveNewTrainingByOld(trainingNew, trainingOld);
                    } else if (scheduleVo.getPaperId() != null) {
                        TrainingPaper paper = trainingPaperMapper.selectById(scheduleVo.getPaperId());
                        // 记录原始试卷id
                        scheduleVo.setPaperIdOld(paper.getId());
                        // 复制试卷
                        paper.setId(null);
                        paper.setTitle(project.getTaskName());
                        paper.setProjectShow(1);
                        paper.setCreater(project.getCreater());
                        paper.setCreateTime(new Date());
                        // Each project copy of a paper is given reviewer type 4, whatever the
                        // source paper had.
                        paper.setReviewerType(4);
                        trainingPaperMapper.insert(paper);
                        LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
                        managerWrapper1.eq(TrainingLearnManager::getProjectId, learnProject.getId());
                        // Graders are the project's type 2 managers, with null user ids dropped
                        // and duplicates removed.
                        managerWrapper1.eq(TrainingLearnManager::getManagerType, 2);
                        List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);
                        List<TrainingExaminer> examinerList = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(managerList1)) {
                           List<Integer> managers = managerList1.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                           if (!CollectionUtils.isEmpty(managers)){
                               for (Integer manager : managers) {
                                   TrainingExaminer exam = new TrainingExaminer();
                                   exam.setTrainingPaperId(paper.getId());
                                   exam.setUserId(manager);
                                   exam.setEnterpriseId(paper.getEnterpriseId());
                                   examinerList.add(exam);
                               }
                           }
                        }
                        // 项目没有类型2的管理人员时，改用类型1的管理人员作为判卷人
                        if (CollectionUtils.isEmpty(examinerList)) {
                            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                            managerWrapper2.eq(TrainingLearnManager::getProjectId, learnProject.getId());
                            managerWrapper2.eq(TrainingLearnManager::getManagerType, 1);
                            List<TrainingLearnManager> managerList2 = managerMapper.selectList(managerWrapper2);
                            if (!CollectionUtils.isEmpty(managerList2)) {
                                // The fallback set of type 1 managers is neither filtered for
                                // nulls nor deduplicated.
                                List<Integer> managers = managerList2.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList());
                                for (Integer manager : managers) {
                                    TrainingExaminer exam = new TrainingExaminer();
                                    exam.setTrainingPaperId(paper.getId());
                                    exam.setUserId(manager);
                                    exam.setEnterpriseId(paper.getEnterpriseId());
                                    examinerList.add(exam);
                                }
                            }
                        }
                        if (!CollectionUtils.isEmpty(examinerList)) {
                            trainingExaminerMapper.insertList(examinerList);
                        }
                        scheduleVo.setPaperId(paper.getId());
                        // The full score defaults to 100 when the paper has no exam. Otherwise it
                        // comes from the exam.
                        BigDecimal score = new BigDecimal(100);
                        if (!StringUtils.isEmpty(paper.getExamId())) {
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            score = exam.getScore();
                        }
                        scheduleVo.setPassLine(new BigDecimal(paper.getPassLine()));
                        scheduleVo.setFullScore(score);
                        // The qualified score is derived from the pass-line percentage to one
                        // decimal place. For example, a full score of 80 and a pass line of 60
                        // give 48.0. paper.getPassLine() must not be null here.
                        scheduleVo.setQualifiedScore(score.multiply(scheduleVo.getPassLine()).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP));
                        scheduleVo.setStartTime(paper.getStartTime());
                        scheduleVo.setEndTime(paper.getEndTime());
                    } else if (!StringUtils.isEmpty(scheduleVo.getTrainingWorkVo())) {
                        TrainingWorkVo vo = scheduleVo.getTrainingWorkVo();
                        // Source type 3 marks the work as created from a project task.
                        vo.setSourceType(3);
                        Integer workId = trainingWorkService.insertWork(vo, user);
                        scheduleVo.setWorkId(workId);
                        scheduleVo.setStartTime(vo.getStartTime());
                        scheduleVo.setEndTime(vo.getEndTime());
                        scheduleVo.setFullScore(vo.getFullScore());
                        scheduleVo.setQualifiedScore(vo.getPassScore());
                        // 按满分和合格分计算及格线百分比
                        if (!StringUtils.isEmpty(vo.getFullScore()) && !StringUtils.isEmpty(vo.getPassScore())) {
                            if (vo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                                scheduleVo.setPassLine(vo.getPassScore().divide(vo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                            }
                        }
                    }
                    scheduleVo.setCreater(project.getCreater());
                    scheduleVo.setCreateTime(new Date());
                    scheduleMapper.insert(scheduleVo);
                    List<TrainingProjectDocument> documentList = scheduleVo.getDocumentList();
                    if (documentList != null && documentList.size() > 0) {
                        for (TrainingProjectDocument document : documentList) {
                            // Documents store the schedule id in their projectId field, with type
                            // 1. The edit path deletes and matches them by these same two keys.
                            document.setProjectId(scheduleVo.getId());
                            document.setType(1);
                            document.setCreater(project.getCreater());
                            document.setCreateTime(new Date());
                            documentMapper.insert(document);
                        }
                    }
                }


                /** 新增任务后，需要对已有的未结班的班次补充新增任务及班次人员任务 **/
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingLearnShift::getProjectId, learnProject.getId());
                            // Status 4 shifts are excluded, so only shifts that are not yet closed
                            // receive the new task.
                            wrapper.ne(TrainingLearnShift::getStatus, 4);
                            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
                            if (!CollectionUtils.isEmpty(shiftList)) {
                                // Outer loop over schedules, inner loop over shifts. The same
                                // schedule object is reused for every shift: its id, trainingId
                                // and paperId are overwritten on each pass. For the second shift,
                                // the copy is made from the first shift's copy, not from the
                                // project-level copy.
                                for (TrainingTaskScheduleVo schedule : scheduleList) {
                                    for (TrainingLearnShift shift : shiftList) {
                                        schedule.setShiftId(shift.getId());
                                        if (schedule.getTrainingId() != null) {
                                            Integer trainingOld = schedule.getTrainingId();
                                            Training training = trainingMapper.selectById(schedule.getTrainingId());
                                            training.setId(null);
                                            training.setTitle(project.getTaskName());
                                            if (!StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow()>4){
                                                training.setProjectShow(6);
                                            }else{
                                                training.setProjectShow(1);
                                            }
                                            training.setCreator(project.getCreater());
                                            training.setUpdateTime(new Date());
                                            trainingMapper.insertSelective(training);
                                            schedule.setTrainingId(training.getId());
                                            Integer trainingNew = schedule.getTrainingId();
                                            saveNewTrainingByOld(trainingNew, trainingOld);
                                        } else if (schedule.getPaperId() != null) {
                                            TrainingPaper paper = trainingPaperMapper.selectById(schedule.getPaperId());
                                            // 复制试卷
                                            paper.setId(null);
                                            paper.setTitle(project.getTaskName());
                                            paper.setProjectShow(1);
                                            paper.setCreater(project.getCreater());
                                            paper.setCreateTime(new Date());
                                            trainingPaperMapper.insert(paper);
                                            LambdaQueryWrapper<TrainingLearnManager> managerWrapper = new LambdaQueryWrapper<>();
                                            managerWrapper.eq(TrainingLearnManager::getShiftId, shift.getId());
                                            // At shift level, type 3 managers grade the paper,
                                            // with the shift's type 1 managers as the fallback.
                                            // The project-level copy uses types 2 and 1 instead.
                                            // Examiners here are inserted one by one.
                                            managerWrapper.eq(TrainingLearnManager::getManagerType, 3);
                                            List<TrainingLearnManager> managerList = managerMapper.selectList(managerWrapper);
                                            if (!CollectionUtils.isEmpty(managerList)) {
                                                for (TrainingLearnManager manager : managerList) {
                                                    TrainingExaminer exam = new TrainingExaminer();
                                                    exam.setTrainingPaperId(paper.getId());
                                                    exam.setUserId(manager.getUserId());
                                                    exam.setEnterpriseId(paper.getEnterpriseId());
                                                    trainingExaminerMapper.insert(exam);
                                                }
                                            } else {
                                                LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
                                                managerWrapper1.eq(TrainingLearnManager::getShiftId, shift.getId());
                                                managerWrapper1.eq(TrainingLearnManager::getManagerType, 1);
                                                List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);
                                                if (!CollectionUtils.isEmpty(managerList1)) {
                                                    List<Integer> managers = managerList1.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList());
                                                    for (Integer manager : managers) {
                                                        TrainingExaminer exam = new TrainingExaminer();
                                                        exam.setTrainingPaperId(paper.getId());
                                                        exam.setUserId(manager);
                                                        exam.setEnterpriseId(paper.getEnterpriseId());
                                                        trainingExaminerMapper.insert(exam);
                                                    }
                                                }
                                            }

                                            schedule.setPaperId(paper.getId());
                                            schedule.setStartTime(paper.getStartTime());
                                            schedule.setEndTime(paper.getEndTime());
                                        } else if (!StringUtils.isEmpty(schedule.getTrainingWorkVo())) {
                                            // The work id in use before the copy is kept as the
                                            // old id, and each shift gets its own copy of the
                                            // work.
                                            schedule.setWorkIdOld(schedule.getWorkId());

                                            TrainingWork trainingWork = trainingWorkService.insertSameWork(schedule.getWorkId(), 3);

                                            schedule.setWorkId(trainingWork.getId());
                                        }
                                        // Inserting the same schedule object again for each shift
                                        // relies on the insert assigning a fresh id each time. The
                                        // learner task rows and documents below point at that
                                        // latest id.
                                        scheduleMapper.insert(schedule);
                                        List<TrainingProjectDocument> documentList1 = schedule.getDocumentList();
                                        if (!CollectionUtils.isEmpty(documentList1)) {
                                            for (TrainingProjectDocument document : documentList1) {
                                                document.setProjectId(schedule.getId());
                                                document.setType(1);
                                                document.setCreater(project.getCreater());
                                                document.setCreateTime(new Date());
                                                documentMapper.insert(document);
                                            }
                                        }
                                        LambdaQueryWrapper<TrainingLearnUser> learnUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                                        learnUserLambdaQueryWrapper.eq(TrainingLearnUser::getShiftId, shift.getId());
                                        learnUserLambdaQueryWrapper.eq(TrainingLearnUser::getIsDelete, 0);
                                        List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserLambdaQueryWrapper);
                                        if (!CollectionUtils.isEmpty(learnUserList)) {
                                            List<TrainingLearnTaskUser> learnTaskUserList = new ArrayList<>();
                                            for (TrainingLearnUser learnUser : learnUserList) {
                                                TrainingLearnTaskUser learnTaskUser = new TrainingLearnTaskUser();
                                                learnTaskUser.setTaskStatus(0);
                                                learnTaskUser.setUserId(learnUser.getUserId());
                                                learnTaskUser.setLearnUserId(learnUser.getId());
                                                learnTaskUser.setProjectTaskScheduleId(schedule.getId());
                                                learnTaskUser.setShiftId(shift.getId());
                                                learnTaskUser.setEnterpriseId(learnProject.getEnterpriseId());
                                                learnTaskUser.setCreatorId(project.getCreater());
                                                learnTaskUser.setCreateTime(new Date());
                                                learnTaskUserList.add(learnTaskUser);
                                                // A learner with status 3 gets a single-column
                                                // status update, so the newly added task is counted
                                                // against them again.
                                                if (learnUser.getLearnStatus() == 3) {
                                                    learnUserMapper.updateOnlyStatusById(learnUser.getId());
                                                }
                                            }
                                            taskUserMapper.insertBatch(learnTaskUserList);
                                        }
                                        // A shift in status 3 is put back to status 2 because it
                                        // now has a task its learners have not done.
                                        if (shift.getStatus() == 3) {
                                            shift.setStatus(2);
                                            shiftMapper.updateById(shift);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            log.error("新增任务后，需要对已有的未结班的班次补充新增任务及班次人员任务", e);
                        }
                    }
                });

            }
        }
        /** 编辑项目任务 **/
        else {
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            if (!CollectionUtils.isEmpty(scheduleList)) {
                for (TrainingTaskScheduleVo scheduleVo : scheduleList) {
                    // A null task name keeps the stored name. Note that updateById runs once per
                    // schedule for the same task.
                    if (!StringUtils.isEmpty(scheduleVo.getTaskActName())) {
                        project.setTaskName(scheduleVo.getTaskActName().toString());
                        scheduleVo.setTaskName(scheduleVo.getTaskActName().toString());
                    }
                    projectMapper.updateById(project);
                    TrainingTaskSchedule sch = scheduleMapper.selectById(scheduleVo.getId());
                    // 既不是试卷也不是课程的任务，才更新时间并重算及格线
                    if (sch.getPaperId() == null && sch.getTrainingId() == null) {
                        scheduleMapper.updateSignTimeById(scheduleVo.getId());
                        scheduleMapper.updateTimeById(scheduleVo.getId());
                        // If either score is missing, the pass line keeps whatever the request
                        // sent. A non-positive full score clears it to null.
                        if (StringUtils.isEmpty(scheduleVo.getFullScore()) || StringUtils.isEmpty(scheduleVo.getQualifiedScore())) {
                        } else {
                            if (scheduleVo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                                scheduleVo.setPassLine(scheduleVo.getQualifiedScore().divide(scheduleVo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                            } else {
                                scheduleVo.setPassLine(null);
                            }
                        }
                    }
                    scheduleMapper.updateById(scheduleVo);

                    List<TrainingProjectDocument> documentList = scheduleVo.getDocumentList();
                    LambdaUpdateWrapper<TrainingProjectDocument> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.eq(TrainingProjectDocument::getProjectId, scheduleVo.getId());
                    wrapper.eq(TrainingProjectDocument::getType, 1);
                    // Documents are replaced, not merged: all type 1 rows for this schedule are
                    // deleted first, and an empty list leaves none.
                    documentMapper.delete(wrapper);
                    if (!CollectionUtils.isEmpty(documentList)) {
                        for (TrainingProjectDocument document : documentList) {
                            document.setProjectId(scheduleVo.getId());
                            document.setType(1);
                            document.setCreater(project.getCreater());
                            document.setCreateTime(new Date());
                            documentMapper.insert(document);
                        }
                    }
                    /** 编辑任务后，同步修改已有的未结班的班次中的该任务 **/

                    LambdaQueryWrapper<TrainingLearnShift> wrapper0 = new LambdaQueryWrapper<>();
                    wrapper0.eq(TrainingLearnShift::getProjectId, learnProject.getId());
                    wrapper0.ne(TrainingLearnShift::getStatus, 4);
                    List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper0);
                    if (!CollectionUtils.isEmpty(shiftList)) {
                        // Fetches this task's schedules in every open shift in one query, then
                        // groups them by shift.
                        List<Integer> shiftIdList = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingTaskSchedule::getProjectId, learnProject.getId()).eq(TrainingTaskSchedule::getTaskId, project.getId()).in(TrainingTaskSchedule::getShiftId, shiftIdList);
                        List<TrainingTaskSchedule> taskScheduleLists = scheduleMapper.selectList(wrapper1);
                        Map<Integer, List<TrainingTaskSchedule>> scheduleMap = new HashMap<>();
                        if (!CollectionUtils.isEmpty(taskScheduleLists)) {
                            scheduleMap = taskScheduleLists.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getShiftId));
                        }
                        for (TrainingLearnShift learnShift : shiftList) {
                            List<TrainingTaskSchedule> taskLists = scheduleMap.get(learnShift.getId());
                            if (!CollectionUtils.isEmpty(taskLists)) {
                                // Only the first schedule found per shift is synced. Null incoming
                                // fields are written as 0 or an empty string rather than left
                                // unchanged, except for the pass line, which is kept when none is
                                // sent.
                                TrainingTaskSchedule taskSchedule = taskLists.get(0);
                                taskSchedule.setDescription(StringUtils.isEmpty(scheduleVo.getDescription()) ? "" : scheduleVo.getDescription());
                                taskSchedule.setIsOut(StringUtils.isEmpty(scheduleVo.getIsOut()) ? 0 : scheduleVo.getIsOut());
                                taskSchedule.setOutRate(StringUtils.isEmpty(scheduleVo.getOutRate()) ? new BigDecimal("0") : scheduleVo.getOutRate());
                                taskSchedule.setIsScore(StringUtils.isEmpty(scheduleVo.getIsScore()) ? 0 : scheduleVo.getIsScore());
                                taskSchedule.setFullScore(StringUtils.isEmpty(scheduleVo.getFullScore()) ? new BigDecimal("0") : scheduleVo.getFullScore());
                                taskSchedule.setQualifiedScore(StringUtils.isEmpty(scheduleVo.getQualifiedScore()) ? new BigDecimal("0") : scheduleVo.getQualifiedScore());
                                if (!StringUtils.isEmpty(scheduleVo.getPassLine())){
                                    taskSchedule.setPassLine(scheduleVo.getPassLine());
                                }
                                taskSchedule.setPath(scheduleVo.getPath());
                                scheduleMapper.updateById(taskSchedule);

                                LambdaUpdateWrapper<TrainingProjectDocument> wrapper2 = new LambdaUpdateWrapper<>();
                                wrapper2.eq(TrainingProjectDocument::getProjectId, taskSchedule.getId());
                                wrapper2.eq(TrainingProjectDocument::getType, 1);
                                documentMapper.delete(wrapper2);
                                if (documentList != null && documentList.size() > 0) {
                                    // The same document objects are reinserted for each shift with
                                    // a new projectId. This relies on the insert assigning a new
                                    // id each time, as in the back-fill.
                                    for (TrainingProjectDocument document : documentList) {
                                        document.setProjectId(taskSchedule.getId());
                                        document.setType(1);
                                        document.setCreater(project.getCreater());
                                        document.setCreateTime(new Date());
                                        documentMapper.insert(document);
                                    }
                                }
                                /** 编辑任务后，需要对已有的未结班的班次修改试卷配置 **/
                                if (taskSchedule.getPaperId() != null && taskSchedule.getPaperIdOld() != null) {
                                    TrainingPaper paperOld = trainingPaperMapper.selectById(taskSchedule.getPaperIdOld());
                                    TrainingPaper paper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                                    paper.setIsCommitShow(paperOld.getIsCommitShow());
                                    paper.setIsEndShow(paperOld.getIsEndShow());
                                    paper.setIsRankShow(paperOld.getIsRankShow());
                                    trainingPaperMapper.updateById(paper);
                                }
                            }
                        }
                    }
                }
            }
        }
        // On the new-task path this is the id of the last task inserted, or null if the schedule
        // list was empty.
        return project.getId();
    }


    @Override
    public void saveNewTrainingByOld(Integer trainingNew, Integer trainingOld) {
        // Paper links keep their own id here, unlike videos, attachments and labels, which clear
        // it before insert.
        List<TrainingPaperTraining> trainingPaperTrainingList = trainingPaperTrainingMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(trainingPaperTrainingList)){
            for(TrainingPaperTraining trainingPaperTraining : trainingPaperTrainingList){
                trainingPaperTraining.setTrainingId(trainingNew);
                trainingPaperTrainingMapper.insert(trainingPaperTraining);
            }
        }
        // Each chapter is re-inserted under the new training; its old id is kept in chapterId
        // first because insert is expected to write the generated key back into trainingChapter,
        // and the old id is still needed to find that chapter's videos, attachments and materials.
        List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(trainingChapterList)){
            for(TrainingChapter trainingChapter : trainingChapterList){
                Integer chapterId = trainingChapter.getId();
                trainingChapter.setTrainingId(trainingNew);
                trainingChapterMapper.insert(trainingChapter);
                List<TrainingChapterVideo> chapterVideoList = trainingChapterVideoMapper.selectByChapterId(chapterId);
                if(!CollectionUtils.isEmpty(chapterVideoList)){
                    for(TrainingChapterVideo chapterVideo : chapterVideoList){
                        chapterVideo.setId(null);
                        // trainingChapter.getId() now refers to the newly inserted chapter, so the
                        // copied video links point at the copy rather than the original chapter.
                        chapterVideo.setChapterId(trainingChapter.getId());
                        trainingChapterVideoMapper.insert(chapterVideo);
                    }
                }

                List<TrainingChapterAttachVo> chapterAttachList = trainingChapterAttachMapper.selectByChapterId(chapterId);
                if(!CollectionUtils.isEmpty(chapterAttachList)){
                    for(TrainingChapterAttach chapterAttach : chapterAttachList){
                        // The id is cleared so the row is inserted as a new record instead of
                        // reusing the source row's key.
                        chapterAttach.setId(null);
                        chapterAttach.setTrainingId(trainingNew);
                        chapterAttach.setChapterId(trainingChapter.getId());
                        trainingChapterAttachMapper.insert(chapterAttach);
                    }
                }
                // Materials are matched on both the old training and the old chapter, so material
                // rows of other chapters or other trainings are not copied under this chapter.
                LambdaQueryWrapper<TrainingAndMaterial> wrapper1=new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingAndMaterial::getTrainingId,trainingOld)
                        .eq(TrainingAndMaterial::getChapterId,chapterId);
                List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(andMaterialList)){
                    for(TrainingAndMaterial andMaterial : andMaterialList){
                        andMaterial.setTrainingId(trainingNew);
                        andMaterial.setChapterId(trainingChapter.getId());
                        andMaterial.setCreateTime(new Date());
                        andMaterialMapper.insert(andMaterial);
                    }
                }
            }
        }else{
            // without chapters, materials, videos and attachments hang on the training itself
            LambdaQueryWrapper<TrainingAndMaterial> wrapper3=new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingAndMaterial::getTrainingId,trainingOld);
            List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(andMaterialList)){
                for(TrainingAndMaterial andMaterial : andMaterialList){
                    andMaterial.setTrainingId(trainingNew);
                    andMaterial.setCreateTime(new Date());
                    andMaterialMapper.insert(andMaterial);
                }
            }
            List<TrainingVideo> videoList = trainingVideoMapper.selectByTrainingId(trainingOld);
            if(!CollectionUtils.isEmpty(videoList)){
                for(TrainingVideo trainingVideo : videoList){
                    trainingVideo.setId(null);
                    trainingVideo.setTrainingId(trainingNew);
                    trainingVideoMapper.insert(trainingVideo);
                }
            }
            List<TrainingAttach> attachList = trainingAttachMapper.selectByTrainingId(trainingOld);
            if(!CollectionUtils.isEmpty(attachList)){
                for(TrainingAttach trainingAttach : attachList){
                    trainingAttach.setId(null);
                    trainingAttach.setTrainingId(trainingNew);
                    trainingAttachMapper.insert(trainingAttach);
                }
            }
        }

        // Labels and lecturers are copied whether or not the source training has chapters.
        List<TrainingLabelTraining> tltList = tltMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(tltList)){
            for(TrainingLabelTraining tlt : tltList){
                tlt.setId(null);
                tlt.setTrainingId(trainingNew);
                // insertSelective writes only non-null fields, so the cleared id is left out of
                // the insert.
                tltMapper.insertSelective(tlt);
            }
        }
        LambdaQueryWrapper<TrainingAndLecturer> wrapper2=new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingAndLecturer::getTrainingId,trainingOld);
        List<TrainingAndLecturer> andLecturerList = andLecturerMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(andLecturerList)){
            for(TrainingAndLecturer andLecturer : andLecturerList){
                andLecturer.setTrainingId(trainingNew);
                andLecturerMapper.insert(andLecturer);
            }
        }


    }

    @Override
    public void saveProjectTaskSort(TrainingProjectTaskVo project) {
        LambdaUpdateWrapper<TrainingProjectTask> wrapper=new LambdaUpdateWrapper<>();
        // Tasks are loaded in ascending sort order, which is the same order the positions in
        // sortList refer to.
        wrapper.eq(TrainingProjectTask::getProjectId,project.getProjectId()).orderByAsc(TrainingProjectTask::getSort);
        List<TrainingProjectTask> taskList = projectMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(taskList) && !StringUtils.isEmpty(project.getSortList())){
            // Tasks are keyed by their current sort value; two tasks in one project sharing a sort
            // value make toMap throw IllegalStateException.
            Map<Integer, TrainingProjectTask> map= taskList.stream().collect(Collectors.toMap(TrainingProjectTask::getSort, Function.identity()));
            String[] sortStr=project.getSortList().split(",");
            List<String> sorts= Arrays.asList(sortStr);
            // sortList must contain only integers separated by commas, otherwise parseInt throws
            // NumberFormatException.
            List<Integer> sortList = sorts.stream().map(Integer::parseInt).collect(Collectors.toList());
            // the i-th entry of sortList holds the old sort of the task that gets position i+1
            for(int i=0;i<taskList.size();i++){
                TrainingProjectTask task = map.get(sortList.get(i));
                // A sort value that matches no task is skipped, and its position number is not
                // given to any task.
                if(!StringUtils.isEmpty(task)){
                    task.setSort(i+1);
                    projectMapper.updateById(task);

                    // Every schedule row of the task is given the same new sort, so schedules keep
                    // sorting in step with their task.
                    LambdaUpdateWrapper<TrainingTaskSchedule> wrapper1=new LambdaUpdateWrapper<>();
                    wrapper1.eq(TrainingTaskSchedule::getTaskId,task.getId());
                    // The entity carries only the sort field, so the update writes only that
                    // column to the matched rows.
                    TrainingTaskSchedule schedule=new TrainingTaskSchedule();
                    schedule.setSort(task.getSort());
                    scheduleMapper.update(schedule,wrapper1);
                }
            }
        }


    }

    @Override
    public Integer selectIsFinishShift(TrainingLearnShift project) {
        // 1 when the creator has a shift in the project whose status is not 4, else 0
        LambdaQueryWrapper<TrainingLearnShift> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnShift::getProjectId,project.getProjectId())
                .eq(TrainingLearnShift::getCreatorId,project.getCreatorId())
                .ne(TrainingLearnShift::getStatus,4);
        List<TrainingLearnShift> list = shiftMapper.selectList(wrapper);
        // Any number of matching shifts counts the same; the result is only ever 1 or 0.
        if(list!=null && list.size()>0){
            return 1;
        }else{
            return 0;
        }
    }


    /**
     * 	删除项目任务
     * @param project
     */
    @Override
    public void deleteProjectTask(TrainingProjectTaskVo project) {
        TrainingProjectTask projectTask = projectMapper.selectById(project.getId());

        //先获取已结束的班次
        LambdaQueryWrapper<TrainingLearnShift> shiftWrapper0
                = new LambdaQueryWrapper<>();
        shiftWrapper0.eq(TrainingLearnShift::getProjectId,projectTask.getProjectId())
                .eq(TrainingLearnShift::getStatus,4);
        List<TrainingLearnShift> learnShiftList0 = shiftMapper.selectList(shiftWrapper0);
        List<Integer> shiftInt0 = new ArrayList<>();
        if(!CollectionUtils.isEmpty(learnShiftList0)){
            shiftInt0 = learnShiftList0.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper1
                = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingTaskSchedule::getTaskId,project.getId());
        // With no ended shifts there is no notIn clause, because an empty IN list is not valid
        // SQL; the wrapper then takes every schedule of the task.
        if(!CollectionUtils.isEmpty(shiftInt0)){
            List<Integer> finalShiftInt = shiftInt0;
            wrapper1.and(wp -> {
                // Schedule rows tied to ended shifts are kept, so their history survives; rows
                // with no shift are still selected, because SQL NOT IN never matches NULL.
                wp.notIn(TrainingTaskSchedule::getShiftId,finalShiftInt)
                        .or().isNull(TrainingTaskSchedule::getShiftId);
            });
        }
        List<TrainingTaskSchedule> schList = scheduleMapper.selectList(wrapper1);
        // When no schedules are selected, nothing is deleted, including the project task itself.
        if(!CollectionUtils.isEmpty(schList)){
            List<Integer> scheduleIds = schList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());

            //删除资料，并且删除文档之间的关系
            List<Integer> trainingIds = schList.stream().map(TrainingTaskSchedule::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0
                        = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId,trainingIds);
                trainingMapper.delete(wrapper0);

                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2
                        = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingAndMaterial::getTrainingId,trainingIds);
                andMaterialMapper.delete(wrapper2);

                //删除章节
                LambdaQueryWrapper<TrainingChapter> wrapper3
                        = new LambdaQueryWrapper<>();
                // Only chapters with isDel 0 are picked, so attach rows of chapters already
                // flagged as deleted are not removed.
                wrapper3.in(TrainingChapter::getTrainingId,trainingIds)
                        .eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds =  chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    // Chapter ids are gathered before this delete because the attach cleanup below
                    // matches on them.
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    //删除章节与文档的关系
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper4
                            = new LambdaUpdateWrapper<>();
                    wrapper4.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper4);
                }
            }

            //获取试卷数组
            List<Integer> paperIds = schList.stream().map(TrainingTaskSchedule::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                //删除试卷
                LambdaUpdateWrapper<TrainingPaper> wrapper0
                        = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }

            // Task-user rows go first, then schedules, then the project task, so no user row is
            // left pointing at a deleted schedule.
            LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper2
                    = new LambdaUpdateWrapper<>();
            wrapper2.in(TrainingLearnTaskUser::getProjectTaskScheduleId,scheduleIds);
            //先删除用户与任务的关系
            taskUserMapper.delete(wrapper2);
            //再删除排期任务
            scheduleMapper.deleteBatchIds(scheduleIds);
            //再删除项目任务
            projectMapper.deleteById(project.getId());

            /**
             * 刷新班次状态 针对进行中的班次，已结束的不用处理
             */
            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper
                    = new LambdaQueryWrapper<>();
            // Only shifts in statuses 1, 2, 3 and 5 are refreshed, because ended shifts (4) keep
            // the results they already have.
            shiftWrapper.eq(TrainingLearnShift::getProjectId,projectTask.getProjectId())
                    .in(TrainingLearnShift::getStatus, Arrays.asList(1,2,3,5));
            List<TrainingLearnShift> learnShiftList = shiftMapper.selectList(shiftWrapper);
            if(!CollectionUtils.isEmpty(learnShiftList)){
                List<Integer> shiftInt = learnShiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

                // The project supplies the study type, pass rate and certificate settings used in
                // the loops below.
                TrainingLearnProject learnProject = learnMapper.selectById(projectTask.getProjectId());

                LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper
                        = new LambdaQueryWrapper<>();
                learnUserWrapper.in(TrainingLearnUser::getShiftId,shiftInt)
                        .eq(TrainingLearnUser::getIsDelete,0);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserWrapper);

                LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper
                        = new LambdaQueryWrapper<>();
                taskUserWrapper.in(TrainingLearnTaskUser::getShiftId,shiftInt);
                List<TrainingLearnTaskUser> taskUserList1 = taskUserMapper.selectList(taskUserWrapper);
                Map<Integer,List<TrainingLearnTaskUser>> shiftMap1 = taskUserList1.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
                Map<Integer,List<TrainingLearnTaskUser>> userMap1 = taskUserList1.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));

                // The finishing statuses depend on the study type: for type 2 both 3 and 4 count,
                // for other types only 4 counts.
                if (learnProject.getStudyType() == 2) {//线下项目
                    //查询线下完成的学习任务量
                    taskUserWrapper.in(TrainingLearnTaskUser::getTaskStatus,Arrays.asList(3,4));
                } else {//线上项目  查询自动阅卷完成的学习任务量
                    taskUserWrapper.eq(TrainingLearnTaskUser::getTaskStatus,4);
                }

                List<TrainingLearnTaskUser> taskUserList2 = taskUserMapper.selectList(taskUserWrapper);
                Map<Integer,List<TrainingLearnTaskUser>> shiftMap2 = null;
                Map<Integer,List<TrainingLearnTaskUser>> userMap2 = null;
                if(!CollectionUtils.isEmpty(taskUserList2)){
                    shiftMap2 = taskUserList2.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
                    userMap2 = taskUserList2.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));
                }
                for (TrainingLearnShift learnShift : learnShiftList){
                    // shiftMap1 comes from groupingBy and is never null, so only an empty
                    // finished-task result skips this loop.
                    if(shiftMap1 == null || shiftMap2 == null){
                        continue;
                    }
                    List<TrainingLearnTaskUser> taskList1 = shiftMap1.get(learnShift.getId());
                    List<TrainingLearnTaskUser> taskList2 = shiftMap2.get(learnShift.getId());
                    if(CollectionUtils.isEmpty(taskList1) || CollectionUtils.isEmpty(taskList2)){
                        continue;
                    }
                    // The shift is moved to 3 only when all its task rows have finished; status 4
                    // and 5 shifts keep their status.
                    if(taskList1.size() == taskList2.size()){
                        //班次状态 0 待开始 1进行中 2完成会签 3 制卷中 4 已结束 5正在学习
                        if(learnShift.getStatus() != 4 && learnShift.getStatus() != 5){
                            learnShift.setStatus(3);
                            shiftMapper.updateById(learnShift);
                        }
                    }
                }
                for (TrainingLearnUser learnUser : learnUserList){
                    // With no finished task rows userMap2 stays null and no learner is updated.
                    if(userMap1 == null || userMap2 == null){
                        continue;
                    }
                    List<TrainingLearnTaskUser> userList1 = userMap1.get(learnUser.getId());
                    List<TrainingLearnTaskUser> userList2 = userMap2.get(learnUser.getId());
                    if(CollectionUtils.isEmpty(userList1) || CollectionUtils.isEmpty(userList2)){
                        continue;
                    }
                    // A learner is counted as finished only when every one of their task rows is
                    // in a finishing status; after this, score, learnStatus, passStatus and a new
                    // examine row are written each time this method runs for such a learner.
                    if(userList1.size() == userList2.size()){
                        //根据班次查看进行中的排期下面已有分数的项目完成的排期
                        //查询项目完成率
                        Integer passStatus = 1;
                        BigDecimal scores = null;
                        //查询任务是否已完成，并计算完成率（计算项目完成率（）
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper3
                                = new LambdaQueryWrapper<>();
                        // Scored tasks are matched by shift and userId rather than by learnUserId,
                        // and only tasks in status 3 or 4 that carry a score count.
                        wrapper3.eq(TrainingLearnTaskUser::getShiftId,learnUser.getShiftId())
                                .eq(TrainingLearnTaskUser::getUserId,learnUser.getUserId())
                                //0 正在学习 1 学习中断 2 操作中(未阅卷) 3已完成（阅卷中） 4已完成
                                .in(TrainingLearnTaskUser::getTaskStatus,Arrays.asList(3,4))
                                .isNotNull(TrainingLearnTaskUser::getScore);
                        List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrapper3);
                        if(!CollectionUtils.isEmpty(taskUserList)){
                            LambdaQueryWrapper<TrainingTaskSchedule> wrapper4
                                    = new LambdaQueryWrapper<>();
                            wrapper4.eq(TrainingTaskSchedule::getShiftId,learnUser.getShiftId())
                                    .isNotNull(TrainingTaskSchedule::getTaskRate);
                            List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper4);
                            if(!CollectionUtils.isEmpty(scheduleList)){
                                //先查出班次下设有任务占比的排期
                                Map<Integer,TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                                BigDecimal score = BigDecimal.ZERO,totalScore = BigDecimal.ZERO;
                                //计算分数
                                for(TrainingLearnTaskUser taskUser : taskUserList){
                                    // The lookup holds only schedules of this shift that have a
                                    // taskRate, so a scored task whose schedule is missing from it
                                    // leaves schedule null here.
                                    TrainingTaskSchedule schedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                                    // Each term is score × taskRate% rounded to one decimal after
                                    // every addition, so with score 80 and rate 30 the sum grows
                                    // by 24.0; the running total is rounded again on each pass,
                                    // not only at the end.
                                    score = taskUser.getScore().multiply(schedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1,BigDecimal.ROUND_HALF_UP);
                                    // The pass baseline builds up the same way from fullScore,
                                    // e.g. fullScore 100 at rate 30 adds 30.0; a schedule with no
                                    // fullScore or taskRate cannot be used here.
                                    totalScore = schedule.getFullScore().multiply(schedule.getTaskRate()).multiply(new BigDecimal(0.01)).add(totalScore).setScale(1,BigDecimal.ROUND_HALF_UP);
                                }
                                // Without a project or a pass rate nobody can fail, so passStatus
                                // stays 1.
                                if(StringUtils.isEmpty(learnProject) || StringUtils.isEmpty(learnProject.getPassRate())){
                                    passStatus = 1;
                                }else {
                                    // A learner fails only when the weighted score is below
                                    // totalScore × passRate%, e.g. 24.0 against 30.0 × 60% = 18.0
                                    // passes; a score equal to the threshold passes.
                                    if(score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(new BigDecimal(0.01))) < 0){
                                        passStatus = 0;
                                    }
                                }
                                scores = score;
                            }
                        }
                        learnUser.setScore(scores);
                        //0 未学习 1 未完成 2 已完成（阅卷中） 3已完成
                        learnUser.setLearnStatus(3);
                        learnUser.setPassStatus(passStatus);

                        //记录一条考核结果
                        TrainingLearnExamine examine = new TrainingLearnExamine();
                        examine.setPassStatus(passStatus);
                        examine.setUserId(learnUser.getUserId());
                        examine.setShiftId(learnUser.getShiftId());
                        examine.setLearnUserId(learnUser.getId());
                        // 0 marks this examine record as written by this recalculation and not by
                        // the automatic path.
                        examine.setIsAuto(0);
                        examine.setCreateTime(new Date());
                        examine.setEnterpriseId(learnUser.getEnterpriseId());
                        examineMapper.insert(examine);

                        //发证书---学员通过、项目设有证书且可领取，学员尚未领证时发证
                        if(passStatus == 1 && !StringUtils.isEmpty(learnProject.getCertificateId()) && learnUser.getCertificateId() == null
                                && !StringUtils.isEmpty(learnProject.getIsGet()) && learnProject.getIsGet() == 1){
                            //添加员工证书信息
                            Integer certificateDetailId  = jobCertificationService.saveCertificateDetail(learnProject.getCertificateId(),learnProject.getCertificatePath(),
                                    learnUser.getUserId(),project.getCreater(),3,learnProject.getProjectName());
                            // Storing the new detail id stops a later run from issuing the
                            // certificate again.
                            learnUser.setCertificateId(certificateDetailId);
                        }
                        learnUserMapper.updateById(learnUser);
                    }
                }
            }
        }
    }

    /**
     * 	保存排期任务
     * @param project
     */
    @Override
    public Integer saveTaskSchedule(TrainingTaskScheduleVo project, Users user) {
        // The task type decides whether the linked paper must be updated as well.
        TrainingProjectTask task = projectMapper.selectById(project.getTaskId());
        if(project.getId() != null) {
            // For an exam task (type 2) the paper's times, state and reviewers follow the
            // schedule's new times.
            if(task.getTaskType() == 2){
                //考试 修改试卷时间 重建阅卷人员
                String userIds = project.getLecturerId();

                TrainingTaskSchedule schedule = scheduleMapper.selectById(project.getId());
                TrainingPaper paper = trainingPaperMapper.selectById(schedule.getPaperId());
                //修改
                trainingPaperMapper.updateDelTimeById(paper.getId());
                paper.setStartTime(project.getStartTime());
                paper.setEndTime(project.getEndTime());
                //根据时间更新状态
                if(!StringUtils.isEmpty(paper.getEndTime()) && paper.getEndTime().before(new Date())){
                    paper.setPaperState(3);
                } else if(!StringUtils.isEmpty(paper.getStartTime()) && (StringUtils.isEmpty(paper.getStartTime()) || !paper.getStartTime().before(new Date()))){
                    if(!StringUtils.isEmpty(paper.getStartTime()) && paper.getStartTime().after(new Date())){
                        paper.setPaperState(1);
                    }
                } else {
                    paper.setPaperState(2);
                }

                if(project.getReviewerType() != null){
                    paper.setReviewerType(project.getReviewerType());
                }
                trainingPaperMapper.updateById(paper);
                //删除原有关系 重建人员
                LambdaUpdateWrapper<TrainingExaminer> wrapper
                        = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingExaminer::getTrainingPaperId,schedule.getPaperId());
                // Reviewers are rebuilt from scratch, so an empty lecturer list leaves the paper
                // with none.
                trainingExaminerMapper.delete(wrapper);
                if(!StringUtils.isEmpty(userIds)){
                    String[] userIdStrs = userIds.split(",");
                    List<TrainingExaminer> examinerList = new ArrayList<>();
                    for(int i = 0;i < userIdStrs.length;i++){
                        TrainingExaminer trainingExaminer = new TrainingExaminer();
                        trainingExaminer.setTrainingPaperId(schedule.getPaperId());
                        trainingExaminer.setEnterpriseId(user.getGroupId());
                        // Each comma-separated part must be a plain integer, or parseInt throws
                        // and no reviewers are inserted.
                        trainingExaminer.setUserId(Integer.parseInt(userIdStrs[i]));
                        examinerList.add(trainingExaminer);
                    }
                    if(!CollectionUtils.isEmpty(examinerList)){
                        trainingExaminerMapper.insertList(examinerList);
                    }
                }
                // lecturerId is cleared so updateById does not write the reviewer list onto the
                // schedule row.
                project.setLecturerId(null);
            }
            // These two calls run before updateById, so the generic update fills the schedule
            // fields after them.
            scheduleMapper.updateSignTimeById(project.getId());
            scheduleMapper.updateTimeById(project.getId());
            scheduleMapper.updateById(project);

            List<TrainingProjectDocument> documentList = project.getDocumentList();
            // Documents are replaced only when a non-empty list is sent; a null or empty list
            // keeps the existing ones.
            if(documentList != null && documentList.size() > 0) {
                LambdaUpdateWrapper<TrainingProjectDocument> wrapper
                        = new LambdaUpdateWrapper<>();
                // Type 1 documents are linked by schedule id, so this removes only this schedule's
                // documents before they are inserted again.
                wrapper.eq(TrainingProjectDocument::getProjectId,project.getId())
                        .eq(TrainingProjectDocument::getType,1);
                documentMapper.delete(wrapper);

                for(TrainingProjectDocument document : documentList) {
                    document.setProjectId(project.getId());
                    document.setType(1);
                    document.setCreater(project.getCreater());
                    document.setCreateTime(new Date());
                    documentMapper.insert(document);
                }
            }
            return 1;
        }

        // Without an id nothing is saved and 0 is returned; 1 means the update was made.
        return 0;
    }

    /**
     * 	查询班次状态
     * @param project
     * @return 班次状态为0或1时返回0，否则返回1
     */
    @Override
    public Integer selectShiftStatus(TrainingLearnShiftVo project) {
        TrainingLearnShift shift = shiftMapper.selectById(project.getId());
        // Statuses 0 and 1 return 0; any other status returns 1.
        if(shift.getStatus() == 0 || shift.getStatus() == 1){
            return 0;
        }else{
            return 1;
        }
    }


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


	@Override
	public Integer selectNotFinishShift(TrainingLearnProjectVo project) {
		LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

		wrapper.eq(TrainingLearnShift::getProjectId, project.getId())
		.ne(TrainingLearnShift::getStatus, 4);
		List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);

		return shiftList.size();
	}

	@Override
	public TrainingLearnShiftVo selectFinishShift(TrainingLearnShiftVo project) {
		TrainingLearnShiftVo vo = new TrainingLearnShiftVo();

		TrainingLearnShift learn = shiftMapper.selectById(project.getId());
		BeanUtils.copyProperties(learn, vo);

		LambdaQueryWrapper<TrainingProjectDocument> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingProjectDocument::getProjectId, project.getId())
		.eq(TrainingProjectDocument::getType, 3);
		List<TrainingProjectDocument> document = documentMapper.selectList(wrapper);

		vo.setDocumentList(document);

		return vo;
	}

	@Override
	public TrainingLearnProjectVo selectFinishProject(TrainingLearnProjectVo project) {
		TrainingLearnProjectVo vo = new TrainingLearnProjectVo();

		TrainingLearnProject learn = learnMapper.selectById(project.getId());

		if (!ObjectUtils.isEmpty(learn)) {
			BeanUtils.copyProperties(learn, vo);
		}


		LambdaQueryWrapper<TrainingProjectDocument> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingProjectDocument::getProjectId, project.getId())
		.eq(TrainingProjectDocument::getType, 2);
		List<TrainingProjectDocument> document = documentMapper.selectList(wrapper);

		vo.setDocumentList(document);

		return vo;
	}

	@Override
	public TrainingLearnProjectVo selectShiftTask(TrainingProjectTaskVo project) {

		TrainingLearnProjectVo projectVo = new TrainingLearnProjectVo();
		projectVo.setIsClash(0);

		TrainingLearnProject learn = learnMapper.selectById(project.getProjectId());
		BeanUtils.copyProperties(learn, projectVo);

		Integer isThrough = projectVo.getIsThrough();

		Integer shiftId = project.getScheduleList().get(0).getShiftId();

		LambdaQueryWrapper<TrainingTaskSchedule> wrapper0 = new LambdaQueryWrapper<>();
		wrapper0.eq(TrainingTaskSchedule::getShiftId, shiftId)
				.orderByAsc(TrainingTaskSchedule::getSort)
				.orderByAsc(TrainingTaskSchedule::getId);
		List<TrainingTaskSchedule> taskList = scheduleMapper.selectList(wrapper0);

		Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(taskList)) {
			List<Integer> materialIds = taskList.stream().map(TrainingTaskSchedule::getMaterialId)
					.filter(Objects::nonNull).distinct().collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(materialIds)) {
				List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
				materialMap = trainingMaterialList.stream()
						.collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
			}
		}

		LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingTaskSchedule::getProjectId, project.getProjectId())
				.isNull(TrainingTaskSchedule::getShiftId)
				.eq(TrainingTaskSchedule::getTaskType,3);
		List<TrainingTaskSchedule> shiftNullList = scheduleMapper.selectList(wrapper1);
		Map<Integer, List<TrainingTaskSchedule>> taskMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(shiftNullList)) {
			taskMap = shiftNullList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));
		}

		List<TrainingProjectTaskVo> taskVoList = new ArrayList<>();
		Date endTime = null;
		for(TrainingTaskSchedule task : taskList) {
			TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
			BeanUtils.copyProperties(task, taskVo);
			taskVo.setId(task.getTaskId());

			List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
			TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
			BeanUtils.copyProperties(task, scheduleVo);
			if (task.getMaterialId() != null) {
				TrainingMaterial trainingMaterial = materialMap.get(task.getMaterialId());
				if(!ObjectUtils.isEmpty(trainingMaterial)){
					taskVo.setFileType(trainingMaterial.getFileType());
					taskVo.setUrl(trainingMaterial.getMaterialPath());
				}
			}

			if(isThrough==1){
				if(scheduleVo.getStartTime()!=null && scheduleVo.getEndTime()!=null
						&& endTime!=null && endTime.compareTo(scheduleVo.getStartTime())>0 ){
					projectVo.setIsClash(1);
				}
				if(scheduleVo.getEndTime()!=null){
					endTime=scheduleVo.getEndTime();
				}
			}

			if (scheduleVo.getLecturerId() != null && !"".equals(scheduleVo.getLecturerId())) {
				List<Integer> lecturers = Arrays.asList(scheduleVo.getLecturerId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());

				LambdaQueryWrapper<TrainingLecturer> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.in(TrainingLecturer::getId, lecturers);
				List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrapper2);

				scheduleVo.setLecturer(lecturerList);
			}

			List<TrainingProjectDocument> documentList = null;
			List<TrainingTaskSchedule> taskDocList = taskMap.get(task.getTaskId());
			if (!CollectionUtils.isEmpty(taskDocList)) {
				LambdaQueryWrapper<TrainingProjectDocument> wrappers = new LambdaQueryWrapper<>();
				wrappers.eq(TrainingProjectDocument::getProjectId, taskDocList.get(0).getId())
				.eq(TrainingProjectDocument::getType, 1);
				documentList = documentMapper.selectList(wrappers);
			}
			scheduleVo.setDocumentList(documentList);

			scheduleVoList.add(scheduleVo);
			taskVo.setScheduleList(scheduleVoList);
			taskVoList.add(taskVo);
		}

		projectVo.setTaskList(taskVoList);

		return projectVo;
	}

	@Override
	public List<TrainingLearnShift> selectShiftName(TrainingLearnShiftVo shift, Users user) {
		LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
		.eq(TrainingLearnManager::getUserId, user.getId())
		.eq(TrainingLearnManager::getManagerType, 1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);

		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)){
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(shift.getProjectId(), user);

			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
			.eq(TrainingLearnManager::getUserId, user.getId())
			.eq(TrainingLearnManager::getManagerType, 3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
				wrapper.eq(TrainingLearnShift::getCreatorId, user.getId());
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				wrapper.and(wq->wq.eq(TrainingLearnShift::getCreatorId, user.getId())
						.or()
						.in(TrainingLearnShift::getId, shiftIds));
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				wrapper.in(TrainingLearnShift::getId, shiftIds);
			}else{
				// Neither: no shift is permitted (a shift id is never null).
				wrapper.isNull(TrainingLearnShift::getId);
			}
		}
		wrapper.eq(TrainingLearnShift::getProjectId, shift.getProjectId())
		.orderByDesc(TrainingLearnShift::getId);

		List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);

		return shiftList;
	}

	@Override
	public List<TrainingLearnShift> selectShiftGroupName(TrainingLearnShiftVo shift, Users user) {
		List<Integer> shiftIds = null;
		Integer type = null;

		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
		.eq(TrainingLearnManager::getUserId, user.getId())
		.eq(TrainingLearnManager::getManagerType, 1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);

		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)){
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(shift.getProjectId(), user);

			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
			.eq(TrainingLearnManager::getUserId, user.getId())
			.eq(TrainingLearnManager::getManagerType, 3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
				type=1;
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				type=2;
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				type=3;
			}else{
				// Neither: no shift is permitted.
				return new ArrayList<>();
			}
		}

		List<TrainingLearnShift> shiftList = shiftMapper.selectShiftGroupName(shift.getProjectId(), type, user.getId(), shiftIds);

		return shiftList;
	}



    @Override
    public Map<String, Object> selectTaskAnalysis(TrainingLearnShiftVo shift, Users user) {
        Map<String, Object> map = new HashMap<>();
        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingLearnShift::getProjectId, shift.getProjectId());


        //判断超级管理员,项目班主任，否则班次管理员(自建班次)
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> typeOneManagers = managerMapper.selectList(typeOneWrapper);

        // Super users and type-1 managers of the project see every shift of the project. Everyone
        // else is narrowed by role and type-3 manager rows. If they have neither, they see no
        // shift.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneManagers)) {
            List<TrainingLearnManager> roleManagers = getLearnManagerRole(shift.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> typeThreeManagers = managerMapper.selectList(typeThreeWrapper);
            if (!CollectionUtils.isEmpty(roleManagers) && CollectionUtils.isEmpty(typeThreeManagers)) {
                // With a role but no type-3 rows, the user sees only shifts they created.
                wrapper.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIds = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The OR is wrapped in and(...) so it is grouped in parentheses and stays ANDed
                // with the project condition instead of widening it.
                wrapper.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIds);
                });
            } else if (CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIds = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapper.in(TrainingLearnShift::getId, shiftIds);
            } else {
                // A shift id is never null, so no shift matches.
                wrapper.isNull(TrainingLearnShift::getId);
            }
        }

        //班次
        if (shift.getId() != null) {
            wrapper.eq(TrainingLearnShift::getId, shift.getId());
        }
        //班组名称
        if (shift.getGroupName() != null) {
            wrapper.eq(TrainingLearnShift::getGroupName, shift.getGroupName());
        }
        //责任班主任
        if (shift.getCreatorId() != null) {
            // in with a single value behaves as equality on the creator.
            wrapper.in(TrainingLearnShift::getCreatorId, shift.getCreatorId());
        }
        List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(shiftList)) {
            List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());


            // Counts the shifts visible to the caller after the scope and filter conditions.
            map.put("shiftNum", shiftIds.size());

            //根据班次id查询所有学员
            LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper = new LambdaQueryWrapper<>();
            learnUserWrapper.in(TrainingLearnUser::getShiftId, shiftIds)
                    .ne(TrainingLearnUser::getIsDelete, 1);
            List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserWrapper);

            map.put("learnUserNum", learnUserList.size());


            LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper<>();
            scheduleWrapper.in(TrainingTaskSchedule::getShiftId, shiftIds);
            List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(scheduleWrapper);

            List<Integer> taskIds = scheduleList.stream().map(TrainingTaskSchedule::getTaskId).collect(Collectors.toList());
            List<TrainingProjectTask> taskList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(taskIds)) {
                LambdaQueryWrapper<TrainingProjectTask> taskWrapper = new LambdaQueryWrapper<>();
                // Task ids may repeat across shifts, but the IN query returns each task once.
                // Results are ordered by sort, and that order sets the order of taskList in the
                // result.
                taskWrapper.in(TrainingProjectTask::getId, taskIds).orderByAsc(TrainingProjectTask::getSort);
                taskList = projectMapper.selectList(taskWrapper);
                // taskNum counts distinct tasks, not schedule rows.
                map.put("taskNum", taskList.size());
            } else {
                map.put("taskNum", 0);
            }

            // Schedules are grouped by task so each task can find its schedule ids across all
            // shifts.
            Map<Integer, List<TrainingTaskSchedule>> taskScheduleMap = scheduleList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));
            List<Integer> materialIds = scheduleList.stream().map(TrainingTaskSchedule::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(materialIds)) {
                List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                // toMap throws on duplicate keys, which cannot happen here because materialIds are
                // distinct and ids are unique.
                materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

            int taskFinishNum = 0;//完成任务数
            int taskNums = 0;
            int taskFinishNums = 0;//完成任务人数
            List<TrainingProjectTaskVo> taskMapList = Lists.newArrayList();
            LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper = new LambdaQueryWrapper<>();
            taskUserWrapper.in(TrainingLearnTaskUser::getShiftId, shiftIds)
                    .isNotNull(TrainingLearnTaskUser::getProjectTaskScheduleId);
            List<TrainingLearnTaskUser> trainingLearnTaskUserLists = taskUserMapper.selectList(taskUserWrapper);

            Map<Integer, List<TrainingLearnTaskUser>> learnTaskUserMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingLearnTaskUserLists)){
                learnTaskUserMap = trainingLearnTaskUserLists.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
            }
            for (TrainingProjectTask task : taskList) {
                TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();

                taskVo.setSort(task.getSort());
                taskVo.setTaskId(task.getId());
                taskVo.setTaskType(task.getTaskType());//type
                taskVo.setTaskName(task.getTaskName());//name

                int shiftNum = 0;
                //用户通过数
                int userPassNum = 0;
                //用户总数
                int userNum = 0;

                //查询出的班次任务
                List<TrainingTaskSchedule> trainingTaskSchedules = taskScheduleMap.get(task.getId());
                List<Integer> trainingTaskScheduleIds = Lists.newArrayList();

                if (!CollectionUtils.isEmpty(trainingTaskSchedules)) {
                    trainingTaskScheduleIds = trainingTaskSchedules.stream()
                            .map(TrainingTaskSchedule::getId)
                            .collect(Collectors.toList());
                    //获取一个就行
                    TrainingTaskSchedule trainingTaskSchedule = trainingTaskSchedules.get(0);
                    //为文件类型
                    if (trainingTaskSchedule.getTaskType() == 5 && trainingTaskSchedule.getMaterialId() != null) {
                        TrainingMaterial trainingMaterial = materialMap.get(trainingTaskSchedule.getMaterialId());
                        if (!ObjectUtils.isEmpty(trainingMaterial)) {
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());
                        }
                    }
                }


                //获取该班次完成情况
                for (Integer shiftId : shiftIds) {
                    List<TrainingLearnTaskUser> trainingLearnTaskUserList = Lists.newArrayList();

                    List<TrainingLearnTaskUser> trainingLearnTaskUsers = learnTaskUserMap.get(shiftId);
                    if (!CollectionUtils.isEmpty(trainingLearnTaskUsers) && !CollectionUtils.isEmpty(trainingTaskScheduleIds)){
                        for (TrainingLearnTaskUser trainingLearnTaskUser : trainingLearnTaskUsers) {
                            if (trainingTaskScheduleIds.contains(trainingLearnTaskUser.getProjectTaskScheduleId())){
                                trainingLearnTaskUserList.add(trainingLearnTaskUser);
                            }
                        }
                    }

                    if (!CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
                        int userNum1 = trainingLearnTaskUserList.size();
                        userNum += userNum1;
                        int userNum2 = 0;
                        // Always true here, since the outer check already ensures the list is not
                        // empty.
                        if (!CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
                            for (TrainingLearnTaskUser learnTaskUser : trainingLearnTaskUserList) {
                                // Status 4 is the only one counted as completed.
                                if (learnTaskUser.getTaskStatus() != null && learnTaskUser.getTaskStatus() == 4) {
                                    userNum2++;//完成任务人数累计
                                }
                            }
                        }
                        userPassNum += userNum2;
                        // A shift counts as passed for this task only if every one of its
                        // task-user rows has status 4. Shifts with no matching rows are skipped
                        // entirely, so they neither pass nor fail here.
                        if (userNum2 >= userNum1) {
                            shiftNum++;//完成任务班次数累计
                        }
                    }
                }
                //任务班次完成率
                taskVo.setShiftPassNum(shiftNum);
                // Integer division runs before Math.round, so the rate is truncated, not rounded:
                // 2 of 3 shifts gives 200 / 3 = 66, not 67. The round call only widens the int,
                // and the shiftIds.size() > 0 guard is always true inside this branch.
                taskVo.setShiftPassRate(shiftIds.size() > 0 ? Math.round(100 * shiftNum / shiftIds.size()) : 0);
                //用户通过数
                taskVo.setUserPassNum(userPassNum);   //完成任务人数
                taskVo.setUserPassRate(userNum > 0 ? Math.round(100 * userPassNum / userNum) : 0);


                taskFinishNums += userPassNum;//用户通过数累加
                taskNums += userNum;//用户总数累加


                // A task counts as finished only when every visible shift passed it. Because
                // shifts with no rows for the task never pass, one shift without assignments keeps
                // the task unfinished.
                if (shiftNum >= shiftIds.size()) {
                    taskFinishNum++;
                }
                taskMapList.add(taskVo);
            }


            map.put("taskFinishNum", taskFinishNum);//完成任务数
            // Finish rate is users passed over user rows summed across all tasks, truncated by
            // integer division: 7 of 9 gives 700 / 9 = 77.
            map.put("taskFinishRate", taskNums > 0 ? Math.round(100 * taskFinishNums / taskNums) : 0);
            map.put("taskList", taskMapList);
        }

        // When no shift matches, the map is returned empty, with no count keys, not zeros.
        return map;
    }


    @Override
    public Map<String, Object> selectUserPaperStatus(Map<String, Object> project) {
        Users user = (Users) project.get("user");
        Map<String, Object> map = new HashMap<>();
        int total = 0;
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"));
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // Assumes the task has at least one schedule row. get(0) throws on an empty list, and its
        // projectId decides the access scope for the whole task.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        //判断超级管理员,项目班主任，否则班次管理员(自建班次)
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> typeOneManagers = managerMapper.selectList(typeOneWrapper);

        boolean shiftRestricted = false;
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneManagers)) {
            shiftRestricted = true;
            List<TrainingLearnManager> roleManagers = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> typeThreeManagers = managerMapper.selectList(typeThreeWrapper);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(roleManagers) && CollectionUtils.isEmpty(typeThreeManagers)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIdes = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIdes = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }

            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(roleManagers) && CollectionUtils.isEmpty(typeThreeManagers)
                    ? null : shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            } else {
                shiftIds = new ArrayList<>();
            }
        }


        String bool = "0";
        List<Integer> userList = null;
        // An empty creater string is treated as absent. Only a result with isEffect "1" and an
        // empty userList blocks the counts. Any other isEffect value leaves users unfiltered.
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }

        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            // For a restricted user, retainAll narrows the permitted shifts to the requested one.
            // A shift outside their scope leaves the list empty, which sets bool to "1" below.
            // Only an unrestricted caller with no shifts from schedules gets the requested shift
            // as is.
            if (!CollectionUtils.isEmpty(shiftIds) || shiftRestricted){
                // shiftIds is a mutable ArrayList here, either from collect or from the restricted
                // branch. The immutable singleton list is only assigned in the else branch, which
                // never reaches retainAll.
                shiftIds.retainAll(Collections.singletonList(shiftId));
            }else {
                shiftIds = Collections.singletonList(shiftId);
            }
        }

        // An empty scope must zero the counts. Otherwise the shift filter below is skipped and the
        // query would count rows from every shift.
        if (shiftRestricted && CollectionUtils.isEmpty(shiftIds)) {
            bool = "1";
        }

        LambdaQueryWrapper<TrainingLearnTaskUser> wrappers = new LambdaQueryWrapper<>();
        // scheduleIds is never empty here, since an empty schedule list would already have failed
        // at get(0).
        wrappers.in(TrainingLearnTaskUser::getProjectTaskScheduleId, scheduleIds)
                .isNotNull(TrainingLearnTaskUser::getTaskStatus);
        if (!CollectionUtils.isEmpty(userList)) {
            wrappers.in(TrainingLearnTaskUser::getUserId, userList);
        }
        // An empty list adds no shift condition, so an unrestricted caller with no shift ids sees
        // all shifts for the schedules.
        if (!CollectionUtils.isEmpty(shiftIds)) {
            wrappers.in(TrainingLearnTaskUser::getShiftId, shiftIds);

        }
        List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrappers);

        Map<Integer, List<TrainingLearnTaskUser>> taskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(taskUserList)){
            taskMap = taskUserList.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getTaskStatus));
        }

        // 按任务状态 0~4 统计人数
        for (int i = 0; i < 5; i++) {
            List<TrainingLearnTaskUser> ltUserList = taskMap.get(i);
            // When bool is "1", the filters matched nobody, so every status count and the total
            // are forced to 0 even if rows were returned.
            if (!CollectionUtils.isEmpty(ltUserList) && "0".equals(bool)) {
                map.put(i + "", ltUserList.size());
                total += ltUserList.size();
            } else {
                map.put(i + "", 0);
            }
        }

        map.put("total", total);

        return map;
    }


    @Override
    public List<TrainingLearnTaskUserVo> getUserPaperTask(Map<String, Object> project) {
        Object userObject = project.get("user");

        Users user = JSON.parseObject(JSON.toJSONString(userObject), Users.class);
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return new ArrayList<>();
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // A task without a schedule with a shift has returned empty above. The project id is
        // taken from the first schedule, so all schedules of a task are assumed to share one
        // project.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        // Manager type 1 rows for this project. Super users and these managers see every shift
        // found on the task's schedules.
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        //添加逻辑判断 如果不是超管判断是不是负责人 不是负责人再查项目申报人 是项目申报人就查自己创建的班次
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            // 判断是否有任务发布人角色
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);

            // 判断是否是项目申报人
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            //是任务发布人  不是项目申报人  查创建者是自己的
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {//是任务发布人  是项目申报人
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(query ->{
                   query.eq(TrainingLearnShift::getCreatorId, user.getId()).or()
                           .in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {//不是任务发布人  是项目申报人
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            // A user who is neither is permitted no shift: none is looked up.
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // An empty result returns an empty list; keeping the task's own schedule shifts
            // would show the user shifts they may not see.
            if (CollectionUtils.isEmpty(shiftList)) {
                return new ArrayList<>();
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }


        //处理组织机构
        String bool = "0";
        // null means no user filter: every user in the visible shifts is returned.
        List<Integer> userList = null;
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {//为空则不查询
                    // The organization filter was applied but matched no users. Setting bool to
                    // "1" skips the query and the method returns null instead of an empty list.
                    bool = "1";
                }
            }
        }
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // An explicit shiftId narrows the visible shifts to their intersection. If the
                // user cannot see that shift, the list becomes empty. shiftIds here is always a
                // mutable list built by a collector, so retainAll is allowed.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return new ArrayList<>();
                }
            } else {
                // When no visible shifts were found, the requested shiftId is used as-is.
                // Arrays.asList is fixed-size, so this list must not be modified later.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        if ("0".equals(bool)) {
            // Empty scheduleIds or empty status lists are passed through unchanged. How they
            // filter depends on the mapper SQL.
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                //关联用户
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                //关联组织
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
                //关联班次
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId)
                        .distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws if two shifts have the same id. Since selectBatchIds returns one
                // row per id, that does not happen here.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                //关联角色
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                // Role lookup is a remote call for all users at once; a null data payload leaves roleMap empty.
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                //关联岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Every task row must point to an existing shift, or shiftVo is null here.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    //设置shift组织架构名称
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    //设置shift管理职务
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }

                    // Looked up once per row, not cached, so the number of queries grows with the
                    // number of rows.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    // Exam results, attempt count and formatted use time are filled only for
                    // schedules that have a paper. Other rows keep the status and score read from
                    // the task table.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())) {
                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingUserPaper::getUserId, learnTaskUserVo.getUserId())
                                .eq(TrainingUserPaper::getTrainingPaperId, taskSchedule.getPaperId())
                                .eq(TrainingUserPaper::getSourceType, 3)
                                .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                                .eq(TrainingUserPaper::getSourceShiftId, learnTaskUserVo.getShiftId())
                                .isNotNull(TrainingUserPaper::getSubmitTime);
                        // Newest first. Both score-selection branches below rely on this order
                        // when they take element 0.
                        userWrapper.orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());

                            //按成绩取值方式确定任务状态：0取最高分，否则取最近一次
                            if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect() == 0) {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)) {
                                    // When no attempt is graded, the newest submitted attempt is
                                    // used instead, because the list is ordered by id descending.
                                    temp = userPaperList.get(0);
                                } else {
                                    // Highest-score mode: only graded attempts (paperStatus 2) are
                                    // ranked, by score descending. A graded attempt with a null
                                    // score makes this comparator throw.
                                    temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                }
                                // Status 1 attempts are submitted but not graded: the task gets
                                // status 2, and in highest-score mode the score is set to -1.
                                if (temp.getPaperStatus() == 1) {
                                    learnTaskUserVo.setTaskStatus(2);
                                    // A score of -1 marks "submitted, not yet graded" in
                                    // highest-score mode only. The latest-attempt branch leaves
                                    // the score unset.
                                    learnTaskUserVo.setScore(new BigDecimal(-1));
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                } else if (temp.getPaperStatus() == 2) {
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    // Pass check done without division: the result fails (status
                                    // 3) when score*100 < exam score * passLine. For example, a
                                    // score of 59 on a 100-point exam with pass line 60 gives 5900
                                    // < 6000, so the task fails. With no exam row, the task is
                                    // always marked 4.
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal("100"))
                                            .compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0) {
                                        learnTaskUserVo.setTaskStatus(3);
                                    } else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }

                                }
                            } else {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)) {
                                    temp = userPaperList.get(0);
                                } else {
                                    // Latest-attempt mode: the list is ordered by id descending,
                                    // so element 0 is the most recent graded attempt. A newer
                                    // attempt that is still ungraded is skipped while any graded
                                    // one exists.
                                    temp = tempList.get(0);
                                }
                                if (temp.getPaperStatus() == 1) {
                                    learnTaskUserVo.setTaskStatus(2);
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                } else if (temp.getPaperStatus() == 2) {
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal("100"))
                                            .compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0) {
                                        learnTaskUserVo.setTaskStatus(3);
                                    } else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }
                            // Counts every submitted attempt for this task, shift and paper,
                            // graded or not.
                            learnTaskUserVo.setPaperCount(userPaperList.size());
                        }
                        if (learnTaskUserVo.getUseTime() != null) {
                            int useTime = learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }
                }
            }
        }
        return taskUserList;
    }


    @Override
    public Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList  = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return page;
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The task has at least one schedule with a shift (checked above). The
        // project id is taken from the first schedule.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        //班次Id
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId());
        //获取登陆人的管理员角色
        managerWrapper0.eq(TrainingLearnManager::getUserId, user.getId());
        managerWrapper0.eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        //不是超管也不是高级管理员
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            //根据登陆人的角色id查询对应的管理员角色
            List<TrainingLearnManager> managerLists1 = this.getLearnManagerRole(schedule.getProjectId(), user);
            //登陆人作为普通管理员负责的班次
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId());
            managerWrapper2.eq(TrainingLearnManager::getUserId, user.getId());
            managerWrapper2.eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            //管理员角色信息
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                //学习项目创建人为自己负责的班次
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                //普通管理员负责的班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // If the permitted shift list comes back empty, the empty page is returned instead
            // of keeping the task's full shift set.
            if (CollectionUtils.isEmpty(shiftList)) {
                return page;
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

        }
        //为1时表示按人员筛选后无人，不再查询
        String bool = "0";
        List<Integer> userList = null;
        //创建人
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null,user);
            // The creator filter applies only when the helper reports isEffect "1". An effective
            // filter that matches nobody short-circuits to an empty result.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        // An explicit shiftId intersects with the permitted shifts. An empty intersection gives an
        // empty list, not a widened one. shiftIds may be an immutable Arrays.asList view after
        // this step.
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // retainAll needs a mutable list. Both lists built earlier with
                // Collectors.toList() are ArrayLists.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return page;
                }
            } else {
                shiftIds = Arrays.asList(shiftId);
            }
        }
        // An empty status list means no status filter. At most one status is ever added.
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        List<TrainingLearnTaskUserVo> taskUserList = null;
        if ("0".equals(bool)){
            taskUserList = taskUserMapper.selectUserTasksByPage(page, scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)){
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on duplicate keys, but selectBatchIds returns each shift once. A
                // task user whose shift is missing from the result throws at shiftVo below.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                Map<String,Object> parameter = new HashMap<>();
                // The role API takes user ids as one comma-separated string, for example "3,7,12".
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo==null?"":pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)){
                        // A user in several organizations gets them joined with ";\n", one per
                        // line.
                        learnTaskUserVo.setOrganizeName(String.join(";\n",userStr));
                    }
                    // One query per row, and a missing schedule throws here. The paper lookup
                    // below depends on this schedule.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null){
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)){
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)){
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    // Only paper tasks get paper status, score and trainingPaperId. The use-time
                    // formatting is also inside this branch, so non-paper tasks never get
                    // useTimeFormal.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())){
                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        // Only papers this user submitted for this schedule and shift count, with
                        // source type 3 and a non-null submit time. Drafts are excluded, and
                        // newest-first order makes get(0) the latest attempt.
                        userWrapper.eq(TrainingUserPaper::getUserId,learnTaskUserVo.getUserId())
                                   .eq(TrainingUserPaper::getTrainingPaperId,taskSchedule.getPaperId())
                                   .eq(TrainingUserPaper::getSourceType,3)
                                   .eq(TrainingUserPaper::getSourceTaskId,learnTaskUserVo.getProjectTaskScheduleId())
                                   .eq(TrainingUserPaper::getSourceShiftId,learnTaskUserVo.getShiftId())
                                   .isNotNull(TrainingUserPaper::getSubmitTime)
                                   .orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(userPaperList)){
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());
                            // A scoreSelect of exactly 0 picks the highest-scored graded paper.
                            // Any other value, including null, takes the newest graded paper,
                            // because the list is ordered by id descending.
                            if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect() == 0){
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)){
                                    // No graded paper exists, so the newest submitted paper
                                    // decides the status. It is usually pending review (status 1).
                                    temp = userPaperList.get(0);
                                }else {
                                    // This branch only runs when a graded paper exists. Among
                                    // graded papers the highest score wins. The sort is stable, so
                                    // on equal scores the newest one (highest id) is kept.
                                    temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                }
                                if (temp.getPaperStatus() == 1){
                                    learnTaskUserVo.setTaskStatus(2);
                                    // In the best-score mode, a paper still pending review reports
                                    // a score of -1 so the client can tell it apart from a real
                                    // score. The latest-paper mode leaves the score unset instead.
                                    learnTaskUserVo.setScore(new BigDecimal(-1));
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                }else if (temp.getPaperStatus() == 2){
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    //未达到及格分
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal(100)).compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0){
                                        learnTaskUserVo.setTaskStatus(3);
                                    }else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }else {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)){
                                    temp = userPaperList.get(0);
                                }else {
                                    temp = tempList.get(0);
                                }
                                //待批阅
                                if (temp.getPaperStatus() == 1){
                                    learnTaskUserVo.setTaskStatus(2);
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                }else if (temp.getPaperStatus() == 2){
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    //未达到及格分
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal(100)).compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0){
                                        learnTaskUserVo.setTaskStatus(3);
                                    }else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }
                            // The count covers every submitted attempt, graded or not.
                            learnTaskUserVo.setPaperCount(userPaperList.size());
                        }
                        if (learnTaskUserVo.getUseTime() != null){
                            int useTime = learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }

                }
            }
        }
        // When the creator filter emptied the result, the content is null rather than an empty
        // list.
        page.setContent(taskUserList);
        return page;
    }


    @Override
    public List<TrainingLearnTaskUserVo> getUserPaperTask2(Map<String, Object> project) {

        Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return new ArrayList<>();
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The task has a schedule with a shift (checked above); the first schedule's project id
        // stands for the whole task.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Super users and type-1 managers of the project keep every shift of the task; everyone
        // else is narrowed to the shifts they created or manage.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            // 添加创建人条件
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {

                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());

            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {

                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The creator and shift-id conditions are grouped so the OR does not escape the
                // project id condition.
                wrapperIn.and(p -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = p.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            // 获得符合条件的班次id
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // If no shift matches, an empty list is returned rather than the shift ids of the
            // task.
            if (CollectionUtils.isEmpty(shiftList)) {
                return new ArrayList<>();
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

        }
        // 创建人、姓名、员工号需要特殊处理
        // 创建人、姓名、员工号发生搜索时，sql的userID 需要特殊处理，存空的情况下需要不出数据
        String bool = "0";
        List<Integer> userList = null;
        // The creator filter applies only when the value is neither null nor an empty string.
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            // 筛选条件进行处理
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            // When the filter is not in effect, the user list stays null and is passed to the
            // query as such.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }

            }


        }
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // The requested shift is intersected with the allowed shifts, so a shift outside
                // them leaves an empty list.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return new ArrayList<>();
                }
            } else {
                // Arrays.asList returns a fixed-size list; it is only read after this point.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        // 考试状态筛选
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        List<TrainingLearnTaskUserVo> result = new ArrayList<>();
        if ("0".equals(bool)) {
            // The status list is empty when no task status was given.
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                TrainingLearnTaskUserVo vo;
                // 数据完善
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on a duplicate id; selectBatchIds returns each shift at most once.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {

                    // 查找班次信息
                    vo = new TrainingLearnTaskUserVo();
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Throws if a task user refers to a shift id that is not found in the batch
                    // lookup.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    // 查找用户信息
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    // Missing user details become empty strings rather than null.
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    // 获得登录账号
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";", userStr));
                    }
                    // The schedule is read again for every task user so its current start and end
                    // time are shown.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());

                    // 设置最新的任务开始时间，结束时间
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    // 角色
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    // Only schedules with a paper id look up submitted papers.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())) {

                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingUserPaper::getUserId, learnTaskUserVo.getUserId())
                                .eq(TrainingUserPaper::getTrainingPaperId, taskSchedule.getPaperId())
                                .eq(TrainingUserPaper::getSourceType, 3)
                                .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                                .eq(TrainingUserPaper::getSourceShiftId, learnTaskUserVo.getShiftId()).isNotNull(TrainingUserPaper::getSubmitTime);
                        userWrapper.orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        // With no submitted paper, the row keeps the use time stored on the task
                        // user and takes the schedule's paper id.
                        if (CollectionUtils.isEmpty(userPaperList)) {
                            if (learnTaskUserVo.getUseTime() != null) {
                                int useTime = learnTaskUserVo.getUseTime();
                                learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                            }
                            learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                        } else {
                            // Each submitted paper becomes its own output row copied from the task
                            // user, so one user with three submissions gives three rows, newest
                            // first by id.
                            for (TrainingUserPaper userPaper : userPaperList) {
                                TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
                                // Throws if the paper's exam cannot be found; the exam's total
                                // score is passed to the pass check.
                                BigDecimal org_score = trainingExamMapper.selectById(paper.getExamId()).getScore();
                                vo = new TrainingLearnTaskUserVo();
                                BeanUtils.copyProperties(learnTaskUserVo, vo);
                                vo.setTrainingPaperId(userPaper.getTrainingPaperId());
                                vo.setCommitTime(userPaper.getSubmitTime());
                                // 计算出使用时间
                                vo.setUseTime(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue());
                                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(vo.getUseTime()));

                                // The status checks run after the use time is computed, so a paper
                                // whose update time is null would already have failed on the line
                                // above.
                                if (Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus() == 0) {
                                    vo.setTaskStatus(2);
                                    // A score of -2 goes with task status 2 and marks paper status
                                    // 0; the real score is not copied in this branch.
                                    vo.setScore(new BigDecimal(-2));
                                } else if (Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus() == 1) {
                                    vo.setTaskStatus(5);
                                    // A score of -1 goes with task status 5 and marks paper status
                                    // 1; only other paper statuses reach the pass-line check.
                                    vo.setScore(new BigDecimal(-1));
                                } else {
                                    vo.setTaskStatus(isPass(org_score, userPaper.getScore(), paper.getPassLine()));
                                    vo.setScore(userPaper.getScore());
                                }
                                result.add(vo);
                            }
                            // Rows for submitted papers are already added, so the single-row copy
                            // at the end of the loop is skipped for this user.
                            continue;
                        }
                    }
                    // Users with no paper on the schedule, or with no submitted paper, get exactly
                    // one row carrying the task user's own fields.
                    BeanUtils.copyProperties(learnTaskUserVo, vo);
                    result.add(vo);
                }
            }
        }
        return result;
    }


    /**
     * 查询某项目下试卷任务列表
     * */
    @Override
    public Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage2(Page<TrainingLearnTaskUserVo> page, Map<String,Object> project) {
        Users user=(Users)project.get("user");

        /**   筛选任务   */
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"));
        wrapper.isNotNull(TrainingTaskSchedule::getShiftId);

        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return page;
        }
        //任务id
        List<Integer> scheduleIds=scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The first schedule only supplies the project id. Every schedule of one task is assumed
        // to share a project. An empty list has returned above.
        TrainingTaskSchedule  schedule=scheduleList.get(0);
        //班次id
        List<Integer> shiftIds=scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        /**   筛选权限   */
        // 超管及管理类型为1的人员可查询所有班次对应学员任务，其他人员按创建人及授权班次筛选
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0=new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId,user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Super users and type-1 managers keep every shift of the task's schedules. Everyone else
        // has the shift list replaced by the shifts they may see.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1=getLearnManagerRole(schedule.getProjectId(),user);
            // 筛选出学习项目中管理类型为3的人员
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2=new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

            LambdaQueryWrapper<TrainingLearnShift> wrapperIn=new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // A user with neither role is permitted no shift, so none is looked up.
            if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){ //仅只有经理，根据创建人ID查询班次
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            }else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){ //有全部和经理，按创建人ID或全部的班次ID查询班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wrapper1 ->{
                    wrapper1.eq(TrainingLearnShift::getCreatorId,user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                });
            }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){ //只有全部，根据班次ID查询班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
            }
            List<TrainingLearnShift> shiftList=CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // If no permitted shift is found, the empty page is returned rather than the task's
            // own shift ids.
            if (CollectionUtils.isEmpty(shiftList)) {
                return page;
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }

        /**   筛选人员   */
        String bool = "0";
        List<Integer> userList = null;
        if(project.get("creater") != null && !"".equals(project.get("creater"))){
            Map<String,Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            // Persons filtered out to nothing set bool to "1". The page query is then skipped and
            // an empty page is returned.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    //所筛选的人无效
                    bool = "1";
                }
            }
        }


        /**   筛选班次   */
        if(project.get("shiftId") != null){
            Integer shiftId=Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)){
                // When a shift is requested it narrows the visible shifts. If the requested shift
                // is not among them, the list becomes empty.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return page;
                }
            }else {
                // This branch produces a fixed-size list, which must not be modified afterwards.
                shiftIds=Arrays.asList(shiftId);
            }
        }

        /**   筛选状态   */
        List<Integer> taskStatuss=new ArrayList<>();
        // An empty status list is passed when no status is requested.
        if(project.get("taskStatus") != null){
            Integer taskStatus=Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        /**   任务列表   */
        List<TrainingLearnTaskUserVo> taskUserList=null;
        List<TrainingLearnTaskUserVo> result=new ArrayList<>();

        TrainingLearnTaskUserVo vo;

        //仅当有效时

        if("0".equals(bool)){
            // The page object receives its paging data from the mapper. Only its content is
            // replaced afterwards.
            taskUserList=taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds,taskStatuss);
        }

        if(!CollectionUtils.isEmpty(taskUserList)){
            List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
            List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
            List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
            // Shift ids are distinct, so the map cannot hit duplicate keys. A task whose shift row
            // is missing fails at the lookup below with a null.
            Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));

            for(TrainingLearnTaskUserVo learnTaskUserVo:taskUserList){

                vo=new TrainingLearnTaskUserVo();

                TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                UsersPojo pojo =  usersMap.get(learnTaskUserVo.getUserId());
                // Users missing from the user map get empty strings instead of nulls.
                learnTaskUserVo.setEmployeeNumber(pojo == null ?"":pojo.getEmployeeNumber());
                learnTaskUserVo.setUserName(pojo == null ?"":pojo.getShowName());
                List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                if(!CollectionUtils.isEmpty(userStr)){
                    // Organization names are joined with a semicolon; for example ["A","B"]
                    // becomes "A;B".
                    learnTaskUserVo.setOrganizeName(String.join(";",userStr));
                }

                // This loads the schedule once per row, even when the same schedule was already
                // fetched earlier.
                TrainingTaskSchedule  taskSchedule=scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());

                if(!StringUtils.isEmpty(taskSchedule.getPaperId())){
                    LambdaQueryWrapper<TrainingUserPaper> userWrapper=new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingUserPaper::getUserId,learnTaskUserVo.getUserId())
                            .eq(TrainingUserPaper::getTrainingPaperId,taskSchedule.getPaperId())
                            .eq(TrainingUserPaper::getSourceType, 3)
                            .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                            .eq(TrainingUserPaper::getSourceShiftId,learnTaskUserVo.getShiftId())
                            .isNotNull(TrainingUserPaper::getSubmitTime);
                    // Source type 3 limits the query to papers taken through this project task and
                    // shift. Only submitted papers are included.
                    userWrapper.orderByDesc(TrainingUserPaper::getId);
                    List<TrainingUserPaper> userPaperList=userPaperMapper.selectList(userWrapper);


                    if(!CollectionUtils.isEmpty(userPaperList)){
                        // Each submitted attempt becomes its own row, newest first by id. The base
                        // row is copied into every attempt, and the base row itself is not added.
                        for(TrainingUserPaper userPaper:userPaperList){
                            TrainingPaper paper=trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
                            BigDecimal org_score = new BigDecimal("100");
                            if (paper.getExamId() != null) {
                                TrainingExam trainingExam = trainingExamMapper.selectById(paper.getExamId());
                                if (!ObjectUtils.isEmpty(trainingExam)) {
                                    org_score = trainingExam.getScore();
                                }
                            }
                            vo = new TrainingLearnTaskUserVo();
                            BeanUtils.copyProperties(learnTaskUserVo,vo);
                            vo.setTrainingPaperId(userPaper.getTrainingPaperId());
                            vo.setCommitTime(userPaper.getSubmitTime()); //交卷时间
                            // Seconds from the paper's update time to its submit time, truncated
                            // toward zero; for example 90500 ms gives 90. The submit time is never
                            // null here because the query requires it, but the update time is used
                            // before any null check.
                            vo.setUseTime(new BigDecimal((userPaper.getSubmitTime().getTime()-userPaper.getUpdateTime().getTime())/1000L).intValue()); //考试用时
                            vo.setUseTimeFormal(DateUtils.getUseTimeFormal(vo.getUseTime())); //考试用时
                            // The status checks depend on the update time being present. Paper
                            // status 0 maps to task status 2 with score -2, and status 1 maps to
                            // task status 5 with score -1. Any other status is scored against the
                            // pass line.
                            if(Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus().intValue() == 0) {
                                vo.setTaskStatus(2);
                                vo.setScore(new BigDecimal(-2));
                            } else if(Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus().intValue() == 1) {
                                vo.setTaskStatus(5);
                                vo.setScore(new BigDecimal(-1));
                            } else {
                                // The full mark defaults to 100 when the paper has no exam or the
                                // exam row is not found. Otherwise the exam's own score is the
                                // base for the pass line.
                                vo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                vo.setScore(userPaper.getScore());
                            }
                            result.add(vo);
                        }
                        // The continue skips the shared copy at the end of the loop, so a task
                        // that has submissions is not listed again as a bare row.
                        continue;
                    }else{
                        // Use time is only formatted when the task row already has one.
                        if(learnTaskUserVo.getUseTime() != null){
                            int useTime=learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }

                }

                // This runs for tasks without a paper, and for tasks whose paper has no
                // submissions yet. In both cases the row is copied as it stands.
                BeanUtils.copyProperties(learnTaskUserVo,vo);
                result.add(vo);
            }
        }

        page.setContent(result);
        return page;
    }

    private int isPass(BigDecimal org_score, BigDecimal score, int passLine){
        //判断是否超过了通过线
        BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        // The pass threshold is the full mark times passLine/100; for example a full mark of 80
        // and a pass line of 60 give 48. A score equal to the threshold counts as passed (3), and
        // anything lower returns 4. A null score throws here.
        if(score.compareTo(result)>=0){
            return 3;
        }else{
            return 4;
        }
    }

    /**
     *  查询用户某试卷的提交记录
     * */
    @Override
    public List<TrainingLearnTaskUserVo> selectUserPaperDetail(TrainingUserPaper project) {
        List<TrainingLearnTaskUserVo> voList=new ArrayList<>();
        LambdaQueryWrapper<TrainingUserPaper> userWrapper=new LambdaQueryWrapper<>();
        // Source type 5 records are listed oldest submission first.
        userWrapper.eq(TrainingUserPaper::getUserId,project.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId,project.getTrainingPaperId())
                .eq(TrainingUserPaper::getSourceType, 5)
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByAsc(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> paperList=userPaperMapper.selectList(userWrapper);
        for(TrainingUserPaper userPaper:paperList){
            TrainingLearnTaskUserVo vo=new TrainingLearnTaskUserVo();
            vo.setEndTime(userPaper.getSubmitTime());
            vo.setScore(userPaper.getScore());
            // Use time is only set when both timestamps exist. Otherwise the formatted use time
            // stays unset.
            if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                int useTime = (int)((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime)); //考试用时
            }
            voList.add(vo);
        }
        return voList;
    }

	
	@Override
	public List<TrainingLearnTaskUserVo> getUserOfflineTask(Map<String, Object> project) {
		Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
		
		LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId"));
		wrapper.isNotNull(TrainingTaskSchedule::getShiftId);
		
		List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
		if(CollectionUtils.isEmpty(scheduleList)) {
			return new ArrayList<>();
		}
		List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
		// The task has at least one schedule with a shift; an empty result has returned
		// above. The project id for all the permission checks is taken from this first
		// schedule only.
		TrainingTaskSchedule schedule = scheduleList.get(0);
		//获取任务安排下的所有的班次
		List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
		//找出登录人是否是项目创建人
		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager :: getProjectId,schedule.getProjectId())
        .eq(TrainingLearnManager :: getUserId,user.getId())
        .eq(TrainingLearnManager :: getManagerType,1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
		// Super users and project creators (managerType 1) keep every shift of the task. Everyone
		// else has shiftIds narrowed by role: project-admin role only gives the shifts they
		// created, managerType 3 only gives the shifts they manage, and having both gives either
		// kind.
		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
			// 再找出登录人是否是项目管理员角色
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(),user);
			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager :: getProjectId,schedule.getProjectId())
	        .eq(TrainingLearnManager :: getUserId,user.getId())
	        .eq(TrainingLearnManager :: getManagerType,3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
			LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
			wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());	
			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
				wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());	
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
				List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager :: getShiftId).collect(Collectors.toList());
				wrapperIn.and(wq -> {
					LambdaQueryWrapper wrapper1 = wq.eq(TrainingLearnShift::getCreatorId,user.getId()).or().in(TrainingLearnShift::getId,shiftIdes);
				});
			
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
				List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager :: getShiftId).collect(Collectors.toList());
				wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
				
			}
			List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
					? null : shiftMapper.selectList(wrapperIn);	
			// If the restricted query finds no shift, an empty list is returned rather than the
			// full list of task shifts.
			if(CollectionUtils.isEmpty(shiftList)) {
				return new ArrayList<>();
			}
			shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
			
		}
		String bool = "0";
		List<Integer> userList=null;
		//检索当前登录人用户ID和下拉框选择的用户ID的交集
		if(project.get("creater")!=null && !"".equals(project.get("creater"))) {
			Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
			if(userMap.get("isEffect").toString().equals("1")) {
				 userList =(List<Integer>)userMap.get("userList");
				 if(CollectionUtils.isEmpty(userList)) {
					 bool="1";
				 }
			 }
		}
		//检索当前登录人班次ID和下拉框选择班次ID的交集
		if(project.get("shiftId")!=null) {
			Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
			if(!CollectionUtils.isEmpty(shiftIds)) {
				// This intersects with the selected shift, so a shift outside the user's visible
				// shifts leaves the list empty. shiftIds must be a mutable list here; when nothing
				// is visible the list is replaced by the selected shift alone.
				shiftIds.retainAll(Arrays.asList(shiftId));
				if(shiftIds.isEmpty()) {
					return new ArrayList<>();
				}
			}else{
				 shiftIds=Arrays.asList(shiftId);
			 }
		}
		List<TrainingLearnTaskUserVo> taskUserList=null;
		if("0".equals(bool)) {
			taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds,userList,shiftIds,null);
			if(!CollectionUtils.isEmpty(taskUserList)) {
				List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
				Map<Integer,UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
				Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
				
				List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
				List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
				// Collectors.toMap throws on duplicate keys; the ids are distinct here, so each
				// shift maps once.
				Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
				
				//获取用户的角色信息
				Map<String, Object> parameter = new HashMap<>();
				parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
				parameter.put("groupId", user.getGroupId());
				 // The roles of all listed users are fetched in one call, with user ids joined by
				 // commas, e.g. "3,7,9".
				 com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
				 Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
				 if (base != null && base.getData() != null) {
				     roleMap = base.getData();
				 }
				 
				 Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
				 Map<Integer,String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
				 Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
				
				for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
					// 设置班次信息
					TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
					// Each task row's shift is expected to exist; a row whose shift was not found
					// in shiftMap makes shiftVo null here.
					learnTaskUserVo.setShiftName(shiftVo.getShiftName());
					learnTaskUserVo.setGroupName(shiftVo.getGroupName());
					learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
					
					// 设置用户信息
					UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
					learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
					learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
					learnTaskUserVo.setUserAccount(pojo==null?"":pojo.getUserName());
					
					// 设置组织信息
					List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
					if(!CollectionUtils.isEmpty(userStr)) {
						learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
					}
					
					//设置计划时间
					TrainingTaskSchedule sc =scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
					int actTime = 0;
					if(sc!=null) {
						learnTaskUserVo.setTaskStartTime(sc.getStartTime());
						learnTaskUserVo.setTaskEndTime(sc.getEndTime());
						if(sc.getStartTime()!=null && sc.getEndTime()!=null) {
							// The millisecond span is cast to int, so a schedule longer than about
							// 24.8 days (Integer.MAX_VALUE ms) wraps around. For example, 08:00 to
							// 10:30 gives 9,000,000 ms, which is 2.5 hours.
							actTime = (int)(sc.getEndTime().getTime()-sc.getStartTime().getTime());
							learnTaskUserVo.setActTime(new BigDecimal(actTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
						}
					}
				
					// userTime stays 0 when check-in or check-out is missing, or when the attended
					// interval does not overlap the planned one.
					int userTime =0;
					//签到和签退都存在时才计算上课时长
					if(!(learnTaskUserVo.getStartTime() ==null ||learnTaskUserVo.getEndTime() ==null)) {
					
						//实际签到及签退的情况下
						if(sc!=null) {
							//签到签退区间与计划时间有重叠时
							if(!( (sc.getEndTime()!=null && learnTaskUserVo.getStartTime().compareTo(sc.getEndTime())>=0) ||(sc.getStartTime() !=null && learnTaskUserVo.getEndTime().compareTo(sc.getStartTime())<=0))) {
								//用户签到早于计划开始时间
								if(sc.getStartTime()!=null &&  learnTaskUserVo.getStartTime().compareTo(sc.getStartTime())<0) {
									// Check-in before the planned start: time is counted from the
									// planned start to check-out. Because this branch is taken
									// first, a check-out after the planned end is still counted in
									// full here and is only trimmed by the cap on userTime below.
									userTime = (int)(learnTaskUserVo.getEndTime().getTime()-sc.getStartTime().getTime());
								}else if(sc.getEndTime()!=null && learnTaskUserVo.getEndTime().compareTo(sc.getEndTime())>0){
									//用户签退晚于计划结束时间
									userTime = (int)(sc.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
								}else {
									//签到和签退都在计划时间内
									userTime = (int)(learnTaskUserVo.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
								}
							}
						}else {
								//无计划时按实际签到签退计算
							userTime = (int)(learnTaskUserVo.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
						}
					}
					//用户上课时长不大于计划时长
					if(userTime>actTime) userTime=actTime;
					//截流时长
					int cutTime = actTime > userTime ? actTime - userTime : 0;
					// This is the attendance percentage, userTime / actTime * 100, with two
					// decimals. For example, 1.5 h attended out of 2 h planned gives 75.00.
					// Without a plan (actTime 0) it is 0, and it never goes above 100 because
					// userTime was capped above.
					learnTaskUserVo.setOutRate(new BigDecimal(actTime==0?0.0: actTime >= userTime ? (100.0 * userTime / actTime) : 100.0).setScale(2,BigDecimal.ROUND_HALF_UP));
					
					learnTaskUserVo.setUseTimeVo(new BigDecimal(userTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
					learnTaskUserVo.setCutTimeVo(new BigDecimal(cutTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
					// This counts the missing attendance marks: 0 means both check-in and
					// check-out exist, 1 means one is missing, 2 means both are missing.
					int num = 0;
					if(learnTaskUserVo.getStartTime()==null) {
						num++;
					}
					if(learnTaskUserVo.getEndTime()==null) {
						num++;
					}
					learnTaskUserVo.setIsAllTime(num);
					
					//设置角色信息
					learnTaskUserVo.setRole(spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
					
					//设置岗位信息
					if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) !=null) {
						learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
					}
					//设置上级信息
					if(!CollectionUtils.isEmpty(parentMap)) {
					learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
					}	
					if(!CollectionUtils.isEmpty(parentIdMap)) {
					learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
					}							
					
				}

			}
			
		}
	
		return taskUserList;
	}



    @Override
    public Page<TrainingLearnTaskUserVo> selectUserOfflineTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // Only schedules bound to a shift are offline-task schedules.
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return page;
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The first schedule supplies the project id used for every permission lookup below.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        //判断是否超级管理员
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId,schedule.getProjectId()).eq(TrainingLearnManager::getUserId,user.getId()).eq(TrainingLearnManager::getManagerType, 1);
        //先去管理人表判断
        List<TrainingLearnManager> typeOneList = managerMapper.selectList(typeOneWrapper);
        // Super users and manager type 1 on the project skip shift narrowing and keep every shift
        // scheduled for the task.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneList)) {
            //去角色表判断是否为假超管
            List<TrainingLearnManager> roleManagerList =  getLearnManagerRole(schedule.getProjectId(),user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId,schedule.getProjectId()).eq(TrainingLearnManager::getUserId,user.getId()).eq(TrainingLearnManager::getManagerType, 3);
            //部分班次权限管理员
            List<TrainingLearnManager> typeThreeList = managerMapper.selectList(typeThreeWrapper);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // A role-based manager without per-shift grants sees only shifts they created. With
            // grants, they see created shifts plus granted ones. A per-shift manager alone sees
            // only the granted shifts. With neither, no shift is looked up.
            if (!CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(typeThreeList)) {
                //假超管只拥有班次创建人权限
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(typeThreeList)){
                List<Integer> shiftIdes = typeThreeList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(query -> {
                    query.eq(TrainingLearnShift::getCreatorId,user.getId()).or().
                            in(TrainingLearnShift::getId,shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(typeThreeList)){
                List<Integer> shiftIdes = typeThreeList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(typeThreeList)
                    ? null : shiftMapper.selectList(wrapperIn);
            // The shift filter is replaced by the shifts the restricted query finds. With no
            // match, the empty page is returned.
            if (CollectionUtils.isEmpty(shiftList)) {
                return page;
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }
        String bool = "0";
        List<Integer> userList = null;
        // A non-empty "creater" filter is resolved to user ids. When the filter is effective but
        // resolves to no users, bool becomes "1" and the query is skipped, so the page content is
        // null.
        if (null != project.get("creater") && !"".equals(project.get("creater"))) {
            Map<String,Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>)userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        //按班次筛选
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // Narrow the permitted shifts to the requested one. If that shift is not
                // permitted, the list becomes empty.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return page;
                }
            } else {
                // With no permitted shifts collected, the requested shift is used as is.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        // Only query when the creator filter did not resolve to an empty set.
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds, null);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                //查询员工
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                //查询组织
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // Shifts are keyed by id so each row can look up its shift name, group name and
                // supplement name.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                //查询角色
                Map<String, Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, for example
                // "3,8,15".
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleResult = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (roleResult != null && roleResult.getData() != null) {
                    roleMap = roleResult.getData();
                }
                //查询岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                Integer actTime;
                for (TrainingLearnTaskUserVo learnTaskUserVo: taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    // Users not found in the user map get empty employee number and name instead
                    // of null.
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // Multiple organizations are joined with ";" plus a newline.
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    //获取任务排班时间
                    TrainingTaskSchedule sc = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    actTime = 0;
                    if (sc != null) {
                        learnTaskUserVo.setTaskStartTime(sc.getStartTime());
                        learnTaskUserVo.setTaskEndTime(sc.getEndTime());
                        if (sc.getStartTime() != null && sc.getEndTime() != null) {
                            // actTime holds the scheduled length in milliseconds, or 0 when there
                            // is no schedule row or either bound is null.
                            actTime = (int) (sc.getEndTime().getTime() - sc.getStartTime().getTime());
                            // Milliseconds to hours, rounded half-up to 1 place. For example,
                            // 7,200,000 ms gives 2.0.
                            learnTaskUserVo.setActTime(new BigDecimal(actTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    //实际时间
                    int userTime = 0;
                    if (learnTaskUserVo.getStartTime() != null && learnTaskUserVo.getEndTime() != null) {
                        if (sc != null) {
                            //学习时间与任务时间有交集时才计算时长,并截取到任务时间范围内
                            if ((sc.getEndTime() == null || learnTaskUserVo.getStartTime().compareTo(sc.getEndTime()) < 0)
                                    && (sc.getStartTime() == null || learnTaskUserVo.getEndTime().compareTo(sc.getStartTime()) > 0)) {
                                // Clip the learning interval to the task window. If learning
                                // starts before the task, it is counted from the task start to the
                                // learning end; otherwise, if it ends after the task, it is
                                // counted from the learning start to the task end. For example,
                                // learning 08:30–10:00 against a task 09:00–11:00 counts 1 hour.
                                if (sc.getStartTime() != null && learnTaskUserVo.getStartTime().compareTo(sc.getStartTime()) < 0) {
                                    userTime = (int) (learnTaskUserVo.getEndTime().getTime() - sc.getStartTime().getTime());
                                } else if (sc.getEndTime() != null && learnTaskUserVo.getEndTime().compareTo(sc.getEndTime()) > 0) {
                                    userTime = (int) (sc.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                                } else {
                                    userTime = (int) (learnTaskUserVo.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                                }
                            }
                        } else {
                            userTime = (int) (learnTaskUserVo.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                        }
                    }
                    // Credited time is capped at the scheduled length, so the attendance rate
                    // never exceeds 100. When the schedule has no start or end time, actTime stays
                    // 0, userTime is forced to 0 and the rate is 0.
                    if (userTime > actTime) {
                        userTime = actTime;
                    }
                    //剔除时长
                    int cutTime = actTime > userTime ? actTime - userTime : 0;
                    //出勤率
                    learnTaskUserVo.setOutRate(new BigDecimal(actTime == 0 ? 0 : (actTime >= userTime ?  100.0 * userTime / (double) actTime : 100 * ((double)1)) ).setScale(2, BigDecimal.ROUND_HALF_UP));
                    //时长换算成小时
                    learnTaskUserVo.setUseTimeVo(new BigDecimal(userTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    learnTaskUserVo.setCutTimeVo(new BigDecimal(cutTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    // isAllTime counts missing learning bounds: 0 when both are present, 1 when
                    // one is missing, 2 when neither is present.
                    int num = 0;
                    if (learnTaskUserVo.getStartTime() == null) {
                        num++;
                    }
                    if (learnTaskUserVo.getEndTime() == null) {
                        num++;
                    }
                    learnTaskUserVo.setIsAllTime(num);
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    //上级
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                }
            }
        }
        page.setContent(taskUserList);
        return page;
    }


    @Override
    public Page<TrainingLearnTaskUserVo> selectUserWorkTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project){
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if(CollectionUtils.isEmpty(scheduleList)){
            return page;
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The task has at least one schedule with a shift; an empty result has returned
        // above. Project id for the permission checks is taken from this first schedule only.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> workIds = scheduleList.stream().map(TrainingTaskSchedule::getWorkId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId,user.getId())
                .eq(TrainingLearnManager::getManagerType,1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Users who are neither super nor a type-1 manager of the project have shiftIds narrowed
        // to shifts they can see; others keep every shift of the task's schedules.
        if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(),user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType,3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // Type-3 manager records carry the shift ids this user manages; combined with the
            // role-based result they decide whether the shift filter is by creator, by managed
            // ids, or both.
            if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
                // 班次只查创建人
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            }else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // Creator and managed-id conditions are nested in and() so the OR stays inside
                // parentheses and the project id condition still applies to both.
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper3 = wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or()
                            .in(TrainingLearnShift::getId, shiftIdes);
                });
            }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // When no visible shift is found, the empty page is returned rather than the full
            // list from the schedules.
            if(CollectionUtils.isEmpty(shiftList)){
                return page;
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }

        //创建人搜索
        String bool = "0";
        List<Integer> userList = new ArrayList<>();
        // Creator filter: the service reports whether the condition applies; if it applies but
        // matches no users, bool becomes "1" and the query is skipped, giving an empty page.
        if(!StringUtils.isEmpty(project.get("creater")) && !"".equals(project.get("creater"))){
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            if(userMap.get("isEffect").toString().equals("1")){
                userList = (List) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    bool = "1";
                }
            }
        }
        //班次筛选
        if(project.get("shiftId")!=null){
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if(!CollectionUtils.isEmpty(shiftIds)){
                // retainAll keeps the requested shift only if it is already visible, so asking for
                // a shift outside the user's scope yields an empty filter list.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if(shiftIds.isEmpty()){
                    return page;
                }
            }else{
                // With no visible shifts, the requested shift becomes the sole filter.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        //状态
        List<Integer> taskStatuss = new ArrayList<>();
        if(project.get("taskStatus")!=null){
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            // Filter value 1 also matches stored status 0, so both are passed to the query.
            if(taskStatus==1){
                taskStatuss.addAll(Arrays.asList(new Integer[]{0,1}));
            }else{
                taskStatuss.add(taskStatus);
            }
        }

        List<TrainingLearnTaskUserVo> taskUserList = new ArrayList<>();
        // bool "0" means the creator filter did not rule out every user.
        if("0".equals(bool)){
            taskUserList = taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds,taskStatuss);
            if(!CollectionUtils.isEmpty(taskUserList)){
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on duplicate keys; shift ids from selectBatchIds are primary keys,
                // so each appears once.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
                // workIds comes from all schedules of the task, and only each user's latest answer
                // (isLast = 1) is loaded.
                wrapper1.in(TrainingWorkUserAnswer::getWorkId,workIds)
                        .in(TrainingWorkUserAnswer::getUserId,userIds)
                        .eq(TrainingWorkUserAnswer::getIsLast, 1);
                List<TrainingWorkUserAnswer> workUserAnswers = trainingWorkUserAnswerMapper.selectList(wrapper1);
                Map<Integer, List<TrainingWorkUserAnswer>> workUserMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(workUserAnswers)){
                    // Groups latest answers by work id; the merge function appends, so several
                    // users' answers for one work share one list and are matched to the row by
                    // user id below.
                    workUserMap = workUserAnswers.stream().collect(Collectors.toMap(TrainingWorkUserAnswer::getWorkId, e -> { return new
                            ArrayList<>(Arrays.asList(e)); }, (oldList, newList) -> { oldList.addAll(newList);return oldList; }));
                }
                LambdaQueryWrapper<TrainingWorkReviewer> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingWorkReviewer::getWorkId,workIds);
                List<TrainingWorkReviewer> trainingWorkReviewerList = trainingWorkReviewerMapper.selectList(wrapper2);
                Map<Integer, List<TrainingWorkReviewer>> reviewerMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingWorkReviewerList)){
                    reviewerMap = trainingWorkReviewerList.stream().collect(Collectors.toMap(TrainingWorkReviewer::getWorkId, e -> { return new
                            ArrayList<>(Arrays.asList(e)); }, (oldList, newList) -> { oldList.addAll(newList);return oldList; }));
                }
                //批量获取用户角色
                Map<String,Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, e.g. [3, 7]
                // becomes "3,7".
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }

                //岗位 和  直属岗位和上级岗位
                //按用户Ids批量获取用户岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                //直属岗位和上级岗位
                Map<Integer,String> parentMap =  userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer,Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

                for(TrainingLearnTaskUserVo learnTaskUserVo : taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Every row's shift must be in shiftMap, and every schedule id in scheduleMap
                    // below, or these lookups throw.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    learnTaskUserVo.setShiftStatus(shiftVo.getStatus());
                    UsersPojo pojo =  usersMap.get(learnTaskUserVo.getUserId());
                    // Users missing from the user service get empty number and name instead of
                    // null.
                    learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if(!CollectionUtils.isEmpty(userStr)){
                        // Several organizations are joined one per line, e.g. "A;\nB".
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setWorkId(taskSchedule.getWorkId());
                    Boolean isPower = false;
                    List<TrainingWorkUserAnswer> trainingWorkUserAnswers = workUserMap.get(taskSchedule.getWorkId());
                    if(!CollectionUtils.isEmpty(trainingWorkUserAnswers)){
                        for(TrainingWorkUserAnswer userAnswer : trainingWorkUserAnswers){
                            // compareTo on Integer compares values; == would compare boxed
                            // references and fail above the small-integer cache range.
                            if(userAnswer.getUserId().compareTo(learnTaskUserVo.getUserId())==0){
                                // Stored answer status is shifted by one for display, so answer
                                // status 0 shows as 1, the same value used when no answer exists.
                                learnTaskUserVo.setTaskStatus(userAnswer.getStatus() + 1);
                                learnTaskUserVo.setScore(userAnswer.getScore());
                                learnTaskUserVo.setCommitTime(userAnswer.getCommitTime());
                                learnTaskUserVo.setUserAnswerId(userAnswer.getId());
                                // A set leader id decides review permission by itself; the work's
                                // reviewer list is only consulted when no leader id is set.
                                if(!StringUtils.isEmpty(userAnswer.getLeaderId())){
                                    if(userAnswer.getLeaderId().compareTo(user.getId())==0){
                                        isPower = true;
                                    }
                                }else{
                                    List<TrainingWorkReviewer> reviewerList = reviewerMap.get(taskSchedule.getWorkId());
                                    if(!CollectionUtils.isEmpty(reviewerList)){
                                        List<Integer> reviewers = reviewerList.stream().map(TrainingWorkReviewer::getUserId).distinct().collect(Collectors.toList());
                                        if(reviewers.contains(user.getId())){
                                            isPower = true;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // No latest answer for this work at all gives status 1; a work that has
                        // answers, none by this user, leaves the status as loaded from the query.
                        learnTaskUserVo.setTaskStatus(1);
                    }
                    //是否有批阅权限
                    learnTaskUserVo.setIsPower(isPower);

                    //动态获取角色名
                    learnTaskUserVo.setRole(this.spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
                    //岗位
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId())!=null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    //直属岗位和上级岗位
                    if(!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if(!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                }


            }
        }


        // When the query is skipped, the page gets an empty list.
        page.setContent(taskUserList);
        return page;
    }


    @Override
    public List<TrainingLearnTaskUserVo> selectUserWorkTaskByExecl(Map project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // Only schedules tied to a shift are considered. Their ids bound every task-user row
        // returned below.
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return new ArrayList<>();
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());

        // The task has at least one schedule with a shift (checked above). All
        // schedules of one task share the project and task name read from this first row.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        TrainingLearnProject learnProject = learnMapper.selectById(schedule.getProjectId());

        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> workIds = scheduleList.stream().map(TrainingTaskSchedule::getWorkId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // toMap without a merge function relies on schedule ids being unique, which holds for
        // primary keys.
        Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));

        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId()).eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Only non-super users who are not type-1 managers of the project get their shifts
        // restricted. Such users see shifts they created when they have a manager role, plus
        // shifts they hold a type-3 manager record for, or no shift if they have neither. If no
        // shift is found, an empty list is returned.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId()).eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            if (CollectionUtils.isEmpty(shiftList)) {
                return new ArrayList<>();
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }

        String bool = "0";
        List<Integer> userList = new ArrayList<>();
        // With an effective creator filter that resolves to no users, bool becomes "1" and the
        // task query is skipped. The method then returns an empty list instead of querying without
        // a user restriction.
        if (!StringUtils.isEmpty(project.get("creater")) && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }

        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // A shift filter narrows the visible shifts to that one shift. If it is not
                // visible, the list becomes empty rather than widening the result. When nothing
                // limited visibility, the requested shift becomes the only filter.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return new ArrayList<>();
                }
            } else {
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            // Status 1 also selects status 0. Both count as the same state in the result, which
            // matches the rows without answers being set to 1 below.
            if (taskStatus == 1) { //状态1时同时查询状态0和1
                taskStatuss.addAll(Arrays.asList(0, 1));
            } else {
                taskStatuss.add(taskStatus);
            }

        }
        List<TrainingLearnTaskUserVo> taskUserList = new ArrayList<>();
        //查询用户任务
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);

            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                //                查询班次
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // Every returned row's shift id must be found here, because the shift fields are
                // read below without a null check.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));

                //查询答题批阅表
                LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
                // workIds is assumed non-empty. Only each user's latest answer (isLast = 1) is
                // loaded for review status, score and files.
                wrapper1.in(TrainingWorkUserAnswer::getWorkId, workIds)
                        .in(TrainingWorkUserAnswer::getUserId, userIds)
                        .eq(TrainingWorkUserAnswer::getIsLast, 1);
                List<TrainingWorkUserAnswer> workUserAnswers = trainingWorkUserAnswerMapper.selectList(wrapper1);
                //                Map<workId, workUserAnswerList>
                Map<Integer, List<TrainingWorkUserAnswer>> workUserMap = new HashMap<>();
                //                Map<remarkerId, user>
                Map<Integer, UsersPojo> remarkerMap = new HashMap<>();
                //                Map<userAnswerId, file>
                Map<Integer, List<TrainingWorkDocument>> userDocumentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(workUserAnswers)) {
                    // Groups answers by work id with a merging collector. A plain toMap would
                    // throw on the second answer for the same work, since many users answer one
                    // work.
                    workUserMap = workUserAnswers.stream().collect(Collectors.toMap(TrainingWorkUserAnswer::getWorkId, e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)-> { oldList.addAll(newList);return oldList;}));
                    List<Integer> remarkers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getRemarker).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(remarkers)) {
                        remarkerMap = userUtilService.selectUserMap(remarkers);
                    }
                    List<Integer> userAnswers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userAnswers)) {
                        LambdaQueryWrapper<TrainingWorkDocument> wrapper2 = new LambdaQueryWrapper<>();
                        // Document type 2 marks files attached to an answer. They are grouped per
                        // answer id, so one answer can carry several files.
                        wrapper2.eq(TrainingWorkDocument::getDocumentType, 2).in(TrainingWorkDocument::getAnswerId, userAnswers);
                        List<TrainingWorkDocument> workDocuments = trainingWorkDocumentMapper.selectList(wrapper2);
                        if (!CollectionUtils.isEmpty(workDocuments)) {
                            userDocumentMap = workDocuments.stream().collect(Collectors.toMap(TrainingWorkDocument::getAnswerId, e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)-> { oldList.addAll(newList);return oldList;}));
                        }
                    }
                }
                //填充返回字段
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());

                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());

                    UsersPojo pojo = null;
                    pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";", userStr));
                    }
                    // Every task-user row points at one of the schedules loaded at the top. The
                    // schedule query and the task-user query share scheduleIds.
                    TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setProjectName(learnProject.getProjectName());
                    learnTaskUserVo.setTaskName(schedule.getTaskName());
                    List<TrainingWorkUserAnswer> trainingWorkUserAnswers = workUserMap.get(taskSchedule.getWorkId());
                    if (!CollectionUtils.isEmpty(trainingWorkUserAnswers)) {
                        for (TrainingWorkUserAnswer userAnswer : trainingWorkUserAnswers) {
                            // compareTo is used instead of == so Integer ids above the boxed cache
                            // range still match.
                            if (userAnswer.getUserId().compareTo(learnTaskUserVo.getUserId()) == 0) {
                                // The answer status is shifted up by one into the row's task
                                // status. Status 0 becomes 2 and 1 becomes 3, leaving 1 for rows
                                // with no answer on this work. If one user has several latest
                                // answers for the same work, the last one in the list wins.
                                learnTaskUserVo.setTaskStatus(userAnswer.getStatus() + 1);
                                learnTaskUserVo.setScore(userAnswer.getScore());
                                TrainingWorkUserAnswerVo workUserAnswerVo = new TrainingWorkUserAnswerVo();
                                BeanUtils.copyProperties(userAnswer, workUserAnswerVo);
                                UsersPojo remarkPojo = remarkerMap.get(workUserAnswerVo.getRemarker());
                                workUserAnswerVo.setRemarkerName(remarkPojo == null ? "" : remarkPojo.getShowName());
                                workUserAnswerVo.setWorkDocumentList(userDocumentMap.get(workUserAnswerVo.getId()));
                                learnTaskUserVo.setWorkUserAnswerVo(workUserAnswerVo);
                            }
                        }
                    } else {
                        // No answer for this schedule's work means the row is reported as status
                        // 1. This overrides whatever status the row carried.
                        learnTaskUserVo.setTaskStatus(1);
                    }

                }
            }
        }
        return taskUserList;
    }

    /**
     * Returns the project of the task's first schedule. The task must have at least one schedule,
     * or get(0) throws.
     */
    @Override
    public TrainingLearnProjectVo selectLearnProjectVo(TrainingTaskScheduleVo trainingTaskScheduleVo) {
        TrainingLearnProjectVo vo = new TrainingLearnProjectVo();
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingTaskSchedule::getTaskId, trainingTaskScheduleVo.getTaskId());
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        TrainingLearnProject project = learnMapper.selectById(scheduleList.get(0).getProjectId());
        BeanUtils.copyProperties(project, vo);
        return vo;
    }





    /**
     * 查询用户任务
     */
    @Override
    public List<TrainingLearnUserVo> getUserTask(Map<String, Object> project) {

        List<TrainingLearnUserVo> taskUserList = new ArrayList<>();
        try {
            // The user map is converted into Users through a JSON round trip, so any field names
            // that match are bound.
            Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
            // projectId is required. A non-numeric value throws NumberFormatException, caught
            // below.
            Integer projectId = Integer.parseInt(project.get("projectId").toString());
            Integer isShiftId = 0;
            List<Integer> shiftIds = null;
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
            managerWrapper0.eq(TrainingLearnManager::getProjectId,projectId)
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType,1);
            List<TrainingLearnManager> managerLists0=managerMapper.selectList(managerWrapper0);
            // Non-super users with no type-1 manager record on this project only see shifts they
            // are allowed to. isShiftId is then set to 1 so that an empty allowed list returns no
            // rows instead of an unfiltered query.
            if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
                List<TrainingLearnManager> managerLists1 = getLearnManagerRole(projectId, user);
                LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                managerWrapper2.eq(TrainingLearnManager::getProjectId,projectId)
                        .eq(TrainingLearnManager::getUserId,user.getId())
                        .eq(TrainingLearnManager::getManagerType,3);
                List<TrainingLearnManager> managerLists2=managerMapper.selectList(managerWrapper2);
                LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
                wrapperIn.eq(TrainingLearnShift::getProjectId, projectId);
                // managerLists1 comes from the user's role and grants the shifts the user created.
                // Type-3 manager rows grant the specific shifts named in them. With both, either
                // condition admits a shift. With neither, no shift is permitted or looked up.
                if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                    wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
                }else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    // The OR is wrapped in and(...) so it stays grouped as "creator OR id in list"
                    // and does not loosen the projectId condition.
                    wrapperIn.and(query->{
                        LambdaQueryWrapper<TrainingLearnShift> wrapper3 = query.eq(TrainingLearnShift::getCreatorId, user.getId())
                                .or().in(TrainingLearnShift::getId,shiftIdes);
                    });
                }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
                }
                List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                        ? null : shiftMapper.selectList(wrapperIn);
                if (!CollectionUtils.isEmpty(shiftList)) {
                    shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                }
                isShiftId = 1;
            }

            List<Integer> userList = new ArrayList<>();
            String groupName = null;
            if (!StringUtils.isEmpty(project.get("userName"))) {
                // A keyword search is scoped to the caller's group. A null result leaves userList
                // empty.
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(),project.get("userName").toString(),null);
                if (base != null) {
                    List<SimplePojo> pojoList = base.getData();
                    userList = pojoList.stream().map((item) -> item.getId()).distinct().collect(Collectors.toList());
                }
            }
            // A requested shift id narrows the permitted list by intersection. retainAll needs a
            // mutable list, which the earlier Collectors.toList result is. An unrestricted
            // caller uses the requested id alone.
            if (project.get("id") != null) {
                Integer shiftId = Integer.parseInt(project.get("id").toString());
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    shiftIds.retainAll(Arrays.asList(shiftId));
                }else if (isShiftId != 1) {
                    shiftIds = Arrays.asList(shiftId);
                }
            }
            if (project.get("groupName") != null) {
                groupName = project.get("groupName").toString();
            }
            // The empty branches are intentional. A restricted user with no permitted shift gets
            // an empty list without querying.
            if(CollectionUtils.isEmpty(shiftIds) && isShiftId == 1){

            }else{
                // A name keyword that matched nobody also yields an empty list. Querying with an
                // empty userList would otherwise drop the name filter.
                if(!StringUtils.isEmpty(project.get("userName")) && CollectionUtils.isEmpty(userList)){

                }else{
                    // creatorId is optional and parsed only when present. A non-numeric value ends
                    // in the catch below.
                    taskUserList = learnUserMapper.selectUserTaskByExcel(shiftIds,projectId, groupName,userList,user.getGroupId(),
                            project.get("creatorId") == null ? null : Integer.valueOf(project.get("creatorId").toString()));
                }
            }

            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                List<UsersPojo> pojoList = userApi.getUserByIdList(userIds).getData();
                Map<Integer, UsersPojo> pojoMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(pojoList)) {
                    // Collectors.toMap throws IllegalStateException on a repeated user id, so the
                    // lookup relies on the remote call returning each id once.
                    pojoMap = pojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
                //查询部门信息
                Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
                //查询直接上级信息
                Map<Integer, String> parentMap = new HashMap<>();
                // userIds is never empty here, since taskUserList is non-empty.
                if (!CollectionUtils.isEmpty(userIds)) {
                    parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
                }
                LambdaQueryWrapper<TrainingProjectTask> wrapper2 = new LambdaQueryWrapper<>();
                // Only tasks of type 2 and 3 supply schedules for weighted scoring.
                wrapper2.eq(TrainingProjectTask::getProjectId, projectId)
                        .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3));
                List<TrainingProjectTask> tasks = projectMapper.selectList(wrapper2);
                Map<Integer, TrainingTaskSchedule> scheduleMap = new HashMap<>();
                List<Integer> scheduleIds = new ArrayList<>();
                if (!CollectionUtils.isEmpty(tasks)) {
                    List<Integer> taskIds = tasks.stream().map(TrainingProjectTask::getId).distinct().collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
                    // Only shift-bound schedules that carry a rate take part in weighted scoring.
                    wrapper4.in(TrainingTaskSchedule::getTaskId, taskIds)
                            .isNotNull(TrainingTaskSchedule::getShiftId)
                            .isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskScheduleList = scheduleMapper.selectList(wrapper4);
                    if (!CollectionUtils.isEmpty(taskScheduleList)) {
                        // Keyed by schedule id, which matches
                        // TrainingLearnTaskUser.projectTaskScheduleId in the lookup below.
                        scheduleMap = taskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                        scheduleIds = taskScheduleList.stream().map(TrainingTaskSchedule::getId).distinct().collect(Collectors.toList());
                    }
                }

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.eq(TrainingTaskSchedule::getProjectId, projectId)
                        .isNull(TrainingTaskSchedule::getShiftId);
                // Project-level schedules (no shift) are the denominator for completion counts and
                // the source of full scores for the pass threshold.
                List<TrainingTaskSchedule> allTaskList = scheduleMapper.selectList(wrapper5);

                List<Integer> learnUserIds = taskUserList.stream().map(TrainingLearnUser::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper6 = new LambdaQueryWrapper<>();
                // Finished rows are ordered newest end time first, and the grouping below keeps
                // that order.
                wrapper6.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds)
                        .eq(TrainingLearnTaskUser::getTaskStatus, 4)
                        .orderByDesc(TrainingLearnTaskUser::getEndTime);
                List<TrainingLearnTaskUser> finishTaskUsers = taskUserMapper.selectList(wrapper6);
                Map<Integer, List<TrainingLearnTaskUser>> finishMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(finishTaskUsers)) {
                    // Groups finished (status 4) task rows by learn-user id. The merge appends in
                    // stream order, so each list keeps the query's descending endTime order, and
                    // get(0) is the most recent finish.
                    finishMap = finishTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper7 = new LambdaQueryWrapper<>();
                wrapper7.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds)
                        .in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4));
                List<TrainingLearnTaskUser> doTaskUsers = taskUserMapper.selectList(wrapper7);
                Map<Integer, List<TrainingLearnTaskUser>> doMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(doTaskUsers)) {
                    doMap = doTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }
                TrainingLearnProject learnProject = learnMapper.selectById(projectId);
                Map<Integer, TrainingCertificateDetail> certificateMap = new HashMap<>();
                // Certificate URLs are loaded only when the project has isGet = 1. Otherwise
                // certificateMap stays empty and no URL is set.
                if (!StringUtils.isEmpty(learnProject.getIsGet()) && learnProject.getIsGet() == 1) {
                    List<Integer> certificateIds = taskUserList.stream().map(TrainingLearnUser::getCertificateId)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(certificateIds)) {
                        List<TrainingCertificateDetail> detailList = certificateDetailMapper.selectBatchIds(certificateIds);
                        if (!CollectionUtils.isEmpty(detailList)) {
                            certificateMap = detailList.stream().collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                        }
                    }
                }
                Map<Integer, TrainingLearnShift> shiftMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIds);
                    if (!CollectionUtils.isEmpty(shiftList)) {
                        shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                    }
                }
                LambdaQueryWrapper<TrainingLearnExamine> wrapper8 = new LambdaQueryWrapper<>();
                // Only automatic examine records mark a learner as auto.
                wrapper8.in(TrainingLearnExamine::getLearnUserId, learnUserIds)
                        .eq(TrainingLearnExamine::getIsAuto, 1);
                List<TrainingLearnExamine> examineLists = examineMapper.selectList(wrapper8);
                Map<Integer, List<TrainingLearnExamine>> examineMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(examineLists)) {
                    examineMap = examineLists.stream().collect(Collectors.toMap(TrainingLearnExamine::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }

                Map<String,Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, e.g. [3,7]
                // becomes "3,7".
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer , List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                Map<Integer,UserDutiesMo> dutiesMap=userUtilService.selectDutiesMap(userIds,user.getGroupId());
                for (TrainingLearnUserVo vo : taskUserList) {
                    // StringUtils.isEmpty on an object is a null check here. Users missing from
                    // the remote result get empty strings.
                    vo.setJobNumber(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getEmployeeNumber());
                    vo.setUserName(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getShowName());
                    vo.setUserAccount(StringUtils.isEmpty(pojoMap.get(vo.getUserId()))?"":pojoMap.get(vo.getUserId()).getUserName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        vo.setDepartment(String.join(";\n", userStr));
                    }
                    vo.setParentName(parentMap.get(vo.getUserId()));
                    vo.setRole(spliceRoleName(roleMap, vo.getUserId()));
                    //设置岗位
                    if(!CollectionUtils.isEmpty(dutiesMap)){
                        if(dutiesMap.get(vo.getUserId())!=null){
                            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                        }
                    }
                    //设置直接上级
                    if(!CollectionUtils.isEmpty(parentMap)){
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }

                    // A score is only derived when none is stored and weighted schedules exist. If
                    // the learner has no status-3/4 rows, the score stays null.
                    if (StringUtils.isEmpty(vo.getScore()) && !CollectionUtils.isEmpty(scheduleIds)) {
                        List<TrainingLearnTaskUser> taskUsers = doMap.get(vo.getId());
                        if (!CollectionUtils.isEmpty(taskUsers)) {
                            BigDecimal score = null;
                            for (TrainingLearnTaskUser taskUser : taskUsers) {
                                TrainingTaskSchedule taskSchedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                                if (!StringUtils.isEmpty(taskSchedule)) {
                                    if (score == null) {
                                        score = new BigDecimal(0);
                                    }
                                    // Weighted score is the sum of task score × taskRate% per
                                    // schedule, rounded to one decimal after each addition. For
                                    // example, 80 at rate 30 gives 24.0, then 95 at rate 70 adds
                                    // 66.5, for 90.5. Rows whose schedule is not in scheduleMap
                                    // (no shift or no rate) are ignored.
                                    score = taskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1, BigDecimal.ROUND_HALF_UP);
                                }
                            }
                            vo.setScore(score);
                        }
                    }
                    List<TrainingLearnTaskUser> taskUsers2 = finishMap.get(vo.getId());
                    // Task counts are filled only for learners whose status is set and is not 4.
                    // learnTask is the number of project-level schedules (shiftId null), and
                    // finishTask is the number of finished rows.
                    if (vo.getStatus() != null && vo.getStatus() != 4) {
                        vo.setLearnTask(allTaskList.size());
                        vo.setFinishTask(taskUsers2 == null ? 0 : taskUsers2.size());
                    }
                    // When every project-level schedule has a finished row, the learner's end time
                    // is filled from the latest finish, and only if none is stored.
                    if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && taskUsers2.size() > 0 && StringUtils.isEmpty(vo.getEndTime())) {
                        vo.setEndTime(taskUsers2.get(0).getEndTime());
                    }
                    if (StringUtils.isEmpty(vo.getPassStatus())) {
                        List<TrainingLearnTaskUser> doTaskUserList = doMap.get(vo.getId());
                        // Pass status is decided only when the learner has a status-3/4 row for
                        // every project-level schedule. Otherwise it stays empty. totalScore sums
                        // the full scores, skipping nulls.
                        if (!CollectionUtils.isEmpty(doTaskUserList) && allTaskList.size() == doTaskUserList.size()) {
                            BigDecimal totalScore = new BigDecimal(0);
                            for (TrainingTaskSchedule schedule : allTaskList) {
                                if (!StringUtils.isEmpty(schedule.getFullScore())) {
                                    totalScore = totalScore.add(schedule.getFullScore());
                                }
                            }
                            Integer pass = 0;
                            // A missing score counts as 0 in the threshold comparison.
                            BigDecimal score = vo.getScore() == null ? new BigDecimal(0) : vo.getScore();
                            // studyType 1 passes on finishing all tasks. Type 2 passes when score
                            // ≥ totalScore × passRate%: a total of 200 at passRate 60 needs 120.
                            // Type 3 requires both.
                            if (learnProject.getStudyType() == 1) {
                                if (!CollectionUtils.isEmpty(taskUsers2) && allTaskList.size() == taskUsers2.size()) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 2) {
                                if (score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 3) {
                                if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            }
                            vo.setPassStatus(pass);
                        }
                    }
                    // One query per learner whose status is above 1. It takes the earliest
                    // non-null task start time as the learner's start time.
                    if (vo.getStatus() > 1) {
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingLearnTaskUser::getLearnUserId, vo.getId())
                                .isNotNull(TrainingLearnTaskUser::getStartTime)
                                .orderByAsc(TrainingLearnTaskUser::getStartTime);
                        List<TrainingLearnTaskUser> taskUsers3 = taskUserMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(taskUsers3)) {
                            vo.setStartTime(taskUsers3.get(0).getStartTime());
                        }
                    }
                    if (vo.getCertificateId() != null) {
                        TrainingCertificateDetail detail = certificateMap.get(vo.getCertificateId());
                        if (!StringUtils.isEmpty(detail)) {
                            vo.setUrl(detail.getUrl());
                        }
                    }
                    if (vo.getShiftId() != null) {
                        TrainingLearnShift shift = shiftMap.get(vo.getShiftId());
                        // A shift with status 4 is treated as finished. A shift missing from
                        // shiftMap, for example when shiftIds was null so no shifts were loaded,
                        // gives 0.
                        if (!StringUtils.isEmpty(shift) && shift.getStatus() == 4) {
                            vo.setIsFinishShift(1);
                        } else {
                            vo.setIsFinishShift(0);
                        }
                    }
                    if (vo.getId() != null) {
                        List<TrainingLearnExamine> examineList = examineMap.get(vo.getId());
                        // isAuto is 1 when the learner has at least one examine row with isAuto =
                        // 1, otherwise 0.
                        if (examineList != null && examineList.size() > 0) {
                            vo.setIsAuto(1);
                        } else {
                            vo.setIsAuto(0);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            log.error("", e);
        }
        return taskUserList;
    }


    @Override
    public Map selectLearnUserStatus(Map project) {
        Page<TrainingLearnUserVo> page = new Page();
        // A single large page is used so that, for up to 9999 rows, the counts cover every learner
        // and not just one page.
        page.setPageSize(9999);
        page.setPageNumber(1);

        Users user = (Users) project.get("user");
        Integer projectId = Integer.parseInt(project.get("projectId").toString());
        List<Integer> shiftIds=null;

        // 该用户若是项目负责人，则可拥有该项目所有查看权限
        LambdaQueryWrapper<TrainingLearnManager> allManagerWrapper = new LambdaQueryWrapper<>();
        allManagerWrapper.eq(TrainingLearnManager::getProjectId, projectId)
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerList = managerMapper.selectList(allManagerWrapper);

        Integer isShiftId = 0;//是否按子阶段过滤

        // Super users and project managers (manager type 1) skip shift scoping and see the whole
        // project; everyone else is limited to the shifts they created or manage.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerList)) {
            List<TrainingLearnManager> roleManagerList = getLearnManagerRole(projectId, user);

            // 不为负责人或者项目创建者,则查询当前身份管理的子项目负责人数据,若子项目列表为空,则返回提交阶段学习用户的总数量等于0
            LambdaQueryWrapper<TrainingLearnManager> shiftManagerWrapper = new LambdaQueryWrapper<>();
            shiftManagerWrapper.eq(TrainingLearnManager::getProjectId, projectId)
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> shiftManagerList = managerMapper.selectList(shiftManagerWrapper);


            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, projectId);
            // With role manager rows but no shift manager rows, only shifts created by this user
            // count. With neither kind of row, no shift is permitted or looked up.
            if (!CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(shiftManagerList)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(shiftManagerList)) {
                List<Integer> shiftIdes = shiftManagerList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The creator and id conditions are grouped in their own bracket so the OR does
                // not escape the project filter.
                wrapperIn.and(wq -> wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                        .or().in(TrainingLearnShift::getId, shiftIdes));
            } else if (CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(shiftManagerList)) {
                List<Integer> shiftIdes = shiftManagerList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(shiftManagerList)
                    ? null : shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }

            // Set even when no shift matched, so an empty list later means "no access" and is not
            // read as "no shift filter".
            isShiftId = 1;
        }


        List<Integer> userList = new ArrayList<>();
        String groupName = null;
        if (!StringUtils.isEmpty(project.get("userName"))) {
            BaseResult<List<SimplePojo>> base = userApi
                    .getSimpleUserByKeyWord(user.getGroupId(), project.get("userName").toString(), null);
            if(null!= base){
                List<SimplePojo> pojoList = base.getData();
                // Duplicate ids returned by the keyword search are dropped before they become a
                // query filter.
                userList= pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
            }
        }
        if (project.get("id") != null) {
            Integer shiftId = Integer.parseInt(project.get("id").toString());
            if(!CollectionUtils.isEmpty(shiftIds)){
                // The requested shift id is intersected with the shifts the caller may see, so a
                // shift outside that scope leaves the list empty and the counts at 0.
                shiftIds.retainAll(Arrays.asList(shiftId));
            }else if (isShiftId != 1) {
                // Only reached when no scoped shift list was built (super user or project
                // manager), so the requested id is used on its own.
                shiftIds=Arrays.asList(shiftId);
            }
        }
        if (project.get("groupName") != null) {
            groupName = project.get("groupName").toString();
        }


        List<TrainingLearnUserVo> taskUserList=null;
        // When the caller is scoped to shifts but ends up with none, or a name filter matched no
        // users, the query is skipped and every count stays 0.
        if((CollectionUtils.isEmpty(shiftIds)&&isShiftId==1)
                ||(!StringUtils.isEmpty(project.get("userName")) && CollectionUtils.isEmpty(userList))){

        }else{
            taskUserList = learnUserMapper.selectUserTaskByPage(page, shiftIds, projectId, groupName, userList, user.getGroupId(),
                    project.get("creatorId") == null ? null : Integer.valueOf(project.get("creatorId").toString()));
        }


        int noNum = 0;//未开始
        int ingNum = 0;//进行中
        int finishNum = 0;//已完成
        if (!CollectionUtils.isEmpty(taskUserList)) {
            for (TrainingLearnUserVo vo : taskUserList) {
                // Learn status 0 and 1 both count as not started; any status other than 0 to 3 is
                // not counted, so the three counts can add up to less than totalNum.
                if (vo.getLearnStatus() == 0 || vo.getLearnStatus() == 1) {
                    noNum++;
                    continue;
                }
                if (vo.getLearnStatus() == 2) {
                    ingNum++;
                    continue;
                }
                if (vo.getLearnStatus() == 3) {
                    finishNum++;
                }
            }
        }
        Map map = new HashMap();
        map.put("totalNum", CollectionUtils.isEmpty(taskUserList) ? 0 : taskUserList.size());
        map.put("noNum", noNum);
        map.put("ingNum", ingNum);
        map.put("finishNum", finishNum);
        return map;
    }


    @Override
    public Page<StudentReportVo> studentReportByPage(StudentReportRequestVo vo) {
        // The persistence-layer page runs the query, and its results are copied into the service's
        // own Page type.
        com.baomidou.mybatisplus.extension.plugins.pagination.Page page =
                new com.baomidou.mybatisplus.extension.plugins.pagination.Page(vo.getPageNumber(), vo.getPageSize());

        com.baomidou.mybatisplus.extension.plugins.pagination.Page<StudentReportVo> studentReportVoPage =
                learnMapper.studentReports(page, getQuery(vo));
        Page<StudentReportVo> result = new Page<>();
        result.setPageNumber(vo.getPageNumber());
        result.setPageSize(vo.getPageSize());
        // Page count and total are set to 0 up front, so a null or empty result still returns a
        // valid empty page.
        result.setPageCount(0L);
        result.setTotalCount(0L);
        if (studentReportVoPage != null) {
            if (!CollectionUtils.isEmpty(studentReportVoPage.getRecords())) {
                result.setPageCount(studentReportVoPage.getPages());
                result.setTotalCount(studentReportVoPage.getTotal());

                List<Integer> creatorIds = studentReportVoPage.getRecords().stream().map(it -> it.getCreatorId())
                        .distinct().collect(Collectors.toList());
                // Creator names and organization and parent lookups are fetched once per page for
                // distinct ids, not once per row.
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(creatorIds);

                List<Integer> userIds = studentReportVoPage.getRecords().stream().map(it -> it.getUserId())
                        .distinct().collect(Collectors.toList());

                Map<Integer, List<String>> userOrganizeMap = userOrganizeApi
                        .getUserOrganizeFirstByUserIds(vo.getEnterpriseId(), userIds, null)
                        .getData();
                Map<Integer, String> parentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    parentMap = userUtilService.selectParentMap(userIds, vo.getEnterpriseId());
                }

                List<StudentReportVo> records = studentReportVoPage.getRecords();
                for (StudentReportVo rec : records) {
                    // A creator with no user record gets an empty name instead of null.
                    rec.setCreatorName(userMap.get(rec.getCreatorId()) == null ? "" : userMap.get(rec.getCreatorId()).getShowName());
                    List<String> userStr = userOrganizeMap.get(rec.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // A learner with several organizations has them joined by semicolons.
                        rec.setOrganizeName(String.join(";", userStr));
                    }
                    rec.setParentName(parentMap.get(rec.getUserId()));
                }

                result.setContent(records);
            }
        }

        return result;
    }

    @Override
    public List<StudentReportVo> studentReports(StudentReportRequestVo vo) {
        // Same query and name filling as the paged report, but every matching row is returned.
        List<StudentReportVo> studentReportVoList = learnMapper.studentReportList(getQuery(vo));
        if (!CollectionUtils.isEmpty(studentReportVoList)) {
            List<Integer> creatorIds = studentReportVoList.stream().map(it -> it.getCreatorId())
                    .distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(creatorIds);

            List<Integer> userIds = studentReportVoList.stream().map(it -> it.getUserId())
                    .distinct().collect(Collectors.toList());

            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi
                    .getUserOrganizeFirstByUserIds(vo.getEnterpriseId(), userIds, null)
                    .getData();
            Map<Integer, String> parentMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                parentMap = userUtilService.selectParentMap(userIds, vo.getEnterpriseId());
            }

            for (StudentReportVo rec : studentReportVoList) {
                rec.setCreatorName(userMap.get(rec.getCreatorId()) == null ? "" : userMap.get(rec.getCreatorId()).getShowName());
                List<String> userStr = userOrganizeMap.get(rec.getUserId());
                if (!CollectionUtils.isEmpty(userStr)) {
                    rec.setOrganizeName(String.join(";", userStr));
                }
                rec.setParentName(parentMap.get(rec.getUserId()));
            }
        }
        return studentReportVoList;
    }


    @Override
    public StudentReportCountVo studentReportCount(StudentReportRequestVo vo) {

        List<StudentReportCountVo> studentReportCountVos = learnMapper.studentReportCount(getQuery(vo));

        StudentReportCountVo result = new StudentReportCountVo();
        if (!CollectionUtils.isEmpty(studentReportCountVos)) {
            // The total is the number of rows from the mapper, one per learner.
            result.setTotal(studentReportCountVos.size());
            for (StudentReportCountVo studentReportCountVo : studentReportCountVos) {
                // Each learner falls into exactly one bucket: any task in progress wins, then any
                // not started. Only when neither holds is the learner tested for pass and finish.
                // A learner can count in both passNum and finishNum, or in neither.
                if (studentReportCountVo.getIngNum() > 0) {
                    result.setIngNum(result.getIngNum() + 1);
                } else if (studentReportCountVo.getNoNum() > 0) {
                    result.setNoNum(result.getNoNum() + 1);
                } else {
                    // A learner counts as passed only if every task passed, for example total 4
                    // and passNum 4. Objects.equals keeps a null count from throwing.
                    if (Objects.equals(studentReportCountVo.getTotal(), studentReportCountVo.getPassNum())) {
                        result.setPassNum(result.getPassNum() + 1);
                    }
                    if (Objects.equals(studentReportCountVo.getTotal(), studentReportCountVo.getFinishNum())) {
                        result.setFinishNum(result.getFinishNum() + 1);
                    }
                }
            }
        }

        return result;
    }


    private QueryWrapper getQuery(StudentReportRequestVo vo) {
        QueryWrapper<StudentReportVo> queryWrapper = new QueryWrapper<>();
        // Learn user create time is bounded below by the same shift start time that bounds the
        // shift create time.
        queryWrapper.eq("e.enterprise_id", vo.getEnterpriseId());
        queryWrapper.ge("e.create_time", vo.getShiftStartCreateTime());
        //删除了的记录不统计
        queryWrapper.eq("e.is_delete", 0);
        if (vo.getShiftStatus() != null) {
            //未上线
            if (vo.getShiftStatus() == ProjectShiftStatusEnum.NOT_ONLINE.getKey()) {
                // Not online means shift status at or below WAIT_START; online means above it. Any
                // other value is matched exactly.
                queryWrapper.le("d.status", ProjectShiftStatusEnum.WAIT_START.getKey());
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.ONLINE.getKey()) {
                queryWrapper.gt("d.status", ProjectShiftStatusEnum.WAIT_START.getKey());
            } else {
                queryWrapper.eq("d.status", vo.getShiftStatus());
            }
        }
        List<Integer> creatorIds = vo.getCreatorIds();
        if (!CollectionUtils.isEmpty(creatorIds)) {
            // A single creator id is matched with equals, and more than one with IN.
            if (creatorIds.size() == 1) {
                queryWrapper.eq("d.creator_id", creatorIds.get(0));
            } else {
                queryWrapper.in("d.creator_id", creatorIds);
            }
        }

        queryWrapper.ge("d.create_time", vo.getShiftStartCreateTime());
        queryWrapper.le("d.create_time", vo.getShiftEndCreateTime());

        // The start time range applies only when both ends are given. The start is inclusive and
        // the end is exclusive.
        if (vo.getShiftStartTime() != null && vo.getShiftEndTime() != null) {
            queryWrapper.ge("d.start_time", vo.getShiftStartTime());
            queryWrapper.lt("d.start_time", vo.getShiftEndTime());
        }

        if (vo.getDutiesId() != null) {
            queryWrapper.eq("h.id", vo.getDutiesId());
        }
        if (vo.getLearnStatus() != null) {
            queryWrapper.eq("e.learn_status", vo.getLearnStatus());
        }
        List<String> organizeIds = vo.getOrganizeIds();
        if (!CollectionUtils.isEmpty(organizeIds)) {
            List<Integer> organizeList = new ArrayList<>();
            for (String org : organizeIds) {
                // Each organize id has a two-character prefix that is stripped before parsing, so
                // an id shorter than 2 characters throws, and a non-numeric rest throws
                // NumberFormatException.
                organizeList.add(Integer.valueOf(org.substring(2)));
            }
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserOrganizeByOrgIds(vo.getEnterpriseId(), organizeList);
            if (base == null || CollectionUtils.isEmpty(base.getData())) {
                // When no users belong to the chosen organizations, the condition user_id IS NULL
                // is used so the report returns no learners instead of dropping the filter.
                queryWrapper.isNull("e.user_id");
            } else {
                queryWrapper.in("e.user_id",
                        base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList()));
            }
        }

        if (!StringUtils.isEmpty(vo.getShiftName())) {
            // Hyphens are removed on both sides before matching, because the match runs against
            // shift name, group name and supplement name joined with no separator.
            String shiftName = vo.getShiftName().replace("-", "").trim();
            queryWrapper.like("REPLACE(CONCAT(d.shift_name,d.group_name,d.supplemen_name), '-', '')", shiftName);
        }

        String keyWord = vo.getKeyWord();
        if (!StringUtils.isEmpty(keyWord)) {
            // The keyword is grouped in its own bracket as a partial name match OR an exact
            // employee number match, so the OR does not widen the other conditions.
            queryWrapper.and(wrapper -> wrapper.like("f.show_name", keyWord.trim())
                    .or().eq("f.employee_number", keyWord.trim()));
        }

        return queryWrapper;
    }


    @Override
    public void saveTaskRate(List<TrainingTaskScheduleVo> scheduleVoList, Users user) {
        if (!CollectionUtils.isEmpty(scheduleVoList)) {
            // The project is taken from the first entry's task only; every entry is assumed to
            // belong to the same project.
            TrainingTaskScheduleVo scheduleVo = scheduleVoList.get(0);
            TrainingProjectTask projectTask = projectMapper.selectById(scheduleVo.getTaskId());

            TrainingLearnProject project = learnMapper.selectById(projectTask.getProjectId());

            LambdaQueryWrapper<TrainingLearnShift> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingLearnShift::getProjectId, projectTask.getProjectId())
                    .eq(TrainingLearnShift::getStatus, 4);
            List<TrainingLearnShift> shiftList0 = shiftMapper.selectList(wrapper0);
            List<Integer> shiftIdList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(shiftList0)) {
                shiftIdList = shiftList0.stream().map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());
            }
            for (TrainingTaskScheduleVo vo : scheduleVoList) {
                LambdaUpdateWrapper<TrainingTaskSchedule> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingTaskSchedule::getTaskId, vo.getTaskId());
                // With no status-4 shifts, every schedule row of the task is overwritten.
                if (!CollectionUtils.isEmpty(shiftIdList)) {
                    List<Integer> finalShiftIdList = shiftIdList;
                    // Rows of shifts in status 4 keep their own rates; the isNull branch is needed
                    // because NOT IN never matches a null shift id, and project-level rows have
                    // none.
                    wrapper.and(wp -> wp.notIn(TrainingTaskSchedule::getShiftId, finalShiftIdList)
                            .or()
                            .isNull(TrainingTaskSchedule::getShiftId));
                }
                scheduleMapper.update(vo, wrapper);
            }

            // Only shifts in status 2, 3 or 5 that have no job shift link are rescored.
            LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingLearnShift::getProjectId, projectTask.getProjectId())
                    .in(TrainingLearnShift::getStatus, Arrays.asList(2, 3, 5))
                    .isNull(TrainingLearnShift::getJobShiftId);
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper1);

            if (!CollectionUtils.isEmpty(shiftList)) {
                List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnUser> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnUser::getIsDelete, 0)
                        .in(TrainingLearnUser::getShiftId, shiftIds)
                        .isNotNull(TrainingLearnUser::getScore);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(wrapper2);

                if (!CollectionUtils.isEmpty(learnUserList)) {

                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingTaskSchedule::getShiftId, shiftIds)
                            .isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskSchedules = scheduleMapper.selectList(wrapper3);

                    if (!CollectionUtils.isEmpty(taskSchedules)) {
                        // Keyed by schedule id, which is unique as a primary key, so toMap meets
                        // no duplicates here.
                        Map<Integer, TrainingTaskSchedule> map = taskSchedules.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                        List<Integer> userIds = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.in(TrainingLearnTaskUser::getShiftId, shiftIds)
                                .in(TrainingLearnTaskUser::getUserId, userIds)
                                .isNotNull(TrainingLearnTaskUser::getScore)
                                .isNull(TrainingLearnTaskUser::getJobUserTaskId);

                        List<TrainingLearnTaskUser> learnTaskUsers = taskUserMapper.selectList(wrapper4);
                        if (!CollectionUtils.isEmpty(learnTaskUsers)) {
                            // Groups a user's task scores by user id; duplicate keys merge by
                            // appending, so a user enrolled in several shifts gets one list
                            // holding rows from all of them, filtered by shift below.
                            Map<Integer, List<TrainingLearnTaskUser>> taskUserMap = learnTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getUserId,
                                    e -> new ArrayList<>(Arrays.asList(e)),
                                    (List<TrainingLearnTaskUser> oldList, List<TrainingLearnTaskUser> newList) -> {
                                        oldList.addAll(newList);
                                        return oldList;
                                    }));

                            for (TrainingLearnUser learnUser : learnUserList) {
                                List<TrainingLearnTaskUser> taskUserList = taskUserMap.get(learnUser.getUserId());
                                Integer shiftId = learnUser.getShiftId();
                                BigDecimal score = new BigDecimal(0);
                                BigDecimal totalScore = new BigDecimal(0);
                                if (!CollectionUtils.isEmpty(taskUserList)) {
                                    for (TrainingLearnTaskUser learnTaskUser : taskUserList) {
                                        // A user's task rows can span shifts, so only rows from
                                        // this learn-user's own shift count; intValue() compares
                                        // values, not Integer identity.
                                        if (learnTaskUser.getShiftId().intValue() == shiftId.intValue()) {
                                            TrainingTaskSchedule taskSchedule = map.get(learnTaskUser.getProjectTaskScheduleId());
                                            // Skips task rows whose schedule isn't in the map,
                                            // meaning schedules of other shifts or schedules
                                            // without a task rate.
                                            if (!StringUtils.isEmpty(taskSchedule)) {
                                                // Each task adds score × rate × 0.01, rounded to one
                                                // decimal after each addition, so rounding builds up
                                                // per task. Example: score 80, rate 30 gives 24.0.
                                                score = score.add(learnTaskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01))).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                // The maximum reachable score is weighted the same
                                                // way, e.g. full score 100 at rate 30 adds 30.0; it
                                                // is only used for the pass check below.
                                                totalScore = totalScore.add(taskSchedule.getFullScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01))).setScale(1, BigDecimal.ROUND_HALF_UP);
                                            }
                                        }
                                    }
                                }
                                // Users with no matching task rows are written back with score 0.
                                learnUser.setScore(score);
                                // Pass status is only set when the project's study type is 2;
                                // otherwise only the score is updated.
                                if (project.getStudyType() == 2) {
                                    // Passing needs score ≥ totalScore × passRate%. Example: total
                                    // 60.0 and pass rate 60 need at least 36.0; a tie counts as a
                                    // pass.
                                    if (score.compareTo(totalScore.multiply(project.getPassRate()).multiply(new BigDecimal(0.01))) < 0) {
                                        learnUser.setPassStatus(0);
                                    } else {
                                        learnUser.setPassStatus(1);
                                    }
                                }
                                learnUserMapper.updateById(learnUser);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public List<TrainingProjectTaskVo> selectStudyRate(TrainingTaskScheduleVo scheduleVo, Users user) {
        List<TrainingProjectTaskVo> projectTaskVo = new ArrayList<>();
        LambdaQueryWrapper<TrainingProjectTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingProjectTask::getProjectId, scheduleVo.getProjectId())
                .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3))
                .orderByAsc(TrainingProjectTask::getSort);
        List<TrainingProjectTask> tasks = projectMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(tasks)) {
            for (TrainingProjectTask projectTask : tasks) {
                TrainingProjectTaskVo vo = new TrainingProjectTaskVo();
                BeanUtils.copyProperties(projectTask, vo);

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
                // The project-level schedule row has no shift id; limit 1 makes selectOne return a
                // single row when several exist.
                wrapper2.eq(TrainingTaskSchedule::getTaskId, vo.getId())
                        .isNull(TrainingTaskSchedule::getShiftId)
                        .last(" limit 1 ");
                TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper2);

                TrainingTaskScheduleVo taskScheduleVo = new TrainingTaskScheduleVo();
                BeanUtils.copyProperties(taskSchedule, taskScheduleVo);
                List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
                scheduleVoList.add(taskScheduleVo);
                vo.setScheduleList(scheduleVoList);

                projectTaskVo.add(vo);
            }
        }
        return projectTaskVo;

    }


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



    @Override
    public List<TrainingLearnShiftRecordVo> selectLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo, Users user) {
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
        LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingLearnShiftRecord::getShiftId, trainingLearnShiftVo.getId())
                .orderByDesc(TrainingLearnShiftRecord::getCreateTime);
        List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
            List<Integer> userIdList = new ArrayList<>();
            List<Integer> userIds1 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getCreater)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> userIds2 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getReviewer)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            userIdList.addAll(userIds1);
            userIdList.addAll(userIds2);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            List<Integer> trainingLearnShiftRecordIdList = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingProjectDocument> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingProjectDocument::getProjectId, trainingLearnShiftRecordIdList)
                    .eq(TrainingProjectDocument::getType, 5);
            List<TrainingProjectDocument> trainingProjectDocumentList = documentMapper.selectList(wrapper3);
            Map<Integer, List<TrainingProjectDocument>> documentMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingProjectDocumentList))  {
                documentMap = trainingProjectDocumentList.stream().collect(Collectors.groupingBy(TrainingProjectDocument::getProjectId));
            }
            TrainingLearnShiftRecordVo learnShiftRecordVo = null;
            for (TrainingLearnShiftRecord learnShiftRecord : trainingLearnShiftRecordList) {
                learnShiftRecordVo = new TrainingLearnShiftRecordVo();
                BeanUtils.copyProperties(learnShiftRecord, learnShiftRecordVo);
                if (learnShiftRecord.getCreater() != null) {
                    UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getCreater());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        learnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                    }
                }
                if (learnShiftRecord.getReviewer() != null) {
                    UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getReviewer());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        learnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                    }
                }
                learnShiftRecordVo.setDocumentList(documentMap.get(learnShiftRecord.getId()));
                trainingLearnShiftRecordVoList.add(learnShiftRecordVo);
            }
        }
        return trainingLearnShiftRecordVoList;
    }


    @Override
    public void saveLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo, Users user) {
        Date now = new Date();
        TrainingLearnShift trainingLearnShift = shiftMapper.selectById(trainingLearnShiftVo.getId());
        TrainingLearnProject trainingLearnProject = learnMapper.selectById(trainingLearnShift.getProjectId());
        if (trainingLearnShift.getStatus() == 4) {
            TrainingLearnShiftRecord trainingLearnShiftRecord = new TrainingLearnShiftRecord();
            trainingLearnShiftRecord.setCreater(user.getId());
            trainingLearnShiftRecord.setCreateTime(now);
            trainingLearnShiftRecord.setShiftId(trainingLearnShift.getId());
            trainingLearnShiftRecord.setProjectId(trainingLearnShift.getProjectId());
            trainingLearnShiftRecord.setStatus(4);
            trainingLearnShiftRecord.setIsLast(0);
            trainingLearnShiftRecord.setEnterpriseId(trainingLearnProject.getEnterpriseId());
            trainingLearnShiftRecord.setFinishDocument(trainingLearnShiftVo.getFinishDocument());
            trainingLearnShiftRecordMapper.insert(trainingLearnShiftRecord);
            if (!CollectionUtils.isEmpty(trainingLearnShiftVo.getDocumentList())) {
                List<TrainingProjectDocument> trainingProjectDocumentList = new ArrayList<>();
                for (TrainingProjectDocument document : trainingLearnShiftVo.getDocumentList()) {
                    document.setProjectId(trainingLearnShiftRecord.getId());
                    document.setType(5);
                    document.setCreater(user.getId());
                    document.setCreateTime(now);
                    trainingProjectDocumentList.add(document);
                }
                documentMapper.insertList(trainingProjectDocumentList);
            }
            shiftMapper.updateById(trainingLearnShiftVo);


                LambdaUpdateWrapper<TrainingProjectDocument> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingProjectDocument::getProjectId, trainingLearnShiftVo.getId())
                        .eq(TrainingProjectDocument::getType, 3);
                documentMapper.delete(wrapper);

            if (!CollectionUtils.isEmpty(trainingLearnShiftVo.getDocumentList())) {
                List<TrainingProjectDocument> trainingProjectDocumentList = new ArrayList<>();
                for (TrainingProjectDocument document : trainingLearnShiftVo.getDocumentList()) {
                    document.setProjectId(trainingLearnShiftVo.getId());
                    document.setType(3);
                    document.setCreater(user.getId());
                    document.setCreateTime(now);
                    trainingProjectDocumentList.add(document);
                }
                documentMapper.insertList(trainingProjectDocumentList);
            }
        }
    }

    @Override
    public Page<TrainingLearnShiftRecordVo> selectLearnShiftRecordByPage(Page<TrainingLearnShiftRecordVo> page, Users user, String shiftName, Integer status, String createrName, String startTime, String endTime, Integer sortStatus) {
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
        List<Integer> userIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(createrName)) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(createrName, null, null, user);
            userIdList = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIdList)) {
                return page;
            }
        }
        trainingLearnShiftRecordVoList = trainingLearnShiftRecordMapper.selectLearnShiftRecordByPage(page, user.getId(), userIdList, status, shiftName, startTime, endTime, sortStatus);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordVoList)) {
            List<Integer> userIds = new ArrayList<>();
            List<Integer> createrIds = trainingLearnShiftRecordVoList.stream().map(TrainingLearnShiftRecord::getCreater)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> reviewerIds = trainingLearnShiftRecordVoList.stream().map(TrainingLearnShiftRecord::getReviewer)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(createrIds)) {
                userIds.addAll(createrIds);
            }
            if (!CollectionUtils.isEmpty(reviewerIds)) {
                userIds.addAll(reviewerIds);
            }
            if (!CollectionUtils.isEmpty(userIds)) {
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                String systemName = messageSource.getMessage("training.paper.task.system", null, locale);
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
                for (TrainingLearnShiftRecordVo trainingLearnShiftRecordVo : trainingLearnShiftRecordVoList) {
                    if (trainingLearnShiftRecordVo.getCreater() != null) {
                        UsersPojo usersPojo = userMap.get(trainingLearnShiftRecordVo.getCreater());
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            trainingLearnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                        }
                    }
                    if (trainingLearnShiftRecordVo.getReviewer() != null) {
                        UsersPojo usersPojo = userMap.get(trainingLearnShiftRecordVo.getReviewer());
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            trainingLearnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                        }
                    }
                    if (status == 2 && StringUtils.isEmpty(trainingLearnShiftRecordVo.getReviewerName())) {
                        trainingLearnShiftRecordVo.setReviewerName(systemName);
                        trainingLearnShiftRecordVo.setReviewTime(trainingLearnShiftRecordVo.getCreateTime());
                    }
                }
            }
        }
        page.setContent(trainingLearnShiftRecordVoList);
        return page;
    }


    @Override
    public TrainingLearnShiftVo selectShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo, Users user) {
        TrainingLearnShiftVo trainingLearnShiftVo = new TrainingLearnShiftVo();
        TrainingLearnShiftRecord trainingLearnShiftRecord = trainingLearnShiftRecordMapper.selectById(trainingLearnShiftRecordVo.getId());
        if (!ObjectUtils.isEmpty(trainingLearnShiftRecord)) {
            TrainingLearnShift trainingLearnShift = shiftMapper.selectById(trainingLearnShiftRecord.getShiftId());
            if (!ObjectUtils.isEmpty(trainingLearnShift)) {
                BeanUtils.copyProperties(trainingLearnShift, trainingLearnShiftVo);
                TrainingLearnProject trainingLearnProject = learnMapper.selectById(trainingLearnShift.getProjectId());
                trainingLearnShiftVo.setProjectName(trainingLearnProject.getProjectName());
                trainingLearnShiftVo.setShiftName(trainingLearnShiftVo.getShiftName() + (StringUtils.isEmpty(trainingLearnShiftVo.getGroupName())?"" :"-"+ trainingLearnShiftVo.getGroupName())+ (StringUtils.isEmpty(trainingLearnShiftVo.getSupplemenName())?"": "-" + trainingLearnShiftVo.getSupplemenName()));

                Integer classNum = 0;
                Integer finishNum = 0;
                Integer passNum = 0;
                LambdaQueryWrapper<TrainingLearnUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingLearnUser::getShiftId, trainingLearnShift.getId())
                        .eq(TrainingLearnUser::getIsDelete, 0);
                List<TrainingLearnUser> trainingLearnUserList = learnUserMapper.selectList(wrapper1);

                if (!CollectionUtils.isEmpty(trainingLearnUserList)) {
                    for (TrainingLearnUser trainingLearnUser : trainingLearnUserList) {
                        if (trainingLearnUser.getLearnStatus() != null && trainingLearnUser.getLearnStatus() == 3) {
                            finishNum ++;
                            if (trainingLearnUser.getPassStatus() != null && trainingLearnUser.getPassStatus() == 1) {
                                passNum ++;
                            }
                        }
                        classNum++;
                    }
                }
                trainingLearnShiftVo.setClassNum(classNum);
                trainingLearnShiftVo.setFinishCount(finishNum);
                trainingLearnShiftVo.setPassNum(passNum);

                List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
                LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnShiftRecord::getShiftId, trainingLearnShift.getId())
                        .orderByAsc(TrainingLearnShiftRecord::getCreateTime);
                List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
                    List<Integer> userIdList = new ArrayList<>();
                    List<Integer> userIds1 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getCreater)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> userIds2 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getReviewer)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    userIdList.addAll(userIds1);
                    userIdList.addAll(userIds2);
                    Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);

                    List<Integer> trainingLearnShiftRecordIdList = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingProjectDocument> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingProjectDocument::getProjectId, trainingLearnShiftRecordIdList)
                            .eq(TrainingProjectDocument::getType, 5);
                    List<TrainingProjectDocument> trainingProjectDocumentList = documentMapper.selectList(wrapper3);
                    Map<Integer, List<TrainingProjectDocument>> documentMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(trainingProjectDocumentList))  {
                        documentMap = trainingProjectDocumentList.stream().collect(Collectors.groupingBy(TrainingProjectDocument::getProjectId));
                    }
                    TrainingLearnShiftRecordVo learnShiftRecordVo = null;
                    for (TrainingLearnShiftRecord learnShiftRecord : trainingLearnShiftRecordList) {
                        learnShiftRecordVo = new TrainingLearnShiftRecordVo();
                        BeanUtils.copyProperties(learnShiftRecord, learnShiftRecordVo);
                        if (learnShiftRecord.getCreater() != null) {
                            UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getCreater());
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                learnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                            }
                        }
                        if (learnShiftRecord.getReviewer() != null) {
                            UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getReviewer());
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                learnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                            }
                        }
                        learnShiftRecordVo.setDocumentList(documentMap.get(learnShiftRecord.getId()));
                        trainingLearnShiftRecordVoList.add(learnShiftRecordVo);
                    }
                }
                trainingLearnShiftVo.setTrainingLearnShiftRecordVoList(trainingLearnShiftRecordVoList);

                Integer reviewNum = 0;
                Boolean isHave = true;
                List<Integer> userIdList = new ArrayList<>();
                if (!StringUtils.isEmpty(trainingLearnShiftRecordVo.getCreaterName())){
                    Map<String, Object> userMap = userUtilService.getCheckParameters(trainingLearnShiftRecordVo.getCreaterName(), null, null, user);
                    userIdList = (List<Integer>) userMap.get("userList");
                    if (CollectionUtils.isEmpty(userIdList)) {
                        isHave = false;
                    }
                }
                List<TrainingLearnShiftRecordVo>  trainingLearnShiftRecordVos = new ArrayList<>();
                if (isHave) {
                     trainingLearnShiftRecordVos = trainingLearnShiftRecordMapper.selectLearnShiftRecordList(user.getId(), userIdList, trainingLearnShiftRecordVo.getShiftName(), trainingLearnShiftRecordVo.getStartTime(), trainingLearnShiftRecordVo.getEndTime());
                }
                trainingLearnShiftVo.setReviewNum(trainingLearnShiftRecordVos.size() > 1 ? trainingLearnShiftRecordVos.size() -1 : 0);
            }
        }
        return trainingLearnShiftVo;
    }


    @Override
    public TrainingLearnShiftRecordVo saveShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo, Users user) {
        Date now = new Date();
        Integer trainingLearnShiftRecordId = trainingLearnShiftRecordVo.getId();
        trainingLearnShiftRecordVo.setReviewer(user.getId());
        trainingLearnShiftRecordVo.setReviewTime(now);
        List<Integer> userIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(trainingLearnShiftRecordVo.getCreaterName())) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(trainingLearnShiftRecordVo.getCreaterName(), null, null, user);
            userIdList = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIdList)) {
                return new TrainingLearnShiftRecordVo();
            }
        }

        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = trainingLearnShiftRecordMapper.selectLearnShiftRecordList(user.getId(), userIdList, trainingLearnShiftRecordVo.getShiftName(), trainingLearnShiftRecordVo.getStartTime(), trainingLearnShiftRecordVo.getEndTime());
        trainingLearnShiftRecordMapper.updateById(trainingLearnShiftRecordVo);
        TrainingLearnShiftRecord trainingLearnShiftRecord = trainingLearnShiftRecordMapper.selectById(trainingLearnShiftRecordVo.getId());
        TrainingLearnShift trainingLearnShift = new TrainingLearnShift();
        trainingLearnShift.setId(trainingLearnShiftRecord.getShiftId());
        String text = "";
        String key = "";
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        if (trainingLearnShiftRecordVo.getStatus() == 2) {
            trainingLearnShift.setStatus(3);
            text = messageSource.getMessage("training.learn.class.close.unpass", null, locale);
            key = "training.learn.class.close.unpass";
        } else {
            trainingLearnShift.setStatus(4);
            text = messageSource.getMessage("training.learn.class.close.pass", null, locale);
            key = "training.learn.class.close.pass";
        }

        shiftMapper.updateById(trainingLearnShift);
        trainingLearnShift = shiftMapper.selectById(trainingLearnShiftRecord.getShiftId());
        String leftName = trainingLearnShift.getShiftName() + "-" + trainingLearnShift.getGroupName() + (StringUtils.isEmpty(trainingLearnShift.getSupplemenName()) ? "" : "-" + trainingLearnShift.getSupplemenName());
        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("id", trainingLearnShift.getId());
        pushMap.put("title", leftName);
        TaskMessageBody body = new TaskMessageBody();
        body.setType(148);
        body.setTaskJson(JSONObject.toJSONString(trainingLearnShift));
        jPushService.sendWebSocket(leftName, text, trainingLearnShiftRecord.getCreater(), trainingLearnShiftRecord.getEnterpriseId(),
                trainingLearnShiftRecord.getShiftId(), "TYPE_SHIFT_REVIEW_NEWS", JSONObject.toJSONString(pushMap), null, 0, 0, key, null);
        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                "TYPE_SHIFT_REVIEW_NEWS", trainingLearnShiftRecord.getCreater(), leftName, text, body);

        // 查询下一条审核信息
        trainingLearnShiftRecordVo = new TrainingLearnShiftRecordVo();
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordVoList)) {
            Integer nextId = trainingLearnShiftRecordVoList.get(0).getId();
            Boolean isExist = false;
            for (TrainingLearnShiftRecordVo vo : trainingLearnShiftRecordVoList) {
                if (isExist) {
                    nextId = vo.getId();
                    break;
                }
                if (vo.getId().equals(trainingLearnShiftRecordId)) {
                    isExist = true;
                }
            }
            if (!nextId.equals(trainingLearnShiftRecordId)) {
                trainingLearnShiftRecordVo.setId(nextId);
            }
        }

        return trainingLearnShiftRecordVo;
    }

    @Override
    public TrainingLearnShiftRecordVo selectShiftReviewRecordNumber(Users user) {
        TrainingLearnShiftRecordVo trainingLearnShiftRecordVo = new TrainingLearnShiftRecordVo();
        List<TrainingLearnShiftRecordVo> recordVoList1 = trainingLearnShiftRecordMapper.selectLearnShiftRecordListByStatus(user.getId(), 1);
        trainingLearnShiftRecordVo.setReviewingCount(CollectionUtils.isEmpty(recordVoList1) ? 0 : recordVoList1.size());
        List<TrainingLearnShiftRecordVo> recordVoList2 = trainingLearnShiftRecordMapper.selectLearnShiftRecordListByStatus(user.getId(), 2);
        trainingLearnShiftRecordVo.setReviewedCount(CollectionUtils.isEmpty(recordVoList2) ? 0 : recordVoList2.size());
        return trainingLearnShiftRecordVo;
    }

    @Override
    public String spliceRoleName(Map<Integer, List<RolePojo>> roleMap, Integer userId) {
        StringBuilder role = new StringBuilder();
        if (!CollectionUtils.isEmpty(roleMap.get(userId))) {
            for (RolePojo rolePojo : roleMap.get(userId)) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
        }
        return StringUtils.isEmpty(role.toString()) ? null : role.substring(0, role.length() - 2);
    }

    @Override
    public Page<TrainingLearnTaskUserVo> selectUserTrainTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<TrainingTaskSchedule>()
                .eq(TrainingTaskSchedule::getTaskId, project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return page;
        }
        //获取所有的scheduleId
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        //获取task的shiftId
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // 查看是不是创建者
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<TrainingLearnManager>()
                .eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<TrainingLearnManager>()
                    .eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            // 按管理角色限定可见的班级
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper wrapper1 =  wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                        .or()
                        .in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            if (CollectionUtils.isEmpty(shiftList)) {
                return page;
            }
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }
        List<Integer> userList = null;
        String bool = "0";
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        // 处理一下班级，如果前端传了班级id过来以这个班级id为准
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                shiftIds.retainAll(Collections.singletonList(shiftId));
                if (shiftIds.isEmpty()) {
                    return page;
                }
            } else {
                shiftIds = Collections.singletonList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        List<TrainingLearnTaskUserVo> taskUserList = null;
        // 查询任务学员列表
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByPage(page, scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                // 班级信息
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                // 排期信息
                List<Integer> scheduleIdList = taskUserList.stream().map(TrainingLearnTaskUser::getProjectTaskScheduleId).distinct().collect(Collectors.toList());
                List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectBatchIds(scheduleIdList);
                Map<Integer, TrainingTaskSchedule> scheduleMap = trainingTaskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                // 查询用户的学习用时
                List<TrainingUserViewTimeVo> userViewTimeVoList = trainingUserViewTimeLearnMapper.selectUserTaskViewTimes(user.getGroupId(), userIds, 2, scheduleIdList);
                Map<Integer, List<TrainingUserViewTimeVo>> userViewMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userViewTimeVoList)) {
                    userViewMap = userViewTimeVoList.stream().collect(Collectors.toMap(TrainingUserViewTime::getUserId,
                            e -> new ArrayList<>(Collections.singletonList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }

                // 远程调用用户角色信息
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                // 远程批量调用组织架构信息
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    // 班级
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    // 班级的审核状态
                    learnTaskUserVo.setShiftStatus(shiftVo.getStatus());
                    // 用户信息
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    // 组织架构信息
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    // 排期起止时间
                    TrainingTaskSchedule sc = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(sc.getStartTime());
                    learnTaskUserVo.setTaskEndTime(sc.getEndTime());
                    // 学习用时
                    List<TrainingUserViewTimeVo> userViewTimes = userViewMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userViewTimes)) {
                        int useTime = 0;
                        for (TrainingUserViewTimeVo vo : userViewTimes) {
                            if (learnTaskUserVo.getProjectTaskScheduleId() != null && learnTaskUserVo.getProjectTaskScheduleId().equals(vo.getTaskId())) {
                                useTime = vo.getViewTimes();
                            }
                        }
                        learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                    }
                    if (learnTaskUserVo.getTaskStatus() == 0 || learnTaskUserVo.getTaskStatus() == 1 || learnTaskUserVo.getTaskStatus() == 2) {
                        learnTaskUserVo.setEndTime(null);
                    }
                }
            }
        }
        page.setContent(taskUserList);
        return page;
    }


	@Override
	public String getOpenProjectList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenProject> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnProject::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			// Both bounds are inclusive, since ge and le are used.
			wrapper.ge(TrainingLearnProject::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingLearnProject::getCreateTime, endDate);
		}
		List<TrainingLearnProject> list = learnMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingLearnProject proj : list) {
				OpenProject vo = new OpenProject();
				vo.setProjectId(proj.getId());
				vo.setProjectName(proj.getProjectName());
				vo.setPrefix(proj.getPrefix());
				if (proj.getProjectType() != null) {
					// A projectType id with no matching material type leaves projectTypeName unset
					// instead of failing.
					TrainingMaterialType materialType = materialTypeMapper.selectById(proj.getProjectType());
					if (materialType != null) {
						vo.setProjectTypeName(materialType.getMaterialTypeName());
					}
				}
				vo.setDescription(proj.getDescription());
				// manager type 1: project leaders
				LambdaQueryWrapper<TrainingLearnManager> lambdaQueryWrapper = new LambdaQueryWrapper<>();
				lambdaQueryWrapper.eq(TrainingLearnManager::getProjectId, proj.getId());
				lambdaQueryWrapper.eq(TrainingLearnManager::getManagerType, 1);
				List<TrainingLearnManager> leaderList = managerMapper.selectList(lambdaQueryWrapper);
				if (!CollectionUtils.isEmpty(leaderList)) {
					vo.setLeaderList(leaderList.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList()));
				}
				// project-level tasks are those not bound to a shift
				LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingTaskSchedule::getProjectId, proj.getId());
				// Schedules tied to a shift are left out, so taskNum counts only tasks attached
				// directly to the project.
				wrapper1.isNull(TrainingTaskSchedule::getShiftId);
				List<TrainingTaskSchedule> selectList = trainingTaskScheduleMapper.selectList(wrapper1);
				// taskNum stays unset rather than 0 when the project has no shift-free schedules;
				// the same holds for leaderList, managerList, shiftList and needUserList when
				// their queries return nothing.
				if (!CollectionUtils.isEmpty(selectList)) {
					vo.setTaskNum(selectList.size());
				}
				// manager type 2: project managers
				LambdaQueryWrapper<TrainingLearnManager> lambdaQueryWrapper1 = new LambdaQueryWrapper<>();
				lambdaQueryWrapper1.eq(TrainingLearnManager::getProjectId, proj.getId());
				lambdaQueryWrapper1.eq(TrainingLearnManager::getManagerType, 2);
				List<TrainingLearnManager> managerList = managerMapper.selectList(lambdaQueryWrapper1);
				if (!CollectionUtils.isEmpty(managerList)) {
					vo.setManagerList(managerList.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList()));
				}
				List<OpenProjectShift> shiftVoList = new ArrayList<>();
				LambdaQueryWrapper<TrainingLearnShift> lambdaQueryWrapper2 = new LambdaQueryWrapper<>();
				lambdaQueryWrapper2.eq(TrainingLearnShift::getProjectId, proj.getId());
				lambdaQueryWrapper2.ne(TrainingLearnShift::getStatus, 0);
				List<TrainingLearnShift> shiftList = shiftMapper.selectList(lambdaQueryWrapper2);
				if (!CollectionUtils.isEmpty(shiftList)) {
					for (TrainingLearnShift shift : shiftList) {
						OpenProjectShift openProjectShift = new OpenProjectShift();
						openProjectShift.setShiftId(shift.getId());
						openProjectShift.setShiftName(shift.getShiftName());
						openProjectShift.setStatus(shift.getStatus());
						openProjectShift.setCreator(shift.getCreatorId());
						openProjectShift.setCreateTime(shift.getCreateTime());
						shiftVoList.add(openProjectShift);
					}
					vo.setShiftList(shiftVoList);

					// Only shifts with a status other than 0 reach this point, so needUserList
					// leaves out members of those shifts; the stream always has at least one id,
					// so the IN clause is never empty.
					List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
					LambdaQueryWrapper<TrainingLearnUser> lambdaQueryWrapper3 = new LambdaQueryWrapper<>();
					lambdaQueryWrapper3.in(TrainingLearnUser::getShiftId, shiftIds);
					List<TrainingLearnUser> userList = learnUserMapper.selectList(lambdaQueryWrapper3);
					// A user enrolled in two shifts of the same project appears once. For example,
					// rows (u7, s1), (u7, s2) and (u9, s1) give [u7, u9], in no fixed order.
					Set<Integer> userSet = userList.stream().map(TrainingLearnUser::getUserId).collect(Collectors.toSet());
					vo.setNeedUserList(new ArrayList<>(userSet));
				}
				vo.setStatus(proj.getStatus());
				vo.setCreator(proj.getCreater());
				vo.setCreateTime(proj.getCreateTime());
				result.add(vo);
			}
		}
		// An enterprise with no matching projects yields an empty list, not an error.
		return JsonResult.success(result);
	}

	@Override
	public String getOpenUserLeanList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenUserLean> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingLearnUser> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingLearnUser::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			wrapper.ge(TrainingLearnUser::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingLearnUser::getCreateTime, endDate);
		}
		List<TrainingLearnUser> list = learnUserMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingLearnUser user : list) {
				OpenUserLean vo = new OpenUserLean();
				vo.setLearnUserId(user.getId());
				vo.setUserId(user.getUserId());
				// projectId comes from the shift, so an enrollment whose shift no longer exists is
				// still returned, but without a projectId.
				TrainingLearnShift shift = shiftMapper.selectById(user.getShiftId());
				if (shift != null) {
					vo.setProjectId(shift.getProjectId());
				}
				vo.setShiftId(user.getShiftId());
				LambdaQueryWrapper<TrainingLearnTaskUser> lambdaQueryWrapper = new LambdaQueryWrapper<>();
				// Task rows are matched on both user and shift, so the same user's tasks in
				// another shift are not counted here.
				lambdaQueryWrapper.eq(TrainingLearnTaskUser::getUserId, user.getUserId());
				lambdaQueryWrapper.eq(TrainingLearnTaskUser::getShiftId, user.getShiftId());
				List<TrainingLearnTaskUser> userList = taskUserMapper.selectList(lambdaQueryWrapper);
				// taskNum stays unset rather than 0 when the user has no task rows in this shift.
				if (!CollectionUtils.isEmpty(userList)) {
					vo.setTaskNum(userList.size());
				}

				vo.setStartTime(user.getStartTime());
				vo.setEndTime(user.getEndTime());
				vo.setPassStatus(user.getPassStatus());
				vo.setCertificateId(user.getCertificateId());
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}
}
