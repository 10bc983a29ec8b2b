/*
 * Spring MVC controller for the web side of exam marking: it lists papers and examinees awaiting
 * marking, serves essay questions under a per-paper marking lock, accepts submitted marks, reports
 * rankings and attempt counts, and exports visitor scores as an XLS file. Most endpoints first
 * read the current user from Authenticator, and for non-root users they replace the client's
 * enterpriseId with the user's group id. The lock lives in Redis under
 * "getEssayQuestionByUserPaperId_" plus an id. getEssayQuestionByUserPaperId sets it and
 * theirEssayQuestion removes it, so marking is expected to run fetch first, then submit. Endpoints
 * answer with JSON strings built by JsonResult.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.GoldService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserRemoteService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperVo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * API:WEB试卷
 */
@Controller
@RequestMapping("/training/webTrainingPaper")
public class WebTrainingPaperController {
	
	private static final Logger log = LoggerFactory.getLogger(WebTrainingPaperController.class);
	
	@Autowired
	private TrainingPaperRemoteService paperService;
	
	@Autowired 
	private CommonRemoteService commonRemoteService;

	@Autowired
	private GoldService goldService;

	@Autowired
	private RedisBaseApi redisBaseApi;
	
	@Autowired
	private UserRemoteService userRemoteService;

	@Autowired
	private TrainingJobCertificationService jobCertificationService;

	@Resource
	private AppTrainingLearnProjectService appTrainingLearnProjectService;

	@Autowired
	private TrainingCourseService trainingCourseService;
	
	@Autowired
	private UserApi userApi;
	
	@Autowired
	private MessageSource messageSource;
	
