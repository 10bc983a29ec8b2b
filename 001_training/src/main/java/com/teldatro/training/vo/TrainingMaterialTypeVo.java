/*
 * Extends the material type model with counts, flags, power entries, ordering, path and creator
 * fields, plus child lists, so entries can nest into a tree.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialPower;
import com.teldatro.training.model.TrainingMaterialType;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialTypeVo extends TrainingMaterialType implements Serializable {
	private static final long serialVersionUID = 5225965538706896645L;
	//资源个数
	private Integer materialCount;

	/**
	 * Boxed Integer flags like this one stay null until set.
	 */
	private Integer isChildren;

	private List<TrainingMaterialPower> powerList;

	private Integer isPower;

	private Integer isUsing;

	private Integer showOrder;

	private Long totalCount;

	/**
	 * Self-typed list, so entries can nest to any depth.
	 */
	private List<TrainingMaterialTypeVo> materialTypeVoList;

	private String remark;

	private Integer rowNum;

	/**
	 * Holds plain model entries, unlike materialTypeVoList.
	 */
	private List<TrainingMaterialType> trainingMaterialTypeList;
	//是否为顶层分类
	private Integer isTop;

	private Integer needFilter;
	//目录 1：文件夹 2：最小目录
	private Integer moveType;

	private String path;
	
	private String creatorName;
	
	private Integer showLevel;
	
}
