package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.PaperDetailExcelVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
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
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {


    @Autowired
    private UserUtilService userUtilService;


    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private RoleApi roleApi;


    /**
     * Builds the per-user detail rows for a training paper, split by study state,
     * then applies the requested status filter and sort.
     */
    @Override
    public List<PaperUserDetailVo> selectPaperUserDetailsByList(PaperDetailExcelVo excelVo) {
        Users user = excelVo.getUsers();
        PaperUserDetailSearchVo searchVo = new PaperUserDetailSearchVo();
        BeanUtils.copyProperties(excelVo,searchVo);
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        List<Integer> userIds = new ArrayList<>();
        // The user list is only built when userPaperType is null or 0. For any other type it stays
        // empty, so only visitor papers can produce rows.
        if( searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0 ){
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }
        if( user.getGroupId() == null ){
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if( !StringUtils.isEmpty(searchVo.getUserName())){
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(),null,null,user).get("userList");
            // This narrows the paper's users to those matching the name search. If the list is
            // already empty, it stays empty.
            userIds.retainAll(userIdList);
        }


        List<TrainingUserPaper> trainingUserPaperList = this.getVisitorPapers(searchVo);
        // Stop early when there are no users and no visitor papers, so the exam lookup and the
        // role, duty and parent lookups below never run.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)){
            return dataList;
        }
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        //用户角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            Map<String, Object> parameter = new HashMap<>();
            // The role service takes the user ids as one comma-joined string, for example "3,7,9".
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
            parameter.put("groupId", user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            // If the role call returns null, the role map stays empty instead of becoming null.
            if (base != null) {
                userRoleMap = base.getData();
            }
        }

        //用户岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());

        //上级直属领导
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

        if (!CollectionUtils.isEmpty(userIds)) {
            // Two de-duplicated copies are made. userIdList is used for the paper query and the
            // organize lookup. userIdList2 is reduced below to the users with no paper record.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId,Integer.valueOf(searchVo.getPaperId()));
            queryWrapper2.in(TrainingUserPaper::getUserId,userIdList);
            List<TrainingUserPaper> trainingUserPaperList2 = trainingUserPaperMapper.selectList(queryWrapper2);
            // Only records with a null sourceType or a sourceType of 2 count as study records.
            // Users whose only records have another sourceType end up in the not-started group.
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperList2.stream()
                    .filter(e-> Objects.isNull(e.getSourceType()) || Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2 ).collect(Collectors.toList());
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // After this, userIdList2 holds only users with no kept record. They become rows with
            // status 1.
            userIdList2.removeAll(userStudyList);

            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList,trainingPaper.getEnterpriseId());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
            for (int userId : userIdList2) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                vo.setFinishTime(null);
                // -1 fills paperCount and score for users with nothing to count. Ascending sorts
                // put these rows ahead of any real value.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                vo.setStatus(1);
                vo.setUserSecond(0);
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            List<Integer> userStarting = new ArrayList<>();
            List<Integer> userWaitList = new ArrayList<>();
            List<Integer> userFinishList = new ArrayList<>();

            for (int userId : userStudyList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                if( !CollectionUtils.isEmpty(trainingPaperList)){
                    // Records with paperStatus 2 are preferred when the user has any. Otherwise
                    // all of the user's records are considered.
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2 ).collect(Collectors.toList());
                    if ( !CollectionUtils.isEmpty(list)){
                        trainingPaperList = list;
                    }
                    TrainingUserPaper temp  = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList){
                        // A scoreSelect that is present and not 1 picks the record with the
                        // highest score. A null scoreSelect or a value of 1 picks the most
                        // recently created record.
                        if ( !Objects.isNull(trainingPaper.getScoreSelect())  && trainingPaper.getScoreSelect() != 1 ){
                            if (userPaper.getScore().intValue() > temp.getScore().intValue()){
                                temp = userPaper;
                            }
                        }else{
                            if (userPaper.getCreateTime().after(temp.getCreateTime())){
                                temp = userPaper;
                            }
                        }
                    }

                    // The chosen record decides the group. paperStatus 0 with an update time means
                    // in progress. paperStatus 1 with a submit time means waiting. Anything else
                    // counts as finished.
                    if ( !StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        userStarting.add(userId);
                    } else if( !StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1 ){
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }

            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                vo.setFinishTime(null);
                vo.setUserSecond(0);
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                // Status 2 marks a user whose chosen record is still in progress.
                vo.setStatus(2);
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first record in the user's group, not from the
                // record chosen above.
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                // The average use time and seconds cover all of the user's kept records, whatever
                // their status.
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(this.averageTime2(list));
                vo.setPaperCount(list.size());
                // Status 5 marks a submitted paper that is waiting. Its score stays at -1.
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            // passLine is unboxed into an int here.
            int passLine = trainingPaper.getPassLine();
            for (int userId : userFinishList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                // When the paper has no exam, 100 is used as the full score for the pass check.
                BigDecimal org_score = Objects.isNull(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // This is a newest-first copy by id, used for the attempt count and for the
                // scoreSelect 0 check below. The score selection itself walks the unsorted list.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // As above, records with paperStatus 2 are preferred when the user has any.
                    List<TrainingUserPaper> list1 = trainingPaperList.stream().filter(e -> e.getPaperStatus()==2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list1)){
                        trainingPaperList = list1;
                    }
                    TrainingUserPaper temp  = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList){
                        // Records with paperStatus 1 are never chosen. A starting record with
                        // status 1 is replaced by the first record that does not have status 1.
                        if (userPaper.getPaperStatus() == 1){
                            continue;
                        }
                        if ( !Objects.isNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() != 1 ){
                            // scoreSelect 0 keeps the highest score, and scoreSelect 2 keeps the
                            // earliest created record. A null value or 1 keeps the latest created
                            // record. Any other value keeps the first record that does not have
                            // status 1.
                            if (trainingPaper.getScoreSelect() == 0){
                                if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()){
                                    temp = userPaper;
                                }
                            }else if (trainingPaper.getScoreSelect() == 2){
                                if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime())){
                                    temp = userPaper;
                                }
                            }
                        } else {
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())){
                                temp = userPaper;
                            }
                        }

                    }
                    // With a null scoreSelect or a value of 1, a chosen record that was never
                    // graded (status 0 or 1) is checked against a score of 0 for pass status but
                    // shown with a score of -1.
                    if (Objects.isNull(trainingPaper.getScoreSelect())  || trainingPaper.getScoreSelect() == 1){
                        vo.setFinishTime(temp.getSubmitTime());
                        if (temp.getPaperStatus() == 1 || temp.getPaperStatus() == 0){
                            BigDecimal score = new BigDecimal(0);
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setScore(new BigDecimal(-1));
                            vo.setStatus(status);
                        }else {
                            // For a graded record, the stored score is shown and also decides the
                            // pass status through isPass, using the full score and passLine.
                            BigDecimal score = temp.getScore();
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setScore(score);
                            vo.setStatus(status);
                        }
                    }else {
                        // For scoreSelect 2, the earliest record's score is used directly,
                        // whatever its status.
                        if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2){
                            BigDecimal score = temp.getScore();
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setStatus(status);
                            vo.setScore(score);
                        } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0 ){
                            List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList());

                            // For scoreSelect 0, finish time, status and score are set only when
                            // the user has at least one record with paperStatus 2. Otherwise those
                            // fields are left unset on the row.
                            if (!CollectionUtils.isEmpty(list)){
                                BigDecimal score = temp.getScore();
                                int status = this.isPass(org_score, score, passLine);
                                vo.setFinishTime(temp.getSubmitTime());

                                vo.setStatus(status);
                                vo.setScore(score);
                            }
                        }
                    }
                }
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

        }

        if (!CollectionUtils.isEmpty(trainingUserPaperList)){
            // Visitor rows are appended after all user rows, so the unsorted output lists users
            // first, grouped in the order: not started, in progress, waiting, finished.
            List<PaperUserDetailVo> visitorPaperList = this.getVisitorPaperList(trainingUserPaperList, trainingPaper, trainingExam);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means no status filter. Any other value keeps only the rows whose status
        // equals it.
        if( searchVo.getStatus() == 0 ){
            // orderBy 0 keeps the build order. 1 sorts by finish time, 2 by attempt count, 3 by
            // seconds and any other value by score. order 1 is ascending and any other value is
            // descending.
            if (searchVo.getOrderBy() != 0 ) {
                if (searchVo.getOrderBy() == 1){
                    if (searchVo.getOrder()== 1){
                        // Rows with no finish time sort first when ascending. Because reversed()
                        // flips the whole comparator, they sort last when descending.
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 2){
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 3){
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                }else{
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            }else {
                dataList2 = dataList;
            }
        } else {
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            // In the filtered branch, only orderBy values 1 to 4 assign dataList2. Any other
            // non-zero value returns the empty list created above.
            if ( searchVo.getOrderBy() != 0){
                if (searchVo.getOrderBy() == 1){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 2){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 3){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                }else if(searchVo.getOrderBy() == 4){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            }else {
                dataList2 = result;
            }
        }


        return dataList2;
    }

}
