/*
 * Contract for a user's search history within their group: listing it, recording a search and
 * clearing it.
 */
package com.teldatro.training.service.enterprise;

import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.SearchHistoryDo;

import java.util.List;

public interface HistoryService {

    List<SearchHistoryDo> getHistoryList(Users users);

    void saveSearchHistory(String content,int type,Users users);

    void clearUserHistoryList(Users users);
}
