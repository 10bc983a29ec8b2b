/*
 * Carries the inputs for an examiner analysis query: a keyword, organize ids, an operate check id
 * and a Users object. Its hand-written getters and setters do no validation or copying.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Users;

import java.util.List;

public class ExaminerAnalysisReq {

    private String keyWord;
    private List<String> organizeIds;
    private Integer operateCheckId;
    private Users users;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this request.
     */
    public List<String> getOrganizeIds() {
        return organizeIds;
    }

    public void setOrganizeIds(List<String> organizeIds) {
        this.organizeIds = organizeIds;
    }

    public Integer getOperateCheckId() {
        return operateCheckId;
    }

    public void setOperateCheckId(Integer operateCheckId) {
        this.operateCheckId = operateCheckId;
    }

    public Users getUsers() {
        return users;
    }

    /**
     * The Users object is stored by reference, and null is accepted.
     */
    public void setUsers(Users users) {
        this.users = users;
    }
}
