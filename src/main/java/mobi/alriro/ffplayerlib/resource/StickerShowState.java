/*
 * Records how a sticker is shown from a given start time: the start time and a transform Matrix.
 * It acts as a memento originator. createMemento flattens the matrix into nine floats, and
 * restoreFromMemento rebuilds a fresh Matrix from them. clone copies the matrix into a new Matrix
 * rather than sharing it.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;

public class StickerShowState implements ObjectOriginator {

    public StickerShowState() {

    }


    public long startTime;
    @Deprecated
    //废弃字段
    public boolean first;
    /**
     * May be null. In that case createMemento stores no matrix values.
     */
    public Matrix matrix;

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored and leave the current state unchanged.
        if (memento instanceof StickerShowStateMemento) {
            StickerShowStateMemento copy = (StickerShowStateMemento) memento;
            this.startTime = copy.getStartTime();
            this.first = copy.isFirst();
            matrix = new Matrix();
            matrix.setValues(copy.getMatValues());
        }
    }

    @Override
    public String toString() {
        return "StickerShowState{" +
                "startTime=" + startTime +
                '}';
    }

    @NonNull
    @Override
    public StickerShowState clone() {
        StickerShowState ss = new StickerShowState();
        ss.first = first;
        ss.matrix = new Matrix(matrix);
        ss.startTime = startTime;
        return ss;

    }

    @Override
    public long getOriginatorMark() {
        // Returns the same mark, 0, for every instance.
        return 0;
    }

    @Override
    public StickerShowStateMemento createMemento() {
        StickerShowStateMemento memento = new StickerShowStateMemento();
        memento.setStartTime(startTime);
        if (matrix != null) {
            float[] mv = new float[9];
            matrix.getValues(mv);
            memento.setMatValues(mv);
        }
        // The memento always records first as false, whatever the current value is.
        memento.setFirst(false);
        return memento;
    }
}
