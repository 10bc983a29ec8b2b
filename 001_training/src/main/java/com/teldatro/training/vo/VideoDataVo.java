/*
 * Holds a file's uuid, its size as a Long and its storage path as reported by a callback.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class VideoDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 文件uuid（教材id_xxx）
     */
    private String uuid;

    /**
     * 文件大小
     */
    private Long size;

    /**
     * 文件地址
     */
    private String path;
}
