/*
 * Lists courses in a RecyclerArrayAdapter whose rows are all InterviewListHolder instances.
 * setData fills a row from one CourseInfo: a cover image loaded through Glide with a default
 * image, a title in a font loaded from assets, a required or elective tag, the credit, the number
 * of enrolments, the selection state, a course type label and the duration. Its click listener
 * picks an ARouter route from the course type. It passes the course id, and also the online URL
 * for H5, H5RichCourse and VR courses.
 */
package com.example.trainclass.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.widget.RoundImageView;
import com.example.trainclass.R;
import com.example.trainclass.bean.CourseInfo;

import java.util.List;

public class PxbCourseListAdapter extends RecyclerArrayAdapter<CourseInfo> {
    Context mContext;

    public PxbCourseListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so every row uses item_course_list.
        return new InterviewListHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Passes the payloads straight to the base class unchanged.
        super.onBindViewHolder(holder, position, payloads);
    }


    private class InterviewListHolder extends BaseViewHolder<CourseInfo> {

        RoundImageView myCourseIv;
        TextView myCourseTitleTv;

        TextView myCourseTagTv;
        TextView myCourseCreditTv;
        TextView myCourseBrowseTv;
        TextView myCourseTypeTv;
        TextView myCourseDurationTv;

        ImageView myCourseTypeIv;
        ImageView myCourseTagIv;
        TextView homeCourseIsSelectTv;

        public InterviewListHolder(ViewGroup parent) {
            // The layout id goes to the base holder, and the fields below are then looked up by id
            // inside that row.
            super(parent, R.layout.item_course_list);

            myCourseIv = $(R.id.myCourseIv);
            myCourseTitleTv = $(R.id.myCourseTitleTv);

            myCourseTagTv = $(R.id.myCourseTagTv);
            myCourseCreditTv = $(R.id.myCourseCreditTv);
            myCourseBrowseTv = $(R.id.myCourseBrowseTv);
            myCourseTypeTv = $(R.id.myCourseTypeTv);
            myCourseDurationTv = $(R.id.myCourseDurationTv);

            myCourseTypeIv = $(R.id.myCourseTypeIv);
            myCourseTagIv = $(R.id.myCourseTagIv);
            homeCourseIsSelectTv = $(R.id.homeCourseIsSelectTv);
        }

        @Override
        public void setData(final CourseInfo data) {
            super.setData(data);
            // info_default_video is shown while the cover loads and also when loading fails.
            Glide.with(mContext)
                    .load(data.getCourseImg())
                    .error(R.mipmap.info_default_video)
                    .placeholder(R.mipmap.info_default_video)
                    .into(myCourseIv);

            // The font is read from assets on every bind; Typeface.createFromAsset throws a
            // RuntimeException if FZSSJW_0.TTF is not found.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "FZSSJW_0.TTF");
            myCourseTitleTv.setTypeface(tf);

            myCourseTitleTv.setText(data.getCourseName());


            // Both icons stay hidden, so only the text views show the tag and the type, even
            // though the icon images are set below.
            myCourseTypeIv.setVisibility(View.GONE);
            myCourseTagIv.setVisibility(View.GONE);

            // Only the flag 0 counts as elective; any other value is shown as required. A null
            // flag throws NullPointerException.
            if (data.getRequiredFlag().equals("0")) { //选修
                myCourseTagTv.setText("选修");
                myCourseTagTv.setBackgroundColor(mContext.getResources().getColor(R.color.hn_home_xuanxiu));
                myCourseTagIv.setImageResource(R.mipmap.course_tag_xuanxiu);
            } else {
                myCourseTagTv.setText("必修");
                myCourseTagTv.setBackgroundColor(mContext.getResources().getColor(R.color.hn_home_bixiu));
                myCourseTagIv.setImageResource(R.mipmap.course_tag_bixiu);
            }
            myCourseCreditTv.setText(data.getCredit() + "学分");
            myCourseBrowseTv.setText("选课人次：" + data.getUserCount());

            // The flag text is shown as it is; only 未选 gets the unselected background, and every
            // other value gets the selected one.
            homeCourseIsSelectTv.setText(data.getSelectFlag());
            //背景颜色
            if (data.getSelectFlag().equals("未选")) {
                homeCourseIsSelectTv.setBackground(mContext.getResources().getDrawable(R.drawable.course_unselect_bg));
            } else {
                homeCourseIsSelectTv.setBackground(mContext.getResources().getDrawable(R.drawable.course_select_bg));
            }

            //课程类型
            if (data.getCourseType().equals("JYAicc")) {
                myCourseTypeTv.setText("三分屏");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_sfp);
            } else if (data.getCourseType().equals("Mp4")) {
                myCourseTypeTv.setText("单视频");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_mp4);
            } else if (data.getCourseType().equals("H5")) {
                myCourseTypeTv.setText("H5");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_h5);
            } else if (data.getCourseType().equals("Mp3")) {
                myCourseTypeTv.setText("音频");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_mp3);
            } else if (data.getCourseType().equals("VR")) {
                myCourseTypeTv.setText("实景");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_vr);
            } else if (data.getCourseType().equals("Office")) {
                myCourseTypeTv.setText("电子书");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_office);
            } else if (data.getCourseType().equals("JYScorm")) {
                myCourseTypeTv.setText("精品");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_jingpin);
            }else if (data.getCourseType().equals("H5RichCourse")) {
                myCourseTypeTv.setText("富媒体");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_richcourse);
            }else if (data.getCourseType().equals("NativeRichCourse")) {
                myCourseTypeTv.setText("图文");
                myCourseTypeIv.setImageResource(R.mipmap.course_type_img);
            }

            // The duration must be a decimal integer string; anything else makes parseInt throw
            // NumberFormatException while the row is bound.
            myCourseDurationTv.setText(TimeUtil.m2HM(Integer.parseInt(data.getDuration())));

            // The route is chosen at tap time from the bound course's type; Mp3 and any type not
            // listed below open nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // JYScorm, JYAicc and Mp4 all open the same video player, passing only the
                    // course id.
                    if (data.getCourseType().equals("JYScorm") || data.getCourseType().equals("JYAicc") || data.getCourseType().equals("Mp4")) {

                        ARouter.getInstance()
                                .build("/video/PlayVideoActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .navigation();
                    } else if (data.getCourseType().equals("H5")) {
                        ARouter.getInstance()
                                .build("/video/H5CourseActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .withCharSequence("COURSE_URL", data.getOnlineUrl())
                                .navigation();
                    } else if ("H5RichCourse".equals(data.getCourseType()) || "VR".equals(data.getCourseType())) {
                        // H5RichCourse and VR share the rich-media route, which also receives the
                        // online URL.
                        ARouter.getInstance()
                                .build("/video/RichMediaActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .withCharSequence("COURSE_URL", data.getOnlineUrl())
                                .navigation();
                    } else if ("Office".equals(data.getCourseType())) {
                        ARouter.getInstance().build("/video/PlayPdfActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .navigation();

                    }else if ("NativeRichCourse".equals(data.getCourseType())) {
                        // This route takes COURSE_ID as an int instead of text, so a non-numeric
                        // course id throws NumberFormatException on tap.
                        ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                .withInt("COURSE_ID", Integer.valueOf(data.getCourseId()))
                                .navigation();

                    }
                }
            });
        }
    }
}
