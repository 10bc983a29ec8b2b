package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private TrainingPaperMapper paperMapper;
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;
    @Autowired
    private TrainingExamMapper examMapper;
    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Override
    public TrainingUserPaperVo selectUserPaperResult(TrainingUserPaper trainingUserPaper) {
        TrainingUserPaperVo trainingUserPaperVo = new TrainingUserPaperVo();
        trainingUserPaper = userPaperMapper.selectById(trainingUserPaper.getId());
        // If the record is not found, an empty VO is returned and the paper fields stay unset.
        if (ObjectUtils.isEmpty(trainingUserPaper)) {
            return trainingUserPaperVo;
        }
        BeanUtils.copyProperties(trainingUserPaper, trainingUserPaperVo);

        TrainingPaper paper = paperMapper.selectById(trainingUserPaper.getTrainingPaperId());
        if (ObjectUtils.isEmpty(paper)) {
            return trainingUserPaperVo;
        }
        // isAutoRead is set to 1 only when the paper stores exactly 1. A null or any other value
        // gives 0.
        if (paper.getIsAutoRead() == null || paper.getIsAutoRead() != 1) {
            trainingUserPaperVo.setIsAutoRead(0);
        } else {
            trainingUserPaperVo.setIsAutoRead(paper.getIsAutoRead());
        }
        // A paper with no repetition limit allows 999 attempts. After the attempts are subtracted
        // the remaining count can become negative.
        Integer paperCount = paper.getRepetitionNum() == null?999: paper.getRepetitionNum();
        Integer scoreSelect = paper.getScoreSelect() == null?1:paper.getScoreSelect();
        trainingUserPaperVo.setScoreSelect(scoreSelect);
        Integer passLine = paper.getPassLine() == null?60:paper.getPassLine();
        // The exam score replaces 100 as the full mark only when the linked exam exists.
        BigDecimal totalScore = new BigDecimal(100);
        if(paper.getExamId() != null){
            TrainingExam exam =  examMapper.selectById(paper.getExamId());
            if(!ObjectUtils.isEmpty(exam)){
                totalScore = exam.getScore();
            }
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceType()),TrainingUserPaper::getSourceType, trainingUserPaper.getSourceType())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingUserPaper.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingUserPaper.getSourceShiftId())
                .orderByDesc(TrainingUserPaper::getId);
        // Rows are ordered by id descending, so index 0 is the newest attempt. The "latest score"
        // rule depends on this order.
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
        Integer paperNum = 0;
        BigDecimal actScore = BigDecimal.ZERO;
        if (!CollectionUtils.isEmpty(userPaperList)) {
            paperNum = userPaperList.size();
            paperCount = paperCount - paperNum;
            // 计算有效分数
            if (!CollectionUtils.isEmpty(userPaperList)) {
                for (int i = 0; i < userPaperList.size(); i++) {
                    TrainingUserPaper up = userPaperList.get(i);
                    // 不是判卷中
                    if (up.getPaperStatus().equals(2)) {
                        // 取最新的成绩
                        if (scoreSelect == 1) {
                            actScore = up.getScore();
                            break;
                        }
                        // 取最高的成绩
                        if (up.getScore().doubleValue() > actScore.doubleValue()) {
                            actScore = up.getScore();
                        }
                    }
                }
            }
        }
        trainingUserPaperVo.setPaperCount(paperCount);
        trainingUserPaperVo.setActScore(actScore);
        trainingUserPaperVo.setPaperNum(paperNum);
        Integer passStatus = 2; //通过
        // This checks the status of the requested record, copied in above, not the attempt chosen
        // for actScore. Status 1 always gives pass status 1, whatever the score.
        if (trainingUserPaperVo.getPaperStatus() == 1) {
            passStatus = 1;
        } else {
            // The pass mark is totalScore * passLine / 100, kept to 2 decimals with rounding mode
            // 4 (half-up). With an exam score of 150 and a pass line of 60 the mark is 90.00, and
            // an actScore of 89.99 gives status 3.
            if (actScore.compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, 4)) < 0) {
                passStatus = 3; //不通过
            }
        }
        trainingUserPaperVo.setPassStatus(passStatus);
        LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .isNull(TrainingUserPaper::getSubmitTime);
        // This query has no source filters. An open attempt for this paper from any source sets
        // isNotFinish.
        List<TrainingUserPaper> list1 = userPaperMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list1)) {
            trainingUserPaperVo.setIsNotFinish(1); //还有未完成的考试
        } else {
            trainingUserPaperVo.setIsNotFinish(0);
        }

        LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .isNotNull(TrainingUserPaper::getUserId)
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceType()),TrainingUserPaper::getSourceType, trainingUserPaper.getSourceType())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingUserPaper.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingUserPaper.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> list2 = userPaperMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(list2)) {
            //参加总人数
            List<Integer> userIds = list2.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            trainingUserPaperVo.setJoinNum(userIds.size());
        }else {
            trainingUserPaperVo.setJoinNum(0);
        }
        //排名
        Integer rankingNum = userPaperMapper.selectScoreRankingByPaperId(paper.getId(), actScore,scoreSelect,trainingUserPaper.getSourceType(),trainingUserPaper.getSourceProjectId(),trainingUserPaper.getSourceTaskId(),trainingUserPaper.getSourceShiftId());
        // The mapper's count is zero-based, so one is added to get the displayed rank.
        trainingUserPaperVo.setRankingNum(rankingNum + 1);
        LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
        questionWrapper.eq(TrainingUserQuestion::getUserPaperId,trainingUserPaper.getId());
        // isReview is 1 while any unreviewed question of type 1 remains on this attempt.
        questionWrapper.eq(TrainingUserQuestion::getIsReviewed,0);
        //问答
        questionWrapper.eq(TrainingUserQuestion::getQuestionType,1);
        List<TrainingUserQuestion> questionList =  trainingUserQuestionMapper.selectList(questionWrapper);
        if(!CollectionUtils.isEmpty(questionList)){
            trainingUserPaperVo.setIsReview(1);
        } else {
            trainingUserPaperVo.setIsReview(0);
        }
        return trainingUserPaperVo;
    }

    @Override
    public TrainingPapersVo selectUserPaperList(TrainingPapersVo trainingPapersVo) {
        Integer userId = trainingPapersVo.getUserId();
        TrainingPaper paper = paperMapper.selectById(trainingPapersVo.getId());
        if (ObjectUtils.isEmpty(paper)) {
            return trainingPapersVo;
        }
        BeanUtils.copyProperties(paper, trainingPapersVo);

        Integer scoreSelect = paper.getScoreSelect() == null?1:paper.getScoreSelect();
        trainingPapersVo.setScoreSelect(scoreSelect);
        Integer passLine = paper.getPassLine() == null?60:paper.getPassLine();
        BigDecimal totalScore = new BigDecimal(100);
        if(paper.getExamId() != null){
            TrainingExam exam =  examMapper.selectById(paper.getExamId());
            if(!StringUtils.isEmpty(exam)){
                totalScore = exam.getScore();
            }
        }
        BigDecimal actScore = BigDecimal.ZERO;
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper();
        wrapper1.eq(TrainingUserPaper::getUserId, userId)
                .eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
        // With a source type given, rows of that type and rows with no type both match. Without
        // one, only rows with no type match.
        if(!StringUtils.isEmpty(trainingPapersVo.getSourceType())){
            wrapper1.and(query ->{
                query.eq(TrainingUserPaper::getSourceType, trainingPapersVo.getSourceType()).or().isNull(TrainingUserPaper::getSourceType);
            });
        } else {
            wrapper1.isNull(TrainingUserPaper::getSourceType);
        }
        wrapper1.eq(!StringUtils.isEmpty(trainingPapersVo.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingPapersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceTaskId())&& trainingPapersVo.getSourceTaskId() > 0,TrainingUserPaper::getSourceTaskId, trainingPapersVo.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingPapersVo.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
        Integer paperNum = 0;
        if (!CollectionUtils.isEmpty(userPaperList)) {
            paperNum = userPaperList.size();
            List<Integer> userPaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserQuestion> wrapper4 =  new LambdaQueryWrapper<>();
            wrapper4.in(TrainingUserQuestion::getUserPaperId,userPaperIdList);
            List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper4);
            Map<Integer,List<TrainingUserQuestion>> userQuestionMap = new HashMap<>();

            if(!CollectionUtils.isEmpty(userQuestionList)){
                // Questions are grouped by user paper id, so each attempt's counts below need no
                // extra query.
                userQuestionMap = userQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getUserPaperId));
            }

            // 计算有效分数
            List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
            int topScoreIndex = 0;
            // This stays null when no attempt has status 2. The loop below reads it only for rows
            // that reach the status 2 branch.
            Integer newScoreIndex = null;
            // The rows run newest first. Status 1 rows are skipped. topScoreIndex marks the first
            // row holding the strictly highest score. newScoreIndex marks the first status 2 row,
            // which is the newest.
            for (int i = 0; i < userPaperList.size(); i++) {
                TrainingUserPaper up = userPaperList.get(i);
                // 不是判卷中
                if (up.getPaperStatus() == 1) {
                    continue;
                } else if( up.getPaperStatus().equals(2)){

                    // 取最高的成绩
                    if (up.getScore().doubleValue() > actScore.doubleValue()) {
                        actScore = up.getScore();
                        topScoreIndex = i;
                    }
                    // 取最新的成绩
                    if (newScoreIndex == null) {
                        // After this loop actScore may hold either score. The loop below resets it
                        // from the selected row when scoreSelect is 0 or 1.
                        actScore = up.getScore();
                        newScoreIndex = i;
                    }
                }

            }
            for (int i = 0; i < userPaperList.size(); i++) {
                TrainingUserPaper up = userPaperList.get(i);
                TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
                BeanUtils.copyProperties(up, userPaperVo);
                if(userPaperVo.getSubmitTime()!= null && userPaperVo.getUpdateTime() != null) {
                    // Time used is submitTime minus updateTime, in whole seconds. For example,
                    // 125000 ms gives 125.
                    Integer totalTime = (int) ((up.getSubmitTime().getTime() - up.getUpdateTime().getTime()) / 1000);
                    userPaperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                }
                // Status 0 gets pass status 4. Rows with status 0 are not added to the returned
                // list.
                if (up.getPaperStatus() == 0) {
                    userPaperVo.setPassStatus(4);
                } else {
                    if (up.getPaperStatus() == 1) {
                        userPaperVo.setPassStatus(1);
                    } else {
                        if (up.getScore().compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, 4)) < 0) {
                            userPaperVo.setPassStatus(3);
                        } else {
                            userPaperVo.setPassStatus(2);
                        }
                        // scoreSelect 0 marks the highest-scoring attempt, and 1 marks the newest.
                        // The marked attempt's score becomes actScore for the ranking.
                        if(scoreSelect != null && scoreSelect == 0){
                            if(topScoreIndex == i){
                                userPaperVo.setIsSelect(1);
                                actScore = up.getScore();
                            } else {
                                userPaperVo.setIsSelect(0);
                            }
                        }else if(scoreSelect != null && scoreSelect == 1){
                            if(i == newScoreIndex){
                                userPaperVo.setIsSelect(1);
                                actScore = up.getScore();
                            } else {
                                userPaperVo.setIsSelect(0);
                            }
                        }
                        List<TrainingUserQuestion> questionList = userQuestionMap.get(userPaperVo.getId());
                        Integer rightNum = 0;
                        Integer errorNum = 0;
                        Integer totalNum = 0;
                        if (!CollectionUtils.isEmpty(questionList)) {
                            totalNum = questionList.size();
                            for(TrainingUserQuestion userQuestion : questionList){
                                // isCorrect equal to 1 counts as right. Any other value counts as
                                // an error.
                                if (userQuestion.getIsCorrect() == 1) {
                                    rightNum ++;
                                } else {
                                    errorNum ++;
                                }
                            }

                        }
                        userPaperVo.setTotalCount(totalNum);
                        userPaperVo.setRightCount(rightNum);
                        userPaperVo.setErrorCount(errorNum);

                    }
                    // Every row with a status other than 0 is added here, including status 1 rows,
                    // which carry no selection flag or question counts.
                    userPaperVoList.add(userPaperVo);
                }
            }
            trainingPapersVo.setUserPaperVoList(userPaperVoList);
        }

        trainingPapersVo.setPaperNum(paperNum);
        LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper();
        wrapper2.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                .isNotNull(TrainingUserPaper::getUserId);
        if(!StringUtils.isEmpty(trainingPapersVo.getSourceType())){
            wrapper2.and(query -> {
                query.eq(TrainingUserPaper::getSourceType, trainingPapersVo.getSourceType()).or().isNull(TrainingUserPaper::getSourceType);
            });
        } else {
            wrapper2.isNull(TrainingUserPaper::getSourceType);
        }
        wrapper2.eq(!StringUtils.isEmpty(trainingPapersVo.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingPapersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingPapersVo.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingPapersVo.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> list2 = userPaperMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list2)) {
            //参加总人数
            List<Integer> userIds = list2.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            trainingPapersVo.setJoinNum(userIds.size());
        } else {
            trainingPapersVo.setJoinNum(0);
        }
        // Ranking uses the actScore left by the loops above. It is zero when no attempt was
        // submitted.
        Integer rankingNum = userPaperMapper.selectScoreRankingByPaperId(paper.getId(), actScore,scoreSelect,trainingPapersVo.getSourceType(),trainingPapersVo.getSourceProjectId(),trainingPapersVo.getSourceTaskId(),trainingPapersVo.getSourceShiftId());
        trainingPapersVo.setRanking(rankingNum + 1);
        return trainingPapersVo;
    }

}
