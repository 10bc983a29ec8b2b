/*
 * Builds per-department training statistics, either one row per department or one row per
 * department and day, and pages the rows. Raw department-to-user lists come from the organize
 * service and are narrowed to the users the caller may see. Two helpers then split the
 * colon-separated department keys into a name-to-users map and a paged list of dimension rows.
 * Seven asynchronous summaries run over those rows, and their results are merged per row with
 * enabled-user counts from the privilege service. The export path reuses the same pipeline and
 * returns only the row list.
 */
package com.teldatro.training.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.json.JSONUtil;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.OrganizeLevelPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPagePojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.UserApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.bo.BusinessConstant;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.DeptCourseSummarizeDto;
import com.teldatro.training.dto.DeptDimensionDto;
import com.teldatro.training.dto.DeptExamSummarizeDto;
import com.teldatro.training.dto.DeptStudySummarizeDto;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptSummarizeExportRequest;
import com.teldatro.training.request.DeptSummarizeQueryRequest;
import com.teldatro.training.response.DeptSummarizeResponse;
import com.teldatro.training.service.IDeptStatisticService;
import com.teldatro.training.service.IDimensionSummarizeService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.BeanSwitchUtils;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DeptStatisticServiceImpl implements IDeptStatisticService {

    /**
     * Used to log the enabled-user count per query and the failure of the parallel summary step.
     */
    private static final Logger log = LoggerFactory.getLogger(DeptStatisticServiceImpl.class);

    @Resource
    private DepartmentApi departmentApi;


    @Resource
    private OrganizeApi organizeApi;


    @Resource
    private UserOrganizeApi userOrganizeApi;

    /**
     * Privilege-side user API, used here for role membership and for listing users who hold a
     * given privilege.
     */
    @Resource
    private UserApi useApi;

    /**
     * Organize-side user API, used only for the paged frozen-user lookup in
     * getUserIdListByRoleAndOrganize.
     */
    @Resource
    private com.teldatro.organize.sdk.api.UserApi organizeUserApi;


    @Resource
    private TagApi tagApi;


    /**
     * Supplies the caller's own and subordinate users, role members and name or organize filtered
     * users.
     */
    @Resource
    private UserUtilService userUtilService;

    /**
     * Runs the per-module summaries, each returning a CompletableFuture so the queries can proceed
     * in parallel.
     */
    @Resource
    private IDimensionSummarizeService dimensionSummarizeService;



    /**
     * Runs the full pipeline in order: raw data, visible users, name map, paged rows, parallel
     * summaries, then one merged response per row. The page size and number are copied onto the
     * result first, so the early returns still carry the requested paging.
     */
    @Override
    public Page<DeptSummarizeResponse> queryDeptStatistics(DeptSummarizeQueryRequest request, Users user) {
        Page<DeptSummarizeResponse> page = new Page<DeptSummarizeResponse>();
        page.setPageSize(request.getPageSize());
        page.setPageNumber(request.getPageNumber());
        //1.查询原始的部门以及人员信息
        BaseResult<Map<String, List<Integer>>> originBaseData = queryDeptAndUserCount(request, user);
        // Spring's StringUtils.isEmpty only treats null or an empty String as empty, so an empty
        // map passes here and ends at the empty-row check further down.
        if (originBaseData == null || StringUtils.isEmpty(originBaseData.getData())) {
            return page;
        }
        // Taken from the unfiltered data, so the frozen-user query covers every listed department,
        // including those later dropped for having no visible users.
        List<String> originalDeptIds = operateDeptInfoToDeptId(originBaseData);
        //按角色、组织、姓名和人员状态查询可查看的人员
        List<Integer> userIdList = Optional.ofNullable(getUserIdListByRoleAndOrganize(request.getRoleIdList(), request.getShowName(), request.getOrganizeIdList(), user, request.getUserStatus(),originalDeptIds))
                .orElse(Collections.emptyList());
        //将部门下的人员进行与前面查出来的人员做交集
        Map<String, List<Integer>> baseMap = originBaseData.getData().entrySet()
                .stream().filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .filter(entry -> entry.getValue().stream().anyMatch(userIdList::contains))
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream()
                        .filter(userIdList::contains)
                        .collect(Collectors.toList())));
        //2.操作组织部门信息，存储到内存中
        Map<String, List<Integer>> deptNameAndPersonNumMap = operateDeptInfoAndGetNameList(baseMap, page, request.getCountType().equals(0) ? request.getQueryType() : Integer.valueOf(1));
        //3.将部门信息完善并且进行分页（判断前端传的是天的纬度还是部门的纬度）
        LinkedList<DeptDimensionDto> deptDimensionDtoLinkedList = operateDeptPageInfo(baseMap, page, request, user);
        if (CollectionUtils.isEmpty(deptDimensionDtoLinkedList)) {
            return page;
        }
        //4.开线程分别去查询各个任务的进度，并放到内存中
        CompletableFuture<List<DeptStudySummarizeDto>> materialTaskResponse = dimensionSummarizeService.queryMaterialDimensionSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType());
        CompletableFuture<List<DeptStudySummarizeDto>> trainTaskResponse = dimensionSummarizeService.queryNewCourseDimensionSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType());
        CompletableFuture<List<DeptStudySummarizeDto>> studyProjectResponse = dimensionSummarizeService.queryStudyProjectDimensionSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType());
        CompletableFuture<List<DeptStudySummarizeDto>> postMapResponse = dimensionSummarizeService.queryTrainPlanDimensionSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType());
        CompletableFuture<List<DeptStudySummarizeDto>> trainPlanResponse = dimensionSummarizeService.queryPostMapDimensionSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType());
        CompletableFuture<List<DeptCourseSummarizeDto>> trainingTasksResponse = dimensionSummarizeService.queryTrainingCourseSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType(), user);
        CompletableFuture<List<DeptExamSummarizeDto>> examSummarizeDtosResponses = dimensionSummarizeService.queryExamSummarize(deptDimensionDtoLinkedList, deptNameAndPersonNumMap, userIdList, request.getCountType(), user);
        CompletableFuture.allOf(materialTaskResponse, trainTaskResponse, studyProjectResponse,
                postMapResponse, trainPlanResponse, trainingTasksResponse, examSummarizeDtosResponses);
        try {
            // Each get has its own ten-second timeout counted from when that get starts, and the
            // futures are read one after another.
            List<DeptStudySummarizeDto> materialLists = materialTaskResponse.get(10, TimeUnit.SECONDS);
            List<DeptStudySummarizeDto> trainLists = trainTaskResponse.get(10, TimeUnit.SECONDS);
            List<DeptStudySummarizeDto> studyProjectLists = studyProjectResponse.get(10, TimeUnit.SECONDS);
            List<DeptStudySummarizeDto> postMapLists = postMapResponse.get(10, TimeUnit.SECONDS);
            List<DeptStudySummarizeDto> trainPlanLists = trainPlanResponse.get(10, TimeUnit.SECONDS);
            List<DeptCourseSummarizeDto> trainingTasks = trainingTasksResponse.get(10, TimeUnit.SECONDS);
            List<DeptExamSummarizeDto> examSummarizeDtos = examSummarizeDtosResponses.get(10, TimeUnit.SECONDS);
            //查询部门的启用人数
            Set<Integer> enableUserIds = queryDeptEnableUser(Arrays.asList("KNOWLEDGE_MATERIAL", "LEARNING_TASK", "STUDY_PROGRAM_APP", "JOB_MAP_APP", "KNOWLEDGE_LIBRARY"), user.getGroupId());
            List<DeptSummarizeResponse> deptSummarizeResponses = new ArrayList<>();
            deptDimensionDtoLinkedList.forEach(x -> {
                DeptSummarizeResponse deptSummarizeResponse = new DeptSummarizeResponse();
                // 复制一份，避免同一部门多天统计时修改共享的人员列表
                List<Integer> deptUserList = new ArrayList<>(Optional.ofNullable(deptNameAndPersonNumMap.get(x.getDeptName())).orElse(Collections.emptyList()));
                deptSummarizeResponse.setDeptName(x.getDeptName());
                deptSummarizeResponse.setDeptId(x.getDeptId()).setIsLeaf(x.getIsLeaf()).setOrganizeLevel(x.getOrganizeLevel());
                // The first count is department members who are visible; the next retainAll cuts
                // this down to those who are also enabled.
                deptUserList.retainAll(userIdList);
                deptSummarizeResponse.setDeptUserNum(deptUserList.size());
                deptUserList.retainAll(enableUserIds);
                // This must be set before queryStudySummarizeList is called, because its ratios
                // divide by getEnableUserNum.
                deptSummarizeResponse.setEnableUserNum(deptUserList.size());
                //学习情况汇总
                queryStudySummarizeList(deptSummarizeResponse, materialLists, trainLists, studyProjectLists, postMapLists, trainPlanLists, x, deptUserList.size(), request.getCountType());
                //培训课程汇总
                DeptCourseSummarizeDto deptCourseSummarizeDto = trainingTasks.stream().filter(train -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(request.getCountType()) || x.getCalDay().equals(train.getCalDay())) && x.getDeptName().equals(train.getDeptName())).findFirst().get();
                // BeanUtil.copyProperties copies every property whose name matches from the DTO
                // onto the response.
                BeanUtil.copyProperties(deptCourseSummarizeDto, deptSummarizeResponse);
                Optional<DeptExamSummarizeDto> optional = examSummarizeDtos.stream().filter(train -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(request.getCountType()) || x.getCalDay().equals(train.getCalDay())) && x.getDeptName().equals(train.getDeptName())).findFirst();
                DeptExamSummarizeDto deptExamSummarizeDto = optional.isPresent() ? optional.get() : new DeptExamSummarizeDto();
                BeanUtil.copyProperties(deptExamSummarizeDto, deptSummarizeResponse);
                // Sets the row's id, leaf flag, level and enabled count again after the two
                // copies, so same-named DTO fields cannot replace them.
                deptSummarizeResponse.setDeptId(x.getDeptId()).setIsLeaf(x.getIsLeaf()).setOrganizeLevel(x.getOrganizeLevel()).setEnableUserNum(deptUserList.size());
                deptSummarizeResponses.add(deptSummarizeResponse);
            });
            page.setContent(deptSummarizeResponses);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            log.error("查询部门统计信息失败,错误信息为", e);
            return new Page<>();
        }
        return page;
    }

    /**
     * Gathers the five study summaries that belong to this row's department, and to its day when
     * counting per day, then derives the user counts, ratios, summed times and averages.
     */
    public DeptSummarizeResponse queryStudySummarizeList(DeptSummarizeResponse summarizeResponse, List<DeptStudySummarizeDto> materialLists, List<DeptStudySummarizeDto> trainLists, List<DeptStudySummarizeDto> studyProjectLists, List<DeptStudySummarizeDto> postMapLists, List<DeptStudySummarizeDto> trainPlanLists, DeptDimensionDto x, Integer deptUserNums, Integer countType) {
        List<DeptStudySummarizeDto> sameDeptValues = new ArrayList<>();
        // 收集各类学习数据中属于同一部门（按天统计时还需同一天）的记录
        addFilteredValuesFromList(sameDeptValues, materialLists, material -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(countType) || x.getCalDay().equals(material.getCalDay())) && x.getDeptId().equals(material.getDeptId()));
        addFilteredValuesFromList(sameDeptValues, trainLists, train -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(countType) || x.getCalDay().equals(train.getCalDay())) && x.getDeptId().equals(train.getDeptId()));
        addFilteredValuesFromList(sameDeptValues, studyProjectLists, studyProject -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(countType) || x.getCalDay().equals(studyProject.getCalDay())) && x.getDeptId().equals(studyProject.getDeptId()));
        addFilteredValuesFromList(sameDeptValues, postMapLists, postMap -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(countType) || x.getCalDay().equals(postMap.getCalDay())) && x.getDeptId().equals(postMap.getDeptId()));
        addFilteredValuesFromList(sameDeptValues, trainPlanLists, trainPlan -> (!BusinessConstant.DeptStatisticsClass.PRE_DAY_STATISTICS_QUERY.equals(countType) || x.getCalDay().equals(trainPlan.getCalDay())) && x.getDeptId().equals(trainPlan.getDeptId()));
        summarizeResponse.setCalDay(x.getCalDay());
        // Sets deduplicate users across modules: self-study {1,2} and task-study {2,3} give counts
        // 2 and 2 and a total of 3.
        Set<Integer> selfStudyUserIds = sameDeptValues.stream().filter(sameDept -> !CollectionUtils.isEmpty(sameDept.getSelfStudyUserIds())).flatMap(sameDept -> sameDept.getSelfStudyUserIds().stream()).collect(Collectors.toSet());
        summarizeResponse.setSelfStudyUserNum(selfStudyUserIds.size());
        Set<Integer> taskStudyUserIds = sameDeptValues.stream().filter(sameDept -> !CollectionUtils.isEmpty(sameDept.getTaskStudyUserIds())).flatMap(sameDept -> sameDept.getTaskStudyUserIds().stream()).collect(Collectors.toSet());
        summarizeResponse.setTaskStudyUserNum(taskStudyUserIds.size());
        Set<Integer> totalStudyUserIds = new HashSet<>(selfStudyUserIds);
        totalStudyUserIds.addAll(taskStudyUserIds);
        summarizeResponse.setTotalStudyUserNum(totalStudyUserIds.size());
        // Ratios are rounded to four decimals HALF_UP and are zero when no users are enabled; 3
        // learners of 8 enabled users gives 0.3750.
        summarizeResponse.setTotalStudyRatio(new BigDecimal(summarizeResponse.getEnableUserNum()).compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : new BigDecimal(totalStudyUserIds.size()).divide(new BigDecimal(summarizeResponse.getEnableUserNum()), 4, RoundingMode.HALF_UP));
        summarizeResponse.setSelfStudyRatio(new BigDecimal(summarizeResponse.getEnableUserNum()).compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : new BigDecimal(selfStudyUserIds.size()).divide(new BigDecimal(summarizeResponse.getEnableUserNum()), 4, RoundingMode.HALF_UP));
        // Summaries with a null time are skipped; the sums are int values and are formatted by
        // DateUtils.getUseTimeFormal.
        int totalSelfStudyTimes = sameDeptValues.stream().filter(y -> null != y.getSelfStudyTime()).mapToInt(DeptStudySummarizeDto::getSelfStudyTime).sum();
        summarizeResponse.setSelfStudyTimeStr(DateUtils.getUseTimeFormal(totalSelfStudyTimes));
        int totalTaskStudyTimes = sameDeptValues.stream().filter(y -> null != y.getTaskStudyTime()).mapToInt(DeptStudySummarizeDto::getTaskStudyTime).sum();
        summarizeResponse.setTaskStudyTimeStr(DateUtils.getUseTimeFormal(totalTaskStudyTimes));
        int totalStudyTime = totalTaskStudyTimes + totalSelfStudyTimes;
        summarizeResponse.setTotalStudyTimeStr(DateUtils.getUseTimeFormal(totalStudyTime));
        // Averages use integer division and are zero when nobody studied; a total of 125 over 2
        // users gives 62.
        int preStudyStr = totalStudyUserIds.isEmpty() ? 0 : totalStudyTime / totalStudyUserIds.size();
        summarizeResponse.setPreStudyTimeStr(DateUtils.getUseTimeFormal(preStudyStr));
        int preTaskStudyStr = taskStudyUserIds.isEmpty() ? 0 : totalTaskStudyTimes / taskStudyUserIds.size();
        summarizeResponse.setPreTaskStudyTimeStr(DateUtils.getUseTimeFormal(preTaskStudyStr));
        int preSelfStudyTimeStr = selfStudyUserIds.isEmpty() ? 0 : totalSelfStudyTimes / selfStudyUserIds.size();
        summarizeResponse.setPreSelfStudyTimeStr(DateUtils.getUseTimeFormal(preSelfStudyTimeStr));
        return summarizeResponse;
    }

    /**
     * Copies the export request onto a query request and runs the same pipeline, so paging and
     * queryType work the way they do for a normal query.
     */
    @Override
    public List<DeptSummarizeResponse> queryDeptExcelStatistics(DeptSummarizeExportRequest request) {
        DeptSummarizeQueryRequest queryRequest = BeanSwitchUtils.bo2do(request, DeptSummarizeQueryRequest.class);
        Page<DeptSummarizeResponse> page = queryDeptStatistics(queryRequest, request.getUsers());
        return page.getContent();
    }

    /**
     * Appends the matching entries to sameDeptValues in place; a null or empty source list adds
     * nothing.
     */
    private void addFilteredValuesFromList(List<DeptStudySummarizeDto> sameDeptValues, List<DeptStudySummarizeDto> list, Predicate<DeptStudySummarizeDto> predicate) {
        if (list != null && !list.isEmpty()) {
            sameDeptValues.addAll(list.stream().filter(predicate).collect(Collectors.toList()));
        }
    }

    /**
     * Keys are colon-separated and start with the department id, so a key with parts id, true, 3
     * and Sales yields just the id part. Keys that contain the ungrouped marker text are skipped.
     */
    private List<String> operateDeptInfoToDeptId(BaseResult<Map<String, List<Integer>>> baseData) {
        Map<String, List<Integer>> organizeBaseMap = baseData.getData();
        List<String> depNameList = new ArrayList<>(organizeBaseMap.keySet());
        depNameList = depNameList.stream().filter(item -> !item.contains("未分组")).collect(Collectors.toList());
        List<String> deptIds = new ArrayList<>();
        depNameList.forEach(x -> {
            String[] strArr = x.split(":");
            deptIds.add(strArr[0]);
        });
        return deptIds;
    }


    /**
     * Splits each key into id, a flag, a level and a name, and builds the dimension entries, which
     * are stored by name. It then pages either the names or the name-and-date pairs, and fills in
     * the id, leaf flag, level and date range for each row on the page. The page count and total
     * of the supplied page are written here.
     */
    private LinkedList<DeptDimensionDto> operateDeptPageInfo(Map<String, List<Integer>> baseData, Page page, DeptSummarizeQueryRequest request, Users user) {
        Map<String, List<Integer>> organizeBaseMap = baseData;
        Map<String, String> map = new LinkedHashMap<>();
        LinkedList<DeptDimensionDto> deptDimensionDtoLinkedList = new LinkedList<>();
        List<String> depNameList = new ArrayList<>(organizeBaseMap.keySet());
        depNameList = depNameList.stream().filter(item -> !item.contains("未分组")).collect(Collectors.toList());
        List<String> deptNames = new ArrayList<>(depNameList.size());
        List<Integer> deList = new ArrayList<>();
        for (String depStr : depNameList) {
            String[] strArr = depStr.split(":");
            if(!StringUtils.isEmpty(strArr[0].substring(2))){
                strArr[0].substring(2);
            }
        }
        // Filled by display name in the loop below; when two keys share a name, the later key
        // replaces the earlier one.
        Map<String, DeptDimensionDto> deptNameAndDetailMap = new HashMap<>();
        Map<Integer, List<OrganizePojo>> levelMap = new HashMap<>();
        OrganizeLevelPojo levelPojo = new OrganizeLevelPojo();
        levelPojo.setOrganizeIds(deList);
        levelPojo.setGroupId(user.getGroupId());
        //查询部门的层级
        BaseResult<List<OrganizePojo>> levelPojoBase = organizeApi.getAllOrganizeByIds(levelPojo);
        if (levelPojoBase != null && !CollectionUtils.isEmpty(levelPojoBase.getData())) {
            levelMap = levelPojoBase.getData().stream().collect(Collectors.groupingBy(OrganizePojo::getId));
        }
        for (String x : depNameList) {
            String[] strArr = x.split(":");
            // A key with four or more parts is shown by its fourth part; shorter keys are shown as
            // the whole key.
            deptNames.add(strArr.length > 3 ? strArr[3] : x);
            //部门相关信息
            DeptDimensionDto deptDimensionDto = new DeptDimensionDto();
            // The level defaults to 2 and is replaced by the key's third part when present and not
            // the text "null", or otherwise by the organization's orgCode length divided by 4, so
            // a 12-character code gives level 3.
            int organizeLevel = 2;
            if (strArr.length > 2 && strArr[2] != null && !"null".equals(strArr[2])) {
                organizeLevel = Integer.parseInt(strArr[2]);
            } else {
                // The first two characters of the id part are removed before it is parsed as the
                // numeric organization id.
                List<OrganizePojo> levelPojoList = levelMap.get(Integer.valueOf((strArr[0]).substring(2)));
                if (!CollectionUtils.isEmpty(levelPojoList) && !StringUtils.isEmpty(levelPojoList.get(0).getOrgCode())) {
                    organizeLevel = levelPojoList.get(0).getOrgCode().length() / 4;
                }
            }
            deptDimensionDto.setOrganizeLevel(organizeLevel);
            // The leaf flag is the negation of the key's second part; a key with one part counts
            // as a leaf.
            deptDimensionDto.setIsLeaf(strArr.length > 1 ? !Boolean.parseBoolean(strArr[1]) : true);
            deptDimensionDto.setDeptId(strArr[0]);
            deptNameAndDetailMap.put(strArr.length > 3 ? strArr[3] : x, deptDimensionDto);
        }
        Page<String> depPage = new Page();
        // A countType of 0 pages department names; any other value pages department-date pairs.
        if (request.getCountType().equals(0)) {
            // 按部门维度分页
            if (Integer.valueOf(1).equals(request.getQueryType())) {
                // 如果是在汇总则不分页
                depPage = ListUtil.myPage(deptNames, 1, deptNames.size());
            } else {
                depPage = ListUtil.myPage(deptNames, page.getPageNumber(), page.getPageSize());
            }
        } else {
            //按天维度，部门与日期组合后分页
            List<LocalDate> dataLists = DateUtils.getDatesBetween(request.getBeginDay(), request.getEndDay());
            List<String> keyAndVal = new ArrayList<>();
            deptNames.forEach(x -> {
                dataLists.forEach(data -> {
                    String newData = x + data;
                    keyAndVal.add(newData);
                    map.put(newData, x);
                });
            });
            if (Integer.valueOf(1).equals(request.getQueryType())) {
                // 如果是在汇总则不分页
                depPage = ListUtil.myPage(keyAndVal, 1, keyAndVal.size());
            } else {
                depPage = ListUtil.myPage(keyAndVal, page.getPageNumber(), page.getPageSize());
            }
        }
        // The totals come from the paged list, so in per-day mode they count department-day pairs,
        // not departments.
        page.setPageCount(depPage.getPageCount());
        page.setTotalCount(depPage.getTotalCount());
        depPage.getContent().forEach(x -> {
            DeptDimensionDto deptDimensionDto = new DeptDimensionDto();
            if (request.getCountType().equals(1)) {
                deptDimensionDto.setDeptName(map.get(x));
                // The date is recovered by cutting the department name's length off the front of
                // the combined text, then parsing what remains.
                deptDimensionDto.setCalDay(DateUtils.stringToLocalDate(x.substring((map.get(x)).length())));
            } else {
                deptDimensionDto.setDeptName(x);
            }
            deptDimensionDtoLinkedList.add(deptDimensionDto);
        });
        //补全部门相关信息
        deptDimensionDtoLinkedList.forEach(x -> {
            // Resolves each row to the dimension entry built above by its display name and copies
            // the id, leaf flag and level from that entry.
            DeptDimensionDto organizeDto = deptNameAndDetailMap.get(x.getDeptName());
            x.setIsLeaf(organizeDto.getIsLeaf()).setOrganizeLevel(organizeDto.getOrganizeLevel()).setDeptId(organizeDto.getDeptId());
            if (request.getCountType().equals(1)) {
                //获取该部门在本页中的起止日期
                LocalDate beginDate = deptDimensionDtoLinkedList.stream().filter(deptDimensionDto -> deptDimensionDto.getDeptName().equals(x.getDeptName())).min(Comparator.comparing(DeptDimensionDto::getCalDay)).get().getCalDay();
                LocalDate endDate = deptDimensionDtoLinkedList.stream().filter(deptDimensionDto -> deptDimensionDto.getDeptName().equals(x.getDeptName())).max(Comparator.comparing(DeptDimensionDto::getCalDay)).get().getCalDay();
                x.setBeginTime(beginDate).setEndTime(endDate);
            } else {
                // In department mode every row uses the requested begin and end days.
                x.setBeginTime(request.getBeginDay()).setEndTime(request.getEndDay());
            }
        });
        return deptDimensionDtoLinkedList;
    }

    /**
     * description 查询相关人员的id
     */
    private Set<Integer> queryRelatedTrainUserIds(Set<Integer> userIds, List<Integer> roleIds, List<Integer> tagIds, List<String> organizeIds, Users user) {
        if (!CollectionUtils.isEmpty(roleIds)) {
            Map<String, Object> map = new HashMap<>();
            map.put("groupId", user.getGroupId());
            // Role ids are sent to the privilege service as one comma-joined string, for example
            // 4,7.
            String roleIdStr =  org.apache.commons.lang.StringUtils.join(roleIds, ",");
            map.put("roleIds", roleIdStr);
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<UsersPojo>>> base = useApi.getUserMapByRoleIds(map);
            if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                Map<Integer, List<UsersPojo> > roleAndUserPojoMap = base.getData();
                roleAndUserPojoMap.forEach((k,v)->{
                    userIds.addAll(v.stream().map(UsersPojo::getId).distinct().collect(Collectors.toList()));
                });
            }
        }
        if (!CollectionUtils.isEmpty(tagIds)) {
            DepAndTagsPojo pojo = new DepAndTagsPojo();
            pojo.setTagIds(tagIds);
            pojo.setGroupId(user.getGroupId());
            BaseResult<List<UserTagMo>> base = tagApi.getUsersByTagIds(pojo);
            // A result flagged as an error or carrying no data leaves the set unchanged.
            if (!base.getIsError() && !CollectionUtils.isEmpty(base.getData())) {
                userIds.addAll(base.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()));
            }
        }
        if (!CollectionUtils.isEmpty(organizeIds)) {
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setOrganizeIds(organizeIds);
            BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                userIds.addAll(userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList()));
            }
        }
        return userIds;
    }

    /**
     * Maps each department's display name to its user list. The same key filter as in
     * operateDeptPageInfo is applied, and the keys are paged unless queryType is 1, so with paging
     * only the current page's departments are included.
     */
    private Map<String, List<Integer>> operateDeptInfoAndGetNameList(Map<String, List<Integer>> baseData, Page page, Integer queryType) {
        Map<String, List<Integer>> organizeBaseMap = baseData;
        Map<String, List<Integer>> map = new HashMap<>();
        List<String> depNameList = new ArrayList<>(organizeBaseMap.keySet());
        depNameList = depNameList.stream().filter(item -> !item.contains("未分组")).collect(Collectors.toList());
        if (null == queryType || queryType != 1) {
            Page<String> depPage = ListUtil.myPage(depNameList, page.getPageNumber(), page.getPageSize());
            depNameList = depPage.getContent();
        }
        for (String x : depNameList) {
            String[] strArr = x.split(":");
            // The value is looked up with the full key, while the map is keyed by the fourth part,
            // so names match the rows built in operateDeptPageInfo.
            map.put(strArr.length > 3 ? strArr[3] : x, organizeBaseMap.get(x));
        }
        return map;
    }


    /**
     * 按组织层级查询部门及其下人员信息
     */
    private BaseResult<Map<String, List<Integer>>> queryDeptAndUserCount(DeptSummarizeQueryRequest request, Users user) {
        UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
        usersOrgIdsAndTagsPojo.setGroupId(user.getGroupId());
        usersOrgIdsAndTagsPojo.setLevel(StringUtils.isEmpty(request.getOrganizeLevel()) ? 1 : request.getOrganizeLevel());
        usersOrgIdsAndTagsPojo.setShowIdAndName(Boolean.TRUE);
        // Only applies when no parent is given; with a parent, the request's level and the parent
        // id decide the query.
        if (StringUtils.isEmpty(request.getParentId()) && !CollectionUtils.isEmpty(request.getOrganizeIdList())) {
            //进行前端传过来的组织信息或者是部门信息协调
            List<Integer> orIds = new ArrayList<>();
            List<String> depS = new ArrayList<>();
            for (String or : request.getOrganizeIdList()) {
                // Entries split on the underscore; an entry with prefix O holds a numeric
                // organization id, any other prefixed entry is sent to the department API for
                // conversion, and entries with no underscore are ignored.
                String[] str = or.split("_");
                if (str.length > 1) {
                    if ("O".equals(str[0])) {
                        Integer orId = Integer.valueOf(str[1]);
                        orIds.add(orId);
                    } else {
                        depS.add(or);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(depS)) {
                BaseResult<List<Integer>> baseResult = departmentApi.changOrganizeIdsSdk(user.getGroupId(), depS);
                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                    orIds.addAll(baseResult.getData());
                }
            }
            usersOrgIdsAndTagsPojo.setOrganizeId(orIds);
            Integer organizeLevel = null;
            // The level comes from the first organization in the list, as its orgCode length
            // divided by 4, and stays null when it cannot be found.
            BaseResult<OrganizePojo> base = organizeApi.getOrganizeById(orIds.get(0));
            if (base != null && !StringUtils.isEmpty(base.getData()) && !StringUtils.isEmpty(base.getData().getOrgCode())) {
                organizeLevel = base.getData().getOrgCode().length() / 4;
            }
            usersOrgIdsAndTagsPojo.setLevel(organizeLevel);
        }
        // The parent id loses its first two characters before it is parsed as a number.
        usersOrgIdsAndTagsPojo.setParentId(StringUtils.isEmpty(request.getParentId()) ? null : Integer.valueOf(request.getParentId().substring(2)));
        return userOrganizeApi.getUserByLevel(usersOrgIdsAndTagsPojo);
    }

    /**
     * description 通过组织和角色去跟权限的userId做交集
     */
    public List<Integer> getUserIdListByRoleAndOrganize(List<Integer> roleIdList, String showName, List<String> organizeIdList, Users user, List<Integer> userStatus,List<String> deptIds) {
        // 可能会有重复人员，使用set
        Set<Integer> canWatchUserId = new HashSet<>();
        // userStatus包含0时，查询本人及下属成员
        if (userStatus.contains(0)) {
            // 获取本人及子集成员
            List<Integer> userIdList = userUtilService.selectChildUserList(null, user, false);
            // 是否根据角色查询
            if (!CollectionUtils.isEmpty(roleIdList)) {
                // 获取该角色下的用户
                List<Integer> userIds1 = userUtilService.selectUsersByRoles(roleIdList,user.getGroupId());
                // 保留同时存在的用户
                userIdList.retainAll(userIds1);
            }
            // 是否按姓名或手机号或部门筛选
            if (!CollectionUtils.isEmpty(organizeIdList) || !StringUtils.isEmpty(showName)) {
                // 调用该接口检测滤后得成员
                Map userMap = userUtilService.getCheckParameters(showName, null, organizeIdList, user);
                // The check result carries the matching ids under the key userList.
                List<Integer> idList = (List<Integer>) userMap.get("userList");
                // 保留同时存在的用户
                userIdList.retainAll(idList);
            }
            canWatchUserId.addAll(userIdList);
        }

        // userStatus为1时，仅查询冻结的用户
        if (userStatus.contains(1)) {
            List<Integer> forzenUserIds = new ArrayList<>();
            // 将部门id去除部门前缀
            List<String> deptIdList = deptIds.stream().map(x -> x.substring(2)).collect(Collectors.toList());
            String organizeIdStr = String.join(",", deptIdList);
            UsersPagePojo usersPagePojo=new UsersPagePojo();
            usersPagePojo.setOrganizeId(organizeIdStr);
            usersPagePojo.setFrozenNum(1);
            usersPagePojo.setUserId(user.getId());
            // 默认查询全部
            usersPagePojo.setPageSize(Integer.MAX_VALUE);
            BaseResult<Map<String, Object>> frozenMapRes = organizeUserApi.getUsersPageSdk(usersPagePojo);
            if (frozenMapRes != null && MapUtil.isNotEmpty(frozenMapRes.getData())) {
                // Ids are read from the id field of each map in the data entry of the response.
                frozenMapRes.getData().forEach((k, v) -> {
                    if ("data".equals(k)) {
                        List<LinkedHashMap<String, Object>> lists = (List<LinkedHashMap<String, Object>>) v;
                        lists.forEach(userPojo -> {
                            userPojo.forEach((k3, v3) -> {
                                if ("id".equals(k3)) {
                                    forzenUserIds.add((Integer) v3);
                                }
                            });
                        });
                    }
                });
            }
            canWatchUserId.addAll(forzenUserIds);
        }
        return new ArrayList<>(canWatchUserId);
    }

    /**
     * Builds the union of users holding any recognised privilege, making one remote call per
     * recognised name in the list. Only seven names are checked, so with the list passed from
     * queryDeptStatistics the TRAINING and EXAM_MANAGE_APP lookups are skipped.
     */
    private Set<Integer> queryDeptEnableUser(List<String> privilegeNames, Integer groupId) {
        Set<Integer> userIdSet = new HashSet<>();
        if (privilegeNames.contains("TRAINING")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "TRAINING"));
        }
        if (privilegeNames.contains("KNOWLEDGE_LIBRARY")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "KNOWLEDGE_LIBRARY"));
        }
        if (privilegeNames.contains("KNOWLEDGE_MATERIAL")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "KNOWLEDGE_MATERIAL"));
        }
        if (privilegeNames.contains("LEARNING_TASK")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "LEARNING_TASK"));
        }
        if (privilegeNames.contains("EXAM_MANAGE_APP")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "EXAM_MANAGE_APP"));
        }
        if (privilegeNames.contains("STUDY_PROGRAM_APP")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "STUDY_PROGRAM_APP"));
        }
        if (privilegeNames.contains("JOB_MAP_APP")) {
            userIdSet.addAll(queryDeptAndEnableUser(groupId, "JOB_MAP_APP"));
        }
        log.info("查询启用人数，模块：{},企业id:{},启用人数数量为：{}", JSONUtil.toJsonStr(privilegeNames), groupId, userIdSet.size());
        return userIdSet;
    }


    /**
     * Returns the group's user ids that hold one privilege, or an empty list when the result or
     * its data is null or empty. The caller only reads the returned list through addAll.
     */
    private List<Integer> queryDeptAndEnableUser(Integer groupId, String privilegeName) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("groupId", groupId);
        parameters.put("privilegeName", privilegeName);
        com.teldatro.privilege.response.BaseResult<List<Integer>> result = useApi.getHasPrivilegeUserIdList(parameters);
        if (result != null && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return Collections.emptyList();
    }
}
