/*
 * Picks one effective answer sheet per person from their attempts, derives pass lines, and counts
 * passers and submitters to build per-paper statistics. It also assembles examinee detail rows for
 * the paper management view, then filters and sorts them. Enterprise users are keyed by user id
 * and visitors by login user id; the two groups are always handled separately and then appended to
 * one result. Their rows are enriched from user, organization, duty, superior, role and visitor
 * lookups. The static helpers use only their arguments. getExamineeDetails and copyPaper use the
 * injected mappers and services; copyPaper clones a paper together with its examiner and
 * paper-user rows.
 */
package com.teldatro.training.service.paperChannel;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.dto.SortCondition;
import com.teldatro.training.enums.UserPaperStateEnum;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.TrainingOptionsVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @description 考试通道工具类
 */
@Component
public class PaperUtil {

    /**
     * Count type that builds one row per person from that person's effective answer sheet.
     * getExamineeDetails also uses it for any count type it does not recognise.
     */
    public static final int COUNT_EFFECTIVE = 0;
    /**
     * Count type that builds one row per answer record, so a person with three attempts appears in
     * three rows.
     */
    public static final int COUNT_ALL = 1;


    /**
     * Reads the source paper and inserts the copied paper in copyPaper.
     */
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    /**
     * Reads and re-inserts the per-paper examiner rows when a paper with reviewer type 4 is
     * copied.
     */
    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    /**
     * Reads and re-inserts the paper-to-user link rows of a copied paper.
     */
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    /**
     * Supplies user, organization, duty and superior lookups, plus the name and department filter
     * for enterprise examinees.
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * Fetches the role lists of many enterprise users in one remote call.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * Resolves visitor ids by name and loads visitor profiles.
     */
    @Autowired
    private TrainingPaperService trainingPaperService;


