package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The API server replacement's store: tables of JSON rows, seeded from stubs/server/seed.json
 * (the company's setup that the app only reads), plus what the app sends; the tokens it issued and
 * the SMS codes it sent.
 */
public final class Store {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A store holding the tables of every *.json file of the seed folder (stubs/server/seed). */
    static Store seeded() throws IOException {
        File[] files = new File(System.getProperty("server.seed", "stubs/server/seed"))
                .listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder; run from the project's folder or set server.seed");
        }
        Arrays.sort(files);
        Store store = new Store();
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
            for (String name : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.size(); i++) {
                    store.table(name).add(rows.getJSONObject(i));
                }
            }
        }
        return store;
    }

    /** The table of that name; an empty one is made on first use. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row, giving it the next free "id" when it has none, and returns it. */
    public synchronized JSONObject insert(String name, JSONObject row) {
        List<JSONObject> table = table(name);
        if (row.get("id") == null) {
            int max = 0;
            for (JSONObject r : table) {
                max = Math.max(max, r.getIntValue("id"));
            }
            row.put("id", max + 1);
        }
        table.add(row);
        return row;
    }

    /** The rows that pass the filter, newest first. */
    public synchronized List<JSONObject> select(String name, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> table = table(name);
        for (int i = table.size() - 1; i >= 0; i--) {
            if (filter.test(table.get(i))) {
                out.add(table.get(i));
            }
        }
        return out;
    }

    /** The first row whose field has that value (compared as text), or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        for (JSONObject row : table(name)) {
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    public JSONObject byId(String name, Object id) {
        return find(name, "id", id);
    }

    public synchronized boolean remove(String name, Object id) {
        return table(name).removeIf(r -> String.valueOf(id).equals(r.getString("id")));
    }

    /** Issues a new token for the user. */
    public synchronized String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    public synchronized JSONObject userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** Sends (keeps) a new six-digit SMS code for the phone and returns it. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone, or null: what the phone's owner would read. */
    public synchronized String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one sent to the phone; a code is good once. */
    public synchronized boolean takeCode(String phone, String code) {
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** One page of the rows as the app's BaseListResponseData reads it. */
    public static JSONObject page(Call call, List<JSONObject> rows) {
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 20));
        int from = Math.min(rows.size(), (page - 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        data.put("total", rows.size());
        data.put("page", page);
        data.put("page_size", size);
        return data;
    }
}
