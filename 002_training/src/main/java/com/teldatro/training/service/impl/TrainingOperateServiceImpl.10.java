package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.UserOperateDetailDataScan;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.HandPapersVo;
import com.teldatro.training.vo.OperateRankingVo;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;
import com.teldatro.training.vo.UserOperateVo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private UserOperateMapper userOperateMapper;
    @Autowired
    private UserOperateDetailMapper userOperateDetailMapper;
    @Autowired
    private UserOperateDetailDataMapper userOperateDetailDataMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private UserOperateAttaMapper userOperateAttaMapper;

    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;
    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;
    @Autowired
    private UserDepPrivilegeApi userDepPrivilegeApi;

    @Autowired
    private MessageSource messageSource;

    @Override
    public String handPapers(Integer userOperateId, String remainingTime) {
        UserOperate operate = userOperateMapper.selectById(userOperateId);
        if (operate == null) {
            return JsonResult.error(null, "INVALID_PARAMETER");
        }
        if (!operate.getStatus().equals(3)) {
            operate.setStatus(2);
        }
        operate.setRemainingTime(remainingTime);
        operate.setFinishTime(new Date());
        userOperateMapper.updateById(operate);
        LambdaQueryWrapper<UserOperateDetail> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> userOperateDetails = userOperateDetailMapper.selectList(queryWrapper);
        for (UserOperateDetail userOperateDetail : userOperateDetails) {
            LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
            userOperateDetailDataQueryWrapper
                    .eq(UserOperateDetailData::getUserOperateDetailId, userOperateDetail.getId());
            List<UserOperateDetailData> userOperateDetailDatas = userOperateDetailDataMapper
                    .selectList(userOperateDetailDataQueryWrapper);
            if (!CollectionUtils.isEmpty(userOperateDetailDatas)) {
                for (UserOperateDetailData data : userOperateDetailDatas) {
                    if (data.getIsRight() == null && data.getScore() == null) {
                        data.setIsRight(0);
                        data.setScore(new Float(0));
                        userOperateDetailDataMapper.updateById(data);
                    }
                }
            }
            if (userOperateDetail.getIsRight() == null && userOperateDetail.getScore() == null) {
                userOperateDetail.setIsRight(0);
                userOperateDetail.setScore(new Float(0));
                userOperateDetailMapper.updateById(userOperateDetail);
            }
        }
        //发送kafka，上报用户学习信息
        sendStudyEvent(operate);
        OperateCheck operateCheck = operateCheckMapper.selectById(operate.getOperateCheckId());
        //任务单完成情况更新
        if (operateCheck.getSource() != null && operateCheck.getSource() == 1) {
            LambdaQueryWrapper<OperateCheckTemplate> templateLambdaQueryWrapper = new LambdaQueryWrapper<>();
            templateLambdaQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operate.getOperateCheckId()).last(" limit 1 ");
            OperateCheckTemplate template = operateCheckTemplateMapper.selectOne(templateLambdaQueryWrapper);
            updateJobUserTask(operate, operateCheck, template);
        }
        return JsonResult.success();
    }


    public void sendStudyEvent(UserOperate userOperate) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        StudyEvent studyEvent = new StudyEvent();
        studyEvent.setDate(new Date());
        Integer userId = userOperate.getUserId();
        Integer groupId = userOperate.getEnterpriseId();
        //通过userid找组织
        studyEvent.setShop(findShopNameByUserId(userId, groupId));
        //study
        String taskStudy = messageSource.getMessage("training.job.course.task.study", null, locale);
        studyEvent.setEvent(taskStudy);
        //设置companyName
        BaseResult<EnterpriseGroupMo> enterpriseGroup = enterpriseGroupsApi.getEnterpriseByGroupIdApi(groupId);
        if (!enterpriseGroup.getIsError() && Objects.nonNull(enterpriseGroup.getData())) {
            studyEvent.setCompanyName(enterpriseGroup.getData().getName());
        } else {
            studyEvent.setCompanyName("");
        }
        BaseResult<List<DepartmentPojo>> departmentsBeanResult = userDepPrivilegeApi.getPrivilegeDepBeanByUserIdAndGroupId(userId, groupId, true);
        if (departmentsBeanResult.getIsError() == false && !CollectionUtils.isEmpty(departmentsBeanResult.getData())) {
            studyEvent.setLatitude(departmentsBeanResult.getData().get(0).getLatitude());
            studyEvent.setLongitude(departmentsBeanResult.getData().get(0).getLongitude());
            studyEvent.setAddress(departmentsBeanResult.getData().get(0).getAddress());
        }
        if (StringUtils.isEmpty(studyEvent.getShop())) {
            return;
        }
        kafkaTemplate.send(kafkaTrainingTopic, JSON.toJSONString(studyEvent));
    }

    private String findShopNameByUserId(Integer userId, Integer groupId) {
        // 通过userid找组织
        Map<Integer, List<String>> shopMap = new HashMap<>();
        UsersAndOrgsMo usersAndOrgsMo = new UsersAndOrgsMo();
        usersAndOrgsMo.setGroupId(groupId);
        usersAndOrgsMo.setUserIdList(Collections.singletonList(userId));
        usersAndOrgsMo.setShowDepartment(true);
        BaseResult<Map<Integer, List<String>>> baseResult = userOrganizeApi.getUserOrganizeLevelByUserIds(usersAndOrgsMo);
        if (baseResult != null && !Objects.isNull(baseResult.getData())) {
            shopMap = baseResult.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = pojoList.get(0);
        }
        return shopName;
    }

    @Override
    public String hasOperate(Integer groupId, Integer userId, Integer operateCheckId) {
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        LambdaQueryWrapper<UserOperate> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
        queryWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
        queryWrapper.eq(UserOperate::getUserId, userId);
        List<Integer> statusList = new ArrayList<>();
        //待进行
        statusList.add(1);
        //待批改
        statusList.add(2);
        queryWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> userOperateList = userOperateMapper.selectList(queryWrapper);
        if (CollectionUtils.isEmpty(userOperateList)) {
            return JsonResult.success(false);
        }
        if (userOperateList.get(0).getStatus().equals(1)) {
            return JsonResult.success(true);
        }
        return JsonResult.success(false);
    }

    @Override
    public String getOperateDetailById(Integer userOperateId) {
        UserOperateVo result = new UserOperateVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        if (ObjectUtils.isEmpty(userOperate)) {
            return "INVALID_PARAMETER";
        }
        OperateCheck operateCheck = operateCheckMapper.selectById(userOperate.getOperateCheckId());
        //填充员工信息
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userOperate.getUserId());
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            //获取用户头像
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIds = new ArrayList<>();
            userIds.add(userPojo.getId());
            //获取用户组织信息
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(userOrganizeMap)) {
                List<String> organizeList = userOrganizeMap.get(userPojo.getId());
                result.setOrganizes(organizeList.get(0));
            }
        }
        result.setExaminerRemark(userOperate.getExaminerRemark());
        result.setRemainingTime(userOperate.getRemainingTime());
        result.setStatus(userOperate.getStatus());
        result.setId(userOperateId);
        //考核限时
        result.setCheckDuration(operateCheck.getCheckDuration());
        //填充题目信息
        LambdaQueryWrapper<UserOperateDetail> userOperateDetailQueryWrapper = new LambdaQueryWrapper<>();
        userOperateDetailQueryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailQueryWrapper);
        //题目数量
        result.setDetailNum(userOperateDetailList.size());
        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
        //拍摄
        String take = messageSource.getMessage("training.operate.take", null, locale);
        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        for (String catagoryName : catagoryNameList) {
            //获取详情
            LambdaQueryWrapper<UserOperateDetail> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            queryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
            List<UserOperateDetail> list = userOperateDetailMapper.selectList(queryWrapper);
            UserOperateCatagoryVo catagory = new UserOperateCatagoryVo();
            catagory.setCatagoryName(catagoryName);
            List<UserOperateDetailVo> detailList = new ArrayList<>();
            for (UserOperateDetail detail : list) {
                UserOperateDetailVo detailVo = new UserOperateDetailVo();
                BeanUtils.copyProperties(detail, detailVo);
                //商品标准参数，将json转成对象
                if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                    detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                }
                if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                    detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                }
                if (detail.getDetailType().equals(2)) {
                    List<UserOperateDetailDataVo> detailDataList = new ArrayList<>();
                    LambdaQueryWrapper<UserOperateDetailData> detailDataQueryWrapper = new LambdaQueryWrapper<>();
                    detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                    detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                    List<UserOperateDetailData> detailDataOperateDetailDatas = userOperateDetailDataMapper.selectList(detailDataQueryWrapper);
                    for (UserOperateDetailData detailData : detailDataOperateDetailDatas) {
                        UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                        BeanUtils.copyProperties(detailData, detailDataVo);
                        if (take.equals(detailData.getDataName())) {
                            detailDataVo.setIsNeedScan(1);
                        }
                        LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                        queryWrapper2.eq(UserOperateAtta::getDetailType, 2);
                        queryWrapper2.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                        List<UserOperateAtta> detailDataUserOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                        if (!CollectionUtils.isEmpty(detailDataUserOperateAttas)) {
                            detailDataVo.setAttaList(detailDataUserOperateAttas);
                        }
                        detailDataList.add(detailDataVo);
                    }
                    detailVo.setDetailDataList(detailDataList);
                }
                //获取附件
                LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(UserOperateAtta::getDetailType, 1);
                queryWrapper2.eq(UserOperateAtta::getBusinessKey, detail.getId());
                List<UserOperateAtta> userOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                if (!CollectionUtils.isEmpty(userOperateAttas)) {
                    detailVo.setAttaList(userOperateAttas);
                }
                detailList.add(detailVo);
            }
            catagory.setDetailList(detailList);
            catagoryList.add(catagory);
        }
        result.setCatagoryList(catagoryList);
        return JsonResult.success(result);
    }

    @Override
    public String getUserOperateDetailById(Integer userOperateDetailId) {
        UserOperateDetailVo detailVo = new UserOperateDetailVo();
        UserOperateDetail detail = userOperateDetailMapper.selectById(userOperateDetailId);
        BeanUtils.copyProperties(detail, detailVo);
        if (detail.getDetailType().equals(2)) {
            List<UserOperateDetailDataVo> detailDataList = new ArrayList<>();
            LambdaQueryWrapper<UserOperateDetailData> detailDataQueryWrapper = new LambdaQueryWrapper<>();
            detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, detail.getUserOperateId());
            detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
            List<UserOperateDetailData> detailDataOperateDetailDatas = userOperateDetailDataMapper.selectList(detailDataQueryWrapper);
            for (UserOperateDetailData detailData : detailDataOperateDetailDatas) {
                UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                BeanUtils.copyProperties(detailData, detailDataVo);
                LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(UserOperateAtta::getDetailType, 2);
                queryWrapper2.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                List<UserOperateAtta> detailDataUserOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                if (!CollectionUtils.isEmpty(detailDataUserOperateAttas)) {
                    detailDataVo.setAttaList(detailDataUserOperateAttas);
                }
                detailDataList.add(detailDataVo);
            }
            detailVo.setDetailDataList(detailDataList);
        }
        LambdaQueryWrapper<UserOperateAtta> queryWrapper3 = new LambdaQueryWrapper<>();
        queryWrapper3.eq(UserOperateAtta::getDetailType, 1);
        queryWrapper3.eq(UserOperateAtta::getBusinessKey, userOperateDetailId);
        List<UserOperateAtta> userOperateAttas3 = userOperateAttaMapper.selectList(queryWrapper3);
        if (!CollectionUtils.isEmpty(userOperateAttas3)) {
            detailVo.setAttaList(userOperateAttas3);
        }
        return JsonResult.success(detailVo);
    }


    @Override
    public String getScanList(Integer userOperateDetailDataId) {
        LambdaQueryWrapper<UserOperateDetailDataScan> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperateDetailDataScan::getUserOperateDetailDataId, userOperateDetailDataId);
        queryWrapper.orderByDesc(UserOperateDetailDataScan::getCreateTime);
        List<UserOperateDetailDataScan> list = userOperateDetailDataScanMapper.selectList(queryWrapper);
        return JsonResult.success(list);
    }

    @Override
    public String handPapersDetail(Integer userId, Integer userOperateId) {
        HandPapersVo result = new HandPapersVo();
        UserOperate operate = userOperateMapper.selectById(userOperateId);
        result.setStatus(operate.getStatus());
        if (operate.getStatus().equals(3)) {
            LambdaQueryWrapper<UserOperate> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(UserOperate::getUserId, operate.getUserId());
            queryWrapper.eq(UserOperate::getEnterpriseId, operate.getEnterpriseId());
            queryWrapper.eq(UserOperate::getOperateCheckId, operate.getOperateCheckId());
            queryWrapper.ne(UserOperate::getStatus, 0);
            queryWrapper.orderByAsc(UserOperate::getCreateTime);
            List<UserOperate> userOperateList = userOperateMapper.selectList(queryWrapper);
            if (!CollectionUtils.isEmpty(userOperateList)) {
                //已考几次
                result.setUserCheckNumber(userOperateList.size());
                OperateCheck operateCheck = operateCheckMapper.selectById(operate.getOperateCheckId());
                //考核设置了几次
                if (operateCheck.getCheckType().equals(1)) {
                    result.setCheckNumber(1);
                } else {
                    result.setCheckNumber(operateCheck.getCheckNumber());
                }
                result.setCheckScoreChoice(operateCheck.getCheckScoreChoice());
                result.setScore(operate.getScore());
                if (operateCheck.getCheckScoreChoice().equals("0")) {
                    //考核取最高分
                    //最高分
                    for (UserOperate userOperate : userOperateList) {
                        if (userOperate.getScore() != null && result.getChoiceScore() < userOperate.getScore()) {
                            result.setChoiceScore(userOperate.getScore());
                            result.setIsPass(userOperate.getIsPass());
                            result.setCheckIsPass(userOperate.getIsPass());
                        }
                    }
                } else if (operateCheck.getCheckScoreChoice().equals("1")) {
                    //考核取最近一次考试结果
                    result.setChoiceScore(userOperateList.get(userOperateList.size() - 1).getScore());
                    result.setIsPass(userOperateList.get(userOperateList.size() - 1).getIsPass());
                    //最高分
                    for (UserOperate userOperate : userOperateList) {
                        if (userOperate.getScore() != null && result.getChoiceScore() < userOperate.getScore()) {
                            result.setCheckIsPass(userOperate.getIsPass());
                        }
                    }
                }
                //填充超过多少名员工，通过userId和operateCheckId找排名
                OperateRankingVo vo = getOperateRanking(userId, operate.getOperateCheckId());
                //设置分子和分母
                result.setRankingNumerator(vo.getMyRanking());
                result.setRankingDenominator(vo.getCheckTotalNum());
            }
        }
        return JsonResult.success(result);
    }
}
