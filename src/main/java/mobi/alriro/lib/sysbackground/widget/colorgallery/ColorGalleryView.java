/*
 * Shows the background palette in a horizontally scrolling Gallery with a pointer view over it,
 * and reports the centered color. The constructor inflates the layout into this frame, then
 * setupGallery attaches a ColorAdapter and starts at the middle entry. Each selection converts the
 * position through ColorPalette.backgroundColor and hands the result to whichever of the two
 * listener kinds is set. Both kinds can be registered at once, through the overloaded setListener
 * methods. updateLayout resizes the gallery, adapter and pointer from one set of dp values.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import listener.ColorChangeListener;
import listener.ColorSelectListener;

import util.DensityUtil;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorAdapter;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class ColorGalleryView extends FrameLayout{

    private ColorAdapter adapter;
    private GalleryPointerView pointerView;
    private ColorChangeListener listener;

    private Gallery gallery;
    private Context context;

    /**
     * setupGallery has to run after the inflate, because its findViewById calls search the
     * children that the inflate attached with attachToRoot true.
     */
    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery, this,true);
        setupGallery();
    }

    private void setupGallery() {
        adapter = new ColorAdapter(context);
        gallery = (Gallery)findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // 31 / 2 = 15, so the sixteenth swatch starts centered.
        gallery.setSelection(ColorPalette.backgroundColorCount / 2);
        Log.e("MMM","count="+gallery.getCount());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The two listeners are checked separately; either, both or neither may be set,
                // and each receives the same packed color.
                if(listener!=null){
                    listener.onColorChanged(ColorPalette.backgroundColor(position));
                }
                if (colorListener != null) {
                    colorListener.onColorSelected(ColorPalette.backgroundColor(position), ColorGalleryView.this);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pointerView=(GalleryPointerView)findViewById(R.id.pointer);
    }

    /**
     * Sizes are in dp. With pointToTop the gallery is pinned to the bottom of this frame,
     * otherwise to the top. Only the false case changes the pointer's direction, so passing true
     * keeps whatever direction the pointer already has.
     */
    public void updateLayout(int itemWidth,int itemHeight,int spacing,boolean pointToTop){
        if(pointToTop) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, itemHeight),Gravity.BOTTOM));
        }else{
            gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, itemHeight),Gravity.TOP));
        }
        gallery.setSpacing(DensityUtil.dpToPx(context, spacing));
        adapter.setSize(itemWidth, itemHeight);
        pointerView.setSize(itemWidth,itemHeight);
        if(!pointToTop){
            pointerView.setPointToBottom(false);
        }
    }
    public void setListener(ColorChangeListener l){
        listener = l;
    }

    /**
     * The position indexes the background palette, the same index the adapter and the selection
     * listener use.
     */
    public void setPointTo(int position) {
        gallery.setSelection(position);
    }
    public void setPointerColor(int color) {
        pointerView.setTriangleColor(color);
    }
    
    public void setPointerState(boolean state)
    {
    	pointerView.setTriangleState(state);
    }
    
    public void setPointerVisibility(int visibility)
    {
    	pointerView.setVisibility(visibility);
    }


    private ColorSelectListener colorListener;
    public void setListener(ColorSelectListener listener) {
        colorListener = listener;
    }


}
