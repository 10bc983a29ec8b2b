/*
 * Declares per-department summaries across several learning dimensions. Each is computed from a
 * LinkedList of department dimensions, a map from a string key to user ids, a list of item ids and
 * an enterprise id. The summary methods return CompletableFuture, so a caller can start several of
 * them and join the results afterwards. queryDeptAndUserCount returns, wrapped in a BaseResult, a
 * map of the same type as the deptUserMap parameter, so its payload can be passed straight to the
 * summary calls.
 */
package com.teldatro.training.service;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.training.dto.DeptCourseSummarizeDto;
import com.teldatro.training.dto.DeptDimensionDto;
import com.teldatro.training.dto.DeptExamSummarizeDto;
import com.teldatro.training.dto.DeptStudySummarizeDto;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptQueryBaseRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public interface IDimensionSummarizeService {

    /**
     * The first parameter is declared as LinkedList, not List, so callers must pass a LinkedList
     * instance, and an ArrayList does not compile.
     */
    CompletableFuture<List<DeptStudySummarizeDto>> queryMaterialDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String, List<Integer>> deptUserMap, List<Integer> courseIds,Integer enterpriseId);

    CompletableFuture<List<DeptStudySummarizeDto>> queryNewCourseDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String,List<Integer>> deptUserMap, List<Integer> userIds,Integer enterpriseId);

    CompletableFuture<List<DeptStudySummarizeDto>> queryStudyProjectDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String,List<Integer>> deptUserMap, List<Integer> projectIds,Integer enterpriseId);

    CompletableFuture<List<DeptStudySummarizeDto>> queryPostMapDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String,List<Integer>> deptUserMap, List<Integer> courseIds, Integer enterpriseId);

    CompletableFuture<List<DeptStudySummarizeDto>> queryTrainPlanDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String, List<Integer>> deptUserMap, List<Integer> trainingIds, Integer enterpriseId);

    CompletableFuture<List<DeptCourseSummarizeDto>> queryTrainingCourseSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String, List<Integer>> deptUserMap, List<Integer> trainingIds, Integer enterpriseId, Users user);

    CompletableFuture<List<DeptExamSummarizeDto>> queryExamSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos, Map<String,List<Integer>> deptUserMap, List<Integer> trainingIds,Integer enterpriseId,Users user);

    BaseResult<Map<String, List<Integer>>> queryDeptAndUserCount(DeptQueryBaseRequest request,Users user);

    /**
     * Returns Integer-keyed sets of ids. queryNewFinishCourseUserIds has the identical signature,
     * so the compiler cannot catch a call to the wrong one.
     */
    Map<Integer, Set<Integer>> queryFinishCourseUserIds(Set<Integer> courseIds, List<Integer> userIds, Users user);

    Map<Integer, Set<Integer>> queryNewFinishCourseUserIds(Set<Integer> courseIds, List<Integer> userIds, Users user);
}
