/*
 * Serves /training/navigation endpoints for navigation entries, training labels, training detail
 * and home listings, comments, view time and last-viewed records, all backed by
 * TrainingRemoteService and the current user from the Authenticator singleton. Results that carry
 * image paths pass through private convert helpers that rewrite those paths with
 * ImageUtil.makePicUrl in place and copy the items into a new list, so null or empty input yields
 * an empty list. Most endpoints wrap service calls in try/catch, log the exception and return a
 * literal code such as FAILED or EXCEPTION; a missing user or parameter produces INVALID_TOKEN,
 * INVALID_PARAMETER or JsonResult.paramError().
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingLabel;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserServiceNew;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.vo.HomeTrainingVo;
import com.teldatro.training.vo.TrainingCommentVo;
import com.teldatro.training.vo.TrainingLabelVo;
import com.teldatro.training.vo.TrainingNavVo;
import com.teldatro.training.vo.TrainingVo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/navigation")
public class TrainingNavigationController {

	private static final Logger log = LoggerFactory.getLogger(TrainingNavigationController.class);

	@Autowired
	private TrainingRemoteService trainingRemoteService;
	@Autowired
	private UserServiceNew userServiceNew;
	
	/**
	 * 获取当前用户所在企业的导航信息
	 */
	@RequestMapping(value = "/getNavigation",produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getNavigation() {
		Users user = Authenticator.getInstance().getCurrentUser();

		// Entries are fetched by the user's id and enterprise group, then their picture paths are
		// turned into full URLs before serialising.
		List<TrainingNav> navList = trainingRemoteService.getTrainingNavByGroupId(user.getId(), user.getGroupId());
		return JsonResult.success(trainingNavConvert(navList));
	}
	
	/**
	 * 	转换图片问题
	 * @param trainingList
	 * @return
	 */
	private static List<TrainingNav> trainingNavConvert(List<TrainingNav> trainingList){
		// A fresh list is returned even for null or empty input, so callers never receive null
		// from this helper.
		List<TrainingNav> resultList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(trainingList)){
			for(int i=0;i<trainingList.size();i++){
				TrainingNav training = trainingList.get(i);
				// Every non-empty picUrl is rewritten, with no check for an existing http prefix
				// as trainingConvert makes; the element is changed in place, so the input list
				// sees the change too.
				if(!StringUtils.isEmpty(training.getPicUrl())) {
					training.setPicUrl(ImageUtil.makePicUrl(training.getPicUrl()));
				}
				resultList.add(training);
			}
		}
		return resultList;
	}
	
	/**
	 * 	获取所有导航信息
	 * @param isPublic
	 * @param isAll
	 * @return
	 */
	@RequestMapping("/getTrainingNav")
	@ResponseBody
	public String getTrainingNav(Integer isPublic, Integer isAll) {
		try {
			// Both flags go to the service as given, including null when a parameter is omitted.
			List<TrainingNav> navList = trainingRemoteService.getAllTrainingNav(isPublic, isAll);
			return JsonResult.success(trainingNavConvert(navList));

		} catch (Exception e) {
			log.error("",e);
			// Any failure, including one in the conversion, returns the plain text FAILED rather
			// than a JSON body.
			return "FAILED";
		}
	}

	
	/**
	* Description: 加载企业下的培训标签，未传企业ID时取当前用户所在企业
	* @param enterpriseId
	* @return
	*/
	@RequestMapping("/getTrainingLabelByEnp")
	@ResponseBody
	public String getTrainingLabelByEnp(Integer enterpriseId) {
		List<TrainingLabelVo> vo = new ArrayList<>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			// A missing enterpriseId falls back to the current user's group; INVALID_PARAMETER
			// follows only if both are null.
			if(enterpriseId == null) {
				enterpriseId = user.getGroupId();
			}

			if (enterpriseId == null) {
				return "INVALID_PARAMETER";
			}

			// The label name filter is left null and a fixed navigation id is used, so every call
			// reads that same navigation's labels for the chosen enterprise.
			vo = trainingRemoteService.getLabelByNameAndNavId(null, 1000000257, enterpriseId);
			
		} catch (Exception e) {
			log.error("",e);
			return "FAILED";
		}
		// Unlike getTrainingLabelByNavId, these labels are returned without picture URL
		// conversion.
		return JsonResult.success(vo);
	}

	/**
	 * @Description:加载对应导航下的标签
	 * @param navId 导航ID
	 * @return
	 */
	@RequestMapping("/getTrainingLabelByNavId")
	@ResponseBody
	public String getTrainingLabelByNavId(Integer navId) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();

			// navId is checked after the user lookup; the labels are then scoped to the current
			// user's group.
			if (navId == null) {
				return "INVALID_PARAMETER";
			}

			List<TrainingLabelVo> labelList = trainingRemoteService.getLabelByNameAndNavId(null, navId, user.getGroupId());
			return JsonResult.success(trainingLabelVoConvert(labelList));
			
		} catch (Exception e) {
			log.error("",e);
			return "FAILED";
		}

	}

	/**
	* 加载当前用户所在企业的学习标签
	* @param projectShow
	* @return
	 */
	@RequestMapping("/getLearnTrainingLabelByEnp")
	@ResponseBody
	public String getLearnTrainingLabelByEnp(Integer projectShow) {
		List<TrainingLabelVo> vo = new ArrayList<>();
		Users user = Authenticator.getInstance().getCurrentUser();
		try {
		// The group check sits inside the try; projectShow is passed through unchanged and may be
		// null.
		if (user.getGroupId() == null) {
			return "INVALID_PARAMETER";
		}

		// Uses the same fixed navigation id as getTrainingLabelByEnp, but through the learn-label
		// query, which also takes projectShow.
		vo = trainingRemoteService.getLearnLabelByNameAndNavId(null, 1000000257, user.getGroupId(),projectShow);

		} catch (Exception e) {
		log.error("", e);
		return "FAILED";
		}
		return JsonResult.success(vo);
		}
		
	/**
	 * 加载所有的导航标签，由分类ID区分
	 * @param id 分类ID
	 */
	@RequestMapping("/getNavByCategoryId")
	@ResponseBody
	public String getNavByCategoryId(Integer id) {
		try {
			List<TrainingNavVo> voList = trainingRemoteService.getTncVoByCategoryId(id);
			return JsonResult.success(voList);
		} catch (Exception e) {
			// Only the exception message is logged, without a stack trace, and control falls
			// through to FAILED.
			log.error(e.getMessage());
		}
		return "FAILED";
	}
	
	/**
	 * @Description: 修改标签顺序
	 * @param order
	 * @return
	 */
	@RequestMapping(value = "/saveTrainingLabelOrder", produces="application/json;charset=UTF-8")
	@ResponseBody
	public String saveTrainingLabelOrder(@RequestBody List<TrainingLabel> order) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			// Both checks run before any service call; a null list gives INVALID_PARAMETER, while
			// an empty list is passed on.
			if (user == null) {
				return "INVALID_TOKEN";
			}
			if (order == null) {
				return "INVALID_PARAMETER";
			}
			trainingRemoteService.saveTrainingLabelOrder(user, order);
		} catch (Exception e) {
			log.error("",e);
			return "FAILED";
		}
		return JsonResult.success();
	}
	
	private static List<TrainingLabelVo> trainingLabelVoConvert(List<TrainingLabelVo> trainingList){
		// Same in-place rewrite as trainingNavConvert, applied to label pictures, with an empty
		// list for null or empty input.
		List<TrainingLabelVo> resultList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(trainingList)){
			for(int i=0;i<trainingList.size();i++){
				TrainingLabelVo training = trainingList.get(i);
				if(!StringUtils.isEmpty(training.getPicUrl())) {
					training.setPicUrl(ImageUtil.makePicUrl(training.getPicUrl()));
				}

				resultList.add(training);
			}
		}
		return resultList;
	}
	
	
	//检索培训明细数据
	@RequestMapping(value = "/getTrainingDetailByPage", produces="text/html;charset=UTF-8")
	@ResponseBody
	public String getTrainingDetailByPage(Page<TrainingVo> page, String type, String keyWord,  Integer labelId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		if(user == null) {
			return "INVALID_TOKEN";
		}
		
		// Paging fields are bound from request parameters into page; type, keyWord and labelId go
		// to the service as given.
		Page<TrainingVo> resultPage = trainingRemoteService.getTrainingDetailByPage(page, user.getId(), user.getGroupId(),  
				type, keyWord, labelId);
		
		// The page content is replaced by the converted list; since conversion works in place, the
		// items are the same objects.
		resultPage.setContent(trainingConvert(resultPage.getContent()));
		
		return JsonResult.successMapNullValue(resultPage);
	}

	//通过关键词查询首页培训资料信息
	@RequestMapping(value = "/getHomeTraining", produces="text/html;charset=UTF-8")
	@ResponseBody
	public String getHomeTraining(Integer navId,String keyWord){
		List<HomeTrainingVo> vo = new ArrayList<>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if(user == null) {
				return "INVALID_TOKEN";
			}

			List<HomeTrainingVo> voList = trainingRemoteService.getHomeTraining(user.getId(), user.getGroupId(), navId, keyWord);
			// Each home group's nested training list is converted, and every group is kept in the
			// result.
			vo = homeTrainingVoConvert(voList);

		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}

		return JsonResult.successMapNullValue(vo);
	}
	
	private static List<HomeTrainingVo> homeTrainingVoConvert(List<HomeTrainingVo> voList){
		List<HomeTrainingVo> resultList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(voList)){
			for(int i=0; i<voList.size(); i++){
				HomeTrainingVo vo = voList.get(i);
				// Only the nested training list is touched; a null or empty one is left as it was.
				if(!CollectionUtils.isEmpty(vo.getTrainingList())) {
					vo.setTrainingList(trainingConvert(vo.getTrainingList()));
				}
				resultList.add(vo);
			}
		}
		return resultList;
	}
	
	/**
	 * 	转换图片问题
	 * @param trainingList
	 * @return
	 */
	private static List<TrainingVo> trainingConvert(List<TrainingVo> trainingList){
		List<TrainingVo> resultList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(trainingList)){
			for(int i=0;i<trainingList.size();i++){
				TrainingVo training = trainingList.get(i);
				if(!StringUtils.isEmpty(training.getPath()) && !training.getPath().startsWith("http")){
					training.setPath(ImageUtil.makePicUrl(training.getPath()));
				}
				// The head image URL follows the same rule as the path.
				if(!StringUtils.isEmpty(training.getHeadUrl()) && !training.getHeadUrl().startsWith("http")){
					training.setHeadUrl(ImageUtil.makePicUrl(training.getHeadUrl()));
				}

				resultList.add(training);
			}
		}
		return resultList;
	}
	
	//添加评论
	@RequestMapping("/addComment")
	@ResponseBody
	public String addComment(@RequestBody TrainingComment comment) {
		TrainingCommentVo commentVo = new TrainingCommentVo();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			Integer userId = user.getId();
			// The user id from the session overwrites any userId sent in the body, so the comment
			// is recorded under the caller.
			comment.setUserId(userId);
			
			// A comment without a trainingId is answered with JsonResult.paramError() before
			// anything is saved.
			if (comment == null || comment.getTrainingId() == null) {
				return JsonResult.paramError();
			}
			// The service returns the added comment as a view object, which becomes the response
			// data.
			commentVo = trainingRemoteService.addComment(comment);

		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}
		return JsonResult.success(commentVo);
	}
	
	//删除评论
	@RequestMapping(value = "/deleteComment", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String deleteComment(Integer id) {
		try {
			// A missing id is answered with EXCEPTION rather than a parameter error; only the id
			// is set on the comment handed over for deletion.
			if(id == null) {
				return "EXCEPTION";
			}
			TrainingComment comment = new TrainingComment();
			comment.setId(id);
			trainingRemoteService.deleteComment(comment);
		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}

	//获取评论
	@RequestMapping(value = "/getTrainingComment", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getTrainingComment(Integer trainingId, Integer pageSize, Integer pageNum, Integer commentType) {
		Page<TrainingCommentVo> page = new Page<TrainingCommentVo>();
		// If either paging value is missing, both are reset: pageNum 3 with no pageSize becomes
		// page 1 with 20 items.
		if(pageSize == null || pageNum == null) {
			pageNum = 1;
			pageSize = 20;
		}
		try {
			// trainingId is required, while commentType is optional and passed through as given.
			if (trainingId == null) {
				return JsonResult.paramError();
			}

			page.setPageNumber(pageNum);
			page.setPageSize(pageSize);
			// The service returns a page that replaces the one built here, and that returned page
			// is what gets serialised.
			page = trainingRemoteService.getTrainingCommentByPage(page, trainingId, commentType);

		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}
		return JsonResult.success(page);
	}
	
	//保存培训停留时间
	@RequestMapping(value = "/saveTrainingViewTime", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveTrainingViewTime(@RequestBody TrainingUserViewTime viewTime) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			// Only positive view times are saved; a null, zero or negative value returns success
			// without checking the user or calling the service.
			if (viewTime.getViewTime() != null && viewTime.getViewTime().intValue() > 0) {
				if (user == null || user.getId() == null) {
					return "INVALID_TOKEN";
				}
				
				// User and enterprise ids from the session overwrite any sent in the body.
				viewTime.setUserId(user.getId());
				viewTime.setEnterpriseId(user.getGroupId());
				trainingRemoteService.saveTrainingViewTime(viewTime);
			}
		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}

		return JsonResult.success();
	}
	
	//保存最后一次浏览的资料
	@RequestMapping(value = "/saveUserLastView", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String saveUserLastView(@RequestBody TrainingUserLastView lastView) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}

			// The record goes to the service with the whole user object, rather than having ids
			// copied into it as saveTrainingViewTime does.
			trainingRemoteService.saveUserLastView(lastView, user);
		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}

		return JsonResult.success();
	}
}
