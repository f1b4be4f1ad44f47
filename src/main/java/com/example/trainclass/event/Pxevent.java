/*
 * Carries a class-list filter as two values chosen together: a type id and an enrollment status.
 */
package com.example.trainclass.event;

/**
 * 培训班筛选：类型 id（0 为全部）与报名状态（"" 为全部，Join、UnJoin、UnAudit）
 */
public class Pxevent {
    private int typeId;
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
