/*
 * Shows each IntelligenceAnalysisBean as a card with a title and two of its courses side by side,
 * and opens the matching course screen through ARouter when a course is tapped. The adapter
 * creates one holder type. Its setData looks up the views, colours the card by position in a cycle
 * of five, and fills the two slots from the bean's list starting at an even index. That index for
 * each row lives in the adapter's shownPairs map rather than in the holder, so it survives view
 * recycling. The change button advances the index by two, writes it back and calls
 * notifyDataSetChanged, so setData runs again and reads the new value.
 */
package com.example.module_video.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module_video.R;
import com.example.module_video.bean.IntelligenceAnalysisBean;

import java.util.List;

public class IntelligenceAnalysisAdapter extends RecyclerArrayAdapter<IntelligenceAnalysisBean> {


    /**
     * Returns the context that the holders use for resource lookups and Glide loads during
     * binding.
     */
    public Context getmContext() {
        return mContext;
    }

    /**
     * Replacing the context affects only later binds; the rotate animation has already been loaded
     * from the constructor's context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shared with the inner holders, which read it for colours, drawables and Glide on every bind.
     */
    Context mContext;

    /**
     * Keeps the context given to the base adapter and loads the rotate animation once for the
     * whole adapter, not once per row.
     */
    public IntelligenceAnalysisAdapter(Context context) {
        super(context);
        mContext=context;
        rotateAnimation= AnimationUtils.loadAnimation(mContext, R.anim.changerotate);
    }

    Animation rotateAnimation;

    /** The index of the first course of each row's visible pair, by adapter position. */
    private final SparseIntArray shownPairs = new SparseIntArray();

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder, so viewType is never consulted.
        return new IntelligenceAnalysisListHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Adds nothing to the base binding; the payloads are passed through unchanged.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Binds one card: its title, its colour theme and two course slots. It also installs the tap
     * and change handlers that read and update currentPosition.
     */
    private class IntelligenceAnalysisListHolder extends BaseViewHolder<IntelligenceAnalysisBean> {
        private TextView analysisTitleTv;
        private ImageView courseOneIv;
        private TextView courseOneTv;
        private TextView courseOneViewTv;
        private TextView courseTwoTv;
        private TextView courseTwoViewTv;
        private LinearLayout courseOneLat;
        private LinearLayout courseTwoLat;
        private ImageView courseTwoIv;
        private TextView changeCourseTv;
        /**
         * The index of the first course in the visible pair. It always stays even and is read on
         * bind from the adapter's shownPairs for this row's position.
         */
        private int currentPosition=0;
        private View bgView;


        public IntelligenceAnalysisListHolder(ViewGroup parent) {
            // Inflates the card layout through the base holder; the $ lookups in setData search
            // this layout.
            super(parent, R.layout.item_intelligence_analysis);
        }

