package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingTaskUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperRankingVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.UserOrganizeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private OrganizeService organizeService;

    @Autowired
    private TrainingTaskUserMapper trainingTaskUserMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private OrganizeApi organizeApi;


    @Override
    public TrainingPaperRankingVo getRankingList(Integer groupId, Integer userId) {
        TrainingPaperRankingVo vo = new TrainingPaperRankingVo();
        Page<TrainingPaperRankingUserVo> page = new Page<>();
        page.setPageSize(10);
        // Only the first 10 rows of the group ranking are fetched, with no user filter.
        List<TrainingPaperRankingUserVo> userList = userPaperMapper.selectRankingUserVoByGroupIdByPage(page, groupId, null);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userList.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
        for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : userList) {
            UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
            // Rows whose user is no longer found keep their name and employee number unset.
            if (!ObjectUtils.isEmpty(usersPojo)) {
                trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
                trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
            }
        }

        // The caller's own rank comes from a separate query, so it is reported even when the
        // caller is outside the top 10.
        TrainingPaperRankingUserVo myRanking = userPaperMapper.selectRankingByUserId(userId, groupId);
        if (myRanking != null) {
            myRanking.setUserName(userUtilService.selectUser(userId).getShowName());
            vo.setMyRanking(myRanking.getRanking());
            vo.setMyScore(myRanking.getScore());
        } else {
            vo.setMyRanking(0);
            vo.setMyScore(0.0);
        }
        vo.setUserList(userList);
        return vo;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer enterpriseId, String userName, String organizeIds, Users user) {
        // Only users visible to the caller under the given organization and name filters are
        // ranked. An empty result leaves the page without content.
        List<Integer> userList = organizeService.getUserListNew(user, organizeIds, null, userName, enterpriseId);
        if (!CollectionUtils.isEmpty(userList)) {
            List<TrainingPaperRankingUserVo> list = userPaperMapper.selectRankingUserVoByGroupIdByPage(page, enterpriseId, userList);

            List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
            // Builds user organization view objects for the listed users. The name falls back to
            // an empty string when the user details are missing.
            List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(), userList).getData();
            if (!CollectionUtils.isEmpty(userAndParentNameMos)) {
                List<Integer> userIds = userAndParentNameMos.stream().map(UserAndParentNameMo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (UserAndParentNameMo mo : userAndParentNameMos) {
                    UserOrganizeVo vo = new UserOrganizeVo();
                    vo.setOrganizeId(mo.getOrganizeId());
                    vo.setOtype(mo.getOtype());
                    vo.setOrganizeName(mo.getOrganizeName());
                    vo.setGroupId(user.getGroupId());
                    UsersPojo usersPojo = usersPojoMap.get(mo.getUserId());
                    vo.setUserName(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getShowName());
                    vo.setUserId(mo.getUserId());
                    userOrganizeVos.add(vo);
                }
            }

            if (!CollectionUtils.isEmpty(list)) {
                // Ids are de-duplicated and nulls removed before the batch user lookup.
                List<Integer> userIds = list.stream().map(TrainingPaperRankingUserVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : list) {
                    UsersPojo usersPojo = usersPojoMap.get(trainingPaperRankingUserVo.getUserId());
                    trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
                    trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());

                    if (trainingPaperRankingUserVo.getScore() != null) {
                        // Rounds the score to one decimal place. For example, 87.46 * 10 = 874.6,
                        // which rounds to 875, and 875 / 10.0 gives 87.5.
                        trainingPaperRankingUserVo.setScore(Math.round(trainingPaperRankingUserVo.getScore() * 10.0) / 10.0);
                    }

                    Page<TrainingPaperVo> newPage = new Page<>();
                    // A page size of 9999 with page 1 fetches what is in effect every paper the
                    // user needs, so the list size can be used as the total count.
                    newPage.setPageSize(9999);
                    newPage.setPageNumber(1);
                    List<TrainingPaperVo> userNeedPapers = userPaperMapper.selectPapersByuserIdByPage(newPage, trainingPaperRankingUserVo.getUserId(), null, null, enterpriseId);
                    // The finished count comes from a separate query over all of the user's
                    // papers, independent of the list of papers the user needs.
                    Integer userPapers = userPaperMapper.selectUserAllPaperCount(trainingPaperRankingUserVo.getUserId());
                    trainingPaperRankingUserVo.setAllPaperNum(CollectionUtils.isEmpty(userNeedPapers) ? 0 : userNeedPapers.size());
                    trainingPaperRankingUserVo.setFinishPaperNum(userPapers);
                    trainingPaperRankingUserVo.setDepName(userUtilService.selectUserOrganizeName(enterpriseId, Collections.singletonList(trainingPaperRankingUserVo.getUserId())).get(trainingPaperRankingUserVo.getUserId()));

                    //标准的门店分组
                    List<Organize> shops = new ArrayList<>();
                    List<Integer> organizeIdList = userOrganizeApi.getOrganizeIdByUserIdAndGroupId(enterpriseId, trainingPaperRankingUserVo.getUserId()).getData();
                    for (Integer organizeLd : organizeIdList) {
                        Organize organize = new Organize();
                        OrganizePojo organizePojo = organizeApi.getOrganizeById(organizeLd).getData();
                        BeanUtils.copyProperties(organizePojo, organize);
                        shops.add(organize);
                    }
                    if (!CollectionUtils.isEmpty(shops)) {
                        for (int i = 0; i < shops.size(); i++) {
                            // Shops whose otype is 0 are removed so that shops.get(0) below names
                            // an organization of another type. The i-- keeps the loop from
                            // skipping the element that shifts into slot i after a remove.
                            if (!ObjectUtils.isEmpty(shops.get(i)) && (shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0)) {
                                shops.remove(i);
                                i--;
                            }
                        }
                    }
                    // If no shop is left after filtering, the shop name is an empty string instead
                    // of null.
                    trainingPaperRankingUserVo.setShopName(CollectionUtils.isEmpty(shops) ? "" : shops.get(0).getName());
                    // The rank is the mapper's result plus one, so a user whose score the mapper
                    // query returns 0 for is ranked 1. Users with equal scores get the same rank.
                    trainingPaperRankingUserVo.setRanking(userPaperMapper.selectRankingUserVoByGroupIdRankingNum(enterpriseId, trainingPaperRankingUserVo.getScore()) + 1);
                }
            }

            page.setContent(list);
        }
        return page;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getUserWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer userId, String startDate, String endDate) {
        // Both dates go through DateUtils.parse before the query narrows the user's records to
        // that range.
        List<TrainingPaperRankingUserVo> list = userPaperMapper.selectRankingUserVoByUserIdByPage(page, userId, DateUtils.parse(startDate), DateUtils.parse(endDate));
        if (!CollectionUtils.isEmpty(list)) {
            for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : list) {
                if (trainingPaperRankingUserVo.getScore() != null) {
                    trainingPaperRankingUserVo.setScore(Math.round(trainingPaperRankingUserVo.getScore() * 10.0) / 10.0);
                }
            }
        }

        page.setContent(list);
        return page;
    }

    @Override
    public Page<TrainingQuestionVo> getErrorQuestionByPage(Page<TrainingQuestionVo> page, Integer userId) {
        // The 0 flag selects the user's question records that this method lists as error
        // questions.
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserIdByPage(page, userId, 0);
        List<TrainingQuestionVo> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userQuestionList)) {
            for (TrainingUserQuestion userQuestion : userQuestionList) {
                TrainingQuestionVo questionVo = new TrainingQuestionVo();
                questionVo.setId(userQuestion.getId());
                questionVo.setQuestionName(userQuestion.getName());
                questionVo.setQuestionType(userQuestion.getQuestionType());
                if (!StringUtils.isEmpty(userQuestion.getRemark())) {
                    questionVo.setRemark(userQuestion.getRemark());
                }
                // The options are stored as a JSON array string and parsed into option objects.
                List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
                questionVo.setOptionsList(optionsList);
                result.add(questionVo);
            }
        }
        page.setContent(result);
        return page;
    }

    @Override
    public Page<TrainingPaperVo> getUserPaperByUserIdByPage(Page<TrainingPaperVo> page, Integer userId) {
        page.setContent(paperMapper.selectPaperIdByUserIdByPage(page, userId));
        return page;
    }


    @Override
    public TrainingPaperRankingVo getPaperRankingList(Integer groupId, Integer userId, Integer paperId) {
        TrainingPaperRankingVo vo = new TrainingPaperRankingVo();
        Page<TrainingPaperRankingUserVo> page = new Page<>();
        page.setPageSize(10);
        // Only the first 10 rows of this paper's ranking are fetched.
        List<TrainingPaperRankingUserVo> userList = userPaperMapper.selectPaperRankingUserVoByGroupIdByPage(page, groupId, paperId, null, null, null);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userList.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
        for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : userList) {
            UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
            trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
            trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
        }

        // Returns rank 0 and score 0.0 when the caller has no record for this paper.
        TrainingPaperRankingUserVo myRanking = userPaperMapper.selectPaperRankingByUserId(userId, groupId, paperId);
        if (myRanking != null) {
            myRanking.setUserName(userUtilService.selectUser(userId).getShowName());
            vo.setMyRanking(myRanking.getRanking());
            vo.setMyScore(myRanking.getScore());
        } else {
            vo.setMyRanking(0);
            vo.setMyScore(0.0);
        }

        vo.setUserList(userList);
        return vo;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getWebPaperRankingList(Page<TrainingPaperRankingUserVo> page, Integer groupId, Integer paperId, Date startTime, Date endTime, String userName, String organizeIds, Users user, Integer isFinish, Integer downloadType, Integer taskId) {
        List<Integer> taskUserIds = null;
        List<Integer> userIds = new ArrayList<>();
        if (taskId != null) {
            // The task's user ids are loaded only when a task id is given, and they later restrict
            // every list built here.
            taskUserIds = trainingTaskUserMapper.selectUserIdByByTaskId(taskId);
        }
        UsersAndOrgsMo mo = new UsersAndOrgsMo();

        mo.setGroupId(user.getGroupId());
        // An empty or null organizeIds string leaves organization ids unset on the request.
        if (organizeIds != null && !"".equals(organizeIds)) {
            List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
            mo.setOrganizeIds(organizeIdList);
        }
        BaseResult<List<UserAndParentNameMo>> bases = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
        if (bases != null && !CollectionUtils.isEmpty(bases.getData())) {
            userIds = bases.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
        }
        if (!StringUtils.isEmpty(userName)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null);
            if (base != null) {
                List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                // userIds is narrowed to the users that match the keyword. This only happens when
                // the name lookup returned a result.
                userIds.retainAll(userIdList);
            }
        }

        // The task filter is applied only when both lists are non-empty. An empty task user list
        // therefore leaves userIds unfiltered instead of emptying it.
        if (!CollectionUtils.isEmpty(taskUserIds) && !CollectionUtils.isEmpty(userIds)) {
            userIds.retainAll(taskUserIds);
        }
        // The method returns the page unchanged only when an organization or name filter was given
        // and matched nobody. With no filters, an empty userIds still goes on to the queries.
        if (CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) || !StringUtils.isEmpty(userName))) {
            return page;
        }
        // This page is used only to pull up to 9999 rows. The caller's page is applied later in
        // memory by ListUtil.myPage.
        Page<TrainingPaperRankingUserVo> page999 = new Page<>();
        page999.setPageSize(9999);
        List<TrainingPaperRankingUserVo> userList;
        if (downloadType != null && downloadType == 1) {
            userList = userPaperMapper.selectByPaperIdScoreByPage(page999, groupId, paperId, startTime, endTime, userIds);
        } else {
            userList = userPaperMapper.selectByPaperIdRankingByPage(page999, groupId, paperId, startTime, endTime, userIds);
        }
        // The page number is set only after the first query, so the user id query always reads
        // page 1.
        page999.setPageNumber(1);
        List<Integer> userIdList = userPaperMapper.selectUserIdsByPaperIdRankingByPage(page999, groupId, paperId, null, null, userIds);

        TrainingPaper trainingPaper = paperMapper.selectById(paperId);

        // If the paper is not found, the page is returned without content.
        if (!ObjectUtils.isEmpty(trainingPaper)) {
            List<Integer> levelUserIds = new ArrayList<>();
            // When lookLevel is 1, only users assigned to the paper and inside userIds are
            // candidates. Otherwise every user in userIds is a candidate. In both cases, users who
            // already have a ranking row are removed, which leaves only the users without a
            // result.
            if (trainingPaper != null && (trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1)) {
                levelUserIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                if (!CollectionUtils.isEmpty(levelUserIds)) {
                    levelUserIds.retainAll(userIds);
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        levelUserIds.removeAll(userIdList);
                    }
                }
            } else {
                levelUserIds.addAll(userIds);
                if (!CollectionUtils.isEmpty(userIdList)) {
                    levelUserIds.removeAll(userIdList);
                }
            }

            // When isFinish is 1, only finished rows are kept, because the extra users are
            // dropped. Any other non-null value clears the finished rows, so only the users
            // without a result remain. When isFinish is null, both kinds are listed.
            if (isFinish != null) {
                if (isFinish == 1) {
                    levelUserIds = null;
                } else {
                    //0未完成和空（全部）
                    userList = new ArrayList<>();
                }
            }

            // Users without a result are appended only when no start time is given, and only those
            // who are also task users when a task is set. Those users get no score, so they never
            // receive a rank below.
            if (!CollectionUtils.isEmpty(levelUserIds) && startTime == null) {
                if (!CollectionUtils.isEmpty(taskUserIds)) {
                    levelUserIds.retainAll(taskUserIds);
                }
                if (!CollectionUtils.isEmpty(levelUserIds)) {
                    Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(levelUserIds);
                    // A user whose details lookup returns nothing is left out of the list.
                    for (Integer userId : levelUserIds) {
                        UsersPojo usersPojo = userMap.get(userId);
                        if (Objects.nonNull(usersPojo)) {
                            TrainingPaperRankingUserVo tVo = new TrainingPaperRankingUserVo();
                            tVo.setUserName(usersPojo.getShowName());
                            tVo.setUserId(usersPojo.getId());
                            userList.add(tVo);
                        }
                    }
                }
            }

            List<Integer> userIdsList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(userList)) {
                userIdsList = userList.stream().map(TrainingPaperRankingUserVo::getUserId).distinct().collect(Collectors.toList());
            }

            // Paging is done in memory over the combined list. Rows without a result come after
            // the ranked rows.
            page = ListUtil.myPage(userList, page.getPageNumber(), page.getPageSize());
            List<TrainingPaperRankingUserVo> newPage = page.getContent();
            if (!CollectionUtils.isEmpty(newPage)) {

                // The first row's rank is computed from the database, not assumed to be 1. This
                // lets ranks carry on correctly on later pages.
                Double score = newPage.get(0).getScore();
                int ranking = 1;
                if (newPage.get(0).getScore() != null) {
                    ranking = userPaperMapper.selectByPaperIdRankingDetail(paperId, newPage.get(0).getScore(), userIdsList) + 1;
                }

                // User details, organization names and paper counts are looked up only for the
                // rows on the current page.
                List<Integer> userIdLists = newPage.stream().map(TrainingPaperRankingUserVo::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdLists);
                Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIdLists);
                Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIdLists)) {
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    // Only user paper rows whose sourceType is null or 2 are counted as this
                    // user's attempts at the paper.
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId).in(TrainingUserPaper::getUserId, userIdLists)
                            .and(wq -> wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2));
                    List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPapers)) {
                        userPaperMap = userPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
                    }
                }

                for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : newPage) {
                    if (trainingPaperRankingUserVo.getUserId() != null) {
                        trainingPaperRankingUserVo.setDepName(userOrganizeMap.get(trainingPaperRankingUserVo.getUserId()));
                        trainingPaperRankingUserVo.setShopName(findShopNameByUserId2(trainingPaperRankingUserVo.getUserId(), trainingPaper.getEnterpriseId()));
                        UsersPojo pojo = userMap.get(trainingPaperRankingUserVo.getUserId());
                        trainingPaperRankingUserVo.setUserName(pojo.getShowName());
                        trainingPaperRankingUserVo.setEmployeeNumber(pojo.getEmployeeNumber());
                    }
                    //app内的数据
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginShowName())) {
                        trainingPaperRankingUserVo.setUserName(trainingPaperRankingUserVo.getLoginShowName());
                    }
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginDepName())) {
                        trainingPaperRankingUserVo.setDepName(trainingPaperRankingUserVo.getLoginDepName());
                    }
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginEmployeeNumber())) {
                        trainingPaperRankingUserVo.setEmployeeNumber(trainingPaperRankingUserVo.getLoginEmployeeNumber());
                    }

                    // The rank is queried again only when the score differs from the previous
                    // row's score. Consecutive equal scores therefore share one rank. Rows without
                    // a score get no rank.
                    if (trainingPaperRankingUserVo.getScore() != null && score != null) {
                        if (!trainingPaperRankingUserVo.getScore().equals(score)) {
                            ranking = userPaperMapper.selectByPaperIdRankingDetail(paperId, trainingPaperRankingUserVo.getScore(), userIdsList) + 1;
                            score = trainingPaperRankingUserVo.getScore();
                        }
                        trainingPaperRankingUserVo.setRanking(ranking);
                    }
                    // A user with no matching paper rows gets a count of 0 instead of null.
                    List<TrainingUserPaper> userPaperList = userPaperMap.get(trainingPaperRankingUserVo.getUserId());
                    int num = 0;
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        num = userPaperList.size();
                    }
                    trainingPaperRankingUserVo.setPaperCount(num);
                }
            }
            page.setContent(newPage);
        }

        return page;
    }

}
