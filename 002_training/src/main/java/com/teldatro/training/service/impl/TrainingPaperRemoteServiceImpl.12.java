package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {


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
    private TrainingExaminerMapper trainingExaminerMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

    @Autowired
    private UserUtilService userUtilService;

    /**
     * Starts one attempt at a paper. It creates a user-paper record plus one user-question row per
     * paper question, then returns the questions from that snapshot. A null paper creates nothing
     * and marks the result as deleted (isDel = 1). Score and status start at 0.
     */
    private TrainingPaperVo random(TrainingPaper paper, Integer paperId, Integer enterpriseId, Integer userId, String loginShowName,
                                   String loginDepName, String loginEmployeeNumber) {
        TrainingPaperVo result = new TrainingPaperVo();
        Integer userPaperId = null;
        if (paper != null) {
            TrainingUserPaper userPaper = new TrainingUserPaper();
            userPaper.setCreateTime(new Date());
            userPaper.setUpdateTime(new Date());
            userPaper.setTitle(paper.getTitle());
            userPaper.setPaperCreateTime(paper.getCreateTime());
            userPaper.setTrainingPaperId(paper.getId());
            userPaper.setUserId(userId);
            userPaper.setPaperStatus(0);
            userPaper.setScore(new BigDecimal(0));
            // A null userId means the attempt is taken without logging in, so the record is marked
            // as user-paper type 1. Otherwise the type is left unset.
            if(userId == null){
                //用户-试卷类型(0：用户-系统试卷,1:不登录系统试卷)
                userPaper.setUserPaperType(1);
            }
            if (!StringUtils.isEmpty(paper.getPicUrl())) {
                userPaper.setPicUrl(paper.getPicUrl());
            }
            // The caller's enterpriseId wins. The paper's own enterprise is used only when the
            // caller passes none.
            if (enterpriseId != null) {
                userPaper.setEnterpriseId(enterpriseId);
            } else {
                userPaper.setEnterpriseId(paper.getEnterpriseId());
            }
            if(loginShowName!=null){
                userPaper.setLoginShowName(loginShowName);
            }
            if(loginDepName!=null){
                userPaper.setLoginDepName(loginDepName);
            }
            if(loginEmployeeNumber!=null){
                userPaper.setLoginEmployeeNumber(loginEmployeeNumber);
            }
            if (paper.getTrainingNavId() != null) {
                userPaper.setTrainingNavId(paper.getTrainingNavId());
            }
            if(paper.getLookLevel() != null){
                userPaper.setLookLevel(paper.getLookLevel());
            }
            // The user paper is inserted before any question rows. The insert fills in its
            // generated id, which every user-question row below stores as userPaperId.
            userPaperMapper.insert(userPaper);
            result.setUserPaperId(userPaper.getId());
            // Questions are loaded with the flag value 1, and each one is copied into its own
            // user-question row tied to the new user paper.
            List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = questionMapper.selectById(questionVo.getId());
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion.setCreateTime(new Date());
                userQuestion.setUpdateTime(new Date());
                userQuestion.setName(question.getName());
                userQuestion.setUserId(userId);
                userQuestion.setQuestionId(question.getId());
                userQuestion.setPaperId(paperId);
                userQuestion.setUserPaperId(userPaper.getId());
                userQuestion.setIsCorrect(0);
                if (!StringUtils.isEmpty(question.getRemark())) {
                    userQuestion.setRemark(question.getRemark());
                }
                // This is the caller's enterpriseId as given, without the paper's fallback used
                // for the user paper, so it may be null here.
                userQuestion.setEnterpriseId(enterpriseId);
                userQuestion.setQuestionType(question.getQuestionType());
                if (questionVo.getScore() != null) {
                    // The origin score keeps the question's full mark. The earned score starts at
                    // 0 until the answer is checked or marked.
                    userQuestion.setOriginScore(new BigDecimal(questionVo.getScore().doubleValue()));
                }
                userQuestion.setScore(new BigDecimal(0));
                List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                // The options are stored as a JSON snapshot on the user question. The answer sheet
                // keeps the options as they were at this moment, even if the paper's options are
                // edited later.
                userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                userQuestionMapper.insert(userQuestion);
            }
            userPaperId = userPaper.getId();
            result.setPaperName(userPaper.getTitle());
            if (!StringUtils.isEmpty(userPaper.getPicUrl())) {
                result.setPicUrl(userPaper.getPicUrl());
            }
        } else {
            result.setIsDel(1);
        }
        // The question list is rebuilt from the stored user-question rows, not from the paper. The
        // caller gets the same snapshot that will be marked. When the paper is null, userPaperId
        // is still null here.
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);
        List<TrainingQuestionVo> questionList = new ArrayList<>();
        for (TrainingUserQuestion questionVo : userQuestionList) {
            TrainingQuestionVo question = new TrainingQuestionVo();
            question.setId(questionVo.getQuestionId());
            question.setQuestionName(questionVo.getName());
            question.setQuestionType(questionVo.getQuestionType());
            question.setRemark(questionVo.getRemark());
            question.setIsCorrect(questionVo.getIsCorrect());
            question.setOptionsList(JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class));
            questionList.add(question);
        }
        result.setQuestionList(questionList);
        // Time limit, option display and end time come from the paper only when it exists. A
        // deleted paper returns none of them.
        if(paper!=null){
            result.setPaperTime(paper.getPaperTime());
            result.setShowOptions(paper.getShowOptions());//是否显示选项
            result.setEndTime(paper.getEndTime());
        }

        return result;
    }


    /**
     * Returns the questions picked by the mapper for the enterprise, each with its option list
     * attached. The list itself is returned as the mapper gave it.
     */
    @Override
    public TrainingPaperVo getDailyChallenge(Integer groupId) {
        TrainingPaperVo paperVo = new TrainingPaperVo();
        List<TrainingQuestionVo> questionList = questionMapper.selectRandByEnterpriseId(groupId);
        if (!CollectionUtils.isEmpty(questionList)) {
            for (TrainingQuestionVo questionVo : questionList) {
                questionVo.setOptionsList(optionsMapper.selectVoByQuestionId(questionVo.getId()));
            }
        }
        paperVo.setQuestionList(questionList);
        return paperVo;
    }


    /**
     * Replaces the examiner list of a paper: all old rows are deleted first, then one row per id
     * is added. An empty or null userIds leaves the paper with no examiners. Ids must be integers
     * separated by commas with no blanks, or parseInt throws partway through, after the delete has
     * run.
     */
    @Override
    public void saveTrainingExaminer(Integer paperId, Integer enterpriseId, String userIds) {
        LambdaUpdateWrapper<TrainingExaminer> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingExaminer::getTrainingPaperId, paperId);
        trainingExaminerMapper.delete(wrapper);
        if (!StringUtils.isEmpty(userIds)) {
            String[] userIdStrs = userIds.split(",");
            for (int i = 0; i < userIdStrs.length; i++) {
                TrainingExaminer trainingExaminer = new TrainingExaminer();
                trainingExaminer.setTrainingPaperId(paperId);
                trainingExaminer.setEnterpriseId(enterpriseId);
                trainingExaminer.setUserId(Integer.parseInt(userIdStrs[i]));
                trainingExaminerMapper.insert(trainingExaminer);
            }
        }
    }

    /**
     * Replaces the allowed takers of a paper. Each row carries exactly one of user, role, tag or
     * organize id. Every list follows the same comma-separated rule as the examiner ids, and a
     * null list adds nothing of its kind.
     */
    @Override
    public void saveTrainingPaperUser(Integer enterpriseId, Integer paperId, String userIds, Integer userId, String roles, String tags, String organizes) {
        // 删除原来的参考人员数据
        LambdaUpdateWrapper<TrainingPaperUser> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingPaperUser::getPaperId, paperId);
        trainingPaperUserMapper.delete(wrapper1);

        if (!StringUtils.isEmpty(userIds)) {
            // 保存参考人员数据
            String[] userIdStrs = userIds.split(",");
            for (int i = 0; i < userIdStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setUserId(Integer.parseInt(userIdStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(roles)) {
            // 保存参考角色数据
            String[] roleStrs = roles.split(",");
            for (int i = 0; i < roleStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setRoleId(Integer.parseInt(roleStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(tags)) {
            // 保存参考标签数据
            String[] tagStrs = tags.split(",");
            for (int i = 0; i < tagStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setTagId(Integer.parseInt(tagStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(organizes)) {
            // 保存参考组织数据
            String[] organizeStrs = organizes.split(",");
            for (int i = 0; i < organizeStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                // Organize ids are stored as text, unlike the user, role and tag ids, which are
                // parsed to integers.
                trainingPaperUser.setOrganizeId(organizeStrs[i]);
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }
    }

    /**
     * Lists the papers the given user is examiner of that still hold type-1 questions. With no
     * examiner papers, or no matching answers, the page content is an empty list.
     */
    @Override
    public Page<TrainingPaperVo> getMarkingPaperByPage(Page<TrainingPaperVo> page, String paperName, Integer enterpriseId, Integer userId, Integer status, String order) {
        List<Integer> paperIdList = trainingExaminerMapper.selectPapaerIdByUserId(userId);
        List<TrainingPaperVo> paperList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(paperIdList)) {
            // Only user papers of the examiner's papers are considered, filtered by status when
            // one is given.
            List<Integer> userPaperIdList = userPaperMapper.selectIdGroupByPaperId(paperIdList, status);

            if (!CollectionUtils.isEmpty(userPaperIdList)) {
                LambdaQueryWrapper<TrainingUserQuestion> wrapper1 = new LambdaQueryWrapper<>();
                // Keeps only user papers that contain at least one type-1 question, the type that
                // is marked by an examiner. Papers with no such question never appear in the
                // marking list.
                wrapper1.eq(!StringUtils.isEmpty(enterpriseId), TrainingUserQuestion::getEnterpriseId, enterpriseId)
                        .eq(TrainingUserQuestion::getQuestionType, 1)
                        .in(TrainingUserQuestion::getUserPaperId, userPaperIdList);
                List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper1);

                if (!CollectionUtils.isEmpty(userQuestionList)) {
                    userPaperIdList = userQuestionList.stream()
                            .map(TrainingUserQuestion::getUserPaperId)
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userPaperIdList)) {
                        paperList = paperMapper.selectVoByStatusByPage(page, paperName, enterpriseId, userPaperIdList, order, null,null);

                        // The user status is worked out only when listing all or status 0. It is 1
                        // if any user paper of this paper has paper status 1, otherwise 2.
                        if ((status == null || status == 0) && !CollectionUtils.isEmpty(paperList)) {
                            for (TrainingPaperVo paperVo : paperList) {
                                List<TrainingUserPaper> userPaperList = userPaperMapper.selectByPaperStatus(paperVo.getPaperId(), 1);
                                if (!CollectionUtils.isEmpty(userPaperList)) {
                                    paperVo.setUserStatus(1);
                                } else {
                                    paperVo.setUserStatus(2);
                                }
                            }
                        }
                    }
                }
            }
        }

        page.setContent(paperList);
        return page;
    }

    @Override
    public Page<TrainingPaperVo> getUserMarkingPaperByPage(Page<TrainingPaperVo> page, Integer paperId, String userName, final Integer enterpriseId, Integer status, String order) {
        List<Integer> userIdList = new ArrayList<>();

        if (!StringUtils.isEmpty(userName)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(enterpriseId, userName, null);
            if (base != null) {
                userIdList = base.getData().stream().map(SimplePojo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
        }
        // When a name is given but matches no user, the query is skipped and the page content is
        // left as the caller passed it.
        if (StringUtils.isEmpty(userName) || !CollectionUtils.isEmpty(userIdList)) {
            List<TrainingPaperVo> paperList = paperMapper.selectVoByUserByPage(page, paperId, userIdList, enterpriseId, status, order);
            if (!CollectionUtils.isEmpty(paperList)) {

                List<Integer> userIds = paperList.stream().map(TrainingPaperVo::getUserId)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
                // User names are loaded in one call for all distinct user ids on the page. A paper
                // whose user is not found gets an empty name.
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (TrainingPaperVo paperVo : paperList) {
                    // A user paper that already has a marking user counts as marked (2). Otherwise
                    // it is waiting (1).
                    if (paperVo.getMarkingUserId() != null) {
                        paperVo.setUserStatus(2);
                    } else {
                        paperVo.setUserStatus(1);
                    }
                    UsersPojo pojo = usersPojoMap.get(paperVo.getUserId());
                    paperVo.setUserName(ObjectUtils.isEmpty(pojo)? "": pojo.getShowName());
                }
            }
            page.setContent(paperList);
        }
        return page;
    }

    /**
     * Builds the marking view of one attempt. It holds the type-1 questions with their options and
     * answer pictures, the taker's name and the attempt's total score.
     */
    @Override
    public TrainingPapersVo getEssayQuestionByUserPaperId(Integer userPaperId) {
        TrainingPapersVo paperVo = new TrainingPapersVo();
        List<TrainingUserQuestion> questionList = userQuestionMapper.selectVoByUserPaperIdAndType(userPaperId, 1);
        if (!CollectionUtils.isEmpty(questionList)) {
            List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
            Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
            List<Integer> userQuestionIdList = questionList.stream().map(TrainingUserQuestion::getId).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                // Only pictures of picture type 1 that are not deleted are loaded, in one query
                // for all questions. They are then grouped by user question id.
                wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                        .eq(TrainingUserQuestionPicture::getPictureType, 1)
                        .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                    picMap = userQuestionPictures.stream()
                            .collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                }
            }

            for (TrainingUserQuestion userQuestion : questionList) {
                TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                BeanUtils.copyProperties(userQuestion, userQuestionVo);

                List<TrainingOptionsVo> optionsList = new ArrayList<>();
                if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                    optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                }
                userQuestionVo.setOptionsVoList(optionsList);
                // The raw JSON is cleared once it is parsed into the option list, so the options
                // are not sent twice.
                userQuestionVo.setOptionsData(null);
                if (userQuestion.getQuestionType() == 1) {
                    // A question with no pictures gets null here, not an empty list.
                    List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                    userQuestionVo.setUserQuestionPictureList(questionPictureList);
                }
                userQuestionVoList.add(userQuestionVo);
            }
            paperVo.setUserQuestionVoList(userQuestionVoList);
        }
        TrainingPaperVo trainingPaperVo = paperMapper.selectVoByPrimaryKey(userPaperId);
        UsersPojo usersPojo = userUtilService.selectUser(trainingPaperVo.getUserId());
        paperVo.setUserName(Objects.isNull(usersPojo)? "": usersPojo.getShowName());
        paperVo.setLoginShowName(trainingPaperVo.getLoginShowName());
        Double score = userQuestionMapper.selectScoreByUserPaperId(userPaperId, null);
        // The score comes back as a double and is wrapped unscaled. For example, 7.5 becomes
        // exactly 7.5, but a sum such as 0.1 keeps the full binary expansion of that double.
        paperVo.setScore(new BigDecimal(score.doubleValue()));
        return paperVo;
    }
}
