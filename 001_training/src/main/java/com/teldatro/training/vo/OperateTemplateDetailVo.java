/*
 * Carries one detail item of an operation template as a mutable bean, with its parameter list and
 * nested data rows; Lombok generates getters, setters, toString, and equals and hashCode over
 * every field.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialParameter;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * @Description 操作明细
 *
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class  OperateTemplateDetailVo{
    /**
     * 模板详情id
     */
    private Integer id;
    /**
     * 模板id
     */
    private Integer businessId;
    /**
     * 下发编码
     */
    private String barCode;
    /**
     * 明细类型
     */
    private Integer detailType;
    /**
     * 明细名称
     */
    private String detailName;
    /**
     * 明细Url
     */
    private String detailUrl;
    /**
     * 明细参数
     */
    private String detailParameter;
    /**
     * 参数集合
     */
    private List<TrainingMaterialParameter> patameterList;
    /**
     * 是否红线
     */
    private Integer isRedline;
    /**
     * 分值
     */
    private Float score;
    /**
     * 是否有图片
     */
    private Integer hasPicture;

    /**
     * Nested rows take part in equals, hashCode and toString like every other field, so long lists
     * make those calls heavier.
     */
    private List<OperateTemplateDetailDataVo> dataList;

}
