package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Part of the stand-in for the company's API server: the calls of the main tabs. Workbench (page
 * buttons by the user's role, modules and articles; the site calls are in SiteEndpoints), the
 * task tab (todo list of work forms and site nodes by day), work forms (create, edit, info, list
 * by status and type, progress, transfer, finish, close) and messages (types with unread totals,
 * list, read). Work forms live in the table "tasks", their progress in "task_progress" and the
 * messages that work-form events send in "messages". Sites, their nodes and teams are read from
 * "projects", "nodes" and "project_users", which the site endpoints fill.
 */
final class WorkEndpoints {
    static final int TASK_OPEN = 1;
    static final int TASK_DONE = 20;
    static final int EXEC_NEW = 1;
    static final int EXEC_WORKING = 10;
    static final int EXEC_DONE = 20;
    static final int MESSAGE_WORK_FORM = 20;

    private WorkEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // ---- workbench
        server.route("api/zf/v1/app/user/page/button/list", call -> {
            int pageId = call.requireInt("page_id");
            Map<String, JSONObject> buttons = new LinkedHashMap<>();
            for (JSONObject row : store.table("page_buttons")) {
                if (row.getIntValue("page_id") == pageId
                        && row.getJSONArray("roles").contains(call.user.getIntValue("role_id"))) {
                    for (JSONObject button : row.getJSONArray("button_list").toJavaList(JSONObject.class)) {
                        buttons.putIfAbsent(button.getString("identifier"), button);
                    }
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("button_list", new ArrayList<>(buttons.values()));
            return out;
        });
        server.route("api/zf/v1/app/modular/workbench/list", call -> Store.page(call, store.table("workbench")));
        server.route("api/zf/v1/app/story/info", call -> {
            JSONObject article = store.byId("articles", call.require("id"));
            if (article == null) {
                throw new ApiException("1003", "文章不存在");
            }
            return article;
        });

        // ---- task tab: the month of `date`, for `users` (JSON ids; default the user)
        server.route("api/zf/v1/app/task/todo/list", call -> {
            String month = call.require("date").substring(0, 7);
            Set<Integer> users = new TreeSet<>(ids(call.str("users")));
            if (users.isEmpty()) {
                users.add(userId(call));
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject task : store.table("tasks")) {
                String day = day(task.getString("plan_end_date") != null
                        ? task.getString("plan_end_date") : task.getString("add_date"));
                if (day.startsWith(month) && involves(task.getJSONArray("executive_users"), users)) {
                    out.add(todoOfTask(store, task, day));
                }
            }
            for (JSONObject node : store.table("nodes")) {
                String date = node.getString("plan_end_date");
                if (date != null && day(date).startsWith(month) && involves(nodeUsers(store, node), users)) {
                    out.add(todoOfNode(store, node, day(date)));
                }
            }
            out.sort(Comparator.comparing((JSONObject t) -> t.getString("date")).thenComparing(t -> t.getIntValue("id")));
            return out;
        });

        // ---- work forms
        server.route("api/zf/v1/app/task/list", call -> {
            int me = userId(call);
            String projectId = call.str("project_id");
            String taskType = call.str("task_type");
            int status = call.intParam("status", 0);
            int type = call.intParam("type", 0);
            List<JSONObject> rows = store.select("tasks", task -> {
                if (taskType != null && !taskType.equals(task.getString("task_type"))) {
                    return false;
                }
                if (projectId != null && !projectId.equals(task.getString("business_obj_id"))) {
                    return false;
                }
                if ((status == TASK_OPEN && (task.getIntValue("status") != TASK_OPEN || task.getIntValue("is_close") == 1))
                        || (status == TASK_DONE && task.getIntValue("status") != TASK_DONE)
                        || (status == 30 && task.getIntValue("is_close") != 1)) {
                    return false;
                }
                boolean executive = involves(task.getJSONArray("executive_users"), Collections.singleton(me));
                boolean creator = task.getIntValue("add_user") == me;
                boolean cc = involves(task.getJSONArray("cc_users"), Collections.singleton(me));
                switch (type) {
                    case 1:
                        return executive;
                    case 2:
                        return creator;
                    case 3:
                        return cc;
                    default:
                        // a site's own list (rectification) shows every form of the site
                        return projectId != null || executive || creator || cc;
                }
            });
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject task : rows) {
                list.add(workform(store, task));
            }
            return Store.page(call, list);
        });
        server.route("api/zf/v1/app/task/create", call -> {
            JSONObject task = new JSONObject(true);
            JSONObject site = site(store, call.require("obj_id"));
            task.put("task_type", call.str("task_type") != null ? call.str("task_type") : "2");
            task.put("business_type", call.str("business_type"));
            task.put("business_obj_id", site.getIntValue("id"));
            task.put("status", TASK_OPEN);
            task.put("is_close", 0);
            task.put("add_user", userId(call));
            task.put("add_date", SiteEndpoints.now());
            fillTask(call, task);
            store.insert("tasks", task);
            addProgress(store, task, call.user, 1, "创建了工单", null);
            notifyUsers(store, task, executiveIds(task), call.user.getString("nickname") + "给你派了工单");
            notifyUsers(store, task, ids(task.getJSONArray("cc_users")), call.user.getString("nickname") + "抄送了工单给你");
            return task.getIntValue("id");
        }, "工单已创建");
        server.route("api/zf/v1/app/task/update", call -> {
            JSONObject task = task(store, call);
            if (task.getIntValue("add_user") != userId(call)) {
                throw new ApiException("1005", "只有创建人可以编辑工单");
            }
            Set<Integer> before = new TreeSet<>(executiveIds(task));
            synchronized (store) {
                fillTask(call, task);
            }
            addProgress(store, task, call.user, 1, "编辑了工单", null);
            List<Integer> added = executiveIds(task);
            added.removeAll(before);
            notifyUsers(store, task, added, call.user.getString("nickname") + "给你派了工单");
            return null;
        }, "工单已保存");
        server.route("api/zf/v1/app/task/info", call -> taskInfo(store, task(store, call)));
        server.route("api/zf/v1/app/task/progress/list", call -> {
            String tid = task(store, call).getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject progress : store.select("task_progress", p -> tid.equals(p.getString("task_id")))) {
                list.add(progressBean(store, progress));
            }
            return Store.page(call, list);
        });
        server.route("api/zf/v1/app/task/progress/create", call -> {
            JSONObject task = task(store, call);
            String content = call.require("content");
            checkOpen(task);
            JSONObject exec = executive(task, userId(call));
            if (exec == null && task.getIntValue("add_user") != userId(call)) {
                throw new ApiException("1005", "只有创建人和执行人可以添加进展");
            }
            synchronized (store) {
                if (exec != null && exec.getIntValue("status") == EXEC_NEW) {
                    exec.put("status", EXEC_WORKING);
                }
            }
            addProgress(store, task, call.user, 0, content, files(call.str("attachment")));
            List<Integer> to = executiveIds(task);
            to.add(task.getIntValue("add_user"));
            to.remove(Integer.valueOf(userId(call)));
            notifyUsers(store, task, to, call.user.getString("nickname") + "添加了工单进展：" + content);
            return null;
        }, "提交成功");
        // The creator finishes (status 20) or closes (status 0, is_close 1) the form.
        server.route("api/zf/v1/app/task/status/update", call -> {
            JSONObject task = task(store, call);
            int status = call.requireInt("status");
            int isClose = call.intParam("is_close", 0);
            checkOpen(task);
            if (task.getIntValue("add_user") != userId(call)) {
                throw new ApiException("1005", "只有创建人可以完成或关闭工单");
            }
            String what;
            synchronized (store) {
                if (isClose == 1) {
                    task.put("is_close", 1);
                    what = "关闭了工单";
                } else if (status == TASK_DONE) {
                    task.put("status", TASK_DONE);
                    task.put("end_date", SiteEndpoints.now());
                    what = "完成了工单";
                } else {
                    throw new ApiException("1003", "工单状态不正确");
                }
            }
            addProgress(store, task, call.user, 1, what, null);
            notifyUsers(store, task, executiveIds(task), call.user.getString("nickname") + what);
            return null;
        }, "操作成功");
        // An executive finishes his part.
        server.route("api/zf/v1/app/task/exec/status/update", call -> {
            JSONObject task = task(store, call);
            int status = call.requireInt("status");
            checkOpen(task);
            JSONObject exec = executive(task, userId(call));
            if (exec == null) {
                throw new ApiException("1005", "你不是该工单的执行人");
            }
            if (status != EXEC_DONE) {
                throw new ApiException("1003", "工单状态不正确");
            }
            synchronized (store) {
                exec.put("status", EXEC_DONE);
                exec.put("end_date", SiteEndpoints.now());
            }
            addProgress(store, task, call.user, 1, "完成了工单", null);
            notifyUsers(store, task, Collections.singletonList(task.getIntValue("add_user")),
                    call.user.getString("nickname") + "完成了工单，请确认");
            return null;
        }, "工单已完成");
        server.route("api/zf/v1/app/task/transfer/executive", call -> {
            JSONObject task = task(store, call);
            int to = call.requireInt("user_id");
            checkOpen(task);
            JSONObject target = store.byId("users", to);
            if (target == null || target.getIntValue("company_id") != call.user.getIntValue("company_id")) {
                throw new ApiException("1003", "转派人员不存在");
            }
            JSONObject exec = executive(task, userId(call));
            if (exec == null || exec.getIntValue("status") == EXEC_DONE) {
                throw new ApiException("1005", "只有未完成的执行人可以转派工单");
            }
            if (executive(task, to) != null) {
                throw new ApiException("1003", target.getString("nickname") + "已是该工单的执行人");
            }
            synchronized (store) {
                exec.put("user_id", to);
                exec.put("status", EXEC_NEW);
            }
            addProgress(store, task, call.user, 1, "将工单转派给了" + target.getString("nickname"), null);
            notifyUsers(store, task, Collections.singletonList(to),
                    call.user.getString("nickname") + "将工单转派给你");
            return null;
        }, "转派成功");

