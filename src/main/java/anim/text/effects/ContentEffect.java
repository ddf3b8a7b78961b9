/*
 * Base for effects that lay out a material's content, adding copying onto another material, a
 * prepare step and an update step.
 */
package anim.text.effects;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

public abstract class ContentEffect extends MaterialEffect {

	public ContentEffect(TextMaterial material) {
		super(material);
	}

	public abstract ContentEffect copy(TextMaterial material);

	public abstract boolean prepare();

	public abstract void update();
}
