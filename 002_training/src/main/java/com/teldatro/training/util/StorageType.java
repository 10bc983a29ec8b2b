/*
 * Maps each storage provider to a name string and an index. Because ctyun carries the name
 * "aliyun", only the index tells it apart from aliyun.
 */
package com.teldatro.training.util;

public enum StorageType {
    /**
     * 阿里云
     */
    aliyun("aliyun", 1),

    /**
     * 腾讯
     */
    tencent("tencent", 2),

    /**
     * 天翼
     */
    ctyun("aliyun", 3),

    /**
     * minio私有化资源
     */
    minio("minio", 4),

    /**
     * aws
     */
    aws("aws", 5);

    private String name;
    private int index;

    StorageType(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
