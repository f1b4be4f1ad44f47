package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Training classes: class list and detail, class courses, joining, sign records and signing in. */
class TrainClassApi {

    static void register(StubServer s) {
        State st = s.state;
        JsonObject data = st.seed("trainclass");
        s.on("mobile/GetTrainingClass", req -> {
            JsonObject user = req.user();
            int typeId = req.intParam("TypeId", 0);
            String joinStatus = req.param("JoinStatus", "");
            JsonArray all = new JsonArray();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("Classes")) {
                    JsonObject c = view(data, e.getAsJsonObject(), user);
                    if ((typeId == 0 || c.get("TypeId").getAsInt() == typeId)
                            && (joinStatus.isEmpty() || joinStatus.equals(c.get("Status").getAsString()))) {
                        all.add(c);
                    }
                }
            }
            return AccountApi.page(all, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Total");
        });
        s.on("mobile/GetTrainingClassDetail", req -> {
            JsonObject user = req.user();
            synchronized (data) {
                JsonObject c = st.find("trainclass", "Classes", "Id", req.param("Id", ""));
                return c == null ? Reply.fail(0, "培训班不存在") : view(data, c, user);
            }
        });
        s.on("mobile/GetTrainingCourseList", req -> {
            String userId = req.user().get("UserId").getAsString();
            JsonArray all = new JsonArray();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("Courses")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    if (c.get("TrainingId").getAsString().equals(req.param("TrainingId"))) {
                        JsonArray selected = c.getAsJsonArray("Selected");
                        c.remove("Selected");
                        c.addProperty("UserCount", selected.size());
                        c.addProperty("SelectFlag", contains(selected, userId) ? "已选" : "未选");
                        all.add(c);
                    }
                }
            }
            return AccountApi.page(all, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Total");
        });
        s.on("mobile/GetClassUserSignList", req -> {
            String userId = req.user().get("UserId").getAsString();
            String today = "true".equalsIgnoreCase(req.param("IsToday")) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : "";
            JsonArray all = new JsonArray();
            synchronized (data) {
                JsonArray signs = data.getAsJsonArray("Signs");
                for (int i = signs.size() - 1; i >= 0; i--) {
                    JsonObject r = signs.get(i).getAsJsonObject();
                    if (r.get("TrainingId").getAsString().equals(req.param("TrainingId")) && r.get("UserId").getAsString().equals(userId)
                            && r.get("SignTime").getAsString().startsWith(today)) {
                        all.add(r);
                    }
                }
            }
            return AccountApi.page(all, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Total");
        });
        s.on("mobile/UpdateTrainingStudentup", req -> {
            String userId = req.user().get("UserId").getAsString();
            String id = req.param("TrainingId", "");
            synchronized (data) {
                if (st.find("trainclass", "Classes", "Id", id) == null) {
                    return Reply.fail(0, "培训班不存在");
                }
                if (student(data, id, userId) != null) {
                    return Reply.fail(0, "您已报名该培训班");
                }
                JsonObject r = new JsonObject();
                r.addProperty("TrainingId", Integer.parseInt(id));
                r.addProperty("UserId", Integer.parseInt(userId));
                r.addProperty("Status", "UnAudit");
                data.getAsJsonArray("Students").add(r);
            }
            return Reply.ok("报名成功，请等待审核", null);
        });
        s.on("mobile/UpdateTrainingStudentdown", req -> {
            String userId = req.user().get("UserId").getAsString();
            synchronized (data) {
                JsonObject r = student(data, req.param("TrainingId", ""), userId);
                if (r == null) {
                    return Reply.fail(0, "您未报名该培训班");
                }
                data.getAsJsonArray("Students").remove(r);
            }
            return Reply.ok("取消成功", null);
        });
        s.on("mobile/TrainingSignIn", req -> {
            String userId = req.user().get("UserId").getAsString();
            String id = req.param("TrainingId", "");
            synchronized (data) {
                JsonObject r = student(data, id, userId);
                if (r == null || !"Join".equals(r.get("Status").getAsString())) {
                    return Reply.fail(0, "报名审核通过后才能签到");
                }
                // the class's sign-in QR code reads "PXB-<Id>-SIGN"
                if (!("PXB-" + id + "-SIGN").equals(req.param("QrCode", ""))) {
                    return Reply.fail(0, "签到二维码无效");
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("TrainingId", Integer.parseInt(id));
                sign.addProperty("UserId", Integer.parseInt(userId));
                sign.addProperty("SignTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                sign.addProperty("Address", req.param("Address", ""));
                sign.addProperty("X", req.param("X", "0"));
                sign.addProperty("Y", req.param("Y", "0"));
                data.getAsJsonArray("Signs").add(sign);
            }
            return Reply.ok("签到成功", null);
        });
    }

    /** The class as the user sees it: with the number who joined and the user's own status. */
    private static JsonObject view(JsonObject data, JsonObject c, JsonObject user) {
        JsonObject copy = c.deepCopy();
        String id = c.get("Id").getAsString();
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("Students")) {
            count += e.getAsJsonObject().get("TrainingId").getAsString().equals(id) ? 1 : 0;
        }
        JsonObject r = student(data, id, user.get("UserId").getAsString());
        copy.addProperty("UserCount", count);
        copy.addProperty("Status", r == null ? "UnJoin" : r.get("Status").getAsString());
        return copy;
    }

    private static JsonObject student(JsonObject data, String trainingId, String userId) {
        for (JsonElement e : data.getAsJsonArray("Students")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("TrainingId").getAsString().equals(trainingId) && r.get("UserId").getAsString().equals(userId)) {
                return r;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray ids, String userId) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
