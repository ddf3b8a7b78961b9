/*
 * Records a background event for each background wrapper, appending the group name that the
 * injected getter returns for it. Nothing is recorded when the getter is absent or returns null.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.BackgroundWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IBgGroupNameGetter;

/**
 * 判断背景分组使用情况
 */
public class BackgroundVisitor extends MaterialVisitorAdapter {
    private final IBgGroupNameGetter bgGroupNameGetter;
    private final EventRecorder eventRecorder;

    public BackgroundVisitor(EventRecorder eventRecorder,
                             IBgGroupNameGetter bgGroupNameGetter) {
        this.bgGroupNameGetter = bgGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onBgWrapper(BackgroundWrapper backgroundWrapper) {
        if (bgGroupNameGetter == null) {
            return;
        }

        String groupName = bgGroupNameGetter.getBgGroupName(backgroundWrapper);
        // Only null is filtered here, so an empty group name still produces an event with nothing
        // after the separator.
        if (groupName == null) {
            return;
        }

        eventRecorder.recordEvent("背景#" + groupName);
    }
}
