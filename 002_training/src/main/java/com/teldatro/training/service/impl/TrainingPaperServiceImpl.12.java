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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Builds the per-user detail list for one training paper, covering authorized users and visitors,
 * then filters and sorts it by the requested status and column.
 */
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
     * 查看试卷用户列表详情
     */
    @Override
    public List<PaperUserDetailVo> selectPaperUserDetails(PaperUserDetailSearchVo searchVo, Users user) {
        // Stays empty and is returned as-is when there are neither authorized users nor visitor
        // records.
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        //判断权限，拿到授权人员列表
        List<Integer> userIds = new ArrayList<>();
        // Authorized users are loaded only when userPaperType is null or 0. For any other type
        // userIds stays empty, so only visitor rows can appear.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }

        // The caller's group defaults to the paper's enterprise, so the role, duty and parent
        // lookups below are scoped to a group.
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        //搜索用户名
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user).get("userList");
            // Narrows the authorized users to those matching the searched name. The visitor
            // records are not narrowed by this.
            userIds.retainAll(userIdList);
        }
//判断是否有访客
        List<TrainingUserPaper> trainingUserPaperList = this.getVisitorPapers(searchVo);
        // Returns early before any exam, role or organization lookups when there is nothing to
        // show.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }

        // This may be null. The finished-user branch then falls back to a total score of 100.
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        //获得职位列表 map<userId,职位列表>
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
            parameter.put("groupId", user.getGroupId());
            // If the role service returns null, userRoleMap stays an empty map and no roles are
            // filled.
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if (base != null) {
                userRoleMap = base.getData();
            }
        }
        //获得职务名称列表 map<userId,职务名称>
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
        //获得上级列表 map<userId,上级名称>
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
        //获得上级列表 map<userId,上级id>
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

        if (!CollectionUtils.isEmpty(userIds)) {
            // Two separate distinct copies are made, because unstudiedUserIds is mutated by
            // removeAll below while userIdList is still used for queries.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unstudiedUserIds = userIds.stream().distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
            queryWrapper.in(TrainingUserPaper::getUserId, userIdList);
            List<TrainingUserPaper> studyPaperList = trainingUserPaperMapper.selectList(queryWrapper);
            // Only records whose sourceType is null or 2 count as study records. Every other
            // source type is treated as if the user never studied.
            List<TrainingUserPaper> trainingUserPapers = studyPaperList.stream().filter(e -> Objects.isNull(e.getSourceType()) || (Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2)).collect(Collectors.toList());
            //学习人员列表
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            //key=userId, value=用户学习试卷信息列表
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            //找到从未学习的人员列和待学习人员列表 unstudiedUserIds删除学习人员列表userStudyList,还剩下从未学习的人员列表
            unstudiedUserIds.removeAll(userStudyList);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, trainingPaper.getEnterpriseId());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
            //从未学习
            for (int userId : unstudiedUserIds) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setFinishTime(null);            //完成时间
                // -1 for count and score marks "not available". Ascending sorts put these rows
                // below real values.
                vo.setPaperCount(-1);              //完成次数
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                // Status codes used in this method are 1 never studied, 2 in exam and 5 grading.
                // Finished users take the code returned by isPass.
                vo.setStatus(1);         //从未学习
                vo.setUserSecond(0);
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            List<Integer> userStarting = new ArrayList<>();     //考试中?
            List<Integer> userWaitList = new ArrayList<>();     //判卷中
            List<Integer> userFinishList = new ArrayList<>();   //已完成
            for (int userId : userStudyList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingPaperList)) {
                    //剔除所有考试中的
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        trainingPaperList = list;
                    }
                    // The first record seeds the choice. Records with status 1 are skipped in the
                    // loop, but a status-1 seed is replaced by the first non-1 record.
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        //paperStatus:0表示考试中，1表示判卷中，2表示已完成
                        if (userPaper.getPaperStatus() == 1) continue;
                        //按最后一次学习来判断
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // When scoreSelect is null or 1, the attempt with the latest
                            // createTime wins.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        //按最高成绩判断
                        if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                            temp = userPaper;
                        }
                    }
                    // Classification uses the chosen attempt. Status 0 with an updateTime is "in
                    // exam", and status 1 with a submitTime is "grading". Everything else,
                    // including status 0 without an updateTime, goes to "finished".
                    if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        userStarting.add(userId);
                    } else if (!StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }
