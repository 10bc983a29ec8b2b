/*
 * Lombok-generated Serializable value object describing one post in a user's post report, holding
 * its id, name, codes, duty flag and icon number, plus a nested list of module reports.
 */
package com.teldatro.training.vo.post;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户岗位报表任务
 */
@Data
public class UserPostReportVo implements Serializable {

    /**
     * Java serialization compares this fixed value on deserialization, so changing it breaks
     * reading previously serialized instances.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 岗位id
     */
    private Integer postId;

    /**
     * 岗位名称
     */
    private String studyPostName;

    /**
     * 是否主岗
     */
    private Integer isDuty;

    /**
     * 岗位编号
     */
    private String postRank;

    /**
     * 岗位编码
     */
    private String postSequence;

    /**
     * 岗位类型编码
     */
    private String postTypeSequence;

    /**
     * 图标编号
     */
    private Integer moduleNum;

    /**
     * 用户岗位任务模块列表
     */
    private List<UserPostModuleReportVo> userPostModuleReportVoList;
}
