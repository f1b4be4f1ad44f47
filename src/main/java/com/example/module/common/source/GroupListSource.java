/*
 * Asynchronous source of the groups under a parent id; the result arrives as a list in
 * getGroupListSuccess, or as getGroupListError.
 */
package com.example.module.common.source;

import com.example.module.common.bean.GroupInfo;

import java.util.List;

public interface GroupListSource {
    void getGroupList(String ParentId, GetGroudList groupBack);

    interface GetGroudList {
        void getGroupListSuccess(List<GroupInfo> list);

        void getGroupListError();
    }
}
