/*
 * Shows city names from the company's list and hands the tapped city back to the caller. onCreate
 * builds the list, fills it at once from the cache through showCities, then calls getCityList,
 * whose successful reply is written back to the cache and replaces the rows through showCities
 * again. cityList and the adapter always hold the same cities in the same order, so a row's
 * position picks its City.
 */
package com.quavarix.dyrsty.widget.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.City;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.CitySPUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 选择城市: lists the cities of the company (the cached list at once, then the server's, which is
 * cached again). Tapping one returns it to the caller as City JSON under "city", for request code
 * 276.
 */
public class SelectLocationActivity extends AppBaseActivity {

    public static final int REQUEST_CODE = 276;

    /**
     * Kept beside the adapter, which holds only names, so a tapped row can still return the whole
     * City.
     */
    private final List<City> cityList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectLocationActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_select_location);

        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.widget_select_city));
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.widget_city_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The position indexes cityList directly; this holds only because showCities fills both
        // lists from the same list in one pass.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("city", JsonConverter.toJsonString(cityList.get(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Cached cities show before the request returns; if the cache gives null, the list starts
        // empty.
        showCities(CitySPUtil.getAllCity(this));
        getCityList();
    }

    /**
     * Clears both lists before refilling, so the server's reply replaces the cached rows instead
     * of being appended to them. A null list leaves both empty, so a null list from the server
     * also removes the rows that came from the cache.
     */
    private void showCities(List<City> cities) {
        cityList.clear();
        adapter.clear();
        if (cities == null) {
            return;
        }
        cityList.addAll(cities);
        for (City city : cities) {
            adapter.add(city.getCity_name());
        }
    }

    private void getCityList() {
        // Only the replies are handled here; the request itself is left to GeneralServiceBiz.
        GeneralServiceBiz.getInstance(getApplicationContext()).getCityList(new Observer<BaseResponse<List<City>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<City>> response) {
                // Code "1000" is success: the list is cached for the next visit and shown. "1004"
                // shows the message and sends the user back to login; any other code only shows
                // the message, keeping the rows already shown.
                if ("1000".equals(response.getCode())) {
                    CitySPUtil.saveCityList(getApplicationContext(), response.getData());
                    showCities(response.getData());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SelectLocationActivity.this);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
