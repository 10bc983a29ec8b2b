/*
 * Bundles one user's exam attempts for a paper and exam with a score selection.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class UserExamDetailVo {
    private int userId;
    private int paperId;
    private int examId;
    private Integer scoreSelect;
    private List<UserExam> userExamList;
}
