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
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.privilege.mo.UserRoleMo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCoursePush;
import com.teldatro.training.model.TrainingCoursePushUser;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.CourseAnalyseSearchVo;
import com.teldatro.training.vo.CoursePushListVo;
import com.teldatro.training.vo.CoursePushNumVo;
import com.teldatro.training.vo.CoursePushUserVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingCourseMobile;
import com.teldatro.training.vo.TrainingCoursePushVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingWorkVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.WorkNotifyVo;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.sql.JDBCType;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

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

   
    @Override
    public Integer saveTrainingCourse(TrainingCourseVo trainingCourseVo, Users user) {
        Date now = new Date();
        List<Integer> pushUserIds = getTrainingCourseUserIds(trainingCourseVo, user);
        /** 已发布状态判断了开始和结束时间 */
        if (trainingCourseVo.getStatus() == 1) {
            if (!StringUtils.isEmpty(trainingCourseVo.getStartTime()) &&
                    trainingCourseVo.getStartTime().before(new Date())) {
                trainingCourseVo.setStatus(2);
            }
            if (!StringUtils.isEmpty(trainingCourseVo.getEndTime()) &&
                    trainingCourseVo.getEndTime().before(new Date())) {
                trainingCourseVo.setStatus(3);
            }
        }
        final Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        if (StringUtils.isEmpty(trainingCourseVo.getId())) {
            /**新增**/
            trainingCourseVo.setEnterpriseId(user.getGroupId());
            trainingCourseVo.setCreater(user.getId());
            trainingCourseVo.setCreateTime(now);
            courseMapper.insert(trainingCourseVo);

            if ((trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2)
                    && !CollectionUtils.isEmpty(pushUserIds)) {
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String startName = "培训计划开始 : 《{0}》";
                            jPushService.sendWebSocketAll(trainingCourseVo.getCourseName(), MessageFormat.format(startName, trainingCourseVo.getCourseName()),
                                    pushUserIds, trainingCourseVo.getEnterpriseId(), trainingCourseVo.getId(), "TYPE_COURSE_SYSTEM",
                                    JSONObject.toJSONString(trainingCourseVo), trainingCourseVo.getEndTime(), 1, 1, "training.job.course.start", trainingCourseVo.getCourseName());
                            /** 状态为2且需要推送时发送通知 */
                            if (trainingCourseVo.getStatus() == 2 && trainingCourseVo.getIsPush() != null
                                    && trainingCourseVo.getIsPush() == 1) {
                                TrainingCourseMobile trainingCourseMobile = new TrainingCourseMobile();
                                BeanUtils.copyProperties(trainingCourseVo, trainingCourseMobile);
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(98);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(trainingCourseMobile));
                                jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,
                                        "TYPE_COURSE_SYSTEM", pushUserIds, trainingCourseVo.getCourseName(),
                                        messageSource.getMessage("training.course.task.new", null, locale) + "\n" +
                                                messageSource.getMessage("training.paper.exam.expiration", null, locale) + ":" +
                                                format.format(trainingCourseVo.getStartTime()) +
                                                messageSource.getMessage("training.paper.expire.to", null, locale) + format.format(trainingCourseVo.getEndTime()),
                                        taskMessageBody);
                            }
                        } catch (Exception e) {
                            log.error("培训推送信息", e);
                        }
                    }
                });
            }
        } else {
            /**修改**/
            Integer oldStatus = 2;
            final TrainingCourse trainingCourseOld = courseMapper.selectById(trainingCourseVo.getId());
            if (!ObjectUtils.isEmpty(trainingCourseOld)) {
                oldStatus = trainingCourseOld.getStatus();
            }
            courseMapper.updateById(trainingCourseVo);
            if(StringUtils.isEmpty(trainingCourseVo.getRelearnCount())) {
                courseMapper.updateRelearnCount(trainingCourseVo.getId());
            }
            if (oldStatus == 0) {
                /** 从草稿发布时推送信息 */
                if (!CollectionUtils.isEmpty(pushUserIds) && (trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String startName = "培训计划开始 : 《{0}》";
                                jPushService.sendWebSocketAll(trainingCourseVo.getCourseName(), MessageFormat.format(startName, trainingCourseVo.getCourseName()),
                                        pushUserIds, trainingCourseOld.getEnterpriseId(), trainingCourseVo.getId(), "TYPE_COURSE_SYSTEM",
                                        JSONObject.toJSONString(trainingCourseVo), trainingCourseVo.getEndTime(), 1, 1, "training.job.course.start", trainingCourseVo.getCourseName());
                                /** 状态为2且需要推送时发送通知 */
                                if (trainingCourseVo.getStatus() == 2 && trainingCourseVo.getIsPush() != null
                                        && trainingCourseVo.getIsPush() == 1) {
                                    TrainingCourseMobile trainingCourseMobile = new TrainingCourseMobile();
                                    BeanUtils.copyProperties(trainingCourseVo, trainingCourseMobile);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    TaskMessageBody taskMessageBody = new TaskMessageBody();
                                    taskMessageBody.setType(98);
                                    taskMessageBody.setTaskJson(JSONObject.toJSONString(trainingCourseMobile));
                                    jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,
                                            "TYPE_COURSE_SYSTEM", pushUserIds, trainingCourseVo.getCourseName(),
                                            messageSource.getMessage("training.course.task.new", null, locale) + "\n" +
                                                    messageSource.getMessage("training.paper.exam.expiration", null, locale) + ":" +
                                                    format.format(trainingCourseVo.getStartTime()) +
                                                    messageSource.getMessage("training.paper.expire.to", null, locale) + format.format(trainingCourseVo.getEndTime()),
                                            taskMessageBody);
                                }
                            } catch (Exception e) {
                                log.error("草稿培训重推送信息", e);
                            }
                        }
                    });
                }
            } else {
                /** 状态为1或2时，删除不再属于计划人员的推送信息 */
                if (trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2) {
                    List<Integer> userIds = new ArrayList<>();
                    /** 按条件的类型 统一筛选掉不属于人员的信息进行删除*/
                    if (trainingCourseVo.getAppointType() == 0) {
                        BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), null,null);
                        if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                            userIds = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                        }

                    } else {
                        LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingCourseUser::getCourseType, 1).eq(TrainingCourseUser::getCourseId, trainingCourseVo.getId());
                        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(courseUserList)) {
                            List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if (!CollectionUtils.isEmpty(userIds1)) {
                                userIds.addAll(userIds1);
                            }
                            if (!CollectionUtils.isEmpty(roleIds)) {
                                /**调用角色的接口 查询角色下的人员id*/
                                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                                com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                                    List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                                    userIds.addAll(pojo);
                                }
                            }
                            if (!CollectionUtils.isEmpty(tagIds)) {

                                DepAndTagsPojo pojo = new DepAndTagsPojo();
                                pojo.setGroupId(user.getGroupId());
                                pojo.setTagIds(tagIds);
                                pojo.setUserId(user.getId());
                                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                                    for (Map<String, Object> map : tagResult.getData()) {
                                        Integer id = (Integer) map.get("id");
                                      
                                        userIds.add(id);
                                    }
                                }

                            }
                            if (!CollectionUtils.isEmpty(orgIds)) {
                                /**调用远程组织机构的接口，查询机构下的人员id*/
                                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                mo.setGroupId(user.getGroupId());
                                mo.setOrganizeIds(orgIds);

                                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                    userIds.addAll(users);
                                }
                            }
                        }
                    }
                    userIds.removeAll(pushUserIds);
                    if (!CollectionUtils.isEmpty(userIds)) {
                        List<Integer> finalUserIds = userIds;
                        CommonUtil.handleTask(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (Integer userId : finalUserIds) {
                                        jPushService.deleteMessages(trainingCourseVo.getId(),
                                                "TYPE_COURSE_SYSTEM", userId, null, 1);
                                    }
                                } catch (Exception e) {
                                    log.error("删除推送信息", e);
                                }
                            }
                        });
                    }
                }
            }
            LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper = new LambdaUpdateWrapper<>();
            courseUserWrapper.eq(!StringUtils.isEmpty(user.getGroupId()),TrainingCourseUser::getEnterpriseId, user.getGroupId())
                    .eq(TrainingCourseUser::getCourseId, trainingCourseVo.getId())
                    .in(TrainingCourseUser::getCourseType, Arrays.asList("1", "2"));
            courseUserMapper.delete(courseUserWrapper);
        }

        if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointList())) {
            List<Users> usersList = trainingCourseVo.getAppointList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Users users : usersList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setUserId(users.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointRoleList())) {
            List<Role> rolesList = trainingCourseVo.getAppointRoleList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Role role : rolesList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setRoleId(role.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getTagList())) {
            List<TagVo> tagList = trainingCourseVo.getTagList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (TagVo tag : tagList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setTagId(tag.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getOrganizeList())) {
            List<OrgVo> orgList = trainingCourseVo.getOrganizeList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (OrgVo org : orgList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setOrganizeId(org.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }

        /** 进行人员、阶段任务保存 */
        if (!CollectionUtils.isEmpty(pushUserIds)) {
            /** 删除不属于新保存人员的人员任务*/
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, trainingCourseVo.getId());
            wrapper3.notIn(TrainingCourseUserTask::getUserId, pushUserIds);
            courseUserTaskMapper.delete(wrapper3);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getManagerList())) {
            List<Users> usersList = trainingCourseVo.getManagerList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Users users : usersList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(2);
                courseUser.setUserId(users.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getStageList())) {
            List<TrainingCourseStageVo> stageVoList = trainingCourseVo.getStageList();
            List<Integer> stageIdList = new ArrayList<>();
            List<Integer> taskIdList = new ArrayList<>();
            for (TrainingCourseStageVo stageVo : stageVoList) {
                if (StringUtils.isEmpty(stageVo.getId())) {
                    stageVo.setCourseId(trainingCourseVo.getId());
                    stageVo.setEnterpriseId(user.getGroupId());
                    stageVo.setCreater(user.getId());
                    stageVo.setCreateTime(now);
                    courseStageMapper.insert(stageVo);
                    stageIdList.add(stageVo.getId());
                } else {
                    courseStageMapper.updateById(stageVo);
                    stageIdList.add(stageVo.getId());
                }

                if (!CollectionUtils.isEmpty(stageVo.getTaskList())) {
                    List<TrainingCourseStageTaskVo> taskVoList = stageVo.getTaskList();
                    for (TrainingCourseStageTaskVo taskVo : taskVoList) {
                        if (StringUtils.isEmpty(taskVo.getId())) {
                            taskVo.setCourseId(trainingCourseVo.getId());
                            taskVo.setStageId(stageVo.getId());
                            taskVo.setEnterpriseId(user.getGroupId());
                            taskVo.setCreater(user.getId());
                            taskVo.setCreateTime(now);
                            if (taskVo.getTaskType() == 6 && trainingCourseVo.getIsCopy() != null && trainingCourseVo.getIsCopy() == 1 && taskVo.getWorkId() != null) {
                                taskVo.setWorkIdOld(taskVo.getWorkId());
                                TrainingWork work = trainingWorkService.insertSameWork(taskVo.getWorkId(), 5);
                                taskVo.setWorkId(work.getId());
                            }
                            courseStageTaskMapper.insert(taskVo);
                            taskIdList.add(taskVo.getId());
                            if (taskVo.getIsBinding() == 0 || taskVo.getTaskType() == 2) {
                                taskVo.setIsBinding(1);
                                courseStageTaskMapper.updateById(taskVo);
                                trainingCourseConfigService.updateIsBindingTraining(taskVo, user);
                            }
                        } else {
                            courseStageTaskMapper.updateById(taskVo);
                            taskIdList.add(taskVo.getId());
                        }
                    }
                }
            }
            /** 删除不属于新保存的阶段列表ID的阶段*/
            LambdaUpdateWrapper<TrainingCourseStage> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingCourseStage::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(stageIdList)) {
                wrapper1.notIn(TrainingCourseStage::getId, stageIdList);
            }
            courseStageMapper.delete(wrapper1);
           
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingCourseStageTask::getCourseId, trainingCourseVo.getId())
                        .eq(TrainingCourseStageTask::getIsBinding, 0);
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper4.notIn(TrainingCourseStageTask::getId, taskIdList);
            }
            List<TrainingCourseStageTask> trainingCourseStageTasks = courseStageTaskMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(trainingCourseStageTasks)) {
                List<Integer> trainingIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(trainingIds)) {
                    /**进行培训的移除**/
                    LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                    wrapper0.in(Training::getId, trainingIds);
                    trainingMapper.delete(wrapper0);
                    /** 培训内容资源中间表 */
                    LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.in(TrainingAndMaterial::getTrainingId, trainingIds);
                    andMaterialMapper.delete(wrapper2);
                    /** 培训专辑 */
                    LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingChapter::getTrainingId, trainingIds).eq(TrainingChapter::getIsDel, 0);
                    List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(chapterList)) {
                        List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                        trainingChapterMapper.deleteBatchIds(chapterIds);
                        /** 培训专辑关联的附件表 */
                        LambdaUpdateWrapper<TrainingChapterAttach> wrapper5 = new LambdaUpdateWrapper<>();
                        wrapper5.in(TrainingChapterAttach::getChapterId, chapterIds);
                        trainingChapterAttachMapper.delete(wrapper5);
                    }
                }
                List<Integer> paperIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(paperIds)) {
                    LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                    wrapper0.in(TrainingPaper::getId, paperIds);
                    trainingPaperMapper.delete(wrapper0);
                }
            }
            /**移除阶段任务列表**/
            LambdaUpdateWrapper<TrainingCourseStageTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingCourseStageTask::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper2.notIn(TrainingCourseStageTask::getId, taskIdList);
            }
            courseStageTaskMapper.delete(wrapper2);
            /**移除阶段任务人员列表**/
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper3.notIn(TrainingCourseUserTask::getTaskId, taskIdList);
            }
            courseUserTaskMapper.delete(wrapper3);
        }
      
        if (trainingCourseVo.getStatus() == 3) {
            /**计划结束时更新关联角色的人员**/
            updateRoleUsersByClose(trainingCourseVo.getId(), user.getId(), user.getGroupId());
        }
        /**异步记录计划的结束方式**/
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                saveCourseEndWay(trainingCourseVo.getId());
            }
        });
        return trainingCourseVo.getId();
    }


    @Override
    public Integer saveCopyTrainingCourse(TrainingCourseVo trainingCourseVo, Users user) {
        //国际化
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        TrainingCourse trainingCourse =  courseMapper.selectById(trainingCourseVo.getId());
        trainingCourse.setStatus(0);
        trainingCourse.setId(null);
        trainingCourse.setCourseName(trainingCourse.getCourseName() + "-" + messageSource.getMessage("training.copy", null, locale));
        trainingCourse.setCreater(user.getId());
        trainingCourse.setCreateTime(now);
        courseMapper.insert(trainingCourse);

        LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUser::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseUser> trainingCourseUserList = courseUserMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingCourseUserList)){
            for (TrainingCourseUser trainingCourseUser : trainingCourseUserList) {
                trainingCourseUser.setId(null);
                trainingCourseUser.setCourseId(trainingCourse.getId());
                trainingCourseUser.setCreater(user.getId());
                trainingCourseUser.setCreateTime(now);
            }
            courseUserMapper.insertList(trainingCourseUserList);
        }

        LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingCourseStage::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseStage> trainingCourseStageList = courseStageMapper.selectList(wrapper2);

        LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStageTask::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper3);
        Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingCourseStageTaskList)){
            trainingCourseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
        }

        if(!CollectionUtils.isEmpty(trainingCourseStageList)){
            for (TrainingCourseStage trainingCourseStage : trainingCourseStageList) {
                List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMap.get(trainingCourseStage.getId());
                trainingCourseStage.setId(null);
                trainingCourseStage.setCourseId(trainingCourse.getId());
                trainingCourseStage.setCreater(user.getId());
                trainingCourseStage.setCreateTime(now);
                courseStageMapper.insert(trainingCourseStage);
                if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
                    for (TrainingCourseStageTask trainingCourseStageTask : trainingCourseStageTasks) {
                        trainingCourseStageTask.setId(null);
                        trainingCourseStageTask.setCourseId(trainingCourse.getId());
                        trainingCourseStageTask.setStageId(trainingCourseStage.getId());
                        trainingCourseStageTask.setCreater(user.getId());
                        trainingCourseStageTask.setCreateTime(now);

                        if (trainingCourseStageTask.getTaskType() == 6 && trainingCourseStageTask.getWorkId() != null){
                            trainingCourseStageTask.setIsBinding(0);
                            trainingCourseStageTask.setWorkIdOld(trainingCourseStageTask.getWorkId());
                            TrainingWork work = trainingWorkService.insertSameWork(trainingCourseStageTask.getWorkId(),5);
                            trainingCourseStageTask.setWorkId(work.getId());
                        }else if(trainingCourseStageTask.getTaskType() == 2 && trainingCourseStageTask.getPaperId() != null){
                            trainingCourseStageTask.setIsBinding(0);
                            trainingCourseStageTask.setPaperIdOld(trainingCourseStageTask.getPaperId());
                            Integer trainingPaperId = trainingPaperService.insertSamePaper(trainingCourseStageTask.getPaperId(),4,user);
                            trainingCourseStageTask.setPaperId(trainingPaperId);
                        }
                        courseStageTaskMapper.insert(trainingCourseStageTask);
                    }
                }
            }
        }
        return trainingCourse.getId();
    }

    @Override
    public void updateTrainingCourse(TrainingCourseVo trainingCourseVo,Users user) {
        if(!StringUtils.isEmpty(trainingCourseVo.getStatus()) && trainingCourseVo.getStatus()==3){
            trainingCourseVo.setEndTime(new Date());
            trainingCourseVo.setIsClose(1);
        }
        courseMapper.updateById(trainingCourseVo);
        if(!StringUtils.isEmpty(trainingCourseVo.getStatus())){
            if(trainingCourseVo.getStatus()==3){
                //更新消息为已读
                //消息推送结束
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jPushService.updateMessagesByObjectType(trainingCourseVo.getId(),"TYPE_COURSE_SYSTEM",null,null,1,format.format(new Date()));
                this.updateRoleUsersByClose(trainingCourseVo.getId(),user.getId(),user.getGroupId());
            }else if(trainingCourseVo.getStatus()==0){
                //删除消息
                jPushService.deleteMessages(trainingCourseVo.getId(),"TYPE_COURSE_SYSTEM",null,null,1);
            }
        }

    }

    @Override
    public String deleteCourse(TrainingCourseVo courseVo,Users user,LogPojo pojo) {
        TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
        //判断企业id
        if(!pojo.getEnterpriseId().equals(trainingCourse.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION","无权限删除");
        }
        if(!StringUtils.isEmpty(courseVo.getId()) && !StringUtils.isEmpty(trainingCourse) && !StringUtils.isEmpty(trainingCourse.getIsPush()) && trainingCourse.getIsPush()==1){
            try {
                jPushService.deleteMessages(trainingCourse.getId(), "TYPE_COURSE_SYSTEM",null,null,1);
            } catch (Exception e) {
                log.error("删除推送信息",e);
            }
        }
        //课程
        courseMapper.deleteById(courseVo.getId());

        //阶段
        LambdaUpdateWrapper<TrainingCourseStage> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingCourseStage::getCourseId,courseVo.getId());
        courseStageMapper.delete(wrapper1);

        //任务
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingCourseStageTask::getCourseId,courseVo.getId())
                .eq(TrainingCourseStageTask::getIsBinding,0);
        List<TrainingCourseStageTask> trainingCourseStageTasks = courseStageTaskMapper.selectList(wrapper4);
        if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
            //如果是新增并绑定的课程，仅在课程删除的时候进行课程的删除
            List<Integer> trainingIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId,trainingIds);
                trainingMapper.delete(wrapper0);
                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingAndMaterial::getTrainingId,trainingIds);
                andMaterialMapper.delete(wrapper2);
                LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.in(TrainingChapter::getTrainingId,trainingIds)
                        .eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper5 = new LambdaUpdateWrapper<>();
                    wrapper5.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper5);
                }

            }
            List<Integer> paperIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }
        }
        LambdaUpdateWrapper<TrainingCourseStageTask> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingCourseStageTask::getCourseId,courseVo.getId());
        courseStageTaskMapper.delete(wrapper2);

        //发起的活动
        LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
        wrapper3.eq(TrainingCourseUserTask::getCourseId,courseVo.getId());
        courseUserTaskMapper.delete(wrapper3);

        pojo.setI18nParam(trainingCourse.getCourseName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    @Override
    public Integer saveTrainingCourseStage(TrainingCourseStageVo stageVo, Users user) {
        if(StringUtils.isEmpty(stageVo.getId())){
            stageVo.setEnterpriseId(user.getGroupId());
            stageVo.setCreater(user.getId());
            stageVo.setCreateTime(new Date());
            courseStageMapper.insert(stageVo);
        }else{
            courseStageMapper.updateById(stageVo);
        }
        return stageVo.getId();
    }

    @Override
    public void deleteCourseStage(TrainingCourseStageVo courseStageVo,Users user) {
        //阶段
        TrainingCourseStage courStage = courseStageMapper.selectById(courseStageVo.getId());
        Integer courseId = courStage.getCourseId();
        courseStageMapper.deleteById(courseStageVo.getId());

        //任务
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
        List<TrainingCourseStageTask> taskList = courseStageTaskMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(taskList)){
            List<Integer> taskIdList = taskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
            courseStageTaskMapper.deleteBatchIds(taskIdList);

            //发起的活动
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.in(TrainingCourseUserTask::getTaskId,taskIdList);
            courseUserTaskMapper.delete(wrapper2);
        }
        LambdaQueryWrapper<TrainingCourseStage> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStage::getCourseId,courseId)
                .orderByAsc(TrainingCourseStage::getStageSort);
        List<TrainingCourseStage> courseStages = courseStageMapper.selectList(wrapper3);
        if(!CollectionUtils.isEmpty(courseStages)) {
            for (int i = 0; i < courseStages.size(); i++) {
                courseStages.get(i).setStageSort(i + 1);
            }
            courseStageMapper.updateList(courseStages);
        }

    }

    @Override
    public Integer saveTrainingCourseStageTask(TrainingCourseStageTaskVo taskVo,Users user) {
        if(StringUtils.isEmpty(taskVo.getId())){
            taskVo.setEnterpriseId(user.getGroupId());
            taskVo.setCreater(user.getId());
            taskVo.setCreateTime(new Date());
            courseStageTaskMapper.insert(taskVo);
        }else{
            courseStageTaskMapper.updateById(taskVo);
        }
        return taskVo.getId();
    }

    @Override
    public void deleteCourseStageTask(TrainingCourseStageTaskVo courseStageTaskVo, Users user) {
        TrainingCourseStageTask courStageTask = courseStageTaskMapper.selectById(courseStageTaskVo.getId());
        if(courStageTask.getTaskType() == 1 && courStageTask.getIsBinding() == 0){
            LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(Training::getId,courStageTask.getTrainingId());
            trainingMapper.delete(wrapper0);
            LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingAndMaterial::getTrainingId,courStageTask.getTrainingId());
            andMaterialMapper.delete(wrapper2);
            LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingChapter::getTrainingId,courStageTask.getTrainingId())
                    .eq(TrainingChapter::getIsDel,0);
            List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(chapterList)){
                List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                trainingChapterMapper.deleteBatchIds(chapterIds);
                LambdaUpdateWrapper<TrainingChapterAttach> wrapper4 = new LambdaUpdateWrapper<>();
                wrapper4.in(TrainingChapterAttach::getChapterId,chapterIds);
                trainingChapterAttachMapper.delete(wrapper4);
            }
        }
        courseStageTaskMapper.deleteById(courseStageTaskVo.getId());
        //发起的活动
        LambdaUpdateWrapper<TrainingCourseUserTask> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getTaskId,courseStageTaskVo.getId());
        courseUserTaskMapper.delete(wrapper1);

        LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStageTask::getStageId,courStageTask.getStageId())
                .orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper3);
        if(!CollectionUtils.isEmpty(courseStageTasks)) {
            for (int i = 0; i < courseStageTasks.size(); i++) {
                courseStageTasks.get(i).setTaskSort(i + 1);
            }
            courseStageTaskMapper.updateList(courseStageTasks);
        }

        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                saveCourseEndWay(courStageTask.getCourseId());
            }
        });
    }

    public void saveCourseEndWay(Integer courseId){
        if(courseId!=null){
            LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseUserTask::getCourseId,courseId)
                    .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
                    .eq(TrainingCourseUserTask::getIsLast,1);
            List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(userTasks)){
                List<Integer> userIds = userTasks.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                for (Integer userId : userIds) {
                    getIsFinishCourse(Collections.singletonList(courseId),userId);
                }
            }
        }
    }


    @Override
    public void updateStageSort(List<TrainingCourseStage> voList, Users user) {
        // Sort values come from list position starting at 1, so the caller must pass the full list
        // in its new order. An empty or null list does nothing.
        if (!CollectionUtils.isEmpty(voList)) {
            for (int i = 0; i < voList.size(); i++) {
                voList.get(i).setStageSort((i+1));
            }
            courseStageMapper.updateList(voList);
        }
    }

    /**
     * Renumbers tasks 1..n in the order given and saves them in one batch; an empty or null list
     * does nothing.
     */
    @Override
    public void updateTaskSort(List<TrainingCourseStageTask> voList, Users user) {
        if (!CollectionUtils.isEmpty(voList)) {
            for (int i = 0; i < voList.size(); i++) {
                voList.get(i).setTaskSort((i+1));
            }
            courseStageTaskMapper.updateList(voList);
        }
    }

    /**
     * Fills each course on the page with creator name, appointed headcount, finished headcount and
     * finish rate. An empty page skips all remote calls and returns the page with the empty list.
     */
    @Override
    public Page<TrainingCourseVo> selectTrainingCourseByPage(Page<TrainingCourseVo> page, Users user, String courseName, Integer status) {
        List<TrainingCourseVo> list = courseMapper.selectTrainingCourseByPage(page, user.getGroupId(), courseName, status);

        if (!CollectionUtils.isEmpty(list)) {

            // Creator names are fetched in one call for the whole page rather than per course.
            List<Integer> createrList = list.stream().map(TrainingCourse::getCreater).distinct().collect(Collectors.toList());

            BaseResult<List<SimplePojo>> pojoBaseList = userApi.getSimpleUserByIdList(createrList);
            Map<Integer, SimplePojo> pojoMap = new HashMap<>();
            if(pojoBaseList != null){
                List<SimplePojo> pojoList = pojoBaseList.getData();
                // toMap throws on duplicate ids or a null data list when the response object
                // itself is present.
                pojoMap = pojoList.stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
            }

            List<Integer> idList = list.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
            // 查询培训课程发布人员/部门/角色
            LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
            // Only appointee rows with courseType 1 are loaded for the courses on this page.
            wrapper1.in(TrainingCourseUser::getCourseId, idList).eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
            Map<Integer, List<TrainingCourseUser>> courseUserMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(courseUserList)) {
                courseUserMap = courseUserList.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));
            }

            // 获取企业下所有用户
            List<Integer> appointAllIdList = new ArrayList<>();
            int appointAllNum = 0;
            // Fetches every user in the caller's group once, shared by all courses on the page. If
            // this returns nothing, all task rows are filtered out below and appointNum starts at
            // 0.
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if (simplePojoBaseResult != null && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                appointAllIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                appointAllNum = appointAllIdList.size();
            }

            // 查询每个用户下每个课程的任务数
            List<TrainingCourseUserTaskVo> userTaskVos = courseUserTaskMapper.selectTaskByUser(idList, Arrays.asList(3, 4));
            // 排除已不在企业用户中的人
            List<TrainingCourseUserTaskVo> userTaskVosNoDelF = new ArrayList<>(userTaskVos);
            Iterator<TrainingCourseUserTaskVo> iterator = userTaskVosNoDelF.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTaskVo next = iterator.next();
                // Runs a linear contains on a list for each task row, so cost grows with task rows
                // times enterprise size.
                if (!appointAllIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
            Map<Integer, List<TrainingCourseUserTaskVo>> UserTaskMap = new HashMap<>();
            Map<Integer, List<TrainingCourseUserTaskVo>> UserTaskMapNoDelF = new HashMap<>();
            if (!CollectionUtils.isEmpty(userTaskVos)) {
                UserTaskMap = userTaskVos.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            }
            if (!CollectionUtils.isEmpty(userTaskVosNoDelF)) {
                UserTaskMapNoDelF = userTaskVosNoDelF.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            }

            for (TrainingCourseVo courseVo : list) {
                // appointNum starts as the whole enterprise headcount and is only narrowed in the
                // branches below. An appointType 1 course with no appointee rows keeps the full
                // count.
                int appointNum = appointAllNum;
                // Copied per course because the status 3 branch removes ids from this list.
                List<Integer> appointAllIds = new ArrayList<>(appointAllIdList);
                courseVo.setCreateName(pojoMap.get(courseVo.getCreater()) != null ? pojoMap.get(courseVo.getCreater()).getName() : "");

                //人 部门 角色 标签
                if (courseVo.getAppointType() == 1) {
                    List<TrainingCourseUser> courseUsers = courseUserMap.get(courseVo.getId());
                    if (!CollectionUtils.isEmpty(courseUsers)) {
                        List<Integer> allId = new ArrayList<>();
                        // 用户
                        List<Integer> userIds = courseUsers.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 角色id
                        List<Integer> roleIds = courseUsers.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 部门
                        List<String> organizeIds = courseUsers.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 用户标签
                        List<Integer> tagIds = courseUsers.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                        if (!CollectionUtils.isEmpty(userIds)) {
                            allId.addAll(userIds);
                        }

                        if (!CollectionUtils.isEmpty(roleIds)) {
                            String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                            com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                            if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                                List<UsersPojo> pojo = baseResult.getData();
                                List<Integer> collect = pojo.stream().map(UsersPojo::getId).collect(Collectors.toList());
                                allId.addAll(collect);
                            }
                        }

                        if (!CollectionUtils.isEmpty(organizeIds)) {
                            UsersAndOrgsMo mo = new UsersAndOrgsMo();
                            mo.setGroupId(user.getGroupId());
                            mo.setOrganizeIds(organizeIds);
                            BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                            // The department and tag results are not null-checked, unlike the role
                            // result, so a null response throws here.
                            if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                                List<Integer> users1 = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                allId.addAll(users1);
                            }
                        }

                        if (!CollectionUtils.isEmpty(tagIds)) {
                            DepAndTagsPojo pojo = new DepAndTagsPojo();
                            pojo.setGroupId(user.getGroupId());
                            pojo.setTagIds(tagIds);
                            pojo.setUserId(user.getId());
                            BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                            if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                                // Each tag result entry is a map, and its "id" value is cast to
                                // int; a missing or non-integer value throws here.
                                List<Integer> collect = tagResult.getData().stream().map(u -> (int) u.get("id")).collect(Collectors.toList());
                                allId.addAll(collect);
                            }
                        }

                        // One user can be reached through several of user, role, department and
                        // tag, so duplicates are dropped before counting.
                        allId = allId.stream().distinct().collect(Collectors.toList());

                        // For courses not in status 3 the appointed set is cut down to users still
                        // in the enterprise; status 3 courses keep every resolved user, so removed
                        // users still count there.
                        if (courseVo.getStatus() != 3) {
                            allId.retainAll(appointAllIds);
                            appointNum = allId.size();
                        } else {
                            appointNum = allId.size();
                        }
                    }
                }

                //全公司
                else {
                    // For an all-company course in status 3, users whose creation time is after
                    // the course end time are removed from the count. If that call returns
                    // nothing, appointNum keeps the full enterprise count.
                    if (courseVo.getStatus() == 3 && !CollectionUtils.isEmpty(appointAllIds)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // End time is formatted as "yyyy-MM-dd HH:mm:ss"; a null end time throws
                        // here.
                        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(courseVo.getEnterpriseId(), format.format(courseVo.getEndTime()));
                        if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                            List<Integer> userRemoveList = base.getData();
                            appointAllIds.removeAll(userRemoveList);
                            appointNum = appointAllIds.size();
                        }
                    }
                }
                courseVo.setAppointNum((int) appointNum);

                // 完成任务数不少于课程任务数的人数
                int finishNum = 0;
                List<TrainingCourseUserTaskVo> courseUserTaskList = null;
                // Courses not in status 3 use task rows filtered to current enterprise users,
                // status 3 courses use all rows, matching how appointNum is computed for each
                // status.
                if (courseVo.getStatus() != 3) {
                    courseUserTaskList = UserTaskMapNoDelF.get(courseVo.getId());
                } else {
                    courseUserTaskList = UserTaskMap.get(courseVo.getId());
                }

                if (!CollectionUtils.isEmpty(courseUserTaskList)) {
                    for (TrainingCourseUserTaskVo vo : courseUserTaskList) {
                        // A user counts as finished when their task count reaches the course's
                        // task count; counts above it still count as finished.
                        if (courseVo.getTaskNum() <= vo.getTaskNum()) {
                            finishNum++;
                        }
                    }
                }
                courseVo.setFinishNum(finishNum);

                String finishRateValue = "";
                if (appointNum > 0) {
                    // Rate is finishNum/appointNum as a percent, kept to two places with half-up
                    // rounding, e.g. 7 finished of 12 appointed gives 700/12 = 58.33%. The
                    // appointNum > 0 guard avoids division by zero and yields "-" instead.
                    BigDecimal finishRate = new BigDecimal(finishNum * 100).divide(new BigDecimal(appointNum), 2, BigDecimal.ROUND_HALF_UP);
                    finishRateValue = finishRate.toString() + "%";
                } else {
                    finishRateValue = "-";
                }
                courseVo.setFinishRateValue(finishRateValue);
            }
        }
        page.setContent(list);
        return page;
    }


    @Override
    public TrainingCourseVo selectCourseUserStatus(TrainingCourseVo courseVo, Users user) {
        // With no course found, the request object is returned unchanged and no counts are filled
        // in.
        TrainingCourse course = courseMapper.selectById(courseVo.getId());
        if (course == null) {
            return courseVo;
        }

        //获取在职人员
        List<Integer> appointNumsList = new ArrayList<>();
        // When a course has status 3 and appointType 1, the in-service list stays empty and is
        // never used for filtering, because every status-3 branch skips retainAll.
        if(!(course.getStatus() == 3 && course.getAppointType() == 1)){
            BaseResult<List<SimplePojo>> simplePojoBaseResult = this.userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if(simplePojoBaseResult == null || CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
            }else{
                appointNumsList = simplePojoBaseResult.getData().stream().map(e -> {
                    return e.getId();
                }).distinct().collect(Collectors.toList());
            }
        }
        // An empty in-service list skips the remote call; for non-status-3 courses the later
        // retainAll calls then reduce every count to zero.
        if(!CollectionUtils.isEmpty(appointNumsList)){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users returned here were created after the course end time and are removed, so only
            // people present before the end are counted. getEndTime must be non-null or format
            // throws.
            BaseResult<List<Integer>> base = this.userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if(base == null || CollectionUtils.isEmpty(base.getData())){
            }else{
                List<Integer> userRemoveList = base.getData();
                appointNumsList.removeAll(userRemoveList);
            }
        }

        if (!ObjectUtils.isEmpty(course)) {
            // Course fields overwrite the request VO, so the later reads of getId and
            // getAppointType use the stored values.
            BeanUtils.copyProperties(course, courseVo);
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
            List<TrainingCourseStageTask> stageTaskList = this.courseStageTaskMapper.selectList(wrapper0);
            int taskCount = stageTaskList.size();
            // toMap throws IllegalStateException on a duplicate stage task id.
            Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

            //获取所有人员id
            List<Integer> allIds = new ArrayList<>();
            int allCount = 0;
            // appointType 1 means an explicit audience built from users, roles, organizations and
            // tags; otherwise the audience is every in-service user of the group.
            if (!StringUtils.isEmpty(courseVo.getAppointType()) && courseVo.getAppointType() == 1) {
                LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUser::getCourseId, courseVo.getId()).eq(TrainingCourseUser::getCourseType,1);
                List<TrainingCourseUser> courseUserList = this.courseUserMapper.selectList(wrapper1);
                //用户列表
                List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if( !CollectionUtils.isEmpty(userIds)){
                    allIds.addAll(userIds);
                }
                //角色
                List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(roleIds)){
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = this.useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if(baseResult == null||CollectionUtils.isEmpty(baseResult.getData())){
                    }else{
                        List<Integer> pojo = baseResult.getData().stream().map(e -> {
                            return e.getId();
                        }).distinct().collect(Collectors.toList());
                        allIds.addAll(pojo);
                    }
                }
                //组织
                List<String> organizeIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(organizeIds)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(organizeIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = this.userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    // Unlike the calls above, userResult is not null-checked, so a null response
                    // throws here.
                    if(userResult.getIsError() || CollectionUtils.isEmpty(userResult.getData())){
                    }else{
                        List<Integer> users = userResult.getData().stream().map(e -> {
                            return e.getUserId();
                        }).distinct().collect(Collectors.toList());
                        allIds.addAll(users);
                    }
                }
                //标签
                List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(tagIds)){
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> tagResult = this.tagApi.getUsersByTags(pojo);
                    if(tagResult.getIsError() || CollectionUtils.isEmpty(tagResult.getData())){
                    }else{
                        for (Map<String, Object> map : tagResult.getData()) {
                            // The tag service returns maps, and the user id is read from the "id"
                            // key as an Integer; any other numeric type fails the cast.
                            Integer  id = (Integer) map.get("id");
                            allIds.add(id);
                        }
                    }
                }
                //去重
                allIds = allIds.stream().distinct().collect(Collectors.toList());
                allCount = allIds.size();
                // For courses not in status 3, people no longer in service are dropped from the
                // audience; status-3 courses keep everyone assigned.
                if(!(course.getStatus() == 3)){
                    //计算不在职人员
                    allIds.retainAll(appointNumsList);
                    allCount = allIds.size();
                }
            } else {
                // This shares the same list object, so later changes to allIds also change
                // appointNumsList.
                allIds = appointNumsList;
                allCount = allIds.size();
            }

            courseVo.setAllCount(allCount);

            //任务未开始人数: 所有人 - 有非状态1任务记录的人
            List<TrainingCourseUserTask> userStartList = new ArrayList<>();
            // Skipping an empty id list avoids an empty IN clause in the query.
            if (!CollectionUtils.isEmpty(allIds)) {
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .ne(TrainingCourseUserTask::getTaskStatus, 1)
                        .in(TrainingCourseUserTask::getUserId, allIds);
                userStartList = this.courseUserTaskMapper.selectList(wrapper2);
            }
            // Not started is the audience minus anyone with a task record whose status is not 1;
            // with no such records everyone counts as not started.
            Integer notCount = allCount;
            if(!CollectionUtils.isEmpty(userStartList)){
                List<Integer> startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if(!(course.getStatus() == 3)){
                    //计算不在职人员
                    startUserIdList.retainAll(appointNumsList);
                }
                // Start records are queried only for allIds, so this subtraction cannot go below
                // zero.
                notCount = allCount - startUserIdList.size();
            }
            courseVo.setNotCount(notCount);

            //已完成任务: 状态为3、4
            List<TrainingCourseUserTask> finishList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(allIds)) {
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
                // Statuses 3 and 4 count as finished; 4 later marks the finish as overtime.
                wrapper3.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .in(TrainingCourseUserTask::getUserId, allIds);
                finishList = this.courseUserTaskMapper.selectList(wrapper3);
            }
            // Finished records of people no longer in service are dropped for courses not in
            // status 3, matching the audience filter.
            if(!(course.getStatus() == 3) && !CollectionUtils.isEmpty(finishList)){
                Iterator<TrainingCourseUserTask> iterator = finishList.iterator();
                while (iterator.hasNext()){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointNumsList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }

            int onTimeCount = 0;
            Integer overTimeCount = 0;
            //获取所有新增大轮
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
            // Newest turns come first per user. Turn type 4 marks an added big round; users
            // without one fall back to turn 1.
            wrapperU.eq(TrainingPaperUserTurns::getProjectId, courseVo.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurns = this.paperUserTurnsMapper.selectList(wrapperU);
            Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperUserTurns)) {
                turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
            }

            BigDecimal finishRate = new BigDecimal(0);
            if (!CollectionUtils.isEmpty(finishList)) {
                //过滤轮次，若有turn轮次大于1则只取大turn轮的任务,或有新增则取新增轮次

                List<TrainingCourseUserTask> delList = new ArrayList<>();
                for (TrainingCourseUserTask courseUserTask : finishList) {
                    //找到场次
                    TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                    //找到该人员的所有新增大轮
                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                    if (CollectionUtils.isEmpty(paperUserTurnsList)) {
                        //没有新增大轮时只保留第1轮
                        if (!(courseUserTask.getTurns() == 1)) {
                            delList.add(courseUserTask);
                        }
                        continue;
                    }
                    //同阶段的大轮中有与当前轮次不同的,则计入移除队列
                    for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                        // Any newly added big round in the same stage with a different turn number
                        // drops this record. The task comes from stageTasksMap, so a finished
                        // record whose taskId has no stage task would throw a NullPointerException
                        // here.
                        if (task.getStageId().intValue() == userTurns.getStageId().intValue()
                                && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()) {
                            delList.add(courseUserTask);
                            break;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(delList)) {
                    finishList.removeAll(delList);
                }

                //计算完成进度,过滤所有人员完成的场次数
                Map<Integer, List<TrainingCourseUserTask>> userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
                List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                for (Integer userId : finishUserIdList) {
                    List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                    //完成进度计算,完成的的个数
                    if (userTasks.size() >= taskCount) {
                        onTimeCount++;
                        //任一任务状态为4,则该人员完成情况为超时完成
                        for (TrainingCourseUserTask userTask : userTasks) {
                            // One status-4 record marks the user overtime; the break makes each
                            // user count at most once.
                            if(!(userTask.getTaskStatus() == 4)){
                                continue;
                            }
                            overTimeCount++;
                            break;
                        }

                    }
                }
                // finishRate is divided by allCount, so an empty audience would make
                // BigDecimal.divide throw ArithmeticException; here finishList is non-empty, which
                // only happens when allIds was non-empty. Example: 3 finishers of 8 gives 0.3750
                // at scale 4, HALF_UP.
                finishRate = new BigDecimal(onTimeCount).divide(new BigDecimal(allCount), 4, BigDecimal.ROUND_HALF_UP);

                //按时完成刨除超时完成
                onTimeCount -= overTimeCount;

            }
            courseVo.setFinishRate(finishRate);
            courseVo.setOnTimeCount(onTimeCount);
            courseVo.setOverTimeCount(overTimeCount);

            //任务进行中 = 所有人 - 按时完成 - 超时完成 - 未开始
            courseVo.setGoingCount(Math.max(allCount - onTimeCount - overTimeCount - notCount, 0));

        }
        return courseVo;
    }

    @Override
    public List<Integer> selectCourseOrganizeStatus(Integer courseId, Integer organizeId, String organizName, Users user) {
        List<Integer> organizeIdList = null;
        // A null organizeId asks for the user's top-level scope. A null response from the organize
        // API would throw when reading getData.
        if (organizeId != null) {
            //获取子集组织ID
            organizeIdList = organizeApi.getChilldOrganizeByUserIdAndOrgId(user.getGroupId(), organizeId, user.getId()).getData();
        } else {
            organizeIdList = organizeApi.getChilldOrganizeByUserIdAndOrgId(user.getGroupId(), null, user.getId()).getData();
        }

        return organizeIdList;
    }


    /**
     * @Description: 查询学习任务的执行情况
     */

    @Override
    public Page<TrainingCourseUserTaskVo> selectCourseUserAnalysisByPage(Page<TrainingCourseUserTaskVo> page, Integer courseId, Users user, String name,
                                                                              Integer status, String organizeIds, Integer turns, Integer sort,String roles) {
        // An empty page is returned when the course id matches no row, so callers get a page
        // object rather than null.
        Page<TrainingCourseUserTaskVo> newPage = new Page<>();
        TrainingCourse course = courseMapper.selectById(courseId);
        if (ObjectUtils.isEmpty(course)){
            return newPage;
        }
        List<Integer> appointIdList = new ArrayList<>();
        // The group's user list is loaded unless the course has status 3 and appoint type 1.
        // Lookups that filter by it later run only when status is not 3.
        if (course.getStatus() != 3 || course.getAppointType() != 1) {
            // A null keyword lists every simple user of the group. These ids form the pool the
            // course's assignees and task records are limited to.
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if (null != simplePojoBaseResult && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                 appointIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
            }
        }
        LambdaQueryWrapper<TrainingCourseStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
        stageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseId);
        List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(stageTaskWrapper);
        // This is the number of stage tasks in the course. Every completion check below compares a
        // user's kept finish records against it.
        int taskCount = stageTaskList.size();
        List<Integer> userIdList = new ArrayList<>();
        //任务id 和阶段任务的映射
        Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

        List<Integer> allUserIdList = new ArrayList<>();
        //用户范围
        if (!StringUtils.isEmpty(course.getAppointType()) && course.getAppointType() == 1) {
            LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
            courseUserWrapper.eq(TrainingCourseUser::getCourseId, courseId)
                    .eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                List<Integer> userIds = new ArrayList<>();
                List<Integer> roleIds = new ArrayList<>();
                List<String> orgIds = new ArrayList<>();
                List<Integer> tagIds = new ArrayList<>();
                // Each row adds to exactly one bucket, the first non-null of user, role, organize
                // and tag in that order. A row that carries both a user id and a role adds only
                // the user.
                for (TrainingCourseUser trainingCourseUser : courseUserList) {
                    if (trainingCourseUser.getUserId() != null) {
                        userIds.add(trainingCourseUser.getUserId());
                    } else if (trainingCourseUser.getRoleId() != null) {
                        roleIds.add(trainingCourseUser.getRoleId());
                    } else if (!StringUtils.isEmpty(trainingCourseUser.getOrganizeId())) {
                        orgIds.add(trainingCourseUser.getOrganizeId());
                    } else if (trainingCourseUser.getTagId() != null) {
                        tagIds.add(trainingCourseUser.getTagId());
                    }
                }
                if (!CollectionUtils.isEmpty(userIds)) {
                    allUserIdList.addAll(userIds);
                }
                if (!CollectionUtils.isEmpty(roleIds)) {
                    // The role ids are sent as one comma-separated string, so [3, 7] becomes
                    // "3,7".
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if (null != baseResult && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUserIdList.addAll(pojo);
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUserIdList.addAll(users);
                    }
                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            // The tag service returns maps, and the "id" value is cast straight to
                            // Integer.
                            Integer id = (Integer) map.get("id");
                            allUserIdList.add(id);
                        }
                    }
                }

            }
            // The user, role, organize and tag sources can overlap, so duplicates are removed
            // before any filtering.
            allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());
            // Outside status 3, assignees are kept only if they are still in the group user list
            // loaded above.
            if (course.getStatus() != 3) {
                allUserIdList.retainAll(appointIdList);
            }
        } else {
            // Without appoint type 1, the whole group user list is the audience.
            allUserIdList.addAll(appointIdList);
        }


        //查询名字
        if (!StringUtils.isEmpty(name)) {
            // The name filter intersects with the keyword matches. A null response clears the
            // list, so the page comes back empty.
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(),name, null);
            if (null != base ) {
                userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                allUserIdList.retainAll(userIdList);
            } else {
                allUserIdList = new ArrayList<>();
            }
        }

        //部门
        if (null != organizeIds && !"".equals(organizeIds)) {
            // The organize ids arrive as a comma-separated string. The list is narrowed to users
            // of those organizations, and a null or empty answer clears it.
            List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setOrganizeIds(organizeIdList);
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userIds = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                allUserIdList.retainAll(userIds);
            } else {
                allUserIdList = new ArrayList<>();
            }
        }

        if (!CollectionUtils.isEmpty(allUserIdList)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users returned for the enterprise and the course end time, formatted as yyyy-MM-dd
            // HH:mm:ss, are dropped from the audience. The call is skipped when the list is
            // already empty.
            BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userRemoveList = base.getData();
                allUserIdList.removeAll(userRemoveList);
            }
        }
        //用户任务
        LambdaQueryWrapper<TrainingCourseUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
        // Task records whose status is not 1 count as started, and they are ordered by turns,
        // highest first. This list drives the "in progress" state and the status 1 and 2 filters.
        userTaskWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).ne(TrainingCourseUserTask::getTaskStatus, 1)
                .orderByDesc(TrainingCourseUserTask::getTurns);
        List<TrainingCourseUserTask> userStartList = courseUserTaskMapper.selectList(userTaskWrapper);

        // Outside status 3, records of users no longer in the group user list are dropped. This
        // mirrors the audience filter so the counts match.
        if (course.getStatus() != 3) {
            Iterator<TrainingCourseUserTask> iterator = userStartList.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTask next = iterator.next();
                if (!appointIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
        }
        Map<Integer, List<TrainingCourseUserTask>> onTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userStartList)) {
            onTaskMap = userStartList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }

        //查询结业考试最后一次的交卷记录
        LambdaQueryWrapper<TrainingPaperUserTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
        // Only paper turns with turn type 4 are read. The descending order by turns puts each
        // user's latest submission for a stage first within that user's group.
        paperTurnsWrapper.eq(TrainingPaperUserTurns::getProjectId, courseId)
                .eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(paperTurnsWrapper);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurns)) {
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
        }
        //完成学习得人
        LambdaQueryWrapper<TrainingCourseUserTask> finishWrapper = new LambdaQueryWrapper<>();
        // Records with task status 3 or 4 count as finished. Only these feed the finish count and
        // the completion states.
        finishWrapper.eq(TrainingCourseUserTask::getCourseId, courseId)
                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                .orderByDesc(TrainingCourseUserTask::getTurns);
        List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(finishWrapper);
        if (course.getStatus() != 3) {
            Iterator<TrainingCourseUserTask> iterator = finishList.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTask next = iterator.next();
                if (!appointIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
        }
        Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(finishList)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : finishList) {
                TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                        // A finished record is kept only if its turns value equals the first, and
                        // so the latest, paper turn for the same stage. For example, with paper
                        // turns 3 and 2 on a stage, finish records of turn 2 are discarded and
                        // those of turn 3 stay. A record whose stage has no paper turn is kept.
                        if (task.getStageId().intValue() == userTurns.getStageId().intValue()) {
                            if (courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()) {
                                //此任务不是结业考试的最后一次交卷记录
                                delList.add(courseUserTask);
                                break;
                            }
                        }
                    }
                } else {
                    // For a user with no paper turns at all, only first-turn finish records
                    // survive.
                    if (courseUserTask.getTurns() != 1) {
                        //没有交卷记录的 只保留第一轮次的记录
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                // The records are removed after the loop so the list is not changed while it is
                // being iterated.
                finishList.removeAll(delList);
            }
            //用户ID 对应用户任务列表的映射
            userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }

        //处理状态
        if(!StringUtils.isEmpty(status)){
            List<Integer> startUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(userStartList)) {
                //开始任务的人
                startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
            }
            //未开始任务
            if (status == 1) {
                // Status 1 keeps only users with no started record.
                allUserIdList.removeAll(startUserIdList);
            } else {
                List<Integer> overList = new ArrayList<>();
                List<Integer> onList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(finishList)) {
                    List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                    for (Integer userId : finishUserIdList) {
                        List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                        // Completion compares the number of kept records with taskCount, not
                        // distinct task ids. A user with 5 kept records in a 5-task course counts
                        // as complete.
                        if (userTasks.size() >= taskCount) {
                            //正常完成的人
                            onList.add(userId);
                            //查询是否在结束时间内完成的
                            for (TrainingCourseUserTask userTask : userTasks) {
                                // One status-4 record is enough to mark a completed user as
                                // overdue.
                                if (userTask.getTaskStatus() == 4) {
                                    overList.add(userId);
                                    break;
                                }
                            }
                        }
                    }
                    // After this step, startUserIdList holds users who started but did not
                    // complete. onList then keeps only the completed users with no status-4
                    // record.
                    startUserIdList.removeAll(onList);

                    onList.removeAll(overList);
                }
                //开始过任务
                if (status == 2) {
                    allUserIdList.retainAll(startUserIdList);
                    //按时完成
                } else if (status == 3) {
                    allUserIdList.retainAll(onList);
                    //逾期任务
                } else if (status == 4) {
                    allUserIdList.retainAll(overList);
                }
            }
        }

        //按角色查询
        List<Integer> roleList = new ArrayList<>();
        if (!StringUtils.isEmpty(roles)){
            // The roles string must be comma-separated integers. A non-numeric entry makes
            // parseInt throw NumberFormatException.
            roleList = Arrays.stream(roles.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            com.teldatro.privilege.response.BaseResult<List<UserRoleMo>> userByRoleId = roleApi.geteByGroupIdAndRoleIds(roleList,user.getGroupId());
            // A null response leaves the list as it is, unlike the name and organize filters.
            if (null != userByRoleId){
                List<Integer> userIdByRoleId = userByRoleId.getData().stream().map(UserRoleMo::getUserId).collect(Collectors.toList());
                allUserIdList.retainAll(userIdByRoleId);
            }
        }
        List<TrainingCourseUserTaskVo> userTaskList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allUserIdList)) {
            // User details are fetched only for the final list. Every id in that list is then
            // looked up in pojoMap.
            BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(allUserIdList);
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream()
                        .collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
                //查询部门信息
                Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), allUserIdList);
                //查询上级名称
                Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserIdList, user.getGroupId());

                //用户角色
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(allUserIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", (org.apache.commons.lang.StringUtils.join(allUserIdList, ",")));
                    parameter.put("groupId", user.getGroupId());
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                    if (null != roleBase && null != roleBase.getData()) {
                        userRoleMap = roleBase.getData();
                    }
                }
                //岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserIdList, user.getGroupId());
                //查询直属上级
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserIdList, user.getGroupId());

                //查询证书信息
                Map<Integer,List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                Map<Integer,TrainingCertificateDetail> trainingCertificateDetailMap = new HashMap<>();
                LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
                // Only analyse rows for this course with pass status 1 are read, and only for the
                // users on this page list.
                queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId,courseId).in(TrainingCourseUserAnalyse::getUserId,allUserIdList);
                queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus,1);
                List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(queryWrapper);
                if (!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                    trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream().collect(Collectors.groupingBy(TrainingCourseUserAnalyse::getUserId));
                    List<Integer> cerIdList = new ArrayList<>();
                    for (TrainingCourseUserAnalyse trainingCourseUserAnalyse : trainingCourseUserAnalyseList){
                        // A certificate id of 0 is treated the same as no certificate.
                        if (null != trainingCourseUserAnalyse.getCertificateId() && trainingCourseUserAnalyse.getCertificateId() != 0){
                            cerIdList.add(trainingCourseUserAnalyse.getCertificateId());
                        }
                    }
                    if (!CollectionUtils.isEmpty(cerIdList)){
                        List<TrainingCertificateDetail> trainingCertificateDetailList = certificateDetailMapper.selectBatchIds(cerIdList);
                        if (!CollectionUtils.isEmpty(trainingCertificateDetailList)){
                            trainingCertificateDetailMap = trainingCertificateDetailList.stream().collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                        }
                    }
                }
                //转换名字展示
                for (Integer userId : allUserIdList) {
                    TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
                    taskVo.setUserId(userId);
                    com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(userId);
                    taskVo.setUserName(pojo.getShowName());
                    taskVo.setShowName(pojo.getUserName());
                    taskVo.setParentName(parentMap.get(userId));
                    taskVo.setTaskNum(taskCount);
                    taskVo.setEmployeeNumber(pojo.getEmployeeNumber());
                    //角色
                    List<String> roleName = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(userRoleMap.get(userId))){
                        userRoleMap.get(userId).forEach(rolePojo -> {
                            roleName.add(rolePojo.getRoleName());
                        });
                    }
                    // Role names are joined with ";\n", so roles A and B become "A;\nB".
                    taskVo.setRole(String.join(";\n", roleName));
                    //岗位
                    if (!CollectionUtils.isEmpty(dutiesMap)
                            && dutiesMap.get(taskVo.getUserId()) != null){
                        taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
                    }
                    //直属上级
                    if (!CollectionUtils.isEmpty(parentIdMap)){
                        taskVo.setParentUserId(parentIdMap.get(taskVo.getUserId()));
                    }

                    taskVo.setOrganizeName(userOrganizeMap.get(userId));
                    taskVo.setFinishNum(0);
                    // Every user starts as status 1 with 0 finished tasks. The steps below raise
                    // the status to 2, 3 or 4.
                    taskVo.setTaskStatus(1);
                    //进行中 最早开始时间
                    List<TrainingCourseUserTask> onTasks = onTaskMap.get(userId);
                    if (!CollectionUtils.isEmpty(onTasks)) {
                        taskVo.setTaskStatus(2);
                        Date startTime = onTasks.get(0).getStartTime();
                        for (TrainingCourseUserTask userTask : onTasks) {
                            // The earliest start time among the user's started records becomes the
                            // start time shown.
                            if (startTime.after(userTask.getStartTime())) {
                                startTime = userTask.getStartTime();
                            }
                        }
                        taskVo.setStartTime(startTime);
                    }
                    //完成学习的最后时间，完成的学习任务条数
                    List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                    if (!CollectionUtils.isEmpty(userTasks)) {
                        //完成 最后完成时间
                        List<Integer> finishsList = new ArrayList<>();
                        Date endTime = userTasks.get(0).getEndTime();
                        for (TrainingCourseUserTask userTask : userTasks) {
                            // The latest end time among the kept finish records is used. Duplicate
                            // task ids are counted once in the finish count.
                            if (endTime.before(userTask.getEndTime())) {
                                endTime = userTask.getEndTime();
                            }
                            if (!finishsList.contains(userTask.getTaskId())) {
                                finishsList.add(userTask.getTaskId());
                            }
                        }
                        taskVo.setFinishNum(finishsList.size());
                        // Status 3 is given when enough records are kept. It becomes 4 when the
                        // latest end time is after the course end time, and the end time is set
                        // only in these cases.
                        if (userTasks.size() >= taskCount) {
                            taskVo.setTaskStatus(3);
                            if (endTime.after(course.getEndTime())) {
                                taskVo.setTaskStatus(4);
                            }
                            taskVo.setEndTime(endTime);
                        }
                    }
                    taskVo.setAppointTime(course.getCreateTime());
                    //证书信息
                    List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(userId);
                    // Only the first passed analyse row decides the certificate. A missing detail
                    // gives a null certificate id and an empty path.
                    if (!CollectionUtils.isEmpty(trainingCourseUserAnalyses) && !ObjectUtils.isEmpty(trainingCourseUserAnalyses.get(0))){
                        Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                        if (detailId != null){
                            TrainingCertificateDetail detailList = trainingCertificateDetailMap.get(detailId);
                            taskVo.setCertificateId(ObjectUtils.isEmpty(detailList)?null:detailList.getCertificateId());
                            taskVo.setCertificatePath(ObjectUtils.isEmpty(detailList)?"":detailList.getUrl());
                        }
                    }
                    taskVo.setIsGet(course.getIsGet());
                    userTaskList.add(taskVo);
                }
            }
        }
        List<TrainingCourseUserTaskVo> result = new ArrayList<>();
        //进行排序
        if (sort == 2) {
            result = userTaskList.stream().sorted(Comparator.comparingInt(TrainingCourseUserTaskVo::getFinishNum)).collect(Collectors.toList());
        } else if (sort == 1) {
            result = userTaskList.stream().sorted(Comparator.comparingInt(TrainingCourseUserTaskVo::getFinishNum).reversed()).collect(Collectors.toList());
        } else {
            result = userTaskList;
        }
        // Paging happens in memory after the full list is built and sorted, so the total reflects
        // every user that passed the filters.
        newPage = ListUtil.myPage(result, page.getPageNumber(), page.getPageSize());
        return newPage;
    }


    @Override
    public List<TrainingCourseUserTaskVo> getCourseUserAnalysisList(Integer courseId, String name, Integer status, String organizeIds, Integer turns, String roles, Integer groupId, Integer userId) {
        List<TrainingCourseUserTaskVo> userTaskList = new ArrayList<>();
        try {
            TrainingCourse course = courseMapper.selectById(courseId);


            //查询所有指派学员
            List<Integer> appointIdList = new ArrayList<>();
            //学习中，不处理
            if(course.getStatus() != 3 || course.getAppointType() != 1){
                BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
                if((null != simplePojoBaseResult) && (!CollectionUtils.isEmpty(simplePojoBaseResult.getData()))){
                    appointIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                }
            }

            //查询课程所有任务
            LambdaQueryWrapper<TrainingCourseStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
            stageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseId);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(stageTaskWrapper);
            //获取总任务数
            int taskCount = stageTaskList.size();
            //根据姓名，岗位查找所有 userId集合
            List<Integer> userIdList = new ArrayList<>();
            //任务集合根据id分组
            Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

            //查询出所有指定用户
            List<Integer> allUserIdList = new ArrayList<>();

            // Courses not of appoint type 1 target the whole group, so the group user list is the
            // candidate set.
            if(StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1){
                allUserIdList.addAll(appointIdList);
            }else{
                LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUser::getCourseId, courseId).eq(TrainingCourseUser::getCourseType, 1);
                List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(courseUserList)){
                    List<Integer> userIds = new ArrayList<>();
                    List<Integer> roleIds = new ArrayList<>();
                    List<String> orgIds = new ArrayList<>();
                    List<Integer> tagIds = new ArrayList<>();
                    // Each row carries one kind of target; the first non-null field among user,
                    // role, organization and tag decides which list it joins, so a row with both a
                    // user and a role counts only as a user.
                    for (TrainingCourseUser trainingCourseUser : courseUserList) {
                        if (null != trainingCourseUser.getUserId()){
                            userIds.add(trainingCourseUser.getUserId());
                        }else if (null != trainingCourseUser.getRoleId()){
                            roleIds.add(trainingCourseUser.getRoleId());
                        }else if (!StringUtils.isEmpty(trainingCourseUser.getOrganizeId())){
                            orgIds.add(trainingCourseUser.getOrganizeId());
                        }else if(null != trainingCourseUser.getTagId()){
                            tagIds.add(trainingCourseUser.getTagId());
                        }
                    }

                    if(!CollectionUtils.isEmpty(userIds)){
                        allUserIdList.addAll(userIds);
                    }
                    if(!CollectionUtils.isEmpty(roleIds)){
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, groupId);
                        if((null != baseResult) && (!CollectionUtils.isEmpty(baseResult.getData()))){
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUserIdList.addAll(pojo);
                        }
                    }
                    if(!CollectionUtils.isEmpty(orgIds)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if((!userResult.getIsError()) && (!CollectionUtils.isEmpty(userResult.getData()))){
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUserIdList.addAll(users);
                        }
                    }
                    if(!CollectionUtils.isEmpty(tagIds)){                       //标签集合
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(groupId);
                        pojo.setTagIds(tagIds);
                        pojo.setUserId(userId);
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if((!tagResult.getIsError()) && (!CollectionUtils.isEmpty(tagResult.getData()))){
                            for (Map<String, Object> map : tagResult.getData()) {
                                // The tag service returns generic maps; the cast assumes the id
                                // value is an Integer and throws if it is not.
                                Integer id = (Integer) map.get("id");
                                allUserIdList.add(id);
                            }
                        }
                    }
                }
                //去重
                allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());
                //删除已离职的用户
                if(course.getStatus() != 3){ //学习中，不处理
                    // Keeping only current group users drops people no longer in the group;
                    // skipped while the course is in progress so learners are not lost mid-course.
                    allUserIdList.retainAll(appointIdList);
                }
            }

            // Keyword filter; a null reply from the user service empties the result instead of
            // ignoring the filter.
            if(!StringUtils.isEmpty(name)){
                //根据姓名，职位查询所有userId
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(groupId, name, null);
                if (base != null) {
                    userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                    allUserIdList.retainAll(userIdList);
                }else{
                    //无员工
                    allUserIdList = new ArrayList<>();
                }
            }




            //根据组织id查询所属所有员工
            if(null != organizeIds && !"".equals(organizeIds)){
                List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(organizeIdList);
                BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if(null != base && !CollectionUtils.isEmpty(base.getData())){
                    List<Integer> userIds = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    //最终id
                    allUserIdList.retainAll(userIds);
                }else{
                    allUserIdList = new ArrayList<>();
                }
            }
            //剔除指派时间（按照入职时间）大于结束时间的
            if(!CollectionUtils.isEmpty(allUserIdList)){
                // The end time is sent as text in this pattern, for example "2020-01-31 23:59:59".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
                if(!(base==null) && !CollectionUtils.isEmpty(base.getData())){
                    List<Integer> userRemoveList = base.getData();
                    allUserIdList.removeAll(userRemoveList);
                }
            }

            //查询课程所有已开始任务
            LambdaQueryWrapper<TrainingCourseUserTask> startWrapper = new LambdaQueryWrapper<>();
            // Started means any task status other than 1; sorted by turn descending, so the first
            // record per user belongs to the latest turn.
            startWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).ne(TrainingCourseUserTask::getTaskStatus, 1).orderByDesc(TrainingCourseUserTask::getTurns);
            List<TrainingCourseUserTask> userStartList = courseUserTaskMapper.selectList(startWrapper);
            //学习中，不处理
            if(course.getStatus() != 3){
                // Task records of users outside the group are discarded unless the course is in
                // progress, matching the candidate filter above.
                for(Iterator<TrainingCourseUserTask> iterator = userStartList.iterator(); iterator.hasNext();){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointIdList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }
            Map<Integer, List<TrainingCourseUserTask>> onTaskMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userStartList)){
                onTaskMap = userStartList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            }

            //查询此项目相关考试轮次
            LambdaQueryWrapper<TrainingPaperUserTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
            // Turn type 4 selects exam turns tied to this course as a project.
            paperTurnsWrapper.eq(TrainingPaperUserTurns::getProjectId, courseId).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(paperTurnsWrapper);
            Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(paperUserTurns)){
                turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
            }

            //查询课程所有已完成任务
            LambdaQueryWrapper<TrainingCourseUserTask> finishWrapper = new LambdaQueryWrapper<>();
            // Statuses 3 and 4 are the two finished states, on time and late.
            finishWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4)).orderByDesc(TrainingCourseUserTask::getTurns);
            List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(finishWrapper);
            //学习中，不处理
            if(course.getStatus() != 3){
                // Same departed-user pruning as for started tasks.
                for(Iterator<TrainingCourseUserTask> iterator = finishList.iterator(); iterator.hasNext();){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointIdList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }
            //任务按userId分组
            Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(finishList)){
                List<TrainingCourseUserTask> delList = new ArrayList<>();
                for (TrainingCourseUserTask courseUserTask : finishList) {
                    TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                        for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                            // A finished task is dropped when the user has an exam turn in the
                            // same stage whose turn number differs; turns are sorted descending,
                            // so only records matching a recorded exam turn survive for that
                            // stage.
                            if(task.getStageId().intValue() == userTurns.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                delList.add(courseUserTask);
                                break;
                            }
                        }
                    }else if(courseUserTask.getTurns() != 1){
                        delList.add(courseUserTask);
                    }
                }
                if(!CollectionUtils.isEmpty(delList)) {
                    finishList.removeAll(delList);
                }
                userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            }

            //查询状态
            if(!StringUtils.isEmpty(status)){
                //任务开始
                List<Integer> startUserIdList = new ArrayList<>();
                if(!CollectionUtils.isEmpty(userStartList)){
                    startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                }

                // Status 1 keeps only users with no started task at all.
                if(status == 1){  //未开始
                    allUserIdList.removeAll(startUserIdList);
                }else{
                    List<Integer> overList = new ArrayList<>();
                    List<Integer> onList = new ArrayList<>();
                    if(!CollectionUtils.isEmpty(finishList)){
                        List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                        for (Integer finishUserId : finishUserIdList) {
                            List<TrainingCourseUserTask> userTasks = userTaskMap.get(finishUserId);
                            // Completion compares the raw record count, not distinct tasks, with
                            // the course task total; for a course with 5 tasks a user with 5
                            // surviving finished records counts as done.
                            if(userTasks.size() >= taskCount){ //完成任务
                                onList.add(finishUserId);
                                for (TrainingCourseUserTask userTask : userTasks) {
                                    // Status 4 marks a task finished late; one late task is enough
                                    // to put the user in the overtime list.
                                    if(userTask.getTaskStatus() == 4){
                                        overList.add(finishUserId);
                                        break;
                                    }
                                }
                            }
                        }
                        // Users who completed everything are taken out of the in-progress set, and
                        // overtime users out of the on-time set, so statuses 2, 3 and 4 are
                        // disjoint.
                        startUserIdList.removeAll(onList);
                        onList.removeAll(overList);
                    }
                    if(status == 2){   //进行中
                        allUserIdList.retainAll(startUserIdList);
                    }else if(status == 3){   //已完成
                        allUserIdList.retainAll(onList);
                    }else if(status == 4){  //超时完成
                        allUserIdList.retainAll(overList);
                    }

                }
            }
            // Roles are matched by name; a user passes if any requested name is among their roles.
            List<String> roleList = new ArrayList<>();
            if (!StringUtils.isEmpty(roles)) {
                roleList = Arrays.asList(roles.split(","));
            }
            if(!CollectionUtils.isEmpty(allUserIdList)){
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(allUserIdList);
                if(null != base && (!CollectionUtils.isEmpty(base.getData()))){
                    //查询用户所属部门和多有父部门
                    Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
                    // These lookups cover all candidate ids before role filtering, so one batch
                    // call per kind serves the whole loop.
                    Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(groupId, allUserIdList);
                    Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserIdList, groupId);
                    Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(allUserIdList)){
                        Map<String,Object> parameter = new HashMap<>();
                        parameter.put("userIds",org.apache.commons.lang.StringUtils.join(allUserIdList,","));
                        parameter.put("groupId",groupId);
                        com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                        // When the role service answers with a map, it is used as is; null data keeps
                        // the empty map for the lookups in the loop.
                        if (roleBase != null && roleBase.getData() != null) {
                            userRoleMap = roleBase.getData();
                        }
                    }

                    Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserIdList, groupId);

                    Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserIdList, groupId);


                    //查询用户答题记录
                    Map<Integer, List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                    //查询证书id集合
                    // 查询证书
                    Map<Integer, TrainingCertificateDetail> trainingCertificateDetailMap = new HashMap<>();
                    LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId, courseId);
                    queryWrapper.in(TrainingCourseUserAnalyse::getUserId, allUserIdList);
                    queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
                    List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(queryWrapper);
                    if (!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                        trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream()
                                .collect(Collectors.groupingBy(TrainingCourseUserAnalyse::getUserId));
                        List<Integer> cerIdList = new ArrayList<>();
                        for (TrainingCourseUserAnalyse trainingCourseUserAnalyse : trainingCourseUserAnalyseList) {
                            // Zero and null both mean no certificate and are kept out of the batch
                            // lookup.
                            if (trainingCourseUserAnalyse.getCertificateId() != null && trainingCourseUserAnalyse.getCertificateId() != 0) {
                                cerIdList.add(trainingCourseUserAnalyse.getCertificateId());
                            }
                        }
                        if (!CollectionUtils.isEmpty(cerIdList)){
                            List<TrainingCertificateDetail> trainingCertificateDetailList = certificateDetailMapper.selectBatchIds(cerIdList);
                            if (!CollectionUtils.isEmpty(trainingCertificateDetailList)){
                                trainingCertificateDetailMap = trainingCertificateDetailList.stream()
                                        .collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                            }
                        }
                    }




                    TrainingCourseUserTaskVo taskVo;
                    for (Integer id : allUserIdList) {
                        List<String> roleName = new ArrayList<>();
                        // Users with no roles are never excluded by the role filter; only users
                        // with roles that all miss the requested names are skipped.
                        if (!CollectionUtils.isEmpty(userRoleMap.get(id))) {
                            userRoleMap.get(id).forEach(rolePojo -> roleName.add(rolePojo.getRoleName()));
                            if(!StringUtils.isEmpty(roles)){
                                //若有角色格式要求，判断是否符合
                                if(roleList.stream().noneMatch(roleName::contains)){
                                    continue;
                                }
                            }

                        }

                        taskVo = new TrainingCourseUserTaskVo();
                        taskVo.setUserId(id);
                        com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(id);
                        // Show name and user name are set crosswise on purpose of the view fields;
                        // keep this pairing when changing either.
                        taskVo.setUserName(pojo.getShowName());
                        taskVo.setShowName(pojo.getUserName());
                        taskVo.setParentName(parentMap.get(id));
                        taskVo.setTaskNum(taskCount);
                        taskVo.setEmployeeNumber(pojo.getEmployeeNumber());
                        taskVo.setRole(String.join(";\n", roleName));

                        if (CollectionUtils.isEmpty(dutiesMap) == false && dutiesMap.get(taskVo.getUserId()) != null) {
                            UserDutiesMo dutiesMo = dutiesMap.get(taskVo.getUserId());
                            taskVo.setPost(dutiesMo.getDutieName());
                        }

                        if (CollectionUtils.isEmpty(parentIdMap) == false) {
                            Integer parentUserId = parentIdMap.get(taskVo.getUserId());
                            taskVo.setParentUserId(parentUserId);
                        }

                        taskVo.setOrganizeName(userOrganizeMap.get(id));
                        taskVo.setFinishNum(0);
                        // Default status 1 (not started); raised to 2 once any started task
                        // exists, then to 3 or 4 when all tasks are finished.
                        taskVo.setTaskStatus(1);
                        List<TrainingCourseUserTask> onTasks = onTaskMap.get(id);
                        if (!CollectionUtils.isEmpty(onTasks)) {
                            taskVo.setTaskStatus(2);
                            // Start time is the earliest start among the user's started tasks.
                            Date startTime = onTasks.get(0).getStartTime();
                            for (TrainingCourseUserTask userTask : onTasks) {
                                if (startTime.after(userTask.getStartTime())) {
                                    startTime = userTask.getStartTime();
                                }
                            }
                            taskVo.setStartTime(startTime);
                        }


                        List<TrainingCourseUserTask> userTasks = userTaskMap.get(id);
                        if (!CollectionUtils.isEmpty(userTasks)) {
                            List<Integer> finishsList = new ArrayList<>();
                            // End time is the latest end among surviving finished tasks; it
                            // decides lateness against the course end.
                            Date endTime = userTasks.get(0).getEndTime();
                            for (TrainingCourseUserTask userTask : userTasks) {
                                if (endTime.before(userTask.getEndTime())){
                                    endTime = userTask.getEndTime();
                                }
                                // Finished count is distinct task ids, so it can be lower than the
                                // record count used for completion.
                                if (!finishsList.contains(userTask.getTaskId())) {
                                    finishsList.add(userTask.getTaskId());
                                }
                            }
                            taskVo.setFinishNum(finishsList.size());
                            if (userTasks.size() >= taskCount) {
                                taskVo.setTaskStatus(3);
                                // Finishing after the course end makes the whole course overtime,
                                // status 4.
                                if (endTime.after(course.getEndTime())) {
                                    taskVo.setTaskStatus(4);
                                }
                                taskVo.setEndTime(endTime);
                            }
                        }


                        taskVo.setAppointTime(course.getCreateTime());

                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(id);
                        // Only the first passed analysis record is used for the certificate.
                        if (CollectionUtils.isEmpty(trainingCourseUserAnalyses) == false && ObjectUtils.isEmpty(trainingCourseUserAnalyses.get(0)) == false) {
                            Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                            if (detailId != null){
                                TrainingCertificateDetail detailList = trainingCertificateDetailMap.get(detailId);

                                // A certificate id without a matching detail yields a null id and
                                // an empty path.
                                taskVo.setCertificateId(ObjectUtils.isEmpty(detailList) ? null : detailList.getCertificateId());
                                taskVo.setCertificatePath(ObjectUtils.isEmpty(detailList) ? "" : detailList.getUrl());

                            }
                        }
                        taskVo.setIsGet(course.getIsGet());
                        userTaskList.add(taskVo);
                    }
                }
            }
        }catch (NumberFormatException e){
            log.error("", e);
        }


        return userTaskList;
    }


    @Override
    public TrainingCourseVo selectUserRelearnCourse(TrainingCourseStageTaskVo stageTaskVo, Users user) {
        TrainingCourseVo courseVo = new TrainingCourseVo();
        TrainingCourse course = courseMapper.selectById(stageTaskVo.getCourseId());
        BeanUtils.copyProperties(course, courseVo);
        // 查询阶段信息
        LambdaUpdateWrapper<TrainingCourseStage> courseStageWrapper = new LambdaUpdateWrapper<>();
        courseStageWrapper.eq(TrainingCourseStage::getCourseId, courseVo.getId());
        if (!StringUtils.isEmpty(stageTaskVo.getStageId())) {
            courseStageWrapper.eq(TrainingCourseStage::getId, stageTaskVo.getStageId());
        }
        courseStageWrapper.orderByAsc(TrainingCourseStage::getStageSort);
        List<TrainingCourseStage> courseStageList = courseStageMapper.selectList(courseStageWrapper);
        List<Integer> courseStageIdList = courseStageList.stream().map(TrainingCourseStage::getId).distinct().collect(Collectors.toList());
        LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaUpdateWrapper<>();
        courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).in(TrainingCourseStageTask::getStageId, courseStageIdList);
        courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(courseStageTaskWrapper);
        Map<Integer, List<TrainingCourseStageTask>> taskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(courseStageTaskList)) {
            taskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
        }

        // 用户
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getUserId, stageTaskVo.getUserId()).orderByDesc(TrainingCourseUserTask::getId);
        List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper1);
        Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userTasks)) {
            courseUserTaskMap = userTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
        }

        List<Integer> paperIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getPaperId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
        Map<Integer, List<TrainingPaperTurns>> paperTurnsMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperIdList)) {
            // 修正后的试卷
            LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingPaperTurns::getProjectId, courseVo.getId()).eq(TrainingPaperTurns::getTurnType, 4);
            List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(paperTurnsList)) {
                paperIdList.addAll(paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList()));
                paperIdList = paperIdList.stream().distinct().collect(Collectors.toList());
                paperTurnsMap = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
            }

            LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
            LambdaQueryWrapper<TrainingCourseStageTask> queryWrapper = new LambdaQueryWrapper();
            queryWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).in(TrainingCourseStageTask::getPaperId, paperIdList).in(TrainingCourseStageTask::getStageId, courseStageIdList);
            List<TrainingCourseStageTask> taskList = courseStageTaskMapper.selectList(queryWrapper);
            List<Integer> taskIdList = taskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
            wrapper3.in(TrainingUserPaper::getTrainingPaperId, paperIdList).eq(TrainingUserPaper::getUserId, stageTaskVo.getUserId()).eq(TrainingUserPaper::getSourceType, 5);
            wrapper3.in(TrainingUserPaper::getSourceTaskId, taskIdList);
            wrapper3.orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper3);

            if (!CollectionUtils.isEmpty(userPaperList)) {
                userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
        }

        // 学习资料信息
        List<Integer> materialIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).distinct().collect(Collectors.toList());
        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(materialIdList)) {
            List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIdList);
            materialMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }

        // 作业答案
        List<Integer> workIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getWorkId).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingWorkUserAnswer>> workUserAnswerMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(workIdList)) {
            LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingWorkUserAnswer::getUserId, stageTaskVo.getUserId()).in(TrainingWorkUserAnswer::getWorkId, workIdList)
                    .eq(TrainingWorkUserAnswer::getSourceType, 5).eq(TrainingWorkUserAnswer::getSourceProjectId, stageTaskVo.getCourseId());
            wrapper2.orderByDesc(TrainingWorkUserAnswer::getId);
            List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                workUserAnswerMap = trainingWorkUserAnswerList.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getWorkId));
            }
        }


        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingPaperUserTurns::getUserId, stageTaskVo.getUserId()).eq(TrainingPaperUserTurns::getProjectId, stageTaskVo.getCourseId()).eq(TrainingPaperUserTurns::getTurnType, 4)
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper0);
        Map<Integer, List<TrainingPaperUserTurns>> uMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
            uMap = paperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
        }

        List<TrainingCourseStageVo> stageVos = new ArrayList<>();
        for (TrainingCourseStage courseStage : courseStageList) {
            TrainingCourseStageVo courseStageVo = new TrainingCourseStageVo();
            BeanUtils.copyProperties(courseStage, courseStageVo);
            List<TrainingCourseStageTask> stageTaskList = taskMap.get(courseStage.getId());
            List<TrainingCourseUserTaskVo> userTaskVoList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(stageTaskList)) {
                Integer turns = 1;
                List<TrainingPaperUserTurns> paperUserTurns = uMap.get(courseStage.getId());
                if (!CollectionUtils.isEmpty(paperUserTurns)) {
                    turns = paperUserTurns.get(0).getTurns();
                }
                if (!StringUtils.isEmpty(stageTaskVo.getTurns())) {
                     turns = stageTaskVo.getTurns();
                }
                courseStageVo.setTurns(turns);
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
                    userTaskVo.setTaskName(stageTask.getTaskName());
                    userTaskVo.setTaskType(stageTask.getTaskType());
                    if (stageTask.getTaskType() == 5 && !StringUtils.isEmpty(stageTask.getMaterialId())) {
                        TrainingMaterial material = materialMap.get(stageTask.getMaterialId());
                        if (!ObjectUtils.isEmpty(material)) {
                            userTaskVo.setFileType(material.getFileType());
                            userTaskVo.setUrl(material.getMaterialPath());
                        }
                    }

                    TrainingCourseUserTask userTask = null;
                    // 任务可以有多轮
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMap.get(stageTask.getId());
                    if (CollectionUtils.isEmpty(userTaskList)) {
                        userTaskVo.setCourseId(stageTask.getCourseId());
                        userTaskVo.setUserId(stageTaskVo.getUserId());
                        userTaskVo.setTaskId(stageTask.getId());
                        userTaskVo.setTaskStatus(1);
                        userTaskVo.setTurns(turns);
                        userTaskVoList.add(userTaskVo);
                        continue;
                    } else {
                        // 查询turns轮数
                        for (TrainingCourseUserTask trainingCourseUserTask : userTaskList) {
                            if (trainingCourseUserTask.getTurns() != null && turns.equals(trainingCourseUserTask.getTurns())) {
                                userTask = trainingCourseUserTask;
                                break;
                            }
                        }
                        if (ObjectUtils.isEmpty(userTask)) {
                            userTaskVo.setCourseId(stageTask.getCourseId());
                            userTaskVo.setUserId(stageTaskVo.getUserId());
                            userTaskVo.setTaskId(stageTask.getId());
                            userTaskVo.setTaskStatus(1);
                            userTaskVo.setTurns(turns);
                            userTaskVoList.add(userTaskVo);
                            continue;
                        } else {
                            BeanUtils.copyProperties(userTask, userTaskVo);
                        }
                    }

                    if (stageTask.getTaskType() == 1 && !StringUtils.isEmpty(stageTask.getTrainingId())) {
                        // 查询阅读时长
                        Integer learnType = 4;
                        List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(stageTask.getTrainingId(), learnType, stageTask.getId(), stageTaskVo.getUserId(), turns, stageTask.getIsProgress());
                        if (!CollectionUtils.isEmpty(timeList)) {
                            BigDecimal readRate = BigDecimal.ZERO;
                            int times = 0;
                            for (TrainingUserViewTimeVo map : timeList) {
                                readRate = readRate.add(map.getReadRate());
                                times += map.getViewTimes();
                            }
                            userTaskVo.setReadRate(readRate.divide(new BigDecimal(timeList.size() + ""), 2, RoundingMode.DOWN));
                            userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                        } else {
                            userTaskVo.setReadRate(BigDecimal.ZERO);
                        }
                    } else if (stageTask.getTaskType() == 2 && !StringUtils.isEmpty(stageTask.getPaperId())) {
                        List<TrainingPaperTurns> turnsList = paperTurnsMap.get(stageTask.getId());
                        Integer paperId = null;
                        if (!CollectionUtils.isEmpty(turnsList)) {
                            for (TrainingPaperTurns paperTurns : turnsList) {
                                if (paperTurns.getTurns().intValue() == turns.intValue()) {
                                    paperId = paperTurns.getPaperId();
                                }
                            }
                        }
                        if (paperId == null) {
                            paperId = stageTask.getPaperId();
                        }
                        userTaskVo.setPaperId(paperId);
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);

                        int paperCount = 0;
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            paperCount = userPapers.size();

                            int totalTime = 0;
                            BigDecimal topScore = new BigDecimal(-1);
                            Double newScore = null;
                            for (TrainingUserPaper userPaper : userPapers) {
                                if (userPaper.getPaperStatus().equals(2)) {
                                    if (userPaper.getScore().doubleValue() >= topScore.doubleValue()) {
                                        topScore = userPaper.getScore();
                                    }
                                    if (newScore == null) {
                                        newScore = userPaper.getScore().doubleValue();
                                    }
                                }
                                if (!StringUtils.isEmpty(userPaper.getSubmitTime()) && !StringUtils.isEmpty(userPaper.getUpdateTime())) {
                                    totalTime += ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                                }
                            }
                            TrainingPaper paper = trainingPaperMapper.selectById(paperId);

                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());

                            double passScore = (double) (paper.getPassLine() * exam.getScore().doubleValue()) / 100.0;

                            if (paper.getScoreSelect() == null || (paper.getScoreSelect() != null && paper.getScoreSelect().equals(1))) {
                                if (newScore != null) {
                                    userTaskVo.setScore(new BigDecimal(newScore));
                                    if (newScore >= passScore) {
                                        userTaskVo.setTaskStatus(3);
                                    } else {
                                        userTaskVo.setTaskStatus(5);
                                    }
                                } else {
                                    userTaskVo.setTaskStatus(6);
                                }
                            } else if (paper.getScoreSelect() != null && paper.getScoreSelect().equals(0)) {
                                if (topScore.doubleValue() > -1) {
                                    userTaskVo.setScore(topScore);
                                    if (topScore.doubleValue() >= passScore) {
                                        userTaskVo.setTaskStatus(3);
                                    } else {
                                        userTaskVo.setTaskStatus(5);
                                    }
                                } else {
                                    userTaskVo.setTaskStatus(6);
                                }
                            }
                            totalTime /= paperCount;
                            userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                        }
                        userTaskVo.setPaperCount(paperCount);
                    } else if (stageTask.getTaskType() == 5 && !StringUtils.isEmpty(stageTask.getMaterialId())) {
                        TrainingMaterial material = materialMap.get(stageTask.getMaterialId());
                        if (!ObjectUtils.isEmpty(material)) {
                            // 阅读进度
                            BigDecimal finishTime = BigDecimal.ZERO;
                            if (material.getIsVideo() == 1) {
                                finishTime = new BigDecimal(material.getDuration().toString());
                            } else {
                                finishTime = StringUtils.isEmpty(material.getFinishTime()) ? BigDecimal.ZERO : new BigDecimal(material.getFinishTime().intValue());
                            }
                            int learnType = 4;
                            if (stageTask.getIsProgress() == 1) {
                                learnType = 0;
                            }
                            TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(stageTaskVo.getUserId(), learnType == 0 && turns == 1 ? null : stageTask.getId(), learnType, material.getId(), turns);
                            if (!StringUtils.isEmpty(trainingViewVo)) {
                                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? "0" : trainingViewVo.getViewTimes().toString());
                                BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) > 0 ? viewTime.divide(finishTime, 2, RoundingMode.DOWN) : BigDecimal.ONE;
                                userTaskVo.setReadRate(readRate.compareTo(new BigDecimal(1)) >= 0 ? BigDecimal.ONE : readRate);
                                int times = viewTime.intValue();
                                userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                            } else {
                                userTaskVo.setReadRate(BigDecimal.ZERO);
                            }
                        }
                    } else if (stageTask.getTaskType() == 6 && !StringUtils.isEmpty(stageTask.getWorkId())) {
                        // 查询答案
                        userTaskVo.setWorkId(stageTask.getWorkId());
                        if (userTaskVo.getStartTime() != null && userTaskVo.getEndTime() != null) {
                            if (DateUtils.format(userTaskVo.getStartTime(), "yyyy-MM-dd HH:mm").equals(DateUtils.format(userTaskVo.getEndTime(), "yyyy-MM-dd HH:mm"))) {
                                userTaskVo.setStartTime(null);
                            } else {
                                int times = (int) ((userTaskVo.getEndTime().getTime() - userTaskVo.getStartTime().getTime()) / 1000);
                                userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                            }
                        }

                        List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = workUserAnswerMap.get(stageTask.getWorkId());
                        if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                            for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
                                if (trainingWorkUserAnswer.getTurns() != null && trainingWorkUserAnswer.getTurns().equals(turns)) {
                                    userTaskVo.setWorkUserAnswerId(trainingWorkUserAnswer.getId());
                                    userTaskVo.setScore(trainingWorkUserAnswer.getScore());
                                    break;
                                }
                            }
                        }
                    }
                    userTaskVoList.add(userTaskVo);
                }
            }
            courseStageVo.setUserTaskList(userTaskVoList);
            stageVos.add(courseStageVo);
        }
        courseVo.setStageList(stageVos);

        return courseVo;
    }


    @Override
    public TrainingCourseVo selectCourseTaskAnalysis(TrainingCourseVo courseVo, Users user) {
        //根据ID查询培训审批
        TrainingCourse course = courseMapper.selectById(courseVo.getId());

        if(!ObjectUtils.isEmpty(course)){
            BeanUtils.copyProperties(course, courseVo);
            //查询该培训下的阶段
            LambdaQueryWrapper<TrainingCourseStage> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStage::getCourseId, courseVo.getId()).orderByAsc(TrainingCourseStage::getStageSort);
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper1);

            if(!CollectionUtils.isEmpty(stageList)){
                //查询该培训下的阶段任务
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).orderByAsc(TrainingCourseStageTask::getTaskSort);
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper2);

                if(!CollectionUtils.isEmpty(stageTaskList)){
                    //获取阶段 任务关系
                    Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = stageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
                    //获取任务所依赖的资料id
                    List<Integer> materialIds = stageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(materialIds)){
                        List<TrainingMaterial> trainingMaterialList = materialMapper.selectBatchIds(materialIds);
                        materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                    }

                    List<TrainingCourseStageVo> stageVoList = new ArrayList<>();

                    List<Integer> notCourseList = new ArrayList<>();

                    //指定查看人员进行查询
                    if(courseVo.getAppointType() == 1){
                        LambdaQueryWrapper<TrainingCourseUser> wrapper3 = new LambdaQueryWrapper<>();
                        //查询课程所带的用户信息进行去重处理就是
                        wrapper3.eq(TrainingCourseUser::getCourseId, courseVo.getId()).eq(TrainingCourseUser::getCourseType, 1);
                        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper3);
                        if(!CollectionUtils.isEmpty(courseUserList)){
                            //获取指定用户
                            List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(userIds)){
                                notCourseList.addAll(userIds);
                            }
                            //获取指定岗位人员
                            List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(roleIds)){
                                //查询岗位下的人员ID
                                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                                com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                                if(baseResult !=null && !CollectionUtils.isEmpty(baseResult.getData())){
                                    List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                                    notCourseList.addAll(pojo);
                                }
                            }
                            //获取指定组织人员
                            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(orgIds)){
                                //查询部门下的人员ID
                                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                mo.setGroupId(user.getGroupId());
                                mo.setOrganizeIds(orgIds);
                                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                                if(!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                    notCourseList.addAll(users);
                                }
                            }

                            //获取指定标签人员
                            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(tagIds)){
                                //查询标签下的人员ID
                                DepAndTagsPojo pojo = new DepAndTagsPojo();
                                pojo.setGroupId(user.getGroupId());
                                pojo.setTagIds(tagIds);
                                pojo.setUserId(user.getId());
                                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                                if(!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                                    for(Map<String, Object> map : tagResult.getData()){
                                        Integer id = (Integer) map.get("id");
                                        notCourseList.add(id);
                                    }
                                }
                            }
                        }

                        //指定人员  驱除离职人员
                        notCourseList = notCourseList.stream().distinct().collect(Collectors.toList());

                        //培训未结束，对离职员工不做统计
                        if(course.getStatus() != 3){
                            //查询未离职的员工
                            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(courseVo.getEnterpriseId(), null, null);
                            if(!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
                                notCourseList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId)
                                        .distinct().collect(Collectors.toList()));
                            }
                        }
                    }else{
                        List<SimplePojo> pojoList = userApi.getSimpleUserByKeyWord(courseVo.getEnterpriseId(), null, null).getData();
                        notCourseList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                    }

                    if(!CollectionUtils.isEmpty(notCourseList)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
                        if(base != null && !CollectionUtils.isEmpty(base.getData())){
                            List<Integer> userRemoveList = base.getData();
                            notCourseList.removeAll(userRemoveList);
                        }
                    }

                    //人员 试卷轮回
                    Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                    Map<Integer, List<TrainingCourseUserTask>> finishTaskMap = new HashMap<>();
                    Map<Integer, List<TrainingCourseUserTask>> goingTaskMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(notCourseList)) {

                        LambdaQueryWrapper<TrainingCourseUserTask> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.eq(TrainingCourseUserTask::getCourseId, courseVo.getId()).in(TrainingCourseUserTask::getUserId, notCourseList)
                                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4));
                        List<TrainingCourseUserTask> finishTaskList = courseUserTaskMapper.selectList(wrapper4);
                        if(!CollectionUtils.isEmpty(finishTaskList)){
                            //获取完成信息
                            finishTaskMap = finishTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                        }

                        LambdaQueryWrapper<TrainingCourseUserTask> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingCourseUserTask::getCourseId, courseVo.getId()).in(TrainingCourseUserTask::getUserId, notCourseList)
                                .ne(TrainingCourseUserTask::getTaskStatus, 1);
                        List<TrainingCourseUserTask> goingTaskList = courseUserTaskMapper.selectList(wrapper5);
                        if(!CollectionUtils.isEmpty(goingTaskList)){
                            //获取进行中信息
                            goingTaskMap = goingTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                        }
                        //用户试卷调整状态逻辑
                        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
                        wrapperU.eq(TrainingPaperUserTurns::getProjectId,courseVo.getId())
                                .eq(TrainingPaperUserTurns::getTurnType, 4)
                                .in(TrainingPaperUserTurns::getUserId, notCourseList)
                                .orderByDesc(TrainingPaperUserTurns::getTurns);
                        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
                        if(!CollectionUtils.isEmpty(paperUserTurns)){
                            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
                        }
                    }

                    for(TrainingCourseStage stage : stageList){
                        TrainingCourseStageVo stageVo = new TrainingCourseStageVo();
                        BeanUtils.copyProperties(stage, stageVo);
                        //进行中阶段
                        List<Integer> goingStageList = new ArrayList<>();
                        goingStageList.addAll(notCourseList);
                        //完成阶段
                        List<Integer> finishStageList = new ArrayList<>();
                        finishStageList.addAll(notCourseList);
                        List<TrainingCourseStageTaskVo> taskVoList = new ArrayList<>();
                        //阶段下的任务（无任务的阶段按空列表处理）
                        List<TrainingCourseStageTask> taskList = stageTaskMap.getOrDefault(stageVo.getId(), new ArrayList<>());
                        for(TrainingCourseStageTask task : taskList){
                            TrainingCourseStageTaskVo taskVo = new TrainingCourseStageTaskVo();
                            BeanUtils.copyProperties(task, taskVo);

                            if(task.getMaterialId() != null){
                                //获取任务对应的资料
                                TrainingMaterial trainingMaterial = materialMap.get(task.getMaterialId());

                                if(!ObjectUtils.isEmpty(trainingMaterial)){
                                    taskVo.setFileType(trainingMaterial.getFileType());
                                    //默认查询地址
                                    taskVo.setUrl(trainingMaterial.getMaterialPath());
                                }
                            }

                            //获取该任务完成的人员轮回ID  轮回逻辑判断
                            int finishCount = 0;
                            List<Integer> finishUser = new ArrayList<>();
                            List<TrainingCourseUserTask> userFinishList = finishTaskMap.get(taskVo.getId());
                            if(!CollectionUtils.isEmpty(userFinishList)){
                                List<TrainingCourseUserTask> delList = new ArrayList<>();
                                for(TrainingCourseUserTask courseUserTask : userFinishList){
                                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                                        for(TrainingPaperUserTurns userTurns : paperUserTurnsList){
                                            if(userTurns.getStageId().intValue() == taskVo.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                                delList.add(courseUserTask);
                                            }
                                        }
                                    }else{
                                        if(courseUserTask.getTurns() != 1){
                                            delList.add(courseUserTask);
                                        }
                                    }
                                }

                                if(!CollectionUtils.isEmpty(delList)){
                                    userFinishList.removeAll(delList);
                                }
                                finishUser = userFinishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                                finishCount = finishUser.size();
                            }
                            finishStageList.retainAll(finishUser);
                            taskVo.setFinishCount(finishCount);


                            int goingCount = 0;
                            List<Integer> goingUser = new ArrayList<>();
                            //获取改任务进行中的人员轮回ID
                            List<TrainingCourseUserTask> userGoingList = goingTaskMap.get(taskVo.getId());
                            if(!CollectionUtils.isEmpty(userGoingList)){
                                //将被移除的人加入集合
                                List<TrainingCourseUserTask> delList = new ArrayList<>();
                                for(TrainingCourseUserTask courseUserTask : userGoingList){
                                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                                        for(TrainingPaperUserTurns userTurns : paperUserTurnsList){
                                            if(userTurns.getStageId().intValue() == taskVo.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                                delList.add(courseUserTask);
                                            }
                                        }
                                    }else{
                                        if(courseUserTask.getTurns() != 1){
                                            delList.add(courseUserTask);
                                        }
                                    }
                                }
                                if(!CollectionUtils.isEmpty(delList)){
                                    userGoingList.removeAll(delList);
                                }
                                goingUser = userGoingList.stream().map(TrainingCourseUserTask::getUserId)
                                        .distinct().collect(Collectors.toList());

                                // 进行中的人员剔除已完成的人员
                                goingUser.removeAll(finishUser);
                                goingCount = goingUser.size();
                            }
                            // 进行中阶段 移除未进行中的人员
                            goingStageList.retainAll(goingUser);
                            taskVo.setGoingCount(goingCount);

                            taskVo.setNotCount(notCourseList.size()-finishCount-goingCount);

                            taskVoList.add(taskVo);
                        }

                        stageVo.setTaskList(taskVoList);
                        stageVo.setGoingCount(goingStageList.size());
                        stageVo.setFinishCount(finishStageList.size());
                        stageVo.setNotCount(notCourseList.size()-finishStageList.size()-goingStageList.size());
                        stageVoList.add(stageVo);
                    }

                    courseVo.setStageList(stageVoList);
                }
            }
        }

        return courseVo;
    }


    /**
     * Computes the participation counts for one stage task. First it builds the audience list
     * (notCourseList), then it counts task rows by status, keeping only rows from each user's
     * current attempt turn.
     */
    @Override
    public TrainingCourseUserTaskVo selectCourseUserTaskStatus(TrainingCourseStageTaskVo courseVo, Users user) {
        // The course is looked up through the stage task, so the passed VO only needs its id set.
        TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(courseVo.getId());
        TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
        List<Integer> notCourseList = new ArrayList<>();
        // With appointType 1, the audience is the union of the users, roles, organizations and
        // tags assigned to the course. Any other value takes every user returned for the
        // enterprise.
        if (course.getAppointType() == 1) {
            LambdaQueryWrapper<TrainingCourseUser> wrapper = new LambdaQueryWrapper<>();
            // Only assignment rows with courseType 1 take part in building the audience.
            wrapper.eq(TrainingCourseUser::getCourseId, course.getId()).
                    eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                // Direct user assignments are added as they are. Rows that carry a role,
                // organization or tag instead have a null userId, which is filtered out here.
                List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userIds)) {
                    notCourseList.addAll(userIds);
                }
                List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(roleIds)) {
                    // Role ids are sent as one comma-joined string, for example [3, 7] becomes
                    // "3,7".
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    // Role members are resolved within the caller's group, not the course's
                    // enterprise.
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        notCourseList.addAll(pojo);
                    }
                }
                List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> result = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    // Organization members are added only when the call reports no error and
                    // returns data. Otherwise that source adds nobody.
                    if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                        List<Integer> users = result.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        notCourseList.addAll(users);
                    }
                }
                List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> result = tagApi.getUsersByTags(pojo);
                    if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                        for (Map<String, Object> map : result.getData()) {
                            // Tag results come back as loose maps, and the user id is read from
                            // the "id" key as an Integer.
                            Integer id = (Integer) map.get("id");
                            notCourseList.add(id);
                        }
                    }
                }
                // A user can come in through several sources, such as a direct assignment plus a
                // role, so duplicates are dropped before counting.
                notCourseList = notCourseList.stream().distinct().collect(Collectors.toList());
                // Unless the course status is 3, the audience is narrowed to the users the
                // enterprise lookup currently returns. If that lookup returns nothing, no
                // narrowing happens.
                if (course.getStatus() != 3) {
                    // 在有效的用户中
                    BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null);
                    if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                        notCourseList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
                    }
                }
            }
        } else {
            List<SimplePojo> pojoList = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null).getData();
            notCourseList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
        }
        if (!CollectionUtils.isEmpty(notCourseList)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users created after the course end time are removed from the audience. The end time
            // is sent as text in the "yyyy-MM-dd HH:mm:ss" form.
            BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userRemoveList = base.getData();
                notCourseList.removeAll(userRemoveList);
            }
        }
        // The size of the final audience list is the total count, and every later query is limited
        // to these users.
        TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
        //计算应该参与课程人数
        userTaskVo.setTotalCount(notCourseList.size());
        //查询最后轮次数据
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        // Turns are sorted newest first. groupingBy keeps that order within each user's list, so
        // get(0) below is that user's latest turn.
        wrapperU.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
                .eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
                .eq(TrainingPaperUserTurns::getTurnType, 4)
                .in(TrainingPaperUserTurns::getUserId, notCourseList)
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurns)) {
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
        }

        Integer finishCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
        // Statuses 3 and 4 together count as finished.
        wrapper2.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4));
        List<TrainingCourseUserTask> taskList2 = courseUserTaskMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(taskList2)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList2) {
                // A task row counts only if it belongs to the user's current attempt. That is the
                // latest recorded turn, or turn 1 when the user has no turn records. For example,
                // with turns 2 and 1 recorded, a row at turn 1 is discarded.
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    // intValue() compares the numbers themselves. Comparing the two Integer
                    // objects with != would compare references and could reject equal values.
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList2.removeAll(delList);
            }
            finishCount = taskList2.size();
        }
        userTaskVo.setFinishCount(finishCount);

        Integer failCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
        // Status 5 is counted as failed, using the same current-turn filter as the finished count.
        wrapper3.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .eq(TrainingCourseUserTask::getTaskStatus, 5);
        List<TrainingCourseUserTask> taskList3 = courseUserTaskMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(taskList3)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList3) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList3.removeAll(delList);
            }
            failCount = taskList3.size();
        }
        userTaskVo.setFailCount(failCount);

        int waitCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper4 = new LambdaQueryWrapper<>();
        // Status 6 is counted as waiting, using the same current-turn filter.
        wrapper4.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .eq(TrainingCourseUserTask::getTaskStatus, 6);
        List<TrainingCourseUserTask> taskList4 = courseUserTaskMapper.selectList(wrapper4);
        if (!CollectionUtils.isEmpty(taskList4)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList4) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList4.removeAll(delList);
            }
            waitCount = taskList4.size();
        }
        userTaskVo.setWaitCount(waitCount);

        int goingCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .ne(TrainingCourseUserTask::getTaskStatus, 1);
        List<TrainingCourseUserTask> taskList1 = courseUserTaskMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(taskList1)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList1) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList1.removeAll(delList);
            }
            // Ids are deduplicated so that a user with several current-turn rows is counted once
            // as going.
            List<Integer> userIds = taskList1.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
            // taskList2, taskList3 and taskList4 have already been filtered to current turns, so
            // removing their users leaves only those whose current row has some other started
            // status.
            if (!CollectionUtils.isEmpty(taskList2)) {
                List<Integer> userIds2 = taskList2.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds2);
            }
            if (!CollectionUtils.isEmpty(taskList3)) {
                List<Integer> userIds3 = taskList3.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds3);
            }
            if (!CollectionUtils.isEmpty(taskList4)) {
                List<Integer> userIds4 = taskList4.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds4);
            }
            goingCount = userIds.size();
        }
        userTaskVo.setGoingCount(goingCount);
        // The not-started count is whatever remains of the total. For example, a total of 10 with
        // 2 going, 3 finished, 1 failed and 1 waiting gives 3. Finished, failed and waiting are
        // row counts, so a user with several matching rows lowers this figure more than once.
        userTaskVo.setNotCount(notCourseList.size() - goingCount - finishCount - failCount - waitCount);
        return userTaskVo;
    }


    @Override
    public List<TrainingCourseUserTaskVo> selectCourseUserPaper(TrainingCourseUserTaskVo courseUserTaskVo, Users user) {
        List<TrainingCourseUserTaskVo> courseUserTaskVos = new ArrayList<>();
        try {
            TrainingCourseStageTask courseStageTask = courseStageTaskMapper.selectById(courseUserTaskVo.getTaskId());
            // StringUtils.isEmpty(Object) is true only for null or an empty string, so this only
            // checks that the stage task exists. If it is missing, the method returns an empty
            // list.
            if(!StringUtils.isEmpty(courseStageTask)){
                /**当前用户的任务进度*/
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper0 = new LambdaQueryWrapper<>();
                wrapper0.eq(TrainingCourseUserTask::getCourseId,courseStageTask.getCourseId());
                wrapper0.eq(TrainingCourseUserTask::getTaskId,courseStageTask.getId());
                wrapper0.eq(TrainingCourseUserTask::getUserId,courseUserTaskVo.getUserId());
                List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(wrapper0);
                Map<Integer, TrainingCourseUserTask> courseUserTaskMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(courseUserTasks)){
                    // Progress rows are keyed by turn number. Two rows with the same turn make
                    // toMap throw IllegalStateException. The outer catch swallows it and the
                    // method returns an empty list.
                    courseUserTaskMap = courseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getTurns, Function.identity()));
                }
                //查询当前用户的轮次
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingPaperUserTurns::getProjectId,courseStageTask.getCourseId());
                wrapper1.eq(TrainingPaperUserTurns::getStageId,courseStageTask.getStageId());
                // Only turn records of type 4 count here, and the same type is used for the paper
                // turns of exam tasks below.
                wrapper1.eq(TrainingPaperUserTurns::getTurnType,4);
                wrapper1.eq(TrainingPaperUserTurns::getUserId,courseUserTaskVo.getUserId());
                wrapper1.orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper1);
                Integer turns = 1;
                if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                    // The list is sorted by turn descending, so the first row is the user's
                    // highest turn. With no rows the user is on turn 1, and the loop below then
                    // builds exactly one entry.
                    turns = paperUserTurnsList.get(0).getTurns();
                }
                //查询试卷轮次
                Map<Integer,TrainingPaperTurns> paperTurnsMap = new HashMap<>();
                //查询当前用户的试卷作答
                Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
                TrainingMaterial material = new TrainingMaterial();
                BigDecimal score = new BigDecimal(100);
                Map<Integer,TrainingMaterial> materialsMap = new HashMap<>();
                Map<Integer,TrainingUserViewTimeVo> viewTimeVoMap = new HashMap<>();
                Map<Integer, List<TrainingChapterAttach>> chapterAttachMap = new HashMap<>();
                List<TrainingChapter> chapterList = new ArrayList<>();
                Map<Integer,List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
                Map<Integer,TrainingPaper> papersMap = new HashMap<>();
                //1=培训(含材料资料、试卷）
                if(courseStageTask.getTaskType()==1){
                    /**培训材料资料*/
                    LambdaQueryWrapper<TrainingAndMaterial> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingAndMaterial::getTrainingId,courseStageTask.getTrainingId());
                    List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(andMaterialList)){
                        List<Integer> materialIds = andMaterialList.stream().map(TrainingAndMaterial::getMaterialId).distinct().collect(Collectors.toList());
                        List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIds);
                        materialsMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                        // Learn type 4 scopes view time to this task. Type 0 is used only when the
                        // task tracks progress.
                        int learnType = 4;
                        if(courseStageTask.getIsProgress() == 1){
                            learnType = 0;
                        }
                        // With learn type 0 on the first turn, both the training id and the task
                        // id are passed as null. With learn type 0 on later turns, only the task
                        // id is null. With type 4, both ids are always passed.
                        List<TrainingUserViewTimeVo> userViewTimeVos = trainingUserViewTimeMapper.selectViewTimeByUserMaterial(courseUserTaskVo.getUserId()
                                                                                , courseUserTaskVo.getTurns()
                                                                                ,learnType == 0 && turns == 1 ? null : courseStageTask.getTrainingId()
                                                                                ,learnType
                                                                                ,learnType == 0 ? null : courseStageTask.getId());
                        if(!CollectionUtils.isEmpty(userViewTimeVos)){
                            // View time is keyed by material id. A second row for the same
                            // material makes toMap throw, and the outer catch then yields an empty
                            // or partial result.
                            viewTimeVoMap = userViewTimeVos.stream().collect(Collectors.toMap(TrainingUserViewTime::getMaterialId, Function.identity()));
                        }
                    }
                    /**培训章节*/
                    chapterList = trainingChapterMapper.selectByTrainingId(courseStageTask.getTrainingId());
                    if(!CollectionUtils.isEmpty(chapterList)){
                        //培训章节培训材料、试卷
                        List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectAllByTrainingId(courseStageTask.getTrainingId());
                        if(!CollectionUtils.isEmpty(attachList)){
                            chapterAttachMap = attachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getChapterId));
                            // Attaches that hold only a material add a null id to this list. The
                            // list is therefore non-empty whenever any attach exists.
                            List<Integer> paperId = attachList.stream().map(TrainingChapterAttach::getPaperId).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(paperId)){
                                /**查询用户试卷用户答卷列表*/
                                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                                wrapper4.eq(TrainingUserPaper::getUserId,courseUserTaskVo.getUserId());
                                wrapper4.in(TrainingUserPaper::getTrainingPaperId,paperId);
                                // Source type 5 marks answer sheets taken inside a course task.
                                // The course id is stored as the source project.
                                wrapper4.eq(TrainingUserPaper::getSourceType,5);
                                wrapper4.eq(TrainingUserPaper::getSourceProjectId,courseStageTask.getCourseId());
                                wrapper4.eq(TrainingUserPaper::getSourceTaskId,courseUserTaskVo.getTaskId());
                                // Training tasks count only submitted sheets, unlike exam tasks
                                // below. The ascending create-time order is relied on when the
                                // latest or first attempt is picked.
                                wrapper4.isNotNull(TrainingUserPaper::getSubmitTime);
                                wrapper4.orderByAsc(TrainingUserPaper::getCreateTime);
                                List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper4);
                                if(!CollectionUtils.isEmpty(userPaperList)){
                                    userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                                }
                                List<TrainingPaper> papers = trainingPaperMapper.selectBatchIds(paperId);
                                if(!CollectionUtils.isEmpty(papers)){
                                    papersMap = papers.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
                                }

                            }
                        }

                    }
                }else if(courseStageTask.getTaskType()==2){
                    /**查询当前用户的试卷答卷信息*/
                    List<Integer> paperIdList = new ArrayList<>();
                    // The stage task's own paper serves turn 1. Papers for later turns come from
                    // the turn table.
                    paperIdList.add(courseStageTask.getPaperId());
                    /**其他轮次的试卷*/
                    LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingPaperTurns::getProjectId,courseStageTask.getCourseId());
                    wrapper2.eq(TrainingPaperTurns::getTaskId,courseStageTask.getId());
                    wrapper2.eq(TrainingPaperTurns::getTurnType,4);
                    List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(paperTurnsList)){
                        // A later-turn paper is looked up by turn number. Duplicate turn rows for
                        // this task make toMap throw.
                        paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
                        List<Integer> paperIds = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
                        paperIdList.addAll(paperIds);
                    }
                    if (!CollectionUtils.isEmpty(paperIdList)) {
                        /**查询用户试卷用户答卷列表*/
                        LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.eq(TrainingUserPaper::getUserId, courseUserTaskVo.getUserId());
                        wrapper3.in(TrainingUserPaper::getTrainingPaperId, paperIdList);
                        wrapper3.eq(TrainingUserPaper::getSourceType, 5);
                        wrapper3.eq(TrainingUserPaper::getSourceProjectId, courseStageTask.getCourseId());
                        wrapper3.eq(TrainingUserPaper::getSourceTaskId, courseUserTaskVo.getTaskId());
                        // Exam tasks include unsubmitted sheets as well, so the per-turn list can
                        // show attempts still in progress or awaiting a score.
                        wrapper3.orderByAsc(TrainingUserPaper::getCreateTime);
                        List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                        }
                    }
                    TrainingPaper paper = trainingPaperMapper.selectById(courseStageTask.getPaperId());
                    BigDecimal totalScore = new BigDecimal(100);
                    if (!StringUtils.isEmpty(paper) && !StringUtils.isEmpty(paper.getExamId())) {
                        TrainingExam exam = examMapper.selectById(paper.getExamId());
                        // The exam score replaces the default total of 100 only when the paper is
                        // linked to an exam.
                        totalScore = exam.getScore();
                    }
                    // This gives the pass mark as total × passLine / 100, rounded half-up to 2
                    // places. For a total of 150 and a pass line of 80 it is 120.00. With no paper
                    // or pass line it falls back to 60, giving 60.00 on a total of 100. The result
                    // is used below to mark each scored sheet as passed or failed.
                    score = totalScore.multiply(new BigDecimal(paper == null || paper.getPassLine() == null ? 60 :
                            paper.getPassLine())).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                }else if(courseStageTask.getTaskType() == 5){
                    // A null result here skips the material branch in the loop. Only the empty
                    // TrainingMaterial created above is non-null by default.
                    material = materialMapper.selectById(courseStageTask.getMaterialId());
                }else if (courseStageTask.getTaskType() == 6) {
                    /**查询作业答卷信息*/
                    LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingWorkUserAnswer::getWorkId, courseStageTask.getWorkId());
                    wrapper2.eq(TrainingWorkUserAnswer::getSourceType, 5);
                    wrapper2.eq(TrainingWorkUserAnswer::getSourceTaskId, courseStageTask.getId());
                    wrapper2.eq(TrainingWorkUserAnswer::getUserId, courseUserTaskVo.getUserId());
                    wrapper2.orderByDesc(TrainingWorkUserAnswer::getCommitTime);
                    List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(wrapper2);
                    if (!CollectionUtils.isEmpty(list)) {
                        // Answers are grouped by turn and keep the descending commit-time order,
                        // so each group starts with the newest commit.
                        trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getTurns));
                    }
                }
                // The loop builds one entry per turn from 1 up to the user's current turn. When
                // the caller names a turn, i jumps to that turn's index, and the break at the end
                // stops after that single entry.
                for (int i = 0; i < turns; i++) {
                    if(!StringUtils.isEmpty(courseUserTaskVo.getTurns())){
                        // A requested turn of 3 sets i to 2, so every lookup below that uses i+1
                        // reads turn 3.
                        i = courseUserTaskVo.getTurns()-1;
                    }
                    // If the user has no progress row for this turn, the entry starts empty apart
                    // from the fields filled below.
                    TrainingCourseUserTask courseUserTask = courseUserTaskMap.get(i+1);
                    TrainingCourseUserTaskVo trainingCourseUserTaskVo = new TrainingCourseUserTaskVo();
                    if(!ObjectUtils.isEmpty(courseUserTask)){
                        BeanUtils.copyProperties(courseUserTask,trainingCourseUserTaskVo);
                    }
                    //1=培训(含材料资料、试卷）
                    if(courseStageTask.getTaskType()==1){
                        TrainingsVo trainingsVo = new TrainingsVo();
                        if(!CollectionUtils.isEmpty(chapterList)){
                            List<TrainingChapterVo> chapterVoList = new ArrayList<>();
                            // These counters span all chapters of the training. They are reset for
                            // every turn.
                            Integer materialNum = 0;
                            Integer paperNum = 0;
                            Integer materialFinishNum = 0;
                            Integer paperFinishNum = 0;
                            for (TrainingChapter chapter: chapterList) {
                                TrainingChapterVo chapterVo = new TrainingChapterVo();
                                BeanUtils.copyProperties(chapter,chapterVo);
                                List<TrainingChapterAttach> chapterAttachList = chapterAttachMap.get(chapter.getId());
                                if(!CollectionUtils.isEmpty(chapterAttachList)) {
                                    List<TrainingChapterAttachVo> attachVoList = new ArrayList<>();
                                    for (TrainingChapterAttach chapterAttach: chapterAttachList) {
                                        TrainingChapterAttachVo chapterAttachVo = new TrainingChapterAttachVo();
                                        BeanUtils.copyProperties(chapterAttach,chapterAttachVo);
                                        if(chapterAttachVo.getMaterialId()!=null){
                                            materialNum++;
                                            TrainingUserViewTimeVo userViewTimeVo = viewTimeVoMap.get(chapterAttachVo.getMaterialId());
                                            TrainingMaterial material1 = materialsMap.get(chapterAttachVo.getMaterialId());
                                            TrainingMaterialVo materialVo = new TrainingMaterialVo();
                                            // A material id with no matching material row leaves
                                            // material1 null, and copyProperties then throws into
                                            // the outer catch.
                                            BeanUtils.copyProperties(material1, materialVo);
                                            if(userViewTimeVo!=null){//材料资料
                                                LambdaQueryWrapper<TrainingCourseUserTask> queryWrapper = new LambdaQueryWrapper<>();
                                                queryWrapper.eq(TrainingCourseUserTask::getCourseId, courseStageTask.getCourseId());
                                                queryWrapper.eq(TrainingCourseUserTask::getTaskId, courseStageTask.getId());
                                                queryWrapper.eq(TrainingCourseUserTask::getUserId, courseUserTaskVo.getUserId());
                                                // This query has no turn filter. selectOne fails
                                                // when the user has more than one progress row for
                                                // the task, and the exception ends in the outer
                                                // catch.
                                                TrainingCourseUserTask trainingCourseUserTask = courseUserTaskMapper.selectOne(queryWrapper);
                                                if(trainingCourseUserTask != null){
                                                    materialVo.setStartDate(trainingCourseUserTask.getStartTime());
                                                }
                                                materialVo.setEndDate(userViewTimeVo.getEndDate());
                                                BigDecimal finishTime = new BigDecimal(0);
                                                if(materialVo.getIsVideo() == 1){
                                                    finishTime = new BigDecimal(materialVo.getDuration());
                                                }else{
                                                    finishTime = StringUtils.isEmpty(materialVo.getFinishTime())  ? new BigDecimal(0) : new BigDecimal(materialVo.getFinishTime());
                                                }
                                                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(userViewTimeVo.getViewTimes()) ? 0 :userViewTimeVo.getViewTimes());
                                                // The read rate is view time divided by required
                                                // time, rounded down to 2 places. For 90 seconds
                                                // viewed against 120 required it is 0.75. A required
                                                // time of zero or less counts as fully read (1).
                                                BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) > 0 ? viewTime.divide(finishTime,2, BigDecimal.ROUND_DOWN) : new BigDecimal(1);
                                                // The rate is capped at 1 for display. Completion is
                                                // still judged on the uncapped value below.
                                                materialVo.setReadRate(readRate.compareTo(new BigDecimal(1)) >= 0 ?  new BigDecimal(1) : readRate);
                                                int times = viewTime.intValue();
                                                materialVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                                                // Below 1 the material is in progress and has no end
                                                // date. At 1 or above it counts as finished, and the
                                                // later of the task end time and the last view time
                                                // becomes the end date.
                                                if(readRate.compareTo(new BigDecimal(1)) < 0){
                                                    materialVo.setTaskStatus(2);//学习中状态
                                                    materialVo.setEndDate(null);
                                                }else{
                                                    materialVo.setTaskStatus(3);
                                                    materialFinishNum++;
                                                    if(trainingCourseUserTask != null){
                                                        if(trainingCourseUserTask.getEndTime().after(userViewTimeVo.getEndDate())){
                                                            materialVo.setEndDate(trainingCourseUserTask.getEndTime());
                                                        }else{
                                                            materialVo.setEndDate(userViewTimeVo.getEndDate());
                                                        }
                                                    }
                                                }
                                            }else{
                                                // Status 1 means not started: no view record exists
                                                // for this material.
                                                materialVo.setReadRate(new BigDecimal(0));
                                                materialVo.setTaskStatus(1);
                                                materialVo.setEndDate(null);
                                            }
                                            chapterAttachVo.setMaterialVo(materialVo);
                                        }else if(chapterAttachVo.getPaperId()!=null){
                                            paperNum++;
                                            TrainingPapersVo paperVo = new TrainingPapersVo();
                                            TrainingPaper paper = papersMap.get(chapterAttachVo.getPaperId());
                                            if(paper!=null){
                                                BeanUtils.copyProperties(paper, paperVo);
                                            }
                                            List<TrainingUserPaper> userPaperList = userPaperMap.get(chapterAttachVo.getPaperId());
                                            // Any submitted sheet counts the paper as finished,
                                            // whatever its score or status.
                                            if(!CollectionUtils.isEmpty(userPaperList)){
                                                paperFinishNum++;
                                                TrainingUserPaper userPaper = null;
                                                // A null or 1 score mode selects the newest scored
                                                // sheet (status 2). The list is ascending by create
                                                // time, so the scan runs from the end.
                                                if(paper.getScoreSelect() == null || (paper.getScoreSelect() != null && paper.getScoreSelect().equals(1))){
                                                    for (int j = userPaperList.size()-1; j >= 0; j--) {
                                                        TrainingUserPaper up = userPaperList.get(j);
                                                        if(up.getPaperStatus().equals(2) && userPaper == null){
                                                            userPaper = up;
                                                            break;
                                                        }
                                                    }
                                                }else if(paper.getScoreSelect() != null && paper.getScoreSelect().equals(0)){
                                                    // Mode 0 selects the highest-scoring sheet with
                                                    // status 2. The comparison is strict, so on a tie
                                                    // the earlier sheet stays selected.
                                                    for(TrainingUserPaper up:userPaperList){
                                                        if(up.getPaperStatus().equals(2) && (userPaper == null ||userPaper.getScore().doubleValue()<up.getScore().doubleValue())){
                                                            userPaper = up;
                                                        }
                                                    }
                                                }
                                                if(ObjectUtils.isEmpty(userPaper)){//没有已评分的答卷时取第一次作答
                                                    userPaper = userPaperList.get(0);
                                                }
                                                paperVo.setScore(userPaper.getScore());
                                                paperVo.setSubmitTime(userPaper.getSubmitTime());
                                                paperVo.setPaperCount(userPaperList.size());
                                                int totalTime = 0;
                                                int num = 0;
                                                // The average time uses only sheets that have both
                                                // timestamps. If none do, the time shown is 0.
                                                for(TrainingUserPaper userPaper1 : userPaperList){
                                                    if(userPaper1.getSubmitTime()!= null && userPaper1.getUpdateTime()!=null){
                                                        int time = (int)(userPaper1.getSubmitTime().getTime() - userPaper1.getUpdateTime().getTime())/1000;
                                                        totalTime += time;
                                                        num++;
                                                    }
                                                }
                                                if(num != 0){
                                                    totalTime = totalTime/num;
                                                }
                                                paperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                                                // Paper status 1 shows as status 4 with a score of
                                                // -1, so no pass or fail is computed for it.
                                                if(userPaper.getPaperStatus() == 1){
                                                    paperVo.setStatus(4);
                                                    paperVo.setScore(new BigDecimal(-1));
                                                }else{
                                                    BigDecimal totalScore = new BigDecimal(100);
                                                    if (!StringUtils.isEmpty(paper) && !StringUtils.isEmpty(paper.getExamId())) {
                                                        TrainingExam exam = examMapper.selectById(paper.getExamId());
                                                        totalScore = exam.getScore();
                                                    }
                                                    // The pass mark follows the same formula as for exam
                                                    // tasks. For a total of 100 and a pass line of 75 it
                                                    // is 75.00, and a score equal to it passes (status
                                                    // 2).
                                                    BigDecimal passScore = totalScore
                                                            .multiply(new BigDecimal(paper == null || paper.getPassLine() == null ? 60 : paper.getPassLine()))
                                                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                                    if(userPaper.getScore().compareTo(passScore) < 0){
                                                        paperVo.setStatus(1);
                                                    }else{
                                                        paperVo.setStatus(2);
                                                    }
                                                }
                                            }else{
                                                // Status 3 means the user has no submitted sheet for
                                                // this paper.
                                                paperVo.setStatus(3);
                                            }
                                            chapterAttachVo.setPaperVo(paperVo);
                                        }
                                        attachVoList.add(chapterAttachVo);
                                    }
                                    chapterVo.setAttachVoList(attachVoList);
                                }
                                chapterVoList.add(chapterVo);
                            }
                            trainingsVo.setChapterVos(chapterVoList);
                            trainingsVo.setMaterialCount(materialNum);
                            trainingsVo.setMaterialFinishCount(materialFinishNum);
                            trainingsVo.setPaperCount(paperNum);
                            trainingsVo.setPaperFinishCount(paperFinishNum);
                        }
                        trainingCourseUserTaskVo.setTrainingsVo(trainingsVo);
                    }else if(courseStageTask.getTaskType()==2){//试卷任务
                        Integer paperId = courseStageTask.getPaperId();
                        // Turn 1 always uses the stage task's paper. Later turns read the paper
                        // from the turn table, and a missing turn row there throws into the outer
                        // catch.
                        if(i> 0 && !StringUtils.isEmpty(paperTurnsMap)){
                            paperId = paperTurnsMap.get(i+1).getPaperId();
                        }
                        List<TrainingUserPaper> userPaperList = userPaperMap.get(paperId);
                        List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
                        if(!CollectionUtils.isEmpty(userPaperList)){
                            // All sheets in this group share one paper id, so the first sheet's
                            // paper stands for all of them.
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(userPaperList.get(0).getTrainingPaperId());
                            Integer topScoreId = null;
                            Integer newScoreId = null;
                            double topScore = 0;
                            // The reverse scan over the ascending list makes newScoreId the newest
                            // scored sheet. topScoreId is the highest score, with ties going to
                            // the later sheet. Because topScore starts at 0, a sheet scored 0
                            // never becomes the top sheet.
                            for(int j= userPaperList.size()-1 ; j>=0 ; j--){
                                TrainingUserPaper userPaper = userPaperList.get(j);
                                if(userPaper.getPaperStatus().equals(2)){//标记选中的用户卷
                                    if(userPaper.getScore().doubleValue() > topScore){
                                        topScore = userPaper.getScore().doubleValue();
                                        topScoreId = userPaper.getId();
                                    }
                                    //初始化最新分数记录id
                                    if(newScoreId == null ){
                                        newScoreId = userPaper.getId();
                                    }
                                }
                            }
                            for (TrainingUserPaper userPaper:userPaperList) {
                                TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
                                BeanUtils.copyProperties(userPaper,userPaperVo);
                                // 0 means the highest score is the selected sheet, and 1 means the
                                // newest.
                                userPaperVo.setScoreSelect(trainingPaper.getScoreSelect());//选中卷取值方式：0最高成绩，1最新成绩
                                if(!StringUtils.isEmpty(userPaper.getSubmitTime())){
                                    int totalTime = (int)((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime())/1000);
                                    userPaperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                                }
                                // Sheet status 1 is shown as 6 and status 0 as 1, or 2 once the
                                // sheet has an update time. Neither is scored, so both show -1.
                                if (userPaper.getPaperStatus() == 1) {
                                    userPaperVo.setPaperStatus(6);//未交卷
                                    userPaperVo.setScore(new BigDecimal(-1));
                                } else if (userPaper.getPaperStatus() == 0) {
                                    userPaperVo.setPaperStatus(1);//重考
                                    if (!StringUtils.isEmpty(userPaper.getUpdateTime())) {
                                        userPaperVo.setPaperStatus(2);//待评分，从未提交到已提交
                                    }
                                userPaperVo.setScore(new BigDecimal(-1));
                                } else {
                                    // This branch is taken only for a non-null mode other than 1,
                                    // and only mode 0 sets the flag. A null mode or mode 1 falls
                                    // through to newest-sheet selection.
                                    if (trainingPaper.getScoreSelect() != null && (trainingPaper.getScoreSelect() == null || !trainingPaper.getScoreSelect().equals(1))) {
                                        //最高成绩为选中卷
                                        if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect().equals(0)) {
                                            if (userPaper.getId().equals(topScoreId)) {
                                              userPaperVo.setIsSelect(1);
                                            } else {
                                              userPaperVo.setIsSelect(0);
                                            }
                                        }
                                    } else if (userPaper.getId().equals(newScoreId)) {
                                        //最新成绩为选中卷
                                        userPaperVo.setIsSelect(1);
                                    } else {
                                        userPaperVo.setIsSelect(0);
                                    }
                                    // The score holds the pass mark computed for exam tasks. A
                                    // sheet scoring below it shows status 5, and a sheet at or
                                    // above it shows status 3.
                                    if (score.compareTo(userPaperVo.getScore()) > 0) {
                                        userPaperVo.setPaperStatus(5);//但不合格
                                    } else {
                                        userPaperVo.setPaperStatus(3);//考试通过
                                    }
                                }
                                userPaperVoList.add(userPaperVo);
                            }
                        }
                        trainingCourseUserTaskVo.setTrainingUserPaperVoList(userPaperVoList);
                    }else if(courseStageTask.getTaskType() == 5 && !StringUtils.isEmpty(material)){//材料任务
                        BigDecimal finishTime = BigDecimal.ZERO;
                        if(material.getIsVideo() == 1){
                            finishTime = new BigDecimal(material.getDuration());
                        }else{
                            finishTime = StringUtils.isEmpty(material.getFinishTime())  ? new BigDecimal(0) : new BigDecimal(material.getFinishTime());
                        }
                        // Learn type is fixed at 4 here, so the task id is always passed and view
                        // time is read per turn (i+1).
                        int learnType = 4;
                        TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(courseUserTaskVo.getUserId()
                                ,learnType == 0 && i == 0 ? null : courseStageTask.getId()
                                ,learnType
                                ,material.getId()
                                ,i+1);
                        if(!StringUtils.isEmpty(trainingViewVo)){
                            BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? 0 : trainingViewVo.getViewTimes());
                            BigDecimal readRate = finishTime.compareTo(BigDecimal.ZERO) > 0 ? viewTime.divide(finishTime,2, BigDecimal.ROUND_DOWN) : BigDecimal.ONE;
                            // Reaching the required time counts as fully read, even when that
                            // required time is zero.
                            trainingCourseUserTaskVo.setReadRate(viewTime.compareTo(finishTime) >= 0? BigDecimal.ONE : readRate);
                            int times = viewTime.intValue();
                            trainingCourseUserTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                        }else{
                          trainingCourseUserTaskVo.setReadRate(new BigDecimal(0));
                          trainingCourseUserTaskVo.setTaskStatus(1);
                          // The turn is set here only when there is no view record. Otherwise it
                          // comes from the copied progress row, if one exists.
                          trainingCourseUserTaskVo.setTurns(i+1);
                        }
                    }else if (courseStageTask.getTaskType() == 6) {//作业任务
                        List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(i+1);
                        if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                            // This is the newest commit of the turn, because the groups keep the
                            // descending commit-time order. answerCount counts every commit in
                            // that turn.
                            TrainingWorkUserAnswer trainingWorkUserAnswer = trainingWorkUserAnswerList.get(0);
                            trainingCourseUserTaskVo.setTurns(i+1);
                            trainingCourseUserTaskVo.setAnswerCount(trainingWorkUserAnswerList.size());
                            trainingCourseUserTaskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
                            trainingCourseUserTaskVo.setScore(trainingWorkUserAnswer.getScore());
                            trainingCourseUserTaskVo.setWorkId(trainingWorkUserAnswer.getWorkId());
                            trainingCourseUserTaskVo.setWorkUserAnswerId(trainingWorkUserAnswer.getId());
                        }
                    }
                    courseUserTaskVos.add(trainingCourseUserTaskVo);
                    if(!StringUtils.isEmpty(courseUserTaskVo.getTurns())){
                        break;
                    }
                }
            }
        }catch (Exception e){
            // Any failure is logged and swallowed. The caller gets the entries built before the
            // failure, which may be none.
            log.error("",e);
        }
        return courseUserTaskVos;
    }


    @Override
    public TrainingCourseVo selectAppCourse(TrainingCourseVo courseVo, Users user) {

        // 验证课程数据
        TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
        // When the course does not exist, the request object is returned as given, with no details
        // filled in.
        if(ObjectUtils.isEmpty(trainingCourse)){
            return courseVo;
        }
        // 课程非所属企业
        if(trainingCourse.getEnterpriseId() != null && !trainingCourse.getEnterpriseId().equals(user.getGroupId())){
            return courseVo;
        }
        // 属性复制
        BeanUtils.copyProperties(trainingCourse, courseVo);

        // 获取任务轮次
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId())
                .eq(TrainingPaperUserTurns::getProjectId, courseVo.getId())
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        Integer turns = 1;
        if(!CollectionUtils.isEmpty(paperUserTurns)){
            // Because of the descending sort, the first row holds the user's highest round across
            // all stages of this course. With no rows the course round stays 1.
            turns = paperUserTurns.get(0).getTurns();
            // The rows are sorted by turns, highest first, and groupingBy keeps that order within
            // each stage. So the first entry of each stage list holds that stage's highest round.
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
        }
        courseVo.setTurns(turns);

        // 指定学习人员获取
        LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper1 = new LambdaQueryWrapper<>();
        // The enterprise filter applies only when the user has a group id. Course type 1 marks the
        // assigned learners, and type 2 below marks the managers.
        courseUserWrapper1.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId, user.getGroupId())
                .eq(TrainingCourseUser::getCourseId, courseVo.getId())
                .eq(TrainingCourseUser::getCourseType, 1);
        List<TrainingCourseUser> courseUserList1 = courseUserMapper.selectList(courseUserWrapper1);
        if(!CollectionUtils.isEmpty(courseUserList1)){
            // 人员
            List<Integer> userIds1 = courseUserList1.stream().map(TrainingCourseUser::getUserId).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIds1)){
                List<com.teldatro.organize.common.model.pojo.UsersPojo> pojoList1 = userApi.getUserByIdList(userIds1).getData();
                if(!CollectionUtils.isEmpty(pojoList1)){
                    List<Users> appointList = new ArrayList<>();
                    for (com.teldatro.organize.common.model.pojo.UsersPojo pojo : pojoList1){
                        Users user1 = new Users();
                        user1.setId(pojo.getId());
                        user1.setShowName(pojo.getShowName());
                        user1.setThumbUrl(pojo.getThumbUrl());
                        appointList.add(user1);
                    }
                    courseVo.setAppointList(appointList);
                }
            }
            // 角色
            List<Integer> roleIds = courseUserList1.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(roleIds)){
                com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roleIds);
                if(base != null && !CollectionUtils.isEmpty(base.getData())){
                    List<Role> rolesList = new ArrayList<>();
                    for (RolePojo pojo : base.getData()){
                        Role role = new Role();
                        role.setId(pojo.getId());
                        role.setRoleName(pojo.getRoleName());
                        rolesList.add(role);
                    }
                    courseVo.setAppointRoleList(rolesList);
                }
            }
        }
        // 创建人员
        if(!StringUtils.isEmpty(courseVo.getCreater())){
            BaseResult<com.teldatro.organize.common.model.pojo.UsersPojo> base = userApi.getUserById(courseVo.getCreater());
            if(base != null && base.getData() != null){
                com.teldatro.organize.common.model.pojo.UsersPojo pojo = base.getData();
                courseVo.setCreateName(pojo.getShowName());
                courseVo.setCreateUrl(pojo.getThumbUrl());
            }
        }

        //已完成任务数量
        LambdaQueryWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaQueryWrapper<>();
        courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
        // 排序
        courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(courseStageTaskWrapper);
        // Task counts, the manager list, the certificate fields and the user's certificate path
        // are filled only when the course has at least one task. Otherwise they stay as the stored
        // course or the request left them.
        if(!CollectionUtils.isEmpty(courseStageTaskList)){
            courseVo.setTaskNum(courseStageTaskList.size());
            // finishNum1 counts tasks with status 3 and finishNum2 counts tasks with status 4. Any
            // other status, or a task with no record, adds to neither.
            int finishNum1 = 0,finishNum2 = 0;
            for(TrainingCourseStageTask stageTask : courseStageTaskList){
                Integer userTurns = 1;
                // Each task is matched against its own stage's latest round, not the course-wide
                // round. A stage with no round rows falls back to round 1.
                List<TrainingPaperUserTurns> userTurnsList = turnMap.get(stageTask.getStageId());
                if(!CollectionUtils.isEmpty(userTurnsList)){
                    userTurns = userTurnsList.get(0).getTurns();
                }
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
                // Only the newest record (highest id) for this user, task and round is checked.
                // Older attempts in the same round do not count.
                wrapper1.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .eq(TrainingCourseUserTask::getUserId, user.getId())
                        .eq(TrainingCourseUserTask::getTaskId, stageTask.getId())
                        .eq(TrainingCourseUserTask::getTurns, userTurns)
                        .orderByDesc(TrainingCourseUserTask::getId)
                        .last(" limit 1");

                TrainingCourseUserTask userTask1 = courseUserTaskMapper.selectOne(wrapper1);
                if(!StringUtils.isEmpty(userTask1)){
                    if(userTask1.getTaskStatus() == 3){
                        finishNum1++;
                    } else if(userTask1.getTaskStatus() == 4){
                        finishNum2++;
                    }
                }
            }
            // A course reported with status 3 is shown as status 4 unless every task's latest
            // record in its current round has status 3. Status-4 tasks still count toward the
            // finished number below but do not keep status 3.
            if(courseVo.getStatus() == 3 && finishNum1 < courseStageTaskList.size()){
                courseVo.setStatus(4);
            }
            // For example, with 5 tasks, where 2 have status 3 and 1 has status 4, the finished
            // count is 3.
            courseVo.setFinishTaskNum(finishNum1 + finishNum2);

            // 指定管理人员
            LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper2 = new LambdaUpdateWrapper<>();
            courseUserWrapper2.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId, user.getGroupId())
                    .eq(TrainingCourseUser::getCourseId, courseVo.getId())
                    .in(TrainingCourseUser::getCourseType, Collections.singletonList("2"));
            List<TrainingCourseUser> courseUserList2 = courseUserMapper.selectList(courseUserWrapper2);
            if(!CollectionUtils.isEmpty(courseUserList2)){
                // 人员
                List<Integer> userIds2 = courseUserList2.stream().map(TrainingCourseUser::getUserId).distinct().collect(Collectors.toList());
                List<SimplePojo> pojoList2 = userApi.getSimpleUserByIdList(userIds2).getData();
                List<Users> managerList = new ArrayList<>();
                if(!CollectionUtils.isEmpty(pojoList2)){
                    for (SimplePojo pojo : pojoList2){
                        Users user2 = new Users();
                        user2.setId(pojo.getId());
                        user2.setShowName(pojo.getName());
                        managerList.add(user2);
                    }
                    courseVo.setManagerList(managerList);
                }
            }

            // 是否发放证书过 0-否,1-是
            if(!Objects.isNull(courseVo.getIsGet()) && courseVo.getIsGet() != 0){
                courseVo.setIsGet(1);
                courseVo.setCertificateId(trainingCourse.getCertificateId());
                courseVo.setCertificateName(trainingCourse.getCertificateName());
                courseVo.setCertificatePath(trainingCourse.getCertificatePath());
            } else {
                courseVo.setIsGet(0);
                courseVo.setCertificateId(0);
                courseVo.setCertificateName("");
                courseVo.setCertificatePath("");
            }

            /**
             * 获取证书地址
             */
            // 查询当前用户已通过的课程记录
            LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingCourseUserAnalyse::getUserId, user.getId());
            queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId, courseVo.getId());
            queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
            List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMapper.selectList(queryWrapper);

            // The user's certificate path stays an empty string when there is no passed record, no
            // certificate id, or no matching detail.
            String url = "";
            if (!CollectionUtils.isEmpty(trainingCourseUserAnalyses)) {
                if (trainingCourseUserAnalyses.get(0).getCertificateId() != null) {
                    Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                    TrainingCertificateDetail detailList = certificateDetailMapper.selectById(detailId);
                    if (!ObjectUtils.isEmpty(detailList)) {
                        url = detailList.getUrl();
                    }
                }
            }
            courseVo.setMyCertificatePath(url);
        }
        return courseVo;
    }

    

   @Override
   public TrainingCourseVo selectAppCourseContent(TrainingCourseVo courseVo, Users user) {
	   ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();
	   String version = "";
	   String clientName = "";
	   if(!StringUtils.isEmpty(clientInfo)) {
		   if(!StringUtils.isEmpty(clientInfo.getVersion())) {
			   // Only the part before the first underscore is kept as the version, e.g.
			   // "4.48.01_2" becomes "4.48.01"; with no client info the version stays an empty
			   // string.
			   String[] vers = clientInfo.getVersion().trim().split("_");
			   version = vers[0];
		   }
		   if(!StringUtils.isEmpty(clientInfo.getClient())) {
			   clientName = clientInfo.getClient().trim();
		   }
	   }
	   TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
	   if(ObjectUtils.isEmpty(trainingCourse)) {
		   return courseVo;
	   }
	   //企业id是否一致
	   if(trainingCourse.getEnterpriseId() != null && !trainingCourse.getEnterpriseId().equals(user.getGroupId())){
		   return courseVo;
	   }
	   Integer isRelearn = trainingCourse.getIsRelearn(); //启用重学
	   Integer relearnCount = trainingCourse.getRelearnCount();//重学次数
	   if(isRelearn == 0) {
		   relearnCount = 0;
	   }
	   LambdaUpdateWrapper<TrainingCourseStage> courseStageWrapper = new LambdaUpdateWrapper<>();
	   courseStageWrapper.eq(TrainingCourseStage::getCourseId, courseVo.getId());
	   courseStageWrapper.orderByAsc(TrainingCourseStage::getStageSort);
	   List<TrainingCourseStage> courseStageList = courseStageMapper.selectList(courseStageWrapper);
	   LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaUpdateWrapper<>();
	   courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
	   courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
	   List<TrainingCourseStageTask> courseStageTaskList =  courseStageTaskMapper.selectList(courseStageTaskWrapper);
	   if(!CollectionUtils.isEmpty(courseStageTaskList)) {
		   List<Integer> trainingIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getTrainingId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
		   Map<Integer, TrainingsVo>  trainingMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(trainingIdList)) {
			   List<Training> trainings = trainingMapper.selectBatchIds(trainingIdList);
			   List<TrainingsVo>  trainingVos = new ArrayList<>();
			   LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();//查询章节视频
			   wrapper1.in(TrainingChapterAttach::getTrainingId,trainingIdList);
			   wrapper1.eq(TrainingChapterAttach::getIsDel,0);
			   List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
			   Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
			   if(!CollectionUtils.isEmpty(trainingChapterAttachList)) {
				   trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
			   }
			   for(Training training : trainings) {
				   TrainingsVo vo = new TrainingsVo();
				   BeanUtils.copyProperties(training, vo);
				   List<TrainingChapterAttach> attachList = trainingChapterAttachMap.get(training.getId());
				   vo.setChapterNum(CollectionUtils.isEmpty(attachList)?0:attachList.size());
				   trainingVos.add(vo);
			   }
			   trainingMap = trainingVos.stream().collect(Collectors.toMap(Training::getId, Function.identity()));
		   }
		   List<Integer> paperIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getPaperId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
		   Map<Integer, TrainingPaper> paperMap = new HashMap<>();
		   Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
		   Map<Integer, List<TrainingPaperTurns>> paperTurnsMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(paperIdList)) {
			   LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
			   wrapper2.eq(TrainingPaperTurns::getProjectId, courseVo.getId());
			   wrapper2.eq(TrainingPaperTurns::getTurnType, 4); //4-课程
			   List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
			   if(!CollectionUtils.isEmpty(paperTurnsList)) {
				   // Turn-specific papers for relearn rounds are added to the id list so their
				   // paper rows and the user's submissions for them are loaded too. The list is
				   // de-duplicated again afterwards.
				   paperIdList.addAll(paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList()));
				   paperIdList = paperIdList.stream().distinct().collect(Collectors.toList());
				   // Keyed by task id, so each task can later pick the paper that matches its
				   // current turn.
				   paperTurnsMap = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
			   }
			   List<TrainingPaper> papers = trainingPaperMapper.selectBatchIds(paperIdList);
			   paperMap = papers.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
			   LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
			   wrapper1.in(TrainingUserPaper::getTrainingPaperId, paperIdList);
			   wrapper1.eq(TrainingUserPaper::getUserId, user.getId());
			   wrapper1.in(TrainingUserPaper::getPaperStatus, Arrays.asList(1,2));
			   wrapper1.eq(TrainingUserPaper::getSourceType,5);
			   wrapper1.eq(TrainingUserPaper::getSourceProjectId,courseVo.getId());
			   // Newest submission first. Later code treats get(0) of each paper's list as the
			   // latest attempt.
			   wrapper1.orderByDesc(TrainingUserPaper::getSubmitTime);
			   List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper1);
			   if(!CollectionUtils.isEmpty(userPaperList)) {
				   userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
			   }
		   }
		   LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
		   wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseVo.getId());
		   wrapper4.eq(TrainingPaperUserTurns::getTurnType,4);
		   wrapper4.eq(TrainingPaperUserTurns::getUserId,user.getId());
		   // Highest turn first, so get(0) per stage is the user's current round. A stage with no
		   // row defaults to turn 1.
		   wrapper4.orderByDesc(TrainingPaperUserTurns::getTurns);
		   List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
		   Map<Integer, List<TrainingPaperUserTurns>> userTurnsMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(paperUserTurnsList)) {
			   userTurnsMap = paperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
		   }
		   List<Integer> materialIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).distinct().collect(Collectors.toList());
		   Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(materialIdList)) {
			   List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIdList);
			   materialMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
			   if(!"h5".equalsIgnoreCase(clientName)) {
				   // This is a plain string comparison, not a numeric one. An empty version sorts
				   // before "4.48.01", so clients that send no version take this branch and lose
				   // commodity materials.
				   if(version.compareTo("4.48.01")<0) {
					   List<TrainingCourseStageTask> delList = new ArrayList<>();
					   for(TrainingCourseStageTask task : courseStageTaskList) {
						   if(!StringUtils.isEmpty(task.getMaterialId())) {
							   TrainingMaterial material = materialMap.get(task.getMaterialId());
							   // This looks up every material task in materialMap, which holds
							   // only the rows selectBatchIds returned for the task material ids.
							   if(!StringUtils.isEmpty(material.getIsCommodity()) && material.getIsCommodity() == 1) {
								   delList.add(task);
							   }
						   }
					   }
					   if(!CollectionUtils.isEmpty(delList)) {
						   // Tasks are removed before the work ids and the per-stage grouping are
						   // built, so removed tasks never reach the response and never take part
						   // in the lock chain below.
						   courseStageTaskList.removeAll(delList);
					   }
				   }
			   }
		   }
		   List<Integer> workIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getWorkId).distinct().collect(Collectors.toList());
		   Map<Integer, TrainingWork> workMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(workIdList)) {
			   List<TrainingWork> trainingWorkList = trainingWorkMapper.selectBatchIds(workIdList);
			   workMap = trainingWorkList.stream().collect(Collectors.toMap(TrainingWork::getId, Function.identity()));
		   }
		   Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));

		   
		   if(!CollectionUtils.isEmpty(courseStageList)) {
			   LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>(); //用户培训任务完成情况
			   wrapper1.eq(TrainingCourseUserTask::getCourseId, courseVo.getId());
			   wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId());
			   // Highest turn first. A task's stored status is used only when its newest record
			   // belongs to the stage's current turn; otherwise it counts as not started (1).
			   wrapper1.orderByDesc(TrainingCourseUserTask::getTurns);
			   List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
			   Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
			   if(!CollectionUtils.isEmpty(userTaskList)) {
				   userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
			   }
			   LambdaQueryWrapper<TrainingUserLastView> lastWrapper = new LambdaQueryWrapper<>();
			   lastWrapper.eq(TrainingUserLastView::getProjectId, courseVo.getId());
			   lastWrapper.eq(TrainingUserLastView::getLearnType, 4); //4-课程
			   lastWrapper.eq(TrainingUserLastView::getUserId, user.getId());
			   // The newest last-view row by id decides which task is flagged as last viewed.
			   lastWrapper.orderByDesc(TrainingUserLastView::getId);
			   List<TrainingUserLastView> viewList = lastViewMapper.selectList(lastWrapper);
			   Integer taskId = null;
			   if(!CollectionUtils.isEmpty(viewList)) {
				   taskId = viewList.get(0).getTaskId();
			   }
			   Integer isStage = trainingCourse.getIsStage();//是否阶段
			   // isLock, isNextLock and isStageFinish are carried across tasks and across stages,
			   // so the order of the loops, by stage sort and then by task sort, decides the lock
			   // state.
			   int isLock = 1;//是否锁定
			   int isNextLock = 1;//下一任务是否锁定
			   int isPaperTypes = 0;//是否显示重学
			   int isStageFinish = 1;//上一阶段是否完成
			   List<TrainingCourseStageVo>  courseStageVoList = new ArrayList<>();
			   for(int i=0;i < courseStageList.size();i++) {
				   TrainingCourseStage courseStage = courseStageList.get(i);
				   TrainingCourseStageVo courseStageVo = new TrainingCourseStageVo();
				   BeanUtils.copyProperties(courseStage, courseStageVo);
				   courseStageVo.setRounds(relearnCount);
				   int isPaperType=0; //是否显示重学
				   //查看当前turns
				   List<TrainingPaperUserTurns> userTurnsList = userTurnsMap.get(courseStage.getId());
				   Integer turns = 1;
				   if(!CollectionUtils.isEmpty(userTurnsList)) {
					   turns = userTurnsList.get(0).getTurns();
				   }
				   courseStageVo.setTurns(turns);
 				   // With stages enabled, every stage starts locked. Only the first-task rules
 				   // further down can open it.
 				   if(isStage == 1) { //启用阶段课程
					   isLock = 1;
 				   }
				   List<TrainingCourseStageTask> stageTaskList = stageTaskMap.get(courseStage.getId());
				   if(!CollectionUtils.isEmpty(stageTaskList)) {
					   List<TrainingCourseStageTaskVo> taskVoList = new ArrayList<>();
					   for(int j=0 ;j < stageTaskList.size();j++) {
						   TrainingCourseStageTask task = stageTaskList.get(j);
						   // With one-by-one unlocking, each task starts locked and opens only if
						   // the previous task finished.
						   if(courseStage.getIsThrough() == 1) { //逐个解锁任务
							   isLock = 1;
						   }
						   TrainingCourseStageTaskVo taskVo = new TrainingCourseStageTaskVo();
						   if(!ObjectUtils.isEmpty(task)) {
							   BeanUtils.copyProperties(task, taskVo);
							   if(taskId!=null && taskVo.getId().intValue() == taskId.intValue()) { //最后观看
								   taskVo.setIsLastView(1);
							   }
							   Integer taskStatus = 1;
							   List<TrainingCourseUserTask> userTasksList = userTaskMap.get(taskVo.getId());
							   if(!CollectionUtils.isEmpty(userTasksList)) {
								   if(turns == userTasksList.get(0).getTurns()) { //轮次相等
									   taskStatus = userTasksList.get(0).getTaskStatus();
								   }
							   }
							   taskVo.setTaskStatus(taskStatus);
							   // isNextLock still holds the previous task's result at this point,
							   // so the previous task's completion unlocks this one.
							   if(isNextLock == 0) { //上一任务已完成则解锁
								   isLock = 0;
							   }
							   // Statuses 3 and 4 count as finished for unlocking the next task
							   // and for stage completion.
							   if(taskStatus == 3 || taskStatus == 4) {
								   isNextLock = 0;
							   }else {
								   isNextLock = 1;
							   }
							   if(taskVo.getTaskType() == 1 && !StringUtils.isEmpty(taskVo.getTrainingId())) //培训
							   {
								   TrainingsVo trainingsVo = trainingMap.get(taskVo.getTrainingId());
								   taskVo.setTrainingsVo(trainingsVo);
								   Integer learnType = 4; //4-课程
								   List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(taskVo.getTrainingId(), learnType, taskVo.getId(), user.getId(), turns,taskVo.getIsProgress());
								   if(!CollectionUtils.isEmpty(timeList)) {
									   BigDecimal readRate = BigDecimal.ZERO;
									   for(TrainingUserViewTimeVo map: timeList) {
										   readRate = readRate.add(map.getReadRate());
									   }
									   // Average read rate over the returned rows, to two
									   // decimals, e.g. 0.50 and 1.00 give 0.75. The division runs
									   // only when the list is non-empty.
									   taskVo.setReadRate(readRate.divide(new BigDecimal(""+timeList.size()),2,BigDecimal.ROUND_HALF_UP));
								   }else {
									   taskVo.setReadRate(BigDecimal.ZERO);
								   }
							   }
							   else if(taskVo.getTaskType() == 2 && !StringUtils.isEmpty(taskVo.getPaperId())) { //试卷
								   List<TrainingPaperTurns> turnsList = paperTurnsMap.get(taskVo.getId());
								   Integer paperId = null;
								   if(!CollectionUtils.isEmpty(turnsList)) {
									   for(TrainingPaperTurns paperTurns : turnsList) { //查看对应课程阶段任务的试卷
										   if(paperTurns.getTurns().intValue() == turns.intValue()) {
											   paperId = paperTurns.getPaperId();
											   break;
										   }
									   }
								   }
								   if(paperId == null) {
									   paperId = taskVo.getPaperId();
								   }
								   taskVo.setPaperId(paperId);
								   TrainingPaper paper = paperMap.get(paperId);
								   TrainingPapersVo papersVo = new TrainingPapersVo();
								   if(ObjectUtils.isEmpty(paper)) {
									   // A task whose paper row is missing is skipped entirely. It
									   // is left out of the task list and does not update the lock
									   // chain, although isNextLock has already been set from its
									   // status.
									   continue;
								   }
								   BeanUtils.copyProperties(paper, papersVo);
								   taskVo.setTrainingPapersVo(papersVo);
								   List<TrainingUserPaper> userPaperList = userPaperMap.get(papersVo.getId());
								   List<TrainingUserPaper> userPapers = new ArrayList<>();
								   if(!CollectionUtils.isEmpty(userPaperList)) {
									   for (TrainingUserPaper trainingUserPaper : userPaperList) {
										   if(!ObjectUtils.isEmpty(trainingUserPaper) && trainingUserPaper.getSourceTaskId() !=null && trainingUserPaper.getSourceTaskId().compareTo(taskVo.getId()) == 0) {
											   userPapers.add(trainingUserPaper);
										   }
									   }
								   }
								   TrainingUserPaper selectPaper = null;
								   if(!CollectionUtils.isEmpty(userPapers)) {
									   // The candidate starts as the newest submission. Records
									   // still awaiting review (status 1) are never chosen over a
									   // candidate, and a pending candidate is replaced by the
									   // first reviewed record.
									   selectPaper = userPapers.get(0);
								   	for(TrainingUserPaper userPaper : userPapers) {
								   		//待批阅的记录不参与比较
										if (userPaper.getPaperStatus() == 1) {
											continue;
										}
										if (!Objects.isNull(paper.getScoreSelect()) && paper.getScoreSelect() != 1) {
											if (paper.getScoreSelect() == 0) { //最高分展示
												// Highest score wins. A tie keeps the earlier-seen,
												// newer submission.
												if (selectPaper.getPaperStatus() == 1 || userPaper.getScore().intValue() > selectPaper.getScore().intValue()) {
													selectPaper = userPaper;
												}
											}else if (paper.getScoreSelect() == 2) { //最早一次展示
												if (selectPaper.getPaperStatus() == 1 || userPaper.getCreateTime().before(selectPaper.getCreateTime())) {
													selectPaper = userPaper;
												}
											}
										}else { //最后一次展示
											// A null or 1 scoreSelect means the latest attempt, by
											// create time, is shown.
											if (selectPaper.getPaperStatus() == 1 || userPaper.getCreateTime().after(selectPaper.getCreateTime())) {
												selectPaper = userPaper;
											}
										}
								    }
								   }
								   if (selectPaper != null) {
									   taskVo.setScore(CollectionUtils.isEmpty(userPapers)? BigDecimal.ZERO:selectPaper.getScore());
								    }else {
									   taskVo.setScore(BigDecimal.ZERO);
								    }
								   if(!CollectionUtils.isEmpty(userPapers)) {
									   // Pass or fail is judged only when the newest submission
									   // has been reviewed, using the score chosen above.
									   if(userPapers.get(0).getPaperStatus() == 2) { //已批阅
										   BigDecimal score1 = selectPaper.getScore();
										   BigDecimal totalScore =  new BigDecimal("100");
										   if(paper.getExamId() != null) {
											   TrainingExam exam = examMapper.selectById(paper.getExamId());
											   if(!StringUtils.isEmpty(exam) && exam.getScore()!=null) {
												   totalScore = exam.getScore();
											   }
										   }
										   // The pass line is a percentage of the exam total, e.g.
										   // a pass line of 60 becomes 0.60. With a total of 100,
										   // a chosen score of 59 is below 60 and the task is
										   // marked status 5.
										   BigDecimal passLine = new BigDecimal(paper.getPassLine()==null?"60":paper.getPassLine().toString()).divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
										   if(score1.compareTo(totalScore.multiply(passLine))<0) {
											   taskVo.setTaskStatus(5); //不及格
										   }
									   }
								   }
								   if(taskVo.getTaskStatus() == 5 && !CollectionUtils.isEmpty(userPapers)) {
									   List<TrainingUserPaper> hasUserPapers = userPapers.stream().filter(e->e.getPaperStatus() == 1).collect(Collectors.toList());
									   // Relearn is offered only when nothing is pending review
									   // and the attempts for this task have reached
									   // repetitionNum. A null repetitionNum never offers it.
									   if(CollectionUtils.isEmpty(hasUserPapers) && paper.getRepetitionNum() != null && userPapers.size()>=paper.getRepetitionNum()) {
										   isPaperType = 1;//重新作答
									   }
								   }
								   // This checks the status taken from the user task record, not
								   // the possibly overwritten taskVo status, so an unstarted task
								   // always shows no score and status 1.
								   if(taskStatus == 1) {
									   taskVo.setScore(null);
									   taskVo.setTaskStatus(1);
								   }
							   }
							   else if(taskVo.getTaskType() == 5 && !StringUtils.isEmpty(taskVo.getMaterialId())) { //学习资料
								   TrainingMaterial material = materialMap.get(taskVo.getMaterialId());
								   TrainingMaterialVo materialVo = new TrainingMaterialVo();
								   if(!ObjectUtils.isEmpty(material)) {
									   BeanUtils.copyProperties(material, materialVo);
									   BigDecimal duration = BigDecimal.ZERO;
									   if(materialVo.getIsVideo() == 1 && !StringUtils.isEmpty(materialVo.getDuration()) && !StringUtils.isEmpty(materialVo.getFinishRate())) {
										   // The required video time is the duration scaled by
										   // finishRate percent and rounded, e.g. 300 at 80 gives
										   // 240. For non-videos it is set to 0.
										   duration = new BigDecimal(materialVo.getDuration().toString()).multiply(materialVo.getFinishRate()).divide(new BigDecimal("100"),0,BigDecimal.ROUND_HALF_UP);
									   }
									   materialVo.setDuration(duration.intValue());
									   BigDecimal finishTime = BigDecimal.ZERO;
									   if(materialVo.getIsVideo() == 1) { //视频
										   // This uses the duration already scaled at 410, not the
										   // raw video length.
										   finishTime = new BigDecimal(materialVo.getDuration().toString()); 
									   }else {//需要观看的时长
										   finishTime = StringUtils.isEmpty(materialVo.getFinishTime())?BigDecimal.ZERO:new BigDecimal(materialVo.getFinishTime().toString());
									   }
									   Integer learnType = 4; //4-课程
									   TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(
												user.getId(), learnType==0&& turns ==1 ?null:taskVo.getId(), learnType,materialVo.getId(),turns);
									   if(!StringUtils.isEmpty(trainingViewVo)) {
										   BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes())?0:trainingViewVo.getViewTimes().intValue());
										   // Rounded down, e.g. 120 of 240 gives 0.50. A required
										   // time of 0 counts as fully read.
										   BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) >0 ? viewTime.divide(finishTime,2,BigDecimal.ROUND_DOWN):BigDecimal.ONE;
										   taskVo.setReadRate(viewTime.compareTo(finishTime) >= 0?BigDecimal.ONE:readRate);
										   // The remaining time is clamped at 0 once the viewed
										   // time reaches the required time.
										   taskVo.setNeedReadTimes(viewTime.compareTo(finishTime) >= 0?0:finishTime.subtract(viewTime).intValue());
									   }else {
										   taskVo.setReadRate(BigDecimal.ZERO);
									   }
								   }
								   taskVo.setTrainingMaterialsVo(materialVo);
							   }
							   else if(taskVo.getTaskType() == 6 && !StringUtils.isEmpty(taskVo.getWorkId())) {//作业
								   TrainingWork trainingWork =  workMap.get(taskVo.getWorkId());
								   TrainingWorkVo trainingWorkVo = new TrainingWorkVo();
								   if(!ObjectUtils.isEmpty(trainingWork)) {
									   BeanUtils.copyProperties(trainingWork, trainingWorkVo);
									   // A failed assignment that cannot be resubmitted counts
									   // toward showing relearn for the stage.
									   if(taskVo.getTaskStatus() == 5 && trainingWork.getIsResubmit() != null && trainingWork.getIsResubmit() == 0) {
										   isPaperType = 1;//重新作答
									   }
								   }
								   taskVo.setTrainingWorkVo(trainingWorkVo);
							   }
							   // Without stages, the first task of every stage is open. With
							   // stages, only the very first task of the course is open by
							   // default.
							   if(isStage == 0 && j==0) {
								   isLock = 0;
							   }else if(isStage == 1 && i==0 && j == 0) {
								   isLock = 0;
							   }
							   // With stages, a stage's first task is locked if any task in an
							   // earlier stage is unfinished. isStageFinish never resets to 1, so
							   // a single unfinished task locks every later stage.
							   if(isStage == 1 && i!=0 && j==0 && isStageFinish ==0) {
								   isLock = 1; //整章锁定
							   }
							   if(isStage == 1) {
								   if(taskStatus !=3 && taskStatus !=4) {
									   isStageFinish = 0;
								   }
							   }
							   taskVo.setIsLock(isLock);
							   // A locked task cannot offer relearn. This clears the flag even if
							   // an earlier task in the stage had set it.
							   if(isLock == 1 && isPaperType == 1) {
								   isPaperType = 0; //锁定时不显示重学
							   }
							   taskVoList.add(taskVo);
						   }
					   }
					   courseStageVo.setTaskList(taskVoList);
					   // Relearn mode 1 reports relearn per stage. Mode 2 collects it across
					   // stages and reports it once on the course, below.
					   if(isRelearn == 1) { //阶段重学
						   courseStageVo.setIsPaperType(isPaperType);
						   if(isPaperType == 1) {
							   courseStageVo.setShowContent(messageSource.getMessage("training.course.stage.task.unpass", null, Authenticator.getInstance().getCurrentClient().getLocale()));
						   }
					   }
					   if(isPaperType == 1) {
						   isPaperTypes = 1;
					   }
				   }
				   courseStageVoList.add(courseStageVo);
			   }
 			   courseVo.setStageList(courseStageVoList);
			   if(isRelearn == 2) { //整课重学
				   courseVo.setIsPaperType(isPaperTypes);
				   if(isPaperTypes == 1) {
					   courseVo.setShowContent(messageSource.getMessage("training.course.task.unpass", null, Authenticator.getInstance().getCurrentClient().getLocale()));
				   }
			   }
		   }
		   
	   }
	   return courseVo;
   }


    /**
     * app课程进入下一阶段需要通过当前阶段点击继续下一阶段需更新重学次数状态
     *
     * @param courseStageVo
     * @param user
     */
    @Override
    public void updateAppCourseRelearn(TrainingCourseStageVo courseStageVo, Users user) {
        TrainingCourse course = courseMapper.selectById(courseStageVo.getCourseId());
        LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper();
        wrapper0.eq(TrainingPaperTurns::getProjectId,courseStageVo.getCourseId())
                .eq(TrainingPaperTurns::getTurnType,4)
                .orderByDesc(TrainingPaperTurns::getTurns);
        List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
        Map<Integer,List<TrainingPaperTurns>> map = new HashMap<>();
        if(!CollectionUtils.isEmpty(paperTurnsList)){
            // Rounds are grouped by task id because later lookups go per task. The map stays empty
            // when the course has no retake rounds, and every task then gets a fresh copy.
            map = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
        }
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                .eq(TrainingPaperUserTurns::getStageId,courseStageVo.getId())
                .eq(TrainingPaperUserTurns::getTurnType,4)
                .eq(TrainingPaperUserTurns::getUserId,user.getId())
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
        Integer newTurns = 2;
        if(!CollectionUtils.isEmpty(paperUserTurnsList)){
            // The next round is one past this user's highest round for the stage. With no earlier
            // round for this user, the first retake round is 2, e.g. a stored highest round of 3
            // gives 4.
            newTurns=paperUserTurnsList.get(0).getTurns()+1;
        }
        // A relearn value of 1 resets only the current stage, and 2 resets every stage of the
        // course. Any other value leaves all data untouched. The course is assumed to exist here,
        // because a missing course would throw at this line.
        if(course.getIsRelearn()==1){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId,courseStageVo.getCourseId())
                    .eq(TrainingCourseStageTask::getTaskType,2)
                    .eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

            for (TrainingCourseStageTask stageTask : stageTaskList) {
                // Paper rounds are grouped by task id across the whole course, with the highest
                // round first in each list, so the first element of a list is that task's latest
                // round.
                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());
                if(CollectionUtils.isEmpty(turnsList)){
                    Integer newPaperId = copyPaper(stageTask.getPaperId());
                    TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                    paperTurns.setProjectId(stageTask.getCourseId());
                    paperTurns.setTaskId(stageTask.getId());
                    paperTurns.setPaperId(newPaperId);
                    paperTurns.setTurns(newTurns);
                    paperTurns.setTurnType(4);
                    paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                    paperTurns.setCreater(user.getId());
                    paperTurns.setCreateTime(new Date());
                    paperTurnsMapper.insert(paperTurns);
                }else if(!CollectionUtils.isEmpty(turnsList)){
                    // A task gets a new paper copy only when its latest round is behind the user's
                    // next round. Another user who has already reached this round means no
                    // duplicate copy is made, and that paper is shared.
                    if(turnsList.get(0).getTurns() < newTurns){
                        Integer newPaperId = copyPaper(stageTask.getPaperId());
                        TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                        paperTurns.setProjectId(stageTask.getCourseId());
                        paperTurns.setTaskId(stageTask.getId());
                        paperTurns.setPaperId(newPaperId);
                        paperTurns.setTurns(newTurns);
                        paperTurns.setTurnType(4);
                        paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                        paperTurns.setCreater(user.getId());
                        paperTurns.setCreateTime(new Date());
                        paperTurnsMapper.insert(paperTurns);
                    }
                }
            }
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                    .eq(TrainingPaperUserTurns::getStageId,courseStageVo.getId())
                    .eq(TrainingPaperUserTurns::getUserId,user.getId())
                    .eq(TrainingPaperUserTurns::getTurnType,4)
                    .orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper2);
            // Each user keeps one round row per stage. The highest row is moved to the new round
            // and any older duplicates are deleted, so the next call again reads one row.
            if(!CollectionUtils.isEmpty(paperUserTurnList)){
                TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                paperUserTurns.setTurns(newTurns);
                paperUserTurnsMapper.updateById(paperUserTurns);
                if(paperUserTurnList.size()>1){
                    for (int i = 1; i < paperUserTurnList.size(); i++) {
                        paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                    }
                }
            }else{
                TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                paperUserTurns.setProjectId(courseStageVo.getCourseId());
                paperUserTurns.setStageId(courseStageVo.getId());
                paperUserTurns.setUserId(user.getId());
                paperUserTurns.setTurns(newTurns);
                paperUserTurns.setTurnType(4);
                paperUserTurns.setEnterpriseId(course.getEnterpriseId());
                paperUserTurns.setCreater(user.getId());
                paperUserTurns.setCreateTime(new Date());
                paperUserTurnsMapper.insert(paperUserTurns);
            }
            // This lookup covers every task type in the stage, not only exams, because every user
            // task in the stage must lose its latest mark.
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
            List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper5);
            List<Integer> taskIds = trainingCourseStageTaskList.stream().map(TrainingCourseStageTask::getId)
                    .collect(Collectors.toList());
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // The task id list is never empty when the stage has tasks. A stage with no tasks
            // would pass an empty list to the IN condition.
            wrapper3.eq(TrainingCourseUserTask::getUserId, user.getId()).in(TrainingCourseUserTask::getTaskId,taskIds);
            wrapper3.set(TrainingCourseUserTask::getIsLast,0);
            // Clearing the latest flag makes this user's earlier task records count as past
            // attempts for the new round.
            courseUserTaskMapper.update(null,wrapper3);
        }else if(course.getIsRelearn()==2){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId,courseStageVo.getCourseId())
                    .eq(TrainingCourseStageTask::getTaskType,2);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            // Every exam task in the course is checked here, unlike the single-stage branch, but
            // newTurns still comes only from the current stage's user round.
            for (TrainingCourseStageTask stageTask : stageTaskList) {
                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());
                if(CollectionUtils.isEmpty(turnsList)){
                    Integer newPaperId = copyPaper(stageTask.getPaperId());
                    TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                    paperTurns.setProjectId(stageTask.getCourseId());
                    paperTurns.setTaskId(stageTask.getId());
                    paperTurns.setPaperId(newPaperId);
                    paperTurns.setTurns(newTurns);
                    paperTurns.setTurnType(4);
                    paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                    paperTurns.setCreater(user.getId());
                    paperTurns.setCreateTime(new Date());
                    paperTurnsMapper.insert(paperTurns);
                }else if(!CollectionUtils.isEmpty(turnsList)){
                    if(turnsList.get(0).getTurns() < newTurns){
                        Integer newPaperId = copyPaper(stageTask.getPaperId());
                        TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                        paperTurns.setProjectId(stageTask.getCourseId());
                        paperTurns.setTaskId(stageTask.getId());
                        paperTurns.setPaperId(newPaperId);
                        paperTurns.setTurns(newTurns);
                        paperTurns.setTurnType(4);
                        paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                        paperTurns.setCreater(user.getId());
                        paperTurns.setCreateTime(new Date());
                        paperTurnsMapper.insert(paperTurns);
                    }
                }
            }
            LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseStage::getCourseId,courseStageVo.getCourseId());
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper2);
            // Every stage of the course is moved to the same round number, so all stages stay in
            // step for this user after a full-course relearn.
            for (TrainingCourseStage stage : stageList) {
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                        .eq(TrainingPaperUserTurns::getStageId,stage.getId())
                        .eq(TrainingPaperUserTurns::getUserId,user.getId())
                        .eq(TrainingPaperUserTurns::getTurnType,4)
                        .orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(paperUserTurnList)){
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);
                    if(paperUserTurnList.size()>1){
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                }else{
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stage.getCourseId());
                    paperUserTurns.setStageId(stage.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    paperUserTurns.setEnterpriseId(stage.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }
            // The latest flag is cleared on all of the user's tasks in the course, matching the
            // reset of every stage above.
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, courseStageVo.getCourseId())
                    .eq(TrainingCourseUserTask::getUserId,user.getId());
            wrapper3.set(TrainingCourseUserTask::getIsLast,0);
            courseUserTaskMapper.update(null,wrapper3);
        }
    }

    /**
     * The paper is copied as a new retake paper, together with its examiners and assigned users,
     * and the new paper id is returned. The source paper must exist, or this throws when it is
     * read.
     */
    public Integer copyPaper(Integer paperId){
        TrainingPaper paper = trainingPaperMapper.selectById(paperId);
        // Clearing the id makes the insert create a new row, and the mapper then fills the
        // generated id back into this object for the child rows below.
        paper.setId(null);
        paper.setPaperState(2);
        paper.setProjectShow(4);
        paper.setIsTraining(1);
        paper.setCreateTime(new Date());
        trainingPaperMapper.insert(paper);

        LambdaQueryWrapper<TrainingExaminer> userWrapper1 = new LambdaQueryWrapper<>();
        userWrapper1.eq(TrainingExaminer::getTrainingPaperId,paperId);
        List<TrainingExaminer> userList1 = trainingExaminerMapper.selectList(userWrapper1);
        if(!CollectionUtils.isEmpty(userList1)){
            List<TrainingExaminer> examList = new ArrayList<>();
            for (TrainingExaminer examiner : userList1) {
                TrainingExaminer exam = new TrainingExaminer();
                // Examiner rows are built new rather than reused, so only the user and the new
                // paper link carry over. The enterprise is taken from the copied paper.
                exam.setTrainingPaperId(paper.getId());
                exam.setUserId(examiner.getUserId());
                exam.setEnterpriseId(paper.getEnterpriseId());
                examList.add(exam);
            }
            trainingExaminerMapper.insertList(examList);
        }
        LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
        paperUserWrapper.eq(TrainingPaperUser::getPaperId,paperId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
        if(!CollectionUtils.isEmpty(paperUserList)){
            List<TrainingPaperUser> paperUsers = new ArrayList<>();
            for (TrainingPaperUser paperUser : paperUserList) {
                // Each paper user row is reused with its id cleared, so every other field is
                // copied as it is onto the new paper.
                paperUser.setId(null);
                paperUser.setEnterpriseId(paper.getEnterpriseId());
                paperUser.setPaperId(paper.getId());
                paperUsers.add(paperUser);
            }
            trainingPaperUserMapper.insertList(paperUsers);
        }
        return paper.getId();
    }


    @Override
    public void updateAppCourseRelearnNew(List<TrainingCourseStageVo> courseStageVoList, Users user) {

        // The list must be non-empty: its first element supplies the course id for every query
        // and, in mode 2, the only stage whose user turns decide the new turn number.
        TrainingCourseStageVo courseStageVo = courseStageVoList.get(0);

        TrainingCourse course = courseMapper.selectById(courseStageVo.getCourseId());

        LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingPaperTurns::getProjectId, courseStageVo.getCourseId()).
                eq(TrainingPaperTurns::getTurnType, 4).
                orderByDesc(TrainingPaperTurns::getTurns);
        List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
        Map<Integer, List<TrainingPaperTurns>> map = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperTurnsList)) {
            // The map is keyed by task id, and since the query sorts turns descending, each task's
            // list starts with its highest turn, which the checks below read as that task's latest
            // copy.
            map = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
        }


        // Only relearn mode 1 (per stage) and 2 (whole course) change anything; any other value
        // returns with no writes, and a missing course makes the call fail here.
        if (course.getIsRelearn() == 1) {
            // 阶段内的任务全部重新学习

            for (TrainingCourseStageVo stageVo : courseStageVoList) {

                // A user with no turn record starts at turn 2; otherwise the next turn is one past
                // their highest, e.g. a highest turn of 3 gives 4.
                Integer newTurns = 2;

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
                wrapper4.eq(TrainingPaperUserTurns::getProjectId, stageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stageVo.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    newTurns = paperUserTurnsList.get(0).getTurns() + 1;
                }

                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseStageTask::getCourseId, stageVo.getCourseId()).
                        eq(TrainingCourseStageTask::getTaskType, 2).
                        eq(TrainingCourseStageTask::getStageId, stageVo.getId());
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

                // Only tasks of type 2 have papers copied, while the reset below covers every task
                // in the stages.
                for (TrainingCourseStageTask stageTask : stageTaskList) {

                    List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());

                    // A task gets a new paper copy only when it has none yet or its latest copy is
                    // older than the new turn. If another user already moved the task to this
                    // turn, its copy is reused rather than duplicated.
                    if (CollectionUtils.isEmpty(turnsList) || (!CollectionUtils.isEmpty(turnsList) && turnsList.get(0).getTurns() < newTurns)) {
                        // copyPaper is called once per qualifying task, so a stage with many such
                        // tasks copies many papers in one call.
                        Integer newPaperId = this.copyPaper(stageTask.getPaperId());

                        TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                        paperTurns.setProjectId(stageTask.getCourseId());
                        paperTurns.setTaskId(stageTask.getId());
                        paperTurns.setPaperId(newPaperId);
                        paperTurns.setTurns(newTurns);
                        paperTurns.setTurnType(4);
                        paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                        paperTurns.setCreater(user.getId());
                        paperTurns.setCreateTime(new Date());
                        paperTurnsMapper.insert(paperTurns);
                    }
                }

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingPaperUserTurns::getProjectId, stageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stageVo.getId()).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper2);

                // Only one user-turn row per stage is kept: the highest is raised to the new turn
                // and the rest are deleted, so later lookups see a single current turn.
                if (!CollectionUtils.isEmpty(paperUserTurnList)) {
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);

                    if (paperUserTurnList.size() > 1) {
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                } else {
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stageVo.getCourseId());
                    paperUserTurns.setStageId(stageVo.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    paperUserTurns.setEnterpriseId(course.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }

            //重置阶段内任务学习状态
            List<Integer> trainingCourseStageId = courseStageVoList.stream().map(TrainingCourseStage::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.in(TrainingCourseStageTask::getStageId, trainingCourseStageId);
            List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper4);

            List<Integer> taskIds = trainingCourseStageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());

            // 重新学习课程，将记录全部修改成不是最新记录
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // If the listed stages have no tasks, taskIds is empty and this IN condition has
            // nothing to match.
            wrapper3.eq(TrainingCourseUserTask::getUserId, user.getId())
                    .in(TrainingCourseUserTask::getTaskId, taskIds);
            wrapper3.set(TrainingCourseUserTask::getIsLast, 0);
            // Passing null as the entity makes the update write only the fields set on the
            // wrapper, here isLast = 0 for this user's records on these tasks.
            courseUserTaskMapper.update(null, wrapper3);

        } else if (course.getIsRelearn() == 2) {
            // 课程内的任务全部重新学习


            Integer newTurns = 2;

            // In mode 2 the next turn comes from the user's turns on the first listed stage only,
            // yet it is applied to every stage of the course below.
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId()).
                    eq(TrainingPaperUserTurns::getStageId, courseStageVo.getId()).
                    eq(TrainingPaperUserTurns::getTurnType, 4).
                    eq(TrainingPaperUserTurns::getUserId, user.getId()).
                    orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                newTurns = paperUserTurnsList.get(0).getTurns() + 1;
            }

            // Unlike mode 1 this covers type-2 tasks in every stage of the course, not just the
            // listed stages.
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId, courseStageVo.getCourseId()).
                    eq(TrainingCourseStageTask::getTaskType, 2);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

            for (TrainingCourseStageTask stageTask : stageTaskList) {

                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());

                if (CollectionUtils.isEmpty(turnsList) || (!CollectionUtils.isEmpty(turnsList) && turnsList.get(0).getTurns() < newTurns)) {
                    Integer newPaperId = this.copyPaper(stageTask.getPaperId());

                    TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                    paperTurns.setProjectId(stageTask.getCourseId());
                    paperTurns.setTaskId(stageTask.getId());
                    paperTurns.setPaperId(newPaperId);
                    paperTurns.setTurns(newTurns);
                    paperTurns.setTurnType(4);
                    paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                    paperTurns.setCreater(user.getId());
                    paperTurns.setCreateTime(new Date());
                    paperTurnsMapper.insert(paperTurns);
                }
            }

            LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseStage::getCourseId, courseStageVo.getCourseId());
            // Every stage of the course gets its user-turn row set to the same new turn, whether
            // or not the stage was in the list.
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper2);

            for (TrainingCourseStage stage : stageList) {

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stage.getId()).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper3);

                if (!CollectionUtils.isEmpty(paperUserTurnList)) {
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);

                    if (paperUserTurnList.size() > 1) {
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                } else {
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stage.getCourseId());
                    paperUserTurns.setStageId(stage.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    // Rows created here take the enterprise id from the stage, while mode 1 takes
                    // it from the course.
                    paperUserTurns.setEnterpriseId(stage.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }

            // 重新学习课程，将记录全部修改成不是最新记录
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // The reset is scoped by course id instead of task ids, so it clears isLast on all of
            // this user's task records in the course.
            wrapper3.eq(TrainingCourseUserTask::getCourseId, courseStageVo.getCourseId())
                    .eq(TrainingCourseUserTask::getUserId, user.getId());
            wrapper3.set(TrainingCourseUserTask::getIsLast, 0);
            courseUserTaskMapper.update(null, wrapper3);
        }
    }


	@Override
	public Page<TrainingCourseVo> selectAppTrainingHistory(Page<TrainingCourseVo> page, Integer taskType, Integer taskStatus,
			Users user) {
		// A null status is treated as 3, the completed-history view. That view does not need the
		// visibility lookup below.
		if(null == taskStatus) {
			taskStatus = 3;
		}
		List<Integer> courseIds = new ArrayList<>();
		Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
		Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = new HashMap<>();
		List<Integer> baseCourseIds = new ArrayList<>();
		// Statuses 1, 2 and 4 first collect every course visible to the user. baseCourseIds may
		// hold duplicates across the sources; later filters either use distinct or work with
		// membership.
		if(taskStatus == 1 || taskStatus == 2 || taskStatus == 4) {
			if(user.getGroupId() != null) {
				LambdaQueryWrapper<TrainingCourse> courseWrapper = new LambdaQueryWrapper<>();
				// Appointment type 0 courses are open to the whole enterprise, so every one of
				// them is visible.
				courseWrapper.eq(TrainingCourse::getAppointType, 0)
							 .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
				List<TrainingCourse> courses = courseMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			List<Integer> roleList = userUtilService.selectUserRoleList(user);
			if(!CollectionUtils.isEmpty(roleList)) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				// Course type 1 rows are assignments. This block matches them by the user's roles;
				// the tag, organisation and direct-user blocks below match them the other ways.
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getRoleId, roleList)
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			// A failed or empty tag lookup only skips this source; it does not abort the method.
			BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
			if(!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()))
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			List<String> orgIds = new ArrayList<>();
			UsersAndOrgsMo mo = new UsersAndOrgsMo();
	        mo.setGroupId(user.getGroupId());
	        mo.setUserId(user.getId());
	        mo.setRetainAll(false);
	        // showAllPath asks the lookup to include ancestor organisations, so a course assigned
	        // to a parent unit also reaches members of its children.
	        mo.setShowAllPath(true);
	       
	        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
	        if(!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
	        	Map<String, List<Integer>> map = orgResult.getData();
	        	// Organisation assignments are stored as prefixed strings, "O_" plus an id or "S_"
	        	// plus an id. Results are rebuilt in that form so they match the stored organizeId
	        	// values.
	        	if(!CollectionUtils.isEmpty(map.get("O_"))) {
	        		List<Integer> list = map.get("O_");
	        		for(Integer id : list) {
	        			orgIds.add("O_" + id);
	        		}
	        	}
	        	if(!CollectionUtils.isEmpty(map.get("S_"))) {
	        		List<Integer> list = map.get("S_");
	        		for(Integer id : list) {
	        			orgIds.add("S_" + id);
	        		}
	        	}
			}
	        if(!CollectionUtils.isEmpty(orgIds)) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getOrganizeId, orgIds)
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
	        }
			
			// Direct user assignments are matched without an enterprise filter, unlike the other
			// sources.
			LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
			courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
						 .eq(TrainingCourseUser::getUserId, user.getId());
			List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
			if (!CollectionUtils.isEmpty(courses)) {
				List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
				baseCourseIds.addAll(base);
			}
			
			// stageTaskMap is filled only on this path. Statuses 2 and 4 rely on it to count each
			// course's stages.
			if(!CollectionUtils.isEmpty(baseCourseIds)) {
				LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
	    		wrapper3.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId, user.getGroupId())
	    				.in(TrainingCourseStageTask::getCourseId, baseCourseIds);
	    		List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(wrapper3);
	    		stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
			}
		}
		
        if(taskStatus == 1) {
        	if (!CollectionUtils.isEmpty(baseCourseIds)) {
        		// Duplicates from the several visibility sources are removed before the IN query.
        		baseCourseIds = baseCourseIds.stream().distinct().collect(Collectors.toList());
    			LambdaQueryWrapper<TrainingCourse> courseWrapper = new LambdaQueryWrapper<>();
    			// Status 1 lists visible courses whose course status is 1.
    			courseWrapper.eq(TrainingCourse::getStatus, 1)
    						 .in(TrainingCourse::getId, baseCourseIds)
    						 .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
    			List<TrainingCourse> courses = courseMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					courseIds = courses.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
				}
    		}
		} else if(taskStatus == 2) {
			LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
            // Status 2 covers courses with status 2, plus courses with status 3 that are marked
            // overdue.
            wrapper.eq(TrainingCourse::getStatus, 2)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList)) {
				List<Integer> courseIds1 = courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds1);
			}
            
            wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingCourse::getStatus,3)
                   .eq(TrainingCourse::getIsOverdue,1)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList1 = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList1)) {
				List<Integer> courseIds2 = courseList1.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds2);
			}
            if (!CollectionUtils.isEmpty(courseIds)) {
            	// retainAll limits the status-matched courses to the ones this user can see
            	// through enterprise, role, tag, organisation or direct assignment. If
            	// baseCourseIds is empty, nothing is left.
            	courseIds.retainAll(baseCourseIds);
            	if(!CollectionUtils.isEmpty(courseIds)) {
            		LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
            		// Task statuses 3 and 4 are both counted as finished. Rows without a course id
            		// are excluded so that grouping by course works.
            		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
            				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
            				.isNotNull(TrainingCourseUserTask::getCourseId);
            		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
            		if (!CollectionUtils.isEmpty(userTaskList)) {
            			List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
            			LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
                		wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
                		List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
                		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                		if (!CollectionUtils.isEmpty(paperUserTurns)) {
            				turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
            			}
            			LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            			wrapper4.in(TrainingCourseStageTask::getCourseId, courseIdsList);
            			List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper4);
            			Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
            			List<TrainingCourseUserTask> delList = new ArrayList<>();
            			for (TrainingCourseUserTask courseUserTask : userTaskList) {
            				// A user task is kept only if it belongs to the latest attempt at its
            				// stage. turnMap lists each stage's turns newest first, so element 0
            				// is the highest turn; a task whose turns differ from it belongs to an
            				// earlier attempt and is dropped. Example: turns 3, 2, 1 on a stage
            				// leave only tasks with turns 3. Stages with no recorded turns keep
            				// all their tasks.
            				TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
            				List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
            				if (!CollectionUtils.isEmpty(userTurnsList)) {
            					if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
                    				delList.add(courseUserTask);
                    			}
            				}
						}
            			if (!CollectionUtils.isEmpty(delList)) {
            				userTaskList.removeAll(delList);
            			}
            			if (!CollectionUtils.isEmpty(userTaskList)) {
            				List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
                    		userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                    		for (Integer courseId : courseIdList) {
    							List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
    							List<TrainingCourseStageTask> stageTaskList =  stageTaskMap.get(courseId);
    							// Courses with no stage tasks are never returned, because there is
    							// nothing to count completion against.
    							if (CollectionUtils.isEmpty(stageTaskList)) {
    								//没有环节的课程不返回
									courseIds.remove(courseId);
    								continue;
								}
    							// A course whose finished tasks cover every stage task counts as
    							// done and leaves this list, so status 2 shows only courses the
    							// user has not completed. Example: 3 stage tasks and 3 finished
    							// tasks drop the course; 2 finished tasks keep it.
    							if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskList.size()) {
    								courseIds.remove(courseId);
    							} 
							}
    					}
            		}
            	}
            }
        } else if(taskStatus == 3) {
        	// Status 3 does not use baseCourseIds. The history comes from the user's own finished
        	// tasks, so courses whose visibility changed since remain listed.
        	LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
    		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
    				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
    				.isNotNull(TrainingCourseUserTask::getCourseId);
    		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
    		if(!CollectionUtils.isEmpty(userTaskList)) {
    			LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        		wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
        		List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        		if (!CollectionUtils.isEmpty(paperUserTurns)) {
    				turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
    			}
        		List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
    			LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
    			wrapper3.in(TrainingCourseStageTask::getCourseId, courseIdsList);
    			List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper3);
    			Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
    			List<TrainingCourseUserTask> delList = new ArrayList<>();
    			for (TrainingCourseUserTask courseUserTask : userTaskList) {
    				// Same latest-attempt filter as in status 2: only tasks whose turns equal the
    				// stage's highest recorded turn survive, so older attempts cannot count toward
    				// completion.
    				TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
    				List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
    				if (!CollectionUtils.isEmpty(userTurnsList)) {
    					if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
            				delList.add(courseUserTask);
            			}
    				}
				}
    			if (!CollectionUtils.isEmpty(delList)) {
    				userTaskList.removeAll(delList);
    			}
    			List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
        		userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            	LambdaQueryWrapper<TrainingCourseStageTask> wrapper2 = new LambdaQueryWrapper<>();
        		// stageTaskMap is rebuilt here for status 3 only, scoped to the courses the user
        		// has tasks in. The result loop uses it for taskNum.
        		wrapper2.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId, user.getGroupId())
        				.in(TrainingCourseStageTask::getCourseId, courseIdList);
        		List<TrainingCourseStageTask> courseStageTaskList = CollectionUtils.isEmpty(courseIdList) ? new ArrayList<>() : courseStageTaskMapper.selectList(wrapper2);
        		stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
        		for (Integer courseId : courseIdList) {
					List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
					// The reverse of statuses 2 and 4: a course is added only when its
					// latest-attempt finished tasks number at least its stage tasks. Example: 4
					// stage tasks and 4 finished tasks add the course.
					if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskMap.get(courseId).size()) {
						courseIds.add(courseId);
					} 
				}
    		}
        } else if(taskStatus == 4) {
        	LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
            // Status 4 lists courses with status 3 that are not overdue.
            wrapper.eq(TrainingCourse::getStatus,3)
                   .eq(TrainingCourse::getIsOverdue,0)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList2 = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList2)) {
				List<Integer> courseIds2 = courseList2.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds2);
			}
            if (!CollectionUtils.isEmpty(courseIds)) {
            	// Limits overdue-free finished courses to the ones the user is allowed to see, as
            	// in status 2.
            	courseIds.retainAll(baseCourseIds);
            	if(!CollectionUtils.isEmpty(courseIds)) {
            		LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
            		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
            				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
            				.isNotNull(TrainingCourseUserTask::getCourseId);
            		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
            		if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
						LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
						wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
						List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
						Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
						if (!CollectionUtils.isEmpty(paperUserTurns)) {
							turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
						}
						LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
						wrapper4.in(TrainingCourseStageTask::getCourseId, courseIdsList);
						List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper4);
						Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
						List<TrainingCourseUserTask> delList = new ArrayList<>();
						for (TrainingCourseUserTask courseUserTask : userTaskList) {
							// Same latest-attempt filter as in statuses 1 to 3. The surviving
							// tasks decide whether a course counts as fully done.
							TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
							List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
							if (!CollectionUtils.isEmpty(userTurnsList)) {
								if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
									delList.add(courseUserTask);
								}
							}
						}
						if (!CollectionUtils.isEmpty(delList)) {
							userTaskList.removeAll(delList);
						}
						if (!CollectionUtils.isEmpty(userTaskList)) {
							List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
							userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
							for (Integer courseId : courseIdList) {
								List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
								List<TrainingCourseStageTask> stageTaskList =  stageTaskMap.get(courseId);
								// Courses without stage tasks are dropped here too, as in status
								// 2.
								if (CollectionUtils.isEmpty(stageTaskList)) {
									courseIds.remove(courseId);
									continue;
								}
								// A course the user has fully finished leaves this list, so status
								// 4 shows only unfinished courses.
								if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskList.size()) {
									courseIds.remove(courseId);
								} 
							}
    					}
            		}
            	}
            }
        }

        List<TrainingCourseVo> taskVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(courseIds)) {
        	 // Paging is applied only here, after all filtering by id. The user's createTime is
        	 // passed along as well.
        	 taskVoList = courseStageTaskMapper.selectCourseHistoryByPage(page, user.getId(), user.getGroupId(), courseIds, user.getCreateTime());
        }
        if(!CollectionUtils.isEmpty(taskVoList)) {
			for (TrainingCourseVo vo : taskVoList) {
				List<TrainingCourseStageTask> stageTaskList = stageTaskMap.get(vo.getId());
				// Counts come from the maps built above, defaulting to 0 when a course has no
				// entry. For status 1 userTaskMap is never filled, so finishTaskNum is always 0.
				vo.setTaskNum(CollectionUtils.isEmpty(stageTaskList) ? 0 : stageTaskList.size());
				List<TrainingCourseUserTask> userTasksList = userTaskMap.get(vo.getId());
				vo.setFinishTaskNum(CollectionUtils.isEmpty(userTasksList) ? 0 : userTasksList.size());//  环节完成数量
				// Status 3 courses that appear in the status 2 list, which are the overdue ones,
				// are shown with task status 2 so the entry matches the list it sits in.
				if(!StringUtils.isEmpty(vo.getStatus()) && vo.getStatus() == 3 && taskStatus == 2){//状态为3的课程在此列表中按任务状态2展示
					vo.setTaskStatus(2);
				}
			}
		}
        page.setContent(taskVoList);
		return page;
	}


    @Override
    public void saveCourseTaskStart(Integer id, Integer taskType, Integer userId, Integer taskId, Integer turns) {
        Date now = new Date();
        List<TrainingCourseUserTask> saveTaskList = new ArrayList<>();
        // A missing round falls back to round 1 for every branch that uses the caller's round.
        if(turns == null){
            turns = 1;
        }
        // taskType is unboxed here, so a null taskType throws a NullPointerException.
        if(taskType.intValue() == 1){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getTaskType, 1)
                    .eq(TrainingCourseStageTask::getTrainingId, id)
                    .eq(TrainingCourseStageTask::getIsProgress, 1)
                    .ne(null != taskId,TrainingCourseStageTask::getId,taskId).isNotNull(TrainingCourseStageTask::getCourseId);
            // The query matches type 1 stage tasks of this training that count toward progress and
            // have a course.
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            if(!ObjectUtils.isEmpty(taskId)) {
                // The task named by taskId is excluded from the query above and fetched here by id
                // alone, so it is included even when its type, training, progress flag or course
                // would not match; a missing row simply adds nothing.
                TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
                if(!ObjectUtils.isEmpty(task)) {
                    stageTaskList.add(task);
                }
            }

            if(!CollectionUtils.isEmpty(stageTaskList)){
                // distinct() guards against the same id appearing twice in the IN list; the later
                // loop still walks stageTaskList itself.
                List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds)
                        .eq(TrainingCourseUserTask::getTurns,turns);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                if(!CollectionUtils.isEmpty(userTaskList)){
                    map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                }
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                    // Only stage tasks with no record yet are queued for insert; existing records
                    // are left untouched in this branch.
                    if(CollectionUtils.isEmpty(userTasks)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(stageTask.getCourseId());
                        userTask.setTaskId(stageTask.getId());
                        userTask.setUserId(userId);
                        userTask.setTurns(turns);   //采用系统默认的轮次
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(stageTask.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }
                }
            }
        }else if(taskType.intValue() == 2){
            TrainingUserPaper userPaper = trainingUserPaperMapper.selectById(id);
            // StringUtils.isEmpty here only tests for null or an empty string, so it works as a
            // null check on the paper and its ids; any missing one ends the call without saving
            // anything.
            if(StringUtils.isEmpty(userPaper) || StringUtils.isEmpty(userPaper.getTrainingPaperId()) || StringUtils.isEmpty(userPaper.getUserId())){
                return;
            }
            Integer paperId = userPaper.getTrainingPaperId();
            // From here on the user comes from the paper record, and the userId passed in is
            // ignored for this branch.
            userId = userPaper.getUserId();
            LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingPaperTurns::getPaperId, paperId)
                    .eq(TrainingPaperTurns::getTurnType, 4)
                    .orderByDesc(TrainingPaperTurns::getTurns);
            List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
            if(!CollectionUtils.isEmpty(paperTurnsList)) {
                for (TrainingPaperTurns paperTurns : paperTurnsList) {
                    LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingCourseUserTask::getUserId,userId).eq(TrainingCourseUserTask::getCourseId,paperTurns.getProjectId())
                            .eq(TrainingCourseUserTask::getTaskId,paperTurns.getTaskId())
                            .eq(TrainingCourseUserTask::getTurns,paperTurns.getTurns());
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                    // Each round gets its own record keyed by user, course, task and round number,
                    // so the same task can hold one record per round.
                    if(CollectionUtils.isEmpty(userTaskList)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(paperTurns.getProjectId());
                        userTask.setTaskId(paperTurns.getTaskId());
                        userTask.setUserId(userId);
                        userTask.setTurns(paperTurns.getTurns());
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(paperTurns.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }else {
                        for (TrainingCourseUserTask courseUserTask : userTaskList) {
                            // A record with no start time is marked started and in progress;
                            // records that already started keep their time and status.
                            if(StringUtils.isEmpty(courseUserTask.getStartTime())){
                                courseUserTask.setStartTime(new Date());  //开始时间 当前时间
                                courseUserTask.setTaskStatus(2);    //进步中
                                courseUserTaskMapper.updateById(courseUserTask);
                            }
                        }
                    }
                }
            }else {
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseStageTask::getTaskType, 2)
                        .eq(TrainingCourseStageTask::getPaperId, paperId).isNotNull(TrainingCourseStageTask::getCourseId);
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)){
                    List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                    // Unlike the other branches, this lookup does not filter by round, so a record
                    // from any round counts as existing.
                    wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds);
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                    Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                    if(!CollectionUtils.isEmpty(userTaskList)){
                        map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                    }
                    for (TrainingCourseStageTask stageTask : stageTaskList) {
                        List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                        if(CollectionUtils.isEmpty(userTasks)){
                            TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                            userTask.setCourseId(stageTask.getCourseId());
                            userTask.setTaskId(stageTask.getId());
                            userTask.setUserId(userId);
                            userTask.setTurns(turns);   //采用系统默认的轮次
                            userTask.setStartTime(now);  //开始时间 当前时间
                            userTask.setTaskStatus(2);    //进步中
                            userTask.setEnterpriseId(stageTask.getEnterpriseId());
                            userTask.setCreater(userId);
                            userTask.setCreateTime(now);
                            saveTaskList.add(userTask);
                        }else {
                            // This loops over every matching record of the user, not just the ones
                            // grouped under the current stage task, so the same unstarted records
                            // can be updated once per stage task that already has a record.
                            for (TrainingCourseUserTask courseUserTask : userTaskList) {
                                if(StringUtils.isEmpty(courseUserTask.getStartTime())){
                                    courseUserTask.setStartTime(new Date());  //开始时间 当前时间
                                    courseUserTask.setTaskStatus(2);    //进步中
                                    courseUserTaskMapper.updateById(courseUserTask);
                                }
                            }
                        }
                    }
                }
            }
        }else if(taskType.intValue() == 5){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getTaskType, 5)
                    .eq(TrainingCourseStageTask::getMaterialId, id)
                    .eq(TrainingCourseStageTask::getIsProgress, 1)
                    .ne(null != taskId,TrainingCourseStageTask::getId,taskId).isNotNull(TrainingCourseStageTask::getCourseId);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            // As with type 1, the task named by taskId is added without the material, progress or
            // course filters.
            if(!ObjectUtils.isEmpty(taskId)) {
                TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
                if(!ObjectUtils.isEmpty(task)) {
                    stageTaskList.add(task);
                }
            }
            // A null or empty user skips the whole branch, since records must belong to a user.
            if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)){
                List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds).eq(TrainingCourseUserTask::getTurns,turns);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                if(!CollectionUtils.isEmpty(userTaskList)){
                    map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                }
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                    if(CollectionUtils.isEmpty(userTasks)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(stageTask.getCourseId());
                        userTask.setTaskId(stageTask.getId());
                        userTask.setUserId(userId);
                        userTask.setTurns(turns);   //采用系统默认的轮次
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(stageTask.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }
                }
            }
        }else if(taskType.intValue() == 6 && taskId != null){
            TrainingCourseStageTask trainingCourseStageTask = courseStageTaskMapper.selectById(taskId);
            if (ObjectUtils.isEmpty(trainingCourseStageTask) || StringUtils.isEmpty(userId)) {
                return;
            }

            LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
            // Ordering by id ascending makes the first row the oldest record, which is the one
            // kept below.
            wrapper2.eq(TrainingCourseUserTask::getUserId,userId)
                    .eq(TrainingCourseUserTask::getTaskId,taskId)
                    .eq(TrainingCourseUserTask::getTurns,turns)
                    .orderByAsc(TrainingCourseUserTask::getId);
            List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);

            // Type 6 sets status 1 on both the kept and the new record, while the other branches
            // set 2, which the original comment marks as in progress.
            int taskStatus = 1;
            if(!CollectionUtils.isEmpty(userTaskList)){
                // keep the oldest record and delete the duplicates
                for (int i=0;i<userTaskList.size();i++) {
                    if(i==0) {
                        TrainingCourseUserTask userTask = userTaskList.get(0);
                        //说明已经参加
                        if (userTask.getStartTime() == null) {
                            userTask.setStartTime(now);
                        }
                        userTask.setTaskStatus(taskStatus);
                        courseUserTaskMapper.updateById(userTask);
                    }else{
                        TrainingCourseUserTask userTask = userTaskList.get(i);
                        courseUserTaskMapper.deleteById(userTask.getId());
                    }
                }
            }else{
                TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                userTask.setCourseId(trainingCourseStageTask.getCourseId());
                userTask.setTaskId(trainingCourseStageTask.getId());
                userTask.setUserId(userId);
                userTask.setStartTime(now);
                userTask.setTaskStatus(taskStatus);
                userTask.setTurns(turns);
                userTask.setEnterpriseId(trainingCourseStageTask.getEnterpriseId());
                userTask.setCreater(userId);
                userTask.setCreateTime(now);
                saveTaskList.add(userTask);
            }
        }

        // All new records are written in one batch insert at the end, while updates and deletes
        // above run one row at a time as they are found.
        if(!CollectionUtils.isEmpty(saveTaskList)){
            courseUserTaskMapper.insertList(saveTaskList);
        }
    }

    
	@Override
	public void saveCourseTaskEnd(Integer id, Integer taskType, Integer userId, Integer taskId, Integer turns) {
		Date now = new Date();
		List<Integer> finishList = new ArrayList<>();
		if(taskType == 1) {//阶段培训
			List<TrainingCourseStageTask> stageTaskList = new ArrayList<>();
			if(taskId != null) {
				TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
				if(!ObjectUtils.isEmpty(task)) {
					stageTaskList.add(task);
				}
			}
			if(!CollectionUtils.isEmpty(stageTaskList)) {
				List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
				List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
				LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingCourse::getId, courseIds);
				List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
				// toMap throws on duplicate keys; the ids come from a primary-key IN query, so
				// each id appears at most once.
				Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
				
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
				if(!CollectionUtils.isEmpty(userTaskList)) {
					map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
				}
				for(TrainingCourseStageTask stageTask : stageTaskList) {
					Integer taskStatus = 3;//完成
					TrainingCourse course = courseMap.get(stageTask.getCourseId());
					// Late (4) is chosen before progress is read, so an incomplete progress result
					// still overrides it with 2.
					if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now)) {
						taskStatus = 4;//延期
					}
					// Any progress entry with isFinish 0 makes the task unfinished (2). An empty
					// or null progress list leaves the finished or late status as it is.
					List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(id, 4, stageTask.getId(), userId, turns, stageTask.getIsProgress());
					if(!CollectionUtils.isEmpty(timeList)) {
						Integer is = 1;
						for(TrainingUserViewTimeVo vo : timeList) {
							if(vo.getIsFinish() == 0) {
								is = 0;
								break;
							}
						}
						if(is == 0) {
							taskStatus = 2;//未完成
						}
					}
					List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
					if(!CollectionUtils.isEmpty(userTasks)) {
						// The first row by ascending id is kept and updated, and every later row
						// for the same task and turn is deleted, so one row per user, task and
						// turn remains.
						for(int i = 0; i<userTasks.size(); i++) {
							if(i == 0) {//更新
								TrainingCourseUserTask userTask = userTasks.get(0);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								courseUserTaskMapper.updateById(userTask);
								if(taskStatus == 3 || taskStatus == 4) {
									finishList.add(userTask.getCourseId());
								}
							}else {//删除
								TrainingCourseUserTask userTask = userTasks.get(i);
								courseUserTaskMapper.deleteById(userTask.getId());
							}
						}
					}else {//新增
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						userTask.setCourseId(stageTask.getCourseId());
						userTask.setTaskId(stageTask.getId());
						userTask.setUserId(userId);
						userTask.setStartTime(now);
						userTask.setEndTime(now);
						userTask.setTurns(turns);
						userTask.setTaskStatus(taskStatus);
						userTask.setEnterpriseId(stageTask.getEnterpriseId());
						userTask.setCreater(userId);
						userTask.setCreateTime(now);
						courseUserTaskMapper.insert(userTask);
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(userTask.getCourseId());
						}
					}
				}
			}
		}else if(taskType == 2) {//试卷考试(阶段考试)
			TrainingUserPaper trainingUserPaper = trainingUserPaperMapper.selectById(id);
			if(!ObjectUtils.isEmpty(trainingUserPaper)) {
				userId = trainingUserPaper.getUserId();
				taskId = trainingUserPaper.getSourceTaskId();
				TrainingCourseStageTask task = null;
				if(taskId != null) {
					task = courseStageTaskMapper.selectById(taskId);
				}
				// A paper whose source task is a type 1 stage training is scored from learning
				// progress rather than from the paper, always for turn 1.
				if(task!=null && task.getTaskType() == 1 && task.getTrainingId() != null) {//阶段培训
					List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(task.getTrainingId(), 4, task.getId(), userId, 1, task.getIsProgress());
					if(!CollectionUtils.isEmpty(timeList)) {
						// Over all progress entries, startDate ends as the earliest non-null start
						// and endDate as the latest non-null end. Either stays null if no entry
						// has one.
						Date startDate = null;
						Date endDate = null;
						int is = 1;
						for(TrainingUserViewTimeVo vo : timeList) {
							if(vo.getIsFinish() == 0) {
								is = 0;
							}
							if(vo.getStartDate() != null) {
								if(startDate !=null) {
									if(startDate.after(vo.getStartDate())) {
										startDate = vo.getStartDate();
									}
								}else {
									startDate = vo.getStartDate();
								}
							}
							if(vo.getEndDate() != null) {
								if(endDate != null) {
									if(endDate.before(vo.getEndDate())) {
										endDate = vo.getEndDate();
									}
								}else {
									endDate = vo.getEndDate();
								}
							}
						}
						Integer taskStatus = 2;//未完成
						if(is == 1) {
							taskStatus = 3;//完成
						}
						TrainingCourse course = courseMapper.selectById(task.getCourseId());
						// Only a finished result (3) becomes late (4) when the course end time has
						// passed; an unfinished 2 stays 2.
						if(!ObjectUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now) && taskStatus == 3) {
							taskStatus = 4;
						}
						LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
						wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
						wrapper2.eq(TrainingCourseUserTask::getCourseId, task.getCourseId());
						wrapper2.eq(TrainingCourseUserTask::getTaskId, taskId);
						// Sorted descending, so the newest row is the one updated. The turn is not
						// filtered here, while the progress query above is fixed at turn 1.
						wrapper2.orderByDesc(TrainingCourseUserTask::getId);
						List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						if(!CollectionUtils.isEmpty(userTaskList)) {
							userTask = userTaskList.get(0);
							userTask.setTaskStatus(taskStatus);
							// The end time is set only once every progress entry is finished; in
							// both cases an existing start time is kept and an empty one is filled
							// with the earliest start date seen.
							if(is == 1) {
								if(StringUtils.isEmpty(userTask.getStartTime())) {
									userTask.setStartTime(startDate);
								}
								userTask.setEndTime(now);//只有完成的时候才有结束时间
							}else {
								if(StringUtils.isEmpty(userTask.getStartTime())) {
									userTask.setStartTime(startDate);
								}
							}
							courseUserTaskMapper.updateById(userTask);
						}else {
							userTask.setCourseId(task.getCourseId());
							userTask.setTaskId(task.getId());
							userTask.setUserId(userId);
							userTask.setTurns(1);
							userTask.setStartTime(startDate);
							userTask.setEndTime(endDate);
							userTask.setTaskStatus(taskStatus);
							userTask.setEnterpriseId(task.getEnterpriseId());
							userTask.setCreater(userId);
							userTask.setCreateTime(now);
							courseUserTaskMapper.insert(userTask);
						}
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(task.getCourseId());
						}
					}
				}else {
					// Default is 3. A paper status of 1 gives 6 (awaiting review). Otherwise
					// status "3" from isPaperStatus, which is checked against the user's submitted
					// course papers for this paper, newest first, gives 5.
					int taskStatus = 3;
					if(trainingUserPaper.getPaperStatus() == 1) {
						taskStatus = 6;//待点评
					}else {
						TrainingPaper trainingPaper = trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
						TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());
						LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.eq(TrainingUserPaper::getTrainingPaperId, trainingPaper.getId());
						wrapper1.eq(TrainingUserPaper::getUserId, userId);
						wrapper1.isNotNull(TrainingUserPaper::getSubmitTime);
						wrapper1.eq(TrainingUserPaper::getSourceType, 5);//课程
						// The source-task filter is added only when taskId is non-null; otherwise
						// submissions from every task using this paper count.
						wrapper1.eq(taskId != null, TrainingUserPaper::getSourceTaskId, taskId);
						wrapper1.orderByDesc(TrainingUserPaper::getId);
						List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(wrapper1);
						Map<String, Object> paperStatusMap = commonService.isPaperStatus(trainingPaper, exam, userPapers);
						if(paperStatusMap.get("status").toString().equals("3")) {
							taskStatus = 5;//没有参加考试
						}
					}
					// Each course turn that uses this paper gets its own user-task row. When no
					// turn exists, the code falls back to type-2 stage tasks that reference the
					// paper.
					LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
					wrapper0.eq(TrainingPaperTurns :: getPaperId, trainingUserPaper.getTrainingPaperId());
					wrapper0.eq(TrainingPaperTurns :: getTurnType, 4);//课程
					wrapper0.orderByDesc(TrainingPaperTurns :: getTurns);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
					if(!CollectionUtils.isEmpty(paperTurnsList)) {
						for(TrainingPaperTurns paperTurns : paperTurnsList) {
							LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
							wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
							wrapper2.eq(TrainingCourseUserTask::getCourseId, paperTurns.getProjectId());
							wrapper2.eq(TrainingCourseUserTask::getTaskId, paperTurns.getTaskId());
							wrapper2.eq(TrainingCourseUserTask::getTurns, paperTurns.getTurns());
							wrapper2.orderByAsc(TrainingCourseUserTask::getId);
							List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
							if(!CollectionUtils.isEmpty(userTaskList)) {
								for(int i = 0; i<userTaskList.size(); i++) {
									if(i == 0) {//更新
										TrainingCourseUserTask userTask = userTaskList.get(0);
										userTask.setEndTime(now);
										// A status of 6 (awaiting review) must not overwrite a row
										// already at 3, 4 or 5; without this check a later
										// submission that needs review would move a finished, late
										// or no-show task back to awaiting review.
										if(!(taskStatus == 6 && (userTask.getTaskStatus() == 3 || userTask.getTaskStatus() == 4 || userTask.getTaskStatus() == 5))) {
											userTask.setTaskStatus(taskStatus);
										}
										courseUserTaskMapper.updateById(userTask);
										// Only status 3 queues the course for the finish check
										// here, unlike the other task types, which also queue 4.
										if(taskStatus == 3) {
											finishList.add(userTask.getCourseId());
										}
									}else {//删除
										TrainingCourseUserTask userTask = userTaskList.get(i);
										courseUserTaskMapper.deleteById(userTask.getId());
									}
								}
							}else {//新增
								TrainingCourseUserTask userTask = new TrainingCourseUserTask();
								userTask.setCourseId(paperTurns.getProjectId());
								userTask.setTaskId(paperTurns.getTaskId());
								userTask.setUserId(userId);
								userTask.setTurns(paperTurns.getTurns());
								userTask.setStartTime(now);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								userTask.setEnterpriseId(paperTurns.getEnterpriseId());
								userTask.setCreater(userId);
								userTask.setCreateTime(now);
								courseUserTaskMapper.insert(userTask);
								if(taskStatus == 3) {
									finishList.add(userTask.getCourseId());
								}
							}
						}
					}else {//阶段考试
						LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.eq(TrainingCourseStageTask::getTaskType, 2);
						wrapper1.eq(TrainingCourseStageTask::getPaperId, trainingUserPaper.getTrainingPaperId());
						// When the paper names a source task, only that stage task matches;
						// otherwise every exam task on this paper with a course is updated.
						wrapper1.eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()), TrainingCourseStageTask::getId, trainingUserPaper.getSourceTaskId());
						wrapper1.isNotNull(TrainingCourseStageTask::getCourseId);
						List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
						if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)) {
							List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
							List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
							LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
							wrapper3.in(TrainingCourse::getId, courseIds);
							List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
							Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
							
							LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
							wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
							wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
							// There is no turn filter, so rows from all turns of the task are
							// grouped together and collapsed into a single row.
							wrapper2.orderByAsc(TrainingCourseUserTask::getId);
							List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
							Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
							if(!CollectionUtils.isEmpty(userTaskList)) {
								map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
							}
							for(TrainingCourseStageTask stageTask : stageTaskList) {
								Integer stageStatus = taskStatus;
								TrainingCourse course = courseMap.get(stageTask.getCourseId());
								// Late (4) applies only when the paper result is 3; statuses 5 and
								// 6 are kept even after the course end time has passed.
								if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now) && taskStatus == 3) {
									stageStatus = 4;//延期
								}
								List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
								if(!CollectionUtils.isEmpty(userTasks)) {
									for(int i = 0; i<userTasks.size(); i++) {
										if(i == 0) {//更新
											TrainingCourseUserTask userTask = userTasks.get(0);
											userTask.setEndTime(now);
											// Same guard as the paper-turns branch: 6 never
											// replaces an existing 3, 4 or 5. The update writes
											// taskStatus rather than stageStatus, so the late
											// status 4 is only applied to newly inserted rows.
											if(!(taskStatus == 6 && (userTask.getTaskStatus() == 3 || userTask.getTaskStatus() == 4 || userTask.getTaskStatus() == 5))) {
												userTask.setTaskStatus(taskStatus);
											}
											courseUserTaskMapper.updateById(userTask);
											if(taskStatus == 3) {
												finishList.add(userTask.getCourseId());
											}
										}else {//删除
											TrainingCourseUserTask userTask = userTasks.get(i);
											courseUserTaskMapper.deleteById(userTask.getId());
										}
									}
								}else {//新增
									TrainingCourseUserTask userTask = new TrainingCourseUserTask();
									userTask.setCourseId(stageTask.getCourseId());
									userTask.setTaskId(stageTask.getId());
									userTask.setUserId(userId);
									userTask.setTurns(1);
									userTask.setStartTime(now);
									userTask.setEndTime(now);
									userTask.setTaskStatus(stageStatus);
									userTask.setEnterpriseId(stageTask.getEnterpriseId());
									userTask.setCreater(userId);
									userTask.setCreateTime(now);
									courseUserTaskMapper.insert(userTask);
									if(taskStatus == 3) {
										finishList.add(userTask.getCourseId());
									}
								}
							}
						}
					}
				}
			}
		}else if(taskType == 5) {//文档材料
			List<TrainingCourseStageTask> stageTaskList = new ArrayList<>();
			if(taskId != null) {
				TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
				if(!ObjectUtils.isEmpty(task)) {
					stageTaskList.add(task);
				}
			}
			if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)) {
				List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
				List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
				LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingCourse::getId, courseIds);
				List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
				Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
				
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
				if(!CollectionUtils.isEmpty(userTaskList)) {
					map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
				}
				for(TrainingCourseStageTask stageTask : stageTaskList) {
					int taskStatus = 3;//完成
					TrainingCourse course = courseMap.get(stageTask.getCourseId());
					if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now)) {
						taskStatus = 4;//延期
					}
					// A return of 0 means the material is not passed and forces status 2, whatever
					// the course deadline.
					int isPass = selectUserMaterialProgress(id, 4, userId, stageTask.getId(), stageTask.getIsProgress(), turns);
					if(isPass == 0) {
						taskStatus = 2;//未完成
					}
					List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
					if(!CollectionUtils.isEmpty(userTasks)) {
						for(int i = 0; i<userTasks.size(); i++) {
							if(i == 0) {//更新
								TrainingCourseUserTask userTask = userTasks.get(0);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								courseUserTaskMapper.updateById(userTask);
								if(taskStatus == 3 || taskStatus == 4) {
									finishList.add(userTask.getCourseId());
								}
							}else {//删除
								TrainingCourseUserTask userTask = userTasks.get(i);
								courseUserTaskMapper.deleteById(userTask.getId());
							}
						}
					}else {//新增
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						userTask.setCourseId(stageTask.getCourseId());
						userTask.setTaskId(stageTask.getId());
						userTask.setUserId(userId);
						userTask.setStartTime(now);
						userTask.setEndTime(now);
						userTask.setTaskStatus(taskStatus);
						userTask.setTurns(turns);
						userTask.setEnterpriseId(stageTask.getEnterpriseId());
						userTask.setCreater(userId);
						userTask.setCreateTime(now);
						courseUserTaskMapper.insert(userTask);
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(userTask.getCourseId());
						}
					}
				}
			}
		}else if(taskType == 6 && taskId != null) {//实操作业
			TrainingCourseStageTask trainingCourseStageTask = courseStageTaskMapper.selectById(taskId);
			if(!ObjectUtils.isEmpty(trainingCourseStageTask) && !StringUtils.isEmpty(userId)) {
				TrainingCourse trainingCourse = courseMapper.selectById(trainingCourseStageTask.getCourseId());
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.eq(TrainingCourseUserTask::getTaskId, taskId);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				
				int taskStatus = 3;
				if(!ObjectUtils.isEmpty(trainingCourse) && !StringUtils.isEmpty(trainingCourse.getEndTime()) && trainingCourse.getEndTime().before(now)) {
					taskStatus = 4;//延期
				}
				TrainingWorkUserAnswer trainingWorkUserAnswer = trainingWorkUserAnswerMapper.selectById(id);
				// Review status 1 gives 6, 2 gives 5 and 0 gives 1. Statuses 3 and 4 keep the
				// finished or late value. A missing answer, or one with no status, gives 1.
				if(!ObjectUtils.isEmpty(trainingWorkUserAnswer) && trainingWorkUserAnswer.getStatus() != null) {
					/**
					 * 点评状态0未点评1辅点点评通过2辅点点评驳回3培训师点评通过4培训师点评驳回
					 */
					if(trainingWorkUserAnswer.getStatus() == 1) {
						taskStatus = 6;//待点评
					}else if(trainingWorkUserAnswer.getStatus() == 2) {
						taskStatus = 5;//待修改
					}else if(trainingWorkUserAnswer.getStatus() == 0) {
						taskStatus = 1;//待批改
					}
				}else {
					taskStatus = 1;//待批改
				}
				if(!CollectionUtils.isEmpty(userTaskList)) {
					for(int i = 0; i<userTaskList.size(); i++) {
						if(i == 0) {//更新
							TrainingCourseUserTask userTask = userTaskList.get(0);
							if(userTask.getStartTime() == null) {
								userTask.setStartTime(now);
							}
							// When the stored status is already 6, the end time is left as it was.
							if(userTask.getTaskStatus() != 6) {
								userTask.setEndTime(now);
							}
							userTask.setTaskStatus(taskStatus);
							courseUserTaskMapper.updateById(userTask);
							if(taskStatus == 3 || taskStatus == 4) {
								finishList.add(userTask.getCourseId());
							}
						}else {//删除
							TrainingCourseUserTask userTask = userTaskList.get(i);
							courseUserTaskMapper.deleteById(userTask.getId());
						}
					}
				}else {//新增
					TrainingCourseUserTask userTask = new TrainingCourseUserTask();
					userTask.setCourseId(trainingCourseStageTask.getCourseId());
					userTask.setTaskId(trainingCourseStageTask.getId());
					userTask.setUserId(userId);
					userTask.setStartTime(now);
					userTask.setEndTime(now);
					userTask.setTaskStatus(taskStatus);
					userTask.setTurns(turns);
					userTask.setEnterpriseId(trainingCourseStageTask.getEnterpriseId());
					userTask.setCreater(userId);
					userTask.setCreateTime(now);
					courseUserTaskMapper.insert(userTask);
					if(taskStatus == 3 || taskStatus == 4) {
						finishList.add(userTask.getCourseId());
					}
				}
			}
		}
		if(!CollectionUtils.isEmpty(finishList)) {
			// The effectively final copy is needed by the anonymous class; in the paper branch
			// userId was reassigned from the paper.
			Integer finalUserId = userId;
			// The finish check runs through CommonUtil.handleTask with the collected course ids,
			// which may repeat when several rows belong to the same course.
			CommonUtil.handleTask(new Runnable() {
				@Override
				public void run() {
					getIsFinishCourse(finishList, finalUserId);
				}
			});
		}
	}



    /**
     * 是否完成课程
     *
     * @param courseIds
     * @param userId
     */
    @Override
    public void getIsFinishCourse(List<Integer> courseIds, Integer userId) {
        Date now = new Date();
        try {
            // Duplicate ids are dropped before the batch select. The loop below walks the ids the
            // database returned, so ids with no course row are skipped silently. A null list
            // throws here, and that exception is only logged by the catch below.
            courseIds = courseIds.stream().distinct().collect(Collectors.toList());
            List<TrainingCourse> courseList = courseMapper.selectBatchIds(courseIds);
            if (!CollectionUtils.isEmpty(courseList)) {
                Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
                List<Integer> courseIdList = courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList());
                //查课程包含的任务
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.in(TrainingCourseStageTask::getCourseId, courseIdList);
                List<TrainingCourseStageTask> stageTasks = courseStageTaskMapper.selectList(wrapper1);
                Map<Integer, List<TrainingCourseStageTask>> map1 = new HashMap<>();
                if (!CollectionUtils.isEmpty(stageTasks)) {
                    map1 = stageTasks.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
                }
                //查学员任务完成情况
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                // Only the latest attempt of each task (isLast = 1) with status 3 or 4 counts as
                // finished. Older attempts are excluded so retries are not counted twice.
                wrapper2.in(TrainingCourseUserTask::getCourseId, courseIdList).eq(TrainingCourseUserTask::getUserId, userId)
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .eq(TrainingCourseUserTask::getIsLast, 1);
                List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer, List<TrainingCourseUserTask>> map2 = new HashMap<>();
                if (!CollectionUtils.isEmpty(userTasks)) {
                    map2 = userTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                }

                //学员课程明细
                LambdaQueryWrapper<TrainingCourseUserAnalyse> wrapper3 = new LambdaQueryWrapper<>();
                // Newest first by id, so after grouping by course the first element of each list
                // is the most recent analysis row.
                wrapper3.eq(TrainingCourseUserAnalyse::getUserId, userId).
                        in(TrainingCourseUserAnalyse::getCourseId, courseIdList).orderByDesc(TrainingCourseUserAnalyse::getId);
                List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(wrapper3);
                Map<Integer, List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                    trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream().collect(Collectors.groupingBy(TrainingCourseUserAnalyse ::getCourseId));
                }

                for (Integer courseId : courseIdList) {
                    List<TrainingCourseStageTask> task1 = map1.get(courseId);
                    List<TrainingCourseUserTask> task2 = map2.get(courseId);
                    //课程包含任务个数<=完成任务的个数
                    if (!CollectionUtils.isEmpty(task1) && !CollectionUtils.isEmpty(task2) && task1.size() <= task2.size()) {
                        jPushService.deleteMessages(courseId, "TYPE_COURSE_SYSTEM", userId, null, 1);
                        TrainingCourse trainingCourse = courseMap.get(courseId);
                        Integer certificateDetailId = null;
                        // A certificate detail is generated only when the course has isGet == 1
                        // and a certificate id. It is created again on every call that finds the
                        // course passed.
                        if (!StringUtils.isEmpty(trainingCourse.getIsGet()) && trainingCourse.getIsGet() == 1 && !StringUtils.isEmpty(trainingCourse.getCertificateId())) {//生成课程证书
                            certificateDetailId = trainingJobCertificationService.saveCertificateDetail(trainingCourse.getCertificateId(), trainingCourse.getCertificatePath(), userId, trainingCourse.getCreater(), 5, trainingCourse.getCourseName());
                        }
                        //修改课程是否通过的状态（1：表示通过  0：表示未通过）
                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(courseId);
                        // With no existing analysis row a fresh one is inserted with pass status 1
                        // and the certificate detail id from above, which stays null when no
                        // certificate was generated.
                        if(CollectionUtils.isEmpty(trainingCourseUserAnalyses)){
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = new TrainingCourseUserAnalyse();
                            trainingCourseUserAnalyse.setCertificateId(certificateDetailId);
                            trainingCourseUserAnalyse.setUserId(userId);
                            trainingCourseUserAnalyse.setPassStatus(1);
                            trainingCourseUserAnalyse.setCourseId(courseId);
                            trainingCourseUserAnalyse.setCreateTime(now);
                            trainingCourseUserAnalyse.setCreater(userId);
                            trainingCourseUserAnalyseMapper.insert(trainingCourseUserAnalyse);
                        }else{
                            // The analysis rows were read newest id first, so index 0 is the
                            // latest row; it is the one kept and overwritten, and every older row
                            // for the same user and course is deleted below so one row remains per
                            // pair.
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = trainingCourseUserAnalyses.get(0);
                            trainingCourseUserAnalyse.setCertificateId(certificateDetailId);
                            trainingCourseUserAnalyse.setPassStatus(1);
                            trainingCourseUserAnalyseMapper.updateById(trainingCourseUserAnalyse);

                            if(trainingCourseUserAnalyses.size() > 1){
                                List<Integer> trainingCourseUserAnalyseIds = trainingCourseUserAnalyses.stream().map(TrainingCourseUserAnalyse :: getId).collect(Collectors.toList());
                                trainingCourseUserAnalyseIds.remove(trainingCourseUserAnalyse.getId());
                                trainingCourseUserAnalyseMapper.deleteBatchIds(trainingCourseUserAnalyseIds);
                            }
                        }

                    } else {//未通过
                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(courseId);
                        if(CollectionUtils.isEmpty(trainingCourseUserAnalyses)){
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = new TrainingCourseUserAnalyse();
                            trainingCourseUserAnalyse.setUserId(userId);
                            trainingCourseUserAnalyse.setPassStatus(0);
                            trainingCourseUserAnalyse.setCourseId(courseId);
                            trainingCourseUserAnalyse.setCreateTime(now);
                            trainingCourseUserAnalyse.setCreater(userId);
                            trainingCourseUserAnalyseMapper.insert(trainingCourseUserAnalyse);
                        }else{
                            if(trainingCourseUserAnalyses.size() > 1){
                                List<Integer> trainingCourseUserAnalyseIds = trainingCourseUserAnalyses.stream().map(TrainingCourseUserAnalyse :: getId).collect(Collectors.toList());
                                // A failed course keeps its latest analysis row as it stands, with
                                // its pass status and certificate id untouched; only the older
                                // duplicates are deleted.
                                trainingCourseUserAnalyseIds.remove(trainingCourseUserAnalyses.get(0).getId());
                                trainingCourseUserAnalyseMapper.deleteBatchIds(trainingCourseUserAnalyseIds);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("getIsFinishCourse", e);
        }
    }


    /**
     * 根据角色、标签和组织获取课程用户
     *
     * @param courseId
     * @param userId
     * @param groupId
     */
    @Override
    public void updateRoleUsersByClose(Integer courseId, Integer userId, Integer groupId) {
        LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUser::getCourseType, 1).
                eq(TrainingCourseUser::getCourseId, courseId);
        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(courseUserList)) {
            List<Integer> userIdList = new ArrayList<>();
            //userId
            userIdList = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //RoleId
            List<Integer> roleList = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // The enterprise id comes from the first course-user row, on the assumption that every
            // row of the course belongs to the same enterprise.
            List<Integer> pojoList = userUtilService.selectUsersByRoles(roleList, courseUserList.get(0).getEnterpriseId());
            if (!CollectionUtils.isEmpty(pojoList)) {
                // Users already enrolled are dropped from the role result before insert, and the
                // new ids are added to userIdList, so the tag and organization steps below skip
                // them.
                pojoList.removeAll(userIdList);
                userIdList.addAll(pojoList);
                List<TrainingCourseUser> courseUsers = new ArrayList<>();
                for (Integer pojoId : pojoList) {
                    TrainingCourseUser courseUser = new TrainingCourseUser();
                    courseUser.setCourseId(courseId);
                    courseUser.setUserId(pojoId);
                    courseUser.setCourseType(1);
                    courseUser.setCreater(userId);
                    courseUser.setCreateTime(new Date());
                    courseUser.setEnterpriseId(courseUserList.get(0).getEnterpriseId());
                    courseUsers.add(courseUser);
                }
                courseUserMapper.insertList(courseUsers);
            }
            //TagId
            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tagIds)) {
                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(groupId);
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                    List<TrainingCourseUser> courseUsers = new ArrayList<>();
                    for (Map<String, Object> map : tagResult.getData()) {
                        // The tag service returns users as maps, and the "id" entry is cast to
                        // Integer. A different numeric type there throws ClassCastException.
                        Integer id = (Integer) map.get("id");
                        // Checking and adding userIdList inside the loop stops a user returned
                        // twice by the tag service from being inserted twice.
                        if (userIdList.contains(id)) {
                            continue;
                        } else {
                            userIdList.add(id);
                            TrainingCourseUser courseUser = new TrainingCourseUser();
                            courseUser.setCourseId(courseId);
                            courseUser.setUserId(id);
                            courseUser.setCourseType(1);
                            courseUser.setCreater(userId);
                            courseUser.setCreateTime(new Date());
                            courseUser.setEnterpriseId(groupId);
                            courseUsers.add(courseUser);
                        }
                    }
                    // This runs even when every tagged user was already enrolled and the list is
                    // empty.
                    courseUserMapper.insertList(courseUsers);
                }
            }
            //organizeId
            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(orgIds)) {
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(orgIds);
                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    List<TrainingCourseUser> courseUsers = new ArrayList<>();
                    // users is built with distinct(), and removing userIdList leaves only
                    // organization members not yet enrolled by id, role or tag.
                    users.removeAll(userIdList);
                    if (!CollectionUtils.isEmpty(users)) {
                        for (Integer id : users) {
                            TrainingCourseUser courseUser = new TrainingCourseUser();
                            courseUser.setCourseId(courseId);
                            courseUser.setUserId(id);
                            courseUser.setCourseType(1);
                            courseUser.setCreater(userId);
                            courseUser.setCreateTime(new Date());
                            courseUser.setEnterpriseId(groupId);
                            courseUsers.add(courseUser);
                        }
                        courseUserMapper.insertList(courseUsers);
                    }

                }
            }
            //封闭完成扣除非用户
            LambdaUpdateWrapper<TrainingCourseUser> wrapper2 = new LambdaUpdateWrapper<>();
            // Rows with no userId only describe a role, tag or organization selector. Once they
            // have been expanded into user rows above they are deleted. This runs whether or not
            // any expansion succeeded.
            wrapper2.eq(TrainingCourseUser::getCourseType, 1).eq(TrainingCourseUser::getCourseId, courseId).
                    isNull(TrainingCourseUser::getUserId);
            courseUserMapper.delete(wrapper2);
        }
    }

    /**
     * 查看学员任务进度
     * 1：表示通过  0：表示未通过
     */
    public int selectUserMaterialProgress(Integer materialId, Integer learnType, Integer userId, Integer taskId, Integer isProgress, Integer turns) {
        int isPass = 0;
        if (null != materialId) {
            // When isProgress is 1 the viewing time is looked up with learnType 0 and no task. The
            // arguments passed in for those are ignored.
            if (isProgress == 1) {
                learnType = 0;
                taskId = null;
            }
            TrainingUserViewTimeVo trainingViewVo = trainingUserViewTimeMapper.selectMaterialViewTime(userId, taskId, learnType, materialId,turns);
            // No view record means the material was never studied, and the result stays 0.
            if(!StringUtils.isEmpty(trainingViewVo)){//表示有学习
                TrainingMaterial material = materialMapper.selectById(materialId);
                //计算学习完成时间   学员观看的时间
                BigDecimal finishTime = new BigDecimal(0);
                //资料是否是视频
                if (material.getIsVideo() == 1) {
                    // For a video the pass threshold is duration × finishRate / 100, rounded
                    // half-up to a whole number. For example, a duration of 300 at rate 80 needs
                    // 240. With no rate set the full duration is needed.
                    finishTime = new BigDecimal(material.getDuration());
                    if (!StringUtils.isEmpty(material.getFinishRate())) {
                        finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal(100), 0, 4);
                    }
                } else {
                    // With no finish time on a non-video material the threshold stays 0, so any
                    // recorded view passes.
                    if (!StringUtils.isEmpty(material.getFinishTime())) {
                        finishTime = new BigDecimal(material.getFinishTime());
                    }
                }
                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? 0 : trainingViewVo.getViewTimes());
                // A view time equal to the threshold counts as passed.
                if (viewTime.compareTo(finishTime) >= 0) {
                    isPass = 1;
                }
            }
        }
        return isPass;
    }









	/**
	 * Records a course push and notifies users according to pushType. 0 sends to the course's
	 * whole audience, 1 sends to that audience minus users who already finished every task, and 2
	 * sends to the users listed in the request. Each branch runs independently, so any other
	 * pushType only stores the push row.
	 */
	@Override
	public String addCoursePush(TrainingCoursePushVo push) {

		// The push row is inserted before any notification is sent, because every per-user record
		// and message below carries push.getId().
		push.setPushTime(new Date());
		push.setPushStatus(2);
		trainingCoursePushMapper.insert(push);
		if (push.getPushType().equals(0)){
			//指定课程操作 指定用户 推送课程
			List<Integer> userIdList=new ArrayList<>();
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
			// Appoint type 1 means the audience comes from the course's assignment rows with
			// courseType 1. Any other value, including null, means every user the enterprise
			// lookup returns.
			if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){
				LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingCourseUser::getCourseId,course.getId())
						.eq(TrainingCourseUser::getCourseType,1);
				List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
				if (!CollectionUtils.isEmpty(courseUserList)) {
					// Each assignment row may name a user, a role, an organization or a tag, so
					// every id kind is collected separately and nulls are skipped.
					List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIds)) {
						userIdList.addAll(userIds);
					}

					List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(roleIds)) {
						String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
						// Role ids are sent as one comma-joined string, for example roles 3 and 7
						// become "3,7".
						com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr,push.getEnterpriseId());
						if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
							List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
							userIdList.addAll(pojo);
						}
					}

					//4.2  通过组织ids查询所有人
					List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(orgIds)) {
						UsersAndOrgsMo mo =new UsersAndOrgsMo();
						mo.setGroupId(push.getEnterpriseId());
						mo.setOrganizeIds(orgIds);
						BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
						if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
							List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
							userIdList.addAll(users);
						}
					}
					//4.3 通过标签类
					List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(tagIds)) {
						DepAndTagsPojo pojo = new DepAndTagsPojo();
						pojo.setGroupId(push.getEnterpriseId());
						pojo.setTagIds(tagIds);
						// The tag lookup is made on behalf of the pushing user as well as the
						// enterprise.
						pojo.setUserId(push.getPushUserId());
						BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
						if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
							for (Map<String, Object> map : tagResult.getData()) {
								// Each tag lookup entry carries the user id under the key "id",
								// and the cast requires that value to be an Integer.
								Integer id = (Integer) map.get("id");
								userIdList.add(id);
							}
						}
					}
					// The direct, role, organization and tag sources can name the same person, so
					// the merged list is de-duplicated to avoid sending twice.
					userIdList=userIdList .stream().distinct().collect(Collectors.toList());

					// Unless the course status is 3, the audience is narrowed to the user ids the
					// enterprise user lookup currently returns. If that lookup returns nothing, no
					// narrowing happens and the unfiltered list is used.
					if (!(course.getStatus() == 3)){
						BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null);
						if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
							userIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
						}
					}
				}
			}else {
				// In this branch no status filter applies, and the result is every id the
				// enterprise lookup returns.
				List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
				userIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
			}

			for (Integer userId:userIdList){
				WorkNotifyVo vo = new WorkNotifyVo();
				vo.setTitle(push.getPushTitle());
				vo.setId(push.getCourseId());

				TaskMessageBody body = new TaskMessageBody();
				// Type 98 together with TYPE_TRAINING_COURSE_PUSH is the message kind the clients
				// receive for course pushes. The payload holds the push title and the course id.
				body.setType(98);
				body.setTaskJson(JSONObject.toJSONString(vo));
				// Each user is handled inside its own try block, so one failed send does not stop
				// the remaining users. The success record is written only after both the websocket
				// message and the notification return without throwing, so a user who failed gets
				// no record.
				try {
					jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
							push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
					jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

					TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
					pushUser.setPushTime(new Date());
					pushUser.setCoursePushId(push.getId());
					pushUser.setUserId(userId);
					pushUser.setIsSuccess(1);
					trainingCoursePushUserMapper.insert(pushUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (push.getPushType().equals(1)){
			//根据课程进度推荐 推送课程
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
				//---查询课程的任务列表

				LambdaQueryWrapper<TrainingCourseStageTask> wrapper0 = new LambdaQueryWrapper<>();
				wrapper0.eq(TrainingCourseStageTask::getCourseId, push.getCourseId());
				List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper0);
				int taskCount = stageTaskList.size();
				// Collectors.toMap with no merge function throws IllegalStateException if two
				// stage tasks share an id, so task ids must be unique here.
				Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));


				//---查询参与课程人员
				Map<Integer, TrainingCourseUser> courseUserMap = new HashMap<>();
				List<Integer> allUserIdList = new ArrayList<>();
				// Unlike types 0 and 2, each id kind is queried with its own isNotNull condition.
				// This branch applies no course-status filter to the audience.
				if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){//指定人员参加的考试
					LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
					wrapper1.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getUserId);
					List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
					if (!CollectionUtils.isEmpty(courseUserList)) {
						//直接选取人
						List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(userIds)) {
							allUserIdList.addAll(userIds);
						}
						// A user may appear in several assignment rows, so the merge function
						// keeps the first row for each user id.
						courseUserMap = courseUserList.stream().collect(Collectors.toMap(TrainingCourseUser::getUserId, Function.identity(), (v1, v2) -> v1));
					}

					//4.1 通过角色ids查询所有人
					LambdaQueryWrapper<TrainingCourseUser> wrapper2 = new LambdaQueryWrapper<>();
					wrapper2.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getRoleId);
					List<TrainingCourseUser> courseUserList2 = courseUserMapper.selectList(wrapper2);
					if (!CollectionUtils.isEmpty(courseUserList2)) {
						List<Integer> roleIds = courseUserList2.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(roleIds)) {
							String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
							com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, push.getEnterpriseId());
							if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
								List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
								allUserIdList.addAll(pojo);
							}
						}
					}

					//4.2  通过组织ids查询所有人
					LambdaQueryWrapper<TrainingCourseUser> wrapper3 = new LambdaQueryWrapper<>();
					wrapper3.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getOrganizeId);
					List<TrainingCourseUser> courseUserList3 = courseUserMapper.selectList(wrapper3);
					if (!CollectionUtils.isEmpty(courseUserList3)) {
						List<String> orgIds = courseUserList3.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(orgIds)) {
							UsersAndOrgsMo mo =new UsersAndOrgsMo();
							mo.setGroupId(push.getEnterpriseId());
							mo.setOrganizeIds(orgIds);
							BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
							if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
								 List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
								 allUserIdList.addAll(users);
							}
						}
					}

					//4.3 通过标签类
					LambdaQueryWrapper<TrainingCourseUser> wrapper4 = new LambdaQueryWrapper<>();
					wrapper4.eq(TrainingCourseUser::getCourseId, push.getCourseId())
							.eq(TrainingCourseUser::getCourseType,1)
							.isNotNull(TrainingCourseUser::getTagId);
					List<TrainingCourseUser> courseUserList4 = courseUserMapper.selectList(wrapper4);
					if (!CollectionUtils.isEmpty(courseUserList4)) {
						List<Integer> tagIds = courseUserList4.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
						if (!CollectionUtils.isEmpty(tagIds)) {
							DepAndTagsPojo pojo = new DepAndTagsPojo();
							pojo.setGroupId(push.getEnterpriseId());
							pojo.setTagIds(tagIds);
							pojo.setUserId(push.getPushUserId());
							BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
							if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
								for (Map<String, Object> map : tagResult.getData()) {
									Integer id = (Integer) map.get("id");
									allUserIdList.add(id);
								}
							}
						}
					}
					allUserIdList=allUserIdList .stream().distinct().collect(Collectors.toList());
				}else {//全员参加的考试
					List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
					allUserIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
				}

				//推送圈定的用户

				LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
				// Turn records are read newest turn first, so each user's grouped list in turnMap
				// keeps that descending order.
				wrapperU.eq(TrainingPaperUserTurns::getProjectId,push.getCourseId())
						.eq(TrainingPaperUserTurns::getTurnType,4)
						.orderByDesc(TrainingPaperUserTurns::getTurns);
				List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
				Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
				if (!CollectionUtils.isEmpty(paperUserTurns)){
					 turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
				}

				LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
				// Status 3 and 4 are the states treated as finished. Ordering by turns descending
				// puts each user's latest attempt first.
				wrapper3.eq(TrainingCourseUserTask::getCourseId, push.getCourseId())
						.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
						.orderByDesc(TrainingCourseUserTask::getTurns);
				List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(wrapper3);
				Map<Integer, List<TrainingCourseUserTask>> userTaskMap=new HashMap<>();
				if (!CollectionUtils.isEmpty(finishList)){
					List<TrainingCourseUserTask> delList=new ArrayList<>();
					for (TrainingCourseUserTask courseUserTask : finishList) {
						// This filter keeps only the finished task rows from each user's current
						// attempt. A row is discarded when the user has a turn record for the same
						// stage with a different turns value. A user with no turn record at all
						// keeps only the rows whose turns is 1.
						TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
						List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
						if (!CollectionUtils.isEmpty(paperUserTurnsList)){
							for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
								if (task.getStageId().intValue()==userTurns.getStageId().intValue() && courseUserTask.getTurns().intValue()!=userTurns.getTurns().intValue()){
									delList.add(courseUserTask);
									break;
								}
							}
						}else {
							if (courseUserTask.getTurns()!=1){
								delList.add(courseUserTask);
							}
						}
					}
					if (!CollectionUtils.isEmpty(delList)){
						finishList.removeAll(delList);
					}
					userTaskMap= finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
				}

				List<Integer> onList=new ArrayList<>();
				if (!CollectionUtils.isEmpty(finishList)){
					//  当前参与的考试   该课程参与人员取出去
					List<Integer> overList=new ArrayList<>();
					if (!CollectionUtils.isEmpty(finishList)){
						List<Integer> finishUserIdList = finishList.stream()
								.map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
						for (Integer userId :finishUserIdList){
							List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
							// A user counts as finished once their kept task rows reach the
							// course's task count. For example, with 5 stage tasks, a user holding
							// 5 rows in status 3 or 4 is dropped from the recipients, while a user
							// holding 4 such rows still gets the push.
							if (userTasks.size() >= taskCount){
								onList.add(userId);
								for (TrainingCourseUserTask userTask :userTasks){
									if (userTask.getTaskStatus()==4){
										overList.add(userId);
										break;
									}
								}
							}
						}
					}
				}

				// Finished users are removed from the audience. When there are no finished rows,
				// onList stays empty and everyone in the audience is notified.
				allUserIdList.removeAll(onList);

				for (Integer userId:allUserIdList){

					WorkNotifyVo vo = new WorkNotifyVo();
					vo.setTitle(push.getPushTitle());
					vo.setId(push.getCourseId());

					TaskMessageBody body = new TaskMessageBody();
					body.setType(98);
					body.setTaskJson(JSONObject.toJSONString(vo));
					try {
						jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
								push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
						jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

						TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
						pushUser.setPushTime(new Date());
						pushUser.setCoursePushId(push.getId());
						pushUser.setUserId(userId);
						pushUser.setIsSuccess(1);
						trainingCoursePushUserMapper.insert(pushUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

		}

		//根据指定人员推荐 推送课程
		if (push.getPushType().equals(2)){

			List<Integer> userIdList=new ArrayList<>();
			TrainingCourse course=  courseMapper.selectById(push.getCourseId());
			if(!StringUtils.isEmpty(course.getAppointType())&&course.getAppointType().intValue()==1){
				LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingCourseUser::getCourseId,course.getId())
						.eq(TrainingCourseUser::getCourseType,1);
				List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
				if (!CollectionUtils.isEmpty(courseUserList)) {
					List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIds)) {
						userIdList.addAll(userIds);
					}

					List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(roleIds)) {
						String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
						com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr,push.getEnterpriseId());
						if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
							List<Integer> pojo=baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
							userIdList.addAll(pojo);
						}
					}

					//4.2  通过组织ids查询所有人
					List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(orgIds)) {
						UsersAndOrgsMo mo =new UsersAndOrgsMo();
						mo.setGroupId(push.getEnterpriseId());
						mo.setOrganizeIds(orgIds);
						BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
						if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
							List<Integer> users=userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
							userIdList.addAll(users);
						}
					}
					//4.3 通过标签类
					List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(tagIds)) {
						DepAndTagsPojo pojo = new DepAndTagsPojo();
						pojo.setGroupId(push.getEnterpriseId());
						pojo.setTagIds(tagIds);
						pojo.setUserId(push.getPushUserId());
						BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
						if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
							for (Map<String, Object> map : tagResult.getData()) {
								Integer id = (Integer) map.get("id");
								userIdList.add(id);
							}
						}
					}
					userIdList=userIdList .stream().distinct().collect(Collectors.toList());

					if (!(course.getStatus() == 3)){
						BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null);
						if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
							userIdList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
						}
					}
				}
			}else {
				List<SimplePojo> base = userApi.getSimpleUserByKeyWord(push.getEnterpriseId(), null, null).getData();
				userIdList=base.stream().map(SimplePojo::getId).collect(Collectors.toList());
			}

			// If the request lists no users, nothing is sent, although the push row and the
			// audience lookup above are still done.
			if (!CollectionUtils.isEmpty(push.getUserIdList())){
				for (Integer userId:push.getUserIdList()){
					WorkNotifyVo vo = new WorkNotifyVo();
					vo.setTitle(push.getPushTitle());
					vo.setId(push.getCourseId());
					// In type 2 the listed users are notified even when they fall outside the
					// course's audience. Such users get isContain set to 0 in the payload, so the
					// receiving side can tell them apart.
					if (!userIdList.contains(userId)){
						vo.setIsContain(0);
					}

					TaskMessageBody body = new TaskMessageBody();
					body.setType(98);
					body.setTaskJson(JSONObject.toJSONString(vo));
					try {
						jPushService.sendWebSocket(push.getPushTitle(), push.getPushContent(), userId, push.getEnterpriseId(),
								push.getId(), "TYPE_TRAINING_COURSE_PUSH", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
						jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_COURSE_PUSH", userId, push.getPushTitle(), push.getPushContent(), body);

						TrainingCoursePushUser pushUser=new TrainingCoursePushUser();
						pushUser.setPushTime(new Date());
						pushUser.setCoursePushId(push.getId());
						pushUser.setUserId(userId);
						pushUser.setIsSuccess(1);
						trainingCoursePushUserMapper.insert(pushUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
			   }
			}
		}
		// The same success result is returned whatever the number of users notified or failed.
		return JsonResult.success();
	}




	@Override
	public String getCoursePushList(Integer courseId) {
		List<CoursePushListVo> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingCoursePush> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePush::getCourseId,courseId);
		wrapper.orderByDesc(TrainingCoursePush::getPushTime);
		List<TrainingCoursePush> pushList = trainingCoursePushMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(pushList)){
			for (TrainingCoursePush push: pushList) {
				CoursePushListVo vo = new CoursePushListVo();
				// The user is fetched remotely for each push, so a list of n pushes makes n user
				// calls and n recipient queries.
				BaseResult<com.teldatro.organize.common.model.pojo.UsersPojo> userResult = userApi.getUserById(push.getPushUserId());
				if (!userResult.getIsError() && userResult.getData() != null) {
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = userResult.getData();
					vo.setPushUserName(pojo.getShowName());
				}
				vo.setPushTime(push.getPushTime());
				vo.setPushType(push.getPushType());
				LambdaQueryWrapper<TrainingCoursePushUser> userWrapper = new LambdaQueryWrapper<>();
				userWrapper.eq(TrainingCoursePushUser::getCoursePushId,push.getId());
				List<TrainingCoursePushUser> pushUserList = trainingCoursePushUserMapper.selectList(userWrapper);
				vo.setCoursePushId(push.getId());
				// The push count and the success count are both the number of recipient rows, so
				// they are always equal here.
				vo.setPushNum(pushUserList.size());
				vo.setSuccessNum(pushUserList.size());
				vo.setPushStatus(push.getPushStatus());
				vo.setPushContent(push.getPushContent());
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}

	@Override
	public String getCoursePushUserByPage(Users user, Page<CoursePushUserVo> page, Integer coursePushId, String userName, Integer isSuccess) {
		List<Integer> userIds =  null;
		// A name filter that matches no users returns at once with an empty result, rather than
		// querying without any user condition.
		if(!StringUtils.isEmpty(userName)){
			Map<String, Object> userMap = userUtilService.getCheckParameters(userName,null,null, user);
			userIds = (List<Integer>) userMap.get("userList");
			if(CollectionUtils.isEmpty(userIds)){
				// The page is returned without content being set on this path.
				return JsonResult.success(page);
			}
		}
		List<CoursePushUserVo> result = new ArrayList<>();
		List<TrainingCoursePushUser> pushUserList = trainingCoursePushUserMapper.selectByPage(page,coursePushId,userIds,isSuccess);
		if(!CollectionUtils.isEmpty(pushUserList)){
			//用户角色
			List<Integer> pushUserIdList = pushUserList.stream().map(TrainingCoursePushUser::getUserId).collect(Collectors.toList());
			Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
			if(!CollectionUtils.isEmpty(pushUserIdList)){
				Map<String,Object> parameter = new HashMap<>();
				parameter.put("userIds", org.apache.commons.lang.StringUtils.join(pushUserIdList,","));
				parameter.put("groupId",user.getGroupId());
				com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
				if (base != null && base.getData() != null){
					// A body with null data keeps the empty map, so the lookup inside the loop
					// below never meets a null map.
					userRoleMap = base.getData();
				}
			}

			Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(pushUserIdList, user.getGroupId());
			Map<Integer, String> parentMap = userUtilService.selectParentMap(pushUserIdList, user.getGroupId());
			Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(pushUserIdList, user.getGroupId());

			for (TrainingCoursePushUser pushUser: pushUserList) {
				CoursePushUserVo vo = new CoursePushUserVo();
				BaseResult<com.teldatro.organize.common.model.pojo.UsersPojo> userResult = userApi.getUserById(pushUser.getUserId());
				if (!userResult.getIsError() && userResult.getData() != null) {
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = userResult.getData();
					vo.setUserName(pojo.getShowName());
					vo.setEmployeeNumber(pojo.getEmployeeNumber());
					List<Integer> userIdList = new ArrayList<>();
					userIdList.add(pushUser.getUserId());
					// Organizations are looked up one user at a time, and only when the user
					// lookup succeeded. Multiple organizations are joined with ";" plus a newline.
					Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
					if(!CollectionUtils.isEmpty(organizeMap)){
						vo.setOrganizes(String.join(";\n", organizeMap.get(pushUser.getUserId())));
					}

					// isSuccess is set only when the user lookup succeeded, so it stays unset for
					// users that cannot be resolved.
					vo.setIsSuccess(pushUser.getIsSuccess());
				}
				if(!CollectionUtils.isEmpty(userRoleMap.get(pushUser.getUserId()))){
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo: userRoleMap.get(pushUser.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					// Trims the trailing ";" and newline, two characters, from the last role
					// appended.
					vo.setRole(role.substring(0, role.length()-2));
				}
				if(!CollectionUtils.isEmpty(dutiesMap)){
					if(dutiesMap.get(pushUser.getUserId()) != null){
						vo.setPost(dutiesMap.get(pushUser.getUserId()).getDutieName());
					}
				}
				if(!CollectionUtils.isEmpty(parentMap)){
					vo.setParentName(parentMap.get(pushUser.getUserId()));
				}
				if(!CollectionUtils.isEmpty(parentIdMap)){
					vo.setParentUserId(parentIdMap.get(pushUser.getUserId()));
				}
				result.add(vo);
			}
		}
		page.setContent(result);
		return JsonResult.success(page);
	}

	@Override
	public String getCoursePushNum(Users user,Integer coursePushId,String userName) {
		CoursePushNumVo result = new CoursePushNumVo();
		List<Integer> userIds =  null;
		if(!StringUtils.isEmpty(userName)){
			Map<String, Object> userMap = userUtilService.getCheckParameters(userName,null,null, user);
			userIds = (List<Integer>) userMap.get("userList");
			if(CollectionUtils.isEmpty(userIds)){
				return JsonResult.success(result);
			}
		}
		LambdaQueryWrapper<TrainingCoursePushUser> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePushUser::getCoursePushId,coursePushId);
		if(!CollectionUtils.isEmpty(userIds)){
			wrapper.in(TrainingCoursePushUser::getUserId,userIds);
		}
		List<TrainingCoursePushUser> totalList = trainingCoursePushUserMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(totalList)){
			// Both totals use the same row count, so the success number always equals the total.
			result.setTotalNum(totalList.size());
			result.setSuccessNum(totalList.size());
		}
		return JsonResult.success(result);
	}

	@Override
	public String vaildPush(Integer enterpriseId, Integer courseId) {
		LambdaQueryWrapper<TrainingCoursePush> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePush::getEnterpriseId,enterpriseId);
		wrapper.eq(TrainingCoursePush::getCourseId, courseId);
		wrapper.between(TrainingCoursePush::getPushTime,DateUtils.getStartTimeOfDay(new Date()),DateUtils.getEndTimeOfDay(new Date()));
		List<TrainingCoursePush> list = trainingCoursePushMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(list)){
			// The result is the number of pushes left today under a limit of two per enterprise
			// and course. For example, one push today returns 1, two return 0, and three return
			// -1.
			return JsonResult.success(2 - list.size());
		}
		return JsonResult.success(2);
	}

	@Override
	public PaperAnalyseVo selectCoursePaperAnalyse(CourseAnalyseSearchVo vo) {
		PaperAnalyseVo paperAnalyseVo = new PaperAnalyseVo();
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		//每道题统计作答次数、答对次数


		TrainingPaper trainingPaper = trainingPaperMapper.selectById(vo.getPaperId());
		paperAnalyseVo.setPaperName(trainingPaper.getTitle());
		TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());

		//根据 courseId 和 taskId 查询已提交paper的id
		LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
		// Only submitted papers from this course and task are counted, so unsubmitted attempts do
		// not dilute the answer counts.
		queryWrapper2.ne(TrainingUserPaper::getSubmitTime, JDBCType.NULL);
		queryWrapper2.eq(TrainingUserPaper::getSourceProjectId,vo.getCourseId());
		queryWrapper2.eq(TrainingUserPaper::getSourceTaskId,vo.getTaskId());
		List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(queryWrapper2);
		// With no submitted papers the question query is skipped. Otherwise the in-condition would
		// be dropped by its guard and every user question would be read.
		if(CollectionUtils.isEmpty(userPaperList)) {
			paperAnalyseVo.setPaperAnalyseList(Collections.emptyList());
			return paperAnalyseVo;
		}
		List<Integer> userPaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingUserQuestion> queryWrapper3 = new LambdaQueryWrapper<>();
		//根据名称模糊搜索
		queryWrapper3.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
		// The name filter is applied only when a name is given, and it matches by substring.
		queryWrapper3.like(Objects.nonNull(vo.getQuestionName()),TrainingUserQuestion::getName,vo.getQuestionName());
		List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(queryWrapper3);
		Map<Integer, List<TrainingUserQuestion>> questionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));
		List<PaperAnalyse> dataList = new ArrayList<>();
		AtomicInteger sort = new AtomicInteger(0);
		// questionMap is a HashMap, so the loop order and the sort values set here don't follow
		// the paper order. The list is sorted again below before it is returned.
		for(Map.Entry<Integer, List<TrainingUserQuestion>> entry : questionMap.entrySet()) {
			PaperAnalyse paperAnalyse = new PaperAnalyse();
			paperAnalyse.setSort(sort.incrementAndGet());
			//answerRightRate
			List<TrainingUserQuestion> paperAnalyseList = entry.getValue();
			paperAnalyse.setId(paperAnalyseList.get(0).getId());
			// Only non-empty answers count as answered. The correct count is taken over all rows
			// of the question, so it can in principle exceed the answered count if a row is
			// flagged correct and empty at once.
			List<TrainingUserQuestion> analyseCount = paperAnalyseList.stream().filter(e -> e.getIsEmpty() == 0).collect(Collectors.toList());
			List<TrainingUserQuestion> analyseRight = paperAnalyseList.stream().filter(e -> e.getIsCorrect() == 1).collect(Collectors.toList());
			paperAnalyse.setAnswerUser(analyseCount.size());
			paperAnalyse.setAnswerRightUser(analyseRight.size());
			// When nobody answered, the rate shows "-" and the numeric accuracy is -1, so these
			// questions still sort below any real accuracy of 0 or more.
			if(analyseCount.size() == 0){
				paperAnalyse.setAnswerRightRate("-");
				paperAnalyse.setAnswerRight(new BigDecimal(-1));
			}else{
				// Both values come from the same ratio in two forms: a display string and a
				// BigDecimal used for sorting. For example, 3 right out of 4 answered gives 0.75
				// in both.
				paperAnalyse.setAnswerRightRate(computeProportion2(analyseRight.size(),analyseCount.size()));
				paperAnalyse.setAnswerRight(computeProportion3(analyseRight.size(),analyseCount.size()));
			}

			// The question type of the first row stands for the whole group. Each type code maps
			// to a fixed display order: 0 first, then 3, 4, 2, 1, and any other code last with an
			// empty type name.
			int questionType = paperAnalyseList.get(0).getQuestionType();
			String typeName = "";
			if(questionType == 0){
				paperAnalyse.setOrder(1);
				typeName = messageSource.getMessage("training.user.details.singleChoiceQuestion",null,locale);
			}else if(questionType == 3){
				paperAnalyse.setOrder(2);
				typeName = messageSource.getMessage("training.user.details.multipleChoiceQuestion",null,locale);
			}else if(questionType == 4){
				paperAnalyse.setOrder(3);
				typeName = messageSource.getMessage("training.user.details.trueOrFalseQuestions",null,locale);
			}else if(questionType == 2){
				paperAnalyse.setOrder(4);
				typeName = messageSource.getMessage("training.user.details.fillBlankQuestion",null,locale);
			}else if(questionType == 1){
				paperAnalyse.setOrder(5);
				typeName = messageSource.getMessage("training.user.details.essayQuestion",null,locale);
			}else{
				paperAnalyse.setOrder(6);
			}
			paperAnalyse.setType(typeName);
			// With exam class 1 the grouping key is an exam question id and is resolved through
			// the exam question to the question. Otherwise the key is used directly as a question
			// id.
			if(trainingExam.getExamClass() == 1) {
				TrainingExamQuestion examQuestion = trainingExamQuestionMapper.selectById(entry.getKey());
				TrainingQuestion question = trainingQuestionMapper.selectById(examQuestion.getQuestionId());
				if(Objects.isNull(question.getTypeId())){
					paperAnalyse.setQuestionType("");
				}else{
					paperAnalyse.setQuestionType(trainingQuestionTypeMapper.selectById(question.getTypeId()).getTitle());
				}
				paperAnalyse.setName(question.getName());
			} else {
				TrainingQuestion question = trainingQuestionMapper.selectById(entry.getKey());
				if(Objects.isNull(question.getTypeId())){
					paperAnalyse.setQuestionType("");
				}else{
					paperAnalyse.setQuestionType(trainingQuestionTypeMapper.selectById(question.getTypeId()).getTitle());
				}
				paperAnalyse.setName(question.getName());
			}
			dataList.add(paperAnalyse);
		}
		List<PaperAnalyse> temp = new ArrayList<>();
		// Exam class 1 is ordered by row id only. Other exams are grouped by type order first,
		// then by row id.
		if(trainingExam.getExamClass() == 1){
			temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getId)).collect(Collectors.toList());
		}else{
			temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getOrder).thenComparing(PaperAnalyse::getId)).collect(Collectors.toList());
		}

		// Accuracy sorting starts again from dataList, so it replaces the default order computed
		// above rather than breaking ties with it. Only orderBy 1 is handled; any other nonzero
		// value keeps the default order. Questions nobody answered carry an accuracy of -1, so
		// they sort first ascending and last descending.
		if(vo.getOrderBy() != 0){
			if(vo.getOrderBy() == 1){
				//正确率
				if(vo.getOrder() == 1){
					//升序
					temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getAnswerRight)).collect(Collectors.toList());
				}else{
					//降序
					temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getAnswerRight).reversed()).collect(Collectors.toList());
				}
			}
		}
		// Sort numbers are given out again after the final ordering, which overwrites the loop
		// counter values set per map entry. For example, a third-place row becomes 3 no matter
		// which group it came from.
		for(int i = 0; i < temp.size(); i++) {
			temp.get(i).setSort(i + 1);
		}
		paperAnalyseVo.setPaperAnalyseList(temp);
		return paperAnalyseVo;
	}


	/**
	 * 题目分析excel下载
	 */
	@Override
	public void selectCourseAnalyseByExcel(HttpServletResponse toExcel, CourseAnalyseSearchVo searchVo) {
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

		TrainingCourse selectById = trainingCourseMapper.selectById(searchVo.getCourseId());
		PaperAnalyseVo reportVo = selectCoursePaperAnalyse(searchVo);
		// Nothing is written to the response in this case, so the client gets an empty body with
		// no attachment header.
		if (Objects.isNull(reportVo)) {
			return;
		}
		// 生成excel
		String fileName = MessageFormat.format("{0}_{1}.xlsx", selectById.getCourseName(), messageSource.getMessage("training.question.detail", null, locale));
		HSSFWorkbook wb = new HSSFWorkbook();
		// 创建工作表
		HSSFSheet sheet = wb.createSheet(fileName);
		// 创建样式
		CellStyle titleSty = wb.createCellStyle();
		HSSFFont font = wb.createFont();
		font.setFontHeightInPoints((short) 16);
		titleSty.setFont(font);
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(messageSource.getMessage("training.project.number", null, locale));
		row.createCell(1).setCellValue(messageSource.getMessage("training.paper.topic", null, locale));
		row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.type", null, locale));
		row.createCell(3).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));
		String answerNum = messageSource.getMessage("training.course.answer.num", null, locale);
		row.createCell(4).setCellValue(answerNum);
		String answerRightNum = messageSource.getMessage("training.course.answer.right.num", null, locale);
		row.createCell(5).setCellValue(answerRightNum);
		row.createCell(6).setCellValue(messageSource.getMessage("training.course.answer.num", null, locale));
		// 写入数据
		List<PaperAnalyse> paperAnalyseList = reportVo.getPaperAnalyseList();
		for (int i = 0; i < paperAnalyseList.size(); i++) {
			// Data rows start at index 1 because row 0 holds the header cells.
			row = sheet.createRow(i + 1);
			PaperAnalyse e = paperAnalyseList.get(i);
			row.createCell(0).setCellValue(e.getSort());
			row.createCell(1).setCellValue(e.getName());
			row.createCell(2).setCellValue(e.getType());
			row.createCell(3).setCellValue(e.getQuestionType());
			row.createCell(4).setCellValue(e.getAnswerUser());
			row.createCell(5).setCellValue(e.getAnswerRightUser());
			row.createCell(6).setCellValue(e.getAnswerRightRate());
		}
		try {
			// 文件响应
			toExcel.setContentType("application/vnd.ms-excel; charset=utf-8");
			// The name is URL-encoded so that non-ASCII course names survive in the header;
			// URLEncoder turns spaces into '+'.
			toExcel.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
			ServletOutputStream out = toExcel.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
			wb.close();
		} catch (IOException e) {
			// Only the message is logged; once the output stream is open, the response may already
			// be partly written when this is reached.
			log.error(e.getMessage());
		}
	}

	private String computeProportion2(int make, int all) {
		if (all == 0) {
			return "-";
		}
		// 确保所占比例不会大于100%
		if (all < make) {
			// When make exceeds all, the result is capped at "100%" rather than a value above 100.
			return String.valueOf(new BigDecimal(100)).concat("%");
		}
		// Divide to four places first, then scale by 100 and round to two: make 1, all 3 gives
		// 0.3333, then 33.3300, returned as "33.33%".
		BigDecimal result1 = BigDecimal.valueOf(make).divide(BigDecimal.valueOf(all), 4, RoundingMode.HALF_UP);
		BigDecimal result2 = result1.multiply(new BigDecimal(100));
		return String.valueOf(result2.setScale(2, RoundingMode.HALF_UP)).concat("%");
	}

	private BigDecimal computeProportion3(int make, int all) {
		if (all == 0) {
			// Unlike computeProportion2, a zero total yields -1 rather than "-", so callers must
			// treat a negative value as "no data".
			return new BigDecimal(-1);
		}
		// 确保所占比例不会大于100%
		if (all < make) {
			return new BigDecimal(100);
		}
		BigDecimal result1 = BigDecimal.valueOf(make).divide(BigDecimal.valueOf(all), 4, RoundingMode.HALF_UP);
		BigDecimal result2 = result1.multiply(new BigDecimal(100));
		return result2.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * 判断课程权限
	 *
	 * @param courseId 课程ID
	 * @param user     用户信息
	 * @return status=1: 课程不存在或企业不一致; status=2: 无权限, userList 为课程管理者
	 */
	@Override
	public Map<String, Object> selectIsCoursePower(Integer courseId, Users user) {
		Map<String, Object> map = new HashMap<>();
		int status = 0;
		List<com.teldatro.organize.common.model.pojo.UsersPojo> userList = new ArrayList<>();
		TrainingCourse trainingCourse = courseMapper.selectById(courseId);
		// 课程不存在或企业不一样
		if (ObjectUtils.isEmpty(trainingCourse) || user.getGroupId() == null || !user.getGroupId().equals(trainingCourse.getEnterpriseId())) {
			status = 1;
		} else if (trainingCourse.getAppointType() == 1) {
			// 仅适用于指定人员
			LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingCourseUser::getCourseId, courseId); //指定课程
			List<TrainingCourseUser> trainingCourseUserList = courseUserMapper.selectList(wrapper1);
			if (!CollectionUtils.isEmpty(trainingCourseUserList)) {
				List<Integer> managerIds = new ArrayList<>(); //管理者ids
				List<Integer> roleList = userUtilService.selectUserRoleList(user);
				List<Integer> tagList = userUtilService.selectUserTagList(user);
				List<String> organizeList = userUtilService.selectUserOrganizeList(user);
				boolean isUsable = false;
				for (TrainingCourseUser trainingCourseUser : trainingCourseUserList) {
					// Rows with courseType 1 grant access to the user directly or through a role,
					// tag or organize id they hold. Every other row that carries a userId is
					// collected as a manager, so one user may be both.
					if (trainingCourseUser.getCourseType() == 1) {
						if ((trainingCourseUser.getUserId() != null && trainingCourseUser.getUserId().equals(user.getId())) ||
								(trainingCourseUser.getRoleId() != null && !CollectionUtils.isEmpty(roleList) && roleList.contains(trainingCourseUser.getRoleId())) ||
								(trainingCourseUser.getTagId() != null && !CollectionUtils.isEmpty(tagList) && tagList.contains(trainingCourseUser.getTagId())) ||
								(trainingCourseUser.getOrganizeId() != null && !CollectionUtils.isEmpty(organizeList) && organizeList.contains(trainingCourseUser.getOrganizeId()))) {
							// The loop keeps going after a match so that every manager id is still
							// collected, though managerIds is only read when no row matched.
							isUsable = true;
						}
					} else if (trainingCourseUser.getUserId() != null) {
						// 管理者
						managerIds.add(trainingCourseUser.getUserId());
					}
				}

				// Status 2 only arises for appointType 1 with a non-empty assignment list; a
				// course with no rows leaves status 0, so it is open to all in the same
				// enterprise.
				if (!isUsable) {
					status = 2;
					if (!CollectionUtils.isEmpty(managerIds)) {
						// The user service is queried only when there are manager ids; a null
						// result or empty data leaves userList as an empty list, never null.
						BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(managerIds);
						if (base != null && !CollectionUtils.isEmpty(base.getData())) {
							userList = base.getData();
						}
					}
				}
			}
		}
		map.put("status", status);
		map.put("userList", userList);
		return map;
	}

	/**
	 * 根据课程id查询
	 */
	@Override
	public TrainingCourse getTrainingCourseById(Integer courseId) {
		return courseMapper.selectById(courseId);
	}
}
