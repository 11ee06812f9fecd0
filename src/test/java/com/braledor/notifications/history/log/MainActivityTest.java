/*
 * Checks the app list screen against notifications saved straight into the store with
 * TestSupport.save. Two packages saved a minute apart must be listed newest first, and the title
 * must carry the count. A tap on a row must open NotifyDetail with that package's extras. With
 * nothing saved in the test, the empty text must show, and the settings menu item must start
 * SettingsActivity.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.MianView.Activity.MainActivity;
import com.braledor.notifications.history.log.MianView.Activity.NotifyDetail;
import com.braledor.notifications.history.log.MianView.Activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsAppsNewestFirstAndOpensOne() {
        long now = System.currentTimeMillis();
        // The older entry is saved 60000 ms before the newer one, so only the timestamp decides
        // the order checked below.
        TestSupport.save(RuntimeEnvironment.getApplication(), "com.old", "t", "old news", now - 60000);
        TestSupport.save(RuntimeEnvironment.getApplication(), "com.new", "t", "new news", now);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        RecyclerView list = activity.findViewById(R.id.thread_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 must hold the newest package, so its message is "new news" and not "old
        // news".
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_message);
        assertEquals("new news", first.getText().toString());
        // Two packages were saved, so the title ends in "(2)".
        assertEquals("Notification History Log (2)", activity.getSupportActionBar().getTitle());

        TestSupport.tap(list, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyDetail.class.getName(), opened.getComponent().getClassName());
        // TestSupport.save stores the app name as the package plus " app", which gives "com.old
        // app" for the row at position 1.
        assertEquals("com.old app", opened.getStringExtra("AppName"));
        assertEquals("com.old", opened.getStringExtra("PackegName"));
    }

    @Test
    public void showsTextWhenEmptyAndMenuOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        // The handler is called directly with a fake menu item, so no real menu has to be inflated
        // or opened.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
