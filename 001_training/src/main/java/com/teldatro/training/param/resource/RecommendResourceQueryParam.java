/*
 * Holds one relation id; Lombok @Data generates its accessors, equality and toString.
 */
package com.teldatro.training.param.resource;

import lombok.Data;

@Data
public class RecommendResourceQueryParam {

    private Integer relationId;

}
