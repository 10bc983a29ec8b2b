package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.UserExam;
import com.teldatro.training.vo.UserExamDetailVo;
import com.teldatro.training.vo.UserExamSearchVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    /*人员相关服务*/
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Override
    public Map<String, Integer> selectPaperUserDetailByStatus(PaperUserDetailSearchVo searchVo, Users user) {
        Map<String, Integer> result = new HashMap<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        int groupId = trainingPaper.getEnterpriseId();
        int passLine = trainingPaper.getPassLine();
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        // The default full score of 100 applies when the paper has no linked exam, so isPass still
        // has a base to compare against.
        BigDecimal org_score = new BigDecimal(100); //新建空白试卷没有关联考试

        if (!ObjectUtils.isEmpty(trainingExam)) {
            org_score = trainingExam.getScore();
        }
        List<Integer> userIds = new ArrayList<>();
        // Group members are loaded only for type null or 0. Type 1 leaves userIds empty, so the
        // group counts stay zero and only visitor records are tallied.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        // Visitor records are those with a login user id; they are grouped by that id later
        // instead of by user id.
        wrapper1.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                .isNotNull(TrainingUserPaper::getLoginUserId);
        // This fills the caller's Users object in place with the paper's enterprise id when it has
        // no group, and the name lookup below receives that object.
        if (user.getGroupId() == null) {
            user.setGroupId(groupId);
        }
        //只要传了用户名字，则需要取交集
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            Map<String, Object> map = userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user);
            List<Integer> userNames = (List) (map.get("userList"));
            // retainAll narrows the group user list to the name matches. When userPaperType is 1
            // the list is empty, so this has no effect and only the visitor LIKE filter applies.
            userIds.retainAll(userNames);
            wrapper1.like(TrainingUserPaper::getLoginShowName, searchVo.getUserName());
        }

        //系统公开试卷考试人员
        List<TrainingUserPaper> trainingVisitorPaperList = new ArrayList<>();
        // Visitor records are queried only for type null or 1. Any other value, such as 2, yields
        // no group and no visitor counts.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 1) {
            trainingVisitorPaperList = trainingUserPaperMapper.selectList(wrapper1);
        }

        //分组所有userIds去重
        List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
        // A second distinct copy is kept because userIdList2 is shrunk by removeAll below, while
        // userIdList must stay whole for the IN query.
        List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());

        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
        List<Integer> useStudyList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userIdList)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
            queryWrapper2.in(TrainingUserPaper::getUserId, userIdList);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(queryWrapper2);
            // Only records with a null source type or source type 2 count; records with any other
            // source type are dropped before grouping, so their users stay in the not-started
            // count.
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperList.stream().filter(e -> Objects.isNull(e.getSourceType()) || (Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingUserPapers)){
                useStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                // Users who have a study or unknown-source record are removed here, so userIdList2
                // ends up holding only the users with no record at all, which are reported as
                // "noStart".
                userIdList2.removeAll(useStudyList);
                trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            }
        }
        AtomicInteger starting = new AtomicInteger();
        AtomicInteger pass = new AtomicInteger();
        AtomicInteger noPass = new AtomicInteger();
        AtomicInteger wait = new AtomicInteger();
        List<Integer> userFinishList = new ArrayList<>();
        //第一次循环，进行状态分类  0-进行中 1-待考核 2-已完成

        for (int userId : useStudyList) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                //优先取已完成记录
                List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(list)) {
                    trainingPaperList = list;
                }
                // The first record is the starting pick. Records with status 1 never replace it,
                // but can still be the result when they come first.
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() != 1) {
                        // A non-null scoreSelect other than 1 keeps the highest score. Null or 1
                        // keeps the attempt with the latest create time.
                        if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                            if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                        } else {
                            if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                        }
                    }

                }
                // The chosen record decides the bucket: status 0 with an update time is in
                // progress, status 1 with a submit time is waiting for review, and everything else
                // is finished.
                if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                    starting.incrementAndGet();
                    //进行中
                } else if (Objects.nonNull(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                    //待考核
                    wait.incrementAndGet();
                } else {
                    //完成
                    userFinishList.add(userId);
                }
            }
        }


        //对已完成的做二次筛选 分成 通过和未通过
        for (int userId : userFinishList) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);

            // This sorted copy only serves the emptiness check; the loop below still walks the
            // original, unsorted list.
            List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userPaperList)) {
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() != 1) {
                        // In this second pass, scoreSelect 0 picks the highest score and 2 picks
                        // the earliest create time. Null or 1 picks the latest, and any other
                        // value keeps the first record.
                        if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                            if (trainingPaper.getScoreSelect() == 0) {
                                if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                    temp = userPaper;
                                }
                            } else if (trainingPaper.getScoreSelect() == 2) {
                                if (userPaper.getCreateTime().before(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        } else {
                            if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                        }
                    }

                }

                // isPass returns 3 or 4 for the chosen attempt, which are counted as pass and
                // fail. Any other result leaves the user uncounted.
                int status = this.isPass(org_score, temp.getScore(), passLine);
                if (status == 3) {
                    pass.incrementAndGet();
                } else if (status == 4) {
                    noPass.incrementAndGet();
                }
            }
        }

        // The visitor tally repeats the group logic over records keyed by login user id, and the
        // counters add to the group totals.
        if (!CollectionUtils.isEmpty(trainingVisitorPaperList)) {
            Map<Integer, List<TrainingUserPaper>> trainingVisitorPaperMap = trainingVisitorPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));
            // A fresh list is used so that group users already classified are not run through the
            // pass/fail step a second time.
            userFinishList = new ArrayList<>();
            for (int userId : trainingVisitorPaperMap.keySet()) {
                List<TrainingUserPaper> trainingPaperList = trainingVisitorPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingPaperList)) {
                    //优先取已完成记录
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        trainingPaperList = list;
                    }
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                                // A status-1 starting pick is always replaced by the first record
                                // that is not status 1, so a visitor's attempt under review does
                                // not mask a completed one.
                                if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                    temp = userPaper;
                                }
                            } else {
                                // Visitors are compared by update time here, while group users are
                                // compared by create time.
                                if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }

                    }
                    // StringUtils.isEmpty on a date is true only for null, so this matches the
                    // nonNull checks in the group loop.
                    if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        starting.incrementAndGet();
                    } else if (!StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                        wait.incrementAndGet();
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }

            //对已完成的做二次筛选 分成 通过和未通过
            for (int userId : userFinishList) {
                List<TrainingUserPaper> trainingPaperList = trainingVisitorPaperMap.get(userId);

                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                                if (trainingPaper.getScoreSelect() == 0) {
                                    if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                        temp = userPaper;
                                    }
                                } else if (trainingPaper.getScoreSelect() == 2) {
                                    if (userPaper.getCreateTime().before(temp.getCreateTime())) {
                                        temp = userPaper;
                                    }
                                }
                            } else {
                                if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }

                    }
                    int status = this.isPass(org_score, temp.getScore(), passLine);
                    if (status == 3) {
                        pass.incrementAndGet();
                    } else if (status == 4) {
                        noPass.incrementAndGet();
                    }
                }
            }
        }

        // noStart counts only group users; visitors are never counted here.
        result.put("noStart", userIdList2.size());
        result.put("starting", starting.get());
        result.put("wait", wait.get());
        result.put("pass", pass.get());
        result.put("noPass", noPass.get());
        // The total is the sum of all buckets. Finished users whose isPass result is neither 3 nor
        // 4 are left out of it.
        result.put("all", userIdList2.size() + starting.get() + wait.get() + pass.get() + noPass.get());
        return result;
    }

    @Override
    public UserExamDetailVo selectUserExamDetail(UserExamSearchVo searchVo) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        BigDecimal org_score = new BigDecimal("100");//默认没有考试就取100
        // The exam is looked up only when an exam id is set, unlike the status count above, which
        // queries it unconditionally.
        if (trainingPaper.getExamId() != null) { //新建空白试卷没有关联考试
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)) {
                //原卷分数
                org_score = trainingExam.getScore();
            }
        }
        int passLine = trainingPaper.getPassLine();
        LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();

        //根据  用户id  和  考生类型  查询
        if (searchVo.getIsVisitor() != null && searchVo.getIsVisitor() == 1) {
            queryWrapper.eq(TrainingUserPaper::getLoginUserId, searchVo.getUserId());
        } else {
            queryWrapper.eq(TrainingUserPaper::getUserId, searchVo.getUserId());
        }

        queryWrapper.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
        //增加sourceType和projectId过滤条件
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getSourceType()), TrainingUserPaper::getSourceType, searchVo.getSourceType());
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getProjectId()), TrainingUserPaper::getSourceProjectId, searchVo.getProjectId());
        //增加任务id过滤条件
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getTaskId()), TrainingUserPaper::getSourceTaskId, searchVo.getTaskId());
        // Ascending id order makes the sort value i + 1 below the attempt number, for example 1
        // for the oldest record.
        queryWrapper.orderByAsc(TrainingUserPaper::getId);
        List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(queryWrapper);
        List<UserExam> result = new ArrayList<>();
        UserExamDetailVo userExamDetailVo = new UserExamDetailVo();
        userExamDetailVo.setPaperId(searchVo.getPaperId());
        userExamDetailVo.setExamId(trainingPaper.getExamId());
        userExamDetailVo.setScoreSelect(trainingPaper.getScoreSelect());
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            //如果为0 最高分逻辑
            int topScoreIndex = 0;
            //其余情况 最近记录逻辑
            Integer newScoreIndex = null;

            // Starting at 0 with index 0 means that when no record is finished, topScoreIndex
            // keeps pointing at the first record.
            double topScore = 0;
            // The scan runs from the newest to the oldest record, over finished records (status 2)
            // only. newScoreIndex keeps the first hit, which is the newest finished attempt.
            for (int i = trainingUserPaperList.size() - 1; i >= 0; i--) {
                TrainingUserPaper paper = trainingUserPaperList.get(i);
                if (paper.getPaperStatus().equals(2)) {
                    // The <= comparison lets an older record with an equal score win, so among
                    // ties the oldest attempt is marked. For example, scores 80 and 80 at indices
                    // 0 and 2 give index 0.
                    if (topScore <= paper.getScore().doubleValue()) {
                        topScore = paper.getScore().doubleValue();
                        topScoreIndex = i;
                    }
                    // newScoreIndex stays null when no record is finished, but isSelect is only
                    // set inside the finished branch, which cannot occur in that case.
                    if (newScoreIndex == null) {
                        newScoreIndex = i;
                    }
                }
            }

            for (int i = 0; i < trainingUserPaperList.size(); i++) {
                TrainingUserPaper trainingUserPaper = trainingUserPaperList.get(i);
                UserExam userExam = new UserExam();
                userExam.setUserPaperId(trainingUserPaper.getId());
                userExam.setSort(i + 1);//次数默认值 根据i判断所属
                // Status 5 means submitted but waiting for review. The score -1 marks that no
                // score is shown.
                if (Objects.nonNull(trainingUserPaper.getUpdateTime()) && Objects.nonNull(trainingUserPaper.getSubmitTime()) && trainingUserPaper.getPaperStatus() == 1) {
                    userExam.setSubmitTime(trainingUserPaper.getSubmitTime());
                    // The duration is taken from submit time and update time, in that argument
                    // order, and then formatted for display.
                    userExam.setUserTime(DateUtils.getUseTimeFormal(DateUtils.countSecond(trainingUserPaper.getSubmitTime(), trainingUserPaper.getUpdateTime())));
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(5);//待考核状态

                } else if (Objects.nonNull(trainingUserPaper.getSubmitTime()) && trainingUserPaper.getPaperStatus() == 2) {
                    userExam.setSubmitTime(trainingUserPaper.getSubmitTime());
                    //考试用时
                    userExam.setUserTime(DateUtils.getUseTimeFormal(DateUtils.countSecond(trainingUserPaper.getSubmitTime(), trainingUserPaper.getUpdateTime())));
                    BigDecimal score = trainingUserPaper.getScore();
                    userExam.setScore(score);
                    int status = this.isPass(org_score, score, passLine);
                    userExam.setStatus(status);//已交卷
                    // Only scoreSelect 0 marks the top-scoring attempt as selected. Any other
                    // value, or null, marks the newest finished attempt.
                    if (trainingPaper.getScoreSelect() != null) {
                        if (trainingPaper.getScoreSelect().equals(0)) {
                            if (topScoreIndex == i) {
                                userExam.setIsSelect(1);
                            } else {
                                userExam.setIsSelect(0);
                            }
                        } else {
                            if (newScoreIndex == i) {
                                userExam.setIsSelect(1);
                            } else {
                                userExam.setIsSelect(0);
                            }
                        }
                    } else {
                        if (newScoreIndex == i) {
                            userExam.setIsSelect(1);
                        } else {
                            userExam.setIsSelect(0);
                        }
                    }

                } else if (Objects.nonNull(trainingUserPaper.getUpdateTime()) && trainingUserPaper.getPaperStatus() == 0) {
                    userExam.setSubmitTime(null);
                    userExam.setUserTime("-");
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(1);
                } else {
                    userExam.setSubmitTime(null);
                    userExam.setUserTime("-");
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(2);
                }
                result.add(userExam);
            }
            userExamDetailVo.setUserExamList(result);
            return userExamDetailVo;
        }
        // The user id is set only when no records are found; the filled branch returns without it.
        userExamDetailVo.setUserId(searchVo.getUserId());
        userExamDetailVo.setUserExamList(Collections.emptyList());
        return userExamDetailVo;
    }

    @Override
    public TrainingPaper selectById(int paperId) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
        return trainingPaper;
    }

}
