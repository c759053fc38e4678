/*
 * Opens a seeded site's customer-remark page from the workbench and checks both of its tabs. One
 * tab holds the owner's review of each finished node, the other the reviews of the service team. A
 * tab's list is reached through the page's fragments and is only looked for once that fragment has
 * a view. The waits poll until the expected seeded reviews appear.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectRemarkBean;
import com.quavarix.dyrsty.bean.ServiceRemarkBean;
import com.quavarix.dyrsty.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A site's customer remarks: the owner's reviews of the finished nodes, and of the service team. */
@RunWith(AppTestRunner.class)
public class CustomerRemarkTest {

    /**
     * Finds the first fragment of the given tab class that has a view and returns its list. It
     * returns null when none does yet, so callers must treat null as "not ready" and keep waiting.
     */
    private static RecyclerView listOf(CustomerRemarkActivity page, Class<? extends Fragment> tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // A fragment can be attached before its view exists; getView is null until then.
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        return null;
    }

    @Test
    public void theOwnersReviewsShowPerFinishedNodeAndPerServicePerson() {
        MainActivity main = logIn();
        chooseSite(main, 1); // 阳光花园, whose owner reviewed two nodes and two persons (seed)
        openTile(main, "client_evaluate");
        CustomerRemarkActivity page = follow(main, CustomerRemarkActivity.class);
        // The node review must match on all four fields at once: name, reviewed flag 1, content
        // and a star description, so a partly loaded row does not pass.
        waitUntil("the node reviews", () -> {
            RecyclerView list = listOf(page, CustomerProjectRemarkFragment.class);
            return list != null && SiteSteps.<ProjectRemarkBean>find(list, r -> "开工交底".equals(r.getName()) && r.getIs_reviews() == 1
                    && "交底很细致，满意。".equals(r.getReviews_list().getContent()) && r.getStar_flag_des().contains("讲解清楚")) >= 0;
        });
        // rb_2 switches to the service tab, whose fragment and list are only looked up after the
        // switch.
        click(page, R.id.rb_2);
        waitUntil("the service reviews", () -> {
            RecyclerView list = listOf(page, CustomerServiceRemarkFragment.class);
            return list != null && SiteSteps.<ServiceRemarkBean>find(list, r -> "工长做事认真。".equals(r.getContent())) >= 0
                    && SiteSteps.<ServiceRemarkBean>find(list, r -> "项目经理沟通及时。".equals(r.getContent())) >= 0;
        });
    }
}
