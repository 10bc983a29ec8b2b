package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mo.KaFKaWorkCircleArticleAddMo;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingPapersVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {
    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;
    @Autowired
    private TrainingExamService examService;


    @Autowired
    private UserApi userApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private com.teldatro.privilege.api.UserApi priUserApi;

    /**
     * 新增或修改培训试卷
     */
    @Override
    public Integer saveTrainingPaper(Integer enterpriseId, TrainingPapersVo paper, String companys, Integer userId,
                                     String subscribeUser, String tagIds, String companyIds, String strings, Integer isAllAnswer,Integer isAutoRead,Integer isGapAutoRead) {
        Date date = new Date();
        if (paper.getId() == null) {
            // id为空,新建试卷
            TrainingPaper myPaper = new TrainingPaper();
            BeanUtils.copyProperties(paper, myPaper);
            myPaper.setCreater(userId);
            myPaper.setCreateTime(date);
            myPaper.setUpdater(userId);
            myPaper.setUpdateTime(date);
            myPaper.setIsAllAnswer(isAllAnswer);
            myPaper.setIsAutoRead(isAutoRead);
            myPaper.setIsGapAutoRead(isGapAutoRead);
            if (myPaper.getExamId() == null && myPaper.getPaperState() == null) {
                myPaper.setPaperState(1);
            }
            if (myPaper.getPaperState() != null && myPaper.getPaperState() > 0) {
                if (paper.getStartTime() == null) {
                    // 没有开始时间,状态为进行中
                    myPaper.setPaperState(2);
                } else if (paper.getStartTime() != null && paper.getStartTime().after(date)) {
                    // 开始时间在当前时间之后,状态为未开始
                    myPaper.setPaperState(1);
                } else if (paper.getEndTime() != null && paper.getEndTime().before(date)) {
                    //结束时间不为null,并且结束时间在当前时间之前,状态为已结束
                    myPaper.setPaperState(3);
                } else {
                    //否则就是进行中
                    myPaper.setPaperState(2);
                }
            }

            if (paper.getTrainingNavId() == null) {
                //未指定导航时使用默认导航
                myPaper.setTrainingNavId(1000000257);
            }

            if (myPaper.getPaperState() != null && myPaper.getPaperState() > 0) {
                if (myPaper.getExamId() != null && (StringUtils.isEmpty(myPaper.getPaperType()) || myPaper.getPaperType() == 1)) {
                    //复制一条新的考试
                    Integer examId = examService.updateCopyExam(myPaper.getExamId(), userId);
                    myPaper.setExamId(examId);
                }
            }
            if (ObjectUtils.isEmpty(paper.getStartTime()) && myPaper.getPaperState() != null && myPaper.getPaperState() > 0 && myPaper.getIsTraining() != null && myPaper.getIsTraining() != 1 && myPaper.getExamId() != null) {
                //没有设置开始时间时,以当前时间作为开始时间
                myPaper.setStartTime(date);
            }

            paperMapper.insert(myPaper);
            if (!CollectionUtils.isEmpty(paper.getPaperRandoms())) {
                for (TrainingPaperRandom trainingPaperRandom : paper.getPaperRandoms()) {
                    trainingPaperRandom.setPaperId(myPaper.getId());
                    trainingPaperRandomMapper.insert(trainingPaperRandom);
                }
                if (!StringUtils.isEmpty(strings)) {
                    //保存试卷与题目分类的关系
                    saveQuestionClass(myPaper.getId(), strings);
                }
            }


            if (myPaper.getIsMustLink() != null && myPaper.getIsMustLink() == 0 && (myPaper.getIsVisitorShare() == null || myPaper.getIsVisitorShare() == 0) && myPaper.getIsTraining() != null && myPaper.getIsTraining() == 0 && myPaper.getPaperState() != null && (myPaper.getPaperState() == 1 || myPaper.getPaperState() == 2)) {

                List<Integer> allUsers = null;
                if (StringUtils.isEmpty(companys) && StringUtils.isEmpty(subscribeUser) && StringUtils.isEmpty(tagIds) && StringUtils.isEmpty(companyIds)) {
                    //全部员工
                    BaseResult<List<UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, myPaper.getEnterpriseId(), null, null,null, 0);
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<UsersPojo> usersPojoList = baseResult.getData();
                        allUsers = usersPojoList.stream().map(UsersPojo::getId).collect(Collectors.toList());
                    }
                } else {
                    allUsers = StringsUtils.StringToList(companys, ",");
                }

                if (!StringUtils.isEmpty(subscribeUser)) {
                    com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(subscribeUser, enterpriseId);
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<com.teldatro.privilege.pojo.UsersPojo> usersAndParentNameMos = baseResult.getData();
                        List<Integer> pojo = usersAndParentNameMos.stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }
                }

                if (!StringUtils.isEmpty(tagIds)) {
                    List<Integer> tags = new ArrayList<>();
                    String[] tagIdss = tagIds.split(",");
                    for (int i = 0; i < tagIdss.length; i++) {
                        tags.add(Integer.parseInt(tagIdss[i]));
                    }
                    DepAndTagsPojo pojo = new DepAndTagsPojo();

                    pojo.setGroupId(enterpriseId);
                    pojo.setTagIds(tags);
                    pojo.setUserId(userId);

                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        List<Map<String, Object>> data = tagResult.getData();
                        for (Map<String, Object> map : data) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!StringUtils.isEmpty(companyIds)) {
                    List<String> compams = new ArrayList<>();
                    String[] companysss = companyIds.split(",");
                    for (int i = 0; i < companysss.length; i++) {
                        compams.add(companysss[i]);
                    }
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(enterpriseId);
                    mo.setOrganizeIds(compams);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<UserAndParentNameMo> data = userResult.getData();
                        List<Integer> users = data.stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }
                if (!CollectionUtils.isEmpty(allUsers)) {
                    sendPaperMessage(allUsers, myPaper);
                }
            }
            try {
                if (myPaper != null)
                    sendAddKaFKaWorkCircleArticleAddMo(myPaper.getTitle(), "TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, userId, myPaper.getEnterpriseId(), "1".equals((myPaper.getLookLevel() == null ? "0" : myPaper.getLookLevel().toString())) ? 0 : 1, myPaper.getId(), StringsUtils.StringToList(companys, ","));
            } catch (Exception e) {
                log.info("saveTrainingPaper================sendAddKaFKaWorkCircleArticleAddMo", e);
            }

            return myPaper.getId();
        }

        // id 不为空，更新试卷
        //获取原试卷
        TrainingPaper oldPaper = paperMapper.selectById(paper.getId());

        //判断考次是否修改
        int isChange = 0;
        if (StringUtils.isEmpty(paper.getRepetitionNum()) && !StringUtils.isEmpty(oldPaper.getRepetitionNum())) {
            isChange = 1;
        } else if (StringUtils.isEmpty(oldPaper.getRepetitionNum()) && !StringUtils.isEmpty(paper.getRepetitionNum())) {
            isChange = 1;
        } else if (!StringUtils.isEmpty(oldPaper.getRepetitionNum()) && !StringUtils.isEmpty(paper.getRepetitionNum()) && oldPaper.getRepetitionNum().intValue() != paper.getRepetitionNum().intValue()) {
            isChange = 1;
        }
        oldPaper.setUpdateTime(date);
        oldPaper.setUpdater(userId);
        oldPaper.setScoreSelect(paper.getScoreSelect());
        oldPaper.setTitle(paper.getTitle());
        oldPaper.setRepetitionNum(paper.getRepetitionNum());
        oldPaper.setExamId(paper.getExamId());
        oldPaper.setIsAllAnswer(isAllAnswer);
        oldPaper.setIsAutoRead(isAutoRead);
        oldPaper.setIsGapAutoRead(isGapAutoRead);

        //考试提醒设置
        oldPaper.setIsRemindExaming(paper.getIsRemindExaming());  //是否开启考试中的提醒

        oldPaper.setIsRemindExampre(paper.getIsRemindExampre()); //是否开启即将考试

        oldPaper.setRemindExampreHour(paper.getRemindExampreHour());

        oldPaper.setIsRemindUnexamDays(paper.getIsRemindUnexamDays());

        oldPaper.setIsRemindUnexam(paper.getIsRemindUnexam()); //是否开启未考试

        oldPaper.setRemindUnexamHour(paper.getRemindUnexamHour());

        if (!StringUtils.isEmpty(oldPaper.getPaperState()) && !StringUtils.isEmpty(paper.getPaperState())) {
            if (oldPaper.getPaperState() == 0 && (paper.getPaperState() == 1 || paper.getPaperState() == 2)) {
                // 发送通知
                if (!StringUtils.isEmpty(paper.getExamId()) && (StringUtils.isEmpty(oldPaper.getPaperType()) || oldPaper.getPaperType() == 1)) {
                    //复制一条新的考试
                    Integer examId = examService.updateCopyExam(paper.getExamId(), userId);
                    oldPaper.setExamId(examId);
                }
                if (oldPaper.getIsMustLink() != 1 && paper.getIsTraining() == 0) {
                    List<Integer> allUsers = null;
                    if (StringUtils.isEmpty(companys) && StringUtils.isEmpty(subscribeUser) && StringUtils.isEmpty(tagIds) && StringUtils.isEmpty(companyIds)) {
                        //全部员工
                        BaseResult<List<UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, oldPaper.getEnterpriseId(), null, null,null, 0);
                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<UsersPojo> usersPojoList = baseResult.getData();
                            allUsers = usersPojoList.stream().map(UsersPojo::getId).collect(Collectors.toList());
                        }
                    } else {
                        allUsers = StringsUtils.StringToList(companys, ",");
                    }

                    if (!StringUtils.isEmpty(subscribeUser)) {
                        com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(subscribeUser, enterpriseId);

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<com.teldatro.privilege.pojo.UsersPojo> usersAndParentNameMos = baseResult.getData();
                            List<Integer> pojo = usersAndParentNameMos.stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }
                    }

                    if (!StringUtils.isEmpty(tagIds)) {
                        List<Integer> tags = new ArrayList<>();
                        String[] tagIdss = tagIds.split(",");
                        for (int i = 0; i < tagIdss.length; i++) {
                            tags.add(Integer.parseInt(tagIdss[i]));
                        }
                        DepAndTagsPojo pojo = new DepAndTagsPojo();

                        pojo.setGroupId(enterpriseId);
                        pojo.setTagIds(tags);
                        pojo.setUserId(userId);

                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            List<Map<String, Object>> data = tagResult.getData();
                            for (Map<String, Object> map : data) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!StringUtils.isEmpty(companyIds)) {
                        List<String> compams = new ArrayList<>();
                        String[] companysss = companyIds.split(",");
                        for (int i = 0; i < companysss.length; i++) {
                            compams.add(companysss[i]);
                        }
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(enterpriseId);
                        mo.setOrganizeIds(compams);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !org.springframework.util.CollectionUtils.isEmpty(userResult.getData())) {
                            List<UserAndParentNameMo> data = userResult.getData();
                            List<Integer> users = data.stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                    if (!CollectionUtils.isEmpty(allUsers)) {
                        sendPaperMessage(allUsers, oldPaper);
                    }

                }
            }
        }
        oldPaper.setPassLine(paper.getPassLine());

        oldPaper.setPaperState(paper.getPaperState());
        oldPaper.setTypeId(paper.getTypeId());

        if (!StringUtils.isEmpty(paper.getIsTraining())) {
            oldPaper.setIsTraining(paper.getIsTraining());
        }
        oldPaper.setDescription(paper.getDescription());
        if (paper.getPaperState() == null && paper.getStartTime() != null && paper.getStartTime().after(date)) {
            oldPaper.setPaperState(1);
        } else if (paper.getPaperState() == null) {
            oldPaper.setPaperState(2);
        }

        if (ObjectUtils.isEmpty(paper.getStartTime()) && oldPaper.getPaperState() != null && oldPaper.getPaperState() > 0 && oldPaper.getIsTraining() != null && oldPaper.getIsTraining() != 1 && paper.getExamId() != null) {
            //没有设置开始时间时,以当前时间作为开始时间
            oldPaper.setStartTime(date);
        }
        if (!ObjectUtils.isEmpty(paper.getStartTime())) {
            oldPaper.setStartTime(paper.getStartTime());
        }

        if (paper.getEndTime() != null) {
            oldPaper.setEndTime(paper.getEndTime());
        } else {
            oldPaper.setEndTime(null);
        }

        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            oldPaper.setPicUrl(paper.getPicUrl());
        }
        if (paper.getTrainingNavId() != null) {
            oldPaper.setTrainingNavId(paper.getTrainingNavId());
        }

        if (paper.getEnterpriseId() != null) {
            oldPaper.setEnterpriseId(paper.getEnterpriseId());
        }

        if (paper.getPaperTime() != null) {
            oldPaper.setPaperTime(paper.getPaperTime());
        }
        if (paper.getShowOptions() != null) {
            oldPaper.setShowOptions(paper.getShowOptions());
        }

        oldPaper.setIsScreen(paper.getIsScreen());
        oldPaper.setScreenNum(paper.getScreenNum());
        oldPaper.setPaperType(paper.getPaperType());
        //设置试卷分类
        oldPaper.setQuestionClass(paper.getQuestionClass());

        oldPaper.setLookLevel(paper.getLookLevel());

        oldPaper.setIsCommitShow(paper.getIsCommitShow());

        oldPaper.setIsEndShow(paper.getIsEndShow());
        oldPaper.setIsRankShow(paper.getIsRankShow());


        oldPaper.setIsQuestion(paper.getIsQuestion());
        oldPaper.setIsOption(paper.getIsOption());
        oldPaper.setReviewerType(paper.getReviewerType());

        oldPaper.setIsMustLink(paper.getIsMustLink());
        oldPaper.setIsVisitorShare(paper.getIsVisitorShare());
        paperMapper.updateById(oldPaper);

        trainingPaperRandomMapper.deleteByPaperId(oldPaper.getId());
        if (!CollectionUtils.isEmpty(paper.getPaperRandoms())) {
            for (TrainingPaperRandom trainingPaperRandom : paper.getPaperRandoms()) {
                trainingPaperRandom.setPaperId(oldPaper.getId());
                trainingPaperRandomMapper.insert(trainingPaperRandom);
            }
            if (!StringUtils.isEmpty(strings)) {
                //保存试卷与题目分类的关系
                saveQuestionClass(oldPaper.getId(), strings);
            }
        }

        if (isChange == 1) {

            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        //考次修改后同步修改用户考试记录里的剩余次数
                        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1
                                .eq(TrainingUserPaper::getTrainingPaperId, oldPaper.getId())
                                .eq(TrainingUserPaper::getEnterpriseId, oldPaper.getEnterpriseId())
                                .isNotNull(TrainingUserPaper::getUserId)
                                //按id升序,已提交的记录依次递减剩余次数
                                .orderByAsc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            Map<Integer, List<TrainingUserPaper>> userPaperListMap = userPaperList
                                    .stream()
                                    .collect(
                                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e)),
                                                    (oldList, newList) -> {
                                                        oldList.addAll(newList);
                                                        return oldList;
                                                    }));
                            List<Integer> userList = userPaperList.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                            int repetitionNum = StringUtils.isEmpty(paper.getRepetitionNum()) ? 999 : paper.getRepetitionNum();
                            for (Integer usersId : userList) {
                                List<TrainingUserPaper> userPaperIdList = userPaperListMap.get(usersId);
                                for (int i = 0; i < userPaperIdList.size(); i++) {
                                    TrainingUserPaper userPaper = userPaperIdList.get(i);
                                    if (StringUtils.isEmpty(userPaper.getSubmitTime())) {
                                        userPaper.setPaperCount(repetitionNum);
                                    } else {
                                        int counts = repetitionNum - 1 - i;
                                        userPaper.setPaperCount(Math.max(counts, 0));
                                    }
                                    userPaperMapper.updateByPrimaryKeySelective(userPaper);
                                }
                            }
                            //没有用户的记录,剩余次数设为考次减1
                            TrainingUserPaper userPaperWrapper = new TrainingUserPaper();
                            userPaperWrapper.setPaperCount(repetitionNum - 1);
                            LambdaUpdateWrapper<TrainingUserPaper> wrapper2 = new LambdaUpdateWrapper<>();
                            wrapper2
                                    .eq(TrainingUserPaper::getTrainingPaperId, oldPaper.getId())
                                    .eq(TrainingUserPaper::getEnterpriseId, oldPaper.getEnterpriseId())
                                    .isNull(TrainingUserPaper::getUserId);
                            userPaperMapper.update(userPaperWrapper, wrapper2);
                        }
                    } catch (Exception e) {
                        log.error("新增逻辑，修改考次需要同步修改用户考试记录里的考次", e);
                    }
                }
            });
        }
        try {
            if (oldPaper != null)
                updateKaFKaWorkCircleArticleMo("TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, oldPaper.getEnterpriseId(), oldPaper.getId(), "1".equals((oldPaper.getLookLevel() == null ? "0" : oldPaper.getLookLevel().toString())) ? 0 : 1, StringsUtils.StringToList(companys, ","));
        } catch (Exception e) {
            log.error("saveTrainingPaper================updateAddKaFKaWorkCircleArticleAddMo", e);
        }
        return oldPaper.getId();
    }

}
