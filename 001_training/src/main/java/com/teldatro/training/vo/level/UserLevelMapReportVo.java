/*
 * Holds one map's report data: release and manager details, two level counts and nested per-level
 * entries; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo.level;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class UserLevelMapReportVo implements Serializable {
    private static final long serialVersionUID = -1L;

    private Integer mapId;

    private String mapName;

    private String releaserName;

    private String releaserOrganizeName;

    private Date releaseTime;

    private String managerName;

    private Integer levelNum;

    private Integer joinLevelNum;

    private List<UserLevelReportVo> levelUserVoList;


}
