/*
 * Checks a site's service team page from the workbench. A failed refresh keeps the listed team,
 * the manage page is handed that team, and a designer chosen there joins beside the existing
 * members. The suppliers tab lists the site's suppliers. The last part holds the next team call on
 * a latch until its page has been removed, to check that the late reply shows nothing. onNextCall
 * replaces the handler for one call to the team endpoint, and teamPage finds the team fragment for
 * the pull-down, the removal and the reflection read.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.pages.site.serviceteam.SupplierFragment;
import android.support.v4.app.Fragment;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.SupplierBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectServiceTeamActivity;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.quavarix.dyrsty.callback.OnUpdateSiteDetailEvent;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** A site's service team: a role's person chosen joins the team beside the others; the suppliers tab. */
@RunWith(AppTestRunner.class)
public class ServiceTeamTest {

    @Test
    public void aPersonChosenForARoleJoinsTheTeamAndTheSuppliersTabListsTheSitesSuppliers() {
        String name = "团队苑" + System.nanoTime() % 100000;
        SiteFixture.newSite(name, 30.2, 120.1);
        MainActivity main = logIn();
        SiteFixture.pickSite(main, name);
        openTile(main, "project_service_team");
        ServiceTeamActivity team = follow(main, ServiceTeamActivity.class);
        RecyclerView members = team.findViewById(R.id.rv_service_person_list);
        // The manage link and a seeded member must both be on screen before the failure is staged.
        waitUntil("the team and its manage link", () -> team.findViewById(R.id.tv_manage).isShown()
                && rows(members).stream().anyMatch(r -> "陈建国".equals(((ServiceTeamBean.RolesBean) r).getNickname())));
        // a refresh that fails keeps the listed team for the manage page
        onNextCall(TEAM, (endpoint, call) -> {
            // Throwing from the handler makes the next team call fail, which the page reports with
            // its generic server toast.
            throw new IllegalStateException("dropped");
        });
        // The pull-down starts the refresh that meets the staged failure.
        pullDown(teamPage(team).getView().findViewById(R.id.swipy_container));
        waitUntil("the failed refresh", () -> "服务器开小差了，请稍后重试".equals(lastToast()));
        click(team, R.id.tv_manage);

        SelectServiceTeamActivity select = follow(team, SelectServiceTeamActivity.class);
        // The team list passed to the manage page still holds the member listed before the failed
        // refresh.
        assertTrue(select.getIntent().getStringExtra("user_lists").contains("陈建国"));
        LinearLayout roles = select.findViewById(R.id.ll_role_container);
        waitUntil("the roles", () -> texts(roles).contains("设计师"));
        View designer = null;
        // If several rows show the designer role, the last one is kept.
        for (int i = 0; i < roles.getChildCount(); i++) {
            if (texts(roles.getChildAt(i).findViewById(R.id.tv_position)).contains("设计师")) {
                designer = roles.getChildAt(i);
            }
        }
        // Clicking the left part of the role row opens its person list.
        designer.findViewById(R.id.ll_left_content).performClick();
        RecyclerView people = designer.findViewById(R.id.rv_person_list);
        waitUntil("the designers", () -> SiteSteps.<UserBean>find(people, u -> "林晓".equals(u.getNickname())) >= 0);
        clickRow(people, SiteSteps.<UserBean>find(people, u -> "林晓".equals(u.getNickname())));
        press(select, R.id.wj_sumit);

        // The new designer must appear with its role name, and the existing member must still be
        // there, so the team was added to and not replaced.
        waitUntil("the new member beside the others", () -> {
            java.util.List<ServiceTeamBean.RolesBean> rows = rows(members);
            return rows.stream().anyMatch(r -> "林晓".equals(r.getNickname()) && "设计师".equals(r.getRole_name()))
                    && rows.stream().anyMatch(r -> "陈建国".equals(r.getNickname()));
        });

        click(team, R.id.rb_2);
        waitUntil("the suppliers", () -> {
            // Only the first SupplierFragment with a view is checked. Returning false keeps the
            // wait polling until the tab has built its view.
            for (Fragment f : team.getSupportFragmentManager().getFragments()) {
                if (f instanceof SupplierFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.rv_list);
                    return list != null && !rows(list).isEmpty()
                            && rows(list).stream().allMatch(s -> ((SupplierBean) s).getPhone().startsWith("137"));
                }
            }
            return false;
        });

        // a reply that comes after the user left the page is dropped, with no error shown
        CountDownLatch held = new CountDownLatch(1);
        // The handler blocks for up to 30 seconds on the latch, then passes the call to the real
        // endpoint, so the reply comes after the page is gone.
        onNextCall(TEAM, (endpoint, call) -> {
            held.await(30, TimeUnit.SECONDS);
            return endpoint.handle(call);
        });
        Fragment page = teamPage(team);
        // The event starts a reload of the team page, which meets the held call.
        EventBus.getDefault().post(new OnUpdateSiteDetailEvent());
        // commitNow removes the fragment at once, before the latch is released.
        team.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The toast is recorded before the reply, to show later that none was added.
        String toast = lastToast();
        held.countDown();
        // swipyContainer is a private field of the fragment, read by reflection because the
        // removed fragment's view can't be searched.
        SwipyRefreshLayout swipy = ReflectionHelpers.getField(page, "swipyContainer");
        // The refresh ending shows that the late reply was handled.
        waitUntil("the late reply", () -> !swipy.isRefreshing());
        assertEquals(toast, lastToast());
    }

    /**
     * The endpoint both onNextCall handlers stand in for.
     */
    private static final String TEAM = "api/zf/v1/app/project/user/list";

    /**
     * Returns the first ServiceTeamFragment of the page and fails the test with an AssertionError
     * when there is none.
     */
    private static Fragment teamPage(ServiceTeamActivity team) {
        for (Fragment f : team.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceTeamFragment) {
                return f;
            }
        }
        throw new AssertionError("no team page");
    }
}
