/*
 * Serves shift and student-report queries for the training module: each public method gets rows
 * from TrainingLearnProjectMapper for the caller's group id, then fills in names, employee
 * numbers, organizations, parents, duties and roles in memory. For each kind of extra data, the
 * method collects the distinct ids from the rows and makes one batch lookup, so one call per map
 * covers the whole list. Each row is then filled from those maps; a missing key leaves the field
 * unset in the shift methods and "" in the report methods. The student-report methods first turn
 * the keyword, duty and organization filters into user ids through
 * UserUtilService.getCheckParameters. They then translate the requested shift status into status
 * codes with getCheckShiftStatus, and only after that run the query.
 */
package com.teldatro.training.service.impl;

import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enums.ProjectShiftStatusEnum;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingShiftExeclService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.util.StringUtils;

@Service
public class TrainingShiftExeclServiceImpl implements TrainingShiftExeclService {
    private static final Logger log = LoggerFactory.getLogger(TrainingShiftExeclServiceImpl.class);

    /**
     * Source of the shift and student-report rows; every query made through it here receives the
     * caller's group id as a scope argument.
     */
    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    /**
     * Batch lookup helper that turns id lists into maps of user records, organization names,
     * parents and duties, and resolves the report user filter.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Called only by the student-report methods, once per report, to fetch role lists keyed by
     * user id.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * Fills one page of open shifts. The mapper receives the page object together with the group,
     * creater, time-range and source filters, and the rows it returns become the page content
     * after enrichment.
     */
    @Override
    public Page<TrainingLearnShiftVo> selectOpenShiftByPage(Page<TrainingLearnShiftVo> page, Users user,
                                                            List<Integer> creater, String startTime, String endTime, Integer sourceId) {
        List<TrainingLearnShiftVo> list = learnMapper.selectOpenShiftByPage(page, user.getGroupId(), creater, startTime, endTime, sourceId);
        if(!CollectionUtils.isEmpty(list)) {
            // Distinct ids keep each lookup to one entry per creator, e.g. rows created by 5, 5
            // and 8 query users [5, 8]; unlike the report methods, null creator ids are not
            // filtered out here.
            List<Integer> creatorId = list.stream().map(TrainingLearnShift::getCreatorId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(creatorId);

            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(creatorId, user.getGroupId());

            for(TrainingLearnShiftVo vo : list) {
                UsersPojo pojo = pojoMap.get(vo.getCreatorId());
                // StringUtils.isEmpty(Object) is true for null, so a creator with no user record
                // is skipped and keeps its name fields unset.
                if(!StringUtils.isEmpty(pojo)) {
                    vo.setCreatorName(pojo.getShowName());
                    vo.setUserName(pojo.getEmployeeNumber());
                }

                // A creator in several organizations gets their names joined by ";", e.g. [North,
                // East] becomes "North;East"; with none, organizeName stays unset.
                List<String> nameList = userOrganizeMap.get(vo.getCreatorId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";", nameList));
                }
            }
        }
        // The content is set whether the list is full, empty or null, so the page carries exactly
        // this query's result.
        page.setContent(list);
        return page;
    }

    /**
     * Unpaged counterpart of selectOpenShiftByPage with the same filters and creator enrichment;
     * the list is returned as the mapper gave it, empty or null included.
     */
    @Override
    public List<TrainingLearnShiftVo> selectOpenShift(Users user, List<Integer> creater,
                                                      String startTime, String endTime, Integer sourceId) {
        List<TrainingLearnShiftVo> list = learnMapper.selectOpenShift(user.getGroupId(), creater, startTime, endTime, sourceId);
        if(!CollectionUtils.isEmpty(list)) {
            List<Integer> creatorId = list.stream().map(TrainingLearnShift::getCreatorId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(creatorId);

            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(creatorId, user.getGroupId());

            for(TrainingLearnShiftVo vo : list) {
                UsersPojo pojo = pojoMap.get(vo.getCreatorId());
                if(!StringUtils.isEmpty(pojo)) {
                    vo.setCreatorName(pojo.getShowName());
                    vo.setUserName(pojo.getEmployeeNumber());
                }

                List<String> nameList = userOrganizeMap.get(vo.getCreatorId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";", nameList));
                }
            }
        }
        return list;
    }

    /**
     * Expands the single shiftStatus filter into the shiftStatuses list of raw codes that the
     * report queries read. It changes and returns the same object, and a null status or one
     * matching no enum key leaves shiftStatuses as it was. Several keys share codes, e.g.
     * WAIT_START and NOT_START both give [1], and DOING and ING both give [2].
     */
    public StudentReportVo getCheckShiftStatus(StudentReportVo vo) {
        if(!StringUtils.isEmpty(vo.getShiftStatus())) {
            if (vo.getShiftStatus() == ProjectShiftStatusEnum.NOT_ONLINE.getKey()) {//未上线
                vo.setShiftStatuses(Arrays.asList(0, 1));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.ONLINE.getKey()) {//已上线
                vo.setShiftStatuses(Arrays.asList(2, 3, 4, 5));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.DRAFT.getKey()) {//草稿
                vo.setShiftStatuses(Arrays.asList(0));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.WAIT_START.getKey()) { //待开始
                vo.setShiftStatuses(Arrays.asList(1));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.DOING.getKey()) { //进行中
                vo.setShiftStatuses(Arrays.asList(2));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.WAIT_END.getKey()) { //已截止
                // WAIT_END selects codes 3 and 5 together, while END below selects 3 and 4, so the
                // two overlap on code 3.
                vo.setShiftStatuses(Arrays.asList(3, 5));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.ENDED.getKey()) { //已结束
                vo.setShiftStatuses(Arrays.asList(4));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.NOT_START.getKey()) { //未开始
                vo.setShiftStatuses(Arrays.asList(1));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.ING.getKey()) { //进行中
                vo.setShiftStatuses(Arrays.asList(2));
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.END.getKey()) { //已结束
                // END is wider than ENDED: it adds code 3 to the code 4 that ENDED alone selects.
                vo.setShiftStatuses(Arrays.asList(3, 4));
            }
        }
        return vo;
    }

    /**
     * Builds one page of per-student shift records in a fixed order: resolve the user filter to
     * ids, expand the shift status, run the paged query, then enrich each row from batch lookups
     * over its creator and user ids.
     */
    @Override
    public Page<StudentReportVo> selectStudentReportByPage(Page<StudentReportVo> page, StudentReportRequestVo vo,
                                                           Users user) {
        List<Integer> userList = new ArrayList<>();

        // The raw map carries an "isEffect" flag and, when that flag is "1", the matching ids
        // under "userList"; the flag is compared through toString(), so an Integer 1 and the
        // string "1" both count.
        Map userMap = userUtilService.getCheckParameters(vo.getKeyWord(), vo.getDutiesId(), vo.getOrganizeIds(), user);

        if (userMap.get("isEffect").toString().equals("1")) {
            userList = (List<Integer>) userMap.get("userList");
            // An active filter that matched nobody returns the page untouched without querying
            // shifts; when the filter is inactive, userList stays the empty list created above and
            // is passed on as is.
            if (CollectionUtils.isEmpty(userList)) {
                return page;
            }
        }

        // Must run before the query, because it fills the shiftStatuses list that the mapper
        // receives; the request object is accepted here as a StudentReportVo.
        this.getCheckShiftStatus(vo);
        List<StudentReportVo> list = learnMapper.selectStudentReportByPage(page, user.getGroupId(), userList, vo.getShiftName(),
                vo.getShiftStatuses(), vo.getCreatorIds(), vo.getShiftStartCreateTime(), vo.getShiftEndCreateTime(),
                vo.getShiftStartTime(), vo.getShiftEndTime(), vo.getLearnStatus(), vo.getSourceId());

        if(!CollectionUtils.isEmpty(list)) {
            // Null ids are dropped before the lookups, so rows without a creator or user find no
            // map entry and get the empty-string defaults below.
            List<Integer> creatorId = list.stream().map(StudentReportVo::getCreatorId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> userIds = list.stream().map(StudentReportVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(creatorId);
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
            // Starts empty so that rows get no role when there are no user ids or the role call
            // returns nothing.
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                //这里通过登录用户的企业id以及用户的id集合批量获取到用户的角色
                Map<String, Object> parameter = new HashMap<>();
                // Ids go to the role service as one comma-separated string, e.g. [3, 7, 9] becomes
                // "3,7,9", alongside the caller's group id.
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                // A null response or null data keeps the empty map, so the report is still
                // returned without roles.
                if (base != null && base.getData() != null) {
                    userRoleMap = base.getData();
                }
            }

            for(StudentReportVo reportVo : list) {
                reportVo.setCreatorName(pojoMap.get(reportVo.getCreatorId()) == null ? "" : pojoMap.get(reportVo.getCreatorId()).getShowName());
                UsersPojo pojo = usersMap.get(reportVo.getUserId());
                reportVo.setJobNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                reportVo.setUserName(pojo == null ? "" : pojo.getShowName());

                UserDutiesMo mo = dutiesMap.get(reportVo.getUserId());
                reportVo.setDutiesName(mo == null ? "" : mo.getDutieName());

                List<String> userStr = userOrganizeMap.get(reportVo.getUserId());
                if (!CollectionUtils.isEmpty(userStr)) {
                    // The outer join has a single element, so the result equals the inner join:
                    // [A, B] gives "A;\nB".
                    reportVo.setOrganizeName(String.join(";", String.join(";\n", userStr)));
                }
                reportVo.setParentName(parentMap.get(reportVo.getUserId()) == null ? "" : parentMap.get(reportVo.getUserId()));
                // parentUserId is the one field here that falls back to null rather than "" when
                // no parent id is known.
                reportVo.setParentUserId(parentIdMap.get(reportVo.getUserId()) == null ? null : parentIdMap.get(reportVo.getUserId()));
                if (!CollectionUtils.isEmpty(userRoleMap.get(reportVo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(reportVo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Each role name is followed by ";\n" and the substring cuts the last two
                    // characters: [Admin, Teacher] builds "Admin;\nTeacher;\n" and ends as
                    // "Admin;\nTeacher". The list is non-empty here, so the length is at least
                    // two.
                    reportVo.setRole(role.substring(0, role.length() - 2));
                }
            }
        }
        // Set even when the list is empty or null, replacing any earlier page content.
        page.setContent(list);
        return page;
    }

    /**
     * Unpaged counterpart of selectStudentReportByPage with the same filter steps. It also fills
     * the user account but not the parent user id, and an active filter with no users returns an
     * empty list.
     */
    @Override
    public List<StudentReportVo> selectStudentReport(StudentReportVo vo, Users user) {
        List<StudentReportVo> list = new ArrayList<>();
        List<Integer> userList = new ArrayList<>();
        Map userMap = userUtilService.getCheckParameters(vo.getKeyWord(), vo.getDutiesId(), vo.getOrganizeIds(), user);

        if (userMap.get("isEffect").toString().equals("1")) {
            userList = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userList)) {
                return list;
            }
        }

        this.getCheckShiftStatus(vo);
        list = learnMapper.selectStudentReport(user.getGroupId(), userList, vo.getShiftName(),
                vo.getShiftStatuses(), vo.getCreatorIds(), vo.getShiftStartCreateTime(), vo.getShiftEndCreateTime(),
                vo.getShiftStartTime(), vo.getShiftEndTime(), vo.getLearnStatus(), vo.getSourceId());

        if(!CollectionUtils.isEmpty(list)) {

            List<Integer> creatorId = list.stream().map(StudentReportVo::getCreatorId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> userIds = list.stream().map(StudentReportVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(creatorId);
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                //这里通过登录用户的企业id以及用户的id集合批量获取到用户的角色
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null && base.getData() != null) {
                    userRoleMap = base.getData();
                }
            }
            for(StudentReportVo reportVo : list) {
                reportVo.setCreatorName(pojoMap.get(reportVo.getCreatorId()) == null ? "" : pojoMap.get(reportVo.getCreatorId()).getShowName());
                UsersPojo pojo = usersMap.get(reportVo.getUserId());
                reportVo.setJobNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                reportVo.setUserName(pojo == null ? "" : pojo.getShowName());
                // userAccount is set only in this method and comes from UsersPojo.getUserName(),
                // while userName above holds the show name.
                reportVo.setUserAccount(pojo == null ? "" : pojo.getUserName());

                UserDutiesMo mo = dutiesMap.get(reportVo.getUserId());
                reportVo.setDutiesName(mo == null ? "" : mo.getDutieName());

                List<String> userStr = userOrganizeMap.get(reportVo.getUserId());
                if (!CollectionUtils.isEmpty(userStr)) {
                    // Joins the organizations with ";\n" directly, giving the same text as the
                    // nested join in the paged report.
                    reportVo.setOrganizeName(String.join(";\n", userStr));
                }
                reportVo.setParentName(parentMap.get(reportVo.getUserId()) == null ? "" : parentMap.get(reportVo.getUserId()));
                if (!CollectionUtils.isEmpty(userRoleMap.get(reportVo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(reportVo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Same trim as the paged report: drops the trailing ";\n" after the last role
                    // name.
                    reportVo.setRole(role.substring(0, role.length() - 2));
                }
            }
        }
        return list;
    }
}
