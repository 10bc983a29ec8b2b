/*
 * Manages an enterprise's home-page promotion: a config row that picks automatic (config 1) or
 * manual (config 2) selection of training resources, the manual resource ordering, and promotional
 * banners. getRecommend and getRecommendTrains both start from getRecommendConfig, which collects
 * the TYPE_STYLE setting, the newest config row and whether resource-based banners exist.
 * saveRecommend writes the config and, in manual mode, replaces the enterprise's whole ordering
 * list. Banner methods scope every query by enterprise and materialTypeId, where a null
 * materialTypeId marks banners added from training resources. They return JSON strings built by
 * JsonResult.
 */
package com.teldatro.training.service.enterprise;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingTypeBannerMapper;
import com.teldatro.training.mapper.enterprise.EnterpriseConfigMapper;
import com.teldatro.training.mapper.recommend.RecommendMapper;
import com.teldatro.training.mapper.recommend.RecommendTrainMapper;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingTypeBanner;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.RecommendTrainBo;
import com.teldatro.training.model.domain.EnterpriseConfigDo;
import com.teldatro.training.model.domain.RecommendDo;
import com.teldatro.training.model.domain.RecommendTrainDo;
import com.teldatro.training.model.view.RecommendTrainVo;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.vo.TrainingResourceVo;
import com.teldatro.training.vo.TrainingTypeBannerVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 描述:
 * 首页推广 服务类
 */
@Service
public class RecommendServiceImpl implements RecommendService {

    /**
     * Config rows keyed by enterprise; readers here take the most recently updated row when
     * several exist.
     */
    @Autowired
    private RecommendMapper recommendMapper;
    /**
     * Manual-mode rows pairing a resource id with a sort value per enterprise, rewritten wholesale
     * by saveRecommend.
     */
    @Autowired
    private RecommendTrainMapper recommendTrainMapper;
    @Autowired
    private TrainingResourceMapper trainingResourceMapper;
    /**
     * Banner rows; a null materialTypeId means a banner added from training resources rather than
     * from a material type.
     */
    @Autowired
    private TrainingTypeBannerMapper trainingTypeBannerMapper;
    @Autowired
    private ResourceService resourceService;
    /**
     * Read only for the TYPE_STYLE key in getRecommendConfig.
     */
    @Autowired
    private EnterpriseConfigMapper enterpriseConfigMapper;


    /**
     * 企业用户获取推广推荐的配置信息
     *
     * @param users
     * @return
     */
    @Override
    public RecommendTrainVo getRecommend(Users users) {
        // The result already carries typeStyle, the latest config (possibly null) and
        // isExistRecommend, which is true when resource-based banners exist.
        RecommendTrainVo recommendTrainVo = this.getRecommendConfig(users);
        RecommendDo recommend = recommendTrainVo.getRecommend();

        //若是无推广配置，构建一个默认配置
        if (ObjectUtils.isEmpty(recommend)) {
            // First visit for an enterprise with no config: a manual-mode row is persisted so
            // later calls find it. The method returns before loading any manual list, so
            // isExistRecommend reflects only banners.
            Date now = new Date();
            recommend = new RecommendDo();
            recommend.setEnterpriseId(users.getGroupId());
            recommend.setConfig(2); //默认手动推荐
            recommend.setCreater(users.getId());
            recommend.setCreateTime(now);
            recommend.setUpdateTime(now);
            recommend.setUpdater(users.getId());
            recommendMapper.insert(recommend);
            recommendTrainVo.setRecommend(recommend);
            return recommendTrainVo;
        }

        //用户若为手动推荐，则进一步获取培训资源素材轮播的排序
        if (recommend.getConfig() == 2) {
            // Manual mode: the stored ordering is returned as is. isExistRecommend turns true only
            // for a non-empty list, otherwise keeping the banner-based value.
            List<RecommendTrainBo> recommendTrainBoList = recommendTrainMapper.selectRecommendTrainList(users.getGroupId());
            if (!CollectionUtils.isEmpty(recommendTrainBoList)) {
                recommendTrainVo.setIsExistRecommend(true);
            }
            recommendTrainVo.setRecommendTrainBoList(recommendTrainBoList);
            return recommendTrainVo;
        }
        // Any config value other than 2 counts as having a recommendation, whether or not matching
        // resources exist.
        recommendTrainVo.setIsExistRecommend(true);
        return recommendTrainVo;
    }

