/*
 * Names an enterprise id together with a list of material type ids.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class HasActivityVo {

    private Integer enterpriseId;

    private List<Integer> materialTypeIdList;

}
