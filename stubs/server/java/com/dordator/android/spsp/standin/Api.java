/*
 * Answers a request for a named endpoint by running the generic operation its row names on the
 * JSON records kept by Store. handle holds a lock on store while it builds a Ctx from the
 * parameters (token removed), the user that token maps to and the row's family, refuses rows
 * marked session or own when no user is found, runs verify, then switches on op. Reads filter
 * through matching and answer decorated copies via page or shape; writes go through fromParams and
 * value. Every result is an Answer: code 0 with data, code 1 with msg, or an HTML page.
 */
package com.dordator.android.spsp.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The generic operations of the stand-in backend. Which family and operation each endpoint uses,
 * and its small options, are data: stubs/server/endpoints.json (its "endpoints" section, one row
 * per UrlConfig endpoint; its "families" section, the fields that every answer of a family gets
 * joined, counted or defaulted). The keys of both are described at the top of that file.
 */
class Api {

    /** One answer: the envelope's code, msg and data, or an HTML page. */
    static class Answer {
        int code;
        String msg = "";
        Object data;
        String html;

        static Answer ok(Object data) {
            Answer a = new Answer();
            a.data = data;
            return a;
        }

        static Answer fail(String msg) {
            Answer a = new Answer();
            a.code = 1;
            a.msg = msg;
            return a;
        }

        static Answer page(String html) {
            Answer a = new Answer();
            a.html = html;
            return a;
        }
    }

    /** Parameters that are never record filters. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "page", "size", "limit", "pageIndex", "pageSize", "token", "startTime", "endTime", "dataOrCompany"));

    private static final Pattern DATE = Pattern.compile(
            "^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?$");

    private final Store store;
    private final JSONObject endpoints;
    private final JSONObject families;
    private final Random random = new Random();

    Api(Store store, String tablePath) throws IOException {
        this.store = store;
        JSONObject table = JSON.parseObject(new String(Files.readAllBytes(new File(tablePath).toPath()),
                StandardCharsets.UTF_8));
        endpoints = table.getJSONObject("endpoints");
        families = table.getJSONObject("families");
    }

    /** The context of one request: its endpoint row, parameters and session user. */
    private static class Ctx {
        JSONObject spec;
        StandInServer.Request req;
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject me;
        String family;

        String param(String name) {
            return name == null ? null : params.get(name);
        }

        String meId() {
            return me == null ? null : me.getString("id");
        }
    }

    Answer handle(String name, StandInServer.Request req) {
        if (name.isEmpty()) {
            name = "BASE_API_URL";
        }
        JSONObject spec = endpoints.getJSONObject(name);
        if (spec == null) {
            return Answer.fail("未知接口: " + name);
        }
        synchronized (store) {
            Ctx c = new Ctx();
            c.spec = spec;
            c.req = req;
            c.params.putAll(req.params);
            c.me = store.user(req.get("token"));
            c.params.remove("token");
            c.family = spec.getString("family");
            if (spec.getString("familyBy") != null) {
                c.family = spec.getJSONObject("families").getString(String.valueOf(c.param(spec.getString("familyBy"))));
            }
            if ((spec.getBooleanValue("session") || spec.getString("own") != null) && c.me == null) {
                return Answer.fail("请先登录");
            }
            Answer refused = verify(c);
            if (refused != null) {
                return refused;
            }
            switch (spec.getString("op")) {
                case "login": return login(c);
                case "list": return list(c);
                case "detail": return detail(c);
                case "add": return add(c);
                case "update": return update(c);
                case "upsert": return upsert(c);
                case "delete": return delete(c);
                case "replace": return replace(c);
                case "groupcount": return groupCount(c);
                case "area": return area(c);
                case "exists": return exists(c);
                case "field": return field(c);
                case "toggle": return toggle(c);
                case "nearby": return nearby(c);
                case "upload": return upload(c);
                case "html": return html(c);
                case "mycompany": return myCompany(c);
                default: return Answer.fail("未知操作: " + spec.getString("op"));
            }
        }
    }

    /**
     * "verify" {param, family, field, own, msg}: when the parameter is posted, a record of the family whose field equals it
     * (and whose "own" field is the session user) must exist, else the request fails with msg (e.g. an SMS code).
     */
    private Answer verify(Ctx c) {
        JSONObject v = c.spec.getJSONObject("verify");
        if (v == null || c.param(v.getString("param")) == null) {
            return null;
        }
        for (JSONObject r : store.all(v.getString("family"))) {
            if (eq(c.param(v.getString("param")), r.getString(v.getString("field")))
                    && (v.getString("own") == null || (c.me != null && eq(c.meId(), r.getString(v.getString("own")))))) {
                return null;
            }
        }
        return Answer.fail(v.getString("msg"));
    }

    // ---- operations ----

    /** Login: username is the user's mobile or phone, userpwd the password; answers the user with a fresh token. */
    private Answer login(Ctx c) {
        String name = c.param("username");
        String pwd = c.param("userpwd");
        for (JSONObject u : store.rows("users")) {
            boolean named = name != null && (name.equals(u.getString("mobile")) || name.equals(u.getString("phone")));
            if (named && pwd != null && pwd.equals(u.getString("password"))) {
                String token = store.login(u);
                u.put("token", token);
                if (c.param("deviceNum") != null) {
                    u.put("deviceNum", c.param("deviceNum"));
                }
                return Answer.ok(decorate("users", u, c));
            }
        }
        return Answer.fail("用户名或密码错误");
    }

