/*
 * Lists art text styles in a five-column grid and applies a picked style to the main text
 * material. It deserializes a saved text snapshot from the app's assets and converts that snapshot
 * onto the text. Before the first style is applied to a text, the text's state is kept in static
 * fields, and picking the None entry restores it. The adapter is built on getDisposeTack() and
 * preselects the style whose feature value matches the current text. It is then attached to the
 * list through handler. Clicks are handled on the same task queue, and each finishes with a render
 * request.
 */
package mobi.alriro.systextlib.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import util.DensityUtil;

import app.AppContextHolder;

import java.io.IOException;
import java.util.Locale;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.FlowerTextItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.TextSignatureAdapter;
import mobi.alriro.systextlib.src.TextFlowerStyleResManager;
import mobi.alriro.systextlib.utils.FlowerResourceChecker;
import mobi.alriro.systextlib.utils.FlowerTemplateConverter;
import mobi.alriro.systextlib.utils.SerializationUtils;
import mobi.alriro.systextlib.utils.TextMeoFeatureUtil;
import mobi.alriro.systextlib.utils.TextTextureDownloader;
import mobi.alriro.systextlib.utils.TextTextureLoader;

public class TextSignatureEditFragment extends BaseFragment {

    /**
     * Set in onCreateView and used to open style assets by the path each item carries.
     */
    AssetManager assetManager;
    boolean isFirstClick = true;

    /**
     * Static, so the snapshot survives fragment re-creation and is shared by every instance; it
     * holds the text's state from just before the first style pick on that text.
     */
    static MaterialPartMeo textMaterialMemento;
    /** The text textMaterialMemento was taken from; a pick on another text takes a fresh one. */
    static Material mementoMaterial;

    public static TextSignatureEditFragment newInstance() {
        return new TextSignatureEditFragment();
    }

