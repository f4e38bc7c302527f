/*
 * Shows a grid of recharge tiers and starts a PayProxy payment for the tapped tier. On creation
 * the adapter and PayProxy are set up, PayProxy progress is mapped onto the progress dialog, and
 * the tier config is loaded. Tiers come from RechargeConfigTask or, failing that, from a built-in
 * list. Activity results and destruction are passed to PayProxy, and the agreement link opens a
 * web page and records a click statistic.
 */
package com.hw.activity;

import app.event.EventAction;
import app.event.StatEvent;
import config.AppUrlProvider;

import listener.TaskStatusListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.MD5Util;
import com.hw.pay.PayProxy;
import com.pelverix.R;
import com.pelverix.activity.BarHasSharedWebActivity;
import com.pelverix.adapter.RechargeItemAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.RechargeItemHolder;
import com.pelverix.http.resp.RespURLInfo;
import com.pelverix.model.recharge.DataRecConfig;
import com.pelverix.model.recharge.RecItem;
import com.pelverix.model.temp.SFHelper;
import com.pelverix.model.tj.StatPageType;
import com.pelverix.task.RechargeConfigTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;
import tools.GsonHolder;

public class HwPayActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    private RechargeItemAdapter mAdapter;

    @InjectView(R.id.act_goldcoin_recharge_lv)
    GridView mListView;

    @InjectView(R.id.act_r2_hw_recharge_protocol_tv)
    View mProtocol;
    /**
     * volatile because it is written in the task's onSuccess and read in onFinally; it stays null
     * when the request fails or returns null, which selects the built-in list.
     */
    private volatile DataRecConfig drc;

    private PayProxy mPayProxy;

    /**
     * Holds the keys of view events already recorded by this activity instance, so getMySR reports
     * each view only once.
     */
    private final Map<String, String> tjMap = new HashMap<>();

    @Override
    protected int getContentView() {
        return R.layout.act_r2;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("华为支付");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new RechargeItemAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The URL comes from AppUrlProvider, with a fixed default when it has none. Any exception
        // is printed and ignored, so the tap then does nothing.
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RespURLInfo rui = AppUrlProvider.getUrlInfo();
                    String url = rui == null ? "https://act.reader.example/app-service-agreement?hostsdk=unshareable" : rui.getUserAgreement();
                    Intent it = BarHasSharedWebActivity.createIntent(HwPayActivity.this, "用户协议", url, false);
                    it.putExtra("IS_USER_AGREE_MENT", true);
                    startActivity(it);
                    // Records the click; click events are not deduplicated by tjMap.
                    SFHelper.addToDB(getMySR(EventAction.click, null, "用户协议_button"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // PayProxy is ready before the config load starts. The from_url extra is passed through
        // and is null when the intent lacks it.
        mPayProxy = new PayProxy(this);
        mPayProxy.setTaskStatus(new TaskStatusListener() {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onEnd() {
                closeProgressDialog();
            }
        });
        mPayProxy.setFromUrl(getIntent().getStringExtra("from_url"));
        loadPayTypeTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started during payment go to PayProxy, which decides what to do
        // with them.
        if (mPayProxy != null) {
            mPayProxy.onActiveResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayProxy != null) {
            mPayProxy.destroy();
        }
    }

    /**
     * Appends to the adapter without clearing it, then refreshes the grid once for the whole
     * batch.
     */
    private void initLevelsAdapter(List<RecItem> sourceItems) {
        for (RecItem itm : sourceItems) {
            mAdapter.addItem(itm, new RechargeItemHolder(false));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes each adapter item holds a RecItem as its data; a null item or an unset PayProxy
        // ignores the tap.
        RecItem rItem = (RecItem) mAdapter.getItem(position).getData();
        if (rItem != null && mPayProxy != null) {
            mPayProxy.startPay(rItem);
        }
    }

    private void loadPayTypeTask() {
        // The progress dialog opens in onPreExecute and closes in onFinally, so it is dismissed
        // whether the request succeeds or fails.
        new RechargeConfigTask(this) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            @Override
            protected void onSuccess(DataRecConfig t) throws Exception {
                super.onSuccess(t);
                if (t != null) {
                    drc = t;
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success or failure, so the grid is filled once per load, either with
                // the server configs or with getCfgList.
                initLevelsAdapter(drc == null ? getCfgList() : drc.getConfigs());
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Fallback tiers used when no config was loaded; a new list is built on each call.
     */
    private static List<RecItem> getCfgList() {
        List<RecItem> result = new ArrayList<>();
        result.add(new RecItem("39d932ad2432847ef343630c35a98a29", 15.00f, 1500, 0));
        result.add(new RecItem("39d91dc118ef9352fe5d2f3d90a5902b", 30.00f, 3000, 200));
        result.add(new RecItem("39d91dc38db004ce3442e41a7fa9bf24", 60.00f, 6000, 500));
        result.add(new RecItem("39d932ad6995ffe854916a7d80eb7524", 98.00f, 9800, 1000));
        result.add(new RecItem("39d93d67326680d20101b96063bb87c8", 198.00f, 19800, 3000));
        result.add(new RecItem("39d932adb1be847cc495ac3b0adea34e", 618.00f, 61800, 10000));
        return result;
    }

    /**
     * For view actions the key is view_ plus the target, and if params are given an underscore and
     * the MD5 of their JSON. For example, target banner with null params gives view_banner. A
     * repeated key returns an event marked with setTempValid(false) instead of a full one. Any
     * other action builds a full event on the recharge page with parent page, page params, action
     * and target.
     */
    private StatEvent getMySR(EventAction actionType, Object params, String target) {
        if (actionType == EventAction.view) {
            String key = EventAction.view.name() + "_" + target;
            if (params != null) {
                key = key + "_" + MD5Util.toMd5(GsonHolder.getGson().toJson(params));
            }
            if (tjMap.containsKey(key)) {
                StatEvent r = new StatEvent();
                r.setTempValid(false);
                return r;
            } else {
                tjMap.put(key, "-");
            }
        }
        StatEvent r = StatEvent.getNewInstance();
        r.setPage(StatPageType.recharge.name());
        r.setParentPage(getParentPage());
        r.setPageParams(getCurPageParams());
        if (params != null) {
            r.setActionParams(GsonHolder.getGson().toJson(params));
        }
        r.setAction(actionType.name());
        r.setTarget(target);
        return r;
    }
}
