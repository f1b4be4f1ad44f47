/*
 * Adapter for the recommended-course list. AddHeaderItem replaces the whole list, and each row
 * shows the course image, name and learner count. A tap opens a screen through ARouter, picked by
 * the course's CourseType. Targets are named by route path, so each path must match a route
 * registered on the target Activity.
 */
package com.example.module_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module_video.Constants;
import com.example.module_video.R;
import com.example.module_video.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;

/** The courses recommended from the user's skills (intelligent learning); a tap opens the course by its type. */
public class IntellIgCourseAdapter extends RecyclerView.Adapter<IntellIgCourseAdapter.CourseHolder> {
    Context mContext;
    List<CourseInfo> mDatas = new ArrayList<>();

    public IntellIgCourseAdapter(Context context) {
        mContext = context;
    }

    public void AddHeaderItem(List<CourseInfo> items) {
        // Clearing and then inserting at index 0 amounts to a full replacement: passing three
        // courses leaves exactly three rows, whatever was shown before.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(LayoutInflater.from(mContext).inflate(R.layout.item_intelligence_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        final CourseInfo info = mDatas.get(position);
        holder.nameTv.setText(info.getCourseName());
        // UserCount is already text, so it is shown as received with the 人学习 suffix, e.g. "25"
        // becomes "25人学习".
        holder.countTv.setText(info.getUserCount() + "人学习");
        // The default video image is shown while loading and again if the image fails to load.
        Glide.with(mContext).load(info.getCourseImg()).error(R.mipmap.info_default_video).placeholder(R.mipmap.info_default_video).into(holder.imgIv);
        // A new listener is set on every bind, so a recycled row opens the course it now shows,
        // which the final info captures.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = info.getCourseType();
                // H5, rich course and VR all receive the course id and online URL. Only H5 goes to
                // H5CourseActivity; the other two share RichMediaActivity.
                if (Constants.COURSETYPE_H5.equals(type) || Constants.COURSETYPE_RICH_COURSE.equals(type) || Constants.COURSETYPE_VR.equals(type)) {
                    ARouter.getInstance().build(Constants.COURSETYPE_H5.equals(type) ? "/video/H5CourseActivity" : "/video/RichMediaActivity")
                            .withCharSequence("COURSE_ID", info.getCourseId())
                            .withCharSequence("COURSE_URL", info.getOnlineUrl()).navigation();
                } else if (Constants.COURSETYPE_OFFICE.equals(type)) {
                    ARouter.getInstance().build("/video/PlayPdfActivity").withCharSequence("COURSE_ID", info.getCourseId()).navigation();
                } else if (Constants.COURSETYPE_NATIVE_RICH_COURSE.equals(type)) {
                    // This screen takes the id as an int, so CourseId must be numeric text here.
                    // The other routes pass it as text.
                    ARouter.getInstance().build("/video/NewPlayCourseActivity").withInt("COURSE_ID", Integer.valueOf(info.getCourseId())).navigation();
                } else {
                    // Every type not matched above falls through to the plain video player.
                    ARouter.getInstance().build("/video/PlayVideoActivity").withCharSequence("COURSE_ID", info.getCourseId()).navigation();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        ImageView imgIv;
        TextView nameTv;
        TextView countTv;

        CourseHolder(View itemView) {
            super(itemView);
            imgIv = itemView.findViewById(R.id.intellCourseImgIv);
            nameTv = itemView.findViewById(R.id.intellCourseNameTv);
            countTv = itemView.findViewById(R.id.intellCourseCountTv);
        }
    }
}
