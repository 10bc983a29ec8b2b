/*
 * Exposes /training/materialProduct endpoints that look up the current user through the
 * Authenticator singleton and delegate material product queries, edits, deletes, multipart file
 * imports and product parameter settings to TrainingMaterialProductService. Responses are either
 * the service's own string or a JsonResult success wrapper around its return value. The update,
 * delete and material type import endpoints catch any exception, log it and answer with the
 * literal EXCEPTION; the other endpoints let exceptions leave the method.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialProductService;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/training/materialProduct")
public class TrainingMaterialProductController {

	private static final Logger log = LoggerFactory.getLogger(TrainingMaterialProductController.class);

	@Autowired
	private TrainingMaterialProductService materialProductService;
	
	//查询素材商品
	@RequestMapping("/selectMaterialProduct")
	@ResponseBody
	public String selectMaterialProduct(@RequestBody TrainingMaterialVo material) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// The service builds the whole response string from the filter fields and the user.
		return materialProductService.selectMaterialProduct(material, user);
	}
	
	//新增素材商品
	@Deprecated
	@RequestMapping("/insertMaterialProduct")
	@ResponseBody
	public String insertMaterialProduct(@RequestBody TrainingMaterialVo material) {
		Users user = Authenticator.getInstance().getCurrentUser();
		return materialProductService.insertMaterialProduct(material, user);
	}
	
	//修改素材商品信息
	@RequestMapping("/updateMaterialProduct")
	@ResponseBody
	public String updateMaterialProduct(@RequestBody TrainingMaterialVo material) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			return materialProductService.updateMaterialProduct(material, user);

		} catch (Exception e) {
			// The exception is logged with an empty message and its stack trace, and the client
			// sees only EXCEPTION, not the cause.
			log.error("",e);
			return "EXCEPTION";
		}

	}
	
	
	
	//删除素材商品信息
	@RequestMapping("/delMaterial")
	@ResponseBody
	public String delMaterial(@RequestBody List<TrainingMaterial> material) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			return materialProductService.delMaterial(material, user);

		} catch (Exception e) {
			log.error("",e);
			return "EXCEPTION";
		}

	}
	

	@RequestMapping("/importMaterialType")
	@ResponseBody
	public String importMaterialType(@RequestParam("file")MultipartFile file) {
		Map<String,List> result = new HashMap<>();
		Users user = Authenticator.getInstance().getCurrentUser();
		try {
			
			// On success the service's map is wrapped by JsonResult.success; an exception thrown
			// by the import returns EXCEPTION instead.
			result = materialProductService.importMaterialType(file, user);
			return JsonResult.success(result);
		} catch (Exception e) {
			log.error("导入素材类型异常",e);
			return "EXCEPTION";
		}
	}
	
	//素材商品导入
	@RequestMapping("/importMaterialProduct")
	@ResponseBody
	public String importMaterialProduct(@RequestParam("file")MultipartFile file) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// Without a try block, a failing import propagates out of the method instead of producing
		// EXCEPTION.
		Map<String,List<TrainingMaterialVo>> result = materialProductService.importMaterialProduct(file, user);

		return JsonResult.success(result);
	}

	@RequestMapping("/selectProductParamValues")
	@ResponseBody
	public String selectProductParamValues(@RequestBody List<Integer> materialIds) {
		// The id list from the body is passed straight through and the result is wrapped as a JSON
		// success.
		return JsonResult.success(materialProductService.selectProductParamValues(materialIds));
	}

	@RequestMapping("/updateProductParamShow")
	@ResponseBody
	public String updateProductParamShow(@RequestBody Map map) {
		// The raw body map goes to the service unchanged, and the response is a plain success
		// unless the call throws.
		materialProductService.updateProductParamShow(map);
		return JsonResult.success();
	}
}
