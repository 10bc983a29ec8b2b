/*
 * Maps /training/train endpoints for creating, updating and reading trainings, for batch
 * permission and shareable changes, and for three study overviews, each delegating to TrainService
 * with the calling user. The add, update and read handlers return JsonResult strings, while the
 * batch endpoints return the service's Result. Each overview endpoint first rejects a request
 * without a train ID by returning JsonResult.error(). Otherwise it returns the service's string
 * unchanged.
 */
package com.teldatro.training.controller.train;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.train.TrainBatchUpdateShareableParam;
import com.teldatro.training.request.DeptStudyTrainingOverviewReq;
import com.teldatro.training.service.train.TrainService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.TrainingsVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/train")
public class TrainController {

	private static final Logger log = LoggerFactory.getLogger(TrainController.class);

	@Autowired
	private TrainService trainService;
	
	/**
	 * @name 添加培训
	 * **/
	@RequestMapping(value = "/addTrainingTrain")
	@ResponseBody
	public String addTrainingTrain(@RequestBody TrainingsVo trainingsVo) {
		// The service result is not inspected, so success is returned whenever addTrainingTrain
		// completes without throwing.
		Users user = Authenticator.getInstance().getCurrentUser();
		trainService.addTrainingTrain(trainingsVo,user);
		return JsonResult.success();
	}
	
	
	/**
	 * @name 修改培训
	 * **/
	@RequestMapping(value = "/updateTrainingTrain")
	@ResponseBody
	public String updateTrainingTrain(@RequestBody TrainingsVo trainingsVo) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// As with adding, success is returned as long as the update does not throw.
		trainService.updateTrainingTrain(trainingsVo,user);
		return JsonResult.success();
	}
	
	/**
	 * @name 培训详情
	 * **/
	@RequestMapping(value = "/getTrainingTrainDetail")
	@ResponseBody
	public String getTrainingTrainDetail(@RequestBody TrainingsVo trainingsVo) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// Whatever the service returns becomes the data of a JsonResult success string. The
		// content endpoint below works the same way.
		return JsonResult.success(trainService.getTrainingTrainDetail(trainingsVo,user));
	}
	
	/**
	 * @name 查看培训内容
	 * **/
	@RequestMapping(value = "/getTrainContent")
	@ResponseBody
	public String getTrainContent(@RequestBody TrainingsVo trainingsVo) {
		Users user = Authenticator.getInstance().getCurrentUser();
		return JsonResult.success(trainService.getTrainContent(trainingsVo,user));
	}

	@PostMapping("/batch-update-permission")
	public Result<Void> batchUpdatePermission(@RequestBody MaterialBatchUpdatePermissionParam param) {
		// Uses the ContextUtil user, whereas the JsonResult endpoints above take it from
		// Authenticator.
		Users user = ContextUtil.getUser();
		return trainService.batchUpdatePermission(param, user);
	}
	
	
	/**
	 * @name 批量修改小程序公开/不公开
	 * **/
	@PostMapping(value = "/batch-update-shareable")
	public Result<Void> batchUpdateShareable(@RequestBody TrainBatchUpdateShareableParam param) {
		// The service builds the Result, so any failure status comes from there rather than from
		// this handler.
		Users user = ContextUtil.getUser();
		return trainService.batchUpdateShareable(param, user);
	}
	
	@PostMapping("/getCompleteStudyUseTimeOverview")
	@ResponseBody
	public String getCompleteStudyUseTimeOverview(@RequestBody DeptStudyTrainingOverviewReq req) {
		// This guard is shared by all three overview endpoints: a null train ID returns an error
		// string before the user is looked up or the service is called.
		if (req.getTrainId() == null) {
			return JsonResult.error();
		}
		Users user = Authenticator.getInstance().getCurrentUser();
		// The enterprise group ID and the user come from the same Users object, and only the train
		// ID is taken from the request.
		return trainService.getCompleteStudyUseTimeOverview(user.getGroupId(),user,  req.getTrainId());
	}
	
	@PostMapping("/getDeptStudyOverview")
	@ResponseBody
	public String getDeptStudyOverview(@RequestBody DeptStudyTrainingOverviewReq req) {
		if (req.getTrainId() == null) {
			return JsonResult.error();
		}
		Users user = Authenticator.getInstance().getCurrentUser();
		// Unlike the use-time overview, the whole request object is passed on, so fields other
		// than the train ID also reach the service.
		return trainService.getDeptStudyOverview(req, user);
	}
	
	@PostMapping("/getStudyCourseOverview")
	@ResponseBody
	public String getStudyCourseOverview(@RequestBody DeptStudyTrainingOverviewReq req) {
		if (req.getTrainId() == null) {
			return JsonResult.error();
		}
		Users user = Authenticator.getInstance().getCurrentUser();
		// This follows the same shape as the department overview: whole request plus user, with
		// the service's string returned as is.
		return trainService.getStudyCourseOverview(req, user);
	}



}
