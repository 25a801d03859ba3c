/*
 * Shows a short hot-news list. onCreateView wires the header and list, then requests three news
 * items of one category; the response body is parsed into WholseModel objects and handed to the
 * adapter. Tapping the header opens the full news list in WebViewActivity, and tapping an item
 * opens that item's page by id; both taps log an analytics event first. A failed request or a body
 * that is not a JSON array hides the header.
 */
package com.lorredor.keephealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrira.common.base.BaseFragment;
import com.jalrira.network.HttpRequests;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.drabetra.hybird.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.ui.widgets.NestedListView;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.adapter.WholseModel;
import com.lorredor.keephealth.adapter.WholseModelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsFragment extends BaseFragment {
    private TextView hotNewsView;
    private NestedListView newsList;
    private WholseModelAdapter adapter;
    private void loadNews() {
        RequestParams params = new RequestParams();
        // Asks for page 1 with three items from category 2; parseNews reads the body as a JSON
        // array.
        params.addQueryStringParameter("page_size", "3");
        params.addQueryStringParameter("currentIndex", "1");
        params.addQueryStringParameter("categoryId", "2");

        HttpRequests.get(getActivity(), "http://clinics.example/Home/GetNewsLists", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the header is hidden; the list itself is left untouched.
                hotNewsView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result.toString());
                // The body is logged before parsing, so it is recorded even when parsing fails.
                parseNews(responseInfo.result.toString());
            }
        });

    }

    private void initViews(View v) {
        hotNewsView=(TextView) v.findViewById(R.id.id_hot_news);
        hotNewsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_news", "康源头条");
                Intent intent =new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("loadUrl", "http://clinics.example/Home/NewsListForAPP");
                intent.putExtra("title", "康源头条");
                intent.putExtra("noSign", true);
                startActivity(intent);
            }
        });
        newsList=(NestedListView) v.findViewById(R.id.id_hot_news_list);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WholseModel model = (WholseModel) parent.getItemAtPosition(position);
                if (model!=null&&model.getTitle()!=null) {
                    // Titles longer than 32 characters are cut to their first 31 for the event
                    // label: a 40-character title yields 31 characters, a 32-character one passes
                    // whole. A missing model or title logs a fixed fallback label.
                    String name =model.getTitle().length()>32?model.getTitle().substring(0, 31):model.getTitle();
                    MobclickAgent.onEvent(getActivity(), "home_news", name);
                }else{
                    MobclickAgent.onEvent(getActivity(), "home_news", "其他");
                }
                if (model!=null) {
                    synchronized (model) {
                        Intent intent =new Intent(getActivity(),WebViewActivity.class);
                        // The page is chosen by the item's id, appended as a query parameter.
                        intent.putExtra("loadUrl", "http://clinics.example/Home/NewsPage?id="+model.getId());
                        intent.putExtra("noSign", true);
                        startActivity(intent);
                    }
                }
            }
        });
        // The adapter starts with no item list; parseNews fills it later through setItems.
        adapter=new WholseModelAdapter(null, R.layout.item_v21_wholse_adapter,getActivity());
        newsList.setAdapter(adapter);
    }
    protected void parseNews(String json) {
        List<WholseModel> newsItems = new ArrayList<WholseModel>();
        try {
            JSONArray array=new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject=array.getJSONObject(i);

                // Each array element is turned back into text and mapped onto WholseModel by Gson.
                WholseModel model=new Gson().fromJson(jsonObject.toString(), WholseModel.class);
                newsItems.add(model);
            }
            // The adapter is updated only after the whole array parses; a JSONException partway
            // through keeps the old items and hides the header.
            adapter.setItems(newsItems);
        } catch (JSONException e) {
            e.printStackTrace();
            hotNewsView.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_hot_news, container,false);
        // Views are wired before loadNews because the request callbacks use hotNewsView and
        // adapter.
        initViews(view);
        loadNews();
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

}
