/*
 * Declares department statistics in two forms: a paged query scoped by the requesting Users
 * object, and an unpaged list built from an export request with no user argument.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptSummarizeExportRequest;
import com.teldatro.training.request.DeptSummarizeQueryRequest;
import com.teldatro.training.response.DeptSummarizeResponse;

import java.util.List;

public interface IDeptStatisticService {

    Page<DeptSummarizeResponse> queryDeptStatistics(DeptSummarizeQueryRequest request, Users user);

    List<DeptSummarizeResponse> queryDeptExcelStatistics(DeptSummarizeExportRequest request);
}
