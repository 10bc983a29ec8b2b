/*
 * Declares the app-side operations over training shifts, tasks, attendance schedules, sign-in
 * codes and audits, keyed mostly by boxed Integer ids. Each paged query receives a Page of a view
 * type and returns a Page of the same type, so the caller's page object carries the paging input
 * into the query. Several lookups return Map<String, Object>, so callers and the implementation
 * must agree on the keys.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.AppAttendMessageVo;
import com.teldatro.training.vo.AppAttendScanCodeVo;
import com.teldatro.training.vo.AppAttendTaskVo;
import com.teldatro.training.vo.AppAttendUserVo;
import com.teldatro.training.vo.AppAuditUserVo;
import com.teldatro.training.vo.AppTrainingProgressVo;
import com.teldatro.training.vo.AppTrainingProjectVo;
import com.teldatro.training.vo.AppTrainingShiftVo;
import com.teldatro.training.vo.AppTrainingTaskVo;
import com.teldatro.training.vo.TrainingAttendAuditDetailVo;
import com.teldatro.training.vo.TrainingAttendAuditSaveVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.util.List;
import java.util.Map;

public interface AppTrainingLearnProjectService {
    /**
     * Every argument is a boxed Integer, so null compiles for shiftStatus and userId, and how null
     * is treated is decided by the implementing class.
     */
    Page<AppTrainingShiftVo> selectMyProjectByPage(Page<AppTrainingShiftVo> page, Integer shiftStatus,Integer userId);

    AppTrainingShiftVo getAppTrainingShift(Integer userId, Integer shiftId);

    /**
     * shiftId is a String here while the other methods take it as an Integer, so a caller holding
     * an Integer must convert it before calling.
     */
    List<AppTrainingTaskVo> selectTaskByShiftId(Integer enterpriseId, Integer userId, String shiftId);

    void updateLearUserStatus(Integer userStatus,Integer id);

    AppTrainingProjectVo selectProjectById(Integer shiftId,Integer shiftStatus,Integer source);

    String clickTask(Integer userId,Integer userType,Integer taskId);

    void updateScore(Integer score,Integer id);

    void updateExamTaskStatus(Integer taskId);

    void updateRate(Integer learnRate,Integer id);

    Page<AppAttendTaskVo> selectAttendList(Page<AppAttendTaskVo> page, Integer shiftStatus, Integer userId);

    TrainingTaskScheduleVo selectAttendDetailByScheduleId(Integer attendId);

    Map<String, Object> selectRoleByScheduleId(Integer scheduleId, Integer userId);

    AppAttendScanCodeVo getManagerScanCode(Integer scheduleId);

    Page<AppAttendUserVo> getAttendUserList(Page<AppAttendUserVo> page, Integer scheduleId,Integer attendStatus);

    /**
     * scanCode and leaveSign have the same signature, a code string plus a user id, so calling one
     * in place of the other still compiles.
     */
    void scanCode(String code,Integer userId);

    void leaveSign(String code,Integer userId);

    AppAttendScanCodeVo getMyAttendRecord(Integer scheduleMemberId,Integer userId);

    Page<AppAuditUserVo> getAuditList(Page<AppAuditUserVo> page, Integer organizeId, Integer scheduleId);

    TrainingAttendAuditDetailVo getAuditDetail(Integer enterpriseId,Integer attendId);

    void saveAudit(TrainingAttendAuditSaveVo auditSaveVo,Integer auditId);

    TrainingAttendAuditSaveVo getAuditResult(Integer scheduleId, Integer scheduleMemberId);

    AppAttendMessageVo getAttendMessage(Integer scheduleId, Integer outsignStatus,Integer attendId);

    Map<String, Object> getAttendUserNum(Integer scheduleId);

    Map<String, Object> getAuditNum(Integer scheduleId);

    List<AppTrainingProgressVo> getTrainingProgressList(Integer shiftId);

    Map<String, Object> getShowDetail(Integer shiftId, Integer userId);
}
