/*
 * Checks a JSON array of strings against the sensitive word scanner and reports pass or fail as a
 * success JSON message.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.util.SensitiveWordScanUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 敏感词扫描
 **/
@Controller
@RequestMapping(value = "/training/sensitiveWord")
public class SensitiveWordScanController {
	
	private static final Logger log = LoggerFactory.getLogger(SensitiveWordScanController.class);

	@Autowired
	private SensitiveWordScanUtil sensitiveWordScanUtil;
	
	@ResponseBody
	@RequestMapping(value = "/checkMessage")
	public String checkMessage(@RequestBody List<String> message) {
		// Stops at the first string the scanner flags; an empty array never enters the loop and
		// passes.
		for (String msg : message) {
			// A non-empty result from checkHarmful counts as a hit; both outcomes use
			// JsonResult.success and differ only in the message text.
			if(!StringUtils.isEmpty(sensitiveWordScanUtil.checkHarmful(msg))) {
				return JsonResult.success("敏感词校验不通过");
			}
		}
		return JsonResult.success("敏感词校验通过");
  	}
}
