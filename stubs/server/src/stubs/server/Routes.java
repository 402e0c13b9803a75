/*
 * Stand-in for the school's server and the platform's school list: the route table.
 * One entry per endpoint: path -> operation of Engine, the collection it works on, and options ("key=value").
 * Grouped by area; an area adds entries here (and records to seed.json), not classes.
 *
 * Options:
 *   shape=array|rows|data|list  list reply: a bare JSON array, or {"errorCode":1, <shape>:[...], total, totPage, currentpageNo}
 *   shape=bare|data|...         detail reply: the record itself (with errorCode 1), or {"errorCode":1, <shape>:record}
 *   beside=name:field|name:collection:link,...  detail: the reply also carries, under name, the record's field or the
 *                               record of that collection whose id is the record's link field
 *   where=field:value,...       fixed filter on the records
 *   filter=param[:field],...    filter by what the app sends (an empty or missing parameter filters nothing; "a,b" matches either)
 *   mine=field[|field...]       only records whose field (any of them) equals the caller's token (userId/studentId)
 *   desc=true                   newest first
 *   key=param[|param...][:field]  the record a detail/update acts on (default id; the first parameter the app sends)
 *   one=true                    detail: the first record that where/filter/mine match (no key)
 *   set=field:value,...         fixed values a submit/update writes
 *   fields=param[:field],...    parameters an update/userSet copies into the record (a submit stores all parameters)
 *   join=param:collection[:field]  submit: copy in the fields (not already set) of that collection's record whose field
 *                               (default id) equals the parameter (e.g. the student's name and class); several: "a:x;b:y"
 *                               (param:collection:field:part: the fields of that record's part object, e.g. a user's info)
 *   as=from:to,...              submit: also store the record's field (a parameter, id, inputTime, joined) under another name
 *   reply=field:value,...       list: fixed fields added to the reply object (totals the app reads beside the rows)
 *   step=text                   submit/update: the state written in the flow step (default: the record's state)
 *   (update: a key parameter holding "a,b,c" or "'a','b'" acts on each of those records; collection "*": in any collection)
 *   flow: the "flow" steps of the record the key names (collection "*": any collection), as {"errorCode":1, <shape>:[...]}
 *         (shape=array: the bare array)
 *   all=value                   a filter parameter with this value (e.g. 全部) filters nothing
 *   range=from:to:field         only records whose field (cut to the parameters' length) lies from..to (dates)
 *   (detail/update act only on a keyed record that where/filter/range also match; update also takes as=from:to;
 *   a list without a page size has every record on page 1; the page size is pageSize or rows, the page pageNum, pageNo,
 *   pageNumber or page)
 *   tally: counts of the records (count=name:field=value&field=value,...), or per group (by=field, label=field for
 *          the name, into=name for each=... counts, rows=name for the group's records; list=name puts the groups
 *          in the reply beside the counts, else the groups are the bare reply)
 *   filter=param:a|b            the parameter matches either field
 *   case=param  set.<v>=...  step.<v>=text   update: what a parameter's value v also writes, and its step's state
 *   join (update too)           update: the joined fields not yet in the record
 *   items=ids:collection:field[:counts:countField]  submit: under field, copies of the records the ids parameter
 *                               lists, each with its count from the parallel counts parameter
 *   keep=field[:name],...       submit/update: the flow step also records these fields of the record (after the change)
 *   rename=from:to,...          flow: each step also under other names;  add=field[:collection],...  flow: the reply
 *                               also carries the record's field, or all records of a collection
 *   answer=literal              submit: the reply is this JSON literal (e.g. 1)
 *   tell=field                  submit: the reply's errorMessage is this field of the new record (e.g. its id)
 *   due=field:minutes           submit: the field holds the time (epoch ms) that many minutes from now
 *   fee: {"errorCode":1, "fee": the fee parameter times the stay from startDate to endDate (unit 天 days, 月 months)}
 *   page: the html field of the keyed (or one=true) record, sent as the page itself (text/html), not JSON (with
 *         text=html:template, the page made from the record's fields)
 *   role=name  param=p          role: the caller's roles.name (or roles.name[p]) merged into {"errorCode":1}
 *   deny=message                role: the reply when the caller has no such role
 *   userType: {"errorCode": the type (1 staff, 2 student) of the user the userId/studentId names, 0 if none}
 *   ok=n                        the endpoint answers success as errorCode n (and errorCode n as 1)
 *   (mine also matches a field holding a comma list, e.g. a message's recipients; a detail's key parameter holding
 *   "a,b" names a)
 *   list/detail rows as shown: rename=from:to (a field it has also under another name), size=list:field (the
 *   number of entries of a comma list field), has=list:field (1 if the caller is in that list, else 0),
 *   embed=field:collection:link (the records of that collection whose link is the record's id); a list filters the
 *   rows as shown
 *   seen=who:list               detail: a caller that the who field lists is added to the list field (read by)
 *   cut=field:to:begin-end,...  submit/update: stores under to the characters begin..end of the field
 *   groups: groups=name:type,... of=prefix  an object with, under each name, the records (as shown) that the route
 *           prefix+type matches, each with that type
 *   of=prefix                   detail: the detail the route prefix+type gives (a key parameter "a,b": record a of type b)
 *   word=field:to:v=text|...    list/detail rows as shown: under to, the text given for the field's value (before rename)
 *   who=field,...               submit/update: these fields hold the caller's name
 *   A test is field=value&field!=value...: a missing field counts as "", $f stands for the record's own field f, @p for
 *   the parameter p (a condition on an empty parameter passes).
 *   list/detail rows as shown: merge=collection:field (also the fields, not already set, of that collection's record
 *   whose id is the row's field; before rename), number=name:collection:test[:field] (the number of that collection's
 *   records passing the test, or of their different values of field)
 *   case=param  if.<v>=test      list/detail/tally: a parameter's value v also keeps only the records passing the test
 *   latest=field                detail: of the records the key matches, the one with the greatest field (a time)
 *   tally: with=field,...       each group also carries these fields of its first record (its rows are as shown)
 *   occupy: occupant=param:collection:field names the occupant (e.g. a student), to=param the slot (a record of the route's
 *           collection, e.g. a bed) by id; hold=slotField:field,... what a slot holds of its occupant (the first pair
 *           links them); mode=in (both free), move (the occupant leaves its slot first), swap (the slot's occupant
 *           takes the occupant's old slot), out (the occupant only leaves); a filled slot also takes full=field:value
 *           and inputTime, a left one has hold emptied and takes empty=field:value; the occupant takes
 *           take=field:slotField,... from its slot (emptied on out); track=collection: each occupant moved gets a
 *           record there: a copy (also under as=from:to) with type (step), inputTime, bedId (the slot gone to, "" on
 *           out) and fromBedId
 *   (items: an ids parameter "'a','b'" lists a and b)
 *   less=to:full:list:field     submit: under to, full less the sum of field over the entries of the list field (a score
 *                               less the picked deductions)
 *   group=list:to:collection:link:children  submit: under to, a copy of each record of collection that the list's
 *                               entries link to (their link field is its id), with those entries under children
 *   text=to:template            submit: under to, the template with each {field} replaced by the record's field
 *   age=field:to:d1|d2|...      list/tally rows as shown: under to, the index of the first of d1, d2, ... that the days
 *                               from the date in field to today reach (tally counts the rows as shown)
 *   into=.                      tally: each group's counts in the group itself
 *   pictures=to:field[:url],... submit/update: under to, an entry per file the request uploaded (the file parts are named
 *                               after the files), holding under field its path (with url: its address); field []: the
 *                               paths themselves, no field: one text of them joined by commas (field ##: by ##)
 *   album=collection:link:field[:url]  submit: also a record of that collection per uploaded file, holding the new record's
 *                               id under link and the file's path (with url: its address) under field (pictures asked apart)
 *   raise=collection:param:field:by  submit/update: that collection's record whose id is the parameter gets field raised by
 *                               by (a count; by -1 uses one up)
 *   like=param:field|field      list: the parameter is part of one of the fields
 *   counted=to                  list rows as shown: under to, the number of records of the row's collection that pass its
 *                               test (as the counters of auditCountsNew)
 *   (case: a parameter that is not sent has the value null, e.g. if.null=...)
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

    /** Shared options with a route's own. */
    private static String[] also(String[] shared, String... own) {
        return java.util.stream.Stream.concat(java.util.Arrays.stream(shared), java.util.Arrays.stream(own)).toArray(String[]::new);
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
        // A news or notice record's url (what its web view opens) is its page here, made from its title and text.
        r("Hall/api/newsPage", "page", "news", "text=html:<html><head><title>{title}</title></head><body><h3>{title}</h3>"
                + "<p>{author} {releaseDate}</p><p>{summary}</p></body></html>");
        r("datadepot/api/findAllservice", "services", "services");
        r("datadepot/api/secondService", "secondService", "services");
        r("datadepot/api/auditCountsNew", "counts", "counters");

        // ---- role checks before a menu entry opens (DormMenuRouter) ----
        r("buildsx/api/checkUserInfo", "role", "users", "role=approve", "param=checkType", "deny=您没有该审批权限");
        r("buildsx/api/checkHolidayApplyBoo", "role", "users", "role=holidayStay", "deny=您没有假期留校申请权限");
        r("service/api/checkLrWorker", "role", "users", "role=repairWorker", "deny=角色不合法，请更换账号！");
        r("lock/api/isAdmin", "role", "users", "role=lockAdmin", "deny=不是门锁管理人");

        // ---- buildings (shared by every area's pickers): areas, buildings, floors, rooms, a room's students ----
        // Pickers send the chosen floor's id as floorNum.
        r("buildsx/api/getAllArea", "list", "areas", "shape=array", "filter=campusId");
        r("buildsx/api/getAllBuildingByArea", "list", "buildings", "shape=array", "filter=areaId");
        r("buildsx/api/getAllFloor", "list", "floors", "shape=array", "filter=buildingId:buildId");
        r("buildsx/api/getAllRoomByFloor", "list", "rooms", "shape=array", "filter=buildingId:buildId,floorNum:floorId");
        r("buildsx/api/findStuList", "list", "students", "shape=array", "filter=buildingId:buildId,roomId");
        r("buildsx/api/getStudentInfomation", "detail", "students", "key=s_id", "shape=bare");
        // Allocation and change-bed pickers: campuses and areas in a wrapper, a room's beds as an array.
        r("buildsx/api/campusSelect", "list", "campuses", "shape=data");
        r("buildsx/api/areaSelect", "list", "areas", "shape=data", "filter=campusId");
        r("buildsx/api/getBedByRoom", "list", "beds", "shape=array", "filter=roomId");
        // Dictionaries (reasons, types): seed "dicts" records {type, id, name}.
        r("buildsx/api/findByType", "list", "dicts", "shape=data", "filter=type");
        // Detail screens' approval flow (FlowInfo) of any submitted record: flowId is its id.
        r("buildsx/api/flowDetailList", "flow", "*", "key=flowId:id", "shape=data");

        // ---- window: 公寓视窗, 院系视窗, scan code ----
        // 公寓视窗: campus -> area -> building -> floor -> room with its beds; the counts are counted from beds
        // (state 已入住/空置) and students. A floor row stands for its building's floor: its id is the building's (the
        // room list is asked by buildId and floor), its name the building's.
        r("buildsx/api/buildCampusList", "list", "campuses", "shape=array", "number=facultyCount:students:campusName=$name:facultyId,"
                + "buildCount:buildings:campusId=$id,bedCount:beds:campusId=$id,bedHaveCount:beds:campusId=$id&state=已入住");
        r("buildsx/api/buildAreaList", "list", "areas", "shape=array", "filter=campusId", "number=facultyCount:students:areaId=$id:facultyId,"
                + "buildCount:buildings:areaId=$id,bedCount:beds:areaId=$id,bedHaveCount:beds:areaId=$id&state=已入住");
        r("buildsx/api/buildList", "list", "buildings", "shape=array", "filter=areaId,buildName:name",
                "number=facultyCount:students:buildId=$id:facultyId,bedCount:beds:buildId=$id,bedHaveCount:beds:buildId=$id&state=已入住");
        r("buildsx/api/buildFloorList", "list", "floors", "shape=array", "filter=buildId,floor:floorNum", "rename=buildId:id,buildName:name",
                "number=bedCount:beds:floorId=$id,bedHaveCount:beds:floorId=$id&state=已入住,bedEmptyCount:beds:floorId=$id&state=空置");
        // A room list's state: emptyBed the rooms with an empty bed, haveBed those with an occupied one, else all.
        r("buildsx/api/buildFloorRoomList", "list", "rooms", "shape=array", "filter=buildId,floor:floorNum,roomName:name",
                "embed=bedList:beds:roomId", "number=emptyBed:beds:roomId=$id&state=空置,haveBed:beds:roomId=$id&state=已入住",
                "case=state", "if.emptyBed=emptyBed!=0", "if.haveBed=haveBed!=0");
        // A bed's student (its place read from its bed), last gate record and accommodation track (dormTracks).
        r("buildsx/api/findStuInfoById", "detail", "students", "key=studentId:s_id", "shape=bare", "merge=beds:bedId",
                "rename=facultyName:faculltyName,zName:majorName,className:class_name,buildName:buildingName,education:education_name");
        r("buildsx/api/findPassLastRecordByStuNum", "detail", "accessRecords", "key=stuNum:code", "latest=passTime", "shape=passInfo");
        r("buildsx/api/findAccommodationTrackByStuId", "list", "dormTracks", "shape=data", "desc=true", "filter=studentId");
        // Placing a student in an empty bed, checking one out, 调换床位 (to an empty bed) and 对调床位 (with the bed's
        // student): beds hold the student, the student takes the bed's place, dormTracks keeps each move.
        String[] bedMove = {"occupant=studentId:students:s_id", "hold=studentId:s_id,studentName:s_name", "full=state:已入住", "empty=state:空置",
                "take=bedId:id,bedName,roomId,roomName,buildId,buildName,floorId,floorNum,areaId,areaName,campusId,campusName,"
                        + "bedInfor:bedInfo,bedinfo:bedInfo,bedinformation:bedInfo",
                "track=dormTracks", "as=bedInfor:bedInfo,facultyName:orgyxName,zName:orgzyName,className:orgbjName"};
        r("buildsx/api/emptyBedCheckin", "occupy", "beds", also(bedMove, "mode=in", "to=bedId", "step=入住"));
        r("buildsx/api/checkinOut", "occupy", "beds", also(bedMove, "mode=out", "step=退宿"));
        r("buildsx/api/cdSaveBedExchange", "occupy", "beds", also(bedMove, "mode=move", "to=bedIdGo", "step=调换床位"));
        r("buildsx/api/cdDuiTiaoBedExchange", "occupy", "beds", also(bedMove, "mode=swap", "to=bedIdGo", "step=对调床位"));
        // 院系视窗: education (educations: id is the students' and classes' education) -> faculty -> major -> class, each
        // with its counts of the education's students, -> the class's students by room (those without a bed under
        // an empty room; state emptyBed: only those, haveBed: only the others).
        String stayCounts = "bedHaveCount:students:%1$s=$id&education=@educationId&bedId!=,"
                + "bedNoHaveCount:students:%1$s=$id&education=@educationId&bedId=,stuCount:students:%1$s=$id&education=@educationId";
        r("buildsx/api/facultyEducationList", "list", "educations", "shape=array", "number=facultyCount:classes:education=$id:facultyId,"
                + "majorCount:classes:education=$id:majorId,classCount:classes:education=$id," + String.format(stayCounts, "education"));
        r("buildsx/api/facultyList", "list", "faculties", "shape=array", "filter=facultyName:yxName", "number=majorCount:classes:facultyId=$id"
                + "&education=@educationId:majorId,classCount:classes:facultyId=$id&education=@educationId," + String.format(stayCounts, "facultyId"));
        r("buildsx/api/majorList", "list", "majors", "shape=array", "filter=facultyId,majorName", "rename=majorId:zyId,majorName:zyName",
                "number=classCount:classes:majorId=$id&education=@educationId," + String.format(stayCounts, "majorId"));
        r("buildsx/api/classList", "list", "classes", "shape=array", "filter=majorId,className:bjName,educationId:education",
                "number=" + String.format(stayCounts, "classId"));
        r("buildsx/api/classRoomList", "tally", "students", "filter=classId,educationId:education,stuNum:s_id", "by=roomId", "label=roomName",
                "with=roomId,roomName,areaName,buildName", "rows=bedList", "rename=s_id:stuNum", "case=state", "if.emptyBed=bedId=",
                "if.haveBed=bedId!=");
        // Scan code: a building's, room's or bed's detail by the id in its code (…/byxwechat/api/buildQrcode?paraName=<id>,
        // roomQrcode, bedQrcode); a bed's list is who moved into it (dormTracks).
        r("buildsx/api/buildInfoById", "detail", "buildings", "key=buildId:id", "number=mainHigh:floors:buildId=$id,roomTotal:rooms:buildId=$id,"
                + "roomHaveTotal:beds:buildId=$id&state=已入住:roomId,reBedTotal:beds:buildId=$id,reHaveBedTotal:beds:buildId=$id&state=已入住");
        r("buildsx/api/roomInfoById", "detail", "rooms", "key=roomId:id",
                "number=reHaveBedTotal:beds:roomId=$id&state=已入住,reEmptyBedTotal:beds:roomId=$id&state=空置");
        r("buildsx/api/bedStuList", "detail", "beds", "key=bedId:id", "merge=students:studentId",
                "rename=facultyName:orgyxName,zName:orgzyName,className:orgbjName", "embed=list:dormTracks:bedId");

        // ---- inspection: 公寓检查, 卫生/违纪审批, 宿舍卫生, 卫生成绩, 违章检查, 积分, 活动室 ----
        // 公寓检查 (DormInspectionActivity): a room's deduction items, then the check is stored as a hygiene record.
        r("buildsx/api/getBreachContent", "list", "breachItems", "shape=list", "reply=totalPoint:100,breach:true,breachScore:60");
        r("buildsx/api/getRoomCheckItem", "list", "hygieneItems", "shape=list", "reply=totalPoint:100");
        r("buildsx/api/saveHygieneCheck", "submit", "hygieneRecords", "set=approval_state:0", "step=提交检查",
                "as=id:record_id,inputTime:create_time,campusName:campus_name,areaName:area_name,buildingName:build_name,floorName:floor,roomName:room_name,sanitationScore:score,remarks:remark",
                "album=inspectionPics:recordId:pic_url:url");
        // Records (公寓检查's 违纪记录/卫生记录) and approvals (卫生审批/违纪审批, approvalState 0 pending, 1 passed).
        r("buildsx/api/getBreachCheckRecord", "list", "breachRecords", "shape=array", "desc=true", "filter=buildingId,floorNum:floorId,roomId");
        r("buildsx/api/getHygieneCheckRecord", "list", "hygieneRecords", "shape=array", "desc=true", "filter=buildingId,floorNum:floorId,roomId");
        r("buildsx/api/getBreachApprovalRecord", "list", "breachRecords", "shape=array", "desc=true", "filter=approvalState:approval_state,buildingId,floorNum:floorId,roomId");
        r("buildsx/api/getHygieneApprovalRecord", "list", "hygieneRecords", "shape=array", "desc=true", "filter=approvalState:approval_state,buildingId,floorNum:floorId,roomId");
        r("buildsx/api/getBreachRecord", "detail", "breachRecords", "key=recordId:record_id", "shape=bare");
        r("buildsx/api/getHygieneRecord", "detail", "hygieneRecords", "key=recordId:record_id", "shape=bare");
        r("buildsx/api/getBreachItem", "list", "breachRecordItems", "shape=array", "filter=recordId");
        r("buildsx/api/getRule", "list", "hygieneRecordItems", "shape=array", "filter=recordId");
        r("buildsx/api/getHygienePic", "list", "inspectionPics", "shape=array", "filter=recordId");
        r("buildsx/api/getBreachProc", "flow", "breachRecords", "key=recordId:record_id", "shape=array");
        r("buildsx/api/getHygieneProc", "flow", "hygieneRecords", "key=recordId:record_id", "shape=array");
        // 宿舍卫生 (marking, records) and 卫生成绩: checks by room; a check's id is its checkId. A check keeps the picked
        // sub-items (label: their ids), its total (full marks 100 less their points) and the sub-items by item (the detail).
        r("buildsx/api/cdgetCheckItem", "list", "checkItems", "shape=list", "reply=totalPoint:100");
        r("buildsx/api/cdfindSubitme", "list", "checkSubItems", "shape=array", "filter=checkItemId");
        r("buildsx/api/cdsaveCheck", "submit", "healthChecks", "join=roomId:rooms", "as=id:checkId,floor:floorId,roomName:roomNo",
                "items=label:checkSubItems:deductions", "less=totalPoint:100:deductions:cfCount",
                "group=deductions:listKfItem:checkItems:checkItemId:listLittleItem", "text=roomInfor:{campusName} {buildName} {name}", "pictures=listPicture:imgUrl:url");
        r("buildsx/api/cdhealthCheckList", "list", "healthChecks", "shape=array", "desc=true",
                "filter=areaId,buildingId,floorNum:floorId,roomId,roomNo,facultyId,majorId,classId");
        r("buildsx/api/cdhealthCheckDetail", "detail", "healthChecks", "key=healthCheckId:checkId", "shape=detail",
                "beside=listKfItem:listKfItem,listPicture:listPicture");
        r("buildsx/api/findFacultyList", "list", "faculties", "shape=list");
        r("buildsx/api/findMajorList", "list", "majors", "shape=list", "filter=facultyId");
        r("buildsx/api/findClassList", "list", "classes", "shape=list", "filter=majorId");
        // 违章检查: a student's violation (handler 未处理), then its handling (已处理).
        r("buildsx/api/getPeccancyList", "list", "dicts", "shape=array", "where=type:peccancy");
        r("buildsx/api/findEletricType", "list", "dicts", "shape=array", "where=type:electric_type");
        r("buildsx/api/savePeccancy", "submit", "peccancies", "set=handler:未处理", "step=登记", "join=s_id:students:s_id",
                "as=s_id:sId,inputTime:createDate,peccancyId:peccancyName", "pictures=forenimgUrlArray:[]:url");
        r("buildsx/api/electricalUnCheckList", "list", "peccancies", "shape=array", "desc=true", "where=handler:未处理",
                "filter=facultyId,majorId,classId,stuName:studentName");
        r("buildsx/api/electricalCheckList", "list", "peccancies", "shape=array", "desc=true", "where=handler:已处理",
                "filter=facultyId,majorId,classId,stuName:studentName");
        r("buildsx/api/electricalCheckDetail", "detail", "peccancies", "shape=bare");
        r("buildsx/api/electricalHander", "update", "peccancies", "fields=handleroption", "set=handler:已处理", "step=已处理",
                "pictures=handerimgUrlArray:[]:url");
        // 积分申请/审批 (isapply: 0 rejected, 1 pending, 2 passed).
        r("buildsx/api/findIntegralSet", "list", "integralSets", "shape=array", "filter=iType,iName");
        r("buildsx/api/integralApplySave", "submit", "integralApplies", "set=isapply:1", "step=提交申请", "join=studentId:students:s_id",
                "as=inputTime:applyTime", "pictures=attachList:[]:url");
        r("buildsx/api/integralApplySearchList", "list", "integralApplies", "shape=array", "desc=true", "filter=studentId,state:isapply,iType,iName");
        r("buildsx/api/integralApplyDetail", "detail", "integralApplies", "key=recordId:id", "shape=bare");
        r("buildsx/api/integralApplyPass", "update", "integralApplies", "key=ids:id", "fields=reason,isPerson", "set=isapply:2", "step=通过");
        r("buildsx/api/integralApplyReject", "update", "integralApplies", "key=ids:id", "fields=reason,isPerson", "set=isapply:0", "step=驳回");
        // 活动室申请/审批 (isapply as above; a room type's id is its name).
        r("buildsx/api/activeRoomApplySave", "submit", "roomApplies", "set=isapply:1", "step=提交申请", "join=studentId:students:s_id",
                "as=inputTime:apply_time,typeId:typeName,peopleNum:people_num,startTime:start_time,endTime:end_time", "pictures=attachList:[]:url");
        r("buildsx/api/activeRoomApplySearchList", "list", "roomApplies", "shape=array", "desc=true", "filter=studentId,state:isapply,typeId");
        r("buildsx/api/activeRoomApplyDetail", "detail", "roomApplies", "key=recordId:id", "shape=bare");
        r("buildsx/api/activeRoomApplyPass", "update", "roomApplies", "key=ids:id", "fields=reason", "set=isapply:2", "step=通过");
        r("buildsx/api/activeRoomApplyReject", "update", "roomApplies", "key=ids:id", "fields=reason", "set=isapply:0", "step=驳回");
        // 卫生审批/违纪审批: a record's detail passes it (breach or hygiene: the record whose record_id it sends).
        r("buildsx/api/passApprovalRecord", "update", "*", "key=recordId:record_id", "fields=", "set=approval_state:1", "step=通过");

        // ---- registers: 借钥匙, 大件物品, 邀约, 访客登记, 咨询后勤, 失物招领/报失审核, 选室长 ----
        // 借钥匙登记/管理 (state 待归还, 已归还): a student lists their own records (studentId), staff every record (userId).
        r("buildsx/api/borroKeySave", "submit", "keyRecords", "set=state:待归还", "step=借钥匙", "join=studentId:students:s_id",
                "as=mobile:studentMobile,facultyName:yxName,inputTime:keyDate");
        r("buildsx/api/borroKeySerach", "list", "keyRecords", "shape=array", "desc=true",
                "filter=studentId,state,stuInfo:s_id|studentName", "range=startDate:endDate:keyDate");
        r("buildsx/api/borroKeyBackSave", "update", "keyRecords", "key=recordId:id", "set=state:已归还", "step=已归还");
        // 大件物品登记/管理 (state 带入, 带出; goods names are dicts of type stu_goods).
        r("buildsx/api/bigGoodsRegisterSave", "submit", "goodsRecords", "step=登记", "join=studentId:students:s_id",
                "as=mobile:studentMobile,facultyName:yxName");
        r("buildsx/api/bigGoodsSerach", "list", "goodsRecords", "shape=array", "desc=true", "filter=studentId,state,goodsName",
                "range=startDate:endDate:inputTime");
        // 邀约申请/审批 (approval_state 0 rejected, 1 pending, 2 passed): the detail is the list filtered by recordId;
        // visitors are students (vids: their ids).
        r("buildsx/api/invitationApplySave", "submit", "invitations", "set=approval_state:1", "step=提交申请", "join=studentId:students:s_id",
                "as=mobile:studentMobile,classinfo:bjName,facultyName:yxName,zName:zyName,visitIds:vids,visitReason:comeReason,"
                        + "beginTime:begin_time,endTime:end_time,carryGoods:carrying_articles,inputTime:apply_time");
        r("buildsx/api/invitationCheckSerach", "list", "invitations", "shape=array", "desc=true",
                "filter=studentId,state:approval_state,recordId:id,stuInfo:s_id|studentName", "range=startDate:endDate:apply_time");
        r("buildsx/api/invitationPass", "update", "invitations", "key=ids:id", "fields=reason:audit_reason", "set=approval_state:2", "step=通过");
        r("buildsx/api/invitationReject", "update", "invitations", "key=ids:id", "fields=reason:audit_reason", "set=approval_state:0", "step=驳回");
        r("buildsx/api/getStuList", "list", "students", "shape=array", "filter=studentIds:s_id");
        // 访客登记: a student's visitor (addVisit) or an outsider (outsidersSave); visit types are dicts of type visit_type.
        r("buildsx/api/visittype", "list", "dicts", "shape=array", "where=type:visit_type");
        r("buildsx/api/addVisit", "submit", "visits", "set=visitor:学生", "join=s_id:students:s_id");
        r("buildsx/api/outsidersSave", "submit", "visits", "set=visitor:外来人员");
        // 咨询后勤: a student's question (tag 0) to a consultant, listed for the asker (sId) and the consultant (dxUserId);
        // replies (tag 1) belong to the question whose id is their title.
        r("buildsx/api/findSenderUser", "list", "consultPersons", "shape=array");
        r("buildsx/api/consultingLogisticsSave", "submit", "consults", "set=tag:0", "join=zxUserId:students:s_id",
                "as=id:title,zxType:contype,zxContent:zcontent,zxUserId:sId,s_name:name");
        r("buildsx/api/consultingLogisticsList", "list", "consults", "shape=array", "desc=true", "where=tag:0", "mine=sId|dxUserId");
        r("buildsx/api/consultingLogisticsConback", "list", "consults", "shape=array", "where=tag:1", "filter=title,type:contype");
        r("buildsx/api/consultingLogisticsReply", "submit", "consults", "set=tag:1", "join=replyUserId:consultPersons");
        // 失物招领 and 报失审核: a 报失 waits for review (state 待审核 -> 已审核 or 驳回); a 招领 (staff) is shown at once.
        r("Hall/api/findGoodType", "list", "dicts", "shape=array", "where=type:lost_good_type");
        r("Hall/api/findReceviePlace", "list", "dicts", "shape=array", "where=type:receive_place");
        r("Hall/api/lostSave", "submit", "lostItems", "set=state:待审核", "step=报失", "as=userId:lostUserId,inputTime:createDate",
                "pictures=imgList:imgUrl:url");
        r("Hall/api/foundSave", "submit", "lostItems", "set=state:已审核", "step=招领", "as=userId:lostUserId,inputTime:createDate",
                "pictures=imgList:imgUrl:url");
        r("Hall/api/findAllLost", "list", "lostItems", "shape=array", "desc=true", "where=state:已审核", "filter=type");
        r("Hall/api/lostUncheckList", "list", "lostItems", "shape=array", "desc=true", "where=state:待审核");
        r("Hall/api/lostCheckBatch", "update", "lostItems", "key=lostIdBatch:id", "fields=state", "step=审核");
        r("Hall/api/lostCheck", "update", "lostItems", "key=lostId:id", "fields=state,checkOption", "step=审核");
        r("Hall/api/isStudent", "userType", "users");
        // 选室长申请/审批 (state 0 rejected, 1 pending, 2 passed).
        r("buildsx/api/saveChooseRoomLeader", "submit", "leaderApplies", "set=state:1", "step=提交申请", "join=student_id:students:s_id",
                "as=s_id:sId,s_name:sName,s_sex:sex,buildName:buildingName,inputTime:applyTime");
        r("buildsx/api/xszCheckList", "list", "leaderApplies", "shape=array", "desc=true", "filter=state");
        r("buildsx/api/xszPassApplyNew", "update", "leaderApplies", "set=state:2", "step=批准");
        r("buildsx/api/xszRejectApplyNew", "update", "leaderApplies", "set=state:0", "step=驳回");

        // ---- returndorm: 早出晚归登记, 出入记录/个人查询, 楼寓/院系归寝, 查询, 处理一览, 归寝一览, 违规处理, 电子花名册 ----
        // passRecords: a student's return-to-dorm check of one day (passTime; the seed's days are {today}, {today-1});
        // passId is the student's number; passType 正常/未归/晚归/失联/请假, the abnormal ones isDeal 未处理/已处理.
        // Every count the screens show is counted from them (tally).
        String rdCounts = "totalNum,zcNum:passType=正常,weiGNum:passType=未归,wanGNum:passType=晚归,shiLNum:passType=失联,"
                + "qingJNum:passType=请假,weiGNumIs:passType=未归&isDeal=已处理,weiGNumNot:passType=未归&isDeal=未处理,"
                + "wanGNumIs:passType=晚归&isDeal=已处理,wanGNumNot:passType=晚归&isDeal=未处理,"
                + "shiLNumIs:passType=失联&isDeal=已处理,shiLNumNot:passType=失联&isDeal=未处理";
        String rdDealt = "yxWeiGIs:passType=未归&isDeal=已处理,yxWeiGNo:passType=未归&isDeal=未处理,yxWanGIs:passType=晚归&isDeal=已处理,"
                + "yxWanGNo:passType=晚归&isDeal=未处理,yxShiLIs:passType=失联&isDeal=已处理,yxShiLNo:passType=失联&isDeal=未处理";
        // 早出晚归登记 (the student is looked up with getStudentInfomation above) and its 早出/晚归 records.
        r("buildsx/api/inoutdormitorySave", "submit", "inoutRecords", "join=studentNo:students:s_id",
                "as=time:inoutDate,reamrk:remarks,buildName:buildingName");
        r("buildsx/api/inoutdormitoryList", "list", "inoutRecords", "shape=rows", "desc=true", "filter=type,stuName:s_name");
        // 出入记录查询: a student's gate records between two dates; 个人查询: the counts of a student's days.
        r("buildsx/api/findPassOut", "list", "accessRecords", "shape=array", "desc=true", "filter=code", "range=startTime:endTime:passTime");
        r("buildsx/api/personTypeTotal", "tally", "passRecords", "filter=code", "range=startTime:endTime:passTime", "label=s_name",
                "count=" + rdCounts);
        // The checks of a type by class/room/major/building (handled or not) or of a student; one check; its handling.
        r("buildsx/api/findListTypeStudent", "list", "passRecords", "shape=array",
                "filter=passType,bjId,roomId,zyId,buildId,isDeal,code,passTime", "range=startTime:endTime:passTime");
        r("buildsx/api/findStudentdtl", "detail", "passRecords", "key=id:passId", "filter=passTime", "shape=bare");
        r("buildsx/api/handleGqSave", "update", "passRecords", "key=code:passId", "filter=unusualTime:passTime", "fields=handleOpinion",
                "set=isDeal:已处理", "as=handleName:handlePerson,updateTime:handleTime", "step=已处理", "pictures=images:[]:url");
        // 楼寓归寝/院系归寝 (and 楼寓查询/院系查询): the buildings/faculties to choose, a day's counts, its checks by floor/class.
        r("buildsx/api/getDormResponsibleHouse", "list", "buildings", "shape=data");
        r("buildsx/api/cdUserFacullty", "list", "faculties", "shape=list");
        r("buildsx/api/findPassType", "tally", "passRecords", "filter=lyId:buildId,yxId,passTime", "count=" + rdCounts);
        r("buildsx/api/findListLyStudent", "tally", "passRecords", "filter=lyId:buildId,passType,passTime", "by=floorId", "label=floorName",
                "rows=students");
        r("buildsx/api/findListStudent", "tally", "passRecords", "filter=yxId,passType,passTime", "by=bjId", "label=bjName", "rows=students");
        // 归寝一览: area -> buildings -> floors -> rooms, faculty -> majors -> classes, each with its counts.
        r("buildsx/api/buildByQyId", "tally", "passRecords", "filter=qyId:areaId,passTime", "by=buildId", "label=buildName", "into=zyNums",
                "each=" + rdCounts);
        r("buildsx/api/floorByBuildId", "tally", "passRecords", "filter=buildId,passTime", "by=floorId", "label=floorName", "into=zyNums",
                "each=" + rdCounts);
        r("buildsx/api/roomByFloorId", "tally", "passRecords", "filter=buildId,floorId,passTime", "by=roomId", "label=roomName",
                "into=zyNums", "each=" + rdCounts);
        r("buildsx/api/majorByYxId", "tally", "passRecords", "filter=yxId,passTime", "by=zyId", "label=zyName", "into=zyNums",
                "each=" + rdCounts);
        r("buildsx/api/classByYxId", "tally", "passRecords", "filter=zyId,passTime", "by=bjId", "label=bjName", "into=zyNums",
                "each=" + rdCounts);
        // 处理一览: handled/unhandled counts of a faculty by major, of an area by building.
        r("buildsx/api/majorDealByYxId", "tally", "passRecords", "filter=yxId,passTime", "by=zyId", "label=zyName", "into=zyNums",
                "each=" + rdCounts, "list=zyList", "count=" + rdDealt);
        r("buildsx/api/buildDealByQyId", "tally", "passRecords", "filter=qyId:areaId,passTime", "by=buildId", "label=buildName",
                "into=zyNums", "each=" + rdCounts, "list=zyList", "count=" + rdDealt);
        // 违规处理: the abnormal checks, unhandled or handled, of a type (全部: any) between two dates.
        r("buildsx/api/wzDealList", "list", "passRecords", "shape=array", "desc=true", "all=全部", "filter=isDeal,passType",
                "range=startTime:endTime:passTime");
        // 电子花名册: the students of an area/building/floor/room or with a number (the detail is getStudentInfomation).
        r("buildsx/api/getElectronicRegister", "list", "students", "shape=array",
                "filter=areaId,buildingId:buildId,floorNum:floorId,roomId,s_id");

        // ---- dormflow: 入住/调宿/退宿/延缓退宿/回宿/外宿/假期 applications and their approvals, 假期留校 ----
        // An application's isapply is what the student's records show (0 rejected, 1 pending, 2 passed, later steps
        // above); stage is the step it waits for in the approval lists (their "...Select" lists send it as state) and
        // done the last step taken (the "...Record" lists send that as state); "-" is none. A submit copies in the
        // student (join) and stores under the names the details read; its id is also the id field each screen sends.
        String dormStudent = "s_id:stuId,roomId:hrId,facultyName:yxName,zName:zyName,className:bjName,bedInfor:bedInfo,"
                + "bedInfor:bedinfo,mobile:studentMobile,inputTime:applyTime";
        // 入住 and 调宿 share one submit: the reason (dict check_reason or change_reason) tells the kind and the first
        // step (入住 goes to allocation, 调宿 to approval); rpId (入住) and egaId (调宿) name the record.
        r("buildsx/api/saveExchangeBedApp", "submit", "bedApplies", "set=isapply:1", "step=提交申请",
                "join=userId:students:s_id;tsType:dicts", "as=id:rpId,id:egaId,name:type," + dormStudent, "pictures=imageUrl::url");
        r("buildsx/api/selectRoomApply", "list", "bedApplies", "shape=data", "desc=true", "where=kind:checkin", "mine=userId");
        r("buildsx/api/roomapplyDisSelect", "list", "bedApplies", "shape=data", "desc=true", "where=kind:checkin", "filter=state:stage,selectPara:s_name");
        r("buildsx/api/roomRecord", "list", "bedApplies", "shape=data", "desc=true", "where=kind:checkin", "filter=state:done,selectPara:s_name");
        r("buildsx/api/roomapplyInfo", "detail", "bedApplies", "key=rpId:id");
        r("buildsx/api/disRoomapplyBed", "update", "bedApplies", "key=rpId:id", "fields=bedId:targetBed", "set=isapply:3,stage:2,done:2", "step=分配");
        r("buildsx/api/batchAuditConfirm", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:4,stage:3,done:3", "step=确认");
        r("buildsx/api/batchAuditKey", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:5,stage:-,done:4", "step=发钥匙");
        r("buildsx/api/auditRejectBatchDis", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:0,stage:-,done:0", "step=驳回");
        r("buildsx/api/selectExchangeRoomApply", "list", "bedApplies", "shape=data", "desc=true", "where=kind:change", "mine=userId");
        r("buildsx/api/exchangeRoomAuditSelect", "list", "bedApplies", "shape=data", "desc=true", "where=kind:change", "filter=state:auditStage,selectPara:s_name");
        r("buildsx/api/exchangeRoomDisSelect", "list", "bedApplies", "shape=data", "desc=true", "where=kind:change", "filter=state:stage,mark:keyMark,selectPara:s_name");
        r("buildsx/api/exchangeRoomAuditRecord", "list", "bedApplies", "shape=data", "desc=true", "where=kind:change", "filter=state:done,selectPara:s_name");
        r("buildsx/api/exChangeInfo", "detail", "bedApplies", "key=egaId:id");
        r("buildsx/api/auditPassSimple", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:2,auditStage:-,stage:1,done:2", "step=通过");
        r("buildsx/api/auditRejectSimple", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:0,auditStage:-,stage:-,done:0", "step=驳回");
        r("buildsx/api/batchRejectAuditDis", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:0,auditStage:-,stage:-,done:0", "step=驳回");
        r("buildsx/api/disExchangeBed", "update", "bedApplies", "key=egaId:id", "fields=bedId:targetBed", "set=isapply:3,stage:2,done:2", "step=分配");
        r("buildsx/api/egabatchAuditConfirm", "update", "bedApplies", "key=ids:id", "fields=", "set=isapply:4,stage:3,keyMark:1,done:3", "step=确认");
        r("buildsx/api/auditSendKeySimple", "update", "bedApplies", "key=egaId:id", "fields=", "set=isapply:5,keyMark:2,sendKey:1", "step=发钥匙");
        r("buildsx/api/auditGetKeySimple", "update", "bedApplies", "key=egaId:id", "fields=goodIds,remark:ideaContent", "set=stage:-,keyMark:-,getKey:1,done:4", "step=收钥匙", "pictures=goodImgs::url");
        // 退宿: approve, confirm, then take back the keys (oapId names the record).
        r("buildsx/api/savecheckoutApply", "submit", "checkoutApplies", "set=isapply:1,stage:1", "step=提交申请",
                "join=userId:students:s_id", "as=id:oapId," + dormStudent, "pictures=imageUrl::url");
        r("buildsx/api/selectChectoutApply", "list", "checkoutApplies", "shape=data", "desc=true", "mine=userId");
        r("buildsx/api/adjustAuditSelect", "list", "checkoutApplies", "shape=data", "desc=true", "filter=state:stage,selectPara:s_name");
        r("buildsx/api/adjustAuditRecord", "list", "checkoutApplies", "shape=data", "desc=true", "filter=state:done,selectPara:s_name");
        r("buildsx/api/checkOutApplyInfo", "detail", "checkoutApplies", "key=oapId:id");
        r("buildsx/api/auditAdjustPassS", "update", "checkoutApplies", "key=ids:id", "fields=", "set=isapply:2,stage:2,done:2", "step=通过");
        r("buildsx/api/rejectApply", "update", "checkoutApplies", "key=ids:id", "fields=", "set=isapply:0,stage:-,done:0", "step=驳回");
        r("buildsx/api/auditAdjustConfirmS", "update", "checkoutApplies", "key=ids:id", "fields=", "set=isapply:4,stage:3,done:3", "step=确认");
        r("buildsx/api/auditGetKeySimpleOap", "update", "checkoutApplies", "key=oapId:id", "fields=goodIds,remark:ideaContent", "set=isapply:5,stage:-,done:4", "step=收钥匙", "pictures=goodImgs::url");
        // 延缓退宿 (dlaId) and 回宿 (backId): one approval; their details send id, the lists' batch ids.
        r("buildsx/api/addDelayApply", "submit", "delayApplies", "set=isapply:1,stage:1", "step=提交申请",
                "join=userId:students:s_id", "as=id:dlaId,tsType:yhtsTypeName," + dormStudent, "pictures=imageUrl::url");
        r("buildsx/api/selectDelayAdjustApply", "list", "delayApplies", "shape=data", "desc=true", "mine=userId");
        r("buildsx/api/delayAdjustAuditSelect", "list", "delayApplies", "shape=data", "desc=true", "filter=state:stage,selectPara:s_name");
        r("buildsx/api/delayAdjustAuditRecord", "list", "delayApplies", "shape=data", "desc=true", "filter=state:done,selectPara:s_name");
        r("buildsx/api/delayAdjustInfo", "detail", "delayApplies");
        r("buildsx/api/delayAuditAdjustPassSimple", "update", "delayApplies", "key=ids|id:id", "fields=", "set=isapply:2,stage:-,done:2", "step=通过");
        r("buildsx/api/delayAuditAdjustRejectSimple", "update", "delayApplies", "key=ids|id:id", "fields=", "set=isapply:0,stage:-,done:0", "step=驳回");
        r("buildsx/api/backApplySubmit", "submit", "backApplies", "set=isapply:1,stage:1", "step=提交申请",
                "join=userId:students:s_id", "as=id:backId,startTime:outTime," + dormStudent, "pictures=imageUrl");
        r("buildsx/api/selectSleepBackApply", "list", "backApplies", "shape=data", "desc=true", "mine=userId");
        r("buildsx/api/sleepBackAuditSelect", "list", "backApplies", "shape=data", "desc=true", "filter=state:stage,selectPara:s_name");
        r("buildsx/api/sleepBackAuditRecord", "list", "backApplies", "shape=data", "desc=true", "filter=state:done,selectPara:s_name");
        r("buildsx/api/sleepBackDetailInfo", "detail", "backApplies");
        r("buildsx/api/backPassSimple", "update", "backApplies", "key=ids|id:id", "fields=", "set=isapply:2,stage:-,done:2", "step=通过");
        r("buildsx/api/backRejectSimple", "update", "backApplies", "key=ids|id:id", "fields=", "set=isapply:0,stage:-,done:0", "step=驳回");
        // 外宿 (spId): approve, take back the keys, confirm.
        r("buildsx/api/sleepoutApplySubmit", "submit", "sleepoutApplies", "set=isapply:1,stage:1", "step=提交申请",
                "join=userId:students:s_id", "as=id:spId," + dormStudent, "pictures=imageUrl::url");
        r("buildsx/api/selectSleepoutApply", "list", "sleepoutApplies", "shape=data", "desc=true", "mine=userId");
        r("buildsx/api/sleepoutAuditSelect", "list", "sleepoutApplies", "shape=data", "desc=true", "filter=state:stage,selectPara:s_name");
        r("buildsx/api/sleepoutAuditRecord", "list", "sleepoutApplies", "shape=data", "desc=true", "filter=state:done,selectPara:s_name");
        r("buildsx/api/sleepOutDetailInfo", "detail", "sleepoutApplies", "key=spId:id");
        r("buildsx/api/sleepoutAuditPassS", "update", "sleepoutApplies", "key=ids:id", "fields=", "set=isapply:2,stage:2,done:2", "step=通过");
        r("buildsx/api/sleepoutRejectS", "update", "sleepoutApplies", "key=ids:id", "fields=", "set=isapply:0,stage:-,done:0", "step=驳回");
        r("buildsx/api/auditGetKeySimpleSp", "update", "sleepoutApplies", "key=spId:id", "fields=goodIds,remark:ideaContent", "set=isapply:5,stage:3,done:4", "step=收钥匙", "pictures=goodImgs::url");
        r("buildsx/api/batchAuditConfirmSp", "update", "sleepoutApplies", "key=ids:id", "fields=", "set=stage:-,done:3", "step=确认");
        // A room's goods checked when its keys are taken back (hrId is the room).
        r("buildsx/api/roomGoods", "list", "roomGoods", "shape=data", "filter=hrId");
        // 假期: the notice, then the application; the approval lists send their tab's name as state.
        r("buildsx/api/findHolidayNotice", "detail", "holidayNotices", "one=true");
        r("buildsx/api/holidayApplySave", "submit", "holidayApplies", "set=isapply:1,holidayState:待分配", "step=提交申请",
                "join=studentId:students:s_id", "as=" + dormStudent, "pictures=attachUrl:##:url");
        r("buildsx/api/holidayApplySerach", "list", "holidayApplies", "shape=array", "desc=true",
                "filter=studentId,recordId:id,state:holidayState,stuInfo:s_name");
        r("buildsx/api/hloidayApplyPass", "update", "holidayApplies", "key=ids:id", "fields=", "set=holidayState:待分配", "step=通过");
        r("buildsx/api/holidayApplyReject", "update", "holidayApplies", "key=ids:id", "fields=", "set=isapply:0,holidayState:已驳回", "step=驳回");
        r("buildsx/api/bedToCheckIn", "update", "holidayApplies", "key=recordId:id", "fields=bedId:targetBed", "set=isapply:3,holidayState:已分配", "step=分配");
        // 假期留校: the holidays to stay through, then the application.
        r("buildsx/api/getHolidayApplyType", "list", "holidays", "shape=array");
        r("buildsx/api/saveHolidayApply", "submit", "holidayStays", "set=applyState:1", "step=提交申请", "join=student_id:students:s_id");
        // 假期留校's safety agreement (shown where the school asks for it), a page the student reads before applying.
        r("buildsx/api/securityProtocol", "page", "holidayProtocols", "one=true");
        // 网上调宿: the buildings in the plan, their floors and rooms, a room's beds; the student asks for a bed.
        r("buildsx/api/isinPlan", "list", "buildings", "shape=array");
        r("buildsx/api/findExchangeFloor", "list", "floors", "shape=array", "filter=buildId");
        r("buildsx/api/findExchangeRoom", "list", "rooms", "shape=array", "filter=floorId");
        r("buildsx/api/findRoomDetail", "list", "beds", "shape=array", "filter=roomId");
        r("buildsx/api/exchangeBed", "submit", "bedExchanges", "step=申请调宿", "join=bedId:beds");
        // 毕业退宿: a room's public goods and members, a member's own goods, then the inventory.
        r("buildsx/api/findPubStuByRoomId", "detail", "roomInventories", "key=roomId", "shape=bare");
        r("buildsx/api/findPerAssetsByStuId", "list", "personalAssets", "shape=array", "filter=stuId");
        r("buildsx/api/saveInventory", "submit", "inventories", "step=清查");
        // 网上选房: buildings, floors, a floor's rooms, a room's suites; the order (checkState 1 waits for 选房审核,
        // orderType 1 submitted, 2 paid, 3 assets confirmed) answers errorCode 3 with its id: it is to be paid
        // within 15 minutes (endTimes); 选房审核 passes (2) or rejects (0) it.
        r("buildsx/api/myBuildList", "list", "suiteBuilds", "shape=array");
        r("buildsx/api/myFloorNumList", "list", "suiteFloors", "shape=array", "filter=hbdId");
        r("buildsx/api/myFloorList", "list", "suiteFloorRooms", "shape=array", "filter=hbdId,floorNum");
        r("buildsx/api/smallRoomInfo", "detail", "suiteRooms", "key=hrId:id", "shape=bare");
        r("buildsx/api/countFee", "fee", "suiteOrders");
        r("buildsx/api/saveMyBedXg", "submit", "suiteOrders", "set=checkState:1,orderType:1,isapply:1", "due=endTimes:15", "step=提交订单",
                "join=userId:students:s_id;hsrId:suites", "as=id:rpId,id:prNumber,id:rpNumber,feeAll:payCount,inputTime:applyTime",
                "ok=3", "tell=id");
        // A long lease (长租) is signed first: the contract page, then the page with the signature uploaded.
        r("buildsx/api/agreementHtml", "page", "agreements", "where=type:blank", "one=true");
        r("buildsx/api/agreementHtmlImg", "page", "agreements", "where=type:signed", "one=true");
        r("buildsx/api/payEndTime", "detail", "suiteOrders", "key=rpId:id");
        r("roomchoose/v1/payRecord/createAppWechat", "detail", "payApps", "where=type:wechat", "one=true");
        r("roomchoose/v1/payRecord/createAppOrder", "detail", "payApps", "where=type:alipay", "one=true", "shape=bare");
        r("buildsx/api/myOrdersDetail", "detail", "suiteOrders", "shape=roomapply",
                "rename=s_id:stuSid,s_name:stuName,startDate:startTime,endDate:endTime", "beside=hsr:suites:hsrId,adList:flow");
        r("buildsx/api/myOrders", "list", "suiteOrders", "shape=data", "desc=true", "mine=userId", "filter=type:orderType");
        // 我的订单: a paid order's assets are confirmed (the suite is then the student's bed); resetSmallRoom gives up the
        // caller's submitted order (orderType 0: in no list) and uses up one of the caller's cancel chances (the student's
        // leftSelectNum, which a new order carries); a long lease continues with a new order, signed like the first.
        r("buildsx/api/assetConfirm", "update", "suiteOrders", "key=rpId:id", "mine=userId", "where=orderType:2", "fields=",
                "set=orderType:3,isapply:3", "as=hsrId:bedId", "step=资产确认");
        r("buildsx/api/resetSmallRoom", "update", "suiteOrders", "key=userId", "where=orderType:1", "fields=", "set=orderType:0,isapply:0",
                "step=撤销", "raise=students:userId:leftSelectNum:-1");
        r("buildsx/api/saveMyBedXgContinue", "submit", "suiteOrders", "set=checkState:1,orderType:1,isapply:1", "due=endTimes:15",
                "step=续住", "join=userId:students:s_id;hsrId:suites", "as=id:rpId,id:prNumber,id:rpNumber,feeAll:payCount,inputTime:applyTime",
                "ok=3", "tell=id");
        // 选房我的消息 (opened by a push link): the caller's messages; 清除消息 marks those listed deleted.
        r("buildsx/api/myMessageXgList", "list", "suiteMessages", "shape=rows", "desc=true", "mine=userId", "where=deleted:0");
        r("buildsx/api/myMessageXgDelete", "update", "suiteMessages", "key=ids:id", "mine=userId", "fields=", "set=deleted:1");
        r("buildsx/api/wsxfCheckList", "list", "suiteOrders", "shape=array", "desc=true", "filter=state:checkState");
        r("buildsx/api/wsxfPassApply", "update", "suiteOrders", "fields=", "set=checkState:2", "step=批准");
        r("buildsx/api/wsxfRejectApply", "update", "suiteOrders", "fields=", "set=checkState:0", "step=驳回");
        // 入住审批 when the role check answers checkin 否 (modelType 15): an application waiting for approval (auditStage 1)
        // is passed on to allocation (stage 1) or rejected.
        r("buildsx/api/roomapplyAuditSelect", "list", "bedApplies", "shape=data", "desc=true", "where=kind:checkin", "filter=state:auditStage,selectPara:s_name");
        r("buildsx/api/batchAuditPass", "update", "bedApplies", "key=ids:id", "where=kind:checkin", "fields=", "set=isapply:2,auditStage:-,stage:1,done:2", "step=通过");
        r("buildsx/api/batchAuditReject", "update", "bedApplies", "key=ids:id", "where=kind:checkin", "fields=", "set=isapply:0,auditStage:-,stage:-,done:0", "step=驳回");
        // 值班公寓/常住公寓 (type 1/0): each kind's entries; 入住申请 (the caller, a worker) and 待入住申请 (for a work number)
        // store an application (state 待审批, number: the work number) that 入住审批 lists by number.
        r("buildsx/api/accommodationService", "list", "accommodationServices", "shape=array", "filter=type");
        r("buildsx/api/accommodationApplyInfo", "detail", "workers", "key=userId:id", "shape=bare", "rename=code:number");
        r("buildsx/api/accommodationApplySave", "submit", "accommodationApplies", "set=state:待审批,kind:apply", "step=提交申请",
                "join=userId:workers", "as=code:number");
        r("buildsx/api/accommodationApproveList", "list", "accommodationApplies", "shape=array", "desc=true", "where=state:待审批", "filter=no:number");
        r("buildsx/api/accommodationReplaceInfo", "detail", "workers", "key=no:code", "shape=bare", "rename=code:number");
        r("buildsx/api/accommodationCondition", "list", "accommodationConditions", "shape=array");
        r("buildsx/api/accommodationReplaceSave", "submit", "accommodationApplies", "set=state:待审批,kind:replace", "step=提交申请",
                "join=no:workers:code", "as=no:number");
        r("buildsx/api/accommodationReplaceRecord", "list", "accommodationApplies", "shape=array", "desc=true", "where=kind:replace",
                "mine=userId", "filter=no:number");

        // ---- repair: 网上报修, the repair lists by role (派工, 完工, 确认, 审核, 回访, 评价), 报修统计, 物品申请/审核 ----
        // A repair keeps one state field per list, holding that list's tab names: stuState (repairList: the applicant's
        // 待维修/待评价/已评价), shState (审核), hfState (回访), zpgState (总派工), fjState (分级派工), pgState (报修派工),
        // wgState (完工管理/报修完工), tjState (完工提交), qrState (完工确认); state is what its row shows. Its flow steps
        // (RepairDetailInfo: type, person, date, reson, ...) are the detail list; the first (申报) carries the repair. overState
        // (未完工 till the work is finished, 已完工, 已驳回) is what 报修统计 counts; a repair rejected at review also leaves the
        // 待派工 tabs of 总派工 and 报修派工.
        r("service/api/findCampusList", "list", "campuses", "shape=array");
        r("service/api/getAllArea", "list", "repairAreas", "shape=array", "filter=campusId");
        r("service/api/getCommonrepair", "list", "repairItems", "shape=array", "where=common:1");
        r("service/api/getAllServiceType", "list", "repairTypes", "shape=array");
        r("service/api/getItemByType", "list", "repairItems", "shape=array", "filter=typeId:lservice_type_id");
        r("service/api/repairSave", "submit", "repairs", "set=state:待派工,overState:未完工,stuState:待维修,shState:待审核,zpgState:待派工,pgState:待派工,bxSource:网上报修",
                "join=Lservice_buildings_id:buildings;Lservice_item_id:repairItems",
                "as=userId:user_id,name:applyPerson,content:description_img,room:address,buildName:buildingName,campusName:schoolAreaName,inputTime:createDate",
                "step=申报", "keep=applyPerson,user_id,itemName,description_img,address,areaName,buildingName,schoolAreaName,bxSource,repairQ",
                "pictures=repairQ:imgUrl:url");
        // 我的报修 and 报修评价 (with userId: the caller's own) and 报修广场 (without: all).
        r("service/api/repairList", "list", "repairs", "desc=true", "filter=userId:user_id,state:stuState");
        r("service/api/allPaiGongPageJson", "list", "repairs", "desc=true", "filter=state:zpgState");
        r("service/api/auditPageJsonguo", "list", "repairs", "desc=true", "filter=state:fjState");
        r("service/api/receivingRepairPageJson", "list", "repairs", "desc=true", "filter=state:pgState");
        r("service/api/todoForWorker", "list", "repairs", "desc=true", "filter=state:wgState|tjState");
        r("service/api/wgqrQuery", "list", "repairs", "desc=true", "filter=state:qrState");
        r("service/api/getToenroll", "list", "repairs", "desc=true", "filter=state:shState|hfState");
        // 我的报修 (no tag) counts the caller's own repairs, as its list lists them; the staff lists (tag 1) all.
        r("service/api/myRepairCount", "tally", "repairs", "case=tag", "if.null=user_id=@userId", "count=dwxCount:stuState=待维修,dpjCount:stuState=待评价,ypjCount:stuState=已评价,"
                + "ybhCount:shState=已驳回,dshCount:shState=待审核,yshCount:shState=已审核,dpgCount:pgState=待派工,ypgCount:pgState=已派工,"
                + "yzpgCount:zpgState=已总派工,yfjpgCount:fjState=已分级派工,yzdCount:pgState=已转单,ysbCount:fjState=已上报,"
                + "ytjzdCount:fjState=已同级转单,yzxwCount:fjState=已转校外,ygqCount:pgState=已挂起,dclCount:wgState=待处理,"
                + "dwgCount:wgState=待完工,ywgCount:wgState=已完工");
        // The staff's detail, as the worker's below: the 已转校外 repair's 完工 hands on its materials and hours.
        r("service/api/getRepairDetail", "flow", "repairs", "shape=repairList", "rename=state:type,userName:person,inputTime:date",
                "add=goodsList:repairGoods,hourList:repairHours");
        r("service/api/lrepairDetailById", "flow", "repairs", "shape=array", "rename=state:type,userName:person,inputTime:date");
        // The worker's detail also lists the materials and work hours a finish can use.
        r("service/api/doneWork", "flow", "repairs", "shape=repairList", "rename=state:type,userName:person,inputTime:date",
                "add=goodsList:repairGoods,hourList:repairHours");
        // Units and workers (a worker's unit is Lservice_management_id).
        r("service/api/findCxdw", "list", "repairCompanies", "shape=array");
        r("service/api/getHelpUnit", "list", "repairCompanies", "shape=array");
        r("service/api/findByLserviceAreasId", "list", "repairCompanies", "shape=array");
        r("service/api/getWorkerBydw", "list", "repairWorkers", "shape=array", "filter=dwId:Lservice_management_id");
        r("service/api/findWorkByMange", "list", "repairWorkers", "shape=array");
        // 总派工 (to units), 分级派工 (to workers), 报修派工 (to a worker), suspend, transfer, report up, off campus, grab.
        // A repair dispatched one way (总派工 then 分级派工, or 报修派工) leaves the other way's lists.
        r("service/api/allPaiGongSave", "update", "repairs", "key=repairId:id", "fields=mangeId,workerId", "join=mangeId:repairCompanies",
                "set=state:已总派工,zpgState:已总派工,fjState:待派工,pgState:已总派工", "keep=cxdwName");
        r("service/api/allPaiGongHang", "update", "repairs", "key=repairId:id", "fields=reason", "set=state:已挂起,zpgState:已挂起", "step=挂起",
                "keep=reason:reson");
        r("service/api/helpPaiGong", "update", "repairs", "key=repairId:id", "fields=mangeId,workerId,helpMangeId,helpMangeName",
                "join=workerId:repairWorkers", "set=state:已分级派工,fjState:已分级派工,wgState:待完工,tjState:待提交", "keep=workerName,helpMangeName:xzcxdwmc");
        r("service/api/helpPaiGongTwo", "update", "repairs", "key=repairId:id", "fields=mangeId,workerId", "join=workerId:repairWorkers",
                "set=state:已分级派工,fjState:已分级派工,wgState:待完工,tjState:待提交", "keep=workerName");
        r("service/api/receivingPaigong", "update", "repairs", "key=lrepairid:id", "fields=workerId", "join=workerId:repairWorkers",
                "set=state:已派工,pgState:已派工,zpgState:已派工,fjState:已派工,wgState:待完工,tjState:待提交", "keep=workerName");
        r("service/api/receivingGuaqi", "update", "repairs", "key=lrepairid:id", "fields=completion", "set=state:已挂起,pgState:已挂起", "step=挂起",
                "keep=completion:reson");
        r("service/api/receivingZhuandan", "update", "repairs", "key=lrepairid:id", "fields=depart,completion",
                "set=state:已转单,pgState:已转单,fjState:已同级转单", "keep=completion:reson");
        r("service/api/upAll", "update", "repairs", "key=repairId:id", "fields=upReason", "set=state:已上报,fjState:已上报", "keep=upReason:reson");
        r("service/api/transferOut", "update", "repairs", "key=repairId:id", "fields=reason", "set=state:已转校外,fjState:已转校外,subState:待完工",
                "keep=reason:reson");
        r("service/api/robRepairOrder", "update", "repairs", "fields=", "set=state:待完工,wgState:待完工,tjState:待提交", "step=已抢单");
        r("service/api/workerZhuandan", "update", "repairs", "key=lrepairid:id", "fields=completion",
                "set=state:已转单,wgState:已转单,tjState:已转单,pgState:待派工", "keep=completion:reson");
        // 完工 (materials: ids/count of repairGoods, wxTime hours, photos), 校外完工, 完工确认 (completedState 1 完工, 0 返修).
        r("service/api/wangong", "update", "repairs", "key=lrepairid:id", "set=state:待确认,overState:已完工,wgState:已完工,tjState:已提交,qrState:待确认",
                "step=已完工", "keep=completion:reson,wxTime:myWorkTime,repairH", "pictures=repairH:imgUrl:url");
        r("service/api/outFinishWork", "update", "repairs", "key=lrepairid:id", "set=state:待确认,overState:已完工,subState:已完工,qrState:待确认",
                "step=校外已完工", "keep=completion:reson,repairH", "pictures=repairH:imgUrl:url");
        r("service/api/studentComfirm", "update", "repairs", "key=lrepairid:id", "case=completedState",
                "set.1=state:待评价,qrState:已确认,hfState:待回访,stuState:待评价", "set.0=state:已返修,overState:未完工,qrState:已返修,wgState:待完工,tjState:待提交",
                "step.1=已确认", "step.0=已返修", "keep=completion:reson,applyPerson");
        // 报修审核, 报修回访, 报修评价 (pjTag 0 好评, 1 差评).
        r("service/api/passReview", "update", "repairs", "key=lrepairid:id", "fields=shenhereson,managementId", "set=shState:已审核", "step=已审核",
                "keep=shenhereson:reson");
        r("service/api/rejectReview", "update", "repairs", "key=lrepairid:id", "fields=shenhereson", "set=state:已驳回,overState:已驳回,shState:已驳回,stuState:已驳回,zpgState:已驳回,pgState:已驳回",
                "step=驳回", "keep=shenhereson:reson");
        r("service/api/passRepay", "update", "repairs", "key=lrepairid:id", "fields=huifangreson", "set=hfState:已回访", "step=已回访",
                "keep=huifangreson:reson");
        r("service/api/saveEvaluate", "update", "repairs", "key=lrepairId:id", "fields=lsatisfaction,completion:evaluation", "case=lsatisfaction",
                "set=state:已评价,stuState:已评价", "set.非常满意=pjTag:0", "set.满意=pjTag:0", "set.一般=pjTag:0", "set.不满意=pjTag:1",
                "as=updateTime:pjTime", "step=已评价", "keep=applyPerson,lsatisfaction:reson");
        // 报修统计: unfinished by age from the report (wwcTag 0 five days or more, 1 three to four, 2 less), finished by
        // type, evaluations.
        r("service/api/notOverCount", "tally", "repairs", "where=overState:未完工", "age=inputTime:wwcTag:5|3|0",
                "count=bigCount:wwcTag=0,centerCount:wwcTag=1,littleCount:wwcTag=2,wwcCount");
        r("service/api/overCount", "tally", "repairs", "where=overState:已完工", "count=overCount", "by=typeName", "label=typeName",
                "into=.", "each=total", "list=overList");
        r("service/api/evaluationCount", "tally", "repairs", "count=goodCount:pjTag=0,badCounnt:pjTag=1,pjCount:stuState=已评价");
        r("service/api/notOverList", "list", "repairs", "desc=true", "where=overState:未完工", "age=inputTime:wwcTag:5|3|0", "filter=tag:wwcTag");
        r("service/api/evaluationList", "list", "repairs", "desc=true", "filter=tag:pjTag");
        r("service/api/receivingCuicu", "submit", "repairUrges", "answer=1");
        // 物品申请 (warehouses, goods types: pId 0 the big ones) and 物品审核 (applyState; tag 1 applied, 2 passed, 3 rejected).
        r("service/api/getHouse", "list", "repairHouses", "shape=array");
        r("service/api/findBigTypeList", "list", "repairGoodsTypes", "shape=array", "where=pId:0");
        r("service/api/findLittleTypeList", "list", "repairGoodsTypes", "shape=array", "filter=pId");
        r("service/api/getAllGoods", "list", "repairGoods", "shape=array", "filter=houseId,bigTypeId,littleTypeId,goodsId:id,goodsName:name");
        r("service/api/goodsApplySave", "submit", "goodsApplies", "set=applyState:待审核,tag:1", "join=userId:repairWorkers",
                "items=goodsIds:repairGoods:goodsData:goodsNums:count", "as=id:documentNumber", "step=提交申请");
        r("service/api/myGoodsApplyList", "list", "goodsApplies", "shape=array", "desc=true", "filter=userId", "range=startTime:endTime:inputTime");
        r("service/api/goodsApplyList", "list", "goodsApplies", "shape=array", "desc=true", "filter=state:applyState");
        r("service/api/goodsApplyDetailByNum", "flow", "goodsApplies", "key=documentNumber", "shape=flowData", "add=goodsData");
        r("service/api/goodsCheckSave", "update", "goodsApplies", "key=documentNumber", "fields=", "case=state",
                "set.1=applyState:已通过,tag:2", "set.0=applyState:已驳回,tag:3", "step.1=通过", "step.0=驳回");

        // ---- doorlock: 远程开锁, 修改密码, 动态密码, 开锁记录, 门卡管理 ----
        // The lock screens send the caller as localUserId and a floor's id as floorNum. Areas, buildings and floors are
        // the shared ones; lockRooms are the rooms with a lock (lockState 0 online, 1 offline; userIds: who lives there).
        // A Bluetooth lock's room also carries the lock's lockMac, its read/write service, characteristic and descriptor
        // UUIDs and its open command (base64), as the lock stand-in (stubs/start DoorLock) has them.
        r("lock/api/searchArea", "list", "areas", "shape=array");
        r("lock/api/searchBuild", "list", "buildings", "shape=array", "filter=areaId");
        r("lock/api/searchFloor", "list", "floors", "shape=array", "filter=buildId");
        r("lock/api/searchRoom", "list", "lockRooms", "shape=array", "filter=buildId,floorNum:floorId");
        r("lock/api/getroomByUserId", "list", "lockRooms", "shape=array", "mine=userIds");
        r("lock/api/searchRoomInfo", "detail", "lockRooms", "key=roomId:id", "shape=bare");
        // A new password and a dynamic password (for a time span, or a number of opens) are kept on the room.
        r("lock/api/editPass", "update", "lockRooms", "key=roomId:id", "fields=newPass:password");
        r("lock/api/addDynamicPassRoom", "update", "lockRooms", "key=roomId:id",
                "fields=passWord:dynamicPass,startTime:dynamicStart,endTime:dynamicEnd,openCount:dynamicCount");
        // An open (remote by lockId, or by Bluetooth by lockSn) is stored as an open record of the lock's room.
        String lockOpen = "as=inputTime:operatorDate,buildName:buildingName,floorNum:floor,lockState:statue";
        r("lock/api/remoteOpenlock", "submit", "openRecords", "join=lockId:lockRooms:lockId", "who=operator", lockOpen);
        r("lock/api/saveQrCodeOpenRecord", "submit", "openRecords", "join=lockSn:lockRooms:lockSn", "who=operator", lockOpen);
        // A lock's scanned code (byxLockSn:<sn>): the lock's room, whose open screen the app then shows (no link).
        r("lock/api/qrCodeOpenLock", "detail", "lockRooms", "key=lockSn");
        r("lock/api/openLockRecord", "list", "openRecords", "desc=true", "filter=roomId", "like=para:operator|roomInfo|lockSn",
                "range=startTime:endTime:operatorDate");
        // 门卡管理: room cards by statue (0 in use, 2 frozen, 4 cancelled); an operation names the card by its holder (id).
        r("lock/api/searchRoomCard", "list", "lockCards", "desc=true", "filter=statue,userNameOrNum:userName|userNum",
                "range=startTime:endTime:createDate");
        r("lock/api/flcard", "update", "lockCards", "key=id:userId", "fields=", "set=statue:2,type:冻结", "who=updateby", "as=updateTime:createDate");
        r("lock/api/unflcard", "update", "lockCards", "key=id:userId", "fields=", "set=statue:0,type:解冻", "who=updateby", "as=updateTime:createDate");
        r("lock/api/cancelCard", "update", "lockCards", "key=id:userId", "fields=", "set=statue:4,type:注销", "who=updateby", "as=updateTime:createDate");

        // ---- office: 请假, 工作日志, 日程, 课程表, 成绩查询, 待办/已办, 我发起的/与我相关, 信息上报, 服务监督 ----
        // 请假申请 (the student) and 请假审核 (state 未审核/已通过/已驳回; applyState is what the student's detail shows).
        r("buildsx/api/leaveReason", "list", "dicts", "shape=array", "where=type:leave_type");
        r("buildsx/api/leaveSave", "submit", "leaves", "set=state:未审核", "step=提交申请", "join=studentId:students:s_id",
                "as=s_id:sId,facultyName:facultName,zName:majorName,className:class_name,bedInfor:roomInfo,inputTime:applyTime,"
                        + "inputTime:time,leaveDate:startTime,endDate:endTime,state:applyState");
        r("buildsx/api/leavecheckList", "list", "leaves", "shape=array", "desc=true", "filter=state");
        r("buildsx/api/leavePassApply", "update", "leaves", "fields=", "set=state:已通过", "as=state:applyState", "step=通过");
        r("buildsx/api/leaveRejectApply", "update", "leaves", "fields=", "set=state:已驳回", "as=state:applyState", "step=驳回");
        // 我发起的: each group holds the caller's records of one kind, as the route myapplyDetail#<type> shows them, each with
        // its type (the app's numbers of the kinds: 假期留校 0, 请假 1, 调宿 2, 退宿 3, 外宿 4, 选室长 5, 网上选房 6); a row's
        // detail is asked as applyId=<id>,<type>. States are shown in words, also as applyState (what the details read).
        String kinds = "buildsx/api/myapplyDetail#", dormWords = "0=已驳回|1=待审批|2=已通过|3=待确认|4=待发钥匙|5=已发钥匙";
        String[] kind = {"key=applyId:id", "shape=bare"};
        r("datadepot/api/iLaunchedIt", "groups", "-", "groups=baox:baox,jiaqlx:0,qingjsq:1,tiaos:2,tuis:3,wais:4,xuanf:6,xuansz:5",
                "of=" + kinds, "desc=true");
        r("buildsx/api/myapplyDetail", "detail", "-", "key=applyId", "of=" + kinds);
        r(kinds + "baox", "detail", "repairs", also(kind, "mine=user_id", "rename=title:tag,createDate:time"));
        r(kinds + "0", "detail", "holidayStays", also(kind, "mine=student_id", "merge=holidays:holidayId", "word=applyState:state:1=待审批",
                "rename=state:applyState,inputTime:time,bedInfor:roomInfo"));
        r(kinds + "1", "detail", "leaves", also(kind, "mine=studentId"));
        r(kinds + "2", "detail", "bedApplies", also(kind, "where=kind:change", "mine=userId",
                "word=isapply:state:0=已驳回|1=待审批|2=待分配|3=已分配|4=待发钥匙|5=已发钥匙", "rename=state:applyState,applyTime:time,"
                        + "bedInfo:frontBed,bedInfo:applyBed,wantBed:behindBed,wantBed:exchangeBed,s_name:applyName,s_id:applyCode,reason:exReason"));
        r(kinds + "3", "detail", "checkoutApplies", also(kind, "mine=userId", "word=isapply:state:" + dormWords,
                "rename=state:applyState,applyTime:time,s_id:sId,bedInfo:frontBed,bedInfo:roomInfo,reason:outResource"));
        r(kinds + "4", "detail", "sleepoutApplies", also(kind, "mine=userId", "word=isapply:state:" + dormWords,
                "rename=state:applyState,applyTime:time,outTime:startTime,bedInfo:roomInfo"));
        r(kinds + "5", "detail", "leaderApplies", also(kind, "mine=student_id", "word=state:state:0=已驳回|1=待审批|2=已批准",
                "rename=state:applyState,applyTime:time,bedInfor:frontBed,bedInfor:roomInfo"));
        // An order's suite (bedInfo) is also its bedinfo, where the student's bed would stand (the app reads both as one).
        r(kinds + "6", "detail", "suiteOrders", also(kind, "mine=userId", "merge=suites:hsrId,students:userId",
                "word=checkState:state:0=已驳回|1=待审核|2=已通过", "rename=state:applyState,applyTime:time,typeName:tag,bedInfo:frontBed,bedInfo:bedinfo"));
        // 与我相关 (the app reads one list, as 网上报修): the repairs the caller applied for or works on.
        r("datadepot/api/relateToMe", "list", "repairs", "shape=array", "desc=true", "mine=user_id|workerId",
                "rename=title:tag,createDate:time");
        // 待办 and 已办: the caller's kinds, each counting the records of its collection that pass its test.
        r("datadepot/api/todoList", "list", "todos", "shape=array", "mine=userId", "where=done:0", "counted=data");
        r("datadepot/api/doOverList", "list", "todos", "shape=array", "mine=userId", "where=done:1", "counted=data");
        // 工作日志: a log goes from its writer (userId) to workers (ids); readIds lists who opened it. These screens
        // read errorCode 0 as success.
        r("buildsx/api/findSender", "list", "workers", "shape=array", "filter=code:personnelName|code");
        r("buildsx/api/saveWorklog", "submit", "worklogs", "ok=0", "join=userId:workers", "as=inputTime:sendTime");
        r("buildsx/api/findSendWorklog", "list", "worklogs", "ok=0", "shape=data", "desc=true", "mine=userId",
                "size=ids:countNum,readIds:readNum", "filter=send_title:title", "range=send_startTime:send_endTime:sendTime");
        r("buildsx/api/findReceiveWorklog", "list", "worklogs", "ok=0", "shape=data", "desc=true", "mine=ids", "has=readIds:readStatic",
                "filter=receive_checkState:readStatic,receive_title:title,receive_name:userName,receive_jobNumber:code",
                "range=receive_startTime:receive_endTime:sendTime");
        r("buildsx/api/findWorklogById", "detail", "worklogs", "ok=0", "key=workId:id", "seen=ids:readIds",
                "embed=comList:worklogComments:commentWorklogId");
        r("buildsx/api/saveWlogComment", "submit", "worklogComments", "ok=0", "join=userId:workers",
                "as=worklogId:commentWorklogId,inputTime:commentTime,userId:commentAdminId");
        // 日程 (the caller's, by day; time is "yyyy-MM-dd HH:mm", kept as date and time; deleted ones are marked).
        r("Hall/api/scheduleList", "list", "schedules", "shape=array", "mine=studentId", "where=deleted:0", "filter=time:date");
        r("Hall/api/addSchedule", "submit", "schedules", "set=deleted:0", "cut=time:date:0-10,time:time:11-16");
        r("Hall/api/updateSchedule", "update", "schedules", "key=scheduleId:id", "fields=title,content,time", "cut=time:date:0-10,time:time:11-16");
        r("Hall/api/deleteSchedule", "update", "schedules", "key=scheduleId:id", "fields=", "set=deleted:1");
        // 课程表 (a day's periods, asked by the day's name) and the timetable the user sends back (cla: one text).
        r("Hall/api/queryClassSchedule", "list", "courses", "shape=array", "mine=studentId", "filter=week:weekName");
        r("Hall/api/addClassSchedule", "submit", "courseSubmits");
        // 成绩查询: scores by student number or name.
        r("buildsx/api/findScoreList", "list", "scores", "shape=array", "filter=Sid:s_id|s_name");
        // 信息上报.
        r("buildsx/api/infosubSave", "submit", "infoReports");
        // 服务监督: posts (typeId: the check type from findCheckType, servieceTypeId: the service from findServiceType,
        // itemId: its item), their comments, and the replies to the caller's posts. The 更多 tab's 服务类型 row sends a
        // check type as servieceTypeId and its 项目类型 row a service as itemType. Heads (portrait_url, the poster's
        // picture) are paths; a detail's pictures (listMsg) are addresses.
        r("supervision/api/findCheckType", "list", "dicts", "shape=array", "where=type:supervise_check");
        r("supervision/api/findServiceType", "list", "dicts", "shape=array", "where=type:supervise_service");
        r("supervision/api/findItemByType", "list", "dicts", "shape=array", "where=type:supervise_item", "filter=servieceTypeId:parent");
        r("supervision/api/wantPost", "submit", "supervisePosts", "set=click_rate:0,thread_rate:0,replyState:待回复",
                "join=userId:students:s_id;userId:workers;userId:users:id:info",
                "as=typeId:checkType,postContent:content,inputTime:createDate,studentName:posterName,imgUrl:portrait_url",
                "pictures=imglist:imgUrl,listMsg:imgUrl:url");
        r("supervision/api/newDataList", "list", "supervisePosts", "shape=array", "desc=true");
        r("supervision/api/hotDataList", "list", "supervisePosts", "shape=array", "where=hot:1");
        r("supervision/api/moreDataList", "list", "supervisePosts", "shape=array", "desc=true", "filter=servieceTypeId:typeId,itemType:servieceTypeId");
        r("supervision/api/postDetail", "detail", "supervisePosts", "shape=bare", "embed=listGt:superviseComments:postId");
        r("supervision/api/saveThread", "submit", "superviseComments", "join=userId:students:s_id;userId:workers;userId:users:id:info",
                "as=inputTime:theardtime,imgUrl:portrait_url", "raise=supervisePosts:postId:thread_rate:1");
        r("supervision/api/myPostData", "list", "supervisePosts", "shape=array", "desc=true", "mine=userId", "filter=checkTypeId:typeId,title");
        r("supervision/api/myMesageData", "list", "supervisePosts", "shape=array", "desc=true", "mine=userId", "where=replyState:已回复");

        // ---- files: images named by records (banners, heads) and uploaded photos ----
        r("upload/", "file", "files");
    }

    private Routes() {
    }
}
