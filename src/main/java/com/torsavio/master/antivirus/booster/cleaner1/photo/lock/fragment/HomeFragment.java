/*
 * Shows the hidden images in a three-column grid and lets the user add, delete or restore them.
 * The work runs in three AsyncTask subclasses that share HomeProgressTask, which shows a progress
 * dialog before each runs on the fragment's two-thread executor and dismisses it afterward. The
 * delete and unlock tasks map the adapter's selected positions to paths and pass them to
 * ImageFileHelper. They then drop the returned paths from the adapter. Edit mode is keyed to the
 * add button's visibility: hidden means editing. Results from the gallery screen under request
 * code 111 either reload the list or run a delete or unlock on the paths it names.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdManager;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.ImageGalleryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.PhotoVaultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.SettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter.GalleryAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.ImageFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {
    /**
     * Two threads, so a load and a delete or unlock can run at the same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private GalleryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts as the shared empty list; the adapter holds the list that is actually displayed.
     */
    private List<String> items;

    /**
     * Kept so that starting a new load can cancel the one still running.
     */
    private LoadImagesTask loadTask;
    /**
     * Shared by all tasks: each new task dismisses the previous dialog before showing its own, and
     * onStop also dismisses it.
     */
    private ProgressDialog progressDialog;
    private int mode = 0;
    /**
     * Set in onCreateOptionsMenu; toggleEditMode changes its icon, so the menu must exist before
     * edit mode is toggled.
     */
    private MenuItem editMenuItem;
    private GridLayoutManager layoutManager = null;
    private View rootView;
    /**
     * Captured in onAttach; the load and unlock tasks check it for null before touching files.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold an Integer under "flag"; a missing bundle or a missing key
        // throws a NullPointerException here.
        mode = (int) getArguments().get("flag");

        AdManager.getInstance(AntiVirusApplication.appContext).loadAd(0);

        // The adapter must exist before loadImages, because LoadImagesTask writes its result into
        // it.
        initRecycler();
        loadImages();

        bindClickListeners();

    }

    private void bindClickListeners() {
        Button addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                // Request code 111 is the one onActivityResult matches to handle the gallery's
                // answer.
                startActivityForResult(intent, 111);


            }
        });

        View selectAll = rootView.findViewById(R.id.select_all);
        selectAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Toggles the selection. When the map has one entry per item and all are true, it
                // clears; otherwise it selects all. E.g. with 5 items and 5 true entries it
                // clears, but with 5 items and only 4 entries it selects all.
                HashMap<Integer,Boolean> selection = adapter.getSelectionMap();
                boolean all = true;
                if(adapter.getItemCount() == selection.size()){
                    for(Map.Entry<Integer,Boolean> entry : selection.entrySet()){
                        if(!entry.getValue()){
                            all = false;
                            break;
                        }
                    }
                    if(all){
                        adapter.clearSelection();
                    }else{
                        adapter.selectAll();
                    }
                }else{
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });

        View deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens with an empty selection; the dialog only confirms, and the task
                // re-reads the selection itself when it runs.
                List<Integer> positions = adapter.getSelectedPositions();
                if (!positions.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_delete);
                    builder.setMessage(R.string.imagelock_delete_alert);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Call running background task
                            new DeleteImagesTask(HomeFragment.this).executeOnExecutor(executor);
                        }
                    });
                    builder.show();
                    if (positions.size() > 1) {
                    }
                }
            }
        });

        View backupButton = rootView.findViewById(R.id.unlock);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as delete, but the confirmed task restores the selected files out of
                // the vault instead.
                List<Integer> positions = adapter.getSelectedPositions();
                if (!positions.isEmpty() ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_move_out);
                    builder.setMessage(R.string.imagelock_move_out_multi);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new UnlockImagesTask(HomeFragment.this).executeOnExecutor(executor);
                        }
                    });
                    builder.show();
                    if (positions.size() > 1) {
                    }
                }
            }
        });


    }

    /**
     * Cancels any earlier load first; a cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so only the newest load refreshes the grid.
     */
    private void loadImages() {
        if (loadTask != null){
            loadTask.cancel(true);
        }

        loadTask = new LoadImagesTask(this);
        loadTask.executeOnExecutor(executor);
    }

    private void initRecycler() {
        items = Collections.EMPTY_LIST;

        recyclerView = rootView.findViewById(R.id.child_grid);
        // Three columns.
        layoutManager = new GridLayoutManager(context, 3);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this, items);
        adapter.setEditMode(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        AdHelper.showBannerWithTag((FrameLayout) rootView.findViewById(R.id.adView),"",0);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates through the activity's inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                toggleEditMode();
                break;
            case R.id.action_setting:
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
        }

        // Returns true for every item, so ids not handled here are still reported as consumed.
        return true;

    }

    /**
     * Edit mode is read from the add button: visible means not editing. The toolbar menu container
     * first copies the add button's old visibility, so the two always end up in opposite states.
     * The container shows while editing and hides otherwise.
     */
    private void toggleEditMode() {
        View addButton = rootView.findViewById(R.id.add);


        View containerView = rootView.findViewById(R.id.toolbar_menu_container);
        containerView.setVisibility(addButton.getVisibility());

        if (addButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.INVISIBLE);
            editMenuItem.setIcon(R.drawable.ic_check_24dp);
            adapter.setEditMode(true);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
            adapter.setEditMode(false);
            // Leaving edit mode drops the selection, so none of it carries over into the next edit
            // session.
            adapter.clearSelection();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Keeps the dialog from staying up after the fragment stops; a task finishing later finds
        // the field null and skips dismissing it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the load task is cancelled here; delete and unlock tasks keep running.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity parent = getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (data != null){
                String action = data.getStringExtra("action");
                String files = data.getStringExtra("data");
                // markSelected selects the files named in the "data" extra in the adapter before
                // the task starts, because the task reads the adapter's selection rather than the
                // intent.
                if ("delete".equals(action)){
                    adapter.markSelected(files);
                    new DeleteImagesTask(this).executeOnExecutor(executor);
                } else if ("unlock".equals(action)){
                    adapter.markSelected(files);
                    new UnlockImagesTask(this).executeOnExecutor(executor);
                    ((PhotoVaultActivity)getActivity()).handler.sendEmptyMessage(2);

                }
            }else{
                // With no data, the gallery result is treated as "images were added": the list is
                // reloaded and the host activity is sent message 2.
                if (loadTask != null){
                    loadTask.cancel(true);
                }

                loadTask = new LoadImagesTask(this);
                loadTask.executeOnExecutor(executor);
                ((PhotoVaultActivity)getActivity()).handler.sendEmptyMessage(2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static class DeleteImagesTask extends HomeProgressTask {
        public DeleteImagesTask(HomeFragment fragment) {
            super(fragment);
        }

        /**
         * Runs on the background thread. Positions at or beyond the current list size are skipped,
         * e.g. selected positions [0, 7] with 5 items yield only the path at 0. The paths that
         * deleteFiles returns are returned, or an empty list when nothing was selected;
         * onTaskFinished removes them from the adapter on the UI thread.
         */
        protected List<String> deleteSelected(Void... params) {
            List<String> result;
            List<Integer> positions = fragment.adapter.getSelectedPositions();

            if (!positions.isEmpty()) {
                List<String> deleteFiles = new ArrayList<>();
                for (Integer position : positions) {
                    if (position < fragment.adapter.getItems().size()) {
                        deleteFiles.add(fragment.adapter.getItems().get(position));
                    }

                }
                result = ImageFileHelper.deleteFiles(deleteFiles);
            } else {
                result = Collections.EMPTY_LIST;
            }

            return result;
        }

        @Override
        protected void onTaskFinished(List<String> result) {
            // Drops the deleted paths from the adapter on the UI thread before the base class
            // resets edit mode.
            fragment.adapter.removeItems(result);
            super.onTaskFinished(result);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return deleteSelected(params);
        }
    }

    public static class UnlockImagesTask extends HomeProgressTask {
        public UnlockImagesTask(HomeFragment fragment) {
            super(fragment);
        }

        protected List<String> unlockSelected(Void... params) {
            List<String> result;
            List<Integer> positions = fragment.adapter.getSelectedPositions();

            // Also requires the attached context, since unhideFiles needs it; otherwise the result
            // is the empty list.
            if (!positions.isEmpty() && fragment.context != null) {
                List<String> unhideFiles = new ArrayList<>();
                for (Integer position : positions) {
                    if (position < fragment.adapter.getItems().size()) {
                        unhideFiles.add(fragment.adapter.getItems().get(position));
                    }

                }
                // Only the paths that unhideFiles returns are dropped from the adapter, by
                // onTaskFinished on the UI thread; others stay listed.
                result = ImageFileHelper.unhideFiles(fragment.context, unhideFiles);
            } else {
                result = Collections.EMPTY_LIST;
            }

            return result;
        }


        @Override
        protected void onTaskFinished(List<String> paths) {
            // Drops the moved-out paths from the adapter on the UI thread. After the base class
            // dismisses the dialog and resets edit mode, the host, which must be a
            // PhotoVaultActivity, is sent message 2 while the fragment is still attached.
            fragment.adapter.removeItems(paths);
            super.onTaskFinished(fragment.items);
            if (fragment.getActivity() != null) {
                ((PhotoVaultActivity)fragment.getActivity()).handler.sendEmptyMessage(2);
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return unlockSelected(params);
        }
    }

    public static class LoadImagesTask extends HomeProgressTask {
        public LoadImagesTask(HomeFragment fragment) {
            super(fragment);
        }

        /**
         * Returns null when no context is attached. Otherwise it lists the hidden files, which
         * onTaskFinished hands to the adapter on the UI thread.
         */
        protected List<String> loadAll(Void... params) {
            List<String> result = null;
            if (fragment.context != null) {
                result = ImageFileHelper.listHiddenFiles(fragment.context);
            }

            return result;
        }

        /**
         * Does not call the base version, so edit mode and the current selection stay as they were
         * after a reload.
         */
        @Override
        protected void onTaskFinished(List<String> paths) {
            ProgressDialog pd = fragment.progressDialog;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                fragment.progressDialog = null;
            }
            if (fragment.adapter != null) {
                if (paths != null) {
                    fragment.adapter.setItems(paths);
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return loadAll(params);
        }
    }

    /**
     * Holds the fragment directly and reaches into its private fields. The progress dialog,
     * adapter and view must therefore still belong to that fragment when onPostExecute runs.
     */
    public static abstract class HomeProgressTask extends AsyncTask<Void, Void, List<String>> {
        protected HomeFragment fragment;

        public HomeProgressTask(HomeFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Dismisses any earlier dialog so only one is shown. An exception, such as getResources on
         * a detached fragment throwing IllegalStateException, is printed and the task still runs
         * without a dialog.
         */
        protected void onPreExecute() {
            try {
                Resources resource = fragment.getResources();
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }

                fragment.progressDialog = ProgressDialog.show(fragment.context,
                        resource.getString(R.string.applock_progress_dlg_title),
                        resource.getString(R.string.imagelock_progress_dlg_loading));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            onTaskFinished(result);
        }

        /**
         * Default finish: dismiss the dialog, then leave edit mode. If the add button is hidden,
         * toggleEditMode restores it and clears the selection; otherwise it only clears the
         * selection. It works on the view the fragment last created, which it keeps after the
         * view is destroyed.
         */
        protected void onTaskFinished(List<String> result) {
            ProgressDialog pd = fragment.progressDialog;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                fragment.progressDialog = null;
            }

            View addButton = fragment.rootView.findViewById(R.id.add);
            if (addButton.getVisibility() != View.VISIBLE) {
                fragment.toggleEditMode();
            } else {
                fragment.adapter.setEditMode(false);
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Public entry with the same cancel-then-restart behavior as loadImages.
     */
    public void refreshImages() {
        if (loadTask != null){
            loadTask.cancel(true);
        }

        loadTask = new LoadImagesTask(this);
        loadTask.executeOnExecutor(executor);
    }

}
