/*
 * Plain holder of resource attributes; Lombok @Data generates getters, setters, equals, hashCode
 * and toString.
 */
package com.teldatro.training.model.bo;

import lombok.Data;

@Data
public class ResourceUpdateBo {

    /**
     * Flags are Integer, so each may be null when unset.
     */
    private Integer type;
    private Integer typeId;
    private String coverUrl;
    private Integer coverType;
    private String path;
    private Integer isUsing;
    private Integer isShow;
    private Integer shareable;
    private Integer isDownload;
    private Integer readType;
    private Integer downloadType;
    private Integer isDel;
}
