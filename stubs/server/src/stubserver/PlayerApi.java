package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The course player: course detail with the user's progress, progress uploads, login check, course comments and course files. */
class PlayerApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("mobile/GetCourseDetail", req -> {
            JsonObject user = req.user();
            JsonObject course = st.find("player", "Courses", "CourseId", req.param("Id", ""));
            if (course == null) {
                return Reply.fail(0, "课程不存在");
            }
            synchronized (st.list("player", "Study")) {
                return detail(course, study(st, user, course, false));
            }
        });
        s.on("mobile/UploadTimeNode", req -> {
            JsonObject user = req.user();
            JsonObject course = st.find("player", "Courses", "CourseId", req.param("CourseId", ""));
            String t = req.param("TimeNode", "");
            if (course == null || !t.matches("\\d{6}") || req.param("jytoken", "").isEmpty()) {
                return Reply.fail(0, "参数错误");
            }
            int seconds = Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, 4)) * 60 + Integer.parseInt(t.substring(4));
            synchronized (st.list("player", "Study")) {
                study(st, user, course, true).addProperty("LastLocation", seconds);
            }
            return Reply.ok("提交成功", null);
        });
        s.on("mobile/SyncUserStudyData", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : new JsonObject();
            JsonObject course = st.find("player", "Courses", "CourseId", req.param("courseId", ""));
            if (course == null || !body.has("Data") || !body.get("Data").isJsonArray()) {
                return Reply.fail(0, "参数错误");
            }
            synchronized (st.list("player", "Study")) {
                JsonObject study = study(st, user, course, true);
                if (!study.has("Nodes")) {
                    study.add("Nodes", new JsonObject());
                }
                for (JsonElement e : body.getAsJsonArray("Data")) {
                    JsonObject n = e.getAsJsonObject(), saved = new JsonObject();
                    saved.add("Status", n.get("Status"));
                    saved.add("Time", n.get("Time"));
                    study.getAsJsonObject("Nodes").add(n.get("NodeId").getAsString(), saved);
                    study.add("LastNodeId", n.get("NodeId"));
                }
            }
            return Reply.ok("提交成功", null);
        });
        s.on("appplay/UploadCourseProcess", req -> {
            JsonObject user = req.user();
            if (req.json() == null || !req.json().isJsonObject()) {
                return Reply.fail(0, "参数错误");
            }
            JsonObject record = req.json().getAsJsonObject().deepCopy();
            record.add("UserId", user.get("UserId"));
            st.list("player", "CourseProcess").add(record);
            return Reply.ok("提交成功", null);
        });
        s.on("mobile/CheckLoginStatus", req -> {
            req.user();
            JsonObject data = new JsonObject();
            data.addProperty("OnlineFlag", true);
            return data;
        });
        s.on("mobile/getCourseCommentList", req -> {
            req.user();
            JsonArray found = new JsonArray();
            JsonArray all = st.list("player", "Comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("CourseId").getAsString().equals(req.param("CourseId", ""))) {
                    found.add(all.get(i));
                }
            }
            return AccountApi.page(found, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("mobile/AddCourseComment", req -> {
            JsonObject user = req.user();
            if (st.find("player", "Courses", "CourseId", req.param("CourseId", "")) == null) {
                return Reply.fail(0, "课程不存在");
            }
            if (req.param("Content", "").trim().isEmpty()) {
                return Reply.fail(0, "评论内容不能为空");
            }
            JsonArray all = st.list("player", "Comments");
            JsonObject c = new JsonObject();
            c.addProperty("Id", all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("Id").getAsInt() + 1);
            c.addProperty("CourseId", req.param("CourseId"));
            c.addProperty("UserId", user.get("UserId").getAsString());
            c.add("UserName", user.get("UserName"));
            c.addProperty("Content", req.param("Content").trim());
            c.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            all.add(c);
            return Reply.ok("评论成功", c);
        });
        s.on("mobile/DelCourseComment", req -> {
            JsonObject user = req.user();
            JsonObject c = st.find("player", "Comments", "Id", req.param("Id", ""));
            if (c == null) {
                return Reply.fail(0, "评论不存在");
            }
            if (!c.get("UserId").getAsString().equals(user.get("UserId").getAsString())) {
                return Reply.fail(0, "只能删除自己的评论");
            }
            st.list("player", "Comments").remove(c);
            return Reply.ok("删除成功", null);
        });
        for (JsonElement e : st.list("player", "Courses")) {
            JsonObject course = e.getAsJsonObject();
            file(s, course.get("OnlineUrl").getAsString());
            if (course.has("NodeList")) {
                for (JsonElement n : course.getAsJsonArray("NodeList")) {
                    file(s, n.getAsJsonObject().get("Mp4").getAsString());
                }
            }
        }
    }

    /** The user's study record of the course; to be changed (write) it is created when missing and moved last (latest studied). Callers hold the Study list's lock. */
    private static JsonObject study(State st, JsonObject user, JsonObject course, boolean write) {
        String userId = user.get("UserId").getAsString(), courseId = course.get("CourseId").getAsString();
        JsonArray all = st.list("player", "Study");
        JsonObject r = null;
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("UserId").getAsString().equals(userId) && e.getAsJsonObject().get("CourseId").getAsString().equals(courseId)) {
                r = e.getAsJsonObject();
            }
        }
        if (r == null) {
            r = new JsonObject();
            r.addProperty("UserId", userId);
            r.addProperty("CourseId", courseId);
        }
        if (write) {
            all.remove(r);
            all.add(r);
        }
        return r;
    }

    /** The course with the user's progress: LastLocation (s), LastNodeId, each node's Status and Time, BrowseScore (%). */
    private static JsonObject detail(JsonObject course, JsonObject study) {
        JsonObject d = course.deepCopy();
        int percent;
        if (d.has("NodeList")) {
            JsonObject saved = study.has("Nodes") ? study.getAsJsonObject("Nodes") : new JsonObject();
            int done = 0;
            for (JsonElement e : d.getAsJsonArray("NodeList")) {
                JsonObject n = e.getAsJsonObject(), s = saved.getAsJsonObject(n.get("NodeId").getAsString());
                n.addProperty("Status", s == null ? "N" : s.get("Status").getAsString());
                n.addProperty("Time", s == null ? "" : s.get("Time").getAsString());
                done += "C".equals(n.get("Status").getAsString()) ? 1 : 0;
            }
            percent = done * 100 / d.getAsJsonArray("NodeList").size();
            d.add("LastNodeId", study.get("LastNodeId"));
        } else {
            int location = study.has("LastLocation") ? study.get("LastLocation").getAsInt() : 0;
            percent = Math.min(100, location * 100 / (d.get("Duration").getAsInt() * 60));
            d.addProperty("LastLocation", study.has("LastLocation") ? String.valueOf(location) : "");
        }
        d.addProperty("BrowseScore", percent + "%");
        return d;
    }

    /** A course file at the URL's path: small bytes made from the path, served whole or from a Range start. */
    private static void file(StubServer s, String url) {
        if (url.isEmpty()) {
            return;
        }
        String path = url.replaceFirst("^https?://[^/]+", "");
        // In this stub a course file is not a real video: each path gets 32 KiB of bytes computed
        // from the path's characters and the byte index, and they are sent as video/mp4 though
        // they are not a playable MP4.
        byte[] bytes = new byte[32 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (path.charAt(i % path.length()) + i);
        }
        s.on(path, req -> {
            String range = req.headers.getFirst("Range");
            // In this stub only the start of a Range header is read: the requested end is ignored
            // and the reply always runs to the last byte, where a standard HTTP file server would
            // stop at the requested end.
            int from = range == null ? 0 : Math.min(bytes.length, Integer.parseInt(range.replaceAll("^bytes=(\\d+)-.*$", "$1")));
            if (from == 0) {
                return Reply.raw(bytes, "video/mp4");
            }
            Reply r = Reply.raw(Arrays.copyOfRange(bytes, from, bytes.length), "video/mp4")
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            r.status = 206;
            return r;
        });
    }

    /** Of a series channel's courses (ChannelBaseType 4), the one the user studied last, or 0. */
    static int lastStudied(State st, JsonObject user, JsonArray courses) {
        String userId = user.get("UserId").getAsString(), last = "0";
        synchronized (st.list("player", "Study")) {
            for (JsonElement r : st.list("player", "Study")) {
                for (JsonElement c : courses) {
                    if (r.getAsJsonObject().get("UserId").getAsString().equals(userId)
                            && c.getAsJsonObject().get("CourseId").getAsString().equals(r.getAsJsonObject().get("CourseId").getAsString())) {
                        last = c.getAsJsonObject().get("CourseId").getAsString();
                    }
                }
            }
        }
        return Integer.parseInt(last);
    }
}
