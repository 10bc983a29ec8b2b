package com.teldatro.training.util;

import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;

import java.util.Date;

/**
 * Export tasks handed to the export service (see ExportDelegate).
 */
public class DownloadUtils {

    /**
     * Status codes set on export tasks: new tasks start at STATUS_RUNNING, and errorExportTask
     * sets STATUS_FAILED.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FAILED = 2;

    /** A new running task named after the file, for the current user, with the export's parameters. */
    public static ExportTaskPojo saveExportTask(String fileName, String params) {
        ExportTaskPojo task = new ExportTaskPojo();
        task.setName(fileName);
        task.setParams(params);
        task.setStatus(STATUS_RUNNING);
        task.setCreateTime(new Date());
        // With no current user the task keeps no user id and no group id.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user != null) {
            task.setUserId(user.getId());
            task.setGroupId(user.getGroupId());
        }
        return task;
    }

    /** Marks the task failed. */
    public static void errorExportTask(ExportTaskPojo task) {
        // Any earlier message is overwritten, and the fixed text does not carry the cause.
        task.setStatus(STATUS_FAILED);
        task.setMessage("export failed");
    }
}
