/*
 * Shows the device's launcher apps in a list with locked apps first, and loads them only while app
 * locking is enabled. onViewCreated builds the RecyclerView and registers a local broadcast
 * receiver that only marks the list as stale. The reload itself waits for the next onResume, which
 * shows a progress dialog and runs LoadAppInfoTask on the thread pool. The task builds the entries
 * off the main thread; onPostExecute stores them in appInfos and hands them to the adapter. The
 * options menu's search view filters that stored list by name without reloading, and the
 * needRefresh and loading flags stop onResume from starting overlapping loads.
 */
package com.torsavio.master.antivirus.booster.cleaner1.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.adapter.AppListAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.AppListActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.UserPreferenceActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.DividerItemDecoration;
import com.torsavio.master.antivirus.booster.cleaner1.bean.SortableEntry;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockFragment extends BaseFragment {

    /**
     * Package-visible rather than private, because the generated ViewBinder assigns it directly
     * and LoadAppInfoTask reads its adapter.
     */
    @Bind(R.id.app_list)
    RecyclerView rVappList;

    private ProgressDialog progressDialog;
    /**
     * True when the list should be rebuilt at the next onResume; set when the list is set up and
     * whenever the refresh broadcast arrives, and cleared once a load is queued.
     */
    private boolean needRefresh;
    /**
     * Set by onResume as it queues a load and cleared in onPostExecute, both on the main thread;
     * onResume reads it to avoid starting a second load while one runs.
     */
    private boolean loading;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that setupList registered.
     */
    private BroadcastReceiver refreshReceiver;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container; ButterKnife then fills rVappList from this view, which setupList needs in
        // onViewCreated.
        View v = inflater.inflate(R.layout.fragment_app_lock, null);
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment, and the
        // search and settings items would not appear.
        setHasOptionsMenu(true);
    }

    private void setupList() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Marks the freshly built list as needing data, so the first onResume after the view is
        // created loads it.
        needRefresh = true;
        rVappList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rVappList.setLayoutManager(layoutManager);
        // The adapter starts with no items; LoadAppInfoTask fills it with setItems in
        // onPostExecute.
        RecyclerView.Adapter adapter = new AppListAdapter(getActivity());
        rVappList.setAdapter(adapter);
        rVappList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, R.drawable.dividerline));
        // Register for refresh request.
        final String tag = AppListActivity.class.getSimpleName();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The receiver only flags the list and does not reload it here; the reload waits
                // for the next onResume.
                if (action.equals(tag + ".need_refresh")) {
                    needRefresh = true;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(tag + ".need_refresh");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // The view's next creation registers a new receiver, so this one goes with the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismisses the loading dialog when the fragment stops. The null field then makes
        // onPostExecute skip its own dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load apps only if locking enabled
        if (AppLockManager.getInstance(getActivity()).isLockEnabled()) {
            // A load starts only if the list is stale and none is running. For example, returning
            // from another screen with no refresh broadcast leaves needRefresh false, so the
            // current list stays.
            if (needRefresh && !loading) {
                progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.applock_progress_dlg_title), getResources().getString(R.string.applock_progress_dlg_content));
                LoadAppInfoTask loadAppInfoTask = new LoadAppInfoTask(this);
                // loading is set before execute and needRefresh is cleared after it, both on the
                // main thread. A second onResume before onPostExecute therefore sees loading true
                // and does nothing.
                loading = true;
                // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
                // queuing it behind them on the default serial executor.
                loadAppInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                needRefresh = false;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);

        // Filter the app list as the search text changes
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search item's action view must be a support SearchView, or this cast throws
        // ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling; the
                // filtering happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // appInfos stays null until the first load finishes, so typing before then changes
                // nothing but still reports the change as handled.
                if (appInfos != null) {
                    // The query is trimmed, lowercased and then matched as a substring of each
                    // lowercased name. For example, " Ca " becomes "ca" and keeps "Camera" and
                    // "Calculator" but not "Clock".
                    String curText = newText.trim().toLowerCase();
                    AppListAdapter appListAdp = (AppListAdapter) rVappList.getAdapter();
                    if (curText.isEmpty()) {
                        // An empty query restores the full stored list. Each filtered list is
                        // built from appInfos rather than from the shown items, so both narrowing
                        // and widening the query work.
                        appListAdp.setItems(appInfos);
                    } else {
                        ArrayList<SortableEntry> resultAppInfos = new ArrayList<>();
                        for (SortableEntry entry : appInfos) {
                            if (entry.name.toLowerCase().contains(curText)) {
                                resultAppInfos.add(entry);
                            }
                        }
                        appListAdp.setItems(resultAppInfos);
                    }
                    appListAdp.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false only for items this fragment does not handle, so the activity or other
        // fragments can still process them.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            Intent intent = new Intent(getActivity(), UserPreferenceActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            // The home (up) button closes the hosting activity.
            getActivity().finish();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The unfiltered list from the last completed load, locked apps first; the search filter
     * builds its results from it.
     */
    private List<SortableEntry> appInfos;

    /**
     * Static nested task holding an explicit fragment reference; on the main thread, onPostExecute
     * writes the fragment's loading, appInfos and progressDialog fields.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<SortableEntry>> {

        private AppLockFragment fragment;

        public LoadAppInfoTask(AppLockFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<SortableEntry> doInBackground(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");
            List<SortableEntry> appInfos;

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Asks the package manager for every activity with the MAIN action and the LAUNCHER
            // category. The call goes through the application-wide context rather than the
            // fragment's activity.
            List<ResolveInfo> resolveInfos = AntiVirusApplication.context.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);

            String[] lockedPkgs = AppLockManager.getInstance(AntiVirusApplication.context)
                    .getLockedPackages();
            // A set gives a constant-time lookup for each resolved activity and drops duplicate
            // package names.
            Set<String> lockedPkgsSet = new HashSet<>(lockedPkgs.length);
            Collections.addAll(lockedPkgsSet, lockedPkgs);

            String myPkgName = AntiVirusApplication.context.getPackageName();
            List<SortableEntry> lockedAppInfos = new ArrayList<>(lockedPkgsSet.size());
            List<SortableEntry> otherAppInfos;
            // This is a capacity guess for the unlocked list, and it goes negative when more
            // packages are locked than launcher activities were found. For example, 3 locked with
            // 2 resolved gives -1, and a negative capacity would make the ArrayList constructor
            // throw IllegalArgumentException.
            int otherPkgsCnt = resolveInfos.size() - lockedPkgsSet.size();
            if (otherPkgsCnt < 0) {
                otherAppInfos = new ArrayList<>();
            } else {
                otherAppInfos = new ArrayList<>(resolveInfos.size() - lockedPkgsSet.size());
            }
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Skips this app's own launcher activities, so the app never appears in its own
                // lock list.
                if (myPkgName.equals(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                SortableEntry appInfo = new SortableEntry();
                // description holds the package name, and that is the value checked against the
                // locked set; packageName holds the activity class name.
                appInfo.description = resolveInfo.activityInfo.packageName;
                appInfo.packageName = resolveInfo.activityInfo.name;
                appInfo.name = resolveInfo.activityInfo.loadLabel(AntiVirusApplication.context.getPackageManager()).toString();
                appInfo.selected = lockedPkgsSet.contains(appInfo.description);
                if (appInfo.selected) {
                    lockedAppInfos.add(appInfo);
                } else {
                    otherAppInfos.add(appInfo);
                }
            }
            // Each group is sorted separately by SortableEntry's natural ordering and the locked
            // group is added first. A locked app therefore precedes every unlocked one, whatever
            // their relative order.
            Collections.sort(lockedAppInfos);
            Collections.sort(otherAppInfos);

            appInfos = new ArrayList<>(resolveInfos.size());
            appInfos.addAll(lockedAppInfos);
            appInfos.addAll(otherAppInfos);
            return appInfos;
        }

        @Override
        protected void onPostExecute(List<SortableEntry> appInfos) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            // Clearing loading lets a later onResume start another load if a refresh broadcast
            // arrived in the meantime.
            fragment.loading = false;
            super.onPostExecute(appInfos);
            fragment.appInfos = appInfos;
            AppListAdapter appListAdp = (AppListAdapter) fragment.rVappList.getAdapter();
            // Pushes the new list into the adapter installed by setupList and redraws every row.
            appListAdp.setItems(appInfos);
            appListAdp.notifyDataSetChanged();

            // The dialog is null here if onStop already dismissed it. dismiss can throw
            // IllegalArgumentException when the dialog's window is already detached; that
            // exception is caught and logged.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                try {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                    System.out.println("is End.....");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
