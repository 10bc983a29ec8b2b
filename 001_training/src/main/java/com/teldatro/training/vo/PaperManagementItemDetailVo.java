/*
 * Display detail for one question: its content, type code, picture path, remark, correct-answer
 * rate and list of options.
 */
package com.teldatro.training.vo;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperManagementItemDetailVo {
    private String content;
    private Integer questionType;
    private String picturePath;
    private String remark;
    private java.math.BigDecimal answerRightRate;
    private List<ItemOptionsVo> itemOptionList;
}
