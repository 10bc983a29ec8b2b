/*
 * Describes one document entry with its status, times, linked material and scope, using Lombok
 * @Data accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class DocItemVo {
    private String docBizId;
    private String fileName;
    private String fileType;
    private String docCharSize;
    private Long status;
    private String docCreateTime;
    private String docReleaseTime;
    private Integer materialId;
    private String materialPath;
    private Long enableScope;
}
