// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.ExportTaskPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * The record of an export task.
 */
@Data
public class ExportTaskPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private Integer groupId;
    private Integer userId;
    private Date createTime;
    private Integer status;
    private String url;
    private String params;
    private String message;
}
