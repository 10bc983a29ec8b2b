// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.DataStatisticMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.time.LocalDate;

/**
 * A module's counts of a day.
 */
@Data
public class DataStatisticMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private LocalDate date;
    private DataStatisticModule module;
    private Integer newUserCount;
    private Integer newEnterpriseCount;
}
