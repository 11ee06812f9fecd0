/*
 * Lists the stored notifications of one app, named by the "AppName" and "PackegName" intent
 * extras, with paging, a sort and date filter dialog, and a search toolbar shown by a circular
 * reveal. Every normal load goes through loadNotifications, which starts a DataLoader with the
 * current sortOrder, filterDate, filterDay and loadLimit; the loader reports back to onDataLoaded,
 * which replaces the list contents and refreshes the adapter. Search skips the loader and fills
 * the same list straight from CountStore. Clicks in the filter dialog only change fields, and
 * nothing reloads until OK is pressed. The activity registers with EventBus in onResume and
 * unregisters in onDestroy, and each String event reloads the list.
 */
package com.braledor.notifications.history.log.MianView.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.braledor.notifications.history.log.AppConfig.AppInstance;
import com.braledor.notifications.history.log.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.AppPrefs;
import utils.OnItemClickListener;
import utils.RecyclerTouchListener;

import app.notify.db.CountStore;

import fragment.BottomSheet;

import adapter.NotifyAdapter;

import loader.DataLoadCallback;
import loader.DataLoader;

import model.ImageProvider;
import model.NotificationItem;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DataLoadCallback so that each DataLoader started here can deliver its rows to
 * onDataLoaded. Implements OnClickListener so that one onClick, keyed by view id, handles every
 * filter dialog control and the filter icon.
 */
public class NotifyDetail extends AppCompatActivity implements DataLoadCallback, View.OnClickListener {
    RelativeLayout emptyView,filterTextContainer;
    ShimmerFrameLayout shimmerLayout;
    NotifyAdapter adapter;

    ArrayList<NotificationItem> notificationList;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    Toolbar toolbar;
    Toolbar searchToolbar;
    Menu searchMenu;
    MenuItem searchMenuItem;
    TextView filterText;
    ImageView filterIcon;
    String appName;
    String appPackage;
    Dialog filterDialog;
    ImageView dialogCross;
    Button okButton;
    TextView descOption,ascOption,ascNeOption,descNeOption,todayOption,yesterdayOption,weekAgoOption,monthAgoOption,resetFilterOption;
    String jsonData = "[]";
    /**
     * Set to true when a load starts and back to false in onDataLoaded; the scroll listener starts
     * no new page while it is true.
     */
    private boolean isLoading = false;
    /**
     * Paging starts once the last visible position comes within this many rows of the adapter's
     * item count.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Holds 0 until the first onDataLoaded. After each load it is refreshed with the package's row
     * count from CountStore. The scroll listener grows loadLimit only while this value is larger
     * than loadLimit.
     */
    private int totalCount = 0;
    /**
     * Sets the number of rows requested from DataLoader, and each page adds 60 to it (35, 95, 155
     * ...). onDataLoaded replaces the whole list with every result, so a page request passes the
     * grown total rather than an offset.
     */
    private int loadLimit = 35;
    public String selectedAction = "";
    ImageProvider appInfo;
    WebView webView;
    /**
     * Holds one of "DESC", "ASC", "ASC1" or "DESC1", as set in onClick. The same value goes to
     * DataLoader and to the search query. The default "DESC" matches the option that
     * setupFilterDialog highlights.
     */
    String sortOrder = "DESC";
    /**
     * Holds the midnight, in epoch milliseconds as a string, of the chosen start day. It is ""
     * when no date filter is set and "0" if the date could not be parsed.
     */
    String filterDate = "";
    String filterDay = "";
    /**
     * sortLabel and dateLabel are joined into filterText when OK is pressed. The default sortLabel
     * also decides whether the filter banner stays hidden.
     */
    String sortLabel = "";
    String dateLabel = "";
    boolean isFiltered = false;

