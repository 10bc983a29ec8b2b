/*
 * Serves HTTP endpoints that report training activity statistics and publish generated study
 * events to Kafka. Activity is measured by collecting user IDs from four sources: material
 * view-time rows by update time, user papers by create time, work answers with non-zero status by
 * commit time, and user operate rows by create time. Those IDs are merged into one distinct count.
 * studyUserCount compares a time window with the same window moved back one day,
 * studyWeekUserCount gives one count per calendar day in a range, and makeDataWithManUal sends ten
 * fixed events to the configured topic.
 */
package com.teldatro.training.controller.feign;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.util.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/data/feign")
public class TrainingDataFeign {
    private final static Logger log = LoggerFactory.getLogger(TrainingDataFeign.class);
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    @Autowired
    private UserOperateMapper userOperateMapper;
    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;

    /**
     * Relative change from last to curr, divided with scale 3 and HALF_UP rounding. For last 4 and
     * curr 5 it gives 0.250, and for last 3 and curr 1 it gives -0.667. A zero last returns 0
     * instead of dividing, so callers must tell that case apart themselves.
     */
    private BigDecimal getGrowth(int last,int curr){
        if(last==0){
            return new BigDecimal(0);
        }else{
            BigDecimal l1 = new BigDecimal(last);
            BigDecimal l2 = new BigDecimal(curr);
            return l2.subtract(l1).divide(l1, 3, BigDecimal.ROUND_HALF_UP);
        }
    }
    /**
     * Topic name read from the kafkaTrainingTopic property. makeDataWithManUal is the only user.
     */
    @Value(value = "${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;
    /**
     * 在线用户数
     *
     *
     * @return
     */
    @RequestMapping("/studyUserCount")
    @ResponseBody
    public BaseResult<Map<String, Object>> studyUserCount(String startDateStr,String endDateStr) {
        // The window start is always midnight: today's when startDateStr is empty, otherwise that
        // of the parsed yyyy-MM-dd date.
        Date startDate = null;
        if(StringUtils.isEmpty(startDateStr)){
            startDate = DateUtils.getStartTimeOfDay(new Date());
        }else{
            startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startDateStr,"yyyy-MM-dd"));
        }
        // The end defaults to the current moment. When endDateStr is given, the current clock time
        // is appended with no separator, which is why the pattern is yyyy-MM-ddHH:mm:ss. At
        // 14:30:05 the window therefore ends at 14:30:05 on the given date.
        Date endDate = new Date();
        if(!StringUtils.isEmpty(endDateStr)){
            String endHour = DateUtils.format(endDate, "HH:mm:ss");
            String end = endDateStr+endHour;
            endDate  = DateUtils.parse(end,"yyyy-MM-ddHH:mm:ss");
        }
        Map<String, Object> map = new HashMap<>();
        // 查询参数
        LambdaQueryWrapper<TrainingUserViewTimeMaterial> queryWrapper1 = new LambdaQueryWrapper<>();
        // Both bounds are inclusive (ge/le), so rows stamped exactly at the start or end are
        // counted.
        queryWrapper1.ge(TrainingUserViewTimeMaterial::getUpdateTime,startDate);
        queryWrapper1.le(TrainingUserViewTimeMaterial::getUpdateTime,endDate);
        List<TrainingUserViewTimeMaterial> materials1 = trainingUserViewTimeMaterialMapper.selectList(queryWrapper1);
        // The reference TrainingUserViewTime::getUserId compiles only because
        // TrainingUserViewTimeMaterial is a subtype of TrainingUserViewTime. IDs are deduplicated
        // within this source.
        List<Integer> userList1 = materials1.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingUserViewTimeMaterial> queryWrapper2 = new LambdaQueryWrapper<>();
        // Comparison window: the same bounds passed through DateUtils.addDay with -1, queried
        // against the same column as the current window.
        queryWrapper2.ge(TrainingUserViewTimeMaterial::getUpdateTime,DateUtils.addDay(startDate,-1));
        queryWrapper2.le(TrainingUserViewTimeMaterial::getUpdateTime,DateUtils.addDay(endDate,-1));
        List<TrainingUserViewTimeMaterial> materials2 = trainingUserViewTimeMaterialMapper.selectList(queryWrapper2);
        List<Integer> userList2 = materials2.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());


        LambdaQueryWrapper<TrainingUserPaper> queryWrapper3 = new LambdaQueryWrapper<>();
        queryWrapper3.ge(TrainingUserPaper::getCreateTime,startDate);
        queryWrapper3.le(TrainingUserPaper::getCreateTime,endDate);
        List<TrainingUserPaper> userPaperList1 = trainingUserPaperMapper.selectList(queryWrapper3);
        List<Integer> userList3 = userPaperList1.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingUserPaper> queryWrapper4 = new LambdaQueryWrapper<>();
        queryWrapper4.ge(TrainingUserPaper::getCreateTime,DateUtils.addDay(startDate,-1));
        queryWrapper4.le(TrainingUserPaper::getCreateTime,DateUtils.addDay(endDate,-1));
        List<TrainingUserPaper> userPaperList2 = trainingUserPaperMapper.selectList(queryWrapper4);
        List<Integer> userList4 = userPaperList2.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());


        LambdaQueryWrapper<TrainingWorkUserAnswer> queryWrapper5 = new LambdaQueryWrapper<>();
        // Answers with status 0 are excluded. Only rows with any other status count as activity,
        // filtered by commit time rather than creation.
        queryWrapper5.ne(TrainingWorkUserAnswer::getStatus,0);
        queryWrapper5.ge(TrainingWorkUserAnswer::getCommitTime,startDate);
        queryWrapper5.le(TrainingWorkUserAnswer::getCommitTime,endDate);
        List<TrainingWorkUserAnswer> userAnswerList1 = trainingWorkUserAnswerMapper.selectList(queryWrapper5);
        List<Integer> userList5 = userAnswerList1.stream().map(TrainingWorkUserAnswer::getUserId).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingWorkUserAnswer> queryWrapper6 = new LambdaQueryWrapper<>();
        queryWrapper6.ne(TrainingWorkUserAnswer::getStatus,0);
        queryWrapper6.ge(TrainingWorkUserAnswer::getCommitTime,DateUtils.addDay(startDate,-1));
        queryWrapper6.le(TrainingWorkUserAnswer::getCommitTime,DateUtils.addDay(endDate,-1));
        List<TrainingWorkUserAnswer> userAnswerList2 = trainingWorkUserAnswerMapper.selectList(queryWrapper6);
        List<Integer> userList6 = userAnswerList2.stream().map(TrainingWorkUserAnswer::getUserId).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<UserOperate> queryWrapper8 = new LambdaQueryWrapper<>();
        queryWrapper8.ge(UserOperate::getCreateTime,startDate);
        queryWrapper8.le(UserOperate::getCreateTime,endDate);
        List<UserOperate> userOperateList1 = userOperateMapper.selectList(queryWrapper8);
        List<Integer> userList7 = userOperateList1.stream().map(UserOperate::getUserId).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<UserOperate> queryWrapper9 = new LambdaQueryWrapper<>();
        queryWrapper9.ge(UserOperate::getCreateTime,DateUtils.addDay(startDate,-1));
        queryWrapper9.le(UserOperate::getCreateTime,DateUtils.addDay(endDate,-1));
        List<UserOperate> userOperateList2 = userOperateMapper.selectList(queryWrapper9);
        List<Integer> userList8 = userOperateList2.stream().map(UserOperate::getUserId).distinct().collect(Collectors.toList());

        // The previous window's four ID lists are flattened and deduplicated again, so a user
        // active in several sources counts once. For example, views {1,2}, papers {2,3}, no
        // answers and operations {3} give 3.
        int lastUser = (int) Stream.of(userList2, userList4, userList6, userList8).flatMap(List::stream).distinct().count();
        int currUser = (int) Stream.of(userList1, userList3, userList5, userList7).flatMap(List::stream).distinct().count();
        BigDecimal growth = this.getGrowth(lastUser, currUser);


        // rate is 0 only for a negative growth. Zero or positive growth both give 1.
        if(growth.compareTo(new BigDecimal(0)) < 0){
            map.put("rate",0);
        }else{
            map.put("rate",1);
        }
        // getGrowth returns 0 when the previous count is 0, so a rise from nothing is shown as
        // "--" instead of a misleading 0. When both counts are 0, growth stays 0.
        if(lastUser==0&&currUser!=0){
            map.put("growth","--");
        }else{
            // Converts the fraction to a percentage: 0.250 becomes 25.000, keeping the scale of 3.
            map.put("growth",growth.multiply(new BigDecimal(100)));
        }

        // todayUser carries the current-window count whatever range was requested.
        map.put("todayUser",currUser);
        return BaseResult.success(map);
    }
    /**
     * 本周使用
     *
     *
     * @return
     */
    @RequestMapping("/studyWeekUserCount")
    @ResponseBody
    public BaseResult<List<Map<String, Object>>> studyWeekUserCount(String startDateStr,String endDateStr) {
        Date startDate = null;
        if(StringUtils.isEmpty(startDateStr)){
            startDate = DateUtils.getStartTimeOfDay(new Date());
        }else{
            startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startDateStr,"yyyy-MM-dd"));
        }
        // Unlike studyUserCount, the end here is the end of a whole day: today's, or that of the
        // parsed date.
        Date endDate = null;
        if(StringUtils.isEmpty(endDateStr)){
            endDate = DateUtils.getEndTimeOfDay(new Date());
        }else{
            endDate  = DateUtils.getEndTimeOfDay(DateUtils.parse(endDateStr,"yyyy-MM-dd"));
        }
        // 间隔天数
        int countDays = DateUtils.countDays(startDate, endDate);
        List<Map<String, Object>> list = new ArrayList<>();
        // The loop is inclusive, so it runs countDays + 1 times. If countDays yields 6 for a
        // seven-day range, seven daily entries are produced.
        for (int i = 0; i <= countDays; i++) {
            Map<String, Object> map = new HashMap<>();
            //班级学习
            LambdaQueryWrapper<TrainingUserViewTimeMaterial> queryWrapper1 = new LambdaQueryWrapper<>();
            // startDate serves as the day cursor. Every query in this pass is clamped to the start
            // and end of that one day, so the per-day results never overlap.
            queryWrapper1.ge(TrainingUserViewTimeMaterial::getUpdateTime,DateUtils.getStartTimeOfDay(startDate));
            queryWrapper1.le(TrainingUserViewTimeMaterial::getUpdateTime,DateUtils.getEndTimeOfDay(startDate));
            List<TrainingUserViewTimeMaterial> materials1 = trainingUserViewTimeMaterialMapper.selectList(queryWrapper1);
            List<Integer> userList1 = materials1.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
            //试卷
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper3 = new LambdaQueryWrapper<>();
            queryWrapper3.ge(TrainingUserPaper::getCreateTime,DateUtils.getStartTimeOfDay(startDate));
            queryWrapper3.le(TrainingUserPaper::getCreateTime,DateUtils.getEndTimeOfDay(startDate));
            List<TrainingUserPaper> userPaperList1 = trainingUserPaperMapper.selectList(queryWrapper3);
            List<Integer> userList3 = userPaperList1.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());


            //学习作业
            LambdaQueryWrapper<TrainingWorkUserAnswer> queryWrapper5 = new LambdaQueryWrapper<>();
            queryWrapper5.ne(TrainingWorkUserAnswer::getStatus,0);
            queryWrapper5.ge(TrainingWorkUserAnswer::getCommitTime,DateUtils.getStartTimeOfDay(startDate));
            queryWrapper5.le(TrainingWorkUserAnswer::getCommitTime,DateUtils.getEndTimeOfDay(startDate));
            List<TrainingWorkUserAnswer> userAnswerList1 = trainingWorkUserAnswerMapper.selectList(queryWrapper5);
            List<Integer> userList5 = userAnswerList1.stream().map(TrainingWorkUserAnswer::getUserId).distinct().collect(Collectors.toList());


            LambdaQueryWrapper<UserOperate> queryWrapper8 = new LambdaQueryWrapper<>();
            queryWrapper8.ge(UserOperate::getCreateTime,DateUtils.getStartTimeOfDay(startDate));
            queryWrapper8.le(UserOperate::getCreateTime,DateUtils.getEndTimeOfDay(startDate));
            List<UserOperate> userOperateList1 = userOperateMapper.selectList(queryWrapper8);
            List<Integer> userList7 = userOperateList1.stream().map(UserOperate::getUserId).distinct().collect(Collectors.toList());

            // The union is taken per day only, so a user active on two different days is counted
            // on both days.
            int currUser = (int) Stream.of(userList1, userList3, userList5, userList7).flatMap(List::stream).distinct().count();
            // Each entry pairs the day, formatted yyyy-MM-dd, with its distinct user count under
            // nums. Entries are in ascending date order.
            map.put("day",DateUtils.format(startDate,"yyyy-MM-dd"));
            map.put("nums",currUser);
            list.add(map);
            // Moving the cursor forward here is what drives the next pass. Without it every entry
            // would repeat the first day.
            startDate = DateUtils.addDay(startDate,1);
        }
        return BaseResult.success(list);
    }




    @RequestMapping("/makeDataWithManUal")
    @ResponseBody
    public BaseResult<List<StudyEvent>> makeDataWithManUal() {
        // Builds ten events that differ only in their Date, each set to the current time when
        // created. Company, event, shop, address and coordinates are fixed literals.
        List<StudyEvent> list = new ArrayList<>();
        for(int i=0; i<10 ;i++){
            StudyEvent event = new StudyEvent();
            event.setDate(new Date());
            event.setCompanyName("示例公司");
            event.setEvent("培训学习任务");
            event.setShop("测试门店勿动");
            event.setAddress("示例市示例路1号");
            event.setLatitude(31.298886);
            event.setLongitude(120.585315);
            list.add(event);
        }
        for (StudyEvent event:list){
            // Each event is serialized with fastjson and sent without a key. KafkaTemplate.send is
            // asynchronous and its result is not awaited, so the success response does not confirm
            // delivery.
            kafkaTemplate.send(kafkaTrainingTopic, JSON.toJSONString(event));
        }
        // Returns the same event objects that were sent, so the caller sees the exact payload
        // content.
        return BaseResult.success(list);
    }



}
