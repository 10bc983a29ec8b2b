/*
 * Serves HTTP endpoints under /training/jobCertification. They manage job certifications and the
 * stages, stage tasks and shift tasks inside them, query per-user task, exam and offline-shift
 * results, and export those results as .xls workbooks. Nearly every handler follows one path: read
 * the current user from the Authenticator singleton, answer the bare string INVALID_TOKEN when
 * there is no user or user id, call TrainingJobCertificationService, and wrap the result with
 * JsonResult. An exception is logged and, in most handlers, turned into the bare string EXCEPTION.
 * The three export handlers fetch one page of up to 9999 rows, resolve localized labels through
 * MessageSource for the client's locale, build an HSSF workbook and stream it to the response. The
 * last handler parses an uploaded spreadsheet of names, phones and employee numbers and asks the
 * service which users match a job.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.ChecckUsersApiMo;
import com.teldatro.organize.common.model.mo.ChecckUsersMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/training/jobCertification")
public class TrainingJobCertificationController {

	
	/**
	 * Shared logger. Most handlers log the exception concatenated into the message text, while the
	 * sort, binding, list and export handlers pass the exception as a separate argument so its
	 * stack trace is kept.
	 */
	private static final Logger log = LoggerFactory.getLogger(TrainingJobCertificationController.class);
	
	/**
	 * Called by every handler in this controller. The handlers themselves only authenticate, fill
	 * creator, time and enterprise fields, and format or export the results it returns.
	 */
	@Autowired
	private TrainingJobCertificationService jobCertificationService;
	/**
	 * Used only after a shift task is inserted, to remove push messages tied to that task and the
	 * creating user.
	 */
	@Autowired
	private JPushService jPushService;
	/**
	 * Resolves the localized column headers, status labels and download file-name prefix in the
	 * three export handlers, always with the current client's locale.
	 */
	@Autowired
	private MessageSource messageSource;
	/**
	 * Supplies department names, roles and superiors keyed by user id, all consumed by the exam
	 * export.
	 */
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private RoleApi roleApi;
	/**
	 * Remote organize service. The exam export queries it for organization levels one to five,
	 * each user's own department names and the full organization path.
	 */
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	
	/**
	 * 分页查询岗位认证
	 * @param page
	 * @param enterpriseId
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobCertificationByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobCertificationByPage(Page<TrainingJobCertificationVo> page,Integer enterpriseId,String name,Integer status){
		// This handler has no token guard. Whatever getCurrentUser returns, null included, is
		// handed to the service together with the filters.
		Users user = Authenticator.getInstance().getCurrentUser();
		// The page object arrives bound from request parameters, is filled by the service with the
		// optional name and status filters applied, and is then reassigned and serialized as the
		// response data.
		page = jobCertificationService.selectJobCertificationByPage(page,enterpriseId,user,name,status);
		return JsonResult.success(page);		
	}
	
	/**
	 * 查询岗位证书的分页
	 * @param enterpriseId
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobPageNum",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobPageNum(Page<TrainingJobCertificationVo> page,Integer id,Integer enterpriseId,String name,Integer status){
		// The initial 1 is never returned. It is replaced by the service result when id is
		// present, and a parameter error is sent otherwise.
		Integer pageSize = 1;
		Users user = Authenticator.getInstance().getCurrentUser();
		// The certification id is the one required parameter. Enterprise, name and status are
		// optional filters passed along with the paging fields.
		if(id != null){
			pageSize = jobCertificationService.selectJobPageNum(page,id,enterpriseId,user,name,status);
			return JsonResult.success(pageSize);		
		}else{
			return JsonResult.paramError();
		}
	}
	
	/**
	 * 分页查询岗位认证以及各状态人数
	 * @param page
	 * @param enterpriseId
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobCertificationAndMapByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobCertificationAndMapByPage(Page<TrainingJobCertificationVo> page,Integer enterpriseId,String name){
		Users user = Authenticator.getInstance().getCurrentUser();
		// Guard shared by almost all later handlers: without an authenticated user, the body is
		// the plain string INVALID_TOKEN instead of JSON, so a client that parses JSON has to test
		// for it first.
		if(user == null || user.getId() == null){
			return "INVALID_TOKEN";
		}
		page = jobCertificationService.selectJobCertificationAndMapByPage(page,enterpriseId,user,name);
		return JsonResult.success(page);		
	}
	
	/**
	 * 根据岗位认证id查询单个岗位认证信息
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobCertification",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobCertification(@RequestBody TrainingJobCertificationVo job){
		
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The request body carries only what the lookup needs. The same variable is
			// overwritten with the service's record, which is what the client receives.
			job = jobCertificationService.selectJobCertification(job);	
			return JsonResult.success(job);		
	}
	
	/**
	 * 创建岗位认证
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/insertJobCertification",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String insertJobCertification(@RequestBody TrainingJobCertificationVo job){
		// Stays 0 unless the insert branch runs. A name count other than 0 or 1 therefore still
		// ends in success, with id 0.
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Creator, creation time and enterprise always come from the session. Any values for
			// them sent in the body are overwritten, and the enterprise is the user's group id.
			job.setCreater(user.getId());
			job.setCreateTime(new Date());
			job.setEnterpriseId(user.getGroupId());
			// A missing award defaults to 0, so the range check below never unboxes a null
			// Integer.
			if (job.getAwardGold() == null) {
				job.setAwardGold(0);
			}
			// The accepted award range is 0 to 999 inclusive. 999 passes, while 1000 or -1 returns
			// the error before any database call.
			if (job.getAwardGold() < 0 || job.getAwardGold() > 999) {
				return JsonResult.error("奖励金币设置错误", null);
			}
			// Counts existing certifications with this name. The count alone decides between
			// inserting and reporting a duplicate name.
			Integer jobCertificationList = jobCertificationService.selectJobCertificationByName(job);
			// Example: count 0 inserts and returns the new id; count 1 returns the duplicate-name
			// error; any other count, such as 2, does neither and falls through to success with id
			// 0.
			if(jobCertificationList == 0){
				id = jobCertificationService.insertJobCertification(job);
			}else if(jobCertificationList == 1){
				return JsonResult.error("存在相同名称",null);
			}
		} catch (Exception e) {
			// Any exception raised here, including one from a missing field during the award
			// check, is logged and answered with the EXCEPTION string.
			log.error("insertJobCertification:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(id);
	} 
	
	/**
	 * 编辑岗位认证
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/updateJobCertification",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String updateJobCertification(@RequestBody TrainingJobCertificationVo job){
		
		// On update only the duplicate-name check runs. The body goes to the service as sent,
		// without the session stamping done on insert.
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Same count rule as insert: 0 updates and returns the service's integer, 1 returns
			// the duplicate-name error, and any other count returns success with 0.
			Integer jobCertificationList = jobCertificationService.selectJobCertificationByName(job);
			if(jobCertificationList == 0){
				id = jobCertificationService.updateJobCertification(job);
			}else if(jobCertificationList == 1){
				return JsonResult.error("存在相同名称",null);
			}
		} catch (Exception e) {
			log.error("updateJobCertification:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(id);
	} 
	
	/**
	 * 删除岗位认证
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/deleteJobCertification",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String deleteJobCertification(HttpServletRequest req,@RequestBody TrainingJobCertificationVo job){

		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// An operation-log record is built from the session user and the request before
			// anything is deleted. The service receives it together with the certification.
			LogPojo pojo = new LogPojo();
			pojo.setUserId(user.getId());
			pojo.setOperation("job_certification_delete");
			pojo.setCreateTime(new Date());
			// getRemoteAddr is the address of the immediate peer of the connection, so behind a
			// proxy it is the proxy's address.
			pojo.setRemoteIp(req.getRemoteAddr());
			pojo.setEnterpriseId(user.getGroupId());
			pojo.setUserName(user.getUserName());
			pojo.setI18nKey("operation.job_certification_delete.description");
			pojo.setPlatform(CommonUtil.getTerminalByToken(req));
			// The service's own String is returned unchanged, so the body of this endpoint is
			// whatever the service builds rather than a JsonResult created here.
			return jobCertificationService.deleteJobCertification(job,pojo);
		} catch (Exception e) {
			log.error("deleteJobCertification:" + e);
			return "EXCEPTION";
		}
	} 
	
	/**
	 * 修改岗位认证发布状态
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/updateJobCertificationStatus",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String updateJobCertificationStatus(@RequestBody TrainingJobCertificationVo job){
		
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The body carries the certification and its new status. The service's integer result
			// is returned in the success envelope.
			id = jobCertificationService.updateJobCertificationStatus(job);
		} catch (Exception e) {
			log.error("updateJobCertificationStatus:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(id);
	} 
	
	/**
	 * 查询岗位认证阶段
	 * @param job
	 * @return
	 *
	 */		
	@RequestMapping(value="/selectJobStages",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobStages(@RequestBody TrainingJobCertificationVo job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The request body is replaced by the service's return value. On success the client
			// sees that object, never its own input.
			job = jobCertificationService.selectJobStages(job);
		} catch (Exception e) {
			log.error("selectJobStages:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(job);
	} 
	
	/**
	 * 查询阶段相关项目任务
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobStageTasks",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobStageTasks(@RequestBody TrainingJobStageTaskVo job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Input and output share one variable: a stage-task body goes in and the service's
			// object comes back in it.
			job = jobCertificationService.selectJobStageTasks(job);
		} catch (Exception e) {
			log.error("selectJobStageTasks:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(job);
	} 
	
	/**
	 * 添加岗位阶段
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/insertJobStage",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String insertJobStage(@RequestBody TrainingJobStageVo job){
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Stage creator and creation time are taken from the session and overwrite any body
			// values before the insert.
			job.setCreater(user.getId());
			job.setCreateTime(new Date());
			id = jobCertificationService.insertJobStage(job);
		} catch (Exception e) {
			log.error("insertJobStage:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(id);
	} 
	
	/**
	 * 修改岗位阶段
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/updateJobStage",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String updateJobStage(@RequestBody TrainingJobStageVo job){
		
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Update forwards the stage as received and returns the service's integer result; no
			// creator or time fields are touched.
			id = jobCertificationService.updateJobStage(job);
		} catch (Exception e) {
			log.error("updateJobStage:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(id);
	}
	
	/**
	 * 删除岗位阶段
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/deleteJobStage",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String deleteJobStage(@RequestBody TrainingJobStageVo job){

		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The service call's outcome is not inspected. Success carries no data, and only an
			// exception changes the response.
			jobCertificationService.deleteJobStage(job);
		} catch (Exception e) {
			log.error("deleteJobStage:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 保存岗位证书阶段的排序
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/saveStageSort",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveStageSort(@RequestBody List<TrainingJobStageVo> job){

		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The whole list goes to the service in one call, in the order the client sent it.
			jobCertificationService.saveStageSort(job);
		} catch (Exception e) {
			log.error("saveStageSort:",e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 添加岗位任务
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/insertJobStageTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String insertJobStageTask(@RequestBody List<TrainingJobStageTaskVo> job){
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The batch insert passes the session user along with the list of stage tasks.
			jobCertificationService.insertJobStageTask(job,user);
		} catch (Exception e) {
			log.error("insertJobStageTask:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 修改岗位任务
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/updateJobStageTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String updateJobStageTask(@RequestBody TrainingJobStageTaskVo job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The task is forwarded as received and success carries no data.
			jobCertificationService.updateJobStageTask(job);
		} catch (Exception e) {
			log.error("updateJobStageTask:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 删除岗位任务
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/deleteJobStageTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String deleteJobStageTask(@RequestBody TrainingJobStageTaskVo job){

		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Shares the updateJobStageTask label in its error log line, so log entries from the
			// two handlers read alike.
			jobCertificationService.deleteJobStageTask(job);
		} catch (Exception e) {
			log.error("updateJobStageTask:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 保存岗位证书阶段项目的排序
	 * @param job
	 * @return
	 *
	 */		
	@RequestMapping(value="/saveStageTaskSort",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveStageTaskSort(@RequestBody List<TrainingJobStageTaskVo> job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Like saveStageSort, the full list is handed over in one call in client order.
			jobCertificationService.saveStageTaskSort(job);
		} catch (Exception e) {
			log.error("saveStageTaskSort:",e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 修改项目固定与否
	 * @param job
	 * @return
	 *
	 */		
	@RequestMapping(value="/saveStageTaskIsBinding",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveStageTaskIsBinding(@RequestBody TrainingJobStageTaskVo job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The session user goes to the service together with the task whose binding flag is
			// being changed.
			jobCertificationService.saveStageTaskIsBinding(job,user);
		} catch (Exception e) {
			log.error("saveStageTaskIsBinding:",e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 查询可以插入的线下任务
	 * @param job
	 * @return
	 *
	 */		
	@RequestMapping(value="/selectJobOfflineTasks",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobOfflineTasks(@RequestBody TrainingJobStageTaskVo job){
		List<TrainingJobStageTask> jobs = new ArrayList<TrainingJobStageTask>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The list starts empty so the variable is never null, but an exception returns
			// EXCEPTION before it is used.
			jobs = jobCertificationService.selectJobOfflineTasks(job);
		} catch (Exception e) {
			log.error("selectJobOfflineTasks:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(jobs);
	} 
	
	/**
	 * 查询可以发布班次任务的部门
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobTaskOrganizes",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobTaskOrganizes(@RequestBody TrainingJobShiftTaskVo job){
		List<TrainingJobShiftTaskVo> jobs = new ArrayList<TrainingJobShiftTaskVo>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The service's list of organizations is returned as is. An empty list means success
			// with no entries, not an error.
			jobs = jobCertificationService.selectJobTaskOrganizes(job);
		} catch (Exception e) {
			log.error("selectJobTaskOrganizes:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(jobs);
	} 
	
	/**
	 * 分页查询可以添加的线下（线上）任务
	 * @param page
	 * @param jobId
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobOfflineTasksByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobOfflineTasksByPage(Page<TrainingJobStageTaskVo> page,Integer jobId,String taskName){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// jobId and taskName narrow the candidate tasks, and the paging fields are bound from
			// request parameters into page.
			page = jobCertificationService.selectJobOfflineTasksByPage(page,jobId,taskName,user);
		} catch (Exception e) {
			log.error("selectJobOfflineTasksByPage:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(page);		
	}
	
	/**
	 * 分页查询班次任务
	 * @param page
	 * @param jobId
	 * @param taskId
	 * @param creater
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobShiftTasksByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobShiftTasksByPage(Page<TrainingJobShiftTaskVo> page,Integer jobId,Integer taskId,String taskOrganize,Integer creater,String startTime,String endTime){
		// Raw map response: the key data holds the paged shift tasks, and the key managerList
		// holds the ids returned for jobId.
		Map map = new HashMap();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Every filter, including the start and end time strings, is forwarded unparsed. No
			// format checking happens in this handler.
			page = jobCertificationService.selectJobShiftTasksByPage(page,user,jobId,taskId,taskOrganize,creater,startTime,endTime);
			// The manager list depends only on jobId, not on the page or the other filters.
			List<Integer> managerList = jobCertificationService.selectJobManagerList(jobId);
			map.put("data", page);
			map.put("managerList", managerList);
		} catch (Exception e) {
			log.error("selectJobShiftTasksByPage:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(map);		
	}
	/**
	 * 查询详细的班次任务
	 * @param job
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectJobShiftTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobShiftTask(@RequestBody TrainingJobShiftTaskVo job){
		// Starts as an empty object, which is exactly what the client receives if the service
		// throws.
		TrainingJobShiftTaskVo jobs = new TrainingJobShiftTaskVo();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			jobs = jobCertificationService.selectJobShiftTask(job);
		} catch (Exception e) {
			// This catch does not return EXCEPTION. The error is logged and the handler falls
			// through to a success response carrying the empty object built above.
			log.error("selectJobShiftTasks:" + e);
		}
		return JsonResult.success(jobs);
	} 

	/**
	 * 添加班次任务
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/insertJobShiftTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String insertJobShiftTask(@RequestBody TrainingJobShiftTaskVo job){
		// Every exception path returns early, so the success response always carries the service's
		// insert result.
		Integer id = 0;
		// Read outside the try and without the token guard. When no user is present, the getId
		// call inside the try throws and the handler answers EXCEPTION.
		Users user = Authenticator.getInstance().getCurrentUser();
		try {
			job.setCreater(user.getId());
			job.setCreateTime(new Date());
			// The session enterprise is filled in only when the body leaves it null or empty. An
			// enterprise id given explicitly in the body is kept.
			if(StringUtils.isEmpty(job.getEnterpriseId())){
				job.setEnterpriseId(user.getGroupId());
			}
			id = jobCertificationService.insertJobShiftTask(job);
		} catch (Exception e) {
			log.error("insertJobShiftTask:" + e);
			return "EXCEPTION";
		}  
		//删除极光推送消息
		if(user != null && user.getId() != null && user.getId() != null){  
			try {
				// Removes push messages of the system offline-task type tied to this task id and
				// the current user.
				jPushService.deleteMessages(job.getTaskId(), "TYPE_OFFLINETASK_SYSTEM", user.getId(), null,1);
			} catch (Exception e) {
				// A push failure is logged and swallowed, so the client still receives success
				// with the new id.
				log.error("删除推送信息",e);
			}
		}
		return JsonResult.success(id);
	} 
	
	/**
	 * 修改班次任务
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/updateJobShiftTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String updateJobShiftTask(@RequestBody TrainingJobShiftTaskVo job){
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			jobCertificationService.updateJobShiftTask(job);
		} catch (Exception e) {
			log.error("updateJobShiftTask:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 删除班次任务
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/deleteJobShiftTask",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String deleteJobShiftTask(@RequestBody TrainingJobShiftTaskVo job){
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			jobCertificationService.deleteJobShiftTask(job);
		} catch (Exception e) {
			log.error("deleteJobShiftTask:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	} 
	
	/**
	 * 查询岗位证书，阶段，任务相关信息（是否可发布任务）
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobStageTaskAndNum",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobStageTaskAndNum(@RequestBody TrainingJobStageVo job){
		List<TrainingJobStageVo> jobs = new ArrayList<TrainingJobStageVo>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The session user is passed with the stage body, and the returned list is sent
			// without changes.
			jobs = jobCertificationService.selectJobStageTaskAndNum(job,user);
		} catch (Exception e) {
			log.error("selectJobStageTaskAndNum:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(jobs);
	}
	
	
	/**
	 * 查询岗位各个状态人员的和
	 * @param job
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobUserTaskStatusAndNum",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectJobUserTaskStatusAndNum(@RequestBody TrainingJobUserTaskVo job){
		// A raw map whose keys are chosen by the service; it is serialized without changes.
		Map jobs = new HashMap();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			jobs = jobCertificationService.selectJobUserTaskStatusAndNum(job,user);
		} catch (Exception e) {
			log.error("selectJobUserTaskStatusAndNum:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(jobs);
	}
	
	
	/**
	 * 分页查询人员任务列表
	 * @param page
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobUserTaskByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobUserTaskByPage(Page<TrainingJobUserTaskVo> page,Integer stageTaskId,Integer taskStatus,String userName){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The list view and the task export below both call this service method; the export
			// uses a fixed single large page.
			page = jobCertificationService.selectJobUserTaskByPage(page,stageTaskId,taskStatus,userName,user);
		} catch (Exception e) {
			log.error("selectJobUserTaskByPage:",e);
			return "EXCEPTION";
		}
		return JsonResult.success(page);		
	}
	
	/**
	 * Exports the rows of selectJobUserTaskByPage as a seven-column .xls workbook written straight
	 * to the response stream.
	 */
	@RequestMapping(value="/selectJobUserTaskByExecl",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobUserTaskByExecl(HttpServletResponse response,Integer stageTaskId,String taskName,Integer taskStatus,String userName){
		
		// Only page 1 with up to 9999 rows is requested. With 12000 matching users, only the first
		// 9999 would be requested and exported.
		Page<TrainingJobUserTaskVo> page = new Page<TrainingJobUserTaskVo>();
		page.setPageSize(9999);
		page.setPageNumber(1);
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			page = jobCertificationService.selectJobUserTaskByPage(page,stageTaskId,taskStatus,userName,user);
			List<TrainingJobUserTaskVo> voList = page.getContent();
			// The locale comes from the current client, not the user, and drives every message
			// lookup below.
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

			// Labels are resolved once before the loop so that every row reuses them.
			String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
			String department = messageSource.getMessage("training.course.analysis.department", null, locale);
			String statusNames = messageSource.getMessage("training.paper.status", null, locale);

			String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
			String going = messageSource.getMessage("training.job.status.going", null, locale);
			String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
			String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
			String completed = messageSource.getMessage("training.job.status.completed", null, locale);
			// The task name goes through ExcelUtil.getFileName before it is used both as the sheet
			// name and inside the download file name.
			taskName = ExcelUtil.getFileName(taskName);
	        HSSFWorkbook wb = new HSSFWorkbook();
	        HSSFSheet sheet = wb.createSheet(taskName);
	        CellStyle titleSty = wb.createCellStyle();
	        HSSFFont font = wb.createFont();
	        font.setFontHeightInPoints((short) 16);//设置字体大小
			titleSty.setFont(font);
			//设置首行
			HSSFRow row = sheet.createRow(0);//第一行
			// Row 0 holds the headers. Columns 0 to 6 are name, employee number, department, start
			// time, end time, study time and status.
			row.createCell(0).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
			row.createCell(1).setCellValue(employeeNumber);
			row.createCell(2).setCellValue(department);
			row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
			row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
			row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
			row.createCell(6).setCellValue(statusNames);
			// Created per request because SimpleDateFormat is not thread-safe; moving it into a
			// shared field would let concurrent exports corrupt each other's dates.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			//生产页面数据
			for(int i=0; i<voList.size(); i++){
				// Data starts under the header, so record i lands in sheet row i+1: the first
				// record goes to row 1, the tenth to row 10.
				row = sheet.createRow(i+1);
				TrainingJobUserTaskVo vo = voList.get(i);
				row.createCell(0).setCellValue(vo.getUserName());
				row.createCell(1).setCellValue(vo.getEmployeeNumber());
				row.createCell(2).setCellValue(vo.getOrganizeName());
				// Null start, end or formatted study time becomes a dash rather than an empty
				// cell.
				row.createCell(3).setCellValue(vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()));
				row.createCell(4).setCellValue(vo.getEndTime() == null ? "-" : format.format(vo.getEndTime()));
				row.createCell(5).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());
				String statusName = "";
				// Codes 0 to 4 map to the unStart, going, waitRead, unPassName and completed
				// labels. Any other code leaves the cell empty, and a null status throws on
				// unboxing, which ends the export with EXCEPTION.
				if(vo.getTaskStatus().intValue() == 0){
					statusName = unStart;
				}else if(vo.getTaskStatus().intValue() == 1){
					statusName = going;
				}else if(vo.getTaskStatus().intValue() == 2){
					statusName = waitRead;
				}else if(vo.getTaskStatus().intValue() == 3){
					statusName = unPassName;
				}else if(vo.getTaskStatus().intValue() == 4){
					statusName = completed;
				}

				row.createCell(6).setCellValue(statusName);
			}
			//响应到客户端
	        response.setContentType("application/vnd.ms-excel; charset=utf-8");
	        // URLEncoder turns spaces into plus signs, so they are swapped for %20 to keep the
	        // spaces in the saved name. A task named A B gives a file name ending in _A%20B.xls.
	        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) + "_" +taskName + ".xls", "UTF-8").replace("+", "%20"));
	        // The workbook is written directly to the servlet stream. The stream is flushed and
	        // closed first, and the workbook is closed afterwards.
	        ServletOutputStream out =response.getOutputStream();
	        wb.write(out);
	        out.flush();
	        out.close();
	        wb.close();
		} catch (Exception e) {
			log.error("selectJobUserTaskByExecl:",e);
			return "EXCEPTION";
		}

		return JsonResult.success();		
	}
	
	
	/**
	 * 分页查询人员考试列表
	 * @param page
	 * @return
	 *
	 */
	@RequestMapping(value="/selectJobUserPaperByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectJobUserPaperByPage(Page<TrainingJobUserTaskVo> page,Integer stageTaskId,Integer taskStatus,String userName){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The exam list and the full mode of the exam export below share this service method.
			page = jobCertificationService.selectJobUserPaperByPage(page,stageTaskId,taskStatus,userName,user);
		} catch (Exception e) {
			log.error("selectJobUserPaperByPage:",e);
			return "EXCEPTION";
		}
		return JsonResult.success(page);		
	}
	
	/**
	 * Exports exam results in one of two layouts chosen by exportStatus. Null or 1 gives the
	 * 17-column sheet from selectJobUserPaperByPage, 2 gives the 16-column sheet from
	 * selectJobUserPaperByPage2, and any other value writes no file and returns plain success.
	 */
	@RequestMapping(value="/selectUserPaperByExecl", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectUserPaperTaskByExecl(HttpServletResponse response,String taskName,Integer stageTaskId,Integer taskStatus,String userName,Integer exportStatus){
		
		Page<TrainingJobUserTaskVo> page = new Page<TrainingJobUserTaskVo>();
		page.setPageSize(9999);
		page.setPageNumber(1);
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Sanitized once, before the branch, so both layouts use the same sheet name and
			// download name.
			taskName = ExcelUtil.getFileName(taskName);
			if(exportStatus == null || exportStatus == 1){//全部导出
				page = jobCertificationService.selectJobUserPaperByPage(page,stageTaskId,taskStatus,userName,user);
				List<TrainingJobUserTaskVo> voList = page.getContent();
				Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
				// User ids are collected once and de-duplicated, so a user appearing in several
				// rows is looked up once: ids 7, 7, 9 become 7, 9.
				List<Integer> userIdList = voList.stream().map(TrainingJobUserTask :: getUserId).distinct().collect(Collectors.toList());
				// Department names are looked up for the session user's group, while the role,
				// superior and organize lookups below use the first row's enterprise id.
				Map<Integer, List<String> > organizeMap = userUtilService.selectOrganizeMap(userIdList,user.getGroupId());
				// Every lookup map starts empty, so the per-row code can read from it even when no
				// users were found and the remote calls are skipped.
				Map<Integer, List<RolePojo>> roleMap = new HashMap<Integer, List<RolePojo>>();
				Map<Integer, String> parentMap = new HashMap<Integer, String>();
				Map<Integer,List<String>> organMap1 = new HashMap<>();
				Map<Integer,List<String>> organMap2 = new HashMap<>();
				Map<Integer,List<String>> organMap3 = new HashMap<>();
				Map<Integer,List<String>> organMap4 = new HashMap<>();
				Map<Integer,List<String>> organMap5 = new HashMap<>();
				Map<Integer, List<String> > shopMap = new HashMap<Integer, List<String> >();
				Map<Integer, List<String> > shopDetailMap = new HashMap<Integer, List<String> >();
				// The lookups run only when there is at least one user, which also keeps
				// voList.get(0) from failing on an empty page.
				if(!CollectionUtils.isEmpty(userIdList)){
					roleMap = userUtilService.selectRolesByUsers(userIdList, voList.get(0).getEnterpriseId());
					parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());

					// One request object is reused for the five level queries and only its level
					// list changes between them. Each call must therefore happen before the level
					// is switched for the next one.
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(voList.get(0).getEnterpriseId());
					mo.setLevelList(Collections.singletonList(1));
					mo.setUserIdList(userIdList);
					mo.setShowDepartment(false);
					// A null result keeps the empty map. A non-null result with null data replaces
					// it with null, which the per-row null check later treats as absent.
					BaseResult<Map<Integer,List<String>>> base1 =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base1 != null){
						organMap1 = base1.getData();
					}
					mo.setLevelList(Collections.singletonList(2));
					BaseResult<Map<Integer,List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base2 != null){
						organMap2 = base2.getData();
					}
					mo.setLevelList(Collections.singletonList(3));
					BaseResult<Map<Integer,List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base3 != null){
						organMap3 = base3.getData();
					}
					mo.setLevelList(Collections.singletonList(4));
					BaseResult<Map<Integer,List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base4 != null){
						organMap4 = base4.getData();
					}
					mo.setLevelList(Collections.singletonList(5));
					BaseResult<Map<Integer,List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base5 != null){
						organMap5 = base5.getData();
					}
					// A second request with no level list and department display switched on
					// fetches each user's own department names for column 11.
					UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
					mo1.setGroupId(voList.get(0).getEnterpriseId());
					mo1.setUserIdList(userIdList);
					mo1.setShowDepartment(true);
					BaseResult<Map<Integer,List<String>>>  base =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
					if(base != null && base.getData() != null){
						shopMap = base.getData();
					}
					// The same request is then switched to full-path mode for the path lookup,
					// whose result is stored in shopDetailMap.
					mo1.setShowAllPath(true);
					BaseResult<Map<Integer,List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
					if(bases != null && bases.getData() != null){
						shopDetailMap = bases.getData();
					}
				}
				// Most status labels are resolved once here; the in-progress label is looked up
				// per row inside the loop.
				String unExam = messageSource.getMessage("training.course.status.unexam", null, locale);
				String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
				String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
				String passName = messageSource.getMessage("training.paper.pass", null, locale);


		        HSSFWorkbook wb = new HSSFWorkbook();
		        HSSFSheet sheet = wb.createSheet(taskName);
		        CellStyle titleSty = wb.createCellStyle();
		        HSSFFont font = wb.createFont();
		        font.setFontHeightInPoints((short) 16);//设置字体大小
				titleSty.setFont(font);
				//设置首行
				HSSFRow row = sheet.createRow(0);//第一行
				// Columns 0 to 16 are id, name, employee number, role, superior, department,
				// organization levels one to five, the shop-map column, finish time, paper count,
				// average time, score and status.
				row.createCell(0).setCellValue("id");
				row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
				row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
				row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
				row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
				row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
				row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
				row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
				row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
				row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
				row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
				row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
				row.createCell(12).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
				row.createCell(13).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
				row.createCell(14).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
				row.createCell(15).setCellValue(messageSource.getMessage("training.certificate.paper.score", null, locale));
				row.createCell(16).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				//生产页面数据
				for(int i=0; i<voList.size(); i++){
					// Row i+1 again, keeping row 0 for the headers.
					row = sheet.createRow(i+1);
					TrainingJobUserTaskVo vo = voList.get(i);
					// The user id is written as text through String.valueOf, so a null id becomes
					// the word null in the cell.
					row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
					row.createCell(1).setCellValue(vo.getUserName());
					row.createCell(2).setCellValue(vo.getEmployeeNumber());
					String roleName = "";
					// Role names are joined with commas after null names are dropped. A user
					// missing from the map gets an empty cell.
					if(!CollectionUtils.isEmpty(roleMap)){
						List<RolePojo> pojoList = roleMap.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
							roleName = org.apache.commons.lang.StringUtils.join(listStr,",");
						}
					}
					row.createCell(3).setCellValue(roleName);
					String parentName = "";
					// Spring's StringUtils.isEmpty is true only for null or an empty string, so
					// for a map this is just a null check. An empty map passes, and get then
					// returns null.
					if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
						parentName = parentMap.get(vo.getUserId());
					}
					row.createCell(4).setCellValue(parentName);
					String organName1 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
						List<String> pojoList = organMap1.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							// Duplicate names are removed, keeping first-seen order, before
							// joining: A, A, B becomes A,B.
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName1 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					String departName = "";
					// Department names are joined with a semicolon and a newline, so several
					// departments show on separate lines inside one cell.
					List<String> nameList = organizeMap.get(vo.getUserId());
					if(!CollectionUtils.isEmpty(nameList)){
						departName = String.join(";\n",nameList);
					}
					// Column 5 receives the departments and column 6 the level-one names computed
					// above. Computing them in a different order from the columns does not matter
					// because each cell is independent.
					row.createCell(5).setCellValue(departName);
					row.createCell(6).setCellValue(organName1);
					String organName2 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
						List<String> pojoList = organMap2.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName2 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(7).setCellValue(organName2);

					String organName3 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
						List<String> pojoList = organMap3.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName3 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(8).setCellValue(organName3);
					String organName4 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
						List<String> pojoList = organMap4.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName4 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(9).setCellValue(organName4);
					String organName5 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
						List<String> pojoList = organMap5.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName5 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(10).setCellValue(organName5);

					String shopName = "";
					// Own-department names get the same null check, de-duplication and comma join
					// as the level columns.
					if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
						List<String> pojoList = shopMap.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							shopName = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(11).setCellValue(shopName);

					// Finish time, paper count, time and score each fall back to a dash when null.
					row.createCell(12).setCellValue(vo.getEndTime() == null ? "-" : format.format(vo.getEndTime()));
					row.createCell(13).setCellValue(vo.getPaperCount() == null ? "-" : vo.getPaperCount().toString());
					row.createCell(14).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());
					row.createCell(15).setCellValue(vo.getScore() == null ? "-" : vo.getScore().toString());
					String statusName = "";
					// Full-mode codes: 0 unExam, 1 the in-progress label, 2 waitRead, 3
					// unPassName, 4 passName. Other codes leave the cell empty, and a null status
					// throws on unboxing.
					if(vo.getTaskStatus().intValue() == 0){
						statusName = unExam;
					}else if(vo.getTaskStatus().intValue() == 1){
						statusName = messageSource.getMessage("training.paper.ing", null, locale);
					}else if(vo.getTaskStatus().intValue() == 2){
						statusName = waitRead;
					}else if(vo.getTaskStatus().intValue() == 3){
						statusName = unPassName;
					}else if(vo.getTaskStatus().intValue() == 4){
						statusName = passName;
					}
					row.createCell(16).setCellValue(statusName);
				}
				//响应到客户端
		        response.setContentType("application/vnd.ms-excel; charset=utf-8");
		        // Same %20 file-name encoding as the task export above.
		        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) + "_" +taskName + ".xls", "UTF-8").replace("+", "%20"));
		        ServletOutputStream out =response.getOutputStream();
		        wb.write(out);
		        out.flush();
		        out.close();
		        wb.close();
			}else if(exportStatus.intValue() == 2){//仅导出考试成绩
				// Score-only mode reads from a different service query. It builds the same lookup
				// maps, header cells 0 to 11 and per-user organization columns as the full mode.
				page = jobCertificationService.selectJobUserPaperByPage2(page,stageTaskId,taskStatus,userName,user);
				List<TrainingJobUserTaskVo> voList = page.getContent();
				Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
				List<Integer> userIdList = voList.stream().map(TrainingJobUserTask :: getUserId).distinct().collect(Collectors.toList());
				Map<Integer, List<String> > organizeMap = userUtilService.selectOrganizeMap(userIdList,user.getGroupId());
				Map<Integer, List<RolePojo>> roleMap = new HashMap<Integer, List<RolePojo>>();
				Map<Integer, String> parentMap = new HashMap<Integer, String>();
				Map<Integer,List<String>> organMap1 = new HashMap<>();
				Map<Integer,List<String>> organMap2 = new HashMap<>();
				Map<Integer,List<String>> organMap3 = new HashMap<>();
				Map<Integer,List<String>> organMap4 = new HashMap<>();
				Map<Integer,List<String>> organMap5 = new HashMap<>();
				Map<Integer, List<String> > shopMap = new HashMap<Integer, List<String> >();
				Map<Integer, List<String> > shopDetailMap = new HashMap<Integer, List<String> >();
				if(!CollectionUtils.isEmpty(userIdList)){
					roleMap = userUtilService.selectRolesByUsers(userIdList, voList.get(0).getEnterpriseId());
					parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());

					// Same reuse rule as the full mode: the level list is swapped between the five
					// sequential calls.
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(voList.get(0).getEnterpriseId());
					mo.setLevelList(Collections.singletonList(1));
					mo.setUserIdList(userIdList);
					mo.setShowDepartment(false);
					BaseResult<Map<Integer,List<String>>> base1 =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base1 != null){
						organMap1 = base1.getData();
					}
					mo.setLevelList(Collections.singletonList(2));
					BaseResult<Map<Integer,List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base2 != null){
						organMap2 = base2.getData();
					}
					mo.setLevelList(Collections.singletonList(3));
					BaseResult<Map<Integer,List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base3 != null){
						organMap3 = base3.getData();
					}
					mo.setLevelList(Collections.singletonList(4));
					BaseResult<Map<Integer,List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base4 != null){
						organMap4 = base4.getData();
					}
					mo.setLevelList(Collections.singletonList(5));
					BaseResult<Map<Integer,List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
					if(base5 != null){
						organMap5 = base5.getData();
					}
					UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
					mo1.setGroupId(voList.get(0).getEnterpriseId());
					mo1.setUserIdList(userIdList);
					mo1.setShowDepartment(true);
					BaseResult<Map<Integer,List<String>>>  base =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
					if(base != null && base.getData() != null){
						shopMap = base.getData();
					}
					mo1.setShowAllPath(true);
					BaseResult<Map<Integer,List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
					if(bases != null && bases.getData() != null){
						shopDetailMap = bases.getData();
					}
				}
				messageSource.getMessage("training.course.status.unexam", null, locale);
				String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
				String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
				String passName = messageSource.getMessage("training.paper.pass", null, locale);


		        // Each branch builds its own workbook; only one branch runs per request.
		        HSSFWorkbook wb = new HSSFWorkbook();
		        HSSFSheet sheet = wb.createSheet(taskName);
		        CellStyle titleSty = wb.createCellStyle();
		        HSSFFont font = wb.createFont();
		        font.setFontHeightInPoints((short) 16);//设置字体大小
				titleSty.setFont(font);
				//设置首行
				HSSFRow row = sheet.createRow(0);//第一行
				row.createCell(0).setCellValue("id");
				row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
				row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
				row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
				row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
				row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
				row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
				row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
				row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
				row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
				row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
				row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
				// From column 12 this layout differs from the full mode: submit time, time used,
				// score and status, with the score cell derived from the status.
				row.createCell(12).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
				row.createCell(13).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
				row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
				row.createCell(15).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				//生产页面数据
				for(int i=0; i<voList.size(); i++){
					row = sheet.createRow(i+1);
					TrainingJobUserTaskVo vo = voList.get(i);
					row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
					row.createCell(1).setCellValue(vo.getUserName());
					row.createCell(2).setCellValue(vo.getEmployeeNumber());
					String roleName = "";
					if(!CollectionUtils.isEmpty(roleMap)){
						List<RolePojo> pojoList = roleMap.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
							roleName = org.apache.commons.lang.StringUtils.join(listStr,",");
						}
					}
					row.createCell(3).setCellValue(roleName);
					String parentName = "";
					if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
						parentName = parentMap.get(vo.getUserId());
					}
					row.createCell(4).setCellValue(parentName);
					String organName1 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
						List<String> pojoList = organMap1.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName1 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					String departName = "";
					List<String> nameList = organizeMap.get(vo.getUserId());
					if(!CollectionUtils.isEmpty(nameList)){
						departName = String.join(";\n",nameList);
					}
					row.createCell(5).setCellValue(departName);
					row.createCell(6).setCellValue(organName1);
					String organName2 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
						List<String> pojoList = organMap2.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName2 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(7).setCellValue(organName2);

					String organName3 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
						List<String> pojoList = organMap3.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName3 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(8).setCellValue(organName3);
					String organName4 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
						List<String> pojoList = organMap4.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName4 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(9).setCellValue(organName4);
					String organName5 = "";
					if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
						List<String> pojoList = organMap5.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName5 = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(10).setCellValue(organName5);

					String shopName = "";
					if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
						List<String> pojoList = shopMap.get(vo.getUserId());
						if(!CollectionUtils.isEmpty(pojoList)){
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							shopName = org.apache.commons.lang.StringUtils.join(pojoList,",");
						}
					}
					row.createCell(11).setCellValue(shopName);
					// Without a submit time the cell is not created at all, instead of holding a
					// dash.
					if(vo.getSubmitTime() != null){
						row.createCell(12).setCellValue(format.format(vo.getSubmitTime()));
					}
					row.createCell(13).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());
					String statusName = "";
					String score = "";
					// Here codes 0 and 1 both read as unexam, 2 as in progress, 3 as passName, 4
					// as unPassName and 5 as waitRead. The pass and not-pass labels sit on 3 and 4
					// in the reverse order of the full mode.
					if(vo.getTaskStatus().intValue() == 1 || vo.getTaskStatus().intValue() == 0){
						String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
						statusName = unexam;
						score = "-";
					}else if(vo.getTaskStatus().intValue() == 2){
						statusName = messageSource.getMessage("training.paper.ing", null, locale);
						score = "-";
					}else if(vo.getTaskStatus().intValue() == 3){
						statusName = passName;
						// Only codes 3 and 4 show the score. Other listed codes show a dash, and
						// unknown codes leave both the score and status cells empty.
						score = String.valueOf(vo.getScore());
					}else if(vo.getTaskStatus().intValue() == 4){
						statusName = unPassName;
						score = String.valueOf(vo.getScore());
					}else if(vo.getTaskStatus().intValue() == 5){
						statusName = waitRead;
						score = "-";
					}
					row.createCell(14).setCellValue(score);
					row.createCell(15).setCellValue(statusName);
				}
				//响应到客户端
		        response.setContentType("application/vnd.ms-excel; charset=utf-8");
		        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) + "_" +taskName + ".xls", "UTF-8").replace("+", "%20"));
		        ServletOutputStream out =response.getOutputStream();
		        wb.write(out);
		        out.flush();
		        out.close();
		        wb.close();
			}

		} catch (Exception e) {
			log.error("selectUserPaperTaskByExecl:",e);
			return "EXCEPTION";
		}

		return JsonResult.success();		
	}
	
	
	
	/**
	 * 查询人员考试详细
	 * @param project
	 * @return
	 *
	 */	
	@RequestMapping(value="/selectUserPaperDetail",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectUserPaperDetail(@RequestBody TrainingJobUserTaskVo project){
		
		List<TrainingJobUserTaskVo> vo = new ArrayList<TrainingJobUserTaskVo>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The body identifies the user task, and the service's list of exam details is
			// returned unchanged.
			vo = jobCertificationService.selectUserPaperDetail(project);
		} catch (Exception e) {
			log.error("selectUserPaperDetail:",e);
			return "EXCEPTION";
		}
		return JsonResult.success(vo);
	} 
	
	
	/**
	 * 查询可以添加的线下班次
	 * @param job
	 * @return
	 *
	 */		
	@RequestMapping(value="/selectOfflineShift",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectOfflineShift(@RequestBody TrainingJobShiftTaskVo job){
		List<TrainingJobShiftTask> jobs = new ArrayList<TrainingJobShiftTask>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Shifts returned by the service are sent as is; an empty list is still a success.
			jobs = jobCertificationService.selectOfflineShift(job);
		} catch (Exception e) {
			log.error("selectOfflineShift:" + e);
			return "EXCEPTION";
		}
		return JsonResult.success(jobs);
	} 	
	
	/**
	 * 分页查询人员班次列表
	 * @param page
	 * @return
	 *
	 */
	@RequestMapping(value="/selectUserOfflineByPage",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectUserOfflineByPage(Page<TrainingJobUserTaskVo> page,Integer stageTaskId,Integer shiftTaskId,String userName){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The offline list and the offline export below share this service method.
			page = jobCertificationService.selectUserOfflineByPage(page,stageTaskId,shiftTaskId,userName,user);
		} catch (Exception e) {
			log.error("selectUserOfflineByPage:",e);
			return "EXCEPTION";
		}
		return JsonResult.success(page);		
	}
	
	/**
	 * Exports offline-shift attendance for a stage task, and optionally one shift, as a 13-column
	 * sheet.
	 */
	@RequestMapping(value="/selectUserOfflineByExecl",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectUserOfflineTaskByExecl(HttpServletResponse response,String taskName,Integer stageTaskId,Integer shiftTaskId,String userName){
		
		// Same single page of up to 9999 rows as the other exports.
		Page<TrainingJobUserTaskVo> page = new Page<TrainingJobUserTaskVo>();
		page.setPageSize(9999);
		page.setPageNumber(1);
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			page = jobCertificationService.selectUserOfflineByPage(page,stageTaskId,shiftTaskId,userName,user);
			List<TrainingJobUserTaskVo> voList = page.getContent();
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

			String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
			String department = messageSource.getMessage("training.course.analysis.department", null, locale);
			String passStatusName = messageSource.getMessage("training.shift.pass.status", null, locale);
			String passName = messageSource.getMessage("training.learn.pass", null, locale);
			String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
	        HSSFWorkbook wb = new HSSFWorkbook();
	        HSSFSheet sheet = wb.createSheet(taskName);
	        CellStyle titleSty = wb.createCellStyle();
	        HSSFFont font = wb.createFont();
	        font.setFontHeightInPoints((short) 16);//设置字体大小
			titleSty.setFont(font);
			//设置首行
			HSSFRow row = sheet.createRow(0);//第一行
			// Columns 0 to 12 are shift, name, employee number, department, validity range,
			// activity hours, sign-in, sign-out, participation hours, absence hours, attendance
			// rate, mark and pass status.
			row.createCell(0).setCellValue(messageSource.getMessage("training.certificate.offline.class", null, locale));
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
			row.createCell(2).setCellValue(employeeNumber);
			row.createCell(3).setCellValue(department);
			row.createCell(4).setCellValue(messageSource.getMessage("training.certificate.activity.validity", null, locale));
			// Three headers append the hours unit label to their base label.
			row.createCell(5).setCellValue(messageSource.getMessage("training.certificate.activity.time", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
			row.createCell(6).setCellValue(messageSource.getMessage("training.certificate.sign.time", null, locale));
			row.createCell(7).setCellValue(messageSource.getMessage("training.certificate.signout.time", null, locale));
			row.createCell(8).setCellValue(messageSource.getMessage("training.job.participation.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
			row.createCell(9).setCellValue(messageSource.getMessage("training.absences.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
			row.createCell(10).setCellValue(messageSource.getMessage("training.course.attendance", null, locale));
			row.createCell(11).setCellValue(messageSource.getMessage("training.certificate.mark", null, locale));
			row.createCell(12).setCellValue(passStatusName);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			//生产页面数据
			for(int i=0; i<voList.size(); i++){
				row = sheet.createRow(i+1);
				TrainingJobUserTaskVo vo = voList.get(i);
				row.createCell(0).setCellValue(vo.getShiftName());
				row.createCell(1).setCellValue(vo.getUserName());
				row.createCell(2).setCellValue(vo.getEmployeeNumber());
				row.createCell(3).setCellValue(vo.getOrganizeName());
				// Start and end are joined with a spaced dash, and either side is blank when null.
				// A task with no end time shows its start time followed by a trailing dash.
				row.createCell(4).setCellValue((vo.getTaskStartTime() == null ? "" : format.format(vo.getTaskStartTime())) + " - " + (vo.getTaskEndTime() == null ? "" : format.format(vo.getTaskEndTime())) );
				row.createCell(5).setCellValue((vo.getActTime() == null ? "" : vo.getActTime().toString()));
				row.createCell(6).setCellValue(vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()));
				row.createCell(7).setCellValue(vo.getEndTime() == null ? "-" : format.format(vo.getEndTime()));
				// isAllTime selects how participation, absence and rate are shown. 0 shows the
				// recorded values, 1 shows dashes, 2 depends on whether the task has ended, and
				// any other value leaves all three cells empty.
				int allTime = vo.getIsAllTime();
				String useTimeVo = "";
				String cutTimeVo = "";
				String outRate = "";
				if(allTime == 0){
					useTimeVo = vo.getUseTimeVo() == null ? "" : vo.getUseTimeVo().toString();
					cutTimeVo = vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString();
					// The rate gets a percent sign appended, so a stored 85 is written as 85%.
					outRate = vo.getOutRate() == null ? "" : vo.getOutRate().toString()+"%";
				}else if(allTime == 1){
					useTimeVo = "-";
					cutTimeVo = "-";
					outRate = "-";
				}else if(allTime == 2){
					// In mode 2, a task whose end time has already passed shows 0 participation,
					// the recorded absence and 0%. A task without an end time, or one not yet
					// ended, shows dashes.
					if(vo.getTaskEndTime() != null && vo.getTaskEndTime().compareTo(new Date()) < 0){
						useTimeVo = "0";
						cutTimeVo = vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString();
						outRate = "0%";
					}else{
						useTimeVo = "-";
						cutTimeVo = "-";
						outRate = "-";
					}
				}
				row.createCell(8).setCellValue(useTimeVo);
				row.createCell(9).setCellValue(cutTimeVo);
				row.createCell(10).setCellValue(outRate);
				// A null mark is shown as a dash.
				row.createCell(11).setCellValue(vo.getScore() == null ? "-" : vo.getScore().toString());
				String statusName = "";
				// Only codes 3 and 4 get labels here, not passed and passed. A null or any other
				// status shows a dash, so this column never throws on a missing status.
				if(vo.getTaskStatus() != null && vo.getTaskStatus().intValue() == 3){
					statusName = unPassName;
				}else if(vo.getTaskStatus() != null && vo.getTaskStatus().intValue() == 4){
					statusName = passName;
				}else{
					statusName = "-";
				}
				row.createCell(12).setCellValue(statusName);
			}
			//响应到客户端
	        response.setContentType("application/vnd.ms-excel; charset=utf-8");
	        // Same %20 file-name encoding as the other exports, built from the raw taskName.
	        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) + "_" +taskName + ".xls", "UTF-8").replace("+", "%20"));
	        ServletOutputStream out =response.getOutputStream();
	        wb.write(out);
	        out.flush();
	        out.close();
	        wb.close();
		} catch (Exception e) {
			log.error("selectUserOfflineByExecl:",e);
			return "EXCEPTION";
		}

		return JsonResult.success();		
	}
	
	/**
	 *	修改项目任务完成状态
	 * @param id
	 * @return
	 *
	 */
	@RequestMapping(value="/updateUserTaskStatus",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String updateUserTaskStatus(Integer id,Integer userId){
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// Both ids are forwarded exactly as bound from the request, and either may be null.
			jobCertificationService.updateUserTaskStatus(id,userId);
		} catch (Exception e) {
			log.error("updateUserTaskStatus:",e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 根据岗位id查询授权信息
	 * @param job
	 * @return
	 */
	@RequestMapping(value="/selectUserPower",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String selectUserPower(@RequestBody TrainingJobCertificationVo job){
		
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null || user.getId() == null){
				return "INVALID_TOKEN";
			}
			// The service result is wrapped and returned from inside the try, so the code after
			// the catch is never reached on success.
			return JsonResult.success(jobCertificationService.selectUserPower(job,user));
		}catch (Exception e) {
			log.error("selectUserPower:",e);
			return "EXCEPTION";
		}

	}

    /**
     * 岗位认证学员管理是否匹配
     *
     * @param file
     * @param jobId
     * @return
     *
     */
    @RequestMapping(value = "/saveIsMatchUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveIsMatchUser(@RequestParam("file") MultipartFile file, Integer jobId) {
        // Reads an uploaded spreadsheet of users and asks the service which of them match the
        // given job.
        try {
            // Stays empty when parsing yields no rows, in which case the client receives success
            // with an empty list.
            List<ChecckUsersMo> page = new ArrayList<>();
            // The extension is the text after the last dot, and the comparison is case-sensitive.
            // report.xls and report.xlsx pass, report.XLSX is rejected, and a name with no dot is
            // compared whole.
            if (!file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xls") &&
                    !file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx")) {
               // Rejected files never reach the parser; this returns an error result instead of
               // throwing.
               return JsonResult.error("4", "文件格式错误");
            }
            // 解析文件
            List<List<Object>> excelList0 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(),0);
            // A null or empty parse result skips the matching call entirely.
            if(!CollectionUtils.isEmpty(excelList0)){
                // 解析成为完整数据
                List<ChecckUsersMo> usersMoList = new ArrayList<>();
                // Row 0 is skipped as the header. Columns 0, 1 and 2 are read as name, mobile
                // phone and employee number.
                for (int i = 1; i < excelList0.size(); i++) {
                    List<Object> list = excelList0.get(i);
                    if (!CollectionUtils.isEmpty(list)) {
                        ChecckUsersMo mo = new ChecckUsersMo();
                        // Set to 1 when any of the three columns has a non-empty value, so rows
                        // blank in all three are dropped.
                        Integer index = 0;
                        if (list.size() >= 1) {
                            // Each cell is converted with toString and trimmed. A short row leaves
                            // the later fields unset, so a row with only a name yields a user with
                            // just a name.
                            if (!StringUtils.isEmpty(list.get(0))) {
                                String showName = list.get(0).toString().trim();
                                mo.setUserName(showName);
                                index = 1;
                            }
                        }
                        if (list.size() >= 2) {
                            if (!StringUtils.isEmpty(list.get(1))) {
                                String mobilePhone = list.get(1).toString().trim();
                                mo.setMobilePhone(mobilePhone);
                                index = 1;
                            }
                        }
                        if (list.size() >= 3) {
                            if (!StringUtils.isEmpty(list.get(2))) {
                                String employeeNumber = list.get(2).toString().trim();
                                mo.setEmployeeNumber(employeeNumber);
                                index = 1;
                            }
                        }
                        // mo is always a new object and never empty, so a row is kept exactly when
                        // the flag is set.
                        if(!StringUtils.isEmpty(mo) && index == 1){
                            usersMoList.add(mo);
                        }
                    }
                }
                // All collected rows are wrapped in one request and matched against jobId in a
                // single service call.
                ChecckUsersApiMo usersApiMo = new ChecckUsersApiMo();
                usersApiMo.setUsersMoList(usersMoList);
                // 执行判断
                page = jobCertificationService.selectIsMatchUser(usersApiMo, jobId);
            }
            return JsonResult.success(page);

        } catch (Exception e) {
            // Any failure here, parse errors included, produces an error result that carries the
            // exception's message with an empty first argument, not the EXCEPTION string used by
            // the other handlers.
            log.error("岗位认证学员管理是否匹配:", e.getMessage());
            return JsonResult.error("", e.getMessage());
        }
    }
	
	
	
}
