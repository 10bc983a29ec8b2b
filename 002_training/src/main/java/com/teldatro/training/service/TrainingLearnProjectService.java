/*
 * Service contract for learning projects, their shifts, project tasks, task schedules, student
 * reports, shift review records and per-user task lists. Many methods take a Users argument
 * alongside a value object or filter values. Methods that take a Page return a Page of the same
 * element type, except selectLearnPageNum, which returns an Integer. Several per-user queries take
 * a loosely typed Map<String, Object> of filters, so callers must use the keys the implementation
 * reads. A few methods, including deleteLearnProject and the getOpen lookups, return a plain
 * String rather than a typed object.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.StudentReportCountVo;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnUserVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TrainingLearnProjectService {
	
	/**
	 * Pages over TrainingLearnShiftVo elements, while selectLearnProjectByPage pages over
	 * TrainingLearnProjectVo elements.
	 */
	Page<TrainingLearnShiftVo> selectLearnByPage(Page<TrainingLearnShiftVo> page, Users user,List<Integer> userIds, String keyword, String sortField);

	/**
	 * Takes the same Page type as selectLearnProjectByPage but returns an Integer. It adds state
	 * and deptId filters and has no currentUser, and here type comes before keyword, the reverse
	 * of selectLearnProjectByPage.
	 */
	Integer selectLearnPageNum(Page<TrainingLearnProjectVo> pages, Users user,Integer type,String keyword,Integer state,Integer deptId,List<Integer> userIds,String sortField,String sortType);

	Page<TrainingLearnProjectVo> selectLearnProjectByPage(Page<TrainingLearnProjectVo> page, Users user, String keyword, Integer type, String sortField,List<Integer> userIds,String currentUser,String sortType);

	List<TrainingLearnProjectVo> selectLearnProject(TrainingLearnProjectVo trainingLearnProjectVo, Users user);

	TrainingLearnProjectVo selectLearnProjectRate(TrainingTaskScheduleVo taskScheduleVo, Users user);

	Integer saveLearnProject(TrainingLearnProjectVo trainingLearnProjectVo, Users user);

	String deleteLearnProject(TrainingLearnProjectVo trainingLearnProjectVo, Users user, LogPojo logPojo);

	Integer selectIsShift(TrainingLearnShiftVo trainingLearnShiftVo);

    TrainingProjectTaskVo selectProjectTask(TrainingProjectTaskVo projectTaskVo);

    Integer saveProjectTask(TrainingProjectTaskVo projectTaskVo, Users user);

	void saveNewTrainingByOld(Integer id, Integer deptId);

	void saveProjectTaskSort(TrainingProjectTaskVo projectTaskVo);

	Integer selectIsFinishShift(TrainingLearnShift trainingLearnShift);

	void deleteProjectTask(TrainingProjectTaskVo trainingProjectTaskVo);

	/**
	 * Saves a single schedule and returns an Integer; saveTaskRate is the list form.
	 */
	Integer saveTaskSchedule(TrainingTaskScheduleVo trainingTaskScheduleVo, Users user);

	Integer selectShiftStatus(TrainingLearnShiftVo trainingLearnShiftVo);

	void saveFinishShift(TrainingLearnShiftVo trainingLearnShiftVo, Users user);

	Integer selectNotFinishShift(TrainingLearnProjectVo trainingLearnProjectVo);

	TrainingLearnShiftVo selectFinishShift(TrainingLearnShiftVo trainingLearnShiftVo);

	TrainingLearnProjectVo selectFinishProject(TrainingLearnProjectVo trainingLearnProjectVo);

	TrainingLearnProjectVo selectShiftTask(TrainingProjectTaskVo trainingProjectTaskVo);

	List<TrainingLearnShift> selectShiftName(TrainingLearnShiftVo trainingLearnShiftVo,Users user);

	List<TrainingLearnShift> selectShiftGroupName(TrainingLearnShiftVo trainingLearnShiftVo,Users user);

	Map<String, Object> selectTaskAnalysis(TrainingLearnShiftVo trainingLearnShiftVo,Users user);

	/**
	 * Filters arrive in the Map, and this signature does not fix its keys; the other Map-based
	 * task queries below have the same shape.
	 */
	Page<TrainingLearnTaskUserVo> selectUserTrainTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> map);

	Map<String, Object> selectUserPaperStatus(Map<String, Object> map);

	Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> map);

	List<TrainingLearnTaskUserVo> selectUserPaperDetail(TrainingUserPaper trainingUserPaper);

	Page<TrainingLearnTaskUserVo> selectUserOfflineTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> map);

	Page<TrainingLearnTaskUserVo> selectUserWorkTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> map);

	/**
	 * Takes a Map as selectUserWorkTaskByPage does, but with no Page, and returns a plain List.
	 */
	List<TrainingLearnTaskUserVo> selectUserWorkTaskByExecl(Map<String, Object> map);

	TrainingLearnProjectVo selectLearnProjectVo(TrainingTaskScheduleVo trainingTaskScheduleVo);

	Map<String, Object> selectLearnUserStatus(Map<String, Object> map);

	/**
	 * No Page argument is passed, so any paging settings travel inside the request object;
	 * studentReports and studentReportCount take the same request type.
	 */
	Page<StudentReportVo> studentReportByPage(StudentReportRequestVo studentReportRequestVo);

	List<StudentReportVo> studentReports(StudentReportRequestVo studentReportRequestVo);

	StudentReportCountVo studentReportCount(StudentReportRequestVo studentReportRequestVo);

	/**
	 * Batch form that takes a list of schedule objects; unlike saveTaskSchedule, it returns
	 * nothing.
	 */
	void saveTaskRate(List<TrainingTaskScheduleVo> trainingTaskScheduleVo, Users user);

	List<TrainingProjectTaskVo> selectStudyRate(TrainingTaskScheduleVo trainingTaskScheduleVo,Users user);

	/**
	 * All three arguments are Integer, so a swapped order still compiles; pass userId, projectId
	 * and id in that order.
	 */
	void updateLearnProjectIsFinish(Integer userId, Integer projectId, Integer id);

	List<TrainingLearnShiftRecordVo> selectLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo, Users user);

	void saveLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo,Users user);

	/**
	 * Takes the time range as String values, while getOpenProjectList and getOpenUserLeanList take
	 * Date values.
	 */
	Page<TrainingLearnShiftRecordVo> selectLearnShiftRecordByPage(Page<TrainingLearnShiftRecordVo> page, Users user, String keyword, Integer type, String startTime, String endTime, String sortName, Integer testType);

	TrainingLearnShiftVo selectShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo, Users user);

	TrainingLearnShiftRecordVo saveShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo,Users user);

	TrainingLearnShiftRecordVo selectShiftReviewRecordNumber(Users user);

	/**
	 * Second paged variant next to selectUserPaperTaskByPage, with the same parameter and return
	 * types.
	 */
	Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage2(Page<TrainingLearnTaskUserVo> page, Map<String, Object> map);


	/**
	 * Shares its signature with getUserPaperTask and returns an unpaged List.
	 */
	List<TrainingLearnTaskUserVo> getUserPaperTask2(Map<String, Object> map);

	List<TrainingLearnTaskUserVo> getUserPaperTask(Map<String, Object> map);

	List<TrainingLearnTaskUserVo> getUserOfflineTask(Map<String,Object> map);

	List<TrainingLearnUserVo> getUserTask(Map<String, Object> map);

	/**
	 * Takes roles grouped under Integer keys, plus a deptId, and returns them joined into a single
	 * String.
	 */
	String spliceRoleName(Map<Integer, List<RolePojo>> roleMap, Integer deptId);

    List<TrainingLearnManager> getLearnManagerRole( Integer deptId,Users user);

	/**
	 * Takes a user id and a Date range and returns a String rather than a typed list;
	 * getOpenUserLeanList has the same shape.
	 */
	String getOpenProjectList(Integer userId, Date startTime, Date endTime);

	String getOpenUserLeanList(Integer userId, Date startTime, Date endTime);
}
