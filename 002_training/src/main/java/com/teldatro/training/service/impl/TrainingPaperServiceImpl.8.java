package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import java.util.ArrayList;
import java.util.Arrays;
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
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TagApi tagApi;



    @Override
    public TrainingPapersVo selectFinishPaperQuestions(TrainingUserPaperVo userPaperVo) {
        TrainingPapersVo papersVo = new TrainingPapersVo();
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        TrainingUserPaper userPaper = userPaperMapper.selectById(userPaperVo.getId());
        TrainingPaper paper = userPaper == null ? null : paperMapper.selectById(userPaper.getTrainingPaperId());
        if(!ObjectUtils.isEmpty(paper)){
            // 考试信息 paper
            BeanUtils.copyProperties(paper,papersVo);
        }
        if(userPaper != null){
            papersVo.setIsAutoRead(userPaper.getIsAutoRead());
            // 考试状态 判断批改
            papersVo.setStatus(userPaper.getPaperStatus());
        }
        if(!ObjectUtils.isEmpty(userPaper)){
            // 用户信息
            UsersPojo pojo = userUtilService.selectUser(userPaper.getUserId());
            papersVo.setUserName(pojo!=null?pojo.getShowName() : "");
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(Arrays.asList(userPaper.getUserId()), userPaper.getEnterpriseId());
            List<String> userStr = userOrganizeMap.get(userPaper.getUserId());
            if(!CollectionUtils.isEmpty(userStr)){
                papersVo.setEnterpriseName(String.join(";",userStr));
            }
            UserBo bo = new UserBo();
            if(!ObjectUtils.isEmpty(pojo)){
                bo.setId(pojo.getId());
                bo.setUserName(pojo.getUserName());
                bo.setShowName(pojo.getShowName());
                bo.setThumbUrl(pojo.getThumbUrl());
            }
            bo.setOrganizes(CollectionUtils.isEmpty(userStr)?"":userStr.get(0));
            papersVo.setUserBo(bo);

            LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingUserQuestion::getUserId,userPaper.getUserId())
                    .eq(TrainingUserQuestion::getPaperId,userPaper.getTrainingPaperId())
                    .eq(TrainingUserQuestion::getUserPaperId,userPaper.getId());
            List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(userQuestionList)){
                Map<Integer,List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
                List<Integer> userQuestionIdList = new ArrayList<>();
                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    if(userQuestion.getQuestionType()==1){
                        userQuestionIdList.add(userQuestion.getId());
                    }
                }
                if(!CollectionUtils.isEmpty(userQuestionIdList)){
                    LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(TrainingUserQuestionPicture::getPictureType,1)
                            .eq(TrainingUserQuestionPicture::getIsDelete,0);
                    List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                    if(!CollectionUtils.isEmpty(userQuestionPictures)){
                        picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                    }
                }

                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                    BeanUtils.copyProperties(userQuestion,userQuestionVo);

                    List<TrainingOptionsVo> optionsList = new ArrayList<>();
                    if(!StringUtils.isEmpty(userQuestionVo.getOptionsData())){
                    optionsList = com.alibaba.fastjson.JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                        if(userQuestionVo.getQuestionType()==2){
                            // 选项名按 & 拆分，答案在其中即为正确
                            if(!CollectionUtils.isEmpty(optionsList)){
                                for (TrainingOptionsVo vo : optionsList) {
                                    List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                        if (!CollectionUtils.isEmpty(optionsLists)) {
                                            if (!StringUtils.isEmpty(vo.getAnswer()) && optionsLists.contains(vo.getAnswer().trim())) {
                                                vo.setIsCorrect(1);
                                            } else {
                                                vo.setIsCorrect(0);
                                            }
                                        } else {
                                            vo.setIsCorrect(1);
                                        }
                                }
                            }
                        }
                    }
                    userQuestionVo.setOptionsVoList(optionsList);

                    if(userQuestion.getQuestionType()==1){
                        // 图片
                        List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                        userQuestionVo.setUserQuestionPictureList(questionPictureList);
                        // 附件
                        LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper = new LambdaQueryWrapper<>();
                        wrapper.eq(TrainingUserQuestionAtta::getUserQuestionId,userQuestion.getId());
                        List<TrainingUserQuestionAtta> list = trainingUserQuestionAttaMapper.selectList(wrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            userQuestionVo.setAttaList(list);
                        }
                    }

                    userQuestionVoList.add(userQuestionVo);
                }
            }

        }
        papersVo.setUserQuestionVoList(userQuestionVoList);
        // 判断是否有未批改的简答题
        LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
        questionWrapper.eq(TrainingUserQuestion::getUserPaperId,userPaperVo.getId());
        questionWrapper.eq(TrainingUserQuestion::getIsReviewed,0);
        questionWrapper.eq(TrainingUserQuestion::getQuestionType,1);
        List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);
        if(CollectionUtils.isEmpty(questionList)){
            papersVo.setIsReview(0);
        }else{
            papersVo.setIsReview(1);
        }

        return papersVo;
    }

    @Override
    public TrainingPapersVo selectPaperStatusCount(Users user) {
        List<Integer> paperIds = new ArrayList<>();
        // 自由考试
        LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.isNull(TrainingPaper::getLookLevel).ne(TrainingPaper::getPaperState,0)
                .isNotNull(TrainingPaper::getExamId)
                .eq(user.getGroupId() != null,TrainingPaper::getEnterpriseId,user.getGroupId())
                .eq(TrainingPaper::getIsTraining,0).isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> paper1 = paperMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(paper1)){
            List<Integer> paperId = paper1.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
            paperIds.addAll(paperId);
        }
        List<TrainingPaperUser> allPaper = new ArrayList<>();
        // 指定人
        LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingPaperUser::getUserId,user.getId());
        List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(paper2)){
            allPaper.addAll(paper2);
        }
        // 角色
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        if(!CollectionUtils.isEmpty(roleList)){
            LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
            roleWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
            roleWrapper.in(TrainingPaperUser::getRoleId,roleList);
            List<TrainingPaperUser> rolePaper = trainingPaperUserMapper.selectList(roleWrapper);
            if(!CollectionUtils.isEmpty(rolePaper)){
                allPaper.addAll(rolePaper);
            }
        }
        // 标签
        BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
        if(!tagResult.getIsError()){
            if(!CollectionUtils.isEmpty(tagResult.getData())){
                LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
                tagWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
                tagWrapper.in(TrainingPaperUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()));
                List<TrainingPaperUser> tagPaper = trainingPaperUserMapper.selectList(tagWrapper);
                if(!CollectionUtils.isEmpty(tagPaper)){
                    allPaper.addAll(tagPaper);
                }
            }
        }
        // 部门
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
        if(!orgResult.getIsError()){
            if(!CollectionUtils.isEmpty(orgResult.getData())){
                Map<String, List<Integer>> map = orgResult.getData();
                if(!CollectionUtils.isEmpty(map.get("O_"))){
                    List<Integer> list = map.get("O_");
                    for (Integer id : list) {
                        orgIds.add("O_" + id);
                    }
                }
                if(!CollectionUtils.isEmpty(map.get("S_"))) {
                    List<Integer> list = map.get("S_");
                    for (Integer id : list) {
                        orgIds.add("S_" + id);
                    }
                }
            }
        }
        if(!CollectionUtils.isEmpty(orgIds)){
            LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
            orgWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
            orgWrapper.in(TrainingPaperUser::getOrganizeId,orgIds);
            List<TrainingPaperUser> orgPaper = trainingPaperUserMapper.selectList(orgWrapper);
            if(!CollectionUtils.isEmpty(orgPaper)){
                allPaper.addAll(orgPaper);
            }
        }
        if(!CollectionUtils.isEmpty(allPaper)){
            List<Integer> paperId = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaper> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingPaper::getId,paperId)
                    .ne(TrainingPaper::getPaperState,0)
                    .isNotNull(TrainingPaper::getExamId)
                    .eq(TrainingPaper::getIsTraining,0).isNull(TrainingPaper::getProjectShow);
            List<TrainingPaper> paper3 = paperMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(paper3)){
                List<Integer> paperId1 = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                paperIds.addAll(paperId1);
            }
        }

        paperIds = paperIds.stream().distinct().collect(Collectors.toList());
        TrainingPapersVo vo = new TrainingPapersVo();

        Integer notStartNum = 0;
        Integer goingNum = 0;
        Integer examinedNum = 0;
        Integer missNum = 0;

        if(!CollectionUtils.isEmpty(paperIds)){
            List<TrainingPaper> paperList = paperMapper.selectBatchIds(paperIds);
            LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingUserPaper::getUserId,user.getId()).and(query -> {
                query.isNull(TrainingUserPaper::getSourceType).or()
                        .eq(TrainingUserPaper::getSourceType,2);
            });
            List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper4);
            Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPaperList)){
                paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
            for (TrainingPaper paper : paperList) {
                List<TrainingUserPaper> userPapers = paperMap.get(paper.getId());
                // 只计算分配类型 和考试
                if(paper.getIsMustLink()==1 && CollectionUtils.isEmpty(userPapers)){
                    continue;
                }
                if (!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState() == 1) {
                    notStartNum++;
                } else if(!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState()==2){
                    if(CollectionUtils.isEmpty(userPapers)){
                        goingNum++;
                    }else if(!CollectionUtils.isEmpty(userPapers) && userPapers.size()==1
                            && userPapers.get(0).getSubmitTime()==null){
                        // 开始考试没有交卷 考试中
                        goingNum++;
                    }else {
                        examinedNum++;
                    }
                } else if (!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState() == 3) {
                    // 已结束的考试：结束时间为空或早于用户创建时间的忽略
                    if((paper.getEndTime()!=null)&&!(paper.getEndTime()!=null && paper.getEndTime().before(user.getCreateTime()))){
                        if(CollectionUtils.isEmpty(userPapers)){
                            missNum++;
                        }else if(!CollectionUtils.isEmpty(userPapers) && userPapers.size()==1
                                && userPapers.get(0).getSubmitTime()==null){
                            // 开始考试没有交卷 算缺考
                            missNum++;
                        }else {
                            examinedNum++;
                        }
                    }
                }
            }
        }

        vo.setNotStartNum(notStartNum);
        vo.setGoingNum(goingNum);
        vo.setExaminedNum(examinedNum);
        vo.setMissNum(missNum);

        return vo;
    }




}
