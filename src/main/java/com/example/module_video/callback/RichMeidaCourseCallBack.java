package com.example.module_video.callback;

/** A rich media course part's progress was accepted by UploadCourseProcess, one call per part type. */
public interface RichMeidaCourseCallBack {
    /**
     * One method per part type, so a new part type needs its own method here.
     */
    void VideoUploadSuccess();

    void AudioUploadSuccess();

    void TextUploadSuccess();

    void PPTUploadSuccess();

    void ExamUploadSuccess();

    void CommentUploadSuccess();
}
