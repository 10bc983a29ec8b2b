/*
 * Holds the result of validating a batch upload of material types: rows that failed, each mapped
 * to its error text, rows that passed, an overall error message and the document's total row
 * count.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 校验批量上传素材结果
 */
@Data
public class ValidBatchMaterialTypeVo implements Serializable {

    private static final long serialVersionUID = 2755916825974117532L;

    /**
     * 品类 素材名称/一级分类名称/二级分类名称 错误信息
     */
    private Map<BatchMaterialTypeVo, String> errorData;

    /**
     * 校验成功数据
     */
    private List<BatchMaterialTypeVo> successData;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 文档总数据量
     */
    private int totalCount;
}
