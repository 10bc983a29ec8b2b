package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCoursePushMapper;
import com.teldatro.training.mapper.TrainingCoursePushUserMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserLastViewMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingWorkMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseConfigService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);



    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Autowired
    private TrainingCourseMapper courseMapper;

    @Autowired
    private TrainingCourseUserMapper courseUserMapper;

    @Autowired
    private TrainingCourseStageMapper courseStageMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper examMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private UserApi userApi;

    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    @Autowired
    private OrganizeApi organizeApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private TrainingUserLastViewMapper lastViewMapper;

    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingCommonService commonService;




    @Value("${training.webview.url}")
    private String trainingPaperUrl;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private DepartmentApi departmentApi;

    @Autowired
    private TrainingCourseConfigService trainingCourseConfigService;

    @Autowired
    private TrainingCoursePushMapper trainingCoursePushMapper;

    @Autowired
    private TrainingCoursePushUserMapper trainingCoursePushUserMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingWorkMapper trainingWorkMapper;

    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;

    @Autowired
    private LogApi logApi;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    @Autowired
    private TrainingWorkService trainingWorkService;

    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;

    @Autowired
    private TrainingPaperService trainingPaperService;


    /**
     * Builds the full course view for editing or display: the course itself, its assigned audience
     * by user, role, organize unit and tag, its managers, and its stages with their tasks and
     * material file info. Lists that resolve to nothing are left unset.
     */
    @Override
    public TrainingCourseVo selectTrainingCourse(TrainingCourseVo trainingCourseVo, Users user) {
        //查询培训信息
        TrainingCourse courseServiceById = this.courseMapper.selectById(trainingCourseVo.getId());
        // Overwrites the caller's fields with the stored course, so any values passed in besides
        // the id are lost. A missing course leaves a null source, which BeanUtils rejects with an
        // exception.
        BeanUtils.copyProperties(courseServiceById,trainingCourseVo);
        //查询培训指派人员
        LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper = new LambdaUpdateWrapper<>();
        // The enterprise filter applies only when the user has a group id; without one, rows from
        // every enterprise for this course id are returned.
        courseUserWrapper.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId,user.getGroupId())
                .eq(TrainingCourseUser::getCourseId,trainingCourseVo.getId())
                .in(TrainingCourseUser::getCourseType, Collections.singletonList("1"));
        List<TrainingCourseUser> courseUserList = this.courseUserMapper.selectList(courseUserWrapper);
        if (!CollectionUtils.isEmpty(courseUserList)){
            List<Integer> userIds = courseUserList.stream()
                    .map(TrainingCourseUser::getUserId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            List<Integer> roleIds = courseUserList.stream()
                    .map(TrainingCourseUser::getRoleId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            List<String> organizeIds = courseUserList.stream()
                    .map(TrainingCourseUser::getOrganizeId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            List<Integer> tagIds = courseUserList.stream()
                    .map(TrainingCourseUser::getTagId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIds)){
                BaseResult<List<SimplePojo>> simpleUserByIdList = this.userApi.getSimpleUserByIdList(userIds);
                List<SimplePojo> pojoList = simpleUserByIdList.getData();
                List<Users> appointList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(pojoList)){
                    for (SimplePojo pojo : pojoList) {
                        Users user1 = new Users();
                        user1.setId(pojo.getId());
                        user1.setShowName(pojo.getName());
                        appointList.add(user1);
                    }
                    // The appoint list is set only when the user service returns names; otherwise
                    // the field keeps whatever the copied course held.
                    trainingCourseVo.setAppointList(appointList);
                }
            }
            if (!CollectionUtils.isEmpty(organizeIds)){
                List<OrgVo> orgList = new ArrayList<>();
                for (String organizeId : organizeIds) {
                    if (organizeId.startsWith("O_")){
                        //按组织查询名称
                        String[] orgSplit = organizeId.split("O_");
                        // The "O_" prefix marks an organize id; splitting on "O_" leaves the
                        // numeric part at index 1, e.g. "O_42" gives 42. A non-numeric remainder
                        // throws NumberFormatException and aborts the whole read.
                        BaseResult<OrganizePojo> result = this.organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
                        // A failed or empty lookup drops this entry silently, so the returned list
                        // can be shorter than the stored assignments.
                        if (!result.getIsError() && result.getData() != null){
                            OrganizePojo pojo = result.getData();
                            OrgVo org = new OrgVo();
                            org.setId(organizeId);
                            org.setName(pojo.getName());
                            orgList.add(org);
                        }
                    } else if (organizeId.startsWith("S_")){
                        //按部门查询名称
                        String[] depSplit = organizeId.split("S_");
                        // The "S_" prefix marks a department id, parsed the same way, e.g. "S_7"
                        // gives 7. Ids with neither prefix are skipped and never appear in the
                        // organize list.
                        BaseResult<DepartmentPojo> result = this.departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
                        if (!result.getIsError() && result.getData() != null){
                            DepartmentPojo pojo = result.getData();
                            OrgVo org = new OrgVo();
                            org.setId(organizeId);
                            org.setName(pojo.getName());
                            orgList.add(org);
                        }
                    }
                }
                trainingCourseVo.setOrganizeList(orgList);
            }
            if (!CollectionUtils.isEmpty(tagIds)){
                List<TagVo> tagList = new ArrayList<>();
                for (Integer tagId : tagIds) {
                    BaseResult<UserTagMo> result = this.tagApi.getUsersTagById(tagId);
                    if (!result.getIsError() && result.getData() != null){
                        UserTagMo pojo = result.getData();
                        TagVo tag = new TagVo();
                        tag.setId(pojo.getId());
                        tag.setName(pojo.getTagName());
                        tagList.add(tag);
                    }
                }
                trainingCourseVo.setTagList(tagList);
            }
            if (!CollectionUtils.isEmpty(roleIds)){
                com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = this.roleApi.getRolePojoByIdList(roleIds);
                if (base != null && !CollectionUtils.isEmpty(base.getData())){
                    List<Role> rolesList = new ArrayList<>();
                    for (RolePojo pojo : base.getData()) {
                        Role role = new Role();
                        role.setId(pojo.getId());
                        role.setRoleName(pojo.getRoleName());
                        rolesList.add(role);
                    }
                    // Roles are read from the privilege service, whose result type differs from
                    // the organize service's BaseResult, so it is null-checked instead of tested
                    // with getIsError.
                    trainingCourseVo.setAppointRoleList(rolesList);
                }
            }
        }
        //查询管理人员
        LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper1 = new LambdaUpdateWrapper<>();
        courseUserWrapper1.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId,user.getGroupId())
                .eq(TrainingCourseUser::getCourseId,trainingCourseVo.getId())
                .in(TrainingCourseUser::getCourseType, Arrays.asList("2"));
        List<TrainingCourseUser> courseUserList1 = this.courseUserMapper.selectList(courseUserWrapper1);
        if (!CollectionUtils.isEmpty(courseUserList1)){
            // Unlike the audience query, null user ids are not filtered here, so a null can reach
            // the user lookup.
            List<Integer> userIds = courseUserList1.stream().map(TrainingCourseUser::getUserId).distinct()
                    .collect(Collectors.toList());
            BaseResult<List<SimplePojo>> simpleUserByIdList1 = this.userApi.getSimpleUserByIdList(userIds);
            List<SimplePojo>  pojoList = simpleUserByIdList1.getData();
            List<Users> managerList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(pojoList)){
                for (SimplePojo pojo : pojoList) {
                    Users user1 = new Users();
                    user1.setId(pojo.getId());
                    user1.setShowName(pojo.getName());
                    managerList.add(user1);
                }
                trainingCourseVo.setManagerList(managerList);
            }
        }
        //查询阶段
        LambdaUpdateWrapper<TrainingCourseStage> courseStageWrapper = new LambdaUpdateWrapper<>();
        courseStageWrapper.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStage::getEnterpriseId,user.getGroupId());
        courseStageWrapper.eq(TrainingCourseStage::getCourseId,trainingCourseVo.getId());
        // Stages come back in ascending stageSort order, and the returned stage list keeps that
        // order.
        courseStageWrapper.orderByAsc(TrainingCourseStage::getStageSort);
        List<TrainingCourseStage> courseStageList = this.courseStageMapper.selectList(courseStageWrapper);
        //查询任务
        LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaUpdateWrapper<>();
        courseStageTaskWrapper.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId,user.getGroupId());
        courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId,trainingCourseVo.getId());
        courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTaskList = this.courseStageTaskMapper.selectList(courseStageTaskWrapper);
        // groupingBy throws if any task has a null stage id. Tasks keep their taskSort order
        // inside each stage because the stream preserves list order.
        Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
        List<Integer> materialIds = courseStageTaskList.stream()
                .map(TrainingCourseStageTask::getMaterialId)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(materialIds)){
            List<TrainingMaterial> trainingMaterialList = this.materialMapper.selectBatchIds(materialIds);
            // Collectors.toMap throws on duplicate keys, but the ids are distinct and
            // selectBatchIds returns one row per id, so each material maps once. Ids with no row
            // are simply absent from the map.
            materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }
        if (!CollectionUtils.isEmpty(courseStageList)){
            List<TrainingCourseStageVo> courseStageVoList = new ArrayList<>();
            for (TrainingCourseStage courseStage : courseStageList) {
                TrainingCourseStageVo courseStageVo = new TrainingCourseStageVo();
                BeanUtils.copyProperties(courseStage,courseStageVo);
                // A stage with no tasks is still added, with its task list left unset rather than
                // empty.
                List<TrainingCourseStageTask> stageTaskList = stageTaskMap.get(courseStage.getId());
                if (!CollectionUtils.isEmpty(stageTaskList)){
                    List<TrainingCourseStageTaskVo> taskVoList = new ArrayList<>();
                    for (TrainingCourseStageTask task : stageTaskList) {
                        TrainingCourseStageTaskVo taskVo = new TrainingCourseStageTaskVo();
                        BeanUtils.copyProperties(task,taskVo);
                        if (taskVo.getMaterialId() != null){
                            TrainingMaterial trainingMaterial = materialMap.get(taskVo.getMaterialId());
                            // A task whose material row no longer exists keeps its id but gets no
                            // file type or url.
                            if (!ObjectUtils.isEmpty(trainingMaterial)){
                                taskVo.setFileType(trainingMaterial.getFileType());
                                taskVo.setUrl(trainingMaterial.getMaterialPath());
                            }
                        }
                        taskVoList.add(taskVo);
                    }
                    courseStageVo.setTaskList(taskVoList);
                }
                courseStageVoList.add(courseStageVo);
            }
            trainingCourseVo.setStageList(courseStageVoList);
        }
        return trainingCourseVo;
    }

    /**
     * Resolves the set of user ids that should receive the course. Appoint type 0 means every user
     * in the group; any other value unions the users found by explicit user, role, organize unit
     * and tag.
     */
    private List<Integer> getTrainingCourseUserIds(TrainingCourseVo trainingCourseVo,Users user){
        // The result is not de-duplicated across sources, so a user matched by both a role and a
        // tag appears twice. Callers that need distinct ids must de-duplicate.
        List<Integer> pushUserIds = new ArrayList<>();
        //判断是否是作用于全部人员
        if (trainingCourseVo.getAppointType() == 0){
            //1.作用于全部人员
            BaseResult<List<SimplePojo>> base = this.userApi.getSimpleUserByKeyWord(user.getGroupId(),null,null);
            if (base != null && !CollectionUtils.isEmpty(base.getData())){
                List<SimplePojo> pojoList = base.getData();
                pushUserIds = pojoList.stream()
                        .map(SimplePojo::getId)
                        .distinct()
                        .collect(Collectors.toList());
            }
        }else {
            //2.按指定人员
            if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointList())){
                List<Users> usersList = trainingCourseVo.getAppointList();
                List<Integer> userIds = usersList.stream()
                        .map(Users::getId)
                        .distinct()
                        .collect(Collectors.toList());
                pushUserIds.addAll(userIds);
            }
            //3.按指定岗位
            if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointRoleList())){
                List<Role> rolesList = trainingCourseVo.getAppointRoleList();
                List<Integer> roleIds = rolesList.stream()
                        .map(Role::getId)
                        .distinct()
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(roleIds)){
                    // The privilege service takes role ids as one comma-separated string, e.g. [3,
                    // 8] becomes "3,8".
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = this.useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())){
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        pushUserIds.addAll(pojo);
                    }
                }
            }
            //4.按指定组织架构
            if (!CollectionUtils.isEmpty(trainingCourseVo.getOrganizeList())){
                List<OrgVo> organizeList = trainingCourseVo.getOrganizeList();
                List<String> organizeIds = organizeList.stream().map(OrgVo::getId).distinct()
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(organizeIds)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    // Organize ids keep their "O_" or "S_" prefix, since the service accepts both
                    // organize and department ids.
                    mo.setOrganizeIds(organizeIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = this.userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                        List<UserAndParentNameMo> data = userResult.getData();
                        List<Integer> users = data.stream().map(UserAndParentNameMo::getUserId).distinct()
                                .collect(Collectors.toList());
                        pushUserIds.addAll(users);
                    }
                }
            }
            //5.按指定标签
            if (!CollectionUtils.isEmpty(trainingCourseVo.getTagList())){
                List<TagVo> tagList = trainingCourseVo.getTagList();
                List<Integer> tagIds = tagList.stream().map(TagVo::getId).distinct()
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(tagIds)){
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    // The caller's own id is passed along with the tags.
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String,Object>>> tagResult = this.tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                        List<Map<String,Object>> data = tagResult.getData();
                        for (Map<String, Object> map : data) {
                            // Each tag result is a loose map, and the user id is read from its
                            // "id" key with a cast; a non-Integer value throws ClassCastException,
                            // and a missing key adds a null.
                            Integer id = (Integer)map.get("id");
                            pushUserIds.add(id);
                        }
                    }
                }
            }
        }
        return pushUserIds;
    }



}
