/*
 * Shows the text-color palette in a Gallery with a pointer view over it, and reports the centered
 * color. The constructor inflates the shared gallery layout into this frame, then setupGallery
 * attaches a TextColorAdapter2 and starts at the middle entry. Position 0 is the adapter's clear
 * entry, and the change listener gets a separate value for it. Both listener kinds can be
 * registered at once through the overloaded setListener methods. updateLayout resizes the gallery,
 * adapter and pointer from one set of dp values.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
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
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.color.TextColorAdapter2;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class TextColorGalleryView extends FrameLayout{

    private TextColorAdapter2 adapter;
    private GalleryPointerView pointerView;
    private ColorChangeListener listener;

    private Gallery gallery;
    private Context context;

    /**
     * setupGallery has to run after the inflate, because findViewById searches the children it
     * attached with attachToRoot true.
     */
    public TextColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery, this,true);
        setupGallery();
    }

    private void setupGallery() {
        adapter = new TextColorAdapter2(context);
        gallery = (Gallery)findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // 47 / 2 = 23, so the twenty-fourth entry starts centered.
        gallery.setSelection(ColorPalette.textColorCount/2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(listener!=null){
                    // For the clear entry at position 0 the change listener receives
                    // android.R.color.transparent, while the select listener below still receives
                    // textColor(0).
                    listener.onColorChanged(position==0 ? android.R.color.transparent : ColorPalette.textColor(position));
                }
                if (colorListener != null) {
                    colorListener.onColorSelected(ColorPalette.textColor(position), TextColorGalleryView.this);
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
     * keeps the pointer's current direction.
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
     * The position indexes the text palette, and position 0 selects the clear entry.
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
