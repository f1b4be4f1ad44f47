/*
 * Loads the notice contacts and hands the list to loadContactList; no error callback is declared.
 */
package com.example.module.common.source;

import com.example.module.common.cn.Contact;

import java.util.List;

public interface NoticeContactDataSource {
    void getContactListRequest(LoadNoticeContactCallback callback);

    interface LoadNoticeContactCallback {
        void loadContactList(List<Contact> contacts);
    }
}