        // ---- messages
        server.route("api/zf/v1/app/message/type/list", call -> {
            int me = userId(call);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject type : store.table("message_types")) {
                List<JSONObject> messages = store.select("messages",
                        m -> m.getIntValue("user_id") == me && m.getIntValue("type") == type.getIntValue("type"));
                if (messages.isEmpty()) {
                    continue;
                }
                JSONObject latest = messages.get(0);
                JSONObject bean = new JSONObject(true);
                bean.put("type", type.getIntValue("type"));
                bean.put("type_name", type.getString("type_name"));
                bean.put("title", latest.getString("title"));
                bean.put("send_date", latest.getString("send_date"));
                bean.put("total", messages.stream().filter(m -> m.getIntValue("is_read") == 0).count());
                list.add(bean);
            }
            list.sort(Comparator.comparing((JSONObject b) -> b.getString("send_date")).reversed());
            return Store.page(call, list);
        });
        server.route("api/zf/v1/app/message/list", call -> {
            int me = userId(call);
            String type = call.str("type");
            List<JSONObject> rows = store.select("messages",
                    m -> m.getIntValue("user_id") == me && (type == null || type.equals(m.getString("type"))));
            List<JSONObject> list = new ArrayList<>();
            for (Object row : (List<?>) Store.page(call, rows).get("list")) {
                JSONObject bean = new JSONObject(true);
                bean.putAll((JSONObject) row);
                bean.put("id", bean.getString("id"));
                list.add(bean);
            }
            return list;
        });
        // One message by id, or every message of a type (or all) of the user.
        server.route("api/zf/v1/app/message/read", call -> {
            int me = userId(call);
            String id = call.str("id");
            String type = call.str("type");
            synchronized (store) {
                for (JSONObject m : store.table("messages")) {
                    if (m.getIntValue("user_id") == me && (id != null ? id.equals(m.getString("id"))
                            : type == null || type.equals(m.getString("type")))) {
                        m.put("is_read", 1);
                    }
                }
            }
            return null;
        });
    }

    private static JSONObject site(Store store, String id) throws ApiException {
        JSONObject site = store.byId("projects", id);
        if (site == null) {
            throw new ApiException("1003", "工地不存在");
        }
        return site;
    }

    // ---- work forms

    private static JSONObject task(Store store, Call call) throws ApiException {
        JSONObject task = store.byId("tasks", call.require("tid"));
        if (task == null) {
            throw new ApiException("1003", "工单不存在");
        }
        return task;
    }

    private static void checkOpen(JSONObject task) throws ApiException {
        if (task.getIntValue("is_close") == 1) {
            throw new ApiException("1003", "工单已关闭");
        }
        if (task.getIntValue("status") == TASK_DONE) {
            throw new ApiException("1003", "工单已完成");
        }
    }

    /** The fields that create and edit both send: description, date, people and photos. */
    private static void fillTask(Call call, JSONObject task) throws ApiException {
        String des = call.require("des");
        List<Integer> executives = ids(call.require("executive"));
        if (executives.isEmpty()) {
            throw new ApiException("1001", "请选择执行人");
        }
        JSONArray executiveUsers = new JSONArray();
        for (Integer id : executives) {
            JSONObject old = executive(task, id);
            JSONObject exec = new JSONObject(true);
            exec.put("user_id", id);
            exec.put("status", old != null ? old.getIntValue("status") : EXEC_NEW);
            executiveUsers.add(exec);
        }
        JSONArray ccUsers = new JSONArray();
        for (Integer id : ids(call.str("cc"))) {
            JSONObject cc = new JSONObject(true);
            cc.put("user_id", id);
            ccUsers.add(cc);
        }
        task.put("name", des.length() > 30 ? des.substring(0, 30) : des);
        task.put("des", des);
        String date = call.str("plan_end_date");
        task.put("plan_end_date", date == null ? null : day(date));
        task.put("executive_users", executiveUsers);
        task.put("cc_users", ccUsers);
        task.put("file_list", files(call.str("attachment")));
    }

    private static JSONObject executive(JSONObject task, int userId) {
        JSONArray executives = task.getJSONArray("executive_users");
        if (executives != null) {
            for (int i = 0; i < executives.size(); i++) {
                if (executives.getJSONObject(i).getIntValue("user_id") == userId) {
                    return executives.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static List<Integer> executiveIds(JSONObject task) {
        return ids(task.getJSONArray("executive_users"));
    }

    private static String projectName(Store store, JSONObject task) {
        JSONObject site = store.byId("projects", task.getString("business_obj_id"));
        return site == null ? "" : site.getString("name");
    }

    private static String nickname(Store store, Object userId) {
        JSONObject user = store.byId("users", userId);
        return user == null ? "" : user.getString("nickname");
    }

    /** The Workform bean of the lists. */
    private static JSONObject workform(Store store, JSONObject task) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "name", "status", "is_close", "add_user", "plan_end_date"}) {
            bean.put(key, task.get(key));
        }
        String tid = task.getString("id");
        bean.put("task_process_num", store.select("task_progress",
                p -> tid.equals(p.getString("task_id")) && p.getIntValue("type") == 0).size());
        JSONArray executives = task.getJSONArray("executive_users");
        int finished = 0;
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < executives.size(); i++) {
            JSONObject exec = executives.getJSONObject(i);
            finished += exec.getIntValue("status") == EXEC_DONE ? 1 : 0;
            JSONObject user = store.byId("users", exec.getIntValue("user_id"));
            if (user != null) {
                users.add(AccountEndpoints.userBean(user));
            }
        }
        bean.put("user_num", executives.size());
        bean.put("user_finish_num", finished);
        bean.put("new_executive_users", users);
        return bean;
    }

    /** The TaskInfo bean of the detail and edit pages. */
    private static JSONObject taskInfo(Store store, JSONObject task) {
        JSONObject bean = workform(store, task);
        for (String key : new String[]{"des", "business_obj_id", "add_date", "end_date", "file_list"}) {
            bean.put(key, task.get(key));
        }
        bean.put("project_name", projectName(store, task));
        bean.put("add_user_name", nickname(store, task.getIntValue("add_user")));
        bean.put("executive_users", people(store, task.getJSONArray("executive_users")));
        bean.put("cc_users", people(store, task.getJSONArray("cc_users")));
        return bean;
    }

    private static List<JSONObject> people(Store store, JSONArray refs) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; refs != null && i < refs.size(); i++) {
            JSONObject ref = refs.getJSONObject(i);
            JSONObject user = store.byId("users", ref.getIntValue("user_id"));
            if (user != null) {
                JSONObject bean = AccountEndpoints.userBean(user);
                bean.put("status", ref.getIntValue("status"));
                out.add(bean);
            }
        }
        return out;
    }

    /** Adds a progress row: type 0 a user's report (content, photos), type 1 a system line. */
    private static void addProgress(Store store, JSONObject task, JSONObject user, int type, String content,
                                    JSONArray files) {
        JSONObject progress = new JSONObject(true);
        progress.put("task_id", task.getIntValue("id"));
        progress.put("user_id", user.getIntValue("id"));
        progress.put("company_id", user.getIntValue("company_id"));
        progress.put("content", content);
        progress.put("type", type);
        progress.put("add_date", SiteEndpoints.now());
        progress.put("file_list", files == null ? new JSONArray() : files);
        store.insert("task_progress", progress);
    }

    private static JSONObject progressBean(Store store, JSONObject progress) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(progress);
        JSONObject user = store.byId("users", progress.getIntValue("user_id"));
        bean.put("add_user_name", user == null ? "" : user.getString("nickname"));
        bean.put("add_user_avatar_url", user == null ? "" : user.getString("avatar_url"));
        bean.put("add_user_position", user == null ? "" : user.getString("position"));
        bean.put("has_attach", progress.getJSONArray("file_list").isEmpty() ? 0 : 1);
        return bean;
    }

    /** The photos the app sends (JSON list of uploads) as the file_list its beans read. */
    private static JSONArray files(String attachment) throws ApiException {
        JSONArray out = new JSONArray();
        if (attachment == null) {
            return out;
        }
        JSONArray uploads;
        try {
            uploads = JSON.parseArray(attachment);
        } catch (RuntimeException e) {
            throw new ApiException("1001", "参数 attachment 格式不正确");
        }
        for (int i = 0; i < uploads.size(); i++) {
            JSONObject upload = uploads.getJSONObject(i);
            if (upload == null) {
                continue;
            }
            String path = upload.getString("file_path");
            JSONObject file = new JSONObject(true);
            file.put("id", i + 1);
            file.put("file_name", upload.getString("file_name"));
            file.put("file_path", path);
            file.put("path", path);
            file.put("path_big", path);
            file.put("path_small", path);
            out.add(file);
        }
        return out;
    }

    // ---- todo rows

    private static JSONObject todoOfTask(Store store, JSONObject task, String day) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "name", "business_obj_id", "status", "is_close", "plan_end_date"}) {
            bean.put(key, task.get(key));
        }
        bean.put("task_type", 2);
        bean.put("type", 0);
        bean.put("project_name", projectName(store, task));
        bean.put("executive_users", avatars(store, task.getJSONArray("executive_users")));
        bean.put("date", day);
        return bean;
    }

    /** A site node as a task row: task_type 1, refer_id = the node, business_obj_id = the site. */
    private static JSONObject todoOfNode(Store store, JSONObject node, String day) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", node.getIntValue("id"));
        bean.put("name", node.getString("name"));
        bean.put("task_type", 1);
        bean.put("type", node.getIntValue("type"));
        bean.put("refer_id", node.getIntValue("id"));
        bean.put("business_obj_id", node.getIntValue("project_id"));
        int status = node.getIntValue("status");
        bean.put("status", status == 2 ? EXEC_DONE : status == 1 ? EXEC_WORKING : EXEC_NEW);
        bean.put("plan_start_date", node.getString("plan_start_date"));
        bean.put("plan_end_date", node.getString("plan_end_date"));
        bean.put("start_date", node.getString("start_date"));
        JSONObject site = store.byId("projects", node.getString("project_id"));
        bean.put("project_name", site == null ? "" : site.getString("name"));
        bean.put("project_owner_name", site == null ? "" : site.getString("nickname"));
        bean.put("executive_users", avatars(store, nodeUsers(store, node)));
        bean.put("date", day);
        return bean;
    }

    /** A node's people: the site's team members of the node's role (table "project_users"). */
    private static JSONArray nodeUsers(Store store, JSONObject node) {
        JSONArray out = new JSONArray();
        for (JSONObject member : store.table("project_users")) {
            if (member.getIntValue("project_id") == node.getIntValue("project_id")
                    && member.getIntValue("role_id") == node.getIntValue("role_id")) {
                out.add(member.getIntValue("user_id"));
            }
        }
        return out;
    }

    private static List<String> avatars(Store store, JSONArray refs) {
        List<String> out = new ArrayList<>();
        for (Integer id : ids(refs)) {
            JSONObject user = store.byId("users", id);
            out.add(user == null || user.getString("avatar_url") == null ? "" : user.getString("avatar_url"));
        }
        return out;
    }

    // ---- messages

    /** Sends a work-form message (type 20) to each of the users. */
    private static void notifyUsers(Store store, JSONObject task, List<Integer> userIds, String content) {
        for (Integer id : new TreeSet<>(userIds)) {
            message(store, id, MESSAGE_WORK_FORM, task.getString("name"), content, projectName(store, task));
        }
    }

    /** Adds an unread message for the user; its type is one of the seed's message_types. */
    static void message(Store store, int userId, int type, String title, String content, String projectName) {
        JSONObject message = new JSONObject(true);
        message.put("user_id", userId);
        message.put("type", type);
        message.put("title", title);
        message.put("content", content);
        message.put("project_name", projectName);
        message.put("send_date", SiteEndpoints.now());
        message.put("is_read", 0);
        store.insert("messages", message);
    }

    // ---- small helpers

    private static int userId(Call call) {
        return call.user.getIntValue("id");
    }

    /** User ids from a JSON array of ids or of objects with user_id (text or array). */
    private static List<Integer> ids(Object value) {
        List<Integer> out = new ArrayList<>();
        JSONArray array;
        try {
            array = value instanceof JSONArray ? (JSONArray) value
                    : value == null ? null : JSON.parseArray(value.toString());
        } catch (RuntimeException e) {
            array = null;
        }
        for (int i = 0; array != null && i < array.size(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                out.add(((JSONObject) item).getIntValue("user_id"));
            } else if (item != null && item.toString().trim().matches("\\d+")) {
                out.add(Integer.valueOf(item.toString().trim()));
            }
        }
        return out;
    }

    private static boolean involves(JSONArray refs, Set<Integer> users) {
        for (Integer id : ids(refs)) {
            if (users.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** The day of a date the app sent ("yyyy-MM-dd" or with time) as "yyyy-MM-dd 00:00:00". */
    private static String day(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
            return new SimpleDateFormat("yyyy-MM-dd").format(parsed) + " 00:00:00";
        } catch (ParseException e) {
            return date;
        }
    }
}
