// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.DepartmentPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * A department (shop), the leaf under an organization.
 */
@Data
public class DepartmentPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    /** the organization it hangs under */
    private Integer organizeId;
    private String address;
    private Double latitude;
    private Double longitude;
}
