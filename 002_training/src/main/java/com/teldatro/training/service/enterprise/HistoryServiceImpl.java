/*
 * Keeps per-user search history, and every row it reads or writes is matched on user id, group id
 * and a numeric type. saveSearchHistory refreshes the time on a row with the same content and
 * type, or inserts a new row after trimming the oldest once that type holds nine or more.
 * getHistoryList and clearUserHistoryList act on type 1 only.
 */
package com.teldatro.training.service.enterprise;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.history.SearchHistoryMapper;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.SearchHistoryDo;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HistoryServiceImpl implements HistoryService {

    @Autowired
    private SearchHistoryMapper searchHistoryMapper;

    @Override
    public List<SearchHistoryDo> getHistoryList(Users users) {
        LambdaQueryWrapper<SearchHistoryDo> wrapper = new LambdaQueryWrapper<>();
        // Only type 1 is listed, last searched first, capped at ten rows by the raw limit clause.
        wrapper.eq(SearchHistoryDo::getUserId,users.getId())
                .eq(SearchHistoryDo::getEnterpriseId,users.getGroupId())
                .eq(SearchHistoryDo::getType, 1)
                .orderByDesc(SearchHistoryDo::getCreateTime)
                .orderByDesc(SearchHistoryDo::getId)
                .last(" limit 10 ");
        List<SearchHistoryDo> searchHistoryDoList = searchHistoryMapper.selectList(wrapper);
        return searchHistoryDoList;
    }

    @Override
    public void saveSearchHistory(String content, int type,Users users) {
        // Taken once so an insert and a refresh both record the same instant.
        Date now = new Date();
        LambdaQueryWrapper<SearchHistoryDo> wrapper = new LambdaQueryWrapper<>();
        // Finds earlier rows with exactly this content and type, newest first, so element 0 is the
        // one refreshed in the else branch.
        wrapper.eq(SearchHistoryDo::getUserId,users.getId())
                .eq(SearchHistoryDo::getEnterpriseId,users.getGroupId())
                .eq(SearchHistoryDo::getContent,content)
                .eq(SearchHistoryDo::getType,type)
                .orderByDesc(SearchHistoryDo::getCreateTime);
        List<SearchHistoryDo> searchHistoryDoList = searchHistoryMapper.selectList(wrapper);
        if(CollectionUtils.isEmpty(searchHistoryDoList)){
            LambdaQueryWrapper<SearchHistoryDo> wrapper1 = new LambdaQueryWrapper<>();
            // No match: loads all of this user's rows of the same type, newest first, so the last
            // element is the oldest.
            wrapper1.eq(SearchHistoryDo::getUserId,users.getId())
                    .eq(SearchHistoryDo::getEnterpriseId,users.getGroupId())
                    .eq(SearchHistoryDo::getType,type)
                    .orderByDesc(SearchHistoryDo::getCreateTime);
            List<SearchHistoryDo> searchHistoryDos = searchHistoryMapper.selectList(wrapper1);
            // Example: with 9 rows the oldest is deleted and the new one inserted, leaving 9. Only
            // one row is removed per call, so 12 rows stay at 12.
            if(!CollectionUtils.isEmpty(searchHistoryDos) && searchHistoryDos.size() >= 9){
                searchHistoryMapper.deleteById(searchHistoryDos.get(searchHistoryDos.size() - 1).getId());
            }
            SearchHistoryDo searchHistoryDo = new SearchHistoryDo();
            searchHistoryDo.setUserId(users.getId());
            searchHistoryDo.setContent(content);
            searchHistoryDo.setCreateTime(now);
            searchHistoryDo.setEnterpriseId(users.getGroupId());
            searchHistoryDo.setType(type);
            searchHistoryMapper.insert(searchHistoryDo);
        }else {
            // A repeat search only gets a new createTime, which moves it to the top of
            // getHistoryList's ordering without adding another row.
            SearchHistoryDo searchHistoryDo = searchHistoryDoList.get(0);
            searchHistoryDo.setCreateTime(now);
            searchHistoryMapper.updateById(searchHistoryDo);
        }
    }

    @Override
    public void clearUserHistoryList(Users users) {
        // Deletes only type 1 rows for this user and group; rows of other types saved through
        // saveSearchHistory are kept.
        LambdaUpdateWrapper<SearchHistoryDo> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(SearchHistoryDo::getUserId,users.getId())
                .eq(SearchHistoryDo::getEnterpriseId,users.getGroupId())
                .eq(SearchHistoryDo::getType,1);
        searchHistoryMapper.delete(wrapper);
    }
}
