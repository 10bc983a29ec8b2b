// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.MessageApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.MessageBatchMo;
import com.teldatro.organize.common.model.mo.MessageMo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * The message centre / to-do list.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeMessageApi")
public interface MessageApi {

    /** Stores one message; data is its id. */
    @PostMapping("/organize/message/saveMessages")
    BaseResult<Long> saveMessages(@RequestBody MessageMo messageMo);

    /** Stores one message for each of userIds. */
    @PostMapping("/organize/message/saveBatchMessages")
    BaseResult<Boolean> saveBatchMessages(@RequestBody MessageBatchMo batchMo);

    /** Stores the messages. */
    @PostMapping("/organize/message/saveBatch")
    BaseResult<Boolean> saveBatch(@RequestBody(required = false) List<MessageMo> messages);

    /** Deletes the messages of a business object (null arguments do not filter). */
    @PostMapping("/organize/message/deleteMessagesByObject")
    BaseResult<Boolean> deleteMessagesByObject(@RequestParam(value = "objectType", required = false) String objectType,
                                               @RequestParam(value = "objectId", required = false) Integer objectId,
                                               @RequestParam(value = "userId", required = false) Integer userId,
                                               @RequestParam(value = "subId", required = false) Integer subId,
                                               @RequestParam(value = "isTodoMessage", required = false) Integer isTodoMessage);

    /** Updates the messages of a business object: the non-null ones of status, isDeal and endTime are set. */
    @PostMapping("/organize/message/updateMessagesByObjectType")
    BaseResult<Boolean> updateMessagesByObjectType(@RequestParam(value = "objectType", required = false) String objectType,
                                                   @RequestParam(value = "objectId", required = false) Integer objectId,
                                                   @RequestParam(value = "userId", required = false) Integer userId,
                                                   @RequestParam(value = "subId", required = false) Integer subId,
                                                   @RequestParam(value = "isTodoMessage", required = false) Integer isTodoMessage,
                                                   @RequestParam(value = "status", required = false) Integer status,
                                                   @RequestParam(value = "isDeal", required = false) Integer isDeal,
                                                   @RequestParam(value = "endTime", required = false) String endTime);
}
