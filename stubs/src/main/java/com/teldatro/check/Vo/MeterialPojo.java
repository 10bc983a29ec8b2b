// Stand-in for the common service's (shop inspection) SDK class com.teldatro.check.Vo.MeterialPojo: only the members this server calls.
package com.teldatro.check.Vo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of the shop-inspection views linked to materials.
 */
@Data
public class MeterialPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** material ids */
    private List<Integer> ids;
    private Integer type;
}
