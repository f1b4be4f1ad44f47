package com.example.module_video.bean;

import java.util.List;

/** A recommended course group (RecommendCourseGroup): its name and its courses. */
public class IntelligenceAnalysisBean {
    private String Name;
    /**
     * The field keeps its JSON key, List, which Java keeps apart from the type name.
     */
    private List<CourseInfo> List;

    public String getName() {
        return Name;
    }

    public List<CourseInfo> getList() {
        return List;
    }
}
