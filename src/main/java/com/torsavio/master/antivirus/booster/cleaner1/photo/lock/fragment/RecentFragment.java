/*
 * Lists recent image paths in a two-column grid and lets the user move selected ones into the
 * vault. LoadRecentTask queries the paths on the fragment's executor under a progress dialog and
 * gives them to the adapter. The lock button runs an anonymous task on AsyncTask's shared pool.
 * That task hides the selected files, removes them from the adapter and sends message 1 to the
 * hosting PhotoVaultActivity's handler. Both flows share the single progressDialog field, which
 * onStop also dismisses. initRecycler must run before any load, since the tasks write into the
 * adapter.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.PhotoVaultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter.RecentAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.ImageFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentFragment extends Fragment {
    /**
     * Load tasks run here; the lock task uses AsyncTask.THREAD_POOL_EXECUTOR instead.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private RecentAdapter adapter;
    private RecyclerView recyclerView;
    private List<String> items;
    private ProgressDialog progressDialog;
    private GridLayoutManager layoutManager = null;
    private View rootView;
    /**
     * Set in onActivityCreated and used as the context for the grid, the dialogs and hideFiles.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before initRecycler, which builds the layout manager with it.
        activity = getActivity();
        initRecycler();
        loadRecent();
        bindClickListeners();
    }

    private void bindClickListeners() {
        View selectAll = rootView.findViewById(R.id.select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selection: it clears only when every item has a true entry, and
                // otherwise selects all.
                HashMap<Integer, Boolean> selection = adapter.getSelectionMap();
                boolean all = true;
                if (adapter.getItemCount() == selection.size()) {
                    for (Map.Entry<Integer, Boolean> entry : selection.entrySet()) {
                        if (!entry.getValue()) {
                            all = false;
                            break;
                        }
                    }
                    if (all) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAll();
                    }
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });

        final View lockButton = rootView.findViewById(R.id.lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with an empty selection; the task re-reads the selection in the
                // background when it runs.
                List<Integer> positions = adapter.getSelectedPositions();
                if (!positions.isEmpty()) {
                    new AsyncTask<Void, Void, List<String>>() {
                        protected void onPreExecute() {
                            Resources resource = getResources();
                            // Assigns the shared field, so onStop or a finishing load task may
                            // dismiss this dialog.
                            progressDialog = ProgressDialog.show(getActivity(),
                                    resource.getString(R.string.applock_progress_dlg_title),
                                    resource.getString(R.string.imagelock_progress_dlg_locking));

                        }

                        // Skips positions at or beyond the current list size, hides the rest and
                        // returns the paths hideFiles returns, or an empty list when nothing was
                        // selected; onTaskFinished removes them from the adapter.
                        protected List<String> lockSelected(Void... params) {
                            List<String> result;
                            List<Integer> positions = adapter.getSelectedPositions();
                            if (!positions.isEmpty()) {
                                List<String> lockFiles = new ArrayList<>();
                                for (Integer position : positions) {
                                    if (position < adapter.getItems().size()) {
                                        lockFiles.add(adapter.getItems().get(position));
                                    }

                                }
                                result = ImageFileHelper.hideFiles(activity, lockFiles);
                            } else {
                                result = Collections.EMPTY_LIST;
                            }

                            return result;
                        }

                        // Runs on the UI thread: dismisses the dialog, drops the locked paths and
                        // clears the selection, refreshes the grid and sends message 1 to the
                        // host. A failed cast or a missing activity is caught and printed.
                        protected void onTaskFinished(List<String> paths) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            adapter.removeItems(paths);
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                            try {
                                if(((PhotoVaultActivity)getActivity()).handler!=null)
                                   ((PhotoVaultActivity)getActivity()).handler.sendEmptyMessage(1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected List<String> doInBackground(Void[] params) {
                            return lockSelected((Void[]) params);
                        }

                        @Override
                        protected void onPostExecute(List<String> result) {
                            onTaskFinished((List<String>) result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Starts a load without tracking it, so nothing cancels it later.
     */
    private void loadRecent() {
        new LoadRecentTask(this).executeOnExecutor(executor);
    }

    private void initRecycler() {
        // Starts as the shared empty list until the first load sets the adapter's items.
        items = Collections.EMPTY_LIST;
        recyclerView = rootView.findViewById(R.id.child_grid);
        // Two columns.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses whether or not the dialog is still showing; a task finishing later finds the
        // field null.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Each call starts another load without cancelling earlier ones, so the last to finish sets
     * the items.
     */
    public void refresh() {
        new LoadRecentTask(this).executeOnExecutor(executor);
    }

    /**
     * Holds the fragment directly and reads its private progressDialog, activity and adapter
     * fields.
     */
    public static abstract class RecentProgressTask extends AsyncTask<Void, Void, List<String>> {
        protected RecentFragment fragment;

        public RecentProgressTask(RecentFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Dismisses any earlier dialog first. Only IllegalStateException is caught, e.g. from
         * getResources on a detached fragment, and the task still runs without a dialog.
         */
        protected void onPreExecute() {
            try {
                Resources resourece = fragment.getResources();
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                fragment.progressDialog = ProgressDialog.show(fragment.activity,
                        resourece.getString(R.string.applock_progress_dlg_title),
                        resourece.getString(R.string.imagelock_progress_dlg_loading));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            onTaskFinished(result);
        }

        /**
         * Default finish: dismisses the dialog only if it is still showing and then clears the
         * field.
         */
        protected void onTaskFinished(List<String> result) {
            ProgressDialog pd = fragment.progressDialog;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                fragment.progressDialog = null;
            }
        }
    }

    public static class LoadRecentTask extends RecentProgressTask {
        public LoadRecentTask(RecentFragment fragment) {
            super(fragment);
        }

        /**
         * Returns null when no context or application context is available; otherwise it queries
         * recent image paths with the application context.
         */
        protected List<String> loadRecentImages(Void... params) {
            List<String> result;
            if (fragment.getContext() == null || fragment.getContext().getApplicationContext() == null) {
                result = null;
            } else {
                result = ImageFileHelper.queryRecentImagePaths(fragment.getContext().getApplicationContext());
            }
            return result;
        }

        @Override
        protected void onTaskFinished(List<String> fileNames) {
            ProgressDialog pd;
            // Also tolerates a null fragment for the dialog lookup, though the adapter update
            // below still needs it.
            if (fragment == null || fragment.progressDialog == null) {
                pd = null;
            } else {
                pd = fragment.progressDialog;
            }
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                fragment.progressDialog = null;
            }
            // A null result leaves the adapter's current items untouched; otherwise they are
            // replaced and the grid redrawn.
            if (fileNames != null) {
                fragment.adapter.setItems(fileNames);
                fragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return loadRecentImages(params);
        }
    }
}
