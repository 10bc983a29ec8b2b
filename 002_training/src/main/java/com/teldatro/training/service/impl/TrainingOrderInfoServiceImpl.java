/*
 * Pages through the training orders of the caller's group. Each order is joined with its fee
 * record, whose title is returned as the training name. Optional filters apply to name substring,
 * user ids and a purchase-day range, with the newest purchases first. Due times are then adjusted
 * for each record, and the paging figures are copied back into the caller's Page.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.yulichang.wrapper.MPJLambdaWrapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingOrderInfoMapper;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingOrderInfo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOrderInfoService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingOrderInfoVo;

import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TrainingOrderInfoServiceImpl implements TrainingOrderInfoService {
    private final static Logger log = LoggerFactory.getLogger(TrainingOrderInfoServiceImpl.class);

    @Autowired
    private TrainingOrderInfoMapper trainingOrderInfoMapper;

    @Override
    public Page<TrainingOrderInfoVo> selectTrainingOrderInfoByPage(Page<TrainingOrderInfoVo> page, TrainingOrderInfoVo vo, Users users) {
        // Each filter takes effect only when its condition holds, while the group filter always
        // applies. The start date is moved to the start of its day and the end date to the end of
        // its day, so a range from one date to the same date covers that whole day. orderBy(true,
        // false, ...) sorts by buy time in descending order.
        IPage<TrainingOrderInfoVo> result = trainingOrderInfoMapper.selectJoinPage(new com.baomidou.mybatisplus.extension.plugins.pagination.Page(page.getPageNumber(), page.getPageSize()), TrainingOrderInfoVo.class, new MPJLambdaWrapper<TrainingOrderInfo>()
                .selectAll(TrainingOrderInfo.class)
                .selectAs(TrainingFee::getTitle,TrainingOrderInfoVo::getTrainingName)
                .leftJoin(TrainingFee.class, TrainingFee::getId, TrainingOrderInfo::getTrainingFeeId)
                .like(Objects.nonNull(vo.getTrainingName()),TrainingFee::getTitle, vo.getTrainingName())
                .in(!CollectionUtils.isEmpty(vo.getUserIdList()),TrainingOrderInfo::getUserId, vo.getUserIdList())
                .eq(TrainingOrderInfo::getGroupId, users.getGroupId())
                .ge(Objects.nonNull(vo.getStartTime()),TrainingOrderInfo::getBuyTime, DateUtils.getStartTimeOfDay(vo.getStartTime()))
                .le(Objects.nonNull(vo.getEndTime()),TrainingOrderInfo::getBuyTime, DateUtils.getEndTimeOfDay(vo.getEndTime()))
                .orderBy(true,false,TrainingOrderInfo::getBuyTime));

        if(!CollectionUtils.isEmpty(result.getRecords())){
            for(TrainingOrderInfo info:result.getRecords()){
                // Orders with ageing 2 show a due time moved to the end of that day. For every
                // other ageing value the due time is cleared.
                if(info.getAgeing() == 2){
                    info.setDueTime(DateUtils.getEndTimeOfDay(info.getDueTime()));
                }else{
                    info.setDueTime(null);
                }
            }
        }

        // The mapper's page figures overwrite the caller's Page, with the current page number
        // narrowed from long to int.
        page.setContent(result.getRecords());
        page.setPageCount(result.getPages());
        page.setPageNumber((int)result.getCurrent());
        page.setTotalCount(result.getTotal());
        return page;
    }
}
