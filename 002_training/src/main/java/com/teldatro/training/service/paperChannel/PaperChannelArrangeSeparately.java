/*
 * Implements the paper channel for independently arranged papers. A paper's user scope starts from
 * every user in the caller's group. Papers with lookLevel 1 narrow that scope to configured users:
 * direct user ids plus users resolved from role, tag and organize ids. Papers with an end time
 * then drop the users returned by selectOverGroupTime. handlePaperSituation combines that scope
 * with user-paper rows of this source type, or of no source type, and hands both to PaperUtil;
 * selectExamineeDetails does the same for one paper.
 */
package com.teldatro.training.service.paperChannel;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class PaperChannelArrangeSeparately implements PaperChannel {

    private static final Logger log = LoggerFactory.getLogger(PaperChannelArrangeSeparately.class);
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private PaperUtil paperUtil;

    @Override
    public Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user) {
        // One base list serves every paper; each paper copies it before narrowing, so the
        // per-paper retainAll and removeAll never alter it.
        List<Integer> allUserId = userUtilService.getUserListByGroupId(user.getGroupId());
        List<Integer> paperIdList = allPaperList.stream().
                filter(paperVo -> paperVo.getLookLevel() != null && paperVo.getLookLevel().equals(1)).
                map(paperVo -> paperVo.getId()).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingPaperUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(TrainingPaperUser::getPaperId, paperIdList);
        // The mapper is skipped when no paper has lookLevel 1, giving an empty list instead of a
        // query with an empty IN list.
        List<TrainingPaperUser> paperUserList = paperIdList.isEmpty() ? new ArrayList<>() : trainingPaperUserMapper.selectList(wrapper);
        // Papers with no paper-user rows are absent from this map and keep the full group list.
        Map<Integer, List<TrainingPaperUser>> registeredParticipantsMap = paperUserList.stream().collect(Collectors.groupingBy(TrainingPaperUser::getPaperId));
        Map<Integer, List<Integer>> result = new HashMap<>();
        allPaperList.forEach(paperVo -> {
            Integer paperId = paperVo.getId();
            List<Integer> initialUserIdList = new ArrayList<>();
            initialUserIdList.addAll(allUserId);
            if(registeredParticipantsMap.containsKey(paperId)){
                List<TrainingPaperUser> trainingPaperUserList = registeredParticipantsMap.get(paperId);
                List<Integer> myUserIds = getConfigUserIdList(trainingPaperUserList, user);
                // An empty configured list leaves the full group list in place: a lookLevel 1
                // paper whose rows resolve to no users covers the whole group.
                if(!CollectionUtils.isEmpty(myUserIds)){
                    initialUserIdList.retainAll(myUserIds);
                }
            }
            if(paperVo.getEndTime() != null){
                // Runs once per paper with an end time, so N such papers make N service calls.
                List<Integer> reUserIds = userUtilService.selectOverGroupTime(paperVo.getEnterpriseId(), paperVo.getEndTime());
                if(!CollectionUtils.isEmpty(reUserIds)){
                    initialUserIdList.removeAll(reUserIds);
                }
            }
            // Example: group [1,2,2,3], configured [2,3,5] and over-time [3] give [2,2,3], then
            // [2,2], then [2] after distinct.
            result.put(paperId, initialUserIdList.stream().distinct().collect(Collectors.toList()));
        });
        return result;
    }

    /**
     * Unions direct user ids with users resolved from role, tag and organize ids in the caller's
     * group. Each id list is stripped of nulls and de-duplicated first, and a lookup is skipped
     * when its list is empty. The union itself may hold the same user more than once.
     */
    private List<Integer> getConfigUserIdList(List<TrainingPaperUser> trainingPaperUserList, Users user) {
        List<Integer> myUserIds = new ArrayList<>();
        List<Integer> roleIdList = trainingPaperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<String> organizeIdList = trainingPaperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> tagIdList = trainingPaperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> userIdList = trainingPaperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        myUserIds.addAll(userIdList);
        if(!CollectionUtils.isEmpty(roleIdList)){
            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(roleIdList, user.getGroupId());
            if(!CollectionUtils.isEmpty(roleUserIds)){
                myUserIds.addAll(roleUserIds);
            }
        }

        if(!CollectionUtils.isEmpty(tagIdList)){
            List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(tagIdList, user.getGroupId(), null);
            if(!CollectionUtils.isEmpty(tagUserIds)){
                myUserIds.addAll(tagUserIds);
            }
        }
        if(!CollectionUtils.isEmpty(organizeIdList)){
            List<Integer> orgUserIds= userUtilService.selectUserIdsByOrganizeIds(organizeIdList,user.getGroupId());
            if(!CollectionUtils.isEmpty(orgUserIds)){
                myUserIds.addAll(orgUserIds);
            }
        }
        return myUserIds;
    }


    @Override
    public Map<Integer, PaperVo> handlePaperSituation(List<PaperVo> allPaperList, Users user) {
        List<Integer> paperIds = allPaperList.stream().map(PaperVo::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        // Restricts user-paper rows to this channel's source type (or none, as papers taken in the
        // app store) so papers from other sources don't mix in.
        wrapper.and(w -> w.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, PaperSourceEnum.ARRANGE_SEPARATELY.getUserPaperTableValue()));
        wrapper.in(TrainingUserPaper::getTrainingPaperId, paperIds);
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        // Scope is computed after the rows are loaded; both go to the static
        // PaperUtil.getPaperSituationMap, unlike the injected paperUtil used for examinee details.
        Map<Integer, List<Integer>> paperUserScopeMap = handlePaperUserScope(allPaperList, user);
        return PaperUtil.getPaperSituationMap(allPaperList, trainingUserPapers, paperUserScopeMap);
    }

    /**
     * All three old-data hooks are empty for this channel.
     */
    @Override
    public void handleOldData(Integer enterpriseId) {
    }



    @Override
    public void handleOldDataTwo(Integer enterpriseId) {
    }

    @Override
    public void handleOldDataThree(Integer enterpriseId) {
    }

    @Override
    public ProjectInfoDto getSourceProjectInfo(Integer sourceId) {
        //独立安排的试卷无项目，直接返回null
        return null;
    }

    @Override
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo, Users user) {
        // Loads every user-paper row of this paper for this source, with no user filter.
        List<TrainingUserPaper> trainingUserPapers= getUserPaperList(paperVo, null, null);
        List<Integer> paperUserIdList= null;
        if(request.getUserType() == null || request.getUserType() == 0){
            //只有userType为空或0时才查询试卷人员范围
            paperUserIdList = getPaperUserScopeByPaper(paperVo, user);
            // An empty scope ends early with an empty list; for other user types paperUserIdList
            // stays null and is passed to PaperUtil as null.
            if(CollectionUtils.isEmpty(paperUserIdList)){
                return new ArrayList<>();
            }

        }
        List<PaperManagementExamineeDetailVo> res= paperUtil.getExamineeDetails(request, paperVo, trainingUserPapers, paperUserIdList, user);
        return res;
    }

    @Override
    public List<Integer> getPaperUserScopeByPaper(PaperVo paper, Users user) {
        // Same narrowing as handlePaperUserScope for one paper, except that it queries only this
        // paper's rows and does not de-duplicate the result.
        List<Integer> userIds = userUtilService.getUserListByGroupId(user.getGroupId());
        if(paper.getLookLevel() != null && paper.getLookLevel().equals(1)) {
            LambdaQueryWrapper<TrainingPaperUser> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingPaperUser::getPaperId, paper.getId());
            List<TrainingPaperUser> trainingPaperUserList = trainingPaperUserMapper.selectList(queryWrapper);
            List<Integer> myUserIds = getConfigUserIdList(trainingPaperUserList, user);
            if(!CollectionUtils.isEmpty(myUserIds)){
                userIds.retainAll(myUserIds);
            }

        }
        if(paper.getEndTime() != null){
            List<Integer> reUserIds = userUtilService.selectOverGroupTime(paper.getEnterpriseId(), paper.getEndTime());
            if(!CollectionUtils.isEmpty(reUserIds)){
                userIds.removeAll(reUserIds);
            }

        }
        return userIds;
    }

    @Override
    public List<TrainingUserPaper> getUserPaperList(PaperVo paper, Integer userId, Integer userType) {
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        // Same source-type condition as handlePaperSituation: rows with no source type or with
        // this channel's value.
        wrapper.and(w -> w.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, PaperSourceEnum.ARRANGE_SEPARATELY.getUserPaperTableValue()));
        wrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
        if(userId != null){
            // With a null userId neither filter applies and all of the paper's rows for this
            // source are returned.
            if(userType!= null && userType != 0 ){
                wrapper.eq(TrainingUserPaper::getLoginUserId,userId);
            }else{
                wrapper.eq(TrainingUserPaper::getUserId, userId);
            }
        }
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        return trainingUserPapers;
    }

    @Override
    public void updatePaperVoByShiftId(PaperVo paperVo, Integer shiftId) {
        // 班次不用实现
    }


}
