/*
 * Declares an empty Feign client for teldatro-training that has no calls.
 */
package com.teldatro.training.api;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(value = "teldatro-training", contextId = "FeignTestApi")
public interface FeignTestApi {
}
