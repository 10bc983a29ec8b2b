/*
 * Query parameters for listing a project's users, with paging, filters and ordering; Lombok @Data
 * supplies the accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoachProjectUserReq implements Serializable{
    private static final long serialVersionUID = 7419622271958193598L;

    /**
     * The paging fields are Integer, so an omitted value stays null rather than 0.
     */
    private Integer pageNumber;
    private Integer pageSize;
    // 必需
    private Integer projectId;
    private Integer enterpriseId;
    private Integer projectUserId;
    private String showName;
    private String organizeNames;
    private String roleNames;
    // 用于排序用户完成情况 降序
    private Integer orderFinishNumber;
}
