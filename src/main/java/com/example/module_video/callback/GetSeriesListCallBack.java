package com.example.module_video.callback;

import com.example.module_video.bean.CourseInfo;

import java.util.List;

/** The courses of a series channel and the course last watched in it. */
public interface GetSeriesListCallBack {
    /**
     * lastCourseId is an int while course ids are strings; compare after parsing.
     */
    void onSeriesList(List<CourseInfo> courseInfos, int lastCourseId);
}
