/*
 * Item analysis query that adds question type, name and sort order to the paper management fields.
 */
package com.teldatro.training.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ItemAnalysisRequest extends PaperManagementRequest{
    private Integer questionType;
    private String questionName;
    private String sortOrder;
}
