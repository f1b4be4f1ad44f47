/*
 * Drives the personal profile screen: it shows the user's name, credits, rank and avatar, and
 * sends each menu row to an activity, an ARouter path or an EventBus event. It also handles logout
 * and changing the avatar. User data reaches the header in two ways: from UserInfoPresenter
 * through responseUserInfo, and from a UserInfo event posted on EventBus; both fill the same
 * views. Changing the avatar is a chain of calls: album pick, UCrop square crop, saving the bitmap
 * as crop.jpg, upload through ChangeUserAvatarPresenter, then setting the returned photo and
 * storing its full address in User. The presenters exist only after loadDatas has run, and the
 * views only after initViews.
 */
package com.example.module.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.Loading.TipDialog;
import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.MacUtil;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.activity.ChangeUserInfoActivity;
import com.example.module.me.activity.FeedbackActivity;
import com.example.module.me.activity.MyCourseActivity;
import com.example.module.me.activity.MyCreditsActivity;
import com.example.module.me.activity.SetActivity;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.ChangeAvatarCallback;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.ChangeUserAvatarPresenter;
import com.example.module.me.presenter.UserInfoPresenter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, its presenter callback (UserInfoInterface) and its
 * avatar callback (ChangeAvatarCallback). So every row, the quit dialog and both presenters report
 * back into this one object.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, UserInfoInterface, ChangeAvatarCallback {

    private ImageView myAvatarIv;
    private TextView personalUserNameTv;
    private LinearLayout personalStudyScoreLL;
    private LinearLayout personalCourseLL;
    private LinearLayout personalExamLL;
    private LinearLayout personalGuideLL;
    private LinearLayout personalFeedbackLL;
    private LinearLayout personalSetLL;
    private Button quitBtn;
    /**
     * Dismissed on destroy and after logout, in each case only when non-null. It is also handed to
     * the 401 dialog helper.
     */
    AlertDialog alertDialog;
    /**
     * Created in loadDatas, so onHiddenChanged and the logout branch of onClick rely on loadDatas
     * having run first.
     */
    private UserInfoPresenter userInfoPresenter;
    private TipDialog tipDialog;
    private ImageView scanloginIv;
    /**
     * Request code passed with the scanner route when that route is opened for a result.
     */
    private final int REQUEST_SCAN_CODE = 100;
    private TextView personalNeedCreditTv;
    private TextView personalTotalCreditTv;
    private TextView personalScoreRankTv;
    private TextView personalStudyScoreTV;
    private TextView personalCourseTV;
    private TextView personalExamTV;
    private TextView personalGuideTV;
    private TextView personalFeedbackTV;
    private TextView personalSetTV;
    private LinearLayout editDataLat;
    private LinearLayout personalDownLL;
    private ImageView messageIv;
    private TextView personalDownTV;
    /**
     * Created in loadDatas next to the user info presenter. It carries both the upload step and
     * the set-photo step of the avatar change.
     */
    private ChangeUserAvatarPresenter changeUserAvatarPresenter;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void initViews() {
        // Every lookup goes through getView(), so initViews only works after onCreateView has
        // returned the inflated layout.
        messageIv = getView().findViewById(R.id.messageIv);
        personalDownTV = getView().findViewById(R.id.personalDownTV);
        myAvatarIv = getView().findViewById(R.id.myAvatarIv);
        personalDownLL = getView().findViewById(R.id.personalDownLL);
        personalNeedCreditTv = getView().findViewById(R.id.personalNeedCreditTv);
        personalTotalCreditTv = getView().findViewById(R.id.personalTotalCreditTv);
        personalScoreRankTv = getView().findViewById(R.id.personalScoreRankTv);
        personalStudyScoreLL = getView().findViewById(R.id.personalStudyScoreLL);
        personalCourseLL = getView().findViewById(R.id.personalCourseLL);
        personalExamLL = getView().findViewById(R.id.personalExamLL);
        personalGuideLL = getView().findViewById(R.id.personalGuideLL);
        personalFeedbackLL = getView().findViewById(R.id.personalFeedbackLL);
        personalSetLL = getView().findViewById(R.id.personalSetLL);
        personalUserNameTv = getView().findViewById(R.id.personalUserNameTv);
        quitBtn = getView().findViewById(R.id.quitBtn);
        scanloginIv = getView().findViewById(R.id.scanloginIv);

        personalStudyScoreTV = getView().findViewById(R.id.personalStudyScoreTV);
        personalCourseTV = getView().findViewById(R.id.personalCourseTV);
        personalExamTV = getView().findViewById(R.id.personalExamTV);
        personalGuideTV = getView().findViewById(R.id.personalGuideTV);
        personalFeedbackTV = getView().findViewById(R.id.personalFeedbackTV);
        personalSetTV = getView().findViewById(R.id.personalSetTV);
        editDataLat = getView().findViewById(R.id.editDataLat);

        // Applies the bundled asset font to the seven menu labels. Each call also applies it to
        // quitBtn, so quitBtn must already be bound above.
        setTextFace(personalStudyScoreTV);
        setTextFace(personalCourseTV);
        setTextFace(personalExamTV);
        setTextFace(personalGuideTV);
        setTextFace(personalDownTV);
        setTextFace(personalFeedbackTV);
        setTextFace(personalSetTV);

        // Every clickable row and icon shares this fragment as its listener, and onClick tells
        // them apart by view id.
        personalDownLL.setOnClickListener(this);
        scanloginIv.setOnClickListener(this);
        myAvatarIv.setOnClickListener(this);
        personalStudyScoreLL.setOnClickListener(this);
        personalCourseLL.setOnClickListener(this);
        personalExamLL.setOnClickListener(this);
        personalGuideLL.setOnClickListener(this);
        personalFeedbackLL.setOnClickListener(this);
        personalSetLL.setOnClickListener(this);
        messageIv.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        editDataLat.setOnClickListener(this);

        // This fragment is the dialog's yes listener, so confirming sends the click into onClick,
        // where the tv_yes branch starts logout.
        tipDialog = new TipDialog.Builder(getContext()).setYesClickListener(this).setStrContent("是否退出").create();
    }

    /**
     * Loads the font file from assets again on every call. The seven calls in initViews therefore
     * create seven Typeface objects from the same file.
     */
    private void setTextFace(TextView tv) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "FZSSJW_0.TTF");//ttf等字体文件
        tv.setTypeface(tf);
        quitBtn.setTypeface(tf);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so this check lets onStart run
        // again after onStop without failing. Unregistering happens only in onDestroy, so events
        // still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches user info again each time the fragment turns visible after being hidden.
        if (hidden == false)
            userInfoPresenter.getUserInfoRequest();
    }

    @Override
    public void loadDatas() {
        // Both presenters receive this fragment as their callback, plus the holding activity. User
        // info is requested once here and again on every unhide.
        userInfoPresenter = new UserInfoPresenter(this, getHoldingActivity());
        userInfoPresenter.getUserInfoRequest();
        changeUserAvatarPresenter = new ChangeUserAvatarPresenter(this, getHoldingActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGrade(UserInfo userInfo) {
        personalUserNameTv.setText(userInfo.getUsername());
        personalNeedCreditTv.setText(userInfo.getNeedCredit());
        personalScoreRankTv.setText(userInfo.getScoreRank());
        personalTotalCreditTv.setText(userInfo.getTotalCredit());
        Glide.with(getActivity())
                .load(userInfo.getUserPhoto())
                .placeholder(R.mipmap.icon_photo)
                .dontAnimate()
                .error(R.mipmap.icon_photo)
                .into(myAvatarIv);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.personalStudyScoreLL) {
            Intent intent_credit = new Intent(getContext(), MyCreditsActivity.class);
            getContext().startActivity(intent_credit);
        } else if (viewId == R.id.personalCourseLL) {
            Intent intent_mycourse = new Intent(getContext(), MyCourseActivity.class);
            getContext().startActivity(intent_mycourse);
        } else if (viewId == R.id.personalExamLL) {
            // The exam row opens no activity itself; it only posts an EventChangeFragmnet carrying
            // 2.
            EventBus.getDefault().post(new EventChangeFragmnet(2));
        } else if (viewId == R.id.personalFeedbackLL) {
            Intent intent_feedback = new Intent(getContext(), FeedbackActivity.class);
            getContext().startActivity(intent_feedback);
        } else if (viewId == R.id.personalSetLL) {
            Intent intent_set = new Intent(getContext(), SetActivity.class);
            getContext().startActivity(intent_set);
        } else if (viewId == R.id.quitBtn) {
            // Logout is not immediate: the dialog asks first, and only its yes button leads to the
            // tv_yes branch.
            tipDialog.show();
        } else if (viewId == R.id.tv_yes) {
            // Sends the device MAC from MacUtil and the stored sign. The presenter reports success
            // through responseLoginOut.
            userInfoPresenter.loginOut(MacUtil.getAdresseMAC(getHoldingActivity()), User.getInstance().getSign());
        } else if (viewId == R.id.myAvatarIv) {
            getPicFromAlbm();
        } else if (viewId == R.id.scanloginIv) {
            // Scanning needs a logged-in user. Otherwise the login route opens instead, and
            // without a request code.
            if (User.getInstance().isLogin()) {
                ARouter.getInstance().build("/scan/ScsnnerQrActivity").navigation(getHoldingActivity(), REQUEST_SCAN_CODE);
            } else {
                ARouter.getInstance().build("/main/LoginActivity").navigation();
            }
        } else if (viewId == R.id.editDataLat) {
            Intent intent = new Intent(getHoldingActivity(), ChangeUserInfoActivity.class);
            getActivity().startActivity(intent);
        } else if (viewId == R.id.personalDownLL) {
            ARouter.getInstance().build("/down/DownVideoActivity").navigation();
        } else if (viewId == R.id.messageIv) {
            ARouter.getInstance().build("/home/MessageActivity").navigation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Paired with the guarded register in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // Fills the same views as onUserGrade, but from the presenter's reply.
        personalUserNameTv.setText(userInfoBean.getUsername());
        personalNeedCreditTv.setText(userInfoBean.getNeedCredit());
        personalScoreRankTv.setText(userInfoBean.getScoreRank());
        personalTotalCreditTv.setText(userInfoBean.getTotalCredit());
        Glide.with(getActivity())
                .load(userInfoBean.getUserPhoto())
                .placeholder(R.mipmap.icon_photo)
                .dontAnimate()
                .error(R.mipmap.icon_photo)
                .into(myAvatarIv);
    }

    @Override
    public void responseLoginOut() {
        // Clears the user and saves that empty state before opening login. Finishing the holding
        // activity then removes the profile screen from the back stack.
        User.getInstance().reset();
        User.getInstance().save();
        ARouter.getInstance().build("/main/LoginActivity").navigation();
        getHoldingActivity().finish();
        if (alertDialog != null)
            alertDialog.dismiss();
    }


    @Override
    public void onUploadUserPhotoSuc(String photoUrl) {
        // Second step of the avatar change: the uploaded photo reference goes on to be set as the
        // user photo. The local crop.jpg written by saveImage("crop", ...) is then removed.
        Log.e("photoUrl", photoUrl);
        changeUserAvatarPresenter.setUserPhoto(photoUrl);
        MeFragment.deletePhotoFile("crop.jpg");
    }

    @Override
    public void onUploadUserPhotoFail(int type, String message) {
        // the upload's reply comes on the request's thread (onResponseSync): dialog and toast go to the main thread
        getHoldingActivity().runOnUiThread(() -> {
        // A 401 type opens the shared 401 dialog through AlertDialogUtils; any other type shows
        // the given message as a toast.
        if (type == 401) {
            AlertDialogUtils.show401Dialog(alertDialog, getContext(), true);
        } else {
            ToastUtils.showShortToast(message);
        }
        });
    }

    @Override
    public void onSetUserPhotoSuc(String photoUrl) {
        // photoUrl is treated as a name relative to AVATAR_HEAD, so "a.jpg" becomes AVATAR_HEAD +
        // "a.jpg". That full address is stored in User, saved, and loaded into the avatar view.
        ToastUtils.showShortToast("头像修改成功");
        Log.e("onSetUserPhotoSuc", Constants.AVATAR_HEAD + photoUrl);
        User.getInstance().setUserPhoto(Constants.AVATAR_HEAD + photoUrl);
        User.getInstance().save();
        Glide.with(getHoldingActivity()).load(Constants.AVATAR_HEAD + photoUrl).into(myAvatarIv);
    }

    @Override
    public void onSetUserPhotoFail(int type, String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onSetUserPhotoError(String message) {
        ToastUtils.showShortToast(message);
    }

    /**
     * The album pick result arrives under ALBUM_REQUEST_CODE. The crop result arrives under
     * UCrop.REQUEST_CROP, the code UCrop.start uses.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles the two stages of the avatar chain in turn: album pick first, then crop.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // ACTION_PICK returns the chosen image as the intent's data Uri, and that Uri
                    // becomes the crop source.
                    Uri uri = intent.getData();
                    cropPhoto(uri);
                }
                break;
            case UCrop.REQUEST_CROP:
                // The crop result is read without checking resultCode. A null intent or a null
                // output Uri simply ends the chain.
                if (intent != null) {
                    Uri resultUri = UCrop.getOutput(intent);
                    if (resultUri != null) {
                        Bitmap bitmap = null;
                        try {
                            // Decodes the cropped file into a Bitmap and rewrites it as crop.jpg
                            // in external storage. Upload starts only if saving returned a path,
                            // with "ImageUser" as the second argument. If decoding throws
                            // IOException, the error is printed and nothing is uploaded.
                            bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
                            String path = saveImage("crop", bitmap);
                            if (path != null) changeUserAvatarPresenter.uploadUserPhoto(new File(path), "ImageUser");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    private void getPicFromAlbm() {
        // Lets the user pick any image type; the result returns to this fragment under
        // ALBUM_REQUEST_CODE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        MeFragment.this.startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }

    private void cropPhoto(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        // The destination is in the app cache directory, named "crop_cache" plus the current time
        // from TimeUtil. Crops made in different seconds therefore write different files.
        String cropTempName = "crop_cache" + TimeUtil.getNowTime("yyyyMMddhhmmss");
        Uri destUri = Uri.fromFile(new File(getContext().getCacheDir(), cropTempName + ".jpg"));
        UCrop uCrop = UCrop.of(uri, destUri);
        // The 1:1 ratio forces a square avatar and zoom is capped at 3x. The bottom controls are
        // hidden, so the user can only move and scale.
        options.withAspectRatio(1, 1);
        options.setToolbarTitle("裁剪");
        options.setMaxScaleMultiplier(3);
        options.setHideBottomControls(true);
        options.setToolbarColor(Color.parseColor("#B2000C"));
        options.setStatusBarColor(Color.parseColor("#B2000C"));
        uCrop.withOptions(options);
        // Starting with the fragment sends the result to this fragment's onActivityResult rather
        // than only to the activity's.
        uCrop.start(getContext(), this);
    }

    /**
     * 将剪切后的图片存入本地
     *
     * @param name
     * @param bmp
     */
    public String saveImage(String name, Bitmap bmp) {
        // Writes straight into the external storage root, creating it only if it does not exist.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // With name "crop" the file is crop.jpg, the same name deletePhotoFile removes after a
        // successful upload.
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        /*根据自己的需要设置Bitmap的压缩参数，然后保存图像到本地*/
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting. Returns the absolute path on success, and
            // null if opening, writing or closing throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除单个图片
     *
     * @param fileName
     */
    public static void deletePhotoFile(String fileName) {
        try {
            // Resolves fileName against the external storage root, the same directory saveImage
            // writes to. The boolean from delete is ignored and exceptions are printed, so a
            // missing file raises no error.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
