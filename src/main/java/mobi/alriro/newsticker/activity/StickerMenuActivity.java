/*
 * Sticker picker screen. A grid shows the stickers of the current category, a drawer list switches
 * the category, and tapping grid cells builds a selection of at most 20 named stickers that is
 * handed back to the caller. onCreate reads the category, drawer position and remove flag from the
 * launching intent, then initViews wires the grid, the drawer and the buttons. After a drawer item
 * is clicked, closing the drawer applies the new category to the grid. The chosen stickers go back
 * through static PickResult fields with result code 4098, and gallery images for the DIY category
 * pass through CutoutActivity.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.SettingsStore;
import util.DensityUtil;

import grid.GridAdapter;

import item.SelectableImageRes;
import item.MemoryAwareImageRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.sticker2.MenuStore;
import data.PickResult;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerMenuAdapter;

public class StickerMenuActivity extends FragmentActivityTemplate {
	private GridView stickerGrid;
	private GridAdapter stickerAdapter;

	private FrameLayout topButton;

	private FrameLayout adVideoLayout;

	private FrameLayout openMenuButton;
	private FrameLayout deleteButton;
	private DrawerLayout drawerLayout;
	private StickerMenuAdapter menuAdapter;

	/**
	 * Current category, taken from the intent and replaced by drawer item clicks; it drives the
	 * background colour, the visibility of the DIY buttons and the grid's source.
	 */
	private source.ItemSource stickerType;

	/**
	 * Names of the selected stickers in tap order; its size is the count shown on screen and is
	 * capped at 20, and removal by name is how a second tap deselects.
	 */
	private List selectedNames=new ArrayList();

	/**
	 * Receives each sticker, keyed by its name, at the moment it is selected.
	 */
	private Map selectedStickers=new ArrayMap();

	private RecyclerView menuList;

	private TextView selectedNumberText;
	private FrameLayout addDiyButton;
	/**
	 * Passed to the menu adapter; onCreate overwrites it from the "remove" extra, which defaults
	 * to false, before initViews reads it.
	 */
	private boolean removeMode=true;
	private String language;
	/**
	 * Drawer position of the current category. Calls to setSource and toggleSelection map -1 to
	 * position 0; the intent default is 0.
	 */
	private int stickerIndex;

	/**
	 * Stores "1" for this key, which checkFirstShown tests, so each key reports a first showing
	 * only once.
	 */
	private void markMenuShown(String menu) {
		SettingsStore.putString(this, "menu", menu, "1");
	}

	private void initViews() {
		topButton = (FrameLayout) this.findViewById(R.id.btn_top);

		adVideoLayout= (FrameLayout) this.findViewById(R.id.ad_video_layout);

		drawerLayout = (DrawerLayout) this.findViewById(R.id.contentDrawer);
		stickerGrid = (GridView) this
				.findViewById(R.id.sticker_grid);
		FrameLayout backBtn = (FrameLayout) this.findViewById(R.id.btn_back_menu);
		FrameLayout selectedBtn= (FrameLayout) this.findViewById(R.id.btn_selected);
		selectedNumberText = (TextView) this.findViewById(R.id.txt_selected_number);
		menuList = (RecyclerView) this.findViewById(R.id.menu_list);
		openMenuButton= (FrameLayout) this.findViewById(R.id.btn_open_menu);
		addDiyButton= (FrameLayout) this.findViewById(R.id.btn_add_diy);

		deleteButton= (FrameLayout) this.findViewById(R.id.btn_delete);


		if(stickerType!=null) {

			switch (stickerType) {
				case HISTORY:
					findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
					stickerGrid.setNumColumns(4);
					break;
				default:
					findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
					stickerGrid.setNumColumns(4);
					break;
			}
		}


		// Registering even a null listener marks the layout clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		adVideoLayout.setOnClickListener(null);

		stickerAdapter = new GridAdapter(
				this, stickerType);

		stickerGrid.setAdapter(stickerAdapter);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		this.menuList.setLayoutManager(manager);
		menuAdapter=new StickerMenuAdapter(this,removeMode);
		// The highlight is set before the adapter is attached, and the scroll only after, so the
		// list has items to scroll to.
		if(stickerIndex!=-1) {
			menuAdapter.setSelectedPosition(stickerIndex);
		}
		this.menuList.setAdapter(menuAdapter);
		if(stickerIndex!=-1) {
			menuList.smoothScrollToPosition(stickerIndex);
		}

		// The top button appears only when scrolling comes to rest at the bottom of the list.
		this.menuList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if(isScrolledToEnd(recyclerView)) {
						topButton.setVisibility(View.VISIBLE);
					}else {
						topButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuList.smoothScrollToPosition(0);
			}
		});


		// A menu click only records the position and the category from the row's tag, then closes
		// the drawer; the grid is reloaded in onDrawerClosed. Edit mode is switched off so that
		// delete mode does not carry over to the new category.
		menuAdapter.setItemClickListener(new StickerMenuAdapter.OnItemClickListener() {

			@Override
			public void itemClick(View v, int position) {

				MemoryAwareImageRes r= (MemoryAwareImageRes) v.getTag();
				stickerIndex=position;
				stickerType=r.getTypeEnum();

				drawerLayout.closeDrawer(menuList);
				if(stickerAdapter!=null) {
					stickerAdapter.setEditable(false);
				}
			}
		});


		openMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerLayout.openDrawer(menuList);
			}
		});



		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(@NonNull View drawerView) {

				// Slides the open button left by its own width while the drawer opens, then hides
				// it and refreshes the menu rows.
				TranslateAnimation anim=new TranslateAnimation(0,-openMenuButton.getWidth(),0,0);
				anim.setDuration(200);
				openMenuButton.startAnimation(anim);
				openMenuButton.setVisibility(View.INVISIBLE);
				menuAdapter.refresh();
				if(isScrolledToEnd(menuList)) {
					topButton.setVisibility(View.VISIBLE);
				}else{
					topButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onDrawerClosed(@NonNull View drawerView) {
				openMenuButton.setVisibility(View.VISIBLE);
				TranslateAnimation anim=new TranslateAnimation(-openMenuButton.getWidth(),0,0,0);
				anim.setDuration(200);
				openMenuButton.startAnimation(anim);
				topButton.setVisibility(View.INVISIBLE);

				// This also runs when the drawer closes without a choice, in which case the same
				// category is reloaded and the grid returns to the top.
				stickerGrid.smoothScrollToPosition(0);

				if(stickerType==source.ItemSource.DIY) {
					addDiyButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
				}else{
					addDiyButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				}

				switch (stickerType) {
					case HISTORY:
						findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
						stickerGrid.setNumColumns(4);
						break;
					default:
						findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
						stickerGrid.setNumColumns(4);
						break;
				}

			// A position of -1 is treated as the first menu entry.
			if(stickerIndex==-1) {
				stickerAdapter.setSource(0, stickerType);
			}else{
				stickerAdapter.setSource(stickerIndex , stickerType);
			}
				stickerAdapter.notifyDataSetInvalidated();


			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				if(stickerAdapter!=null) {
					// Taps select stickers only outside edit mode. For example, tapping a selected
					// sticker removes its name and unselects the cell, while tapping a new one
					// when 20 are already chosen only shows the toast; the count is refreshed
					// either way.
					if (!stickerAdapter.isEditable()) {
						SelectableImageRes res = (SelectableImageRes) stickerAdapter.getResources().getRes(index);
						// remove returns true only when the name was present, so one call both
						// tests and undoes the selection; two stickers with the same name share
						// one entry.
						if(selectedNames.remove(res.getName())){
							if(stickerIndex==-1) {
								stickerAdapter.toggleSelection(0, index);
							}else{
								stickerAdapter.toggleSelection(stickerIndex, index);
							}
						}else {
							// at most 20 stickers can be selected at once
							if (selectedNames.size() < 20) {
							  if(stickerIndex==-1) {
								stickerAdapter.toggleSelection(0, index);
							  }else{
								  stickerAdapter.toggleSelection(stickerIndex, index);
							  }
								selectedNames.add(res.getName());

								selectedStickers.put(res.getName(),res);

							} else {

								Toast.makeText(StickerMenuActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
							}
						}
						int number=selectedNames.size();
						selectedNumberText.setText(String.valueOf(number));
					}
				}
			}
		});

		// Opens the gallery with request code 0x9, which onActivityResult sends on to
		// CutoutActivity. Any exception from the launch is printed and the screen stays as it was.
		addDiyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					i.setType("image/*");
					startActivityForResult(i, 0x9);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Deletes the sticker's icon file, then reloads the current source so the grid drops the
		// removed item.
		stickerAdapter.setListener(new GridAdapter.OnDeleteListener() {
			@Override
			public void onDeleteClick(SelectableImageRes res) {

				File f=new File(res.getIconFileName());
				f.delete();
				if(f.length() == 0) {
					f.delete();
				}
				if(stickerIndex==-1) {
					stickerAdapter.setSource(0, stickerType);
				}else{
					stickerAdapter.setSource(stickerIndex, stickerType);
				}
			}
		});

		// Switches edit mode on and off; while it is on, grid taps do not select stickers.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stickerAdapter.setEditable(!stickerAdapter.isEditable());
			}
		});

		selectedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnSelectedStickers(selectedNames,selectedStickers);

			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// For Chinese, the ad text gets a 10 dp left margin, converted to pixels.
		if("zh".equals(language)){

			TextView adText= (TextView) findViewById(R.id.txt_ad_messenge);
			FrameLayout.LayoutParams adTextLP= (FrameLayout.LayoutParams) adText.getLayoutParams();
			adTextLP.leftMargin=DensityUtil.dip2px(this,10f);
			adText.setLayoutParams(adTextLP);


		}


	}

	/**
	 * Returns true only the first time it is called for a key, because it marks the key at once.
	 * For example, "first" yields true once and false on every later call.
	 */
	private boolean checkFirstShown(String menu) {
		String shown = SettingsStore.getString(this, "menu", menu);
		if ("1".equals(shown))
			return false;
		markMenuShown(menu);
		return true;
	}

	private boolean isAdFree(String name){
		boolean adFree= SettingsStore.getBoolean(this,StickerActivity.prefName,name);
		return adFree;
	}

	/**
	 * The intent carries only the category and the drawer position, and result code 4098 tells the
	 * caller a choice was made.
	 */
	public void returnSelectedStickers(List name,Map stickers) {


		Intent intent = new Intent();
		intent.putExtra("StickerTypeEnum", stickerType);
		intent.putExtra("stickerIndex", stickerIndex);
		// The chosen stickers travel through the static PickResult fields, not the intent.
		// They are copied so later edits to this activity's collections do not reach the caller.
		PickResult.selectedList=new ArrayList(name);
		PickResult.selectedMap=new HashMap(stickers);


		setResult(4098, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK is handled only for the gallery request. A RESULT_OK on request 4098 matches
		// no inner case and leaves this screen open; any other result code that comes back with
		// data on request 4098 finishes with 4098.
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 0x9:

						Uri dataUri = data.getData();
						if (dataUri != null) {
							Intent intent = new Intent(this, CutoutActivity.class);
							intent.putExtra("uri", dataUri.toString());
							startActivityForResult(intent, 4098);
						} else {
							Toast.makeText(getApplicationContext(),
									"The image does not exist!", Toast.LENGTH_LONG)
									.show();
						}

						break;
				}
				break;
			default:
				if(data!=null) {
					switch (requestCode) {

						case 4098:
							Intent intent = new Intent();

							intent.putExtra("StickerTypeEnum", stickerType);
							intent.putExtra("stickerIndex", stickerIndex);

							setResult(4098, intent);
							finish();
							break;
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_menu);




		// Pairs with the release() call in onDestroy.
		MenuStore.getInstance(this);

		stickerType= (source.ItemSource) getIntent().getSerializableExtra("StickerTypeEnum");
		stickerIndex=getIntent().getIntExtra("stickerIndex",0);
		removeMode=getIntent().getBooleanExtra("remove",false);
		language=Locale.getDefault().getLanguage();

		// checkFirstShown runs first, so "hdiy" is marked on the first launch even when removeMode
		// is false; only when both hold does the drawer start at position 1.
		if(checkFirstShown("hdiy")&&removeMode){
			stickerIndex=1;
		}

		initViews();



		// The ad layout stays visible unless the category's key is flagged ad-free.
		if(isAdFree(stickerType.getKey())){
			adVideoLayout.setVisibility(View.GONE);
		}else{
			adVideoLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the grid's bitmaps and drops the adapter so the destroyed screen holds no image
		// memory.
		if (stickerAdapter != null) {
			stickerAdapter.releaseBitmaps();
			stickerAdapter = null;
		}
		if(menuAdapter!=null){
			menuAdapter.dispose();
			menuAdapter=null;
		}


		MenuStore.getInstance(this).release();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen; false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();




	}
/**
 * Created while the activity is set up, so the posted runnables run on that thread, which is the
 * one that touches the drawer.
 */
private Handler handler=new Handler();
	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUI();

		// On the very first resume, the drawer opens after 600 ms and closes at 1600 ms, showing
		// the menu for about a second. The close also triggers the grid reload in onDrawerClosed.
		if(checkFirstShown("first")){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawerLayout.openDrawer(menuList);
				}
			},600);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawerLayout.closeDrawer(menuList);
				}
			},1600);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();


		// The add and delete buttons exist only for the DIY category.
		if(stickerType==source.ItemSource.DIY) {
			addDiyButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}else{
			addDiyButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * For example, offset 300 with extent 500 and range 800 gives 800 ≥ 800, which is true. A list
	 * shorter than its view also returns true because its extent covers the range, and a null view
	 * returns false.
	 */
	public boolean isScrolledToEnd(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return false;
		}

		int offset = recyclerView.computeVerticalScrollOffset();
		int extent = recyclerView.computeVerticalScrollExtent();
		int range = recyclerView.computeVerticalScrollRange();

		return (offset + extent >= range);
	}

}
