package com.example.module.me.contract;

/** What ChangeUserAvatarPresenter hands back: the uploaded photo's name, then the profile's new photo. */
public interface ChangeAvatarCallback {

    void onUploadUserPhotoSuc(String photoUrl);

    void onUploadUserPhotoFail(int type, String message);

    /**
     * Only the set step has a separate Error call, and it has no type code.
     */
    void onSetUserPhotoSuc(String photoUrl);

    void onSetUserPhotoFail(int type, String message);

    void onSetUserPhotoError(String message);
}
