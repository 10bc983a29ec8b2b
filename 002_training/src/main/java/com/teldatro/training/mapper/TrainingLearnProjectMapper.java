/*
 * Declares the MyBatis mapper for training learn projects. BaseMapper supplies single-table CRUD
 * on TrainingLearnProject, and the declared methods run list and report queries across projects,
 * shifts and their learners. Three report queries carry their SQL inline in @Select scripts and
 * take a MyBatis-Plus QueryWrapper, whose WHERE segment is spliced into one fixed join of learner,
 * task, schedule, task definition, shift, user, project and duty tables. The other methods bind
 * their @Param names to mapped statements that MyBatis finds by method name. Several queries come
 * in pairs, one paged and one returning every match for the same filters, and calls share no
 * state.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.vo.AppStatusVo;
import com.teldatro.training.vo.AppTrainingShiftVo;
import com.teldatro.training.vo.StudentReportCountVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.type.JdbcType;
import org.springframework.stereotype.Repository;

/**
 * The generic type argument fixes the entity, so the inherited BaseMapper insert, update, delete
 * and select calls all work on TrainingLearnProject, while the report methods below return their
 * own view objects.
 */
@Repository
public interface TrainingLearnProjectMapper extends BaseMapper<TrainingLearnProject> {

    /**
     * Paged counts of an enterprise's shifts per creator, by status. It is filtered by the creator ids and by a start/end
     * time range passed as strings, so the string format must match what the SQL statement
     * compares against.
     */
    List<TrainingLearnShiftVo> selectLearnByPage(@Param("page") Page<TrainingLearnShiftVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("creaters") List<Integer> creaters, @Param("startTime") String startTime,
                                                 @Param("endTime") String endTime);

    List<TrainingLearnProjectVo> selectLearnProjectByPage(@Param("page") Page<TrainingLearnProjectVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("projectName") String projectName,
                                                          @Param("typeIdList") List<Integer> typeIdList, @Param("status") List<Integer> status, @Param("creaters") List<Integer> creaters,
                                                          @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                          @Param("userId") Integer userId, @Param("roleList") List<Integer> roleList);

    /**
     * Paged list of one user's shifts, narrowed by a learn status and a shift status. Both are
     * nullable Integers, so whether a null value drops its filter depends on the mapped statement.
     */
    List<AppTrainingShiftVo> selectMyProjectByPage(@Param("page") Page<AppTrainingShiftVo> page, @Param("userId") Integer userId,
                                                   @Param("learnStatus") Integer learnStatus, @Param("shiftStatus") Integer shiftStatus);

    /**
     * Returns a single AppStatusVo. MyBatis returns null when the statement yields no row and
     * throws TooManyResultsException when it yields more than one.
     */
    AppStatusVo getStatusByShiftId(@Param("shiftId") Integer shiftId);

    /**
     * Looks up one shift as seen by one user, so both ids are needed. The same single-row rule as
     * getStatusByShiftId applies: null on no match, an exception on several.
     */
    AppTrainingShiftVo getAppTrainingShiftById(@Param("shiftId") Integer shiftId, @Param("userId") Integer userId);

    /**
     * Unpaged counterpart of selectMyProjectByPage for one user, with no status filters and no
     * page bound on the number of rows.
     */
    List<AppTrainingShiftVo> selectAllMyShift(@Param("userId") Integer userId);

