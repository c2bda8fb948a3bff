/*
 * Shows the outcome of a scan: either a list of flagged apps or an all-safe state, with a native
 * ad, a recommendation card and uninstall actions. onCreate reads MD5Entity items from the
 * launching intent into scanResults, and the RecyclerView adapter is built on that list. Every
 * later path removes entries from that same list and then notifies the adapter: an item click with
 * its result, remove all, and message 1101. When the list becomes empty, the header switches to
 * the safe icon and the list card is hidden. Uninstalls go through the system delete screen, and
 * their outcome is judged afterwards by checking which packages are still installed.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.a_2;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.a.AppLauncher;
import com.torsavio.master.antivirus.booster.cleaner1.adapter.MainScanResultAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5ResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ApkInstallChecker;
import com.torsavio.master.antivirus.booster.cleaner1.util.DimenUtil;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.ActionBarHelper;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.PackageExistenceChecker;
import com.torsavio.master.antivirus.booster.cleaner1.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main_Scan_Result extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.iv_fullscan)
    ImageView ivFullscan;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.bt_removeall)
    Button btRemoveall;
    @Bind(R.id.cd_viruslist)
    CardView cdViruslist;
    @Bind(R.id.ad_daily_view)
    FrameLayout adDailyView;
    @Bind(R.id.cd_daily_showadv)
    CardView cdDailyShowadv;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;

    /**
     * Launches, or sends to the store, the app that AppLauncher returns for id 1. It then writes
     * false under "isRecommend_superclean", the same key that initRecommendCard passes to
     * setVisibleIfEnabled.
     */
    @OnClick({R.id.cv_recomment_superclean})
    public void onViewClicked() {
        AppLauncher.launchOrOpenStore(AppLauncher.getPackageById(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }
    private List<com.trustlook.sdk.b.b_2> virusInfos;
    /**
     * After onCreate this is the same object as entityList. Removing through either name changes
     * what the adapter shows.
     */
    private List<MD5Entity> scanResults;
    private MainScanResultAdapter adapter;
    private List<MD5Entity> entityList = new ArrayList<>();
    /**
     * Holds the entry last acted on, and it is shared by the item click, the handler, the
     * removeAll thread and onActivityResult. Request 222 relies on it still holding the entity
     * that was opened.
     */
    private MD5Entity selectedEntity;

    // On message 1101, drops entries whose package is no longer installed and refreshes the list
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1101:
                    // Each removal shifts later items left, so i-- makes the loop check the same
                    // slot again. For example, with [A, B, C] and A uninstalled, A is removed at
                    // i=0, i drops to -1 and then back to 0, and B is checked next.
                    for (int i = 0; i < scanResults.size(); i++) {
                        selectedEntity = scanResults.get(i);
                        if (!ApkInstallChecker.isInstalled(Main_Scan_Result.this,
                                selectedEntity.getApplicationInfo().packageName)) {
                            // remove(Object) drops the first element equal to selectedEntity. That
                            // is the element at i unless an equal entry sits earlier in the list.
                            scanResults.remove(selectedEntity);
                            i--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        tvFlag.setText(R.string.all_safe);
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because the binder finds each
        // required view in it and fails on any id it cannot find. Every helper call below uses
        // those bound fields.
        setContentView(R.layout.scan_result);
        ButterKnife.bind(this);
        ActionBarHelper.setActionBarBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        a_2.a(AntiVirusApplication.instance).e(0);
        loadAd();
        initListeners();
        initRecommendCard();
        adjustBottomHeight();
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra("MD5Entities")) {
            // This is an unchecked cast: the extra is expected to be a serialized List of
            // MD5Entity.
            scanResults = (List<MD5Entity>) intent.getSerializableExtra("MD5Entities");
            // collectEntities fills entityList and returns it, and it never returns null, so from
            // here on scanResults is entityList. An empty extra leaves the list empty, which leads
            // to the else branch.
            scanResults = collectEntities(scanResults);
            if (scanResults != null && scanResults.size() > 0) {
                ivFlag.setImageResource(R.drawable.ic_antivirus);
                tvFlag.setText(R.string.at_risk);

                cdViruslist.setVisibility(View.VISIBLE);
                // The adapter is given scanResults itself, so later removals from that list appear
                // after notifyDataSetChanged.
                adapter = new MainScanResultAdapter(scanResults, this);
                rv.setLayoutManager(new FullyLinearLayoutManager(this));
                rv.setAdapter(adapter);
                adapter.setOnItemClickListener(new MainScanResultAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (adapter != null && adapter.getItemCount() > 0) {
                            // position indexes scanResults directly, which lines up with the
                            // adapter because both use the one list.
                            selectedEntity = scanResults.get(position);
                            if (selectedEntity != null) {
                                EventTracker.getInstance(getApplicationContext()).sendEvent("首页扫描", "点击", "查看结果");
                                Intent detailIntent = new Intent(Main_Scan_Result.this, MD5ResultActivity.class);
                                detailIntent.putExtra("entity", selectedEntity);
                                // Request code 222 is handled in onActivityResult, which checks
                                // whether selectedEntity's package is still installed once the
                                // detail screen returns.
                                startActivityForResult(detailIntent, 222);
                            }
                        }
                    }
                });
            } else {
                cdViruslist.setVisibility(View.GONE);
            }
        }

        if (intent != null && intent.hasExtra("virusInfos")) {
            virusInfos = (List<com.trustlook.sdk.b.b_2>) intent.getSerializableExtra("virusInfos");
        }
    }

    private void adjustBottomHeight() {

        // When the bottom container is shorter than 500dp at this point, the spacer view below it
        // gets a fixed height of 320dp. Both values are converted from dp to pixels by DimenUtil.
        if (llSrBottom.getHeight() < DimenUtil.dpToPx(500.0F)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewSrBottom.getLayoutParams();
            layoutParams.height = DimenUtil.dpToPx(320.0F);
            viewSrBottom.setLayoutParams(layoutParams);
        }
    }

    @Bind(R.id.ll_sr_bottom)
    LinearLayout llSrBottom;
    @Bind(R.id.view_sr_bottom)
    View viewSrBottom;

    /**
     * Appends each given entity to the entityList field and returns that field, not a new list.
     * Null or empty input returns entityList unchanged. A second call would append after whatever
     * the first call added.
     */
    private List<MD5Entity> collectEntities(List<MD5Entity> scanResults) {
        if (scanResults != null && scanResults.size() > 0) {
            for (MD5Entity entity : scanResults) {
                if (entityList != null) {
                    entityList.add(entity);
                }
            }
        }
        return entityList;
    }

    private void initRecommendCard() {
        // The card's visibility is decided from the same preference key that onViewClicked sets to
        // false.
        AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");

    }

    private void initListeners() {
        btRemoveall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAll();
            }
        });
        ivFullscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main_Scan_Result.this, NewFullScanActivity.class));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts MainActivity instead of calling super or finish, so the back key opens the main
     * screen rather than closing this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    private void loadAd() {
        // adDailyView must already be bound, so this call can only follow ButterKnife.bind.
        AdHelper.loadNativeAd(adDailyView, "扫描界面native", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.scan_result_menu,menu);
        return true;
    }

    /**
     * Always returns true. The full_scan item opens NewFullScanActivity, the same screen that
     * ivFullscan opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent ;
        switch (item.getItemId()){
            case R.id.full_scan:
                intent = new Intent(this, NewFullScanActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Sends one system uninstall request per listed package, each with request code 9001.
     * EXTRA_RETURN_RESULT asks the uninstaller to return a result code, which onActivityResult
     * uses to update the list. The requests are started from a new thread, not from the UI thread.
     */
    public void removeAll() {
        //普通采集
        EventTracker.getInstance(getApplication()).logEvent("MainScan", "清理开始");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A copy of scanResults, so removals made by result handling while this loop runs
                // change neither the size it is checking nor the entries it reads.
                final List<MD5Entity> entities = new ArrayList<>(scanResults);
                for (int i = 0; i < entities.size(); i++) {
                    // selectedEntity is overwritten on every pass, so after the loop it holds the
                    // last entity in the copy.
                    selectedEntity = entities.get(i);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DELETE");
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.setData(Uri.parse("package:" + entities.get(i).getApplicationInfo().packageName));
                    startActivityForResult(intent, 9001);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 222 comes from the detail screen. If selectedEntity's package is still
        // installed, this activity's result becomes RESULT_CANCELED. Otherwise the entity leaves
        // the list and the result becomes RESULT_OK.
        if (requestCode == 222) {
            if (ApkInstallChecker.isInstalled(this, selectedEntity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("删除成功------>");
                scanResults.remove(selectedEntity);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    tvFlag.setText("All Safe");
                    ivFlag.setImageResource(R.mipmap.safe);
                    cdViruslist.setVisibility(View.GONE);
                }
                setResult(RESULT_OK);
            }
        }
        // Request 9001 is an uninstall, and its result does not say which package went. On
        // RESULT_OK the loop removes the first listed entry whose package PackageExistenceChecker
        // no longer finds, then stops. Each successful result therefore removes at most one entry.
        if (requestCode == 9001) {
            if (RESULT_OK == resultCode) {
                // Holds the lock of the String class object while the list is walked and changed.
                synchronized (String.class) {
                    System.out.println("删除成功------>");
                    Iterator<MD5Entity> iterator = scanResults.iterator();
                    while (iterator.hasNext()) {
                        if (!PackageExistenceChecker.exists(this,
                                iterator.next().getApplicationInfo().packageName)) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        tvFlag.setText("All Safe");
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                }
            } else {
                System.out.println("删除失败------>");
            }
        }
    }
}