        @Override
        public void setData(IntelligenceAnalysisBean data) {
            super.setData(data);
            // SparseIntArray returns 0 for a missing key, so a row whose change button was never
            // tapped starts at the first pair.
            currentPosition=shownPairs.get(getPosition());
            bgView=$(R.id.bgView);
            analysisTitleTv = $(R.id.analysisTitleTv);
            changeCourseTv=$(R.id.changeCourseTv);
            courseOneIv = $(R.id.courseOneIv);
            courseOneTv = $(R.id.courseOneTv);
            courseOneViewTv = $(R.id.courseOneViewTv);
            courseTwoIv = $(R.id.courseTwoIv);
            courseTwoTv = $(R.id.courseTwoTv);
            courseTwoViewTv = $(R.id.courseTwoViewTv);
            courseOneLat=$(R.id.courseOneLat);
            courseTwoLat=$(R.id.courseTwoLat);
            analysisTitleTv.setText(data.getName());
            // The listener is replaced on every bind and reads currentPosition only when tapped,
            // so it follows the pair set by the latest change tap.
            courseOneLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the first course of the visible pair. It requires a non-empty list
                    // and a non-null course type on the left side of equals.
                    if (data.getList().get(currentPosition).getCourseType().equals("JYScorm") ||
                            data.getList().get(currentPosition).getCourseType().equals("JYAicc") ||
                            data.getList().get(currentPosition).getCourseType().equals("Mp4") ||
                            data.getList().get(currentPosition).getCourseType().equals("Scorm") ||
                            data.getList().get(currentPosition).getCourseType().equals("Mp3")) {
                        // Five media types share the video player and pass only the course ID as a
                        // char sequence.
                        ARouter.getInstance().build("/video/PlayVideoActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition).getCourseId()).navigation();//跳转到视频播
                    } else if (data.getList().get(currentPosition).getCourseType().equals("H5")) {
                        // H5 courses also pass the online URL for the page to load.
                        ARouter.getInstance().build("/video/H5CourseActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition).getCourseId())
                                .withCharSequence("COURSE_URL", data.getList().get(currentPosition).getOnlineUrl())
                                .navigation();
                    } else if ("H5RichCourse".equals(data.getList().get(currentPosition).getCourseType()) || "VR".equals(data.getList().get(currentPosition).getCourseType())) {
                        // Rich H5 and VR courses share one screen and receive both the ID and the
                        // URL.
                        ARouter.getInstance().build("/video/RichMediaActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition).getCourseId())
                                .withCharSequence("COURSE_URL", data.getList().get(currentPosition).getOnlineUrl())
                                .navigation();
                    } else if ("Office".equals(data.getList().get(currentPosition).getCourseType())) {
                        ARouter.getInstance().build("/video/PlayPdfActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition).getCourseId())
                                .navigation();
                    } else if ("NativeRichCourse".equals(data.getList().get(currentPosition).getCourseType())) {
                        // This screen takes the ID as an int, so an ID that is not a decimal
                        // integer makes Integer.valueOf throw NumberFormatException. A type that
                        // matches no branch makes the tap do nothing.
                        ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                .withInt("COURSE_ID", Integer.valueOf(data.getList().get(currentPosition).getCourseId())).navigation();
                    }
                }
            });
            courseTwoLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the second course of the visible pair; the slot is shown only
                    // when that course exists.
                    if (data.getList().get(currentPosition+1).getCourseType().equals("JYScorm") ||
                            data.getList().get(currentPosition+1).getCourseType().equals("JYAicc") ||
                            data.getList().get(currentPosition+1).getCourseType().equals("Mp4") ||
                            data.getList().get(currentPosition+1).getCourseType().equals("Scorm") ||
                            data.getList().get(currentPosition+1).getCourseType().equals("Mp3")) {
                        // The second slot routes exactly like the first, only with the course at
                        // currentPosition+1.
                        ARouter.getInstance().build("/video/PlayVideoActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition+1).getCourseId()).navigation();//跳转到视频播
                    } else if (data.getList().get(currentPosition+1).getCourseType().equals("H5")) {
                        ARouter.getInstance().build("/video/H5CourseActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition+1).getCourseId())
                                .withCharSequence("COURSE_URL", data.getList().get(currentPosition+1).getOnlineUrl())
                                .navigation();
                    } else if ("H5RichCourse".equals(data.getList().get(currentPosition+1).getCourseType()) || "VR".equals(data.getList().get(currentPosition+1).getCourseType())) {
                        ARouter.getInstance().build("/video/RichMediaActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition+1).getCourseId())
                                .withCharSequence("COURSE_URL", data.getList().get(currentPosition+1).getOnlineUrl())
                                .navigation();
                    } else if ("Office".equals(data.getList().get(currentPosition+1).getCourseType())) {
                        ARouter.getInstance().build("/video/PlayPdfActivity")
                                .withCharSequence("COURSE_ID", data.getList().get(currentPosition+1).getCourseId())
                                .navigation();
                    } else if ("NativeRichCourse".equals(data.getList().get(currentPosition+1).getCourseType())) {
                        // The same int conversion applies here; a non-numeric ID throws before
                        // navigation.
                        ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                .withInt("COURSE_ID", Integer.valueOf(data.getList().get(currentPosition+1).getCourseId())).navigation();
                    }
                }
            });
            // Computes the position modulo 5 to cycle through five colour themes. For example,
            // position 7 gives 7 - 5 = 2, which is green. A position of -1 gives -1 - 0 = -1,
            // matches no case and keeps the recycled view's previous colours.
            switch ((getPosition()) - (getPosition()/5 *5)){
                case 0:
                    bgView.setBackground(mContext.getResources().getDrawable(R.drawable.intelligence_bg_blue));
                    analysisTitleTv.setTextColor(mContext.getResources().getColor(R.color.hn_intelligence_blue));
                    break;
                case 1:
                    bgView.setBackground(mContext.getResources().getDrawable(R.drawable.intelligence_bg_red));
                    analysisTitleTv.setTextColor(mContext.getResources().getColor(R.color.hn_intelligence_red));

                    break;
                case 2:
                    bgView.setBackground(mContext.getResources().getDrawable(R.drawable.intelligence_bg_green));
                    analysisTitleTv.setTextColor(mContext.getResources().getColor(R.color.hn_intelligence_green));
                    break;
                case 3:
                    bgView.setBackground(mContext.getResources().getDrawable(R.drawable.intelligence_bg_yellow));
                    analysisTitleTv.setTextColor(mContext.getResources().getColor(R.color.hn_intelligence_yellow));

                    break;
                case 4:
                    bgView.setBackground(mContext.getResources().getDrawable(R.drawable.intelligence_bg_purple));
                    analysisTitleTv.setTextColor(mContext.getResources().getColor(R.color.hn_intelligence_purple));

                    break;
            }
            // If currentPosition is at or past the list end, as on an empty list, the first slot
            // keeps whatever the recycled view last showed; its visibility is never changed.
            if(currentPosition<data.getList().size()){
                Glide.with(mContext).load(data.getList().get(currentPosition).getCourseImg()).error(R.mipmap.info_default_video).placeholder(R.mipmap.info_default_video).into(courseOneIv);
                courseOneTv.setText(data.getList().get(currentPosition).getCourseName());
                courseOneViewTv.setText(data.getList().get(currentPosition).getUserCount());
            }
            // The second slot is shown and filled only when a course exists after currentPosition,
            // so an odd count with no padding yet shows no course of another row.
            courseTwoLat.setVisibility((currentPosition+1)<data.getList().size()?View.VISIBLE:View.INVISIBLE);
            if((currentPosition+1)<data.getList().size()){
                Glide.with(mContext).load(data.getList().get(currentPosition+1).getCourseImg()).error(R.mipmap.info_default_video).placeholder(R.mipmap.info_default_video).into(courseTwoIv);
                courseTwoTv.setText(data.getList().get(currentPosition+1).getCourseName());
                courseTwoViewTv.setText(data.getList().get(currentPosition+1).getUserCount());
            }
            changeCourseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // pad an odd-sized list so courses can always be shown in pairs
                        if(data.getList().size()%2!=0){
                            // Appends the first course only while the size is odd, so after one
                            // tap the size is even and later taps add nothing. This changes the
                            // bean's own list, so the padding persists across rebinds and the
                            // duplicate course can appear in the second slot.
                            data.getList().add(data.getList().get(0));
                        }
                        // Advances to the next pair or wraps back to 0. With 5 courses the list
                        // becomes 6, and taps go 0, 2, 4, then 0, because at 4 the test 6 > 6
                        // fails. An empty list stays at 0.
                        if(data.getList().size()>currentPosition+2){
                            currentPosition=currentPosition+2;
                        }else{
                            currentPosition=0;
                        }
                        // Stores the new index under this row's adapter position, so the rebind
                        // that follows reads it back into currentPosition in setData.
                        shownPairs.put(getPosition(), currentPosition);
                        // Rebinds every row, not only this one, so each row's setData runs again
                        // and redraws the pair kept for its position.
                        notifyDataSetChanged();
                }
            });
        }
    }
}
