/*
 * Stores and reads each enterprise's review head configuration together with its assigned
 * reviewers. Saving removes the enterprise's assigner rows and inserts the config. It then writes
 * one TrainingReviewAssigner per id in the config's comma-separated assigner string. Reading picks
 * the enterprise's highest-id config and resolves that same string into ReviewHead entries with
 * display names from UserUtilService. The enterprise is taken from the user's group id.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingReviewAssignerMapper;
import com.teldatro.training.mapper.TrainingReviewConfigMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ReviewHead;
import com.teldatro.training.model.TrainingReviewAssigner;
import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingReviewConfigService;
import com.teldatro.training.service.UserUtilService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingReviewConfigServiceImpl implements TrainingReviewConfigService {


    @Autowired
    private TrainingReviewConfigMapper trainingReviewConfigMapper;

    @Autowired
    private TrainingReviewAssignerMapper trainingReviewAssignerMapper;

    @Autowired
    private UserUtilService userUtilService;

    /**
     * The enterprise comes from the authenticated user rather than from the config, and it
     * overwrites any enterprise id the caller set on it.
     */
    @Override
    public void saveConfig(TrainingReviewHeadConfig config) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // When an id is set, the existing row with that id is deleted, but only within this
        // enterprise, before the insert below.
        if (Objects.nonNull(config.getId())) {
            LambdaQueryWrapper<TrainingReviewHeadConfig> configWrapper = new LambdaQueryWrapper<>();
            configWrapper.eq(TrainingReviewHeadConfig::getId, config.getId());
            configWrapper.eq(TrainingReviewHeadConfig::getEnterpriseId, user.getGroupId());
            trainingReviewConfigMapper.delete(configWrapper);
            if (Objects.nonNull(config.getAssigner())) {
                // 删除已有分配人员
                LambdaQueryWrapper<TrainingReviewAssigner> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.eq(TrainingReviewAssigner::getConfigId, config.getId());
                queryWrapper.eq(TrainingReviewAssigner::getEnterpriseId, user.getGroupId());
                trainingReviewAssignerMapper.delete(queryWrapper);
            }
        }
        // 删除分配人员
        LambdaQueryWrapper<TrainingReviewAssigner> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingReviewAssigner::getEnterpriseId,user.getGroupId());
        trainingReviewAssignerMapper.delete(queryWrapper);

        config.setCreateTime(new Date());
        config.setUpdateTime(new Date());
        config.setEnterpriseId(user.getGroupId());
        int affected = trainingReviewConfigMapper.insert(config);

        if (affected > 0) {
            // 有分配人员设置
            if (!StringUtils.isEmpty(config.getAssigner())) {
                // 保存分配人员
                List<Integer> assigners = Arrays.stream(config.getAssigner().split(",")).map(Integer::parseInt).collect(Collectors.toList());
                for (int assignId : assigners) {
                    TrainingReviewAssigner assigner = new TrainingReviewAssigner();
                    // 可批阅人员
                    assigner.setAssigner(assignId);
                    // config.getId() is read after the insert, so each assigner row points at the
                    // id that the insert left on the config object.
                    assigner.setConfigId(config.getId());
                    assigner.setEnterpriseId(user.getGroupId());
                    assigner.setCreateTime(new Date());
                    assigner.setUpdateTime(new Date());
                    trainingReviewAssignerMapper.insert(assigner);
                }
            }
        }
    }

    /**
     * Returns the enterprise's config with the highest id, or a new empty config when none exists,
     * so callers never get null. A null group id drops the enterprise filter, and the newest
     * config of any enterprise is returned.
     */
    @Override
    public TrainingReviewHeadConfig selectReviewDirectorConfig(Users users) {
        LambdaQueryWrapper<TrainingReviewHeadConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(users.getGroupId() != null,TrainingReviewHeadConfig::getEnterpriseId,users.getGroupId());
        queryWrapper.orderByDesc(TrainingReviewHeadConfig::getId);

        List<TrainingReviewHeadConfig> list = trainingReviewConfigMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(list)) {
           TrainingReviewHeadConfig config =  list.get(0);

           if (!StringUtils.isEmpty(config.getAssigner())) {
               // Names come from a single map lookup, and the list is then built in the order of
               // the assigner string. userNameList stays unset when the map comes back empty. For
               // example, "5,9" with only user 5 in the map yields one ReviewHead, for user 5.
               Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(Arrays.stream(config.getAssigner().split(",")).map(Integer::parseInt).collect(Collectors.toList()));
               if (!CollectionUtils.isEmpty(userMap)) {
                   List<Integer> userIds = Arrays.stream(config.getAssigner().split(",")).map(Integer::parseInt).collect(Collectors.toList());

                   List<ReviewHead>  reviewHeads = new ArrayList<>();

                   for (Integer userId : userIds) {
                       UsersPojo usersPojo = userMap.get(userId);
                       // An id missing from the user map (e.g. a deleted user) is skipped.
                       if (usersPojo == null) {
                           continue;
                       }
                       ReviewHead reviewHead = new ReviewHead();
                       reviewHead.setUserId(userId);
                       reviewHead.setUserName(usersPojo.getShowName());
                       reviewHeads.add(reviewHead);
                   }
                   config.setUserNameList(reviewHeads);
               }
           }
            return config;
        }
        return new TrainingReviewHeadConfig();
    }
}
