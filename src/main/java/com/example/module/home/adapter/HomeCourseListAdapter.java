/*
 * Binds course rows in a RecyclerArrayAdapter. Each holder finds its views once and reuses them on
 * every bind. A bind loads the cover with Glide, shows the name and credit, and sets a tap
 * handler. The handler sends a logged-out user to the login route; otherwise it opens the player
 * route for the course type and passes the course id.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.home.R;

/**
 * 课程列表(首页课程、播放历史): 封面、名称、学分; 点击按课程类型进入播放
 */
public class HomeCourseListAdapter extends RecyclerArrayAdapter<CourseInfoBean> {

    public HomeCourseListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(parent);
    }

    static class CourseViewHolder extends BaseViewHolder<CourseInfoBean> {
        private ImageView homeCourseIv;
        private TextView homeCourseNameTv;
        private TextView homeCourseCreditTv;

        CourseViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_home_course);
            // Views are found once here and reused on every bind.
            homeCourseIv = $(R.id.homeCourseIv);
            homeCourseNameTv = $(R.id.homeCourseNameTv);
            homeCourseCreditTv = $(R.id.homeCourseCreditTv);
        }

        @Override
        public void setData(final CourseInfoBean data) {
            // The default course image is shown while the cover loads and also when loading fails.
            Glide.with(getContext()).load(data.getCourseImg()).placeholder(R.drawable.home_course_default)
                    .error(R.drawable.home_course_default).into(homeCourseIv);
            homeCourseNameTv.setText(data.getCourseName());
            // The credit is followed by 学分, e.g. a credit of 2 shows as "2学分".
            homeCourseCreditTv.setText(data.getCredit() + "学分");
            // The listener is replaced on every bind, so it always uses the course last bound to
            // this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the row is tapped, not when it is bound.
                    if (!User.getInstance().isLogin()) {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                        return;
                    }
                    String type = data.getCourseType();
                    // H5 goes to H5CourseActivity, H5RichCourse and VR go to RichMediaActivity,
                    // and Office goes to PlayPdfActivity. Any other type, including null, goes to
                    // PlayVideoActivity.
                    String path = "H5".equals(type) ? "/video/H5CourseActivity"
                            : "H5RichCourse".equals(type) || "VR".equals(type) ? "/video/RichMediaActivity"
                            : "Office".equals(type) ? "/video/PlayPdfActivity" : "/video/PlayVideoActivity";
                    // The id is passed in the COURSE_ID extra as a CharSequence.
                    ARouter.getInstance().build(path).withCharSequence("COURSE_ID", data.getCourseId()).navigation();
                }
            });
        }
    }
}
