package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/** The me tab: the user's courses, feedback, password, profile, mobile number and avatar. */
class MeApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("mobile/GetUserCourseInfoList", req -> {
            String uid = req.user().get("UserId").getAsString();
            JsonArray courses = new JsonArray();
            for (JsonElement e : st.list("me", "UserCourses")) {
                JsonObject c = st.find("home", "Courses", "CourseId", e.getAsJsonObject().get("CourseId").getAsString());
                if (e.getAsJsonObject().get("UserId").getAsString().equals(uid) && c != null) {
                    courses.add(c);
                }
            }
            return AccountApi.page(courses, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("mobile/AddMessage", req -> {
            JsonObject user = req.user();
            String content = req.param("Content", "").trim();
            if (content.isEmpty()) {
                return Reply.fail(0, "反馈内容不能为空");
            }
            JsonObject m = new JsonObject();
            m.add("UserId", user.get("UserId"));
            m.addProperty("Content", content);
            m.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            st.list("me", "Messages").add(m);
            return Reply.ok("提交成功，感谢您的反馈", null);
        });
        s.on("mobile/SetUserPassword", req -> {
            JsonObject user = req.user();
            String password = req.param("NewPassword", "");
            if (!user.get("Password").getAsString().equals(req.param("OldPassword"))) {
                return Reply.fail(0, "原密码不正确");
            }
            if (password.isEmpty()) {
                return Reply.fail(0, "新密码不能为空");
            }
            user.addProperty("Password", password);
            return Reply.ok("密码修改成功", null);
        });
        s.on("mobile/UpdateUserInfo", req -> {
            JsonObject user = req.user();
            String name = req.param("UserName", "").trim();
            if (name.isEmpty()) {
                return Reply.fail(0, "姓名不能为空");
            }
            user.addProperty("UserName", name);
            if (req.param("UserZW") != null) {
                user.addProperty("UserZW", req.param("UserZW").trim());
            }
            return Reply.ok("保存成功", AccountApi.publicUser(user));
        });
        s.on("mobile/UpdateMobile", req -> {
            JsonObject user = req.user();
            String mobile = req.param("NewMobile", "").trim(), old = user.get("Mobile").getAsString();
            JsonObject codes = st.seed("home").getAsJsonObject("SmsCodes");
            if (!old.trim().isEmpty() && !old.equals(req.param("OldMobile", "").trim())) {
                return Reply.fail(0, "原手机号不正确");
            }
            if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(req.param("SmgCode", "").trim())) {
                return Reply.fail(0, "验证码错误");
            }
            codes.remove(mobile);
            user.addProperty("Mobile", mobile);
            return Reply.ok("修改成功", null);
        });
        s.on("appmfile/ToLead", req -> {
            req.user();
            byte[] file = req.files.get("fileToUpload");
            if (file == null || file.length == 0) {
                return Reply.fail(0, "请选择文件");
            }
            String fileName = req.fileNames.get("fileToUpload");
            String name = UUID.randomUUID().toString().replace("-", "") + fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
            String folder = "ImageUser".equals(req.param("fileType")) ? "Image/User/" : "File/";
            String type = URLConnection.guessContentTypeFromName(name);
            s.on("Content/Upload/" + folder + name, get -> Reply.raw(file, type == null ? "application/octet-stream" : type));
            return name;
        });
        s.on("mobile/SetUserPhoto", req -> {
            JsonObject user = req.user();
            String photo = req.param("PhotoUrl", "");
            if (photo.isEmpty() || s.find("Content/Upload/Image/User/" + photo) == null) {
                return Reply.fail(0, "请先上传头像");
            }
            user.addProperty("UserPhoto", "http://" + req.headers.getFirst("Host") + "/Content/Upload/Image/User/" + photo);
            return Reply.ok("头像修改成功", null);
        });
    }
}
