package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamOptionsMapper trainingExamOptionsMapper;

    @Autowired
    private TrainingOptionsMapper trainingOptionsMapper;

    /**
     * 获取用户试卷问题
     * @param userPaperVo 用户试卷
     * @param userPaper 用户试卷关联
     * @param isReview 是否人工阅卷
     * @param userQuestionVoList 用户问题列表
     * @param now 当前时间
     * @return 是否人工阅卷
     */
    private Integer getUserPaperQuestions(TrainingUserPaperVo userPaperVo, TrainingUserPaper userPaper,
                                                          Integer isReview, List<TrainingUserQuestionVo> userQuestionVoList, Date now) {
        //试卷用户问题筛选条件
        LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingUserQuestion::getUserPaperId,userPaper.getId()).eq(TrainingUserQuestion::getPaperId,userPaperVo.getTrainingPaperId())
                .eq(TrainingUserQuestion::getUserId,userPaperVo.getUserId());
        //获取用户问题列表
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(userQuestionList)) {
            //用户问题id-图片列表map
            Map<Integer,List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
            //用户问题id列表
            List<Integer> userQuestionIdList = new ArrayList<>();

            for (TrainingUserQuestion userQuestion : userQuestionList) {
                if (userQuestion.getQuestionType().intValue() == 1) {
                    userQuestionIdList.add(userQuestion.getId());
                    isReview = 1;
                }
            }
            if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                        TrainingUserQuestionPicture::getPictureType,(Integer) 1)
                        .eq(TrainingUserQuestionPicture::getIsDelete, (Integer) 0);
                List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                    picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(
                            TrainingUserQuestionPicture::getUserQuestionId));
                }
            }
            //组装用户问题及选项
            List<TrainingOptionsVo > optionsList = new ArrayList<>();
            TrainingUserQuestionVo userQuestionVo = null;
            for (TrainingUserQuestion userQuestion : userQuestionList) {
                userQuestionVo = new TrainingUserQuestionVo();
                BeanUtils.copyProperties(userQuestion, userQuestionVo);
                if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                    optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                    if (userQuestion.getQuestionType().intValue() == 4){
                    }
                }

                userQuestionVo.setOptionsVoList(optionsList);
                userQuestionVo.setOptionsData(null);
                if (userQuestion.getQuestionType().intValue() == 1) {
                    List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                    userQuestionVo.setUserQuestionPictureList(questionPictureList);
                }
                userQuestionVo.setIsReviewed(0);
                userQuestionVoList.add(userQuestionVo);
            }
        }
        if (StringUtils.isEmpty(userPaper.getUpdateTime())) {
            userPaper.setUpdateTime(now);
        }
        userPaper.setSourceType(userPaperVo.getSourceType());
        userPaper.setSourceProjectId(userPaperVo.getSourceProjectId());
        userPaper.setSourceTaskId(userPaperVo.getSourceTaskId());
        userPaper.setSourceShiftId(userPaperVo.getSourceShiftId());
        userPaper.setIsReview(isReview);
        userPaperMapper.updateById(userPaper);
        return isReview;
    }

    /**
     * 用户试卷问题-部分问题-保存
     * @param userQuestionVoList 问题列表
     */
    @Override
    public void saveHalfQuestions(List<TrainingUserQuestionVo> userQuestionVoList) {
        try {
            if (!CollectionUtils.isEmpty(userQuestionVoList)) {
                TrainingUserQuestionVo userQuestionVo = userQuestionVoList.get(0);
                TrainingPaper paper = paperMapper.selectById(userQuestionVo.getPaperId());

                List<Integer> userQuestionIdList = new ArrayList<>();
                List<TrainingUserQuestionPicture> userQuestionPictureList = new ArrayList<>();
                List<TrainingOptionsVo> optionsList = null;
                for (TrainingUserQuestionVo userQuestion : userQuestionVoList) {
                    optionsList = userQuestion.getOptionsVoList();
                    if (CollectionUtils.isEmpty(optionsList)) {
                        optionsList = new ArrayList<>();
                    }
                    userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                    userQuestionMapper.updateById(userQuestion);
                    if (userQuestion.getQuestionType().intValue() == 1) {
                        userQuestionIdList.add(userQuestion.getId());
                    }
                    if (!CollectionUtils.isEmpty(userQuestion.getUserQuestionPictureList())) {
                        for (TrainingUserQuestionPicture userQuestionPicture : userQuestion.getUserQuestionPictureList()) {
                            userQuestionPicture.setUserQuestionId(userQuestion.getId());
                            userQuestionPicture.setPictureType(1);
                            userQuestionPicture.setCreateTime(new Date());
                            userQuestionPicture.setEnterpriseId(paper.getEnterpriseId());
                            userQuestionPicture.setIsDelete(0);
                            userQuestionPictureList.add(userQuestionPicture);
                        }
                    }
                }
                //删除已有图片数据
                if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                    LambdaUpdateWrapper<TrainingUserQuestionPicture> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                            TrainingUserQuestionPicture::getIsDelete,(Integer) 0);
                    TrainingUserQuestionPicture questionPicture = new TrainingUserQuestionPicture();
                    questionPicture.setIsDelete(1);
                    userQuestionPictureMapper.update(questionPicture,wrapper);
                }
                //保存图片
                if (!CollectionUtils.isEmpty(userQuestionPictureList)) {
                    userQuestionPictureMapper.insertList(userQuestionPictureList);
                }

            }
        } catch (Exception e) {
            log.error("saveHalfQuestions",e);
        }
    }

    /**
     * 用户试卷问题-全部问题-提交
     * @param userQuestionVoList 问题列表
     * @return 用户试卷
     */
    @Override
    public TrainingUserPaper saveUserQuestions(List<TrainingUserQuestionVo> userQuestionVoList) {
        TrainingUserPaper userPaper = new TrainingUserPaper();
        if (CollectionUtils.isEmpty(userQuestionVoList) || ObjectUtils.isEmpty(userQuestionVoList.get(0))) {
            return userPaper;
        }
        TrainingUserQuestionVo userQuestionVo = userQuestionVoList.get(0);
        if (userQuestionVo.getUserPaperId() == null) {
            return userPaper;
        }
        userPaper = userPaperMapper.selectById(userQuestionVo.getUserPaperId());
        if (ObjectUtils.isEmpty(userPaper)) {
            return userPaper;
        }
        userPaper.setIsAutoRead(1);
        userPaper.setPaperStatus(2);
        BigDecimal totalScore = BigDecimal.ZERO;

        List<Integer> userQuestionIdList = new ArrayList<>();
        List<TrainingUserQuestionPicture> userQuestionPictureList = new ArrayList<>();
        //获取试卷
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
        List<TrainingOptionsVo> optionsList = null;
        for (TrainingUserQuestionVo userQuestion : userQuestionVoList) {
            //默认为0和0
            userQuestion.setIsCorrect(0);
            userQuestion.setScore(new BigDecimal(0));
            optionsList = userQuestion.getOptionsVoList();
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = Lists.newArrayList();
            } else {
                //获取试卷
                TrainingPaper paper = paperMapper.selectById(userPaper.getTrainingPaperId());
                if (!ObjectUtils.isEmpty(paper)) {
                    //判断试题是否属于题库
                    if (paper.getExamId() != null) {
                        TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                        if (exam.getExamClass().equals(1)) {
                            //匹配标准答案
                            LambdaQueryWrapper<TrainingExamOptions> optionsWrapper = new LambdaQueryWrapper<>();
                            optionsWrapper.eq(TrainingExamOptions::getExamQuestionId,userQuestion.getQuestionId());
                            List<TrainingExamOptions> list =
                                    trainingExamOptionsMapper.selectList(optionsWrapper);
                            if (!CollectionUtils.isEmpty(list)) {
                                for (TrainingExamOptions options : list) {
                                    for (TrainingOptionsVo optionsVo : optionsList) {
                                        if (options.getId().equals(optionsVo.getId())) {
                                            optionsVo.setIsAnswer(options.getIsAnswer());
                                        }
                                    }
                                }
                            }
                        } else {
                            //匹配标准答案
                            LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                            optionsWrapper.eq(TrainingOptions::getTrainingQuestionId,userQuestion.getQuestionId());
                            List<TrainingOptions> list =
                                    trainingOptionsMapper.selectList(optionsWrapper);
                            if (!CollectionUtils.isEmpty(list)) {
                                for (TrainingOptions options : list) {
                                    for (TrainingOptionsVo optionsVo : optionsList) {
                                        if (options.getId().equals(optionsVo.getId())) {
                                            optionsVo.setIsAnswer(options.getIsAnswer());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //匹配标准答案
                        LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                        optionsWrapper.eq(TrainingOptions::getTrainingQuestionId,userQuestion.getQuestionId());
                        List<TrainingOptions> list =
                                trainingOptionsMapper.selectList(optionsWrapper);
                        if (!CollectionUtils.isEmpty(list)) {
                            for (TrainingOptions options : list) {
                                for (TrainingOptionsVo optionsVo : optionsList) {
                                    if (options.getId().equals(optionsVo.getId())) {
                                        optionsVo.setIsAnswer(options.getIsAnswer());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 0) {
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1
                            && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() ==  1) {
                        userQuestion.setIsCorrect(1);
                        userQuestion.setScore(userQuestion.getOriginScore());
                    }
                }
            } else if (userQuestion.getQuestionType().intValue() == 1) {

                userPaper.setIsReview(1);
                if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getIsAutoRead() != null
                        && trainingPaper.getIsAutoRead().equals(1) && !CollectionUtils.isEmpty(optionsList)
                        && (optionsList.size() != 1 || !StringUtils.isEmpty(optionsList.get(0).getOptionsName()))) {
                    int rightNum = 0;
                    String answer = (optionsList.get(0).getAnswer());
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(answer) && !StringUtils.isEmpty(vo.getOptionsName())) {
                            //根据  & 分割
                            List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                            for (String option : optionsLists) {
                                if (answer.contains(option)) {
                                    rightNum++;
                                    break;
                                }
                            }
                        }
                    }
                    userQuestion.setIsReviewed(1);
                    userQuestion.setScore(new BigDecimal((userQuestion.getOriginScore().intValue() * rightNum) / optionsList.size()));
                    if (rightNum == optionsList.size()) {
                        userQuestion.setIsCorrect(1);
                    }
                    userPaper.setMarkingTime(new Date());
                    userPaper.setIsAutoRead(1);
                } else {
                    userPaper.setPaperStatus(1);
                    userQuestionIdList.add(userQuestion.getId());
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo vo : optionsList) {
                            if (!StringUtils.isEmpty(vo.getAnswer()) && !StringUtils.isEmpty(vo.getOptionsName())) {
                                List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                for (String option : optionsLists) {
                                    if (vo.getAnswer().contains(option)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 2) {
                if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getIsGapAutoRead() != null
                        && trainingPaper.getIsGapAutoRead().equals(0)) {
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                    userQuestion.setIsReviewed(0);
                } else {
                    userQuestion.setIsReviewed(1);
                    Integer correctNum = 0;
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(vo.getAnswer()) && !StringUtils.isEmpty(vo.getOptionsName())) {
                            //根据  & 分割
                            List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                            if (optionsLists.contains(vo.getAnswer().trim())) {
                                correctNum++;
                                vo.setIsAnswer(1);
                            }
                        }
                    }
                    if (correctNum > 0) {
                        if (correctNum.intValue() == optionsList.size()) {
                            userQuestion.setIsCorrect(1);
                        }
                        userQuestion.setScore(userQuestion.getOriginScore().multiply(new BigDecimal(correctNum))
                                .divide(new BigDecimal(optionsList.size()), 1, 4));
                    }
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 3) {
                Integer questionNum = 0;
                Integer correctNum = 0;
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() == 1) {
                        questionNum++;
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1) {
                            correctNum++;
                        }
                    } else {
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1) {
                            correctNum--;
                        }
                    }
                }
                if (correctNum > 0 && (questionNum == correctNum)) {
                    userQuestion.setIsCorrect(1);
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 4) {
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1
                            && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() ==  1) {
                        userQuestion.setIsCorrect(1);
                        userQuestion.setScore(userQuestion.getOriginScore());
                    }
                }
            }
            userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionMapper.updateById(userQuestion);
            if (!CollectionUtils.isEmpty(userQuestion.getUserQuestionPictureList())) {
                for (TrainingUserQuestionPicture userQuestionPicture : userQuestion.getUserQuestionPictureList()) {
                    userQuestionPicture.setUserQuestionId(userQuestion.getId());
                    userQuestionPicture.setPictureType(1);
                    userQuestionPicture.setCreateTime(new Date());
                    userQuestionPicture.setEnterpriseId(userPaper.getEnterpriseId());
                    userQuestionPicture.setIsDelete(0);
                    userQuestionPictureList.add(userQuestionPicture);
                }
            }
            totalScore = totalScore.add(userQuestion.getScore());
        }
        //删除已有图片数据
        if (!CollectionUtils.isEmpty(userQuestionIdList)) {
            LambdaUpdateWrapper<TrainingUserQuestionPicture> wrapper = new LambdaUpdateWrapper<>();
            wrapper.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                    TrainingUserQuestionPicture::getIsDelete,(Integer) 0);
            TrainingUserQuestionPicture questionPicture = new TrainingUserQuestionPicture();
            questionPicture.setIsDelete(1);
            userQuestionPictureMapper.update(questionPicture,wrapper);
        }
        //保存图片
        if (!CollectionUtils.isEmpty(userQuestionPictureList)) {
            userQuestionPictureMapper.insertList(userQuestionPictureList);
        }
        userPaper.setSubmitTime(new Date());
        userPaper.setScore(totalScore);
        userPaperMapper.updateById(userPaper);
        return userPaper;
    }
}
