/*
 * Builds training usage reports at two levels, per department and per user, each in a paged form
 * and an export form. The department path first resolves which organizations the caller may see. A
 * super administrator gets exactly the requested ids; any other caller gets their own
 * organizations, narrowed by the request. It then pages those organizations and hands them to
 * getDepartmentTrainingReportVos. That method loads members, view time, finished materials and
 * trainings, privileged users and uploaded resources once for all members, then tallies them per
 * department. The user path narrows a list of user ids by privilege, status, role list and
 * organization, then builds one row per user with that user's created resources and per-resource
 * figures.
 */
package com.teldatro.training.service.report;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.delegate.DelegateHelper;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeDayMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeDay;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.param.TrainingReportParam;
import com.teldatro.training.model.param.UserReportParam;
import com.teldatro.training.model.view.DepartmentTrainingReportVo;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.UserReportTrainingVo;
import com.teldatro.training.vo.UserReportVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service behind ReportService. Every method works only on local variables and the injected
 * collaborators below, so no data carries over from one call to the next.
 */
@Service
public class ReportServiceImpl implements ReportService {
    private static final Logger log = LoggerFactory.getLogger(ReportServiceImpl.class);
    @Autowired
    private DelegateHelper delegateHelper;

    /**
     * Answers the super-administrator question that picks the branch in all four public methods.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Supplies the users a caller holds privileges over, and the user lists matched by the status
     * arguments in the user report.
     */
    @Autowired
    private UserApi userApi;

    /**
     * Resolves user ids to organization names and to user records for the user report rows.
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * Per-day aggregated view rows, read for the part of a department report range that lies
     * before today.
     */
    @Autowired
    private TrainingUserViewTimeDayMapper trainingUserViewTimeDayMapper;

    /**
     * Raw view rows: today's live figures through getTodayViewTimeList, plus all-history study
     * time per training or material in the user report.
     */
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    /**
     * Maps organization and department ids to member user ids for the organization filter of the
     * user report.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Gives the learner summary whose finish entry becomes a resource's finish number.
     */
    @Autowired
    private TrainingService trainingService;

    /**
     * Finds resources created by given users in a time window; counted per department and listed
     * per user.
     */
    @Autowired
    private TrainingResourceMapper trainingResourceMapper;

    /**
     * Rows recording a user's finish of a material; the department report filters them by finish
     * time, the user report by view time above a standard time.
     */
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    /**
     * Rows recording a user's finish of a training; treated only as candidates and re-checked
     * against the training's attachments.
     */
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    /**
     * Returns each user's roles so the user report can join role names.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * Attachment rows linking a training to its materials and papers; a training counts as
     * finished only when each of its live rows is satisfied.
     */
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    /**
     * Collect records, counted per resource with type 2 for trainings and type 1 for materials.
     */
    @Autowired
    private TrainingMaterialCommentMapper trainingMaterialCommentMapper;

    /**
     * Comment records, counted per resource with comment type 1 for trainings and 4 for materials.
     */
    @Autowired
    private TrainingCommentMapper trainingCommentMapper;

    /**
     * Paper submissions that decide whether a training's exam attachments are satisfied.
     */
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    /**
     * 根据条件查询部门培训的使用率统计
     *
     * @param trainingReportParam
     * @param user
     * @return
     */
    @Override
    public Page<DepartmentTrainingReportVo> getDepartmentTrainingReportByPage(TrainingReportParam trainingReportParam, Users user) {
        // Every early exit below returns this page with no content and no counts. Page number and
        // size are set only after the param is known to be present.
        Page<DepartmentTrainingReportVo> page = new Page<>();
        if (ObjectUtils.isEmpty(trainingReportParam)) {
            return page;
        }
        // Defaults of 10 rows and page 1 apply to whichever value the caller leaves null.
        Integer pageSize = trainingReportParam.getPageSize() == null ? 10 : trainingReportParam.getPageSize();
        Integer pageNumber = trainingReportParam.getPageNumber() == null ? 1 : trainingReportParam.getPageNumber();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        List<Map<String, Object>> userOrganizeList = null;
        // 获取部门信息
        String depId = trainingReportParam.getDepId();
        List<String> organizeIds;
        // A blank depId gives an empty list. For an ordinary user that means no department filter;
        // for a super administrator it means nothing to report.
        if (!StringUtils.isEmpty(depId)) {
            organizeIds = StringsUtils.stringToList(depId);
        } else {
            organizeIds = Lists.newArrayList();
        }
        // 如果是超管获取超管获取有权限查看的组织
        if (commonRemoteService.isSuper(user.getId())) {
            if (CollectionUtils.isEmpty(organizeIds)) {
                return page;
            }
            userOrganizeList = Lists.newArrayList();
            // Names are resolved in one lookup. Ids with no entry in the returned map are skipped,
            // so unknown ids drop out of the report without an error.
            Map<String, OrgVo> orgVoMap = DelegateHelper.getUserUtilService().selectOrgMap(organizeIds);
            for (String organizeId : organizeIds) {
                OrgVo orgVo = orgVoMap.get(organizeId);
                if(ObjectUtils.isEmpty(orgVo)){
                    continue;
                }
                // Each entry carries only the keys id and name, the two keys the rest of the
                // report reads, so both branches must produce them.
                Map<String, Object> map = Maps.newHashMap();
                map.put("id", organizeId);
                map.put("name", orgVo.getName());
                userOrganizeList.add(map);
            }
        } else {
            // For an ordinary caller, the candidate organizations are those the delegate returns
            // for the caller's user id within the caller's group.
            userOrganizeList = DelegateHelper.getUserOrganizeDelegate().getUserOrganizeByUserId(Collections.singletonList(user.getId()), user.getGroupId());
            // When departments are requested, an organization is kept only if the parsed list
            // contains "O_" followed by that organization's id. For example, an entry O_12 keeps
            // the organization whose id is 12. The super branch compares the requested ids as they
            // are.
            if(!CollectionUtils.isEmpty(organizeIds)){
                //获取部门权限
                userOrganizeList = userOrganizeList.stream().filter(m->organizeIds.contains("O_".concat(m.get("id").toString()))).collect(Collectors.toList());
            }
        }
        // Either branch can end empty: none of the requested ids resolved, or none of the caller's
        // organizations matched.
        if (CollectionUtils.isEmpty(userOrganizeList)) {
            return page;
        }
        //分页
        Page<Map<String, Object>> myPage = ListUtil.myPage(userOrganizeList, page.getPageNumber(), page.getPageSize());
        page.setPageCount(myPage.getPageCount());
        page.setTotalCount(myPage.getTotalCount());
        userOrganizeList = myPage.getContent();
        // Only the sliced organizations reach the heavy statistics step; total and page counts
        // still reflect the full list.
        List<DepartmentTrainingReportVo> departmentTrainingReportVos = getDepartmentTrainingReportVos(trainingReportParam, user, userOrganizeList);
        page.setContent(departmentTrainingReportVos);
        return page;
    }

