/*
 * Lombok @Data event recording a user's duty change within an enterprise, from beforeDutyId to
 * afterDutyId.
 */
package com.teldatro.training.mo;

import lombok.Data;

import java.io.Serializable;

@Data
public class KafkaUserDutyChangeEventMo implements Serializable {

    private static final long serialVersionUID = 6057628318123308969L;

    private Integer enterpriseId;
    private Integer userId;
    private Integer beforeDutyId;
    private Integer afterDutyId;

}
