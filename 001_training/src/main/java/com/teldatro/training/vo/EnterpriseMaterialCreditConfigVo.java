/*
 * Adds issuanceType to the inherited material credit config; @Data equality covers only it.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.EnterpriseMaterialCreditConfig;
import lombok.Data;

/**
 * 资料积分配置
 */
@Data
public class EnterpriseMaterialCreditConfigVo extends EnterpriseMaterialCreditConfig {

    private Integer issuanceType;
}