	/**
	 * 获取被批卷分页列表查询
	 * @param page
	 * @param paperName 试卷名称
	 * @param status 批卷状态
	 * @return
	 */
	@RequestMapping(value = "/getWebPaperByPage", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getWebPaperByPage(Page<TrainingPaperVo> page, String paperName, Integer enterpriseId, Integer status, String order) {
		Users user = Authenticator.getInstance().getCurrentUser();
		Integer userId = user.getId();
		// Non-root callers are limited to their own group and keep their own userId as a filter.
		// Root callers keep the enterpriseId they sent, and userId is passed to the service as
		// null.
		if (!commonRemoteService.isRoot(user.getId())) {
			enterpriseId = user.getGroupId();
		} else {
			userId = null;
		}
		return JsonResult.success(paperService.getMarkingPaperByPage(page, paperName, enterpriseId, userId, status, order));
	}
	/**
	 * 获取考试者列表分页列表查询
	 * @param page
	 * @param paperId 试卷ID
	 * @param status
	 * @param userName 用户名
	 * @return
	 */
	@RequestMapping(value = "/getWebUserPaperByPage", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getWebUserPaperByPage(Page<TrainingPaperVo> page, Integer paperId, String userName, Integer enterpriseId, Integer status, String order) {
		// A null paperId is rejected before the current user is even looked up.
		if(paperId == null) {
			return JsonResult.paramError();
		}
  		Users user = Authenticator.getInstance().getCurrentUser();
		// Same scoping as getWebPaperByPage, but no user id is passed, so only the enterprise
		// filter depends on the caller.
		if (!commonRemoteService.isRoot(user.getId())) {
			enterpriseId = user.getGroupId();
		}
		return JsonResult.success(paperService.getUserMarkingPaperByPage(page, paperId, userName, enterpriseId, status, order));
	}
	
	/**
	 * 阅卷（简答题）根据userPaperId获取未批或者已批浏览阅卷人的题
	 * @param userPaperId
	 * @return
	 */
	@RequestMapping(value = "/getEssayQuestionByUserPaperId", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getEssayQuestionByUserPaperId(Integer userPaperId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		Integer userId = null;
		// 缓存中记录当前正在批阅该试卷的用户，一小时内他人不可同时批阅
		BaseResult<String> baseResult=redisBaseApi.get("getEssayQuestionByUserPaperId_" + userPaperId);
		if(baseResult != null && !StringUtils.isEmpty(baseResult.getData())) {
			userId = Integer.valueOf(baseResult.getData());
		} 
		// Compares with intValue so the check works on values rather than Integer references.
		// Example: user 7 holds the lock and user 9 calls, so user 9 gets QUESTION_IS_USE with
		// user 7's display name. If user 7 calls again, neither branch runs, the questions are
		// returned and the lock's expiry is not refreshed.
		if(userId != null && userId.intValue() != user.getId().intValue()) {
			Map<String, String> map = new HashMap<>();
			// The holder's display name is read through getData() on the UserApi result without a
			// null check.
			map.put("name", userApi.getUserById(userId).getData().getShowName());
			map.put("code", "QUESTION_IS_USE");
			return JsonResult.success(map);
		}  else if(userId == null){
			// With no lock held, a paper whose status is 2 returns PAPER_IS_FINISH without taking
			// the lock.
			TrainingUserPaper trainingUserPaper = paperService.getUserPaper(userPaperId);
			if(trainingUserPaper != null && trainingUserPaper.getPaperStatus() == 2) {
				Map<String, String> map = new HashMap<>();
				map.put("code", "PAPER_IS_FINISH");
				return JsonResult.success(map);
			}
			// Takes the lock for the caller with a 3600 expiry, the one hour named in the comment
			// above, so it lapses even if the marker never submits.
			redisBaseApi.setExpire("getEssayQuestionByUserPaperId_" + userPaperId, user.getId().toString(), 3600);
		}
		return JsonResult.success(paperService.getEssayQuestionByUserPaperId(userPaperId));
	}
	
	/**
	 * 获取组织排名详情分页
	 * @param page
	 * @param treeId 组织
	 * @param paperId
	 * @return
	 */
	@RequestMapping(value = "/getUserPaperByOrganizeDetail", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getUserPaperByOrganizeDetail(Page<TrainingPaperRankingUserVo> page, String treeId, Integer paperId, Integer enterpriseId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if (!commonRemoteService.isRoot(user.getId())) {
			enterpriseId = user.getGroupId();
		}
		// The whole user object goes to the service along with the possibly overridden
		// enterpriseId.
		return JsonResult.success(paperService.getUserPaperByOrganizeDetail(page, treeId,paperId,user, enterpriseId));
	}
	
	
	/**
	 * 获取考试人次
	 * @param treeId 组织
	 * @return
	 */
	@RequestMapping(value = "/getUserPaperNum", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getUserPaperNum(String treeId, Integer paperId,String userName,String startTime,String endTime) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// These early exits return bare strings rather than JsonResult JSON, so callers must
		// handle both response shapes.
		if(user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		if(paperId == null) {
			log.error("getUserPaperNum: paperId is null");
			return "INVALID_PARAMETER";
		}
		// Blank start or end times become null; any other value goes through DateUtils.parse. The
		// last argument is always null here.
		return JsonResult.success(paperService.getUserPaperNum(treeId, paperId, user, userName, StringUtils.isEmpty(startTime)? null :  DateUtils.parse(startTime),  StringUtils.isEmpty(endTime) ? null : DateUtils.parse(endTime), null));
	}
	
	
	/**
	 * 阅卷--提交试题
	 * @param jsonStr 试卷JSON
	 * @return
	 */
	@RequestMapping(value = "/theirEssayQuestion", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String theirEssayQuestion(String jsonStr) {
		TrainingPaperVo paper = JSONObject.parseObject(jsonStr, TrainingPaperVo.class);
		// Spring's StringUtils.isEmpty on an object is true only for null or an empty string, so a
		// null question list is rejected but an empty list passes.
		if(paper.getId() == null || StringUtils.isEmpty(paper.getQuestionList())) {
			return JsonResult.paramError();
		}
    	// The marking lock is released before the marks are saved, so it is gone even if
    	// theirEssayQuestion throws.
    	redisBaseApi.remove("getEssayQuestionByUserPaperId_" + paper.getId());
		Users user = Authenticator.getInstance().getCurrentUser();

		Integer userId = user.getId();
		TheirPapersVo result = paperService.theirEssayQuestion(paper, userId);

		try {
			// If the group has any gold-module settings under this code, ruleScore is set to -1.
			// Any failure here is only logged, and the marking result is returned unchanged.
			List<GoldModuleEnterpriseDetail> goldModuleEnterpriseDetail = goldService.getGoldModuleEnterpriseDetailByEnterpriseId(user.getGroupId(), "TRSINING_PAPER");
			if(!CollectionUtils.isEmpty(goldModuleEnterpriseDetail)){
				result.setRuleScore(-1);
			}
		} catch (Exception e) {
			log.error("阅卷--金币异常",e);
		}

		// isEmpty on an Integer is false for any non-null id, so this block runs whenever the user
		// has an id.
		if(!StringUtils.isEmpty(userId)){

			//------------------阅卷-----------------个人项目、岗位认证、课程安排中的考试任务变成已完成
			if(!StringUtils.isEmpty(result.getSourceType())){
                // Each update has its own try block, so one failing service does not stop the
                // others or the response.
                if(result.getSourceType() == 3){
                    try {
                        appTrainingLearnProjectService.updateExamTaskStatus(paper.getId());
                    } catch (Exception e) {
                        log.error("阅卷--提交试卷项目学习新加逻辑", e);
                    }
                }else if(result.getSourceType() == 4){
                    try {
                        jobCertificationService.updatePaperStatus(paper.getId());
                    } catch (Exception e) {
                        log.error("岗位学习新加逻辑", e);
                    }
                }else if(result.getSourceType() == 5){
                    try {
                        trainingCourseService.saveCourseTaskEnd(paper.getId(),2,null,null,null);
                    } catch (Exception e) {
                        log.error("培训计划考试结束", e);
                    }
                }
			}else{
                try {
                    appTrainingLearnProjectService.updateExamTaskStatus(paper.getId());
                } catch (Exception e) {
                    log.error("阅卷--提交试卷项目学习新加逻辑", e);
                }

                try {
                    jobCertificationService.updatePaperStatus(paper.getId());
                } catch (Exception e) {
                    log.error("岗位学习新加逻辑", e);
                }

                try {
                    trainingCourseService.saveCourseTaskEnd(paper.getId(),2,null,null,null);
                } catch (Exception e) {
                    log.error("培训计划考试结束", e);
                }
            }

		}
		return JsonResult.success(result);
	}
	
	/**
	 * 获取客户答案详情页
	 * @param paperId
	 * @param organizeIds
	 * @param userName
	 * @return
	 */
	@RequestMapping(value = "/getQuestionDetail", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getQuestionDetail(Integer paperId, String organizeIds, String userName) {
  		Users user = Authenticator.getInstance().getCurrentUser();
		// No null check on paperId here, unlike getWebUserPaperByPage.
		return JsonResult.success(paperService.getQuestionDetail(paperId, organizeIds, user, userName));
	}
	
	/**
	 * 获取游客成绩排名分页
	 * @param page
	 */
	@RequestMapping(value = "/getVisitorByPage", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getVisitorByPage(Page<Map<String, Object>> page, Integer paperId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// Always scoped to the caller's group id; there is no root override as in the other
		// listing endpoints.
		return JsonResult.success(paperService.getVisitorByPage(page, user.getGroupId(), paperId));
	}
	
	/**
	 * 导出游客信息及成绩
	 * @param response
	 * @param paperId
	 * @return
	 */
	@RequestMapping(value = "/exportVisitorPaper", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String exportVisitorPaper(HttpServletResponse response, Integer paperId) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			List<Map<String, Object>> list = paperService.exportVisitorPaper(user.getGroupId(), paperId);
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
			// Header cells use message keys resolved for the client's locale; two columns use
			// fixed text instead.
			String rowNum = messageSource.getMessage("training.paper.student.ranking", null, locale);
			String name = "游客姓名";
			String createTime = messageSource.getMessage("training.enterprise", null, locale);
			String paperDate = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
			String score = "成绩";
			String ranking = messageSource.getMessage("training.user.details.paperTime", null, locale);
			String timeDiff = messageSource.getMessage("training.paper.exam.time", null, locale);
			// Row 0 holds the seven headers, and each data row i+1 holds list element i in the
			// same seven columns.
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.paper.visitor.score", null, locale));
			HSSFRow row = sheet.createRow(0);
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(rowNum);
			cell = row.createCell(1);
			cell.setCellValue(name);
			cell = row.createCell(2);
			cell.setCellValue(createTime);
			cell = row.createCell(3);
			cell.setCellValue(paperDate);
			cell = row.createCell(4);
			cell.setCellValue(score);
			cell = row.createCell(5);
			cell.setCellValue(ranking);
			cell = row.createCell(6);
			cell.setCellValue(timeDiff);
			// updateTime is parsed with this pattern and then formatted again by DateUtils. A
			// value not in this pattern throws ParseException, which ends the whole export in the
			// catch below.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < list.size(); i++) {
				row = sheet.createRow(i + 1);
				Map<String, Object> vo = list.get(i);
				// Missing map values become empty cells instead of the string "null".
				row.createCell(0).setCellValue(vo.get("rowNum") == null ? "" : vo.get("rowNum").toString());
				row.createCell(1).setCellValue(vo.get("loginShowName") == null ? "" : vo.get("loginShowName").toString());
				row.createCell(2).setCellValue(vo.get("loginDepName") == null ? "" : vo.get("loginDepName").toString());
				row.createCell(3).setCellValue(vo.get("loginEmployeeNumber") == null ? "" : vo.get("loginEmployeeNumber").toString());
				row.createCell(4).setCellValue(vo.get("score") == null ? "" : vo.get("score").toString());
				row.createCell(5).setCellValue(vo.get("updateTime") == null ? ""
						: DateUtils.format(simpleDateFormat.parse(vo.get("updateTime").toString())));
				// timeDiff is shown in minutes: null becomes 0min, 45 becomes 45min, and 60 stays
				// 60min. Values over 60 are split into hours and minutes, so 125 becomes 2h5min
				// and 120 becomes just 2h. A non-numeric value throws NumberFormatException, which
				// this catch does not handle.
				int timeDiffs = vo.get("timeDiff") == null ? 0 : Integer.parseInt(vo.get("timeDiff").toString());
				if (timeDiffs <= 60) {
					row.createCell(6).setCellValue(timeDiffs + "min");
				} else {
					row.createCell(6).setCellValue(timeDiffs / 60 + "h" + (timeDiffs % 60 == 0 ? "" : (timeDiffs % 60 + "min")));
				}

			}
			// Content type and attachment name are set before the output stream is taken and the
			// workbook is written.
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
			response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
			ServletOutputStream out = response.getOutputStream();
			wb.write(out);// 将数据写出去
			out.flush();
			out.close();
			wb.close();
		} catch (IOException | ParseException e) {
			log.error("游客导出异常", e);
			e.printStackTrace();
		}

		// Reached both after a normal export and after a logged IOException or ParseException,
		// with the same success JSON.
		return JsonResult.success(); 
	}

	
}
