/*
 * Stand-in for the school's server and the platform's school list: the data and the operations.
 * Collections of JSON records kept in memory, seeded from seed.json; each operation (list, detail, submit, update,
 * login, me, ...) reads or changes them as a route in Routes tells it. The caller is the user whose id is the
 * token the app sends as userId (or studentId, or localUserId: the lock screens).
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
import java.util.Arrays;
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
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            // "{today}" and "{today-N}" in the seed stand for the date the server starts on (N days before): daily records.
            text = java.util.regex.Pattern.compile("\\{today(-\\d+)?\\}").matcher(text).replaceAll(m ->
                    java.time.LocalDate.now().minusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).substring(1))).toString());
            JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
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
        Object reply = call(route, path, p);
        // ok=n: the endpoint answers success as errorCode n (and errorCode n as 1).
        if (route.options.containsKey("ok") && reply instanceof JSONObject) {
            int ok = Integer.parseInt(route.options.get("ok")), code = ((JSONObject) reply).getIntValue("errorCode");
            ((JSONObject) reply).put("errorCode", code == 1 ? ok : code == ok ? 1 : code);
        }
        return reply;
    }

    private Object call(Routes.Route route, String path, Map<String, String> p) {
        switch (route.op) {
            case "list": return list(route, p);
            case "detail": return detail(route, p);
            case "submit": return submit(route, p);
            case "fee": return fee(p);
            case "page": return page(route, p);
            case "update": return update(route, p);
            case "login": return login(p);
            case "me": return me(p);
            case "password": return password(p);
            case "userSet": return userSet(route, p);
            case "services": return services(p);
            case "secondService": return secondService(p);
            case "counts": return counts(p);
            case "role": return role(route, p);
            case "userType": return result(user(p) == null ? 0 : user(p).getIntValue("type"), "");
            case "tally": return tally(route, p);
            case "flow": return flow(route, p);
            case "file": return file(path);
            case "groups": return groups(route, p);
            case "occupy": return occupy(route, p);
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
            JSONObject row = shown(route, record, p);
            if (matches(row, route, p)) rows.add(row);
        }
        if (Boolean.parseBoolean(route.option("desc", "false"))) Collections.reverse(rows);
        int total = rows.size();
        int size = number(first(p, "pageSize", "rows"), 0);
        int page = Math.max(1, number(first(p, "pageNum", "pageNo", "pageNumber", "page"), 1));
        if (size > 0) rows = rows.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size));
        else if (page > 1) rows = new ArrayList<>();
        String shape = route.option("shape", "rows");
        if (shape.equals("array")) return rows;
        JSONObject reply = result(1, "");
        pairs(route.option("reply", ""), reply::put);
        reply.put(shape, rows);
        reply.put("total", total);
        reply.put("totPage", size > 0 ? (total + size - 1) / size : 1);
        reply.put("currentpageNo", page);
        return reply;
    }

    private Object detail(Routes.Route route, Map<String, String> p) {
        if (route.options.containsKey("of")) {
            String value = String.valueOf(p.get(route.option("key", "id").split(":")[0]));
            Routes.Route kind = Routes.TABLE.get(route.options.get("of") + value.substring(value.indexOf(',') + 1));
            return kind == null ? result(0, "记录不存在") : detail(kind, p);
        }
        JSONObject stored = byKey(route, p);
        if (stored == null) return result(0, "记录不存在");
        String me = first(p, "userId", "studentId");
        pairs(route.option("seen", ""), (who, list) -> {
            if (listed(stored.getString(who)).contains(me) && !listed(stored.getString(list)).contains(me)) {
                stored.put(list, listed(stored.getString(list)).isEmpty() ? me : stored.getString(list) + "," + me);
            }
        });
        JSONObject record = shown(route, stored, p);
        if (route.option("shape", "data").equals("bare")) {
            JSONObject reply = result(1, "");
            reply.putAll(record);
            return reply;
        }
        JSONObject reply = result(1, "");
        reply.put(route.option("shape", "data"), record);
        for (String each : route.option("beside", "").split(",")) {
            String[] b = each.split(":");
            if (b.length == 2) reply.put(b[0], record.get(b[1]));
            if (b.length == 3) records(b[1]).stream().filter(r -> String.valueOf(record.get(b[2])).equals(r.getString("id"))).findFirst().ifPresent(r -> reply.put(b[0], r));
        }
        return reply;
    }

    private Object submit(Routes.Route route, Map<String, String> p) {
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>(p));
        if (!record.containsKey("id")) record.put("id", String.valueOf(++sequence));
        pairs(route.option("set", ""), record::put);
        pairs(route.option("who", ""), (field, x) -> record.put(field, name(p)));
        record.put("inputTime", now());
        pairs(route.option("due", ""), (field, minutes) -> record.put(field, String.valueOf(System.currentTimeMillis() + Long.parseLong(minutes) * 60000)));
        join(route, p, record);
        items(route, p, record);
        derive(route, record);
        pictures(route, p, record);
        album(route, p, record);
        pairs(route.option("as", ""), (from, to) -> record.put(to, record.get(from)));
        cut(route, record);
        step(record, p, route.option("step", record.getString("state")));
        keep(route, record);
        records(route.collection).add(record);
        raise(route, p);
        if (route.options.containsKey("answer")) return JSON.parse(route.options.get("answer"));
        JSONObject reply = result(1, route.options.containsKey("tell") ? record.getString(route.options.get("tell")) : "提交成功");
        reply.put("id", record.get("id"));
        return reply;
    }

    /** A page (not JSON): the html field of the record the key (or one=true) names (text=html:... makes it from its fields). */
    private Object page(Routes.Route route, Map<String, String> p) {
        JSONObject record = byKey(route, p);
        if (record == null) return result(0, "记录不存在");
        JSONObject page = new JSONObject(new LinkedHashMap<>(record));
        derive(route, page);
        return page.getString("html");
    }

    /** The price (fee) of a stay from startDate to endDate, by the day (unit 天) or by started months (月). */
    private Object fee(Map<String, String> p) {
        try {
            long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(p.get("startDate")), java.time.LocalDate.parse(p.get("endDate")));
            long count = "月".equals(p.get("unit")) ? (days + 29) / 30 : days;
            JSONObject reply = result(1, "");
            reply.put("fee", new java.math.BigDecimal(p.get("fee")).multiply(java.math.BigDecimal.valueOf(count)).toPlainString());
            return reply;
        } catch (RuntimeException e) {
            return result(0, "日期或价格有误");
        }
    }

    private Object update(Routes.Route route, Map<String, String> p) {
        List<JSONObject> targets = new ArrayList<>();
        String[] key = route.option("key", "id").split(":");
        for (String value : String.valueOf(first(p, key[0].split("\\|"))).replace("'", "").split(",")) {
            for (JSONObject record : route.collection.equals("*") ? data.values().stream().flatMap(List::stream).toList() : records(route.collection)) {
                if (value.equals(record.getString(key.length > 1 ? key[1] : key[0])) && matches(record, route, p)) targets.add(record);
            }
        }
        if (targets.isEmpty()) return result(0, "记录不存在");
        for (JSONObject record : targets) update(route, p, record);
        raise(route, p);
        return result(1, "操作成功");
    }

    private void update(Routes.Route route, Map<String, String> p, JSONObject record) {
        String fields = route.options.get("fields");
        if (fields != null) {
            pairs(fields, (param, field) -> { if (p.containsKey(param)) record.put(field.isEmpty() ? param : field, p.get(param)); });
        } else {
            String key = route.option("key", "id").split(":")[0];
            p.forEach((k, v) -> { if (!k.equals(key) && !k.equals("userId") && !k.equals("studentId")) record.put(k, v); });
        }
        join(route, p, record);
        pictures(route, p, record);
        pairs(route.option("set", ""), record::put);
        pairs(route.option("who", ""), (field, x) -> record.put(field, name(p)));
        String when = route.options.get("case");
        if (when != null) pairs(route.option("set." + p.get(when), ""), record::put);
        record.put("updateTime", now());
        pairs(route.option("as", ""), (from, to) -> record.put(to, record.get(from)));
        cut(route, record);
        step(record, p, route.option("step." + (when == null ? "" : p.get(when)), route.option("step", record.getString("state"))));
        keep(route, record);
    }

    /**
     * join=param:collection[:field[:part]];...: copies in the fields (not already set) of each collection's record whose
     * field (default id) equals the parameter, or of that record's part object.
     */
    private void join(Routes.Route route, Map<String, String> p, JSONObject record) {
        for (String each : route.option("join", "").split(";")) {
            String[] join = each.split(":");
            for (JSONObject other : join.length < 2 ? List.<JSONObject>of() : records(join[1])) {
                if (String.valueOf(p.get(join[0])).equals(other.getString(join.length > 2 && !join[2].isEmpty() ? join[2] : "id"))) {
                    (join.length > 3 ? other.getJSONObject(join[3]) : other).forEach(record::putIfAbsent);
                }
            }
        }
    }

    /** items=ids:collection:field[:counts:countField]: stores under field copies of the records whose ids the parameter lists, each with its count from the parallel list. */
    private void items(Routes.Route route, Map<String, String> p, JSONObject record) {
        String[] items = route.option("items", "").split(":");
        if (items.length < 3 || p.get(items[0]) == null) return;
        String[] ids = p.get(items[0]).replace("'", "").split(","), counts = items.length > 4 && p.get(items[3]) != null ? p.get(items[3]).split(",") : new String[0];
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            for (JSONObject other : records(items[1])) {
                if (!ids[i].equals(other.getString("id"))) continue;
                JSONObject item = new JSONObject(new LinkedHashMap<>(other));
                if (i < counts.length) item.put(items[4], counts[i]);
                list.add(item);
            }
        }
        record.put(items[2], list);
    }

    /**
     * pictures=to:field[:url],...: under to, an entry per file the request uploaded, its path (url: its address) under field;
     * field []: the paths themselves, no field: one text of them joined by commas (field ##: by ##).
     */
    private void pictures(Routes.Route route, Map<String, String> p, JSONObject record) {
        pairs(route.option("pictures", ""), (to, spec) -> {
            String field = spec.split(":")[0];
            List<String> paths = uploaded(p, spec.endsWith(":url"));
            if (field.isEmpty() || field.equals("##")) {
                record.put(to, String.join(field.isEmpty() ? "," : field, paths));
                return;
            }
            JSONArray list = new JSONArray();
            for (String path : paths) list.add(field.equals("[]") ? path : new JSONObject(new LinkedHashMap<>(Map.of(field, path))));
            record.put(to, list);
        });
    }

    /** album=collection:link:field[:url]: a record of that collection per file the request uploaded, the record's id under link, its path (url: its address) under field. */
    private void album(Routes.Route route, Map<String, String> p, JSONObject record) {
        String[] album = route.option("album", "").split(":");
        if (album.length < 3) return;
        for (String path : uploaded(p, album.length > 3)) {
            JSONObject picture = new JSONObject();
            picture.put(album[1], record.get("id"));
            picture.put(album[2], path);
            records(album[0]).add(picture);
        }
    }

    /** The stored paths (url: the addresses) of the files the request uploaded (the file parts are named after the files). */
    private List<String> uploaded(Map<String, String> p, boolean url) {
        List<String> paths = new ArrayList<>();
        for (String value : p.values()) if (files.containsKey(value)) paths.add((url ? StandInServer.BASE_URL : "") + value);
        return paths;
    }

    /** raise=collection:param:field:by: the field of that collection's record whose id is the parameter goes up by by (down if negative). */
    private void raise(Routes.Route route, Map<String, String> p) {
        String[] raise = route.option("raise", "").split(":");
        if (raise.length < 4) return;
        JSONObject other = recordWith(records(raise[0]), "id", p.get(raise[1]));
        if (other != null) other.put(raise[2], String.valueOf(number(other.getString(raise[2]), 0) + Integer.parseInt(raise[3])));
    }

    /**
     * less=to:full:list:field: under to, full less the sum of field over the entries of the list field;
     * group=list:to:collection:link:children: under to, a copy of each record of collection that the list's entries link
     * to (their link field is its id), with those entries under children; text=to:template: the template with each
     * {field} replaced by the record's field.
     */
    private void derive(Routes.Route route, JSONObject record) {
        String[] less = route.option("less", "").split(":"), group = route.option("group", "").split(":");
        if (less.length == 4) {
            java.math.BigDecimal total = new java.math.BigDecimal(less[1]);
            for (Object entry : entries(record, less[2])) total = total.subtract(((JSONObject) entry).getBigDecimal(less[3]));
            record.put(less[0], total.stripTrailingZeros().toPlainString());
        }
        if (group.length == 5) {
            JSONArray groups = new JSONArray();
            for (JSONObject other : records(group[2])) {
                JSONArray children = new JSONArray();
                for (Object entry : entries(record, group[0])) {
                    if (other.getString("id").equals(((JSONObject) entry).getString(group[3]))) children.add(entry);
                }
                if (children.isEmpty()) continue;
                JSONObject copy = new JSONObject(new LinkedHashMap<>(other));
                copy.put(group[4], children);
                groups.add(copy);
            }
            record.put(group[1], groups);
        }
        pairs(route.option("text", ""), (to, template) -> record.put(to, java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(template)
                .replaceAll(m -> java.util.regex.Matcher.quoteReplacement(String.valueOf(record.get(m.group(1)))))));
    }

    private static JSONArray entries(JSONObject record, String field) {
        return record.getJSONArray(field) == null ? new JSONArray() : record.getJSONArray(field);
    }

    /** cut=field:to:begin-end,...: stores under to the characters begin..end of the field (a "yyyy-MM-dd HH:mm" time's date). */
    private static void cut(Routes.Route route, JSONObject record) {
        pairs(route.option("cut", ""), (field, spec) -> {
            String value = record.getString(field);
            String[] to = spec.split("[:-]");
            int length = value == null ? 0 : value.length();
            if (value != null) record.put(to[0], value.substring(Math.min(length, Integer.parseInt(to[1])), Math.min(length, Integer.parseInt(to[2]))));
        });
    }

    /**
     * The record as a reply shows it: a copy with rename=from:to, size=list:field (the entries of a comma list),
     * has=list:field (1 if the caller is in it, else 0) and embed=field:collection:link (the records of that collection
     * whose link is this record's id), age=field:to:bounds (see Routes); the record itself when the route has none of them.
     */
    private JSONObject shown(Routes.Route route, JSONObject record, Map<String, String> p) {
        if (route.options.keySet().stream().noneMatch(List.of("rename", "size", "has", "embed", "merge", "number", "age", "counted", "word")::contains)) return record;
        JSONObject row = new JSONObject(new LinkedHashMap<>(record));
        pairs(route.option("merge", ""), (collection, field) -> {
            JSONObject other = recordWith(records(collection), "id", record.getString(field));
            if (other != null) other.forEach(row::putIfAbsent);
        });
        pairs(route.option("word", ""), (field, spec) -> {
            for (String each : spec.substring(spec.indexOf(':') + 1).split("\\|")) {
                if (each.startsWith(text(record, field) + "=")) row.put(spec.substring(0, spec.indexOf(':')), each.substring(each.indexOf('=') + 1));
            }
        });
        pairs(route.option("rename", ""), (from, to) -> { if (row.containsKey(from)) row.put(to, row.get(from)); });
        pairs(route.option("size", ""), (list, to) -> row.put(to, listed(record.getString(list)).size()));
        pairs(route.option("has", ""), (list, to) -> row.put(to, listed(record.getString(list)).contains(first(p, "userId", "studentId")) ? 1 : 0));
        pairs(route.option("age", ""), (field, spec) -> {
            String[] to = spec.split(":"), bounds = to[1].split("\\|");
            long days = record.getString(field) == null ? -1
                    : java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(record.getString(field).substring(0, 10)), java.time.LocalDate.now());
            for (int i = bounds.length - 1; i >= 0; i--) if (days >= Long.parseLong(bounds[i])) row.put(to[0], String.valueOf(i));
        });
        pairs(route.option("embed", ""), (field, spec) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject other : records(spec.split(":")[0])) {
                if (String.valueOf(record.get("id")).equals(other.getString(spec.split(":")[1]))) list.add(other);
            }
            row.put(field, list);
        });
        pairs(route.option("counted", ""), (to, x) -> row.put(to, String.valueOf(counted(record, p))));
        pairs(route.option("number", ""), (name, spec) -> {
            String[] n = spec.split(":", -1);
            List<Object> found = new ArrayList<>();
            for (JSONObject other : records(n[0])) {
                if (passes(other, n.length > 1 ? n[1] : "", record, p)) found.add(n.length > 2 ? other.get(n[2]) : other);
            }
            row.put(name, n.length > 2 ? found.stream().distinct().count() : found.size());
        });
        return row;
    }

    /** groups=name:type,... with of=prefix: under each name, the records (as shown) the route prefix+type matches, each with that type. */
    private Object groups(Routes.Route route, Map<String, String> p) {
        JSONObject reply = result(1, "");
        pairs(route.option("groups", ""), (name, type) -> {
            Routes.Route kind = Routes.TABLE.get(route.option("of", "") + type);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject record : records(kind.collection)) {
                JSONObject row = new JSONObject(new LinkedHashMap<>(shown(kind, record, p)));
                row.put("type", type);
                if (matches(record, kind, p)) rows.add(row);
            }
            if (Boolean.parseBoolean(route.option("desc", "false"))) Collections.reverse(rows);
            reply.put(name, rows);
        });
        return reply;
    }

    private static List<String> listed(String list) {
        return list == null || list.isEmpty() ? List.of() : Arrays.asList(list.split(","));
    }

    /** keep=field[:name],...: the step just added also records these fields of the record (as they are after the change). */
    private static void keep(Routes.Route route, JSONObject record) {
        JSONArray flow = record.getJSONArray("flow");
        pairs(route.option("keep", ""), (field, name) -> flow.getJSONObject(flow.size() - 1).put(name.isEmpty() ? field : name, record.get(field)));
    }

    /** The record's flow steps, as copies, each with its fields also under the names rename=from:to gives. */
    private static JSONArray steps(Routes.Route route, JSONObject record) {
        JSONArray steps = new JSONArray();
        for (Object each : record.getJSONArray("flow")) {
            JSONObject step = new JSONObject(new LinkedHashMap<>((JSONObject) each));
            pairs(route.option("rename", ""), (from, to) -> step.put(to, step.get(from)));
            steps.add(step);
        }
        return steps;
    }

    /** The approval flow of the record the key names, in the route's collection or, for "*", in any collection. */
    private Object flow(Routes.Route route, Map<String, String> p) {
        String[] key = route.option("key", "id").split(":");
        String value = p.get(key[0]);
        for (String name : route.collection.equals("*") ? new ArrayList<>(data.keySet()) : List.of(route.collection)) {
            for (JSONObject record : records(name)) {
                if (value != null && value.equals(record.getString(key.length > 1 ? key[1] : key[0])) && record.containsKey("flow")) {
                    if (route.option("shape", "data").equals("array")) return steps(route, record);
                    JSONObject reply = result(1, "");
                    reply.put(route.option("shape", "data"), steps(route, record));
                    pairs(route.option("add", ""), (field, collection) -> reply.put(field, collection.isEmpty() ? record.get(field) : records(collection)));
                    return reply;
                }
            }
        }
        if (route.option("shape", "data").equals("array")) return new JSONArray();
        JSONObject reply = result(1, "");
        reply.put(route.option("shape", "data"), new JSONArray());
        return reply;
    }

    /**
     * Counts of the matching records (count=name:field=value&...,...; no condition counts all), with the name
     * (label=field) of the first; or with by=field the records grouped by that field's value, each group
     * {id, name (label), <into>: its counts (each=...), <rows>: its records}, as a bare array or, with list=name, in the
     * reply under that name beside the counts. Without a page size every group is on page 1.
     */
    private Object tally(Routes.Route route, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : records(route.collection)) {
            JSONObject row = shown(route, record, p);
            if (matches(row, route, p)) rows.add(row);
        }
        JSONObject reply = result(1, "");
        String label = route.option("label", "name"), by = route.options.get("by");
        if (by == null && !rows.isEmpty()) reply.put("name", rows.get(0).get(label));
        reply.putAll(counts(rows, route.option("count", "")));
        if (by == null) return reply;
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) groups.computeIfAbsent(row.getString(by), k -> new ArrayList<>()).add(row);
        List<JSONObject> list = new ArrayList<>();
        if (number(first(p, "pageNum", "pageNo", "pageNumber"), 1) <= 1) groups.forEach((value, group) -> {
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("id", value);
            item.put("name", group.get(0).get(label));
            if (route.option("into", "counts").equals(".")) item.putAll(counts(group, route.option("each", "")));
            else item.put(route.option("into", "counts"), counts(group, route.option("each", "")));
            pairs(route.option("with", ""), (field, none) -> item.put(field, group.get(0).get(field)));
            if (route.options.containsKey("rows")) item.put(route.options.get("rows"), group);
            list.add(item);
        });
        if (!route.options.containsKey("list")) return list;
        reply.put(route.options.get("list"), list);
        return reply;
    }

    private static JSONObject counts(List<JSONObject> rows, String spec) {
        JSONObject counts = new JSONObject(new LinkedHashMap<>());
        pairs(spec, (name, condition) -> {
            int count = 0;
            for (JSONObject row : rows) {
                boolean match = true;
                for (String c : condition.isEmpty() ? new String[0] : condition.split("&")) {
                    match &= c.substring(c.indexOf('=') + 1).equals(row.getString(c.substring(0, c.indexOf('='))));
                }
                if (match) count++;
            }
            counts.put(name, count);
        });
        return counts;
    }

    /**
     * A slot (record of the route's collection, e.g. a bed) and its occupant (e.g. a
     * student; occupant=param:collection:field): see "occupy" in Routes. The slot holds its occupant through the first pair of hold.
     */
    private Object occupy(Routes.Route route, Map<String, String> p) {
        String[] who = route.option("occupant", "").split(":");
        String[] link = route.option("hold", "").split(",")[0].split(":");
        String mode = route.option("mode", "in");
        JSONObject occupant = recordWith(records(who[1]), who[2], p.get(who[0]));
        JSONObject from = occupant == null ? null : recordWith(records(route.collection), link[0], occupant.getString(link[1]));
        JSONObject to = mode.equals("out") ? null : recordWith(records(route.collection), "id", p.get(route.option("to", "")));
        JSONObject other = to == null ? null : recordWith(records(who[1]), link[1], to.getString(link[0]));
        if (occupant == null || to == null && !mode.equals("out")) return result(0, "记录不存在");
        if (mode.equals("out") && from == null) return result(0, "该学生未入住");
        if (mode.equals("in") && from != null) return result(0, "该学生已分配过床位了");
        if (other == occupant) return result(0, "已在该床位");
        if (mode.equals("swap") ? other == null || from == null : other != null) return result(0, mode.equals("swap") ? "对调双方须都已入住" : "该床位已有人入住");
        if (from != null) {
            pairs(route.option("hold", ""), (slotField, field) -> from.put(slotField, ""));
            pairs(route.option("empty", ""), from::put);
        }
        if (mode.equals("out")) {
            track(route, occupant, null, from);
            pairs(route.option("take", ""), (field, slotField) -> occupant.put(field, ""));
            return result(1, "操作成功");
        }
        if (other != null) fill(route, from, other);
        fill(route, to, occupant);
        if (other != null) track(route, other, from, to);
        track(route, occupant, to, from);
        return result(1, "操作成功");
    }

    /** The slot takes its occupant's hold fields, full=field:value and the time; the occupant takes the slot's take fields. */
    private static void fill(Routes.Route route, JSONObject slot, JSONObject occupant) {
        pairs(route.option("hold", ""), (slotField, field) -> slot.put(slotField, occupant.get(field)));
        pairs(route.option("full", ""), slot::put);
        slot.put("inputTime", now());
        pairs(route.option("take", ""), (field, slotField) -> occupant.put(field, slot.get(slotField.isEmpty() ? field : slotField)));
    }

    /** track=collection: a copy of the occupant (also under as=from:to) with the step as type, the slot gone to (bedId) and left (fromBedId). */
    private void track(Routes.Route route, JSONObject occupant, JSONObject to, JSONObject from) {
        if (!route.options.containsKey("track")) return;
        JSONObject record = new JSONObject(new LinkedHashMap<>(occupant));
        record.put("id", String.valueOf(++sequence));
        record.put("type", route.option("step", ""));
        record.put("bedId", to == null ? "" : to.get("id"));
        record.put("fromBedId", from == null ? "" : from.get("id"));
        record.put("inputTime", now());
        pairs(route.option("as", ""), (a, b) -> record.put(b, record.get(a)));
        records(route.options.get("track")).add(record);
    }

    /** A test: field=value&field!=value...; $f is the row's field f, @p the parameter p (a test on an empty one passes); a missing field is "". */
    private static boolean passes(JSONObject record, String test, JSONObject row, Map<String, String> p) {
        for (String c : test.isEmpty() ? new String[0] : test.split("&")) {
            boolean not = c.contains("!=");
            String field = c.substring(0, c.indexOf(not ? "!=" : "=")), value = c.substring(c.indexOf('=') + 1);
            if (value.startsWith("$")) value = text(row, value.substring(1));
            if (value.startsWith("@")) {
                value = p.get(value.substring(1));
                if (value == null || value.isEmpty()) continue;
            }
            if (value.equals(text(record, field)) == not) return false;
        }
        return true;
    }

    private static String text(JSONObject record, String field) {
        return record.getString(field) == null ? "" : record.getString(field);
    }

    private static JSONObject recordWith(List<JSONObject> records, String field, String value) {
        for (JSONObject record : records) {
            if (value != null && value.equals(record.getString(field))) return record;
        }
        return null;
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

    /** For each name in modelName: the records its counters (seed "counters": name, collection, test) count. */
    private Object counts(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (String name : String.valueOf(p.get("modelName")).split(",")) {
            int count = 0;
            for (JSONObject counter : records("counters")) {
                if (name.equals(counter.getString("name"))) count += counted(counter, p);
            }
            JSONObject item = new JSONObject();
            item.put("name", name);
            item.put("count", count);
            list.add(item);
        }
        return list;
    }

    /** The number of records of the counter's collection that pass its test (see passes). */
    private int counted(JSONObject counter, Map<String, String> p) {
        return (int) records(counter.getString("collection")).stream().filter(r -> passes(r, text(counter, "test"), r, p)).count();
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
        String token = first(p, "userId", "studentId", "localUserId");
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
            if (value != null && !value.isEmpty() && !value.equals(route.options.get("all"))) {
                boolean any = false;
                for (String f : (field.isEmpty() ? param : field).split("\\|")) any |= Arrays.asList(value.split(",")).contains(record.getString(f));
                match[0] &= any;
            }
        });
        pairs(route.option("like", ""), (param, fields) -> {
            String value = p.get(param);
            if (value != null && !value.isEmpty()) match[0] &= Arrays.stream(fields.split("\\|")).anyMatch(f -> text(record, f).contains(value));
        });
        String[] range = route.option("range", "").split(":");
        if (range.length == 3) {
            String value = String.valueOf(record.getString(range[2])), from = p.get(range[0]), to = p.get(range[1]);
            if (from != null && !from.isEmpty()) match[0] &= value.compareTo(from) >= 0;
            if (to != null && !to.isEmpty()) match[0] &= value.substring(0, Math.min(value.length(), to.length())).compareTo(to) <= 0;
        }
        String when = route.options.get("case");
        if (when != null) match[0] &= passes(record, route.option("if." + p.get(when), ""), record, p);
        String mine = route.options.get("mine");
        if (mine != null) {
            boolean any = false;
            for (String field : mine.split("\\|")) any |= listed(record.getString(field)).contains(String.valueOf(first(p, "userId", "studentId", "localUserId")));
            match[0] &= any;
        }
        return match[0];
    }

    private JSONObject byKey(Routes.Route route, Map<String, String> p) {
        String[] key = route.option("key", "id").split(":");
        String value = first(p, key[0].split("\\|"));
        if (value != null) value = value.split(",")[0];
        String latest = route.options.get("latest");
        JSONObject found = null;
        for (JSONObject record : records(route.collection)) {
            if (route.options.containsKey("one") && matches(record, route, p)) return record;
            if (value != null && value.equals(record.getString(key.length > 1 ? key[1] : key[0])) && matches(record, route, p)) {
                if (latest == null) return record;
                if (found == null || String.valueOf(record.get(latest)).compareTo(String.valueOf(found.get(latest))) > 0) found = record;
            }
        }
        return found;
    }

    /** Adds a step to the record's approval flow (FlowInfo): who, which state, when, with the remark or reason the app sent. */
    private void step(JSONObject record, Map<String, String> p, String state) {
        JSONObject step = new JSONObject();
        step.put("userName", name(p));
        step.put("personName", step.get("userName"));
        step.put("state", state);
        step.put("content", first(p, "remark", "reason", "opinion"));
        step.put("inputTime", now());
        if (record.getJSONArray("flow") == null) record.put("flow", new JSONArray());
        record.getJSONArray("flow").add(step);
    }

    /** The caller's name (a student's s_name). */
    private String name(Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject info = user == null ? new JSONObject() : user.getJSONObject("info");
        return info.containsKey("name") ? info.getString("name") : info.getString("s_name");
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
