/*
 * Holds a filled, anti-aliased, dithered Paint built in the constructor, then calls setup().
 * setup() runs before subclass field initializers.
 */
package anim.text.effects;

import android.graphics.Paint;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

public abstract class PaintEffect extends MaterialEffect {
	protected Paint paint;

	public PaintEffect(TextMaterial material) {
		super(material);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setDither(true);
		setup();
	}

	public abstract PaintEffect copy(TextMaterial material);

	public abstract void setup();

}
