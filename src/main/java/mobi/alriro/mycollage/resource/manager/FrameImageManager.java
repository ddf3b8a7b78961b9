/*
 * Provides the photo frame choices as FrameImageRes entries from a lazily created singleton, each
 * with an asset icon and a frame image path. The first entry, None, carries a null frame path.
 * getIndexOf maps a resource back to its list position, which matches the index getRes(int) takes,
 * and getRes(String) finds an entry by exact name.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.FrameImageRes;

public class FrameImageManager implements WBManager {
	/**
	 * Holds this class's single instance, set on the first getInstance call; later context
	 * arguments are ignored.
	 */
	public static FrameImageManager colorBgImageManager = null;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	public static FrameImageManager getInstance(Context context) {
		if (colorBgImageManager == null) {
			colorBgImageManager = new FrameImageManager(context);
		}
		return colorBgImageManager;
	}

	private FrameImageManager(Context context) {
		mContext = context;
		// None is the only entry with a null frame path, so code reading getFrameImagePath has to
		// allow for null.
		resList.add(initAssetItem("None", "frame/icon/none.jpg",null));
		// Frame paths carry no file extension, unlike the .jpg icon paths.
		resList.add(initAssetItem("HappyDay", "frame/icon/frame_happyday.jpg","frame/img/happyday"));
		resList.add(initAssetItem("MothersDay", "frame/icon/frame_mothersday.jpg","frame/img/mothersday"));
		resList.add(initAssetItem("Smile", "frame/icon/frame_smile.jpg","frame/img/smile"));
		resList.add(initAssetItem("Sunshine", "frame/icon/frame_sunshine.jpg","frame/img/sunshine"));
		resList.add(initAssetItem("Camera", "frame/icon/camera.jpg","frame/img/camera"));
		resList.add(initAssetItem("Doll", "frame/icon/doll.jpg","frame/img/doll"));
		resList.add(initAssetItem("Envelop", "frame/icon/envelop.jpg","frame/img/envelop"));
		resList.add(initAssetItem("Heart", "frame/icon/heart.jpg","frame/img/heart"));
		resList.add(initAssetItem("Leaf", "frame/icon/leaf.jpg","frame/img/leaf"));
		resList.add(initAssetItem("Pink", "frame/icon/pink.jpg","frame/img/pink"));
		resList.add(initAssetItem("Rose", "frame/icon/rose.jpg","frame/img/rose"));
		resList.add(initAssetItem("Woody", "frame/icon/woody.jpg","frame/img/woody"));
		resList.add(initAssetItem("Necklace", "frame/icon/necklace.jpg","frame/img/necklace"));
		resList.add(initAssetItem("Fence", "frame/icon/fence.jpg","frame/img/fence"));
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Matching uses the resource's equals via List.indexOf; a resource not in the list gives -1.
	 */
	public int getIndexOf(WBRes res){
		return resList.indexOf(res);
	}
	
	@Override
	public WBRes getRes(int id) {
		return resList.get(id);
	}

	/**
	 * Sets only the icon fields and the frame path; no image file or image type is set here.
	 */
	protected FrameImageRes initAssetItem(String name,String iconPath,String framePath) {
		FrameImageRes filteredRes = new FrameImageRes();
		filteredRes.setContext(mContext);
		filteredRes.setName(name);
		filteredRes.setIconFileName(iconPath);
		filteredRes.setIconType(WBRes.LocationType.ASSERT);
		filteredRes.setFrameImagePath(framePath);
		return filteredRes;
	}

	/**
	 * Exact, case-sensitive name match; returns null when nothing matches.
	 */
	@Override
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes cer = resList.get(i);

			if (cer.getName().compareTo(name) == 0) {
				return cer;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