//考试中
            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setFinishTime(null);            //完成时间
                vo.setUserSecond(0);
                vo.setPaperCount(-1);              //完成次数
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                vo.setStatus(2);         //考试中
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }
            //判卷中
            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first record in the user's list, not from the
                // attempt chosen above.
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(this.averageTime2(list));
                // For grading users the count includes every record of that user, whatever its
                // status.
                vo.setPaperCount(list.size());              //完成次数
                vo.setStatus(5);         //判卷中
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            // Unboxed to int here, so the paper must carry a pass line once any authorized user
            // has study records.
            int passLine = trainingPaper.getPassLine(); //及格线
            //已完成
            for (int userId : userFinishList) { //最后算出已完成人员列表
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                // Finished users list every department joined by ";\n". The other groups show only
                // the first department.
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                BigDecimal org_score = Objects.isNull(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();//原试卷总分
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // Newest id first. This sorted list is used for the attempt count and for the
                // scoreSelect 0 check below.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // Same selection as above, repeated here to pick the attempt whose score is
                    // shown. It also supports scoreSelect 2, where the earliest createTime wins.
                    List<TrainingUserPaper> list1 = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list1)) {
                        trainingPaperList = list1;
                    }
                    // The loop may replace this first record.
                    TrainingUserPaper temp = trainingPaperList.get(0);   //第一次学习记录
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        //paperStatus:0表示考试中，1表示判卷中，2表示已完成
                        if (userPaper.getPaperStatus() == 1) continue;
                        //按最后一次学习来判断
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        if (trainingPaper.getScoreSelect() == 0) {
                            //按最高成绩判断
                            if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        //按最早成绩判断
                        if (trainingPaper.getScoreSelect() == 2 && (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime()))) {
                            temp = userPaper;
                        }
                    }

                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        vo.setFinishTime(temp.getSubmitTime());
                        // Under "latest attempt" rules an unfinished latest attempt is graded as 0
                        // to compute pass status, while the displayed score is -1.
                        if (temp.getPaperStatus() == 1 || temp.getPaperStatus() == 0) { //未完成
                            BigDecimal score = new BigDecimal(0);  //改为0分
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setScore(new BigDecimal(-1));         //不显示
                            vo.setStatus(status);       //是否及格
                        } else {
                            BigDecimal score = temp.getScore();             //用户试卷分数
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setScore(score);               //试卷成绩
                            vo.setStatus(status);       //是否及格
                        }
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {
                        BigDecimal score = temp.getScore();     //用户试卷分数
                        int status = this.isPass(org_score, score, passLine);
                        vo.setFinishTime(temp.getSubmitTime());  //完成时间
                        vo.setStatus(status);   //是否及格
                        vo.setScore(score);     //试卷成绩
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                        // This list only checks that at least one finished attempt exists. The
                        // score shown still comes from temp. Without a finished attempt, no score
                        // or status is set.
                        List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(list)) {
                            BigDecimal score = temp.getScore();     //用户试卷分数
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setStatus(status);   //是否及格
                            vo.setScore(score);     //试卷成绩
                        }
                    }
                }
                // Role, post and parent are filled for every finished row, whether or not a score
                // was set.
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }
        }

        //拼装访客数据
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            // Visitor rows are appended after all authorized-user rows, so with orderBy 0 they
            // come last.
            List<PaperUserDetailVo> visitorPaperList = this.getVisitorPaperList(trainingUserPaperList, trainingPaper, trainingExam);
            //拼接访客数据
            dataList.addAll(visitorPaperList);
        }

        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means all rows. Any other value keeps only the rows whose status equals
        // it.
        if (searchVo.getStatus() == 0) {
            if (searchVo.getOrderBy() != 0) {
//                    1 完成时间排序      2 学习次数排序        3 学习时长排序      4 成绩排序
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        //升序
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        // Sorting on count, seconds or score unboxes these values, so every row
                        // needs them set.
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                } else {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                // orderBy 0 keeps the build order: never studied, in exam, grading, finished, then
                // visitors.
                dataList2 = dataList;
            }
        } else {
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            //排序
            if (searchVo.getOrderBy() != 0) {
//                    1 完成时间排序      2 学习次数排序        3 学习时长排序      4 成绩排序
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 4) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                dataList2 = result;
            }
        }
        return dataList2;
    }

    /**
     * Copies role, post and parent details for vo's user from the prefetched maps. Missing entries
     * leave the fields unset.
     */
    private void fillRolePostParent(Map<Integer, List<RolePojo>> userRoleMap, Map<Integer, UserDutiesMo> dutiesMap, Map<Integer, String> parentMap, Map<Integer, Integer> parentIdMap, PaperUserDetailVo vo) {
        if (!ObjectUtils.isEmpty(userRoleMap) && !CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
            StringBuilder role = new StringBuilder();
            for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
            // Drops the trailing ";\n". For example, "A;\nB;\n" becomes "A;\nB".
            vo.setRole(role.substring(0, role.length() - 2));
        }
        if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
        }
        if (!ObjectUtils.isEmpty(parentMap)) {
            // A user absent from the map gets a null parent name rather than keeping an earlier
            // value.
            vo.setParentName(parentMap.get(vo.getUserId()));
        }
        if (!ObjectUtils.isEmpty(parentIdMap)) {
            vo.setParentUserId(parentIdMap.get(vo.getUserId()));
        }
    }

}
