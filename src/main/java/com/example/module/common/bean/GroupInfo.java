/*
 * Read-only group record: its id, its parent group's id and its name, with getters only.
 */
package com.example.module.common.bean;

/** A group (department) of GetGroupList's GroupInfoList. */
public class GroupInfo {
    private int GroupId;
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
