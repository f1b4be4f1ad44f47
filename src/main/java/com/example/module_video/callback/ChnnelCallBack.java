/*
 * Callback types for channel course requests; CourseDetailCallBack receives one parsed course.
 */
package com.example.module_video.callback;

import com.example.module_video.bean.CourseInfo;

public interface ChnnelCallBack {

    /** The course of GetCourseDetail. */
    interface CourseDetailCallBack {
        void onCourseDetail(CourseInfo courseInfo);
    }
}
