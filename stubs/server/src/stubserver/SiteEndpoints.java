/*
 * Part of the stand-in for the company's API server (stubs/server): the site endpoints
 * (sites, site detail, creating a site, nodes and progress, node acceptance, site sign-in, customer
 * visits, project changes, work stoppages). Seed tables come from seed/sites.json; what the app sends
 * is kept in the store and every list and info answers from it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

final class SiteEndpoints {
    private SiteEndpoints() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        try {
            expandSeed(st);
        } catch (ApiException e) {
            throw new IllegalStateException("seed: " + e.getMessage(), e);
        }

        // ---- 10. sites ----
        s.route("api/zf/v1/app/project/list", c -> {
            int status = c.intParam("status", 0);
            List<JSONObject> rows = st.select("projects", p -> status <= 0 || p.getIntValue("status") == status);
            String sortKey = "2".equals(c.str("sort_type")) ? "last_date" : "add_date";
            rows.sort(Comparator.comparing((JSONObject p) -> text(p, sortKey)).reversed());
            return Store.page(c, rows);
        });
        s.route("api/zf/v1/app/project/map/list", c -> {
            String keyword = c.str("keyword");
            Double lat = dbl(c.str("lat"));
            Double lng = dbl(c.str("lng"));
            int distance = c.intParam("distance", 0);
            List<JSONObject> rows = st.select("projects", p -> matches(keyword, p, "name", "address", "build_name", "nickname", "house_number")
                    && (distance <= 0 || lat == null || lng == null || metres(p, lat, lng) <= distance));
            if (lat != null && lng != null) {
                rows.sort(Comparator.comparingDouble(p -> metres(p, lat, lng)));
            }
            return Store.page(c, rows);
        });
        s.route("api/zf/v1/app/project/base", c -> {
            JSONObject p = project(st, c, "id");
            return pick(p, "id", "name", "status", "plan_status", "plan_step");
        });
        s.route("api/zf/v1/app/project/info", c -> project(st, c, "id"));
        s.route("api/zf/v1/app/project/index/node", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                out.add(withTimes(pick(n, "id", "name", "status", "type", "plan_start_date", "plan_end_date", "start_date", "end_date")));
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/xcx/code", c -> qrCode(project(st, c, "project_id")));
        s.route("api/zf/v1/app/project/user/list", c -> serviceTeam(st, project(st, c, "project_id"), "1".equals(c.str("is_unique"))));
        s.route("api/zf/v1/app/project/owner/list", c -> {
            JSONObject owner = st.byId("owners", project(st, c, "project_id").get("owner_id"));
            JSONObject u = new JSONObject(true);
            u.put("user_id", owner.getIntValue("id"));
            u.put("nickname", owner.getString("nickname"));
            u.put("avatar_url", owner.getString("avatar_url"));
            u.put("department_name", "业主");
            u.put("owner", true);
            return u;
        });
        s.route("api/zf/v1/app/company/role/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject role : asc(st.select("roles", r -> true))) {
                JSONObject r = pick(role, "role_id", "role_name");
                List<JSONObject> users = roleUsers(st, role);
                JSONObject list = new JSONObject(true);
                list.put("total", users.size());
                list.put("page_size", 24);
                list.put("list", users.subList(0, Math.min(24, users.size())));
                r.put("user_list", list);
                out.add(r);
            }
            return out;
        });
        s.route("api/zf/v1/app/company/role/user/list", c -> {
            JSONObject role = st.find("roles", "role_id", c.require("role_id"));
            if (role == null) {
                throw new ApiException("1005", "角色不存在");
            }
            return Store.page(c, roleUsers(st, role));
        });
        s.route("api/zf/v1/app/project/user/save", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONArray roles = jsonArray(c.require("roles"));
            // the app sends only the roles that were touched (an unchecked one with user 0): those are replaced
            List<Integer> sent = new ArrayList<>();
            for (int i = 0; i < roles.size(); i++) {
                sent.add(roles.getJSONObject(i).getIntValue("role_id"));
            }
            st.table("project_users").removeIf(r -> r.getIntValue("project_id") == p.getIntValue("id") && sent.contains(r.getIntValue("role_id")));
            for (int i = 0; i < roles.size(); i++) {
                JSONObject r = roles.getJSONObject(i);
                if (r.getIntValue("user_id") > 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("project_id", p.getIntValue("id"));
                    row.put("role_id", r.getIntValue("role_id"));
                    row.put("user_id", r.getIntValue("user_id"));
                    row.put("is_admin", r.getIntValue("is_admin"));
                    st.insert("project_users", row);
                }
            }
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/owner/modify", c -> {
            JSONObject p = project(st, c, "project_id");
            String nickname = need(c, "nickname", "姓名不能为空");
            String phone = need(c, "phone", "电话不能为空");
            JSONObject owner = st.byId("owners", p.get("owner_id"));
            owner.put("nickname", nickname);
            owner.put("phone", phone);
            owner.put("gender", c.intParam("gender", owner.getIntValue("gender")));
            p.put("nickname", nickname);
            p.put("phone", phone);
            p.put("gender", owner.getIntValue("gender"));
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/supplier/list", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                JSONObject sup = st.byId("suppliers", n.get("supplier_id"));
                if (sup != null && !out.contains(sup)) {
                    out.add(sup);
                }
            }
            return out;
        });
        s.route("api/zf/v1/app/project/reviews/list", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                if (n.getIntValue("status") != 2) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("name", n.getString("name"));
                row.put("end_date", n.getString("end_date"));
                JSONObject review = first(st.select("node_reviews", r -> r.getIntValue("node_id") == n.getIntValue("id")));
                row.put("is_reviews", review == null ? 0 : 1);
                if (review != null) {
                    List<String> flags = review.getJSONArray("star_flag_list") == null ? new ArrayList<>()
                            : review.getJSONArray("star_flag_list").toJavaList(String.class);
                    row.put("star_flag_list", flags);
                    row.put("star_flag_des", String.join("、", flags));
                    JSONObject r = pick(review, "content", "score", "add_date");
                    r.put("attach_list", photos(review.getString("attach")));
                    r.put("user_info", ownerInfo(st, p));
                    row.put("reviews_list", r);
                }
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/reviews/service/list", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : st.select("service_reviews", r -> r.getIntValue("project_id") == p.getIntValue("id"))) {
                JSONObject row = pick(r, "content", "score", "add_date", "score_type_list");
                row.put("user_info", ownerInfo(st, p));
                JSONObject refer = new JSONObject(true);
                JSONObject u = user(st, r.get("refer_user_id"));
                refer.put("user_name", nick(u));
                refer.put("avatar_url", u == null ? "" : u.getString("avatar_url"));
                JSONObject team = first(st.select("project_users", t -> t.getIntValue("project_id") == p.getIntValue("id")
                        && t.getIntValue("user_id") == r.getIntValue("refer_user_id")));
                refer.put("role_name", team == null ? "" : roleName(st, team.get("role_id")));
                row.put("refer_user_info", refer);
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/stoppage/restore", c -> {
            JSONObject p = project(st, c, "project_id");
            if (p.getIntValue("status") != 40) {
                throw new ApiException("1005", "工地未停工");
            }
            p.put("status", p.getIntValue("status_before_stop") == 0 ? 20 : p.getIntValue("status_before_stop"));
            JSONObject stop = first(st.select("stoppages", r -> r.getIntValue("project_id") == p.getIntValue("id")));
            if (stop != null) {
                stop.put("restore_date", now());
            }
            touch(p);
            return null;
        });

        // ---- 11. create a site ----
        // the app asks for the city list with no parameters (GeneralServiceApi.getCityList), so without the login
        s.openRoute("api/zf/v1/app/common/city/list", c -> cities(st));
        s.route("api/zf/v1/app/common/city/locate", c -> {
            JSONObject city = st.find("cities", "baidu_code", c.require("baidu_city_id"));
            if (city == null) {
                throw new ApiException("1005", "当前城市暂未开通");
            }
            return pick(city, "id", "city_name", "province_id");
        });
        s.route("api/zf/v1/app/building/list", c -> {
            String name = c.str("name");
            return Store.page(c, asc(st.select("buildings", b -> matches(name, b, "name", "address"))));
        });
        s.route("api/zf/v1/app/project/create", c -> {
            JSONObject p = new JSONObject(true);
            fillProject(st, c, p);
            JSONObject owner = new JSONObject(true);
            owner.put("avatar_url", "");
            owner.put("is_invite", 0);
            st.insert("owners", owner);
            p.put("owner_id", owner.getIntValue("id"));
            // no plan yet (plan_status 10 would be a plan made but not published, which the app refuses to open)
            p.put("status", 1);
            p.put("plan_status", 0);
            p.put("plan_step", 0);
            p.put("plan_start_date", "");
            p.put("add_user", c.user.getIntValue("id"));
            p.put("add_date", now());
            st.insert("projects", p);
            syncOwner(st, p);
            p.put("invite_url", "pages/project/invite?project_id=" + p.getIntValue("id"));
            touch(p);
            JSONObject me = new JSONObject(true);
            me.put("project_id", p.getIntValue("id"));
            me.put("role_id", c.user.getIntValue("role_id") == 0 ? 1 : c.user.getIntValue("role_id"));
            me.put("user_id", c.user.getIntValue("id"));
            me.put("is_admin", 1);
            st.insert("project_users", me);
            return p.getIntValue("id");
        });
        s.route("api/zf/v1/app/project/modify", c -> {
            JSONObject p = project(st, c, "id");
            fillProject(st, c, p);
            syncOwner(st, p);
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/start/set", c -> {
            JSONObject p = project(st, c, "id");
            String date = need(c, "plan_start_date", "请选择开工日期");
            p.put("plan_start_date", day(parse(date)));
            p.put("plan_step", Math.max(1, p.getIntValue("plan_step")));
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/template/plan/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : asc(st.select("plan_templates", t -> true))) {
                out.add(pick(t, "id", "name", "des"));
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/plan/apply", c -> {
            JSONObject p = project(st, c, "id");
            JSONObject plan = st.byId("plan_templates", c.intParam("plan_id", 0));
            if (plan == null) {
                throw new ApiException("1001", "请选择模版");
            }
            applyPlan(st, p, templateNodes(plan));
            p.put("plan_id", plan.getIntValue("id"));
            return null;
        });
        s.route("api/zf/v1/app/project/copy/list", c -> {
            String keyword = c.str("keyword");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : st.select("projects", p -> matches(keyword, p, "name", "address", "build_name"))) {
                List<JSONObject> nodes = nodesOf(st, p.getIntValue("id"));
                if (nodes.isEmpty()) {
                    continue;
                }
                JSONObject row = pick(p, "id", "name", "address");
                int days = 0;
                for (JSONObject n : nodes) {
                    days = Math.max(days, n.getJSONObject("tpl").getIntValue("start") + n.getJSONObject("tpl").getIntValue("days"));
                }
                row.put("plan_duration", days);
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/plan/copy", c -> {
            JSONObject p = project(st, c, "id");
            JSONObject from = st.byId("projects", c.intParam("project_id", 0));
            if (from == null || nodesOf(st, from.getIntValue("id")).isEmpty()) {
                throw new ApiException("1001", "请选择要复制计划的工地");
            }
            List<JSONObject> tpl = new ArrayList<>();
            for (JSONObject n : nodesOf(st, from.getIntValue("id"))) {
                tpl.add(n.getJSONObject("tpl"));
            }
            applyPlan(st, p, tpl);
            return null;
        });

        // ---- 12. nodes and progress ----
        s.route("api/zf/v1/app/project/node/list", c -> {
            JSONObject p = project(st, c, "project_id");
            Predicate<JSONObject> f = nodeFilter(c);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                if (f.test(n)) {
                    out.add(nodeView(st, n));
                }
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/stage/node", c -> {
            JSONObject p = project(st, c, "project_id");
            Predicate<JSONObject> f = nodeFilter(c);
            Map<Integer, JSONObject> stages = new LinkedHashMap<>();
            for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                JSONObject stage = stages.computeIfAbsent(n.getIntValue("stage_id"), k -> {
                    JSONObject g = new JSONObject(true);
                    g.put("id", k);
                    g.put("name", n.getString("stage_name"));
                    g.put("nodes", new JSONArray());
                    return g;
                });
                if (f.test(n)) {
                    stage.getJSONArray("nodes").add(nodeView(st, n));
                }
            }
            return new ArrayList<>(stages.values());
        });
        s.route("api/zf/v1/app/project/node/info", c -> nodeView(st, node(st, c, "id")));
        s.route("api/zf/v1/app/project/place/order", c -> {
            JSONObject n = node(st, c, "node_id");
            JSONObject row = new JSONObject(true);
            row.put("project_id", n.getIntValue("project_id"));
            row.put("node_id", n.getIntValue("id"));
            row.put("supplier_id", n.get("supplier_id"));
            row.put("late_time", need(c, "late_time", "请选择下单时间"));
            row.put("add_user", c.user.getIntValue("id"));
            row.put("add_date", now());
            st.insert("place_orders", row);
            return null;
        });
        s.route("api/zf/v1/app/project/diary/list", c -> {
            int project = c.intParam("project_id", 0);
            int node = c.intParam("node_id", 0);
            int type = c.intParam("type", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : st.select("diaries", d -> (project <= 0 || d.getIntValue("project_id") == project)
                    && (node <= 0 || d.getIntValue("node_id") == node) && (type <= 0 || d.getIntValue("type") == type))) {
                out.add(diaryView(st, c, d));
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/diary/save", c -> {
            JSONObject n = node(st, c, "node_id");
            JSONObject p = st.byId("projects", n.get("project_id"));
            String content = need(c, "content", "请填写内容");
            JSONArray photos = photos(c.str("attachment"));
            if (photos.isEmpty()) {
                throw new ApiException("1001", "至少上传一张照片");
            }
            JSONObject d = newDiary(c, p, n, n.getIntValue("type") == 2 ? 2 : 1, content);
            d.put("attach_list", photos);
            d.put("attach_water_list", photos(c.str("attachment_watermark")));
            d.put("is_show_owner", c.intParam("is_show_owner", 1));
            d.put("create_time", c.str("create_time") == null ? today() : c.str("create_time"));
            String date = day(parse(d.getString("create_time")));
            st.insert("diaries", d);
            int nodeStatus = c.intParam("node_status", 1);
            if (n.getIntValue("status") != 2) {
                setNodeStatus(n, nodeStatus == 2 ? 2 : 1, date);
            }
            if (p.getIntValue("status") == 10) {
                p.put("status", 20);
            }
            touch(p);
            return share(d.getIntValue("id"), "pages/diary/info?id=" + d.getIntValue("id"));
        });
        s.route("api/zf/v1/app/project/diary/del", c -> {
            JSONObject d = st.byId("diaries", c.require("id"));
            if (d == null) {
                throw new ApiException("1005", "记录不存在");
            }
            int type = c.requireInt("type");
            if (type == 1) {
                st.remove("diaries", d.get("id"));
            } else {
                d.put("is_show_owner", type == 3 ? 1 : 0);
            }
            return null;
        });
        s.route("api/zf/v1/app/project/diary/info", c -> {
            JSONObject d = st.byId("diaries", c.require("id"));
            if (d == null) {
                throw new ApiException("1005", "动态不存在");
            }
            read(st, c, 4, d.getIntValue("id"));
            List<JSONObject> comments = comments(st, 2, d.getIntValue("id"));
            JSONObject page = Store.page(c, comments);
            JSONObject out = new JSONObject(true);
            out.put("total", comments.size());
            out.put("list", page.get("list"));
            if (!"0".equals(c.str("info_flag"))) {
                JSONObject info = diaryView(st, c, d);
                info.put("attach_water_list", d.getJSONArray("attach_water_list") == null ? new JSONArray() : d.getJSONArray("attach_water_list"));
                out.put("info", info);
            }
            return out;
        });
        s.route("api/zf/v1/app/inspect/item/list/diary", c -> {
            JSONObject d = st.byId("diaries", c.require("diary_id"));
            if (d == null) {
                throw new ApiException("1005", "动态不存在");
            }
            JSONArray items = d.getJSONArray("items");
            return items == null ? new JSONArray() : items;
        });
        s.route("api/zf/v1/app/inspect/summary", c -> {
            JSONObject n = node(st, c, "node_id");
            String batchNum = c.str("batch_num");
            JSONObject batch = first(st.select("batches", b -> b.getIntValue("node_id") == n.getIntValue("id")
                    && (batchNum == null || batchNum.equals(b.getString("batch_num")))));
            JSONObject out = new JSONObject(true);
            JSONArray attach = new JSONArray();
            JSONArray water = new JSONArray();
            List<String> passed = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            if (batch != null) {
                for (Object o : batch.getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    (item.getIntValue("status") == 20 ? failed : passed).add(item.getString("name"));
                    attach.addAll(item.getJSONArray("attach_content"));
                    water.addAll(item.getJSONArray("attach_water_content"));
                }
            }
            out.put("summary", batch == null ? "" : n.getString("name") + "检查" + (passed.size() + failed.size()) + "项，合格"
                    + passed.size() + "项" + (failed.isEmpty() ? "。" : "，不合格" + failed.size() + "项。"));
            out.put("abnormal", failed.isEmpty() ? "" : String.join("、", failed) + "不合格");
            JSONObject all = new JSONObject(true);
            all.put("attachment", attach);
            all.put("attachment_watermark", water);
            out.put("all_attachment", all);
            return out;
        });
        s.route("api/zf/v1/app/object/like/save", c -> {
            int type = c.intParam("object_type", 2);
            int id = c.requireInt("object_id");
            int me = c.user.getIntValue("id");
            st.table("likes").removeIf(l -> l.getIntValue("object_type") == type && l.getIntValue("object_id") == id
                    && l.getIntValue("user_id") == me);
            if (c.intParam("type", 1) == 1) {
                JSONObject like = new JSONObject(true);
                like.put("object_type", type);
                like.put("object_id", id);
                like.put("user_id", me);
                like.put("add_date", now());
                st.insert("likes", like);
            }
            return null;
        });
        s.route("api/zf/v1/app/object/comment/create", c -> {
            JSONObject row = new JSONObject(true);
            row.put("object_type", c.intParam("object_type", 2));
            row.put("object_id", c.requireInt("object_id"));
            row.put("content", need(c, "content", "请填写回复内容"));
            row.put("user_id", c.user.getIntValue("id"));
            row.put("user_name", nick(c.user));
            JSONObject to = c.intParam("type", 1) == 2 ? st.byId("comments", c.str("to_comment_id")) : null;
            row.put("to_comment_id", to == null ? 0 : to.getIntValue("id"));
            row.put("to_user_id", to == null ? 0 : to.getIntValue("user_id"));
            row.put("to_user_name", to == null ? "" : to.getString("user_name"));
            row.put("add_date", now());
            st.insert("comments", row);
            return commentView(row);
        });
        s.route("api/zf/v1/app/object/comment/list", c -> {
            List<JSONObject> list = comments(st, c.intParam("object_type", 2), c.requireInt("object_id"));
            JSONObject out = new JSONObject(true);
            out.put("list", list);
            out.put("total", list.size());
            return out;
        });
        s.route("api/zf/v1/app/task/construction/calendar", c -> {
            String date = day(c.str("date") == null ? new Date() : parse(c.str("date")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : st.select("projects", p -> true)) {
                List<JSONObject> tasks = new ArrayList<>();
                for (JSONObject n : nodesOf(st, p.getIntValue("id"))) {
                    boolean planned = n.getString("plan_start_date").compareTo(date) <= 0 && n.getString("plan_end_date").compareTo(date) >= 0;
                    if (planned || n.getIntValue("status") == 1 && date.equals(today())) {
                        JSONObject t = pick(n, "id", "name", "plan_start_date", "start_date", "plan_end_date", "status", "type");
                        t.put("is_close", 0);
                        t.put("business_obj_id", p.getIntValue("id"));
                        t.put("task_type", 1);
                        t.put("refer_type", 1);
                        t.put("refer_id", n.getIntValue("id"));
                        t.put("project_name", p.getString("name"));
                        tasks.add(t);
                    }
                }
                if (!tasks.isEmpty()) {
                    JSONObject row = pick(p, "id", "name", "add_user", "status");
                    row.put("task_total", tasks.size());
                    row.put("task_list", tasks.subList(0, Math.min(3, tasks.size())));
                    out.add(row);
                }
            }
            return Store.page(c, out);
        });

        // ---- 13. node acceptance ----
        s.route("api/zf/v1/app/project/inspect/item/list", c -> {
            JSONObject n = node(st, c, "node_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : asc(st.select("check_items", i -> i.getIntValue("node_id") == n.getIntValue("id")))) {
                out.add(pick(i, "id", "name", "is_require", "status", "attach_content", "attach_water_content"));
            }
            return out;
        });
        s.route("api/zf/v1/app/inspect/check/item/save", c -> {
            JSONObject n = node(st, c, "node_id");
            JSONArray sent = jsonArray(c.require("check_items"));
            JSONArray snapshot = new JSONArray();
            for (int i = 0; i < sent.size(); i++) {
                JSONObject s1 = sent.getJSONObject(i);
                JSONObject item = st.byId("check_items", s1.getString("id"));
                if (item == null || item.getIntValue("node_id") != n.getIntValue("id")) {
                    throw new ApiException("1005", "检查项不存在");
                }
                int status = s1.getIntValue("status");
                JSONArray water = photos(s1.getString("attach_watermark_list"));
                if (status == 20 && water.isEmpty()) {
                    throw new ApiException("1001", item.getString("name") + "项不合格照片不能为空");
                }
                item.put("status", status);
                item.put("attach_content", photos(s1.getString("attach_list")));
                item.put("attach_water_content", water);
                snapshot.add(pick(item, "name", "status", "attach_content", "attach_water_content"));
            }
            JSONObject batch = new JSONObject(true);
            batch.put("project_id", n.getIntValue("project_id"));
            batch.put("node_id", n.getIntValue("id"));
            batch.put("items", snapshot);
            batch.put("add_date", now());
            st.insert("batches", batch);
            batch.put("batch_num", "B" + n.getIntValue("id") + "-" + batch.getIntValue("id"));
            JSONObject out = new JSONObject(true);
            out.put("batch_num", batch.getString("batch_num"));
            return out;
        });
        s.route("api/zf/v1/app/inspect/diary/publish", c -> {
            JSONObject n = node(st, c, "node_id");
            JSONObject p = st.byId("projects", n.get("project_id"));
            String content = need(c, "content", "请输入验收内容");
            boolean exception = "1".equals(c.str("has_exception"));
            JSONObject d = newDiary(c, p, n, 3, content);
            d.put("attach_list", photos(c.str("attach_list")));
            d.put("attach_water_list", photos(c.str("attachment_watermark")));
            d.put("is_show_owner", c.intParam("is_show_owner", 1));
            d.put("create_time", today());
            d.put("is_abnormal", exception ? "1" : "0");
            String batchNum = c.str("batch_num");
            JSONObject batch = batchNum == null ? null : st.find("batches", "batch_num", batchNum);
            d.put("batch_num", batchNum);
            d.put("items", batch == null ? new JSONArray() : batch.getJSONArray("items"));
            if (exception) {
                JSONArray executors = new JSONArray();
                for (Object id : jsonArray(need(c, "rectification_execute_list", "请选择执行人"))) {
                    try {
                        executors.add(Integer.parseInt(String.valueOf(id).trim()));
                    } catch (NumberFormatException e) {
                        throw new ApiException("1001", "请选择执行人");
                    }
                }
                if (executors.isEmpty()) {
                    throw new ApiException("1001", "请选择执行人");
                }
                JSONObject rect = new JSONObject(true);
                rect.put("executive", executors);
                rect.put("content", need(c, "rectification_content", "请输入异常情况"));
                rect.put("attach_list", photos(c.str("rectification_attach_list")));
                rect.put("end_date", c.str("end_date"));
                d.put("rectification", rect);
            }
            st.insert("diaries", d);
            if (exception) {
                rectification(st, c, p, n, d);
            }
            setNodeStatus(n, exception ? 1 : 2, today());
            touch(p);
            return share(d.getIntValue("id"), "pages/diary/info?id=" + d.getIntValue("id"));
        });
        s.route("api/zf/v1/app/inspect/create", c -> {
            need(c, "node_id", "请选择验收节点");
            JSONObject n = node(st, c, "node_id");
            JSONObject p = st.byId("projects", n.get("project_id"));
            JSONArray participants = jsonArray(need(c, "participant", "请选择参与人"));
            JSONObject row = new JSONObject(true);
            row.put("project_id", p.getIntValue("id"));
            row.put("node_id", n.getIntValue("id"));
            row.put("content", need(c, "content", "请输入提报内容"));
            row.put("start_date", need(c, "start_date", "请选择开始时间"));
            row.put("end_date", need(c, "end_date", "请选择截止时间"));
            row.put("add_user", c.user.getIntValue("id"));
            row.put("add_date", now());
            JSONArray invites = new JSONArray();
            for (int i = 0; i < participants.size(); i++) {
                JSONObject one = participants.getJSONObject(i);
                JSONObject inv = new JSONObject(true);
                inv.put("user_id", one.getIntValue("user_id"));
                inv.put("is_external", one.getIntValue("is_external"));
                inv.put("status", 0);
                inv.put("deal_date", "");
                invites.add(inv);
            }
            row.put("invite_users", invites);
            st.insert("inspects", row);
            return share(row.getIntValue("id"), "pages/inspect/info?id=" + row.getIntValue("id"));
        });
        s.route("api/zf/v1/app/inspect/list", c -> {
            int project = c.intParam("project_id", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : st.select("inspects", r -> project <= 0 || r.getIntValue("project_id") == project)) {
                JSONObject row = pick(r, "id", "add_date", "project_id");
                row.put("name", nodeName(st, r.get("node_id")));
                row.put("project_name", projectName(st, r.get("project_id")));
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/inspect/info", c -> {
            JSONObject r = st.byId("inspects", c.require("id"));
            if (r == null) {
                throw new ApiException("1005", "验收提报不存在");
            }
            JSONObject out = pick(r, "project_id", "content", "start_date", "end_date", "add_date");
            out.put("name", nodeName(st, r.get("node_id")));
            out.put("node_name", nodeName(st, r.get("node_id")));
            out.put("project_name", projectName(st, r.get("project_id")));
            out.put("add_user_name", nick(user(st, r.get("add_user"))));
            out.put("xcx_url", "pages/inspect/info?id=" + r.getIntValue("id"));
            JSONObject mine = myInvite(r, c);
            if (mine != null && mine.getIntValue("status") == 0) {
                mine.put("status", 10); // 0 未读, 10 已读, 30 确认参加, 40 不参加
            }
            out.put("has_join", mine == null ? 0 : mine.getIntValue("status") == 10 ? 1 : mine.getIntValue("status") == 30 ? 2 : 3);
            JSONArray invites = new JSONArray();
            for (Object o : r.getJSONArray("invite_users")) {
                JSONObject inv = (JSONObject) o;
                JSONObject view = pick(inv, "is_external", "status", "deal_date");
                JSONObject who = inv.getIntValue("is_external") == 1 ? st.byId("owners", inv.get("user_id")) : user(st, inv.get("user_id"));
                view.put("name", nick(who));
                view.put("avatar_url", who == null ? "" : who.getString("avatar_url"));
                invites.add(view);
            }
            out.put("invite_users", invites);
            return out;
        });
        s.route("api/zf/v1/app/inspect/invite/user/status/update", c -> {
            JSONObject r = st.byId("inspects", c.require("id"));
            if (r == null) {
                throw new ApiException("1005", "验收提报不存在");
            }
            JSONObject mine = myInvite(r, c);
            if (mine == null) {
                throw new ApiException("1005", "您不在受邀人员中");
            }
            int join = c.requireInt("is_join");
            mine.put("status", join == 1 ? 30 : 40);
            mine.put("deal_date", now());
            return null;
        });

        // ---- 14. site sign-in ----
        s.route("api/zf/v1/app/project/inspect/get/tpl", c -> asc(st.select("inspect_tpl", r -> true)));
        s.route("api/zf/v1/app/project/inspect/save", c -> {
            JSONObject p = project(st, c, "project_id");
            String describe = need(c, "describe", "巡检概况不能为空");
            JSONArray photos = photos(c.str("attachment"));
            if (photos.isEmpty()) {
                throw new ApiException("1001", "图片不能为空");
            }
            JSONObject d = newDiary(c, p, null, 4, describe);
            d.put("attach_list", photos);
            d.put("attach_water_list", photos(c.str("attachment_watermark")));
            d.put("is_show_owner", c.intParam("is_show", 1));
            d.put("is_abnormal", "1".equals(c.str("is_abnormal")) ? "1" : "0");
            d.put("routine_inspect_location", c.str("location"));
            d.put("latitude", c.str("latitude"));
            d.put("longitude", c.str("longitude"));
            d.put("is_presence", c.intParam("is_presence", 0));
            d.put("construction_people_num", c.intParam("construction_people_num", 0));
            d.put("create_time", now());
            JSONArray items = new JSONArray();
            JSONArray sent = c.str("inspect_items") == null ? new JSONArray() : jsonArray(c.str("inspect_items"));
            for (int i = 0; i < sent.size(); i++) {
                JSONObject one = sent.getJSONObject(i);
                JSONObject tpl = st.byId("inspect_tpl", one.getString("id"));
                JSONObject item = new JSONObject(true);
                item.put("name", tpl == null ? "" : tpl.getString("name"));
                item.put("status", one.getIntValue("status"));
                item.put("attach_content", photos(one.getString("attach_list")));
                item.put("attach_water_content", photos(one.getString("attach_watermark_list")));
                items.add(item);
            }
            d.put("items", items);
            st.insert("diaries", d);
            touch(p);
            return null;
        });

        // ---- 15. customer visits ----
        s.route("api/zf/v1/app/project/customer/list", c -> {
            boolean done = "4".equals(c.str("type"));
            String keyword = c.str("name") != null ? c.str("name") : c.str("keyword");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : st.select("projects", p -> p.getIntValue("plan_step") >= 2
                    && (p.getIntValue("status") == 30 || p.getIntValue("status") == 100) == done
                    && matches(keyword, p, "name", "nickname", "build_name", "phone"))) {
                JSONObject row = new JSONObject(true);
                row.put("project_id", p.getIntValue("id"));
                row.put("project_name", p.getString("name"));
                row.put("user_name", p.getString("nickname"));
                row.put("build_name", p.getString("build_name"));
                row.put("house_number", p.getString("house_number"));
                row.put("status", p.getIntValue("status"));
                row.put("under_warranty", st.select("warranties", w -> w.getIntValue("project_id") == p.getIntValue("id")
                        && text(w, "end_time").compareTo(today()) >= 0).isEmpty() ? 0 : 1);
                JSONObject last = first(st.select("visits", v -> v.getIntValue("project_id") == p.getIntValue("id")));
                JSONObject visit = new JSONObject(true);
                visit.put("visit_date", last == null ? "" : last.getString("add_date"));
                row.put("visit_info", visit);
                row.put("plan_start_date", p.getString("plan_start_date"));
                row.put("last_date", p.getString("last_date"));
                out.add(row);
            }
            boolean second = "2".equals(c.str("order"));
            Comparator<JSONObject> order;
            if (done) {
                order = second ? Comparator.comparingInt((JSONObject r) -> r.getIntValue("under_warranty"))
                        : Comparator.comparing((JSONObject r) -> text(r, "last_date"));
            } else {
                order = second ? Comparator.comparing((JSONObject r) -> text(r, "plan_start_date"))
                        : Comparator.comparing((JSONObject r) -> text(r.getJSONObject("visit_info"), "visit_date"));
            }
            out.sort(order.reversed());
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/return/visit/list", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject v : st.select("visits", v -> v.getIntValue("project_id") == p.getIntValue("id"))) {
                JSONObject row = pick(v, "content", "score", "add_date", "attach_list");
                row.put("visit_user_nickname", nick(user(st, v.get("add_user"))));
                list.add(row);
            }
            JSONObject page = Store.page(c, list);
            JSONObject out = new JSONObject(true);
            if (!"0".equals(c.str("project_info_flag"))) {
                out.put("project_info", pick(p, "id", "name"));
            }
            if (!"0".equals(c.str("owner_info_flag"))) {
                JSONObject owner = st.byId("owners", p.get("owner_id"));
                out.put("owner_info", owner == null ? null : pick(owner, "id", "nickname", "phone"));
            }
            out.put("list", page.get("list"));
            out.put("total", list.size());
            return out;
        });
        s.route("api/zf/v1/app/project/return/visit/save", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONObject v = new JSONObject(true);
            v.put("project_id", p.getIntValue("id"));
            v.put("content", need(c, "content", "请输入回访记录"));
            v.put("score", c.intParam("score", 8));
            v.put("attach_list", photos(c.str("attachment")));
            v.put("add_user", c.user.getIntValue("id"));
            v.put("add_date", now());
            st.insert("visits", v);
            return null;
        });

        // ---- 16. project changes ----
        s.route("api/zf/v1/app/project/change/save", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONObject row = new JSONObject(true);
            row.put("project_id", p.getIntValue("id"));
            row.put("description", need(c, "description", "请输入变更内容"));
            row.put("cost", c.str("cost") == null ? "0" : c.str("cost"));
            row.put("image", photos(c.str("attach")));
            delay(st, c, p, row, "请选择受影响的节点");
            row.put("add_user", c.user.getIntValue("id"));
            row.put("add_date", now());
            st.insert("changes", row);
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/change/list", c -> Store.page(c, byProject(st, c, "changes", SiteEndpoints::changeView)));
        s.route("api/zf/v1/app/project/change/info", c -> {
            JSONObject row = st.byId("changes", c.require("id"));
            if (row == null) {
                throw new ApiException("1005", "变更单不存在");
            }
            read(st, c, 3, row.getIntValue("id"));
            return changeView(st, row);
        });
        s.route("api/zf/v1/app/reader/list", c -> {
            int type = c.requireInt("object_type");
            int id = c.requireInt("object_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : st.select("readers", r -> r.getIntValue("object_type") == type && r.getIntValue("object_id") == id)) {
                JSONObject u = user(st, r.get("user_id"));
                JSONObject row = new JSONObject(true);
                row.put("user_name", nick(u));
                row.put("avatar_url", u == null ? "" : u.getString("avatar_url"));
                row.put("add_date", r.getString("add_date"));
                out.add(row);
            }
            return Store.page(c, out);
        });

        // ---- 17. work stoppages ----
        s.route("api/zf/v1/app/project/stoppage/save", c -> {
            if (c.str("project_id") == null) {
                throw new ApiException("1001", "工地id不能为空");
            }
            JSONObject p = project(st, c, "project_id");
            JSONObject row = new JSONObject(true);
            row.put("project_id", p.getIntValue("id"));
            row.put("begin_date", need(c, "begin_date", "停工开始时间不能为空"));
            row.put("end_date", need(c, "end_date", "停工结束时间不能为空"));
            JSONArray types = jsonArray(need(c, "type", "停工原因不能为空"));
            if (types.isEmpty()) {
                throw new ApiException("1001", "停工原因不能为空");
            }
            row.put("type", types);
            row.put("description", c.str("description") == null ? "" : c.str("description"));
            row.put("image", photos(c.str("attach")));
            delay(st, c, p, row, "节点不能为空");
            row.put("add_user", c.user.getIntValue("id"));
            row.put("add_date", now());
            st.insert("stoppages", row);
            if (p.getIntValue("status") != 40) {
                p.put("status_before_stop", p.getIntValue("status"));
                p.put("status", 40);
            }
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/stoppage/list", c -> Store.page(c, byProject(st, c, "stoppages", (store, r) -> {
            JSONObject row = pick(r, "id", "project_id", "add_date", "begin_date", "end_date");
            row.put("project_name", projectName(store, r.get("project_id")));
            row.put("type_name", stopTypeNames(store, r));
            return row;
        })));
        s.route("api/zf/v1/app/project/stoppage/info", c -> {
            JSONObject r = st.byId("stoppages", c.require("id"));
            if (r == null) {
                throw new ApiException("1005", "停工记录不存在");
            }
            read(st, c, 2, r.getIntValue("id"));
            JSONObject row = pick(r, "project_id", "add_date", "begin_date", "end_date", "is_delay", "description", "image");
            row.put("delay_time", r.getIntValue("delay_time"));
            row.put("project_name", projectName(st, r.get("project_id")));
            row.put("user_name", nick(user(st, r.get("add_user"))));
            row.put("type_name", stopTypeNames(st, r));
            return row;
        });
    }

    // ---------------------------------------------------------------- seed

    /** Gives the seeded sites their plan's nodes, the seeded diaries and reviews their node ids. */
    private static void expandSeed(Store st) throws ApiException {
        for (JSONObject p : asc(st.select("projects", p -> true))) {
            JSONObject plan = st.byId("plan_templates", p.get("plan_id"));
            if (plan == null || !nodesOf(st, p.getIntValue("id")).isEmpty()) {
                continue;
            }
            String lastDate = p.getString("last_date");
            int status = p.getIntValue("status");
            applyPlan(st, p, templateNodes(plan));
            p.put("status", status);
            p.put("last_date", lastDate);
            p.put("invite_url", "pages/project/invite?project_id=" + p.getIntValue("id"));
            List<JSONObject> nodes = nodesOf(st, p.getIntValue("id"));
            int done = p.getIntValue("progress");
            for (int i = 0; i < nodes.size() && i <= done; i++) {
                JSONObject n = nodes.get(i);
                n.put("status", i < done ? 2 : 1);
                n.put("start_date", n.getString("plan_start_date"));
                n.put("end_date", i < done ? n.getString("plan_end_date") : "");
                if (i < done) {
                    for (JSONObject item : st.select("check_items", it -> it.getIntValue("node_id") == n.getIntValue("id"))) {
                        item.put("status", 10);
                    }
                }
            }
        }
        for (String table : new String[]{"diaries", "node_reviews"}) {
            for (JSONObject r : st.table(table)) {
                if (r.get("node_id") == null && r.get("node_name") != null) {
                    JSONObject n = first(st.select("nodes", n1 -> n1.getIntValue("project_id") == r.getIntValue("project_id")
                            && r.getString("node_name").equals(n1.getString("name"))));
                    r.put("node_id", n == null ? 0 : n.getIntValue("id"));
                }
            }
        }
        List<JSONObject> diaries = st.table("diaries");
        for (int i = 0; i < diaries.size(); i++) {
            JSONObject d = diaries.get(i);
            d.putIfAbsent("id", i + 1);
            d.putIfAbsent("attach_list", new JSONArray());
            d.putIfAbsent("attach_water_list", new JSONArray());
            d.putIfAbsent("is_abnormal", "0");
        }
    }

    // ---------------------------------------------------------------- shared helpers (also used by RecordEndpoints)

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return day(new Date());
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Reads "yyyy-MM-dd", "yyyy-M-d" or either with a time; an unreadable date is a 1001 error. */
    static Date parse(String text) throws ApiException {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(text.trim());
        } catch (ParseException e) {
            throw new ApiException("1001", "日期格式不正确：" + text);
        }
    }

    static Date plusDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    static String text(JSONObject row, String key) {
        String v = row == null ? null : row.getString(key);
        return v == null ? "" : v;
    }

    /** The parameter, or an error 1001 with the text the app shows when it is missing. */
    static String need(Call c, String key, String message) throws ApiException {
        String v = c.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException("1001", message);
        }
        return v;
    }

    static JSONArray jsonArray(String text) throws ApiException {
        try {
            JSONArray a = JSON.parseArray(text);
            return a == null ? new JSONArray() : a;
        } catch (RuntimeException e) {
            throw new ApiException("1001", "参数格式不正确");
        }
    }

    /** A copy of the row with just those keys (absent ones left out). */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            if (row.containsKey(k)) {
                out.put(k, row.get(k));
            }
        }
        return out;
    }

    static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Store.select answers newest first; this puts the rows back in the order they were made. */
    static List<JSONObject> asc(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    static boolean matches(String keyword, JSONObject row, String... keys) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (text(row, k).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Uploaded images as the app sends them (a JSON list of paths or of {file_path, file_name}) as PhotoQualityBean rows. */
    static JSONArray photos(String json) {
        JSONArray out = new JSONArray();
        if (json == null || json.trim().isEmpty()) {
            return out;
        }
        JSONArray in;
        try {
            in = JSON.parseArray(json);
        } catch (RuntimeException e) {
            return out;
        }
        for (Object o : in == null ? new JSONArray() : in) {
            if (o == null) {
                continue;
            }
            String path = o instanceof JSONObject ? ((JSONObject) o).getString("file_path") : String.valueOf(o);
            if (path == null || path.isEmpty()) {
                continue;
            }
            String name = o instanceof JSONObject && ((JSONObject) o).getString("file_name") != null
                    ? ((JSONObject) o).getString("file_name") : path.substring(path.lastIndexOf('/') + 1);
            out.add(photo(0, path, name));
        }
        return out;
    }

    static JSONObject photo(int id, String path, String name) {
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("file_name", name);
        p.put("file_path", path);
        p.put("path", path);
        p.put("path_big", path);
        p.put("path_small", path);
        return p;
    }

    /** A company user (the other helper's users table) by id, or null. */
    static JSONObject user(Store st, Object id) {
        return id == null ? null : st.byId("users", id);
    }

    static String nick(JSONObject u) {
        if (u == null) {
            return "";
        }
        for (String k : new String[]{"nickname", "login_nickname", "name"}) {
            if (u.getString(k) != null) {
                return u.getString(k);
            }
        }
        return "";
    }

    static JSONObject userBean(JSONObject u) {
        JSONObject b = new JSONObject(true);
        b.put("user_id", u.getIntValue("id"));
        b.put("nickname", nick(u));
        b.put("avatar_url", text(u, "avatar_url"));
        b.put("department_name", u.getString("department_name") != null ? u.getString("department_name") : text(u, "position"));
        return b;
    }

    static JSONObject project(Store st, Call c, String key) throws ApiException {
        String id = c.require(key);
        JSONObject p = st.byId("projects", id);
        if (p == null) {
            throw new ApiException("1005", "工地不存在");
        }
        return p;
    }

    static String projectName(Store st, Object id) {
        return text(st.byId("projects", id), "name");
    }

    static String nodeName(Store st, Object id) {
        return text(st.byId("nodes", id), "name");
    }

    static void touch(JSONObject project) {
        project.put("last_date", now());
    }

    /** Rows of the table for the sent project_id (all projects when it is absent or 0), shaped by view. */
    static List<JSONObject> byProject(Store st, Call c, String table, View view) {
        int project = c.intParam("project_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : st.select(table, r -> project <= 0 || r.getIntValue("project_id") == project)) {
            out.add(view.of(st, r));
        }
        return out;
    }

    interface View {
        JSONObject of(Store st, JSONObject row);
    }

    /** Records that the calling user read the object (readers list of changes 3, stoppages 2, materials 1, diaries 4). */
    static void read(Store st, Call c, int type, int id) {
        int me = c.user.getIntValue("id");
        if (st.select("readers", r -> r.getIntValue("object_type") == type && r.getIntValue("object_id") == id
                && r.getIntValue("user_id") == me).isEmpty()) {
            JSONObject r = new JSONObject(true);
            r.put("object_type", type);
            r.put("object_id", id);
            r.put("user_id", me);
            r.put("add_date", now());
            st.insert("readers", r);
        }
    }

    static JSONObject share(int id, String url) {
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("xcx_url", url);
        return s;
    }

    // ---------------------------------------------------------------- sites

    private static final String[] PROJECT_FIELDS = {"build_id", "build_name", "nickname", "phone", "address", "house_number",
            "province_id", "city_id", "area", "room", "parlour", "toilet", "kitchen", "sign_radius", "item_type", "decoration_mode",
            "contract_start_date", "contract_end_date", "cover", "gender", "longitude", "latitude"};

    private static void fillProject(Store st, Call c, JSONObject p) throws ApiException {
        need(c, "nickname", "请输入业主姓名");
        need(c, "phone", "请输入手机号");
        need(c, "city_id", "请选择城市");
        need(c, "build_name", "请选择楼盘");
        need(c, "address", "请选择楼盘地址");
        need(c, "house_number", "请输入房间号");
        if (c.intParam("sign_radius", 0) <= 0) {
            throw new ApiException("1001", "请输入正确的签到范围");
        }
        need(c, "contract_start_date", "请选择合同开始时间");
        need(c, "contract_end_date", "请选择合同结束时间");
        if (c.intParam("item_type", 0) <= 0) {
            throw new ApiException("1001", "请选择工地类型");
        }
        for (String k : PROJECT_FIELDS) {
            String v = c.str(k);
            if (v == null || "null".equals(v)) {
                continue;
            }
            if (k.equals("longitude") || k.equals("latitude")) {
                p.put(k, dbl(v) == null ? 0 : dbl(v));
            } else if (k.equals("area") || k.equals("room") || k.equals("parlour") || k.equals("toilet") || k.equals("kitchen")
                    || k.equals("sign_radius") || k.equals("item_type") || k.equals("decoration_mode") || k.equals("gender")
                    || k.equals("build_id") || k.equals("province_id") || k.equals("city_id")) {
                p.put(k, c.intParam(k, 0));
            } else {
                p.put(k, v);
            }
        }
        p.put("name", c.str("name") != null ? c.str("name") : c.str("build_name") + " " + c.str("house_number") + " " + c.str("nickname"));
        JSONObject city = st.byId("cities", c.str("city_id"));
        p.put("city_name", city == null ? text(p, "city_name") : city.getString("city_name"));
        p.put("province_name", city == null ? text(p, "province_name") : city.getString("province_name"));
    }

    private static void syncOwner(Store st, JSONObject p) {
        JSONObject owner = st.byId("owners", p.get("owner_id"));
        if (owner != null) {
            owner.put("nickname", p.getString("nickname"));
            owner.put("phone", p.getString("phone"));
            owner.put("gender", p.getIntValue("gender"));
        }
    }

    private static JSONObject ownerInfo(Store st, JSONObject p) {
        JSONObject owner = st.byId("owners", p.get("owner_id"));
        JSONObject info = new JSONObject(true);
        info.put("nickname", owner == null ? p.getString("nickname") : owner.getString("nickname"));
        info.put("avatar_url", owner == null ? "" : owner.getString("avatar_url"));
        return info;
    }

    private static List<JSONObject> cities(Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : asc(st.select("cities", r -> true))) {
            out.add(pick(c, "id", "city_name", "province_id"));
        }
        return out;
    }

    private static Double dbl(String v) {
        try {
            return v == null ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Distance in metres from the site to the point (haversine). */
    private static double metres(JSONObject p, double lat, double lng) {
        double la1 = Math.toRadians(p.getDoubleValue("latitude"));
        double la2 = Math.toRadians(lat);
        double dLa = la2 - la1;
        double dLo = Math.toRadians(lng - p.getDoubleValue("longitude"));
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String roleName(Store st, Object roleId) {
        return text(st.find("roles", "role_id", roleId), "role_name");
    }

    /** The company users who hold the role (users.role_id). */
    private static List<JSONObject> roleUsers(Store st, JSONObject role) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : asc(st.select("users", u -> u.getIntValue("role_id") == role.getIntValue("role_id")))) {
            out.add(userBean(u));
        }
        return out;
    }

    private static JSONObject serviceTeam(Store st, JSONObject p, boolean unique) {
        JSONObject out = new JSONObject(true);
        JSONObject owner = st.byId("owners", p.get("owner_id"));
        JSONObject o = new JSONObject(true);
        o.put("user_id", owner == null ? 0 : owner.getIntValue("id"));
        o.put("pro_user_id", 0);
        o.put("nickname", p.getString("nickname"));
        o.put("avatar_url", owner == null ? "" : text(owner, "avatar_url"));
        o.put("phone", p.getString("phone"));
        o.put("gender", p.getIntValue("gender"));
        o.put("is_invite", owner == null ? 0 : owner.getIntValue("is_invite"));
        out.put("owner", o);
        List<JSONObject> roles = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject role : asc(st.select("roles", r -> true))) {
            List<JSONObject> members = asc(st.select("project_users", t -> t.getIntValue("project_id") == p.getIntValue("id")
                    && t.getIntValue("role_id") == role.getIntValue("role_id")));
            if (members.isEmpty() && !unique) {
                JSONObject empty = pick(role, "role_id", "role_name");
                empty.put("user_id", 0);
                empty.put("pro_user_id", 0);
                empty.put("is_admin", 0);
                roles.add(empty);
            }
            for (JSONObject m : members) {
                if (unique && seen.contains(m.getIntValue("user_id"))) {
                    continue;
                }
                seen.add(m.getIntValue("user_id"));
                JSONObject u = user(st, m.get("user_id"));
                JSONObject r = pick(role, "role_id", "role_name");
                r.put("plan_role", role.getIntValue("role_id"));
                r.put("user_id", m.getIntValue("user_id"));
                r.put("pro_user_id", m.getIntValue("id"));
                r.put("nickname", nick(u));
                r.put("avatar_url", text(u, "avatar_url"));
                r.put("phone", u == null ? "" : u.getString("phone") != null ? u.getString("phone") : text(u, "login_user_account"));
                r.put("is_admin", m.getIntValue("is_admin"));
                roles.add(r);
            }
        }
        out.put("roles", roles);
        return out;
    }

    /** The site's code: a QR code of its invite page (the mini-program path), as a Base64 PNG. */
    private static String qrCode(JSONObject p) throws ApiException {
        String content = "pages/project/invite?project_id=" + p.getIntValue("id");
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 250, 250);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new ApiException("1005", "二维码生成失败");
        }
    }

    // ---------------------------------------------------------------- plans and nodes

    /** The template's nodes in order, each with its stage. */
    private static List<JSONObject> templateNodes(JSONObject plan) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray stages = plan.getJSONArray("stages");
        for (int i = 0; i < stages.size(); i++) {
            JSONObject stage = stages.getJSONObject(i);
            for (Object o : stage.getJSONArray("nodes")) {
                JSONObject n = ((JSONObject) o).clone();
                n.put("stage_id", i + 1);
                n.put("stage_name", stage.getString("name"));
                out.add(n);
            }
        }
        return out;
    }

    /** Replaces the site's plan by nodes made from the template nodes, dated from its start date. */
    private static void applyPlan(Store st, JSONObject p, List<JSONObject> tpl) throws ApiException {
        int pid = p.getIntValue("id");
        for (JSONObject old : nodesOf(st, pid)) {
            st.table("check_items").removeIf(i -> i.getIntValue("node_id") == old.getIntValue("id"));
            st.table("use_forms").removeIf(f -> f.getIntValue("refer_id") == old.getIntValue("id") && f.getIntValue("status") == 0);
            st.remove("nodes", old.get("id"));
        }
        String startText = p.getString("plan_start_date");
        Date start = startText == null || startText.isEmpty() ? new Date() : parse(startText);
        p.put("plan_start_date", day(start));
        int sort = 0;
        for (JSONObject t : tpl) {
            JSONObject n = new JSONObject(true);
            n.put("project_id", pid);
            n.put("name", t.getString("name"));
            n.put("type", t.getIntValue("type"));
            n.put("status", 0);
            n.put("sort", ++sort);
            n.put("stage_id", t.getIntValue("stage_id"));
            n.put("stage_name", t.getString("stage_name"));
            n.put("plan_start_date", day(plusDays(start, t.getIntValue("start"))));
            n.put("plan_end_date", day(plusDays(start, t.getIntValue("start") + Math.max(1, t.getIntValue("days")) - 1)));
            n.put("start_date", "");
            n.put("end_date", "");
            n.put("supply_type", t.getIntValue("supply_type"));
            n.put("supplier_id", t.get("supplier_id"));
            n.put("role_id", t.getIntValue("role_id"));
            n.put("tools", t.getJSONArray("tools") == null ? new JSONArray() : t.getJSONArray("tools"));
            n.put("standard", text(t, "standard"));
            n.put("standard_pic", photos(t.getString("standard_pic")));
            n.put("tpl", t);
            st.insert("nodes", n);
            JSONArray items = t.getJSONArray("check_items");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("project_id", pid);
                item.put("node_id", n.getIntValue("id"));
                item.put("name", items.getJSONObject(i).getString("name"));
                item.put("is_require", items.getJSONObject(i).getIntValue("is_require"));
                item.put("status", 0);
                item.put("attach_content", new JSONArray());
                item.put("attach_water_content", new JSONArray());
                st.insert("check_items", item);
            }
            JSONArray forms = t.getJSONArray("forms");
            for (int i = 0; forms != null && i < forms.size(); i++) {
                RecordEndpoints.newUseForm(st, pid, n.getIntValue("id"), forms.getString(i));
            }
        }
        p.put("plan_step", 2);
        p.put("plan_status", 20);
        if (p.getIntValue("status") <= 10) {
            p.put("status", 10);
        }
        touch(p);
    }

    static List<JSONObject> nodesOf(Store st, int projectId) {
        List<JSONObject> nodes = st.select("nodes", n -> n.getIntValue("project_id") == projectId);
        nodes.sort(Comparator.comparingInt(n -> n.getIntValue("sort")));
        return nodes;
    }

    static JSONObject node(Store st, Call c, String key) throws ApiException {
        JSONObject n = st.byId("nodes", c.require(key));
        if (n == null) {
            throw new ApiException("1005", "节点不存在");
        }
        return n;
    }

    /** status: 2 done only, 0 or 1 not done, anything else all; type: -1/absent all. */
    private static Predicate<JSONObject> nodeFilter(Call c) {
        int status = c.intParam("status", -1);
        int type = c.intParam("type", -1);
        return n -> (type <= 0 || n.getIntValue("type") == type)
                && (status < 0 || status > 2 || (status == 2) == (n.getIntValue("status") == 2));
    }

    /** The node's dates as the app's node lists read them (DateTimeUtils): "yyyy-MM-dd HH:mm:ss". */
    private static JSONObject withTimes(JSONObject node) {
        for (String key : new String[]{"plan_start_date", "plan_end_date", "start_date", "end_date"}) {
            if (text(node, key).length() == 10) {
                node.put(key, text(node, key) + " 00:00:00");
            }
        }
        return node;
    }

    private static JSONObject nodeView(Store st, JSONObject n) {
        JSONObject v = withTimes(n.clone());
        v.remove("tpl");
        JSONArray users = new JSONArray();
        for (JSONObject m : asc(st.select("project_users", t -> t.getIntValue("project_id") == n.getIntValue("project_id")
                && t.getIntValue("role_id") == n.getIntValue("role_id")))) {
            JSONObject u = user(st, m.get("user_id"));
            if (u != null) {
                users.add(userBean(u));
            }
        }
        v.put("users", users);
        JSONObject sup = st.byId("suppliers", n.get("supplier_id"));
        JSONObject p = st.byId("projects", n.get("project_id"));
        v.put("phone", n.getIntValue("supply_type") == 1 ? text(sup, "phone") : n.getIntValue("supply_type") == 2 ? text(p, "phone") : "");
        v.put("share_url", "pages/node/info?id=" + n.getIntValue("id"));
        return v;
    }

    private static void setNodeStatus(JSONObject n, int status, String date) {
        if (text(n, "start_date").isEmpty()) {
            n.put("start_date", date);
        }
        n.put("status", status);
        n.put("end_date", status == 2 ? date : "");
    }

    /** Moves the plan end of the chosen nodes by the delay days when is_delay is 1, and notes it on the row. */
    private static void delay(Store st, Call c, JSONObject p, JSONObject row, String noNodes) throws ApiException {
        boolean isDelay = "1".equals(c.str("is_delay"));
        row.put("is_delay", isDelay ? 1 : 0);
        row.put("delay_time", "0");
        row.put("nodes", new JSONArray());
        if (!isDelay) {
            return;
        }
        JSONArray nodes = jsonArray(need(c, "nodes", noNodes));
        if (nodes.isEmpty()) {
            throw new ApiException("1001", noNodes);
        }
        int days = c.intParam("delay_time", 0);
        if (days <= 0) {
            throw new ApiException("1001", "请输入正确的延长时间");
        }
        for (Object id : nodes) {
            JSONObject n = st.byId("nodes", id);
            if (n == null || n.getIntValue("project_id") != p.getIntValue("id")) {
                throw new ApiException("1005", "节点不存在");
            }
            n.put("plan_end_date", day(plusDays(parse(n.getString("plan_end_date")), days)));
        }
        row.put("delay_time", String.valueOf(days));
        row.put("nodes", nodes);
    }

    // ---------------------------------------------------------------- diaries, likes, comments

    private static JSONObject newDiary(Call c, JSONObject p, JSONObject n, int type, String content) {
        JSONObject d = new JSONObject(true);
        d.put("project_id", p.getIntValue("id"));
        d.put("node_id", n == null ? 0 : n.getIntValue("id"));
        d.put("type", type);
        d.put("content", content);
        d.put("add_user", c.user.getIntValue("id"));
        d.put("add_date", now());
        d.put("is_abnormal", "0");
        return d;
    }

    private static final String[] DIARY_TYPES = {"", "施工进展", "产品安装", "节点验收", "巡检签到"};

    private static JSONObject diaryView(Store st, Call c, JSONObject d) {
        JSONObject v = pick(d, "id", "project_id", "node_id", "content", "add_date", "type", "add_user", "create_time",
                "is_show_owner", "is_abnormal", "routine_inspect_location");
        int id = d.getIntValue("id");
        JSONObject p = st.byId("projects", d.get("project_id"));
        v.put("project_name", text(p, "name"));
        JSONObject pi = new JSONObject(true);
        pi.put("id", d.getIntValue("project_id"));
        pi.put("name", text(p, "name"));
        pi.put("build_name", text(p, "build_name"));
        pi.put("address", text(p, "address"));
        v.put("project_info", pi);
        JSONObject node = new JSONObject(true);
        node.put("name", nodeName(st, d.get("node_id")));
        v.put("node", node);
        v.put("refer_id", d.getIntValue("node_id"));
        int type = d.getIntValue("type");
        v.put("type_name", type > 0 && type < DIARY_TYPES.length ? DIARY_TYPES[type] : "");
        JSONObject u = user(st, d.get("add_user"));
        JSONObject ui = new JSONObject(true);
        ui.put("nickname", nick(u));
        ui.put("avatar_url", text(u, "avatar_url"));
        ui.put("position", text(u, "position"));
        v.put("user_info", ui);
        JSONArray attach = d.getJSONArray("attach_list") == null ? new JSONArray() : d.getJSONArray("attach_list");
        v.put("attach_list", attach);
        v.put("has_attach", attach.isEmpty() ? 0 : 1);
        int me = c.user.getIntValue("id");
        List<JSONObject> likes = st.select("likes", l -> l.getIntValue("object_type") == 2 && l.getIntValue("object_id") == id);
        JSONArray likeNames = new JSONArray();
        boolean liked = false;
        for (JSONObject l : likes) {
            JSONObject one = new JSONObject(true);
            one.put("nickname", nick(user(st, l.get("user_id"))));
            likeNames.add(one);
            liked |= l.getIntValue("user_id") == me;
        }
        JSONObject likeList = new JSONObject(true);
        likeList.put("list", likeNames);
        likeList.put("total", likes.size());
        v.put("like_list", likeList);
        v.put("is_like", liked ? 1 : 0);
        List<JSONObject> comments = comments(st, 2, id);
        JSONObject commentList = new JSONObject(true);
        commentList.put("list", comments);
        commentList.put("total", comments.size());
        v.put("comment_list", commentList);
        v.put("reply_num", comments.size());
        v.put("is_read", d.getIntValue("owner_read")); // the owner reads in the owners' mini program (seed)
        return v;
    }

    /** Comments of the object, oldest first. */
    private static List<JSONObject> comments(Store st, int type, int id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : asc(st.select("comments", r -> r.getIntValue("object_type") == type && r.getIntValue("object_id") == id))) {
            out.add(commentView(r));
        }
        return out;
    }

    private static JSONObject commentView(JSONObject r) {
        return pick(r, "id", "content", "user_name", "to_user_id", "to_user_name", "add_date");
    }

    // ---------------------------------------------------------------- acceptance, changes, stoppages

    /** A failed acceptance opens a rectification work form in the work-form table ("tasks", see WorkEndpoints). */
    private static void rectification(Store st, Call c, JSONObject p, JSONObject n, JSONObject diary) {
        JSONObject rect = diary.getJSONObject("rectification");
        JSONArray executives = new JSONArray();
        for (Object id : rect.getJSONArray("executive")) {
            JSONObject e = new JSONObject(true);
            e.put("user_id", id);
            e.put("status", WorkEndpoints.EXEC_NEW);
            executives.add(e);
        }
        String des = n.getString("name") + "验收整改：" + rect.getString("content");
        String end = rect.getString("end_date");
        JSONObject task = new JSONObject(true);
        task.put("task_type", "2");
        task.put("business_type", "1");
        task.put("business_obj_id", p.getIntValue("id"));
        task.put("status", WorkEndpoints.TASK_OPEN);
        task.put("is_close", 0);
        task.put("add_user", c.user.getIntValue("id"));
        task.put("add_date", now());
        task.put("name", des.length() > 30 ? des.substring(0, 30) : des);
        task.put("des", des);
        task.put("plan_end_date", end == null || end.length() < 10 ? null : end.substring(0, 10) + " 00:00:00");
        task.put("executive_users", executives);
        task.put("cc_users", new JSONArray());
        task.put("file_list", rect.getJSONArray("attach_list"));
        task.put("refer_diary_id", diary.getIntValue("id"));
        st.insert("tasks", task);
    }

    private static JSONObject myInvite(JSONObject inspect, Call c) {
        for (Object o : inspect.getJSONArray("invite_users")) {
            JSONObject inv = (JSONObject) o;
            if (inv.getIntValue("is_external") == 0 && inv.getIntValue("user_id") == c.user.getIntValue("id")) {
                return inv;
            }
        }
        return null;
    }

    private static JSONObject changeView(Store st, JSONObject r) {
        JSONObject v = pick(r, "id", "project_id", "description", "cost", "delay_time", "add_date", "image");
        v.put("project_name", projectName(st, r.get("project_id")));
        return v;
    }

    /** The names of the stoppage's reasons, from the config column stoppage_type that the company set up. */
    private static List<String> stopTypeNames(Store st, JSONObject stop) {
        List<String> names = new ArrayList<>();
        for (Object id : stop.getJSONArray("type")) {
            names.add(configItemName(st, "stoppage_type", id));
        }
        return names;
    }

    /** An item's name in a config column of the common config list (the other helper's "configs" table), or its id. */
    static String configItemName(Store st, String column, Object id) {
        for (JSONObject config : st.table("configs")) {
            if (column.equals(config.getString("column")) && config.getJSONArray("items") != null) {
                for (Object o : config.getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    if (Objects.equals(String.valueOf(id), item.getString("id"))) {
                        return item.getString("name");
                    }
                }
            }
        }
        return String.valueOf(id);
    }
}
