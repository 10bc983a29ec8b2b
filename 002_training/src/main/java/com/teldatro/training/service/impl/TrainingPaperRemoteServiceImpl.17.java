package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.UserOrganizeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingQuestionMapper questionMapper;
    @Autowired
    private TrainingOptionsMapper optionsMapper;
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingAttachMapper trainingAttachMapper;
    @Autowired
    private TrainingVideoMapper trainingVideoMapper;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private OrganizeService organizeService;
    @Autowired
    private TrainingExamQuestionMapper examQuestionMapper;
    @Autowired
    private TrainingExamMapper examMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private TrainingCourseService trainingCourseService;
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Override
    public TrainingPapersVo getQuestionDetail(Integer paperId, String organizeIds, Users user, String userName) {
        List<Integer> organizeUserIds = organizeService.getUserListNew(user,organizeIds,null,userName,user.getGroupId());
        //试卷信息
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        // A missing paper returns an empty value object instead of null.
        if (ObjectUtils.isEmpty(trainingPaper)) {
            return new TrainingPapersVo();
        }
        //本场考试用户回答情况
        List<TrainingUserQuestion> trainingUserQuestions = userQuestionMapper.selectAllUserQuestion(paperId,organizeUserIds);
        List<TrainingQuestionVo> trainingQuestionVos = new ArrayList<>();
        // A paper without an examId has its questions read by paperId. A paper with an examId has
        // its questions read from that exam.
        if(StringUtils.isEmpty(trainingPaper.getExamId())){
            //试卷题目信息以该试卷id
            trainingQuestionVos = questionMapper.selectVoByPaperId(paperId,1);
        }else{
            trainingQuestionVos = questionMapper.selectNewVoByPaperId(trainingPaper.getExamId());
        }
        int needPaper = 0;
        int isPaper = 0;

        if (!ObjectUtils.isEmpty(trainingPaper)) {
            // With lookLevel 1, only users assigned to the paper who are also in the selected
            // organizations count as needing the exam. With any other value, every selected
            // organization user counts.
            if(trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1){
                List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                if(!CollectionUtils.isEmpty(userIds) && !CollectionUtils.isEmpty(organizeUserIds)){
                    // retainAll changes the list returned by the mapper in place, leaving only
                    // users present in both lists.
                    userIds.retainAll(organizeUserIds);
                    needPaper = userIds.size();
                }
            }else{
                //需考试
                if (!CollectionUtils.isEmpty(organizeUserIds)) {
                    needPaper = organizeUserIds.size();
                }
            }
        }
        TrainingPapersVo paperVo = new TrainingPapersVo();
        List<TrainingQuestionVo> questionVo = new ArrayList<>();
        // Statistics are only built when both questions and answers exist. Otherwise the returned
        // paper has an empty question list, and isPaper stays 0.
        if (!CollectionUtils.isEmpty(trainingQuestionVos) && !CollectionUtils.isEmpty(trainingUserQuestions)) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String person = messageSource.getMessage("training.paper.person", null, locale);
            //求出已考多少次
            isPaper = trainingUserQuestions.size() / trainingQuestionVos.size();
            for (TrainingQuestionVo trainingUserQuestion : trainingQuestionVos) {
                //本题正确次数
                int rightNum = 0;
                //本题错误次数
                int errNum = 0;
                //本题跳过次数
                int emptyNum = 0;
                double d = 0;
                List<Integer> optionNum = new ArrayList<>();
                List<TrainingOptionsVo> trainingOptionsVos = optionsMapper.selectVoByQuestionId(trainingUserQuestion.getId());
                //单选和多选情况下 根据选项以及是否选中进行标记
                if (trainingUserQuestion.getQuestionType() == 0 || trainingUserQuestion.getQuestionType() == 3) {
                    for (TrainingOptionsVo trainingOptionsVo : trainingOptionsVos) {
                        optionNum.add(0);
                    }
                    //判断
                } else if (trainingUserQuestion.getQuestionType() == 4) {
                    optionNum.add(0);
                    optionNum.add(0);
                }
                for (TrainingUserQuestion trainingQuestionVo : trainingUserQuestions) {
                    //找到这个用户这道题的答案
                    if (trainingQuestionVo.getQuestionId().equals(trainingUserQuestion.getId())) {
                        if (trainingQuestionVo.getIsCorrect() == 1) {
                            rightNum++;
                        } else if (trainingQuestionVo.getIsEmpty() == 1) {
                            //不正确分为答错和未答
                            emptyNum++;
                        } else {
                            errNum++;
                        }

                        d += trainingQuestionVo.getScore();
                        //统计各选项被选次数
                        if (trainingQuestionVo.getIsEmpty() == 0) {
                            getOptionNum(trainingUserQuestion, trainingQuestionVo, optionNum);
                        }
                    }
                }
                //单题下所有用户回答个数
                int allNum = 0;
                for (Integer integer : optionNum) {
                    allNum += integer;
                }
                List<String> tjNum = new ArrayList<>();
                for (Integer integer : optionNum) {
                    // Guards the division when this question has no answer rows.
                    if (rightNum + emptyNum + errNum == 0) {
                        tjNum.add("0.0%");
                    } else {
                        // Each option's share is its selection count over all answer rows for this
                        // question, skipped ones included. For example, 3 selections out of 8 rows
                        // gives "37.5%   (3" followed by the localized person label and ")".
                        tjNum.add("" + String.format("%.1f", (double) integer / (double) (rightNum + emptyNum + errNum) * 100) + "%" + "   " + "(" + integer + person + ")");
                    }
                }
                trainingUserQuestion.setRightNum(rightNum);
                trainingUserQuestion.setErrNum(errNum);
                trainingUserQuestion.setEmptyNum(emptyNum);
                if (rightNum + errNum + emptyNum > 0) {
                    //保留一位小数
                    trainingUserQuestion.setAvgScore((double) Math.round((d / (rightNum + errNum + emptyNum)) * 10) / 10);
                }
                // Options are read again here, not reused from the list used for counting. The
                // caller gets a fresh list.
                trainingUserQuestion.setOptionsList(optionsMapper.selectVoByQuestionId(trainingUserQuestion.getId()));
                trainingUserQuestion.setOptionNum(tjNum);
                trainingUserQuestion.setOriginScore(trainingUserQuestion.getScore());
                questionVo.add(trainingUserQuestion);
            }
        }
        paperVo.setQuestionVos(questionVo);
        paperVo.setNeedPaper(needPaper);
        paperVo.setIsPaper(isPaper);
        return paperVo;
    }

    /**
     * Adds one to the counter of each option the user selected, or, for type 4, to one of two
     * slots. For types 0 and 3, position i of the parsed optionsData is matched to counter i.
     * Parsed options must not outnumber the counters, otherwise set(i) throws.
     */
    private void getOptionNum(TrainingQuestionVo trainingUserQuestion, TrainingUserQuestion trainingQuestionVo, List<Integer> checkOption) {
        if (trainingQuestionVo.getQuestionType() == 0) {
            List<TrainingOptionsVo> trueOption = JSON.parseArray(trainingQuestionVo.getOptionsData(), TrainingOptionsVo.class);
            for (int i = 0; i < trueOption.size(); i++) {
                if (trueOption.get(i).getIsSelect() == 1) {
                    Integer num = checkOption.get(i);
                    checkOption.set(i, num + 1);
                }
            }
        } else if (trainingQuestionVo.getQuestionType() == 3) {
            List<TrainingOptionsVo> trueOption = JSON.parseArray(trainingQuestionVo.getOptionsData(), TrainingOptionsVo.class);
            for (int i = 0; i < trueOption.size(); i++) {
                if (trueOption.get(i).getIsSelect() == 1) {
                    Integer num = checkOption.get(i);
                    checkOption.set(i, num + 1);
                }
            }
        } else if (trainingQuestionVo.getQuestionType() == 4) {
            //用户答案是正确
            if(trainingQuestionVo.getIsCorrect() == 1){
                //是否正确
                if(trainingUserQuestion.getIsCorrect() == 1){
                    Integer num = checkOption.get(0);
                    checkOption.set(0, num + 1);
                }else{
                    Integer num = checkOption.get(1);
                    checkOption.set(1, num + 1);
                }
            }else{
                //是否正确
                if(trainingUserQuestion.getIsCorrect() == 1){
                    Integer num = checkOption.get(1);
                    checkOption.set(1, num + 1);
                }else{
                    Integer num = checkOption.get(0);
                    checkOption.set(0, num + 1);
                }
            }
        }
    }

    /**
     * Maps option index 0 to 5 to the letters A to F. Any other value gives an empty string, and a
     * null argument throws on unboxing.
     */
    private String userSelect(Integer s) {
        String select = "";
        switch (s) {
            case 0:
                select = "A";
                break;
            case 1:
                select = "B";
                break;
            case 2:
                select = "C";
                break;
            case 3:
                select = "D";
                break;
            case 4:
                select = "E";
                break;
            case 5:
                select = "F";
                break;
            default:
                break;
        }
        return select;
    }

    public String findDepNameByUserIdNew(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        StringBuilder organizeName = new StringBuilder();
        if (!CollectionUtils.isEmpty(userOrganizeVos)) {
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                //判断userId是否为空
                if (userOrganizeVo.getUserId() != null && userOrganizeVo.getOtype() != null && userId.intValue() == userOrganizeVo.getUserId().intValue() && userOrganizeVo.getOtype() == 0) {
                    organizeName.append(userOrganizeVo.getOrganizeName()).append(" ");
                }

            }

        }
        return organizeName.toString();
    }

    public String findDepNameByUserIdNew2(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        StringBuilder organizeName = new StringBuilder();
        if (!CollectionUtils.isEmpty(userOrganizeVos)) {
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                //判断userId是否为空
                if (userOrganizeVo.getUserId() != null && userOrganizeVo.getOtype() != null && userId.intValue() == userOrganizeVo.getUserId().intValue() && userOrganizeVo.getOtype() == 0) {
                    organizeName.append(userOrganizeVo.getOrganizeName()).append(" ");
                }
            }
        }
        return organizeName.toString();
    }




    public String findShopNameByUserId(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        List<UserOrganizeVo> shops = new ArrayList<>();
        if(!CollectionUtils.isEmpty(userOrganizeVos)){
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                if (userId.equals(userOrganizeVo.getUserId())) {
                    shops.add(userOrganizeVo);
                }
            }
        }

        if (!CollectionUtils.isEmpty(shops)) {
            for (int i = 0; i < shops.size(); i++) {
                if (!ObjectUtils.isEmpty(shops.get(i)) && shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0) {
                    // After removing an entry, i is stepped back, because the next element shifts
                    // into index i and would otherwise be skipped. What remains are this user's
                    // entries whose otype is not 0, and the first one's name is returned.
                    shops.remove(i);
                    i--;
                }
            }

        }
        return CollectionUtils.isEmpty(shops) ? "" : shops.get(0).getOrganizeName();
    }

    public String findShopNameByUserId2(Integer userId, Integer groupId) {
        Map<Integer, List<String>> shopMap = new HashMap<>();
        UsersAndOrgsMo mo=new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setUserIdList(Collections.singletonList(userId));
        mo.setShowDepartment(true);
        // When the call returns null, shopMap stays empty and the result is "".
        BaseResult<Map<Integer,List<String>>> base=userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
        if (base!=null) {
            shopMap=base.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            // Duplicate names are dropped before joining with commas, and the first-seen order is
            // kept.
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
        }
        return shopName;
    }

    @Override
    public void saveStartTimeByPaperId(Integer userPaperId) {
        TrainingUserPaper userPaper = new TrainingUserPaper();
        userPaper.setId(userPaperId);
        userPaper.setUpdateTime(new Date());
        // The selective update writes only updateTime for this row, because the other fields are
        // left null.
        userPaperMapper.updateByPrimaryKeySelective(userPaper);
        if (!StringUtils.isEmpty(userPaperId)) {
            // A failure while recording the course task start is logged and not rethrown. The
            // timestamp update above is not undone.
            try {
                trainingCourseService.saveCourseTaskStart(userPaperId, 2, null, null, null);
            } catch (Exception e) {
                log.error("培训计划考试开始", e);
            }
        }
    }

    /**
     * Returns the attachment count plus the video count for a training, with an empty result
     * counted as 0.
     */
    private int getTrainingOldAttachSize(Integer trainingId) {
        List<TrainingAttach> trainingChapterAttachs = trainingAttachMapper.selectByTrainingId(trainingId);
        List<TrainingVideo> trainingChapterVideos = trainingVideoMapper.selectByTrainingId(trainingId);
        int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
        int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
        return attachSize + videoSize;
    }

    /**
     * 按当前时间更新试卷状态
     */
    @Override
    public void updatePaperState() {
        // End-time states are updated before start-time states. Reordering these could change
        // which state a paper ends up in when both conditions apply.
        paperMapper.updateStateByNowEnd();
        paperMapper.updateStateByNowStart();
    }

    @Override
    public TrainingUserPaper getUserPaper(Integer userPaper) {
        return userPaperMapper.selectById(userPaper);
    }

    @Override
    public List<TrainingExamVo> selectUsingQuestion(List<TrainingQuestionVo> questionVos) {
        List<TrainingExamVo> examVos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionVos)) {
            // Question ids are deduplicated before the lookup, so repeated questions in the input
            // are queried once.
            List<Integer> questionIds = questionVos.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
            if (!CollectionUtils.isEmpty(questionList)) {
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    for (Integer typeId : queationTypeIds) {
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typeId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            // Exams found by question type and exams found through direct question
                            // links are both appended. The same exam can therefore appear more
                            // than once in the result.
                            examVos.addAll(examList);
                        }
                    }
                }
                LambdaQueryWrapper<TrainingExamQuestion> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingExamQuestion::getQuestionId, questionIds);
                List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(examQuestions)) {
                    List<Integer> examIdList = examQuestions.stream().map(TrainingExamQuestion::getExamId)
                            .distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(examIdList)) {
                        List<TrainingExamVo> examList = examMapper.selectExamByIds(examIdList);
                        if (!CollectionUtils.isEmpty(examList)) {
                            examVos.addAll(examList);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(examVos)) {
                List<Integer> userIds = examVos.stream().map(TrainingExam::getCreater)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer,SimplePojo> map=new HashMap<>();
                if(!CollectionUtils.isEmpty(userIds)){
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if(base!=null && !CollectionUtils.isEmpty(base.getData())){
                        // Collectors.toMap throws IllegalStateException if the returned users
                        // contain a duplicate id.
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingExamVo vo : examVos) {
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        // A creator missing from the lookup gets an empty name. A null creator
                        // leaves createName unset.
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return examVos;
    }

    @Override
    public Page<TrainingQuestionVo> selectQuestionNewsByPage(Page<TrainingQuestionVo> page, Integer enterpriseId,
                                                             String questionName, Integer questionType, Integer typeId, Integer isNotType) {
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPage(page, enterpriseId,
                questionName, questionType, typeId, isNotType, null);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            List<Integer> questionIds = questionVoList.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingExamQuestion::getQuestionId, questionIds);
            List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper1);
            Map<Integer, List<TrainingExamQuestion>> map = new HashMap<>();
            if (!CollectionUtils.isEmpty(examQuestions)) {
                // Groups the link rows by question id. On a key collision, the merge function
                // appends the newer row to the existing list.
                map = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList(e)),
                        (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
            }
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingExamQuestion> examQuestionList = map.get(questionVo.getId());
                List<Integer> questionIdList = new ArrayList<>();
                questionIdList.add(questionVo.getId());
                // When the question has no exam links, examIds stays null for the count query.
                List<Integer> examIds = null;
                if (!CollectionUtils.isEmpty(examQuestionList)) {
                    List<Integer> examQuestionIds = examQuestionList.stream().map(TrainingExamQuestion::getId).distinct().collect(Collectors.toList());
                    // The count query receives the question's own id together with the ids of its
                    // exam-question link rows.
                    questionIdList.addAll(examQuestionIds);
                    examIds = examQuestionList.stream().map(TrainingExamQuestion::getExamId).distinct().collect(Collectors.toList());
                }
                TrainingQuestionVo vo = userQuestionMapper.selectCountByQuestion(questionIdList, examIds);
                questionVo.setTotalNum(vo.getTotalNum());
                questionVo.setRightNum(vo.getRightNum());
                // The right rate is a percentage truncated to two decimals. For example, 7 right
                // out of 9 gives 700 / 9, shown as "77.77". A question with no answers shows "-".
                questionVo.setRightRate((vo.getTotalNum() == 0) ? "-" : new BigDecimal(vo.getRightNum() * 100)
                        .divide(new BigDecimal(vo.getTotalNum()), 2, BigDecimal.ROUND_DOWN).toString());
            }
        }
        page.setContent(questionVoList);
        return page;
    }
}