    /** List: the family's records that match the filters, newest first, one page of them (detailBy: a posted param of that name asks for the detail instead). */
    private Answer list(Ctx c) {
        if (c.family == null) {
            return Answer.ok(new JSONArray());
        }
        String detailBy = c.spec.getString("detailBy");
        if (detailBy != null && c.param(detailBy) != null) {
            return detail(c);
        }
        List<JSONObject> rows = matching(c, c.family);
        return Answer.ok(page(c, rows, c.family));
    }

    /** Detail: the record whose key field equals the id parameter (or the session user, or the latest match). */
    private Answer detail(Ctx c) {
        JSONObject rec = target(c);
        if (rec == null) {
            if (c.spec.containsKey("empty")) {
                return Answer.ok(c.spec.get("empty"));
            }
            return Answer.fail("记录不存在");
        }
        return Answer.ok(shape(c, rec));
    }

    /** Add: a record of the posted fields, stamped with the session user (userRefId) and the time (createTime). */
    private Answer add(Ctx c) {
        JSONArray unique = c.spec.getJSONArray("unique");
        JSONObject rec = fromParams(c, new JSONObject(true));
        if (c.me != null) {
            putAbsent(rec, "userRefId", c.me.getString("id"));
        }
        putAbsent(rec, "createTime", System.currentTimeMillis());
        if (unique != null) {
            for (JSONObject r : store.rows(c.family)) {
                boolean same = true;
                for (int i = 0; i < unique.size(); i++) {
                    same &= eq(r.getString(unique.getString(i)), rec.getString(unique.getString(i)));
                }
                if (same) {
                    return Answer.fail(c.spec.getString("uniqueMsg") != null ? c.spec.getString("uniqueMsg") : "已存在");
                }
            }
        }
        store.add(c.family, rec);
        JSONObject mirror = c.spec.getJSONObject("mirror");
        if (mirror != null) {
            JSONObject m = new JSONObject(true);
            m.putAll(rec);
            m.remove("id");
            for (String a : mirror.keySet()) {
                m.put(a, rec.get(mirror.getString(a)));
                m.put(mirror.getString(a), rec.get(a));
            }
            store.add(c.family, m);
        }
        addMembers(c, rec, false);
        return Answer.ok(decorate(c.family, rec, c));
    }

