/*
 * Stand-in for the school's server and the platform's school list: the route table.
 * One entry per endpoint: path -> operation of Engine, the collection it works on, and options ("key=value").
 * Grouped by area; an area adds entries here (and records to seed.json), not classes.
 *
 * Options:
 *   shape=array|rows|data|list  list reply: a bare JSON array, or {"errorCode":1, <shape>:[...], total, totPage, currentpageNo}
 *   shape=bare|data             detail reply: the record itself (with errorCode 1), or {"errorCode":1, "data":record}
 *   where=field:value,...       fixed filter on the records
 *   filter=param[:field],...    filter by what the app sends (an empty or missing parameter filters nothing)
 *   mine=field                  only records whose field equals the caller's token (userId/studentId)
 *   desc=true                   newest first
 *   key=param[:field]           the record a detail/update acts on (default id)
 *   set=field:value,...         fixed values a submit/update writes
 *   fields=param[:field],...    parameters an update/userSet copies into the record (a submit stores all parameters)
 *   role=name  param=p          role: the caller's roles.name (or roles.name[p]) merged into {"errorCode":1}
 *   deny=message                role: the reply when the caller has no such role
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Routes {

    static final class Route {
        final String op;
        final String collection;
        final Map<String, String> options = new LinkedHashMap<>();

        Route(String op, String collection, String... options) {
            this.op = op;
            this.collection = collection;
            for (String option : options) {
                int eq = option.indexOf('=');
                this.options.put(option.substring(0, eq), option.substring(eq + 1));
            }
        }

        String option(String name, String fallback) {
            return options.getOrDefault(name, fallback);
        }
    }

    /** Exact paths; a path ending in "/" matches everything under it. */
    static final Map<String, Route> TABLE = new LinkedHashMap<>();

    private static void r(String path, String op, String collection, String... options) {
        TABLE.put(path, new Route(op, collection, options));
    }

    static Route find(String path) {
        Route route = TABLE.get(path);
        if (route != null) return route;
        for (Map.Entry<String, Route> e : TABLE.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    static {
        // ---- platform (NetworkUtils.buildDemoUrl: school list, version check) ----
        r("byxplatform/api/schoolList", "list", "schools", "shape=array");
        r("byxplatform/api/appList", "list", "apps", "shape=rows", "desc=true");

        // ---- login and person tab (Hall) ----
        r("Hall/api/loginVerify", "login", "users");
        r("Hall/api/getPersonInformation", "me", "users");
        r("Hall/api/getStudentIofo", "me", "users");
        r("Hall/api/updatePassword", "password", "users");
        r("Hall/api/updatePasswordForPerson", "password", "users");
        r("Hall/api/updatePhone", "userSet", "users", "fields=mobile");
        r("Hall/api/updatePhoneForPerson", "userSet", "users", "fields=mobile");
        // LoginLogReporter.saveLoginLog (once after login): userId, device, system, version.
        r("Hall/api/saveLoginLog", "submit", "loginLogs");

        // ---- home and service tabs (banners, news, services, counts, second-level menus) ----
        r("Hall/api/findAllBanner", "list", "banners", "shape=array");
        r("Hall/api/getHallNews", "list", "news", "shape=rows", "where=type:news", "desc=true");
        r("Hall/api/getHallNotices", "list", "news", "shape=rows", "where=type:notice", "desc=true");
        r("datadepot/api/findAllservice", "services", "services");
        r("datadepot/api/secondService", "secondService", "services");
        r("datadepot/api/auditCountsNew", "counts", "counters");

        // ---- role checks before a menu entry opens (DormMenuRouter) ----
        r("buildsx/api/checkUserInfo", "role", "users", "role=approve", "param=checkType", "deny=您没有该审批权限");
        r("buildsx/api/checkHolidayApplyBoo", "role", "users", "role=holidayStay", "deny=您没有假期留校申请权限");
        r("service/api/checkLrWorker", "role", "users", "role=repairWorker", "deny=角色不合法，请更换账号！");
        r("lock/api/isAdmin", "role", "users", "role=lockAdmin", "deny=不是门锁管理人");

        // ---- files: images named by records (banners, heads) and uploaded photos ----
        r("upload/", "file", "files");
    }

    private Routes() {
    }
}
