/*
 * Lists and clears the current user's search history under /training/history, taking the user from
 * ContextUtil and delegating to HistoryService.
 */
package com.teldatro.training.controller.enterprise;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.SearchHistoryDo;
import com.teldatro.training.service.enterprise.HistoryService;
import com.teldatro.training.util.ContextUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/history")
public class HistoryController {

    private static final Logger log = LoggerFactory.getLogger(HistoryController.class);

    @Autowired
    private HistoryService historyService;

    @RequestMapping("/getHistoryList")
    @ResponseBody
    public Result<List<SearchHistoryDo>> getHistoryList(){
        // No parameters are taken, so which history is returned depends only on the user in
        // ContextUtil.
        Users user = ContextUtil.getUser();
        return ResultUtils.success(historyService.getHistoryList(user));
    }

    /**
     * Takes no id; the service receives only the context user.
     */
    @RequestMapping("/clearUserHistoryList")
    @ResponseBody
    public Result<String> clearUserHistoryList(){
        Users user = ContextUtil.getUser();
        // The reply carries no data, only success once the clear call returns without throwing.
        historyService.clearUserHistoryList(user);
        return ResultUtils.success();
    }
}