    /**
     * Paged student report using MyBatis-Plus's own Page rather than the bo.Page of the other
     * paged methods. GROUP BY e.id yields one row per learner record, and the wrapper's conditions
     * must use the aliases e, a, b, c, d, f, g and h. When the shift's status is 4, finish_task
     * and learn_task come from the columns stored on e; otherwise they are counted from task rows,
     * a finished one having task_status 4. score keeps e.score if not null, else weights type 2
     * and 3 scores by task_rate percent: 80 at 60 plus 90 at 40 gives 48 + 36 = 84.0.
     */
    @Select("<script>select \n" +
            " e.create_time, -- 入班时间\n" +
            " f.show_name as user_name, -- 学员姓名\n" +
            " f.employee_number as job_number, -- 员工编号\n" +
            " e.user_id, -- 用户ID\n" +
            " e.id learn_user_id, -- 用户学习任务ID\n" +
            " if(d.status = 4, e.finish_task, count(distinct (if(a.task_status = 4,a.id,null)))) finish_task, -- 完成任务数量\n" +
            " if(d.status = 4, e.learn_task, count(distinct a.id)) learn_task, -- 任务总数\n" +
            " ROUND(ifNull(e.score, sum(if(c.task_type=2 or c.task_type=3, a.score*b.task_rate*0.01, null))),1) score,  -- 综合成绩\n" +
            " ROUND(avg(if(c.task_type = 2,a.score,null)),2) as xs_score, -- 线上平均分\n" +
            " ROUND(avg(if(c.task_type = 3,a.score,null)),2) as xx_score, -- 线下平均分\n" +
            " a.task_status, -- 任务状态 0-未开始，1-进行中，2-待批阅，3-未通过，4-已通过/已完成\n" +
            " e.learn_status, -- 学习状态 0-等待上线，1-未开始，2进行中，3已完成\n" +
            " e.pass_status, -- 通过状态 0-没通过，1-已通过\n" +
            " a.project_task_schedule_id, -- 任务id\n" +
            " e.shift_id, -- 班次ID\n" +
            " d.shift_name, -- 班次名称\n" +
            " d.group_name, -- 区域\n" +
            " d.supplemen_name, -- 补充信息\n" +
            " c.task_type, -- 任务分类 1-课程，2-考试，3-线下，4-实操\n" +
            " d.creator_id, -- 班次创建人ID\n" +
            " d.create_time as shift_create_time, -- 班次开班时间\n" +
            " d.start_time as shift_start_time, -- 班次生效时间\n" +
            " d.end_time as shift_end_time, -- 班次结束时间，可能为空\n" +
            " d.is_notime_limit, -- 无期限1\n" +
            " d.status as shift_status,-- 班次状态:0-草稿，1-待开课，2课时中，3待结班，4已结班\n" +
            " g.project_name,\n" +
            " g.id as project_id,\n" +
            " h.id as duties_id, h.name as duties_name\n" +
            " from is_training_learn_user e \n" +
            " LEFT JOIN is_training_learn_task_user a on e.id = a.learn_user_id\n" +
            " LEFT JOIN is_training_task_schedule b on  a.project_task_schedule_id = b.id\n" +
            " LEFT JOIN is_training_project_task c on b.task_id = c.id\n" +
            " LEFT JOIN is_training_learn_shift d on e.shift_id = d.id\n" +
            " LEFT JOIN is_training_users f on f.id = e.user_id\n" +
            " LEFT JOIN is_training_learn_project g on g.id = d.project_id\n" +
            " LEFT JOIN is_user_duties h on f.duties_id = h.id\n" +
            " ${ew.customSqlSegment}\n" +
            " GROUP BY e.id\n" +
            " ORDER BY e.shift_id desc,e.id desc </script>")
    @Results(value = {
            @Result(property = "createTime", column = "create_time"),
            @Result(property = "userName", column = "user_name"),
            @Result(property = "jobNumber", column = "job_number"),
            @Result(property = "userId", column = "user_id"),
            @Result(property = "learnUserId", column = "learn_user_id"),
            @Result(property = "finishTask", column = "finish_task"),
            @Result(property = "learnTask", column = "learn_task"),
            @Result(property = "score", column = "score", javaType = Double.class, jdbcType = JdbcType.DOUBLE),
            @Result(property = "xsScore", column = "xs_score", javaType = Double.class, jdbcType = JdbcType.DOUBLE),
            @Result(property = "xxScore", column = "xx_score", javaType = Double.class, jdbcType = JdbcType.DOUBLE),
            @Result(property = "taskStatus", column = "task_status"),
            @Result(property = "learnStatus", column = "learn_status"),
            @Result(property = "passStatus", column = "pass_status"),
            @Result(property = "projectTaskScheduleId", column = "project_task_schedule_id"),
            @Result(property = "shiftId", column = "shift_id"),
            @Result(property = "shiftName", column = "shift_name"),
            @Result(property = "groupName", column = "group_name"),
            @Result(property = "supplemenName", column = "supplemen_name"),
            @Result(property = "taskType", column = "task_type"),
            @Result(property = "creatorId", column = "creator_id"),
            @Result(property = "shiftCreateTime", column = "shift_create_time"),
            @Result(property = "shiftStartTime", column = "shift_start_time"),
            @Result(property = "shiftEndTime", column = "shift_end_time"),
            @Result(property = "isNotimeLimit", column = "is_notime_limit"),
            @Result(property = "projectName", column = "project_name"),
            @Result(property = "projectId", column = "project_id"),
            @Result(property = "dutiesId", column = "duties_id"),
            @Result(property = "dutiesName", column = "duties_name"),
            @Result(property = "organizeName", column = "organize_name"),
            @Result(property = "shiftStatus", column = "shift_status")
    })
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<StudentReportVo> studentReports(com.baomidou.mybatisplus.extension.plugins.pagination.Page page,
                                         @Param(Constants.WRAPPER) QueryWrapper ew);


