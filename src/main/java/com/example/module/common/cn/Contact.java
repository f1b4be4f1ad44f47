/*
 * Read-only contact record: user id, name and group name, with getters only.
 */
package com.example.module.common.cn;

/** A contact of AppMeet/UserList's rows. */
public class Contact {
    private String UserId;
    private String Name;
    private String GroupName;

    public String getUserId() {
        return UserId;
    }

    public String getName() {
        return Name;
    }

    public String getGroupName() {
        return GroupName;
    }
}
