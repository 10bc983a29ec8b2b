/*
 * Builds certification-by-student progress reports and imports completion records from uploaded
 * workbooks. The report queries start in selectJobByPara, which turns matching certifications into
 * one row per member user. Members come from selectJobUserListByJobList: the holders of the
 * certification's post and of related certifications on the same map. Recorded progress is merged
 * by selectJobByStatus or getJobByStatus, then rows are sorted, optionally paged, and filled with
 * user, organize, duty, role and parent details. The import methods match each sheet row by
 * certification name and employee number, update matching records at once, batch-insert new ones
 * after the loop and return per-row error maps.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.base.Throwables;
import com.teldatro.organize.common.model.mo.DutiesIdsMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobExamineMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeJobMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobExcelService;
import com.teldatro.training.service.TrainingJobMapService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobMapAndCertificationVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStudentAnalyseVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StopWatch;
import org.springframework.web.multipart.MultipartFile;

@Service
public class TrainingJobExcelServiceImpl implements TrainingJobExcelService{

    /**
     * Shared logger. The catch blocks of selectJobStudentDetailByPage, getJobStudentList and
     * selectJobStudentDetail log failures through it instead of rethrowing them.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingJobExcelServiceImpl.class);

    /**
     * Mapper for per-user task records. Besides plain selects it supplies the custom progress
     * queries selectJobStudentDetail, selectJobNews and selectJobTaskLessSort, and the material,
     * paper and shift imports write to it.
     */
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    /**
     * Source of user scoping and display data. getCheckParameters turns the name, duty and
     * organize filters into a user list, selectChildUserList limits ids to users visible to the
     * caller, and the select*Map methods give the lookups that fill display columns.
     */
    @Autowired
    private UserUtilService userUtilService;
    /**
     * Gives the member user ids of a single certification to selectOrganizeStudentByPage and
     * delJobUserListByJobId.
     */
    @Autowired
    private TrainingJobCertificationService jobCertificationService;
    /**
     * Used by importJobMainData and importJobDataPush, to call push85Certification for each
     * matched row.
     */
    @Autowired
    private TrainingJobMapService jobMapService;
    @Resource
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Resource
    private TrainingJobMapMapper jobMapMapper;
    @Resource
    private TrainingJobStageMapper jobStageMapper;
    @Resource
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Resource
    private TrainingJobUserMapper jobUserMapper;
    /**
     * Rows that link a certification to a map with sort and lastSort positions.
     * selectJobUserListByJobList and selectJobByStatus read them to find related certifications
     * and the map a certification belongs to.
     */
    @Autowired
    private TrainingJobMapAndCertificationMapper jobMapAndCertificationMapper;
    /**
     * Asked once per call in selectJobOrganizeStudentByPage whether the caller is a super user,
     * which skips the per-task permission queries.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    /**
     * Remote organize API. getSimpleUserByDutiesIds resolves post ids to users, and
     * getUserByGroupIdAndKey returns the users of an enterprise so the imports can match employee
     * numbers and show names.
     */
    @Autowired
    private UserApi userApi;
    @Autowired
    private TrainingJobStudentAnalyseMapper jobStudentAnalyseMapper;
    @Autowired
    private TrainingJobExamineMapper jobExamineMapper;
    /**
     * Resolves the localized remark text of each import error entry, using the locale of the
     * current client.
     */
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private UserOperateMapper trainingUserOperateMapper;
    @Autowired
    private TrainingCommonService trainingCommonService;
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
    @Autowired
    private TrainingUserViewTimeJobMapper trainingUserViewTimeJobMapper;
    /**
     * Remote privilege API returning each user's roles, which are joined into the role column of
     * report rows.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * Returns one page of certification-by-student rows. The whole filtered and sorted list is
     * built in memory first and sliced by ListUtil.myPage. Only the rows of the requested page are
     * then filled with user, organize, duty, role and parent details, so the remote lookups grow
     * with the page size, not with the full result.
     */
    @Override
    public Page<TrainingJobStudentAnalyseVo> selectJobStudentDetailByPage(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        Page<TrainingJobStudentAnalyseVo> page = new Page<>();
        page.setPageNumber(jobUserTaskVo.getPageNumber());
        page.setPageSize(jobUserTaskVo.getPageSize());
        // The total starts at zero so that the early return for an unmatched user filter, and any
        // exception caught below, still yield a well-formed empty page.
        page.setTotalCount(0L);
        try {
            List<Integer> userList = new ArrayList<>();
            // getCheckParameters reports under "isEffect" whether a name, duty or organize filter
            // was applied, and under "userList" the users it matched. With "1" and no match nobody
            // can qualify, so the empty page is returned. Otherwise userList stays empty, which
            // selectJobByPara reads as no user filter.
            Map userMap = userUtilService.getCheckParameters(jobUserTaskVo.getUserName(), jobUserTaskVo.getDutiesId(), jobUserTaskVo.getOrganizeIds(), user);
            if(userMap.get("isEffect").toString().equals("1")){
                userList = (List<Integer>) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    return page;
                }
            }
            // Expands the matching certifications into one row per member user, each preset to
            // learnStatus 1 and finishTask 0 before recorded progress is merged.
            List<TrainingJobStudentAnalyseVo> jobList = selectJobByPara(jobUserTaskVo, user, userList);
            if(!CollectionUtils.isEmpty(jobList)) {
                // userList is replaced by the distinct users actually present in the expanded
                // rows, so the progress query below is limited to them.
                userList = jobList.stream().map(TrainingJobStudentAnalyse::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> jobIds = jobList.stream().map(TrainingJobStudentAnalyse::getJobId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                // Loads the recorded progress rows for exactly these users and certifications. The
                // trailing argument is passed as null.
                List<TrainingJobStudentAnalyseVo> list = jobUserTaskMapper.selectJobStudentDetail(userList,jobIds,user.getGroupId(),null);
                // Copies recorded status, scores and times onto the matching rows, drops rows
                // whose learnStatus differs from the requested one when a status is given, and
                // attaches mapId and mapSort for the sort below.
                jobList = selectJobByStatus(list,jobList,jobUserTaskVo.getLearnStatus());
                // groupType 1 groups by student: userId ascending, then mapId descending with
                // missing maps last (reversing nullsFirst moves nulls to the end), then mapSort
                // ascending with nulls first. For example, one user's rows on maps 7, 5 and none
                // come out as 7, 5, none.
                if(jobUserTaskVo.getGroupType() == 1){
                    jobList = jobList.stream().sorted(Comparator.comparing(TrainingJobStudentAnalyseVo::getUserId).thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapId,
                            Comparator.nullsFirst(Integer::compareTo)).reversed())
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapSort,
                                    Comparator.nullsFirst(Integer::compareTo)))).collect(Collectors.toList());
                }else {
                    // Any other groupType groups by map: mapId descending with missing maps last,
                    // then mapSort ascending with nulls first, then userId ascending. For example,
                    // mapIds 5, null and 7 sort as 7, 5, null, and rows that share a map and sort
                    // are ordered by user.
                    jobList = jobList.stream().sorted(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapId,
                            Comparator.nullsFirst(Integer::compareTo)).reversed()
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapSort,
                                    Comparator.nullsFirst(Integer::compareTo)))
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyse::getUserId))
                    ).collect(Collectors.toList());
                }
                // page is replaced by the slice that myPage cuts from the sorted list for the
                // requested number and size, so the preset values above only survive when jobList
                // is empty.
                page = ListUtil.myPage(jobList,jobUserTaskVo.getPageNumber(), jobUserTaskVo.getPageSize());
                List<TrainingJobStudentAnalyseVo> pageList = page.getContent();
                // Only the users on the current page are looked up, so each remote call below
                // receives at most one page of ids.
                List<Integer> userIdList = pageList.stream().map(TrainingJobStudentAnalyse::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, user.getGroupId());
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                // The role API is only called with a non-empty id list. The ids travel as one
                // comma-joined string, so users 3 and 8 become "3,8".
                if (!CollectionUtils.isEmpty(userIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", StringUtils.join(userIdList, ","));
                    parameter.put("groupId", user.getGroupId());
                    BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    // A null result or null data leaves userRoleMap empty, and the rows then get
                    // no role text.
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, user.getGroupId());
                for(TrainingJobStudentAnalyseVo vo : pageList){
                    UsersPojo pojo = usersMap.get(vo.getUserId());
                    // A user that the user service does not return gets empty strings for number
                    // and name instead of null.
                    vo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    vo.setUserName(pojo == null ? "" : pojo.getShowName());
                    UserDutiesMo mo = dutiesMap.get(vo.getUserId());
                    vo.setDutiesName(mo == null ? "" : mo.getDutieName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // A user's several organizes are joined with ";\n", so each appears on its
                        // own line of the cell.
                        vo.setOrganizeName(String.join(";\n", userStr));
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        // The loop ends every role with ";\n", and cutting the last two characters
                        // removes the final separator: roles A and B give "A;\nB".
                        vo.setRole(role.substring(0, role.length() - 2));
                    }
                    // Parent name and id are only set when the corresponding map has entries. A
                    // user missing from a non-empty map gets null.
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                    }
                }
                // pageList holds the same objects that were just filled, so writing it back keeps
                // the page content and the new columns together.
                page.setContent(pageList);
            }
        }catch (Exception e){
            // Any failure is logged and the page built so far is returned, so callers receive an
            // empty or partly filled page rather than an exception.
            log.error("",e);
        }
        return page;
    }

    /**
     * Returns certification-by-student rows for the given users across all certifications of the
     * caller's enterprise, with recorded progress merged in. A row is kept when its pass status is
     * empty or listed in passStatus. Each phase is timed with a fresh StopWatch and logged at info
     * level. Unlike selectJobStudentDetail, there is no sorting, paging or enrichment.
     */
    @Override
    public List<TrainingJobStudentAnalyseVo> getJobStudentList(List<Integer> userIds, Users user, List<Integer> passStatus) {
        // Starts as an immutable empty list, which is what the caller receives if the first query
        // throws.
        List<TrainingJobStudentAnalyseVo> jobList = Collections.emptyList();
        try {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start("根据认证获取学员，同时剔除不符人员");
            // An empty analysis object puts no status or name condition on the certification
            // query, so only the enterprise and the given user ids narrow the result.
            jobList = selectJobByPara(new TrainingJobStudentAnalyseVo(), user, userIds);
            stopWatch.stop();
            log.info("根据认证获取学员，同时剔除不符人员耗时:{}", stopWatch.prettyPrint());
            if (!CollectionUtils.isEmpty(jobList)) {
                // The ids are replaced by the users actually found in the expanded rows, so the
                // progress query is limited to them.
                userIds = jobList.stream().map(TrainingJobStudentAnalyse::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> jobIds = jobList.stream().map(TrainingJobStudentAnalyse::getJobId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                stopWatch = new StopWatch();
                stopWatch.start("查询有加入认证的记录");
                List<TrainingJobStudentAnalyseVo> jobStudentList = jobUserTaskMapper.selectJobStudentDetail(userIds, jobIds, user.getGroupId(), null);
                stopWatch.stop();
                log.info("查询有加入认证的记录耗时:{}", stopWatch.prettyPrint());
                stopWatch = new StopWatch();
                stopWatch.start("查询学习状态查询");
                // learnStatus is passed as null, so getJobByStatus applies only the passStatus
                // filter.
                jobList = getJobByStatus(jobStudentList, jobList, null, passStatus);
                stopWatch.stop();
                log.info("查询学习状态查询耗时:{}", stopWatch.prettyPrint());
            }
        } catch (Exception e) {
            // The stack trace is logged as text, and the method returns whatever jobList held when
            // the failure happened.
            log.error("认证状态查询 exception:{}", Throwables.getStackTraceAsString(e));
        }
        return jobList;
    }

    /**
     * Loads the certifications that match the caller's enterprise and the optional status and name
     * filters, then creates one analysis row per certification and member user. Members come from
     * selectJobUserListByJobList and are narrowed to the users visible to the caller. Each row
     * copies the certification's summary from selectJobNews and is preset to learnStatus 1 and
     * finishTask 0. The result is a new mutable list, empty when no certification matches.
     */
    public List<TrainingJobStudentAnalyseVo> selectJobByPara(TrainingJobStudentAnalyseVo jobUserTaskVo,Users user, List<Integer> userList){
        List<TrainingJobStudentAnalyseVo> list=new ArrayList<>();
        LambdaQueryWrapper<TrainingJobCertification> wrapper=new LambdaQueryWrapper<>();
        // Each condition is added only when its value is non-empty. A null group id drops the
        // enterprise condition, a null status drops the status condition, and the name is matched
        // with a LIKE on any part.
        wrapper
                .eq(!org.springframework.util.StringUtils.isEmpty(user.getGroupId()),TrainingJobCertification::getEnterpriseId,user.getGroupId())
                .eq(!org.springframework.util.StringUtils.isEmpty(jobUserTaskVo.getJobStatus()),TrainingJobCertification::getStatus,jobUserTaskVo.getJobStatus())
                .like(StringUtils.isNotEmpty(jobUserTaskVo.getCertificationName()),TrainingJobCertification::getCertificationName,jobUserTaskVo.getCertificationName());
        List<TrainingJobCertification> jobList=jobCertificationMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(jobList)){
            List<Integer> jobIdList=jobList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            List<TrainingJobStudentAnalyseVo> jobs=jobUserTaskMapper.selectJobNews(jobIdList, user.getGroupId());
            // toMap rejects duplicate keys, so selectJobNews must return at most one row per job
            // id or this collect throws.
            Map<Integer, TrainingJobStudentAnalyseVo> map=jobs.stream().collect(Collectors.toMap(TrainingJobStudentAnalyse::getJobId,Function.identity()));
            // A supplied list is passed to selectChildUserList with flag true. Without one, it is
            // called with null and false. Either way the returned ids become the scope applied to
            // every certification below.
            if(!CollectionUtils.isEmpty(userList)){
                userList = userUtilService.selectChildUserList(userList, user, true);
            }else {
                userList = userUtilService.selectChildUserList(null, user, false);
            }
            Map<Integer, List<Integer>> jobUserMap=selectJobUserListByJobList(jobIdList);
            for(TrainingJobCertification job:jobList){
                List<Integer> userIdList=jobUserMap.get(job.getId());
                if(!CollectionUtils.isEmpty(userList)){
                    // retainAll edits the member list held in jobUserMap in place, which stays
                    // local because that map is built fresh for this call. An empty scope leaves
                    // the member list untouched.
                    userIdList.retainAll(userList);
                }
                TrainingJobStudentAnalyseVo jobVo=map.get(job.getId());
                if(!CollectionUtils.isEmpty(userIdList)){
                    for(Integer userId:userIdList){
                        TrainingJobStudentAnalyseVo vo=new TrainingJobStudentAnalyseVo();
                        // Each row starts as a copy of the certification's summary row, so
                        // certification-level fields come from there and the user-specific fields
                        // are set afterwards.
                        BeanUtils.copyProperties(jobVo,vo);
                        // These presets are what a user without any recorded progress row shows
                        // after the merge in selectJobByStatus.
                        vo.setLearnStatus(1);
                        vo.setFinishTask(0);
                        vo.setUserId(userId);
                        list.add(vo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns, for each given certification id, the ids of users whose duty matches the post of
     * that certification or of a related certification on the same map. Related certifications are
     * found through the certification's newest map link. The posts of all certifications are
     * resolved to users with one remote getSimpleUserByDutiesIds call. When at least one
     * certification loads, every given id gets an entry, possibly an empty list. When none loads,
     * the map is empty.
     */
    public Map<Integer, List<Integer>> selectJobUserListByJobList(List<Integer> jobIdList) {
        Map<Integer, List<Integer>> map = new HashMap<>();

        LambdaQueryWrapper<TrainingJobMapAndCertification> jobMapWrapper = new LambdaQueryWrapper<>();
        // Ordered by id descending, so the first link of each certification in andMap is its
        // newest one, and that link is the only one used below.
        jobMapWrapper.in(TrainingJobMapAndCertification::getCertificationId, jobIdList).orderByDesc(TrainingJobMapAndCertification::getId);
        List<TrainingJobMapAndCertification> jobMapAndCertificationList = jobMapAndCertificationMapper.selectList(jobMapWrapper);
        Map<Integer, List<TrainingJobMapAndCertification>> andMap = new HashMap<>();
        Map<Integer, List<TrainingJobMapAndCertification>> mapMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(jobMapAndCertificationList)) {
            //认证id与认证地图关联记录的映射
            andMap = jobMapAndCertificationList.stream().collect(Collectors.toMap(TrainingJobMapAndCertification::getCertificationId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                oldList.addAll(newList);
                return oldList;
            }));
            //认证地图的id集合
            List<Integer> mapIds = jobMapAndCertificationList.stream().map(TrainingJobMapAndCertification::getMapId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // The second query loads every link on those maps, including links of certifications
            // outside jobIdList, because a related certification need not be among the requested
            // ids.
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingJobMapAndCertification::getMapId, mapIds);
            List<TrainingJobMapAndCertification> jobMaps = jobMapAndCertificationMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobMaps)) {
                //认证地图id与地图的映射关系
                mapMap = jobMaps.stream().collect(Collectors.toMap(TrainingJobMapAndCertification::getMapId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }
        List<Integer> jobIds = new ArrayList<>();
        //认证与其需合并岗位人员的认证id集合
        Map<Integer,List<Integer>> remainMap=new HashMap<>();
        for (Integer jobId : jobIdList) {
            List<TrainingJobMapAndCertification> andLlist = andMap.get(jobId);
            List<Integer> idList = new ArrayList<>();
            // The certification itself always heads its own id list, so even without a map link
            // the holders of its own post are included.
            idList.add(jobId);
            if (!CollectionUtils.isEmpty(andLlist)) {
                TrainingJobMapAndCertification jobMapAndCertification = andLlist.get(0);
                // Without a link, or without a sort position on it, there is nothing to compare
                // against, and the certification keeps only itself.
                if (!org.springframework.util.StringUtils.isEmpty(jobMapAndCertification) && !org.springframework.util.StringUtils.isEmpty(jobMapAndCertification.getSort())) {
                    List<TrainingJobMapAndCertification> jobMaps = mapMap.get(jobMapAndCertification.getMapId());
                    if (!CollectionUtils.isEmpty(jobMaps)) {
                        for (TrainingJobMapAndCertification vo : jobMaps) {
                            if (!org.springframework.util.StringUtils.isEmpty(vo.getSort())) {
                                // A certification at the same or a later sort position on the map
                                // is related. For a certification at sort 2, links at sort 2 and 3
                                // are added, while a link at sort 1 is added only if its lastSort
                                // reaches 2.
                                if (vo.getSort() >= jobMapAndCertification.getSort()) {
                                    idList.add(vo.getCertificationId());
                                } else {
                                    // An earlier certification counts as related only when its
                                    // range from sort to lastSort covers this certification's
                                    // sort. An earlier link without lastSort is skipped.
                                    if (!org.springframework.util.StringUtils.isEmpty(vo.getLastSort())) {
                                        if (vo.getSort() <= jobMapAndCertification.getSort() && vo.getLastSort() >= jobMapAndCertification.getSort()) {
                                            idList.add(vo.getCertificationId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The certification's own link passes the sort test above, so its id is added a second
            // time; distinct removes that repeat.
            idList = idList.stream().distinct().collect(Collectors.toList());
            // remainMap keeps, for each requested certification, the ids whose posts supply its
            // users. jobIds collects them all for a single batch load.
            remainMap.put(jobId,idList);
            jobIds.addAll(idList);
        }
        jobIds = jobIds.stream().distinct().collect(Collectors.toList());

        // One batch load covers the requested and the related certifications together.
        List<TrainingJobCertification> jobCertificationList = jobCertificationMapper.selectBatchIds(jobIds);
        List<Integer> postIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(jobCertificationList)) {
            // The enterprise of the first loaded certification is used for the duty lookup, so the
            // ids are expected to belong to one enterprise.
            Integer enterpriseId = jobCertificationList.get(0).getEnterpriseId();
            //认证的岗位id
            postIdList = jobCertificationList.stream().map(TrainingJobCertification::getPostId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, TrainingJobCertification> jobCMap = jobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getId, Function.identity()));
            DutiesIdsMo mo = new DutiesIdsMo();
            mo.setGroupId(enterpriseId);
            mo.setDutieId(postIdList);
            // A single remote call returns the users of all collected posts. Grouping them by duty
            // id lets the loop below pick each certification's users by its post id.
            com.teldatro.organize.common.base.BaseResult<List<UserDutiesMo>> userListData = userApi.getSimpleUserByDutiesIds(mo);
            Map<Integer, List<UserDutiesMo>> pojoMap = new HashMap<>();
            // A null result or empty data leaves pojoMap empty, and every certification then maps
            // to an empty user list.
            if (userListData != null) {
                List<UserDutiesMo> userList = userListData.getData();
                if (!CollectionUtils.isEmpty(userList)) {
                    pojoMap = userList.stream().collect(Collectors.toMap(UserDutiesMo::getDutieId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }
            }
            for (Integer jobId : jobIdList) {
                List<Integer> jobUsers = new ArrayList<>();
                List<Integer> jobIdLists = remainMap.get(jobId);
                // User ids are appended without removing duplicates. A user whose post belongs to
                // two related certifications therefore appears twice in that certification's list.
                for (Integer jobCId : jobIdLists) {
                    TrainingJobCertification jobCertification = jobCMap.get(jobCId);
                    // A related id that did not load has no post and contributes no users.
                    if (!org.springframework.util.StringUtils.isEmpty(jobCertification)) {
                        List<UserDutiesMo> moList = pojoMap.get(jobCertification.getPostId());
                        if (!CollectionUtils.isEmpty(moList)) {
                            jobUsers.addAll(moList.stream().map(UserDutiesMo::getUserId).collect(Collectors.toList()));
                        }
                    }
                }
                map.put(jobId, jobUsers);
            }
        }
        return map;
    }

    /**
     * Merges recorded progress rows into the expanded certification-by-user rows, filters by
     * learnStatus when one is given, and attaches the map id and map sort of each row's
     * certification. jobList is edited in place and returned. The one exception is when there is
     * no recorded progress and a learnStatus other than 1 is requested: it is then replaced by a
     * new empty list.
     */
    public List<TrainingJobStudentAnalyseVo> selectJobByStatus(List<TrainingJobStudentAnalyseVo> list,List<TrainingJobStudentAnalyseVo> jobList, Integer learnStatus){
        if(!CollectionUtils.isEmpty(list)){
            // Progress rows are grouped by certification, so each expanded row only scans the
            // progress of its own certification.
            Map<Integer, List<TrainingJobStudentAnalyseVo>> jobMap=list.stream().collect(Collectors.toMap(TrainingJobStudentAnalyse::getJobId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<TrainingJobStudentAnalyseVo> delList = new ArrayList<>();
            for(TrainingJobStudentAnalyseVo vo:jobList){
                List<TrainingJobStudentAnalyseVo> stuVoList=jobMap.get(vo.getJobId());
                if(!CollectionUtils.isEmpty(stuVoList)){
                    for(TrainingJobStudentAnalyseVo stu:stuVoList){
                        // Every progress row of the same user and certification is copied in turn,
                        // so when there are several the last one in the list wins.
                        if(vo.getUserId().equals(stu.getUserId())){
                            vo.setLearnStatus(stu.getLearnStatus());
                            vo.setPassStatus(stu.getPassStatus());
                            vo.setCreateTime(stu.getCreateTime());
                            vo.setId(stu.getId());
                            vo.setFinishTask(stu.getFinishTask());
                            vo.setXsScore(stu.getXsScore());
                            vo.setXxScore(stu.getXxScore());
                            vo.setStartTime(stu.getStartTime());
                            vo.setEndTime(stu.getEndTime());
                        }
                    }
                }
                //剔除不符合学习状态的学员
                if(!org.springframework.util.StringUtils.isEmpty(learnStatus) && !vo.getLearnStatus().equals(learnStatus)){
                    // Rows are collected here and removed after the loop, because removing from
                    // jobList while iterating it would throw ConcurrentModificationException.
                    delList.add(vo);
                }
            }
            if(!CollectionUtils.isEmpty(delList)){
                jobList.removeAll(delList);
            }
        }else {
            // Without any progress rows every row still has the preset learnStatus 1. A filter for
            // 1, or no filter, keeps all rows, and any other value keeps none.
            if(!org.springframework.util.StringUtils.isEmpty(learnStatus) && learnStatus!=1){
                jobList=new ArrayList<>();
            }
        }
        if(!CollectionUtils.isEmpty(jobList)){
            List<Integer> jobIds=jobList.stream().map(TrainingJobStudentAnalyse::getJobId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper=new LambdaQueryWrapper<>();
            // Ordered by id descending so that get(0) below takes the newest map link of each
            // certification.
            wrapper.in(TrainingJobMapAndCertification::getCertificationId,jobIds).orderByDesc(TrainingJobMapAndCertification::getId);
            List<TrainingJobMapAndCertification> maps=jobMapAndCertificationMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(maps)){
                Map<Integer, List<TrainingJobMapAndCertification>> andMap=maps.stream().collect(Collectors.toMap(TrainingJobMapAndCertification::getCertificationId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
                for(TrainingJobStudentAnalyseVo vo:jobList){
                    List<TrainingJobMapAndCertification> andList=andMap.get(vo.getJobId());
                    if(!CollectionUtils.isEmpty(andList)){
                        // Rows of a certification without a map link keep a null mapId and
                        // mapSort. The callers' sorts place a null mapId last and a null mapSort
                        // first.
                        TrainingJobMapAndCertification and=andList.get(0);
                        vo.setMapId(and.getMapId());
                        vo.setMapSort(and.getSort());
                    }
                }
            }
        }
        return jobList;
    }

    /**
     * Variant of selectJobByStatus used by getJobStudentList. It copies the same progress fields
     * onto each row, then filters by learnStatus and by passStatus, but attaches no map data. When
     * trainingJobStudentAnalyses is empty nothing is filtered and jobList is returned unchanged,
     * even if passStatus is given.
     */
    private List<TrainingJobStudentAnalyseVo> getJobByStatus(List<TrainingJobStudentAnalyseVo> trainingJobStudentAnalyses, List<TrainingJobStudentAnalyseVo> jobList, Integer learnStatus, List<Integer> passStatus) {
        if (!CollectionUtils.isEmpty(trainingJobStudentAnalyses)) {
            Map<Integer, List<TrainingJobStudentAnalyseVo>> jobIdStudentAnalyseMap = trainingJobStudentAnalyses.stream()
                    .collect(Collectors.groupingBy(TrainingJobStudentAnalyse::getJobId));
            List<TrainingJobStudentAnalyseVo> studentAnalyseVos = new ArrayList<>();
            jobList.stream().forEach(item -> {
                List<TrainingJobStudentAnalyseVo> studentAnalyses = jobIdStudentAnalyseMap.get(item.getJobId());
                Map<Integer, TrainingJobStudentAnalyseVo> userIdAnasMap = Collections.emptyMap();
                if (!CollectionUtils.isEmpty(studentAnalyses)) {
                    // A map from user to progress row is rebuilt for each expanded row from its
                    // certification's progress. On duplicate users the later row wins (item2).
                    userIdAnasMap = studentAnalyses.stream().collect(Collectors.toMap(studentAnalyse -> studentAnalyse.getUserId(),
                            studentAnalyse -> studentAnalyse, (item1, item2) -> item2));
                }
                // ObjectUtils.isEmpty is true here only for a missing entry, so rows of users
                // without progress keep their presets.
                if (!ObjectUtils.isEmpty(userIdAnasMap.get(item.getUserId()))) {
                    TrainingJobStudentAnalyseVo trainingJobStudentAnalyse = userIdAnasMap.get(item.getUserId());
                    item.setLearnStatus(trainingJobStudentAnalyse.getLearnStatus());
                    item.setPassStatus(trainingJobStudentAnalyse.getPassStatus());
                    item.setCreateTime(trainingJobStudentAnalyse.getCreateTime());
                    item.setId(trainingJobStudentAnalyse.getId());
                    item.setFinishTask(trainingJobStudentAnalyse.getFinishTask());
                    item.setXsScore(trainingJobStudentAnalyse.getXsScore());
                    item.setXxScore(trainingJobStudentAnalyse.getXxScore());
                    item.setStartTime(trainingJobStudentAnalyse.getStartTime());
                    item.setEndTime(trainingJobStudentAnalyse.getEndTime());
                }
            });
            if (!org.springframework.util.StringUtils.isEmpty(learnStatus)) {
                // This filter compares learnStatus with each row's learnTask value.
                // getJobStudentList passes null, so the filter is not applied on that path.
                jobList = jobList.stream().filter(item -> Objects.equals(item.getLearnTask(), learnStatus)).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(passStatus)) {
                // A row passes when it has no pass status yet, or when its pass status is one of
                // the requested values. For example, passStatus [2, 3] keeps rows with 2, 3 or
                // null.
                jobList = jobList.stream().filter(item -> ObjectUtils.isEmpty(item.getPassStatus()) || passStatus.contains(item.getPassStatus())).collect(Collectors.toList());
            }

        }
        return jobList;
    }

    /**
     * Removes rows whose user is not in the member list that
     * TrainingJobCertificationService.selectJobUserListByJobId reports for the row's
     * certification. The given list is edited in place and returned, so it must be mutable.
     */
    public List<TrainingJobStudentAnalyseVo> delJobUserListByJobId(List<TrainingJobStudentAnalyseVo> list) {
        // Grouping by job id means the membership call runs once per distinct certification rather
        // than once per row.
        Map<Integer, List<TrainingJobStudentAnalyseVo>> jobMap = list.stream().collect(Collectors.toMap(TrainingJobStudentAnalyse::getJobId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
            oldList.addAll(newList);
            return oldList;
        }));
        List<TrainingJobStudentAnalyseVo> delList = new ArrayList<>();
        Iterator iter = jobMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer jobId = (Integer) iter.next();
            List<Integer> userIdList = jobCertificationService.selectJobUserListByJobId(jobId);
            List<TrainingJobStudentAnalyseVo> stuVoList = jobMap.get(jobId);
            for (TrainingJobStudentAnalyseVo stu : stuVoList) {
                if (!userIdList.contains(stu.getUserId())) {
                    delList.add(stu);
                }
            }
        }
        if (!CollectionUtils.isEmpty(delList)) {
            // Rows are removed only after the loop, and removeAll drops every element equal to a
            // collected row.
            list.removeAll(delList);
        }
        return list;
    }

    /**
     * Non-paged counterpart of selectJobStudentDetailByPage, with the same filtering, merging and
     * sorting. Here every row of the result is filled in, including the login account. An
     * unmatched user filter returns an empty list. Any exception is logged, and the list built so
     * far is returned.
     */
    @Override
    public List<TrainingJobStudentAnalyseVo> selectJobStudentDetail(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        List<TrainingJobStudentAnalyseVo> jobList = new ArrayList<>();
        try {
            List<Integer> userList = new ArrayList<>();
            Map userMap = userUtilService.getCheckParameters(jobUserTaskVo.getUserName(), jobUserTaskVo.getDutiesId(), jobUserTaskVo.getOrganizeIds(), user);
            // As in the paged query, "isEffect" equal to "1" means a filter was applied, and an
            // empty match ends the call with no rows.
            if(userMap.get("isEffect").toString().equals("1")){
                userList = (List<Integer>) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    return jobList;
                }
            }
            jobList = selectJobByPara(jobUserTaskVo, user, userList);
            if(!CollectionUtils.isEmpty(jobList)) {
                userList = jobList.stream().map(TrainingJobStudentAnalyse::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> jobIds = jobList.stream().map(TrainingJobStudentAnalyse::getJobId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<TrainingJobStudentAnalyseVo> list = jobUserTaskMapper.selectJobStudentDetail(userList, jobIds, user.getGroupId(), null);
                // Same merge and learnStatus filter as the paged query. Rows then carry mapId and
                // mapSort for the sort below.
                jobList = selectJobByStatus(list,jobList,jobUserTaskVo.getLearnStatus());
                // Same two orderings as the paged query: by student first for groupType 1, by map
                // first otherwise, with missing map ids last in both.
                if(jobUserTaskVo.getGroupType() == 1){
                    jobList = jobList.stream().sorted(Comparator.comparing(TrainingJobStudentAnalyseVo::getUserId).thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapId,
                            Comparator.nullsFirst(Integer::compareTo)).reversed())
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapSort,
                                    Comparator.nullsFirst(Integer::compareTo)))).collect(Collectors.toList());
                }else {
                    jobList = jobList.stream().sorted(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapId,
                            Comparator.nullsFirst(Integer::compareTo)).reversed()
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyseVo::getMapSort,
                                    Comparator.nullsFirst(Integer::compareTo)))
                            .thenComparing(Comparator.comparing(TrainingJobStudentAnalyse::getUserId))
                    ).collect(Collectors.toList());
                }
                // Unlike the paged query, all users of the result are looked up, so the remote
                // calls grow with the full result size.
                List<Integer> userIdList = jobList.stream().map(TrainingJobStudentAnalyse::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, user.getGroupId());
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", StringUtils.join(userIdList, ","));
                    parameter.put("groupId", user.getGroupId());
                    BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, user.getGroupId());
                for(TrainingJobStudentAnalyseVo vo : jobList){
                    UsersPojo pojo = usersMap.get(vo.getUserId());
                    vo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    vo.setUserName(pojo == null ? "" : pojo.getShowName());
                    // The account comes from UsersPojo.getUserName, while the displayed name uses
                    // getShowName.
                    vo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    UserDutiesMo mo = dutiesMap.get(vo.getUserId());
                    vo.setDutiesName(mo == null ? "" : mo.getDutieName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        vo.setOrganizeName(String.join(";\n", userStr));
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        vo.setRole(role.substring(0, role.length() - 2));
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                    }
                }
            }
        }catch (Exception e){
            log.error("",e);
        }
        return jobList;
    }
    /**
     * type 1 job maps, 2 certifications, 3 offline tasks
     */
    @Override
    public List selectJobList(Integer type,Users user) {
        // Builds a list of maps with "id" and "name" keys for a selection list. A type other than
        // 1, 2 or 3 returns an empty list.
        List list=new ArrayList<>();
        Map map=null;
        if(type==1){
            LambdaQueryWrapper<TrainingJobMap> wrapper=new LambdaQueryWrapper<>();
            // Only maps in state 2 are listed. The enterprise condition is added when the caller
            // has a group id. Otherwise the isNull condition below limits the list to rows with no
            // enterprise, so a caller without a group sees only those rows.
            wrapper.eq(TrainingJobMap::getState,2)
                    .eq(!org.springframework.util.StringUtils.isEmpty(user.getGroupId()),TrainingJobMap::getEnterpriseId,user.getGroupId());
            if(org.springframework.util.StringUtils.isEmpty(user.getGroupId())){
                wrapper.isNull(TrainingJobMap::getEnterpriseId);
            }
            // Newest first by id. Each of the three branches uses this order.
            wrapper.orderByDesc(TrainingJobMap::getId);
            List<TrainingJobMap> voList=jobMapMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(voList)){
                for(TrainingJobMap vo:voList){
                    map=new HashMap<>();
                    map.put("id",vo.getId());
                    map.put("name",vo.getMapName());
                    list.add(map);
                }
            }
        }else if(type==2){
            LambdaQueryWrapper<TrainingJobCertification> wrapper=new LambdaQueryWrapper<>();
            // Only certifications with status 1 are listed, with the same enterprise handling as
            // for maps.
            wrapper.eq(TrainingJobCertification::getStatus,1)
                    .eq(!org.springframework.util.StringUtils.isEmpty(user.getGroupId()),TrainingJobCertification::getEnterpriseId,user.getGroupId());
            if(org.springframework.util.StringUtils.isEmpty(user.getGroupId())){
                wrapper.isNull(TrainingJobCertification::getEnterpriseId);
            }
            wrapper.orderByDesc(TrainingJobCertification::getId);
            List<TrainingJobCertification> voList=jobCertificationMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(voList)){
                for(TrainingJobCertification vo:voList){
                    map=new HashMap<>();
                    map.put("id",vo.getId());
                    map.put("name",vo.getCertificationName());
                    list.add(map);
                }
            }
        }else if(type==3){
            LambdaQueryWrapper<TrainingJobStageTask> wrapper=new LambdaQueryWrapper<>();
            // Task type 3 selects the stage tasks that this method lists for type 3, the offline
            // tasks.
            wrapper.eq(TrainingJobStageTask::getTaskType,3)
                    .eq(!org.springframework.util.StringUtils.isEmpty(user.getGroupId()),TrainingJobStageTask::getEnterpriseId,user.getGroupId());
            if(org.springframework.util.StringUtils.isEmpty(user.getGroupId())){
                wrapper.isNull(TrainingJobStageTask::getEnterpriseId);
            }
            wrapper.orderByDesc(TrainingJobStageTask::getId);
            List<TrainingJobStageTask> voList=jobStageTaskMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(voList)){
                for(TrainingJobStageTask vo:voList){
                    map=new HashMap<>();
                    map.put("id",vo.getId());
                    map.put("name",vo.getTaskName());
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * Returns one page of stage tasks from selectJobOrganizeStudentByPage, each with two computed
     * columns. organizeNum counts the users who can still be arranged for the task;
     * isOrganizePower tells whether the caller may arrange them. A user is counted when they are a
     * member of the task's job, are visible to the caller, have finished at least as many tasks as
     * precede this one, and have no type-3 user task with a shift for this stage task yet.
     */
    @Override
    public Page<TrainingJobStageTaskVo> selectJobOrganizeStudentByPage(Page<TrainingJobStageTaskVo> page, Users user, Integer mapId, Integer certificationId, Integer taskId) {
        // The mapper receives the page for pagination. The returned list becomes the page content
        // at the end, even when it is empty.
        List<TrainingJobStageTaskVo> list=jobStageTaskMapper.selectJobOrganizeStudentByPage(page, user.getGroupId(), mapId, certificationId, taskId);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> taskIdList = list.stream().map(TrainingJobStageTask::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobUserTask> wrapper1 = new LambdaQueryWrapper<>();
            // A type-3 user task that already has a shift task id marks its user as already
            // arranged for that stage task. These are grouped by stage task id.
            wrapper1.eq(TrainingJobUserTask::getTaskType, 3).in(TrainingJobUserTask::getStageTaskId, taskIdList).isNotNull(TrainingJobUserTask::getShiftTaskId);
            List<TrainingJobUserTask> userTaskList = jobUserTaskMapper.selectList(wrapper1);
            Map<Integer, List<TrainingJobUserTask>> map = new HashMap<>();
            if (!CollectionUtils.isEmpty(userTaskList)) {
                map = userTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }


            Boolean isSuper = commonRemoteService.isSuper(user.getId());
            // Membership is resolved once for all jobs on the page rather than once per task.
            List<Integer> jobIdList = list.stream().map(TrainingJobStageTask::getJobId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, List<Integer>> jobUserMap = selectJobUserListByJobList(jobIdList);
            // The caller's full set of visible users is loaded once and intersected with each
            // job's members below.
            List<Integer> allUserList = userUtilService.selectChildUserList(null, user, false);
            // Every task of these jobs with its stage and task sort, grouped by job. It is used to
            // count the tasks that precede each listed task.
            List<TrainingJobStageTaskVo> jobSortList = jobShiftTaskMapper.selectJobTaskSort(jobIdList);
            Map<Integer, List<TrainingJobStageTaskVo>> jobSortMap = jobSortList.stream().collect(Collectors.toMap(TrainingJobStageTask::getJobId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                oldList.addAll(newList);
                return oldList;
            }));
            for (TrainingJobStageTaskVo vo : list) {
                List<Integer> userList = jobUserMap.get(vo.getJobId());
                if (!CollectionUtils.isEmpty(userList) && !CollectionUtils.isEmpty(allUserList)) {
                    // The list held in jobUserMap is copied before narrowing, since tasks of the
                    // same job share it.
                    userList = new ArrayList<>(userList);
                    userList.retainAll(allUserList);
                } else {
                    userList = new ArrayList<>();
                }
                if (!CollectionUtils.isEmpty(userList)) {
                    List<TrainingJobStageTaskVo> jobLessList = new ArrayList<>();
                    List<TrainingJobStageTaskVo> jobAllList = jobSortMap.get(vo.getJobId());
                    if (!CollectionUtils.isEmpty(jobAllList)) {
                        for (TrainingJobStageTaskVo taskVo : jobAllList) {
                            // A task precedes the current one if its stage sort is lower, or if
                            // the stage sort is equal and its task sort is lower. For stage 2 task
                            // 3, tasks (1,5) and (2,1) precede it, while (2,3) and (3,1) do not.
                            if (taskVo.getStageSort() < vo.getStageSort() || (taskVo.getStageSort().equals(vo.getStageSort()) && taskVo.getTaskSort() < vo.getTaskSort())) {
                                jobLessList.add(taskVo);
                            }
                        }
                    }
                    // Per-user progress rows for the job up to this task's position. Their
                    // finishTask is compared with the number of preceding tasks below.
                    List<TrainingJobStudentAnalyseVo> tasks = jobUserTaskMapper.selectJobTaskLessSort(vo.getJobId(), vo.getStageSort(), vo.getTaskSort());
                    // With no preceding task, every visible member is eligible and no progress
                    // check is made.
                    if (!CollectionUtils.isEmpty(jobLessList)) {
                        if (!CollectionUtils.isEmpty(tasks)) {
                            List<Integer> finishUserList = new ArrayList<>();
                            for (TrainingJobStudentAnalyseVo vos : tasks) {
                                // A user is eligible once finishTask reaches the number of
                                // preceding tasks. With 3 preceding tasks, finishTask 3 or 4 keeps
                                // the user and 2 drops them.
                                if (jobLessList.size() <= vos.getFinishTask()) {
                                    finishUserList.add(vos.getUserId());
                                }
                            }
                            userList.retainAll(finishUserList);
                        } else {
                            // Preceding tasks exist but nobody has a progress row, so nobody is
                            // eligible.
                            userList = new ArrayList<>();
                        }
                    }

                    List<TrainingJobUserTask> userTasks = map.get(vo.getId());
                    if (!CollectionUtils.isEmpty(userTasks)) {
                        List<Integer> userIds = userTasks.stream().map(TrainingJobUserTask::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // Users already arranged for this stage task are taken out of the count.
                        userList.removeAll(userIds);
                    }
                }
                // organizeNum is the number of users left, and 0 when none is left.
                vo.setOrganizeNum(CollectionUtils.isEmpty(userList) ? 0 : userList.size());
                Integer isOrganizePower = 1;
                // Super users get permission 1 without any query. Other callers trigger up to two
                // database checks per listed task.
                if (!isSuper) {
                    isOrganizePower = isOrganizePower(vo.getJobId(), user);
                }
                vo.setIsOrganizePower(isOrganizePower);
            }
        }
        page.setContent(list);
        return page;
    }

    /**
     * Returns 1 or 0 as the isOrganizePower flag of a job for the given user. TrainingJobUser rows
     * of job type 8 are matched against the user's role ids first. Only if none matches are rows
     * of job type 1 or 7 matched against the user's own id.
     */
    public Integer isOrganizePower(Integer jobId, Users user) {
        Integer ispower = 0;
        //按用户角色判断是否有权限
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
        // For job type 8 the userId column is compared with role ids, not with user ids.
        wrapper1.eq(TrainingJobUser::getJobId, jobId).eq(TrainingJobUser::getJobType, 8).in(TrainingJobUser::getUserId, roleList);
        List<TrainingJobUser> jobUserList1 = jobUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(jobUserList1)) {
            ispower = 1;
        } else {
            //按用户本人判断是否有权限
            LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
            // This second query runs only when no role entry matched.
            wrapper2.eq(TrainingJobUser::getJobId, jobId).in(TrainingJobUser::getJobType, Arrays.asList(1, 7)).eq(TrainingJobUser::getUserId, user.getId());
            List<TrainingJobUser> jobUserList2 = jobUserMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(jobUserList2)) {
                ispower = 1;
            }
        }
        return ispower;
    }

    /**
     * Returns one page of users who could be arranged for the given stage task of a job, with
     * display columns filled. Candidates are the job's members visible to the caller, optionally
     * narrowed by name. They must have finished at least as many tasks as precede this task and
     * have no type-3 user task in this job yet.
     */
    @Override
    public Page<TrainingJobUserTaskVo> selectOrganizeStudentByPage(Page<TrainingJobUserTaskVo> page, Users user, Integer jobId, String userName, Integer id) {
        List<Integer> userList = jobCertificationService.selectJobUserListByJobId(jobId);
        // Members are passed through selectChildUserList with flag true, the same call
        // selectJobByPara makes for a supplied list.
        userList = userUtilService.selectChildUserList(userList, user, true);
        if (!CollectionUtils.isEmpty(userList) && !StringUtils.isEmpty(userName)) {
            // Only the name is used as a filter here. No match returns the incoming page without
            // setting its content.
            Map userMap = userUtilService.getCheckParameters(userName, null, null, user);
            List<Integer> userIds = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIds)) {
                return page;
            }
            userList.retainAll(userIds);
        }

        if (!CollectionUtils.isEmpty(userList)) {
            // id is the stage task id. Its stage supplies the stage sort which, with the task
            // sort, gives the position that other tasks are compared with.
            TrainingJobStageTask stageTask = jobStageTaskMapper.selectById(id);
            TrainingJobStage jobStage = jobStageMapper.selectById(stageTask.getStageId());
            // selectJobLessSort returns the tasks that precede this position, and their count is
            // the finishTask threshold below.
            List<TrainingJobStageTaskVo> jobLessList = jobShiftTaskMapper.selectJobLessSort(jobId, jobStage.getStageSort(), stageTask.getTaskSort());
            List<TrainingJobStudentAnalyseVo> tasks = jobUserTaskMapper.selectJobTaskLessSort(jobId, jobStage.getStageSort(), stageTask.getTaskSort());
            if (!CollectionUtils.isEmpty(jobLessList)) {
                if (!CollectionUtils.isEmpty(tasks)) {
                    List<Integer> finishUserList = new ArrayList<>();
                    for (TrainingJobStudentAnalyseVo vos : tasks) {
                        // With 2 preceding tasks, a user with finishTask 2 stays eligible and one
                        // with finishTask 1 is dropped.
                        if (jobLessList.size() <= vos.getFinishTask()) {
                            finishUserList.add(vos.getUserId());
                        }
                    }
                    userList.retainAll(finishUserList);
                } else {
                    userList = new ArrayList<>();
                }
            }

            LambdaQueryWrapper<TrainingJobUserTask> wrapper1 = new LambdaQueryWrapper<>();
            // Any type-3 user task in this job, whatever its stage task or shift id, removes the
            // user from the candidates.
            wrapper1.eq(TrainingJobUserTask::getTaskType, 3).eq(TrainingJobUserTask::getJobId, jobId);
            List<TrainingJobUserTask> userTaskList = jobUserTaskMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(userTaskList)) {
                List<Integer> userIds = userTaskList.stream().map(TrainingJobUserTask::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                userList.removeAll(userIds);
            }
        }
        if (!CollectionUtils.isEmpty(userList)) {
            // Candidates carry only a user id until the page is cut, so only the users on the
            // requested page are filled in.
            List<TrainingJobUserTaskVo> voList = new ArrayList<>();
            for (Integer userId : userList) {
                TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                vo.setUserId(userId);
                voList.add(vo);
            }
            // The page number and size of the incoming page are kept, and myPage produces the
            // slice of candidates.
            page = ListUtil.myPage(voList, page.getPageNumber(), page.getPageSize());
            if (!CollectionUtils.isEmpty(page.getContent())) {
                List<TrainingJobUserTaskVo> lists = page.getContent();
                List<Integer> userIds = lists.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", StringUtils.join(userIds, ","));
                    parameter.put("groupId", user.getGroupId());
                    BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for(TrainingJobUserTaskVo vo : lists){
                    // Users missing from the lookups get empty strings for name, number and duty.
                    vo.setUserName(usersMap.get(vo.getUserId()) == null ? "" : usersMap.get(vo.getUserId()).getShowName());
                    vo.setEmployeeNumber(usersMap.get(vo.getUserId()) == null ? "" : usersMap.get(vo.getUserId()).getEmployeeNumber());
                    vo.setDutiesName(dutiesMap.get(vo.getUserId()) == null ? "" : dutiesMap.get(vo.getUserId()).getDutieName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        vo.setOrganizeName(String.join(";\n", userStr));
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        vo.setRole(role.substring(0, role.length() - 2));
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                    }
                }
                page.setContent(lists);
            }
        }
        return page;
    }

    /**
     * Imports approved certifications from sheet 0 of the uploaded workbook. It returns one error
     * map per failed check, with the 1-based spreadsheet row under "rowNum" and a localized
     * "remark". For a matched certification and user, it sets learnStatus and passStatus 3 on an
     * existing analysis record or queues a new one. It also queues an examine record for the named
     * approver and pushes the certification through push85Certification. Updates and pushes happen
     * row by row; new records are inserted in two batches after the loop.
     */
    @Override
    public List<Map> importJobMainData(MultipartFile file,Integer enterpriseId) throws Exception{
        // The locale of the current client selects the language of every error remark.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<Map> errorList=new ArrayList<>();
        LambdaQueryWrapper<TrainingJobCertification> wrapper1=new LambdaQueryWrapper<>();
        // Only certifications of the enterprise with status 1 and a name can be matched. They are
        // loaded newest first, so get(0) of a name's list is the highest id when names repeat.
        wrapper1.eq(TrainingJobCertification::getEnterpriseId,enterpriseId).eq(TrainingJobCertification::getStatus,1).isNotNull(TrainingJobCertification::getCertificationName)
                .orderByDesc(TrainingJobCertification::getId);
        List<TrainingJobCertification> trainingJobCertificationList=jobCertificationMapper.selectList(wrapper1);
        Map<String, List<TrainingJobCertification>> jobNameMap=new HashMap<>();
        Map<Integer, List<TrainingJobStudentAnalyse>> analyseMap=new HashMap<>();
        Map<Integer, List<TrainingJobMapAndCertificationVo>> jobMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobCertificationList)){
            jobNameMap=trainingJobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getCertificationName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<Integer> jobIdList=trainingJobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingJobStudentAnalyse::getJobId, jobIdList).isNotNull(TrainingJobStudentAnalyse::getUserId);
            List<TrainingJobStudentAnalyse> trainingJobStudentAnalyseList=jobStudentAnalyseMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)){
                // Existing analysis records of these certifications are grouped by user, so each
                // row scans only that user's records.
                analyseMap=trainingJobStudentAnalyseList.stream().collect(Collectors.toMap(TrainingJobStudentAnalyse::getUserId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            // Map names per certification. The first entry is the one sent with the push.
            List<TrainingJobMapAndCertificationVo> jobMapNameList=jobMapMapper.selectMapNameByCertification(jobIdList);
            if(!CollectionUtils.isEmpty(jobMapNameList)){
                jobMap=jobMapNameList.stream().collect(Collectors.toMap(TrainingJobMapAndCertification::getCertificationId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }
        Map<String, List<UsersPojo>> userMap=new HashMap<>();
        Map<String, List<UsersPojo>> userNameMap=new HashMap<>();
        // All users of the enterprise are loaded once and indexed by employee number for the
        // student column and by show name for the approver column. When keys repeat, the first
        // user listed wins.
        com.teldatro.organize.common.base.BaseResult<List<UsersPojo>> baseResult=userApi.getUserByGroupIdAndKey(null,enterpriseId,null,null,null,0);
        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
            List<UsersPojo> usersPojoList= baseResult.getData();
            userMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getEmployeeNumber,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            userNameMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getShowName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
        }
        // Rows 0 and 1 of sheet 0 are skipped as headers. The row at i=2 is reported as
        // spreadsheet row 3.
        List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(),0);
        LocalDateTime date=LocalDateTime.now();
        List<TrainingJobStudentAnalyse> analyseList = new ArrayList<>();
        List<TrainingJobExamine> jobExamineList = new ArrayList<>();
        for (int i = 2; i < excelList.size(); i++) {
            List<Object> list = excelList.get(i);
            Map vo=new HashMap<>();
            // A row needs at least 5 cells: certification name in column 0, employee number in
            // column 2, approver show name in column 3 and date in column 4. Column 1 is not read.
            if(CollectionUtils.isEmpty(list) || list.size()<5){
                vo.put("rowNum", i+1);
                vo.put("remark", messageSource.getMessage("training.job.record.abnormal",null, locale));
                errorList.add(vo);
            }else {
                // Cells are compared after toString and trim, so surrounding spaces do not prevent
                // a match.
                if(ObjectUtils.isEmpty(list.get(0)) || StringUtils.isEmpty(list.get(0).toString().trim())){
                    vo.put("rowNum", i+1);
                    vo.put("remark",messageSource.getMessage("training.job.certificate.match.no.name",null, locale));
                    errorList.add(vo);
                }else {
                    List<TrainingJobCertification> trainingJobCertifications=jobNameMap.get(list.get(0).toString().trim());
                    if(CollectionUtils.isEmpty(trainingJobCertifications)){
                        vo.put("rowNum", i+1);
                        vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                        errorList.add(vo);
                    }else {
                        // When several certifications share the name, the one with the highest id
                        // is used.
                        TrainingJobCertification jobCertification=trainingJobCertifications.get(0);
                        Integer jobId=jobCertification.getId();
                        if(ObjectUtils.isEmpty(list.get(2)) || StringUtils.isEmpty(list.get(2).toString().trim())){
                            vo.put("rowNum", i+1);
                            vo.put("remark", messageSource.getMessage("training.job.number.match.no.name",null, locale));
                            errorList.add(vo);
                        }else {
                            List<UsersPojo> usersPojos=userMap.get(list.get(2).toString().trim());
                            if(CollectionUtils.isEmpty(usersPojos)){
                                vo.put("rowNum", i+1);
                                vo.put("remark", messageSource.getMessage("training.job.user.match.no.name",null, locale));
                                errorList.add(vo);
                            }else {
                                // When several users share the employee number, the first one
                                // returned by the API is used.
                                Integer userId=usersPojos.get(0).getId();
                                // Without a date the import time is used. A date-only value
                                // shorter than 12 characters gets " 17:00:00" appended before
                                // parsing; a full date-time is parsed as given.
                                LocalDateTime createTime=date;
                                if(ObjectUtils.isEmpty(list.get(4)) || StringUtils.isEmpty(list.get(4).toString().trim())){
                                }else {
                                    String dateStr=list.get(4).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 17:00:00";
                                    }
                                    createTime=DateUtils.parseLocalDateTime(dateStr);
                                }
                                Integer isHave=0;
                                List<TrainingJobStudentAnalyse> jobStudentAnalyseList=analyseMap.get(userId);
                                if(!CollectionUtils.isEmpty(jobStudentAnalyseList)){
                                    for(TrainingJobStudentAnalyse analyse: jobStudentAnalyseList){
                                        // compareTo needs a non-null job id on each stored record.
                                        // The first record for this certification decides, and the
                                        // loop stops there.
                                        if (!ObjectUtils.isEmpty(analyse) && analyse.getJobId().compareTo(jobId) == 0) {
                                            isHave=1;
                                            // The record is written only if learnStatus or
                                            // passStatus is not yet 3, so importing the same row
                                            // again causes no second update.
                                            if (analyse.getLearnStatus().compareTo(3) != 0 || analyse.getPassStatus().compareTo(3) != 0) {
                                                analyse.setLearnStatus(3);
                                                analyse.setPassStatus(3);
                                                jobStudentAnalyseMapper.updateById(analyse);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // New analysis records are collected and inserted together after
                                // the loop, using the row's time as creation time.
                                if(isHave == 0){
                                    TrainingJobStudentAnalyse analyse=new TrainingJobStudentAnalyse();
                                    analyse.setJobId(jobId);
                                    analyse.setUserId(userId);
                                    analyse.setLearnStatus(3);
                                    analyse.setPassStatus(3);
                                    analyse.setCreateTime(createTime);
                                    analyseList.add(analyse);
                                }
                                // A named approver who resolves to a user yields an examine record
                                // with passStatus 1 and isAuto 1, created by that approver. The
                                // analysis record above is kept whether or not the approver
                                // resolves.
                                if(!ObjectUtils.isEmpty(list.get(3)) && !StringUtils.isEmpty(list.get(3).toString().trim())){
                                    List<UsersPojo> usersPojoList=userNameMap.get(list.get(3).toString().trim());
                                    if(CollectionUtils.isEmpty(usersPojoList)){
                                        vo.put("rowNum", i+1);
                                        vo.put("remark", messageSource.getMessage("training.job.approve.match.no.name",null, locale));
                                        errorList.add(vo);
                                    }else {
                                        Integer userNameId=usersPojoList.get(0).getId();
                                        TrainingJobExamine jobExamine=new TrainingJobExamine();
                                        jobExamine.setJobId(jobId);
                                        jobExamine.setUserId(userId);
                                        jobExamine.setPassStatus(1);
                                        jobExamine.setIsAuto(1);
                                        jobExamine.setCreater(userNameId);
                                        jobExamine.setCreateTime(createTime);
                                        jobExamine.setEnterpriseId(enterpriseId);
                                        jobExamineList.add(jobExamine);
                                    }
                                }else {
                                    // An empty approver cell is reported as an error, but the row
                                    // still goes on to the push below.
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.people.match.no.name",null, locale));
                                    errorList.add(vo);
                                }
                                // The push needs a map for the certification. Its first map name
                                // is sent along with the post name and the row's time.
                                List<TrainingJobMapAndCertificationVo> jobMaps=jobMap.get(jobCertification.getId());
                                if(!CollectionUtils.isEmpty(jobMaps)){
                                    TrainingJobMapAndCertificationVo trainingJobMapAndCertificationVo = jobMaps.get(0);
                                    log.info("系统自动审批通过，推送 "+userId+" "+usersPojos.get(0).getShowName()+" 岗位 "+jobCertification.getPostName());
                                    // createTime is converted to a Date through the system default
                                    // time zone before the push.
                                    jobMapService.push85Certification(enterpriseId,userId,jobCertification.getPostName(),trainingJobMapAndCertificationVo.getMapName(),"1",Date.from(createTime.atZone(ZoneId.systemDefault()).toInstant()));
                                }else {
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.map.match.no.name",null, locale));
                                    errorList.add(vo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The batch inserts run only after every row has been processed, and only for non-empty
        // lists.
        if(!CollectionUtils.isEmpty(analyseList)){
            jobStudentAnalyseMapper.insertList(analyseList);
        }
        if(!CollectionUtils.isEmpty(jobExamineList)){
            jobExamineMapper.insertList(jobExamineList);
        }
        return errorList;
    }

    /**
     * Imports completed material tasks from sheet 1. For each row it finds the named type-5 task
     * in the named certification. The user's existing task record is set to taskStatus 4, with
     * missing start, end and useTime filled; if there is none, a new record is queued. Errors come
     * back in the same rowNum and remark form as the other imports, and new records are inserted
     * in one batch at the end.
     */
    @Override
    public List<Map> importJobMaterialData(MultipartFile file, Integer enterpriseId) throws Exception {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<Map> errorList=new ArrayList<>();
        LambdaQueryWrapper<TrainingJobCertification> wrapper1=new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobCertification::getEnterpriseId,enterpriseId).eq(TrainingJobCertification::getStatus,1).isNotNull(TrainingJobCertification::getCertificationName)
                .orderByDesc(TrainingJobCertification::getId);
        List<TrainingJobCertification> trainingJobCertificationList=jobCertificationMapper.selectList(wrapper1);
        Map<String, List<TrainingJobCertification>> jobNameMap=new HashMap<>();
        Map<Integer, List<TrainingJobStageTask>> stageTaskMap=new HashMap<>();
        Map<Integer, List<TrainingJobUserTask>> userTaskMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobCertificationList)){
            jobNameMap=trainingJobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getCertificationName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<Integer> jobIdList=trainingJobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobStageTask> wrapper2=new LambdaQueryWrapper<>();
            // Only type-5 stage tasks with a name can be matched by column 1.
            wrapper2.in(TrainingJobStageTask::getJobId,jobIdList).eq(TrainingJobStageTask::getTaskType,5).isNotNull(TrainingJobStageTask::getTaskName);
            List<TrainingJobStageTask> trainingJobStudentAnalyseList=jobStageTaskMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)){
                stageTaskMap=trainingJobStudentAnalyseList.stream().collect(Collectors.toMap(TrainingJobStageTask::getJobId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }

            LambdaQueryWrapper<TrainingJobUserTask> wrapper3=new LambdaQueryWrapper<>();
            // All user tasks of the candidate certifications, grouped by user. A row matches an
            // existing record by its stage task id.
            wrapper3.in(TrainingJobUserTask::getJobId,jobIdList);
            List<TrainingJobUserTask> trainingJobUserTaskList = jobUserTaskMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                userTaskMap=trainingJobUserTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }

        Map<String, List<UsersPojo>> userMap=new HashMap<>();
        com.teldatro.organize.common.base.BaseResult<List<UsersPojo>> baseResult=userApi.getUserByGroupIdAndKey(null,enterpriseId,null,null,null,0);
        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
            List<UsersPojo> usersPojoList= baseResult.getData();
            userMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getEmployeeNumber,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
        }
        // Sheet 1 has three header rows, so data starts at i=3, reported as row 4.
        List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(),1);
        Date date=new Date();
        List<TrainingJobUserTask> jobUserTaskList=new ArrayList<>();
        for (int i = 3; i < excelList.size(); i++) {
            List<Object> list = excelList.get(i);
            Map vo=new HashMap<>();
            // Columns read: 0 certification name, 1 task name, 3 employee number, 4 start and 5
            // end. Column 2 is not read.
            if(CollectionUtils.isEmpty(list) || list.size()<6){
                vo.put("rowNum", i+1);
                vo.put("remark", messageSource.getMessage("training.job.record.abnormal",null, locale));
                errorList.add(vo);
            }else {
                if(ObjectUtils.isEmpty(list.get(0)) || StringUtils.isEmpty(list.get(0).toString().trim())){
                    vo.put("rowNum", i+1);
                    vo.put("remark",messageSource.getMessage("training.job.certificate.match.no.name",null, locale));
                    errorList.add(vo);
                }else {
                    List<TrainingJobCertification> trainingJobCertifications=jobNameMap.get(list.get(0).toString().trim());
                    if(CollectionUtils.isEmpty(trainingJobCertifications)){
                        vo.put("rowNum", i+1);
                        vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                        errorList.add(vo);
                    }else {
                        Integer jobId=trainingJobCertifications.get(0).getId();
                        if(ObjectUtils.isEmpty(list.get(3)) || StringUtils.isEmpty(list.get(3).toString().trim())){
                            vo.put("rowNum", i+1);
                            vo.put("remark", messageSource.getMessage("training.job.number.match.no.name",null, locale));
                            errorList.add(vo);
                        }else {
                            List<UsersPojo> usersPojos=userMap.get(list.get(3).toString().trim());
                            if(CollectionUtils.isEmpty(usersPojos)){
                                vo.put("rowNum", i+1);
                                vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                                errorList.add(vo);
                            }else {
                                Integer userId=usersPojos.get(0).getId();
                                // Missing start or end times fall back to the import time.
                                // Date-only values get " 09:00:00" appended for the start and "
                                // 17:00:00" for the end.
                                Date startTime=date;
                                Date endTime=date;
                                if(ObjectUtils.isEmpty(list.get(4)) || StringUtils.isEmpty(list.get(4).toString().trim())){
                                }else {
                                    String dateStr=list.get(4).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 09:00:00";
                                    }
                                    startTime=DateUtils.parse(dateStr);
                                }
                                if(ObjectUtils.isEmpty(list.get(5)) || StringUtils.isEmpty(list.get(5).toString().trim())){
                                }else {
                                    String dateStr=list.get(5).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 17:00:00";
                                    }
                                    endTime=DateUtils.parse(dateStr);
                                }
                                // stageTaskId stays null when column 1 is empty or names no type-5
                                // task of the certification, and the row is then reported as an
                                // error.
                                Integer stageTaskId=null;
                                if(ObjectUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(1).toString().trim())){
                                }else {
                                    List<TrainingJobStageTask> jobStageTaskList=stageTaskMap.get(jobId);
                                    if(!CollectionUtils.isEmpty(jobStageTaskList)){
                                        for(TrainingJobStageTask jobStageTask:jobStageTaskList){
                                            // The first task of this certification whose name
                                            // equals the trimmed column 1 is used.
                                            if(!ObjectUtils.isEmpty(jobStageTask) && jobStageTask.getTaskName().equals(list.get(1).toString().trim())){
                                                stageTaskId=jobStageTask.getId();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if(stageTaskId==null){
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.material.match.no.name",null, locale));
                                    errorList.add(vo);
                                }else {
                                    Integer isHave=0;
                                    List<TrainingJobUserTask> trainingJobUserTaskList=userTaskMap.get(userId);
                                    if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                                        for(TrainingJobUserTask trainingJobUserTask:trainingJobUserTaskList){
                                            if(!ObjectUtils.isEmpty(trainingJobUserTask) && stageTaskId.compareTo(trainingJobUserTask.getStageTaskId())==0){
                                                isHave=1;
                                                // An existing record always ends with taskStatus 4
                                                // and the enterprise id. Start, end and useTime are
                                                // only filled when missing, with 60 as the useTime
                                                // default.
                                                if(trainingJobUserTask.getTaskStatus()==null || trainingJobUserTask.getTaskStatus() !=4){
                                                    trainingJobUserTask.setTaskStatus(4);
                                                }
                                                if(trainingJobUserTask.getStartTime()==null){
                                                    trainingJobUserTask.setStartTime(startTime);
                                                }
                                                if(trainingJobUserTask.getEndTime()==null){
                                                    trainingJobUserTask.setEndTime(endTime);
                                                }
                                                if(trainingJobUserTask.getUseTime()==null){
                                                    trainingJobUserTask.setUseTime(60);
                                                }
                                                trainingJobUserTask.setEnterpriseId(enterpriseId);
                                                jobUserTaskMapper.updateById(trainingJobUserTask);
                                                break;
                                            }
                                        }
                                    }
                                    // A new record gets useTime 60 and uses its start time as
                                    // creation time.
                                    if(isHave == 0){
                                        TrainingJobUserTask jobUserTask=new TrainingJobUserTask();
                                        jobUserTask.setJobId(jobId);
                                        jobUserTask.setStageTaskId(stageTaskId);
                                        jobUserTask.setUserId(userId);
                                        jobUserTask.setTaskType(5);
                                        jobUserTask.setTaskStatus(4);
                                        jobUserTask.setStartTime(startTime);
                                        jobUserTask.setEndTime(endTime);
                                        jobUserTask.setUseTime(60);
                                        jobUserTask.setEnterpriseId(enterpriseId);
                                        jobUserTask.setCreateTime(startTime);
                                        jobUserTaskList.add(jobUserTask);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!CollectionUtils.isEmpty(jobUserTaskList)){
            jobUserTaskMapper.insertList(jobUserTaskList);
        }
        return errorList;
    }

    /**
     * Imports completed paper tasks from sheet 2. It works like the material import but matches
     * type-2 stage tasks and carries a score from column 6, which defaults to 100 when empty.
     */
    @Override
    public List<Map> importJobPaperData(MultipartFile file, Integer enterpriseId) throws Exception {
        List<Map> errorList=new ArrayList<>();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        LambdaQueryWrapper<TrainingJobCertification> wrapper1=new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobCertification::getEnterpriseId,enterpriseId).eq(TrainingJobCertification::getStatus,1).isNotNull(TrainingJobCertification::getCertificationName)
                .orderByDesc(TrainingJobCertification::getId);
        List<TrainingJobCertification> trainingJobCertificationList=jobCertificationMapper.selectList(wrapper1);
        Map<String, List<TrainingJobCertification>> jobNameMap=new HashMap<>();
        Map<Integer, List<TrainingJobStageTask>> stageTaskMap=new HashMap<>();
        Map<Integer, List<TrainingJobUserTask>> userTaskMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobCertificationList)){
            jobNameMap=trainingJobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getCertificationName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<Integer> jobIdList=trainingJobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobStageTask> wrapper2=new LambdaQueryWrapper<>();
            wrapper2.in(TrainingJobStageTask::getJobId,jobIdList).eq(TrainingJobStageTask::getTaskType,2).isNotNull(TrainingJobStageTask::getTaskName);
            List<TrainingJobStageTask> trainingJobStudentAnalyseList=jobStageTaskMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)){
                stageTaskMap=trainingJobStudentAnalyseList.stream().collect(Collectors.toMap(TrainingJobStageTask::getJobId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }

            LambdaQueryWrapper<TrainingJobUserTask> wrapper3=new LambdaQueryWrapper<>();
            wrapper3.in(TrainingJobUserTask::getJobId,jobIdList);
            List<TrainingJobUserTask> trainingJobUserTaskList=jobUserTaskMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                userTaskMap=trainingJobUserTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getUserId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }

        Map<String, List<UsersPojo>> userMap=new HashMap<>();
        com.teldatro.organize.common.base.BaseResult<List<UsersPojo>> baseResult=userApi.getUserByGroupIdAndKey(null,enterpriseId,null,null,null,0);
        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
            List<UsersPojo> usersPojoList= baseResult.getData();
            userMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getEmployeeNumber,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
        }
        // Sheet 2 also has three header rows, so data starts at i=3.
        List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(),2);
        Date date=new Date();
        BigDecimal scores=new BigDecimal(100);
        List<TrainingJobUserTask> jobUserTaskList=new ArrayList<>();
        for (int i = 3; i < excelList.size(); i++) {
            List<Object> list = excelList.get(i);
            Map vo=new HashMap<>();
            // Seven cells are needed: 0 certification name, 1 task name, 3 employee number, 4
            // start, 5 end and 6 score. Column 2 is not read.
            if(CollectionUtils.isEmpty(list) || list.size()<7){
                vo.put("rowNum", i+1);
                vo.put("remark", messageSource.getMessage("training.job.record.abnormal",null, locale));
                errorList.add(vo);
            }else {
                if(ObjectUtils.isEmpty(list.get(0)) || StringUtils.isEmpty(list.get(0).toString().trim())){
                    vo.put("rowNum", i+1);
                    vo.put("remark",messageSource.getMessage("training.job.certificate.match.no.name",null, locale));
                    errorList.add(vo);
                }else {
                    List<TrainingJobCertification> trainingJobCertifications=jobNameMap.get(list.get(0).toString().trim());
                    if(CollectionUtils.isEmpty(trainingJobCertifications)){
                        vo.put("rowNum", i+1);
                        vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                        errorList.add(vo);
                    }else {
                        Integer jobId=trainingJobCertifications.get(0).getId();
                        if(ObjectUtils.isEmpty(list.get(3)) || StringUtils.isEmpty(list.get(3).toString().trim())){
                            vo.put("rowNum", i+1);
                            vo.put("remark", messageSource.getMessage("training.job.number.match.no.name",null, locale));
                            errorList.add(vo);
                        }else {
                            List<UsersPojo> usersPojos=userMap.get(list.get(3).toString().trim());
                            if(CollectionUtils.isEmpty(usersPojos)){
                                vo.put("rowNum", i+1);
                                vo.put("remark", messageSource.getMessage("training.job.user.match.no.name",null, locale));
                                errorList.add(vo);
                            }else {
                                Integer userId=usersPojos.get(0).getId();
                                Date startTime=date;
                                Date endTime=date;
                                if(ObjectUtils.isEmpty(list.get(4)) || StringUtils.isEmpty(list.get(4).toString().trim())){
                                }else {
                                    String dateStr=list.get(4).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 09:00:00";
                                    }
                                    startTime=DateUtils.parse(dateStr);
                                }
                                if(ObjectUtils.isEmpty(list.get(5)) || StringUtils.isEmpty(list.get(5).toString().trim())){
                                }else {
                                    String dateStr=list.get(5).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 17:00:00";
                                    }
                                    endTime=DateUtils.parse(dateStr);
                                }
                                // The score cell is parsed with new BigDecimal, so "85.5" is kept
                                // exactly. A non-numeric value throws, which ends the import
                                // before the batch insert.
                                BigDecimal score=scores;
                                if(ObjectUtils.isEmpty(list.get(6)) || StringUtils.isEmpty(list.get(6).toString().trim())){
                                }else {
                                    score=new BigDecimal(list.get(6).toString().trim());
                                }
                                Integer stageTaskId=null;
                                if(ObjectUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(1).toString().trim())){
                                }else {
                                    List<TrainingJobStageTask> jobStageTaskList=stageTaskMap.get(jobId);
                                    if(!CollectionUtils.isEmpty(jobStageTaskList)){
                                        for(TrainingJobStageTask jobStageTask:jobStageTaskList){
                                            if(!ObjectUtils.isEmpty(jobStageTask) && jobStageTask.getTaskName().equals(list.get(1).toString().trim())){
                                                stageTaskId=jobStageTask.getId();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if(stageTaskId==null){
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.paper.match.no.name",null, locale));
                                    errorList.add(vo);
                                }else {
                                    Integer isHave=0;
                                    List<TrainingJobUserTask> trainingJobUserTaskList=userTaskMap.get(userId);
                                    if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                                        for(TrainingJobUserTask trainingJobUserTask:trainingJobUserTaskList){
                                            if(!ObjectUtils.isEmpty(trainingJobUserTask) && stageTaskId.compareTo(trainingJobUserTask.getStageTaskId())==0){
                                                isHave=1;
                                                // On an existing record the status becomes 4. Start,
                                                // end and score are only filled when missing, so a
                                                // stored score is not replaced by the sheet's.
                                                if(trainingJobUserTask.getTaskStatus()==null || trainingJobUserTask.getTaskStatus()!=4){
                                                    trainingJobUserTask.setTaskStatus(4);
                                                }
                                                if(trainingJobUserTask.getStartTime()==null){
                                                    trainingJobUserTask.setStartTime(startTime);
                                                }
                                                if(trainingJobUserTask.getEndTime()==null){
                                                    trainingJobUserTask.setEndTime(endTime);
                                                }
                                                if(trainingJobUserTask.getScore()==null){
                                                    trainingJobUserTask.setScore(score);
                                                }
                                                trainingJobUserTask.setEnterpriseId(enterpriseId);
                                                jobUserTaskMapper.updateById(trainingJobUserTask);
                                                break;
                                            }
                                        }
                                    }
                                    if(isHave == 0){
                                        TrainingJobUserTask jobUserTask=new TrainingJobUserTask();
                                        jobUserTask.setJobId(jobId);
                                        jobUserTask.setStageTaskId(stageTaskId);
                                        jobUserTask.setUserId(userId);
                                        jobUserTask.setTaskType(2);
                                        jobUserTask.setTaskStatus(4);
                                        jobUserTask.setStartTime(startTime);
                                        jobUserTask.setEndTime(endTime);
                                        // A new record takes the parsed or default score and uses
                                        // its start time as creation time.
                                        jobUserTask.setScore(score);
                                        jobUserTask.setEnterpriseId(enterpriseId);
                                        jobUserTask.setCreateTime(startTime);
                                        jobUserTaskList.add(jobUserTask);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!CollectionUtils.isEmpty(jobUserTaskList)){
            jobUserTaskMapper.insertList(jobUserTaskList);
        }
        return errorList;
    }

    /**
     * Imports completed offline tasks from sheet 3, matching type-3 stage tasks. Besides times, it
     * reads hours from column 10 (default 8), stored as useTime in seconds, and a score from
     * column 12 (default 100).
     */
    @Override
    public List<Map> importJobShiftData(MultipartFile file, Integer enterpriseId) throws Exception {
        List<Map> errorList=new ArrayList<>();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        LambdaQueryWrapper<TrainingJobCertification> wrapper1=new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobCertification::getEnterpriseId,enterpriseId).eq(TrainingJobCertification::getStatus,1).isNotNull(TrainingJobCertification::getCertificationName)
                .orderByDesc(TrainingJobCertification::getId);
        List<TrainingJobCertification> trainingJobCertificationList=jobCertificationMapper.selectList(wrapper1);
        Map<String, List<TrainingJobCertification>> jobNameMap=new HashMap<>();
        Map<Integer, List<TrainingJobStageTask>> stageTaskMap=new HashMap<>();
        Map<Integer, List<TrainingJobUserTask>> userTaskMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobCertificationList)){
            jobNameMap=trainingJobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getCertificationName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<Integer> jobIdList=trainingJobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobStageTask> wrapper2=new LambdaQueryWrapper<>();
            wrapper2.in(TrainingJobStageTask::getJobId,jobIdList).eq(TrainingJobStageTask::getTaskType,3).isNotNull(TrainingJobStageTask::getTaskName);
            List<TrainingJobStageTask> trainingJobStudentAnalyseList=jobStageTaskMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)){
                stageTaskMap=trainingJobStudentAnalyseList.stream().collect(Collectors.toMap(TrainingJobStageTask::getJobId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }

            LambdaQueryWrapper<TrainingJobUserTask> wrapper3=new LambdaQueryWrapper<>();
            wrapper3.in(TrainingJobUserTask::getJobId,jobIdList);
            List<TrainingJobUserTask> trainingJobUserTaskList=jobUserTaskMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                userTaskMap=trainingJobUserTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getUserId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }

        Map<String, List<UsersPojo>> userMap=new HashMap<>();
        com.teldatro.organize.common.base.BaseResult<List<UsersPojo>> baseResult=userApi.getUserByGroupIdAndKey(null,enterpriseId,null,null,null,0);
        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
            List<UsersPojo> usersPojoList= baseResult.getData();
            userMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getEmployeeNumber,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
        }
        List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(),3);
        Date date=new Date();
        BigDecimal hours=new BigDecimal(8);
        BigDecimal scores=new BigDecimal(100);
        List<TrainingJobUserTask> jobUserTaskList=new ArrayList<>();
        for (int i = 3; i < excelList.size(); i++) {
            List<Object> list = excelList.get(i);
            Map vo=new HashMap<>();
            // Only 6 cells are required here. Shorter rows are padded with empty cells up to
            // column 12, which is read below.
            if(CollectionUtils.isEmpty(list) || list.size()<6){
                vo.put("rowNum", i+1);
                vo.put("remark", messageSource.getMessage("training.job.record.abnormal",null, locale));
                errorList.add(vo);
            }else {
                // The row is copied before padding, so the list returned by ExcelUtil is not
                // changed. The copy has at least 13 cells, so indexes up to 12 can be read.
                list = new ArrayList<>(list);
                while(list.size()<13){
                    list.add(null);
                }
                if(ObjectUtils.isEmpty(list.get(0)) || StringUtils.isEmpty(list.get(0).toString().trim())){
                    vo.put("rowNum", i+1);
                    vo.put("remark",messageSource.getMessage("training.job.certificate.match.no.name",null, locale));
                    errorList.add(vo);
                }else {
                    List<TrainingJobCertification> trainingJobCertifications=jobNameMap.get(list.get(0).toString().trim());
                    if(CollectionUtils.isEmpty(trainingJobCertifications)){
                        vo.put("rowNum", i+1);
                        vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                        errorList.add(vo);
                    }else {
                        Integer jobId=trainingJobCertifications.get(0).getId();
                        // Here the employee number is in column 7, and start and end are in
                        // columns 8 and 9. Columns 2 to 6 and 11 are not read.
                        if(ObjectUtils.isEmpty(list.get(7)) || StringUtils.isEmpty(list.get(7).toString().trim())){
                            vo.put("rowNum", i+1);
                            vo.put("remark", messageSource.getMessage("training.job.number.match.no.name",null, locale));
                            errorList.add(vo);
                        }else {
                            List<UsersPojo> usersPojos=userMap.get(list.get(7).toString().trim());
                            if(CollectionUtils.isEmpty(usersPojos)){
                                vo.put("rowNum", i+1);
                                vo.put("remark", messageSource.getMessage("training.job.user.match.no.name",null, locale));
                                errorList.add(vo);
                            }else {
                                Integer userId=usersPojos.get(0).getId();
                                Date startTime=date;
                                Date endTime=date;
                                if(ObjectUtils.isEmpty(list.get(8)) || StringUtils.isEmpty(list.get(8).toString().trim())){
                                }else {
                                    String dateStr=list.get(8).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 09:00:00";
                                    }
                                    startTime=DateUtils.parse(dateStr);
                                }
                                if(ObjectUtils.isEmpty(list.get(9)) || StringUtils.isEmpty(list.get(9).toString().trim())){
                                }else {
                                    String dateStr=list.get(9).toString().trim();
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 17:00:00";
                                    }
                                    endTime=DateUtils.parse(dateStr);
                                }
                                BigDecimal hour=hours;
                                if(ObjectUtils.isEmpty(list.get(10)) || StringUtils.isEmpty(list.get(10).toString().trim())){
                                }else {
                                    // Hours are parsed with new BigDecimal, so a non-numeric cell
                                    // throws and ends the import.
                                    hour=new BigDecimal(list.get(10).toString().trim());
                                }
                                BigDecimal score=scores;
                                if(ObjectUtils.isEmpty(list.get(12)) || StringUtils.isEmpty(list.get(12).toString().trim())){
                                }else {
                                    score=new BigDecimal(list.get(12).toString().trim());
                                }
                                Integer stageTaskId=null;
                                if(ObjectUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(1).toString().trim())){
                                }else {
                                    List<TrainingJobStageTask> jobStageTaskList=stageTaskMap.get(jobId);
                                    if(!CollectionUtils.isEmpty(jobStageTaskList)){
                                        for(TrainingJobStageTask jobStageTask:jobStageTaskList){
                                            if(!ObjectUtils.isEmpty(jobStageTask) && jobStageTask.getTaskName().equals(list.get(1).toString().trim())){
                                                stageTaskId=jobStageTask.getId();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if(stageTaskId==null){
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.offline.match.no.name",null, locale));
                                    errorList.add(vo);
                                }else {
                                    Integer isHave=0;
                                    List<TrainingJobUserTask> trainingJobUserTaskList=userTaskMap.get(userId);
                                    if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                                        for(TrainingJobUserTask trainingJobUserTask:trainingJobUserTaskList){
                                            if(!ObjectUtils.isEmpty(trainingJobUserTask) && stageTaskId.compareTo(trainingJobUserTask.getStageTaskId())==0){
                                                isHave=1;
                                                if(trainingJobUserTask.getTaskStatus()==null || trainingJobUserTask.getTaskStatus() !=4){
                                                    trainingJobUserTask.setTaskStatus(4);
                                                }
                                                if(trainingJobUserTask.getStartTime()==null){
                                                    trainingJobUserTask.setStartTime(startTime);
                                                }
                                                if(trainingJobUserTask.getEndTime()==null){
                                                    trainingJobUserTask.setEndTime(endTime);
                                                }
                                                if(trainingJobUserTask.getUseTime()==null){
                                                    // useTime is hours times 3600, truncated to an int:
                                                    // 8 hours give 28800 seconds and 1.5 hours give
                                                    // 5400.
                                                    trainingJobUserTask.setUseTime(hour.multiply(new BigDecimal(3600)).intValue());
                                                }
                                                if(trainingJobUserTask.getScore()==null){
                                                    trainingJobUserTask.setScore(score);
                                                }
                                                trainingJobUserTask.setEnterpriseId(enterpriseId);
                                                jobUserTaskMapper.updateById(trainingJobUserTask);
                                                break;
                                            }
                                        }
                                    }
                                    if(isHave == 0){
                                        TrainingJobUserTask jobUserTask=new TrainingJobUserTask();
                                        jobUserTask.setJobId(jobId);
                                        jobUserTask.setStageTaskId(stageTaskId);
                                        jobUserTask.setUserId(userId);
                                        // New records get type 3, status 4, the computed useTime
                                        // and the score, with the start time as creation time.
                                        jobUserTask.setTaskType(3);
                                        jobUserTask.setTaskStatus(4);
                                        jobUserTask.setStartTime(startTime);
                                        jobUserTask.setEndTime(endTime);
                                        jobUserTask.setUseTime(hour.multiply(new BigDecimal(3600)).intValue());
                                        jobUserTask.setScore(score);
                                        jobUserTask.setEnterpriseId(enterpriseId);
                                        jobUserTask.setCreateTime(startTime);
                                        jobUserTaskList.add(jobUserTask);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!CollectionUtils.isEmpty(jobUserTaskList)){
            jobUserTaskMapper.insertList(jobUserTaskList);
        }
        return errorList;
    }

    /**
     * Re-sends certification pushes for sheet 0 rows laid out like the main import: name in column
     * 0, employee number in column 2, date in column 4. No analysis or examine record is written.
     * The date is parsed straight into a Date with DateUtils.parse, so no zone conversion is done
     * here.
     */
    @Override
    public List<Map> importJobDataPush(MultipartFile file, Integer enterpriseId) throws Exception {
        List<Map> errorList=new ArrayList<>();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        LambdaQueryWrapper<TrainingJobCertification> wrapper1=new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobCertification::getEnterpriseId,enterpriseId).eq(TrainingJobCertification::getStatus,1).isNotNull(TrainingJobCertification::getCertificationName)
                .orderByDesc(TrainingJobCertification::getId);
        List<TrainingJobCertification> trainingJobCertificationList=jobCertificationMapper.selectList(wrapper1);
        Map<String, List<TrainingJobCertification>> jobNameMap=new HashMap<>();
        Map<Integer, List<TrainingJobMapAndCertificationVo>> jobMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobCertificationList)){
            jobNameMap=trainingJobCertificationList.stream().collect(Collectors.toMap(TrainingJobCertification::getCertificationName,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
            List<Integer> jobIdList=trainingJobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            List<TrainingJobMapAndCertificationVo> jobMapNameList=jobMapMapper.selectMapNameByCertification(jobIdList);
            if(!CollectionUtils.isEmpty(jobMapNameList)){
                jobMap=jobMapNameList.stream().collect(Collectors.toMap(TrainingJobMapAndCertification::getCertificationId,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
        }

        Map<String, List<UsersPojo>> userMap=new HashMap<>();
        com.teldatro.organize.common.base.BaseResult<List<UsersPojo>> baseResult=userApi.getUserByGroupIdAndKey(null,enterpriseId,null,null,null,0);
        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
            List<UsersPojo> usersPojoList= baseResult.getData();
            userMap=usersPojoList.stream().collect(Collectors.toMap(UsersPojo::getEmployeeNumber,e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)->{
                oldList.addAll(newList);
                return oldList;
            }));
        }
        List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(),0);
        Date date=new Date();
        for (int i = 2; i < excelList.size(); i++) {
            List<Object> list = excelList.get(i);
            Map vo=new HashMap<>();
            if(CollectionUtils.isEmpty(list) || list.size()<5){
                vo.put("rowNum", i+1);
                vo.put("remark", messageSource.getMessage("training.job.record.abnormal",null, locale));
                errorList.add(vo);
            }else {
                if(ObjectUtils.isEmpty(list.get(0)) || StringUtils.isEmpty(list.get(0).toString().trim())){
                    vo.put("rowNum", i+1);
                    vo.put("remark",messageSource.getMessage("training.job.certificate.match.no.name",null, locale));
                    errorList.add(vo);
                }else {
                    List<TrainingJobCertification> trainingJobCertifications=jobNameMap.get(list.get(0).toString().trim());
                    if(CollectionUtils.isEmpty(trainingJobCertifications)){
                        vo.put("rowNum", i+1);
                        vo.put("remark", messageSource.getMessage("training.job.cert.match.no.name",null, locale));
                        errorList.add(vo);
                    }else {
                        TrainingJobCertification jobCertification=trainingJobCertifications.get(0);
                        // The certification's maps are looked up before the employee checks, but
                        // they are only used once the user is matched.
                        List<TrainingJobMapAndCertificationVo> jobMaps=jobMap.get(jobCertification.getId());
                        if(ObjectUtils.isEmpty(list.get(2)) || StringUtils.isEmpty(list.get(2).toString().trim())){
                            vo.put("rowNum", i+1);
                            vo.put("remark", messageSource.getMessage("training.job.number.match.no.name",null, locale));
                            errorList.add(vo);
                        }else {
                            List<UsersPojo> usersPojos=userMap.get(list.get(2).toString().trim());
                            if(CollectionUtils.isEmpty(usersPojos)){
                                vo.put("rowNum", i+1);
                                vo.put("remark", messageSource.getMessage("training.job.user.match.no.name",null, locale));
                                errorList.add(vo);
                            }else {
                                Integer userId=usersPojos.get(0).getId();
                                Date createTime=date;
                                if(ObjectUtils.isEmpty(list.get(4)) || StringUtils.isEmpty(list.get(4).toString().trim())){
                                }else {
                                    String dateStr=list.get(4).toString().trim();
                                    // A date-only value gets " 17:00:00" appended, as in the main
                                    // import; without a date the import time is used.
                                    if(dateStr.length()<12){
                                        dateStr=dateStr+" 17:00:00";
                                    }
                                    createTime=DateUtils.parse(dateStr);
                                }
                                if(!CollectionUtils.isEmpty(jobMaps)){
                                    TrainingJobMapAndCertificationVo trainingJobMapAndCertificationVo = jobMaps.get(0);
                                    log.info("系统自动审批通过，推送"+userId+"岗位"+jobCertification.getPostName());
                                    jobMapService.push85Certification(enterpriseId,userId,jobCertification.getPostName(),trainingJobMapAndCertificationVo.getMapName(),"1",createTime);
                                }else {
                                    vo.put("rowNum", i+1);
                                    vo.put("remark", messageSource.getMessage("training.job.map.match.no.name",null, locale));
                                    errorList.add(vo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return errorList;
    }

    /**
     * Paging is left to the mapper, which receives the page object together with the name filter
     * and the caller's group id.
     */
    @Override
    public Page<TrainingJobCertificationVo> selectJobByPage(Page<TrainingJobCertificationVo> page, String certificationName, Users user) {
        page.setContent(jobCertificationMapper.selectJobByPage(page,certificationName,user.getGroupId()));
        return page;
    }

    /**
     * Builds the complete per-task detail list with selectUserJobDetailByExcel and slices it in
     * memory. With no rows, the page keeps only the requested number and size.
     */
    @Override
    public Page<TrainingJobStudentAnalyseVo> selectUserJobDetailByPage(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        Page<TrainingJobStudentAnalyseVo> page = new Page<>();
        page.setPageNumber(jobUserTaskVo.getPageNumber());
        page.setPageSize(jobUserTaskVo.getPageSize());
        List<TrainingJobStudentAnalyseVo> trainingJobStudentAnalyseVoList=selectUserJobDetailByExcel(jobUserTaskVo,user);
        if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseVoList)){
            page = ListUtil.myPage(trainingJobStudentAnalyseVoList,page.getPageNumber(), page.getPageSize());
        }
        return page;
    }
    /**
     * Groups the shift records of the type-3 tasks in the list by task id. Other task types are
     * ignored, and the map is empty when there is no type-3 task or no shift record.
     */
    private Map<Integer, List<TrainingJobShiftTask>> getJobOfflineShift(List<TrainingJobStageTask> trainingJobStageTaskList) {
        Map<Integer, List<TrainingJobShiftTask>> trainingJobShiftTaskMap = new HashMap<>();
        List<Integer> taskIdList = trainingJobStageTaskList.stream().filter(e -> e.getTaskType() == 3).map(TrainingJobStageTask::getId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(taskIdList)) {
            LambdaQueryWrapper<TrainingJobShiftTask> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingJobShiftTask::getTaskId, taskIdList);
            List<TrainingJobShiftTask> trainingJobShiftTaskList = jobShiftTaskMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingJobShiftTaskList)) {
                trainingJobShiftTaskMap = trainingJobShiftTaskList.stream().collect(Collectors.groupingBy(TrainingJobShiftTask::getTaskId));
            }
        }
        return trainingJobShiftTaskMap;
    }

    /**
     * Returns one row per stage task for each selected user of one certification
     * (jobUserTaskVo.jobId), giving that user's status, rate, times, scores and attempt count for
     * the task. Users are narrowed in up to three steps: the name, duty and organize filter, the
     * certification's members, and the users whose analysis record has the requested learnStatus.
     * All lookups are made in bulk before the per-user loop. Inside it,
     * trainingCommonService.selectTrainingRate is the only external call, made for training tasks
     * in progress.
     */
    @Override
    public List<TrainingJobStudentAnalyseVo> selectUserJobDetailByExcel(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        List<TrainingJobStudentAnalyseVo> trainingJobStudentAnalyseVoList=new ArrayList<>();
        List<Integer> userIdList=new ArrayList<>();
        Map<String,Object> userMap = userUtilService.getCheckParameters(jobUserTaskVo.getUserName(),jobUserTaskVo.getDutiesId(),jobUserTaskVo.getOrganizeIds(), user);
        // "isEffect" equal to "1" means a filter was applied, and an empty match returns no rows.
        if(userMap.get("isEffect").toString().equals("1")){
            userIdList = (List<Integer>) userMap.get("userList");
            if(CollectionUtils.isEmpty(userIdList)){
                return trainingJobStudentAnalyseVoList;
            }
        }
        // An unknown certification id returns the empty list.
        TrainingJobCertification trainingJobCertification=jobCertificationMapper.selectById(jobUserTaskVo.getJobId());
        if(!ObjectUtils.isEmpty(trainingJobCertification)){
            Map<Integer, List<Integer>> jobUserMap=selectJobUserListByJobList(Arrays.asList(trainingJobCertification.getId()));
            List<Integer> userIds=jobUserMap.get(trainingJobCertification.getId());
            if(!CollectionUtils.isEmpty(userIds)){
                if(!CollectionUtils.isEmpty(userIdList)){
                    //两层过滤查询
                    userIdList.retainAll(userIds);
                }else {
                    // Without an effective filter, the certification's members become the whole
                    // user set.
                    userIdList.addAll(userIds);
                }
                // With a learnStatus, only users who have an analysis record with that status for
                // this certification remain. If nobody has one, the result is empty.
                if(jobUserTaskVo.getLearnStatus()!=null){
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper0=new LambdaQueryWrapper<>();
                    wrapper0.eq(TrainingJobStudentAnalyse::getJobId, trainingJobCertification.getId())
                            .eq(TrainingJobStudentAnalyse::getLearnStatus, jobUserTaskVo.getLearnStatus());
                    List<TrainingJobStudentAnalyse> trainingJobStudentAnalyseList = jobStudentAnalyseMapper.selectList(wrapper0);
                    if(CollectionUtils.isEmpty(trainingJobStudentAnalyseList)){
                        return trainingJobStudentAnalyseVoList;
                    }
                    List<Integer> userList=trainingJobStudentAnalyseList.stream().map(TrainingJobStudentAnalyse::getUserId).distinct().collect(Collectors.toList());
                    //三层过滤查询
                    userIdList.retainAll(userList);
                }
                if(!CollectionUtils.isEmpty(userIdList)){
                    Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
                    Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
                    Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, user.getGroupId());
                    Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("userIds", StringUtils.join(userIdList, ","));
                        parameter.put("groupId", user.getGroupId());
                        BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                        if (base != null && base.getData() != null) {
                            userRoleMap = base.getData();
                        }
                    }
                    Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, user.getGroupId());
                    Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, user.getGroupId());

                    LambdaQueryWrapper<TrainingJobStageTask> wrapper1=new LambdaQueryWrapper<>();
                    // Tasks are ordered by stage id, then task sort, and each user's rows follow
                    // this order.
                    wrapper1.eq(TrainingJobStageTask::getJobId,trainingJobCertification.getId()).orderByAsc(TrainingJobStageTask::getStageId)
                            .orderByAsc(TrainingJobStageTask::getTaskSort);
                    List<TrainingJobStageTask> trainingJobStageTaskList=jobStageTaskMapper.selectList(wrapper1);
                    // Materials of the tasks are loaded once, so the required viewing time of
                    // type-5 tasks can be computed per user.
                    List<Integer> materialIdList=trainingJobStageTaskList.stream().map(TrainingJobStageTask::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, TrainingMaterial> trainingMaterialMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(materialIdList)){
                        List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIdList);
                        if(!CollectionUtils.isEmpty(trainingMaterialList)){
                            trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                        }
                    }
                    // Training tasks need their chapter attachments, the attachments' materials
                    // and papers, and view times. These maps are passed unchanged to
                    // selectTrainingRate.
                    List<Integer> trainingIdList = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, List<TrainingJobShiftTask>> trainingJobShiftTaskMap = getJobOfflineShift(trainingJobStageTaskList);
                    Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
                    Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
                    Map<Integer,List<TrainingUserViewTimeVo>> viewMaterialMap=new HashMap<>();
                    Map<Integer,List<TrainingUserViewTimeVo>> viewJobMap=new HashMap<>();
                    Map<Integer,List<TrainingUserPaper>> userPapersMap=new HashMap<>();
                    if(!CollectionUtils.isEmpty(trainingIdList)){
                        LambdaQueryWrapper<TrainingChapterAttach> wrapper2=new LambdaQueryWrapper<>();
                        wrapper2.in(TrainingChapterAttach::getTrainingId,trainingIdList)
                                .eq(TrainingChapterAttach::getIsDel,0);
                        List<TrainingChapterAttach> trainingChapterAttachList=trainingChapterAttachMapper.selectList(wrapper2);
                        if(!CollectionUtils.isEmpty(trainingChapterAttachList)){
                            trainingChapterAttachMap=trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
                            List<Integer> trainingMaterialIdList=trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(trainingMaterialIdList)){
                                List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(trainingMaterialIdList);
                                if(!CollectionUtils.isEmpty(trainingMaterialList)){
                                    materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                                    // View times are loaded from two sources for the same users
                                    // and materials. A task's isSync flag chooses which one feeds
                                    // selectTrainingRate.
                                    List<TrainingUserViewTimeVo> trainingViewList = trainingUserViewTimeMaterialMapper.selectViewTimesByUserMaterial(userIdList, trainingMaterialIdList);
                                    if(!CollectionUtils.isEmpty(trainingViewList)){
                                        viewMaterialMap=trainingViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                                    }
                                    List<TrainingUserViewTimeVo> jobViewList=trainingUserViewTimeJobMapper.selectViewTimesByUserMaterial(userIdList,trainingMaterialIdList);
                                    if(!CollectionUtils.isEmpty(jobViewList)){
                                        viewJobMap=jobViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                                    }
                                }
                            }
                            List<Integer> trainingPaperIdList=trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(trainingPaperIdList)){
                                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                                // Only papers with a submit time, source type 4 and a source
                                // project equal to this job id are loaded.
                                wrapper4.in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList).in(TrainingUserPaper::getUserId, userIdList)
                                        .eq(TrainingUserPaper::getSourceType, 4).eq(TrainingUserPaper::getSourceProjectId, jobUserTaskVo.getJobId())
                                        .isNotNull(TrainingUserPaper::getSubmitTime);
                                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper4);
                                if(!CollectionUtils.isEmpty(trainingUserPaperList)){
                                    userPapersMap=trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
                                }
                            }
                        }
                    }
                    List<Integer> paperIdList = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, TrainingPapersVo> papersVoMap = new HashMap<>();
                    Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(paperIdList)) {
                        // Paper totals and pass lines supply the total and pass score columns of
                        // paper tasks.
                        List<TrainingPapersVo> trainingPapersVoList = trainingPaperMapper.selectPaperScores(paperIdList);
                        if (!CollectionUtils.isEmpty(trainingPapersVoList)) {
                            papersVoMap = trainingPapersVoList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
                        }
                        LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.in(TrainingUserPaper::getTrainingPaperId, paperIdList).in(TrainingUserPaper::getUserId, userIdList)
                                .eq(TrainingUserPaper::getSourceType, 4).eq(TrainingUserPaper::getSourceProjectId, jobUserTaskVo.getJobId())
                                .isNotNull(TrainingUserPaper::getSubmitTime);
                        List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                            trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
                        }
                    }
                    List<Integer> operateCheckIdList = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getOperateCheckId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, List<UserOperate>> trainingUserOperateMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(operateCheckIdList)) {
                        LambdaQueryWrapper<UserOperate> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.in(UserOperate::getOperateCheckId, operateCheckIdList).in(UserOperate::getUserId, userIdList)
                                .in(UserOperate::getStatus, Arrays.asList(2, 3));
                        List<UserOperate> userOperateList = trainingUserOperateMapper.selectList(wrapper4);
                        if (!CollectionUtils.isEmpty(userOperateList)) {
                            trainingUserOperateMap = userOperateList.stream().collect(Collectors.groupingBy(UserOperate::getUserId));
                        }
                    }
                    LambdaQueryWrapper<TrainingJobUserTask> wrapper2=new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingJobUserTask::getJobId,trainingJobCertification.getId())
                            .in(TrainingJobUserTask::getUserId,userIdList);
                    List<TrainingJobUserTask> trainingJobUserTaskList=jobUserTaskMapper.selectList(wrapper2);
                    Map<Integer, List<TrainingJobUserTask>> trainingJobUserTaskMap=new HashMap<>();
                    if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                        trainingJobUserTaskMap=trainingJobUserTaskList.stream().collect(Collectors.groupingBy(TrainingJobUserTask::getUserId));
                    }
                    TrainingJobStudentAnalyseVo trainingJobStudentAnalyseVo=null;
                    for(Integer userId:userIdList){
                        UsersPojo usersPojo=usersMap.get(userId);
                        String departName="";
                        List<String> organizeList= userOrganizeMap.get(userId);
                        if(!CollectionUtils.isEmpty(organizeList)){
                            departName=String.join(";\n", organizeList);
                        }
                        UserDutiesMo userDutiesMo = dutiesMap.get(userId);
                        List<TrainingJobUserTask> trainingJobUserTasks=trainingJobUserTaskMap.get(userId);
                        Map<Integer, List<TrainingJobUserTask>> jobUserTaskMap=new HashMap<>();
                        BigDecimal finishNum=BigDecimal.ZERO;
                        if(!CollectionUtils.isEmpty(trainingJobUserTasks)){
                            jobUserTaskMap=trainingJobUserTasks.stream().collect(Collectors.groupingBy(TrainingJobUserTask::getStageTaskId));
                            // finishNum counts the user's records in this certification that have
                            // taskStatus 4.
                            List<TrainingJobUserTask> trainingJobUserTaskFinishs=trainingJobUserTasks.stream().filter(e->e.getTaskStatus()==4).collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(trainingJobUserTaskFinishs)){
                                finishNum=new BigDecimal(trainingJobUserTaskFinishs.size());
                            }
                        }
                        List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMap.get(userId);
                        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
                        if(!CollectionUtils.isEmpty(trainingUserPaperList)){
                            // groupingBy rejects null keys, so papers without a source task id are
                            // filtered out first. The groups give the attempt count per stage
                            // task.
                            userPaperMap = trainingUserPaperList.stream().filter(e -> e.getSourceTaskId() != null).collect(Collectors.groupingBy(TrainingUserPaper::getSourceTaskId));
                        }
                        List<UserOperate> trainingUserOperateList = trainingUserOperateMap.get(userId);
                        Map<Integer, List<UserOperate>> userOperateMap = new HashMap<>();
                        if (!CollectionUtils.isEmpty(trainingUserOperateList)) {
                            userOperateMap = trainingUserOperateList.stream().collect(Collectors.groupingBy(UserOperate::getOperateCheckId));
                        }
                        // Each stage task yields a new row, so a user with N tasks produces N rows
                        // that share the same user columns.
                        for (TrainingJobStageTask trainingJobStageTask : trainingJobStageTaskList) {
                            trainingJobStudentAnalyseVo=new TrainingJobStudentAnalyseVo();
                            // jobRate is finished records divided by the number of tasks, with 4
                            // decimals and rounding mode 4 (ROUND_HALF_UP): 2 finished of 3 tasks
                            // give 0.6667. The loop only runs when the task list is non-empty, so
                            // the divisor is never zero.
                            trainingJobStudentAnalyseVo.setJobRate(finishNum.divide(new BigDecimal(trainingJobStageTaskList.size()), 4, 4));
                            trainingJobStudentAnalyseVo.setCertificationName(trainingJobCertification.getCertificationName());
                            trainingJobStudentAnalyseVo.setUserId(userId);
                            trainingJobStudentAnalyseVo.setUserName(ObjectUtils.isEmpty(usersPojo)?"":usersPojo.getShowName());
                            trainingJobStudentAnalyseVo.setUserAccount(ObjectUtils.isEmpty(usersPojo)?"":usersPojo.getUserName());
                            trainingJobStudentAnalyseVo.setEmployeeNumber(ObjectUtils.isEmpty(usersPojo)?"":usersPojo.getEmployeeNumber());
                            if (!CollectionUtils.isEmpty(userRoleMap.get(userId))) {
                                StringBuilder role = new StringBuilder();
                                for (RolePojo rolePojo : userRoleMap.get(userId)) {
                                    role.append(rolePojo.getRoleName()).append(";\n");
                                }
                                trainingJobStudentAnalyseVo.setRole(role.substring(0, role.length() - 2));
                            }
                            trainingJobStudentAnalyseVo.setOrganizeName(departName);
                            trainingJobStudentAnalyseVo.setDutiesName(ObjectUtils.isEmpty(userDutiesMo)?"":userDutiesMo.getDutieName());
                            if (!CollectionUtils.isEmpty(parentMap)) {
                                trainingJobStudentAnalyseVo.setParentName(parentMap.get(trainingJobStudentAnalyseVo.getUserId()));
                            }
                            if (!CollectionUtils.isEmpty(parentIdMap)) {
                                trainingJobStudentAnalyseVo.setParentUserId(parentIdMap.get(trainingJobStudentAnalyseVo.getUserId()));
                            }
                            List<TrainingJobUserTask> jobUserTaskList=jobUserTaskMap.get(trainingJobStageTask.getId());
                            if(!CollectionUtils.isEmpty(jobUserTaskList)){
                                // When several records exist for the stage task, the first one is
                                // shown.
                                TrainingJobUserTask trainingJobUserTask=jobUserTaskList.get(0);
                                // Only types 1 and 5 get a taskRate. Status 4 counts as 1 and
                                // status 0 as 0. Other statuses are computed from viewing time
                                // (type 5) or from training progress (type 1).
                                if(trainingJobStageTask.getTaskType()==1 || trainingJobStageTask.getTaskType()==5){
                                    BigDecimal taskRate=BigDecimal.ZERO;
                                    if(trainingJobUserTask.getTaskStatus()==4){
                                        taskRate= BigDecimal.ONE;
                                    }else if(trainingJobUserTask.getTaskStatus()==0){

                                    }else {
                                        if(trainingJobStageTask.getTaskType()==5){
                                            TrainingMaterial trainingMaterial=trainingMaterialMap.get(trainingJobStageTask.getMaterialId());
                                            if(!ObjectUtils.isEmpty(trainingMaterial)){
                                                BigDecimal finishTime=new BigDecimal("30");
                                                if(!org.springframework.util.StringUtils.isEmpty(trainingMaterial.getIsVideo()) && trainingMaterial.getIsVideo()==1){
                                                    // For a video, the required time is duration times
                                                    // finishRate over 100, rounded down: duration 600
                                                    // with finishRate 80 gives 480. Other materials use
                                                    // their finishTime.
                                                    finishTime=new BigDecimal(trainingMaterial.getDuration()).multiply(trainingMaterial.getFinishRate()).divide(new BigDecimal("100"),0, BigDecimal.ROUND_DOWN);
                                                }else {
                                                    finishTime=new BigDecimal(trainingMaterial.getFinishTime());
                                                }
                                                BigDecimal useTime=trainingJobUserTask.getUseTime()==null ? BigDecimal.ZERO : new BigDecimal(trainingJobUserTask.getUseTime());
                                                // The rate is capped at 1 once the used time reaches
                                                // the required time. Otherwise it is useTime over
                                                // required time with 4 decimals, so 120 of 480 gives
                                                // 0.2500. A missing useTime counts as 0, and a
                                                // missing material leaves the rate at 0.
                                                if(finishTime.compareTo(useTime)<=0){
                                                    taskRate= BigDecimal.ONE;
                                                }else {
                                                    taskRate=useTime.divide(finishTime, 4, 4);
                                                }
                                            }
                                        }else {
                                            List<TrainingUserPaper> trainingUserPapers=userPapersMap.get(userId);
                                            Map<Integer, List<TrainingUserPaper>> trainingUserPapersMap=new HashMap<>();
                                            if(!CollectionUtils.isEmpty(trainingUserPapers)){
                                                trainingUserPapersMap=trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                                            }
                                            // For a training task, view times from the material
                                            // source are used when isSync is 1, and from the job
                                            // source otherwise. The user's submitted papers are
                                            // regrouped by paper id for this call.
                                            Map<String,Object> map = trainingCommonService.selectTrainingRate(trainingJobStageTask.getTrainingId(),userId,trainingJobStageTask.getIsSync()!=null && trainingJobStageTask.getIsSync()==1?viewMaterialMap:viewJobMap,trainingChapterAttachMap,materialMap,trainingUserPapersMap);
                                            // studyRate is a percentage, so dividing by 100 turns
                                            // 75 into 0.7500.
                                            taskRate = new BigDecimal(map.get("studyRate").toString()).divide(new BigDecimal("100"),4,4);
                                        }
                                    }
                                    trainingJobStudentAnalyseVo.setTaskRate(taskRate.setScale(4, 4));
                                }
                                // Recorded status is translated as follows. 4 gives learnStatus 3,
                                // passStatus 3 and the score. 3 gives learnStatus 3, passStatus 2
                                // and the score. 2 gives learnStatus 4, 1 gives learnStatus 2, and
                                // anything else gives 1.
                                if(trainingJobUserTask.getTaskStatus()==4){
                                    trainingJobStudentAnalyseVo.setLearnStatus(3);
                                    trainingJobStudentAnalyseVo.setPassStatus(3);
                                    trainingJobStudentAnalyseVo.setScore(trainingJobUserTask.getScore());
                                }else if(trainingJobUserTask.getTaskStatus()==3){
                                    trainingJobStudentAnalyseVo.setLearnStatus(3);
                                    trainingJobStudentAnalyseVo.setPassStatus(2);
                                    trainingJobStudentAnalyseVo.setScore(trainingJobUserTask.getScore());
                                }else if(trainingJobUserTask.getTaskStatus()==2){
                                    trainingJobStudentAnalyseVo.setLearnStatus(4);
                                }else if(trainingJobUserTask.getTaskStatus()==1){
                                    trainingJobStudentAnalyseVo.setLearnStatus(2);
                                }else {
                                    trainingJobStudentAnalyseVo.setLearnStatus(1);
                                }
                                // Types 1 and 5 carry no pass status, so any value set just above
                                // is cleared.
                                if(trainingJobStageTask.getTaskType()==5 || trainingJobStageTask.getTaskType()==1){
                                    trainingJobStudentAnalyseVo.setPassStatus(null);
                                }
                                trainingJobStudentAnalyseVo.setTaskStartTime(trainingJobUserTask.getStartTime());
                                trainingJobStudentAnalyseVo.setTaskEndTime(trainingJobUserTask.getEndTime());
                                // useTime is shown only when recorded. For type 3 with both times
                                // set, the span from start to end replaces it: 09:00 to 17:00
                                // gives 28800 seconds, formatted by getUseTimeFormal.
                                if(trainingJobUserTask.getUseTime() != null){
                                    trainingJobStudentAnalyseVo.setUseTime(DateUtils.getUseTimeFormal(trainingJobUserTask.getUseTime()));
                                    if(trainingJobStageTask.getTaskType()==3 && trainingJobUserTask.getStartTime() != null && trainingJobUserTask.getEndTime() != null){
                                        trainingJobStudentAnalyseVo.setUseTime(DateUtils.getUseTimeFormal((int)(trainingJobUserTask.getEndTime().getTime()-trainingJobUserTask.getStartTime().getTime())/1000));
                                    }
                                }
                            }else {
                                //未开始的任务
                                trainingJobStudentAnalyseVo.setLearnStatus(1);
                            }
                            trainingJobStudentAnalyseVo.setTaskName(trainingJobStageTask.getTaskName());
                            trainingJobStudentAnalyseVo.setTaskType(trainingJobStageTask.getTaskType());
                            if(trainingJobStageTask.getTaskType()==3){
                                // For offline tasks, the first shift record, when present,
                                // supplies the schedule, planned duration, full score and
                                // qualified score. Otherwise the stage task's own values are used.
                                List<TrainingJobShiftTask> trainingJobShiftTaskList = trainingJobShiftTaskMap.get(trainingJobStageTask.getId());
                                if(!CollectionUtils.isEmpty(trainingJobShiftTaskList) && !ObjectUtils.isEmpty(trainingJobShiftTaskList.get(0))){
                                    TrainingJobShiftTask trainingJobShiftTask = trainingJobShiftTaskList.get(0);
                                    trainingJobStudentAnalyseVo.setStartTime(trainingJobShiftTask.getStartTime());
                                    trainingJobStudentAnalyseVo.setEndTime(trainingJobShiftTask.getEndTime());
                                    if(trainingJobShiftTask.getStartTime() != null && trainingJobShiftTask.getEndTime() != null){
                                        trainingJobStudentAnalyseVo.setTaskTime(DateUtils.getUseTimeFormal((int)(trainingJobShiftTask.getEndTime().getTime()-trainingJobShiftTask.getStartTime().getTime())/1000));
                                    }
                                    trainingJobStudentAnalyseVo.setTotalScore(trainingJobShiftTask.getFullScore());
                                    trainingJobStudentAnalyseVo.setPassScore(trainingJobShiftTask.getQualifiedScore());
                                }else {
                                    trainingJobStudentAnalyseVo.setStartTime(trainingJobStageTask.getStartTime());
                                    trainingJobStudentAnalyseVo.setEndTime(trainingJobStageTask.getEndTime());
                                    if(trainingJobStageTask.getStartTime() != null && trainingJobStageTask.getEndTime() != null){
                                        trainingJobStudentAnalyseVo.setTaskTime(DateUtils.getUseTimeFormal((int)(trainingJobStageTask.getEndTime().getTime()-trainingJobStageTask.getStartTime().getTime())/1000));
                                    }
                                    trainingJobStudentAnalyseVo.setTotalScore(trainingJobStageTask.getFullScore());
                                    trainingJobStudentAnalyseVo.setPassScore(trainingJobStageTask.getQualifiedScore());
                                }
                            }else if (trainingJobStageTask.getTaskType() == 2 && trainingJobStageTask.getPaperId() != null) {
                                TrainingPapersVo trainingPapersVo = papersVoMap.get(trainingJobStageTask.getPaperId());
                                if(!ObjectUtils.isEmpty(trainingPapersVo)){
                                    trainingJobStudentAnalyseVo.setTotalScore(trainingPapersVo.getScore());
                                    // The pass score is the total times passLine over 100, with 2
                                    // decimals half up: total 100 and passLine 60 give 60.00.
                                    trainingJobStudentAnalyseVo.setPassScore(trainingPapersVo.getScore().multiply(new BigDecimal(trainingPapersVo.getPassLine())).divide(new BigDecimal("100"), 2, 4));
                                }
                                List<TrainingUserPaper> trainingUserPapers = userPaperMap.get(trainingJobStageTask.getId());
                                // useCount is the number of the user's submitted papers linked to
                                // this stage task, or null when there are none.
                                trainingJobStudentAnalyseVo.setUseCount(CollectionUtils.isEmpty(trainingUserPapers) ? null : trainingUserPapers.size());
                            } else if (trainingJobStageTask.getTaskType() == 4 && trainingJobStageTask.getOperateCheckId() != null) {
                                List<UserOperate> userOperateList = userOperateMap.get(trainingJobStageTask.getOperateCheckId());
                                // For operate tasks, useCount counts the user's records with
                                // status 2 or 3 for the check, or null when there are none.
                                trainingJobStudentAnalyseVo.setUseCount(CollectionUtils.isEmpty(userOperateList) ? null : userOperateList.size());
                            }
                            trainingJobStudentAnalyseVoList.add(trainingJobStudentAnalyseVo);
                        }
                    }
                }
            }
        }
        return trainingJobStudentAnalyseVoList;
    }

    /**
     * Concatenates the detail rows of several certifications by calling selectUserJobDetailByExcel
     * once per id in jobIdList, in list order. The user id and enterprise id for the scope are
     * taken from the vo. Its jobId is overwritten on each pass, so afterwards it holds the last
     * id. A null or empty id list returns an empty list.
     */
    @Override
    public List<TrainingJobStudentAnalyseVo> selectUserJobsDetailByExcel(TrainingJobStudentAnalyseVo jobUserTaskVo) {
        Users user = new Users();
        user.setId(jobUserTaskVo.getUserId());
        user.setGroupId(jobUserTaskVo.getEnterpriseId());
        List<Integer> jobIds = jobUserTaskVo.getJobIdList();
        List<TrainingJobStudentAnalyseVo> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(jobIds)) {
            for (Integer jobId : jobIds) {
                jobUserTaskVo.setJobId(jobId);
                List<TrainingJobStudentAnalyseVo> trainingJobStudentAnalyseVoList = selectUserJobDetailByExcel(jobUserTaskVo, user);
                list.addAll(trainingJobStudentAnalyseVoList);
            }
        }
        return list;
    }

}
