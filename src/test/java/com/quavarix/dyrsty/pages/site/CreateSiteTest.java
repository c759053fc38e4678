/*
 * Drives the create-site flow end to end on a logged-in main page: the three form steps, then the
 * new site's detail, then the full site list. Step one is filled through its own sub-pages: the
 * city list, the building list, the map point, the house-type dialog and two date dialogs. Each
 * sub-page hands its choice back to step one before the next field is touched. The owner name and
 * house number carry random suffixes, so the later waits match only this run's site.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import android.os.Looper;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectMapPointActivity;
import com.quavarix.dyrsty.widget.selectcity.SelectLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Creating a site in three steps. */
@RunWith(AppTestRunner.class)
@Config(shadows = SiteSteps.Place.class)
public class CreateSiteTest {

    @Test
    public void threeStepsMakeASiteThatOpensOnItsDetailAndShowsInTheList() {
        // The shadowed location is set before login, so the map-point page later reports an
        // address on the same road.
        locateAt(30.2784, 120.1347, "杭州市", "西湖区文三路");
        MainActivity main = logIn();
        openTile(main, "project_create");
        CreateSiteStep1Activity step1 = follow(main, CreateSiteStep1Activity.class);
        // nanoTime % 100000 gives a suffix from 0 to 99999. For example, 123456789 gives 56789 and
        // the owner "业主56789", which keeps runs apart in a shared fixture.
        String owner = "业主" + System.nanoTime() % 100000;
        typeIn(step1.findViewById(R.id.wj_owner_name), owner);
        click(step1, R.id.rb_2);
        typeIn(step1.findViewById(R.id.wj_mobile_phone), "13912345678");

        click(step1, R.id.wj_province_city);
        SelectLocationActivity cities = follow(step1, SelectLocationActivity.class);
        ListView cityList = cities.findViewById(R.id.widget_city_list);
        // The city list fills asynchronously, so clicking row 0 before it has rows would pick
        // nothing.
        waitUntil("the cities", () -> cityList.getCount() > 0);
        cityList.performItemClick(null, 0, 0);
        // Robolectric does not route a finished activity's result back to its caller, so the city
        // page's result code and intent are handed to step one by hand.
        shadowOf(step1).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        click(step1, R.id.wj_building_name);
        BuildingListActivity buildings = follow(step1, BuildingListActivity.class);
        RecyclerView buildingList = buildings.findViewById(R.id.rv_list);
        waitUntil("the buildings", () -> !rows(buildingList).isEmpty());
        clickRow(buildingList, 0);

        click(step1, R.id.wj_building_address);
        SelectMapPointActivity point = follow(step1, SelectMapPointActivity.class);
        waitUntil("the point's address", () -> texts(point.findViewById(R.id.tv_address)).contains("文三路"));
        // The button is pressed only after the address text contains the road set in locateAt, so
        // the point sent back carries an address.
        press(point, R.id.sure_btn);

        // % 1000 gives 0 to 999. For example, 123456789 gives 789 and the house "9-789".
        String house = "9-" + System.nanoTime() % 1000;
        typeIn(step1.findViewById(R.id.wj_house_number), house);
        click(step1, R.id.wj_house_type);
        // Idling the main looper commits the dialog fragment the click showed; without it,
        // findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 picks the third room row before the dialog's confirm button is pressed.
        DialogFragment houseType = (DialogFragment) step1.getSupportFragmentManager().findFragmentByTag("calculate_dialog");
        ((ListView) houseType.getDialog().findViewById(R.id.lv_room)).performItemClick(null, 2, 2);
        houseType.getDialog().findViewById(R.id.tv_sure).performClick();
        // Both contract dates open the same kind of dialog, and each is closed with its right-hand
        // button before the next field.
        for (int date : new int[]{R.id.wj_contract_start_date, R.id.wj_contract_end_date}) {
            click(step1, date);
            dialogWith(R.id.dialog_right_btn).findViewById(R.id.dialog_right_btn).performClick();
        }
        clickText(step1.findViewById(R.id.flow_project_type), "家装");
        clickText(step1.findViewById(R.id.flow_decoration_mode), "全包");
        press(step1, R.id.wj_next_step);

        // Step two is passed with no input and its next button only.
        CreateSiteStep2Activity step2 = follow(step1, CreateSiteStep2Activity.class);
        press(step2, R.id.wj_next_step);
        CreateSiteStep3Activity step3 = follow(step2, CreateSiteStep3Activity.class);
        RecyclerView templates = step3.findViewById(R.id.rv_list);
        waitUntil("the plan templates", () -> !rows(templates).isEmpty());
        clickRow(templates, 0);
        press(step3, R.id.wj_finish_create);

        SiteDetailActivity detail = follow(step3, SiteDetailActivity.class);
        // The detail's title is the house number, a space and the owner, for example "9-789
        // 业主56789".
        waitUntil("the new site's detail", () -> texts(detail.findViewById(R.id.tv_site_name)).contains(house + " " + owner));
        assertTrue(texts(detail.findViewById(R.id.tv_site_info)).contains("13912345678"));
        waitUntil("the plan's nodes", () -> !rows(detail.findViewById(R.id.rv_node)).isEmpty());

        openTile(main, "project_all");
        SiteListActivity list = follow(main, SiteListActivity.class);
        RecyclerView sites = list.findViewById(R.id.rv_building_list);
        // The list entry's name only has to end with that title, so any text before it still
        // matches.
        waitUntil("the new site in the list", () -> SiteSteps.<ProjectInfoBean>find(sites, p -> p.getName().endsWith(house + " " + owner)) >= 0);
    }
}
