/*
 * Spring MVC controller for learning projects, their shifts and tasks, per-learner task progress
 * and the student report, all served under /training/learn. Each handler reads the current user
 * from Authenticator, and most of them answer the plain string INVALID_TOKEN when no user or user
 * id is present. The handlers then pass request data to the injected services and wrap the result
 * with JsonResult as a JSON string. The export handlers request one large page or a full list from
 * a service and resolve every label through MessageSource in the client's locale. They then build
 * an .xls workbook with Apache POI and stream it into the servlet response. The controller holds
 * no mutable state of its own beyond the injected services, so handlers do not depend on each
 * other or on call order.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnUserService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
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
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every method carries ResponseBody, so its String return value becomes the response body as is.
 * Callers must tell JSON built by JsonResult apart from the bare marker strings INVALID_TOKEN and
 * EXCEPTION, which several handlers return in place of JSON.
 */
@Controller
@RequestMapping("/training/learn")
public class TrainingLearnProjectController {

    /**
     * Shared by all catch blocks; most of them log an empty message plus the exception so the
     * stack trace reaches the log.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingLearnProjectController.class);
	

	/**
	 * Main service behind this controller; it supplies the queries, saves and export rows for
	 * almost every endpoint.
	 */
	@Autowired
	private TrainingLearnProjectService learnService;
	/**
	 * Resolves every sheet name, column header and status label against the current client's
	 * locale. A missing key makes getMessage throw NoSuchMessageException; inside the export try
	 * blocks that ends the request with EXCEPTION or an error result.
	 */
	@Autowired
	private MessageSource messageSource;
	/**
	 * Used by the online-paper export to look up department names, role lists and direct
	 * superiors, each keyed by user id.
	 */
	@Autowired
	private UserUtilService userUtilService;

	/**
	 * Queried by the online-paper export once per organization level from 1 to 5, then once for
	 * the direct department and once for the department path.
	 */
	@Autowired
	private UserOrganizeApi userOrganizeApi;

	/**
	 * Same service type as learnUserService; in this controller only saveProjectPassRate calls it
	 * through this field.
	 */
	@Autowired
	private TrainingLearnUserService taskUserService;

	/**
	 * Serves saveFinishProject and the learner-per-task paging and export endpoints.
	 */
	@Autowired
	private TrainingLearnUserService learnUserService;