    /** Update: the posted fields, renames, fixed values and increments go into the target record. */
    private Answer update(Ctx c) {
        JSONObject rec = target(c);
        if (rec == null) {
            return Answer.fail("记录不存在");
        }
        JSONObject check = c.spec.getJSONObject("check");
        if (check != null) {
            for (String p : check.keySet()) {
                if (!eq(c.param(p), rec.getString(check.getString(p)))) {
                    return Answer.fail(c.spec.getString("checkMsg") != null ? c.spec.getString("checkMsg") : "校验失败");
                }
            }
        }
        JSONArray required = c.spec.getJSONArray("required");
        for (int i = 0; required != null && i < required.size(); i++) {
            String v = c.param(required.getString(i));
            if (v == null || v.trim().isEmpty()) {
                return Answer.fail(c.spec.getString("requiredMsg") != null ? c.spec.getString("requiredMsg") : "请填写完整");
            }
        }
        JSONObject audit = c.spec.getJSONObject("audit");
        if (audit != null) {
            String state = c.param(audit.getString("state"));
            if (state == null || state.trim().isEmpty()) {
                return Answer.fail(audit.getString("msg") != null ? audit.getString("msg") : "校验失败");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("auditNode", rec.getIntValue(audit.getString("node")));
            entry.put("auditTime", System.currentTimeMillis());
            entry.put("userName", c.me == null ? null : c.me.getString("realName"));
            entry.put("opinion", c.param(audit.getString("opinion")));
            entry.put("state", state.trim());
            JSONArray trail = rec.getJSONArray(audit.getString("list"));
            trail = trail == null ? new JSONArray() : trail;
            trail.add(entry);
            rec.put(audit.getString("list"), trail);
        }
        fromParams(c, rec);
        JSONObject sync = c.spec.getJSONObject("sync");
        if (sync != null) {
            // the same value kept by another family (e.g. the GPS platform's device): copied over
            JSONObject other = store.find(sync.getString("family"), sync.getString("key"), rec.getString(sync.getString("from")));
            JSONObject fields = sync.getJSONObject("fields");
            if (other != null) {
                for (String f : fields.keySet()) {
                    other.put(f, rec.get(fields.getString(f)));
                }
            }
        }
        JSONObject inc = new JSONObject();
        if (c.spec.getJSONObject("inc") != null) {
            inc.putAll(c.spec.getJSONObject("inc"));
        }
        JSONObject sw = c.spec.getJSONObject("switch");
        JSONObject swCase = sw == null ? null : sw.getJSONObject("cases").getJSONObject(String.valueOf(c.param(sw.getString("param"))));
        if (swCase != null && swCase.getJSONObject("inc") != null) {
            inc.putAll(swCase.getJSONObject("inc"));
        }
        for (String f : inc.keySet()) {
            rec.put(f, rec.getIntValue(f) + inc.getIntValue(f));
        }
        addMembers(c, rec, true);
        if (c.spec.getBooleanValue("answerRecord")) {
            return Answer.ok(shape(c, rec));
        }
        return Answer.ok(c.spec.containsKey("answer") ? c.spec.get("answer") : null);
    }

    /** Upsert: update when the key parameter names an existing record, add otherwise. */
    private Answer upsert(Ctx c) {
        return target(c) != null ? update(c) : add(c);
    }

    /** Delete: the record with the id, or every record matching the "match" parameters; "cascade" removes children. */
    private Answer delete(Ctx c) {
        List<String> fams = new ArrayList<>();
        if (c.spec.getJSONArray("families") != null) {
            fams.addAll(c.spec.getJSONArray("families").toJavaList(String.class));
        } else {
            fams.add(c.family);
        }
        JSONObject match = c.spec.getJSONObject("match");
        int removed = 0;
        for (String fam : fams) {
            for (JSONObject r : store.all(fam)) {
                boolean hit;
                if (match != null) {
                    hit = true;
                    for (String p : match.keySet()) {
                        hit &= eq(c.param(p), r.getString(match.getString(p)));
                    }
                    JSONObject mirror = c.spec.getJSONObject("mirror");
                    if (!hit && mirror != null) {
                        boolean swapped = true;
                        for (String p : match.keySet()) {
                            String f = match.getString(p);
                            String other = mirror.containsKey(f) ? mirror.getString(f) : f;
                            for (String k : mirror.keySet()) {
                                if (mirror.getString(k).equals(f)) {
                                    other = k;
                                }
                            }
                            swapped &= eq(c.param(p), r.getString(other));
                        }
                        hit = swapped;
                    }
                } else {
                    hit = eq(c.param(c.spec.getString("id") != null ? c.spec.getString("id") : "id"), r.getString("id"));
                }
                if (hit) {
                    store.remove(fam, r);
                    removed++;
                    JSONArray cascade = c.spec.getJSONArray("cascade");
                    for (int i = 0; cascade != null && i < cascade.size(); i++) {
                        JSONObject child = cascade.getJSONObject(i);
                        for (JSONObject cr : store.all(child.getString("family"))) {
                            if (eq(r.getString("id"), cr.getString(child.getString("field")))) {
                                store.remove(child.getString("family"), cr);
                            }
                        }
                    }
                }
            }
        }
        return removed > 0 ? Answer.ok(null) : Answer.fail("记录不存在");
    }

    /**
     * Replace: the JSON array posted in one parameter replaces the family's records under a parent. With "keep" the
     * parent's other records stay and an item whose id names one of them updates it. "set" goes into each item;
     * "parentFamily" + "parentSet" update the parent record (the id parameter) too.
     */
    private Answer replace(Ctx c) {
        JSONObject parent = c.spec.getJSONObject("parent");
        JSONArray items = JSON.parseArray(c.param(c.spec.getString("array")));
        boolean keep = c.spec.getBooleanValue("keep");
        JSONObject set = c.spec.getJSONObject("set");
        for (JSONObject r : store.all(c.family)) {
            boolean same = !keep;
            for (String f : parent.keySet()) {
                same &= eq(r.getString(f), value(c, parent.getString(f)));
            }
            if (same) {
                store.remove(c.family, r);
            }
        }
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.putAll(items.getJSONObject(i));
            JSONObject old = keep && item.getString("id") != null ? store.byId(c.family, item.getString("id")) : null;
            item.remove("id");
            for (String f : parent.keySet()) {
                item.put(f, value(c, parent.getString(f)));
                if (old != null && !eq(old.getString(f), item.getString(f))) {
                    old = null;
                }
            }
            for (String f : set == null ? new HashSet<String>() : set.keySet()) {
                item.put(f, value(c, set.get(f)));
            }
            if (old != null) {
                old.putAll(item);
                continue;
            }
            putAbsent(item, "createTime", System.currentTimeMillis());
            store.add(c.family, item);
        }
        if (c.spec.getString("parentFamily") != null) {
            JSONObject rec = store.byId(c.spec.getString("parentFamily"), c.param("id"));
            JSONObject parentSet = c.spec.getJSONObject("parentSet");
            for (String f : rec == null || parentSet == null ? new HashSet<String>() : parentSet.keySet()) {
                rec.put(f, value(c, parentSet.get(f)));
            }
        }
        return Answer.ok(null);
    }

