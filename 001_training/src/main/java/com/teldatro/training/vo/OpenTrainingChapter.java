/*
 * Serializable Lombok data holder for one chapter: an id, a sort value and its nested attachment
 * entries.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OpenTrainingChapter implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -4877231550888162807L;
    
    private Integer chapterId;
    
    private Integer chapterSort;
    
    private List<OpenTrainingChapterAttach> attachList;
}
