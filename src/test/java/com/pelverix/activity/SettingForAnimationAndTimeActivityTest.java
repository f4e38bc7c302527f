/*
 * Checks that SettingForAnimationAndTimeActivity takes its title and rows from the intent action
 * and returns the tapped row. Rows are read as the visible texts under the list view, so each
 * row's label is one entry.
 */
package com.pelverix.activity;

import static com.pelverix.TestSupport.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.SettingRowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingForAnimationAndTimeActivityTest {

    private static SettingForAnimationAndTimeActivity start(String action) {
        // Only the action is set; it alone chooses the title and the rows.
        Intent intent = new Intent(SupperApplication.getInstance(), SettingForAnimationAndTimeActivity.class).setAction(action);
        return Robolectric.buildActivity(SettingForAnimationAndTimeActivity.class, intent).setup().get();
    }

    private static List<String> rows(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.act_font_style_list_lv), texts);
        return texts;
    }

    @Test
    public void eachActionShowsItsTitleAndRowsAndAnUnknownOneNone() {
        Activity animation = start("ACTION_ANIMATION");
        assertEquals("选择翻页动画", animation.getActionBar().getTitle());
        assertEquals(Arrays.asList("3D", "左右平移", "左右滑动", "无动画"), rows(animation));

        Activity speakers = start("ACTION_SPEAKER_LIST");
        assertEquals("选择发音人", speakers.getActionBar().getTitle());
        // The speaker rows are the entries of the voicer_cloud_entries array, in order.
        assertEquals(Arrays.asList(speakers.getResources().getStringArray(R.array.voicer_cloud_entries)), rows(speakers));

        Activity unknown = start("ACTION_OTHER");
        // An unknown action gives an empty title and an empty list rather than an error.
        assertEquals("", unknown.getActionBar().getTitle());
        assertEquals(Collections.emptyList(), rows(unknown));
    }

    @Test
    public void tappingARowReturnsItsItem() {
        SettingForAnimationAndTimeActivity activity = start("ACTION_SCREEN_PROTECTED_TIME");
        assertEquals("选择屏幕保护时间", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("2分钟", "5分钟", "10分钟"), rows(activity));
        ListView list = activity.findViewById(R.id.act_font_style_list_lv);
        View fiveMinutes = null;
        // Searches the laid-out children for the row showing the five-minute label; its adapter
        // position is then taken from the view.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && "5分钟".equals(((TextView) list.getChildAt(i)).getText().toString())) {
                fiveMinutes = list.getChildAt(i);
            }
        }

        // The tap stores RESULT_OK with the row's SettingRowItem under the "data" extra and
        // finishes the activity; the item's value is 5 and its label the same text.
        list.performItemClick(fiveMinutes, list.getPositionForView(fiveMinutes), 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SettingRowItem item = (SettingRowItem) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(5, item.getValue());
        assertEquals("5分钟", item.getLabel());
    }
}
