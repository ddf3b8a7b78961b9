/*
 * Chroma-key decor that wraps a content material and holds the keying settings: key colour,
 * smoothing, threshold sensitivity and a float array of colour location. Its play-time, init and
 * content hooks do nothing, so the settings matter only to whatever reads them, such as a
 * MaterialVisitor reached through onChromaKeyDecor. Cloning copies the content and every setting,
 * and a ChromaDecorMeo carries the four settings out and back in.
 */
package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ChromaDecorMeo;

/**
 * 色度抠像装饰：抠掉内容中的指定颜色
 */
public class ChromaKeyDecor extends MaterialDelegate {

    private int color;
    /**
     * These defaults (smoothing 0.1, sensitivity 0.4) hold until a setter or a memento restore
     * replaces them; color starts at 0.
     */
    private float smoothing = 0.1f;
    private float thresholdSensitivity = 0.4f;
    private float[] colorLocationPoint;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    public float getThresholdSensitivity() {
        return thresholdSensitivity;
    }

    public void setThresholdSensitivity(float thresholdSensitivity) {
        this.thresholdSensitivity = thresholdSensitivity;
    }

    public float[] getColorLocationPoint() {
        return colorLocationPoint;
    }

    public void setColorLocationPoint(float[] colorLocationPoint) {
        this.colorLocationPoint = colorLocationPoint;
    }

    public ChromaKeyDecor() {
    }

    public ChromaKeyDecor(Material content) {
        super(content);
    }

    @Override
    protected void onContentChanged(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    /**
     * Double dispatch: the visitor learns the concrete type through onChromaKeyDecor and can read
     * the settings from it.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onChromaKeyDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // Null content gives a clone with no content; otherwise the clone wraps content.clone()
        // rather than the same instance.
        ChromaKeyDecor decor = new ChromaKeyDecor(content != null ? content.clone() : null);
        decor.color = color;
        decor.smoothing = smoothing;
        decor.thresholdSensitivity = thresholdSensitivity;
        // The array is cloned so that editing the copy's location point does not change this
        // decor's.
        decor.colorLocationPoint = colorLocationPoint != null ? colorLocationPoint.clone() : null;
        return decor;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ChromaDecorMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        // super runs first so the base class writes its own part; the settings are added only when
        // the memento is a ChromaDecorMeo.
        super.onCreateMemento(memento);
        if (memento instanceof ChromaDecorMeo) {
            ChromaDecorMeo meo = (ChromaDecorMeo) memento;
            meo.setColor(color);
            meo.setSmoothing(smoothing);
            meo.setThresholdSensitivity(thresholdSensitivity);
            meo.setColorLocationPoint(colorLocationPoint);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        // Only a ChromaDecorMeo restores the settings; any other memento leaves them as they are
        // after the base restore.
        super.onRestoreFromMemento(memento);
        if (memento instanceof ChromaDecorMeo) {
            ChromaDecorMeo meo = (ChromaDecorMeo) memento;
            color = meo.getColor();
            smoothing = meo.getSmoothing();
            thresholdSensitivity = meo.getThresholdSensitivity();
            colorLocationPoint = meo.getColorLocationPoint();
        }
    }
}
