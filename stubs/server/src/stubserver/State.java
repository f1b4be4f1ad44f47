package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in's in-memory state: each seed file loaded once, then changed by the requests. */
public class State {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The seed file stubs/server/data/NAME.json, loaded on first use and kept in memory. */
    public synchronized JsonObject seed(String name) {
        JsonObject s = seeds.get(name);
        if (s == null) {
            try (InputStream in = State.class.getResourceAsStream("/" + name + ".json")) {
                s = JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("seed " + name + " not found", e);
            }
            seeds.put(name, s);
        }
        return s;
    }

    public JsonArray list(String seed, String key) {
        return seed(seed).getAsJsonArray(key);
    }

    /** The first element of seed.key whose field equals value (compared as strings), or null. */
    public JsonObject find(String seed, String key, String field, String value) {
        for (JsonElement e : list(seed, key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        tokens.put(token, user.get("UserId").getAsString());
        return token;
    }

    public void signOut(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "Users", "UserId", id);
    }
}
