/*
 * Copies three Spring-injected beans into static fields once injection finishes, so code outside
 * the container can reach them through static getters. Each getter returns null until init has run
 * on the managed instance.
 */
package com.teldatro.training.delegate;

import com.teldatro.training.service.UserUtilService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Exposes injected delegates through static accessors.
 */
@Component
public class DelegateHelper {

    private static UserUtilService sUserUtilService;

    @Autowired
    private UserUtilService userUtilService;

    private static UserOrganizeDelegate sUserOrganizeDelegate;

    @Autowired
    private UserOrganizeDelegate userOrganizeDelegate;

    private static ExportDelegate sExportDelegate;

    @Autowired
    private ExportDelegate exportDelegate;

    /**
     * Runs after field injection, and it is the only place the static fields are set, so another
     * instance running init would replace them with its own beans.
     */
    @PostConstruct
    public void init() {
        sUserUtilService = userUtilService;
        sUserOrganizeDelegate = userOrganizeDelegate;
        sExportDelegate = exportDelegate;
    }

    public static UserUtilService getUserUtilService() {
        return sUserUtilService;
    }

    public static UserOrganizeDelegate getUserOrganizeDelegate() {
        return sUserOrganizeDelegate;
    }

    public static ExportDelegate getExportDelegate() {
        return sExportDelegate;
    }
}
