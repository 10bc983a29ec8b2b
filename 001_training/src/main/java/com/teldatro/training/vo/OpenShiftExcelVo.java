/*
 * Bundles the acting Users object, a creator id list and a source id with start and end times. The
 * times are kept as unparsed strings, not dates.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OpenShiftExcelVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前用户
     */
    private Users user;

    /**
     * 创建人
     */
    private List<Integer> createrList;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 来源
     */
    private Integer sourceId;
}
