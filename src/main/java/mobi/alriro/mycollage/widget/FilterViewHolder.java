/*
 * Reports which filter applies in the collage editor and writes filter changes into layout
 * materials. Each FilterState answers from the selected space panel when there is one, from its
 * own stored whole-layout type and progress when the content layout holds only a FilterBarView2,
 * and otherwise with NOFILTER and 100. Two independent states are kept, returned as the filter
 * state and the single state. setSpaceFilter replaces a space's plain FilterMaterial, and
 * setAllSpaceFilter repeats that for every child of the project's layout material.
 */
package mobi.alriro.mycollage.widget;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import app.bitmap.BitmapDecoder;

import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.mycollage.activity.CollageActivityX;
import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.application.MyCollageApplication;
import biz.renvania.ffplayerlibx.materials.EffectMaterial;
import mobi.alriro.mycollage.utils.ImgUtils;
import mobi.alriro.mycollage.utils.VideoIconPool;
import mobi.alriro.mycollage.view.materialtouch.SpacePanel;

public class FilterViewHolder {
	private final CollageActivityX activityX;
	private final VideoIconPool videoIconPool;
	private MyProjectX projectX;
	private final FilterState filterState, singleState;

	public FilterViewHolder(CollageActivityX activityX) {
		this.activityX = activityX;
		videoIconPool = VideoIconPool.getSingleton();
		filterState = new FilterState();
		singleState = new FilterState();
	}

	public class FilterState {
		/**
		 * Last icon found; kept when a lookup yields nothing new.
		 */
		private Bitmap icon;

		private GPUFilterType allFilterType;
		private int allFilterProgress;

		/**
		 * Path of the media last looked up, used to skip decoding the same media again.
		 */
		private String nowPath;

		public FilterState() {
			allFilterType = GPUFilterType.NOFILTER;
			allFilterProgress = 100;
		}

		private Bitmap getIconFromSpace(Material spaceMaterial) {
			if (spaceMaterial == null) {
				return null;
			}
			MediaPart2 mediaPart = null;
			if (spaceMaterial.getChildSize() > 0) {
				mediaPart = spaceMaterial.getChild(0).getMediaPart();
			}
			if (mediaPart == null) {
				return null;
			}
			MediaPath mediaPath = mediaPart.getMediaPath();
			if (mediaPath == null) {
				return null;
			}
			String path;
			if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
				path = Uri.parse(mediaPath.getPath()).getPath();
			} else {
				path = mediaPath.getPath();
			}
			if (path == null) {
				return null;
			}
			if (path.contains("file://")) {
				path = path.replace("file://", "");
			}
			if (path.equals(nowPath)) {
				return null;
			}
			nowPath = path;
			// A path whose bitmap width reads as zero or less is treated as a video and gets a
			// thumbnail from the pool.
			if (ImgUtils.getBitmapWidth(path) <= 0) {
				return videoIconPool.getVideoThumbnail(path, 1);
			} else {
				return BitmapDecoder.decodePath(MyCollageApplication.context, path, 400);
			}
		}

		public AdjustFilterBar getAdjustFilterBar() {
			return activityX.getAdjustBar();
		}

		/**
		 * In a selected space the loop keeps the last plain FilterMaterial found, so a mix of 0.75
		 * gives 75; the cast truncates, so 0.999 gives 99. EffectMaterial instances are skipped
		 * even when they are FilterMaterials.
		 */
		public int getFilterProgress() {
			SpacePanel spacePanel = activityX.getPlayView().getSelectSpacePanel();
			if (spacePanel == null) {
				final ViewGroup contentLayout = activityX.getContentLayout();
				if (contentLayout.getChildCount() == 1 && contentLayout.getChildAt(0) instanceof  FilterBarView2) {
					return allFilterProgress;
				} else {
					return 100;
				}
			} else {
				MaterialGroup materialGroup = spacePanel.getSpaceMaterial();
				int progress = 100;
				for (int i = 0; materialGroup != null && i < materialGroup.getMaterialSize(); i++) {
					Material material = materialGroup.getMaterial(i);
					if (material instanceof FilterMaterial && !(material instanceof EffectMaterial)) {
						progress = (int) (((FilterMaterial) material).getFilterMix() * 100f);
					}
				}
				return progress;
			}
		}

