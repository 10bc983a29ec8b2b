/*
 * Schedules one-shot jobs on a ThreadPoolTaskScheduler and keeps their futures so they can be
 * cancelled. At startup run loads qualifying learning-project shifts and passes them to addTask,
 * which schedules a job built by getRunnable(int) at each shift's start time. When that job fires
 * it notifies the shift's learners and writes "1" under the shift id in Redis; this flag gates
 * both scheduling and sending, and stop(int) resets it to "0". A second, name-based path, add and
 * stop(String), schedules DynamicTask jobs that only log. Both paths keep their futures in the
 * same taskMap keyed by integer id.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.DynamicTask;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.service.DynamicTaskService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.util.DateUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class DynamicTaskServiceImpl implements CommandLineRunner,DynamicTaskService {

    private static final Logger log = LoggerFactory.getLogger(DynamicTaskServiceImpl.class);

    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Autowired
    private MessageSource messageSource;

    /**
     * scheduledFuture做定时计划和取消
     */
    public Map<Integer, ScheduledFuture<?>> taskMap = new ConcurrentHashMap<>();

    /**
     * Ids of DynamicTasks scheduled by add and removed by stop(String); selectDynamicTask returns
     * this live list, and the copy-on-write type lets readers iterate while tasks change.
     */
    public List<Integer> taskList = new CopyOnWriteArrayList<>();

    /**
     * Name of each DynamicTask under its id: stop(String) finds the task by its name here.
     */
    public Map<Integer,String> dataList = new HashMap<>();

    private String getRandomString(){
        return UUID.randomUUID().toString();
    }

    /**
     * Shifts scheduled by addTask; stop(int) removes an entry by equals against a freshly loaded
     * copy, and selectDynamicTask2 returns this live list.
     */
    public List<TrainingLearnShift> taskList2 = new CopyOnWriteArrayList<>();

    /**
     * Injected through the constructor; schedule(Runnable, Date) runs a job once at that time, and
     * a time already past runs it as soon as a thread is free.
     */
    private final ThreadPoolTaskScheduler syncScheduler;

    public DynamicTaskServiceImpl(ThreadPoolTaskScheduler syncScheduler) {
        this.syncScheduler = syncScheduler;
    }

    public List<Integer> getTaskList() {
        return taskList;
    }

    public List<TrainingLearnShift> getTaskList2() {
        return taskList2;
    }


    @Override
    public boolean add(DynamicTask dynamicTask) {
        // Keeps names unique among tracked tasks: a task with the same name is cancelled and
        // forgotten before the new one is scheduled, even if its id differs.
        if (dataList.containsValue(dynamicTask.getName())) {
            //如果任务存在,先停止任务
            stop(dynamicTask.getName());
        }
        //获取当前需要执行的时间
        Date startTime = dynamicTask.getStartTime();
        //获取需要执行的线程
        // 使用 schedule 实现动态定时任务 ,导入定时任务的类,注意使用的包和哪个ThreadPoolTaskScheduler保持一致
        ScheduledFuture<?> schedule = syncScheduler.schedule(getRunnable(dynamicTask), startTime);
        //方便后续查找和停止定时任务
        taskMap.put(dynamicTask.getId(), schedule);
        //记录有哪些任务
        taskList.add(dynamicTask.getId());
        dataList.put(dynamicTask.getId(), dynamicTask.getName());
        return true;
    }

    @Override
    public boolean addTask(List<TrainingLearnShift> list) {
        for(TrainingLearnShift shift : list){

            // The shift is scheduled only if its Redis flag is empty or "0"; "1", written by the
            // job after sending, skips it. If the Redis call reports an error the flag stays
            // empty, so the shift is still scheduled.
            BaseResult<String> result = redisBaseApi.get(String.valueOf(shift.getId()));
            String flag = "";
            if(!result.getIsError())
                flag = result.getData();
            if(StringUtils.isEmpty(flag) || flag.equals("0")){
                String shiftName = StringUtils.isEmpty(shift.getSupplemenName()) ? MessageFormat.format("{0}-{1}",shift.getShiftName(),shift.getGroupName()):
                        MessageFormat.format("{0}-{1}-{2}",shift.getShiftName(),shift.getGroupName(), shift.getSupplemenName());

                // An id already in taskMap is stopped first through stop(int), which also writes
                // "0" and drops the old shift from taskList2, so one job per shift is pending. The
                // job itself is built now by getRunnable(int), which loads the shift and learners
                // at this moment.
                if (null != taskMap.get(shift.getId())) {
                    //如果任务存在,先停止任务
                    stop(shift.getId());
                }
                //获取当前需要执行的时间
                Date startTime = shift.getStartTime();

                LambdaQueryWrapper<TrainingLearnUser> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.eq(TrainingLearnUser::getShiftId, shift.getId());
                List<TrainingLearnUser> learnUserList = trainingLearnUserMapper.selectList(queryWrapper);
                List<Integer> userIdList = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());

                //获取需要执行的线程
                // 使用 schedule 实现动态定时任务 ,导入定时任务的类,注意使用的包和哪个ThreadPoolTaskScheduler保持一致
                ScheduledFuture<?> schedule = syncScheduler.schedule(getRunnable(shift.getId()), startTime);
                //方便后续查找和停止定时任务
                taskMap.put(shift.getId(), schedule);

                //记录有哪些任务
                taskList2.add(shift);
            }
        }
        // Always returns true; shifts skipped by the Redis flag are not reported.
        return true;
    }

    /**
     * Builds a per-user notification job from caller-supplied values. The locale is read from the
     * current client of the calling thread, and all texts are resolved now, not when the job runs.
     * isNotimeLimit equal to 1 selects the start-only text; any other value selects the
     * start-and-end text, times formatted as yyyy-MM-dd HH:mm.
     */
    public Runnable getRunnable(TrainingLearnShift shift,List<Integer> userIdList,String shiftName){
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        String learnShiftName = messageSource.getMessage("training.learn.project.shift.name", null, locale);
        String dutTime;
        if(shift.getIsNotimeLimit() == 1){
            dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.one", null, locale), DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"));
        }else{
            dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.two", null, locale), DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(shift.getEndTime(), "yyyy-MM-dd HH:mm"));
        }

        // When run, each user id gets its own websocket message and push notification, with a body
        // of type 115 whose JSON holds projectId, shiftId and title.
        return () -> {
            TaskMessageBody body = new TaskMessageBody();
            body.setType(115);
            Map<String, Object> msg = Maps.newHashMap();
            msg.put("projectId", shift.getProjectId());
            msg.put("shiftId", shift.getId());
            msg.put("title", learnShiftName);
            body.setTaskJson(JSONObject.toJSONString(msg));

            for(int userId : userIdList){
                //websocket推送
                jPushService.sendWebSocket(learnShiftName,
                        MessageFormat.format(messageSource.getMessage("training.learn.schedule.inline", null, locale), shiftName),
                        userId, shift.getEnterpriseId(),
                        shift.getId(), "TYPE_TRAINING_SHIFT_TYPE",
                        JSONObject.toJSONString(msg), Objects.isNull(shift.getEndTime()) ? null : shift.getEndTime(),
                        1, 1, "training.learn.schedule.inline", shiftName);
                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_TRAINING_SHIFT_TYPE",userId, learnShiftName, dutTime, body);

            }
        };
    }

    /**
     * The returned job works on a snapshot taken here: learners added after scheduling are not
     * notified. A missing shift or one with status 0 yields a job that does nothing.
     */
    public Runnable getRunnable(int shiftId){
        TrainingLearnShift shift = trainingLearnShiftMapper.selectById(shiftId);
        if(Objects.isNull(shift) || shift.getStatus() == 0){
            return () -> {};
        }

        String one = "您有一个新的学习项目,请尽快完成~ 有效期:{0} 至 不限时";
        String two = "您有一个新的学习项目,请尽快完成~ 有效期:{0} 至 {1}";
        String titleName = "学习项目班次";
        String inlineName = "学习项目《{0}》上线,请尽快完成学习";

        String shiftName = StringUtils.isEmpty(shift.getSupplemenName()) ? MessageFormat.format("{0}-{1}",shift.getShiftName(),shift.getGroupName()):
                MessageFormat.format("{0}-{1}-{2}",shift.getShiftName(),shift.getGroupName(), shift.getSupplemenName());

        LambdaQueryWrapper<TrainingLearnUser> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingLearnUser::getShiftId, shift.getId());
        queryWrapper.eq(TrainingLearnUser::getIsDelete, 0);
        List<TrainingLearnUser> learnUserList = trainingLearnUserMapper.selectList(queryWrapper);
        // Only rows with isDelete 0 count, and distinct drops repeated ids: rows for users 5, 5
        // and 8 give [5, 8].
        List<Integer> userIdList = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());


        String dutTime;
        // The start-only text needs isOnlineNow set and isNotimeLimit equal to 1; otherwise the
        // text also formats the end time.
        if(Objects.nonNull(shift.getIsOnlineNow()) && shift.getIsNotimeLimit() == 1){
            dutTime = MessageFormat.format(one, DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"));
        }else {
            dutTime = MessageFormat.format(two, DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(shift.getEndTime(), "yyyy-MM-dd HH:mm"));
        }

        return () -> {
            // The flag is checked again when the job fires, so a shift marked "1" after scheduling
            // is not sent twice; a Redis error leaves the flag empty and sending goes ahead.
            BaseResult<String> result = redisBaseApi.get(String.valueOf(shift.getId()));
            String flag = "";
            if(!result.getIsError())
                flag = result.getData();
            if(StringUtils.isEmpty(flag) || flag.equals("0")){
                log.info(shiftId + "------->" + flag);
                TaskMessageBody body = new TaskMessageBody();
                body.setType(115);
                Map<String, Object> msg = Maps.newHashMap();
                msg.put("projectId", shift.getProjectId());
                msg.put("shiftId", shift.getId());
                msg.put("title", titleName);
                body.setTaskJson(JSONObject.toJSONString(msg));
                //websocket推送
                jPushService.sendWebSocketAll(titleName,
                        MessageFormat.format(inlineName, shiftName),
                        userIdList, shift.getEnterpriseId(),
                        shift.getId(), "TYPE_TRAINING_SHIFT_TYPE",
                        JSONObject.toJSONString(msg), Objects.isNull(shift.getEndTime()) ? null : shift.getEndTime(),
                        1, 1, "training.learn.schedule.inline", shiftName);

                // The websocket message always goes to the whole list; the push notification only
                // when isSendMessage is 1, with null counting as no.
                if(Objects.nonNull(shift.getIsSendMessage()) && shift.getIsSendMessage() == 1){
                    jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_SHIFT_TYPE", userIdList, shiftName, dutTime, body);
                }

                // Marks the shift as sent, so addTask skips it on the next startup.
                redisBaseApi.set(String.valueOf(shiftId), "1");
            }
        };
    }

    /**
     * Job for the DynamicTask path: it logs the current time and the task, then sleeps 10 ms; an
     * interrupt from cancel(true) is caught and printed, and the end line is still logged.
     */
    public Runnable getRunnable(DynamicTask task){
        return () -> {
            log.info("---动态定时任务运行---");
            try {
                log.info("此时时间==>" + new Date());
                log.info("task中设定的时间==>" + task);
                // 模拟任务跑的时间
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.info("---end--------");
        };
    }

    /**
     * 停止动态定时任务
     *
     * @param taskName 任务名称
     */
    @Override
    public boolean stop(String taskName) {
        Integer taskId = dataList.entrySet().stream().filter(e -> Objects.equals(e.getValue(), taskName)).map(Map.Entry::getKey).findFirst().orElse(null);
        // Returns false, changing nothing, when no id carries this name or that id has no future.
        if (null == taskId || null == taskMap.get(taskId)) {
            return false;
        }
        //从任务集中获取任务
        ScheduledFuture<?> scheduledFuture = taskMap.get(taskId);

        //关闭该任务
        scheduledFuture.cancel(true);

        //从任务集列表中删除该任务
        taskMap.remove(taskId);

        //从记录中删除
        taskList.remove(taskId);
        // taskId is an Integer, so taskList.remove removes that value, not the element at that
        // index: for id 3 it drops the entry 3, not the fourth item.
        dataList.remove(taskId);
        return true;
    }

    /**
     * 查询当前执行动态定时任务
     */
    @Override
    public List<Integer> selectDynamicTask() {
        return taskList;
    }


    /**
     * 查询当前执行动态定时任务
     */
    @Override
    public List<TrainingLearnShift> selectDynamicTask2() {
        return taskList2;
    }

    @Override
    public boolean stop(int shiftId) {
        // Returns false without touching Redis when no future exists for this id.
        if (null == taskMap.get(shiftId)) {
            return false;
        }
        //从任务集中获取任务
        ScheduledFuture<?> scheduledFuture = taskMap.get(shiftId);

        //关闭该任务
        scheduledFuture.cancel(true);

        // Resetting the flag to "0" lets a later addTask schedule this shift again.
        redisBaseApi.set(String.valueOf(shiftId),"0");

        //从任务集列表中删除该任务
        taskMap.remove(shiftId);

        //从记录中删除
        taskList2.remove(trainingLearnShiftMapper.selectById(shiftId));
        return true;
    }

    /**
     * Runs once after the application starts, scheduling every shift with status 1, isOnlineNow 0
     * and isSendMessage 1; addTask still skips those already flagged in Redis.
     */
    @Override
    public void run(String... args) throws Exception {
        //加载状态为启用并<不是立即上线>  是否推送消息是的班次
        log.info("加载需要推送消息的学习项目班次");
        LambdaQueryWrapper<TrainingLearnShift> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingLearnShift::getStatus, 1);
        queryWrapper.eq(TrainingLearnShift::getIsOnlineNow, 0);
        queryWrapper.eq(TrainingLearnShift::getIsSendMessage, 1);
        List<TrainingLearnShift> list = trainingLearnShiftMapper.selectList(queryWrapper);
        addTask(list);
    }
}
