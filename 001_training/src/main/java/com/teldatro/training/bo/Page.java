package com.teldatro.training.bo;

import com.alibaba.fastjson.annotation.JSONType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The server's page: a MyBatis-Plus page, so that the PaginationInterceptor registered in
 * MybatisPlusConfig counts and limits every mapper query that takes it (the ...ByPage methods) and
 * writes the total back. Callers use pageNumber/pageSize/content/totalCount/pageCount, which map
 * onto current/size/records/total; the answer JSON carries only those names.
 */
@JSONType(ignores = {"records", "total", "size", "current", "pages", "orders", "optimizeCountSql",
        "searchCount", "hitCount", "countId", "maxLimit"})
@JsonIgnoreProperties(value = {"records", "total", "size", "current", "pages", "orders", "optimizeCountSql",
        "searchCount", "hitCount", "countId", "maxLimit"}, ignoreUnknown = true)
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {

    private static final long serialVersionUID = 1L;

    /** A number a caller attaches to the page (the paper ranking puts the count of users with a record here). */
    private Integer id;

    /** Page count set by a caller that pages by itself; null means it is worked out from total and size. */
    private Long pageCount;

    public Page() {
        // These defaults match the ones the setters fall back to on null: page 1, 10 rows.
        super(1, 10);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPageNumber() {
        return (int) getCurrent();
    }

    public void setPageNumber(Integer pageNumber) {
        // A null page number resets to the first page rather than keeping the current one.
        setCurrent(pageNumber == null ? 1 : pageNumber);
    }

    public Integer getPageSize() {
        return (int) getSize();
    }

    public void setPageSize(Integer pageSize) {
        setSize(pageSize == null ? 10 : pageSize);
    }

    public List<T> getContent() {
        return getRecords();
    }

    public void setContent(List<T> content) {
        setRecords(content);
    }

    public Long getTotalCount() {
        return getTotal();
    }

    public void setTotalCount(Long totalCount) {
        // A null total is stored as 0, which makes the worked-out page count 0.
        setTotal(totalCount == null ? 0 : totalCount);
    }

    public Long getPageCount() {
        // The worked-out count rounds up. For example, a total of 25 with a size of 10 gives 3
        // pages.
        return pageCount != null ? pageCount : getPages();
    }

    public void setPageCount(Long pageCount) {
        this.pageCount = pageCount;
    }
}
