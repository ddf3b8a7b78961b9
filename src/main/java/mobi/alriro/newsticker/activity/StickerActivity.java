/*
 * Shows a grid of stickers from one ItemSource, lets the user toggle up to 20 of them, and returns
 * the picks. onCreate reads the source and stickerIndex from the intent and sets the static
 * isHighMemory from the memory class. It then calls initViews, which builds the GridAdapter and
 * wires up the grid and buttons. The ad layout is hidden only when a stored boolean keyed by the
 * source's key is true. Selected names and resources are handed over through PickResult when the
 * confirm button is pressed.
 */
package mobi.alriro.newsticker.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import utils.SettingsStore;
import util.DensityUtil;

import item.SelectableImageRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import source.ItemSource;

import app.sticker2.MenuStore;
import data.PickResult;

import grid.GridAdapter;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;

/**
 * 贴纸选择页面
 */
public class StickerActivity extends FragmentActivityTemplate {
    /**
     * Name of the settings store that isAdShown reads its per-source flags from.
     */
    public static String prefName = "STICKER";
    private ItemSource stickerType = ItemSource.POPULAR;

    private GridAdapter stickerAdapter;

    private FrameLayout adLayout;
    private TextView selectedCountView;

    /**
     * Holds selected sticker names in tap order, while selectedResMap maps each name to its
     * resource for the result.
     */
    private List selectedNames = new ArrayList<>();
    private Map selectedResMap = new ArrayMap<>();
    private String language;

    public static boolean isHighMemory;

    private int stickerIndex;

    /**
     * 初始化界面组件
     */
    private void initViews() {
        adLayout = (FrameLayout) findViewById(R.id.ad_video_layout);
        LinearLayout videoAdLayout = (LinearLayout) findViewById(R.id.video_ad);
        GridView stickerGrid = (GridView) findViewById(R.id.sticker_grid);
        FrameLayout buttonBackMenu = (FrameLayout) findViewById(R.id.btn_back_menu);
        FrameLayout buttonSelected = (FrameLayout) findViewById(R.id.btn_selected);
        selectedCountView = (TextView) findViewById(R.id.txt_selected_number);
        stickerAdapter = new GridAdapter(this, stickerType);

        adLayout.setOnClickListener(null);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WBRes iconRes = (SelectableImageRes) stickerAdapter.getResources().getRes(position);
                // List.remove returns true when the name was already selected, so that branch
                // turns the selection off. Otherwise the name is added only while fewer than 20
                // are selected. For example, with 20 already chosen, a new tap only shows the
                // toast and the count stays at 20.
                if (!selectedNames.remove(iconRes.getName())) {
                    if (selectedNames.size() < 20) {
                        selectedNames.add(iconRes.getName());

                        selectedResMap.put(iconRes.getName(), iconRes);
                        // The adapter's highlight is toggled only when the list actually changed,
                        // so the grid and selectedNames stay in step.
                        stickerAdapter.toggleSelection(stickerIndex, position);
                    } else {
                        Toast.makeText(StickerActivity.this, StickerActivity.this.getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                    }
                } else {
                    stickerAdapter.toggleSelection(stickerIndex, position);
                }
                // The counter is refreshed after every tap, including one that was refused at the
                // limit.
                int size = selectedNames.size();
                selectedCountView.setText(String.valueOf(size));
            }
        });
        buttonSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(selectedNames, selectedResMap);
            }
        });
        buttonBackMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For Chinese locales the ad text gets a 10 dp left margin, converted to pixels for the
        // layout params.
        if ("zh".equals(language)) {
            TextView txtAdMesseng = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) txtAdMesseng.getLayoutParams();
            frameLayoutParams.leftMargin = DensityUtil.dip2px(this, 10f);
            txtAdMesseng.setLayoutParams(frameLayoutParams);
        }
        if (null != stickerType) {
            // HISTORY keeps the column count from the layout and gets its own background. Every
            // other source gets a different background and 4 columns.
            switch (stickerType) {

                case HISTORY: {
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#c7c7c7"));
                }
                break;
                default: {
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    stickerGrid.setNumColumns(4);
                }
                break;
            }
        }
    }


    private boolean isAdShown(String adName) {
        return SettingsStore.getBoolean(this, prefName, adName);
    }

    /**
     * Same hand-off as the cut-out screen: copies go into the static PickResult fields, and result
     * code 4097 is set with an empty Intent.
     */
    protected void finishWithResult(List selectResList, Map resMap) {
        Intent intent = new Intent();
        PickResult.selectedList = new ArrayList(selectResList);
        PickResult.selectedMap = new HashMap(resMap);
        setResult(4097, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sicker);
        // When present, the intent value replaces the POPULAR default.
        ItemSource extraType = (ItemSource) getIntent().getSerializableExtra("StickerTypeEnum");
        if (extraType != null) {
            stickerType = extraType;
        }
        // Passed to the adapter's toggleSelection along with each grid position. It defaults to 0.
        stickerIndex = getIntent().getIntExtra("stickerIndex", 0);
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        int memClass = activityManager.getMemoryClass();
        // getMemoryClass reports the per-app heap limit in megabytes. isHighMemory is static, so
        // every instance shares the last value written here.
        isHighMemory = memClass >= 96 ? true : false;
        language = Locale.getDefault().getLanguage();
        initViews();
        // Must run after initViews, which assigns adLayout.
        if (isAdShown(stickerType.getKey())) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared MenuStore and the adapter's bitmaps. The adapter field is then
        // nulled, so a second release cannot happen here.
        MenuStore.getInstance(getApplicationContext()).release();
        if (stickerAdapter != null) {
            stickerAdapter.releaseBitmaps();
            stickerAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
