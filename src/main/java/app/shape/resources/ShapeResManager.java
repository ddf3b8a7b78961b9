/*
 * Builds and serves a fixed list of shape resources, each pairing an icon with a mask image, both
 * read from the app's assets. A single shared instance is created lazily by getInstance, and its
 * constructor fills the list once. AppConfig.pathShapesOnly drops the entries whose mask lies
 * under shape/res rather than shape/path. Lookups go by list position or by exact name.
 */
package app.shape.resources;

import android.content.Context;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ShapeResManager implements WBManager {

    private static ShapeResManager build;
    private List resources = new ArrayList();

    public static ShapeResManager getInstance(Context ctx) {
        // Once created, the instance keeps the Context from the first call; ctx arguments on later
        // calls are not used.
        if (build == null) {
            build = new ShapeResManager(ctx);
        }
        return build;
    }

    private ShapeResManager(Context ctx) {

        resources.add(createImageRes(ctx, "S1", "shape/icon/01.webp", "shape/path/1.xml"));
        // With pathShapesOnly set the list holds 5 entries (S1, S3 to S6); otherwise it holds 10
        // in S1 to S10 order, so positions shift with the flag.
        if (!AppConfig.pathShapesOnly) {
            resources.add(createImageRes(ctx, "S2", "shape/icon/02.webp", "shape/res/02.png"));
        }
        resources.add(createImageRes(ctx, "S3", "shape/icon/03.webp", "shape/path/3.xml"));
        resources.add(createImageRes(ctx, "S4", "shape/icon/04.webp", "shape/path/4.xml"));
        resources.add(createImageRes(ctx, "S5", "shape/icon/05.webp", "shape/path/5.xml"));
        resources.add(createImageRes(ctx, "S6", "shape/icon/06.webp", "shape/path/6.xml"));
        if (!AppConfig.pathShapesOnly) {
            resources.add(createImageRes(ctx, "S7", "shape/icon/07.webp", "shape/res/07.webp"));
            resources.add(createImageRes(ctx, "S8", "shape/icon/08.webp", "shape/res/08.webp"));
            resources.add(createImageRes(ctx, "S9", "shape/icon/09.webp", "shape/res/09.webp"));
            resources.add(createImageRes(ctx, "S10", "shape/icon/10.webp", "shape/res/10.webp"));
        }
    }

    private WBImageRes createImageRes(Context ctx, String name, String iconFileName, String maskFilePth) {
        WBImageRes imageRes = new WBImageRes();
        imageRes.setContext(ctx);
        // Both the icon and the mask are located in assets (LocationType.ASSERT), not on the file
        // system.
        imageRes.setIconType(WBRes.LocationType.ASSERT);
        imageRes.setImageType(WBRes.LocationType.ASSERT);
        imageRes.setName(name);
        byte[] tmp = iconFileName.getBytes();
        imageRes.setIconFileName(iconFileName);
        imageRes.setImageFileName(maskFilePth);
        return imageRes;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public WBRes getRes(int position) {
        // position must lie in 0 to getCount()-1; the List throws otherwise.
        return (WBRes) resources.get(position);
    }

    @Override
    public boolean isRes(String res) {
        return false;
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan that returns the first resource whose name equals the argument exactly
        // (compareTo == 0), or null when none matches.
        for (int i = 0; i < resources.size(); i++) {
            WBRes tmp = (WBRes) resources.get(i);
            if (tmp.getName().compareTo(name) == 0) {
                return tmp;
            }
        }
        return null;
    }
}