    /** Group count: matching records grouped by one field, [{key: value, count: n}] (with "total": {total, list}). */
    private Answer groupCount(Ctx c) {
        String by = c.spec.getString("by");
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject r : matching(c, c.family)) {
            String k = r.getString(by);
            counts.put(k, counts.getOrDefault(k, 0) + 1);
            total++;
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put(by, e.getKey());
            row.put(c.spec.getString("key"), e.getKey());
            row.put(c.spec.getString("count"), e.getValue());
            rows.add(decorate(null, row, c));
        }
        if (c.spec.getString("total") != null) {
            JSONObject out = new JSONObject(true);
            out.put(c.spec.getString("total"), total);
            out.put("list", rows);
            return Answer.ok(out);
        }
        return Answer.ok(rows);
    }

    /**
     * Area: without a "page" parameter, one row per sub-area of the posted area (the "areas" family,
     * a tree by parentId) with the number of matching records in it or below it; with "page", the
     * matching records (or those of "listFamily") in or below the posted area, or of the posted company.
     */
    private Answer area(Ctx c) {
        String areaParam = c.spec.getString("areaParam");
        String areaValue = c.param(areaParam);
        Set<String> skip = new HashSet<>(Arrays.asList(areaParam, c.spec.getString("listParam")));
        if (c.params.get("page") != null) {
            String fam = c.spec.getString("listFamily") != null ? c.spec.getString("listFamily") : c.family;
            String v = c.param(c.spec.getString("listParam"));
            List<JSONObject> rows = new ArrayList<>();
            if (fam != null) {
                for (JSONObject r : matching(c, fam, skip)) {
                    if (v == null || v.isEmpty() || eq(v, r.getString("enterpriseRefId")) || inArea(areaOf(r), v)) {
                        rows.add(r);
                    }
                }
            }
            return Answer.ok(page(c, rows, fam));
        }
        if ((areaValue == null || areaValue.isEmpty()) && c.spec.getString("root") != null) {
            // no area posted: the session user's own area ("rootBy", a dotted path in the user), else the tree's root
            Object mine = c.me == null || c.spec.getString("rootBy") == null ? null : JSONPath.eval(c.me, "$." + c.spec.getString("rootBy"));
            areaValue = mine != null && !mine.toString().isEmpty() ? mine.toString() : c.spec.getString("root");
        }
        JSONObject out = c.spec.getJSONObject("out");
        List<JSONObject> records = c.family == null ? new ArrayList<JSONObject>() : matching(c, c.family, skip);
        JSONArray rows = new JSONArray();
        for (JSONObject a : store.all("areas")) {
            if (!eq(Str(a.getString("parentId")), Str(areaValue))) {
                continue;
            }
            String code = a.getString("code");
            int n = 0;
            for (JSONObject r : records) {
                if (inArea(areaOf(r), code)) {
                    n++;
                }
            }
            boolean branch = store.find("areas", "parentId", code) != null;
            JSONObject row = new JSONObject(true);
            row.put(out.getString("name"), a.getString("name"));
            row.put(out.getString("num"), n);
            row.put(out.getString("code"), code);
            row.put(out.getString("flag"), branch ? c.spec.getString("branch") : c.spec.getString("leaf"));
            rows.add(row);
        }
        return Answer.ok(rows);
    }

    /** Exists: whether a matching record exists, answered with "present" or "absent" (or a failure "absentFail"). */
    private Answer exists(Ctx c) {
        boolean found = !matching(c, c.family).isEmpty();
        if (!found && c.spec.getString("absentFail") != null) {
            return Answer.fail(c.spec.getString("absentFail"));
        }
        return Answer.ok(found ? c.spec.get("present") : c.spec.get("absent"));
    }

    /** Field: one field of the first matching record, as text ("default" when there is none). */
    private Answer field(Ctx c) {
        List<JSONObject> rows = matching(c, c.family);
        String v = rows.isEmpty() ? null : rows.get(0).getString(c.spec.getString("field"));
        return Answer.ok(v != null ? v : c.spec.getString("default"));
    }

    /** Toggle: adds the session user's record for the posted parameters, or removes it; answers {message, num}. */
    private Answer toggle(Ctx c) {
        JSONObject match = c.spec.getJSONObject("match");
        JSONObject found = null;
        int num = 0;
        for (JSONObject r : store.all(c.family)) {
            boolean same = true;
            for (String p : match.keySet()) {
                same &= eq(c.param(p), r.getString(match.getString(p)));
            }
            if (same) {
                if (c.me != null && eq(c.meId(), r.getString("userRefId"))) {
                    found = r;
                }
                num++;
            }
        }
        JSONObject out = new JSONObject(true);
        if (found != null) {
            store.remove(c.family, found);
            out.put("message", c.spec.getString("off"));
            out.put("num", num - 1);
        } else {
            JSONObject rec = new JSONObject(true);
            for (String p : match.keySet()) {
                rec.put(match.getString(p), c.param(p));
            }
            rec.put("userRefId", c.meId());
            rec.put("createTime", System.currentTimeMillis());
            store.add(c.family, rec);
            out.put("message", c.spec.getString("on"));
            out.put("num", num + 1);
        }
        return Answer.ok(out);
    }

    /** Nearby: the matching records within "distance" metres of lt/lg (their lat/lng), nearest first, each with its distance. */
    private Answer nearby(Ctx c) {
        double lat = toDouble(c.param("lt"));
        double lng = toDouble(c.param("lg"));
        double max = toDouble(c.param("distance"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : matching(c, c.family, new HashSet<>(Arrays.asList("lt", "lg", "distance")))) {
            JSONObject row = answerRow(c.family, r, c);
            double a1 = Math.toRadians(lat);
            double a2 = Math.toRadians(r.getDoubleValue("lat"));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(r.getDoubleValue("lng") - lng);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            long meters = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
            if (max <= 0 || meters <= max) {
                row.put("distance", meters);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return Answer.ok(new JSONArray(new ArrayList<Object>(rows)));
    }

    /** Upload: stores the multipart file and answers its path relative to /files/. */
    private Answer upload(Ctx c) {
        StandInServer.Upload up = c.req.files.get(c.spec.getString("field"));
        if (up == null && !c.req.files.isEmpty()) {
            up = c.req.files.values().iterator().next();
        }
        if (up == null) {
            return Answer.fail("没有文件");
        }
        String name = up.fileName == null ? "" : up.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + store.newId() + ext;
        try {
            File f = new File(store.filesDir(), path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), up.bytes);
        } catch (IOException e) {
            return Answer.fail("保存失败");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("path", path);
        rec.put("fileName", name);
        rec.put("size", up.bytes.length);
        rec.put("userRefId", c.meId());
        rec.put("createTime", System.currentTimeMillis());
        store.add(c.family, rec);
        return Answer.ok(path);
    }

    /** Html: a page showing the record with the posted id (title and body fields from the row). */
    private Answer html(Ctx c) {
        JSONObject rec = target(c);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        if (rec == null) {
            return Answer.page(sb.append("<title>内容不存在</title></head><body><p>内容不存在</p></body></html>").toString());
        }
        rec = decorate(c.family, rec, c);
        String title = escape(Str(rec.getString(c.spec.getString("title"))));
        sb.append("<title>").append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        JSONArray body = c.spec.getJSONArray("body");
        for (int i = 0; body != null && i < body.size(); i++) {
            String v = rec.getString(body.getString(i));
            if (v != null) {
                sb.append("<div class=\"").append(body.getString(i)).append("\">").append(v).append("</div>");
            }
        }
        return Answer.page(sb.append("</body></html>").toString());
    }

    /**
     * The session user's companies: {current, stateNum, historyList}, from their staff records (family of the
     * row): the company of the record without leaveTime is current (stateNum its record's state), the others are history.
     */
    private Answer myCompany(Ctx c) {
        JSONObject out = new JSONObject(true);
        out.put("current", null);
        JSONArray history = new JSONArray();
        for (JSONObject s : matching(c, c.family)) {
            JSONObject e = store.byId("enterprises", s.getString("enterpriseRefId"));
            if (e == null) {
                continue;
            }
            if (s.get("leaveTime") == null && out.get("current") == null) {
                out.put("current", decorate("enterprises", e, c));
                out.put("stateNum", s.getString("state"));
            } else {
                history.add(decorate("enterprises", e, c));
            }
        }
        out.put("historyList", history);
        return Answer.ok(out);
    }

    // ---- shared steps ----

    /** The record an id-style request is about: by "self", "latest", a fixed "keyValue" or the "id" parameter (and the fixed "where" fields). */
    private JSONObject target(Ctx c) {
        String idParam = c.spec.getString("id") != null ? c.spec.getString("id") : "id";
        String key = c.spec.getString("key") != null ? c.spec.getString("key") : "id";
        String v = c.spec.getString("keyValue") != null ? c.spec.getString("keyValue") : c.param(idParam);
        if (c.spec.getBooleanValue("self") && (v == null || v.isEmpty())) {
            return c.me == null ? null : store.byId("users", c.meId());
        }
        if (c.spec.getBooleanValue("latest")) {
            List<JSONObject> rows = matching(c, c.family);
            return rows.isEmpty() ? null : rows.get(0);
        }
        if (v == null || v.isEmpty()) {
            return null;
        }
        JSONObject rec = null;
        for (JSONObject r : store.rows(c.family)) {
            if (rec == null && v.equals(r.getString(key)) && where(c, r)) {
                rec = r;
            }
        }
        JSONArray also = c.spec.getJSONArray("also");
        for (int i = 0; rec == null && also != null && i < also.size(); i++) {
            rec = store.find(also.getString(i), key, v);
        }
        return rec;
    }

    /** Whether the record has the endpoint row's fixed "where" field values. */
    private boolean where(Ctx c, JSONObject r) {
        JSONObject where = c.spec.getJSONObject("where");
        for (String f : where == null ? new HashSet<String>() : where.keySet()) {
            if (!eq(value(c, where.getString(f)), r.getString(f))) {
                return false;
            }
        }
        return true;
    }

    /** The records of a family that pass the row's filters, newest first (or oldest first with "order":"asc"). */
    private List<JSONObject> matching(Ctx c, String family) {
        return matching(c, family, new HashSet<String>());
    }

    private List<JSONObject> matching(Ctx c, String family, Set<String> skip) {
        JSONObject spec = c.spec;
        JSONObject filters = spec.getJSONObject("filters");
        JSONObject like = spec.getJSONObject("like");
        JSONObject prefix = spec.getJSONObject("prefix");
        JSONObject cases = spec.getJSONObject("cases");
        JSONArray ignore = spec.getJSONArray("ignore");
        String own = spec.getString("own");
        Set<String> via = viaSet(c);
        long start = dayStart(c.param("startTime"), 0);
        long end = dayStart(c.param("endTime"), 1);
        boolean dates = ignore == null || !ignore.contains("startTime");
        List<JSONObject> out = new ArrayList<>();
        rows:
        for (JSONObject rec : store.all(family)) {
            JSONObject r = withCompany(rec, family);
            if (own != null && (c.me == null || !eq(c.meId(), r.getString(own)))) {
                continue;
            }
            if (via != null && !via.contains(r.getString(spec.getJSONObject("via").getString("target") != null
                    ? spec.getJSONObject("via").getString("target") : "id"))) {
                continue;
            }
            if (!where(c, r)) {
                continue;
            }
            for (String p : c.params.keySet()) {
                String v = c.param(p);
                if (v == null || v.trim().isEmpty() || NOT_FILTERS.contains(p) || skip.contains(p)
                        || (ignore != null && ignore.contains(p))) {
                    continue;
                }
                v = v.trim();
                if (like != null && like.containsKey(p)) {
                    boolean any = false;
                    for (String f : like.getString(p).split("\\|")) {
                        any |= r.getString(f) != null && r.getString(f).contains(v);
                    }
                    if (!any) {
                        continue rows;
                    }
                } else if (prefix != null && prefix.containsKey(p)) {
                    if (!Str(r.getString(prefix.getString(p))).startsWith(v)) {
                        continue rows;
                    }
                } else if (cases != null && cases.containsKey(p)) {
                    JSONObject cs = cases.getJSONObject(p).getJSONObject(v);
                    for (String f : cs == null ? new HashSet<String>() : cs.keySet()) {
                        if (!Arrays.asList(cs.getString(f).split("\\|")).contains(Str(r.getString(f)))) {
                            continue rows;
                        }
                    }
                } else if (filters != null && filters.containsKey(p)) {
                    if (!eq(v, r.getString(filters.getString(p)))) {
                        continue rows;
                    }
                } else if (r.containsKey(p) && !eq(v, r.getString(p))) {
                    continue rows;
                }
            }
            if (dates && (start > 0 || end > 0)) {
                long t = r.getLongValue("createTime");
                if ((start > 0 && t < start) || (end > 0 && t >= end)) {
                    continue;
                }
            }
            out.add(rec);
        }
        final boolean asc = "asc".equals(spec.getString("order"));
        out.sort((a, b) -> asc ? Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime"))
                : Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return out;
    }

    /** "via": the ids (field "link") of the records of another family that belong to the posted or session user. */
    private Set<String> viaSet(Ctx c) {
        JSONObject via = c.spec.getJSONObject("via");
        if (via == null) {
            return null;
        }
        String who = via.getString("param") != null ? c.param(via.getString("param")) : null;
        if (who == null || who.isEmpty()) {
            who = c.meId();
        }
        Set<String> ids = new HashSet<>();
        for (JSONObject r : store.all(via.getString("family"))) {
            if (eq(who, r.getString(via.getString("field")))) {
                ids.add(r.getString(via.getString("link")));
            }
        }
        return ids;
    }

    /** One page of rows (page/size, page/limit or pageIndex/pageSize; none or size 0 = all), decorated. */
    private JSONArray page(Ctx c, List<JSONObject> rows, String family) {
        int page = 1;
        int size = 0;
        if (c.params.get("page") != null) {
            page = toInt(c.params.get("page"), 1);
            size = toInt(c.params.get("size") != null ? c.params.get("size") : c.params.get("limit"), 0);
        } else if (c.params.get("pageIndex") != null) {
            page = toInt(c.params.get("pageIndex"), 1);
            size = toInt(c.params.get("pageSize"), 0);
        }
        int from = size > 0 ? Math.max(0, (page - 1) * size) : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) {
            out.add(answerRow(family, rows.get(i), c));
        }
        return out;
    }

    /** A detail's answer: the decorated record, or the row's "wrap" template around it ("merge" keeps the record's own fields too). */
    private Object shape(Ctx c, JSONObject rec) {
        JSONObject decorated = answerRow(c.family, rec, c);
        Object wrap = c.spec.get("wrap");
        if (wrap == null) {
            return decorated;
        }
        Object out = render(wrap, rec, decorated, c);
        if (c.spec.getBooleanValue("merge") && out instanceof JSONObject) {
            JSONObject merged = new JSONObject(true);
            merged.putAll(decorated);
            merged.putAll((JSONObject) out);
            return merged;
        }
        return out;
    }

    /** Template values: "$" the record, "$.f" its field, "@family:field" the records of family whose field is the record's id. */
    private Object render(Object tpl, JSONObject rec, JSONObject decorated, Ctx c) {
        if (tpl instanceof String) {
            String s = (String) tpl;
            if (s.equals("$")) {
                return decorated;
            }
            if (s.startsWith("$.")) {
                Object v = decorated;
                for (String part : s.substring(2).split("\\.")) {
                    v = v instanceof JSONObject ? ((JSONObject) v).get(part) : null;
                }
                return v;
            }
            if (s.startsWith("@")) {
                String[] parts = s.substring(1).split(":");
                JSONArray list = new JSONArray();
                for (JSONObject r : store.all(parts[0])) {
                    if (eq(rec.getString("id"), r.getString(parts[1]))) {
                        list.add(decorate(parts[0], r, c));
                    }
                }
                return list;
            }
            return s;
        }
        if (tpl instanceof JSONObject) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) tpl).entrySet()) {
                o.put(e.getKey(), render(e.getValue(), rec, decorated, c));
            }
            return o;
        }
        if (tpl instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (Object o : (JSONArray) tpl) {
                a.add(render(o, rec, decorated, c));
            }
            return a;
        }
        return tpl;
    }

    /**
     * A copy of a record with what its family (section "families", and "*") adds: the
     * company name of its enterpriseRefId; "join" (fields of a referenced record, or the record
     * itself under "as"); "count" (records of another family that match); "flag" (whether one exists);
     * "copy" (a field under another name); "defaults" (for absent fields); "hide" (fields removed).
     */
    private JSONObject decorate(String family, JSONObject rec, Ctx c) {
        JSONObject out = withCompany(rec, family);
        JSONObject fam = family == null ? null : families.getJSONObject(family);
        if (fam != null) {
            decorateWith(fam, rec, out, c);
        }
        if (family != null && families.getJSONObject("*") != null) {
            decorateWith(families.getJSONObject("*"), rec, out, c);
        }
        return out;
    }

    /** A record as an endpoint answers it: decorated for its family, then by the endpoint row's own join/count/flag/copy/defaults/hide. */
    private JSONObject answerRow(String family, JSONObject rec, Ctx c) {
        JSONObject out = decorate(family, rec, c);
        decorateWith(c.spec, rec, out, c);
        return out;
    }

    /** A copy of the record with the name of its company (enterpriseRefId or enterpriseAuthRefId) as enterpriseName and enterpriseAuthName. */
    private JSONObject withCompany(JSONObject rec, String family) {
        JSONObject out = new JSONObject(true);
        out.putAll(rec);
        String ent = rec.getString("enterpriseRefId") != null ? rec.getString("enterpriseRefId") : rec.getString("enterpriseAuthRefId");
        JSONObject e = ent == null || "enterprises".equals(family) ? null : store.byId("enterprises", ent);
        if (e != null) {
            putAbsent(out, "enterpriseName", e.getString("name"));
            putAbsent(out, "enterpriseAuthName", e.getString("name"));
        }
        return out;
    }

    private void decorateWith(JSONObject d, JSONObject rec, JSONObject out, Ctx c) {
        JSONArray joins = d.getJSONArray("join");
        for (int i = 0; joins != null && i < joins.size(); i++) {
            JSONObject j = joins.getJSONObject(i);
            JSONObject ref = store.find(j.getString("family"), j.getString("key") != null ? j.getString("key") : "id",
                    rec.getString(j.getString("from")));
            if (ref == null) {
                continue;
            }
            if (j.getString("as") != null) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(ref);
                copy.remove("password");
                copy.remove("token");
                putAbsent(out, j.getString("as"), copy);
            } else {
                JSONObject fields = j.getJSONObject("fields");
                for (String f : fields.keySet()) {
                    putAbsent(out, f, ref.get(fields.getString(f)));
                }
            }
        }
        JSONArray counts = d.getJSONArray("count");
        for (int i = 0; counts != null && i < counts.size(); i++) {
            JSONObject k = counts.getJSONObject(i);
            out.put(k.getString("as"), countMatch(k, rec, c));
        }
        JSONArray flags = d.getJSONArray("flag");
        for (int i = 0; flags != null && i < flags.size(); i++) {
            JSONObject k = flags.getJSONObject(i);
            out.put(k.getString("as"), countMatch(k, rec, c) > 0 ? k.get("yes") : k.get("no"));
        }
        JSONObject copy = d.getJSONObject("copy");
        if (copy != null) {
            for (String f : copy.keySet()) {
                out.put(f, rec.get(copy.getString(f)));
            }
        }
        JSONObject defaults = d.getJSONObject("defaults");
        if (defaults != null) {
            for (String f : defaults.keySet()) {
                putAbsent(out, f, defaults.get(f));
            }
        }
        JSONArray hide = d.getJSONArray("hide");
        for (int i = 0; hide != null && i < hide.size(); i++) {
            out.remove(hide.getString(i));
        }
    }

    /** Records of k.family whose fields (keys of k.match) equal the record's fields named by the values ("@me" = session user). */
    private int countMatch(JSONObject k, JSONObject rec, Ctx c) {
        JSONObject match = k.getJSONObject("match");
        int n = 0;
        for (JSONObject r : store.all(k.getString("family"))) {
            boolean same = true;
            for (String f : match.keySet()) {
                String want = "@me".equals(match.getString(f)) ? c.meId() : rec.getString(match.getString(f));
                same &= want != null && want.equals(r.getString(f));
            }
            if (same) {
                n++;
            }
        }
        return n;
    }

    /**
     * Puts the posted parameters into a record: "rename" gives a parameter another field name,
     * "switch" picks renames and fixed values by one parameter's value, "json" parameters are
     * parsed, "images" (a comma list of paths) becomes imageList [{path}] ("paths": other such lists, with fixed fields), date texts of *Time and
     * *Date fields become epoch ms; then "set" (values "@me", "@meName", "@now", "@code", "$param" or literal).
     */
    private JSONObject fromParams(Ctx c, JSONObject rec) {
        JSONObject rename = new JSONObject();
        JSONObject set = new JSONObject(true);
        if (c.spec.getJSONObject("rename") != null) {
            rename.putAll(c.spec.getJSONObject("rename"));
        }
        Object sws = c.spec.get("switch");
        JSONArray switches = sws instanceof JSONArray ? (JSONArray) sws : new JSONArray();
        if (sws instanceof JSONObject) {
            switches.add(sws);
        }
        for (int k = 0; k < switches.size(); k++) {
            JSONObject sw = switches.getJSONObject(k);
            JSONObject cs = sw.getJSONObject("cases").getJSONObject(String.valueOf(c.param(sw.getString("param"))));
            if (cs != null) {
                if (cs.getJSONObject("rename") != null) {
                    rename.putAll(cs.getJSONObject("rename"));
                }
                if (cs.getJSONObject("set") != null) {
                    set.putAll(cs.getJSONObject("set"));
                }
            }
        }
        JSONArray json = c.spec.getJSONArray("json");
        JSONArray skip = c.spec.getJSONArray("skip");
        JSONObject paths = c.spec.getJSONObject("paths");
        String idParam = c.spec.getString("id");
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            String p = e.getKey();
            if ((idParam != null && p.equals(idParam) && rec.containsKey("id")) || (skip != null && skip.contains(p))) {
                continue;
            }
            if (p.equals("id") && rec.containsKey("id")) {
                continue;
            }
            if (p.equals("id") && (e.getValue() == null || e.getValue().isEmpty())) {
                continue;
            }
            String f = rename.getString(p) != null ? rename.getString(p) : p;
            Object v = e.getValue();
            if (json != null && json.contains(p)) {
                v = JSON.parse(e.getValue());
            } else if (p.equals("images") || (paths != null && paths.containsKey(p))) {
                JSONObject each = paths != null ? paths.getJSONObject(p) : null;
                JSONArray list = new JSONArray();
                for (String path : e.getValue().split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", path.trim());
                        if (each != null && each.getJSONObject("with") != null) {
                            img.putAll(each.getJSONObject("with"));
                        }
                        list.add(img);
                    }
                }
                f = each != null ? each.getString("field") : rename.getString(p) != null ? rename.getString(p) : "imageList";
                v = list;
            } else if (f.endsWith("Time") || f.endsWith("time") || f.endsWith("Date") || f.equals("birthday")) {
                Long ms = toMillis(e.getValue());
                if (ms != null) {
                    v = ms;
                }
            }
            rec.put(f, v);
        }
        if (c.spec.getJSONObject("set") != null) {
            set.putAll(c.spec.getJSONObject("set"));
        }
        for (String f : set.keySet()) {
            rec.put(f, value(c, set.get(f)));
        }
        return rec;
    }

    /**
     * Adds membership records from a comma list parameter ("members": family, param, parent, child); the session user
     * becomes the owner, with the fields of "owner" ({field: value}, values as in "set"). With "prune", an update that
     * posts the list also removes the parent's memberships missing from it, except the owner's (isowner "1").
     */
    private void addMembers(Ctx c, JSONObject parentRec, boolean updating) {
        JSONObject m = c.spec.getJSONObject("members");
        if (m == null) {
            return;
        }
        String fam = m.getString("family");
        Set<String> ids = new java.util.LinkedHashSet<>();
        if (c.meId() != null) {
            ids.add(c.meId());
        }
        String list = c.param(m.getString("param"));
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (updating && m.getBooleanValue("prune") && list != null) {
            for (JSONObject r : store.all(fam)) {
                if (eq(parentRec.getString("id"), r.getString(m.getString("parent"))) && !"1".equals(r.getString("isowner"))
                        && !ids.contains(r.getString(m.getString("child")))) {
                    store.remove(fam, r);
                }
            }
        }
        for (String id : ids) {
            boolean present = false;
            for (JSONObject r : store.rows(fam)) {
                present |= eq(parentRec.getString("id"), r.getString(m.getString("parent"))) && eq(id, r.getString(m.getString("child")));
            }
            if (present) {
                continue;
            }
            JSONObject rec = new JSONObject(true);
            rec.put(m.getString("parent"), parentRec.getString("id"));
            rec.put(m.getString("child"), id);
            rec.put("isowner", id.equals(c.meId()) ? "1" : "0");
            rec.put("createTime", System.currentTimeMillis());
            JSONObject owner = m.getJSONObject("owner");
            if (owner != null && id.equals(c.meId())) {
                for (String f : owner.keySet()) {
                    rec.put(f, value(c, owner.get(f)));
                }
            }
            store.add(fam, rec);
        }
    }

    /** A row value: "@me" the session user's id, "@meName" their realName, "@now" the time, "@code" a fresh 6-digit code, "@newId" a fresh id, "@today" the date (yyyy-MM-dd), "$p" parameter p. */
    private Object value(Ctx c, Object v) {
        if (!(v instanceof String)) {
            return v;
        }
        String s = (String) v;
        if (s.equals("@me")) {
            return c.meId();
        }
        if (s.equals("@meName")) {
            return c.me == null ? null : c.me.getString("realName");
        }
        if (s.equals("@now")) {
            return System.currentTimeMillis();
        }
        if (s.equals("@code")) {
            return String.format("%06d", random.nextInt(1000000));
        }
        if (s.equals("@newId")) {
            return store.newId();
        }
        if (s.equals("@today")) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        if (s.startsWith("$")) {
            return c.param(s.substring(1));
        }
        return s;
    }

    private String value(Ctx c, String v) {
        Object o = value(c, (Object) v);
        return o == null ? null : String.valueOf(o);
    }

    /** The area code of a record: its own areaCode, else that of its company. */
    private String areaOf(JSONObject r) {
        if (r.getString("areaCode") != null) {
            return r.getString("areaCode");
        }
        String ent = r.getString("enterpriseRefId") != null ? r.getString("enterpriseRefId") : r.getString("enterpriseAuthRefId");
        JSONObject e = ent == null ? null : store.byId("enterprises", ent);
        return e == null || e.getString("areaCode") == null ? "" : e.getString("areaCode");
    }

    /** Whether the area code is the given area or lies below it (by parentId in the "areas" family). */
    private boolean inArea(String code, String area) {
        for (int depth = 0; code != null && !code.isEmpty() && depth < 20; depth++) {
            if (code.equals(area)) {
                return true;
            }
            JSONObject a = store.find("areas", "code", code);
            code = a == null ? null : a.getString("parentId");
        }
        return false;
    }

    private static Long toMillis(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = DATE.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return cal.getTimeInMillis();
    }

    /** The start of the date's day plus extraDays, or 0 when there is no date. */
    private static long dayStart(String text, int extraDays) {
        Long ms = toMillis(text);
        if (ms == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, extraDays);
        return cal.getTimeInMillis();
    }

    private static void putAbsent(JSONObject o, String k, Object v) {
        if (o.get(k) == null && v != null) {
            o.put(k, v);
        }
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String Str(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
