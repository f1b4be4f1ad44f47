package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Live broadcasts: the webinar list as the live platform answers it inside Data
 * ({"code":200,"data":{"total":n,"lists":[...]}}, another code for a bad request) and the check
 * whether a user may watch a live (Data 1 or 0; a live with no listed users is open to all).
 */
class LiveApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("AppLiveTelecast/GetWebInarList", req -> {
            req.user();
            String status = req.param("status", "");
            JsonObject data = new JsonObject();
            if (!status.isEmpty() && !status.matches("[1-5]")) {
                data.addProperty("code", 10020);
                data.addProperty("msg", "status参数错误");
                return data;
            }
            JsonArray lives = new JsonArray();
            for (JsonElement e : st.list("live", "Lives")) {
                JsonObject live = e.getAsJsonObject().deepCopy();
                if (status.isEmpty() || live.get("status").getAsString().equals(status)) {
                    live.remove("Users");
                    lives.add(live);
                }
            }
            data.addProperty("code", 200);
            data.addProperty("msg", "success");
            data.add("data", AccountApi.page(lives, req.intParam("page", 1), req.intParam("rows", 10), "lists", "total"));
            return data;
        });
        s.on("AppLiveTelecast/CheckCanWatchByLiveId", req -> {
            req.user();
            JsonObject live = st.find("live", "Lives", "webinar_id", req.param("liveid", ""));
            if (live == null) {
                return Reply.fail(0, "直播不存在");
            }
            JsonArray users = live.getAsJsonArray("Users");
            for (JsonElement u : users) {
                if (u.getAsString().equals(req.param("userid"))) {
                    return 1;
                }
            }
            return users.size() == 0 ? 1 : 0;
        });
    }
}
