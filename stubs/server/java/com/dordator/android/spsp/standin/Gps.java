package com.dordator.android.spsp.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the e-bike GPS platform's methods (bblapi.asmx): answers computed from the families
 * gps_devices {deviceID, name, sn (the login name, the device number), pass, hireExpireTime, carNum, type, phone, userName,
 * cellPhone, warnStr, status, lat, lng, positionTime, speed, course, stm, isStop}, gps_warns {id,
 * deviceID, name, createDate, warn, warnTxt}, gps_tracks {deviceID, lat, lng, positionTime} and
 * gps_geofences {geofenceID, deviceID, fenceName, lat, lng, radius, remark}. The platform's "state":
 * "0" ok, "2001" wrong login, "2002" nothing found, "2003" duplicate, "2005" updated.
 */
class Gps {

    private final Store store;

    Gps(Store store) {
        this.store = store;
    }

    String handle(String method, StandInServer.Request req) {
        synchronized (store) {
            switch (method) {
                case "Login": return login(req);
                case "GetTracking": return tracking(req);
                case "GetDeviceDetail": return deviceDetail(req);
                case "GetDevicesHistory": return history(req);
                case "GetNewWarn": return newWarn(req);
                case "GetWarnList": return warnList(req);
                case "GetDeviceList": return deviceList(req);
                case "UpdateDevice": return updateDevice(req);
                case "GetGeofence": return geofences(req);
                case "DelGeofence": return delGeofence(req);
                case "SaveGeofence": return saveGeofence(req);
                default: return state("1001").toJSONString();
            }
        }
    }

    private String login(StandInServer.Request req) {
        JSONObject d = store.find("gps_devices", "sn", req.get("name"));
        if (d == null || !String.valueOf(d.getString("pass")).equals(req.get("pass"))) {
            return state("2001").toJSONString();
        }
        JSONObject info = new JSONObject(true);
        info.put("deviceID", d.getString("deviceID"));
        info.put("warnStr", d.getString("warnStr"));
        JSONObject out = state("0");
        out.put("deviceInfo", info);
        return out.toJSONString();
    }

    private String tracking(StandInServer.Request req) {
        JSONObject d = device(req.get("DeviceID"));
        if (d == null) {
            return state("2002").toJSONString();
        }
        return withFields(d, "lat", "lng", "positionTime", "speed", "course", "stm", "isStop");
    }

    private String deviceDetail(StandInServer.Request req) {
        JSONObject d = device(req.get("DeviceID"));
        if (d == null) {
            return state("2002").toJSONString();
        }
        return withFields(d, "name", "sn", "hireExpireTime", "carNum", "type", "phone", "userName", "cellPhone");
    }

    private String history(StandInServer.Request req) {
        long from = time(req.get("StartTime"), Long.MIN_VALUE);
        long to = time(req.get("EndTime"), Long.MAX_VALUE);
        JSONArray points = new JSONArray();
        for (JSONObject p : store.all("gps_tracks")) {
            long t = time(p.getString("positionTime"), 0);
            if (String.valueOf(req.get("DeviceID")).equals(p.getString("deviceID")) && t >= from && t <= to) {
                points.add(p);
            }
        }
        if (points.isEmpty()) {
            return state("2002").toJSONString();
        }
        JSONObject out = state("0");
        out.put("devices", points);
        return out.toJSONString();
    }

    private String newWarn(StandInServer.Request req) {
        List<JSONObject> warns = warns(req.get("ID"));
        if (warns.isEmpty()) {
            return state("2002").toJSONString();
        }
        JSONObject w = warns.get(0);
        JSONObject out = state("0");
        out.put("id", w.getString("id"));
        out.put("warnTxt", w.getString("warnTxt") != null ? w.getString("warnTxt") : w.getString("warn"));
        return out.toJSONString();
    }

