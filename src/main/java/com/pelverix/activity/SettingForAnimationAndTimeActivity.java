/*
 * Shows a single-choice list whose content depends on the launching Intent's action: page-turn
 * animations, screen-protection timeouts, or speaker names from a string array resource. The same
 * action string selects both the action bar title in onActionBarCreate and the rows in
 * populateItems. An action matching none of the three gives an empty title and no rows. Tapping a
 * row hands its SettingRowItem back under the "data" extra with RESULT_OK and closes the screen.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarTitle;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.CommonRowItemAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.SettingRowItem;

import roboguice.inject.InjectView;

public class SettingForAnimationAndTimeActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_font_style_list_lv)
    PullToRefreshListView listView;

    CommonRowItemAdapter adapter = null;

    /**
     * Filled in onCreate. It is read only by the speaker branch of populateItems.
     */
    private String[] speakerEntries=null;

    @Override
    protected ActionBarTitle onActionBarCreate() {
        String title = "ACTION_ANIMATION".equals(getIntent().getAction()) ? "选择翻页动画" : (
                "ACTION_SCREEN_PROTECTED_TIME".equals(getIntent().getAction()) ? "选择屏幕保护时间" :
                        ("ACTION_SPEAKER_LIST".equals(getIntent().getAction())?"选择发音人":"")
        );
        return new ActionBarTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before populateItems, because the speaker branch loops over this array.
        speakerEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        populateItems();
        // The adapter is created inside populateItems, so it can only be attached to the list
        // after that call.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_font_style;
    }

    private void populateItems() {
        adapter = new CommonRowItemAdapter(this);
        if ("ACTION_ANIMATION".equals(getIntent().getAction())) {
            // The first argument differs per row (2, 4, 3, 10) and is not in display order. The
            // third argument groups the lists: 1 for animations, 2 for timeouts, 3 for speakers.
            adapter.addItem(new SettingRowItem(2, "3D", 1, false), null);
            adapter.addItem(new SettingRowItem(4, "左右平移", 1, false), null);
            adapter.addItem(new SettingRowItem(3, "左右滑动", 1, false), null);
            adapter.addItem(new SettingRowItem(10, "无动画", 1, false), null);
        } else if ("ACTION_SCREEN_PROTECTED_TIME".equals(getIntent().getAction())) {
            // The first argument equals the minutes named in each label: 2, 5 and 10.
            adapter.addItem(new SettingRowItem(2, "2分钟", 2, false), null);
            adapter.addItem(new SettingRowItem(5, "5分钟", 2, false), null);
            adapter.addItem(new SettingRowItem(10, "10分钟", 2, false), null);
        }else if("ACTION_SPEAKER_LIST".equals(getIntent().getAction())){
            for (int i = 0; i <speakerEntries.length ; i++) {
                // Each speaker row uses its array index as its value, so a returned item maps back
                // to its position in voicer_cloud_entries.
                adapter.addItem(new SettingRowItem(i,speakerEntries[i],3,false),null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getHeaderViewsCount();
        // Header views are subtracted so the tapped list position matches the adapter index before
        // the row's data is fetched.
        int pos = (position - headerCount);
        SettingRowItem settingRowItem = (SettingRowItem) adapter.getItem(pos).getData();
        Intent intent = new Intent();
        intent.putExtra("data", settingRowItem);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

}
