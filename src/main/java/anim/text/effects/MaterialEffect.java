/*
 * Root of the effects tied to one TextMaterial, kept in a final field for subclasses. Declares
 * drawing, saving and loading the animation type through a memento, start and end time updates,
 * alpha updates and style updates.
 */
package anim.text.effects;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

public abstract class MaterialEffect {
	protected final TextMaterial material;

	public MaterialEffect(TextMaterial material) {
		this.material = material;
	}

	public abstract void draw(Canvas canvas);

	public abstract void saveAnimTextType(TextMaterialMeo memento);

	public abstract void updateTime();

	public abstract void loadAnimTextType(TextMaterialMeo memento);

	public abstract void setEndTime2(long endTime);

	public abstract void setStartTime2(long startTime);

	public abstract void updateAlpha(PlaybackState playbackState);

	public abstract void updateStyles();

}
