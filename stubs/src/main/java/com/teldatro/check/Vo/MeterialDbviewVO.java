// Stand-in for the common service's (shop inspection) SDK class com.teldatro.check.Vo.MeterialDbviewVO: only the members this server calls.
package com.teldatro.check.Vo;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * A shop-inspection view linked to a material.
 */
@Data
public class MeterialDbviewVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer materialId;
    private String materialName;
    private String dbviewshopName;
    /** the user id of the creator */
    private Integer creater;
    private Date createTime;
}
