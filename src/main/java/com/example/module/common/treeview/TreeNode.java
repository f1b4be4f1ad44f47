package com.example.module.common.treeview;

import java.util.ArrayList;
import java.util.List;

/** A node of the department tree: a value (the name shown), the group id it stands for, its level and its children. */
public class TreeNode {
    private final Object mValue;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode mParent;
    private int channelId;
    /**
     * Not worked out from the tree: it stays 0 unless set.
     */
    private int level;

    public static TreeNode root() {
        // The root holds a null value.
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    /**
     * The child is not removed from an old parent's list. Returns this node, not the child, so
     * calls can be chained.
     */
    public TreeNode addChild(TreeNode childNode) {
        childNode.mParent = this;
        children.add(childNode);
        return this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public Object getValue() {
        return mValue;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
