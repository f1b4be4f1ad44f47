package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** Start, login and home: banner links, course lists, notices, discussions, messages, history, SMS codes, QR login. */
class HomeApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("GetLink", req -> {
            JsonArray links = new JsonArray();
            for (JsonElement l : st.list("home", "Links")) {
                if (l.getAsJsonObject().get("LinkType").getAsString().equals(req.param("LinkType", ""))) {
                    links.add(l);
                }
            }
            return links;
        });
        s.on("mobile/GetCourseInfoList", req -> {
            String channelId = req.param("ChannelId", ""), code = req.param("ChannelCode", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : st.list("home", "Courses")) {
                JsonObject c = e.getAsJsonObject();
                if ("-3".equals(channelId) ? c.get("Recommend").getAsBoolean()
                        : (channelId.isEmpty() || c.get("ChannelId").getAsString().equals(channelId))
                        && (code.isEmpty() || c.get("ChannelCode").getAsString().equalsIgnoreCase(code))) {
                    found.add(c);
                }
            }
            JsonObject data = AccountApi.page(found, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
            if ("4".equals(req.param("ChannelBaseType"))) {
                data.addProperty("LastCourseId", PlayerApi.lastStudied(st, req.user(), data.getAsJsonArray("List")));
            }
            return data;
        });
        s.on("GetNoticeInfoList", req -> {
            JsonArray notices = new JsonArray();
            for (JsonElement e : st.list("home", "Notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("NoticeContent", "http://" + req.headers.getFirst("Host") + "/api/mobile/GetNoticeInfoContent?id=" + n.get("Id").getAsString());
                notices.add(n);
            }
            return AccountApi.page(notices, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("GetNoticeInfoContent", req -> {
            JsonObject n = st.find("home", "Notices", "Id", req.param("id", ""));
            if (n == null) {
                return Reply.fail(0, "通知不存在");
            }
            String html = "<html><body><h3>" + n.get("NoticeTitle").getAsString() + "</h3><p>" + n.get("Content").getAsString() + "</p></body></html>";
            return Reply.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        s.on("mobile/DiscussList", req -> {
            req.user();
            JsonArray top = new JsonArray();
            for (JsonElement e : st.list("home", "Discussions")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("ParentId").getAsInt() == 0) {
                    JsonObject copy = d.deepCopy();
                    copy.add("List", replies(st, d.get("Id").getAsInt()));
                    top.add(copy);
                }
            }
            if (!"asc".equalsIgnoreCase(req.param("Order", "desc"))) {
                JsonArray reversed = new JsonArray();
                for (int i = top.size() - 1; i >= 0; i--) {
                    reversed.add(top.get(i));
                }
                top = reversed;
            }
            return AccountApi.page(top, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("mobile/AddDiscuss", req -> {
            JsonObject user = req.user();
            String content = req.param("Content", "").trim();
            if (content.isEmpty()) {
                return Reply.fail(0, "内容不能为空");
            }
            int parent = req.intParam("ParentId", 0);
            if (parent != 0 && st.find("home", "Discussions", "Id", String.valueOf(parent)) == null) {
                return Reply.fail(0, "讨论不存在");
            }
            JsonArray all = st.list("home", "Discussions");
            JsonObject d = new JsonObject();
            d.addProperty("Id", all.get(all.size() - 1).getAsJsonObject().get("Id").getAsInt() + 1);
            d.addProperty("ParentId", parent);
            d.addProperty("UserName", user.get("UserName").getAsString());
            d.addProperty("Content", content);
            d.addProperty("CreateDate", now());
            all.add(d);
            return Reply.ok("发表成功", null);
        });
        s.on("mobile/GetMessageCenter", req -> {
            String uid = req.user().get("UserId").getAsString(), key = req.param("Keyword", "");
            JsonArray mine = new JsonArray();
            for (JsonElement e : st.list("home", "Messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("UserId").getAsString().equals(uid)
                        && (m.get("Title").getAsString().contains(key) || m.get("Content").getAsString().contains(key))) {
                    mine.add(m);
                }
            }
            return AccountApi.page(mine, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("mobile/GetHistoryCourse", req -> {
            String uid = req.user().get("UserId").getAsString();
            JsonArray courses = new JsonArray();
            for (JsonElement e : st.list("home", "History")) {
                JsonObject h = e.getAsJsonObject();
                JsonObject c = st.find("home", "Courses", "CourseId", h.get("CourseId").getAsString());
                if (h.get("UserId").getAsString().equals(uid) && c != null) {
                    JsonObject copy = c.deepCopy();
                    copy.add("LastStudyDate", h.get("Date"));
                    courses.add(copy);
                }
            }
            return AccountApi.page(courses, req.intParam("Page", 1), req.intParam("Rows", 10), "List", "Count");
        });
        s.on("mobile/SendMsg", req -> {
            String mobile = req.param("MobileNo", "").trim();
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail(0, "手机号不正确");
            }
            // The reply says the code was sent, but no SMS goes out in this stub, unlike a real
            // SMS code service: the six-digit code is only kept in the home seed's SmsCodes under
            // the mobile number, where mobile/UpdateMobile compares it and then removes it.
            String code = String.format("%06d", new Random().nextInt(1000000));
            st.seed("home").getAsJsonObject("SmsCodes").addProperty(mobile, code);
            return Reply.ok("验证码已发送", null);
        });
        s.on("appauth/LoginQRCode", req -> {
            JsonObject user = req.user();
            String token = req.param("token", "").trim();
            if (token.isEmpty() || !user.get("UserId").getAsString().equals(req.param("ac"))) {
                return Reply.fail(0, "二维码无效");
            }
            st.seed("home").getAsJsonObject("QrLogins").add(token, user.get("UserId"));
            return Reply.ok("扫码登录成功", null);
        });
    }

    /** The replies under a discussion, oldest first. */
    private static JsonArray replies(State st, int parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("home", "Discussions")) {
            if (e.getAsJsonObject().get("ParentId").getAsInt() == parent) {
                list.add(e);
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