    /**
     * Unpaged form of studentReports with the same join, grouping and formulas, returning every
     * matching learner row. Here xs_score and xx_score round to one decimal instead of two: task
     * scores 86, 87 and 87 average 86.67 there and 86.7 here. Columns such as a.task_status and
     * c.task_type are not aggregated, so a learner with several tasks gets them from one of those
     * task rows. Every -- comment ends at its \n, and without that newline it would swallow the
     * rest of the statement.
     */
    @Select("<script>select \n" +
            " e.create_time, -- 入班时间\n" +
            " f.show_name as user_name, -- 学员姓名\n" +
            " f.employee_number as job_number, -- 员工编号\n" +
            " e.user_id, -- 用户ID\n" +
            " e.id learn_user_id, -- 用户学习任务ID\n" +
            " if(d.status = 4, e.finish_task, count(distinct (if(a.task_status = 4,a.id,null)))) finish_task, -- 完成任务数量\n" +
            " if(d.status = 4, e.learn_task, count(distinct a.id)) learn_task, -- 任务总数\n" +
            " ROUND(ifNull(e.score, sum(if(c.task_type=2 or c.task_type=3, a.score*b.task_rate*0.01, null))),1) score,  -- 综合成绩\n" +
            " ROUND(avg(if(c.task_type = 2,a.score,null)),1) as xs_score, -- 线上平均分\n" +
            " ROUND(avg(if(c.task_type = 3,a.score,null)),1) as xx_score, -- 线下平均分\n" +
            " a.task_status, -- 任务状态 0-未开始，1-进行中，2-待批阅，3-未通过，4-已通过/已完成\n" +
            " e.learn_status, -- 学习状态 0-等待上线，1-未开始，2进行中，3已完成\n" +
            " e.pass_status, -- 通过状态 0-没通过，1-已通过\n" +
            " a.project_task_schedule_id, -- 任务id\n" +
            " e.shift_id, -- 班次ID\n" +
            " d.shift_name, -- 班次名称\n" +
            " d.group_name, -- 区域\n" +
            " d.supplemen_name, -- 补充信息\n" +
            " c.task_type, -- 任务分类 1-课程，2-考试，3-线下，4-实操\n" +
            " d.creator_id, -- 班次创建人ID\n" +
            " d.create_time as shift_create_time, -- 班次开班时间\n" +
            " d.start_time as shift_start_time, -- 班次生效时间\n" +
            " d.end_time as shift_end_time, -- 班次结束时间，可能为空\n" +
            " d.is_notime_limit, -- 无期限\n" +
            " d.status as shift_status,-- 班次状态:0-草稿，1-待开课，2课时中，3待结班，4已结班\n" +
            " g.project_name,\n" +
            " g.id as project_id,\n" +
            " h.id as duties_id, h.name as duties_name\n" +
            " from is_training_learn_user e \n" +
            " LEFT JOIN is_training_learn_task_user a on e.id = a.learn_user_id\n" +
            " LEFT JOIN is_training_task_schedule b on  a.project_task_schedule_id = b.id\n" +
            " LEFT JOIN is_training_project_task c on b.task_id = c.id\n" +
            " LEFT JOIN is_training_learn_shift d on e.shift_id = d.id\n" +
            " LEFT JOIN is_training_users f on f.id = e.user_id\n" +
            " LEFT JOIN is_training_learn_project g on g.id = d.project_id\n" +
            " LEFT JOIN is_user_duties h on f.duties_id = h.id\n" +
            " ${ew.customSqlSegment}\n" +
            " GROUP BY e.id\n" +
            " ORDER BY e.shift_id desc,e.id desc </script>")
    @Results(value = {
            @Result(property = "createTime", column = "create_time"),
            @Result(property = "userName", column = "user_name"),
            @Result(property = "jobNumber", column = "job_number"),
            @Result(property = "userId", column = "user_id"),
            @Result(property = "learnUserId", column = "learn_user_id"),
            @Result(property = "finishTask", column = "finish_task"),
            @Result(property = "learnTask", column = "learn_task"),
            @Result(property = "xsScore", column = "xs_score", javaType = Double.class, jdbcType = JdbcType.DOUBLE),
            @Result(property = "xxScore", column = "xx_score", javaType = Double.class, jdbcType = JdbcType.DOUBLE),
            @Result(property = "taskStatus", column = "task_status"),
            @Result(property = "learnStatus", column = "learn_status"),
            @Result(property = "passStatus", column = "pass_status"),
            @Result(property = "projectTaskScheduleId", column = "project_task_schedule_id"),
            @Result(property = "shiftId", column = "shift_id"),
            @Result(property = "shiftName", column = "shift_name"),
            @Result(property = "groupName", column = "group_name"),
            @Result(property = "supplemenName", column = "supplemen_name"),
            @Result(property = "taskType", column = "task_type"),
            @Result(property = "creatorId", column = "creator_id"),
            @Result(property = "shiftCreateTime", column = "shift_create_time"),
            @Result(property = "shiftStartTime", column = "shift_start_time"),
            @Result(property = "shiftEndTime", column = "shift_end_time"),
            @Result(property = "isNotimeLimit", column = "is_notime_limit"),
            @Result(property = "projectName", column = "project_name"),
            @Result(property = "projectId", column = "project_id"),
            @Result(property = "dutiesId", column = "duties_id"),
            @Result(property = "dutiesName", column = "duties_name"),
            @Result(property = "organizeName", column = "organize_name"),
            @Result(property = "shiftStatus", column = "shift_status")
    })
    List<StudentReportVo> studentReportList(@Param(Constants.WRAPPER) QueryWrapper ew);


