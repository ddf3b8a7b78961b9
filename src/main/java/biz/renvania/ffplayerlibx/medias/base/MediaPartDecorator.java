/*
 * Wraps another MediaPart2 and forwards timing, tree, source, parent and release calls to it, so a
 * decorator can stand in a tree where its content would go while adding attributes of its own. It
 * builds no media object; getMediaObject returns the content's. Mementos nest: the decorator's
 * memento carries the content's memento. Restoring rebuilds the content from that memento when
 * none is set, restores the content, then applies the decorator's own state.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 主要用于给MediaPart增加一些属性
 */
public abstract class MediaPartDecorator extends MediaPart2 {
    protected MediaPart2 content;

    /**
     * Goes through MediaPart2's protected no-arg constructor, so initSource and createMediaObject
     * are never run for the decorator itself.
     */
    public MediaPartDecorator(MediaPart2 content) {
        this.content=content;
    }

    @Override
    public boolean addChild(MediaPart2 part) {
        return content.addChild(part);
    }

    @Override
    protected MediaObject createMediaObject(MediaPath mediaPath) {
        // Reached only from the path constructors, which decorators don't use.
        return null;
    }

    public  MediaPartXMeo createMemento(){
        MediaPartXDecorMeo decorMemento = createDecorMemento();
        // A null decor memento means nothing is saved for this decorator or its content.
        if(decorMemento==null){
            return null;
        }
        decorMemento.setOriginatorMark(originatorMark);
        if(content != null) {
            decorMemento.setContentMeo(content.createMemento());
        }
        return decorMemento;
    }

    @Override
    public boolean removeChild(MediaPart2 part) {
        return content.removeChild(part);
    }

    @Override
    public int getChildCount() {
        return content.getChildCount();
    }



    @Override
    public MediaPart2 getRoot() {
        return content.getRoot();
    }

    @Override
    public long getEndSourceTime() {
        return content.getEndSourceTime();
    }

    @Override
    public MediaPart2 getChild(int index) {
        return content.getChild(index);
    }

    @Override
    public MediaPath getMediaPath() {
        return content.getMediaPath();
    }

    @Override
    public final List<MediaPart2> flattenParts() {
        List<MediaPart2> parts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            MediaPart2 child = getChild(i);
            final int count = child.getChildCount();
            if (count > 0) {
                parts.addAll(child.flattenParts());
            } else {
                parts.add(child);
            }
        }
        parts.add(this);
        return parts;
    }

    @Override
    public MediaObject getMediaObject() {
        return content.getMediaObject();
    }

    @Override
    public long getStartSourceTime() {
        return content.getStartSourceTime();
    }

    @Override
    public long getStartTime() {
        return content.getStartTime();
    }

    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);
    }

    @Override
    public long getDuration() {
        return content.getDuration();
    }

    @Override
    public boolean contains(long timestamp) {
        return content.contains(timestamp);
    }

    @Override
    public void move(long timestamp) {
        content.move(timestamp);
    }

    @Override
    public void release() {
        content.release();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type throws ClassCastException here.
        MediaPartXDecorMeo decorMemento = (MediaPartXDecorMeo) memento;
        MediaPart2 newContent = this.content;
        MediaPartXMeo contentMeo = decorMemento.getContentMeo();
        // The content is created from the nested memento only when none is set; an existing
        // content is restored in place.
        if (newContent == null) {
            newContent = contentMeo.instanceMediaObject();
            this.content = newContent;
        }
        // When the memento cannot produce a part, neither content nor decorator state is restored.
        if(newContent == null) {
            return;
        }
        newContent.restoreFromMemento(contentMeo);
        applyMemento(decorMemento);
    }

    @Override
    public void setParent(MediaPart2 parent) {
       content.setParent(parent);
    }

    @Override
    public void setSourceTime(long startSourceTime, long endSourceTime) {
        content.setSourceTime(startSourceTime,endSourceTime);
    }

    /**
     * 创建多层备忘录的装饰类
     */
    protected abstract MediaPartXDecorMeo createDecorMemento();
}