    /**
     * 获取推广推荐的基本配置信息
     *
     * @param users
     * @return
     */
    private RecommendTrainVo getRecommendConfig(Users users) {
        // Shared by getRecommend and getRecommendTrains; it only reads and never inserts.
        RecommendTrainVo recommendTrainVo = new RecommendTrainVo();

        // A missing TYPE_STYLE row yields the style "1".
        LambdaQueryWrapper<EnterpriseConfigDo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(EnterpriseConfigDo::getEnterpriseId, users.getGroupId()).eq(EnterpriseConfigDo::getConfigKey, "TYPE_STYLE");
        EnterpriseConfigDo enterpriseConfigDo = enterpriseConfigMapper.selectOne(wrapper);
        if (ObjectUtils.isEmpty(enterpriseConfigDo)) {
            recommendTrainVo.setTypeStyle("1");
        } else {
            recommendTrainVo.setTypeStyle(enterpriseConfigDo.getConfigValue());
        }

        //设置 基本配置
        recommendTrainVo.setIsExistRecommend(false); //默认不存在推荐
        // Several config rows may exist; descending update time puts the newest first, and only
        // that one is used.
        LambdaQueryWrapper<RecommendDo> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(RecommendDo::getEnterpriseId, users.getGroupId()).orderByDesc(RecommendDo::getUpdateTime);
        List<RecommendDo> recommendList = recommendMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(recommendList)) {
            RecommendDo recommend = recommendList.get(0);
            recommendTrainVo.setRecommend(recommend);
        }