    /**
     * Status counts for the report filter. learn_status at or below 1 counts as not started; 2 as
     * in progress; 3 as finished; pass_status 1 as passed. In an XML script block '<=' must be
     * escaped as '&lt;='. The statement groups by e.id, so each returned element covers one
     * learner row rather than a single grand total, and a caller that needs overall totals must
     * add the elements up.
     */
    @Select("<script>select \n" +
            " count(e.id) as total,\n" +
            " count(if(e.learn_status &lt;= 1,1,null)) as no_num,\n" +
            " count(if(e.learn_status = 2,1,null)) as ing_num,\n" +
            " count(if(e.pass_status = 1,1,null)) as pass_num,\n" +
            " count(if(e.learn_status = 3,1,null)) as finish_num\n" +
            " from is_training_learn_user e \n" +
            " LEFT JOIN is_training_learn_shift d on e.shift_id = d.id\n" +
            " LEFT JOIN is_training_users f on f.id = e.user_id\n" +
            " LEFT JOIN is_training_learn_project g on g.id = d.project_id\n" +
            " LEFT JOIN is_user_duties h on f.duties_id = h.id\n" +
            " ${ew.customSqlSegment}\n" +
            " GROUP BY e.id\n" +
            " ORDER BY e.shift_id desc,e.id desc </script>")
    @Results(value = {
            @Result(property = "total", column = "total"),
            @Result(property = "noNum", column = "no_num"),
            @Result(property = "ingNum", column = "ing_num"),
            @Result(property = "passNum", column = "pass_num"),
            @Result(property = "finishNum", column = "finish_num")
    })
    List<StudentReportCountVo> studentReportCount(@Param(Constants.WRAPPER) QueryWrapper ew);