    private String warnList(StandInServer.Request req) {
        List<JSONObject> warns = warns(req.get("ID"));
        int page = toInt(req.get("PageNo"), 1);
        int size = toInt(req.get("PageCount"), warns.size());
        JSONArray arr = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < warns.size() && arr.size() < size; i++) {
            arr.add(warns.get(i));
        }
        if (arr.isEmpty()) {
            return state("2002").toJSONString();
        }
        JSONObject out = state("0");
        out.put("arr", arr);
        return out.toJSONString();
    }

    private String deviceList(StandInServer.Request req) {
        JSONObject d = device(req.get("ID"));
        if (d == null) {
            return state("2002").toJSONString();
        }
        JSONObject out = state("0");
        JSONArray arr = new JSONArray();
        JSONObject row = new JSONObject(true);
        row.putAll(d);
        row.remove("pass");
        arr.add(row);
        out.put("arr", arr);
        return out.toJSONString();
    }

    private String updateDevice(StandInServer.Request req) {
        JSONObject d = device(req.get("DeviceID"));
        if (d == null) {
            return state("2002").toJSONString();
        }
        String carNum = req.get("CarNum");
        for (JSONObject o : store.all("gps_devices")) {
            if (o != d && carNum != null && carNum.equals(o.getString("carNum"))) {
                return state("2003").toJSONString();
            }
        }
        d.put("name", req.get("DeviceName"));
        d.put("carNum", carNum);
        d.put("phone", req.get("PhoneNumbe"));
        d.put("userName", req.get("CarUserName"));
        d.put("cellPhone", req.get("CellPhone"));
        return state("2005").toJSONString();
    }

    private String geofences(StandInServer.Request req) {
        JSONArray list = new JSONArray();
        for (JSONObject g : store.all("gps_geofences")) {
            if (String.valueOf(req.get("DeviceID")).equals(g.getString("deviceID"))) {
                list.add(g);
            }
        }
        JSONObject out = state(device(req.get("DeviceID")) == null ? "2002" : "0");
        out.put("geofences", list);
        return out.toJSONString();
    }

    private String delGeofence(StandInServer.Request req) {
        JSONObject g = store.find("gps_geofences", "geofenceID", req.get("GeofenceID"));
        if (g == null || !String.valueOf(req.get("DeviceID")).equals(g.getString("deviceID"))) {
            return "0";
        }
        store.remove("gps_geofences", g);
        return "1";
    }

    private String saveGeofence(StandInServer.Request req) {
        if (device(req.get("DeviceID")) == null) {
            return "0";
        }
        String id = req.get("GeofenceID");
        JSONObject g = id == null || id.isEmpty() || id.equals("0") ? null : store.find("gps_geofences", "geofenceID", id);
        if (g == null) {
            g = new JSONObject(true);
            g.put("geofenceID", store.newId());
            g.put("deviceID", req.get("DeviceID"));
            store.add("gps_geofences", g);
        }
        g.put("fenceName", req.get("GeofenceName"));
        g.put("remark", req.get("Remark"));
        g.put("lat", req.get("Lat"));
        g.put("lng", req.get("Lng"));
        g.put("radius", req.get("Radius"));
        return g.getString("geofenceID");
    }

    private JSONObject device(String id) {
        return store.find("gps_devices", "deviceID", id);
    }

    /** The device's warnings, the last stored first. */
    private List<JSONObject> warns(String deviceId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : store.all("gps_warns")) {
            if (String.valueOf(deviceId).equals(w.getString("deviceID"))) {
                list.add(0, w);
            }
        }
        return list;
    }

    private static String withFields(JSONObject d, String... fields) {
        JSONObject out = state("0");
        for (String f : fields) {
            out.put(f, d.get(f));
        }
        return JSON.toJSONString(out);
    }

    private static JSONObject state(String state) {
        JSONObject o = new JSONObject(true);
        o.put("state", state);
        return o;
    }

    private static long time(String text, long def) {
        if (text == null || text.trim().isEmpty()) {
            return def;
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(text.trim()).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return def;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
