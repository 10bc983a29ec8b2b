/*
 * Lombok data holder carrying an enterprise id, material and training id lists, and a storage URL.
 */
package com.teldatro.training.vo.ai;

import lombok.Data;

import java.util.List;

@Data
public class TextByParamVo {

    private Integer enterpriseId;

    private List<Integer> materialIdList;

    private List<Integer> trainingIdList;

    private String ossUrl;
}
