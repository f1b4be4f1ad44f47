package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Accounts, users and groups: login, user info, logout, group lists and the contact list. */
class AccountApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("mobile/ValidateUser", req -> {
            JsonObject user = st.find("users", "Users", "Account", req.param("Account", ""));
            if (user == null || !user.get("Password").getAsString().equals(req.param("Password"))) {
                return Reply.fail(0, "用户名或密码错误");
            }
            return Reply.ok("登录成功", publicUser(user)).header("ASPXAUTH", st.signIn(user));
        });
        s.on("mobile/GetUserInfo", req -> publicUser(req.user()));
        StubServer.Api logout = req -> {
            req.user();
            st.signOut(req.token());
            return Reply.ok("退出成功", null);
        };
        s.on("LoginOut", logout);
        s.on("mobile/LoginOut", logout);
        s.on("mobile/GetGroupList", req -> {
            String parent = req.param("ParentId", "");
            if (!"0".equals(parent) && st.find("groups", "Groups", "GroupId", parent) == null) {
                return Reply.fail(0, "部门不存在");
            }
            JsonArray children = new JsonArray();
            for (JsonElement g : st.list("groups", "Groups")) {
                if (g.getAsJsonObject().get("ParentId").getAsString().equals(parent)) {
                    children.add(g);
                }
            }
            JsonObject data = new JsonObject();
            data.add("GroupInfoList", children);
            return data;
        });
        s.on("mobile/GetGroupTreeList", req -> {
            req.user();
            return st.list("groups", "Groups");
        });
        s.on("AppMeet/UserList", req -> {
            req.user();
            return page(st.list("users", "Contacts"), req.intParam("Page", 1), req.intParam("Rows", 10), "rows", "total");
        });
    }

    /** The user as the app sees it: every field but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Password");
        return copy;
    }

    /** Page p (from 1) of rows rows each, as {listKey: [...], totalKey: n}. */
    static JsonObject page(JsonArray all, int p, int rows, String listKey, String totalKey) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (p - 1) * rows); i < all.size() && i < p * rows; i++) {
            part.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(listKey, part);
        data.addProperty(totalKey, all.size());
        return data;
    }

}
