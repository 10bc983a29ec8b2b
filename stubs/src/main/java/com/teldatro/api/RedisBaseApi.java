// Stand-in for the common service's SDK interface com.teldatro.api.RedisBaseApi: only the members this server calls.
package com.teldatro.api;

import com.teldatro.pojo.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.Set;

/**
 * A key-value store with expiry and string sets.
 */
@FeignClient(name = "teldatro-common", contextId = "commonRedisBaseApi")
public interface RedisBaseApi {

    /** The value of key; data is null when absent or expired. */
    @GetMapping("/common/redis/get")
    BaseResult<String> get(@RequestParam(value = "key", required = false) String key);

    /** Sets key to value with no expiry. */
    @PostMapping("/common/redis/set")
    BaseResult<Boolean> set(@RequestParam(value = "key", required = false) String key,
                            @RequestParam(value = "value", required = false) String value);

    /** Sets key to value, expiring after seconds. */
    @PostMapping("/common/redis/setExpire")
    BaseResult<Boolean> setExpire(@RequestParam(value = "key", required = false) String key,
                                  @RequestParam(value = "value", required = false) String value,
                                  @RequestParam(value = "seconds", required = false) int seconds);

    /** Deletes key. */
    @PostMapping("/common/redis/remove")
    BaseResult<Boolean> remove(@RequestParam(value = "key", required = false) String key);

    /** The members of the set at key (empty when absent). */
    @GetMapping("/common/redis/sGet")
    BaseResult<Set<String>> sGet(@RequestParam(value = "key", required = false) String key);

    /** Adds values to the set at key and sets its expiry (time in milliseconds). */
    @PostMapping("/common/redis/sSetExpire")
    BaseResult<Long> sSetExpire(@RequestParam(value = "key", required = false) String key,
                                @RequestParam(value = "time", required = false) long time,
                                @RequestBody(required = false) String... values);
}
