package com.teldatro.training.util;

import com.teldatro.training.bo.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paging and splitting of lists held in memory.
 */
public class ListUtil {

    /**
     * One page of the list as a Page: the page's rows, the list's size as total, and the page
     * count. Page numbers start at 1; a page past the end has no rows.
     */
    public static <T> Page<T> myPage(List<T> list, Integer pageNumber, Integer pageSize) {
        List<T> all = list == null ? Collections.emptyList() : list;
        // A null page number or one below 1 becomes 1. A null size becomes 10.
        int number = pageNumber == null || pageNumber < 1 ? 1 : pageNumber;
        int size = pageSize == null ? 10 : pageSize;
        Page<T> page = new Page<>();
        page.setPageNumber(number);
        page.setPageSize(size);
        page.setTotalCount((long) all.size());
        // Ceiling division in long: 25 rows at size 10 give (25 + 9) / 10 = 3 pages. A size of
        // zero or less gives 0 pages and, from page(), no rows.
        page.setPageCount(size <= 0 ? 0L : ((long) all.size() + size - 1) / size);
        page.setContent(page(all, number, size));
        return page;
    }

    /** The rows of one page (numbers start at 1), as a new list; empty past the end. */
    public static <T> List<T> page(List<T> list, Integer pageNumber, Integer pageSize) {
        if (list == null || pageNumber == null || pageSize == null || pageSize <= 0) {
            return new ArrayList<>();
        }
        int number = Math.max(pageNumber, 1);
        // Computed in long, so a large page number times the size cannot overflow int.
        long from = (long) (number - 1) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        int to = (int) Math.min(from + pageSize, list.size());
        // The page is copied, so it does not change with later changes to the source list.
        return new ArrayList<>(list.subList((int) from, to));
    }

    /** Splits the list into consecutive parts of at most size elements. */
    public static <T> List<List<T>> splistList(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return parts;
        }
        // A size below 1 is treated as 1. For example, 5 elements with size 2 give parts of 2, 2
        // and 1.
        int step = Math.max(size, 1);
        for (int from = 0; from < list.size(); from += step) {
            parts.add(new ArrayList<>(list.subList(from, Math.min(from + step, list.size()))));
        }
        return parts;
    }
}