    /**
     * 分页查询学习计划
     *
     *
     * @param page
     * @return
     */
    @RequestMapping(value ="/selectLearnByPage", produces = "text/html;charset=UTF-8")
    public @ResponseBody
    String selectLearnByPage(Page<TrainingLearnShiftVo> page, String creaters, String startTime, String endTime) {
        // A null user or a user without id stops the request here with the bare string
        // INVALID_TOKEN, not a JSON envelope.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }

        // A null list means no creator filter; only a non-empty creaters parameter builds one.
        List<Integer> creater = null;
        if (!StringUtils.isEmpty(creaters)) {
            // Parses a comma list of creator ids, e.g. "3,7,12" becomes [3, 7, 12]. split drops a
            // trailing empty part, so "3,7," still works, but "3,,7" yields an empty string that
            // parseInt rejects with NumberFormatException. There is no try here, so that exception
            // leaves the handler.
            String[] createrStr = creaters.split(",");
            List<String> createrS = Arrays.asList(createrStr);
            creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());

        }
        // The page object arrives with pageNumber and pageSize bound from request parameters, and
        // the service returns it filled with content.
        page = learnService.selectLearnByPage(page, user,creater, startTime, endTime);
        return JsonResult.success(page);
    }


    /**
     * 导出学习计划
     *
     *
     * @param response
     * @param creaters
     * @param startTime
     * @param endTime
     * @return
     */
	@RequestMapping(value ="/selectLearnByExecl", produces = "text/html;charset=UTF-8")
	public @ResponseBody
	String  selectLearnByExecl(HttpServletResponse response, String creaters, String startTime, String endTime) {
        // The try covers the whole export, including the token check, so any failure in the query,
        // label lookup or workbook writing is logged and answered with JsonResult.error().
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            // Requests page 1 with 9999 rows so that one service call supplies the whole export;
            // rows beyond that size are not requested.
            Page<TrainingLearnShiftVo> page = new Page<>();
            page.setPageNumber(1);
            page.setPageSize(9999);
            List<Integer> creater = null;
            if (!StringUtils.isEmpty(creaters)) {
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());

            }
            page = learnService.selectLearnByPage(page, user, creater, startTime, endTime);
            List<TrainingLearnShiftVo> list = page.getContent();
            // The same locale drives every label below; the text for training.shift.open.count is
            // used both as the sheet name and as the download file name.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String openCount = messageSource.getMessage("training.shift.open.count", null, locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);

            String draft = messageSource.getMessage("training.job.status.draft", null, locale);
            String doing = messageSource.getMessage("training.job.status.doing", null, locale);
            String pending = messageSource.getMessage("training.job.status.pending", null, locale);
            String shiftClosed = messageSource.getMessage("training.job.status.shift.closed", null, locale);
            // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 3.创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(openCount);
            // 4.单元格样式
            CellStyle titleSty = wb.createCellStyle();

            //设置字体
            HSSFFont font = wb.createFont();
            //设置字符高度
            font.setFontHeightInPoints((short) 16);
            //将字体放进样式中
            titleSty.setFont(font);

            // 5.创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            // Header row 0 holds nine columns that line up with the data columns in the loop.
            // These are the employee-number label, founder, department, class number, then the
            // draft, wait-online, doing, pending and shift-closed labels.
            row.createCell(0).setCellValue(employeeNumber);
            row.createCell(1).setCellValue(messageSource.getMessage("training.learn.class.founder", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.learn.department", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.number", null, locale));
            row.createCell(4).setCellValue(draft);
            row.createCell(5).setCellValue(messageSource.getMessage("training.learn.wait.online", null, locale));
            row.createCell(6).setCellValue(doing);
            row.createCell(7).setCellValue(pending);
            row.createCell(8).setCellValue(shiftClosed);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Row 0 is the header, so list item i goes to row i + 1; for example, the third item
            // (i = 2) lands in row 3.
            for (int i = 0; i < list.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingLearnShiftVo vo = list.get(i);
                row.createCell(0).setCellValue(vo.getUserName());
                row.createCell(1).setCellValue(vo.getCreatorName());
                row.createCell(2).setCellValue(vo.getOrganizeName());
                row.createCell(3).setCellValue(vo.getShiftNum());
                // Pairing of headers and getters: the draft column gets getNotNum, wait-online
                // gets getWaitNum, doing gets getGoingNum, pending gets getClosingNum and
                // shift-closed gets getFinishNum. Keep header cells and getters in step when
                // moving a column.
                row.createCell(4).setCellValue(vo.getNotNum());
                row.createCell(5).setCellValue(vo.getWaitNum());
                row.createCell(6).setCellValue(vo.getGoingNum());
                row.createCell(7).setCellValue(vo.getClosingNum());
                row.createCell(8).setCellValue(vo.getFinishNum());
            }

            //输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The file name is URL-encoded as UTF-8 so non-ASCII text survives in the header.
            // URLEncoder turns spaces into "+", so the replace swaps them for "%20" and the
            // browser shows real spaces, e.g. "Open count.xls" becomes "Open%20count.xls".
            response.setHeader("Content-Disposition", "attachment; filename="  + URLEncoder.encode(openCount + ".xls", "UTF-8").replace("+", "%20"));
            // Content type and headers must be set before this stream is written, because writing
            // the workbook commits the response.
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            // Closing the workbook after the stream releases the workbook's resources once the
            // bytes are sent.
            wb.close();
            return JsonResult.success();
        } catch (Exception e) {
		    // Failures here are logged at info level with the exception text concatenated, the
		    // stack trace also goes to standard error, and the caller gets the JsonResult error
		    // shape.
		    log.info("selectLearnByExecl" + e);
            e.printStackTrace();
            return JsonResult.error();
        }
	}


    /**
     * 计算分页
     *
     *
     * @param page
     * @param id
     * @param projectName
     * @param projectType
     * @param status
     * @param creaters
     * @param startTime
     * @param endTime
     * @return
     */
	@RequestMapping(value ="/selectLearnPageNum", produces = "text/html;charset=UTF-8")
    public @ResponseBody
    String selectLearnPageNum(Page<TrainingLearnProjectVo> page,Integer id, String projectName, Integer projectType, Integer status,  String creaters, String startTime, String endTime) {
        // Holds the service result; it starts at 1 but is only returned after the service replaces
        // it.
        Integer pageSize = 1;
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
        // The id parameter is required; without it no query runs and the caller receives
        // JsonResult.paramError().
        if (id != null) {
            List<Integer> creater = null;
            // Same comma-list parsing as the other list endpoints; a malformed creaters value
            // throws NumberFormatException out of this handler.
            if (!StringUtils.isEmpty(creaters)) {
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());

            }
            // All filters plus the id and the bound page go to the service, and its Integer result
            // is passed back unchanged as the success payload.
            pageSize = learnService.selectLearnPageNum(page, user, id, projectName, projectType, status, creater, startTime, endTime);
            return JsonResult.success(pageSize);
        }else{
            return JsonResult.paramError();
        }
    }

    /**
     * 分页查询学习方案
     *
     *
     * @param page
     * @param projectName
     * @param projectType
     * @param status
     * @param creaters
     * @param startTime
     * @param endTime
     * @return
     */
	@RequestMapping(value ="/selectLearnProjectByPage", produces = "text/html;charset=UTF-8")
    public @ResponseBody
    String selectLearnProjectByPage(Page<TrainingLearnProjectVo> page, String projectName, Integer projectType, String status,  String creaters, String startTime, String endTime) {
        // Same token rule as the other list endpoints; status is taken as a String here, unlike
        // the Integer status of selectLearnPageNum.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
        // Null list means no creator filter; see the parsing example in selectLearnByPage for
        // accepted input.
        List<Integer> creater = null;
        if (!StringUtils.isEmpty(creaters)) {
            String[] createrStr = creaters.split(",");
            List<String> createrS = Arrays.asList(createrStr);
            creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());

        }
        // The service fills and returns the page built from request parameters; the caller's user
        // scopes the query.
        page = learnService.selectLearnProjectByPage(page, user, projectName, projectType, status, creater, startTime, endTime);
        return JsonResult.success(page);
    }

    /**
     * 查询学习方案
     *
     *
     * @param project
     * @return
     */
	@RequestMapping(value ="/selectLearnProject", produces = "application/json;charset=UTF-8")
    public @ResponseBody
    String selectLearnProject(@RequestBody TrainingLearnProjectVo project) {
        // Starts null and is replaced by the service result once the token check passes.
        List<TrainingLearnProjectVo> projectList = null;
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
        
    	// The JSON body is bound to TrainingLearnProjectVo, and the current user is handed over
    	// with it so the service can scope the lookup.
    	projectList =  learnService.selectLearnProject(project,user);
        return JsonResult.success(projectList);
    }

    /**
     * 查询学习方案的进度
     *
     *
     * @param scheduleVo
     * @return
     */
    @RequestMapping(value ="/selectLearnProjectRate", produces = "application/json;charset=UTF-8")
    public @ResponseBody
    String selectLearnProjectRate(@RequestBody TrainingTaskScheduleVo scheduleVo) {
        // No try block here, so a service failure propagates to the framework instead of producing
        // EXCEPTION.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
        // The service result is wrapped directly; the user is passed alongside the schedule
        // filter.
        return JsonResult.success(learnService.selectLearnProjectRate(scheduleVo, user));
    }

    /**
     * 保存学习方案
     *
     *
     * @param project
     * @return
     */
	@RequestMapping(value ="/saveLearnProject", produces = "application/json;charset=UTF-8")
    public @ResponseBody
    String saveLearnProject(@RequestBody TrainingLearnProjectVo project) {
		// Holds the new or updated project id from the service; the 0 start value is never
		// returned, because a failure returns EXCEPTION instead.
		Integer id = 0;
		try
		{
	        Users user = Authenticator.getInstance().getCurrentUser();
	        if(user == null || user.getId() == null){
	            return "INVALID_TOKEN";
	        }
            // The award gold check runs before anything is saved. A null value skips it, 0 and 999
            // are accepted, and values such as -1 or 1000 are rejected with an error whose message
            // gives the 0-999 range.
            if (project.getAwardGold() != null && (project.getAwardGold() < 0 || project.getAwardGold() > 999)) {
                return JsonResult.error("金币设置范围为0-999", null);
            }
	        // The service returns the saved project's id, which becomes the success payload so the
	        // client can keep editing the same record.
	        id = learnService.saveLearnProject(project,user);
		}catch (Exception e)
		{
			// Any exception, including one from the token lookup, is logged and answered with the
			// bare string EXCEPTION.
			log.error("",e);
			return "EXCEPTION";
		}
        return JsonResult.success(id);
    }

    /**
     * 保存学习方案及格率
     *
     *
     * @param project
     * @return
     */
	@RequestMapping(value = "/saveProjectPassRate",produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String   saveProjectPassRate(@RequestBody TrainingLearnProjectVo project){
		
		// No try block here: service exceptions propagate to the framework.
		Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
		// A null id marks a new project. Only then are the enterprise id (the user's group id),
		// creator and creation time filled in, so on updates these fields stay as the client sent
		// them.
		if(project.getId() == null){
			project.setEnterpriseId(user.getGroupId());
			project.setCreater(user.getId());
			project.setCreateTime(new Date());
		}
		
		// Goes through taskUserService (a TrainingLearnUserService), not learnService.
		taskUserService.saveProjectPassRate(project);
		
		return JsonResult.success();
	}


	
    /**
     * 删除学习计划
     *
     *
     * @param req
     * @param project
     * @return
     */
	@RequestMapping(value ="/deleteLearnProject", produces = "application/json;charset=UTF-8")
    public @ResponseBody
    String   deleteLearnProject(HttpServletRequest req, @RequestBody TrainingLearnProjectVo project) {
        // The try covers the log-record building and the delete, so failures in either become
        // EXCEPTION.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            // Builds an operation-log record describing this delete and hands it to the service
            // together with the project.
            LogPojo pojo = new LogPojo();
            pojo.setUserId(user.getId());
            pojo.setOperation("study_program_delete");
            pojo.setCreateTime(new Date());
            // The servlet remote address is the direct peer of the connection; behind a proxy it
            // is the proxy's address.
            pojo.setRemoteIp(req.getRemoteAddr());
            pojo.setEnterpriseId(user.getGroupId());
            pojo.setUserName(user.getUserName());
            pojo.setI18nKey("operation.study_program_delete.description");
            // The platform field is derived from the request's token by CommonUtil.
            pojo.setPlatform(CommonUtil.getTerminalByToken(req));
            // The service's String is returned as the response body directly, without JsonResult
            // wrapping, so its format is decided by the service.
            return  learnService.deleteLearnProject(project, user, pojo);
        }catch (Exception e)
        {
            log.error("", e);
            return "EXCEPTION";
        }
    }

    /**
     * 判断班次是否是未开始状态
     *
     *
     * @param project
     * @return
     */
	@RequestMapping(value ="/selectIsShift", produces = "application/json;charset=UTF-8")
    public @ResponseBody
    String   selectIsShift(@RequestBody TrainingLearnShiftVo project) {
		// Defaults to 0 and is replaced by the service's count or flag for the given shift.
		Integer num = 0;
		try
		{
	        Users user = Authenticator.getInstance().getCurrentUser();
	        if(user == null || user.getId() == null){
	            return "INVALID_TOKEN";
	        }
	        
	        // The shift VO from the body goes to the service unchanged; the user is only checked,
	        // not passed.
	        num = learnService.selectIsShift(project);
		}
		catch (Exception e)
		{
			log.error("",e);
			return "EXCEPTION";
		}
    	
        return JsonResult.success(num);
    }

    /**
     * 查询方案下的任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectProjectTask",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectProjectTask(@RequestBody TrainingProjectTaskVo project){
        // Placeholder replaced by the service result after the token check.
        TrainingProjectTaskVo projectList = null;
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }

        // Only the request body reaches the service; the user is used for the token check alone.
        projectList =  learnService.selectProjectTask(project);
        return JsonResult.success(projectList);
    }


    /**
     * 保存方案下的任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/saveProjectTask",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveProjectTask(@RequestBody TrainingProjectTaskVo project){
        // Receives the saved task id from the service.
        Integer id = 0;

        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null || user.getId() == null){
            return "INVALID_TOKEN";
        }
        // A null id means a new task, so the creator and creation time are set from the current
        // user only then; updates keep what the client sent.
        if(project.getId() == null){
            project.setCreater(user.getId());
            project.setCreateTime(new Date());
        }
        // The service also receives the user and returns the task id used as success payload.
        id =  learnService.saveProjectTask(project,user);
        return JsonResult.success(id);
    }

    /**
     * 保存方案排序
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/saveProjectTaskSort",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveProjectTaskSort(@RequestBody TrainingProjectTaskVo project){
        // Sort order is saved by the service from the body; the handler answers success with no
        // payload when no exception occurs.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            learnService.saveProjectTaskSort(project);

        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 查询班次是否结束
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectIsFinishShift",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String   selectIsFinishShift(@RequestBody TrainingLearnShift project) {
        // Defaults to 0 and is replaced by the service result for the given shift.
        Integer id = 0;
        try
        {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            // The shift entity from the body is passed as is; its result is returned as success
            // data.
            id = learnService.selectIsFinishShift(project);
        }
        catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(id);
    }


    /**
     * 删除方案任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/deleteProjectTask",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String   deleteProjectTask(@RequestBody TrainingProjectTaskVo project) {
        // Deletes through the service; any exception becomes EXCEPTION and nothing else is
        // reported.
        try
        {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            learnService.deleteProjectTask(project);
        }
        catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 保存任务进度
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/saveTaskSchedule",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTaskSchedule(@RequestBody TrainingTaskScheduleVo project){

        // Starts at 1 so that only an explicit 0 from the service triggers the error branch.
        Integer id = 1;
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            id = learnService.saveTaskSchedule(project,user);
            // A 0 result produces an error whose message says the shift has no project tasks and
            // must be rebuilt. A null result would fail in intValue and end up as EXCEPTION
            // through the catch.
            if(id.intValue()==0){
                return JsonResult.error("班次无项目任务，需要重建班次",null);
            }
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 查询班次状态
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectShiftStatus",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectShiftStatus(@RequestBody TrainingLearnShiftVo project){
        // Receives the shift status from the service and returns it as success data.
        Integer id = 0;
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            id = learnService.selectShiftStatus(project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(id);
    }

    /**
     * 保存班次结束状态
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/saveFinishShift",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveFinishShift(@RequestBody TrainingLearnShiftVo project){
        // The finishing work is done by the service with the current user; success carries no
        // payload.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            learnService.saveFinishShift(project,user);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 查询学习方案是否为已开始
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectNotFinishShift",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String   selectNotFinishShift(@RequestBody TrainingLearnProjectVo project) {
        // Holds the service result for the project in the body.
        Integer id = 0;
        try
        {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            id = learnService.selectNotFinishShift(project);
        }
        catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(id);
    }

    /**
     * 查询班次是否完成
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectFinishShift",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String   selectFinishShift(@RequestBody TrainingLearnShiftVo project) {
        // Starts as an empty VO and is replaced by the service result; it is returned only when no
        // exception occurred.
        TrainingLearnShiftVo finishShift = new TrainingLearnShiftVo();
        try
        {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            finishShift = learnService.selectFinishShift(project);
        }
        catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(finishShift);
    }

    /**
     * 查询方案是否完成
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectFinishProject",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String   selectFinishProject(@RequestBody TrainingLearnProjectVo project) {
        // Starts as an empty VO and is replaced by the service result for the project.
        TrainingLearnProjectVo finishProject = new TrainingLearnProjectVo();
        try
        {
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            finishProject = learnService.selectFinishProject(project);
        }
        catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(finishProject);
    }

    /**
     * 保存学习方案状态
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/saveFinishProject",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveFinishProject(@RequestBody TrainingLearnProjectVo project){
        // Wraps saveFinishProject, which runs on learnUserService rather than learnService.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            learnUserService.saveFinishProject(project,user);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 查询班次下的所有任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectShiftTask",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectShiftTask(@RequestBody TrainingProjectTaskVo project){
        // Holds the project-shaped VO the service builds for the shift's tasks.
        TrainingLearnProjectVo vo = new TrainingLearnProjectVo();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            vo = learnService.selectShiftTask(project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(vo);
    }

    /**
     * 查询学习方案中的部分班次
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectShiftName",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectShiftName(@RequestBody TrainingLearnShiftVo project){
        // Empty list default replaced by the shifts the service returns for this project and user.
        List<TrainingLearnShift> vo = new ArrayList<>();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            vo = learnService.selectShiftName(project,user);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(vo);
    }

    /**
     * 查询学习方案中的部分部门
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectShiftGroupName",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectShiftGroupName(@RequestBody TrainingLearnShiftVo project){
        // Empty list default replaced by the shift group names the service returns.
        List<TrainingLearnShift> vo = new ArrayList<>();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            vo = learnService.selectShiftGroupName(project,user);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(vo);
    }

    /**
     * 查询学习方案的任务列表
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectTaskAnalysis",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectTaskAnalysis(@RequestBody TrainingLearnShiftVo project){
        // Map default replaced by the service's analysis map, which is passed to JsonResult as is.
        Map<String,Object> vo = new HashMap<>();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }

            vo = learnService.selectTaskAnalysis(project,user);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }
        return JsonResult.success(vo);
    }

    /**
     * 分页查询任务用户关系
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectUserTrainTaskByPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserTrainTaskByPage(@RequestBody Map<String, Object> project){

        // pageSize and pageNumber are parsed from the body before the try, so a missing key throws
        // NullPointerException outside the catch. Values are read through toString: the JSON
        // number 20 or the string "20" both give 20, while 20.0 gives "20.0" and a
        // NumberFormatException.
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(Integer.parseInt(project.get("pageSize").toString()));
        page.setPageNumber(Integer.parseInt(project.get("pageNumber").toString()));
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            // The current user travels inside the same map under key user, which is how the
            // service receives it.
            project.put("user",user);
            page = learnService.selectUserTrainTaskByPage(page,project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(page);
    }

    /**
     * 任务用户关系的导出
     *
     *
     * @param response
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param taskStatus
     * @param creater
     * @return
     */
    @RequestMapping(value = "/selectUserTrainTaskByExecl",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUserTrainTaskByExecl(HttpServletResponse response, String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater){

        // Export asks for page 1 with 9999 rows so one call covers the task's learners.
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(9999);
        page.setPageNumber(1);

        // The map uses the same keys the paging endpoint receives in its body; taskName is not put
        // in the map and only names the sheet and file.
        Map<String, Object> project = new HashMap<>();
        project.put("taskId", taskId);
        project.put("shiftId", shiftId);
        project.put("taskStatus", taskStatus);
        project.put("creater", creater);
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            page = learnService.selectUserTrainTaskByPage(page,project);
            List<TrainingLearnTaskUserVo> voList = page.getContent();
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String statusNames = messageSource.getMessage("training.paper.status", null, locale);
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
            String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);

            // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 3.创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(taskName);
            // 4.单元格样式
            CellStyle titleSty = wb.createCellStyle();
            // Creates a style whose data format is "@", Excel's text format, and sets it as the
            // default style of column 1, the user id column.
            HSSFDataFormat dataFormat = wb.createDataFormat();
            titleSty.setDataFormat(dataFormat.getFormat("@"));
            sheet.setDefaultColumnStyle(1, titleSty);
            // 5.创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            // Header row with 14 columns: shift name, user id, account, trainee name, employee
            // number, department, role, post, superior, validity, start, end, study time and
            // status.
            row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name", null, locale));
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
            row.createCell(4).setCellValue(employeeNumber);
            row.createCell(5).setCellValue(department);
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.learn.course.validity", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
            row.createCell(13).setCellValue(statusNames);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < voList.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingLearnTaskUserVo vo = voList.get(i);
                // The shift column joins shift name, group name and supplement name with "-", in
                // that order.
                row.createCell(0).setCellValue(vo.getShiftName() + "-" + vo.getGroupName() + "-" + vo.getSupplemenName());
                row.createCell(1).setCellValue(vo.getUserId());
                row.createCell(2).setCellValue(vo.getUserAccount());
                row.createCell(3).setCellValue(vo.getUserName());
                row.createCell(4).setCellValue(vo.getEmployeeNumber());
                row.createCell(5).setCellValue(vo.getOrganizeName());
                row.createCell(6).setCellValue(vo.getRole());
                row.createCell(7).setCellValue(vo.getPost());
                row.createCell(8).setCellValue(vo.getParentName());
                // Validity shows task start and end separated by " - ". A missing side is left
                // empty, so a task with only a start time shows the start followed by " - ".
                row.createCell(9).setCellValue((vo.getTaskStartTime()==null ? "" : format.format(vo.getTaskStartTime())) + " - " + (vo.getTaskEndTime()==null ? "" : format.format(vo.getTaskEndTime())));
                // Learner start and end times fall back to "-" when null; dates use the yyyy-MM-dd
                // HH:mm:ss pattern built above.
                row.createCell(10).setCellValue(vo.getStartTime()==null?"-" : format.format(vo.getStartTime()));
                row.createCell(11).setCellValue(vo.getEndTime()==null?"-" : format.format(vo.getEndTime()));
                // useTimeFormal is already a formatted string and is copied as is, or "-" when
                // null.
                row.createCell(12).setCellValue(vo.getUseTimeFormal()==null ? "-" : vo.getUseTimeFormal());
                String statusName = "";
                // Status codes 0 to 4 map to not started, going, waiting for review, not passed
                // and completed; any other value leaves the status cell empty.
                if(vo.getTaskStatus() == 0){
                    statusName = unStart;
                }else if(vo.getTaskStatus() == 1){
                    statusName = going;
                }else if(vo.getTaskStatus() == 2){
                    statusName = waitRead;
                }else if(vo.getTaskStatus() == 3){
                    statusName = unPassName;
                }else if(vo.getTaskStatus() == 4){
                    statusName = completed;
                }
                row.createCell(13).setCellValue(statusName);
            }

            //输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The file name is the localized task-detail label, an underscore, then taskName,
            // URL-encoded with spaces turned into "%20".
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) +
                    "_" + taskName +
                    ".xls", "UTF-8").replace("+", "%20"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        // Reached only after the workbook has been written to the response.
        return JsonResult.success();
    }

    /**
     * 查询作业和考试的完成状态
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectUserPaperStatus",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperStatus(@RequestBody Map<String, Object> project){

        // Filled by the service with the paper completion status data for the request.
        Map<String,Object> map = new HashMap<>();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            // The current user is added to the request map under key user for the service.
            project.put("user",user);
            map= learnService.selectUserPaperStatus(project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(map);
    }

    /**
     * 查询线上分页作业任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectUserPaperTaskByPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperTaskByPage(@RequestBody Map<String, Object> project){

        // Parsed outside the try, so missing or non-integer pageSize or pageNumber values fail
        // before the catch; see selectUserTrainTaskByPage for an example.
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(Integer.parseInt(project.get("pageSize").toString()));
        page.setPageNumber(Integer.parseInt(project.get("pageNumber").toString()));
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            // Negated Objects.nonNull is the same null test used elsewhere: no user or no user id
            // returns INVALID_TOKEN.
            if(!Objects.nonNull(user) || !Objects.nonNull(user.getId())){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            // The user in the map lets the service scope the online paper task page.
            page = learnService.selectUserPaperTaskByPage(page,project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(page);
    }

    /**
     * 线上分页作业任务的导出
     *
     *
     * @param response
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param taskStatus
     * @param creater
     * @param exportStatus
     * @return
     */
    @RequestMapping(value = "/selectUserPaperTaskByExecl",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperTaskByExecl(HttpServletResponse response, String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Integer exportStatus){
        // One large page of 9999 rows feeds the export.
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(9999);
        page.setPageNumber(1);

        // Same filter keys as the online paper paging request; taskName only names the sheet and
        // file.
        Map<String, Object> project = new HashMap<>();
        project.put("taskId", taskId);
        project.put("shiftId", shiftId);
        project.put("taskStatus", taskStatus);
        project.put("creater", creater);
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(!Objects.nonNull(user) || !Objects.nonNull(user.getId())){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            // Chooses a layout: a null or 1 exportStatus uses the first layout built here, 2 uses
            // the second one below. Any other value writes no workbook yet still returns success.
            if (exportStatus == null || exportStatus == 1){
                page = learnService.selectUserPaperTaskByPage(page,project);
                List<TrainingLearnTaskUserVo> voList = page.getContent();

                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

                // 统计用户所有独立部门
                List<Integer> userIdList  = voList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                // Department names are looked up with the current user's group id, while the role,
                // superior and organization lookups below use the first row's enterprise id.
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,user.getGroupId());

                //统计用户所有角色
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                //统计用户所有直属上级
                Map<Integer, String> parentMap = new HashMap<>();

                // 统计用户所有一级机构
                Map<Integer,List<String>> organMap1 = new HashMap<>();
                // 统计用户所有二级机构
                Map<Integer,List<String>> organMap2 = new HashMap<>();
                // 统计用户所有三级机构
                Map<Integer,List<String>> organMap3 = new HashMap<>();
                // 统计用户所有四级机构
                Map<Integer,List<String>> organMap4 = new HashMap<>();
                // 统计用户所有五级机构
                Map<Integer,List<String>> organMap5 = new HashMap<>();
                //统计用户直属部门名称
                Map<Integer, List<String>> shopMap = new HashMap<>();
                // 展示直属部门路径不截取名称
                Map<Integer, List<String>> shopDetailMap = new HashMap<>();
                // Lookups run only when at least one user id exists; otherwise every map stays
                // empty and the loop below has no rows anyway.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    // 角色-> 根据用户id查角色
                    roleMap = userUtilService.selectRolesByUsers(userIdList, voList.get(0).getEnterpriseId());
                    // 上级-> 根据用户Id查询所有上级
                    parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());
                    // 机构->1--5级机构

                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    // The first row's enterprise id stands for all rows, so the export assumes
                    // every row belongs to the same enterprise.
                    mo.setGroupId(voList.get(0).getEnterpriseId());
                    // One level per call: the same request object is reused and only its level
                    // list changes, giving five calls for levels 1 to 5.
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    BaseResult<Map<Integer,List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    // A null result keeps the empty map. A non-null result whose data is null sets
                    // the map to null, which the row loop's isEmpty guard treats as empty.
                    if (base1!=null){
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    BaseResult<Map<Integer,List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base2!=null){
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    BaseResult<Map<Integer,List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base3!=null){
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    BaseResult<Map<Integer,List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base4!=null){
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    BaseResult<Map<Integer,List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base5!=null){
                        organMap5 = base5.getData();
                    }
                    /**
                     * 直属部门
                     */
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    // Separate request with showDepartment true for each user's direct department
                    // names; its data is used only when non-null.
                    mo1.setGroupId(voList.get(0).getEnterpriseId());
                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    BaseResult<Map<Integer,List<String>>> base =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                    if (base!=null && base.getData() != null){
                        shopMap  = base.getData();

                    }
                    // The same request object, now with showAllPath set, is sent to the path API;
                    // the full department paths land in their own map.
                    mo1.setShowAllPath(true);
                    BaseResult<Map<Integer,List<String>>> bases =  userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                    if (bases!=null && bases.getData() != null){
                        shopDetailMap  = bases.getData();
                    }
                }

                // Labels resolved once before the loop instead of per row.
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
                String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
                String passName = messageSource.getMessage("training.paper.pass", null, locale);

                // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
                HSSFWorkbook wb = new HSSFWorkbook();
                // 3.创建HSSFSheet，相当于打开一个sheet页
                HSSFSheet sheet = wb.createSheet(taskName);
                // 4.单元格样式
                CellStyle titleSty = wb.createCellStyle();

                //设置字体
                HSSFFont font = wb.createFont();
                //设置字符高度
                font.setFontHeightInPoints((short) 16);
                //将字体放进样式中
                titleSty.setFont(font);

                // 5.创建HSSFRow，相当于创建一行
                HSSFRow row = sheet.createRow(0);
                // Header row with 17 columns, 0 to 16: id, name, employee number, role, superior,
                // department, five organization levels, direct department, finish time, paper
                // count, average time, score and status.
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



                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    // The user id is written as text via String.valueOf rather than as a number.
                    row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                    row.createCell(1).setCellValue(vo.getUserName());
                    row.createCell(2).setCellValue(vo.getEmployeeNumber());
                    //角色
                    String roleName = "";
                    // Role names for the user, with null names dropped, are joined by commas;
                    // roles named A, null and B give "A,B".
                    if (!CollectionUtils.isEmpty(roleMap)){
                        List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)){
                            List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                            roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                        }
                    }
                    row.createCell(3).setCellValue(roleName);
                    // 获取直属上级
                    String parentName = "";
                    // Spring's StringUtils.isEmpty(Object) is true only for null or an empty
                    // string, so any non-null map passes this test, including an empty one; a user
                    // missing from the map then yields a null name.
                    if (!StringUtils.isEmpty(parentMap)) {
                        parentName = parentMap.get(vo.getUserId());
                    }
                    row.createCell(4).setCellValue(parentName);

                    String organName1 = "";
                    if (!StringUtils.isEmpty(organMap1)) {
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            // distinct keeps the first occurrence of each name in order, so
                            // ["North", "North", "East"] becomes "North,East".
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    String departName = "";
                    // 部门
                    List<String> nameList = organizeMap.get(vo.getUserId());

                    // Department names are joined with ";\n" so each one sits on its own line
                    // inside the cell.
                    if (!CollectionUtils.isEmpty(nameList)) {
                        departName = String.join(";\n", nameList);                    }

                    row.createCell(5).setCellValue(departName);
                    row.createCell(6).setCellValue(organName1);
                    String organName2 = "";
                    if (!StringUtils.isEmpty(organMap2)) {
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(7).setCellValue(organName2);
                    String organName3 = "";
                    if (!StringUtils.isEmpty(organMap3)) {
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(8).setCellValue(organName3);

                    String organName4 = "";
                    if (!StringUtils.isEmpty(organMap4)) {
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(9).setCellValue(organName4);
                    String organName5 = "";
                    if (!StringUtils.isEmpty(organMap5)) {
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(10).setCellValue(organName5);

                    // Direct department names are deduplicated and comma-joined in the same way as
                    // the organization levels.
                    String shopName = "";
                    if (!StringUtils.isEmpty(shopMap)) {
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }

                    row.createCell(11).setCellValue(shopName);


                    // Column 12 shows the record's end time under the finish-time header, or "-".
                    row.createCell(12).setCellValue(vo.getEndTime()==null?"-":format.format(vo.getEndTime()));
                    // Paper count and score are written as text via toString, or "-" when null.
                    row.createCell(13).setCellValue(vo.getPaperCount()==null?"-":vo.getPaperCount().toString());
                    row.createCell(14).setCellValue(vo.getUseTimeFormal()==null?"-":vo.getUseTimeFormal());
                    row.createCell(15).setCellValue(vo.getScore()==null?"-":vo.getScore().toString());
                    String statusName = "";
                    // First layout status codes: 0 not started, 1 in progress, 2 waiting for
                    // review, 3 not passed, 4 passed; other values leave the cell empty.
                    if(vo.getTaskStatus() == 0){
                        statusName = unStart;
                    }else if(vo.getTaskStatus() == 1){
                        statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                    }else if(vo.getTaskStatus() == 2){
                        statusName = waitRead;
                    }else if(vo.getTaskStatus() == 3){
                        statusName = unPassName;
                    }else if(vo.getTaskStatus() == 4){
                        statusName = passName;
                    }
                    row.createCell(16).setCellValue(statusName);
                }

                //输出Excel文件
                response.setContentType("application/vnd.ms-excel; charset=utf-8");
                // Same file name pattern as the other task exports: task-detail label, underscore,
                // taskName.
                response.setHeader("Content-Disposition", "attachment; filename=" +
                        URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) +
                        "_" + taskName +
                        ".xls", "UTF-8").replace("+", "%20"));
                ServletOutputStream out = response.getOutputStream();
                wb.write(out);
                out.flush();
                out.close();
                wb.close();

            }

            // Second layout, chosen only when exportStatus is exactly 2; it reads rows from the
            // service's selectUserPaperTaskByPage2.
            if(exportStatus != null && exportStatus == 2){
                page = learnService.selectUserPaperTaskByPage2(page,project);
                List<TrainingLearnTaskUserVo> voList = page.getContent();

                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

                // 统计用户所有独立部门
                List<Integer> userIdList  = voList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,user.getGroupId());

                //统计用户所有角色
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                //统计用户所有直属上级
                Map<Integer, String> parentMap = new HashMap<>();

                // 统计用户所有一级机构
                Map<Integer,List<String>> organMap1 = new HashMap<>();
                // 统计用户所有二级机构
                Map<Integer,List<String>> organMap2 = new HashMap<>();
                // 统计用户所有三级机构
                Map<Integer,List<String>> organMap3 = new HashMap<>();
                // 统计用户所有四级机构
                Map<Integer,List<String>> organMap4 = new HashMap<>();
                // 统计用户所有五级机构
                Map<Integer,List<String>> organMap5 = new HashMap<>();
                //统计用户直属部门名称
                Map<Integer, List<String>> shopMap = new HashMap<>();
                // 展示直属部门路径不截取名称
                Map<Integer, List<String>> shopDetailMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIdList)) {
                    // 角色-> 根据用户id查角色
                    roleMap = userUtilService.selectRolesByUsers(userIdList, voList.get(0).getEnterpriseId());
                    // 上级-> 根据用户Id查询所有上级
                    parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());
                    // 机构->1--5级机构

                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    // As above, the first row's enterprise id is used for every lookup in this
                    // layout.
                    mo.setGroupId(voList.get(0).getEnterpriseId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    BaseResult<Map<Integer,List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base1!=null){
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    BaseResult<Map<Integer,List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base2!=null){
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    BaseResult<Map<Integer,List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base3!=null){
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    BaseResult<Map<Integer,List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base4!=null){
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    BaseResult<Map<Integer,List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base5!=null){
                        organMap5 = base5.getData();
                    }
                    /**
                     * 直属部门
                     */
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    mo1.setGroupId(voList.get(0).getEnterpriseId());
                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    BaseResult<Map<Integer,List<String>>> base =  userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                    // Direct department data is taken only when both the result and its data are
                    // non-null.
                    if (base!=null && base.getData() != null){
                        shopMap  = base.getData();

                    }
                    mo1.setShowAllPath(true);
                    BaseResult<Map<Integer,List<String>>> bases =  userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                    if (bases!=null && bases.getData() != null){
                        shopDetailMap  = bases.getData();
                    }
                }

                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
                String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
                String passName = messageSource.getMessage("training.paper.pass", null, locale);

                // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
                HSSFWorkbook wb = new HSSFWorkbook();
                // 3.创建HSSFSheet，相当于打开一个sheet页
                HSSFSheet sheet = wb.createSheet(taskName);
                // 4.单元格样式
                CellStyle titleSty = wb.createCellStyle();

                //设置字体
                HSSFFont font = wb.createFont();
                //设置字符高度
                font.setFontHeightInPoints((short) 16);
                //将字体放进样式中
                titleSty.setFont(font);

                // 5.创建HSSFRow，相当于创建一行
                HSSFRow row = sheet.createRow(0);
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
                // From column 12 on this header differs from the first layout: hand-in time, time
                // used, score and status, for 16 columns in total.
                row.createCell(12).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score", null, locale));

                row.createCell(15).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                    row.createCell(1).setCellValue(vo.getUserName());
                    row.createCell(2).setCellValue(vo.getEmployeeNumber());
                    //角色
                    String roleName = "";
                    if (!CollectionUtils.isEmpty(roleMap)){
                        List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)){
                            List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                            roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                        }
                    }
                    row.createCell(3).setCellValue(roleName);
                    // 获取直属上级
                    String parentName = "";
                    if (!StringUtils.isEmpty(parentMap)) {
                        parentName = parentMap.get(vo.getUserId());
                    }
                    row.createCell(4).setCellValue(parentName);

                    String organName1 = "";
                    if (!StringUtils.isEmpty(organMap1)) {
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    String departName = "";
                    // 部门
                    List<String> nameList = organizeMap.get(vo.getUserId());

                    if (!CollectionUtils.isEmpty(nameList)) {
                        departName = String.join(";\n", nameList);                    }

                    row.createCell(5).setCellValue(departName);
                    row.createCell(6).setCellValue(organName1);
                    String organName2 = "";
                    if (!StringUtils.isEmpty(organMap2)) {
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(7).setCellValue(organName2);
                    String organName3 = "";
                    if (!StringUtils.isEmpty(organMap3)) {
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(8).setCellValue(organName3);

                    String organName4 = "";
                    if (!StringUtils.isEmpty(organMap4)) {
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(9).setCellValue(organName4);
                    String organName5 = "";
                    if (!StringUtils.isEmpty(organMap5)) {
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }
                    row.createCell(10).setCellValue(organName5);

                    String shopName = "";
                    if (!StringUtils.isEmpty(shopMap)) {
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }

                    }

                    row.createCell(11).setCellValue(shopName);

                    // Column 12 uses the commit time here instead of the end time used by the
                    // first layout.
                    row.createCell(12).setCellValue(vo.getCommitTime()==null?"-":format.format(vo.getCommitTime()));
                    row.createCell(13).setCellValue(vo.getUseTimeFormal()==null?"-":vo.getUseTimeFormal());
                    String statusName = "";
                    String score = "";
                    // Second layout status codes: 0 and 1 both show not examined, 2 in progress, 3
                    // passed with score, 4 not passed with score, 5 waiting for review. Note that
                    // 3 and 4 map the other way round from the first layout; a score is shown only
                    // for 3 and 4, all others get "-".
                    if(vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0){
                        String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                        statusName = unexam;
                        score = "-";
                    }else if(vo.getTaskStatus() == 2){
                        statusName  = messageSource.getMessage("training.paper.ing", null, locale);
                        score = "-";
                    }else if(vo.getTaskStatus() == 3){
                        statusName = passName;
                        score = String.valueOf(vo.getScore());
                    }else if(vo.getTaskStatus() == 4){
                        statusName = unPassName;
                        score = String.valueOf(vo.getScore());

                    }else if(vo.getTaskStatus() == 5){
                        statusName = waitRead;
                        score = "-";
                    }
                    // Score and status are filled from the branch above; an unmatched status
                    // leaves both cells as empty strings.
                    row.createCell(14).setCellValue(score);

                    row.createCell(15).setCellValue(statusName);
                }

                //输出Excel文件
                response.setContentType("application/vnd.ms-excel; charset=utf-8");
                // File name built the same way as in the first layout.
                response.setHeader("Content-Disposition", "attachment; filename=" +
                        URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) +
                        "_" + taskName +
                        ".xls", "UTF-8").replace("+", "%20"));
                ServletOutputStream out = response.getOutputStream();
                wb.write(out);
                out.flush();
                out.close();
                wb.close();

            }

        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        // Returned after either layout, and also when exportStatus matched neither branch and
        // nothing was written.
        return JsonResult.success();
    }

    /*
    根据id查询作业考试详情
     */
    @RequestMapping(value = "/selectUserPaperDetail",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperDetail(@RequestBody TrainingUserPaper project){
        // Replaced by the paper detail rows the service returns for the posted user paper.
        List<TrainingLearnTaskUserVo> vo = new ArrayList<>();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            vo = learnService.selectUserPaperDetail(project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(vo);
    }

    /**
     * 分页查询线下的任务
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectUserOfflineTaskByPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserOfflineTaskByPage(@RequestBody Map project){
        // The raw Map body's page fields are parsed before the try; see selectUserTrainTaskByPage
        // for accepted values.
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(Integer.parseInt(project.get("pageSize").toString()));
        page.setPageNumber(Integer.parseInt(project.get("pageNumber").toString()));
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            // The user joins the filters in the map passed to the offline-task service.
            project.put("user",user);
            page = learnService.selectUserOfflineTaskByPage(page,project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(page);
    }

    /**
     * 分页查询线下的任务的导出
     *
     *
     * @param response
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param creater
     * @return
     */
    @RequestMapping(value = "/selectUserOfflineTaskByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUserOfflineTaskByExecl(HttpServletResponse response, String taskName, Integer taskId, Integer shiftId, String creater){

        // Offline export requests page 1 with 9999 rows.
        Page<TrainingLearnTaskUserVo> page = new Page<TrainingLearnTaskUserVo>();
        page.setPageSize(9999);
        page.setPageNumber(1);

        // Filters carry taskId, shiftId and creater; taskName only names the sheet and file.
        Map project = new HashMap<>();
        project.put("taskId", taskId);
        project.put("shiftId", shiftId);
        project.put("creater", creater);
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            page = learnService.selectUserOfflineTaskByPage(page,project);
            List<TrainingLearnTaskUserVo> voList = page.getContent();

            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String passStatusName = messageSource.getMessage("training.shift.pass.status", null, locale);
            String passName = messageSource.getMessage("training.learn.pass", null, locale);
            String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);

            // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 3.创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(taskName);
            // 4.单元格样式
            CellStyle titleSty = wb.createCellStyle();

            //设置字体
            HSSFFont font = wb.createFont();
            //设置字符高度
            font.setFontHeightInPoints((short) 16);
            //将字体放进样式中
            titleSty.setFont(font);

            // 5.创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            // Header row with 13 columns. Three of them append the localized hours label to
            // activity time, participation and absence headers, so the unit appears in the
            // heading.
            row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name", null, locale));
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(employeeNumber);
            row.createCell(3).setCellValue(department);
            row.createCell(4).setCellValue(messageSource.getMessage("training.certificate.activity.validity", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.certificate.activity.time", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.certificate.sign.time", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.certificate.signout.time", null, locale) );
            row.createCell(8).setCellValue(messageSource.getMessage("training.job.participation.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.absences.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.attendance", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.certificate.mark", null, locale));
            row.createCell(12).setCellValue(passStatusName);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < voList.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingLearnTaskUserVo vo = voList.get(i);
                // Shift column joins shift, group and supplement names with "-".
                row.createCell(0).setCellValue(vo.getShiftName() + "-" + vo.getGroupName() + "-" +  vo.getSupplemenName());
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getEmployeeNumber());
                row.createCell(3).setCellValue(vo.getOrganizeName());
                // Validity shows task start " - " task end, with an empty side when a time is
                // null.
                row.createCell(4).setCellValue((vo.getTaskStartTime()==null ? "" : format.format(vo.getTaskStartTime())) + " - " + (vo.getTaskEndTime()==null ? "" : format.format(vo.getTaskEndTime())));
                row.createCell(5).setCellValue(vo.getActTime()==null ? "" : vo.getActTime().toString());
                row.createCell(6).setCellValue(vo.getStartTime()==null?"-" : format.format(vo.getStartTime()));
                row.createCell(7).setCellValue(vo.getEndTime()==null?"-" : format.format(vo.getEndTime()));
                // isAllTime is unboxed to int, then selects how participation, absence and
                // attendance are shown. Value 0 shows the stored values, 1 shows "-", and 2
                // depends on whether the task has ended; any other value leaves all three empty.
                int allTime = vo.getIsAllTime();
                String useTimeVo = "";
                String cutTimeVo = "";
                String outRate = "";
                 if(allTime == 0){
                     useTimeVo = vo.getUseTimeVo()==null ? "" : vo.getUseTimeVo().toString();
                     cutTimeVo = vo.getCutTimeVo()==null ? "" : vo.getCutTimeVo().toString();
                     // Attendance gets a percent sign appended, e.g. an out rate of 85 shows as
                     // "85%".
                     outRate = vo.getOutRate()==null ? "" : (vo.getOutRate().toString() + "%");
                 }else if(allTime == 1){
                     useTimeVo = "-";
                     cutTimeVo = "-";
                     outRate = "-";
                 }else if(allTime == 2){
                     // compareTo < 0 means the task end time is strictly before now. Only then
                     // does value 2 show "0" time used, the stored absence and "0%"; before the
                     // end it shows "-".
                     if(vo.getTaskEndTime() != null && vo.getTaskEndTime().compareTo(new Date()) < 0){
                         useTimeVo = "0";
                         cutTimeVo = vo.getCutTimeVo()==null ? "" : vo.getCutTimeVo().toString();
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
                row.createCell(11).setCellValue(vo.getScore()==null?"-" : vo.getScore().toString());
                String statusName = "";
                // Offline pass status: 3 shows not passed, 4 passed, and null or any other value
                // "-".
                if(vo.getTaskStatus()!=null && vo.getTaskStatus()==3){
                    statusName = unPassName;
                }else if(vo.getTaskStatus()!=null && vo.getTaskStatus()==4){
                    statusName = passName;
                }else{
                    statusName = "-";
                }
                row.createCell(12).setCellValue(statusName);
            }

            //输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // File name: localized task-detail label, underscore, taskName, with spaces encoded as
            // "%20".
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(messageSource.getMessage("training.task.detail", null, locale) +
                    "_" + taskName +
                    ".xls", "UTF-8").replace("+", "%20"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();

        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * Unlike most handlers there is no token check or try block; the current user is put in the
     * map as the authenticator returns it, and parse or service failures reach the framework.
     */
    @RequestMapping("/selectUserWorkTaskByPage")
    @ResponseBody
    public String selectUserWorkTaskByPage(@RequestBody Map project){
        Page<TrainingLearnTaskUserVo> page = new Page<>();
        page.setPageSize(Integer.parseInt(project.get("pageSize").toString()));
        page.setPageNumber(Integer.parseInt(project.get("pageNumber").toString()));
        Users user = Authenticator.getInstance().getCurrentUser();
        project.put("user",user);
        page = learnService.selectUserWorkTaskByPage(page,project);

        return JsonResult.success(page);
    }

    @RequestMapping("/selectUserWorkTaskByExecl")
    @ResponseBody
    public String selectUserWorkTaskByExecl(HttpServletResponse response,String taskName, Integer taskId, Integer shiftId, String creater, Integer taskStatus){

        // No page is built here; the service returns the full list for the filters.
        Map project = new HashMap();
        project.put("taskId", taskId);
        project.put("shiftId", shiftId);
        project.put("creater", creater);
        project.put("taskStatus", taskStatus);
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            project.put("user",user);
            List<TrainingLearnTaskUserVo> voList = learnService.selectUserWorkTaskByExecl(project);
            TrainingTaskScheduleVo trainingTaskScheduleVo=new TrainingTaskScheduleVo();
            trainingTaskScheduleVo.setTaskId(taskId);
            // The learning project is looked up by task id only to take its name for the file
            // name.
            TrainingLearnProjectVo learnProjectVo = learnService.selectLearnProjectVo(trainingTaskScheduleVo);


            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String statusNames = messageSource.getMessage("training.paper.status", null, locale);
            String reviewerName = messageSource.getMessage("training.job.reviewer", null, locale);
            String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
            String passName = messageSource.getMessage("training.job.status.pass", null, locale);
            String notPassName = messageSource.getMessage("training.job.status.not.pass", null, locale);

            // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 3.创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(taskName);
            // 4.单元格样式
            CellStyle titleSty = wb.createCellStyle();

            //设置字体
            HSSFFont font = wb.createFont();
            //设置字符高度
            font.setFontHeightInPoints((short) 16);
            //将字体放进样式中
            titleSty.setFont(font);

            // 5.创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name", null, locale));
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(employeeNumber);
            row.createCell(3).setCellValue(department);
            row.createCell(4).setCellValue(messageSource.getMessage("training.learn.job.validity", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.submit.time", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.learn.respond.content", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.learn.attach", null, locale));
            row.createCell(8).setCellValue(statusNames);
            row.createCell(9).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(10).setCellValue(reviewerName);
            row.createCell(11).setCellValue(messageSource.getMessage("training.learn.comment.content", null, locale));
            // Times in this export use minute precision, while the second format produces an
            // eight-digit year-month-day stamp for the file name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat formats = new SimpleDateFormat("yyyyMMdd");

            // File name is project name, taskName and today's stamp joined by underscores, with
            // ".xls" added when the header is set.
            String execlName= learnProjectVo.getProjectName()+"_"+taskName+"_"+formats.format(new Date());
            // An empty or null list gives a workbook holding only the header row.
            if(!CollectionUtils.isEmpty(voList)) {
                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    row.createCell(0).setCellValue(vo.getShiftName() + "-" + vo.getGroupName() + "-" + vo.getSupplemenName());
                    row.createCell(1).setCellValue(vo.getUserName());
                    row.createCell(2).setCellValue(vo.getEmployeeNumber());
                    row.createCell(3).setCellValue(vo.getOrganizeName());
                    // Because of operator precedence, a null start time leaves the whole cell
                    // empty even when an end time exists; otherwise the cell holds start " -> "
                    // end.
                    row.createCell(4).setCellValue(vo.getStartTime() == null ? "" : format.format(vo.getStartTime()) + " -> " + (vo.getEndTime() == null ? "" : format.format(vo.getEndTime())));
                    TrainingWorkUserAnswerVo userAnswerVo = vo.getWorkUserAnswerVo();
                    // StringUtils.isEmpty(Object) here works as a null test for the answer object
                    // and its commit time.
                    row.createCell(5).setCellValue(StringUtils.isEmpty(userAnswerVo) || StringUtils.isEmpty(userAnswerVo.getCommitTime()) ? "" : format.format(userAnswerVo.getCommitTime()));
                    row.createCell(6).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getAnswer());
                    String url = "";
                    if (!StringUtils.isEmpty(userAnswerVo) && !CollectionUtils.isEmpty(userAnswerVo.getWorkDocumentList())) {
                        // Attachment paths: nulls dropped, duplicates removed, the rest joined
                        // with ";".
                        List<String> pathList = userAnswerVo.getWorkDocumentList().stream().map(TrainingWorkDocument::getPath).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(pathList)) {
                            url = String.join(";", pathList);
                        }
                    }
                    row.createCell(7).setCellValue(url);
                    String statusName = "";
                    // Work status: 2 waiting for review, 3 not passed, 4 passed; null or anything
                    // else shows the unsubmitted label.
                    if (vo.getTaskStatus() != null && vo.getTaskStatus() == 2) {
                        statusName = waitRead;
                    } else if (vo.getTaskStatus() != null && vo.getTaskStatus() == 3) {
                        statusName = notPassName;
                    } else if (vo.getTaskStatus() != null && vo.getTaskStatus() == 4) {
                        statusName = passName;
                    } else {
                        statusName = messageSource.getMessage("training.course.unsubmit", null, locale);
                    }
                    row.createCell(8).setCellValue(statusName);
                    row.createCell(9).setCellValue(vo.getScore() == null ? "" : vo.getScore().toString());
                    row.createCell(10).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getRemarkerName());
                    row.createCell(11).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getComment());
                }
            }
            //输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // Unlike the other task exports, the file name comes from execlName rather than the
            // task-detail label.
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(execlName +
                    ".xls", "UTF-8").replace("+", "%20"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();

        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }

    /**
     * 查询学习方案中的状态
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectLearnUserStatus",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectLearnUserStatus(@RequestBody Map project){
        // Filled by the service with the learners' status data for the project in the request.
        Map map = new HashMap();
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user== null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            map = learnService.selectLearnUserStatus(project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }
        return JsonResult.success(map);
    }

    /**
     * 查询学习方案任务下的学员的分页
     *
     *
     * @param project
     * @return
     */
    @RequestMapping(value = "/selectUserTaskByPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserTaskByPage(@RequestBody Map project){
        // Page fields parsed from the body before the try; the user joins the map for
        // learnUserService.
        Page<TrainingLearnUserVo> page = new Page<>();
        page.setPageSize(Integer.parseInt(project.get("pageSize").toString()));
        page.setPageNumber(Integer.parseInt(project.get("pageNumber").toString()));
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            page = learnUserService.selectUserTaskByPage(page,project);
        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success(page);
    }

    /**
     * 查询学习方案任务下的学员的分页的导出
     *
     *
     * @param response
     * @param projectId
     * @param id
     * @param groupName
     * @param creatorId
     * @param userName
     * @return
     */
    @RequestMapping(value = "/selectUserTaskByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUserTaskByExecl(HttpServletResponse response, Integer projectId, Integer id, String groupName, Integer creatorId, String userName){
        // Export requests page 1 with 9999 rows of learners.
        Page<TrainingLearnUserVo> page = new Page<TrainingLearnUserVo>();
        page.setPageSize(9999);
        page.setPageNumber(1);

        // The map keys mirror what the paging endpoint receives, so both calls filter the same
        // way.
        Map project = new HashMap<>();
        project.put("projectId", projectId);
        project.put("id", id);
        project.put("groupName", groupName);
        project.put("creatorId", creatorId);
        project.put("userName", userName);
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            project.put("user",user);
            page = learnUserService.selectUserTaskByPage(page,project);
            List<TrainingLearnUserVo> voList = page.getContent();

            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
            String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
            String passStatusName = messageSource.getMessage("training.shift.pass.status", null, locale);
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);
            String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
            String passName = messageSource.getMessage("training.paper.pass", null, locale);

            // 2.创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 3.创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.course.student.analysis", null, locale));
            // 4.单元格样式
            CellStyle titleSty = wb.createCellStyle();

            //设置字体
            HSSFFont font = wb.createFont();
            //设置字符高度
            font.setFontHeightInPoints((short) 16);
            //将字体放进样式中
            titleSty.setFont(font);

            // 5.创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            // Header row with 11 columns: shift, employee number, trainee name, department,
            // superior, arrival time, start, end, study status, total score and pass status.
            row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name", null, locale));
            row.createCell(1).setCellValue(employeeNumber);
            row.createCell(2).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
            row.createCell(3).setCellValue(department);
            row.createCell(4).setCellValue(leader);
            row.createCell(5).setCellValue(messageSource.getMessage("training.learn.arrival.time", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
            row.createCell(8).setCellValue(studyStatus);
            row.createCell(9).setCellValue(messageSource.getMessage("training.paper.total.score", null, locale));
            row.createCell(10).setCellValue(passStatusName);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < voList.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingLearnUserVo vo = voList.get(i);
                row.createCell(0).setCellValue(vo.getShiftName() + "-" + vo.getGroupName() + "-" +  vo.getSupplemenName());
                row.createCell(1).setCellValue(vo.getJobNumber());
                row.createCell(2).setCellValue(vo.getUserName());
                row.createCell(3).setCellValue(vo.getDepartment());
                row.createCell(4).setCellValue(vo.getParentName());
                row.createCell(5).setCellValue(vo.getCreateTime()==null ? "-" : format.format(vo.getCreateTime()));
                row.createCell(6).setCellValue(vo.getStartTime()==null ? "-" : format.format(vo.getStartTime()));
                row.createCell(7).setCellValue(vo.getEndTime()==null ? "-" : format.format(vo.getEndTime()));
                // Learn status 0 and 1 both show not started, 2 going, 3 completed, each followed
                // by finished/total tasks. For example, status 2 with 3 of 5 tasks finished shows
                // the going label and "3/5". Other non-null values create no cell in column 8, and
                // null shows "-".
                if(vo.getLearnStatus()!=null){
                    if(vo.getLearnStatus() == 0){
                        row.createCell(8).setCellValue(unStart + " " + vo.getFinishTask() + "/" + vo.getLearnTask());
                    }else if(vo.getLearnStatus() == 1){
                        row.createCell(8).setCellValue(unStart + " " + vo.getFinishTask() + "/" + vo.getLearnTask());
                    }else if(vo.getLearnStatus() == 2){
                        row.createCell(8).setCellValue(going + " " + vo.getFinishTask() + "/" + vo.getLearnTask());
                    }else if(vo.getLearnStatus() == 3){
                        row.createCell(8).setCellValue(completed + " " + vo.getFinishTask() + "/" + vo.getLearnTask());
                    }
                }else{
                    row.createCell(8).setCellValue("-");
                }
                if(vo.getScore()!=null){
                    // Score is rounded to one decimal place half up, so 87.25 becomes "87.3" and
                    // 87.24 becomes "87.2".
                    row.createCell(9).setCellValue(vo.getScore().setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                }else{
                    row.createCell(9).setCellValue("-");
                }        
                // Pass status 1 shows passed, any other non-null value not passed, and null "-".
                if(vo.getPassStatus()!=null){
                   if(vo.getPassStatus()==1){
                       row.createCell(10).setCellValue(passName);
                   }else{
                       row.createCell(10).setCellValue(unPassName);
                   }
                }else{
                    row.createCell(10).setCellValue("-");
                }
            }

            //输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // File name is the localized student-analysis label plus ".xls", with spaces encoded
            // as "%20".
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(messageSource.getMessage("training.course.student.analysis", null, locale) +
                    ".xls", "UTF-8").replace("+", "%20"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();

        }catch (Exception e)
        {
            log.error("",e);
            return "EXCEPTION";
        }

        return JsonResult.success();
    }


    /**
     * 分页查询报表数据
     *
     *
     * @param vo
     * @return
     */
    @PostMapping(value = "/studentReport")
    @ResponseBody
    public String studentReport(@RequestBody StudentReportRequestVo vo) {
        // Here the check is on the group id, not the user id, and failure returns
        // JsonResult.invalidPrivilege() instead of INVALID_TOKEN.
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getGroupId() == null) {
                return JsonResult.invalidPrivilege();
            }
            // Enterprise id always comes from the session user, overwriting any value in the
            // request body.
            vo.setEnterpriseId(user.getGroupId());
            Page<StudentReportVo> studentReportVoPage = learnService.studentReportByPage(vo);
            return JsonResult.success(studentReportVoPage);
        } catch (Exception e) {
            log.error("studentReport error:",e);
            return "EXCEPTION";
        }
    }

    /**
     * 分页查询报表数量
     *
     *
     * @param vo
     * @return
     */
    @PostMapping(value ="/count")
    @ResponseBody
    public String count(@RequestBody StudentReportRequestVo vo) {
        // No try block here, so service exceptions propagate; the same group id check as
        // studentReport applies.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.invalidPrivilege();
        }
        // A missing shift status is replaced by 9 before the query runs.
        if (vo.getShiftStatus() == null) {
            vo.setShiftStatus(9);
        }else if(vo.getShiftStatus()==-1 || vo.getShiftStatus()==0 || vo.getShiftStatus()==1){
            StudentReportCountVo res  =new StudentReportCountVo();
            res.setFinishNum(0);
            res.setTotal(0);
            res.setPassNum(0);
            res.setNoNum(0);
            res.setIngNum(0);
            return JsonResult.success(res);
        }
        // Enterprise id comes from the session before counting, as in studentReport.
        vo.setEnterpriseId(user.getGroupId());
        StudentReportCountVo studentReportCountVo = learnService.studentReportCount(vo);
        return JsonResult.success(studentReportCountVo);
    }

    /**
     * 导出分析数据
     *
     *
     * @param response
     * @param vo
     * @return
     */
    @RequestMapping(value = "/download",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String download(HttpServletResponse response, @RequestBody StudentReportRequestVo vo) {
        // The privilege check runs outside the try, so its JSON is returned before any workbook is
        // built.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.invalidPrivilege();
        }
        vo.setEnterpriseId(user.getGroupId());
        try {
            // The service returns an unpaged list for the report filters.
            List<StudentReportVo> list = learnService.studentReports(vo);
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String postName = messageSource.getMessage("training.job.post.name", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
            String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
            String passStatusName = messageSource.getMessage("training.shift.pass.status", null, locale);

            String draft = messageSource.getMessage("training.job.status.draft", null, locale);
            String waitOnline = messageSource.getMessage("training.job.status.wait.online", null, locale);
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String waitOpen = messageSource.getMessage("training.job.status.wait.open", null, locale);
            String doing = messageSource.getMessage("training.job.status.doing", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String pending = messageSource.getMessage("training.job.status.pending", null, locale);
            String shiftClosed = messageSource.getMessage("training.job.status.shift.closed", null, locale);
            String ended = messageSource.getMessage("training.job.status.ended", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);
            String unpass = messageSource.getMessage("training.learn.unpass", null, locale);
            String pass = messageSource.getMessage("training.paper.pass", null, locale);

            // 创建HSSFWorkBook，相当于创建了一个Excel文件
            HSSFWorkbook wb = new HSSFWorkbook();
            // 创建HSSFSheet，相当于打开一个sheet页
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.learn.student.report", null, locale));
            // 单元格样式
            CellStyle titleSty = wb.createCellStyle();
            // 设置字体
            HSSFFont font = wb.createFont();
            // 设置字符高度
            font.setFontHeightInPoints((short) 16);
            // 将字体放进样式中
            titleSty.setFont(font);
            // 创建HSSFRow，相当于创建一行
            HSSFRow row = sheet.createRow(0);
            // Header row with 17 columns, from project name through pass status, matching the row
            // cells written below.
            row.createCell(0).setCellValue(messageSource.getMessage("training.learn.project.name", null, locale));
            row.createCell(1).setCellValue(messageSource.getMessage("training.learn.classes.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.learn.class.founder", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.time", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.learn.classes.validity", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.learn.classes.status", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
            row.createCell(7).setCellValue(employeeNumber);
            row.createCell(8).setCellValue(postName);
            row.createCell(9).setCellValue(department);
            row.createCell(10).setCellValue(leader);
            row.createCell(11).setCellValue(messageSource.getMessage("training.learn.arrival.time", null, locale));
            row.createCell(12).setCellValue(studyStatus);
            row.createCell(13).setCellValue(messageSource.getMessage("training.paper.total.score", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.job.online.paper.avgscore", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.job.offline.paper.avgscore", null, locale));
            row.createCell(16).setCellValue(passStatusName);
            for (int i = 0; i < list.size(); i++) {
                row = sheet.createRow(i + 1);
                StudentReportVo reportVo = list.get(i);
                // 学习项目名
                row.createCell(0).setCellValue(reportVo.getProjectName());
                // 班次名
                row.createCell(1).setCellValue(reportVo.getShiftInfoDesc());
                // 班次创建者
                row.createCell(2).setCellValue(reportVo.getCreatorName());
                // 班次创建时间
                row.createCell(3).setCellValue(StudentReportVo.formatTime(reportVo.getShiftCreateTime()));
                // 班次有效期
                String shiftTermOfValidity = "-";
                // Validity runs from the shift creation time. With isNotimeLimit equal to 1 the
                // end shows the fixed text for indefinite; otherwise it shows the shift end time
                // when one exists. Without a creation time, or with neither end form, the cell
                // shows "-".
                if (reportVo.getShiftCreateTime() != null) {
                    if (reportVo.getIsNotimeLimit() != null && reportVo.getIsNotimeLimit() == 1) {
                        shiftTermOfValidity = new StringBuilder(StudentReportVo.formatTime(reportVo.getShiftCreateTime())).append(" -> 无限期").toString();
                    } else if (reportVo.getShiftEndTime() != null) {
                        shiftTermOfValidity = new StringBuilder(StudentReportVo.formatTime(reportVo.getShiftCreateTime())).append(" -> ").append(StudentReportVo.formatTime(reportVo.getShiftEndTime())).toString();
                    }
                }
                row.createCell(4).setCellValue(shiftTermOfValidity);

                String shiftStatusDesc = "-";
                // Shift status codes 0 to 7 map to draft, waiting to open, doing, pending, shift
                // closed, not started, going and ended; null or other values show "-".
                if (reportVo.getShiftStatus() != null) {

                    if (reportVo.getShiftStatus() == 0) {
                        shiftStatusDesc = draft;
                    } else if (reportVo.getShiftStatus() == 1) {
                        shiftStatusDesc = waitOpen;
                    } else if (reportVo.getShiftStatus() == 2) {
                        shiftStatusDesc = doing;
                    } else if (reportVo.getShiftStatus() == 3) {
                        shiftStatusDesc = pending;
                    } else if (reportVo.getShiftStatus() == 4) {
                        shiftStatusDesc = shiftClosed;
                    } else if (reportVo.getShiftStatus() == 5) {
                        shiftStatusDesc = unStart;
                    } else if (reportVo.getShiftStatus() == 6) {
                        shiftStatusDesc = going;
                    } else if (reportVo.getShiftStatus() == 7) {
                        shiftStatusDesc = ended;
                    }
                }
                row.createCell(5).setCellValue(shiftStatusDesc);
                // 学员
                row.createCell(6).setCellValue(reportVo.getUserName());
                // 工号
                row.createCell(7).setCellValue(reportVo.getJobNumber());
                // 职务
                row.createCell(8).setCellValue(reportVo.getDutiesName());
                // 部门
                row.createCell(9).setCellValue(reportVo.getOrganizeName());
                // 上级
                row.createCell(10).setCellValue(reportVo.getParentName());
                // 报道时间
                row.createCell(11).setCellValue(StudentReportVo.formatTime(reportVo.getCreateTime()));
                String learnStatusDesc = "-";
                // Learn status 0 waiting online, 1 not started, 2 going, 3 completed. Any non-null
                // status then gets finished/total appended with nulls counted as 0, so status 2
                // with null finished and 4 total shows the going label and "0/4", and an unknown
                // status shows "- 0/4".
                if (reportVo.getLearnStatus() != null) {
                    if (reportVo.getLearnStatus() == 0) {
                        learnStatusDesc = waitOnline;
                    } else if (reportVo.getLearnStatus() == 1) {
                        learnStatusDesc = unStart;
                    } else if (reportVo.getLearnStatus() == 2) {
                        learnStatusDesc = going;
                    } else if (reportVo.getLearnStatus() == 3) {
                        learnStatusDesc = completed;
                    }
                    learnStatusDesc = learnStatusDesc + " " + (reportVo.getFinishTask() == null ? "0":reportVo.getFinishTask())  + "/" + (reportVo.getLearnTask() == null ? "0" : reportVo.getLearnTask());
                }
                // 学习状态
                row.createCell(12).setCellValue(learnStatusDesc);
                // 总成绩
                row.createCell(13).setCellValue(reportVo.getScore() == null ? "-" : reportVo.getScore().toString());
                // 线上平均分
                row.createCell(14).setCellValue(reportVo.getXsScore() == null ? "-" : reportVo.getXsScore().toString());
                // 线下平均分
                row.createCell(15).setCellValue(reportVo.getXxScore() == null ? "-" : reportVo.getXxScore().toString());
                // 通过情况
                String passStatusDesc = "-";
                // Pass status 0 shows not passed, 1 passed, and anything else "-".
                if (reportVo.getPassStatus() != null) {
                    if (reportVo.getPassStatus() == 0) {
                        passStatusDesc = unpass;
                    } else if (reportVo.getPassStatus() == 1) {
                        passStatusDesc = pass;
                    }
                }
                row.createCell(16).setCellValue(passStatusDesc);
            }

            // 输出Excel文件
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // No "+" replacement here, so spaces in the localized report name reach the header
            // encoded as "+".
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(messageSource.getMessage("training.learn.student.report", null, locale) + ".xls", "UTF-8"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
        } catch (Exception e) {
            // The stack trace is printed and also logged; the caller receives EXCEPTION.
            e.printStackTrace();
            log.error("导出学员报表异常信息：{}", e);
            return "EXCEPTION";
        }
        return JsonResult.success();
    }

    /**
     * 保存任务比列和名次
     *
     *
     * @param scheduleVoList
     * @return
     */
    @RequestMapping(value = "/saveTaskRate", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTaskRate(@RequestBody List<TrainingTaskScheduleVo> scheduleVoList){
        // The body is a JSON array; the whole list and the user go to the service in one call.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            learnService.saveTaskRate(scheduleVoList,user);
            return JsonResult.success();
        }catch(Exception e){
            log.error("",e);
            return "EXCEPTION";
        }
    }

    /**
     * 获取任务比列和名次
     *
     *
     * @param scheduleVo
     * @return
     */
    @RequestMapping(value = "/selectStudyRate", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectStudyRate(@RequestBody TrainingTaskScheduleVo scheduleVo){
        // Returns the per-task rate and rank list the service reads for the schedule and user.
        try{
            Users user = Authenticator.getInstance().getCurrentUser();
            if(user == null || user.getId() == null){
                return "INVALID_TOKEN";
            }
            List<TrainingProjectTaskVo> projectList = learnService.selectStudyRate(scheduleVo,user);
            return JsonResult.success(projectList);
        }catch(Exception e){
            log.error("",e);
            return "EXCEPTION";
        }
    }

    /**
     * 获取取消的班次和原因
     *
     *
     * @param trainingLearnShiftVo
     * @return
     */
    @RequestMapping(value = "/selectLearnShiftReviewRecord")
    @ResponseBody
    public String selectLearnShiftReviewRecord(@RequestBody TrainingLearnShiftVo trainingLearnShiftVo) {
        // No token check here: the current user, possibly null, is passed to the service as is.
        Users user = Authenticator.getInstance().getCurrentUser();
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList =
                learnService.selectLearnShiftReviewRecord(trainingLearnShiftVo, user);
        return JsonResult.success(trainingLearnShiftRecordVoList);
    }

    /**
     * 提交取消班次和原因
     *
     *
     * @param trainingLearnShiftVo
     * @return
     */
    @RequestMapping(value = "/saveLearnShiftReviewRecord")
    @ResponseBody
    public String saveLearnShiftReviewRecord(@RequestBody TrainingLearnShiftVo trainingLearnShiftVo) {
        // Saves the cancel record through the service; success carries no payload.
        Users user = Authenticator.getInstance().getCurrentUser();
        learnService.saveLearnShiftReviewRecord(trainingLearnShiftVo, user);
        return JsonResult.success();
    }

    /**
     * 分页查询班次
     *
     *
     * @param page
     * @param shiftName
     * @param status
     * @param createrName
     * @param startTime
     * @param endTime
     * @param sortStatus
     * @return
     */
    @RequestMapping(value = "/selectLearnShiftRecordByPage")
    @ResponseBody
    public String selectLearnShiftRecordByPage(Page<TrainingLearnShiftRecordVo> page, String shiftName, Integer status, String createrName, String startTime, String endTime, Integer sortStatus) {
        // The page and filters are bound from request parameters, and the user is passed to the
        // service without a null check.
        Users user = Authenticator.getInstance().getCurrentUser();
        page = learnService.selectLearnShiftRecordByPage(page, user, shiftName, status, createrName, startTime, endTime, sortStatus);
        return JsonResult.success(page);
    }

    /**
     * 获取班次的取消轨迹
     *
     *
     * @param trainingLearnShiftRecordVo
     * @return
     */
    @RequestMapping(value = "/selectShiftReviewRecord")
    @ResponseBody
    public String selectShiftReviewRecord(@RequestBody TrainingLearnShiftRecordVo trainingLearnShiftRecordVo) {
        // Returns the shift VO the service assembles for the posted record.
        Users user = Authenticator.getInstance().getCurrentUser();
        TrainingLearnShiftVo trainingLearnShiftVo = learnService.selectShiftReviewRecord(trainingLearnShiftRecordVo, user);
        return JsonResult.success(trainingLearnShiftVo);
    }

    /**
     * 提交班次的取消轨迹
     *
     *
     * @param trainingLearnShiftRecordVo
     * @return
     */
    @RequestMapping(value = "/saveShiftReviewRecord")
    @ResponseBody
    public String saveShiftReviewRecord(@RequestBody TrainingLearnShiftRecordVo trainingLearnShiftRecordVo) {
        // The service's returned record replaces the posted one and is sent back as the payload.
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingLearnShiftRecordVo = learnService.saveShiftReviewRecord(trainingLearnShiftRecordVo, user);
        return JsonResult.success(trainingLearnShiftRecordVo);
    }

    /**
     * 查询有需要审核的班次
     *
     *
     * @return
     */
    @RequestMapping(value = "/selectShiftReviewRecordNumber")
    @ResponseBody
    public String selectShiftReviewRecordNumber() {
        // Takes no input beyond the current user; the service returns a record VO with the pending
        // review data.
        Users user = Authenticator.getInstance().getCurrentUser();
        TrainingLearnShiftRecordVo trainingLearnShiftRecordVo = learnService.selectShiftReviewRecordNumber(user);
        return JsonResult.success(trainingLearnShiftRecordVo);
    }

}
