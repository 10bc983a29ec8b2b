// Stand-in for the common service's SDK interface com.teldatro.api.SendSmsApi: only the members this server calls.
package com.teldatro.api;

import com.teldatro.pojo.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Text messages (SMS).
 */
@FeignClient(name = "teldatro-common", contextId = "commonSendSmsApi")
public interface SendSmsApi {

    /** Sends the text (template) with the code to the phone. */
    @PostMapping("/common/sms/sendSms")
    BaseResult<String> sendSms(@RequestParam(value = "phone", required = false) String phone,
                               @RequestParam(value = "template", required = false) String template,
                               @RequestParam(value = "code", required = false) String code);
}
