/*
 * Serves the mobile learner's training endpoints: projects, shifts, tasks, attendance sign-in and
 * sign-out by code, audits and progress. Every handler first resolves the current user through
 * Authenticator and returns the bare string INVALID_TOKEN when there is no user or the user has no
 * id. Otherwise it hands the request values, and often the user id, to
 * AppTrainingLearnProjectService and serialises the result with JsonResult. Two handlers turn a
 * non-empty errorStr on the returned object into a JsonResult error instead of a success.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/app/learn")
public class AppTrainingLearnProjectController {

	/**
	 * Spring fills this field by injection; it is the only collaborator, so all business logic and
	 * data access happen behind it.
	 */
	@Resource
	private AppTrainingLearnProjectService appTrainingLearnProjectService;

	/** 我的项目列表 **/
	@RequestMapping(value = "/selectMyProject", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectMyProjectByPage(Page<AppTrainingShiftVo> page, @RequestParam Integer status) {
		// The user is looked up on each request; the null and missing-id check below is repeated
		// in every handler of this controller.
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			// The token error is a plain string, not a JsonResult, so clients must check for this
			// literal before parsing JSON.
			return "INVALID_TOKEN";
		}
		// Spring binds page from the request parameters; the service returns the page to
		// serialise, so the variable is reassigned rather than filled in place.
		page = appTrainingLearnProjectService.selectMyProjectByPage(page, user.getId(), status);
		return JsonResult.successMapNullValue(page);
	}

	/** 培训场次详情 **/
	@RequestMapping(value = "/getAppTrainingShift", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAppTrainingShift(@RequestParam Integer shiftId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The current user's id goes along with shiftId, so the shift details can depend on who
		// asks.
		AppTrainingShiftVo shiftVo = appTrainingLearnProjectService.getAppTrainingShift(
				shiftId, user.getId());
		return JsonResult.successMapNullValue(shiftVo);
	}

	/** 根据场次获取任务列表，仅第一页返回数据 **/
	@RequestMapping("/selectTaskByShiftId")
	@ResponseBody
	public String selectTaskByShiftId(Page<AppTrainingTaskVo> page, @RequestParam Integer shiftId, String versions) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		List<AppTrainingTaskVo> list = new ArrayList<>();
		// Tasks are fetched only for page 1; for pageNumber 2 or higher the list stays empty and
		// the client gets content as an empty array, which ends paging after one page.
		if (page.getPageNumber() == 1) {
			list = appTrainingLearnProjectService.selectTaskByShiftId(user.getId(), shiftId, versions);
		}

		// The list is wrapped under the key content by hand, because no Page object comes back
		// here.
		Map map = new HashMap<>();
		map.put("content", list);

		return JsonResult.successMapNullValue(map);
	}

	/** 培训场次预览 **/
	@RequestMapping(value = "/getShowDetail", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getShowDetail(@RequestParam Integer shiftId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The service builds the preview as an untyped map, which is serialised as it stands.
		Map reMap = appTrainingLearnProjectService.getShowDetail(user.getId(), shiftId);
		return JsonResult.successMapNullValue(reMap);
	}

	/** 根据projectId获取项目信息 **/
	@RequestMapping(value = "/selectProjectById", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectProjectById(@RequestParam Integer projectId, @RequestParam Integer shiftId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Both projectId and shiftId are required parameters; a missing one is rejected by Spring
		// before this method runs.
		AppTrainingProjectVo projectVo = appTrainingLearnProjectService.selectProjectById(projectId, shiftId, user.getId());
		return JsonResult.successMapNullValue(projectVo);
	}

	/** 点击计划解锁状态 **/
	@RequestMapping(value = "/clickTask", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String clickTask(@RequestParam Integer shiftId, @RequestParam Integer taskId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The service's String is returned unchanged, with no JsonResult wrapping, so its format
		// is set entirely by the service.
		return appTrainingLearnProjectService.clickTask(shiftId, taskId, user.getId());
	}

	/** 考勤列表  **/
	@RequestMapping(value = "/selectAttendList", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectAttendList(Page<AppAttendTaskVo> page, @RequestParam Integer status){
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// status is required and is passed through as the list filter together with the user id.
		page = appTrainingLearnProjectService.selectAttendList(page, user.getId(), status);
		return JsonResult.successMapNullValue(page);
	}


	/** 根据考勤表id获取签到角色 **/
	@RequestMapping(value = "/selectRoleByScheduleId", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectRoleByScheduleId(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The user id is passed so the service can work out the caller's own role for this
		// schedule.
		Map<String, Object> map = appTrainingLearnProjectService.selectRoleByScheduleId(scheduleId, user.getId());
		return JsonResult.successMapNullValue(map);
	}

	/** 根据考勤表id获取考勤详情 **/
	@RequestMapping(value = "/selectAttendDetailByScheduleId", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectAttendDetailByScheduleId(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Only scheduleId reaches the service; the user serves as a login check and does not
		// narrow the result.
		TrainingTaskScheduleVo scheduleVo = appTrainingLearnProjectService.selectAttendDetailByScheduleId(scheduleId);
		return JsonResult.successMapNullValue(scheduleVo);
	}

	/** 门店经理生成签到码 **/
	@RequestMapping(value = "/getManagerScanCode", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getManagerScanCode(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The code is built from scheduleId alone; the caller's id is not passed.
		AppAttendScanCodeVo attendScanCodeVo = appTrainingLearnProjectService.getManagerScanCode(scheduleId);
		return JsonResult.successMapNullValue(attendScanCodeVo);
	}

	/** 签到记录列表 **/
	@RequestMapping(value = "/getAttendUserList", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAttendUserList(Page<AppAttendUserVo> page, @RequestParam Integer scheduleId,
			@RequestParam Integer type) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// type is required and passed through as a filter; the user does not take part in the
		// query.
		page = appTrainingLearnProjectService.getAttendUserList(page, scheduleId, type);
		return JsonResult.successMapNullValue(page);
	}

	/** 当前考勤已经签到人数 已经签离人数 **/
	@RequestMapping(value = "/getAttendUserNum", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAttendUserNum(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The counts come from scheduleId alone, as an untyped map.
		Map<String, Object> map = appTrainingLearnProjectService.getAttendUserNum(scheduleId);
		return JsonResult.successMapNullValue(map);
	}

	/** 员工扫描签到码 **/
	@RequestMapping(value = "/scanCode", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String scanCode(@RequestParam String codeStr) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Success carries no data; a failed scan must surface as an exception from the service,
		// because nothing is returned to check.
		appTrainingLearnProjectService.scanCode(codeStr, user.getId());
		return JsonResult.success();
	}

	/** 培训经理签离 **/
	@RequestMapping(value = "/leaveSign", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String leaveSign(@RequestParam String codeStr) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The same scanned code string as scanCode is used, here to record a sign-out for the
		// caller.
		appTrainingLearnProjectService.leaveSign(codeStr, user.getId());
		return JsonResult.success();
	}

	/** 我的签到记录  签到码 **/
	@RequestMapping(value = "/getMyAttendRecord", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getMyAttendRecord(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The record is scoped to both the schedule and the caller.
		AppAttendScanCodeVo record = appTrainingLearnProjectService.getMyAttendRecord(
				scheduleId, user.getId());
		return JsonResult.successMapNullValue(record);
	}

	/** 准备签到/ 准备签离 **/
	@RequestMapping(value = "/preAttend", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAttendMessage(@RequestParam Integer scheduleId, @RequestParam Integer attendType) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// attendType is passed through to the service to choose the sign-in or sign-out message.
		AppAttendMessageVo record = appTrainingLearnProjectService.getAttendMessage(scheduleId,
				user.getId(), attendType);
		// The returned vo must not be null, because getErrorStr is called on it directly; a
		// non-empty errorStr becomes an error response with null data.
		if (!StringUtils.isEmpty(record.getErrorStr())) {
			return JsonResult.error(record.getErrorStr(), null);
		}
		return JsonResult.successMapNullValue(record);
	}

	/** 获取考核列表 **/
	@RequestMapping(value = "/getAuditList", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAuditList(Page<AppAuditUserVo> page, @RequestParam Integer scheduleId, @RequestParam Integer type) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Same pattern as getAttendUserList: schedule and type filter, with no user scoping.
		page = appTrainingLearnProjectService.getAuditList(page, scheduleId, type);
		return JsonResult.successMapNullValue(page);
	}

	/** 考核人数统计 **/
	@RequestMapping(value = "/getAuditNum", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAuditNum(@RequestParam Integer scheduleId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The counts are keyed only by scheduleId.
		Map<String, Object> map = appTrainingLearnProjectService.getAuditNum(scheduleId);
		return JsonResult.successMapNullValue(map);
	}

	/** 获取考核详情 **/
	@RequestMapping(value = "/getAuditDetail", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAuditDetail(@RequestParam Integer scheduleId, @RequestParam Integer userId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// userId comes from the request, not from the login, so one user can read another user's
		// audit detail.
		TrainingAttendAuditDetailVo vo = appTrainingLearnProjectService.getAuditDetail(scheduleId, userId);
		return JsonResult.successMapNullValue(vo);
	}

	/** 保存考核结果 **/
	@RequestMapping(value = "/saveAudit", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveAudit(@RequestBody TrainingAttendAuditSaveVo saveVo) {
		// Unlike the other handlers, this one reads a JSON request body and declares an
		// application/json response type.
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// The current user's id goes in as the second argument, apart from any ids carried in
		// saveVo.
		appTrainingLearnProjectService.saveAudit(saveVo, user.getId());
		return JsonResult.success();
	}

	/** 获取考核结果，未传userId时取当前用户 **/
	@RequestMapping(value = "/getAuditResult", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getAuditResult(@RequestParam Integer scheduleId,
			@RequestParam(required = false) Integer userId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// With no userId sent, for example only scheduleId=5, the current user's id is used; a
		// sent userId is kept as given.
		if (Objects.isNull(userId)) {
			userId = user.getId();
		}
		TrainingAttendAuditSaveVo vo = appTrainingLearnProjectService.getAuditResult(scheduleId, userId);
		// As in getAttendMessage, the vo must be non-null and a non-empty errorStr becomes an
		// error response.
		if (!StringUtils.isEmpty(vo.getErrorStr())) {
			return JsonResult.error(vo.getErrorStr(), null);
		}
		return JsonResult.successMapNullValue(vo);
	}

	/** 获取培训项目进度列表 **/
	@RequestMapping(value = "/getTrainingProgressList", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getTrainingProgressList() {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// No paging here; the full list for the current user is returned at once.
		List<AppTrainingProgressVo> list = appTrainingLearnProjectService.getTrainingProgressList(user.getId());
		return JsonResult.successMapNullValue(list);
	}

}
