/*
 * Serves read-only list queries under /training/open for one enterprise, each filtered by an
 * optional day range. Every handler follows the same steps: it rejects a null enterpriseId with
 * JsonResult.paramError(), turns the optional yyyyMMdd strings into Date bounds, and passes them
 * to one of six injected services. The service's string is returned unchanged as the response
 * body. The start string becomes the first moment of its day and the end string the last moment of
 * its day, so both named days fall wholly inside the range. The handlers share no state besides
 * the injected services.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.pojo.JsonResult;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingCourseStatisticalService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.util.DateUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/open")
public class OpenController {
	
	/**
	 * Backs getTrainingList and getPaperList; each of the other five services backs one or two
	 * handlers.
	 */
	@Autowired
	private TrainingService trainingService;
	
	@Autowired
	private TrainingLearnProjectService trainingLearnProjectService;
	
	@Autowired
	private TrainingCertificateService trainingCertificateService;
	
	@Autowired
	private TrainingMaterialService trainingMaterialService;
	
	@Autowired
	private TrainingPaperService trainingPaperService;
	
	@Autowired
	private TrainingCourseStatisticalService trainingCourseStatisticalService;

	/**
	 * Only endpoint with a name filter: trainingName goes to the service as received, possibly
	 * null or empty, with no trimming or check here.
	 */
	@RequestMapping(value = "/getTrainingList")
	@ResponseBody
	public String getTrainingList(Integer enterpriseId,String trainingName,String startTime, String endTime) {
		// enterpriseId is the sole required parameter; when it is missing no service is called and
		// the param-error JSON is returned.
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		// Both bounds start null and are set only when their string is non-empty, so a client may
		// send neither bound, one or both, and an omitted bound reaches the service as null.
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			// The string is parsed with the exact yyyyMMdd pattern and moved to the start of that
			// day, so records from the whole first day match; behaviour on a malformed string is
			// left to DateUtils.
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			// Moved to the end of the day rather than midnight, so a range whose start and end
			// strings name the same day still covers that whole day instead of a single instant.
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingService.getOpenTrainingList(enterpriseId,trainingName,startDate,endDate);
	}
	
	/**
	 * Same validation and day-range handling as getTrainingList, without a name filter, and also
	 * served by trainingService.
	 */
	@RequestMapping(value = "/getPaperList")
	@ResponseBody
	public String getPaperList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingService.getOpenPaperList(enterpriseId,startDate,endDate);
	}
	
	/**
	 * Course figures come from the course statistics service rather than from the main training
	 * service.
	 */
	@RequestMapping(value = "/getCourseList")
	@ResponseBody
	public String getCourseList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingCourseStatisticalService.getOpenCourseList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getProjectList")
	@ResponseBody
	public String getProjectList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingLearnProjectService.getOpenProjectList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getCertificateList")
	@ResponseBody
	public String getCertificateList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingCertificateService.getOpenCertificateList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getUserViewTimeList")
	@ResponseBody
	public String getUserViewTimeList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingMaterialService.getOpenUserViewTimeList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getUserPaperList")
	@ResponseBody
	public String getUserPaperList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingPaperService.getOpenUserPaperList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getUserCourseList")
	@ResponseBody
	public String getUserCourseList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingCertificateService.getOpenUserCourseList(enterpriseId,startDate,endDate);
	}
	
	@RequestMapping(value = "/getUserLeanList")
	@ResponseBody
	public String getUserLeanList(Integer enterpriseId,String startTime, String endTime) {
		if(enterpriseId == null) {
			return JsonResult.paramError();
		}
		Date startDate = null;
		Date endDate = null;
		if(!StringUtils.isEmpty(startTime)) {
			startDate = DateUtils.getStartTimeOfDay(DateUtils.parse(startTime, "yyyyMMdd"));
		}
		if(!StringUtils.isEmpty(endTime)) {
			endDate = DateUtils.getEndTimeOfDay(DateUtils.parse(endTime, "yyyyMMdd"));
		}
		return trainingLearnProjectService.getOpenUserLeanList(enterpriseId,startDate,endDate);
	}
}
