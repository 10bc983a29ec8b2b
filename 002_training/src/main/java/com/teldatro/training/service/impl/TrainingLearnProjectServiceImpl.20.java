package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enums.ProjectShiftStatusEnum;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.StudentReportCountVo;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnUserVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnProjectMapper learnMapper;
    @Autowired
    private TrainingLearnShiftMapper shiftMapper;
    @Autowired
    private TrainingLearnUserMapper learnUserMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingLearnManagerMapper managerMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Resource
    private UserUtilService userUtilService;

    @Override
    public Map selectLearnUserStatus(Map project) {
        Page<TrainingLearnUserVo> page = new Page();
        // A single large page is used so that, for up to 9999 rows, the counts cover every learner
        // and not just one page.
        page.setPageSize(9999);
        page.setPageNumber(1);

        Users user = (Users) project.get("user");
        Integer projectId = Integer.parseInt(project.get("projectId").toString());
        List<Integer> shiftIds=null;

        // 该用户若是项目负责人，则可拥有该项目所有查看权限
        LambdaQueryWrapper<TrainingLearnManager> allManagerWrapper = new LambdaQueryWrapper<>();
        allManagerWrapper.eq(TrainingLearnManager::getProjectId, projectId)
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerList = managerMapper.selectList(allManagerWrapper);

        Integer isShiftId = 0;//是否按子阶段过滤

        // Super users and project managers (manager type 1) skip shift scoping and see the whole
        // project; everyone else is limited to the shifts they created or manage.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerList)) {
            List<TrainingLearnManager> roleManagerList = getLearnManagerRole(projectId, user);

            // 不为负责人或者项目创建者,则查询当前身份管理的子项目负责人数据,若子项目列表为空,则返回提交阶段学习用户的总数量等于0
            LambdaQueryWrapper<TrainingLearnManager> shiftManagerWrapper = new LambdaQueryWrapper<>();
            shiftManagerWrapper.eq(TrainingLearnManager::getProjectId, projectId)
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> shiftManagerList = managerMapper.selectList(shiftManagerWrapper);


            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, projectId);
            // With role manager rows but no shift manager rows, only shifts created by this user
            // count. With neither kind of row, only the project filter applies and every shift of
            // the project is taken.
            if (!CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(shiftManagerList)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(shiftManagerList)) {
                List<Integer> shiftIdes = shiftManagerList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The creator and id conditions are grouped in their own bracket so the OR does
                // not escape the project filter.
                wrapperIn.and(wq -> wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                        .or().in(TrainingLearnShift::getId, shiftIdes));
            } else if (CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(shiftManagerList)) {
                List<Integer> shiftIdes = shiftManagerList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }

            // Set even when no shift matched, so an empty list later means "no access" and is not
            // read as "no shift filter".
            isShiftId = 1;
        }


        List<Integer> userList = new ArrayList<>();
        String groupName = null;
        if (!StringUtils.isEmpty(project.get("userName"))) {
            BaseResult<List<SimplePojo>> base = userApi
                    .getSimpleUserByKeyWord(user.getGroupId(), project.get("userName").toString(), null);
            if(null!= base){
                List<SimplePojo> pojoList = base.getData();
                // Duplicate ids returned by the keyword search are dropped before they become a
                // query filter.
                userList= pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
            }
        }
        if (project.get("id") != null) {
            Integer shiftId = Integer.parseInt(project.get("id").toString());
            if(!CollectionUtils.isEmpty(shiftIds)){
                // The requested shift id is intersected with the shifts the caller may see, so a
                // shift outside that scope leaves the list empty and the counts at 0.
                shiftIds.retainAll(Arrays.asList(shiftId));
            }else {
                // Only reached when no scoped shift list was built (super user, project manager,
                // or an empty shift query), so the requested id is used on its own.
                shiftIds=Arrays.asList(shiftId);
            }
        }
        if (project.get("groupName") != null) {
            groupName = project.get("groupName").toString();
        }


        List<TrainingLearnUserVo> taskUserList=null;
        // When the caller is scoped to shifts but ends up with none, or a name filter matched no
        // users, the query is skipped and every count stays 0.
        if((CollectionUtils.isEmpty(shiftIds)&&isShiftId==1)
                ||(!StringUtils.isEmpty(project.get("userName")) && CollectionUtils.isEmpty(userList))){

        }else{
            taskUserList = learnUserMapper.selectUserTaskByPage(page, shiftIds, projectId, groupName, userList, user.getGroupId(),
                    project.get("creatorId") == null ? null : Integer.valueOf(project.get("creatorId").toString()));
        }


        int noNum = 0;//未开始
        int ingNum = 0;//进行中
        int finishNum = 0;//已完成
        if (!CollectionUtils.isEmpty(taskUserList)) {
            for (TrainingLearnUserVo vo : taskUserList) {
                // Learn status 0 and 1 both count as not started; any status other than 0 to 3 is
                // not counted, so the three counts can add up to less than totalNum.
                if (vo.getLearnStatus() == 0 || vo.getLearnStatus() == 1) {
                    noNum++;
                    continue;
                }
                if (vo.getLearnStatus() == 2) {
                    ingNum++;
                    continue;
                }
                if (vo.getLearnStatus() == 3) {
                    finishNum++;
                }
            }
        }
        Map map = new HashMap();
        map.put("totalNum", CollectionUtils.isEmpty(taskUserList) ? 0 : taskUserList.size());
        map.put("noNum", noNum);
        map.put("ingNum", ingNum);
        map.put("finishNum", finishNum);
        return map;
    }


    @Override
    public Page<StudentReportVo> studentReportByPage(StudentReportRequestVo vo) {
        // The persistence-layer page runs the query, and its results are copied into the service's
        // own Page type.
        com.baomidou.mybatisplus.extension.plugins.pagination.Page page =
                new com.baomidou.mybatisplus.extension.plugins.pagination.Page(vo.getPageNumber(), vo.getPageSize());

        com.baomidou.mybatisplus.extension.plugins.pagination.Page<StudentReportVo> studentReportVoPage =
                learnMapper.studentReports(page, getQuery(vo));
        Page<StudentReportVo> result = new Page<>();
        result.setPageNumber(vo.getPageNumber());
        result.setPageSize(vo.getPageSize());
        // Page count and total are set to 0 up front, so a null or empty result still returns a
        // valid empty page.
        result.setPageCount(0L);
        result.setTotalCount(0L);
        if (studentReportVoPage != null) {
            if (!CollectionUtils.isEmpty(studentReportVoPage.getRecords())) {
                result.setPageCount(studentReportVoPage.getPages());
                result.setTotalCount(studentReportVoPage.getTotal());

                List<Integer> creatorIds = studentReportVoPage.getRecords().stream().map(it -> it.getCreatorId())
                        .distinct().collect(Collectors.toList());
                // Creator names and organization and parent lookups are fetched once per page for
                // distinct ids, not once per row.
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(creatorIds);

                List<Integer> userIds = studentReportVoPage.getRecords().stream().map(it -> it.getUserId())
                        .distinct().collect(Collectors.toList());

                Map<Integer, List<String>> userOrganizeMap = userOrganizeApi
                        .getUserOrganizeFirstByUserIds(vo.getEnterpriseId(), userIds, null)
                        .getData();
                Map<Integer, String> parentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    parentMap = userUtilService.selectParentMap(userIds, vo.getEnterpriseId());
                }

                List<StudentReportVo> records = studentReportVoPage.getRecords();
                for (StudentReportVo rec : records) {
                    // A creator with no user record gets an empty name instead of null.
                    rec.setCreatorName(userMap.get(rec.getCreatorId()) == null ? "" : userMap.get(rec.getCreatorId()).getShowName());
                    List<String> userStr = userOrganizeMap.get(rec.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // A learner with several organizations has them joined by semicolons.
                        rec.setOrganizeName(String.join(";", userStr));
                    }
                    rec.setParentName(parentMap.get(rec.getUserId()));
                }

                result.setContent(records);
            }
        }

        return result;
    }

    @Override
    public List<StudentReportVo> studentReports(StudentReportRequestVo vo) {
        // Same query and name filling as the paged report, but every matching row is returned.
        List<StudentReportVo> studentReportVoList = learnMapper.studentReportList(getQuery(vo));
        if (!CollectionUtils.isEmpty(studentReportVoList)) {
            List<Integer> creatorIds = studentReportVoList.stream().map(it -> it.getCreatorId())
                    .distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(creatorIds);

            List<Integer> userIds = studentReportVoList.stream().map(it -> it.getUserId())
                    .distinct().collect(Collectors.toList());

            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi
                    .getUserOrganizeFirstByUserIds(vo.getEnterpriseId(), userIds, null)
                    .getData();
            Map<Integer, String> parentMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                parentMap = userUtilService.selectParentMap(userIds, vo.getEnterpriseId());
            }

            for (StudentReportVo rec : studentReportVoList) {
                rec.setCreatorName(userMap.get(rec.getCreatorId()) == null ? "" : userMap.get(rec.getCreatorId()).getShowName());
                List<String> userStr = userOrganizeMap.get(rec.getUserId());
                if (!CollectionUtils.isEmpty(userStr)) {
                    rec.setOrganizeName(String.join(";", userStr));
                }
                rec.setParentName(parentMap.get(rec.getUserId()));
            }
        }
        return studentReportVoList;
    }


    @Override
    public StudentReportCountVo studentReportCount(StudentReportRequestVo vo) {

        List<StudentReportCountVo> studentReportCountVos = learnMapper.studentReportCount(getQuery(vo));

        StudentReportCountVo result = new StudentReportCountVo();
        if (!CollectionUtils.isEmpty(studentReportCountVos)) {
            // The total is the number of rows from the mapper, one per learner.
            result.setTotal(studentReportCountVos.size());
            for (StudentReportCountVo studentReportCountVo : studentReportCountVos) {
                // Each learner falls into exactly one bucket: any task in progress wins, then any
                // not started. Only when neither holds is the learner tested for pass and finish.
                // A learner can count in both passNum and finishNum, or in neither.
                if (studentReportCountVo.getIngNum() > 0) {
                    result.setIngNum(result.getIngNum() + 1);
                } else if (studentReportCountVo.getNoNum() > 0) {
                    result.setNoNum(result.getNoNum() + 1);
                } else {
                    // A learner counts as passed only if every task passed, for example total 4
                    // and passNum 4. Objects.equals keeps a null count from throwing.
                    if (Objects.equals(studentReportCountVo.getTotal(), studentReportCountVo.getPassNum())) {
                        result.setPassNum(result.getPassNum() + 1);
                    }
                    if (Objects.equals(studentReportCountVo.getTotal(), studentReportCountVo.getFinishNum())) {
                        result.setFinishNum(result.getFinishNum() + 1);
                    }
                }
            }
        }

        return result;
    }


    private QueryWrapper getQuery(StudentReportRequestVo vo) {
        QueryWrapper<StudentReportVo> queryWrapper = new QueryWrapper<>();
        // Learn user create time is bounded below by the same shift start time that bounds the
        // shift create time.
        queryWrapper.eq("e.enterprise_id", vo.getEnterpriseId());
        queryWrapper.ge("e.create_time", vo.getShiftStartCreateTime());
        //删除了的记录不统计
        queryWrapper.eq("e.is_delete", 0);
        if (vo.getShiftStatus() != null) {
            //未上线
            if (vo.getShiftStatus() == ProjectShiftStatusEnum.NOT_ONLINE.getKey()) {
                // Not online means shift status at or below WAIT_START; online means above it. Any
                // other value is matched exactly.
                queryWrapper.le("d.status", ProjectShiftStatusEnum.WAIT_START.getKey());
            } else if (vo.getShiftStatus() == ProjectShiftStatusEnum.ONLINE.getKey()) {
                queryWrapper.gt("d.status", ProjectShiftStatusEnum.WAIT_START.getKey());
            } else {
                queryWrapper.eq("d.status", vo.getShiftStatus());
            }
        }
        List<Integer> creatorIds = vo.getCreatorIds();
        if (!CollectionUtils.isEmpty(creatorIds)) {
            // A single creator id is matched with equals, and more than one with IN.
            if (creatorIds.size() == 1) {
                queryWrapper.eq("d.creator_id", creatorIds.get(0));
            } else {
                queryWrapper.in("d.creator_id", creatorIds);
            }
        }

        queryWrapper.ge("d.create_time", vo.getShiftStartCreateTime());
        queryWrapper.le("d.create_time", vo.getShiftEndCreateTime());

        // The start time range applies only when both ends are given. The start is inclusive and
        // the end is exclusive.
        if (vo.getShiftStartTime() != null && vo.getShiftEndTime() != null) {
            queryWrapper.ge("d.start_time", vo.getShiftStartTime());
            queryWrapper.lt("d.start_time", vo.getShiftEndTime());
        }

        if (vo.getDutiesId() != null) {
            queryWrapper.eq("h.id", vo.getDutiesId());
        }
        if (vo.getLearnStatus() != null) {
            queryWrapper.eq("e.learn_status", vo.getLearnStatus());
        }
        List<String> organizeIds = vo.getOrganizeIds();
        if (!CollectionUtils.isEmpty(organizeIds)) {
            List<Integer> organizeList = new ArrayList<>();
            for (String org : organizeIds) {
                // Each organize id has a two-character prefix that is stripped before parsing, so
                // an id shorter than 2 characters throws, and a non-numeric rest throws
                // NumberFormatException.
                organizeList.add(Integer.valueOf(org.substring(2)));
            }
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserOrganizeByOrgIds(vo.getEnterpriseId(), organizeList);
            if (base == null || CollectionUtils.isEmpty(base.getData())) {
                // When no users belong to the chosen organizations, the condition user_id IS NULL
                // is used so the report returns no learners instead of dropping the filter.
                queryWrapper.isNull("e.user_id");
            } else {
                queryWrapper.in("e.user_id",
                        base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList()));
            }
        }

        if (!StringUtils.isEmpty(vo.getShiftName())) {
            // Hyphens are removed before matching, because the match runs against shift name,
            // group name and supplement name joined with no separator.
            String shiftName = vo.getShiftName().replace("-", "").trim();
            queryWrapper.like("CONCAT(d.shift_name,d.group_name,d.supplemen_name)", shiftName);
        }

        String keyWord = vo.getKeyWord();
        if (!StringUtils.isEmpty(keyWord)) {
            // The keyword is grouped in its own bracket as a partial name match OR an exact
            // employee number match, so the OR does not widen the other conditions.
            queryWrapper.and(wrapper -> wrapper.like("f.show_name", keyWord.trim())
                    .or().eq("f.employee_number", keyWord.trim()));
        }

        return queryWrapper;
    }

}
