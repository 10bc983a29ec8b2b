/*
 * Adds counts, flags, ordering and child lists to the material type model, so one instance can
 * carry a node and its nested types for the left menu. The materialTypeVoList field nests this
 * same Vo type, while trainingMaterialTypeList holds plain model entries without these extra
 * fields. The flags are boxed Integers, so null is distinct from 0.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingMaterialPower;
import com.teldatro.training.export.model.TrainingMaterialType;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialTypeVo extends TrainingMaterialType implements Serializable {

    private static final long serialVersionUID = 5225965538706896645L;

    /**
     * 训练资料数量
     */
    private Integer materialCount;

    /**
     * 是否是子数据 1 是  0 否
     */
    private Integer isChildren;

    /**
     * 权限列表
     */
    private List<TrainingMaterialPower> powerList;

    /**
     * 是否有修改权限  0 否 1 是
     */
    private Integer isPower;

    /**
     * 是否启用
     */
    private Integer isUsing;

    /**
     * 顺序
     */
    private Integer showOrder;

    /**
     * 子项目的总计训练资料
     */
    private Long totalCount;

    /**
     * 左侧菜单
     */
    private List<TrainingMaterialTypeVo> materialTypeVoList;

    /**
     * 备注描述
     */
    private String remark;

    /**
     * 行号
     */
    private Integer rowNum;
    /**
     *  下级
     */
    private List<TrainingMaterialType> trainingMaterialTypeList;

    /**
     *  置顶
     */
    private Integer isTop;
}
