/*
 * Stand-in for the school's server and the platform's school list: the data and the operations.
 * Collections of JSON records kept in memory, seeded from seed.json; each operation (list, detail, submit, update,
 * login, me, ...) reads or changes them as a route in Routes tells it. The caller is the user whose id is the
 * token the app sends as userId (or studentId).
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Engine {
    private final Map<String, List<JSONObject>> data = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int sequence = 10000;

    Engine(String seedPath) {
        try {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String name : seed.keySet()) {
                if (seed.get(name) instanceof JSONArray) data.put(name, seed.getJSONArray(name).toJavaList(JSONObject.class));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in seed not found: " + Paths.get(seedPath).toAbsolutePath(), e);
        }
    }

    synchronized Object call(String path, Map<String, String> p) {
        Routes.Route route = Routes.find(path);
        if (route == null) return result(0, "unknown endpoint: " + path);
        switch (route.op) {
            case "list": return list(route, p);
            case "detail": return detail(route, p);
            case "submit": return submit(route, p);
            case "update": return update(route, p);
            case "login": return login(p);
            case "me": return me(p);
            case "password": return password(p);
            case "userSet": return userSet(route, p);
            case "services": return services(p);
            case "secondService": return secondService(p);
            case "counts": return counts(p);
            case "role": return role(route, p);
            case "file": return file(path);
            default: return result(0, "unknown operation: " + route.op);
        }
    }

    synchronized String keepFile(String name, byte[] bytes) {
        String path = "upload/" + (++sequence) + "_" + name;
        files.put(path, bytes);
        return path;
    }

    // ---- generic operations ----

    private Object list(Routes.Route route, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : records(route.collection)) {
            if (matches(record, route, p)) rows.add(record);
        }
        if (Boolean.parseBoolean(route.option("desc", "false"))) Collections.reverse(rows);
        int total = rows.size();
        int size = number(p.get("pageSize"), 0);
        int page = Math.max(1, number(first(p, "pageNum", "pageNo", "pageNumber"), 1));
        if (size > 0) rows = rows.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size));
        String shape = route.option("shape", "rows");
        if (shape.equals("array")) return rows;
        JSONObject reply = result(1, "");
        reply.put(shape, rows);
        reply.put("total", total);
        reply.put("totPage", size > 0 ? (total + size - 1) / size : 1);
        reply.put("currentpageNo", page);
        return reply;
    }

    private Object detail(Routes.Route route, Map<String, String> p) {
        JSONObject record = byKey(route, p);
        if (record == null) return result(0, "记录不存在");
        if (route.option("shape", "data").equals("bare")) {
            JSONObject reply = result(1, "");
            reply.putAll(record);
            return reply;
        }
        JSONObject reply = result(1, "");
        reply.put("data", record);
        return reply;
    }

    private Object submit(Routes.Route route, Map<String, String> p) {
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>(p));
        if (!record.containsKey("id")) record.put("id", String.valueOf(++sequence));
        pairs(route.option("set", ""), record::put);
        record.put("inputTime", now());
        step(record, p, record.getString("state"));
        records(route.collection).add(record);
        JSONObject reply = result(1, "提交成功");
        reply.put("id", record.get("id"));
        return reply;
    }

    private Object update(Routes.Route route, Map<String, String> p) {
        JSONObject record = byKey(route, p);
        if (record == null) return result(0, "记录不存在");
        String fields = route.options.get("fields");
        if (fields != null) {
            pairs(fields, (param, field) -> { if (p.containsKey(param)) record.put(field.isEmpty() ? param : field, p.get(param)); });
        } else {
            String key = route.option("key", "id").split(":")[0];
            p.forEach((k, v) -> { if (!k.equals(key) && !k.equals("userId") && !k.equals("studentId")) record.put(k, v); });
        }
        pairs(route.option("set", ""), record::put);
        record.put("updateTime", now());
        step(record, p, record.getString("state"));
        return result(1, "操作成功");
    }

    // ---- login and the caller's own record ----

    private Object login(Map<String, String> p) {
        for (JSONObject user : records("users")) {
            if (String.valueOf(p.get("username")).equals(user.getString("account"))) {
                if (!String.valueOf(p.get("password")).equals(user.getString("password"))) break;
                // errorCode is the user type (1 staff, 2 student); errorMessage is the token for later requests.
                return result(user.getIntValue("type"), user.getString("id"));
            }
        }
        return result(0, "账号或密码错误");
    }

    private Object me(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) return result(0, "用户不存在");
        JSONObject reply = result(1, "");
        reply.putAll(user.getJSONObject("info"));
        return reply;
    }

    private Object password(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) return result(0, "用户不存在");
        if (!String.valueOf(p.get("oldpassword")).equals(user.getString("password"))) return result(0, "原密码错误");
        user.put("password", p.get("newpassword"));
        return result(1, "修改成功");
    }

    private Object userSet(Routes.Route route, Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) return result(0, "用户不存在");
        JSONObject info = user.getJSONObject("info");
        pairs(route.option("fields", ""), (param, field) -> { if (p.containsKey(param)) info.put(field.isEmpty() ? param : field, p.get(param)); });
        return result(1, "修改成功");
    }

    private Object role(Routes.Route route, Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject roles = user == null ? null : user.getJSONObject("roles");
        Object value = roles == null ? null : roles.get(route.option("role", ""));
        String param = route.options.get("param");
        if (param != null && value instanceof JSONObject) value = ((JSONObject) value).get(p.get(param));
        if (!(value instanceof JSONObject)) return result(0, route.option("deny", "没有权限"));
        JSONObject reply = result(1, "");
        reply.putAll((JSONObject) value);
        return reply;
    }

    // ---- services (menus) and their counts ----

    private Object services(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) return result(0, "用户不存在");
        JSONObject reply = result(1, "");
        JSONObject groups = user.getJSONObject("services");
        for (String group : groups.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            for (Object code : groups.getJSONArray(group)) {
                for (JSONObject service : records("services")) {
                    if (service.getString("code").equals(String.valueOf(code))) list.add(service);
                }
            }
            reply.put(group, list);
        }
        return reply;
    }

    private Object secondService(Map<String, String> p) {
        JSONObject user = user(p);
        JSONArray menus = user == null ? null : user.getJSONArray("menus");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject service : records("services")) {
            if (String.valueOf(p.get("code")).equals(service.getString("parent"))
                    && (menus == null || menus.contains(service.getInteger("code")))) list.add(service);
        }
        return list;
    }

    /** For each name in modelName: the records its counter (seed "counters": name, collection, where) matches. */
    private Object counts(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (String name : String.valueOf(p.get("modelName")).split(",")) {
            int count = 0;
            for (JSONObject counter : records("counters")) {
                if (!name.equals(counter.getString("name"))) continue;
                JSONObject where = counter.getJSONObject("where");
                for (JSONObject record : records(counter.getString("collection"))) {
                    boolean match = true;
                    if (where != null) for (String field : where.keySet()) match &= where.getString(field).equals(record.getString(field));
                    if (match) count++;
                }
            }
            JSONObject item = new JSONObject();
            item.put("name", name);
            item.put("count", count);
            list.add(item);
        }
        return list;
    }

    // ---- files ----

    /** An uploaded file as stored; any other image path gets a plain coloured picture. */
    private Object file(String path) {
        byte[] stored = files.get(path);
        if (stored != null) return stored;
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x3F7FBF ^ (path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private List<JSONObject> records(String collection) {
        return data.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    private JSONObject user(Map<String, String> p) {
        String token = first(p, "userId", "studentId");
        for (JSONObject user : records("users")) {
            if (user.getString("id").equals(token)) return user;
        }
        return null;
    }

    private boolean matches(JSONObject record, Routes.Route route, Map<String, String> p) {
        boolean[] match = {true};
        pairs(route.option("where", ""), (field, value) -> match[0] &= value.equals(record.getString(field)));
        pairs(route.option("filter", ""), (param, field) -> {
            String value = p.get(param);
            if (value != null && !value.isEmpty()) match[0] &= value.equals(record.getString(field.isEmpty() ? param : field));
        });
        String mine = route.options.get("mine");
        if (mine != null) match[0] &= String.valueOf(first(p, "userId", "studentId")).equals(record.getString(mine));
        return match[0];
    }

    private JSONObject byKey(Routes.Route route, Map<String, String> p) {
        String[] key = route.option("key", "id").split(":");
        String value = p.get(key[0]);
        for (JSONObject record : records(route.collection)) {
            if (value != null && value.equals(record.getString(key.length > 1 ? key[1] : key[0]))) return record;
        }
        return null;
    }

    /** Adds a step to the record's approval flow: who, which state, when, with the remark the app sent. */
    private void step(JSONObject record, Map<String, String> p, String state) {
        JSONObject user = user(p);
        JSONObject info = user == null ? new JSONObject() : user.getJSONObject("info");
        JSONObject step = new JSONObject();
        step.put("name", info.containsKey("name") ? info.getString("name") : info.getString("s_name"));
        step.put("state", state);
        step.put("remark", p.get("remark"));
        step.put("time", now());
        if (record.getJSONArray("flow") == null) record.put("flow", new JSONArray());
        record.getJSONArray("flow").add(step);
    }

    /** "a:b,c" -> (a, b), (c, "") */
    private static void pairs(String list, java.util.function.BiConsumer<String, String> each) {
        if (list.isEmpty()) return;
        for (String pair : list.split(",")) {
            int colon = pair.indexOf(':');
            each.accept(colon < 0 ? pair : pair.substring(0, colon), colon < 0 ? "" : pair.substring(colon + 1));
        }
    }

    private static String first(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) != null && !p.get(name).isEmpty()) return p.get(name);
        }
        return null;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject result(int errorCode, String errorMessage) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("errorCode", errorCode);
        reply.put("errorMessage", errorMessage);
        return reply;
    }
}