    /**
     * Groups records per person and keeps one effective record each, keyed by that person's id.
     * With userType 0 the key is the user id, and every record must carry a non-null user id
     * because Collectors.groupingBy rejects null keys. Any other userType first keeps only visitor
     * records (no user id, a login user id) and keys them by login user id. Example: (user 5,
     * score 70), (user 5, score 85) and (user 9, score 60), with userType 0 and scoreSelect 0,
     * give {5 → the 85 record, 9 → the 60 record}.
     */
    public static Map<Integer, TrainingUserPaper> getEffectiveUserPaper(List<TrainingUserPaper> userPaperList,
                                                                        Integer scoreSelect,
                                                                        Integer userType) {
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMapGroup;
        if (userType == 0) {
            trainingUserPaperMapGroup = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
        } else {
            //只保留用户id为空但是登录用户id不为空的记录
            userPaperList = userPaperList
                    .stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() == null && trainingUserPaper.getLoginUserId() != null)
                    .collect(Collectors.toList());

            // The filter above guarantees a non-null login user id, so this grouping cannot meet a
            // null key.
            trainingUserPaperMapGroup = userPaperList
                    .stream().collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));
        }

        Map<Integer, TrainingUserPaper> res = new HashMap<>();
        // groupingBy never produces an empty group, which the single-list overload needs because
        // its fallback calls get() on an Optional.
        for (Map.Entry<Integer, List<TrainingUserPaper>> entry : trainingUserPaperMapGroup.entrySet()) {
            Integer userId = entry.getKey();
            List<TrainingUserPaper> trainingUserPaperList = entry.getValue();

            TrainingUserPaper effectiveUserPaper = getEffectiveUserPaper(trainingUserPaperList, scoreSelect);
            res.put(userId, effectiveUserPaper);
        }
        return res;
    }

    /**
     * 返回每个用户的有效答卷
     *
     * @param trainingUserPaperList
     * @return
     */
    public static TrainingUserPaper getEffectiveUserPaper(List<TrainingUserPaper> trainingUserPaperList, Integer scoreSelect) {

        // A single record is returned as is, even if it was never submitted, so a lone unfinished
        // attempt is still the effective one. The list must not be empty: the fallback below would
        // call get() on an empty Optional and throw NoSuchElementException.
        if (trainingUserPaperList.size() == 1) {
            return trainingUserPaperList.get(0);
        }

        //判断是否有提交过答卷的记录
        List<TrainingUserPaper> hasScoreUserPaperList = trainingUserPaperList
                .stream().filter(trainingUserPaper -> isHasScore(trainingUserPaper)).collect(Collectors.toList());

        // Submitted records (see isHasScore) always win over unsubmitted ones. scoreSelect 0 picks
        // the highest score, and any other value picks the most recently created submitted record.
        // scoreSelect must be non-null because equals is called on it. Example: submitted 70
        // (created first) and 85, plus one open attempt. scoreSelect 0 gives the 85 record;
        // scoreSelect 1 gives whichever submitted record was created later.
        if (hasScoreUserPaperList.size() > 0) {
            if (scoreSelect.equals(0)) {
                // Scores are compared with their natural order, so each submitted record needs a
                // non-null score or the comparator throws.
                return hasScoreUserPaperList.stream().max(Comparator.comparing(TrainingUserPaper::getScore)).get();
            } else {
                return hasScoreUserPaperList.stream().max(Comparator.comparing(TrainingUserPaper::getCreateTime)).get();
            }
        } else {
            // With no submission at all, the earliest-created attempt is kept. Example: two open
            // attempts started at 09:00 and 09:30 give the 09:00 one.
            Optional<TrainingUserPaper> earliestRecord = trainingUserPaperList
                    .stream().min(Comparator.comparing(TrainingUserPaper::getCreateTime));
            return earliestRecord.get();
        }
    }

    /**
     * The stored fill-in options of a question, each carrying the answer sent at its position, so that
     * grading uses the stored keys; the sent options when none are stored.
     */
    public static List<TrainingOptionsVo> fillInAnswersOnStoredOptions(String storedOptionsData, List<TrainingOptionsVo> sentOptions) {
        // A null or empty stored string means no stored options, and the sent list itself is
        // returned unchanged.
        if (StringUtils.isEmpty(storedOptionsData)) {
            return sentOptions;
        }
        // parseArray builds new option objects from the stored JSON, so setting answers on them
        // leaves the sent options untouched.
        List<TrainingOptionsVo> storedOptions = JSONObject.parseArray(storedOptionsData, TrainingOptionsVo.class);
        for (int i = 0; i < storedOptions.size(); i++) {
            // Answers are matched by position only. Example: 3 stored blanks and 2 sent options
            // give blanks 1 and 2 the sent answers and blank 3 a null answer; sent options past
            // the stored count are dropped.
            storedOptions.get(i).setAnswer(i < sentOptions.size() ? sentOptions.get(i).getAnswer() : null);
        }
        return storedOptions;
    }

    /**
     * Lists the map keys whose chosen record has a stored pass state of 1; the score is not
     * rechecked here. The keys are user ids or login user ids, depending on how the map was built.
     * Every record's pass state must be non-null, since equals is called on it.
     */
    public static List<Integer> getPaperPassingUserIdList(Map<Integer, TrainingUserPaper> userPaperMapByUserId) {
        List<Integer> res = new ArrayList<>();
        userPaperMapByUserId
                .forEach((userId, trainingUserPaper) -> {
                    if (trainingUserPaper.getPassState().equals(1)) {
                        res.add(userId);
                    }
                });
        return res;
    }

    /**
     * 根据试卷信息的计算通过人的信息
     *
     * @param userPaperMapByUserId
     * @param passLineType
     * @param passRate
     * @param passLineFixScore
     * @param examScore
     * @return
     */
    public static List<Integer> getPaperPassingUserIdList(Map<Integer, TrainingUserPaper> userPaperMapByUserId,
                                                          Integer passLineType,
                                                          Integer passRate,
                                                          BigDecimal passLineFixScore,
                                                          BigDecimal examScore) {
        // Unlike the one-argument overload, this one ignores the stored pass state and decides
        // passing from the score against the line computed by getPassScore.
        BigDecimal finalPassScore = getPassScore(passLineType, passRate, passLineFixScore, examScore);

        List<Integer> res = new ArrayList<>();
        userPaperMapByUserId
                .forEach((userId, trainingUserPaper) -> {
                    // Only submitted records count, and a score equal to the line passes. Example:
                    // 60.00 against a line of 60.00 passes, 59.99 does not.
                    if (isHasScore(trainingUserPaper) && trainingUserPaper.getScore().compareTo(finalPassScore) >= 0) {
                        res.add(userId);
                    }

                });
        return res;
    }

    /**
     * True only when the paper status equals the PAPER_END database value and a submit time is
     * recorded; either condition alone is not enough.
     */
    public static Boolean isHasScore(TrainingUserPaper trainingUserPaper) {
        if (UserPaperStateEnum.PAPER_END.getDatabaseValue().equals(trainingUserPaper.getPaperStatus()) && trainingUserPaper.getSubmitTime() != null) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same score test as the map overload, but over raw records, and returns record
     * ids. Each passing attempt is therefore listed, not each person.
     */
    public static List<Integer> getPaperPassingUserPaperIdList(List<TrainingUserPaper> trainingUserPapers,
                                                               Integer passLineType,
                                                               Integer passRate,
                                                               BigDecimal passLineFixScore,
                                                               BigDecimal examScore) {
        BigDecimal finalPassScore = getPassScore(passLineType, passRate, passLineFixScore, examScore);

        List<Integer> res = new ArrayList<>();
        trainingUserPapers
                .forEach(trainingUserPaper -> {
                    if (isHasScore(trainingUserPaper) && trainingUserPaper.getScore().compareTo(finalPassScore) >= 0) {
                        res.add(trainingUserPaper.getId());
                    }

                });
        return res;
    }

    /**
     * 计算及格线具体值
     *
     * @param passLineType
     * @param passRate
     * @param passLineFixScore
     * @param examScore
     * @return
     */
    public static BigDecimal getPassScore(Integer passLineType, Integer passRate, BigDecimal passLineFixScore, BigDecimal examScore) {
        //计算及格线分数
        //及格线类型：1固定分数，其他按及格率（默认60）
        if (1 == passLineType && passLineFixScore != null) {
            // Line type 1 with a fixed score uses that score directly. Type 1 without a fixed
            // score falls through to the rate. passLineType must be non-null because the
            // comparison unboxes it.
            return passLineFixScore;
        }
        // The rate-based line is examScore × rate / 100 at scale 2, with rounding mode 4
        // (ROUND_HALF_UP). A null or empty rate counts as 60. Example: exam score 150 and no rate
        // give 150 × 60 / 100 = 90.00; score 85 and rate 75 give 6375 / 100 = 63.75.
        BigDecimal passScore = examScore
                .multiply(new BigDecimal(StringUtils.isEmpty(passRate) ? 60 : passRate))
                .divide(new BigDecimal(100), 2, 4);
        return passScore;
    }

    /**
     * 根据关联试卷id返回关联试卷的参数列表数据
     *
     * @param allPaperList
     * @param trainingUserPapers
     * @return
     */
    public static Map<Integer, PaperVo> getPaperSituationMap(List<PaperVo> allPaperList,
                                                             List<TrainingUserPaper> trainingUserPapers,
                                                             Map<Integer, List<Integer>> paperUserScopeMap) {

        // Records are grouped by paper id once, so each paper below only scans its own records.
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMapGroupByPaperId = trainingUserPapers
                .stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));

        Map<Integer, PaperVo> res = new HashMap<>();
        // Every paper in allPaperList gets a fresh PaperVo in the result keyed by its id. A paper
        // with no records keeps zero submitted, zero passed and a zero pass rate.
        allPaperList.forEach(paperVo -> {
            Integer id = paperVo.getId();
            PaperVo paperInfo = new PaperVo();
            paperInfo.setSubmittedParticipants(0);
            paperInfo.setPassedParticipants(0);
            paperInfo.setPassRate(new BigDecimal(0));// 及格率
            // Declared outside the if so that the registered count further down can reuse the
            // submitter ids; both lists stay empty for a paper with no records.
            List<Integer> submittedUserIds = new ArrayList<>();
            List<Integer> submittedLoginUserIds = new ArrayList<>();

            if (trainingUserPaperMapGroupByPaperId.containsKey(id)) {
                // Submitters are the distinct user ids of submitted records plus the distinct
                // login user ids of submitted records without a user id. Example: user 5
                // submitting twice and visitor 12 once give 2 submitted participants.
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapGroupByPaperId.get(id);


                //提交人数
                //以用户id来统计，同一用户只统计一次
                submittedUserIds = trainingUserPaperList
                        .stream()
                        .filter(trainingUserPaper -> trainingUserPaper.getSubmitTime() != null)
                        .map(TrainingUserPaper::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());


                //提交人数
                //以游客id来统计，同一游客只统计一次
                submittedLoginUserIds = trainingUserPaperList
                        .stream()
                        .filter(trainingUserPaper -> trainingUserPaper.getUserId() == null && trainingUserPaper.getSubmitTime() != null)
                        .map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                Integer submitNum = submittedUserIds != null ? submittedUserIds.size() : 0;
                Integer submitLoginNum = submittedLoginUserIds != null ? submittedLoginUserIds.size() : 0;
                paperInfo.setSubmittedParticipants(submitNum + submitLoginNum);

                /**
                 * 计算用户通过人数
                 */
                List<Integer> passedUserIdList = null;
                // Passers are counted from each person's effective record and its stored pass
                // state, not from the score. Users and visitors go through separate calls because
                // they are keyed by different ids.
                List<TrainingUserPaper> userPaperList = trainingUserPaperList.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() != null).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // The paper's own scoreSelect decides which attempt is effective, highest
                    // score or latest, exactly as in getEffectiveUserPaper.
                    Map<Integer, TrainingUserPaper> effectiveUserPaperByUserId = getEffectiveUserPaper(userPaperList, paperVo.getScoreSelect(), 0);
                    passedUserIdList = PaperUtil.getPaperPassingUserIdList(effectiveUserPaperByUserId);
                }

                /**
                 * 计算游客通过人数
                 */
                List<Integer> passedLoginUserIdList = null;
                // Visitor records are those without a user id but with a login user id; the
                // userType 1 call applies the same filter again.
                List<TrainingUserPaper> loginUserPaperList = trainingUserPaperList.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() == null && trainingUserPaper.getLoginUserId() != null).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(loginUserPaperList)) {
                    Map<Integer, TrainingUserPaper> effectiveUserPaperByLoginUserId = getEffectiveUserPaper(loginUserPaperList, paperVo.getScoreSelect(), 1);
                    passedLoginUserIdList = PaperUtil.getPaperPassingUserIdList(effectiveUserPaperByLoginUserId);
                }
                // Either list stays null when its group had no records, and then counts as zero.
                Integer passNum = passedUserIdList != null ? passedUserIdList.size() : 0;
                passNum = passedLoginUserIdList != null ? passNum + passedLoginUserIdList.size() : passNum;

                //计算及格率（通过人数包含游客，分母也按用户和游客的提交总人数）
                BigDecimal passRate;
                int submitTotal = submitNum + submitLoginNum;
                // Zero passers or zero submitters give a rate of 0, which also keeps the division
                // below from running with a zero divisor.
                if (passNum.equals(0) || submitTotal == 0) {
                    passRate = BigDecimal.ZERO;
                } else {
                    // The percentage is truncated, not rounded, to two decimals. Example: 2 passed
                    // of 3 submitted gives 200 / 3 = 66.66; 3 of 8 gives 37.50.
                    passRate = BigDecimal.valueOf(passNum)
                            .multiply(new BigDecimal(100))
                            .divide(BigDecimal.valueOf(submitTotal), 2, BigDecimal.ROUND_DOWN);
                }

                paperInfo.setPassedParticipants(passNum);
                paperInfo.setPassRate(passRate);
            }

            // 注册人数
            if (paperUserScopeMap != null) {
                List<Integer> userScope = new ArrayList<>();
                if (paperUserScopeMap.containsKey(id)) {
                    userScope = paperUserScopeMap.get(id);
                }
                // Registered users are the distinct union of the paper's scope ids and the user
                // ids that submitted, and the visitor submitters are added on top. Example: scope
                // [1,2,3], submitters [3,4] and visitors [12] give [1,2,3,4], then a count of 5.
                List<Integer> registeredUserIds = new ArrayList<>(submittedUserIds);
                registeredUserIds.addAll(userScope);
                registeredUserIds = registeredUserIds.stream().distinct().collect(Collectors.toList());

                // Visitor ids are appended after the distinct step, so they are not deduplicated
                // against user ids.
                registeredUserIds.addAll(submittedLoginUserIds);

                paperInfo.setRegisteredParticipants(registeredUserIds != null ? registeredUserIds.size() : 0);
            }


            res.put(id, paperInfo);
        });
        return res;
    }



    /**
     * 获取考试详情列表
     *
     * @param request            请求对象
     * @param paperVo            试卷对象
     * @param trainingUserPapers 答卷列表
     * @param paperScopeUserIdList 可见范围用户列表
     * @param user 当前用户
     * @return 考试详情列表
     */
    public List<PaperManagementExamineeDetailVo> getExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo,
                                                                    List<TrainingUserPaper> trainingUserPapers, List<Integer> paperScopeUserIdList, Users user) {

        // Rows come from one of two builders and then pass through three filters: answer state,
        // pass state and user type. Each filter is skipped when its request field is null. When a
        // filter is set, a row whose own value is null is dropped. The request's sort conditions
        // are applied last.
        List<PaperManagementExamineeDetailVo> res = new ArrayList<>();

        // The enterprise id comes from the paper and scopes the organization, duty, superior and
        // role lookups in both builders.
        Integer enterpriseId = paperVo.getEnterpriseId();
        // The switch unboxes the count type, so a null count type throws NullPointerException. Any
        // value other than the two constants falls back to the effective view.
        switch (request.getCountType()) {
            case COUNT_EFFECTIVE:
                res = getEffectivePaperExamineeDetails(request, paperVo, trainingUserPapers, paperScopeUserIdList, enterpriseId, user);
                break;
            case COUNT_ALL:
                res = getAllPaperExamineeDetails(request, paperVo, trainingUserPapers, paperScopeUserIdList, enterpriseId, user);
                break;
            default:
                res = getEffectivePaperExamineeDetails(request, paperVo, trainingUserPapers, paperScopeUserIdList, enterpriseId, user);
        }

        //根据答卷状态筛选数据
        res = res.stream().filter(vo -> (request.getUserPaperState() == null) ||
                (vo.getUserPaperState() != null && vo.getUserPaperState().equals(request.getUserPaperState())))
                .collect(Collectors.toList());

        //根据通过状态筛选数据
        res = res.stream().filter(vo -> (request.getUserPassState() == null) ||
                (vo.getUserPassState() != null && vo.getUserPassState().equals(request.getUserPassState())))
                .collect(Collectors.toList());


        //根据用户类型筛选数据
        res = res.stream().filter(vo -> (request.getUserType() == null) ||
                (vo.getUserType() != null && vo.getUserType().equals(request.getUserType())))
                .collect(Collectors.toList());

        //排序
        res = sortExamineeDetailVoList(res, request.getSortConditions());


        return res;
    }

    /**
     * Sorts rows by a chain of field and order conditions and returns a new list. Only submitTime
     * and joinPaperTime are accepted; any other field throws IllegalArgumentException, and a null
     * field throws NullPointerException in the string switch.
     */
    public static List<PaperManagementExamineeDetailVo> sortExamineeDetailVoList
            (List<PaperManagementExamineeDetailVo> list, List<SortCondition> sortConditions) {
        // A null condition list means submit time descending, then join time descending. An empty
        // but non-null list builds no comparator and returns the input list itself.
        if (sortConditions == null) {
            sortConditions = new ArrayList<>();
            SortCondition sortCondition1 = new SortCondition();
            sortCondition1.setField("submitTime");
            sortCondition1.setOrder("desc");
            sortConditions.add(sortCondition1);

            SortCondition sortCondition2 = new SortCondition();
            sortCondition2.setField("joinPaperTime");
            sortCondition2.setOrder("desc");
            sortConditions.add(sortCondition2);
        }

        Comparator<PaperManagementExamineeDetailVo> comparator = null;

        for (SortCondition condition : sortConditions) {
            Comparator<PaperManagementExamineeDetailVo> currentComparator;

            switch (condition.getField()) {
                case "submitTime":
                    // Nulls sort last in ascending order. reversed() flips the whole comparator,
                    // null rule included, so in descending order rows without a submit time come
                    // first. Example: [10:00, null, 09:00] sorted desc give [null, 10:00, 09:00].
                    currentComparator = Comparator.comparing(PaperManagementExamineeDetailVo::getSubmitTime,
                            Comparator.nullsLast(Comparator.naturalOrder()));
                    break;
                case "joinPaperTime":
                    currentComparator = Comparator.comparing(PaperManagementExamineeDetailVo::getJoinPaperTime,
                            Comparator.nullsLast(Comparator.naturalOrder()));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown field: " + condition.getField());
            }

            // Only "desc", in any letter case, reverses the order; any other or a null order keeps
            // ascending.
            if ("desc".equalsIgnoreCase(condition.getOrder())) {
                currentComparator = currentComparator.reversed();
            }

            // The first condition is primary, and each later one only breaks ties left by those
            // before it.
            if (comparator == null) {
                comparator = currentComparator;
            }else {
                comparator = comparator.thenComparing(currentComparator);
            }
        }
        if(comparator == null) {
            return list;
        }
        // Stream sorting of a list is stable, so rows equal on every condition keep their input
        // order.
        return list.stream()
                .sorted(comparator)
                .collect(Collectors.toList());
    }


    /**
     *   获取所有的答卷记录
     * @param request
     * @param paperVo  试卷信息
     * @param trainingUserPapers  答题信息
     * @param paperScopeUserIdList   可见范围用户
     * @param enterpriseId
     * @return
     */
    private List<PaperManagementExamineeDetailVo> getAllPaperExamineeDetails(ExamineeDetailRequest request,
                                                                             PaperVo paperVo,
                                                                             List<TrainingUserPaper> trainingUserPapers,
                                                                             List<Integer> paperScopeUserIdList,
                                                                             Integer enterpriseId,
                                                                             Users user) {
        List<PaperManagementExamineeDetailVo> res = new ArrayList<>();
        // Enterprise rows are built when the user type filter is absent or 0, and visitor rows
        // further down when it is absent or 1. A null type therefore yields both.
        if (request.getUserType() == null || request.getUserType() == 0) {
            //1.获取有提交答卷的记录的人员
            List<Integer> submitUserIdList = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() != null && trainingUserPaper.getSubmitTime() != null).map(TrainingUserPaper::getUserId).collect(Collectors.toList());
            // Candidates are users with a submitted record plus the paper's scope users,
            // deduplicated. A user who only has unsubmitted records and is outside the scope is
            // not listed.
            List<Integer> userIdList = new ArrayList<Integer>(submitUserIdList);
            //2.可见范围中选中参与考试的人员
            if (paperScopeUserIdList != null) {
                userIdList.addAll(paperScopeUserIdList);
            }
            //3.去重
            List<Integer> allEnterpriseUserIdList = userIdList.stream().distinct().collect(Collectors.toList());

            // A department or name filter narrows the candidates to the ids the user service
            // returns under "userList" for the current user. retainAll keeps the candidates'
            // original order.
            if (!CollectionUtils.isEmpty(request.getOrganizeIdList()) || !StringUtils.isEmpty(request.getUserName())) {
                //4.根据用户名和部门id 获取相关用户id列表
                Map userMap = userUtilService.getCheckParameters(request.getUserName(), null, request.getOrganizeIdList(), user);
                List<Integer> idList = (List<Integer>) userMap.get("userList");
                //5.用户id列表 与 总用户id列表取交集
                allEnterpriseUserIdList.retainAll(idList);
            }

            //6.根据所有人员id筛选出数据
            List<TrainingUserPaper> enterpriseUserTrainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> allEnterpriseUserIdList.contains(trainingUserPaper.getUserId())).collect(Collectors.toList());
            //7.根据用户id分组
            Map<Integer, List<TrainingUserPaper>> userPaperGroupByUserId = enterpriseUserTrainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            //8.根据用户是否通过统计通过试卷的id
            List<Integer> paperPassingUserPaperIdList = enterpriseUserTrainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getPassState().equals(1)).map(TrainingUserPaper::getId).collect(Collectors.toList());
            //9.根据id 查询组织信息
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(allEnterpriseUserIdList, enterpriseId);

            //10.根据id查询用户数据
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(allEnterpriseUserIdList);

            //11.根据id查询角色名称
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            // Roles are fetched in one call, with the ids joined by commas (e.g. [5, 9] becomes
            // "5,9") and the enterprise id as group id. With no candidates the call is skipped and
            // the map stays empty.
            if (!CollectionUtils.isEmpty(allEnterpriseUserIdList)) {
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allEnterpriseUserIdList, ","));
                parameter.put("groupId", enterpriseId);
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                // A null response keeps the empty map. A response with null data makes the map
                // null, which fillRolePostParentEntUser treats as empty.
                if (base != null) {
                    userRoleMap = base.getData();
                }
            }
            // A never-reassigned copy is needed because lambdas may only capture effectively final
            // locals, and userRoleMap is reassigned above.
            Map<Integer, List<RolePojo>> finalUserRoleMap = userRoleMap;


            //12.根据id查询职位
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allEnterpriseUserIdList, enterpriseId);
            //13.根据id查询上级经理名字
            Map<Integer, String> parentMap = userUtilService.selectParentMap(allEnterpriseUserIdList, enterpriseId);
            //14.根据id查询上级经理id
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allEnterpriseUserIdList, enterpriseId);

            // Each candidate with records yields one row per record, including unsubmitted
            // attempts, and every row carries the same attempt count. Each row's pass state is
            // that record's stored value, so every attempt is judged on its own.
            allEnterpriseUserIdList.forEach(userId -> {
                //15.有参加考试的人
                if (userPaperGroupByUserId.containsKey(userId)) {
                    //15.1 参加考试情况列表
                    List<TrainingUserPaper> userPaperList = userPaperGroupByUserId.get(userId);
                    //15.2参加考试的次数
                    int size = userPaperList.size();

                    //15.3 填充参加考试记录
                    userPaperList.forEach(trainingUserPaper -> {
                        PaperManagementExamineeDetailVo vo = new PaperManagementExamineeDetailVo();
                        vo.setUserId(userId);
                        vo.setUserType(0);
                        //16 是否考试通过
                        Boolean isPass = paperPassingUserPaperIdList.contains(trainingUserPaper.getId());

                        //17 处理答卷信息和考试统计信息
                        handleManagementExamineeDetail(vo, trainingUserPaper, paperVo, isPass, size);
                        //18 填充角色 岗位 上级 人员信息（组织信息）
                        fillRolePostParentEntUser(userOrganizeMap, usersPojoMap, finalUserRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                        res.add(vo);
                    });
                } else {
                    //19 未参加考试的人
                    PaperManagementExamineeDetailVo vo = new PaperManagementExamineeDetailVo();
                    // A candidate without any record gets one NO_START row with an attempt count
                    // of 0. Answer, score and pass fields stay unset, and only the enterprise
                    // profile fields are filled.
                    vo.setUserId(userId);
                    vo.setUserType(0);
                    vo.setUserPaperState(UserPaperStateEnum.NO_START.getFrontEndValuee());
                    vo.setTakePaperNum(0);
                    //20.填充角色 岗位 上级 人员信息（组织信息）
                    fillRolePostParentEntUser(userOrganizeMap, usersPojoMap, finalUserRoleMap, dutiesMap, parentMap, parentIdMap, vo);

                    res.add(vo);
                }
            });
        }

        //未按部门筛选且用户类型包含游客时，处理游客
        if (CollectionUtils.isEmpty(request.getOrganizeIdList()) &&(request.getUserType()== null ||  request.getUserType() == 1)) {
            //60 获取有答题的  游客ids
            List<Integer> submitVisitorIds = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() == null && trainingUserPaper.getLoginUserId() != null && trainingUserPaper.getSubmitTime() != null).map(TrainingUserPaper::getLoginUserId).distinct().collect(Collectors.toList());
            //61 根据名字 调用 游客服务 获取游客 列表
            if (!StringUtils.isEmpty(request.getUserName())) {
                // Visitors appear only when no department filter is given. A name filter for them
                // goes through the visitor service instead of the user service, and retainAll
                // keeps the submit order.
                List<Integer> visitorByName = trainingPaperService.getVisitorByName(request.getUserName());
                submitVisitorIds.retainAll(visitorByName);
            }

            // Every record whose login user id matches a selected visitor is kept, unsubmitted
            // attempts included, so each one becomes a row.
            List<TrainingUserPaper> visitorTrainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> submitVisitorIds.contains(trainingUserPaper.getLoginUserId())).collect(Collectors.toList());


            //62 参加游客考试的记录
            Map<Integer, List<TrainingUserPaper>> visitorPaperGroupByUserId = visitorTrainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));

            //63 通过考试的答卷ids
            List<Integer> paperPassingUserPaperIdList = visitorTrainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getPassState().equals(1)).map(TrainingUserPaper::getId).collect(Collectors.toList());

            //64 游客Map
            Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = trainingPaperService.getTrainingLoginUserMap(submitVisitorIds);


            // Every selected visitor has at least one matching record, so the containsKey test
            // always holds and no not-started visitor row is ever produced.
            submitVisitorIds.forEach(visitorId -> {
                //65 有参加考试的
                if (visitorPaperGroupByUserId.containsKey(visitorId)) {
                    //66 参加考试情况列表
                    List<TrainingUserPaper> userPaperList = visitorPaperGroupByUserId.get(visitorId);

                    //67 参加考试的次数
                    int size = userPaperList.size();

                    //68 填充参加考试记录
                    userPaperList.forEach(trainingUserPaper -> {
                        // The visitor's login user id goes into the userId field; userType 1 marks
                        // it as a visitor id.
                        PaperManagementExamineeDetailVo vo = new PaperManagementExamineeDetailVo();
                        vo.setUserId(visitorId);
                        vo.setUserType(1);

                        //69 是否考试通过
                        Boolean isPass = paperPassingUserPaperIdList.contains(trainingUserPaper.getId());

                        //70 处理答卷信息和考试统计信息
                        handleManagementExamineeDetail(vo, trainingUserPaper, paperVo, isPass, size);

                        //71 填充角色 岗位 上级 人员信息（游客信息）
                        fillRolePostParentVisitor(trainingLoginUserMap, vo);


                        res.add(vo);
                    });
                }
            });
        }
        return res;
    }

    /**
     * @param request            请求对象
     * @param paperVo            试卷对象
     * @param trainingUserPapers 答卷列表
     * @param paperScopeUserIdList 可见范围用户列表
     * @param user 当前用户
     * @return 考试详情列表
     */
    private List<PaperManagementExamineeDetailVo> getEffectivePaperExamineeDetails(ExamineeDetailRequest request,
                                                                                   PaperVo paperVo,
                                                                                   List<TrainingUserPaper> trainingUserPapers,
                                                                                   List<Integer> paperScopeUserIdList,
                                                                                   Integer enterpriseId,
                                                                                   Users user) {
        // Builds exactly one row per candidate person, taken from that person's effective record,
        // in contrast to one row per attempt in getAllPaperExamineeDetails.
        List<PaperManagementExamineeDetailVo> res = new ArrayList<>();

        if (request.getUserType() == null || request.getUserType() == 0) {
            //21.有提交答卷的记录
            List<Integer> submitUserIdList = trainingUserPapers.stream()
                    .filter(trainingUserPaper -> trainingUserPaper.getUserId() != null && trainingUserPaper.getSubmitTime() != null)
                    .map(TrainingUserPaper::getUserId).collect(Collectors.toList());

            // Candidates follow the same rule as the all-records view: submitters plus scope
            // users, deduplicated, then narrowed by department or name.
            List<Integer> userIdList = new ArrayList<Integer>(submitUserIdList);
            // 22 可见范围用户列表
            if (paperScopeUserIdList != null) {
                userIdList.addAll(paperScopeUserIdList);
            }
            //23去重
            List<Integer> allEnterpriseUserIdList = userIdList.stream().distinct().collect(Collectors.toList());


            //24 根据所需数据过滤allEnterpriseUserIdList
            if (!CollectionUtils.isEmpty(request.getOrganizeIdList()) || !StringUtils.isEmpty(request.getUserName())) {
                //4.根据用户名和部门id 获取相关用户id列表
                Map userMap = userUtilService.getCheckParameters(request.getUserName(), null, request.getOrganizeIdList(), user);
                List<Integer> idList = (List<Integer>) userMap.get("userList");
                //5.用户id列表 与 总用户id列表取交集
                allEnterpriseUserIdList.retainAll(idList);
            }

            //根据所有人员id筛选出数据
            List<TrainingUserPaper> enterpriseUserTrainingUserPapers = trainingUserPapers.stream()
                    .filter(trainingUserPaper -> allEnterpriseUserIdList.contains(trainingUserPaper.getUserId()))
                    .collect(Collectors.toList());
            // 每个用户的答卷次数
            Map<Integer, List<TrainingUserPaper>> groupedUsers = enterpriseUserTrainingUserPapers
                    .stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // Attempt counts include every record of the user, submitted or not. Example: two open
            // attempts and one submitted attempt give 3.
            Map<Integer, Integer> groupSizes = groupedUsers.entrySet().stream()
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            entry -> entry.getValue().size()
                    ));
            //26 获取有效分组
            Map<Integer, TrainingUserPaper> effectiveUserPaperMap = getEffectiveUserPaper(enterpriseUserTrainingUserPapers, paperVo.getScoreSelect(), 0);
            //27 返回通过考试的用户ids
            List<Integer> paperPassingUserIdList = PaperUtil.getPaperPassingUserIdList(effectiveUserPaperMap);

            //28 根据id 查询组织信息
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(allEnterpriseUserIdList, enterpriseId);

            //29 根据id查询用户数据
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(allEnterpriseUserIdList);

            //30.根据id查询角色名称
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            // Same single role call as the all-records view; it is skipped for an empty candidate
            // list, and null data is tolerated downstream.
            if (!CollectionUtils.isEmpty(allEnterpriseUserIdList)) {
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allEnterpriseUserIdList, ","));
                parameter.put("groupId", enterpriseId);
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null) {
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, List<RolePojo>> finalUserRoleMap = userRoleMap;
            //31 根据id查询职位
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allEnterpriseUserIdList, enterpriseId);
            //32 根据id查询上级经理名字
            Map<Integer, String> parentMap = userUtilService.selectParentMap(allEnterpriseUserIdList, enterpriseId);
            //33 根据id查询上级经理id
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allEnterpriseUserIdList, enterpriseId);

            // A user with an effective record takes state, times and score from it, and a pass
            // state from that record's stored value. A user without one gets a NO_START row with
            // an attempt count of 0. Enterprise profile fields are filled for both.
            allEnterpriseUserIdList.forEach(userId -> {
                PaperManagementExamineeDetailVo vo = new PaperManagementExamineeDetailVo();
                vo.setUserId(userId);
                vo.setUserType(0);
                //应考分数
                if (effectiveUserPaperMap.containsKey(userId)) {
                    TrainingUserPaper effectiveUserPaper = effectiveUserPaperMap.get(userId);
                    //34 是否考试通过
                    Boolean isPass = paperPassingUserIdList.contains(userId);
                    //35 参加考试的次数
                    Integer size = groupSizes.get(userId);
                    //36 处理答卷信息和考试统计信息
                    handleManagementExamineeDetail(vo, effectiveUserPaper, paperVo, isPass, size);
                } else {
                    //未参加考试的数据
                    vo.setUserPaperState(UserPaperStateEnum.NO_START.getFrontEndValuee());
                    vo.setTakePaperNum(0);
                }
                //37 填充角色 岗位 上级 人员信息（组织信息）
                fillRolePostParentEntUser(userOrganizeMap, usersPojoMap, finalUserRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                res.add(vo);
            });

        }

        //53 未按部门筛选且用户类型包含游客时，处理游客
        if (CollectionUtils.isEmpty(request.getOrganizeIdList()) &&(request.getUserType()== null ||  request.getUserType() == 1)) {
            //54 获取有答题的  游客ids
            List<Integer> submitVisitorIds = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() == null && trainingUserPaper.getLoginUserId() != null && trainingUserPaper.getSubmitTime() != null).map(TrainingUserPaper::getLoginUserId).distinct().collect(Collectors.toList());
            //根据名字 调用 游客服务 获取游客 列表
            if (!StringUtils.isEmpty(request.getUserName())) {
                // The visitor name filter uses the visitor service; a department filter excludes
                // visitors entirely through the condition above.
                List<Integer> visitorByName = trainingPaperService.getVisitorByName(request.getUserName());
                submitVisitorIds.retainAll(visitorByName);
            }
            List<TrainingUserPaper> visitorTrainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> submitVisitorIds.contains(trainingUserPaper.getLoginUserId())).collect(Collectors.toList());

            // 每个游客的答卷次数
            Map<Integer, List<TrainingUserPaper>> groupedUsers = visitorTrainingUserPapers
                    .stream().collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));
            // Counts every matched record of a visitor, submitted or not, keyed by login user id.
            Map<Integer, Integer> groupSizes = groupedUsers.entrySet().stream()
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            entry -> entry.getValue().size()
                    ));
            //57 获取有效分组
            Map<Integer, TrainingUserPaper> effectiveUserPaperMap = getEffectiveUserPaper(visitorTrainingUserPapers, paperVo.getScoreSelect(), 1);
            //58 返回通过考试的游客ids
            List<Integer> paperPassingUserIdList = PaperUtil.getPaperPassingUserIdList(effectiveUserPaperMap);

            //59 游客Map
            Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = trainingPaperService.getTrainingLoginUserMap(submitVisitorIds);

            // Each selected visitor has an effective record, because it was selected for having a
            // submitted record without a user id, which is exactly what the userType 1 grouping
            // keeps. Visitor profile fields are filled only inside this branch.
            submitVisitorIds.forEach(visitorId -> {
                PaperManagementExamineeDetailVo vo = new PaperManagementExamineeDetailVo();
                vo.setUserId(visitorId);
                vo.setUserType(1);
                //应考分数
                if (effectiveUserPaperMap.containsKey(visitorId)) {
                    TrainingUserPaper effectiveUserPaper = effectiveUserPaperMap.get(visitorId);
                    //34 是否考试通过
                    Boolean isPass = paperPassingUserIdList.contains(visitorId);
                    //35 参加考试的次数
                    Integer size = groupSizes.get(visitorId);
                    //36 处理答卷信息和考试统计信息
                    handleManagementExamineeDetail(vo, effectiveUserPaper, paperVo, isPass, size);

                    //37 填充角色 岗位 上级 人员信息（游客信息）
                    fillRolePostParentVisitor(trainingLoginUserMap, vo);

                }

                res.add(vo);
            });
        }

        return res;
    }

    /**
     * 处理答卷信息和考试统计信息
     *
     * @param vo
     * @param trainingUserPaper
     * @param paperVo
     * @param isPass
     */
    private static void handleManagementExamineeDetail(PaperManagementExamineeDetailVo vo, TrainingUserPaper trainingUserPaper, PaperVo paperVo, Boolean isPass, Integer takePaperNum) {
        // The record's database status is translated to its front-end value before it is placed on
        // the row.
        vo.setUserPaperState(UserPaperStateEnum.getFrontEndValueByDatabaseValue(trainingUserPaper.getPaperStatus()));
        //开始时间
        vo.setStartTime(trainingUserPaper.getCreateTime());
        //提交时间
        vo.setSubmitTime(trainingUserPaper.getSubmitTime());
        //答卷时间
        if (trainingUserPaper.getCreateTime() != null && trainingUserPaper.getSubmitTime() != null) {
            // The answer duration is set only when both start and submit times exist, so open
            // attempts leave it unset.
            String dateDifferenceString = DateUtils.getDateDifferenceString(trainingUserPaper.getCreateTime(), trainingUserPaper.getSubmitTime());
            vo.setAnswerTime(dateDifferenceString);
        }
        //答卷分数
        vo.setScore(trainingUserPaper.getScore());
        //切屏次数
        vo.setCutScreenCount(trainingUserPaper.getScreenNum());
        //是否通过
        vo.setUserPassState(isPass ? 1 : 0);
        //参加考试次数
        vo.setTakePaperNum(takePaperNum);

        //班次信息
        vo.setShiftName(paperVo.getShiftName());
        // Shift name and id come from the paper, not the record, so every row of one paper shows
        // the same shift.
        vo.setShiftId(paperVo.getShiftId());

        //答卷信息
        vo.setUserPaperId(trainingUserPaper.getId());
    }
    /**
     * 填充角色 岗位 上级 人员信息（游客信息）
     * @param trainingLoginUserMap
     * @param vo
     */
    private static void fillRolePostParentVisitor(Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap,
                                                  PaperManagementExamineeDetailVo vo) {
        // A null or empty visitor map leaves the row's name fields untouched.
        if (!ObjectUtils.isEmpty(trainingLoginUserMap)) {
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(vo.getUserId());
            // Only the first profile found is used. A visitor with no profile gets a blank
            // TrainingLoginUser, so the fields are copied from an unset object.
            TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);

            vo.setUserName(trainingLoginUser.getShowName());
            // Visitors have no duty lookup, so the post comes from the visitor profile instead.
            vo.setPost(trainingLoginUser.getPostName());
            vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
            vo.setDeptName(trainingLoginUser.getDepartment());
        }
    }

    /**
     * 填充角色 岗位 上级 人员信息（组织信息）
     *
     * @param userOrganizeMap
     * @param usersPojoMap
     * @param userRoleMap
     * @param dutiesMap
     * @param parentMap
     * @param parentIdMap
     * @param vo
     */
    private static void fillRolePostParentEntUser(Map<Integer, List<String>> userOrganizeMap, Map<Integer, UsersPojo> usersPojoMap,
                                                  Map<Integer, List<RolePojo>> userRoleMap, Map<Integer, UserDutiesMo> dutiesMap,
                                                  Map<Integer, String> parentMap, Map<Integer, Integer> parentIdMap, PaperManagementExamineeDetailVo vo) {
        //如果是该企业用户
        if (!ObjectUtils.isEmpty(usersPojoMap)) {
            // Name, employee number and account are read from usersPojoMap whenever that map has
            // any entries.
            UsersPojo usersPojo = usersPojoMap.get(vo.getUserId());
            vo.setUserName(usersPojo.getShowName());
            vo.setUserNumber(usersPojo.getEmployeeNumber());
            vo.setUserAccount(usersPojo.getUserName());
        }
        //角色 ：用户的角色，可能有多个
        if (!ObjectUtils.isEmpty(userRoleMap) && !CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
            // Role names are joined with ";\n" and the last two characters are cut. The list is
            // non-empty here, so at least two characters exist to cut. Example: [Admin, Editor]
            // gives "Admin;\nEditor".
            StringBuilder role = new StringBuilder();
            for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
            vo.setRole(role.substring(0, role.length() - 2));
        }
        //岗位：可能为空
        if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
            // The post is set only when a duty exists for the user; otherwise it stays unset.
            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
        }
        //组织架构：取第一个部门，没有时为空字符串
        if (!ObjectUtils.isEmpty(userOrganizeMap)) {
            // Only the first organization name is shown; a user with none gets an empty string
            // rather than null.
            List<String> userStr = userOrganizeMap.get(vo.getUserId());
            vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
        }
        //上级名字
        if (!ObjectUtils.isEmpty(parentMap)) {
            // A user missing from the map gets a null superior name; the superior id below behaves
            // the same way.
            vo.setParentName(parentMap.get(vo.getUserId()));
        }
        //上级ID
        if (!ObjectUtils.isEmpty(parentIdMap)) {
            vo.setParentUserId(parentIdMap.get(vo.getUserId()));
        }
    }

    /**
     * 复制试卷
     *
     * @param oldPaperId  要复制的试卷id
     * @param projectShow 项目的展示位置
     * @param projectId   项目id
     * @param shiftId     班次id
     * @param isDel
     * @return 新试卷id
     */
    public Integer copyPaper(Integer oldPaperId, Integer projectShow, Integer projectId, Integer taskId, Integer shiftId, Integer isDel) {
        TrainingPaper oldPaper = trainingPaperMapper.selectById(oldPaperId);
        TrainingPaper newPaper = new TrainingPaper();
        // Every property is copied, and the id is cleared so that the insert creates a new row.
        // Placement, project, shift and deletion flag are then taken from the arguments.
        BeanUtils.copyProperties(oldPaper,newPaper);
        newPaper.setId(null);
        newPaper.setProjectShow(projectShow);
        newPaper.setProjectId(projectId);
        newPaper.setShiftId(shiftId);
        newPaper.setIsDel(isDel);
        trainingPaperMapper.insert(newPaper);
        // The id assigned by the insert is read back from the entity, and every copied child row
        // below points at it.
        Integer newPaperId = newPaper.getId();
        // Examiners are copied only for reviewer type 4. They are looked up by the old paper id
        // and the old paper's enterprise, then recreated with the same user ids and the copy's
        // enterprise id.
        if (oldPaper.getReviewerType() == 4) {
            LambdaQueryWrapper<TrainingExaminer> trainingExaminerLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingExaminerLambdaQueryWrapper.eq(TrainingExaminer::getTrainingPaperId, oldPaperId);
            trainingExaminerLambdaQueryWrapper.eq(TrainingExaminer::getEnterpriseId, oldPaper.getEnterpriseId());
            List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(trainingExaminerLambdaQueryWrapper);

            if (!CollectionUtils.isEmpty(trainingExaminerList)) {
                List<TrainingExaminer> examList = new ArrayList<>();
                for (TrainingExaminer trainingExaminer : trainingExaminerList) {
                    TrainingExaminer exam = new TrainingExaminer();
                    exam.setTrainingPaperId(newPaperId);
                    exam.setUserId(trainingExaminer.getUserId());
                    exam.setEnterpriseId(newPaper.getEnterpriseId());
                    examList.add(exam);
                }
                // A single batch insert, reached only when at least one examiner was found.
                trainingExaminerMapper.insertList(examList);
            }
        }

        // Paper-user links are copied whatever the reviewer type. The fetched entities are reused
        // with their id cleared and the paper id switched, so they insert as new rows belonging to
        // the copy.
        LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
        paperUserWrapper.eq(TrainingPaperUser::getPaperId,oldPaperId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
        if (!CollectionUtils.isEmpty(paperUserList)) {
            List<TrainingPaperUser> paperUsers = new ArrayList<TrainingPaperUser>();
            for (TrainingPaperUser paperUser : paperUserList) {
                paperUser.setId(null);
                paperUser.setEnterpriseId(paperUser.getEnterpriseId());
                paperUser.setPaperId(newPaperId);
                paperUsers.add(paperUser);
            }
            trainingPaperUserMapper.insertList(paperUsers);
        }
        // Returns the new paper's id for the caller to attach to its project, task or shift.
        return newPaperId;
    }

}
