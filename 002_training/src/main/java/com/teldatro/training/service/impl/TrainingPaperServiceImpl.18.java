package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingCourseConfigMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperReviewerMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperReviewer;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private TrainingPaperReviewerMapper trainingPaperReviewerMapper;

    @Autowired
    private TrainingCourseConfigMapper trainingCourseConfigMapper;

    @Autowired
    private TrainingLearnManagerMapper trainingLearnManagerMapper;

    @Autowired
    private TrainingJobUserMapper trainingJobUserMapper;

    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;


    /***
     * 判断是否合格
     *
     * @param org_score 试卷总分
     * @param score     用户分数
     * @param passLine  合格线
     * @return 3 合格，4 不合格
     */
    private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
        //试卷分数*达标线得到分数线
        BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        if (score.compareTo(result) >= 0) {
            return 3;
        } else {
            return 4;
        }
    }

    private String computeProportion(int count, int total){
        BigDecimal percentage;
        // A count above the total is capped at 100%, so the caller never sees a ratio over 100%.
        if (total < count){
            return String.valueOf(new BigDecimal( 100)).concat("%");
        }
        // 计算比例
        if (total == 0){
            percentage = BigDecimal.ZERO;
        } else {
            // The ratio is kept to 4 decimals before it is scaled to a percentage. For example,
            // 1/3 becomes 0.3333 and then 33.33%, and 2/3 becomes 0.6667 and then 66.67%.
            percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));
        }

        // 格式化为百分比字符串
        return String.valueOf(percentage.setScale(2, RoundingMode.HALF_UP)).concat("%");

    }

    private String computeProportion2(int count, int total){
        if (total == 0) { // 避免除数为零
            return "-";
        }

        if (total < count){
            return String.valueOf(new BigDecimal( 100)).concat("%");
        }
        // 计算比例
        BigDecimal percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));

        // 格式化为百分比字符串
        return String.valueOf(percentage.setScale(2, RoundingMode.HALF_UP)).concat("%");

    }

    private BigDecimal computeProportion3(int count, int total){
        // 计算除法结果
        if (total == 0) { // 避免除数为零
            // -1 marks "no total" as a number, so the caller has to test for it before treating
            // the result as a percentage.
            return new BigDecimal(-1);
        }

        if (total < count){
            return new BigDecimal( 100);
        }
        // 计算比例
        BigDecimal percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));

        // 保留两位小数
        return percentage.setScale(2, RoundingMode.HALF_UP);

    }

    /**
     * 更新试卷用户关系（根据绑定的人员，部门和岗位更新用户信息）
     * @param paperId
     */
    @Override
    public void updateUsersByClose(Integer paperId, Integer userId, Integer groupId){
        LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingPaperUser::getPaperId, paperId);
        // Existing relations drive everything here. When the paper has no rows at all, nothing is
        // expanded and nothing is deleted.
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(paperUserList)){
            List<Integer> userIdList = paperUserList.stream().map(TrainingPaperUser::getUserId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());

            List<Integer> roleList = paperUserList.stream().map(TrainingPaperUser::getRoleId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());

            List<Integer> pojoList;
            // Roles are resolved to users within the enterprise given by groupId.
            pojoList = userUtilService.selectUsersByRoles(roleList, groupId);
            if (!CollectionUtils.isEmpty(pojoList)){
                // Removing the ids already bound to the paper leaves only users that are new to
                // it. The remainder is then added to userIdList, so the tag and organize steps
                // below skip them too and no user is inserted twice.
                pojoList.removeAll(userIdList);
                userIdList.addAll(pojoList);
                List<TrainingPaperUser> paperUsers = new ArrayList<>();
                for (Integer pojoId : pojoList){
                    TrainingPaperUser paperUser = new TrainingPaperUser();
                    paperUser.setPaperId(paperId);
                    paperUser.setUserId(pojoId);
                    paperUser.setEnterpriseId(groupId);
                    paperUsers.add(paperUser);
                }
                trainingPaperUserMapper.insertList(paperUsers);
            }

            List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tagIds)){

                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(groupId);
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    for (Map<String, Object> map : tagResult.getData()){
                        // Each map from the tag service is read by its "id" key and cast straight
                        // to Integer. A value of any other numeric type would make this cast
                        // throw.
                        Integer id = (Integer) map.get("id");
                        // userIdList grows as ids are added in this loop, so an id that appears
                        // under several tags gets only one row.
                        if (userIdList.contains(id)){
                            continue;
                        }
                        userIdList.add(id);
                        TrainingPaperUser paperUser = new TrainingPaperUser();
                        paperUser.setPaperId(paperId);
                        paperUser.setUserId(id);
                        paperUser.setEnterpriseId(groupId);
                        paperUsers.add(paperUser);
                    }
                    trainingPaperUserMapper.insertList(paperUsers);
                }
            }

            List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(orgIds)){
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(orgIds);

                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    // Unlike the role and tag steps, this step never adds its users to userIdList.
                    // Nothing reads userIdList after this point, so it does not matter here.
                    users.removeAll(userIdList);
                    if (!CollectionUtils.isEmpty(users)){
                        for (Integer id : users){
                            TrainingPaperUser paperUser = new TrainingPaperUser();
                            paperUser.setPaperId(paperId);
                            paperUser.setUserId(id);
                            paperUser.setEnterpriseId(groupId);
                            paperUsers.add(paperUser);
                        }
                        trainingPaperUserMapper.insertList(paperUsers);
                    }
                }
            }

            // The tag rows, role rows and organize rows carry no user id. This delete runs last
            // and removes them, so after a call the paper keeps only rows bound to a concrete
            // user. Running it earlier would drop the sources the expansion above reads.
            LambdaUpdateWrapper<TrainingPaperUser> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingPaperUser::getPaperId, paperId)
                    .isNull(TrainingPaperUser::getUserId);
            trainingPaperUserMapper.delete(wrapper2);
        }
    }

    @Override
    public void savePaperReviewer(TrainingUserPaper trainingUserPaper){
        // A null input or a missing paper id saves nothing. The same holds when the paper no
        // longer exists.
        if (!ObjectUtils.isEmpty(trainingUserPaper) && trainingUserPaper.getTrainingPaperId() != null){
            TrainingPaper trainingPaper = paperMapper.selectById(trainingUserPaper.getTrainingPaperId());
            if (!ObjectUtils.isEmpty(trainingPaper)){
                Date now = new Date();
                List<TrainingPaperReviewer> trainingPaperReviewerList = new ArrayList<>();
                TrainingPaperReviewer trainingPaperReviewer = null;
                // reviewerType picks who reviews the submitted paper: 1 follows the source
                // project, 2 uses the course directors of the examinee's organizations, 3 uses the
                // direct leader, and 4 uses the examiners set on the paper. For type 1, both
                // projectShow and sourceType have to be present.
                if (trainingPaper.getReviewerType() == 1 && !ObjectUtils.isEmpty(trainingPaper.getProjectShow()) && !ObjectUtils.isEmpty(trainingUserPaper.getSourceType())){
                    //绑定项目或者按项目类型绑定
                    if (trainingPaper.getProjectShow() == 1 || trainingPaper.getProjectShow() == 2){
                        // For project-based papers, both the project and the shift have to be
                        // known. Without a shift id, no managers are looked up.
                        if (trainingUserPaper.getSourceProjectId() != null && trainingUserPaper.getSourceShiftId() != null){
                            LambdaQueryWrapper<TrainingLearnManager> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingLearnManager::getProjectId, trainingUserPaper.getSourceProjectId())
                                    .in(TrainingLearnManager::getManagerType, Arrays.asList(1, 2, 3))
                                    .and(query -> {
                                        query.isNull(TrainingLearnManager::getShiftId).or()
                                                .eq(TrainingLearnManager::getShiftId, trainingUserPaper.getSourceShiftId());
                                    });
                            List<TrainingLearnManager> trainingLearnManagerList = trainingLearnManagerMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingLearnManagerList)){
                                //拿到阅卷人列表
                                List<Integer> userIdList = new ArrayList<>();

                                userIdList = trainingLearnManagerList.stream().map(TrainingLearnManager::getUserId)
                                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> roleIdList = trainingLearnManagerList.stream().map(TrainingLearnManager::getRoleId)
                                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> pojoList = userUtilService.selectUsersByRoles(roleIdList, trainingUserPaper.getEnterpriseId());
                                // Role-derived ids are appended without removing duplicates. A
                                // user who is both listed directly and reached through a role gets
                                // two reviewer rows.
                                userIdList.addAll(pojoList);

                                if (!CollectionUtils.isEmpty(userIdList)){
                                    for (Integer userId : userIdList){
                                        trainingPaperReviewer = new TrainingPaperReviewer();
                                        trainingPaperReviewer.setUserId(userId);
                                        trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                        trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                        trainingPaperReviewer.setCreateTime(now);
                                        trainingPaperReviewerList.add(trainingPaperReviewer);
                                    }
                                }
                            }
                        }
                    } else if (trainingPaper.getProjectShow() == 3){
                        //绑定实操考试
                        if (trainingUserPaper.getSourceProjectId() != null){
                            LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingJobUser::getJobId, trainingUserPaper.getSourceProjectId())
                                    .eq(TrainingJobUser::getJobType, 1);
                            List<TrainingJobUser> trainingJobUserList = trainingJobUserMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingJobUserList)){
                                for (TrainingJobUser trainingJobUser : trainingJobUserList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(trainingJobUser.getUserId());
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    } else if(trainingPaper.getProjectShow() == 4){
                        //绑定课程名称
                        if (trainingUserPaper.getSourceProjectId() != null){
                            LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingCourseUser::getCourseId, trainingUserPaper.getSourceProjectId())
                                    .eq(TrainingCourseUser::getCourseType, 2);
                            List<TrainingCourseUser> trainingCourseUserList = trainingCourseUserMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingCourseUserList)){
                                for (TrainingCourseUser trainingCourseUser : trainingCourseUserList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(trainingCourseUser.getUserId());
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 2 && trainingUserPaper.getUserId() != null){
                    //部门对应的课程负责人
                    List<String> orgIds = new ArrayList<>();
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingUserPaper.getEnterpriseId());
                    mo.setUserId(trainingUserPaper.getUserId());
                    mo.setRetainAll(false);
                    mo.setShowAllPath(true);

                    // The result is keyed by the "O_" and "S_" prefixes. The prefix is put back on
                    // each id so that it matches the entries stored in courseAreaId.
                    BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
                    if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())){
                        Map<String, List<Integer>> map = orgResult.getData();
                        if (!CollectionUtils.isEmpty(map.get("O_"))){
                            List<Integer> list = map.get("O_");
                            for(Integer id : list){
                                orgIds.add("O_"+id);
                            }
                        }
                        if (!CollectionUtils.isEmpty(map.get("S_"))){
                            List<Integer> list = map.get("S_");
                            for (Integer id : list){
                                orgIds.add("S_"+id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)){
                        //查询课程配置
                        LambdaQueryWrapper<TrainingCourseConfig> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingCourseConfig::getEnterpriseId, trainingUserPaper.getEnterpriseId());
                        List<TrainingCourseConfig> trainingCourseConfigList = trainingCourseConfigMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(trainingCourseConfigList)){
                            List<String> courseDirector = new ArrayList<>();
                            for (TrainingCourseConfig trainingCourseConfig : trainingCourseConfigList){
                                if (!StringUtils.isEmpty(trainingCourseConfig.getCourseAreaId())){
                                    // courseAreaId is a comma-separated list of prefixed
                                    // organization ids. One match is enough to take that config's
                                    // director, and the break stops further checks for it.
                                    List<String> areaIdList = Arrays.asList(trainingCourseConfig.getCourseAreaId().split(","));
                                    if (!CollectionUtils.isEmpty(areaIdList)){
                                        for (String areaId : areaIdList){
                                            if (orgIds.contains(areaId)){
                                                courseDirector.add(trainingCourseConfig.getCourseDirectorId());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // 课程负责人
                            List<String> userIds = new ArrayList<>();
                            for (String s : courseDirector){
                                // courseDirectorId is also comma-separated. Integer.parseInt
                                // throws on any blank or non-numeric entry, which aborts the whole
                                // save.
                                userIds.addAll(Arrays.asList(s.split(",")));
                            }
                            List<Integer> userIdList = userIds.stream().map(Integer::parseInt).distinct().collect(Collectors.toList());
                            if (!CollectionUtils.isEmpty(userIdList)){
                                for (Integer userId : userIdList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(userId);
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 3 && trainingUserPaper.getUserId() != null){
                    //考试用户的直属上级
                    Map<Integer, Integer> leaderMap = userUtilService.selectParentIdMap(Arrays.asList(trainingUserPaper.getUserId()), trainingUserPaper.getEnterpriseId());
                    // StringUtils.isEmpty is used on a Map here and is true only for null. An
                    // empty map simply produces no leader ids.
                    if (!StringUtils.isEmpty(leaderMap)){
                        List<Integer> userIdList = leaderMap.values().stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(userIdList)){
                            for (Integer userId : userIdList){
                                trainingPaperReviewer = new TrainingPaperReviewer();
                                trainingPaperReviewer.setUserId(userId);
                                trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                trainingPaperReviewer.setCreateTime(now);
                                trainingPaperReviewerList.add(trainingPaperReviewer);
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 4){
                    //特定人员
                    LambdaQueryWrapper<TrainingExaminer> wrapper1 = new LambdaQueryWrapper<>();
                    // The examiners are matched against the paper's own enterprise, while the
                    // reviewer rows carry the user paper's enterprise.
                    wrapper1.eq(TrainingExaminer::getTrainingPaperId, trainingPaper.getId())
                            .eq(TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
                    List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(wrapper1);
                    if (!CollectionUtils.isEmpty(trainingExaminerList)){
                        for (TrainingExaminer trainingExaminer : trainingExaminerList){
                            trainingPaperReviewer = new TrainingPaperReviewer();
                            trainingPaperReviewer.setUserId(trainingExaminer.getUserId());
                            trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                            trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                            trainingPaperReviewer.setCreateTime(now);
                            trainingPaperReviewerList.add(trainingPaperReviewer);
                        }
                    }

                }
                // When no rule produced a reviewer, the paper's creator is used, so every
                // submitted paper ends up with at least one reviewer row.
                if (CollectionUtils.isEmpty(trainingPaperReviewerList)){
                    // 设置为考卷创建人
                    trainingPaperReviewer = new TrainingPaperReviewer();
                    trainingPaperReviewer.setUserId(trainingPaper.getCreater());
                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                    trainingPaperReviewer.setCreateTime(now);
                    trainingPaperReviewerList.add(trainingPaperReviewer);
                }
                // Once the fallback above has run, the list always holds at least one row, so this
                // check is always true.
                if (!CollectionUtils.isEmpty(trainingPaperReviewerList)){
                    trainingPaperReviewerMapper.insertList(trainingPaperReviewerList);
                }
            }


        }
    }
}
