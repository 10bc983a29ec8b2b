/*
 * Pairs one paper id with a list of user ids; @Data generates accessors.
 */
package com.teldatro.training.param.paper;

import lombok.Data;

import java.util.List;

@Data
public class PaperUserParam {


    private Integer paperId;
    private List<Integer> userIdList;
}
