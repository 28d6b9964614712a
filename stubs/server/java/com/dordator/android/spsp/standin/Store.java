package com.dordator.android.spsp.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's record store: one list of JSON records per family, the login sessions, and the
 * uploaded files (kept in a temporary directory and served under /files/).
 */
public class Store {

    private final Map<String, List<JSONObject>> families = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);
    private final File filesDir;

    Store() {
        try {
            filesDir = Files.createTempDirectory("spsp-standin-files").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads a seed: a JSON object whose keys are families and whose values are arrays of records (keys starting with "_" are notes). */
    public synchronized void load(String seedJson) {
        JSONObject seed = JSON.parseObject(seedJson);
        for (String family : seed.keySet()) {
            if (family.startsWith("_")) {
                continue;
            }
            JSONArray rows = seed.getJSONArray(family);
            for (int i = 0; i < rows.size(); i++) {
                put(family, rows.getJSONObject(i));
            }
        }
    }

    /** Forgets every record and session. */
    public synchronized void clear() {
        families.clear();
        sessions.clear();
    }

    public void loadFile(String path) throws IOException {
        load(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** Adds a record as it is; an id is assigned when it has none. Returns the stored record. */
    public synchronized JSONObject add(String family, JSONObject record) {
        return put(family, record);
    }

    private JSONObject put(String family, JSONObject record) {
        if (record.getString("id") == null || record.getString("id").isEmpty()) {
            record.put("id", newId());
        }
        rows(family).add(record);
        return record;
    }

    /** The live list of a family (created empty when unknown). */
    public synchronized List<JSONObject> rows(String family) {
        List<JSONObject> rows = families.get(family);
        if (rows == null) {
            rows = new ArrayList<>();
            families.put(family, rows);
        }
        return rows;
    }

    /** A snapshot of a family's records. */
    public synchronized List<JSONObject> all(String family) {
        return new ArrayList<>(rows(family));
    }

    /** The first record of the family whose field equals value (as text), or null. */
    public synchronized JSONObject find(String family, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject r : rows(family)) {
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    public synchronized JSONObject byId(String family, String id) {
        return find(family, "id", id);
    }

    public synchronized boolean remove(String family, JSONObject record) {
        return rows(family).remove(record);
    }

    String newId() {
        long id = nextId.incrementAndGet();
        while (true) {
            boolean used = false;
            for (List<JSONObject> rows : families.values()) {
                for (JSONObject r : rows) {
                    if (String.valueOf(id).equals(r.getString("id"))) {
                        used = true;
                    }
                }
            }
            if (!used) {
                return String.valueOf(id);
            }
            id = nextId.incrementAndGet();
        }
    }

    /** Starts a session for the user and returns its token. */
    synchronized String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("id"));
        return token;
    }

    /** The user of a token: a login session, or a user record that carries this token. */
    public synchronized JSONObject user(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        if (id != null) {
            return byId("users", id);
        }
        return find("users", "token", token);
    }

    File filesDir() {
        return filesDir;
    }
}
