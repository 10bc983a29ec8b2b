// Stand-in for the common service's SDK class com.teldatro.model.GoldModuleEnterpriseDetail: only the members this server calls.
package com.teldatro.model;

import lombok.Data;
import java.io.Serializable;

/**
 * A coin rule of a module in an enterprise.
 */
@Data
public class GoldModuleEnterpriseDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer moduleParentId;
    private Integer enterpriseId;
    private String moduleName;
    /** 1 = in force */
    private Integer isValid;
    private Integer goldNumber;
    private Integer ruleNumber;
    /** 1 daily, 2 weekly, 3 monthly, 4 yearly */
    private Integer cycle;
}