    /**
     * 获取 部门使用情况数据
     *
     * @param trainingReportParam
     * @param user
     * @param userOrganizeList
     * @return
     */
    private List<DepartmentTrainingReportVo> getDepartmentTrainingReportVos(TrainingReportParam trainingReportParam, Users user, List<Map<String, Object>> userOrganizeList) {
        // A missing start or end date falls back to today. The range is then widened to whole
        // days, from the first instant of the start day to the last instant of the end day. The
        // raw day strings are kept as well, because getTrainingUserViewTimeDays compares them with
        // today.
        String today = DateUtil.today();
        String startDate = trainingReportParam.getStartDate() == null ? today : trainingReportParam.getStartDate();
        String endDate = trainingReportParam.getEndDate() == null ? today : trainingReportParam.getEndDate();
        String startTime = DateUtil.beginOfDay(DateUtil.parse(startDate)).toString();
        String endTime = DateUtil.endOfDay(DateUtil.parse(endDate)).toString();
        //获取部门用户信息
        Map<String, List<UserAndParentNameMo>> depUserMap = getDepUserMap(trainingReportParam, user, userOrganizeList);
        List<Integer> userIds = Lists.newArrayList();
        // With no member map, userIds stays empty and every batched query below is skipped.
        if(!ObjectUtils.isEmpty(depUserMap)){
            userIds = depUserMap.values().stream().flatMap(Collection::stream).map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
        }
        // 获取日学习时长
        Map<Integer, List<TrainingUserViewTimeDay>> userViewTimeDayMap = Maps.newHashMap();
        //学员已学习素材列表
        Map<Integer, List<Integer>> userViewTimeMaterialMap = Maps.newHashMap();
        //学员已学习培训列表
        Map<Integer, List<Integer>> userViewTimeTrainingMap = Maps.newHashMap();
        //启用用户
        List<Integer> usersPojoIdList = Lists.newArrayList();
        //课程模块中用户上传资源
        Map<Integer, List<TrainingResource>> resourceMap = Maps.newHashMap();
        // All per-user data is fetched once for the union of members and later sliced per
        // department. With no members, every map stays empty and each department row reports
        // zeros.
        if (!CollectionUtils.isEmpty(userIds)) {
            //学员学习时长
            List<TrainingUserViewTimeDay> trainingUserViewTimeDays = getTrainingUserViewTimeDays(user, endDate, today, userIds, startTime, endTime, startDate);
            // Day rows are grouped by user so the loop can sum view counts and view seconds per
            // member.
            if (!CollectionUtils.isEmpty(trainingUserViewTimeDays)) {
                userViewTimeDayMap = trainingUserViewTimeDays.stream().collect(Collectors.groupingBy(TrainingUserViewTimeDay::getUserId));
            }
            //学员已学习素材列表
            userViewTimeMaterialMap = getUserFinishMaterial(user, userIds, startTime, endTime, userViewTimeMaterialMap);
            //员工已学习完需要学习的培训数量
            userViewTimeTrainingMap = getUserFinishTraining(user, userIds, startTime, endTime, userViewTimeTrainingMap);
            //学员启用数量
            //通过权限码获取有权限的用户
            List<UsersPojo> usersPojoList = DelegateHelper.getUserOrganizeDelegate().getCoursePrivilegesUserList(user.getGroupId(), "TRAINING_ONLINE_LEARNING,KNOWLEDGE_LIBRARY,MATERIAL_MANAGE,COURSE_MANAGE_NEW");
            // A member counts as enabled when the delegate lists them under any of the four
            // privilege codes. The list is narrowed to this report's members here and intersected
            // again per department.
            if (!CollectionUtils.isEmpty(usersPojoList)) {
                usersPojoIdList = usersPojoList.stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                //交集
                usersPojoIdList.retainAll(userIds);
            }
            //用户上传的课程数量
            List<TrainingResource> selectNewResourceList = trainingResourceMapper.selectNewResourceList(user.getGroupId(), userIds, startTime, endTime);
            // Grouping by creator means trainCount counts uploads made by department members
            // inside the window.
            if (!CollectionUtils.isEmpty(selectNewResourceList)) {
                resourceMap = selectNewResourceList.stream().collect(Collectors.groupingBy(TrainingResource::getCreater));
            }
        }

        // One row is built per organization on the current page, in page order.
        List<DepartmentTrainingReportVo> departmentTrainingReportVos = Lists.newArrayList();
        DepartmentTrainingReportVo reportVo;
        for (Map<String, Object> userOrganize : userOrganizeList) {
            reportVo = new DepartmentTrainingReportVo();
            // The department name comes from the organization map built by the caller, not from
            // the member lookup.
            reportVo.setDepartmentName(userOrganize.get("name").toString());

            // Duplicate ids from the delegate are removed so a member is counted once per
            // department.
            List<UserAndParentNameMo> moList = depUserMap.get(userOrganize.get("id").toString());
            List<Integer> userIdList = moList.stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
            //获取部门用户数量
            Integer userCount = CollectionUtils.isEmpty(userIdList) ? 0 : userIdList.size();
            reportVo.setUserCount(userCount);
            //登录  启用用户
            List<Integer> pojoIdList = new ArrayList<>(usersPojoIdList);
            pojoIdList.retainAll(userIdList);
            reportVo.setUserEnableCount(CollectionUtils.isEmpty(pojoIdList) ? 0 : pojoIdList.size());

            //培训资料数量 上传课程数量     登录用户数  登录次数     登录时长  完成次数  完成人数
            Integer trainCount = 0;
            Integer trainUserCount = 0;
            Integer trainUserTimeCount = 0;
            Integer finishUserTimeCount = 0;
            Integer userTime = 0;
            // Resources are counted for every member, while the login and finish figures below
            // come only from members with view rows.
            if (!CollectionUtils.isEmpty(userIdList)) {
                for (Integer userId : userIdList) {
                    // Members without uploads in the window have no map entry and add nothing.
                    List<TrainingResource> trainingResourceList = resourceMap.get(userId);
                    if (!CollectionUtils.isEmpty(trainingResourceList)) {
                        trainCount += trainingResourceList.size();
                    }
                    //登录 计算
                    List<TrainingUserViewTimeDay> userViewTimeDays = userViewTimeDayMap.get(userId);
                    // Only members with at least one day row in the window count as having logged
                    // in. Their view counts and view seconds are added up. Finished materials and
                    // trainings are also counted only in this branch, so a member with finishes
                    // but no view row in the window adds nothing to finishUserTimeCount.
                    if (!CollectionUtils.isEmpty(userViewTimeDays)) {
                        trainUserCount++;
                        // Sums the Integer view counts and view times of every day row of this
                        // member, today's live rows included.
                        trainUserTimeCount = trainUserTimeCount + userViewTimeDays.stream().mapToInt(TrainingUserViewTimeDay::getViewCount).sum();
                        userTime = userTime + userViewTimeDays.stream().mapToInt(TrainingUserViewTimeDay::getViewTime).sum();

                        //完成
                        List<Integer> viewTimeMaterialList = userViewTimeMaterialMap.get(userId);
                        List<Integer> viewTimeTrainingList = userViewTimeTrainingMap.get(userId);
                        // A member's completions are finished materials plus finished trainings;
                        // for example, 3 materials and 1 training add 4. The training list is the
                        // one already re-checked against attachments.
                        finishUserTimeCount += ((CollectionUtils.isEmpty(viewTimeMaterialList) ? 0 : viewTimeMaterialList.size()) + (CollectionUtils.isEmpty(viewTimeTrainingList) ? 0 : viewTimeTrainingList.size()));
                    }
                }
            }
            //培训资料数量
            reportVo.setTrainCount(trainCount);
            //登录用户数
            reportVo.setTrainUserCount(trainUserCount);
            //登录次数
            reportVo.setTrainUserTimeCount(trainUserTimeCount);
            //平均登录次数
            reportVo.setUserAvgCount(userCount == 0 ? new BigDecimal(BigDecimal.ZERO.toString()) : new BigDecimal(trainUserTimeCount).divide(new BigDecimal(userCount), 2, BigDecimal.ROUND_HALF_UP));

            //完成次数
            reportVo.setFinishUserTimeCount(finishUserTimeCount);
            //完成率
            reportVo.setFinishUserCount(userCount == 0 ? new BigDecimal(BigDecimal.ZERO.toString()) : new BigDecimal(finishUserTimeCount).divide(new BigDecimal(userCount), 2, BigDecimal.ROUND_HALF_UP));
            //累积时间
            reportVo.setUserTime(new BigDecimal(userTime).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_DOWN));
            //平均时长
            reportVo.setUserAvgTime(userCount == 0 ? new BigDecimal(BigDecimal.ZERO.toString()) : reportVo.getUserTime().divide(new BigDecimal(userCount), 2, BigDecimal.ROUND_HALF_DOWN));

            // By now the row holds two-place averages over userCount, rounded half-up: 7 logins
            // over 3 members gives 2.33, and 4 completions over 2 members gives 2.00, so the
            // completion rate can exceed 1. The time total is view seconds over 60 rounded
            // half-down: 125 gives 2.08. The average time divides that rounded total again: 2.08
            // over 3 members gives 0.69. Zero members give zero averages instead of a division by
            // zero.
            departmentTrainingReportVos.add(reportVo);
        }
        // Rows keep the order of the paged organization list.
        return departmentTrainingReportVos;
    }

    /**
     * 获取用户完成的素材
     *
     * @param user
     * @param userIds
     * @param startTime
     * @param endTime
     * @param userViewTimeMaterialMap
     * @return
     */
    private Map<Integer, List<Integer>> getUserFinishMaterial(Users user, List<Integer> userIds, String startTime, String endTime, Map<Integer, List<Integer>> userViewTimeMaterialMap) {
        // Selects material finish rows for these users in the caller's group whose finish time
        // lies inside the window. Several rows for one material stay separate in the grouped list,
        // and each one counts as a completion.
        List<TrainingUserViewTimeMaterial> userViewTimeMaterials = trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                .eq(TrainingUserViewTimeMaterial::getEnterpriseId, user.getGroupId())
                .in(TrainingUserViewTimeMaterial::getUserId, userIds)
                .ge(TrainingUserViewTimeMaterial::getFinishTime, startTime)
                .le(TrainingUserViewTimeMaterial::getFinishTime, endTime)
        );
        if (!CollectionUtils.isEmpty(userViewTimeMaterials)) {
            // The getters of TrainingUserViewTime are applied to TrainingUserViewTimeMaterial
            // rows, which compiles only because the material type is a subtype of
            // TrainingUserViewTime.
            userViewTimeMaterialMap = userViewTimeMaterials.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId, Collectors.mapping(TrainingUserViewTime::getMaterialId, Collectors.toList())));
        }
        // When nothing matched, the map passed in comes back unchanged; the caller passes an empty
        // map, so the result is never null.
        return userViewTimeMaterialMap;
    }

    /**
     * 获取用户已学习完成的培训数量(培训数据存在（培训资源或者培训）)
     *
     * @param user
     * @param userIds
     * @param startTime
     * @param endTime
     * @param viewTimeTrainingMap
     * @return
     */
    private Map<Integer, List<Integer>> getUserFinishTraining(Users user, List<Integer> userIds, String startTime, String endTime, Map<Integer, List<Integer>> viewTimeTrainingMap) {
        // Training finish rows inside the window that carry a training id. They are only
        // candidates: each one is re-checked below against the training's live attachments.
        List<TrainingUserViewTimeTraining> userViewTimeTrainings = trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .eq(TrainingUserViewTimeTraining::getEnterpriseId, user.getGroupId())
                .in(TrainingUserViewTimeTraining::getUserId, userIds)
                .ge(TrainingUserViewTimeTraining::getFinishTime, startTime)
                .le(TrainingUserViewTimeTraining::getFinishTime, endTime)
                .isNotNull(TrainingUserViewTimeTraining::getTrainingId));

        // With no candidates, the map passed in is returned as it is, which is empty from the
        // caller.
        if (!CollectionUtils.isEmpty(userViewTimeTrainings)) {
            // Maps each user to the training ids of that user's candidate rows.
            Map<Integer, List<Integer>> userViewTimeTrainingMap = userViewTimeTrainings.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId, Collectors.mapping(TrainingUserViewTime::getTrainingId, Collectors.toList())));
            // Distinct non-null training ids keep the attachment query to one IN list.
            List<Integer> trainingIds = userViewTimeTrainings.stream().map(TrainingUserViewTime::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //每个培训所属关联的素材
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                    .eq(TrainingChapterAttach::getEnterpriseId, user.getGroupId())
                    .in(TrainingChapterAttach::getTrainingId, trainingIds)
                    .eq(TrainingChapterAttach::getIsDel, 0));

            // The lookup maps start empty so later gets return null instead of failing when a
            // query finds nothing.
            Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = Maps.newHashMap();
            //用户完成的素材
            Map<Integer, List<TrainingUserViewTimeMaterial>> viewTimeMaterialMap = Maps.newHashMap();


            Map<Integer, List<TrainingUserPaper>> userPaperMap = Maps.newHashMap();
            if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
                // Groups the attachments by training so each candidate can check exactly its own
                // rows.
                trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));

                // Collects the material ids of every attachment across all candidate trainings, so
                // one query covers them all.
                List<Integer> materialIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(materialIds)){
                    //用户学习的素材
                    List<TrainingUserViewTimeMaterial> userViewTimeMaterialList = trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                            .eq(TrainingUserViewTimeMaterial::getEnterpriseId, user.getGroupId())
                            .in(TrainingUserViewTimeMaterial::getMaterialId, materialIds)
                            .in(TrainingUserViewTimeMaterial::getUserId, userIds)
                            .le(TrainingUserViewTimeMaterial::getFinishTime, endTime));
                    // Material rows have only an upper bound on finish time, so a material
                    // finished before the window still satisfies a training finished inside it.
                    if(!CollectionUtils.isEmpty(userViewTimeMaterialList)){
                        viewTimeMaterialMap = userViewTimeMaterialList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
                    }
                }

                //课程考试的
                List<Integer> paperIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                // Papers are collected separately; attachments that point to a paper are satisfied
                // by submissions, not by study rows.
                if(!CollectionUtils.isEmpty(paperIds)){
                    //用户已完成考试
                    List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                            .eq(TrainingUserPaper::getEnterpriseId,user.getGroupId())
                            .in(TrainingUserPaper::getUserId,userIds)
                            .in(TrainingUserPaper::getTrainingPaperId,paperIds)
                            .le(TrainingUserPaper::getSubmitTime,endTime)
                            .eq(TrainingUserPaper::getSourceType,1));
                    // Only submissions with source type 1 and a submit time no later than the
                    // window end are considered. They are grouped per user.
                    if(!CollectionUtils.isEmpty(userPaperList)){
                        userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
                    }
                }
            }

            // Holders are reused across users and reassigned fresh inside the loop, so no user's
            // data leaks into the next.
            List<Integer> trainingIdList = null;
            List<Integer> materialIdList = null;
            Map<Integer, List<TrainingUserPaper>> paperMap = null;
            // Walks users that have candidate trainings. Each user's entry in viewTimeTrainingMap
            // is replaced by the trainings that pass the check, which may be an empty list.
            for (Integer userId : userViewTimeTrainingMap.keySet()) {
                trainingIdList = Lists.newArrayList();
                List<TrainingUserViewTimeMaterial> viewTimeMaterialList = viewTimeMaterialMap.get(userId);
                materialIdList = Lists.newArrayList();
                if (!CollectionUtils.isEmpty(viewTimeMaterialList)) {
                    // Material ids this user has study rows for, checked against each training's
                    // material attachments.
                    materialIdList = viewTimeMaterialList.stream().map(TrainingUserViewTime::getMaterialId).collect(Collectors.toList());
                }

                List<TrainingUserPaper> userPaperList = userPaperMap.get(userId);
                paperMap = Maps.newHashMap();
                if(!CollectionUtils.isEmpty(userPaperList)){
                    // Groups the user's submissions by paper id so each paper attachment finds its
                    // submissions directly.
                    paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }

                // A user's candidate list may repeat a training id, and each repeat that passes is
                // added again.
                for (Integer trainingId : userViewTimeTrainingMap.get(userId)) {
                    List<TrainingChapterAttach> trainingChapterAttaches = trainingChapterAttachMap.get(trainingId);
                    // A training with no live attachment rows is skipped, so it never counts as
                    // finished even though a finish row exists.
                    if (CollectionUtils.isEmpty(trainingChapterAttaches)) {
                        continue;
                    }
                    //判断用户是否学习或考试完成
                    Boolean isFinish = true;
                    // Every attachment must be satisfied; the first unmet one stops the scan and
                    // marks the training unfinished.
                    for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttaches) {
                        //素材
                        if(trainingChapterAttach.getMaterialId() != null){
                            // An attachment with a material id is decided by the material alone:
                            // if the user studied it, continue skips the paper check on the same
                            // row.
                            if(materialIdList.contains(trainingChapterAttach.getMaterialId())){
                                continue;
                            }else{
                                isFinish = false;
                                break;
                            }
                        }
                        //考试
                        if(trainingChapterAttach.getPaperId() != null){
                            // Submissions for this paper by this user, or null when there are
                            // none.
                            List<TrainingUserPaper> userPapers = paperMap.get(trainingChapterAttach.getPaperId());

                            // No submission for the paper means the training is not finished.
                            if(CollectionUtils.isEmpty(userPapers)){
                                isFinish = false;
                                break;
                            }

                            //是否在当前培训下的考试来源
                            List<Integer> projectIds = userPapers.stream().map(TrainingUserPaper::getSourceProjectId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            // A paper is satisfied when none of its submissions names a project,
                            // or when one of them names this training. For example, project ids
                            // {5} satisfy training 5 but not training 6, and submissions without
                            // project ids satisfy any training.
                            if(CollectionUtils.isEmpty(projectIds) || projectIds.contains(trainingId)){
                               continue;
                            }else {
                                isFinish = false;
                                break;
                            }

                        }
                    }

                    //完成
                    if(isFinish){
                        // Only trainings whose every attachment passed are kept for this user.
                        trainingIdList.add(trainingId);
                    }
                }
                // Overwrites the caller's map entry, so users absent from the candidate rows keep
                // no entry at all.
                viewTimeTrainingMap.put(userId, trainingIdList);
            }
        }
        // The returned map holds the re-checked lists, which the caller sizes to count finished
        // trainings.
        return viewTimeTrainingMap;
    }

    /**
     * Translates the requested user statuses into frozen and deleted filters for the organize
     * delegate and returns organization id mapped to members. A null filter means no restriction.
     * With no statuses, the defaults frozen 0 and deleted 0 keep only enabled users.
     */
    private Map<String, List<UserAndParentNameMo>> getDepUserMap(TrainingReportParam trainingReportParam, Users user, List<Map<String, Object>> userOrganizeList) {
        //数据筛选
        List<Integer> userStatus = trainingReportParam.getUserStatus();
        // 0.启用 1.未启用 2.停用
        Integer isFrozenNum = 0;
        //未删除
        Integer isDelete = 0;
        // Combinations are tested from largest to smallest, so the first branch whose codes are
        // all present wins. For example, {0, 1} drops the frozen filter but keeps deleted 0.
        if (!CollectionUtils.isEmpty(userStatus)) {
            //全部
            if (userStatus.contains(0) && userStatus.contains(1) && userStatus.contains(2)) {
                // All three statuses lift both filters, so every member is returned whatever their
                // flags.
                isFrozenNum = null;
                isDelete = null;
                //启用和未启用
            } else if (userStatus.contains(0) && userStatus.contains(1)) {
                isFrozenNum = null;
                isDelete = 0;
                //启用和停用
            } else if (userStatus.contains(0) && userStatus.contains(2)) {
                // {0, 2} keeps frozen 0 and lifts the deleted filter.
                isFrozenNum = 0;
                isDelete = null;
                //未启用和停用
            } else if (userStatus.contains(1) && userStatus.contains(2)) {
                // The not-enabled users (frozen 1, not deleted); the disabled ones are added after the lookup.
                isFrozenNum = 1;
                isDelete = 0;
                //未启用
            } else if (userStatus.contains(1)) {
                // Status 1 alone gives the same filters as {1, 2}, but without the second lookup
                // below.
                isFrozenNum = 1;
                isDelete = 0;
                //停用
            } else if (userStatus.contains(2)) {
                // Status 2 alone filters on a deleted value of 1 with no frozen filter.
                isFrozenNum = null;
                isDelete = 1;
            }
        }

        //获取部门用户信息
        List<String> organizeIds = userOrganizeList.stream().map(m -> m.get("id").toString()).collect(Collectors.toList());
        // Organization ids are read from the maps' id key, the same key the caller uses to look
        // results up.
        Map<String, List<UserAndParentNameMo>> depUserMap = DelegateHelper.getUserOrganizeDelegate().getUserByOrganizeIdMap(organizeIds, user.getGroupId(), isFrozenNum, isDelete);
        // 未启用和停用: the disabled (deleted) users join the not-enabled ones of each department
        if (Integer.valueOf(1).equals(isFrozenNum) && userStatus.contains(2)) {
            DelegateHelper.getUserOrganizeDelegate().getUserByOrganizeIdMap(organizeIds, user.getGroupId(), null, 1)
                    .forEach((id, moList) -> depUserMap.computeIfAbsent(id, k -> new ArrayList<>()).addAll(moList));
        }
        // Callers read members per organization id from this map; an organization that the
        // delegate did not return has no entry.
        return depUserMap;
    }

    /**
     * 获取用户登录数等信息
     *
     * @param user
     * @param endDate
     * @param today
     * @param userIds
     * @param startTime
     * @param endTime
     * @param startDate
     * @return
     */
    private List<TrainingUserViewTimeDay> getTrainingUserViewTimeDays(Users user, String endDate, String today, List<Integer> userIds, String startTime, String endTime, String startDate) {
        // An empty result is returned whenever no branch applies, which callers treat as no
        // logins.
        List<TrainingUserViewTimeDay> trainingUserViewTimeDays = Lists.newArrayList();
        if (CollectionUtils.isEmpty(userIds)) {
            return trainingUserViewTimeDays;
        }
        //全历史数据
        if (endDate.compareToIgnoreCase(today) < 0) {
            LambdaQueryWrapper<TrainingUserViewTimeDay> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingUserViewTimeDay::getEnterpriseId, user.getGroupId()).in(TrainingUserViewTimeDay::getUserId, userIds)
                    .ge(TrainingUserViewTimeDay::getCreateTime, startTime)
                    .le(TrainingUserViewTimeDay::getCreateTime, endTime)
                    .in(TrainingUserViewTimeDay::getLearnType, Arrays.asList(0, 1));
            trainingUserViewTimeDays = trainingUserViewTimeDayMapper.selectList(wrapper);

            //全历史加实时
        } else if (startDate.compareToIgnoreCase(today) < 0 && endDate.compareToIgnoreCase(today) >= 0) {
            LambdaQueryWrapper<TrainingUserViewTimeDay> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingUserViewTimeDay::getEnterpriseId, user.getGroupId()).in(TrainingUserViewTimeDay::getUserId, userIds)
                    .ge(TrainingUserViewTimeDay::getCreateTime, startTime)
                    .le(TrainingUserViewTimeDay::getCreateTime, endTime)
                    .in(TrainingUserViewTimeDay::getLearnType, Arrays.asList(0, 1));
            List<TrainingUserViewTimeDay> trainingUserViewTimeDays1 = trainingUserViewTimeDayMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingUserViewTimeDays1)) {
                trainingUserViewTimeDays.addAll(trainingUserViewTimeDays1);
            }
            // Today's rows come from the raw view table, given startTime and the group but no end
            // time.
            List<TrainingUserViewTimeDay> trainingUserViewTimeDays2 = trainingUserViewTimeMapper.getTodayViewTimeList(userIds, startTime, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingUserViewTimeDays2)) {
                trainingUserViewTimeDays.addAll(trainingUserViewTimeDays2);
            }
            //实时数据
        } else if (startDate.compareToIgnoreCase(today) == 0) {
            trainingUserViewTimeDays = trainingUserViewTimeMapper.getTodayViewTimeList(userIds, startTime, user.getGroupId());
        }
        // The list may mix per-day rows and live rows; callers only group and sum them per user.
        return trainingUserViewTimeDays;
    }

    /**
     * 导出部门使用率统计
     *
     * @param trainingReportParam
     * @return
     */
    @Override
    public List<DepartmentTrainingReportVo> getDepartmentTrainingReportByExport(TrainingReportParam trainingReportParam) {
        // Repeats the organization resolution of the page variant but without paging, so every
        // resolved department gets a row.
        List<DepartmentTrainingReportVo> departmentTrainingReportVos = Lists.newArrayList();
        if (ObjectUtils.isEmpty(trainingReportParam)) {
            return departmentTrainingReportVos;
        }
        // Export receives no Users object, so the caller identity is rebuilt from the param's user
        // id and enterprise id.
        Users user = new Users();
        user.setId(trainingReportParam.getUserId());
        user.setGroupId(trainingReportParam.getEnterpriseId());

        List<Map<String, Object>> userOrganizeList = null;
        // 获取部门信息
        String depId = trainingReportParam.getDepId();
        List<String> organizeIds;
        if (!StringUtils.isEmpty(depId)) {
            organizeIds = StringsUtils.stringToList(depId);
        } else {
            organizeIds = Lists.newArrayList();
        }
        // 如果是超管获取超管获取有权限查看的组织
        if (commonRemoteService.isSuper(user.getId())) {
            if (CollectionUtils.isEmpty(organizeIds)) {
                return departmentTrainingReportVos;
            }
            userOrganizeList = Lists.newArrayList();
            Map<String, OrgVo> orgVoMap = DelegateHelper.getUserUtilService().selectOrgMap(organizeIds);
            for (String organizeId : organizeIds) {
                OrgVo orgVo = orgVoMap.get(organizeId);
                if(ObjectUtils.isEmpty(orgVo)){
                    continue;
                }
                Map<String, Object> map = Maps.newHashMap();
                map.put("id", organizeId);
                map.put("name", orgVo.getName());
                userOrganizeList.add(map);
            }
        } else {
            // Ordinary callers start from their own organizations, filtered below by the
            // "O_"-prefixed ids when any are requested.
            userOrganizeList = DelegateHelper.getUserOrganizeDelegate().getUserOrganizeByUserId(Collections.singletonList(user.getId()), user.getGroupId());

            if(!CollectionUtils.isEmpty(organizeIds)){
                //获取部门权限
                userOrganizeList = userOrganizeList.stream().filter(m->organizeIds.contains("O_".concat(m.get("id").toString()))).collect(Collectors.toList());
            }
        }
        if (CollectionUtils.isEmpty(userOrganizeList)) {
            return departmentTrainingReportVos;
        }
        // Statistics run over the full resolved list, so export cost grows with the number of
        // departments.
        departmentTrainingReportVos = getDepartmentTrainingReportVos(trainingReportParam, user, userOrganizeList);
        return departmentTrainingReportVos;
    }

    /**
     * 用户使用情况统计
     *
     * @param users
     * @param pageNumber
     * @param pageSize
     * @param startDate
     * @param endDate
     * @param userStatus
     * @param organizeIds
     * @param depIds
     * @return
     */
    @Override
    public Result<Page<UserReportVo>> getUserReportByPage(Users users, Integer pageNumber, Integer pageSize, String startDate, String endDate, List<Integer> userStatus, String organizeIds, String depIds, List<Integer> userList) {
        // pageNumber and pageSize are used without defaults, unlike the department report, so the
        // caller must supply both.
        Page<UserReportVo> page = new Page<>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        //结果返回
        List<UserReportVo> reportList = new ArrayList<>();
        //所有用户的ID
        List<Integer> roleUserId = new ArrayList<>();
        // The super-administrator check picks where the candidate user list comes from: the
        // privileged-user service or the status lookup alone.
        Boolean isSuper = commonRemoteService.isSuper(users.getId());
        if (!isSuper) {
            // An ordinary caller starts from the users they hold privileges over; with none, an
            // empty page returns.
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(users.getId(), users.getGroupId());
            if (userResult == null || CollectionUtils.isEmpty(userResult.getData())) {
                return ResultUtils.success(page);
            } else {
                roleUserId = userResult.getData();
                List<SimplePojo> result = new ArrayList<>();
                // With no status, every user of the group is fetched. Otherwise each requested
                // status adds one fetch, and the results are concatenated. As the last two
                // arguments, status 0 passes (0, 0), status 1 passes (1, 0), and status 2 passes
                // (null, 1).
                if (CollectionUtils.isEmpty(userStatus)) {
                    //查询全部数据
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, null, null);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                } else {
                    //查询启用状态
                    if (userStatus.contains(0)) {
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, 0, 0);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                    //是否查询停用状态
                    if (userStatus.contains(1)) {
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, 1, 0);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                    //是否查询删除状态
                    if (userStatus.contains(2)) {
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, null, 1);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                }
                // The privileged list is intersected with the status matches through a set of ids.
                // If the status fetches return nothing, the privileged list is left as it was.
                if (result != null && !CollectionUtils.isEmpty(result)) {
                    roleUserId.retainAll(result.stream().map(SimplePojo::getId).collect(Collectors.toSet()));
                }
            }
        } else {
            // A super administrator skips the privilege lookup; the status matches alone define
            // the candidates.
            List<SimplePojo> result = new ArrayList<>();
            if (CollectionUtils.isEmpty(userStatus)) {
                //查询全部数据
                BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, null, null);
                if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                    result.addAll(pojoResult.getData());
                }
            } else {
                //查询启用状态
                if (userStatus.contains(0)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, 0, 0);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
                //是否查询停用状态
                if (userStatus.contains(1)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, 1, 0);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
                //是否查询删除状态
                if (userStatus.contains(2)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(users.getGroupId(), null, null, null, 1);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
            }
            if (result != null && !CollectionUtils.isEmpty(result)) {
                // The status matches become the candidate list in the order the service returned
                // them. If there are none, the list stays empty and the page is empty.
                roleUserId = result.stream().map(SimplePojo::getId).collect(Collectors.toList());
            }
        }
        //是否是角色过滤排除用户
        if (!CollectionUtils.isEmpty(userList)) {
            // A non-empty userList narrows the candidates to those ids; an empty one applies no
            // filter.
            roleUserId.retainAll(userList);
        }
        //是否是组织过滤 相关用户
        if (!StringUtils.isEmpty(organizeIds) ||  !StringUtils.isEmpty(depIds)) {
            UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
            usersOrgIdsAndTagsPojo.setGroupId(users.getGroupId());
            // Both id strings are split on commas; a blank string sends null, so that side is not
            // constrained.
            usersOrgIdsAndTagsPojo.setOrganizeId(StringUtils.isEmpty(organizeIds) ? null : StringsUtils.StringToList(organizeIds, ","));
            usersOrgIdsAndTagsPojo.setDepartmentIds(StringUtils.isEmpty(depIds) ? null : StringsUtils.StringToList(depIds, ","));
            BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
            // Member ids returned for the given organizations and departments within the group.
            List<Integer> userIdList = baseResult.getData();
            //过滤掉 不属于当前部门的用户
            roleUserId.retainAll(userIdList);
            // No candidate left after the membership filter gives an empty page.
            if (CollectionUtils.isEmpty(roleUserId)) {
                return ResultUtils.success(page);
            }
        }

        // The zero-based start index: page 3 of size 10 starts at index 20. A start at or beyond
        // the list size returns a page without content or counts.
        int fromIndex = (page.getPageNumber() - 1) * page.getPageSize();
        if (fromIndex >= roleUserId.size()) {
            return ResultUtils.success(page);
        }
        // The page count is the size divided by pageSize, rounded up: 25 users at 10 per page give
        // 3 pages, and page 3 covers indices 20 to 24.
        int toIndex = Math.min(fromIndex + (int) page.getPageSize(), roleUserId.size());
        page.setPageCount(((roleUserId.size() % page.getPageSize()) == 0) ? (long) (roleUserId.size() / page.getPageSize()) : (long) (roleUserId.size() / page.getPageSize() + 1));
        page.setTotalCount((long) roleUserId.size());
        // subList is a view of roleUserId, and only these ids get the per-user lookups below.
        List<Integer> subList = roleUserId.subList(fromIndex, toIndex);
        // Organization names and user records are loaded for the current page only.
        Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(subList, users.getGroupId());
        Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoMap = userUtilService.selectUserMap(subList);
        // Stays empty when the role service returns nothing, so users then get no role name.
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(subList)) {
            Map<String, Object> parameter = new HashMap<>();
            // Ids are sent as one comma-joined string; for example, [4, 9] becomes "4,9".
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(subList, ","));
            parameter.put("groupId", users.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if (base != null && base.getData() != null) {
                userRoleMap = base.getData();
            }
        }

        // Every id on the page yields a row. An id missing from usersPojoMap gives a row with no
        // user fields and no trainings.
        for (Integer uId : subList) {
            UserReportVo vo = new UserReportVo();
            if (!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(uId) != null) {
                com.teldatro.organize.common.model.pojo.UsersPojo pojo = usersPojoMap.get(uId);
                vo.setUserId(pojo.getUserId());
                vo.setShowName(pojo.getShowName());
                vo.setMobilePhone(pojo.getMobilePhone());
                vo.setEmail(pojo.getMail());
                vo.setOnboardingDate(DateUtils.format(pojo.getCreateTime(), "yyyy-MM-dd"));
                //isDel为零  且 isFrozen 为 1 停用
                if (pojo.getIsDel() == 0 && pojo.getIsFrozen() == 1) {
                    vo.setUserStatus(1);
                    //isDel 1 删除
                } else if (pojo.getIsDel() != null && pojo.getIsDel() == 1) {
                    vo.setUserStatus(2);
                    //isDel 0 启用
                } else {
                    vo.setUserStatus(0);
                }
                List<String> userStr = userOrganizeMap.get(uId);
                // A user in several organizations gets their names joined by a semicolon and a
                // newline.
                vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                if (!CollectionUtils.isEmpty(userRoleMap.get(uId))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(uId)) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // The separator is two characters, so cutting length minus 2 drops only the
                    // last one; roles A and B give A, semicolon, newline, B.
                    vo.setRoleName(role.substring(0, role.length() - 2));
                }
                List<UserReportTrainingVo> trainingList = new ArrayList<>();
                List<Integer> userIds = new ArrayList<>();
                userIds.add(uId);
                // One query per user for the resources that user created, filtered with the raw
                // startDate and endDate strings rather than the whole-day times of the department
                // report.
                List<TrainingResource> list = trainingResourceMapper.selectNewResourceList(users.getGroupId(), userIds, startDate, endDate);
                if (!CollectionUtils.isEmpty(list)) {
                    // A user without resources in the window keeps a null count and no training
                    // list.
                    vo.setNewTrainingCount(list.size());
                    for (TrainingResource resource : list) {
                        UserReportTrainingVo trainingVo = new UserReportTrainingVo();
                        trainingVo.setTrainingName(resource.getShowName());
                        // The resource's stored view count is only a fallback; it is overwritten
                        // below when view rows exist.
                        trainingVo.setStudyNum(resource.getViewCount());
                        trainingVo.setIsUsing(resource.getIsUsing());
                        trainingVo.setFileType(resource.getFileType());
                        trainingVo.setIsShow(resource.getIsShow());
                        trainingVo.setScore(resource.getScore());
                        trainingVo.setRecommend(resource.getRecommend());
                        trainingVo.setCreateTime(DateUtils.format(resource.getCreateTime(), "yyyy-MM-dd HH:mm"));
                        trainingVo.setUpdateTime(DateUtils.format(resource.getUpdateTime(), "yyyy-MM-dd HH:mm"));
                        trainingVo.setVersion(resource.getVersion());
                        trainingVo.setLikeCount(resource.getLikeCount());
                        trainingVo.setDownloads(resource.getDownloads());
                        // File type 8 takes the training path. There the object id is a training
                        // id and the figures come from training view rows, chapter attachments,
                        // type 2 collects and comment type 1. Any other type treats the object id
                        // as a material id.
                        if (resource.getFileType().equals(8)) {
                            LambdaQueryWrapper<TrainingUserViewTime> timeWrapper = new LambdaQueryWrapper<>();
                            timeWrapper.eq(TrainingUserViewTime::getEnterpriseId, users.getGroupId());
                            timeWrapper.eq(TrainingUserViewTime::getTrainingId, resource.getObjectId());
                            // No date filter applies here, so study figures cover the training's
                            // whole history, not the report window.
                            List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(timeWrapper);
                            if (!CollectionUtils.isEmpty(viewTimeList)) {
                                // Study number counts distinct viewers: rows for users 3, 3 and 7
                                // give 2.
                                trainingVo.setStudyNum(viewTimeList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList()).size());
                                int totalStudyTime = viewTimeList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
                                // Total view time divided by 60 to two places, half-up: 150 gives
                                // 2.5.
                                trainingVo.setStudyTime(new BigDecimal(totalStudyTime).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP).doubleValue());
                                // The finish number comes from the learner summary's finish entry
                                // and is set only when view rows exist.
                                Map<String, Object> map = trainingService.getLearnerSummary(users, resource.getObjectId());
                                if (map != null && map.get("finish") != null) {
                                    trainingVo.setFinishNum((Integer) map.get("finish"));
                                }

                            }
                            // Standard time adds finish time for non-video materials and duration
                            // for videos. For example, a video of 300 and a document of 120 give
                            // 420, which becomes 7.0 after division by 60.
                            int time = 0;
                            LambdaQueryWrapper<TrainingChapterAttach> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingChapterAttach::getTrainingId, resource.getObjectId());
                            wrapper.eq(TrainingChapterAttach::getIsDel, 0);
                            List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectList(wrapper);
                            if (!CollectionUtils.isEmpty(attachList)) {
                                LambdaQueryWrapper<TrainingMaterial> materialWrapper = new LambdaQueryWrapper<>();
                                // Material ids are taken straight from the attachment rows of the
                                // training.
                                materialWrapper.in(TrainingMaterial::getId, attachList.stream().map(TrainingChapterAttach::getMaterialId).collect(Collectors.toList()));
                                List<TrainingMaterial> materialList = trainingMaterialMapper.selectList(materialWrapper);
                                if (!CollectionUtils.isEmpty(materialList)) {
                                    for (TrainingMaterial material : materialList) {
                                        if (material.getIsVideo() == 0) {
                                            time += material.getFinishTime();
                                        } else {
                                            time += material.getDuration();
                                        }
                                    }
                                }
                            }
                            trainingVo.setStandardTime(new BigDecimal(time).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            LambdaQueryWrapper<TrainingMaterialComment> commentWrapper = new LambdaQueryWrapper<>();
                            commentWrapper.eq(TrainingMaterialComment::getEnterpriseId, resource.getEnterpriseId());
                            // Type 2 marks collects on trainings and type 1 on materials, with the
                            // object id matched against the material id column in both.
                            commentWrapper.eq(TrainingMaterialComment::getType, 2);
                            commentWrapper.eq(TrainingMaterialComment::getMaterialId, resource.getObjectId());
                            commentWrapper.eq(TrainingMaterialComment::getIsCollect, 1);
                            List<TrainingMaterialComment> commentList = trainingMaterialCommentMapper.selectList(commentWrapper);
                            if (!CollectionUtils.isEmpty(commentList)) {
                                trainingVo.setCollectNum(commentList.size());
                            }
                            LambdaQueryWrapper<TrainingComment> comWrapper = new LambdaQueryWrapper<>();
                            comWrapper.eq(TrainingComment::getTrainingId, resource.getObjectId());
                            // Comment type 1 is counted for trainings and comment type 4 for
                            // materials; deleted comments are excluded.
                            comWrapper.eq(TrainingComment::getCommentType, 1);
                            comWrapper.eq(TrainingComment::getIsDel, 0);
                            List<TrainingComment> comList = trainingCommentMapper.selectList(comWrapper);
                            if (!CollectionUtils.isEmpty(comList)) {
                                // The comment user number counts distinct commenters, and the
                                // comment number counts every comment.
                                trainingVo.setCommentUserNum(comList.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList()).size());
                                trainingVo.setCommentNum(comList.size());
                            }
                        } else {
                            // Material path: the view rows are those whose material id equals the
                            // resource's object id.
                            LambdaQueryWrapper<TrainingUserViewTime> timeWrapper = new LambdaQueryWrapper<>();
                            timeWrapper.eq(TrainingUserViewTime::getEnterpriseId, users.getGroupId());
                            timeWrapper.eq(TrainingUserViewTime::getMaterialId, resource.getObjectId());
                            List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(timeWrapper);
                            if (!CollectionUtils.isEmpty(viewTimeList)) {
                                trainingVo.setStudyNum(viewTimeList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList()).size());
                                int totalStudyTime = viewTimeList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
                                trainingVo.setStudyTime(new BigDecimal(totalStudyTime).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP).doubleValue());
                                Map<String, Object> map = trainingService.getLearnerSummary(users, resource.getObjectId());
                                if (map != null && map.get("finish") != null) {
                                    trainingVo.setFinishNum((Integer) map.get("finish"));
                                }
                            }
                            // The material row supplies the standard time used both for display
                            // and as the completion threshold below.
                            TrainingMaterial material = trainingMaterialMapper.selectById(resource.getObjectId());
                            int finiashTime = 0;
                            // Non-video materials use their finish time, videos their duration,
                            // the same rule as on the training path.
                            if (material.getIsVideo() == 0) {
                                finiashTime = material.getFinishTime();
                            } else {
                                finiashTime = material.getDuration();
                            }
                            // The value shown is the threshold divided by 60, while the query
                            // below compares against the undivided threshold.
                            trainingVo.setStandardTime(new BigDecimal(finiashTime).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingUserViewTime::getEnterpriseId, users.getGroupId());
                            // A user counts as finished when a material row's view time is
                            // strictly greater than the standard time. Grouping by user counts
                            // each user once. With a standard of 120, rows of 90 and 150 from two
                            // users give 1.
                            wrapper.gt(TrainingUserViewTime::getViewTime, finiashTime);
                            wrapper.eq(TrainingUserViewTime::getMaterialId, resource.getObjectId());
                            wrapper.groupBy(TrainingUserViewTime::getUserId);
                            List<TrainingUserViewTimeMaterial> materialList = trainingUserViewTimeMaterialMapper.selectList(wrapper);
                            // This count always replaces any finish number taken from the learner
                            // summary above.
                            trainingVo.setFinishNum(materialList.size());
                            LambdaQueryWrapper<TrainingMaterialComment> commentWrapper = new LambdaQueryWrapper<>();
                            commentWrapper.eq(TrainingMaterialComment::getEnterpriseId, resource.getEnterpriseId());
                            commentWrapper.eq(TrainingMaterialComment::getType, 1);
                            commentWrapper.eq(TrainingMaterialComment::getMaterialId, resource.getObjectId());
                            commentWrapper.eq(TrainingMaterialComment::getIsCollect, 1);
                            List<TrainingMaterialComment> commentList = trainingMaterialCommentMapper.selectList(commentWrapper);
                            if (!CollectionUtils.isEmpty(commentList)) {
                                trainingVo.setCollectNum(commentList.size());
                            }
                            LambdaQueryWrapper<TrainingComment> comWrapper = new LambdaQueryWrapper<>();
                            comWrapper.eq(TrainingComment::getTrainingId, resource.getObjectId());
                            comWrapper.eq(TrainingComment::getCommentType, 4);
                            comWrapper.eq(TrainingComment::getIsDel, 0);
                            List<TrainingComment> comList = trainingCommentMapper.selectList(comWrapper);
                            if (!CollectionUtils.isEmpty(comList)) {
                                trainingVo.setCommentUserNum(comList.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList()).size());
                                trainingVo.setCommentNum(comList.size());
                            }
                        }
                        // Resources keep the mapper's order in the user's list.
                        trainingList.add(trainingVo);
                    }
                    vo.setTrainingList(trainingList);
                }
            }
            // Rows keep the order of the candidate list, which sets both the paging and the output
            // order.
            reportList.add(vo);
        }
        page.setContent(reportList);
        // Wrapped as a success even when content is empty.
        return ResultUtils.success(page);
    }

    /**
     * 导出用户使用情况统计
     *
     * @param param
     * @return
     */
    @Override
    public List<UserReportVo> getUserReportByExport(UserReportParam param) {
        //结果返回
        List<UserReportVo> reportList = new ArrayList<>();
        //所有用户的ID
        List<Integer> roleUserId = new ArrayList<>();
        // Same candidate selection as getUserReportByPage but over every matching user, without
        // paging. Status 1 passes (1, null) as the last two arguments instead of (1, 0).
        Boolean isSuper = commonRemoteService.isSuper(param.getUserId());
        if (!isSuper) {
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(param.getUserId(), param.getEnterpriseId());
            // An ordinary caller with no privileged users gets an empty export.
            if (userResult == null || CollectionUtils.isEmpty(userResult.getData())) {
                return reportList;
            } else {
                // The privileged ids from the user service are the starting candidate list, before
                // the status intersection below.
                roleUserId = userResult.getData();
                List<SimplePojo> result = new ArrayList<>();
                if (CollectionUtils.isEmpty(param.getUserStatus())) {
                    //查询全部数据
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, null, null);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                } else {
                    //查询启用状态
                    if (param.getUserStatus().contains(0)) {
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, 0, 0);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                    //是否查询停用状态
                    if (param.getUserStatus().contains(1)) {
                        // The export lifts the second filter for status 1, which the paged report
                        // sets to 0.
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, 1, null);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                    //是否查询删除状态
                    if (param.getUserStatus().contains(2)) {
                        BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, null, 1);
                        if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                            result.addAll(pojoResult.getData());
                        }
                    }
                }
                // Intersects the privileged list with the status matches through a list instead of
                // a set; the result is the same.
                if (result != null && !CollectionUtils.isEmpty(result)) {
                    roleUserId.retainAll(result.stream().map(SimplePojo::getId).collect(Collectors.toList()));
                }
            }
        } else {
            // A super administrator skips the privilege lookup here as in the paged report.
            List<SimplePojo> result = new ArrayList<>();
            if (CollectionUtils.isEmpty(param.getUserStatus())) {
                //查询全部数据
                BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, null, null);
                if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                    result.addAll(pojoResult.getData());
                }
            } else {
                //查询启用状态
                if (param.getUserStatus().contains(0)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, 0, 0);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
                //是否查询停用状态
                if (param.getUserStatus().contains(1)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, 1, null);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
                //是否查询删除状态
                if (param.getUserStatus().contains(2)) {
                    BaseResult<List<SimplePojo>> pojoResult = userApi.getSimpleUserByKeyWordAndFrozen(param.getEnterpriseId(), null, null, null, 1);
                    if (pojoResult != null && !CollectionUtils.isEmpty(pojoResult.getData())) {
                        result.addAll(pojoResult.getData());
                    }
                }
            }
            if (result != null && !CollectionUtils.isEmpty(result)) {
                // Super-administrator candidates are the status matches in service order.
                roleUserId = result.stream().map(SimplePojo::getId).collect(Collectors.toList());
            }
        }
        //是否是角色过滤排除用户
        if (!CollectionUtils.isEmpty(param.getUserList())) {
            // The role-based user list narrows candidates only when it is non-empty.
            roleUserId.retainAll(param.getUserList());
        }
        //是否是组织过滤 相关用户
        if (!StringUtils.isEmpty(param.getOrganizeIds()) || !StringUtils.isEmpty(param.getDepIds())) {
            // The organization filter and its empty exit work as in the paged report, using the
            // param's enterprise id.
            UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
            usersOrgIdsAndTagsPojo.setGroupId(param.getEnterpriseId());
            usersOrgIdsAndTagsPojo.setOrganizeId(StringUtils.isEmpty(param.getOrganizeIds()) ? null : StringsUtils.StringToList(param.getOrganizeIds(), ","));
            usersOrgIdsAndTagsPojo.setDepartmentIds(StringUtils.isEmpty(param.getDepIds()) ? null : StringsUtils.StringToList(param.getDepIds(), ","));
            BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
            List<Integer> userIdList = baseResult.getData();
            //过滤掉 不属于当前部门的用户
            roleUserId.retainAll(userIdList);
            // No remaining candidate ends the export with an empty list.
            if (CollectionUtils.isEmpty(roleUserId)) {
                return reportList;
            }
        }

        // Without paging, the organization, user and role lookups cover the whole candidate list.
        // The per-user resource queries below run for every candidate, so export cost grows with
        // users times resources.
        Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(roleUserId, param.getEnterpriseId());
        Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoMap = userUtilService.selectUserMap(roleUserId);
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(roleUserId)) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(roleUserId, ","));
            parameter.put("groupId", param.getEnterpriseId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if (base != null && base.getData() != null) {
                userRoleMap = base.getData();
            }
        }

        // Each candidate gets a row, even one with no user record, in candidate order.
        for (Integer uId : roleUserId) {
            UserReportVo vo = new UserReportVo();
            if (!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(uId) != null) {
                com.teldatro.organize.common.model.pojo.UsersPojo pojo = usersPojoMap.get(uId);
                vo.setUserId(pojo.getUserId());
                vo.setShowName(pojo.getShowName());
                vo.setMobilePhone(pojo.getMobilePhone());
                vo.setEmail(pojo.getMail());
                vo.setOnboardingDate(DateUtils.format(pojo.getCreateTime(), "yyyy-MM-dd"));
                //isDel 1 删除
                if (pojo.getIsDel() != null && pojo.getIsDel() == 1) {
                    vo.setUserStatus(2);
                    //isFrozen 1 停用
                } else if (pojo.getIsFrozen() != null && pojo.getIsFrozen() == 1) {
                    vo.setUserStatus(1);
                    //isDel 0 启用
                } else {
                    vo.setUserStatus(0);
                }
                List<String> userStr = userOrganizeMap.get(uId);
                vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));

                if (!CollectionUtils.isEmpty(userRoleMap.get(uId))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(uId)) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Drops the last semicolon-newline pair, as in the paged report.
                    vo.setRoleName(role.substring(0, role.length() - 2));
                }
                List<UserReportTrainingVo> trainingList = new ArrayList<>();
                List<Integer> userIds = new ArrayList<>();
                userIds.add(uId);
                // Uses the param's raw start and end strings, as the paged report does with its
                // own arguments.
                List<TrainingResource> list = trainingResourceMapper.selectNewResourceList(param.getEnterpriseId(), userIds, param.getStartDate(), param.getEndDate());
                if (!CollectionUtils.isEmpty(list)) {
                    vo.setNewTrainingCount(list.size());
                    for (TrainingResource resource : list) {
                        UserReportTrainingVo trainingVo = new UserReportTrainingVo();
                        trainingVo.setTrainingName(resource.getShowName());
                        trainingVo.setStudyNum(resource.getViewCount());
                        trainingVo.setIsUsing(resource.getIsUsing());
                        trainingVo.setFileType(resource.getFileType());
                        trainingVo.setIsShow(resource.getIsShow());
                        trainingVo.setScore(resource.getScore());
                        trainingVo.setRecommend(resource.getRecommend());
                        trainingVo.setCreateTime(DateUtils.format(resource.getCreateTime(), "yyyy-MM-dd HH:mm"));
                        trainingVo.setUpdateTime(DateUtils.format(resource.getUpdateTime(), "yyyy-MM-dd HH:mm"));
                        trainingVo.setVersion(resource.getVersion());
                        trainingVo.setLikeCount(resource.getLikeCount());
                        trainingVo.setDownloads(resource.getDownloads());
                        //文件类型
                        if (resource.getFileType().equals(8)) {
                            LambdaQueryWrapper<TrainingUserViewTime> timeWrapper = new LambdaQueryWrapper<>();
                            timeWrapper.eq(TrainingUserViewTime::getEnterpriseId, param.getEnterpriseId());
                            timeWrapper.eq(TrainingUserViewTime::getTrainingId, resource.getObjectId());
                            List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(timeWrapper);
                            if (!CollectionUtils.isEmpty(viewTimeList)) {
                                trainingVo.setStudyNum(viewTimeList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList()).size());
                                int totalStudyTime = viewTimeList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
                                trainingVo.setStudyTime(new BigDecimal(totalStudyTime).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP).doubleValue());
                                // getLearnerSummary needs a Users object, so one is rebuilt from
                                // the param's ids for each resource with view rows.
                                Users users = new Users();
                                users.setId(param.getUserId());
                                users.setGroupId(param.getEnterpriseId());
                                Map<String, Object> map = trainingService.getLearnerSummary(users, resource.getObjectId());
                                if (map != null && map.get("finish") != null) {
                                    trainingVo.setFinishNum((Integer) map.get("finish"));
                                }

                            }

                            // The standard time for a training sums its attached materials, as in
                            // the paged report.
                            int time = 0;
                            LambdaQueryWrapper<TrainingChapterAttach> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingChapterAttach::getTrainingId, resource.getObjectId());
                            wrapper.eq(TrainingChapterAttach::getIsDel, 0);
                            List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectList(wrapper);
                            if (!CollectionUtils.isEmpty(attachList)) {
                                LambdaQueryWrapper<TrainingMaterial> materialWrapper = new LambdaQueryWrapper<>();
                                materialWrapper.in(TrainingMaterial::getId, attachList.stream().map(TrainingChapterAttach::getMaterialId).collect(Collectors.toList()));
                                List<TrainingMaterial> materialList = trainingMaterialMapper.selectList(materialWrapper);
                                if (!CollectionUtils.isEmpty(materialList)) {
                                    for (TrainingMaterial material : materialList) {
                                        if (material.getIsVideo() == 0) {
                                            time += material.getFinishTime();
                                        } else {
                                            time += material.getDuration();
                                        }
                                    }
                                }
                            }
                            trainingVo.setStandardTime(new BigDecimal(time).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            LambdaQueryWrapper<TrainingMaterialComment> commentWrapper = new LambdaQueryWrapper<>();
                            commentWrapper.eq(TrainingMaterialComment::getEnterpriseId, resource.getEnterpriseId());
                            // Type 2 collects count for trainings.
                            commentWrapper.eq(TrainingMaterialComment::getType, 2);
                            commentWrapper.eq(TrainingMaterialComment::getMaterialId, resource.getObjectId());
                            commentWrapper.eq(TrainingMaterialComment::getIsCollect, 1);
                            List<TrainingMaterialComment> commentList = trainingMaterialCommentMapper.selectList(commentWrapper);
                            if (!CollectionUtils.isEmpty(commentList)) {
                                trainingVo.setCollectNum(commentList.size());
                            }
                            LambdaQueryWrapper<TrainingComment> comWrapper = new LambdaQueryWrapper<>();
                            comWrapper.eq(TrainingComment::getTrainingId, resource.getObjectId());
                            // Comment type 1 counts for trainings; deleted comments are excluded.
                            comWrapper.eq(TrainingComment::getCommentType, 1);
                            comWrapper.eq(TrainingComment::getIsDel, 0);
                            List<TrainingComment> comList = trainingCommentMapper.selectList(comWrapper);
                            if (!CollectionUtils.isEmpty(comList)) {
                                trainingVo.setCommentUserNum(comList.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList()).size());
                                trainingVo.setCommentNum(comList.size());
                            }
                        } else {
                            LambdaQueryWrapper<TrainingUserViewTime> timeWrapper = new LambdaQueryWrapper<>();
                            // This view query filters by the resource's own enterprise id, while
                            // the training branch filters by the param's enterprise id.
                            timeWrapper.eq(TrainingUserViewTime::getEnterpriseId, resource.getEnterpriseId());
                            timeWrapper.eq(TrainingUserViewTime::getMaterialId, resource.getObjectId());
                            List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(timeWrapper);
                            if (!CollectionUtils.isEmpty(viewTimeList)) {
                                trainingVo.setStudyNum(viewTimeList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList()).size());
                                int totalStudyTime = viewTimeList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
                                trainingVo.setStudyTime(new BigDecimal(totalStudyTime).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP).doubleValue());
                                Users users = new Users();
                                users.setId(param.getUserId());
                                users.setGroupId(param.getEnterpriseId());
                                Map<String, Object> map = trainingService.getLearnerSummary(users, resource.getObjectId());
                                if (map != null && map.get("finish") != null) {
                                    trainingVo.setFinishNum((Integer) map.get("finish"));
                                }
                            }
                            // The material row supplies the threshold for the finish count below.
                            TrainingMaterial material = trainingMaterialMapper.selectById(resource.getObjectId());
                            int finiashTime = 0;
                            if (material.getIsVideo() == 0) {
                                finiashTime = material.getFinishTime();
                            } else {
                                finiashTime = material.getDuration();
                            }
                            trainingVo.setStandardTime(new BigDecimal(finiashTime).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingUserViewTime::getEnterpriseId, param.getEnterpriseId());
                            // Strictly greater view time than the standard counts as finished, one
                            // per user through the grouping.
                            wrapper.gt(TrainingUserViewTime::getViewTime, finiashTime);
                            wrapper.eq(TrainingUserViewTime::getMaterialId, resource.getObjectId());
                            wrapper.groupBy(TrainingUserViewTime::getUserId);
                            List<TrainingUserViewTimeMaterial> materialList = trainingUserViewTimeMaterialMapper.selectList(wrapper);
                            // Overwrites any finish number from the learner summary, as in the
                            // paged report.
                            trainingVo.setFinishNum(materialList.size());
                            LambdaQueryWrapper<TrainingMaterialComment> commentWrapper = new LambdaQueryWrapper<>();
                            commentWrapper.eq(TrainingMaterialComment::getEnterpriseId, resource.getEnterpriseId());
                            // Type 1 collects count for materials.
                            commentWrapper.eq(TrainingMaterialComment::getType, 1);
                            commentWrapper.eq(TrainingMaterialComment::getMaterialId, resource.getObjectId());
                            commentWrapper.eq(TrainingMaterialComment::getIsCollect, 1);
                            List<TrainingMaterialComment> commentList = trainingMaterialCommentMapper.selectList(commentWrapper);
                            if (!CollectionUtils.isEmpty(commentList)) {
                                trainingVo.setCollectNum(commentList.size());
                            }
                            LambdaQueryWrapper<TrainingComment> comWrapper = new LambdaQueryWrapper<>();
                            comWrapper.eq(TrainingComment::getTrainingId, resource.getObjectId());
                            // Comment type 4 counts for materials.
                            comWrapper.eq(TrainingComment::getCommentType, 4);
                            comWrapper.eq(TrainingComment::getIsDel, 0);
                            List<TrainingComment> comList = trainingCommentMapper.selectList(comWrapper);
                            if (!CollectionUtils.isEmpty(comList)) {
                                trainingVo.setCommentUserNum(comList.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList()).size());
                                trainingVo.setCommentNum(comList.size());
                            }
                        }
                        // Each resource adds one entry to the user's training list.
                        trainingList.add(trainingVo);
                    }
                    vo.setTrainingList(trainingList);
                }
            }
            reportList.add(vo);
        }
        // The full list comes back unpaged, in candidate order.
        return reportList;
    }
}
