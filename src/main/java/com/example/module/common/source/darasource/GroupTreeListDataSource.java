/*
 * Requests the group hierarchy with the user's sign sent as an ASPXAUTH header, then turns the
 * flat list of groups into a TreeNode tree for the callback. A Type of 1 leads to parseData, any
 * other Type passes the server's Message to OnError, and a transport failure calls OnFailure.
 * parseData links groups by matching each item's parent id to another item's group id.
 */
package com.example.module.common.source.darasource;

import android.util.Log;

import com.example.module.common.bean.GroupTreeInfo;
import com.example.module.common.bean.User;
import com.example.module.common.config.BaseConstants;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.GroupTreeListSource;
import com.example.module.common.treeview.TreeNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTreeListDataSource implements GroupTreeListSource {
    @Override
    public void getTreeGroudList(String ParentId, final GetTreeGroudList groupTreeBack) {
        String url = BaseConstants.GetGroupTreeList;
        Map<String,String> headMap = new HashMap<>();
        // Concatenating with an empty string sends the text "null" instead of throwing if the sign
        // is null.
        headMap.put("ASPXAUTH",""+ User.getInstance().getSign());
        Map<String,String> params = new HashMap<>();
        params.put("ParentId",ParentId);
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(url)
                .addHeads(headMap)
                .addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);

                Log.e("树状结构部门",""+ result);
                int type = jsonObject.getInt("Type");
                // Message defaults to an empty string so OnError gets text even when the response
                // has no Message.
                String message = jsonObject.optString("Message","");
                if (type == 1){
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    List<GroupTreeInfo> list = JsonUitl.stringToList(jsonArray.toString(),GroupTreeInfo.class);
                    if (list!=null){
                        TreeNode treeNode = parseData(list);
                        groupTreeBack.getGroupListSuccess(treeNode);
                    }else {
                        groupTreeBack.getGroupListSuccess(parseData(list));
                    }

                } else {
                    groupTreeBack.OnError(message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                groupTreeBack.OnFailure();
            }
        });
    }


   /**
    * Builds a root whose first child is a fixed "全部" node with channel id 0, followed by one node
    * per group whose parent id is 1. Only three levels are kept: parent-id-1 groups at level 0,
    * their children at level 1 and grandchildren at level 2; deeper groups are dropped. Example:
    * groups 2 (parent 1), 5 (parent 2) and 9 (parent 5) give 全部, then 2 > 5 > 9. Sibling order
    * follows list order.
    */
   private TreeNode parseData(List<GroupTreeInfo> list) {
       TreeNode root = TreeNode.root();
        TreeNode allNode = new TreeNode("全部");
        allNode.setChannelId(0);
        allNode.setLevel(0);
        root.addChild(allNode);
        // Each level is found by rescanning the whole list, so the work grows with the cube of the
        // list size in the worst case.
        for (int i = 0;i<list.size();i++){
            //顶级节点
            GroupTreeInfo groupTreeInfot = list.get(i);
            if (1 == groupTreeInfot.getParentId()) {
                TreeNode treeNode1 = new TreeNode(new String(groupTreeInfot.getName()));
                treeNode1.setChannelId(groupTreeInfot.getGroupId());
                treeNode1.setLevel(0);
                //创建一级节点
                for (int j = 0; j < list.size(); j++) {
                    int id = groupTreeInfot.getGroupId();
                    final GroupTreeInfo groupTreeInfotT = list.get(j);
                    if (groupTreeInfotT.getParentId() == id) {
                        TreeNode treeNode2T = new TreeNode(new String(new String(groupTreeInfotT.getName())));
                        treeNode2T.setChannelId(groupTreeInfotT.getGroupId());
                        treeNode2T.setLevel(1);
                        //创建二级节点
                        //查询是否有 子节点
                        for (int k = 0; k < list.size(); k++) {
                            int idT = groupTreeInfotT.getGroupId();
                            GroupTreeInfo groupTreeInfotTt = list.get(k);
                            if (groupTreeInfotTt.getParentId() == idT) {
                                TreeNode treeNode3 = new TreeNode(new String(new String(groupTreeInfotTt.getName())));
                                treeNode3.setLevel(2);
                                treeNode3.setChannelId(groupTreeInfotTt.getGroupId());
                                treeNode2T.addChild(treeNode3);
                            }
                        }

                        // A level-1 node is attached only after its level-2 children are
                        // collected, and each top node joins root after all its children.
                        treeNode1.addChild(treeNode2T);
                    }
                }
                root.addChild(treeNode1);
            }
        }
           return root;
       }
}
