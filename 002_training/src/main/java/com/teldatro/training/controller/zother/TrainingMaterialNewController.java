/*
 * Exposes HTTP endpoints under /training/materialNew that take the current user from the
 * Authenticator singleton and hand the request data, that user and, for study info, a one-day time
 * window to TrainingMaterialNewService, returning the service's string as the response body.
 * Insert, update and cover changes stop with the literal INVALID_TOKEN when the user or its id is
 * missing, so the service is reached for them only with a user id. The two overview endpoints
 * instead reject a request without a material id through JsonResult.error().
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptStudyMaterialOverviewReq;
import com.teldatro.training.service.TrainingMaterialNewService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/materialNew")
public class TrainingMaterialNewController {

	private static final Logger log = LoggerFactory.getLogger(TrainingMaterialNewController.class);

	@Autowired
	private TrainingMaterialNewService trainingMaterialNewService;
	
	//保存培训素材信息
	@RequestMapping(value = "/insertMaterial", produces="application/json;charset=UTF-8")
	@ResponseBody
	public String insertMaterial(@RequestBody List<TrainingMaterialVo> material) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if(user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		 // The response is whatever string the service builds; the controller adds no wrapper of
		 // its own.
		 return trainingMaterialNewService.insertMaterial(material ,user);
	}
	
	//更新培训素材信息
	@RequestMapping(value = "/updateMaterial", produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateMaterial(@RequestBody List<TrainingMaterialVo> material) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if(user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		 return trainingMaterialNewService.updateMaterial(material, user);
	}
	
	//更换素材封面
	@RequestMapping(value = "/updateCover", produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateCover(@RequestBody List<TrainingMaterial> materialList) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if(user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Only the user id, not the whole user, is handed to the cover update.
		return trainingMaterialNewService.updateCover(materialList, user.getId());
	}	


	
	//更新素材版本信息
	@RequestMapping("/updateChangeMaterialVersionV2")
	@ResponseBody
	public String updateChangeMaterialVersionV2(@RequestBody TrainingMaterialVo materialVo) {
		
		// No token check is made here; the user goes to the service exactly as Authenticator
		// returns it.
		Users user = Authenticator.getInstance().getCurrentUser();
		return trainingMaterialNewService.updateChangeMaterialVersionV2(materialVo, user);
	}
	
	//获取当天的学习信息
	@RequestMapping("/getStudyInfo")
	@ResponseBody
	public String getStudyInfo(Integer materialId) {
		// Both bounds are taken from the current time, so the service is asked for the start and
		// end of today as DateUtils computes them.
		Date startTime = DateUtils.getStartTimeOfDay(new Date());
		Date endTime = DateUtils.getEndTimeOfDay(new Date());
		
		Users user = Authenticator.getInstance().getCurrentUser();
		// materialId arrives as a plain request parameter and may be null, while the group and
		// user ids come from the current user.
		return trainingMaterialNewService.getStudyInfo(user.getGroupId(), user.getId(), materialId , startTime,endTime);
	}
	
	//完成学习用时总览
	@PostMapping("/getCompleteStudyUseTimeOverview")
	@ResponseBody
	public String getCompleteStudyUseTimeOverview(@RequestBody DeptStudyMaterialOverviewReq req) {
		// The material id is checked before the user is looked up, so a bad request never touches
		// the session.
		if(req.getMaterialId() == null) {
			return JsonResult.error();
		}
		Users user = Authenticator.getInstance().getCurrentUser();
		return trainingMaterialNewService.getCompleteStudyUseTimeOverview(user.getGroupId(), user.getId(), req.getMaterialId());
	}
	
	//部门学习总览
	@PostMapping("/getDeptStudyOverview")
	@ResponseBody
	public String getDeptStudyOverview(@RequestBody DeptStudyMaterialOverviewReq req) {
		if(req.getMaterialId() == null) {
			return JsonResult.error();
		}
		Users user = Authenticator.getInstance().getCurrentUser();
		// Here the whole request object and the user are passed on, so any further request fields
		// reach the service.
		return trainingMaterialNewService.getDeptStudyOverview(req, user);
	}
	
	


}
