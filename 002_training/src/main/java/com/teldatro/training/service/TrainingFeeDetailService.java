/*
 * Declares fee-detail reads (type list, paged list by type, one fee's detail, chapter attachment
 * URL), each answered as a String.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.AppFeeVo;

public interface TrainingFeeDetailService {

    String getTypeFreeList();

    String getFreeByPage(Page<AppFeeVo> page, Integer typeId);

    String getFeeDetailById(Integer feeId, Integer userId);

    String getFeeChapterAttachUrl(Integer chapterId, Integer userId, Integer type);
}
