package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingTaskUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.DepartmentNew;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.DepartmentServiceNew;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.OrganizeVo;
import com.teldatro.training.vo.TrainingPaperCompletionRateVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Builds paper completion and ranking figures for a set of users. The set comes from the organize
 * tree and is narrowed by the paper's visibility and, where one is given, by the task's users.
 */
@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    @Autowired
    private TrainingPaperMapper paperMapper;
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private OrganizeService organizeService;
    @Autowired
    private DepartmentServiceNew departmentService;
    @Autowired
    private TrainingTaskUserMapper trainingTaskUserMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private DepartmentApi departmentApi;

    @Autowired
    private UserUtilService userUtilService;

    /**
     * Returns finished count, total count and a truncated average score for the users under
     * treeId. The user set is optionally filtered by userName and intersected with the task's
     * users and the paper's visible users. If that intersection leaves nobody, every figure is
     * zero.
     */
    @Override
    public TrainingPaperCompletionRateVo getUserPaperNum(String treeId, Integer paperId, Users user, String userName, Date startTime, Date endTime, Integer taskId) {
        TrainingPaperCompletionRateVo paperCompletionRateVo = new TrainingPaperCompletionRateVo();
        String depName = "";
        List<Integer> userIds = organizeService.getUserListNew(user, treeId, null, userName, user.getGroupId());
        List<Integer> taskUserIds = null;
        if (taskId != null) {
            taskUserIds = trainingTaskUserMapper.selectUserIdByByTaskId(taskId);
        }
        // The intersection only applies when the task has users. A null taskId, or a task with no
        // user rows, leaves the tree's users as they are.
        if (!CollectionUtils.isEmpty(taskUserIds)) {
            // 获取共同用户的交集
            userIds.retainAll(taskUserIds);
        }


        int needPaper = 0;
        int isPaper = 0;
        double avgScore = 0;

        TrainingPaper paper = paperMapper.selectById(paperId);
        if (!ObjectUtils.isEmpty(paper)) {
            // 若可见类型为部分用户
            if (!StringUtils.isEmpty(paper.getLookLevel()) && paper.getLookLevel() == 1 && !CollectionUtils.isEmpty(userIds)) {
                // 只有可见类型为指定人员时, 查询可阅读人员列表
                List<Integer> whoCanSeeList = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                // 及交集
                userIds.retainAll(whoCanSeeList);
            }
        }

        // If nothing is left after the filters, return early. This keeps needPaper at 0 and avoids
        // an IN clause with an empty list.
        if (CollectionUtils.isEmpty(userIds)) {
            paperCompletionRateVo.setAvgScore(0);
            paperCompletionRateVo.setDepName(depName);
            paperCompletionRateVo.setFinishNum(0);
            paperCompletionRateVo.setTotalNum(0);
            return paperCompletionRateVo;
        }
        needPaper = userIds.size();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();

        if (!CollectionUtils.isEmpty(userIds)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            // Only finished records count (paper status 2), with source type 2 or no source type.
            // A null paperId drops the paper filter, so records from every paper match.
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIds)
                    .and(query -> query.isNull(TrainingUserPaper::getSourceType)
                            .or()
                            .eq(TrainingUserPaper::getSourceType, 2))
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            // Grouping keeps the query order, so each user's list runs newest submission first.
            trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
        }


        // 2.查询试卷完成次数
        for (int userId : userIds) {
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                // isPaper counts users with at least one finished record, not attempts. Three
                // attempts by one user still add 1 to finishNum.
                isPaper++;
                //2.查询是否完成试卷
                TrainingUserPaper trainingUserPaper;
                // If scoreSelect is null or 0, the user's highest score is used; any other value
                // uses the latest update. Reversing a nullsFirst comparator puts null scores or
                // times last, so a non-null value is picked when one exists.
                if (!ObjectUtils.isEmpty(paper) && (ObjectUtils.isEmpty(paper.getScoreSelect())
                        || (!ObjectUtils.isEmpty(paper.getScoreSelect()) && paper.getScoreSelect().equals(0)))) {
                    trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                } else {
                    trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                }
                avgScore = avgScore + trainingUserPaper.getScore().doubleValue();
            }
        }

        // The average is over finishers only and is cut down to an int, not rounded. For example,
        // 90 and 85 give 175 / 2 = 87.5, stored as 87.
        paperCompletionRateVo.setAvgScore(isPaper > 0 ? (int)(avgScore / isPaper) : 0);
        paperCompletionRateVo.setDepName(depName);
        paperCompletionRateVo.setFinishNum(isPaper);
        paperCompletionRateVo.setTotalNum(needPaper);
        return paperCompletionRateVo;
    }

    /**
     * Produces one ranking row per visible user under treeId, then pages the full list in memory.
     * Users without a finished record still get a row with no id or score.
     */
    @Override
    public Page<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetail(Page<TrainingPaperRankingUserVo> page, String treeId, Integer paperId, Users user, Integer enterpriseId) {
        List<Integer> userIdsByTreeId = organizeService.getUserListNew(user, treeId, null, null, enterpriseId);
        TrainingPaper paper = paperMapper.selectById(paperId);
        // 发布范围为指定人员时
        if (paper != null && paper.getLookLevel() != null && paper.getLookLevel() == 1) {
            List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
            userIdsByTreeId.retainAll(userIds);
        }

        List<TrainingPaperRankingUserVo> trainingPaperRankingUserVos = new ArrayList<>();

        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();

        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            // This filter matches source type 2 only. Unlike getUserPaperNum, records with no
            // source type are left out here.
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIdsByTreeId)
                    // 过滤任务
                    .eq(TrainingUserPaper::getSourceType, 2)
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // 批量查询用户信息
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdsByTreeId);
            // 主要还是userId 与 trainingPapers 数据,有这两个就能查询次数平均分 完成次数
            for (int userId : userIdsByTreeId) {
                TrainingPaperRankingUserVo vo = new TrainingPaperRankingUserVo();
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                    TrainingUserPaper trainingUserPaper;
                    // The condition comes down to scoreSelect being non-null and not 0, which
                    // picks the latest update. A null or 0 scoreSelect picks the highest score,
                    // the same rule as in getUserPaperNum.
                    if (!Objects.isNull(paper.getScoreSelect()) && (!Objects.nonNull(paper.getScoreSelect()) || !paper.getScoreSelect().equals(0))) {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    } else {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    }
                    vo.setId(trainingUserPaper.getId());
                    vo.setScore(trainingUserPaper.getScore().doubleValue());
                    vo.setPaperTime(trainingUserPaper.getUpdateTime());
                }

                // Users missing from the user service get empty strings instead of nulls, so the
                // row still renders.
                UsersPojo usersPojo = usersPojoMap.get(userId);
                if (Objects.nonNull(usersPojo)) {
                    vo.setUserName(usersPojo.getShowName());
                    vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
                } else {
                    vo.setUserName("");
                    vo.setEmployeeNumber("");
                }
                trainingPaperRankingUserVos.add(vo);
            }
        }
        // Paging happens after every row is built. The cost grows with the whole user set, not
        // with the page size.
        page = ListUtil.myPage(trainingPaperRankingUserVos, page.getPageNumber(), page.getPageSize());
        return page;
    }

    @Override
    public Integer getQuestionDoCount(Integer questionId) {
        return userPaperMapper.getQuestionDoCount(questionId);
    }

    @Override
    public Integer getPaperDoCount(Integer paperId) {
        return userPaperMapper.getPaperDoCount(paperId);
    }

    @Override
    public Page<Map<String, Object>> getVisitorByPage(Page<Map<String, Object>> page, Integer enterpriseId, Integer paperId) {
        List<Map<String, Object>> userPapers = userPaperMapper.selectByVisitorNewByPage(page, enterpriseId, paperId);
        page.setContent(userPapers);
        return page;
    }

    @Override
    public List<Map<String, Object>> exportVisitorPaper(Integer enterpriseId, Integer paperId) {
        Page<Map<String, Object>> page = new Page<>();
        // A page of 9999 rows on page 1 lets the paged visitor query return one export batch. Rows
        // past 9999 are not returned.
        page.setPageSize(9999);
        page.setPageNumber(1);
        return userPaperMapper.selectByVisitorNewByPage(page, enterpriseId, paperId);
    }

    /**
     * Builds export rows for every visible user under treeId. Each row gets the paper's times and
     * title, a finish flag, role names, the organize path and a department name. An empty treeId
     * returns an empty list before any lookup.
     */
    @Override
    public List<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetailExcel(String treeId, Integer paperId, Users user) {
        Authenticator.getInstance().getCurrentUser();
        List<TrainingPaperRankingUserVo> result = new ArrayList<>();
        if (StringUtils.isEmpty(treeId)) {
            return result;
        }
        List<Integer> userIdsByTreeId = organizeService.getUserListNew(user, treeId, null, null, user.getGroupId());

        TrainingPaper paper = paperMapper.selectById(paperId);
        // 发布范围为指定人员时
        if (paper != null && paper.getLookLevel() != null && paper.getLookLevel() == 1) {
            List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
            userIdsByTreeId.retainAll(userIds);
        }

        List<TrainingPaperRankingUserVo> trainingPaperRankingUserVos = new ArrayList<>();


        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIdsByTreeId)
                    // 过滤任务
                    .eq(TrainingUserPaper::getSourceType, 2)
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdsByTreeId);
            // 主要还是userId 与 trainingPapers 数据,有这两个就能查询次数平均分 完成次数
            for (int userId : userIdsByTreeId) {
                TrainingPaperRankingUserVo vo = new TrainingPaperRankingUserVo();
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                    TrainingUserPaper trainingUserPaper;
                    // 如果 ScoreSelect = 1，用该用户最后一次回答记录，如果 ScoreSelect = 0，用该用户最高分那一次， 去取分数显示
                    if (!Objects.isNull(paper.getScoreSelect()) && (!Objects.nonNull(paper.getScoreSelect()) || !paper.getScoreSelect().equals(0))) {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    } else {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    }
                    vo.setId(trainingUserPaper.getId());
                    vo.setScore(trainingUserPaper.getScore().doubleValue());
                    vo.setPaperTime(trainingUserPaper.getUpdateTime());
                }
                UsersPojo usersPojo = usersPojoMap.get(userId);
                if (Objects.nonNull(usersPojo)) {
                    vo.setUserName(usersPojo.getShowName());
                    vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
                } else {
                    vo.setUserName("");
                    vo.setEmployeeNumber("");
                }
                trainingPaperRankingUserVos.add(vo);
            }
        }

        // Departments are loaded for the paper's enterprise. They are grouped by organize id so
        // that duplicates on one organize are merged into a single list instead of throwing on a
        // key clash.
        BaseResult<List<DepartmentPojo>> departmentsResult = departmentApi.getDepListByEnterpriseId(paper.getEnterpriseId());
        List<DepartmentPojo> departmentsList = departmentsResult.getData();
        Map<Integer, List<DepartmentPojo>> departmentsMap = departmentsList.stream().collect(Collectors.toMap(DepartmentPojo::getOrganizeId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
            oldList.addAll(newList);
            return oldList;
        }));
        // Row enrichment runs only when there are users. With none, the result stays empty even
        // though the departments were loaded.
        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            Map<Integer, List<RolePojo>> roleMap = userUtilService.selectRolesByUsers(userIdsByTreeId, paper.getEnterpriseId());
            Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIdsByTreeId);
            List<OrganizeVo> organizeVoList = new ArrayList<>();
            List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(paper.getEnterpriseId(), userIdsByTreeId).getData();
            Map<Integer, List<OrganizeVo>> organizeVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userAndParentNameMos)) {
                for (UserAndParentNameMo mo : userAndParentNameMos) {
                    OrganizeVo vo = new OrganizeVo();
                    vo.setId(mo.getOrganizeId());
                    vo.setOtype(mo.getOtype());
                    vo.setName(mo.getOrganizeName());
                    vo.setGroupId(paper.getEnterpriseId());
                    vo.setUserId(mo.getUserId());
                    organizeVoList.add(vo);
                }
                // A user can belong to several organizes, so entries are merged into one list per
                // user id rather than overwritten.
                organizeVoMap = organizeVoList.stream().collect(Collectors.toMap(OrganizeVo::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : trainingPaperRankingUserVos) {
                if (paper != null) {
                    trainingPaperRankingUserVo.setPaperStartTime(paper.getStartTime());
                    trainingPaperRankingUserVo.setPaperEndTime(paper.getEndTime());
                    trainingPaperRankingUserVo.setPaperName(paper.getTitle());
                }
                // isFinish is set only for rows that found a finished record. Other rows leave it
                // unset.
                if (trainingPaperRankingUserVo.getId() != null) {
                    trainingPaperRankingUserVo.setIsFinish(1);
                }

                List<RolePojo> roles = roleMap.get(trainingPaperRankingUserVo.getUserId());
                StringBuilder userRoles = new StringBuilder();
                if (!CollectionUtils.isEmpty(roles)) {
                    for (RolePojo role : roles) {
                        userRoles.append(role.getRoleName()).append(",");
                    }
                    // This drops the trailing separator, so roles "A" and "B" become "A,B". Users
                    // with no roles get an empty string.
                    userRoles.deleteCharAt(userRoles.length() - 1);
                }
                trainingPaperRankingUserVo.setRoleName(userRoles.toString());
                if (trainingPaperRankingUserVo.getUserId() != null) {
                    trainingPaperRankingUserVo.setTreeStr(userOrganizeMap.get(trainingPaperRankingUserVo.getUserId()));
                    List<OrganizeVo> selectByUserId = organizeVoMap.get(trainingPaperRankingUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(selectByUserId)) {
                        for (Organize organize : selectByUserId) {
                            // Only type 1 organizes supply a department name. If a user has
                            // several, the last one in the list wins, and an organize with no
                            // department sets the name to "".
                            if (organize.getOtype() != null && organize.getOtype() == 1) {
                                List<DepartmentPojo> departments = departmentsMap.get(organize.getId());
                                trainingPaperRankingUserVo.setDepName(CollectionUtils.isEmpty(departments) ? "" : departments.get(0).getName());
                            }
                        }
                    }
                }
                result.add(trainingPaperRankingUserVo);
            }
        }
        return result;
    }

    /**
     * Resolves a tree node id to user ids. "O_12" reads organize 12 directly. "D_5" looks up
     * department 5 and uses its organize. Any other form, or a department with no organize, gives
     * an empty list.
     */
    private List<Integer> getUserIdsByTreeId(String treeId) {
        List<Integer> userIds = new ArrayList<>();
        // The checks use contains, not startsWith. The number is always taken from the text after
        // the first underscore, and a non-numeric part there throws NumberFormatException.
        if (treeId.contains("O_")) {
            Integer orgId = Integer.valueOf(treeId.split("_")[1]);
            List<Integer> ids = new ArrayList<>();
            ids.add(orgId);
            userIds = organizeService.findUserIdsByOrganize(ids);
        } else if (treeId.contains("D_")) {
            DepartmentNew dep = departmentService.findById(Integer.valueOf(treeId.split("_")[1]));
            if (dep != null && dep.getOrganizeId() != null) {
                List<Integer> ids = new ArrayList<>();
                ids.add(dep.getOrganizeId());
                userIds = organizeService.findUserIdsByOrganize(ids);
            }
        }
        return userIds;
    }
}
