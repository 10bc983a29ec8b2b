// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.ImportTaskPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * The record of an import task.
 */
@Data
public class ImportTaskPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private Integer groupId;
    private Integer userId;
    private Integer createId;
    private Date createTime;
    private String url;
    private String errorUrl;
    private Integer status;
    private String message;
    private Integer successCount;
    private Integer errorCount;
    private Integer moduleType;
    private Integer repeatType;
    private Integer taskType;
    private String uniqueKey;
}
