package com.teldatro.training.service.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.constants.ExportConst;
import com.teldatro.training.delegate.DelegateHelper;
import com.teldatro.training.delegate.ExportDelegate;
import com.teldatro.training.dto.AIResponse;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ImmUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.MaterialStudyVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * RefreshScope lets trainingAiUrl and the enterprise id set be reloaded from configuration without
 * a restart.
 */
@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {

    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialServiceImpl.class);

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private MaterialService materialService;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    @Autowired
    private RoleApi roleApi;

    @Value("${training.ai.url}")
    private String trainingAiUrl;

    /**
     * The comma-separated property binds to a set of ids. When unset, it holds only 0.
     */
    @Value("${training.stat.show-un-study-enterprise-id:0}")
    private Set<Integer> showUnStudyEnterpriseIdSet;
    @Override
    public Result<Page<MaterialStudyVo>> getMaterialStudyByPage(Page<MaterialStudyVo> page, Integer enterpriseId, Integer materialId, Integer status,
                                                                String showName, Integer roleId, String organizeIds, String depIds, boolean forTrain, Integer trainingId) {
        List<MaterialStudyVo> result = new ArrayList<>();
        TrainingMaterial material = materialMapper.selectById(materialId);
        if (material == null) {
            return ResultUtils.fail("素材不存在");
        }
        // A material counts as finished at a different threshold depending on its kind: non-video
        // uses finishTime and video uses duration. The mapper queries get this value to judge each
        // record's status.
        int finiashTime = 0;
        if (material.getIsVideo() == 0) {
            finiashTime = material.getFinishTime();
        } else {
            finiashTime = material.getDuration();
        }



        //人员筛选
        List<Integer> userIdList = new ArrayList<>();
        // Organisation and department filters run first and seed userIdList. If no user matches,
        // the page goes back as passed in, without setting its content.
        if(!StringUtils.isEmpty(organizeIds)||!StringUtils.isEmpty(depIds)) {
          UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
          usersOrgIdsAndTagsPojo.setGroupId(enterpriseId);
          usersOrgIdsAndTagsPojo.setOrganizeId(StringUtils.isEmpty(organizeIds) ? null :  StringsUtils.StringToList(organizeIds, ","));
          usersOrgIdsAndTagsPojo.setDepartmentIds(StringUtils.isEmpty(depIds) ? null : StringsUtils.StringToList(depIds, ","));
          com.teldatro.organize.common.base.BaseResult<List<Integer>> baseResult =  userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
          userIdList = baseResult.getData();
          if (CollectionUtils.isEmpty(userIdList)) {
            return ResultUtils.success(page);
          }
        }
        if(!StringUtils.isEmpty(showName)){
            Users users = new Users();
            users.setGroupId(enterpriseId);
            Map<String, Object> userMap =  userUtilService.getCheckParameters(showName, null,null,users);
            List<Integer> userIds = new ArrayList<>();
            // Name matches count only when isEffect is "1". Otherwise userIds stays empty, so any
            // existing filter list is emptied by retainAll and the method returns early.
            if(userMap.get("isEffect").toString().equals("1")){
                userIds = (List<Integer>) userMap.get("userList");
            }
            // A non-empty list means an earlier filter already ran, so the name filter intersects
            // it. An empty list here means no earlier filter, so the matches seed it.
            if (!CollectionUtils.isEmpty(userIdList)) {
               userIdList.retainAll(userIds);
            } else {
                userIdList.addAll(userIds);
            }
            if (CollectionUtils.isEmpty(userIdList)) {
                return ResultUtils.success(page);
            }
        }
        // The role filter combines with earlier filters the same way: intersect if earlier filters
        // produced users, seed if not. An empty result ends the query with the unchanged page.
        if(roleId != null){
            List<Integer> roleList = new ArrayList<>();
            roleList.add(roleId);
            List<Integer> userList = userUtilService.selectUsersByRoles(roleList, enterpriseId);
            if (!CollectionUtils.isEmpty(userIdList)) {
                userIdList.retainAll(userList);
            } else {
                userIdList.addAll(userList);
            }
            if (CollectionUtils.isEmpty(userIdList)) {
                return ResultUtils.success(page);
            }
        }
        //查询未学习人员
        if (status != null && status == 0) {
            // 有该素材权限但没有学习记录的人员
            List<Integer> totalUserIdList = getMaterialUnStudyUserIdList(materialId,enterpriseId,userIdList);
            Page<Integer> newPage = ListUtil.myPage(totalUserIdList,page.getPageNumber(),page.getPageSize());
            page.setPageCount(newPage.getPageCount());
            page.setTotalCount(newPage.getTotalCount());
            totalUserIdList = newPage.getContent();
            if(!CollectionUtils.isEmpty(totalUserIdList)){
                //获取岗位
                Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(totalUserIdList,enterpriseId);
                Map<Integer,List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(totalUserIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(totalUserIdList, ","));
                    parameter.put("groupId", enterpriseId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    // If the role service returns nothing, userRoleMap stays an empty map, so the
                    // lookups below find no roles instead of failing.
                    if (base != null) {
                        userRoleMap = base.getData();
                    }
                }
                //组织机构
                Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(totalUserIdList,enterpriseId);
                Map<Integer,UsersPojo> usersPojoMap = userUtilService.selectUserMap(totalUserIdList);
                for(Integer userId : totalUserIdList){
                    MaterialStudyVo vo = new MaterialStudyVo();
                    if(!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(userId) != null){
                        UsersPojo pojo = usersPojoMap.get(userId);
                        vo.setShowName(pojo.getShowName());
                        vo.setJobNumber(pojo.getEmployeeNumber());
                        vo.setUserId(userId);
                    }
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(userId) != null){
                        vo.setPost(dutiesMap.get(userId).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(userId))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(userId)) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        // Each role is followed by ";\n", so two characters are cut from the end.
                        // For example, roles A and B give "A;\nB".
                        vo.setRoleName(role.substring(0, role.length() - 2));
                    }
                    List<String> userStr = userOrganizeMap.get(userId);
                    vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                    // Rows for unstudied users have no record, so every study field shows "--" and
                    // the status is fixed at 0.
                    vo.setStartStudyTime("--");
                    vo.setFinishStudyTime("--");
                    vo.setTotalStudyTime("--");
                    vo.setFinishDay("--");
                    vo.setStatus(0);
                    vo.setStudyRate("--");

                    result.add(vo);
                }
            }
        } else {
            List<Integer> viewerIdList = new ArrayList<>();
            List<TrainingUserViewTimeMaterial> list;
            // Training views and standalone material views live in separate tables. Only the
            // training query is narrowed by trainingId.
            if (forTrain) {
                list = trainingUserViewTimeTrainingMapper.getMaterialStudyByPage(page, enterpriseId, materialId, userIdList, status,finiashTime,trainingId);
            } else {
                list = trainingUserViewTimeMaterialMapper.getMaterialStudyByPage(page, enterpriseId, materialId, userIdList, status,finiashTime);
            }
            if (!CollectionUtils.isEmpty(list)) {
                viewerIdList = list.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toList()); //获取查看记录的用户id列表
                //获取岗位
                Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(viewerIdList,enterpriseId);
                Map<Integer,List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(viewerIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(viewerIdList, ","));
                    parameter.put("groupId", enterpriseId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null) {
                        userRoleMap = base.getData();
                    }
                }
                //组织机构
                Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(viewerIdList,enterpriseId);
                Map<Integer,UsersPojo> usersPojoMap = userUtilService.selectUserMap(viewerIdList);

                for(TrainingUserViewTimeMaterial viewTime: list){
                    MaterialStudyVo vo = new MaterialStudyVo();
                    vo.setStatus(status);
                    vo.setStartStudyTime(DateUtils.format(viewTime.getCreateTime(),"yyyy-MM-dd HH:mm"));
                    BigDecimal totalStudyTime = new BigDecimal(viewTime.getViewTime().doubleValue());
                    // viewTime is in seconds and is shown in hours with two decimals, rounded up.
                    // For example, 5400 s gives "1.50h" and 100 s gives "0.03h".
                    vo.setTotalStudyTime(totalStudyTime.divide(new BigDecimal(3600),2, BigDecimal.ROUND_UP).toString() + "h");
                    //姓名、工号
                    if(!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(viewTime.getUserId()) != null){
                        UsersPojo pojo = usersPojoMap.get(viewTime.getUserId());
                        vo.setShowName(pojo.getShowName());
                        vo.setJobNumber(pojo.getEmployeeNumber());
                        vo.setUserId(viewTime.getUserId());
                    }
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(viewTime.getUserId()) != null){
                        vo.setPost(dutiesMap.get(viewTime.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(viewTime.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(viewTime.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        vo.setRoleName(role.substring(0, role.length() - 2));
                    }
                    List<String> userStr = userOrganizeMap.get(viewTime.getUserId());
                    vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                    if (viewTime.getFinishTime() != null) {
                        //完成学习时间
                        vo.setFinishStudyTime(DateUtils.format(viewTime.getFinishTime(),"yyyy-MM-dd HH:mm"));
                        //完成所用天数
                        vo.setFinishDay(DateUtils.countDays(DateUtils.getStartTimeOfDay(viewTime.getCreateTime()),
                                DateUtils.getStartTimeOfDay(viewTime.getFinishTime())) + 1 + "天");
                        // The requested status set above is overwritten here. A record with a
                        // finish time is always 2, and one without is always 1.
                        vo.setStatus(2);
                        // A record with no taskId was finished through self-study. A record with a
                        // taskId was finished through a training.
                        if (viewTime.getTaskId() == null) {
                            vo.setFinishWay("自学");
                        } else {
                            vo.setFinishWay("培训");
                        }
                    } else {
                        vo.setFinishStudyTime("--");
                        vo.setFinishDay("--");
                        vo.setFinishWay("--");
                        vo.setStatus(1);
                    }
                    BigDecimal rate = materialService.getMaterialFinishRate(material,viewTime.getViewTime());
                    // The finish rate is a fraction, shown as a whole percent rounded down. For
                    // example, 0.987 shows as "98%".
                    vo.setStudyRate(rate.multiply(new BigDecimal(100)).setScale(0,BigDecimal.ROUND_DOWN).intValue() + "%");

                    result.add(vo);
                }
            }
        }
        page.setContent(result);
        return ResultUtils.success(page);
    }

    @Override
    public Result<ExportTaskPojo> exportMaterialStudyByPage(Page<MaterialStudyVo> page, Integer groupId, Integer materialId, Integer status, 
                                                            String showName, Integer roleId, String organizeIds, String depIds, boolean forTrain, Integer trainId, boolean all) {
        // Exporting everything reads a single page of at most 5000 rows.
        if (all) {
            // 导出全部
            page.setPageSize(5000);
            page.setPageNumber(1);
        }

        HashMap<String, Object> params = Maps.newHashMap();
        params.put("page", page);
        params.put("groupId", groupId);
        params.put("materialId", materialId);
        params.put("status", status);
        params.put("showName", showName);
        params.put("roleId", roleId);
        params.put("organizeIds", organizeIds);
        params.put("depIds", depIds);
        params.put("forTrain", forTrain);
        params.put("trainId", trainId);
        params.put("all", all);

        String fileName = "学员课件学习数据导出.xlsx";
        // The millisecond prefix keeps file paths of exports that share this file name apart.
        String path = System.currentTimeMillis() + "/" + fileName;
        ExportDelegate exportDelegate = DelegateHelper.getExportDelegate();
        // The lambda runs later inside the export task and reuses the same page object. A null
        // return is how it reports a failed query.
        ExportTaskPojo e = exportDelegate.createConstTask(path, fileName, JSON.toJSONString(params), ExportConst.ClazzType.UpdateStudyStatus,() -> {
            log.info("开始导出素材学习记录");
            Result<Page<MaterialStudyVo>> result = getMaterialStudyByPage(page, groupId,
                    materialId, status, showName, roleId, organizeIds, depIds, forTrain, trainId);
            Page<MaterialStudyVo> data = result.getData();
            if (!result.isSuccess()) {
                return null;
            }

            List<MaterialStudyVo> content = data.getContent();
            // Unstudied users are appended only when exporting everything and only for enterprises
            // listed in showUnStudyEnterpriseIdSet. By default that set holds just 0.
            if (all &&showUnStudyEnterpriseIdSet.contains(groupId)) {
                // 获取未学习数据
                Result<Page<MaterialStudyVo>> unStudyResult = getMaterialStudyByPage(page, groupId,
                        materialId, 0, showName, roleId, organizeIds, depIds, forTrain, trainId);
                Page<MaterialStudyVo> unStudyData = result.getData();
                if (!unStudyResult.isSuccess()) {
                    return null;
                }
                content.addAll(unStudyData.getContent());
            }
            log.info("导出素材学习记录，共{}条", content.size());
            return content;
        });

        return ResultUtils.success(e);
    }

    /**
     * The unstudied list is every user with permission on the material, minus anyone with at least
     * one view record of it. When userIdList is non-empty, the list is also narrowed to those
     * users. An empty userIdList applies no narrowing.
     */
    private List<Integer> getMaterialUnStudyUserIdList(Integer materialId,Integer enterpriseId,List<Integer> userIdList) {
        List<Integer> viewerIdList = new ArrayList<>();
        LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserViewTime::getMaterialId, materialId);
        // Grouping by user returns one row per viewer, so each viewer id appears once in
        // viewerIdList.
        wrapper.groupBy(TrainingUserViewTime::getUserId);
        List<TrainingUserViewTimeMaterial> list = trainingUserViewTimeMaterialMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            viewerIdList = list.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toList());
        }
        //通过素材资源关联表查看素材关联人员
        List<Integer> totalUserIdList = resourceSinglePermissionService.getUserIdByMaterialId(materialId,enterpriseId);
        if (!CollectionUtils.isEmpty(viewerIdList)) {
            totalUserIdList.removeAll(viewerIdList);
        }
        if (!CollectionUtils.isEmpty(userIdList)) {
            totalUserIdList.retainAll(userIdList);
        }
        return totalUserIdList;
    }
    @Override
    public Result<List<String>> getStringByMaterialId(Integer materialId, String text) {
        if (materialId != null) {
            TrainingMaterial material = materialMapper.selectById(materialId);
            // Only files of type 1 have their text read from the stored file. That text is
            // appended to the caller's text after a comma.
            if(material != null && material.getFileType().equals(1)){
                String materialStr = ImmUtil.getStringByOssUrl(material.getMaterialPath());
                text = text +","+materialStr;
            }
        }
        //调用ai接口生成文档摘要
        JSONObject body = new JSONObject();
        // String.valueOf turns a null text into the literal "null" rather than omitting the field.
        body.put("text", String.valueOf(text));
        // The summary comes from the configured AI service. Its JSON reply is mapped onto
        // AIResponse, and only its data is returned.
        String postResult = HttpUtil.post(trainingAiUrl + "/api/teldatro/training/ai/document/summarize", body.toJSONString());
        AIResponse response =JSONObject.parseObject(postResult, AIResponse.class);

        return ResultUtils.success(response.getData());
    }
}
