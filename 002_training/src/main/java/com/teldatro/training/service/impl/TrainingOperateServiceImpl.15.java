package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateDetailVo;
import com.teldatro.training.vo.StudentOperateDetailVo;
import com.teldatro.training.vo.StudentOperateVo;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {


    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private OperateCheckUserMapper operateCheckUserMapper;
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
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
    private UserOperateAttaMapper userOperateAttaMapper;
    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
    @Autowired
    private MessageSource messageSource;

    /**
     * Builds the detail view of one practical-check attempt: learner, company, template totals,
     * examiner, per-category items with data rows and attachments, and the learner's earlier
     * attempts at the same check. Throws if the attempt, its check, the template or the examiner
     * row is missing, since each is used without a null test.
     */
    private OperateDetailVo getOperateDetailVo(Integer userOperateId) {
        OperateDetailVo result = new OperateDetailVo();
        //查询后台事项
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        result.setIsPass(userOperate.getIsPass());
        //查询pc端事项
        OperateCheck operateCheck = operateCheckMapper.selectById(userOperate.getOperateCheckId());
        BeanUtils.copyProperties(operateCheck,result);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        //查询学员
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userOperate.getUserId());
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setShowName(userPojo.getShowName());
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                // Only the first organization name of the learner is shown. It throws if the map
                // holds no entry for this user.
                result.setOrganizes(list.get(0));
            }
        }

        BaseResult<EnterpriseGroupMo> baseResult = enterpriseGroupsApi.getEnterpriseByGroupIdApi(userOperate.getEnterpriseId());
        // A failed or empty enterprise lookup gives an empty company name instead of failing the
        // whole view.
        if (baseResult.getIsError() || Objects.isNull(baseResult.getData())) {
            result.setCompanyName("");
        } else {
            result.setCompanyName(baseResult.getData().getName());
        }

        //查询模板信息
        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId, userOperate.getOperateCheckId());
        OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        result.setTotalScore(checkTemplate.getTotalScore());
        result.setPassScore(checkTemplate.getPassScore());

        LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
        List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
        result.setDetailNum(detailList.size());

        //查询督导者
        LambdaQueryWrapper<OperateCheckUser> checkUserWrapper = new LambdaQueryWrapper<>();
        checkUserWrapper.eq(OperateCheckUser::getOperateCheckId, userOperate.getOperateCheckId());
        checkUserWrapper.eq(OperateCheckUser::getUserId, userOperate.getUserId());
        OperateCheckUser checkUser = operateCheckUserMapper.selectOne(checkUserWrapper);
        BaseResult<UsersPojo> examinerUserResult = userApi.getUserById(checkUser.getExaminerId());
        if (!examinerUserResult.getIsError()) {
            UsersPojo userPojo = examinerUserResult.getData();
            result.setExaminerShowName(userPojo.getShowName());
        }

        //查询具体事项
        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
        String take = messageSource.getMessage("training.operate.take", null, locale);
        // Categories come from a grouping query, and each one then runs its own detail query, so
        // the number of queries grows with categories, details and data rows.
        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        for (String catagoryName : catagoryNameList) {
            LambdaQueryWrapper<UserOperateDetail> categoryWrapper = new LambdaQueryWrapper<>();
            categoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            categoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
            List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(categoryWrapper);
            UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
            catagoryVo.setCatagoryName(catagoryName);
            List<UserOperateDetailVo> detailVoList = new ArrayList<>();
            for (UserOperateDetail detail : catagoryDetailList) {
                UserOperateDetailVo detailVo = new UserOperateDetailVo();
                BeanUtils.copyProperties(detail, detailVo);
                if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                    detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                }
                if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                    detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                }
                // Only detail type 2 carries data rows, and a null detail type throws here.
                if (detail.getDetailType().equals(2)) {
                    List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                    List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    for (UserOperateDetailData detailData : detailDataList) {
                        UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                        BeanUtils.copyProperties(detailData, detailDataVo);
                        // A data row whose name equals the localized "training.operate.take" text
                        // is flagged as needing a scan, so the match depends on the current
                        // client's locale.
                        if(take.equals(detailData.getDataName())){
                            detailDataVo.setIsNeedScan(1);
                        }
                        //查询附件
                        LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                        // Attachment detail type 2 keys on a data row id, and type 1 keys on a
                        // detail id. The two types keep ids from the two tables apart.
                        attaWrapper.eq(UserOperateAtta::getDetailType,2);
                        attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                        List<UserOperateAtta> list = userOperateAttaMapper.selectList(attaWrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            detailDataVo.setAttaList(list);
                        }
                        detailDataVoList.add(detailDataVo);
                    }
                    detailVo.setDetailDataList(detailDataVoList);
                }
                //查询附件
                LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                attaWrapper.eq(UserOperateAtta::getDetailType,1);
                attaWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                List<UserOperateAtta> list = userOperateAttaMapper.selectList(attaWrapper);
                if(!CollectionUtils.isEmpty(list)){
                    detailVo.setAttaList(list);
                }
                detailVoList.add(detailVo);
            }
            catagoryVo.setDetailList(detailVoList);
            catagoryList.add(catagoryVo);
        }
        result.setCatagoryList(catagoryList);
        //查询督导任务历史考核信息
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getUserId,userOperate.getUserId());
        operateWrapper.eq(UserOperate::getEnterpriseId,operateCheck.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId,userOperate.getOperateCheckId());
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(3);
        // Only statuses 2 and 3 count as history here. The listing methods below also count status
        // 1.
        operateWrapper.in(UserOperate::getStatus,statusList);
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
        if(!CollectionUtils.isEmpty(operateList)){
            List<Integer> idList = operateList.stream().map(UserOperate::getId).collect(Collectors.toList());
            result.setUserOperateIdList(idList);
        }
        // 0 最高分 1最后一次
        if(operateCheck.getCheckScoreChoice().equals("0")){
            for (UserOperate operate : operateList) {
                if(operate.getScore()!=null){
                    // result.getScore() is compared before any score is set here, so the copied
                    // properties or the VO default must supply a non-null score, or unboxing
                    // throws.
                    if(result.getScore()<=operate.getScore()){
                        result.setScore(operate.getScore());
                        result.setMyIsPass(operate.getIsPass());
                    }
                }
            }
        }else if(operateCheck.getCheckScoreChoice().equals("1")){
            for(int i=operateList.size()-1;i>=0;i--){
                UserOperate operate=operateList.get(i);
                if(operate.getScore() != null && operate.getIsPass() !=null){
                    result.setMyIsPass(operate.getIsPass());
                    break;
                }
            }
        }

        result.setFinishTime(userOperate.getFinishTime());
        //练习主要使用的时间
        result.setUseTime(operateCheck.getCheckDuration()*60*1000-Long.parseLong(userOperate.getRemainingTime()));
        // The attempt's own score overwrites the best score chosen above, so the returned score is
        // this attempt's, while myIsPass still reflects the rule chosen by the check.
        if(userOperate.getScore()!=null){
            result.setScore(userOperate.getScore());
        }
        return result;
    }


    /**
     * 按时间段、考核名称和状态查询学员的实操考核情况
     */
    @Override
    public StudentOperateVo getStudentOperate(Date startTime, Date endTime, String checkName, Integer status, Integer userId) {
        StudentOperateVo result = new StudentOperateVo();
        if(null !=userId){
            BaseResult<UsersPojo> userResult = userApi.getUserById(userId);
            if(!userResult.getIsError()){
                result.setUserName(userResult.getData().getUserName());
            }
        }
        //查询后台任务列表
        List<StudentOperateDetailVo> list = userOperateMapper.getStudentOperateDetail(startTime, endTime, checkName, userId);
        List<Integer> operateCheckIdList = list.stream().map(StudentOperateDetailVo::getOperateCheckId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(list)) {
            Map<Integer,OperateCheck> checkListById= new HashMap<>();
            if(!CollectionUtils.isEmpty(operateCheckIdList)){
                LambdaQueryWrapper<OperateCheck> operateCheckWrapper = new LambdaQueryWrapper<>();
                operateCheckWrapper.in(OperateCheck::getId, operateCheckIdList);
                List<OperateCheck> checkList = operateCheckMapper.selectList(operateCheckWrapper);
                checkListById = checkList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));
            }
            for (StudentOperateDetailVo detail : list) {
                OperateCheck check = checkListById.get(detail.getOperateCheckId());
                detail.setCheckDuration(check.getCheckDuration());
                detail.setCheckNumber(check.getCheckNumber());
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getUserId, userId);
                operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
                List<Integer> statusList = new ArrayList<>();
                statusList.add(1);
                statusList.add(2);
                statusList.add(3);
                operateWrapper.in(UserOperate::getStatus, statusList);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                // This takes the newest attempt and throws when a task has no attempt in status 1
                // to 3.
                detail.setLastOperateTime(operateList.get(operateList.size()-1).getCreateTime());
                // Check type 1 allows a single attempt, so one attempt completes the timing. Other
                // types need checkNumber attempts. Status 2 marks the timing as done.
                if(check.getCheckType()==1){
                    detail.setCheckNumber(1);
                    if(operateList.size()>=1){
                        detail.setTimeStatus(2);
                    }
                }else{
                    detail.setCheckNumber(check.getCheckNumber());
                    if(operateList.size()>=check.getCheckNumber()){
                        detail.setTimeStatus(2);
                    }
                }
                // Type 0 picks the best score only once all the required attempts exist. Ties go
                // to the later attempt. Pass flag 1 maps to status 2, and anything else maps to
                // status 3. A scored attempt with a null pass flag throws.
                if(check.getCheckType().equals(0)){
                    if(!CollectionUtils.isEmpty(operateList) && operateList.size()>=check.getCheckNumber()){
                        for (UserOperate userOperate : operateList) {
                            if(userOperate.getScore() !=null){
                                // detail.getTotalScore() must be non-null from the mapper query,
                                // or unboxing throws.
                                if(detail.getTotalScore()<=userOperate.getScore()){
                                    detail.setIsPass(userOperate.getIsPass());
                                    detail.setTotalScore(userOperate.getScore());
                                    if(userOperate.getIsPass().equals(1)){
                                        detail.setStatus(2);
                                    }else{
                                        detail.setStatus(3);
                                    }
                                }

                            }
                        }
                    }
                }else{
                    // Other types take the newest attempt that has a pass flag, which means the
                    // last one with a result, not the best.
                    if(!CollectionUtils.isEmpty(operateList)){
                        for(int i=operateList.size()-1;i>=0;i--){
                            UserOperate operate=operateList.get(i);
                            if(operate.getIsPass() != null){
                                detail.setIsPass(operate.getIsPass());
                                if(operate.getIsPass().equals(1)){
                                    detail.setStatus(2);
                                }else{
                                    detail.setStatus(3);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            result.setTotalData(list.size());
            // s.getStatus() must be non-null for every row, or these filters throw.
            List<StudentOperateDetailVo> ingList = list.stream().filter(s -> s.getStatus().equals(1)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(ingList)){
                result.setIngData(ingList.size());
            }
            List<StudentOperateDetailVo> passList = list.stream().filter(s -> s.getStatus().equals(2)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(passList)){
                result.setPassData(passList.size());
            }
            List<StudentOperateDetailVo> unPassList = list.stream().filter(s -> s.getStatus().equals(3)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(unPassList)){
                result.setUnPassData(unPassList.size());
            }
            // StringUtils.isEmpty accepts any Object, so this is true only for a null status. Any
            // Integer counts as present.
            if(!StringUtils.isEmpty(status)){
                list = list.stream().filter(s->s.getStatus().equals(status)).collect(Collectors.toList());
            }
            result.setDataList(list);
        }
        return result;
    }

    @Override
    public StudentOperateVo getStudentOperateList(String checkName, Users user) {
        StudentOperateVo result = new StudentOperateVo();
        //查询后台任务列表
        List<StudentOperateDetailVo> list = userOperateMapper.getAllStudentOperateDetail(user.getGroupId(), checkName);
        List<Integer> operateCheckIdList = list.stream().map(StudentOperateDetailVo::getOperateCheckId).collect(Collectors.toList());
        LambdaQueryWrapper<OperateCheck> operateCheckWrapper = new LambdaQueryWrapper<>();
        // An empty id list would make an empty IN clause. Callers rely on the list query returning
        // rows.
        operateCheckWrapper.in(OperateCheck::getId, operateCheckIdList);
        List<OperateCheck> checkList = operateCheckMapper.selectList(operateCheckWrapper);
        Map<Integer, OperateCheck> checkListById = checkList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, user.getGroupId());
        List<Integer> checkIdList = checkList.stream().map(OperateCheck::getId).collect(Collectors.toList());
        operateWrapper.in(UserOperate::getOperateCheckId, checkIdList);

        operateWrapper.in(UserOperate::getStatus, Arrays.asList(1, 2, 3));
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> allOperateList = userOperateMapper.selectList(operateWrapper);
        // Attempts are grouped by check only, not by user, so every learner's attempts under a
        // check are merged into one list.
        Map<Integer, List<UserOperate>> operateListByCheckId = allOperateList.stream().collect(Collectors.groupingBy(UserOperate::getOperateCheckId));

        if (!CollectionUtils.isEmpty(list)) {
            for (StudentOperateDetailVo detail : list) {
                OperateCheck check = checkListById.get(detail.getOperateCheckId());
                detail.setCheckDuration(check.getCheckDuration());
                detail.setCheckNumber(check.getCheckNumber());
                List<UserOperate> operateList = operateListByCheckId.get(check.getId());
                // This throws if a check has no attempt in status 1 to 3, because get returns null
                // for it.
                detail.setLastOperateTime(operateList.get(operateList.size() - 1).getCreateTime());
                if (check.getCheckType() == 1) {
                    detail.setCheckNumber(1);
                } else {
                    detail.setCheckNumber(check.getCheckNumber());
                }
                if (check.getCheckType().equals(0)) {
                    if (!CollectionUtils.isEmpty(operateList) && operateList.size() >= check.getCheckNumber()) {
                        for (UserOperate userOperate : operateList) {
                            if (userOperate.getScore() != null) {
                                // Unlike getStudentOperate, the total score is never updated here,
                                // so each scored attempt at or above the query's total overwrites
                                // the pass flag. The last such attempt wins.
                                if (detail.getTotalScore() <= userOperate.getScore()) {
                                    detail.setIsPass(userOperate.getIsPass());
                                }

                            }
                        }
                    }
                } else {
                    if (!CollectionUtils.isEmpty(operateList)) {
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getIsPass() != null) {
                                detail.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                }
            }
            result.setTotalData(list.size());
            List<StudentOperateDetailVo> ingList = list.stream().filter(s -> s.getStatus().equals(1)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(ingList)) {
                result.setIngData(ingList.size());
            }
            List<StudentOperateDetailVo> passList = list.stream().filter(s -> s.getStatus().equals(2)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(passList)) {
                result.setPassData(passList.size());
            }
            List<StudentOperateDetailVo> unPassList = list.stream().filter(s -> s.getStatus().equals(3)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(unPassList)) {
                result.setUnPassData(unPassList.size());
            }
            result.setDataList(list);
        }
        return result;
    }
}
