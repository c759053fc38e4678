/*
 * Tests creating a site. The first test covers step 1's checks, run in order, after the site types
 * and decoration modes have been fetched. The second test covers step 3's plan, which needs a
 * chosen template; otherwise another site's plan can be copied. The second test puts a fixture
 * site into the state that opens at step 3, then copies the plan of seed site 2 and compares node
 * names in order. nodeNames reads the fixture's nodes directly so the expected plan doesn't depend
 * on the app.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.IndexNodeInfo;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.WJFlexboxLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Creating a site, its rules: the checks of step 1, and step 3's plan: a template must be chosen, or a site's plan is copied. */
@RunWith(AppTestRunner.class)
public class CreateSiteRulesTest {

    @Test
    public void stepOneChecksItsInputsInOrderAndSendsNothingTillThen() {
        MainActivity main = logIn();
        // Clearing app_dict_sp removes any kept dictionary, so the types shown below must come
        // from the server.
        main.getSharedPreferences("app_dict_sp", 0).edit().clear().commit(); // no dictionary kept yet
        openTile(main, "project_create");
        CreateSiteStep1Activity step1 = follow(main, CreateSiteStep1Activity.class);
        WJFlexboxLayoutView types = step1.findViewById(R.id.flow_project_type);
        waitUntil("the fetched site types and decoration modes", () -> SiteFixture.shows(types, "家装")
                && SiteFixture.shows(step1.findViewById(R.id.flow_decoration_mode), "全包"));
        // a tap tells the page its selection once, whole
        WJFlexboxLayoutView.OnSelectTagItemListener page = ReflectionHelpers.getField(types, "selectTagItemListener");
        List<List<Item>> told = new ArrayList<>();
        types.setOnSelectTagItemListener(items -> {
            // The list is copied at the moment of the call, so later changes to the passed list
            // don't alter the record.
            told.add(new ArrayList<>(items));
            page.onSelectItem(items);
        });
        clickText(types, "家装");
        // A single tap gives a single call holding the whole selection.
        assertEquals(1, told.size());
        assertEquals("家装", told.get(0).get(0).getName());
        press(step1, R.id.wj_next_step);
        // Step 1's checks run in order: owner name, gender, phone, valid phone, then city; each
        // press stops at the first check that fails.
        assertEquals("请输入业主姓名", lastToast());
        typeIn(step1.findViewById(R.id.wj_owner_name), "周杰");
        press(step1, R.id.wj_next_step);
        assertEquals("请选择性别", lastToast());
        click(step1, R.id.rb_1);
        press(step1, R.id.wj_next_step);
        assertEquals("请输入手机号", lastToast());
        // Seven digits fail the validity check, while the eleven digits below pass it.
        typeIn(step1.findViewById(R.id.wj_mobile_phone), "1391234");
        press(step1, R.id.wj_next_step);
        assertEquals("请输入合法手机号", lastToast());
        typeIn(step1.findViewById(R.id.wj_mobile_phone), "13912345678");
        press(step1, R.id.wj_next_step);
        assertEquals("请选择城市", lastToast());
        // None of the refused presses opened a next step.
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    private static List<String> nodeNames(Object siteId) {
        // Ids are compared as strings, so numeric and text ids of the same value match; nodes are
        // put in ascending sort order.
        return SiteFixture.rows("nodes").stream()
                .filter(n -> String.valueOf(siteId).equals(String.valueOf(n.get("project_id"))))
                .sorted((a, b) -> Integer.compare(((Number) a.get("sort")).intValue(), ((Number) b.get("sort")).intValue()))
                .map(n -> (String) n.get("name")).collect(Collectors.toList());
    }

    @Test
    public void stepThreeWithoutATemplateIsRefusedAndCopyingASitesPlanOpensTheSite() {
        String name = "待计划" + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(name, 30.2, 120.1);
        Map<String, Object> row = SiteFixture.row("projects", id);
        // These values put the site at the step where its plan is still to be made, so opening it
        // from the list leads to CreateSiteStep3Activity.
        row.put("status", 1);
        row.put("plan_status", 0);
        row.put("plan_step", 1);
        List<String> source = nodeNames(2); // 翠湖苑 8-501 李娜, of the seed
        // The two plans must differ at the start, or the copy below would prove nothing.
        assertNotEquals(source, nodeNames(id));

        CreateSiteStep3Activity step3 = openFromList(logIn(), name, CreateSiteStep3Activity.class);
        RecyclerView templates = step3.findViewById(R.id.rv_list);
        waitUntil("the templates", () -> !rows(templates).isEmpty());
        press(step3, R.id.wj_finish_create);
        // The refusal comes by way of waitUntil, and the page stays open.
        waitUntil("the refusal", () -> "请选择模版".equals(lastToast()));
        assertFalse(step3.isFinishing());

        step3.findViewById(R.id.ll_copy_template).performClick();
        SelectPlanApplyActivity copy = follow(step3, SelectPlanApplyActivity.class);
        EditText search = copy.findViewById(R.id.et_select_project);
        RecyclerView from = copy.findViewById(R.id.recycler_view);
        waitUntil("the first page of sites", () -> !rows(from).isEmpty()); // else it lands after the search
        search.setText("翠湖苑");
        // The search runs on the keyboard's search action, not on each change of the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only one site matches the search, so row 0 is that site.
        waitUntil("the site to copy", () -> rows(from).size() == 1);
        clickRow(from, 0);
        press(copy, R.id.wj_submit);
        SiteDetailActivity detail = follow(copy, SiteDetailActivity.class);
        // Copying a plan closes step 3 as the site's detail page opens.
        assertTrue(step3.isFinishing());
        RecyclerView diagram = detail.findViewById(R.id.rv_node);
        // The detail diagram's node names, in order, must equal the source site's plan.
        waitUntil("the copied plan", () -> SiteSteps.<IndexNodeInfo>rows(diagram).stream()
                .map(IndexNodeInfo::getName).collect(Collectors.toList()).equals(source));
    }
}
