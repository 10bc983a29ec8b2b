/*
 * Adds per-material credit settings to the inherited credit config. By default, Lombok's equals
 * and hashCode here compare only that list.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.EnterpriseCreditConfig;
import com.teldatro.training.model.EnterpriseMaterialCreditConfig;
import lombok.Data;

import java.util.List;

/**
 * 学员积分配置
 */
@Data
public class EnterpriseCreditConfigVo extends EnterpriseCreditConfig {

    private List<EnterpriseMaterialCreditConfig> materialCreditConfigs;

}
