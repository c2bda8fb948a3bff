/*
 * Shows the paths returned by ImageFileHelper.listHiddenFiles in a three-column grid, with an edit
 * mode for selecting, deleting or moving items back out. onActivityCreated builds the grid and
 * adapter, starts a LoadImagesTask and wires the add, select-all, delete and unlock buttons. Each
 * background job is a BaseImageTask run on the fragment's two-thread executor. Each job tries to
 * show a progress dialog first and hands its result to onTaskFinished on the UI thread. Delete and
 * unlock act on whatever positions the adapter marks selected, whether chosen in the grid or
 * marked from the gallery screen's result.
 */
package com.torsavio.master.antivirus.booster.cleaner1.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.FrameLayout;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseFragment;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.ImageGalleryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.SettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter.GalleryAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.ImageFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePrivateFragment extends BaseFragment{
    /**
     * Read from the "flag" argument in onActivityCreated. The arguments must hold an Integer under
     * that key, because a missing value fails the unboxing cast with a NullPointerException.
     */
    private int flag = 0;

    private RecyclerView gridView;
    private GalleryAdapter adapter;
    /**
     * Set to an empty list in setupGrid and given to the adapter as its initial items.
     */
    private List<String> paths;

    /**
     * 图片loading dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreateOptionsMenu. toggleEditMode changes its icon, so edit mode can only be
     * toggled once the menu exists.
     */
    private MenuItem editItem;

    /**
     * Kept after onCreateView so the listeners and tasks can look up views in it; the visibility
     * of its add button doubles as the edit-mode state.
     */
    private View rootView;

    /**
     * Set in onAttach and never cleared, so the tasks' null checks only fail before the first
     * attach.
     */
    private Context context;

    private GridLayoutManager layoutManager = null;

    /**
     * The most recent load task. startLoading, onActivityResult and onDestroy cancel it, so only
     * the newest load can deliver results.
     */
    private LoadImagesTask loadTask;

    /**
     * Shared by the load, delete and unlock tasks; with two threads, a load can run at the same
     * time as a delete or unlock.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        flag = (int) getArguments().get("flag");
        // The grid and adapter must exist before the load starts and before the button listeners
        // are wired, since all of them use adapter.
        setupGrid();
        startLoading();
        setupClickListeners();

    }

    private void setupClickListeners() {
        rootView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                // onActivityResult matches request code 111 to act on what the gallery screen
                // returns.
                startActivityForResult(intent, 111);

            }
        });

        rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> selectedIndices = adapter.getSelectionMap();
                // Clear the selection only when every item is already selected
                boolean allSelected = false;
                // Everything counts as selected only when the map has an entry for every item and
                // each entry is true. For example, with 6 items, 6 true entries clears the
                // selection, while 5 entries or one false entry selects all.
                if (adapter.getItemCount() == selectedIndices.size()) {
                    allSelected = true;
                    for (Boolean selected : selectedIndices.values()) {
                        if (!selected) {
                            allSelected = false;
                            break;
                        }
                    }
                }
                if (allSelected) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> selectedIndices = adapter.getSelectedPositions();
                // With nothing selected the button does nothing and no dialog appears.
                if (selectedIndices.isEmpty()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.DialogStyle);
                builder.setTitle(R.string.imagelock_delete)
                        .setMessage(R.string.imagelock_delete_alert);
                builder.setNegativeButton(R.string.applock_cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                builder.setPositiveButton(R.string.applock_done, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // DeleteImagesTask reads the adapter's selection itself when it runs;
                        // cancelling the dialog leaves the selection unchanged.
                        new DeleteImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                    }
                });
                builder.show();
                if (selectedIndices.size() > 1) {
                }

            }
        });

        rootView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> selectedIndices = adapter.getSelectedPositions();
                // Same flow as delete, but the confirmed task moves the selected files back out
                // through ImageFileHelper.unhideFiles.
                if (selectedIndices.isEmpty()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.DialogStyle);
                builder.setTitle(R.string.imagelock_move_out).setMessage(R.string
                        .imagelock_move_out_multi);
                builder.setNegativeButton(R.string.applock_cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                builder.setPositiveButton(R.string.applock_done, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        new UnlockImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                    }
                });
                builder.show();
                if (selectedIndices.size() > 1) {
                }

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void startLoading() {
        // Cancelling the previous load keeps a late result from overwriting the newer list,
        // because a cancelled AsyncTask calls onCancelled instead of onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImagesTask(ImagePrivateFragment.this);
        loadTask.executeOnExecutor(executor);
    }

    private void setupGrid() {
        // The empty list gives the adapter something to show until LoadImagesTask supplies the
        // real paths.
        paths = Collections.emptyList();
        gridView = rootView.findViewById(R.id.child_grid);
        layoutManager = new GridLayoutManager(context, 3);
        gridView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(ImagePrivateFragment.this, paths);
        // The grid starts outside edit mode, matching the add button being visible.
        adapter.setEditMode(false);
        gridView.setAdapter(adapter);
        gridView.setItemAnimator(new DefaultItemAnimator());
        com.bestgo.adsplugin.ads.a_2.a(AntiVirusApplication.context).e(0);
        // Shows a native ad inside this layout's adView frame.
        AdHelper.showNativeAd("隐私照片",(FrameLayout)rootView.findViewById(R.id.adView));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault,menu);
        editItem = menu.findItem(R.id.action_edit);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            toggleEditMode();
        } else if (id == R.id.action_setting) {
            Intent intent = new Intent(context, SettingActivity.class);
            startActivity(intent);
        }

        // Returns true for every item, whether it was handled or not.
        return true;
    }

    private void toggleEditMode() {
        // The add button's visibility is the edit-mode state: visible means browsing, invisible
        // means editing.
        View adder = rootView.findViewById(R.id.add);
        View buttons = rootView.findViewById(R.id.toolbar_menu_container);
        // The button container takes the add button's old visibility before that changes, so the
        // two always swap. Entering edit mode shows the buttons and hides add; leaving does the
        // reverse.
        buttons.setVisibility(adder.getVisibility());
        if (adder.getVisibility() == View.VISIBLE) {
            adder.setVisibility(View.INVISIBLE);
            editItem.setIcon(R.drawable.ic_check_24dp);
            adapter.setEditMode(true);
        } else {
            adder.setVisibility(View.VISIBLE);
            editItem.setIcon(R.drawable.ic_mode_edit_24dp);
            adapter.setEditMode(false);
            // Leaving edit mode drops any selection, so a later delete or unlock cannot act on old
            // positions.
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Dismisses the dialog when the fragment stops; a task that finishes later finds the field
        // null and skips its own dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the load is cancelled; a delete or unlock task that is still running keeps its
        // fragment reference and finishes.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        getActivity();
        // Only OK results for the add button's request code 111 are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // A result with data names an action. "delete" or "unlock" marks the path from the
            // "data" extra as selected and runs the matching task on it; any other action does
            // nothing.
            if (data != null) {
                String action = data.getStringExtra("action");
                String actionData = data.getStringExtra("data");
                if ("delete".equals(action)) {
                    adapter.markSelected(actionData);
                    new DeleteImagesTask(this).executeOnExecutor(executor);
                } else if ("unlock".equals(action)) {
                    adapter.markSelected(actionData);
                    new UnlockImagesTask(this).executeOnExecutor(executor);
                }
            } else {
                // An OK result without data reloads the whole list, cancelling any load still
                // running.
                if(loadTask != null){
                    loadTask.cancel(true);
                }

                loadTask = new LoadImagesTask(this);
                loadTask.executeOnExecutor(executor);

            }
        }
        super.onActivityResult(requestCode,resultCode,data);

    }

    /**
     * Base for all three tasks: a loading dialog goes up before the work, then onTaskFinished runs
     * on the UI thread, and subclasses override that hook for their own adapter changes.
     */
    public static abstract class BaseImageTask extends AsyncTask<Void, Void, List<String>> {
        protected ImagePrivateFragment fragment;

        public BaseImageTask(ImagePrivateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // getResources throws IllegalStateException when the fragment is not attached; the
            // catch lets the task run on without a dialog in that case.
            try {
                Resources res = fragment.getResources();
                // Any earlier dialog is dismissed first, so the field tracks only one dialog.
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                fragment.progressDialog = ProgressDialog.show(fragment.context, res.getString
                                (R.string.applock_progress_dlg_title), res.getString(R.string
                                .imagelock_progress_dlg_loading)
                );
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Routes every result through onTaskFinished, so subclasses override that single hook
            // rather than onPostExecute.
            this.onTaskFinished(paths);
        }

        protected void onTaskFinished(List<String> paths) {
            // dismiss the dialog
            ProgressDialog progressDialog = fragment.progressDialog;
            // The dialog may already be gone if onStop dismissed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                fragment.progressDialog = null;
            }

            // If edit mode is on, toggling it off also clears the selection; otherwise the
            // selection is cleared directly. The view the fragment last created is kept, so this
            // also holds after that view is destroyed while the task ran.
            if (fragment.rootView.findViewById(R.id.add).getVisibility() != View.VISIBLE) {
                fragment.toggleEditMode();
            } else {
                fragment.adapter.setEditMode(false);
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    public static class LoadImagesTask extends BaseImageTask {

        public LoadImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {

            List<String> paths = null;
            // Without an attached context the task returns null and the adapter keeps its current
            // paths; otherwise onTaskFinished hands the paths to the adapter on the UI thread.
            if (fragment.context != null) {
                paths = ImageFileHelper.listHiddenFiles(fragment.context);
            }
            return paths;
        }

        @Override
        protected void onTaskFinished(List<String> paths) {
            // Overrides the base hook without calling it, so a load only swaps the adapter's items
            // and leaves edit mode and the selection untouched.
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            if (fragment.adapter != null) {
                if (paths != null)
                    fragment.adapter.setItems(paths);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    public static class DeleteImagesTask extends BaseImageTask {

        public DeleteImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            return deleteSelected();
        }

        protected List<String> deleteSelected() {
            // Reads the adapter's selection on the background thread, as it stands when the task
            // runs.
            List<Integer> selectedIndices = fragment.adapter.getSelectedPositions();
            if (selectedIndices.isEmpty()) {
                return Collections.emptyList();
            }
            List<String> files = new ArrayList<String>();
            for (Integer index : selectedIndices) {
                // Positions at or beyond the current item count are skipped. For example, with 3
                // items and positions [1, 4], only the item at position 1 is deleted.
                if (index < fragment.adapter.getItems().size()) {
                    files.add(fragment.adapter.getItems().get(index));
                }
            }
            // The deleted paths leave the adapter in onTaskFinished, on the UI thread.
            return ImageFileHelper.deleteFiles(files);
        }

        @Override
        protected void onTaskFinished(List<String> paths) {
            // Removes the returned paths before the base hook clears edit mode and the selection
            // and redraws the grid.
            fragment.adapter.removeItems(paths);
            super.onTaskFinished(paths);
        }
    }

    public static class UnlockImagesTask extends BaseImageTask {

        public UnlockImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            return unlockSelected();
        }

        @Override
        protected void onTaskFinished(List<String> paths) {
            // Drops the moved-out paths from the adapter on the UI thread, then passes the
            // fragment's own paths field rather than the task result.
            fragment.adapter.removeItems(paths);
            super.onTaskFinished(fragment.paths);
        }

        protected List<String> unlockSelected() {
            List<Integer> selectedIndices = fragment.adapter.getSelectedPositions();
            // Also returns an empty list when no context has been attached, since unhideFiles
            // needs one.
            if (selectedIndices.isEmpty() || fragment.context == null) {
                return Collections.emptyList();
            }

            List<String> files = new ArrayList<String>();
            for (Integer index : selectedIndices) {
                if (index < fragment.adapter.getItems().size()) {
                    files.add(fragment.adapter.getItems().get(index));
                }
            }
            return ImageFileHelper.unhideFiles(fragment.context, files);
        }
    }
}
