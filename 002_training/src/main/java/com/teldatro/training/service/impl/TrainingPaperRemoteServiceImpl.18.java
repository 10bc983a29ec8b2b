package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserView;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.PaperScreenNumVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 远程调用services
 */
@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);
    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingQuestionMapper questionMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingUserViewTimeMapper viewTimeMapper;

    @Autowired
    private TrainingExamQuestionMapper examQuestionMapper;

    @Autowired
    private TrainingExamMapper examMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private TrainingUserViewMapper trainingUserViewMapper;


    /**
     * Returns the questions whose category is used by at least one exam, with creator names filled
     * in. When isAll is non-zero, questionIds is ignored and the candidates come from the query;
     * otherwise only the listed ids are checked.
     */
    @Override
    public List<TrainingQuestionVo> selectUsingQuestionType(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        List<Integer> questionIdss = new ArrayList<>();
        if (isAll != null && isAll != 0) {
            // 1.查询所有问题
            List<TrainingQuestion> ques = new ArrayList<>();
            if (isNotType != null) {
                // 未分配分类
                LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                if (enterpriseId == null) {
                    // A null enterpriseId matches rows whose enterprise is null, not all rows.
                    wrapper.isNull(TrainingQuestion::getEnterpriseId);
                } else {
                    wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                }
                wrapper.isNull(TrainingQuestion::getTypeId);
                ques = questionMapper.selectList(wrapper);
            } else {
                if (typeId != null) {
                    // 根据类别查询问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    // Filtering by category does not also filter by enterprise, unlike the other
                    // two branches.
                    wrapper.eq(TrainingQuestion::getTypeId, typeId);
                    ques = questionMapper.selectList(wrapper);
                } else {
                    // 查询所有问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    if (enterpriseId == null) {
                        wrapper.isNull(TrainingQuestion::getEnterpriseId);
                    } else {
                        wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                    }
                    ques = questionMapper.selectList(wrapper);
                }
            }
            if (!CollectionUtils.isEmpty(ques)) {
                questionIdss = ques.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            }
        } else {
            // An empty or null id string yields no candidates, so the method returns an empty
            // list.
            if (!StringUtils.isEmpty(questionIds)) {
                for (String id : questionIds.split(",")) {
                    if (!StringUtils.isEmpty(id.trim())) {
                        // Blank entries are skipped, so "1, ,3" gives [1, 3]; a non-numeric entry
                        // throws NumberFormatException.
                        questionIdss.add(Integer.parseInt(id.trim()));
                    }
                }
            }
        }
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIdss)) {
            // 查询所有问题对象
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIdss);
            if (!CollectionUtils.isEmpty(questionList)) {
                // 查询被使用的问题类别
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    // Groups the questions by category id, merging into one list when several
                    // questions share a category, so each question sits under exactly one key.
                    Map<Integer, List<TrainingQuestion>> typeMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getTypeId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));

                    // 分类绑定了考试对应的问题
                    for (Integer typesId : queationTypeIds) {
                        // 类别被哪些考试使用了
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typesId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            // Each question is added once, under its own category, so the result
                            // holds no duplicates even when several exams use the same category.
                            List<TrainingQuestion> questions = typeMap.get(typesId);
                            if (!CollectionUtils.isEmpty(questions)) {
                                for (TrainingQuestion ques : questions) {
                                    TrainingQuestionVo vo = new TrainingQuestionVo();
                                    BeanUtils.copyProperties(ques, vo);
                                    questionVoList.add(vo);
                                }
                            }
                        }
                    }
                }
            }

            // 填充创建者
            if (!CollectionUtils.isEmpty(questionVoList)) {
                List<Integer> userIds = questionVoList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, SimplePojo> map = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                        // Keyed by user id; a repeated id in the returned data would make toMap
                        // throw IllegalStateException.
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingQuestionVo vo : questionVoList) {
                    // StringUtils.isEmpty on an Integer is true only for null, so questions
                    // without a creator keep no name.
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        // A creator id that the user service did not return gets an empty name
                        // rather than null.
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return questionVoList;
    }

    /**
     * Like selectUsingQuestionType, but a question counts as used if its category is used by an
     * exam or if it is bound to an exam directly. The query branches also leave out rows whose
     * isDelete is set.
     */
    @Override
    public List<TrainingQuestionVo> selectUsingQuestionList(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        List<Integer> questionIdss = new ArrayList<>();
        if (isAll != null && isAll != 0) {
            // 1.查询所有问题
            List<TrainingQuestion> ques = new ArrayList<>();
            if (isNotType != null) {
                // 未分配分类
                LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                if (enterpriseId == null) {
                    wrapper.isNull(TrainingQuestion::getEnterpriseId);
                } else {
                    wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                }
                // Only rows with a null isDelete are kept, which the type-based variant does not
                // check.
                wrapper.isNull(TrainingQuestion::getTypeId).isNull(TrainingQuestion::getIsDelete);
                ques = questionMapper.selectList(wrapper);
            } else {
                if (typeId != null) {
                    // 根据类别查询问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingQuestion::getTypeId, typeId).isNull(TrainingQuestion::getIsDelete);
                    ques = questionMapper.selectList(wrapper);
                } else {
                    // 查询所有问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    wrapper.isNull(TrainingQuestion::getIsDelete);
                    if (enterpriseId == null) {
                        wrapper.isNull(TrainingQuestion::getEnterpriseId);
                    } else {
                        wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                    }
                    ques = questionMapper.selectList(wrapper);
                }
            }
            if (!CollectionUtils.isEmpty(ques)) {
                questionIdss = ques.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            }
        } else {
            if (!StringUtils.isEmpty(questionIds)) {
                for (String id : questionIds.split(",")) {
                    if (!StringUtils.isEmpty(id.trim())) {
                        questionIdss.add(Integer.parseInt(id.trim()));
                    }
                }
            }
        }
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        List<Integer> questionVoIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIdss)) {
            // 查询所有问题对象
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIdss);
            if (!CollectionUtils.isEmpty(questionList)) {
                // 查询被使用的问题类别
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    Map<Integer, List<TrainingQuestion>> typeMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getTypeId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));

                    // 分类绑定了考试对应的问题
                    for (Integer typesId : queationTypeIds) {
                        // 类别被哪些考试使用了
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typesId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            List<TrainingQuestion> questions = typeMap.get(typesId);
                            if (!CollectionUtils.isEmpty(questions)) {
                                for (TrainingQuestion ques : questions) {
                                    // Only ids are collected here; the question objects are loaded
                                    // once at the end after the two sources are merged.
                                    questionVoIdList.add(ques.getId());
                                }
                            }
                        }
                    }
                }

                // 查询被绑定了考试的问题
                LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
                // Checks direct exam bindings for every candidate, including those that have no
                // category.
                wrapper.in(TrainingExamQuestion::getQuestionId, questionIdss);
                List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(examQuestions)) {
                    Map<Integer, List<TrainingExamQuestion>> map = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                    // Iterates the requested ids in order, so the direct-binding ids keep the
                    // caller's order after the category-based ones.
                    for (Integer questionId : questionIdss) {
                        List<TrainingExamQuestion> list = map.get(questionId);
                        if (!CollectionUtils.isEmpty(list)) {
                            questionVoIdList.add(questionId);
                        }
                    }
                }
            }

            // 返回结果
            if (!CollectionUtils.isEmpty(questionVoIdList)) {
                // The same question can come from both the category path and the direct binding,
                // so duplicates are removed before the final load.
                List<Integer> idList = questionVoIdList.stream().distinct().collect(Collectors.toList());
                // Questions are loaded again by id, so the result follows the mapper's order
                // rather than the order in which ids were collected.
                List<TrainingQuestion> questiones = questionMapper.selectByQuestionId(idList);
                if (!CollectionUtils.isEmpty(questiones)) {
                    for (TrainingQuestion qu : questiones) {
                        TrainingQuestionVo vo = new TrainingQuestionVo();
                        BeanUtils.copyProperties(qu, vo);
                        questionVoList.add(vo);
                    }
                }
            }

            // 填充创建者
            if (!CollectionUtils.isEmpty(questionVoList)) {
                List<Integer> userIds = questionVoList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, SimplePojo> map = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingQuestionVo vo : questionVoList) {
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return questionVoList;
    }

    /**
     * Adds each user's viewing total for the given period to that user's running total per
     * enterprise, creating the row on first sight.
     */
    @Override
    public void updateUserView(Date startTime, Date endTime) {
        List<TrainingUserViewTime> enterpriseIdList = viewTimeMapper.selectAllEnterpriseId(startTime, endTime);
        // Indexed loop so the progress log can report the position within the enterprise list.
        for (int i = 0; i < enterpriseIdList.size(); i++) {
            TrainingUserViewTime viewTime = enterpriseIdList.get(i);
            List<TrainingUserViewTimeVo> userViewTimeVos = viewTimeMapper.selectTotalTimeByUser(viewTime.getEnterpriseId(), null, startTime, endTime);
            for (TrainingUserViewTimeVo userViewTime : userViewTimeVos) {
                // 查看是否已更新
                LambdaQueryWrapper<TrainingUserView> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingUserView::getEnterpriseId, viewTime.getEnterpriseId());
                wrapper.eq(TrainingUserView::getUserId, userViewTime.getUserId());
                List<TrainingUserView> list = trainingUserViewMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(list)) {
                    // Only the first row for the enterprise and user is updated; any further rows
                    // are left as they are.
                    TrainingUserView userView = list.get(0);
                    // 今天已更新过则无需更新
                    if (userView.getUpdateTime().compareTo(DateUtils.getStartTimeOfDay(new Date())) != 0) {
                        // Example: a stored total of 5 plus 3 for the period gives 8.
                        userView.setViewTimes(userView.getViewTimes() + userViewTime.getViewTimes());
                        // Written as the start of today so the same-day check above matches on the
                        // next run.
                        userView.setUpdateTime(DateUtils.getStartTimeOfDay(new Date()));
                        trainingUserViewMapper.updateById(userView);
                    }
                } else {
                    TrainingUserView userView = new TrainingUserView();
                    userView.setEnterpriseId(viewTime.getEnterpriseId());
                    userView.setUserId(userViewTime.getUserId());
                    userView.setViewTimes(userViewTime.getViewTimes());
                    // Creation and update both use the start of today, so a new row is also
                    // skipped by a second run on the same day.
                    userView.setCreateTime(DateUtils.getStartTimeOfDay(new Date()));
                    userView.setUpdateTime(DateUtils.getStartTimeOfDay(new Date()));
                    trainingUserViewMapper.insert(userView);
                }
            }
            log.info("updateUserView:total:" + enterpriseIdList.size() + ",now:" + (i + 1));
        }
    }

    /**
     * Increments the screen-switch count of one user paper and returns the paper's limit next to
     * the user's new count.
     */
    @Override
    public String addPaperScreenNum(Integer userPaperId) {
        TrainingUserPaper userPaper = userPaperMapper.selectById(userPaperId);
        PaperScreenNumVo vo = new PaperScreenNumVo();
        // When the user paper is not found, nothing is written and the returned object keeps all
        // fields unset.
        if (!ObjectUtils.isEmpty(userPaper)) {
            // Every call adds one and saves, so repeated calls keep counting.
            userPaper.setScreenNum(userPaper.getScreenNum() + 1);
            userPaperMapper.updateById(userPaper);
            TrainingPaper paper = paperMapper.selectById(userPaper.getTrainingPaperId());
            // A missing paper reports 0 for both the switch flag and the limit.
            vo.setIsScreen(ObjectUtils.isEmpty(paper) ? 0 : paper.getIsScreen());
            // A paper with no limit set also reports 0.
            vo.setScreenNum(ObjectUtils.isEmpty(paper) ? 0 : (paper.getScreenNum() != null ? paper.getScreenNum() : 0));
            // The count returned is the value after this call's increment.
            vo.setMyScreenNum(userPaper.getScreenNum());
        }
        return JsonResult.success(vo);
    }
}