    /**
     * Paged counts of the shifts opened by each of the given users within a time range, by status. sourceId is passed
     * through as an additional filter.
     */
    List<TrainingLearnShiftVo> selectOpenShiftByPage(@Param("page") Page<TrainingLearnShiftVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                     @Param("users") List<Integer> users, @Param("startTime") String startTime,
                                                     @Param("endTime") String endTime, @Param("sourceId") Integer sourceId);

    /**
     * Unpaged form of selectOpenShiftByPage. It takes the same enterprise, user list, string time
     * range and sourceId filters and returns every matching row.
     */
    List<TrainingLearnShiftVo> selectOpenShift(@Param("enterpriseId") Integer enterpriseId,
                                               @Param("users") List<Integer> users, @Param("startTime") String startTime,
                                               @Param("endTime") String endTime, @Param("sourceId") Integer sourceId);

    /**
     * Paged student report driven by named parameters rather than a wrapper. Its two ranges,
     * shiftStartCreateTime to shiftEndCreateTime and shiftStartTime to shiftEndTime, are
     * LocalDateTime, so MyBatis binds them as date-time values rather than strings whose format
     * must match. users, shiftStatus and creatorIds are lists, while learnStatus is a single
     * value.
     */
    List<StudentReportVo> selectStudentReportByPage(@Param("page") Page<StudentReportVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                    @Param("users") List<Integer> users, @Param("shiftName") String shiftName,
                                                    @Param("shiftStatus") List<Integer> shiftStatus, @Param("creatorIds") List<Integer> creatorIds,
                                                    @Param("shiftStartCreateTime") LocalDateTime shiftStartCreateTime, @Param("shiftEndCreateTime") LocalDateTime shiftEndCreateTime,
                                                    @Param("shiftStartTime") LocalDateTime shiftStartTime, @Param("shiftEndTime") LocalDateTime shiftEndTime,
                                                    @Param("learnStatus") Integer learnStatus, @Param("sourceId") Integer sourceId);

    /**
     * Unpaged counterpart of selectStudentReportByPage taking the same filters, so changing a
     * filter means changing both methods and their statements together.
     */
    List<StudentReportVo> selectStudentReport(@Param("enterpriseId") Integer enterpriseId,
                                              @Param("users") List<Integer> users, @Param("shiftName") String shiftName,
                                              @Param("shiftStatus") List<Integer> shiftStatus, @Param("creatorIds") List<Integer> creatorIds,
                                              @Param("shiftStartCreateTime") LocalDateTime shiftStartCreateTime, @Param("shiftEndCreateTime") LocalDateTime shiftEndCreateTime,
                                              @Param("shiftStartTime") LocalDateTime shiftStartTime, @Param("shiftEndTime") LocalDateTime shiftEndTime,
                                              @Param("learnStatus") Integer learnStatus, @Param("sourceId") Integer sourceId);
}