    /**
     * Opens a BottomSheet for the tapped row. It passes the NotificationItem at that adapter
     * position and the shared appInfo.
     */
    private void setupItemClick() {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                try {
                    BottomSheet bottomSheet = BottomSheet.newInstance();
                    // The position is read straight from notificationList. That list can be
                    // replaced between the touch and this lookup, which is why the index and null
                    // errors are caught below.
                    bottomSheet.notificationItem = NotifyDetail.this.notificationList.get(i);
                    bottomSheet.appInfo = NotifyDetail.this.appInfo;
                    bottomSheet.show(NotifyDetail.this.getSupportFragmentManager(), "Custom Bottom Sheet");
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    // A bad position or a missing item is logged as an "Error" event with the
                    // exception message, and no sheet is opened.
                    Bundle bundle = new Bundle();
                    bundle.putString("Exception",e.getLocalizedMessage());
                    AppInstance.getInstance().logEvent(bundle,"Error");
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {
            }
        }));
    }

    /**
     * Marks a load as running and shows the loading state, then starts a DataLoader whose result
     * arrives in onDataLoaded. The first load shows the shimmer. Later loads add a type-1 row at
     * the end, but only when more than 15 rows are already shown.
     */
    private void loadNotifications(boolean firstLoad) {
        this.isLoading = true;
        if (firstLoad) {
            this.shimmerLayout.setVisibility(View.VISIBLE);
        } else {
            int size = this.notificationList.size();
            if (size > 15) {
                // extra item of type 1 appended at the end before more rows are loaded
                NotificationItem loadingItem = new NotificationItem();
                loadingItem.setViewType(1);
                this.notificationList.add(loadingItem);
                // size is the count taken before the add, which makes it the new row's index; with
                // 35 rows the item is inserted at position 35. onDataLoaded clears the list, so
                // the row is gone once the new data arrives.
                this.adapter.notifyItemInserted(size);
            }
        }

        // The activity is passed both as the context and as the DataLoadCallback. The current
        // filter fields and loadLimit are read at this moment, so any later change needs another
        // call.
        new DataLoader(this, this, this.appName, this.appPackage, firstLoad,this.sortOrder,this.filterDate,this.filterDay,this.loadLimit).execute();
    }

    /**
     * Builds the filter dialog once, with a transparent window and no title. Only DESC is
     * highlighted at first, to match the default sortOrder. Every option, the cross and OK report
     * to this activity's onClick.
     */
    private void setupFilterDialog() {

        this.filterDialog = new Dialog(this,R.style.MyAlertDialogTheme);
        this.filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.filterDialog.setContentView(R.layout.filter_dialog);
        this.filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.filterDialog.setCancelable(true);
        this.dialogCross = this.filterDialog.findViewById(R.id.dialog_cross);
        this.descOption = this.filterDialog.findViewById(R.id.DESC);
        this.ascOption = this.filterDialog.findViewById(R.id.ASC);
        this.ascNeOption = this.filterDialog.findViewById(R.id.ASCNE);

        this.descNeOption = this.filterDialog.findViewById(R.id.DESCNE);
        this.todayOption = this.filterDialog.findViewById(R.id.Today);
        this.yesterdayOption = this.filterDialog.findViewById(R.id.Yesterday);
        this.weekAgoOption = this.filterDialog.findViewById(R.id.WeekAgo);
        this.monthAgoOption = this.filterDialog.findViewById(R.id.MonthAgo);
        this.resetFilterOption = this.filterDialog.findViewById(R.id.ResetFilter);
        this.okButton = this.filterDialog.findViewById(R.id.btn_Ok);
        this.descOption.setBackgroundResource(R.drawable.back_filter);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);

        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descOption.setOnClickListener(this);
        this.ascOption.setOnClickListener(this);
        this.ascNeOption.setOnClickListener(this);

        this.descNeOption.setOnClickListener(this);
        this.todayOption.setOnClickListener(this);
        this.yesterdayOption.setOnClickListener(this);
        this.weekAgoOption.setOnClickListener(this);
        this.monthAgoOption.setOnClickListener(this);
        this.resetFilterOption.setOnClickListener(this);
        this.dialogCross.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    /**
     * Reveals or hides the view with a circular animation centred near its right edge. Start
     * radius = view width − (marginEnd × item size − item size / 2), then minus the menu margin
     * when showMenu is true. Example: width 1080, item size 48, marginEnd 1 gives 1080 − (48 − 24)
     * = 1056 before the menu margin. The view must already be laid out, because its width and
     * height are read here.
     */
    public void circleReveal(int viewId, int marginEnd, boolean showMenu, boolean start) {
        View view = findViewById(viewId);
        int radius = view.getWidth();
        if (marginEnd > 0) {
            radius -= (marginEnd * getResources().getDimensionPixelSize(R.dimen.toolbar_item_size)) -
                    (getResources().getDimensionPixelSize(R.dimen.toolbar_item_size) / 2);
        }
        if (showMenu)
            radius -= getResources().getDimensionPixelSize(R.dimen.toolbar_menu_margin);
        Animator animator;
        int cy = view.getHeight() / 2;
        // When start is true the circle grows from 0 to the radius; when it is false it shrinks
        // from the radius to 0. The centre is at x = radius, halfway down the view.
        if (start) {
            animator = ViewAnimationUtils.createCircularReveal(view, radius, cy, 0, radius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(view, radius, cy, radius, 0);
        }
        animator.setDuration(220);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the hiding animation changes visibility at the end, so the shrinking circle
                // stays visible until it finishes.
                if (!start) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The view becomes visible before a growing reveal begins, or the reveal would draw
        // nothing.
        if (start)
            view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Needs searchMenu, which setSearchToolbar sets before calling this. Styles the SearchView:
     * the magnifier icon becomes a back arrow, the hint colour depends on the dark mode
     * preference, and a custom cursor is set. Every query change and every submit rebuilds the
     * list from CountStore.
     */
    @SuppressLint("WrongConstant")
    public void initSearchView() {
        SearchView searchView = (SearchView) searchMenu.findItem(R.id.action_filter_search).getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setBackground(null);
        ((ImageView)searchView.findViewById(R.id.search_mag_icon))
                .setImageResource(R.drawable.ic_baseline_arrow_back_24);
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        searchPlate.setHint(getString(R.string.search)+"...");
        if (new AppPrefs(getApplicationContext()).getDarkMode() == 1)
            searchPlate.setHintTextColor(Color.LTGRAY);
        else
            searchPlate.setHintTextColor(Color.DKGRAY);

        searchPlate.setBackground(null);
        // Looks up the same search_src_text view as searchPlate, typed as AutoCompleteTextView so
        // it can be passed to the reflective field set.
        AutoCompleteTextView searchAutoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        try {
            // cursor drawable is only settable through the hidden TextView field
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");

            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoCompleteTextView,R.drawable.ic_cursor);
        } catch (Exception e) {e.printStackTrace();}

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                applySearchQuery(query);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {

            applySearchQuery(newText);
                // Submit runs the same query as typing. It also takes focus off the search field.
                searchView.clearFocus();
                return true;
            }

            // Runs synchronously on the calling thread. It replaces the list with CountStore
            // matches for this package under the current sort and date filters, using the
            // lowercased query. The query is stored in adapter.searchQuery, which the scroll
            // listener checks, so a non-empty query stops paging. An empty query runs a lookup
            // with "" and turns paging back on. loadLimit is not applied, and emptyView is not
            // updated.
            public void applySearchQuery(String query) {
                NotifyDetail.this.notificationList.clear();
                NotifyDetail.this.adapter.searchQuery = query;
                ArrayList<NotificationItem> list = NotifyDetail.this.notificationList;
                list.addAll(new CountStore(NotifyDetail.this.getApplicationContext())
                        .queryNotifyEntries(NotifyDetail.this.appPackage,NotifyDetail.this.sortOrder,NotifyDetail.this.filterDate,NotifyDetail.this.filterDay,query.toLowerCase()));
                NotifyDetail.this.adapter.notifyDataSetChanged();

            }

        });
    }

    /**
     * Sets up the secondary toolbar that holds the search action. If tool_bar2 is not in the
     * layout, it only logs, and searchMenu, searchMenuItem and the search view stay unset.
     */
    public void setSearchToolbar() {

        Toolbar toolbar = findViewById(R.id.tool_bar2);
        this.searchToolbar = toolbar;
        if (toolbar != null) {
            this.searchToolbar.inflateMenu(R.menu.menu_filter_search);
            this.searchMenu = this.searchToolbar.getMenu();
            this.searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The navigation (back) button hides the search toolbar with the shrinking
                    // reveal.
                    NotifyDetail.this.circleReveal(R.id.tool_bar2, 1, true, false);
                }
            });
            this.searchMenuItem = this.searchMenu.findItem(R.id.action_filter_search);
            MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

                // Returning true lets the action view expand; the reveal itself is started from
                // onOptionsItemSelected.
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                // Collapsing the search hides the toolbar with the same reveal as the back button.
                // Returning true lets the collapse go ahead.
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    NotifyDetail.this.circleReveal(R.id.tool_bar2, 1, true, false);

                    return true;
                }
            });
            initSearchView();
            return;
        }
        Log.d("toolbar", "setSearchtollbar: NULL");
    }



    /**
     * Receives each DataLoader result. The clear also removes the loading row added by
     * loadNotifications.
     */
    @Override
    public void onDataLoaded(@NonNull ArrayList<NotificationItem> data, boolean isFirstLoad) {
        // Reset first, so the scroll listener can ask for the next page once this result is shown.
        this.isLoading = false;
        this.notificationList.clear();
        this.notificationList.addAll(data);
        this.adapter.notifyDataSetChanged();
        this.shimmerLayout.setVisibility(View.GONE);
        if (!this.notificationList.isEmpty()) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

        // The package's count from CountStore, fetched after every load. The scroll listener
        // compares it with loadLimit to decide whether more rows can be requested.
        this.totalCount = new CountStore(getApplicationContext()).countNotificationsByPackage(this.appPackage);

    }

    /**
     * Dispatches by view id. Sort and date options only set fields and highlights. Only OK and the
     * filter icon reload. If the dialog is closed with the cross, the fields stay changed and
     * apply at the next load from paging or an event.
     */
    public void onClick(View view) {
        int i = view.getId();
         if (i==R.id.dialog_cross){
        this.filterDialog.dismiss();
    }
         else if (i==R.id.ASCNE){
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.title_a_to_z);
        this.sortOrder = "ASC1";
        this.descOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.ASC){
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.a_to_z);
        this.sortOrder = "ASC";
        this.descOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascOption.setBackgroundResource(R.drawable.back_filter);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.DESC){
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.z_to_a);
        this.sortOrder = "DESC";
        this.descOption.setBackgroundResource(R.drawable.back_filter);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.DESCNE){
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.title_z_to_a);
        this.sortOrder = "DESC1";
        this.descOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter);
    }
         else if (i==R.id.Today){
        this.dateLabel = " : "+getString(R.string.today);
        // Formatting as dd-MM-yyyy and parsing back drops the time of day. A 14:30 timestamp
        // becomes 00:00 of the same day in the default time zone, and that millisecond value is
        // stored as filterDate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String time = simpleDateFormat.format(System.currentTimeMillis());
        try {
            Date curDate = simpleDateFormat.parse(time);
            this.filterDate =  String.valueOf(curDate.getTime());
            this.filterDay = "TODAY";
        } catch (ParseException e2) {
            e2.printStackTrace();
            this.filterDate = "0";
        }
        this.todayOption.setBackgroundResource(R.drawable.back_filter);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.Yesterday){
        this.dateLabel = " : "+getString(R.string.yesterday);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Steps the calendar back one day before the same midnight truncation is applied.
        cal.add(Calendar.DATE, -1);
        String time = simpleDateFormat.format(cal.getTime());
        try {
            Date curDate = simpleDateFormat.parse(time);
            this.filterDate =  String.valueOf(curDate.getTime());
            this.filterDay = "YESTERDAY";
        } catch (ParseException e2) {
            e2.printStackTrace();
            this.filterDate = "0";
        }
        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.WeekAgo){
        this.dateLabel = " : "+getString(R.string.last7day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Goes back 7 days, and the branch below goes back 30, before truncating to that day's
        // midnight.
        cal.add(Calendar.DATE, -7);
        String time = simpleDateFormat.format(cal.getTime());
        try {
            Date curDate = simpleDateFormat.parse(time);
            this.filterDate =  String.valueOf(curDate.getTime());
            this.filterDay = "TODAY";
        } catch (ParseException e2) {
            e2.printStackTrace();
            this.filterDate = "0";
        }
        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.MonthAgo){
        this.dateLabel = " : "+getString(R.string.last30day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        String time = simpleDateFormat.format(cal.getTime());
        try {
            Date curDate = simpleDateFormat.parse(time);
            this.filterDate =  String.valueOf(curDate.getTime());
            this.filterDay = "TODAY";
        } catch (ParseException e2) {
            e2.printStackTrace();
            this.filterDate = "0";
        }
        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter);
    }
         else if (i==R.id.btn_Ok){
        this.filterText.setText(this.sortLabel + this.dateLabel);
        filterDialog.dismiss();
        // The banner is hidden only when the sort is the default z-to-a and no date is chosen.
        // Both paths reload through loadNotifications(false), so no shimmer is shown, and a
        // loading row is added if more than 15 rows are listed.
        if (this.sortLabel.equals(getString(R.string.sortby)+" : "+getString(R.string.z_to_a)) && this.dateLabel.equals("")){
            this.filterTextContainer.setVisibility(View.GONE);
            this.loadNotifications(false);
        }
        else{
            this.filterTextContainer.setVisibility(View.VISIBLE);
            this.loadNotifications(false);
        }
    }
         else if (i==R.id.ResetFilter){
        // Restores the default fields and highlights but does not reload. The list changes only
        // when OK is pressed afterwards.
        this.filterDate = "";
        this.sortOrder = "DESC";
        this.filterDay = "";
        this.dateLabel = "";
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.z_to_a);
        this.filterTextContainer.setVisibility(View.GONE);
        this.descOption.setBackgroundResource(R.drawable.back_filter);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);

        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
    }
         else if (i==R.id.filtericon){
        // the filter icon clears all filters and reloads the list
        this.filterDate = "";
        this.sortOrder = "DESC";
        this.filterDay = "";
        this.dateLabel = "";
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.z_to_a);
        this.filterTextContainer.setVisibility(View.GONE);
        this.descOption.setBackgroundResource(R.drawable.back_filter);
        this.ascOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.ascNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.descNeOption.setBackgroundResource(R.drawable.back_filter_not_selected);

        this.todayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.yesterdayOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.weekAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);
        this.monthAgoOption.setBackgroundResource(R.drawable.back_filter_not_selected);

        this.filterTextContainer.setVisibility(View.GONE);
        this.loadNotifications(false);
    }
    }

    /**
     * Picks the theme from the dark mode preference before super.onCreate, so that the views
     * inflated below use it.
     */
    @SuppressLint({"WrongConstant", "WrongViewCast"})
    protected void onCreate(Bundle bundle) {
        int mode = new AppPrefs(getApplicationContext()).getDarkMode();
        int notiTheme;
        if (mode == 1) {
            notiTheme = R.style.Theme_GreyDarktTheme_NoActionBar;
        } else {
            notiTheme = R.style.ThemeApp;

        }
        setTheme(notiTheme);
        super.onCreate(bundle);
        setContentView(R.layout.activity_noti_list);
        this.webView = findViewById(R.id.app_share_template);
        this.toolbar = findViewById(R.id.tool_bar);
        this.emptyView = findViewById(R.id.NotiViewCon);
        this.shimmerLayout = findViewById(R.id.shimmer_view_container);
        this.filterTextContainer = findViewById(R.id.FilterTextcon);
        this.filterText = findViewById(R.id.FilterText);
        this.filterIcon = findViewById(R.id.filtericon);
        setSupportActionBar(this.toolbar);
        // Called before the extras are read. It needs only the layout, which is set just above.
        setSearchToolbar();

        // requireNonNull throws if the activity is started with no extras at all.
        this.appName = Objects.requireNonNull(getIntent().getExtras()).getString("AppName");
        this.appPackage = Objects.requireNonNull(getIntent().getExtras()).getString("PackegName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(this.appName);
        }
        // appInfo is loaded once for the package and shared by the adapter and by every
        // BottomSheet.
        this.appInfo = new CountStore(getApplicationContext()).loadAppInfo(this.appPackage);
        this.sortLabel = getString(R.string.sortby)+" : "+getString(R.string.z_to_a);
        // The list is only changed in place (clear, add, addAll) and never reassigned, so the
        // instance passed to the adapter stays the one the activity updates.
        this.notificationList = new ArrayList<>();
        this.adapter = new NotifyAdapter(this, this.notificationList, this.appInfo);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView = findViewById(R.id.NotiListView);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Starts the first load with the shimmer before the dialog and listeners exist. The
        // callback touches only the list, adapter and layout views.
        loadNotifications(true);
        // Must come before the filter icon listener, because the filtericon branch of onClick
        // changes the dialog's option backgrounds.
        setupFilterDialog();
        this.filterIcon.setOnClickListener(this);
        setupItemClick();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                NotifyDetail.this.totalItemCount = NotifyDetail.this.layoutManager.getItemCount();
                NotifyDetail.this.lastVisibleItem = NotifyDetail.this.layoutManager.findLastVisibleItemPosition();
                // No paging while search results are shown, or it would load the list over them.
                if (NotifyDetail.this.totalItemCount <= NotifyDetail.this.lastVisibleItem + NotifyDetail.this.visibleThreshold && !NotifyDetail.this.isLoading
                        && NotifyDetail.this.adapter.searchQuery.isEmpty()) {
                    // Example: with 35 rows, last visible position 30 and a threshold of 5, 35 ≤
                    // 35 meets the condition above. If totalCount is 200, which is more than 35,
                    // loadLimit becomes 95 and the list reloads; if totalCount is 35 or less,
                    // nothing happens.
                    if (NotifyDetail.this.totalCount > NotifyDetail.this.loadLimit) {
                        NotifyDetail.this.loadLimit += 60;
                        NotifyDetail.this.loadNotifications(false);
                    }
                }
            }
        });
    }

    /**
     * Uses a separate menu resource on API 26 (O) and above.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getMenuInflater().inflate(R.menu.menu_detailw_26, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_detail, menu);
        }
        return true;
    }

    protected void onDestroy() {
        // This is the only place the activity unregisters, so events posted while it is paused or
        // stopped still trigger reloads.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, since loadNotifications sets view visibility and notifies the
     * adapter.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventReceived(String count) {
        // The String payload is not used. Every event reloads with the current filters and
        // loadLimit.
        loadNotifications(false);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home returns RESULT_CANCELED to the caller before finishing.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (menuItem.getItemId() == R.id.SharePDF) {
            // The export, delete and shortcut items only record selectedAction here, then fall
            // through to the superclass handler.
            this.selectedAction = "export";
        } else if (menuItem.getItemId() == R.id.HideApp) {
            this.selectedAction = "Delete";
        } else if (menuItem.getItemId() == R.id.Filter) {

            this.filterDialog.show();
        } else if (menuItem.getItemId() == R.id.ShareHtml) {

            this.selectedAction = "ShortCut";
        } else if (menuItem.getItemId() == R.id.search) {
            // Reveals the search toolbar, then expands its search action. Both depend on
            // setSearchToolbar having found tool_bar2.
            circleReveal(R.id.tool_bar2, 1, true, true);
            this.searchMenuItem.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onResume() {
        super.onResume();
        // The check prevents a second registration on repeated resumes, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
