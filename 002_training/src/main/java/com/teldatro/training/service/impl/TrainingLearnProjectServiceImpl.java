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

}
