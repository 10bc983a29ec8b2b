package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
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
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private UserUtilService userUtilService;


    @Autowired
    private TrainingExamMapper trainingExamMapper;


    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;




    /**
     * Builds one row per assigned user in four groups, in this order: not started (status 1), in
     * progress (status 2), awaiting review (status 5), then finished, whose status comes from
     * isPass. The groups are sorted or filtered afterwards according to searchVo.
     */
    private List<PaperUserDetailVo> selectPaperUserDetailVo(PaperUserDetailSearchVo searchVo, Users user) {

        TrainingPaper trainingPaper = this.trainingPaperMapper.selectById(searchVo.getPaperId());
        // Full marks default to 100 when the paper has no exam id or the exam row is not found.
        // Otherwise the exam's own score is passed to isPass as the total.
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = this.trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)) {
                org_score = trainingExam.getScore();
            }
        }
        int groupId = trainingPaper.getEnterpriseId();
        List<Integer> userIds = new ArrayList<>();
        // The user list is only filled for userPaperType null or 0. For any other type it stays
        // empty, and the method returns an empty list.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }
        Users users = new Users();
        users.setGroupId(groupId);
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            List<Integer> userNames = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, users).get("userList");
            // Narrows the assigned users to those matching the name search. With no match the list
            // becomes empty and no rows are built.
            userIds.retainAll(userNames);
        }

        List<PaperUserDetailVo> dataList = new ArrayList<>(); // 1 未开始 2 进行中 5 待批阅

        List<PaperUserDetailVo> noStart = new ArrayList<>();
        List<PaperUserDetailVo> starting = new ArrayList<>();
        List<PaperUserDetailVo> userFinish = new ArrayList<>();
        List<PaperUserDetailVo> userWait = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userIds)) {


            // Two separate distinct copies are made. userIdList2 is reduced by removeAll below,
            // while userIdList must keep every user for the record query and the organisation
            // lookup.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());

            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            // Only records with sourceType null or 2 and a non-null updateTime count as attempts.
            // A user whose records all fail this test falls into the not-started group.
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList)
                    .and(e -> e.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2))
                    .isNotNull(TrainingUserPaper::getUpdateTime);
            List<TrainingUserPaper> trainingUserPapers = this.trainingUserPaperMapper.selectList(queryWrapper2);
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // After removal, userIdList2 holds exactly the users with no counted attempt.
            userIdList2.removeAll(userStudyList);
            // 未学习人员信息

            Map<Integer, List<String>> userOrganizeMap = this.userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = this.userUtilService.selectUserMap(userIds);
            List<Integer> userWaitList = new ArrayList<>();
            List<Integer> userFinishList = new ArrayList<>();
            for (int userId : userIdList2) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setStartTime(null);
                vo.setFinishTime(null);
                // Placeholder values keep rows without a result below real ones under ascending
                // sorts. A paper count of -1 sorts before any real count. Scores of -3, -2 and -1
                // (not started, in progress, awaiting review) sort below any real score.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal("-3"));
                vo.setStatus(1);
                noStart.add(vo);
            }
            dataList.addAll(noStart);

            List<Integer> userStarting = new ArrayList<>();
            // 按每个用户选中的记录分类
            for (int userId : userStudyList) {

                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // The starting candidate is the first record in query order, not the id-sorted
                    // list. userPaperList is only used here for the emptiness check.
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        // 待批阅的记录不参与比较
                        if (userPaper.getPaperStatus() == 1) {
                            continue;
                        }
                        // 看最高分相关


                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // With scoreSelect null or 1, the most recent record by updateTime is
                            // picked. Any other value picks the highest score. For example, with
                            // scores 60 and 85 and no review records, the 85 record is chosen.
                            if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }

                        if (temp.getPaperStatus() == 1 || userPaper.getScore().compareTo(temp.getScore()) > 0) {
                            temp = userPaper;
                        }


                    }
                    // 过滤数据 temp 代表最后


                    if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        // 进行中用户
                        userStarting.add(userId);
                    } else if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 1) {
                        //  代表待批阅
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }


                }

            }

            // 进行中

            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setStartTime(null);
                vo.setFinishTime(null);
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal("-2"));
                vo.setStatus(2);
                starting.add(vo);
            }
            dataList.addAll(starting);
            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));

                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);

                // Start time, finish time and average durations come from the first record in
                // query order and from all counted records. They do not come from the selected
                // attempt.
                vo.setStartTime(trainingUserPaperMap.get(userId).get(0).getUpdateTime());
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(averageTime2(list));
                // For users awaiting review, the count covers every counted record, including ones
                // still under review.
                vo.setPaperCount(list.size());
                vo.setStatus(5);
                vo.setScore(new BigDecimal("-1"));
                userWait.add(vo);
            }
            dataList.addAll(userWait);

            for (int userId : userFinishList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));

                int passLine = trainingPaper.getPassLine();
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // Here candidates are walked in descending id order, so ties keep the record with
                // the larger id.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());

                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    TrainingUserPaper temp = userPaperList.get(0);
                    for (TrainingUserPaper userPaper : userPaperList) {
                        // 待批阅的记录不参与比较
                        if (userPaper.getPaperStatus() == 1) {
                            continue;
                        }
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // In this group, "latest" is judged by createTime, while the grouping
                            // pass used updateTime. The two can pick different records.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        if (trainingPaper.getScoreSelect() == 0) {
                            // scoreSelect 0 compares whole-number parts only. For example, 79.6
                            // and 79.2 both compare as 79, so the first in id-descending order is
                            // kept.
                            if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        // 最早一次
                        if (trainingPaper.getScoreSelect() == 2) {
                            // scoreSelect 2 keeps the earliest attempt by createTime.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime())) {
                                temp = userPaper;
                            }

                        }
                    }

                    // All three branches copy the same fields from the selected record. Only the
                    // selection rule above differs. A scoreSelect value other than null, 0, 1 or 2
                    // leaves start time, finish time, status and score unset.
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {

                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    }
                }

                userFinish.add(vo);
            }
            dataList.addAll(userFinish);

        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // Status 0 returns every group. Any other value keeps only rows whose status equals it.
        // Finished rows carry whatever status isPass returned.
        if (searchVo.getStatus() == 0) {
            // orderBy 1 sorts by finish time with nulls first, so rows without a finish time lead
            // in ascending order and trail in descending order. orderBy 2 sorts by paper count and
            // orderBy 3 by userSecond. order 1 means ascending and any other value descending.
            if (searchVo.getOrderBy() != 0) {
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed())).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getPaperCount)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getUserSecond)).reversed()).collect(Collectors.toList());
                    }

                } else {
                    // 分数
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                // With no explicit ordering, rows are sorted by score descending. Real scores come
                // first, then awaiting review (-1), in progress (-2) and not started (-3).
                dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
            }
        } else {
            // With a status filter, only orderBy 1 to 4 assign dataList2. orderBy 0 falls through
            // to the default score-descending sort.
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            if (searchVo.getOrderBy() != 0) {
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed())).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getPaperCount)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getUserSecond)).reversed()).collect(Collectors.toList());
                    }

                } else if (searchVo.getOrderBy() == 4) {
                    // 分数
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
            }
        }


        return dataList2;
    }
}
