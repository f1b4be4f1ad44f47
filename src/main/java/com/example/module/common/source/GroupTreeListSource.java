/*
 * Asynchronous source of the group tree under a parent id; success delivers the root TreeNode,
 * OnError carries a message, and OnFailure carries none.
 */
package com.example.module.common.source;

import com.example.module.common.treeview.TreeNode;

public interface GroupTreeListSource {
    void getTreeGroudList(String ParentId, GetTreeGroudList groupTreeBack);

    interface GetTreeGroudList {
        void getGroupListSuccess(TreeNode root);

        void OnError(String message);

        void OnFailure();
    }
}
