/*
 * Counts knowledge items by kind, alongside a total; unset counts stay zero because the fields are
 * primitive ints.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class KnowledgeStatisticsVo {
    /** 素材统计 */
    public int materialNum;
    /** 问答对统计 */
    private int qaNum;
    /** 文档数量统计 */
    private int documentNum;
    /** 视频数量统计 */
    private int videoNum;
    /** 音频数量统计 */
    private int audioNum;
    /** 图片数量统计 */
    private int pictureNum;
    /** 总数 */
    private int totalNum;
}
