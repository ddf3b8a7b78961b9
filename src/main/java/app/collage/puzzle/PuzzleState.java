/*
 * Holds one assembled collage: the image layouts added by the builder, the options, a name, and
 * flags for enabling and dragging. It also has lists for stickers, bindings, lines and tilt
 * controls, which start empty and are handed out as live lists. Within this class only addLayout
 * fills a list; the others are filled by whoever holds the returned references. releaseLayout
 * needs a CollageView set beforehand.
 */
package app.collage.puzzle;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.core.BgImageLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.StickerImageLayout;

import collage.layout.GroupLayout;
import collage.layout.LayoutGroup;
import collage.layout.LayoutLine;
import collage.layout.LinePathLayout;

public class PuzzleState {
    /**
     * Both flags default to true; DefaultLayoutBuilder switches them off for the holder it
     * creates.
     */
    private boolean enabled = true;
    private boolean draggable = true;
    private List stickerLayouts = new ArrayList();
    private List verticalBindings = new ArrayList();
    private List horizontalBindings = new ArrayList();
    private List layouts = new ArrayList();
    private List publicLines = new ArrayList();
    private List tiltControls = new ArrayList();
    private List privateLines = new ArrayList();
    private CollageView collageView;
    private String name;
    private float spacing;
    private LayoutOptions puzzleExtras;

    /**
     * Null is ignored, so the list only ever gains real layouts.
     */
    public void addLayout(ImageLayout imageLayout) {
        if (imageLayout != null) {
            this.layouts.add(imageLayout);
        }
    }

    public List<BgImageLayout> getPrivateLines() {
        return this.privateLines;
    }

    public List<LayoutGroup> getStickerLayouts() {
        return this.stickerLayouts;
    }

    /**
     * getLayouts and getImageLayouts return the same list object, so a change through one shows in
     * the other.
     */
    public List<ImageLayout> getLayouts() {
        return this.layouts;
    }

    public List<LayoutLine> getPublicLines() {
        return this.publicLines;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getPuzzleExtras and getLayoutOptions return the same options object, which stays null until
     * setPuzzleExtras runs.
     */
    public LayoutOptions getPuzzleExtras() {
        return this.puzzleExtras;
    }

    public LayoutOptions getLayoutOptions() {
        return this.puzzleExtras;
    }

    public List<ImageLayout> getImageLayouts() {
        return this.layouts;
    }

    public List<StickerImageLayout> getTiltControls() {
        return this.tiltControls;
    }

    public List<LinePathLayout> getHorizontalBindings() {
        return this.horizontalBindings;
    }

    public List<GroupLayout> getVerticalBindings() {
        return this.verticalBindings;
    }

    /**
     * enabled is read and written under the object's lock, while draggable is accessed without it.
     */
    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public synchronized void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    public void setPuzzleExtras(LayoutOptions layoutOptions) {
        this.puzzleExtras = layoutOptions;
    }

    public void setDraggable(boolean z) {
        this.draggable = z;
    }

    /**
     * Passes the layout's toSwitchLedsLayout result to the CollageView, then drops its bitmap and
     * redraws it; setCollageView must have been called first.
     */
    public void releaseLayout(ImageLayout imageLayout) {
        this.collageView.switchLeds(imageLayout.toSwitchLedsLayout());
        imageLayout.setImageBitmap(null);
        imageLayout.invalidate();
    }
}
