package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingPapersVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingExamQuestionMapper examQuestionMapper;

    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TagApi tagApi;

    @Override
    public List<TrainingPapersVo> selectPapersVoList(TrainingPapersVo papersVo, Users user) {

        //记录试卷id
        List<Integer> paperIds = new ArrayList<>();

        /**
         * 根据团队进行最基础的查询，获取到已经发布且未配置可见规则的试卷
         */
        LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
        // A paper with a look level is skipped here and can appear only through the visibility
        // rows queried below. State 0 and papers with no exam are never listed.
        wrapper1.isNull(TrainingPaper::getLookLevel)
                .ne(TrainingPaper::getPaperState, 0)
                .isNotNull(TrainingPaper::getExamId)
                .eq(TrainingPaper::getEnterpriseId, user.getGroupId())
                .eq(TrainingPaper::getIsTraining, 0)
                .isNull(TrainingPaper::getProjectShow);


        // Each optional filter is applied only when its request value is non-empty, so a null
        // title or id adds no condition.
        wrapper1.like(!StringUtils.isEmpty(papersVo.getTitle()), TrainingPaper::getTitle, papersVo.getTitle());
        wrapper1.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaper::getId, papersVo.getId());

        //处理状态
        if (!StringUtils.isEmpty(papersVo.getPaperState()) &&
                (papersVo.getPaperState() == 1 || papersVo.getPaperState() == 2)) {
            // Only states 1 and 2 narrow the SQL here. States 3 and 4 are handled later against
            // the user's answer sheets.
            wrapper1.eq(TrainingPaper::getPaperState, papersVo.getPaperState());
        }

        //查询考试结束时间规定
        wrapper1.and(wq -> {
            // A paper with no end time is always open. Otherwise its end time must be after the
            // user's createTime.
            wq.isNull(TrainingPaper::getEndTime)
                    .or()
                    .gt(TrainingPaper::getEndTime, user.getCreateTime());
        });

        List<TrainingPaper> paper1 = paperMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(paper1)) {
            // Ids from this query and from the rule query are appended to one list, so the same id
            // may appear twice. The removeAll and in() calls later still behave the same with
            // repeats.
            List<Integer> paperId = paper1.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
            paperIds.addAll(paperId);
        }

        /**
         * 查询逻辑二
         * 查询按人员、角色、标签、组织配置了可见规则的试卷
         */
        List<TrainingPaperUser> allPaper = new ArrayList<>();

        //根据人员进行 查询
        LambdaQueryWrapper<TrainingPaperUser> wrapper21 = new LambdaQueryWrapper<>();
        // A person rule matches on user id alone, with no enterprise condition, while the role,
        // tag and organization rules below also match the enterprise.
        wrapper21.eq(TrainingPaperUser::getUserId, user.getId());
        wrapper21.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
        List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper21);
        if (!CollectionUtils.isEmpty(paper2)) {
            allPaper.addAll(paper2);
        }

        //查询角色
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        // An empty role list skips the query because in() over an empty list would produce invalid
        // SQL.
        if (!CollectionUtils.isEmpty(roleList)) {
            LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
            roleWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            roleWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());

            roleWrapper.in(TrainingPaperUser::getRoleId, roleList);
            List<TrainingPaperUser> rolePaper = trainingPaperUserMapper.selectList(roleWrapper);
            if (!CollectionUtils.isEmpty(rolePaper)) {
                allPaper.addAll(rolePaper);
            }
        }

        //处理查询user标签
        BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
        // When the tag service reports an error or returns no tags, tag rules are skipped and the
        // remaining rules still apply.
        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {

            //查询标签维一值
            LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
            tagWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            tagWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
            // Repeated tag ids are removed before they reach the IN list.
            List<Integer> tagId = tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList());
            tagWrapper.in(TrainingPaperUser::getTagId, tagId);
            List<TrainingPaperUser> tagPaper = trainingPaperUserMapper.selectList(tagWrapper);
            if (!CollectionUtils.isEmpty(tagPaper)) {
                allPaper.addAll(tagPaper);
            }
        }

        //组织规则 用户权限
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        // The two flags are forwarded to the organization service as set. Results come back
        // grouped under the keys "O_" and "S_".
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);

        if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
            Map<String, List<Integer>> map = orgResult.getData();
            // Organization rows keep the prefix in organizeId, so every id is rebuilt with its
            // group prefix, for example 12 under "S_" becomes "S_12".
            if (!CollectionUtils.isEmpty(map.get("O_"))) {
                List<Integer> list = map.get("O_");
                for (Integer id : list) {
                    orgIds.add("O_" + id);
                }
            }
            if (!CollectionUtils.isEmpty(map.get("S_"))) {
                List<Integer> list = map.get("S_");
                for (Integer id : list) {
                    orgIds.add("S_" + id);
                }
            }
        }

        // Nothing is queried when the user has no organization ids, which covers an error or an
        // empty reply from the service.
        if (!CollectionUtils.isEmpty(orgIds)) {
            LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
            orgWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            orgWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
            orgWrapper.in(TrainingPaperUser::getOrganizeId, orgIds);
            List<TrainingPaperUser> orgPaper = trainingPaperUserMapper.selectList(orgWrapper);
            if (!CollectionUtils.isEmpty(orgPaper)) {
                allPaper.addAll(orgPaper);
            }

        }

        //查询配置规则对应的试卷
        if (!CollectionUtils.isEmpty(allPaper)) {
            // One paper can match through several rules, so its ids are de-duplicated before the
            // lookup.
            List<Integer> paperId = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
            // This applies the same publish, exam, isTraining and projectShow conditions as the
            // first query, but with no enterprise or end-time check, because the rule row alone
            // grants visibility.
            wrapper31.in(TrainingPaper::getId, paperId)
                    .ne(TrainingPaper::getPaperState, 0)
                    .isNotNull(TrainingPaper::getExamId)
                    .eq(TrainingPaper::getIsTraining, 0)
                    .isNull(TrainingPaper::getProjectShow);
            wrapper31.like(!StringUtils.isEmpty(papersVo.getTitle()), TrainingPaper::getTitle, papersVo.getTitle());

            //处理状态
            if (!StringUtils.isEmpty(papersVo.getPaperState()) &&
                    (papersVo.getPaperState() == 1 || papersVo.getPaperState() == 2)) {
                wrapper31.eq(TrainingPaper::getPaperState, papersVo.getPaperState());
            }

            List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
            if (!CollectionUtils.isEmpty(paper3)) {
                List<Integer> paperId1 = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                paperIds.addAll(paperId1);
            }
        }


        //查询符合条件的集合
        List<TrainingPapersVo> papersVos = new ArrayList<>();

        // When nothing is visible, an empty list is returned and no answer sheets are read.
        if (!CollectionUtils.isEmpty(paperIds)) {

            LambdaQueryWrapper<TrainingUserPaper> wrapper6 = new LambdaQueryWrapper<>();
            // Because the order is newest submitTime first, get(0) in each per-paper list is the
            // latest sheet. Rows with a null submitTime are grouped at one end according to the
            // database's null ordering.
            wrapper6.eq(TrainingUserPaper::getUserId, user.getId())
                    .in(TrainingUserPaper::getTrainingPaperId, paperIds)
                    .and(wq -> {//过滤重复的
                        wq.isNull(TrainingUserPaper::getSourceType)
                                .or()
                                .eq(TrainingUserPaper::getSourceType, 2);
                    })
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper6);
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPaperList)) {
                // The merge function appends rows in query order, which keeps each list in
                // submitTime-descending order.
                userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getTrainingPaperId,
                        e -> new ArrayList<TrainingUserPaper>(Arrays.asList(e)),
                        (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }
                ));
            }

            //进行参数过滤
            if (!StringUtils.isEmpty(papersVo.getPaperState())) {
                //察看未开始的
                if (papersVo.getPaperState() == 1) {
                    LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
                    wrapper31.eq(TrainingPaper::getPaperState, 1)
                            .eq(user.getGroupId() != null, TrainingPaper::getEnterpriseId, user.getGroupId());
                    List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
                    if (!CollectionUtils.isEmpty(paper3)) {
                        List<Integer> paperId = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                        // State 1 keeps only ids that are state 1 in the enterprise. If none
                        // exist, the result is emptied.
                        paperIds.retainAll(paperId);
                    } else {
                        paperIds = new ArrayList<>();
                    }
                } else if (papersVo.getPaperState() == 2) {
                    //过滤掉已经提交过的
                    List<Integer> deList = new ArrayList<>();
                    for (Integer paperId : paperIds) {
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            // Two or more sheets count as submitted. A single sheet counts as
                            // submitted only if it has a submitTime.
                            if (userPapers.size() > 1) {
                                deList.add(paperId);
                            } else if (userPapers.size() == 1) {
                                if (userPapers.get(0).getSubmitTime() != null) {
                                    deList.add(paperId);
                                }
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(deList)) {
                        paperIds.removeAll(deList);
                    }

                } else if (papersVo.getPaperState() == 3) {
                    //过滤掉没有提交过的
                    List<Integer> deList = new ArrayList<>();
                    for (Integer paperId : paperIds) {
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            // A paper stays under state 3 only if it has a sheet with a
                            // submitTime, or more than one sheet. A paper with no sheet at all is
                            // removed.
                            if (userPapers.size() == 1 && userPapers.get(0).getSubmitTime() == null) {
                                deList.add(paperId);
                            }
                        } else {
                            deList.add(paperId);
                        }
                    }
                    if (!CollectionUtils.isEmpty(deList)) {
                        paperIds.removeAll(deList);
                    }

                } else if (papersVo.getPaperState() == 4) {
                    //察看已过期的
                    LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
                    // Expired means paper state 3 in the enterprise. The list is then reduced to
                    // papers the user never submitted, using the same rule as state 2.
                    wrapper31.eq(user.getGroupId() != null, TrainingPaper::getEnterpriseId, user.getGroupId())
                            .eq(TrainingPaper::getPaperState, 3)
                            .gt(TrainingPaper::getEndTime, user.getCreateTime());
                    List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
                    if (!CollectionUtils.isEmpty(paper3)) {
                        List<Integer> paperId = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                        paperIds.retainAll(paperId);
                        if (!CollectionUtils.isEmpty(paperIds)) {
                            //过滤掉已经提交过的
                            List<Integer> deList = new ArrayList<>();
                            for (Integer paperId1 : paperIds) {
                                List<TrainingUserPaper> userPapers = userPaperMap.get(paperId1);
                                if (!CollectionUtils.isEmpty(userPapers)) {
                                    if (userPapers.size() > 1) {
                                        deList.add(paperId1);
                                    } else if (userPapers.size() == 1) {
                                        if (userPapers.get(0).getSubmitTime() != null) {
                                            deList.add(paperId1);
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(deList)) {
                                paperIds.removeAll(deList);
                            }
                        }

                    } else {
                        paperIds = new ArrayList<>();
                    }
                }
            }

            if (!CollectionUtils.isEmpty(paperIds)) {
                LambdaQueryWrapper<TrainingPaper> wrapper8 = new LambdaQueryWrapper<>();
                // Paper rows are reloaded by id, newest id first. This also drops any duplicate
                // ids collected above.
                wrapper8.in(TrainingPaper::getId, paperIds)
                        .orderByDesc(TrainingPaper::getId);
                //获取paper集合
                List<TrainingPaper> paperList = paperMapper.selectList(wrapper8);

                //查询试卷基础信息
                Map<Integer, TrainingExam> examMap = new HashMap<>();

                //查询完型填空题
                Map<Integer, List<TrainingExamQuestion>> examQuestionMap = new HashMap<>();
                //查询完型填空设置的参数
                Map<Integer, List<TrainingPaperRandom>> paperRandomMap = new HashMap<>();

                List<Integer> examIds = paperList.stream().map(TrainingPaper::getExamId).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(examIds)) {
                    List<TrainingExam> examList = trainingExamMapper.selectBatchIds(examIds);
                    // toMap throws on a duplicate key. The exam ids are already distinct and
                    // selectBatchIds returns one row per id, so no duplicates reach it.
                    examMap = examList.stream().collect(Collectors.toMap(TrainingExam::getId, Function.identity()));

                    LambdaQueryWrapper<TrainingExamQuestion> wrapper9 = new LambdaQueryWrapper<>();
                    // Question type 1 is the cloze type used for isReview below. Exams that draw
                    // questions in order look for a fixed cloze question here.
                    wrapper9.eq(TrainingExamQuestion::getQuestionType, 1)
                            .in(TrainingExamQuestion::getExamId, examIds);
                    List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper9);

                    if (!CollectionUtils.isEmpty(examQuestions)) {
                        examQuestionMap = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getExamId,
                                e -> new ArrayList<TrainingExamQuestion>(Arrays.asList(e)),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
                    }

                    //获取完形填空的随机试题设置
                    LambdaQueryWrapper<TrainingPaperRandom> wrapper10 = new LambdaQueryWrapper<>();
                    // Exams that draw questions at intervals get isReview from a random-draw
                    // setting for type 1 with a count above 0.
                    wrapper10.eq(TrainingPaperRandom::getQuestionType, 1)
                            .in(TrainingPaperRandom::getExamId, examIds)
                            .gt(TrainingPaperRandom::getQuestionTypeNum, 0);
                    List<TrainingPaperRandom> paperRandoms = trainingPaperRandomMapper.selectList(wrapper10);

                    if (!CollectionUtils.isEmpty(paperRandoms)) {
                        paperRandomMap = paperRandoms.stream().collect(Collectors.toMap(TrainingPaperRandom::getExamId,
                                e -> new ArrayList<TrainingPaperRandom>(Arrays.asList(e)),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
                    }
                }

                for (TrainingPaper paper : paperList) {
                    List<TrainingUserPaper> userPapers = userPaperMap.get(paper.getId());

                    // A paper with isMustLink 1 is shown only when the user already has an answer
                    // sheet for it. isMustLink must not be null here, since it is unboxed for the
                    // comparison.
                    if ((paper.getIsMustLink() == 1) && CollectionUtils.isEmpty(userPapers)) {
                        //必须关联答卷但没有答卷的试卷不展示
                    } else {
                        TrainingPapersVo trainingPapersVo = new TrainingPapersVo();
                        BeanUtils.copyProperties(paper, trainingPapersVo);

                        TrainingExam exam = examMap.get(paper.getExamId());
                        // Defaults of 0 apply when the paper's exam row is missing.
                        Integer questionCount = 0;
                        BigDecimal totalScore = new BigDecimal(0);
                        BigDecimal passScore = new BigDecimal(0);
                        Integer isReview = 0;
                        if (!StringUtils.isEmpty(exam)) {
                            questionCount = exam.getCount();
                            totalScore = exam.getScore();
                            Integer passLine = 60;
                            if (!StringUtils.isEmpty(paper.getPassLine())) {
                                passLine = paper.getPassLine();
                            }
                            // Pass score is the total times the pass line percent, rounded half-up
                            // to 2 decimals. Example: total 150 with a pass line of 60 gives 150 ×
                            // 60 × 0.01 = 90.00. The pass line defaults to 60 when null.
                            passScore = exam.getScore().multiply(new BigDecimal(passLine)).multiply(new BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP);

                            //查询是否有完形填空
                            if (!StringUtils.isEmpty(exam.getExamClass()) &&
                                    exam.getExamClass() == 2) {//间隔抽取
                                if (!CollectionUtils.isEmpty(paperRandomMap.get(exam.getId()))) {
                                    isReview = 1;
                                }
                            } else {//顺序抽取
                                if (!CollectionUtils.isEmpty(examQuestionMap.get(exam.getId()))) {
                                    isReview = 1;
                                }
                            }
                        }
                        //完形相关业务
                        trainingPapersVo.setIsReview(isReview);

                        trainingPapersVo.setQuestionCount(questionCount);
                        trainingPapersVo.setTotalScore(totalScore);
                        trainingPapersVo.setPassScore(passScore);

                        //状态处理
                        if (!StringUtils.isEmpty(papersVo.getPaperState())) {
                            if (papersVo.getPaperState() == 2) {
                                // This checks updateTime on the latest sheet, not submitTime:
                                // status 2 means the sheet has been touched, and 1 means not
                                // started.
                                if (!CollectionUtils.isEmpty(userPapers) && userPapers.get(0).getUpdateTime() != null) {
                                    trainingPapersVo.setStatus(2);
                                    trainingPapersVo.setIsAutoRead(userPapers.get(0).getIsAutoRead());
                                } else {
                                    trainingPapersVo.setStatus(1);
                                }
                            } else if (papersVo.getPaperState() == 3) {
                                Integer scoreSelect = 1;
                                if (paper.getScoreSelect() != null) {
                                    scoreSelect = paper.getScoreSelect();
                                }
                                // Only papers with at least one sheet pass the state-3 filter
                                // above, so userPapers is non-empty here.
                                trainingPapersVo.setPaperCount(userPapers.size());

                                // scoreSelect 0 reports the highest-scoring sheet with paperStatus
                                // 2. Any other value, null included, reports the latest such
                                // sheet. When no sheet has paperStatus 2, both fall back to the
                                // latest sheet.
                                if (scoreSelect == 0) {
                                    //找到所有合格的分数
                                    List<TrainingUserPaper> tempList = userPapers.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());

                                    TrainingUserPaper temp;
                                    if (CollectionUtils.isEmpty(tempList)) {
                                        temp = userPapers.get(0);
                                    } else {
                                        temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                    }
                                    trainingPapersVo.setIsAutoRead(temp.getIsAutoRead());
                                    // paperStatus 1 is shown as status 5 with no score.
                                    if (temp.getPaperStatus() == 1) {
                                        trainingPapersVo.setStatus(5);
                                    } else {
                                        BigDecimal score = temp.getScore();
                                        trainingPapersVo.setScore(score);
                                        // Pass is tested without division as score × 100 against
                                        // total × passLine. Example: score 89 on a total of 150 at
                                        // 60 gives 8900 < 9000, so status 4, failed. Status 3
                                        // means passed, and it is also the result when the exam
                                        // row is missing.
                                        if (!StringUtils.isEmpty(exam) &&
                                                score.multiply(new BigDecimal(100)).compareTo
                                                        (exam.getScore().multiply(new BigDecimal(paper.getPassLine() != null ? paper.getPassLine() : 60)))
                                                        < 0) {
                                            trainingPapersVo.setStatus(4);
                                        } else {
                                            trainingPapersVo.setStatus(3);
                                        }
                                    }

                                    //判断是否有需要批阅的
                                    LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
                                    // isReview is recomputed from the chosen sheet. It is 1 only
                                    // while that sheet still has an unreviewed type-1 question,
                                    // and this overrides the exam-level value set earlier.
                                    questionWrapper.eq(TrainingUserQuestion::getUserPaperId, temp.getId());
                                    questionWrapper.eq(TrainingUserQuestion::getIsReviewed, 0);
                                    questionWrapper.eq(TrainingUserQuestion::getQuestionType, 1);
                                    List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);

                                    if (CollectionUtils.isEmpty(questionList)) {
                                        trainingPapersVo.setIsReview(0);
                                    } else {
                                        trainingPapersVo.setIsReview(1);
                                    }


                                } else {
                                    //找到历史成绩
                                    List<TrainingUserPaper> tempList = userPapers.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                    TrainingUserPaper temp;
                                    if (CollectionUtils.isEmpty(tempList)) {
                                        temp = userPapers.get(0);
                                    } else {
                                        temp = tempList.get(0);
                                    }
                                    trainingPapersVo.setIsAutoRead(temp.getIsAutoRead());
                                    if (temp.getPaperStatus() == 1) {
                                        trainingPapersVo.setStatus(5);
                                    } else {
                                        BigDecimal score = temp.getScore();
                                        trainingPapersVo.setScore(score);
                                        if (!StringUtils.isEmpty(exam) &&
                                                score.multiply(new BigDecimal(100)).compareTo
                                                        (exam.getScore().multiply(new BigDecimal(paper.getPassLine() != null ? paper.getPassLine() : 60)))
                                                        < 0) {
                                            trainingPapersVo.setStatus(4);
                                        } else {
                                            trainingPapersVo.setStatus(3);
                                        }
                                    }
                                    //判断是否有需要批阅的
                                    LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
                                    questionWrapper.eq(TrainingUserQuestion::getUserPaperId, temp.getId());
                                    questionWrapper.eq(TrainingUserQuestion::getIsReviewed, 0);
                                    questionWrapper.eq(TrainingUserQuestion::getQuestionType, 1);
                                    List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);

                                    if (CollectionUtils.isEmpty(questionList)) {
                                        trainingPapersVo.setIsReview(0);
                                    } else {
                                        trainingPapersVo.setIsReview(1);
                                    }
                                }
                            } else if (papersVo.getPaperState() == 4) {
                                //未参加的考试 mustLink过期的也算做已阅
                                if (!CollectionUtils.isEmpty(userPapers)) {
                                    // An expired paper the user opened but never submitted gets
                                    // status 7. One with no sheet at all gets status 6.
                                    trainingPapersVo.setStatus(7);
                                    trainingPapersVo.setIsAutoRead(userPapers.get(0).getIsAutoRead());
                                } else {
                                    trainingPapersVo.setStatus(6);
                                }
                            }
                        }

                        papersVos.add(trainingPapersVo);
                    }
                }
            }
        }
        return papersVos;
    }

}
