package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingLoginUserMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.PaperUserDetailVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private TrainingLoginUserMapper trainingLoginUserMapper;

    @Override
    public Map<Integer,List<TrainingLoginUser>> getTrainingLoginUserMap(List<Integer> loginUserIdList) {
        Map<Integer,List<TrainingLoginUser>> trainingLoginUserMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(loginUserIdList)) {
            LambdaQueryWrapper<TrainingLoginUser> wrapper = new LambdaQueryWrapper();
            wrapper.in(TrainingLoginUser::getUserId, loginUserIdList).orderByDesc(TrainingLoginUser::getId);
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
                trainingLoginUserMap = trainingLoginUserList.stream().collect(Collectors.groupingBy(TrainingLoginUser::getUserId));
            }
        }
        return trainingLoginUserMap;
    }

    /**
     * 获取游客答卷相关数据
     * @param trainingUserPaperList 答卷相关
     * @param trainingPaper 试卷
     * @param trainingExam 考试
     * @return 游客答卷明细
     */
    private List<PaperUserDetailVo> getVisitorPaperList(List<TrainingUserPaper> trainingUserPaperList, TrainingPaper trainingPaper, TrainingExam trainingExam) {
        List<PaperUserDetailVo> visitorPaperList = new ArrayList<>();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPaperList.stream()
                .collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));


        List<Integer> loginUserIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = this.getTrainingLoginUserMap(loginUserIdList);
        List<Integer> userStarting = new ArrayList<>();
        List<Integer> userWaitList = new ArrayList<>();
        List<Integer> userFinishList = new ArrayList<>();

        // Groups keyed by loginUserId; unboxing to int here throws NullPointerException if any
        // paper has a null loginUserId, because groupingBy puts that key in the map while the id
        // query above drops nulls.
        for (int userId : trainingUserPaperMap.keySet()) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    // Status 1 papers are never chosen over temp. They are only replaced, since
                    // temp starts as the first paper and may itself have status 1.
                    if (userPaper.getPaperStatus() == 1) {
                        continue;
                    }
                    // A null scoreSelect behaves like 1, so the latest updateTime wins; any other
                    // value picks the highest score, compared after truncating it to an int.
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect()  == 1) {
                        if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                            temp = userPaper;
                        }
                    } else {
                        if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                            temp = userPaper;
                        }
                    }

                }
                // The chosen paper's state decides which single bucket the user goes into. Status
                // 0 with an updateTime means in progress, status 1 with a submitTime means
                // waiting, and everything else counts as finished.
                if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                    userStarting.add(userId);
                } else if ((!StringUtils.isEmpty(temp.getSubmitTime())) && temp.getPaperStatus() == 1) {
                    userWaitList.add(userId);
                } else {
                    userFinishList.add(userId);
                }
            }
        }
        if (!CollectionUtils.isEmpty(userStarting)) {
            for (int userId : userStarting) {
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                // Users with no login record still get a row, built from an empty
                // TrainingLoginUser, so the name and department fields come out null.
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setPost(trainingLoginUser.getPostName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setFinishTime(null);
                vo.setUserSecond(0);
                // A paperCount of -1 and a score of -1 mark a user who is still answering, not a
                // real result.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                vo.setStatus(2);
                visitorPaperList.add(vo);
            }
        }
        if (!CollectionUtils.isEmpty(userWaitList)) {
            for (int userId : userWaitList) {
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first paper in the group, not from the selected
                // one.
                TrainingUserPaper trainingUserPaper = list.get(0);
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setPost(trainingLoginUser.getPostName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setFinishTime(trainingUserPaper.getSubmitTime());
                // Both averages cover every paper in the group, whatever its status.
                vo.setUseTime(averageTime(list));
                vo.setUserSecond(averageTime2(list));
                vo.setPaperCount(list.size());
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
                visitorPaperList.add(vo);
            }
        }

        if (!CollectionUtils.isEmpty(userFinishList)) {
            // Unboxing passLine throws if the paper has no pass line set, but only when at least
            // one user has finished.
            int passLine = trainingPaper.getPassLine();
            for (int userId : userFinishList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                TrainingUserPaper trainingUserPaper = trainingPaperList.get(0);
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setPost(trainingLoginUser.getPostName());
                // When no exam is given, the full score is taken as 100.
                BigDecimal org_score = ObjectUtils.isEmpty(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();

                // This is a copy sorted by id in descending order. Its size is the attempt count,
                // and only the scoreSelect 0 branch reads from it.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(averageTime(trainingPaperList));
                vo.setUserSecond(averageTime2(trainingPaperList));
                // This selection is stricter than the bucketing one above. Here scoreSelect 1 or
                // null takes the latest submitTime, 0 takes the highest exact BigDecimal score,
                // and 2 takes the earliest submitTime.
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() == 1) {
                        continue;
                    }
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getSubmitTime().after(trainingUserPaper.getSubmitTime())) {
                            trainingUserPaper = userPaper;
                        }
                    } else if (trainingPaper.getScoreSelect() == 0) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getScore().compareTo(trainingUserPaper.getScore()) > 0) {
                            trainingUserPaper = userPaper;
                        }
                    } else if (trainingPaper.getScoreSelect() == 2) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getSubmitTime().before(trainingUserPaper.getSubmitTime())) {
                            trainingUserPaper = userPaper;
                        }
                    }
                }

                // For a null scoreSelect or 1, a chosen paper with status 0 or 1 is graded as if
                // it scored 0. The pass status comes from that 0, but the reported score is -1.
                if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                    vo.setFinishTime(trainingUserPaper.getSubmitTime());
                    if (trainingUserPaper.getPaperStatus() == 1 || trainingUserPaper.getPaperStatus() == 0) {
                        BigDecimal score = new BigDecimal(0);
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setScore(new BigDecimal(-1));
                        vo.setStatus(status);
                    } else {
                        BigDecimal score = trainingUserPaper.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setScore(score);
                        vo.setStatus(status);
                    }

                } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                    // The row is filled only if some attempt has status 2. Without one, this
                    // user's vo has no status, score or finish time.
                    List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2)
                            .sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed())
                            .collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        BigDecimal score = trainingUserPaper.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    }
                } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {
                    BigDecimal score = trainingUserPaper.getScore();
                    int status = isPass(org_score, score, passLine);
                    vo.setFinishTime(trainingUserPaper.getSubmitTime());
                    vo.setStatus(status);
                    vo.setScore(score);
                }

                visitorPaperList.add(vo);
            }
        }
        return visitorPaperList;
    }

    /**
     * 所有试卷和游客
     * @param trainingUserPaperList 用户答卷
     * @param trainingPaper 试卷
     * @param org_score 原始卷子分数
     * @return 游客答卷明细
     */
    private List<PaperUserDetailVo> getAllVisitorPaperList(List<TrainingUserPaper> trainingUserPaperList, TrainingPaper trainingPaper, BigDecimal org_score) {
        // Nulls are filtered here so the IN query gets no null ids. Papers with a null loginUserId
        // then find no login record and fall back to an empty one.
        List<Integer> loginUserIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = this.getTrainingLoginUserMap(loginUserIdList);
        List<PaperUserDetailVo> visitorPaperList = new ArrayList<>();
        int passLine = trainingPaper.getPassLine();
        // This variant emits one row per paper instead of one per user, so paperCount is always 1.
        for (TrainingUserPaper paper : trainingUserPaperList) {
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(paper.getLoginUserId());
            TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
            PaperUserDetailVo vo = new PaperUserDetailVo();
            vo.setUserId(paper.getLoginUserId());
            vo.setIsVisitor(1);
            vo.setUserName(trainingLoginUser.getShowName());
            vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
            vo.setDeptName(trainingLoginUser.getDepartment());
            vo.setPost(trainingLoginUser.getPostName());

            vo.setStartTime(paper.getUpdateTime());
            vo.setFinishTime(paper.getSubmitTime());
            vo.setPaperCount(1);
            vo.setUseTime(averageTime(Collections.singletonList(paper)));
            vo.setUserSecond(averageTime2(Collections.singletonList(paper)));

            // In-progress papers use a score of -2, unlike -1 in getVisitorPaperList. Status 1
            // still uses -1, so callers can tell the two apart by score.
            if (Objects.nonNull(paper.getUpdateTime())&&paper.getPaperStatus() == 0) {
                vo.setStatus(2);
                vo.setScore(new BigDecimal(-2));
            }   else if (Objects.nonNull(paper.getUpdateTime())&&paper.getPaperStatus() == 1) {
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
            } else {
                // Every other case is graded, including papers with a null updateTime whatever
                // their status.
                vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                vo.setScore(paper.getScore());
            }
            visitorPaperList.add(vo);
        }
        return visitorPaperList;

    }

    /**
     * 求平均答卷时间
     * @param list 用户答卷
     * @return 格式化后的平均用时
     */
    private String averageTime(List<TrainingUserPaper> list) {
        // A null or empty list returns "0" rather than a formatted duration, which avoids dividing
        // by zero.
        if (CollectionUtils.isEmpty(list)) {
            return "0";
        }
        int count = list.size();
        if (count == 0) {
            return "0";
        }
        int timeSecond = 0;
        for (TrainingUserPaper paper : list) {
            // This uses an int sum. Per-paper seconds come from DateUtils.countSecond with the
            // submit time first and the update time second.
            timeSecond = timeSecond + DateUtils.countSecond(paper.getSubmitTime(), paper.getUpdateTime());
        }
        // This is integer division, so fractions of a second are dropped. For example, 125 total
        // seconds over 2 papers gives 62.
        return DateUtils.getUseTimeFormal(timeSecond / count);
    }

    /**
     * 求平均答卷秒数
     * @param list 用户答卷
     * @return 平均用时（秒）
     */
    private int averageTime2(List<TrainingUserPaper> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int count = list.size();
        int timeSecond = 0;
        for (TrainingUserPaper paper : list) {
            // This keeps the same int accumulation as averageTime, so both averages agree on the
            // same input.
            timeSecond = timeSecond + DateUtils.countSecond(paper.getSubmitTime(), paper.getUpdateTime());
        }
        // This check can never fire, since the isEmpty guard above has already returned for a size
        // of 0.
        if (count == 0) {
            return 0;
        }
        return timeSecond / count;
    }

}
