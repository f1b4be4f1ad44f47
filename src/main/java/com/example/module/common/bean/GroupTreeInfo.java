package com.example.module.common.bean;

/** A group of GetGroupTreeList's Data; ParentId 1 marks a top group. */
public class GroupTreeInfo {
    private int GroupId;
    /**
     * ParentId 1 marks a top group; its children point to its GroupId.
     */
    private int ParentId;
    private String Name;

    public int getGroupId() {
        return GroupId;
    }

    public int getParentId() {
        return ParentId;
    }

    public String getName() {
        return Name;
    }
}
