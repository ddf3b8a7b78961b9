package anim.text.effects;

import biz.renvania.ffplayerlibx.materials.s_2;

public abstract class ContentEffect extends MaterialEffect {

	public ContentEffect(s_2 material) {
		super(material);
	}

	/**
	 * Returns a new effect bound to the given material.
	 */
	public abstract ContentEffect copy(s_2 material);

	public abstract boolean prepare();

	public abstract void update();
}
