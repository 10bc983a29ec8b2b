/*
 * Lombok @Data generates accessors, equals, hashCode and toString for a duty event carrying
 * enterprise, duty ids, names and status.
 */
package com.teldatro.training.mo;

import lombok.Data;

import java.io.Serializable;

@Data
public class KafkaDutyChangeEventMo implements Serializable {

    private static final long serialVersionUID = -543894353108037943L;

    private Integer enterpriseId;
    private Integer dutyId;
    private String dutyName;
    private Integer status;
    /** 原职位名称 */
    private String oldDutyName;


}