    @Override
    public View getTab() {
        if (AppContextHolder.context == null) {
            return null;
        }
        View iconView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.icon_view, null);
        ImageView imageView = iconView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_lib_art_bg);
        return iconView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view tree and a new adapter are built on each call; nothing is cached between
        // views.
        View root = inflater.inflate(R.layout.text_signature_view, container, false);
        root.findViewById(R.id.root_layout).setOnClickListener(view -> {});

        // Captured once: the click listener keeps acting on this material even if another text is
        // selected later.
        TextMaterial textMaterial = getTextMaterial();

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        FlowerResourceChecker flowerResourceChecker = new FlowerResourceChecker();
        TextTextureDownloader textTextureDownloader = new TextTextureDownloader();
        FlowerTemplateConverter converter = new FlowerTemplateConverter(getContext(), getDisposeTack());
        assetManager = getContext().getAssets();
        TextTextureLoader textTextureLoader = new TextTextureLoader(AppContextHolder.context, getDisposeTack());

        TextSignatureAdapter.TextSignatureListener textSignatureListener = new TextSignatureAdapter.TextSignatureListener() {
            // Ignored when the fragment is detached or has no text; all of the work is queued on
            // getDisposeTack().
            @Override
            public void onClickItem(String signature) {
                if (getContext() == null) {
                    return;
                }
                if (textMaterial == null) {
                    return;
                }
                getDisposeTack().execute(() -> {
                    // The None entry restores only when a snapshot exists; without one, the code
                    // falls through and loads the None path as an asset like any other style.
                    if ("text_style/flower/None".equals(signature) && textMaterialMemento != null) {
                        Material mainMaterial = textMaterial.getMainMaterial();
                        // Restores onto the main material when that material is text, and
                        // otherwise onto the captured material itself.
                        TextMaterial restoreTarget = mainMaterial instanceof TextMaterial ? (TextMaterial) mainMaterial : textMaterial;
                        restoreTarget.restoreFromMemento(textMaterialMemento);
                        // The loader's callback requests another render once the textures are in;
                        // the render below shows the restored state at once.
                        textTextureLoader.loadTextures(restoreTarget, () -> {
                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }

                        });
                        if (getProjectX() != null) {
                            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                        }
                        // Clearing the snapshot makes the next style pick take a new one.
                        textMaterialMemento = null;
                        mementoMaterial = null;
                        isFirstClick = true;
                        return;
                    }
                    TextMaterialMeo textMaterialMeo;
                    try {
                        // signature is an asset path whose file holds a serialized
                        // TextMaterialMeo.
                        textMaterialMeo = (TextMaterialMeo) SerializationUtils.deserializeObject(assetManager.open(signature));
                        Material material = textMaterial.getMainMaterial();
                        if (material instanceof TextMaterial)
                        {
                            TextMaterial mainText = (TextMaterial) material;
                            // A snapshot is taken only on the first pick for this text, so
                            // switching between styles keeps the state from before any style.
                            // Example: picking style A and then style B on one text keeps the
                            // state from before A, and None brings that state back; a pick on a
                            // different text replaces the snapshot.
                            if (textMaterialMemento == null || mementoMaterial != mainText) {
                                textMaterialMemento = mainText.createMemento();
                                mementoMaterial = mainText;
                                isFirstClick = false;
                            }
                            // The listener is set before convert runs. When conversion ends, the
                            // layout, texture and style updates and the render are queued again on
                            // the task queue.
                            converter.setFinishListener(() -> getDisposeTack().execute(() -> {
                                // In a right-to-left locale the converted text is aligned to the
                                // right.
                                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                    mainText.setTextAlign(TextDrawer.TEXTALIGN.RIGHT);
                                }
                                mainText.updateTextLayout();
                                mainText.updateTextTexture();
                                mainText.updateTextStyle();
                                if (getProjectX() != null) {
                                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                                }
                            }));
                            converter.convert(textMaterialMeo, mainText);

                        }


                    } catch (IOException e) {
                        // A missing or unreadable asset is only logged, and the text is left as it
                        // was.
                        e.printStackTrace();
                    }
                });
            }

            // The toast is shown only while the fragment is attached and its activity is alive,
            // since the callback may arrive after the view has gone.
            @Override
            public void onDownloadError(String signature) {
                if (isAdded() && activity != null && !activity.isDestroyed()) {
                    Toast.makeText(activity, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The adapter is built on the task queue because it reads a snapshot of the material; the
        // finished adapter is handed to the list through handler.
        getDisposeTack().execute(() -> {
            TextFlowerStyleResManager instance = TextFlowerStyleResManager.getInstance(AppContextHolder.context);

            Material currentMaterial = getTextMaterial();
            if (currentMaterial == null) {
                return;
            }
            // A temporary snapshot, used only to work out the feature value of the current style.
            MaterialPartMeo textMaterialMeo = currentMaterial.createMemento();
            TextSignatureAdapter adapter = new TextSignatureAdapter(AppContextHolder.context,
                    instance,
                    flowerResourceChecker,
                    textTextureDownloader);
            adapter.setDisposeTack(getDisposeTack());
            adapter.setTextSignatureListener(textSignatureListener);
            // Defaults to index 0 when the snapshot is not a TextMaterialMeo or no style matches;
            // the scan stops at the first match. Example: a feature equal to that of resource 7
            // selects item 7.
            int i = 0;
            if (textMaterialMeo instanceof TextMaterialMeo) {
                long textStyleFeature = TextMeoFeatureUtil.getTextStyleFeature(((TextMaterialMeo) textMaterialMeo));
                for (int j = 0; j < instance.getCount(); j++) {
                    if (textStyleFeature == instance.getRes(j).getTextStyleFeature()) {
                        i = j;
                        break;
                    }
                }
            }

            adapter.setSelectionItem(i);
            handler.post(() -> {
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            });
        });

        // The layout manager and the 12 dp spacing over five columns are set straight away, before
        // the adapter arrives from the queued task.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        if (getContext() != null) {
            recyclerView.addItemDecoration(new FlowerTextItemDecoration(5, DensityUtil.dip2px(getContext(), 12), true));
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        return root;
    }
}
