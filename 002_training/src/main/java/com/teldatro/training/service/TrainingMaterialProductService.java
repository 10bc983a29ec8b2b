/*
 * Contract for product-type training material: read, insert and update products, save their
 * pictures and parameters, delete materials, import types and products from an uploaded file, read
 * parameter values for an Integer list named lang, and update parameter display.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface TrainingMaterialProductService {

	String selectMaterialProduct(TrainingMaterialVo trainingMaterialVo, Users user);

	String insertMaterialProduct(TrainingMaterialVo trainingMaterialVo, Users user);

	String updateMaterialProduct(TrainingMaterialVo trainingMaterialVo, Users user);

	void saveProductPicture(TrainingMaterialVo trainingMaterialVo, Users user);

	void saveProductParameter(TrainingMaterialVo trainingMaterialVo, Users user);

	String delMaterial(List<TrainingMaterial> materialList, Users user);

	/**
	 * Returns a Map whose List values are raw, while importMaterialProduct returns lists typed as
	 * TrainingMaterialVo.
	 */
	Map<String, List> importMaterialType(MultipartFile file, Users user);

	Map<String, List<TrainingMaterialVo>> importMaterialProduct(MultipartFile file, Users user);


	List<String> selectProductParamValues(List<Integer> lang);


	/**
	 * Takes a raw Map, so the implementation alone fixes the expected keys.
	 */
	void updateProductParamShow(Map params);
}
