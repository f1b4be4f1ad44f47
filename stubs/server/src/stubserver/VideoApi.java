package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Intelligent learning: the user's skill assessment (the radar) and the courses recommended from it,
 * weakest skills (furthest below the students' average) first.
 */
class VideoApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("appguid/GetUserSkill", req -> skills(st, req.user()));
        s.on("appguid/RecommendCourse", req -> {
            JsonArray courses = new JsonArray();
            for (JsonObject skill : weakestFirst(st, req.user())) {
                courses.addAll(coursesOf(st, skill.get("SkillName").getAsString()));
            }
            return AccountApi.page(courses, req.intParam("page", 1), req.intParam("Rows", 10), "List", "Total");
        });
        s.on("appguid/RecommendCourseGroup", req -> {
            JsonArray groups = new JsonArray();
            for (JsonObject skill : weakestFirst(st, req.user())) {
                JsonArray courses = coursesOf(st, skill.get("SkillName").getAsString());
                if (courses.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.add("Name", skill.get("SkillName"));
                    group.add("List", courses);
                    groups.add(group);
                }
            }
            return groups;
        });
    }

    /** Each skill with the user's value and the average of all students' values (RequiredValue). */
    static JsonArray skills(State st, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("video", "Skills")) {
            String name = e.getAsJsonObject().get("SkillName").getAsString();
            double mine = 0, sum = 0;
            int n = 0;
            for (JsonElement sc : st.list("video", "Scores")) {
                JsonObject o = sc.getAsJsonObject();
                if (o.get("SkillName").getAsString().equals(name)) {
                    sum += o.get("Value").getAsDouble();
                    n++;
                    if (o.get("UserId").getAsString().equals(user.get("UserId").getAsString())) {
                        mine = o.get("Value").getAsDouble();
                    }
                }
            }
            JsonObject skill = new JsonObject();
            skill.addProperty("SkillName", name);
            skill.addProperty("SkillValue", mine);
            skill.addProperty("RequiredValue", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
            out.add(skill);
        }
        return out;
    }

    static List<JsonObject> weakestFirst(State st, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : skills(st, user)) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingDouble(o -> o.get("SkillValue").getAsDouble() - o.get("RequiredValue").getAsDouble()));
        return list;
    }

    static JsonArray coursesOf(State st, String skill) {
        JsonArray out = new JsonArray();
        for (JsonElement c : st.list("video", "Courses")) {
            if (c.getAsJsonObject().get("SkillName").getAsString().equals(skill)) {
                out.add(c);
            }
        }
        return out;
    }
}
