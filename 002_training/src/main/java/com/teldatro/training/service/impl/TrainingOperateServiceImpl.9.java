package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;
import com.teldatro.training.vo.UserOperateVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    private OperateCheckTemplateMapper operateCheckTemplateMapper;

    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;

    @Autowired
    private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;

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
    private MessageSource messageSource;

    /**
     * Builds the view of a user's existing attempt at an operate check. It covers user info,
     * remaining time, status, examiner remark, and details grouped by category with their data
     * rows and attachments. It never creates records.
     */
    @Override
    public String examinerJoinCheck(Integer operateCheckId, Integer userId) {
        UserOperateVo result = new UserOperateVo();

        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        // User fields are filled only when the user lookup reports no error. Otherwise the reply
        // still goes out, just without the user's name, avatar and organization.
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            // Only the first organization name listed for the user is shown.
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(0);
        statusList.add(1);
        statusList.add(2);
        // Joining matches records in status 0, 1 or 2. Only the first match is reported when
        // several exist.
        operateWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();
            result.setRemainingTime(list.get(0).getRemainingTime());
            result.setStatus(list.get(0).getStatus());
            result.setExaminerRemark(list.get(0).getExaminerRemark());
            result.setId(userOperateId);
            result.setCheckDuration(check.getCheckDuration());

            LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
            result.setDetailNum(detailList.size());


            List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();

            String take = messageSource.getMessage("training.operate.take", null, locale);

            // Details are grouped by category name, with one query per category. The order of the
            // categories follows what groupByCatagory returns.
            List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> catagoryWrapper = new LambdaQueryWrapper<>();
                catagoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                catagoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(catagoryWrapper);

                UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
                catagoryVo.setCatagoryName(catagoryName);

                List<UserOperateDetailVo> detailVoList = new ArrayList<>();

                for (UserOperateDetail detail : catagoryDetailList) {
                    UserOperateDetailVo detailVo = new UserOperateDetailVo();
                    BeanUtils.copyProperties(detail, detailVo);

                    // Parameters and pictures are stored as JSON array text. They are parsed only
                    // when non-empty, so the vo lists stay unset for blank columns.
                    if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                        detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                    }
                    if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                        detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                    }

                    if (detail.getDetailType().equals(2)) {
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                        dataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        dataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(dataWrapper);

                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                            BeanUtils.copyProperties(detailData, detailDataVo);
                            // Only data rows whose name equals the localized
                            // "training.operate.take" message are flagged for scanning. The
                            // comparison uses the current client's locale, so a row saved under
                            // another language's wording is not flagged.
                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }
                            LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                            // Attachments for a data row use detail type 2, with the data row id
                            // as business key. Attachments for a detail use type 1, with the
                            // detail id as business key. The two keys share one column, so the
                            // type is what keeps them apart.
                            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
                            attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                            List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                            if (!CollectionUtils.isEmpty(attaList)) {
                                detailDataVo.setAttaList(attaList);
                            }

                            detailDataVoList.add(detailDataVo);
                        }

                        detailVo.setDetailDataList(detailDataVoList);
                    }
                    // Detail-level attachments are loaded for every detail, whatever its type. The
                    // attachment list is left unset when nothing matches, rather than set to an
                    // empty list.
                    LambdaQueryWrapper<UserOperateAtta> dataWrapper = new LambdaQueryWrapper<>();
                    dataWrapper.eq(UserOperateAtta::getDetailType, 1);
                    dataWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                    List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(dataWrapper);
                    if (!CollectionUtils.isEmpty(attaList)) {
                        detailVo.setAttaList(attaList);
                    }

                    detailVoList.add(detailVo);
                }

                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }
            result.setCatagoryList(catagoryList);
            return JsonResult.success(result);
        }
        // When the user has no matching record, the reply is an empty success rather than an
        // error. Callers cannot tell an absent attempt apart from a failed lookup.
        return JsonResult.success();
    }

    /**
     * Returns the user's in-progress attempt at an operate check, or creates one from the check's
     * template when none exists. A new attempt copies every template detail, and for type 2
     * details every template data row, into user operate tables. It starts in status 1 with the
     * full check duration remaining.
     */
    @Override
    public String examinerStartOperate(Integer operateCheckId, Integer userId) {
        UserOperateVo result = new UserOperateVo();

        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        // Starting looks only for records in status 0 or 1. Joining also includes status 2. So a
        // user whose only record is in status 2 gets a new attempt here instead of seeing that
        // record.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(0);
        statusList.add(1);
        operateWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();
        }
        if (userOperateId == null) {
            LambdaQueryWrapper<UserOperate> checkOperateWrapper = new LambdaQueryWrapper<>();
            checkOperateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
            checkOperateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
            checkOperateWrapper.eq(UserOperate::getUserId, userId);
            List<UserOperate> checkList = userOperateMapper.selectList(checkOperateWrapper);

            // For check type 2, the attempt limit counts every earlier record for this user and
            // check, whatever its status. With a check number of 3 and three existing rows, no new
            // attempt is created and the count-out message is returned. This branch runs only when
            // no record in status 0 or 1 was found, so a user with an attempt already in progress
            // can always resume it.
            if (check.getCheckType() == 2) {
                if (!CollectionUtils.isEmpty(checkList) && checkList.size() >= check.getCheckNumber()) {
                    return JsonResult.error(null, messageSource.getMessage("training.operate.count.out", null, locale));
                }
            }

            UserOperate operate = new UserOperate();
            operate.setCreateTime(new Date());
            operate.setEnterpriseId(check.getEnterpriseId());
            operate.setUserId(userId);
            operate.setOperateCheckId(check.getId());
            operate.setCheckName(check.getCheckName());
            operate.setStatus(1);
            // The remaining time is stored as a string of milliseconds, so a check duration of 30
            // minutes gives 30 * 60 * 1000 = "1800000". Readers of this field must parse it back
            // from text.
            operate.setRemainingTime(check.getCheckDuration() * 60 * 1000 + "");
            // The operate row is inserted before any detail rows because the details take their
            // user operate id from the generated key, read back through operate.getId().
            userOperateMapper.insert(operate);

            userOperateId = operate.getId();

            LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
            OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
            // Without a template, the attempt is created with no details, and the reply carries a
            // detail count of 0 and an empty category list.
            if (checkTemplate != null) {
                LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
                if (!CollectionUtils.isEmpty(detailList)) {

                    for (OperateCheckTemplateDetail templateDetail : detailList) {
                        UserOperateDetail operateDetail = new UserOperateDetail();
                        operateDetail.setUserOperateId(operate.getId());
                        operateDetail.setCategoryName(templateDetail.getCategoryName());
                        operateDetail.setBarCode(templateDetail.getBarCode());
                        operateDetail.setDetailName(templateDetail.getDetailName());
                        operateDetail.setDetailUrl(templateDetail.getDetailUrl());
                        operateDetail.setDetailParameter(templateDetail.getDetailParameter());
                        operateDetail.setDetailType(templateDetail.getDetailType());
                        operateDetail.setIsRedline(templateDetail.getIsRedline());
                        operateDetail.setTotalScore(templateDetail.getScore());
                        operateDetail.setSort(templateDetail.getSort());
                        // Each detail is inserted on its own so that operateDetail.getId() is
                        // filled in before the data rows below reference it.
                        userOperateDetailMapper.insert(operateDetail);

                        if (templateDetail.getDetailType().equals(2)) {
                            LambdaQueryWrapper<OperateCheckTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                            dataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId, templateDetail.getOperateCheckTemplateId());
                            dataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateDetailId, templateDetail.getId());
                            List<OperateCheckTemplateDetailData> detailDataList = operateCheckTemplateDetailDataMapper.selectList(dataWrapper);

                            // For type 2 details, the detail's total score is replaced by the sum
                            // of its data rows' scores. The template detail's own score is only
                            // used for the first insert. For example, data rows scored 2.5 and 3
                            // give a total of 5.5.
                            Float totalScore = 0f;
                            for (OperateCheckTemplateDetailData detailData : detailDataList) {
                                UserOperateDetailData operateDetailData = new UserOperateDetailData();
                                operateDetailData.setUserOperateId(operate.getId());
                                operateDetailData.setUserOperateDetailId(operateDetail.getId());
                                operateDetailData.setDataName(detailData.getDataName());
                                operateDetailData.setIsRedline(detailData.getIsRedline());
                                operateDetailData.setTotalScore(detailData.getScore());
                                userOperateDetailDataMapper.insert(operateDetailData);

                                totalScore += detailData.getScore();
                            }
                            operateDetail.setTotalScore(totalScore);
                            // The update has to come after the loop, because the sum is only known
                            // once every data row is inserted. The detail row must already exist
                            // so that its generated id can link the data rows.
                            userOperateDetailMapper.updateById(operateDetail);
                        }
                    }
                }
            }
            result.setRemainingTime(operate.getRemainingTime());
            result.setStatus(operate.getStatus());
        } else {
            // When an attempt already exists, its stored remaining time and status are returned
            // unchanged. Nothing is reset.
            result.setRemainingTime(list.get(0).getRemainingTime());
            result.setStatus(list.get(0).getStatus());
        }

        result.setId(userOperateId);
        result.setCheckDuration(check.getCheckDuration());

        LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
        result.setDetailNum(detailList.size());

        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();

        String take = messageSource.getMessage("training.operate.take", null, locale);

        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        if (!CollectionUtils.isEmpty(catagoryNameList)) {
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> catagoryWrapper = new LambdaQueryWrapper<>();
                catagoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                catagoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(catagoryWrapper);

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

                    // Unlike joining, starting does not load attachments. The detail and data vos
                    // here carry no attachment lists.
                    if (detail.getDetailType().equals(2)) {
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                        dataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        dataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(dataWrapper);

                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                            BeanUtils.copyProperties(detailData, detailDataVo);
                            // This flag follows the same locale-dependent name match as in
                            // examinerJoinCheck.
                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }
                            detailDataVoList.add(detailDataVo);
                        }

                        detailVo.setDetailDataList(detailDataVoList);
                    }
                    detailVoList.add(detailVo);
                }

                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }
        }
        result.setCatagoryList(catagoryList);

        // This runs on every successful start, whether the attempt was just created or resumed. It
        // does not run when the attempt limit is hit.
        saveJobUserTask(check, userId);

        return JsonResult.success(result);
    }

}
