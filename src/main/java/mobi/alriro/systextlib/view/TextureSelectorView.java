/*
 * Inflates a texture picker panel made of a vertical list backed by TextureSelectorAdapter, a back
 * button, and a mask layer with a loading animation. On construction it checks whether every
 * texture group is already on disk. If so, it reloads textures at once. If not, and a network is
 * available, it shows the mask and starts a group download whose TextureDownloadListener
 * completion leads back into the same reload path. The reload callback posts to the main thread to
 * hide the mask and refresh the list.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.TextureSelectorAdapter;
import mobi.alriro.systextlib.src.TextTextureManager;
import mobi.alriro.systextlib.src.TextureGroupManager;
import mobi.alriro.systextlib.src.TextureGroupRes;
import mobi.alriro.systextlib.utils.NetWorkHandler;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

public class TextureSelectorView extends ConstraintLayout {

	public TextureSelectorView(Context context) {
		this(context, null);
	}

	public TextureSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureSelectorView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Bound to the main looper so work from the texture-load callback can change views on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageView loading;

	private RecyclerView recyclerColor;
	private TextureSelectorAdapter adapter;
	private TextureGroupManager textureGroupManager;

	public interface TextureSelectorListener {
		void onClick(int backType);
	}

	private TextureSelectorListener selectorListener;

	public void setSelectorListener(TextureSelectorListener selectorListener) {
		this.selectorListener = selectorListener;
	}

	private TextTextureManager textureManager;

	private void initView(){
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.color_change_selector_new, this,true);

		// An empty click listener makes the root consume taps, so they don't fall through to views
		// behind the panel.
		findViewById(R.id.root_layout).setOnClickListener(v -> {});
		recyclerColor = (RecyclerView) findViewById(R.id.recycler_color);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);

		TextView textView_title = (TextView) findViewById(R.id.title_tv);
		textView_title.setText(R.string.texture_system);

		// The mask layer also consumes taps, which blocks the list while the mask is visible
		// during a download.
		view = findViewById(R.id.mask_layer);
		view.setOnClickListener(v -> {});
		loading = (ImageView) findViewById(R.id.img_load);

		textureGroupManager = TextureGroupManager.getInstance(getContext());
		adapter = new TextureSelectorAdapter(getContext());
		recyclerColor.setAdapter(adapter);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerColor.setLayoutManager(linearLayoutManager);

		// Back reports the adapter's current selected position, and nothing happens if no listener
		// was set.
		img_back.setOnClickListener(v -> {
			if(selectorListener!=null){
				selectorListener.onClick(adapter.getSelectPosition());
			}
		});

		textureManager = TextTextureManager.getInstance(getContext());
		// initData must run last, since it uses textureGroupManager, loading, the mask view and
		// textureManager, all assigned above.
		initData();
	}

	private void initData() {
		boolean hasNet = NetWorkHandler.getInstance().isNetworkConnected(getContext());
		boolean isLoad = isDownloaded();
		// The same FitCenter is applied to static frames and, wrapped in
		// WebpDrawableTransformation, to animated WebP frames, so the loading image scales the
		// same either way.
		FitCenter o = new FitCenter();
		Glide.with(getContext())
				.load(R.mipmap.loadings)
				.optionalTransform(o)
				.optionalTransform(WebpDrawable.class,new WebpDrawableTransformation(o))
				.into(loading);

		if(isLoad){
			updateUIAfterDownload();
		}else {
			// The mask is shown only on this path, and updateUIAfterDownload hides it if it is
			// visible.
			if(hasNet){
				view.setVisibility(View.VISIBLE);
				textureGroupManager.download(new TextureDownloadListener(this));
			}else {
				// When offline with files missing, only a toast is shown, and no download or list
				// refresh follows.
				Toast.makeText(getContext(), R.string.warning_failed_connectnet,Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateUIAfterDownload() {
		// The refresh is posted to the handler so view changes happen on the main thread,
		// whichever thread runs this callback.
		textureManager.retryLoadTexture(() -> {
			if(handler!=null){
				handler.post(() -> {
					if(view!=null && view.getVisibility() == View.VISIBLE){
						view.setVisibility(View.GONE);
					}
					// release() nulls adapter, so a callback arriving after release skips the
					// refresh.
					if(adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private View view;
	/**
	 * Returns true only when every group reports its file downloaded. With zero groups the loop
	 * never runs and the result is true. For example, with three groups where the second is
	 * missing, it returns false at i = 1.
	 */
	private boolean isDownloaded() {
		for (int i = 0; i < textureGroupManager.getCount(); i++) {
			TextureGroupRes res = textureGroupManager.getRes(i);
			if (!textureGroupManager.isFileDownloaded(res)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Static entry used by TextureDownloadListener.onFinish to reach the private update method.
	 */
	public static void onDownloadFinish(TextureSelectorView selectorView){
		selectorView.updateUIAfterDownload();
	}

	/**
	 * Only drops this view's adapter reference; pending load callbacks check it for null.
	 */
	public void release() {
		adapter = null;
	}
}
