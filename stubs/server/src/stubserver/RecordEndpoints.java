/*
 * Part of the stand-in for the company's API server (stubs/server): the endpoints
 * (record sheets, decoration file, materials, clients, clues). Form templates, attachment groups and
 * seeded clues come from seed/sites.json; clue tag names from the company's clue lists (the other
 * helper's tables); everything the app sends is kept in the store and the lists answer from it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.SiteEndpoints.asc;
import static stubserver.SiteEndpoints.first;
import static stubserver.SiteEndpoints.jsonArray;
import static stubserver.SiteEndpoints.need;
import static stubserver.SiteEndpoints.nick;
import static stubserver.SiteEndpoints.now;
import static stubserver.SiteEndpoints.photo;
import static stubserver.SiteEndpoints.photos;
import static stubserver.SiteEndpoints.pick;
import static stubserver.SiteEndpoints.project;
import static stubserver.SiteEndpoints.projectName;
import static stubserver.SiteEndpoints.read;
import static stubserver.SiteEndpoints.text;
import static stubserver.SiteEndpoints.today;
import static stubserver.SiteEndpoints.touch;
import static stubserver.SiteEndpoints.user;

final class RecordEndpoints {
    private RecordEndpoints() {
    }

    /** The company's clue lists as the other helper keeps them (List<Item>: id, name, column, sub). */
    private static final String CLUE_SOURCES = "clue_sources";
    private static final String FOLLOW_TAGS = "clue_follow_tags";
    private static final String FOLLOW_TYPES = "clue_follow_types";
    private static final String CLUE_CONFIGS = "clue_configs";

    static void register(StubServer s) {
        Store st = s.store();

        // ---- 18. record sheets ----
        s.route("api/zf/v1/app/use/form/list", c -> {
            int project = c.requireInt("business_obj_id");
            int node = c.intParam("refer_id", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : asc(st.select("use_forms", f -> f.getIntValue("business_obj_id") == project
                    && (node <= 0 || f.getIntValue("refer_id") == node)))) {
                JSONObject row = pick(f, "id", "name", "status", "fill_date", "fill_user", "snap_id", "refer_id");
                row.put("fill_user_name", nick(user(st, f.get("fill_user"))));
                row.put("type", f.getIntValue("refer_id") > 0 ? "node" : "project");
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/form/list", c -> {
            project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : asc(st.select("form_templates", t -> true))) {
                out.add(pick(t, "id", "name", "snap_id"));
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/form/info", c -> {
            JSONObject t = template(st, c.require("snap_id"));
            return formInfo(t, new JSONObject());
        });
        s.route("api/zf/v1/app/use/form/info", c -> {
            JSONObject f = useForm(st, c);
            return formInfo(template(st, f.getString("snap_id")), f.getJSONObject("values"));
        });
        StubServer.Endpoint saveProjectForm = c -> {
            JSONObject p = project(st, c, "project_id");
            JSONObject t = template(st, c.require("snap_id"));
            JSONObject values = values(c, t);
            fill(c, newUseForm(st, p.getIntValue("id"), 0, t.getString("snap_id")), values);
            return null;
        };
        s.route("api/zf/v1/app/form/save", saveProjectForm);
        s.route("api/zf/v1/app/form/data/save", saveProjectForm);
        s.route("api/zf/v1/app/use/form/data/save", c -> {
            JSONObject f = useForm(st, c);
            fill(c, f, values(c, template(st, f.getString("snap_id"))));
            return null;
        });
        s.route("api/zf/v1/app/use/form/remove", c -> {
            JSONObject f = useForm(st, c);
            st.remove("use_forms", f.get("id"));
            return null;
        });

        // ---- 19. decoration file ----
        // The first site's drawings hold an image and a PDF file, as the company's back office would upload them.
        if (st.select("attachments", a -> a.getIntValue("project_id") == 1).isEmpty()) {
            JSONObject drawing = new JSONObject(true);
            drawing.put("project_id", 1);
            drawing.put("type", 2);
            drawing.put("file_name", "客厅效果图.png");
            drawing.put("file_path", s.keepFile("drawing.png", java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")));
            drawing.put("add_user", 1);
            drawing.put("add_date", "2026-09-01 09:00:00");
            st.insert("attachments", drawing);
            JSONObject plan = new JSONObject(true);
            plan.put("project_id", 1);
            plan.put("type", 2);
            plan.put("file_name", "水电施工图.pdf");
            plan.put("file_path", s.keepFile("plan.pdf", ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                    + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 300]>>endobj\n"
                    + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
            plan.put("add_user", 1);
            plan.put("add_date", "2026-09-01 09:00:00");
            st.insert("attachments", plan);
        }
        s.route("api/zf/v1/app/project/attachment/list", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONArray groups = new JSONArray();
            for (JSONObject type : asc(st.select("attachment_types", t -> true))) {
                JSONObject g = new JSONObject(true);
                g.put("type", type.getIntValue("type"));
                g.put("name", type.getString("name"));
                JSONArray list = new JSONArray();
                for (JSONObject a : asc(st.select("attachments", a -> a.getIntValue("project_id") == p.getIntValue("id")
                        && a.getIntValue("type") == type.getIntValue("type")))) {
                    list.add(photo(a.getIntValue("id"), a.getString("file_path"), a.getString("file_name")));
                }
                g.put("list", list);
                groups.add(g);
            }
            JSONObject out = new JSONObject(true);
            out.put("photo", groups);
            return out;
        });
        s.route("api/zf/v1/app/project/attachment/files", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : st.select("attachments", a -> a.getIntValue("project_id") == p.getIntValue("id"))) {
                JSONObject row = pick(a, "file_name", "file_path");
                row.put("file_type", a.getIntValue("type"));
                row.put("mime_type", mimeType(a.getString("file_name")));
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/attachment/save", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONObject a = new JSONObject(true);
            a.put("project_id", p.getIntValue("id"));
            a.put("type", c.intParam("type", 0));
            a.put("file_path", need(c, "file_path", "请先上传图片"));
            String path = a.getString("file_path");
            a.put("file_name", c.str("file_name") != null ? c.str("file_name") : path.substring(path.lastIndexOf('/') + 1));
            a.put("add_user", c.user.getIntValue("id"));
            a.put("add_date", now());
            st.insert("attachments", a);
            touch(p);
            return photo(a.getIntValue("id"), path, a.getString("file_name"));
        });
        s.route("api/zf/v1/app/project/attachment/del", c -> {
            JSONObject a = st.byId("attachments", c.require("id"));
            if (a == null) {
                throw new ApiException("1005", "附件不存在");
            }
            st.remove("attachments", a.get("id"));
            return null;
        });
        s.route("api/zf/v1/app/project/warranty/list", c -> {
            JSONObject p = project(st, c, "project_id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject w : st.select("warranties", w -> w.getIntValue("project_id") == p.getIntValue("id"))) {
                JSONObject row = pick(w, "name", "description", "begin_time", "end_time", "add_date", "attach_list");
                String end = text(w, "end_time");
                row.put("status_name", end.isEmpty() || end.compareTo(today()) >= 0 ? "保修中" : "已过保");
                row.put("add_user", nick(user(st, w.get("add_user"))));
                row.put("has_attach", w.getJSONArray("attach_list").isEmpty() ? 0 : 1);
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/v1/app/project/warranty/add", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONObject w = new JSONObject(true);
            w.put("project_id", p.getIntValue("id"));
            w.put("name", need(c, "name", "请输入保修项目"));
            w.put("begin_time", need(c, "begin_time", "请选择保修期限"));
            w.put("end_time", c.str("end_time") == null ? "" : c.str("end_time"));
            w.put("description", c.str("description") == null ? "" : c.str("description"));
            w.put("attach_list", photos(c.str("attachment")));
            w.put("add_user", c.user.getIntValue("id"));
            w.put("add_date", now());
            st.insert("warranties", w);
            return null;
        });

        // ---- 20. materials ----
        s.route("api/zf/v1/app/project/material/save", c -> {
            JSONObject p = project(st, c, "project_id");
            JSONArray names = c.str("material") == null ? new JSONArray() : jsonArray(c.str("material"));
            JSONArray material = new JSONArray();
            for (Object o : names) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    JSONObject m = new JSONObject(true);
                    m.put("name", String.valueOf(o).trim());
                    material.add(m);
                }
            }
            if (material.isEmpty()) {
                throw new ApiException("1001", "请填写进场材料");
            }
            JSONObject row = new JSONObject(true);
            row.put("project_id", p.getIntValue("id"));
            row.put("material", material);
            row.put("attachment", photos(c.str("attach")));
            row.put("add_user", c.user.getIntValue("id"));
            row.put("add_date", now());
            st.insert("materials", row);
            touch(p);
            return null;
        });
        s.route("api/zf/v1/app/project/material/list", c -> {
            List<JSONObject> rows = SiteEndpoints.byProject(st, c, "materials", (store, r) -> {
                JSONObject row = pick(r, "id", "project_id", "add_date", "attachment", "material");
                row.put("project_name", projectName(store, r.get("project_id")));
                row.put("attachment_num", r.getJSONArray("attachment").size());
                return row;
            });
            return Store.page(c, rows);
        });
        s.route("api/zf/v1/app/project/material/info", c -> {
            JSONObject r = st.byId("materials", c.require("id"));
            if (r == null) {
                throw new ApiException("1005", "进场记录不存在");
            }
            read(st, c, 1, r.getIntValue("id"));
            JSONObject row = pick(r, "project_id", "add_date", "attachment", "material");
            row.put("project_name", projectName(st, r.get("project_id")));
            return row;
        });

        // ---- 21. clients ----
        // The seeded client 孙先生 (clue 3) has a voice memo on a follow-up and on his description,
        // as recorded in the company's back office.
        JSONObject sun = st.byId("clues", 3);
        if (sun != null && st.select("clue_deals", d -> d.getIntValue("clue_id") == 3).isEmpty()) {
            byte[] silence = new byte[417];
            silence[0] = (byte) 0xFF;
            silence[1] = (byte) 0xFB;
            silence[2] = (byte) 0x90;
            JSONObject d = new JSONObject(true);
            d.put("clue_id", 3);
            d.put("tag_deal", 2);
            d.put("tag_sub_deal", 22);
            d.put("deal_source_tag", 1);
            d.put("info", "电话沟通，约下周量房");
            d.put("info_mp3", s.keepFile("memo.mp3", silence));
            d.put("info_mp3_time", 5);
            d.put("tag_deal_name", "待跟进");
            d.put("tag_sub_deal_name", "约量房");
            d.put("deal_source_tag_name", "电话");
            d.put("user_id", 1);
            d.put("add_date", "2026-12-13 10:00:00");
            st.insert("clue_deals", d);
            sun.put("des_mp3", s.keepFile("des.mp3", silence));
            sun.put("des_mp3_time", 8);
            sun.put("tag_deal", 2);
            sun.put("tag_deal_name", "待跟进");
            sun.put("last_deal_date", "2026-12-13 10:00:00");
        }
        s.route("api/zf/zxb/app/new/clue/follow/list", c -> followList(st, c));
        s.route("api/zf/zxb/app/new/clue/deal/list", c -> {
            JSONObject clue = myClue(st, c);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : st.select("clue_deals", d -> d.getIntValue("clue_id") == clue.getIntValue("id"))) {
                JSONObject row = pick(d, "id", "clue_id", "add_date", "info", "info_mp3", "info_mp3_time", "tag_deal", "tag_sub_deal",
                        "deal_source_tag", "tag_deal_name", "tag_sub_deal_name", "deal_source_tag_name");
                JSONObject u = user(st, d.get("user_id"));
                row.put("user_name", nick(u));
                row.put("user_job", text(u, "position"));
                row.put("user_head", text(u, "avatar_url"));
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/zxb/app/new/clue/owner/summary/info", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject out = pick(clue, "name", "phone", "source_name");
            out.put("community", text(clue, "community").isEmpty() ? "未填写" : clue.getString("community"));
            out.put("tag_deal_name", text(clue, "tag_deal_name"));
            return out;
        });
        s.route("api/zf/zxb/app/new/clue/owner/basic/info", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject out = new JSONObject(true);
            out.put("des_mp3", text(clue, "des_mp3"));
            out.put("des_mp3_time", clue.getIntValue("des_mp3_time"));
            JSONArray list = new JSONArray();
            list.add(kv("客户姓名", text(clue, "name")));
            list.add(kv("联系电话", text(clue, "phone")));
            list.add(kv("性别", clue.getIntValue("sex") == 1 ? "男" : clue.getIntValue("sex") == 2 ? "女" : ""));
            list.add(kv("线索来源", text(clue, "source_name")));
            list.add(kv("所在小区", text(clue, "community")));
            list.add(kv("录入时间", text(clue, "add_date")));
            list.add(kv("客户描述", text(clue, "des")));
            out.put("list", list);
            return out;
        });
        s.route("api/zf/zxb/app/new/clue/owner/update/basic/info", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject out = pick(clue, "name", "phone", "community", "source_name", "des");
            out.put("sex", clue.getIntValue("sex"));
            out.put("source_id", clue.getIntValue("source_id"));
            return out;
        });
        s.route("api/zf/zxb/app/new/clue/owner/update/basic", c -> {
            JSONObject clue = myClue(st, c);
            String phone = c.str("phone");
            if (phone != null && !phone.equals(clue.getString("phone"))) {
                repeatCheck(st, phone);
                clue.put("phone", phone);
            }
            if (c.params.containsKey("name")) {
                clue.put("name", c.params.get("name"));
            }
            if (c.params.containsKey("des")) {
                clue.put("des", c.params.get("des"));
            }
            return null;
        });
        s.route("api/zf/zxb/app/new/clue/owner/update/requirement/info", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject req = requirement(clue);
            JSONObject out = new JSONObject(true);
            out.put("id", clue.getIntValue("id"));
            out.put("community", text(clue, "community"));
            for (String k : REQUIREMENT_IDS) {
                out.put(k, req.getIntValue(k));
            }
            out.put("area_num", req.getIntValue("area_num"));
            out.put("style_id", text(req, "style_id"));
            out.put("decorate_date", text(req, "decorate_date"));
            out.put("deliver_date", text(req, "deliver_date"));
            return out;
        });
        s.route("api/zf/zxb/app/new/clue/owner/update/requirement", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject req = requirement(clue);
            for (String k : REQUIREMENT_IDS) {
                if (c.str(k) != null) {
                    req.put(k, c.intParam(k, 0));
                }
            }
            if (c.str("area_num") != null) {
                req.put("area_num", c.intParam("area_num", 0));
            }
            if (c.str("style") != null) {
                req.put("style_id", c.str("style"));
            }
            for (String k : new String[]{"decorate_date", "deliver_date"}) {
                if (c.str(k) != null) {
                    req.put(k, c.str(k));
                }
            }
            if (c.str("community") != null) {
                clue.put("community", c.str("community"));
            }
            return null;
        });
        s.route("api/zf/zxb/app/new/clue/owner/requirement/info", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject req = requirement(clue);
            JSONArray house = new JSONArray();
            house.add(kv("小区名称", text(clue, "community")));
            house.add(kv("户型", configName(st, "house_type", req.get("house_type"))));
            house.add(kv("面积", req.getIntValue("area_num") > 0 ? req.getIntValue("area_num") + "m²" : ""));
            house.add(kv("交房时间", text(req, "deliver_date")));
            JSONArray want = new JSONArray();
            want.add(kv("装修类型", configName(st, "decorate_type", req.get("decorate_type"))));
            want.add(kv("装修原因", configName(st, "decorate_reason", req.get("decorate_reason"))));
            want.add(kv("居住情况", configName(st, "living_conditions", req.get("living_conditions"))));
            List<String> styles = new ArrayList<>();
            for (String id : text(req, "style_id").split(",")) {
                if (!id.trim().isEmpty()) {
                    styles.add(configName(st, "style", id.trim()));
                }
            }
            want.add(kv("装修风格", String.join("、", styles)));
            want.add(kv("预算", configName(st, "budget", req.get("budget"))));
            want.add(kv("合作方式", configName(st, "cooperate", req.get("cooperate"))));
            want.add(kv("计划装修时间", text(req, "decorate_date")));
            List<JSONObject> out = new ArrayList<>();
            out.add(section("房屋信息", house));
            out.add(section("装修需求", want));
            return Store.page(c, out);
        });
        s.route("api/zf/zxb/app/new/clue/deal/create", c -> {
            JSONObject clue = myClue(st, c);
            JSONObject d = new JSONObject(true);
            d.put("clue_id", clue.getIntValue("id"));
            need(c, "tag_deal", "请选择客户标签");
            need(c, "deal_source_tag", "请选择跟进方式");
            d.put("tag_deal", c.requireInt("tag_deal"));
            d.put("tag_sub_deal", c.intParam("tag_sub_deal", 0));
            d.put("deal_source_tag", c.requireInt("deal_source_tag"));
            d.put("info", need(c, "info", "请输入跟进内容"));
            d.put("info_mp3", "");
            d.put("info_mp3_time", 0);
            d.put("tag_deal_name", itemName(st.table(FOLLOW_TAGS), d.get("tag_deal")));
            d.put("tag_sub_deal_name", d.getIntValue("tag_sub_deal") == 0 ? "" : itemName(st.table(FOLLOW_TAGS), d.get("tag_sub_deal")));
            d.put("deal_source_tag_name", itemName(st.table(FOLLOW_TYPES), d.get("deal_source_tag")));
            d.put("user_id", c.user.getIntValue("id"));
            d.put("add_date", now());
            st.insert("clue_deals", d);
            clue.put("tag_deal", d.getIntValue("tag_deal"));
            clue.put("tag_deal_name", d.getString("tag_deal_name"));
            clue.put("next_deal_date", c.str("next_deal_date") == null ? "" : c.str("next_deal_date"));
            clue.put("last_deal_date", d.getString("add_date"));
            return null;
        });

        // ---- 22. clues ----
        s.route("api/zf/zxb/app/new/clue/create", c -> {
            String phone = need(c, "phone", "请输入电话");
            String source = c.str("source_sub");
            if (source == null || "0".equals(source.trim())) {
                throw new ApiException("1001", "请选择来源");
            }
            repeatCheck(st, phone);
            JSONObject clue = new JSONObject(true);
            clue.put("name", c.str("name") == null ? "" : c.str("name"));
            clue.put("phone", phone);
            clue.put("community", c.str("community") == null ? "" : c.str("community"));
            clue.put("des", c.str("des") == null ? "" : c.str("des"));
            clue.put("sex", c.intParam("sex", 0));
            clue.put("source_id", c.intParam("source_sub", 0));
            clue.put("source_name", itemName(st.table(CLUE_SOURCES), source.trim()));
            clue.put("user_id", c.user.getIntValue("id"));
            clue.put("add_user", c.user.getIntValue("id"));
            clue.put("add_date", now());
            clue.put("claim_date", now());
            clue.put("tag_deal", 0);
            clue.put("tag_deal_name", "");
            clue.put("next_deal_date", "");
            st.insert("clues", clue);
            JSONObject out = new JSONObject(true);
            out.put("clue_id", clue.getIntValue("id"));
            return out;
        });
        s.route("api/zf/zxb/app/new/clue/list", c -> {
            List<JSONObject> pool = st.select("clues", r -> r.getIntValue("user_id") == 0);
            pool.sort((a, b) -> text(b, "pool_date").compareTo(text(a, "pool_date")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : pool) {
                JSONObject row = pick(r, "id", "name", "phone", "community", "source_name");
                row.put("add_date", text(r, "pool_date"));
                out.add(row);
            }
            return Store.page(c, out);
        });
        s.route("api/zf/zxb/app/new/clue/claim", c -> {
            JSONObject clue = st.byId("clues", c.require("id"));
            if (clue == null) {
                throw new ApiException("1005", "线索不存在");
            }
            synchronized (clue) {
                if (clue.getIntValue("user_id") != 0) {
                    throw new ApiException("1005", "该线索已被认领");
                }
                clue.put("user_id", c.user.getIntValue("id"));
                clue.put("claim_date", now());
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- record sheets

    /** Adds an unfilled sheet of the form template to the site (and node, when nodeId > 0). */
    static JSONObject newUseForm(Store st, int projectId, int nodeId, String snapId) {
        JSONObject t = st.find("form_templates", "snap_id", snapId);
        JSONObject f = new JSONObject(true);
        f.put("business_type", 1);
        f.put("business_obj_id", projectId);
        f.put("refer_id", nodeId);
        f.put("snap_id", snapId);
        f.put("name", text(t, "name"));
        f.put("status", 0);
        f.put("fill_date", "");
        f.put("fill_user", "");
        f.put("values", new JSONObject());
        return st.insert("use_forms", f);
    }

    private static JSONObject template(Store st, String snapId) throws ApiException {
        JSONObject t = st.find("form_templates", "snap_id", snapId);
        if (t == null) {
            throw new ApiException("1005", "记录表不存在");
        }
        return t;
    }

    private static JSONObject useForm(Store st, Call c) throws ApiException {
        JSONObject f = st.byId("use_forms", c.require("id"));
        if (f == null) {
            throw new ApiException("1005", "记录表不存在");
        }
        return f;
    }

    private static JSONObject formInfo(JSONObject t, JSONObject values) {
        JSONObject out = pick(t, "name", "des");
        JSONArray elements = new JSONArray();
        for (Object o : t.getJSONArray("element")) {
            JSONObject e = ((JSONObject) o).clone();
            if (values != null && values.containsKey(e.getString("id"))) {
                e.put("value", values.getString(e.getString("id")));
            }
            elements.add(e);
        }
        out.put("element", elements);
        return out;
    }

    /** The sent form_data ([{element_id, value}]) by element id; a required field left empty is a 1001 error. */
    private static JSONObject values(Call c, JSONObject t) throws ApiException {
        JSONArray data = jsonArray(need(c, "form_data", "请填写记录表"));
        JSONObject values = new JSONObject(true);
        for (int i = 0; i < data.size(); i++) {
            JSONObject one = data.getJSONObject(i);
            values.put(one.getString("element_id"), one.getString("value") == null ? "" : one.getString("value"));
        }
        for (Object o : t.getJSONArray("element")) {
            JSONObject e = (JSONObject) o;
            boolean required = false;
            for (Object a : e.getJSONArray("attr")) {
                required |= "required".equals(((JSONObject) a).getString("name")) && "1".equals(((JSONObject) a).getString("value"));
            }
            String v = values.getString(e.getString("id"));
            if (required && !"label".equals(e.getString("type")) && (v == null || v.isEmpty() || "[]".equals(v))) {
                throw new ApiException("1001", "请填写" + e.getString("label"));
            }
        }
        return values;
    }

    private static void fill(Call c, JSONObject f, JSONObject values) {
        f.put("values", values);
        f.put("status", 1);
        f.put("fill_date", now());
        f.put("fill_user", c.user.getString("id"));
    }

    // ---------------------------------------------------------------- decoration file

    private static String mimeType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            default:
                return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- clients and clues

    private static final String[] REQUIREMENT_IDS = {"house_type", "decorate_type", "decorate_reason", "living_conditions",
            "budget", "cooperate"};

    private static JSONObject followList(Store st, Call c) {
        int me = c.user.getIntValue("id");
        int tag = c.intParam("tag_deal", -1);
        List<JSONObject> mine = st.select("clues", r -> r.getIntValue("user_id") == me && (tag < 0 || r.getIntValue("tag_deal") == tag));
        mine.sort((a, b) -> latest(b).compareTo(latest(a)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : mine) {
            out.add(pick(r, "id", "name", "phone", "community", "source_name", "tag_deal_name", "next_deal_date"));
        }
        return Store.page(c, out);
    }

    private static String latest(JSONObject clue) {
        String deal = text(clue, "last_deal_date");
        String claim = text(clue, "claim_date");
        return deal.compareTo(claim) > 0 ? deal : claim;
    }

    /** The clue of the sent clue_id, which must be one the calling user follows. */
    private static JSONObject myClue(Store st, Call c) throws ApiException {
        JSONObject clue = st.byId("clues", c.require("clue_id"));
        if (clue == null) {
            throw new ApiException("1005", "客户不存在");
        }
        if (clue.getIntValue("user_id") != c.user.getIntValue("id")) {
            throw new ApiException("1005", "该客户不在您的跟进列表中");
        }
        return clue;
    }

    /** Code 1401 when a clue with that phone already exists. */
    private static void repeatCheck(Store st, String phone) throws ApiException {
        JSONObject old = st.find("clues", "phone", phone.trim());
        if (old != null) {
            throw new ApiException("1401", "该电话已存在线索" + (old.getIntValue("user_id") == 0 ? "（在公海中）" : "")
                    + "，请勿重复录入");
        }
    }

    private static JSONObject requirement(JSONObject clue) {
        JSONObject req = clue.getJSONObject("requirement");
        if (req == null) {
            req = new JSONObject(true);
            clue.put("requirement", req);
        }
        return req;
    }

    private static JSONObject kv(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("value", value == null ? "" : value);
        return o;
    }

    private static JSONObject section(String title, JSONArray list) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("list", list);
        return o;
    }

    /** The name of the item with that id in an Item list, looking into each item's sub list too; "" when unknown. */
    private static String itemName(List<JSONObject> items, Object id) {
        for (JSONObject item : items) {
            if (String.valueOf(id).equals(item.getString("id"))) {
                return item.getString("name");
            }
            JSONArray sub = item.getJSONArray("sub");
            if (sub != null) {
                List<JSONObject> subs = new ArrayList<>();
                for (int i = 0; i < sub.size(); i++) {
                    subs.add(sub.getJSONObject(i));
                }
                String name = itemName(subs, id);
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        return "";
    }

    /** A name from the clue config list: the sub item with that id under the item of that column. */
    private static String configName(Store st, String column, Object id) {
        if (id == null || "0".equals(String.valueOf(id))) {
            return "";
        }
        JSONObject group = first(st.select(CLUE_CONFIGS, r -> column.equals(r.getString("column"))));
        if (group == null || group.getJSONArray("sub") == null) {
            return "";
        }
        List<JSONObject> subs = new ArrayList<>();
        for (int i = 0; i < group.getJSONArray("sub").size(); i++) {
            subs.add(group.getJSONArray("sub").getJSONObject(i));
        }
        return itemName(subs, id);
    }
}
