/*
 * Starts file exports in the background: each method first saves an export task, then hands data
 * collection and the remote export call to the executor bean named oldCommon, and returns the task
 * at once so callers can track it. Both methods handle failure the same way. A null supplier
 * result or a RuntimeException inside the job marks the task as failed through DownloadUtils and
 * logs it. The remote API's result is only logged.
 */
package com.teldatro.training.delegate;

import com.alibaba.fastjson.JSON;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.constants.ExportConst;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.feign.ExportParam;
import com.teldatro.training.feign.TrainingExportApi;
import com.teldatro.training.util.DownloadUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 导出Delegate
 */
@Service
@Slf4j
public class ExportDelegate {

	@Resource(name = "oldCommon")
	private Executor exportExecutor;

	@Autowired
	private TrainingExportApi trainingExportApi;

	/**
	 * 固定列名导出,创建任务
	 * @param path      :必传
	 * @param fileName  :必传
	 * @param params    :导出参数DTO
	 * @param clazzType :必传
	 * @param supplier  :列表提供者 数据类型必须是相同的, 否则将导出失败
	 */
	public ExportTaskPojo createConstTask(String path, String fileName, Object params, ExportConst.ClazzType clazzType, Supplier<Collection<?>> supplier) {
		// . 保存任务
		ExportTaskPojo task = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(params));
		// The supplier runs on the executor thread after this method has returned, so any state it
		// reads must still be valid then.
		exportExecutor.execute(() -> {
			try {
			// . 获取列表数据
			Collection<?> objects = supplier.get();
			if(objects == null) {
				// . 列表数据为空, 直接更新任务状态
				DownloadUtils.errorExportTask(task);
				log.error("导出失败, supplier返回null");
				return;
			}
			// . 否则构造入参
			ExportParam exportParam = new ExportParam();
			exportParam.setExportType(ExportConst.Type.ConstClazz);
			exportParam.setExportClazz(clazzType);
			exportParam.setPath(path);
			// The content type is the text after the last dot, so report.xlsx gives xlsx; with no
			// dot lastIndexOf is -1 and substring(0) gives the whole name.
			exportParam.setContentType(fileName.substring(fileName.lastIndexOf(".")+1));
			// The whole collection travels as one JSON string, with clazzType naming the row type
			// the receiver should expect.
			exportParam.setCollectionJson(JSON.toJSONString(objects));
			exportParam.setTask(task);
			// . 开启导出
			Result<Void> result = trainingExportApi.export(exportParam);
			log.info("导出结果 param:{}, result:{}", exportParam, result);
			} catch (RuntimeException e) {
				DownloadUtils.errorExportTask(task);
				log.error("导出失败", e);
			}
		});
		return task;
	}

	/**
	 * 自定义表头导出, 创建任务
	 * @param path      :必传
	 * @param fileName  :必传
	 * @param params    :导出参数DTO
	 * @param head      :列名
	 * @param supplier  :行数据提供者
	 */
	public ExportTaskPojo createDynamicTask(String path, String fileName, Object params, List<List<String>> head, Supplier<List<List<Object>>> supplier) {
		// . 保存任务
		ExportTaskPojo task = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(params));
		exportExecutor.execute(() -> {
			try {
			// . 获取列表数据
			List<List<Object>> lists = supplier.get();
			if(lists == null) {
				// . 列表数据为空, 直接更新任务状态
				DownloadUtils.errorExportTask(task);
				log.error("导出失败, supplier返回null");
				return;
			}
			// . 否则构造入参
			ExportParam exportParam = new ExportParam();
			// Unlike the fixed-column path, rows go over as raw object lists next to the head,
			// with no JSON conversion and no clazz type.
			exportParam.setExportType(ExportConst.Type.DynamicHead);
			exportParam.setPath(path);
			exportParam.setContentType(fileName.substring(fileName.lastIndexOf(".")+1));
			exportParam.setHead(head);
			exportParam.setItems(lists);
			exportParam.setTask(task);
			// . 开启导出
			Result<Void> result = trainingExportApi.export(exportParam);
			log.info("导出结果 param:{}, result:{}", exportParam, result);
			} catch (RuntimeException e) {
				DownloadUtils.errorExportTask(task);
				log.error("导出失败", e);
			}
		});
		return task;
	}

}
