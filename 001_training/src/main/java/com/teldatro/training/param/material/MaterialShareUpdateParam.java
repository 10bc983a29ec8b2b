/*
 * Holds one material id and lists of material ids and category ids; Lombok generates the
 * accessors.
 */
package com.teldatro.training.param.material;

import java.util.List;

import lombok.Data;

@Data
public class MaterialShareUpdateParam {
    
	//素材Id
	private Integer materialId;
	//共享修改素材Ids
	private List<Integer> materialIds;
	//分类Id
	private List<Integer> typeIdList;

}
