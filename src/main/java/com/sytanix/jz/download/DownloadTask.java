package com.sytanix.jz.download;

import com.example.module_video.Constants;
import com.example.module_video.bean.NodeBean;
import com.sytanix.jz.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The download of one course file: a single-video course (node null, named after the course) or
 * one node of a chapter course (named after its node id), saved as downrootPath/course/name.ext.
 * State: 0 not started, 1 downloading, 2 paused (or stopped by an error), 4 finished.
 */
public class DownloadTask implements Runnable {

    private final String courseName;
    private final NodeBean node;
    private final String name;
    private final String url;
    /**
     * These are volatile so a pause set on another thread is seen by the download loop, and
     * progress is seen by the UI.
     */
    private volatile int state;
    private volatile int progress;

    public DownloadTask(String courseName, NodeBean node, String url) {
        this.courseName = courseName;
        this.node = node;
        this.name = node == null ? courseName : node.getNodeId();
        this.url = url;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getName() {
        return name;
    }

    public NodeBean getNode() {
        return node;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    File getFile() {
        // A URL with no extension gives a name ending in a bare dot, e.g. "12.".
        return new File(Constants.downrootPath + courseName + "/" + name + "." + FileUtil.getInstance().getExtension(url));
    }

    /** One run at a time: a resume started while a paused run still ends waits for it. */
    @Override
    public synchronized void run() {
        File file = getFile();
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try {
            // If the finished file exists, nothing is fetched and the task is marked done.
            if (!file.exists()) {
                // File.length is 0 when .part is missing, so the request asks for the whole file.
                long done = part.length();
                Request request = new Request.Builder().url(url).header("Range", "bytes=" + done + "-").build();
                try (Response response = DownloadManager.getInstance().client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // 206 means the server honoured the range. Any other success code sends the
                    // whole file, which overwrites .part from byte 0.
                    boolean append = response.code() == 206;
                    // contentLength counts only the bytes still to come. With 1000 bytes already
                    // done and 4000 sent, total is 5000.
                    long total = response.body().contentLength() + (append ? done : 0);
                    done = append ? done : 0;
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part, append)) {
                        byte[] buf = new byte[8192];
                        // The loop ends when the stream ends or state leaves 1, e.g. on a pause.
                        for (int n; state == 1 && (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // The long arithmetic avoids int overflow: 2500 * 100 / 5000 = 50.
                            progress = total > 0 ? (int) (done * 100 / total) : 0;
                        }
                    }
                }
                // A paused run keeps .part so the next run resumes it. Only a run still in state 1
                // renames it to the final file.
                if (state != 1 || !part.renameTo(file)) {
                    return;
                }
            }
            progress = 100;
            state = 4;
        } catch (Exception e) {
            // Any failure, HTTP errors included, leaves the task paused with .part kept for a
            // resume.
            state = 2;
        }
    }
}
