package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.PaperDetailExcelVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;


    @Override
    public List<PaperUserDetailVo> selectPaperUserDetailsByList2(PaperDetailExcelVo searchVo) {
        Users user = searchVo.getUsers();
        PaperUserDetailSearchVo paperUserDetailSearchVo = new PaperUserDetailSearchVo();
        BeanUtils.copyProperties(searchVo, paperUserDetailSearchVo);
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperUserDetailSearchVo.getPaperId());

        //1. users assigned to the paper
        List<Integer> userIds = new ArrayList<>();
        // Assigned users are loaded only when userPaperType is null or 0. Any other type leaves
        // the list empty, so only visitor papers can appear.
        if (paperUserDetailSearchVo.getUserPaperType() == null || paperUserDetailSearchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        // The group id is filled from the paper's enterprise before the name search, which
        // receives this user object.
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if (!StringUtils.isEmpty(paperUserDetailSearchVo.getUserName())) {

            // A name search narrows the assigned users to those matching. retainAll keeps
            // duplicates and order of userIds. If userPaperType excluded assigned users, the list
            // stays empty.
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(paperUserDetailSearchVo.getUserName(), null, null, user).get("userList");
            userIds.retainAll(userIdList);
        }

        //2. visitor papers
        List<TrainingUserPaper> trainingUserPaperList = getVisitorPapers(paperUserDetailSearchVo);
        // Returns the empty list early when there are neither assigned users nor visitor papers.
        // Then no exam lookup or sorting runs.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }
        // full score of the exam, 100 when the paper has no exam
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)){
                org_score = trainingExam.getScore();
            }

        }
        int groupId = trainingPaper.getEnterpriseId();

        if (!CollectionUtils.isEmpty(userIds)) {
            List<PaperUserDetailVo> dataList1 = new ArrayList<>();
            List<PaperUserDetailVo> dataList2 = new ArrayList<>();
            // The id list is deduplicated so each user is looked up once and later gets at most
            // one not-started row. unUserIds is a separate copy because it shrinks below.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unUserIds = userIds.stream().distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, groupId);
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            // Only this paper's rows for the assigned users are loaded. The source type must be
            // null or 2, and the update time must be set. Rows without an update time count as not
            // started.
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, paperUserDetailSearchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList).and(wq -> {
                wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2);
            }).isNotNull(TrainingUserPaper::getUpdateTime);
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(queryWrapper2);
            //3. users who have started the paper
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                // A user with several paper rows gets one output row per paper. Removal from
                // unUserIds uses the distinct ids.
                List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userStudyList)) {
                    for (TrainingUserPaper paper : trainingUserPapers) {
                        PaperUserDetailVo vo = new PaperUserDetailVo();
                        vo.setUserId(paper.getUserId());
                        vo.setIsVisitor(0);
                        // Every assigned user id is expected in usersPojoMap. A missing entry
                        // makes the getShowName call throw.
                        UsersPojo usersPojo = usersPojoMap.get(paper.getUserId());
                        vo.setUserName(usersPojo.getShowName());
                        vo.setUserAccount(usersPojo.getUserName());
                        vo.setUserNumber(usersPojo.getEmployeeNumber());
                        List<String> userStr = userOrganizeMap.get(vo.getUserId());
                        String departName = "";
                        if (!CollectionUtils.isEmpty(userStr)) {
                            // Multiple departments are joined with ";\n" into a single cell. For
                            // example, [A, B] becomes "A;\nB".
                            departName = String.join(";\n", userStr);
                        }
                        vo.setDeptName(departName);
                        // The post is set only when a duty is found for the user. Otherwise it
                        // stays unset.
                        if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                        }
                        vo.setStartTime(paper.getUpdateTime());
                        vo.setFinishTime(paper.getSubmitTime());
                        vo.setPaperCount(1);
                        // Each row describes a single paper, so the average helpers receive a
                        // one-element list and the count is 1.
                        vo.setUseTime(averageTime(Collections.singletonList(paper)));
                        vo.setUserSecond(averageTime2(Collections.singletonList(paper)));
                        // negative scores mark papers that have no final score yet
                        if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
                            vo.setStatus(2);
                            vo.setScore(new BigDecimal(-2));
                        } else if (Objects.nonNull(paper.getSubmitTime()) && paper.getPaperStatus() == 1) {
                            vo.setStatus(5);
                            vo.setScore(new BigDecimal(-1));
                        } else {
                            vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                            vo.setScore(paper.getScore());
                        }
                        dataList1.add(vo);
                    }
                    // Users with at least one started paper are removed here. The remaining ids
                    // receive not-started placeholder rows.
                    unUserIds.removeAll(userStudyList);
                }
            }

            //4. users who have not started the paper
            if (!CollectionUtils.isEmpty(unUserIds)) {
                for (int userId : unUserIds) {
                    PaperUserDetailVo vo = new PaperUserDetailVo();
                    vo.setUserId(userId);
                    vo.setIsVisitor(0);
                    UsersPojo usersPojo = usersPojoMap.get(userId);
                    vo.setUserName(usersPojo.getShowName());
                    vo.setUserAccount(usersPojo.getUserName());
                    vo.setUserNumber(usersPojo.getEmployeeNumber());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr) );
                    if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                        vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                    }
                    vo.setStartTime(null);
                    vo.setFinishTime(null);
                    // A paper count of -1 keeps users who have not started below every started row
                    // (count 1) when sorting by paper count.
                    vo.setPaperCount(-1);
                    vo.setUseTime("");
                    vo.setUserSecond(0);
                    // -3 sits below the -2 and -1 placeholders, so an ascending score sort lists
                    // users who have not started first, then in-progress, then awaiting-score
                    // rows, then real scores.
                    vo.setScore(new BigDecimal(-3));
                    vo.setStatus(1);
                    dataList2.add(vo);
                }
            }
            // Rows are appended in a fixed order: started, then not started, then visitors. With
            // orderBy 0 this order is returned unchanged.
            dataList.addAll(dataList1);
            dataList.addAll(dataList2);
        }

        //5. visitor rows
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            // Visitor rows are built separately from the visitor papers and use the same full
            // score.
            List<PaperUserDetailVo> visitorPaperList = getAllVisitorPaperList(trainingUserPaperList,trainingPaper,org_score);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means no status filter. getStatus, getOrderBy and getOrder are compared
        // with ==, so each must be set on the search object or unboxing throws.
        if (paperUserDetailSearchVo.getStatus() == 0) {
            if (paperUserDetailSearchVo.getOrderBy() == 1) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    // nullsFirst puts rows with no finish time (not started or unfinished) at the
                    // start of an ascending sort. reversed() flips the whole comparator, so in
                    // descending order they come last.
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 2) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 3) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 0) {
                dataList2 = dataList;
            } else {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    // Comparator.comparing on score needs every row's score to be non-null. The
                    // placeholders above guarantee this for assigned users, but graded rows carry
                    // the stored paper score as it is.
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            }
        } else {
            // The status filter collects user ids first and then keeps every row of those users. A
            // user with one paper in the chosen status keeps rows in other statuses too, and
            // visitor rows with a matching user id are kept the same way.
            List<Integer> userIdByStatus = dataList.stream().filter(e -> e.getStatus() == paperUserDetailSearchVo.getStatus()).map(PaperUserDetailVo::getUserId).collect(Collectors.toList());
            result = dataList.stream().filter(e -> userIdByStatus.contains(e.getUserId())).collect(Collectors.toList());
            if (paperUserDetailSearchVo.getOrderBy() == 1) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 2) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 3) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 4) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 0) {
                dataList2 = result;
            }
        }

        return dataList2;
    }

    /**
     * This variant reports no account or post, and sorts by descending score when orderBy is 0
     * instead of keeping insertion order.
     */
    private List<PaperUserDetailVo> selectPaperUserDetailVo2(PaperUserDetailSearchVo searchVo, Users user) {
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());

        //1. users assigned to the paper
        List<Integer> userIds = new ArrayList<>();
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if (!StringUtils.isEmpty(searchVo.getUserName())) {

            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user).get("userList");
            userIds.retainAll(userIdList);
        }

        //2. visitor papers
        List<TrainingUserPaper> trainingUserPaperList = getVisitorPapers(searchVo);
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }
        // full score of the exam, 100 when the paper has no exam
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)){
                org_score = trainingExam.getScore();
            }

        }
        int groupId = trainingPaper.getEnterpriseId();

        if (!CollectionUtils.isEmpty(userIds)) {
            List<PaperUserDetailVo> dataList1 = new ArrayList<>();
            List<PaperUserDetailVo> dataList2 = new ArrayList<>();
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unUserIds = userIds.stream().distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList).and(wq -> {
                wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2);
            }).isNotNull(TrainingUserPaper::getUpdateTime);

            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(queryWrapper2);
            //3. users who have started the paper
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userStudyList)) {
                    for (TrainingUserPaper paper : trainingUserPapers) {
                        PaperUserDetailVo vo = new PaperUserDetailVo();
                        vo.setUserId(paper.getUserId());
                        vo.setIsVisitor(0);
                        UsersPojo usersPojo = usersPojoMap.get(paper.getUserId());
                        vo.setUserName(usersPojo.getShowName());
                        vo.setUserNumber(usersPojo.getEmployeeNumber());
                        List<String> userStr = userOrganizeMap.get(vo.getUserId());
                        String departName = "";
                        if (!CollectionUtils.isEmpty(userStr)) {
                            departName = String.join(";\n", userStr);
                        }
                        vo.setDeptName(departName);
                        vo.setStartTime(paper.getUpdateTime());
                        vo.setFinishTime(paper.getSubmitTime());
                        vo.setPaperCount(1);
                        vo.setUseTime(averageTime(Collections.singletonList(paper)));
                        vo.setUserSecond(averageTime2(Collections.singletonList(paper)));
                        // negative scores mark papers that have no final score yet
                        if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
                            vo.setStatus(2);
                            vo.setScore(new BigDecimal(-2));
                        } else if (Objects.nonNull(paper.getSubmitTime()) && paper.getPaperStatus() == 1) {
                            vo.setStatus(5);
                            vo.setScore(new BigDecimal(-1));
                        } else {
                            vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                            vo.setScore(paper.getScore());
                        }
                        dataList1.add(vo);
                    }
                    unUserIds.removeAll(userStudyList);
                }
            }

            //4. users who have not started the paper
            if (!CollectionUtils.isEmpty(unUserIds)) {
                for (int userId : unUserIds) {
                    PaperUserDetailVo vo = new PaperUserDetailVo();
                    vo.setUserId(userId);
                    vo.setIsVisitor(0);
                    UsersPojo usersPojo = usersPojoMap.get(userId);
                    vo.setUserName(usersPojo.getShowName());
                    vo.setUserNumber(usersPojo.getEmployeeNumber());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    // Unlike the started rows, users who have not started show only their first
                    // department, not the joined list.
                    vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                    vo.setStartTime(null);
                    vo.setFinishTime(null);
                    vo.setPaperCount(-1);
                    vo.setUseTime("");
                    vo.setUserSecond(0);
                    vo.setScore(new BigDecimal(-3));
                    vo.setStatus(1);
                    dataList2.add(vo);
                }
            }
            dataList.addAll(dataList1);
            dataList.addAll(dataList2);
        }

        //5. visitor rows
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            List<PaperUserDetailVo> visitorPaperList = getAllVisitorPaperList(trainingUserPaperList,trainingPaper,org_score);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // orderBy 0 sorts by score descending. Non-null scores are required, as in the first
        // method.
        if (searchVo.getOrderBy() != 0) {
            if (searchVo.getOrderBy() == 1) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (searchVo.getOrderBy() == 2) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (searchVo.getOrderBy() == 3) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            }
        } else {
            // default order: highest score first
            dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
        }

        return dataList2;
    }

}
