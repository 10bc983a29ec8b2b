/*
 * Manages a group's purchased training courses, stored as TrainingProcureCourse rows keyed by
 * training fee id and group id. Paging joins those rows to TrainingFee for the title and type
 * filters, then derives the display fields dueSize, empowerSize and dueTime for each record.
 * Saving either creates a row linked to a training copied through TrainingFeeService or renews the
 * group's existing row. A TrainingOrderInfo is written only after the course row has been written.
 * Adding sets the row's isStorage flag to 0 and removing sets it to 1, while detaching delegates
 * to removal.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.yulichang.wrapper.MPJLambdaWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingOrderInfoMapper;
import com.teldatro.training.mapper.TrainingProcureCourseMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingOrderInfo;
import com.teldatro.training.model.TrainingProcureCourse;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingFeeService;
import com.teldatro.training.service.TrainingProcureCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.OrderUtil;
import com.teldatro.training.vo.TrainingProcureCourseVo;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingProcureCourseServiceImpl implements TrainingProcureCourseService {


    private static final Logger log = LoggerFactory.getLogger(TrainingProcureCourseServiceImpl.class);

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingProcureCourseMapper trainingProcureCourseMapper;

    @Autowired
    private TrainingOrderInfoMapper trainingOrderInfoMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingFeeService trainingFeeService;

    /**
     * Resolves the localized texts that are returned as results or stored in size fields; every
     * lookup uses the current client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Returns one page of the caller's group's purchases, newest id first. A type of 0 disables
     * the training-type filter and an empty trainingName disables the title filter, while the
     * group filter always applies. The passed page supplies the page number and size and is filled
     * in and returned.
     */
    @Override
    public Page<TrainingProcureCourseVo> selectTrainingProcureCourseByPage(Page<TrainingProcureCourseVo> page, int type,
                                                                           String trainingName, Users users) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // selectAs copies TrainingFee.title into the Vo's trainingName, and the left join keeps
        // purchases whose fee row is missing, with a null trainingName. The title and type
        // conditions test the joined table, though, so such rows drop out whenever either filter
        // is active.
        IPage<TrainingProcureCourseVo> list = trainingProcureCourseMapper.selectJoinPage(
                new com.baomidou.mybatisplus.extension.plugins.pagination.Page(page.getPageNumber(),
                        page.getPageSize()), TrainingProcureCourseVo.class, new MPJLambdaWrapper<TrainingProcureCourse>()
                        .selectAll(TrainingProcureCourse.class)
                        .selectAs(TrainingFee::getTitle, TrainingProcureCourseVo::getTrainingName)
                        .leftJoin(TrainingFee.class,TrainingFee::getId,TrainingProcureCourse::getTrainingFeeId)
                        .like(!StringUtils.isEmpty(trainingName),TrainingFee::getTitle,trainingName)
                        .eq(type != 0,TrainingFee::getTrainingType,type)
                        .eq(TrainingProcureCourse::getGroupId, users.getGroupId())
                        .orderByDesc(TrainingProcureCourse::getId)
        );
        if (!CollectionUtils.isEmpty(list.getRecords())) {
            for (TrainingProcureCourseVo vo : list.getRecords()) {
                // A positive count from DateUtils.countDays between now and the due time sets
                // dueSize to "0". A count of 0 or less shows the localized 'training.course.all'
                // text instead and forces empowerSize to "0".
                int days = DateUtils.countDays(new Date(), vo.getDueTime());
                if (days > 0) {
                    vo.setDueSize("0");
                } else {
                    String all = messageSource.getMessage("training.course.all", null, locale);
                    vo.setDueSize(all);
                    vo.setEmpowerSize("0");
                }
                // For ageing 2 rows, the returned due time is moved to the end of that day; only
                // the returned object changes, not the stored row.
                if (vo.getAgeing() == 2) {
                    vo.setDueTime(DateUtils.getEndTimeOfDay(vo.getDueTime()));
                }
            }
        }
        // The totals from the MyBatis-Plus result are copied back onto the caller's Page, and the
        // current page number is cast from long to int.
        page.setContent(list.getRecords());
        page.setPageCount(list.getPages());
        page.setPageNumber((int) list.getCurrent());
        page.setTotalCount(list.getTotal());
        return page;
    }

    /**
     * Joins the user's group to a training fee or renews its existing purchase, and returns a
     * localized message naming the outcome. The order is built up front but is inserted only when
     * a course row insert or update reports affected rows.
     */
    @Override
    public String saveTrainingProcureCourse(TrainingProcureCourseVo vo, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String result = "";
        QueryWrapper<TrainingProcureCourse> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("training_fee_id",vo.getTrainingFeeId());
        queryWrapper.eq("group_id",user.getGroupId());
        // Only the first match is consulted below, so a group with several rows for the same fee
        // is judged by whichever row the query returns first.
        List<TrainingProcureCourse> list = trainingProcureCourseMapper.selectList(queryWrapper);

        // 保存订单
        TrainingOrderInfo orderInfo = new TrainingOrderInfo();
        // The order number, user name lookup and message lookup run on every call, including the
        // branches that end up writing nothing.
        orderInfo.setOrderNo(OrderUtil.getOrderCode(user.getId()));
        orderInfo.setTrainingFeeId(vo.getTrainingFeeId());
        orderInfo.setBuyType(1);
        orderInfo.setUserId(user.getId());
        orderInfo.setGroupId(user.getGroupId());
        orderInfo.setUserName(userUtilService.selectUser(user.getId()).getShowName());
        orderInfo.setBuyTime(new Date());
        orderInfo.setAgeing(vo.getAgeing());
        orderInfo.setBuySize(messageSource.getMessage("training.paper.time.null", null, locale));
        orderInfo.setWay(1);
        // Ageing 1 gives a due time 100 years ahead and any other value gives one year; a new
        // course row below follows the same rule.
        if (vo.getAgeing() == 1) {
            orderInfo.setDueTime(DateUtils.addYear(new Date(), 100));
        } else {
            orderInfo.setDueTime(DateUtils.addYear(new Date(), 1));
        }
        int f = 0;
        if (list.size() > 0) {
            TrainingProcureCourse temp = list.get(0);
            // An existing row with ageing 1 is never renewed, and the call returns the
            // 'training.training.exist' message without writing anything.
            if (temp.getAgeing() == 1) {
                // 永久不可续费加入
                result = messageSource.getMessage("training.training.exist", null, locale);
            } else {
                // The renewal window is measured from createTime plus one year, not from the
                // stored dueTime. A count above 30 rejects the call with
                // 'training.training.exist.data'. A count of 20 renews by extending that computed
                // expiry by one more year, and a count of -5 restarts a one-year term from now.
                Date createTime = temp.getCreateTime();
                Date currentTime = new Date();
                Date dueTime = DateUtils.addYear(createTime, 1);
                int days = DateUtils.countDays(currentTime, dueTime);
                if (days > 30) {
                    result = messageSource.getMessage("training.training.exist.data", null, locale);
                } else {
                    // 可续费加入
                    if (days > 0) {
                        // 尚未过期
                        temp.setDueTime(DateUtils.addYear(dueTime,1));
                    } else {
                        // 已经过期
                        temp.setDueTime(DateUtils.addYear(new Date(),1));
                    }
                    // Resetting createTime to now moves the start of the next renewal window, so
                    // the following renewal is measured one year from this call.
                    temp.setCreateTime(new Date());
                    f = trainingProcureCourseMapper.updateById(temp);
                    if (f > 0) {
                        trainingOrderInfoMapper.insert(orderInfo);
                    }
                    // The renewal message is returned even when updateById changed no row; in that
                    // case no order is inserted.
                    result = messageSource.getMessage("training.training.join.renewal", null, locale);
                }
            }
        } else {
            // 新增订单
            int trainingId = trainingFeeService.saveCopyTrainingFee(vo.getTrainingFeeId(), user);

            TrainingProcureCourse trainingProcureCourse = new TrainingProcureCourse();
            trainingProcureCourse.setTrainingId(trainingId);
            trainingProcureCourse.setTrainingFeeId(vo.getTrainingFeeId());
            // buySize and empowerSize start as the localized 'training.paper.time.null' text,
            // which is the same text given to the order's buySize.
            trainingProcureCourse.setBuySize(messageSource.getMessage("training.paper.time.null", null, locale));
            trainingProcureCourse.setGroupId(user.getGroupId());
            trainingProcureCourse.setUserId(user.getId());
            trainingProcureCourse.setEmpowerSize(messageSource.getMessage("training.paper.time.null", null, locale));
            trainingProcureCourse.setCreateTime(new Date());
            trainingProcureCourse.setAgeing(vo.getAgeing());
            trainingProcureCourse.setIsStorage(0);
            trainingProcureCourse.setUpdateTime(new Date());
            if (vo.getAgeing() == 1) {
                trainingProcureCourse.setDueTime(DateUtils.addYear(new Date(), 100));
            } else {
                trainingProcureCourse.setDueTime(DateUtils.addYear(new Date(), 1));
            }
            // If the insert reports no rows, the order is skipped but the join message is still
            // returned.
            f = trainingProcureCourseMapper.insert(trainingProcureCourse);
            if (f > 0) {
                trainingOrderInfoMapper.insert(orderInfo);
            }
            result = messageSource.getMessage("training.training.join", null, locale);
        }
        // f stays 0 on the rejected branches, so the order number is logged only when a course row
        // was written.
        if (f > 0) {
            log.info("生成订单成功,订单号:{}",orderInfo.getOrderNo());
        }
        return result;
    }

    /**
     * Sets isStorage back to 0 on the group's row for the fee. If that update succeeds and
     * trainingType is non-zero, it also changes the type of the linked Training. The same success
     * JSON is returned whether or not a row was found.
     */
    @Override
    public String addTrainingProcureCourse(int trainingFeeId, int trainingType, Users users) {
        QueryWrapper<TrainingProcureCourse> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("training_fee_id", trainingFeeId);
        queryWrapper.eq("group_id", users.getGroupId());
        // selectOne is used here, so this relies on there being at most one row per fee id and
        // group.
        TrainingProcureCourse course = trainingProcureCourseMapper.selectOne(queryWrapper);

        if (Objects.nonNull(course)) {
            course.setIsStorage(0);
            course.setUpdateTime(new Date());
            int flag = trainingProcureCourseMapper.updateById(course);

            if (flag > 0 && trainingType != 0) {
                // 更新培训类型
                Training training = new Training();
                training.setId(course.getTrainingId());
                training.setTrainingType(trainingType);
                trainingMapper.updateById(training);
            }
            JsonResult.success();
        }
        return JsonResult.success();
    }

    /**
     * Sets isStorage to 1 on the group's row for each fee id in the list. Ids with no row are
     * skipped, an empty list changes nothing, and success JSON is always returned.
     */
    @Override
    public String removeTrainingProcureCourse(List<Integer> trainingFeeIdIdList, Users users) {
        // One wrapper is reused for every id, and clear() at the end of each pass drops the
        // previous conditions. Without it the eq clauses would pile up, for example
        // training_fee_id = 1 AND training_fee_id = 2, and later lookups would match nothing.
        QueryWrapper<TrainingProcureCourse> queryWrapper = new QueryWrapper<>();
        for (int trainingId : trainingFeeIdIdList) {
            queryWrapper.eq("training_fee_id", trainingId);
            queryWrapper.eq("group_id", users.getGroupId());
            TrainingProcureCourse course = trainingProcureCourseMapper.selectOne(queryWrapper);

            if (Objects.nonNull(course)) {
                course.setIsStorage(1);
                JsonResult.success(trainingProcureCourseMapper.updateById(course));
            }
            queryWrapper.clear();
        }
        return JsonResult.success();
    }

    /**
     * Delegates to removeTrainingProcureCourse, so the ids in trainingIdList are matched against
     * training_fee_id, not against a training id.
     */
    @Override
    public String detachTrainingProcureCourse(List<Integer> trainingIdList, Users users) {
        removeTrainingProcureCourse(trainingIdList, users);
        return JsonResult.success();
    }
}