        //返回 TrainingTypeBanner 里，materialTypeId 为空表示 根据培训资源添加的培训轮播图片
        LambdaQueryWrapper<TrainingTypeBanner> wrapper2 = new LambdaQueryWrapper<>();
        // Only banners with a null materialTypeId count here, so banners tied to a material type
        // never set isExistRecommend.
        wrapper2.eq(TrainingTypeBanner::getEnterpriseId, users.getGroupId()).isNull(TrainingTypeBanner::getMaterialTypeId);
        List<TrainingTypeBanner> trainingTypeBanners = trainingTypeBannerMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(trainingTypeBanners)) {
            recommendTrainVo.setIsExistRecommend(true);
        }
        return recommendTrainVo;
    }


    @Override
    public void saveRecommend(RecommendTrainVo recommendTrainVo, Users users) {
        // The request must carry a config object; with no stored row, that object itself is
        // stamped and inserted.
        RecommendDo recommend = recommendTrainVo.getRecommend();
        Date now = new Date();

        LambdaQueryWrapper<RecommendDo> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(RecommendDo::getEnterpriseId, users.getGroupId()).orderByDesc(RecommendDo::getUpdateTime);
        // Same newest-row lookup as getRecommendConfig, so the row updated here is the one readers
        // will see. Only config, rule and count are copied from the request; older rows stay
        // untouched.
        List<RecommendDo> recommendList = recommendMapper.selectList(wrapper1);
        if (CollectionUtils.isEmpty(recommendList)) {
            recommend.setEnterpriseId(users.getGroupId());
            recommend.setCreater(users.getId());
            recommend.setCreateTime(now);
            recommend.setUpdateTime(now);
            recommend.setUpdater(users.getId());
            recommendMapper.insert(recommend);
        } else {

            RecommendDo recommendDo = recommendList.get(0);
            recommendDo.setConfig(recommend.getConfig());
            recommendDo.setRule(recommend.getRule());
            recommendDo.setCount(recommend.getCount());
            recommendDo.setUpdateTime(now);
            recommendDo.setUpdater(users.getId());
            recommendMapper.updateById(recommendDo);
        }

        // Manual mode replaces the enterprise's ordering. All existing rows are deleted first, so
        // the submitted list is not appended to old entries, and an empty or null list leaves
        // none. Switching to automatic mode skips this block and leaves the old ordering stored.
        if (recommend.getConfig() == 2) {
            LambdaUpdateWrapper<RecommendTrainDo> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(RecommendTrainDo::getEnterpriseId, users.getGroupId());
            recommendTrainMapper.delete(wrapper);

            List<RecommendTrainBo> recommendTrainBoList = recommendTrainVo.getRecommendTrainBoList();
            if (!CollectionUtils.isEmpty(recommendTrainBoList)) {
                List<RecommendTrainDo> recommendTrainList = Lists.newArrayList();
                for (RecommendTrainBo recommendTrainBo : recommendTrainBoList) {
                    RecommendTrainDo recommendTrain = new RecommendTrainDo();
                    recommendTrain.setEnterpriseId(users.getGroupId());
                    // Sort values come from the client unchanged; nothing here renumbers or
                    // deduplicates them.
                    recommendTrain.setSort(recommendTrainBo.getSort());
                    recommendTrain.setResourceId(recommendTrainBo.getResourceId());
                    recommendTrain.setCreater(users.getId());
                    recommendTrain.setCreateTime(now);
                    recommendTrain.setUpdater(users.getId());
                    recommendTrain.setUpdateTime(now);
                    recommendTrainList.add(recommendTrain);
                }
                // All rows go in through one insertList call.
                recommendTrainMapper.insertList(recommendTrainList);
            }

        }
    }

    /**
     * 获取推广推荐至首页的培训资源库素材内容
     *
     * @param users
     * @return
     */
    @Override
    public RecommendTrainVo getRecommendTrains(Users users) {
        // With no config row the result holds only the basic config and no resource list.
        RecommendTrainVo recommendTrainVo = getRecommendConfig(users);
        RecommendDo recommend = recommendTrainVo.getRecommend();
        if (ObjectUtils.isEmpty(recommend)) {
            return recommendTrainVo;
        }
        List<TrainingResource> trainingResourceList = Lists.newArrayList();
        //获取推广素材
        if (recommend.getConfig() == 1) {
            // Count defaults to 10 when unset, so the query ends with "limit 10"; a stored count
            // of 3 gives "limit 3".
            Integer count = recommend.getCount() == null ? 10 : recommend.getCount();
            //查询最新的素材
            if (recommend.getRule() == null || recommend.getRule() == 1) {
                // Automatic mode marks a recommendation as existing even if the query finds no
                // resources. A rule other than null, 1 or 2 runs no query and leaves the list
                // empty.
                recommendTrainVo.setIsExistRecommend(true);

                // Newest first: only in-use, shown, not deleted resources of the enterprise,
                // ordered by descending id.
                LambdaQueryWrapper<TrainingResource> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingResource::getEnterpriseId, users.getGroupId())
                        .eq(TrainingResource::getIsUsing, 1)
                        .eq(TrainingResource::getIsShow, 1)
                        .eq(TrainingResource::getIsDel, 0)
                        .orderByDesc(TrainingResource::getId)
                        .last("limit " + count);
                trainingResourceList = trainingResourceMapper.selectList(wrapper2);
            } else if (recommend.getRule() == 2) {
                //根据浏览量Top排序
                recommendTrainVo.setIsExistRecommend(true);

                // Most viewed first, with descending id breaking ties between equal view counts.
                LambdaQueryWrapper<TrainingResource> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingResource::getEnterpriseId, users.getGroupId())
                        .eq(TrainingResource::getIsUsing, 1)
                        .eq(TrainingResource::getIsShow, 1)
                        .eq(TrainingResource::getIsDel, 0)
                        .orderByDesc(TrainingResource::getViewCount)
                        .orderByDesc(TrainingResource::getId)
                        .last("limit " + count);
                trainingResourceList = trainingResourceMapper.selectList(wrapper2);
            }
        } else if (recommend.getConfig() == 2) {
            //手动配置
            trainingResourceList = trainingResourceMapper.selectListByRecommend(users.getGroupId());
        }

        // Once a config exists, the response always carries a list, empty rather than null when
        // nothing matched.
        List<TrainingResourceVo> trainingResourceVoList = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(trainingResourceList)) {
            recommendTrainVo.setIsExistRecommend(true);
            //封装VO
            for (TrainingResource trainingResource : trainingResourceList) {
                TrainingResourceVo trainingResourceVo = getTrainingResourceVo(trainingResource);
                trainingResourceVoList.add(trainingResourceVo);
            }
            // The converted list goes through resourceService with the current user, and its
            // return value replaces the local list.
            trainingResourceVoList = resourceService.getResourceListData(trainingResourceVoList, users);
        }

        recommendTrainVo.setTrainingResourceVoList(trainingResourceVoList);
        return recommendTrainVo;
    }

    /**
     * Copies the fields the home page shows into a new view object; other TrainingResource fields
     * are left unset.
     */
    private TrainingResourceVo getTrainingResourceVo(TrainingResource trainingResource) {
        TrainingResourceVo trainingResourceVo = new TrainingResourceVo();
        trainingResourceVo.setId(trainingResource.getId());
        trainingResourceVo.setShowName(trainingResource.getShowName());
        trainingResourceVo.setCoverUrl(trainingResource.getCoverUrl());
        trainingResourceVo.setCoverType(trainingResource.getCoverType());
        trainingResourceVo.setObjectId(trainingResource.getObjectId());
        trainingResourceVo.setFileType(trainingResource.getFileType());
        trainingResourceVo.setTypeId(trainingResource.getTypeId());
        trainingResourceVo.setPath(trainingResource.getPath());
        trainingResourceVo.setIsShow(trainingResource.getIsShow());
        trainingResourceVo.setIsUsing(trainingResource.getIsUsing());
        trainingResourceVo.setIsDel(trainingResource.getIsDel());
        trainingResourceVo.setViewCount(trainingResource.getViewCount());
        return trainingResourceVo;
    }

    @Override
    public String addTypeBanner(TrainingTypeBannerVo banner) {
        // A null id means create, otherwise update by id.
        if (banner.getId() == null) {
            LambdaQueryWrapper<TrainingTypeBanner> wrapper = new LambdaQueryWrapper();
            wrapper.eq(TrainingTypeBanner::getEnterpriseId, banner.getEnterpriseId());
            if (banner.getMaterialTypeId() != null) {
                wrapper.eq(TrainingTypeBanner::getMaterialTypeId, banner.getMaterialTypeId());
            } else {
                wrapper.isNull(TrainingTypeBanner::getMaterialTypeId);
            }
            // Descending sort puts the largest sort value at index 0. A new banner without a sort
            // gets that value plus one, e.g. existing sorts 1, 2, 3 give 4, and the first banner
            // in a group gets 1.
            wrapper.orderByDesc(TrainingTypeBanner::getSort);
            List<TrainingTypeBanner> list = trainingTypeBannerMapper.selectList(wrapper);
            // At most 5 banners per enterprise and materialTypeId. A null materialTypeId here
            // is matched with isNull, as elsewhere.
            if (!CollectionUtils.isEmpty(list) && list.size() >= 5) {
                // The limit is checked before any write, so a full group gets this error string
                // and nothing is inserted.
                return JsonResult.error(null, "最多添加5个推广图");
            }
            if (banner.getSort() == null) {
                if (CollectionUtils.isEmpty(list)) {
                    banner.setSort(1);
                } else {
                    banner.setSort(list.get(0).getSort() + 1);
                }
            }
            trainingTypeBannerMapper.insert(banner);
        } else {
            // Update is refused when the stored row belongs to another enterprise. A missing row
            // is not rejected and goes straight to updateById.
            TrainingTypeBanner existing = trainingTypeBannerMapper.selectById(banner.getId());
            if (existing != null && !Objects.equals(existing.getEnterpriseId(), banner.getEnterpriseId())) {
                return JsonResult.error(null, "非法操作");
            }
            trainingTypeBannerMapper.updateById(banner);
        }
        return JsonResult.success();
    }

    /**
     * 获取培训资料推广图列表
     *
     * @param enterpriseId
     * @param materialTypeId
     * @return
     */
    @Override
    public String getTypeBannerList(Integer enterpriseId, Integer materialTypeId) {
        // Lists banners for one enterprise and one materialTypeId group.
        List<TrainingTypeBannerVo> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingTypeBanner> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTypeBanner::getEnterpriseId, enterpriseId);
        //若materialTypeId=null,表示根据培训资源添加的推广图，数据库值为空值，若为培训资料，则存有Id
        if (materialTypeId != null) {
            wrapper.eq(TrainingTypeBanner::getMaterialTypeId, materialTypeId);
        } else {
            wrapper.isNull(TrainingTypeBanner::getMaterialTypeId);
        }

        // Ascending sort gives display order.
        wrapper.orderByAsc(TrainingTypeBanner::getSort);
        List<TrainingTypeBanner> list = trainingTypeBannerMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(list)) {
            // An empty group returns success with no data rather than an empty list.
            return JsonResult.success();
        }

        for (TrainingTypeBanner trainingTypeBanner : list) {
            TrainingTypeBannerVo vo = new TrainingTypeBannerVo();
            vo.setId(trainingTypeBanner.getId());
            vo.setPicUrl(trainingTypeBanner.getPicUrl());
            vo.setName(trainingTypeBanner.getName());
            vo.setJumpType(trainingTypeBanner.getJumpType());
            vo.setSort(trainingTypeBanner.getSort());
            // Jump type 2 stores a resource id as text. It is parsed with Integer.parseInt, so
            // non-numeric text throws NumberFormatException. The resource is serialized to JSON
            // into jumpDetail, and a banner whose resource no longer exists is left out.
            if (trainingTypeBanner.getJumpType() == 2) {
                TrainingResource resource = trainingResourceMapper.selectById(Integer.parseInt(trainingTypeBanner.getJumpDetail()));
                if (ObjectUtils.isEmpty(resource)) {
                    continue;
                }
                vo.setShowName(resource.getShowName());
                vo.setJumpDetail(JSONObject.toJSONString(resource));
            } else {
                // Other jump types pass jumpDetail through unchanged.
                vo.setJumpDetail(trainingTypeBanner.getJumpDetail());
            }
            result.add(vo);
        }
        return JsonResult.success(result);
    }

    @Override
    public String deleteTypeBannerById(Integer enterpriseId, Integer id) {
        // Refuses when the banner is missing or belongs to a different enterprise; only then is
        // the delete run.
        TrainingTypeBanner banner = trainingTypeBannerMapper.selectById(id);
        if (banner == null || banner.getEnterpriseId().intValue() != enterpriseId.intValue()) {
            return JsonResult.error(null, "非法操作");
        }
        trainingTypeBannerMapper.deleteById(id);
        return JsonResult.success();
    }

    /**
     * 新建推广图列表，先删除原先的推广图列表
     * <p>
     * 配置中，materialTypId的值代表不同的关联值，若materialTypId = null，表示根据培训资源修改推广图，materialTypId != null,表示根据字典表关联以来的对应推广图
     *
     * @param enterpriseId
     * @param userId
     * @param banner
     * @return
     */
    @Override
    public String addTypeBannerList(Integer enterpriseId, Integer userId, List<TrainingTypeBannerVo> banner) {
        // Which group is replaced depends only on the first element's materialTypeId; later
        // elements are not checked against it. An empty or null list deletes the enterprise's
        // null-materialTypeId banners and inserts nothing.
        LambdaQueryWrapper<TrainingTypeBanner> wrapper = new LambdaQueryWrapper<>();
        //按第一张图片的 materialTypeId 删除原有推广图，为空则删除 materialTypeId 为空的推广图
        wrapper.eq(TrainingTypeBanner::getEnterpriseId, enterpriseId);
        if (!CollectionUtils.isEmpty(banner) && banner.get(0).getMaterialTypeId() != null) {
            wrapper.eq(TrainingTypeBanner::getMaterialTypeId, banner.get(0).getMaterialTypeId());
        } else {
            wrapper.isNull(TrainingTypeBanner::getMaterialTypeId);
        }
        // Deletion runs before the inserts, so the submitted list fully replaces the group. Unlike
        // addTypeBanner, no five-banner limit is checked.
        trainingTypeBannerMapper.delete(wrapper);

        if (!CollectionUtils.isEmpty(banner)) {
            for (TrainingTypeBannerVo vo : banner) {
                // Entries without a name are dropped. Each kept entry is forced onto the caller's
                // enterprise and stamped with the creator and times. Sort and other fields are
                // inserted as submitted.
                if (vo.getName() != null) {
                    vo.setCreater(userId);
                    vo.setCreateTime(new Date());
                    vo.setUpdateTime(new Date());
                    vo.setEnterpriseId(enterpriseId);
                    trainingTypeBannerMapper.insert(vo);
                }
            }
        }
        return JsonResult.success();
    }
}
