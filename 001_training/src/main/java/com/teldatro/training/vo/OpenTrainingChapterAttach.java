package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class OpenTrainingChapterAttach implements Serializable {
    /**
     * Fixed serial version; keep it unchanged unless older serialized attachments must be
     * rejected.
     */
    private static final long serialVersionUID = 9072946439976808956L;
    
    private Integer chapterAttachId;
    
    private Integer attachSort;
    
    private String attachName;
    
    private Integer materialId;
    
    /**
     * 关联考试情况
     * */
    private Integer paperId;
    
    private Integer materialTime;
    
}
