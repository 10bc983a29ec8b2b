// Stand-in for the message hub's SDK interface com.teldatro.messagehub.sdk.MessageHubV2Api: only the members this server calls.
package com.teldatro.messagehub.sdk;

import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.module.shared.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Sends push (jg), websocket (wbs) and third-party (third) messages.
 */
@FeignClient(name = "teldatro-messagehub", contextId = "messageHubV2Api")
public interface MessageHubV2Api {

    /** Sends the message; data is its trace id. */
    @PostMapping("/messagehub/v2/send")
    BaseResult<String> send(@RequestBody MessageRequest messageRequest);
}