		/**
		 * With no space selected but the whole-layout bar showing, the first child of the layout
		 * material is used as the space. Returns the stored icon, which stays null until some
		 * lookup succeeds.
		 */
		public Bitmap getIcon() {
			SpacePanel spacePanel = activityX.getPlayView().getSelectSpacePanel();
			Material spaceMaterial;
			if (spacePanel == null) {
				final ViewGroup contentLayout = activityX.getContentLayout();
				if (contentLayout.getChildCount() == 1 && contentLayout.getChildAt(0) instanceof  FilterBarView2) {
					final Material layoutMaterial = activityX.getLayoutMaterial();
					if (layoutMaterial.getChildSize() > 0) {
						spaceMaterial = layoutMaterial.getChild(0);
					} else {
						spaceMaterial = null;
					}
				} else {
					spaceMaterial = null;
				}
			} else {
				spaceMaterial = spacePanel.getSpaceMaterial();
			}
			final Bitmap iconFromSpace = getIconFromSpace(spaceMaterial);
			if (iconFromSpace != null){
				icon = iconFromSpace;
			}

			return icon;
		}

		/**
		 * Returns the first plain FilterMaterial's type, whereas getFilterProgress keeps the last
		 * match.
		 */
		public GPUFilterType getType() {
			SpacePanel spacePanel = activityX.getPlayView().getSelectSpacePanel();
			if (spacePanel == null) {
				final ViewGroup contentLayout = activityX.getContentLayout();
				if (contentLayout.getChildCount() == 1 && contentLayout.getChildAt(0) instanceof  FilterBarView2) {
					return allFilterType;
				} else {
					return GPUFilterType.NOFILTER;
				}
			} else {
				final MaterialGroup spaceMaterial = spacePanel.getSpaceMaterial();
				if (spaceMaterial != null) {
					for (int i = 0; i < spaceMaterial.getMaterialSize(); i++) {
						Material material = spaceMaterial.getMaterial(i);
						if (material instanceof FilterMaterial && !(material instanceof EffectMaterial)) {
							return ((FilterMaterial) material).getFilterType();
						}
					}
				}
				return GPUFilterType.NOFILTER;
			}
		}

		/**
		 * The stored values are read only in whole-layout mode.
		 */
		public void setAllFilterType(GPUFilterType allFilterType) {
			this.allFilterType = allFilterType;
		}

		public void setAllFilterProgress(int allFilterProgress) {
			this.allFilterProgress = allFilterProgress;
		}
	}

	public FilterState getFilterState() {
		return filterState;
	}

	public FilterState getSingleFilterState() {
		return singleState;
	}

	/**
	 * setProjectX must be called first, since projectX is dereferenced on every pass.
	 */
	public void setAllSpaceFilter(GPUFilterType filterType) {
		for (int i = 0; i < projectX.getLayoutMaterial().getChildSize(); i++) {
			setSpaceFilter(projectX.getLayoutMaterial().getChild(i), filterType);
		}
	}

	public void setProjectX(MyProjectX projectX) {
		this.projectX = projectX;
	}

	/**
	 * Matching materials are collected first and removed afterwards, because removing while
	 * looping by index would shift later items past the counter. Effect materials stay; a null or
	 * NOFILTER type leaves the space with no plain filter.
	 */
	public void setSpaceFilter(Material spaceMaterial, GPUFilterType filterType) {
		List<Material> materials = new ArrayList<>();
		for (int i = 0; i < spaceMaterial.getMaterialSize(); i++) {
			Material material = spaceMaterial.getMaterial(i);
			if (material instanceof FilterMaterial) {
				if (!(material instanceof EffectMaterial)) {
					materials.add(material);
				}
			}
		}
		for (int i = 0; i < materials.size(); i++) {
			spaceMaterial.delMaterial(materials.get(i));
		}

		if (filterType != GPUFilterType.NOFILTER && filterType != null) {
			final FilterMaterial filterMaterial = new FilterMaterial(filterType);
			filterMaterial.setInfinite(true);
			spaceMaterial.addMaterial(filterMaterial);
		}
	}
}
