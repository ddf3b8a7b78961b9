/*
 * Base of an editing project that owns a root material tree with a track audio part attached, an
 * aspect ratio and a list of event listeners. Events go through notifyProjectEvent, which hands
 * them to the queue from getDisposeTack when called on the main thread and a queue exists, and
 * otherwise runs the listeners inline under eventListenerLock. Snapshots are made by createMemento
 * and applied by restoreFromMemento, with subclasses adding their own state through
 * onCreateMemento and onRestoreFromMemento. destroy releases the materials and shared pools on a
 * background thread and ends with RESOURCE_DESTROYED.
 */
package biz.renvania.ffplayerlibx;

import android.graphics.PointF;
import android.os.Looper;

import app.media.frame.FrameBufferPool;
import app.media.frame.TexturePool;
import app.media.player.MediaSourcePool;
import utils.BackgroundTaskQueue;
import mediaparts.TrackAudioMediaPart;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 编辑项目的基础类
 *
 */
public abstract class ProjectX implements ObjectOriginator {

    /**
     * videoOutPath 视屏输出的路径
     */
    protected String videoOutPath = "";
    /**
     * Guards listeners: add, remove and dispatch all hold it, so a list change waits for a running
     * dispatch to finish.
     */
    protected final Object eventListenerLock = new Object();
    private long originatorMark;
    // 项目的横纵比
    protected float aspectRatio = 1f;

    /**
     * 项目的素材根节点
     */
    protected RootMaterial rootMaterial = new RootMaterial();
    protected TrackAudioMediaPart trackAudioPart;

    /**
     * 项目的监听事件
     */
    protected final List<ProjectEventListener> listeners;

    /**
     * One static thread shared by all projects, so destroy tasks from different projects run one
     * after another in submission order.
     */
    private static Executor destroyExecutor =
            Executors.newSingleThreadExecutor();

    /**
     * 项目构建
     */
    public ProjectX() {
        // The audio part is created once per project and attached to the root; restoreFromMemento
        // attaches this same part again after restoring the tree.
        trackAudioPart = new TrackAudioMediaPart();
        rootMaterial.setMediaPart(trackAudioPart);

        listeners = new ArrayList<>();
    }

    private void runNotifyProjectEvent(ProjectEvent event) {
        synchronized (eventListenerLock) {
            // Each listener call has its own try, so one listener throwing does not stop later
            // listeners from getting this event.
            try {

                for (ProjectEventListener listener : listeners) {
                    try {
                        listener.onUpdate(this, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A listener that adds or removes listeners inside onUpdate makes the loop's
                // iterator throw ConcurrentModificationException; that is caught here, and the
                // remaining listeners miss this event.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一个工程的事件回调
     *
     * @param listener 监听
     */
    public void addProjectEventListener(ProjectEventListener listener) {
        // Null is ignored; duplicates are not checked, so a listener added twice gets each event
        // twice.
        if (listener == null) {
            return;
        }
        synchronized (eventListenerLock) {
            listeners.add(listener);
        }

    }

    /**
     * 移除一个工程的事件回调
     *
     * @param listener 监听
     */
    public void delProjectEventListener(ProjectEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (eventListenerLock) {
            // ArrayList.remove drops only the first occurrence of a listener that was added more
            // than once.
            listeners.remove(listener);
        }
    }

    /**
     * 解除当前工程的使用
     */
    public void destroy() {
        // Returns at once; the release runs later on destroyExecutor, so resources are not yet
        // freed when this method returns.
        destroyExecutor.execute(() -> {
            if (rootMaterial != null) {
                rootMaterial.release();
            }

            trackAudioPart.getAudioSource().reset();

            MediaSourcePool.getInstance().destroyAll();
            // Runs on the executor's thread, so only frame buffers belonging to that thread are
            // affected.
            FrameBufferPool.getInstance().releaseAllOnCurrentThread();
            TexturePool.getInstance().clearPool();
            onDestroy();

            // This runs off the main thread, so notifyProjectEvent calls the listeners directly on
            // the executor thread.
            notifyProjectEvent(ProjectEvent.RESOURCE_DESTROYED);
        });

    }

    /**
     * 传递回调的销毁事件
     */
    protected abstract void onDestroy();

    /**
     * 获取当前项目的画面比例
     *
     * @return 比例
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 获取不同工程释放资源的任务管理器
     */
    public BackgroundTaskQueue getDisposeTack() {
        // Returns null here, so unless a subclass overrides it, every event is delivered
        // synchronously on the calling thread.
        return null;
    }

    /**
     * 通知项目发生了更新
     *
     * @param event 事件
     */
    public void notifyProjectEvent(ProjectEvent event) {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        BackgroundTaskQueue disposeTack = getDisposeTack();
        if (isMainThread && disposeTack != null) {
            // REQUEST_RENDER goes through the queue's render path; every other event uses its
            // plain execute.
            if (event == ProjectEvent.REQUEST_RENDER) {
                disposeTack.executeRender(() -> runNotifyProjectEvent(event));
            } else {
                disposeTack.execute(() -> runNotifyProjectEvent(event));
            }
        } else {
            // Off the main thread, or with no queue, all listeners have run before this method
            // returns.
            runNotifyProjectEvent(event);
        }

    }


    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    /**
     * 获取当前项目最根部的素材
     *
     * @return 素材部分对象
     */
    public RootMaterial getRootMaterial() {
        return rootMaterial;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of any other type, or null, is ignored and no events are sent.
        if (!(memento instanceof ProjectXMeo)) {
            return;
        }
        notifyProjectEvent(ProjectEvent.START_RESTORE_FROM_MEMENTO);
        ProjectXMeo projectXMeo = (ProjectXMeo) memento;
        // setAspectRatio is called only when the ratio differs, so an unchanged ratio neither
        // resizes the shape nor sends ASPECT_RATIO_CHANGE.
        if (projectXMeo.getAspectRatio() != aspectRatio) {
            setAspectRatio(projectXMeo.getAspectRatio());
        }
        rootMaterial.restoreFromMemento(projectXMeo.getRootMaterialMeo());

        // The audio part's end time is set to the restored tree's end, then the part is attached
        // to the root again.
        trackAudioPart.setEndTime(rootMaterial.getEndTime());
        rootMaterial.setMediaPart(trackAudioPart);

        onRestoreFromMemento(projectXMeo);
        notifyProjectEvent(ProjectEvent.FINISH_RESTORE_FROM_MEMENTO);
    }

    /**
     * 设置当前项目的纵横比
     *
     * @param aspectRatio 比例
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Passes width ratio*1000 and height 1000, e.g. ratio 1.5 gives 1500 by 1000; the returned
        // x and y are truncated toward zero to set the shape size.
        PointF shapeSize = VertexShape.fitToCanvas(aspectRatio * 1000, 1000);
        rootMaterial.getShape().setSize((int) (shapeSize.x), (int) shapeSize.y);
        rootMaterial.notifyUpdateShape();
        notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    /**
     * 创建本对象的备忘录
     *
     * @return 备忘录对象
     */
    @Override
    public ProjectXMeo createMemento() {
        ProjectXMeo projectXMeo = onCreateMemento();
        // If the subclass returns null, the whole snapshot is null and no ratio or material state
        // is captured.
        if (projectXMeo == null) {
            return null;
        }
        projectXMeo.setAspectRatio(aspectRatio);
        projectXMeo.setRootMaterialMeo(rootMaterial.createMemento());

        return projectXMeo;
    }

    /**
     * 创建本对象备忘录后需要附加值时的回调
     *
     * @return 附加后的备忘录对象
     */
    public abstract ProjectXMeo onCreateMemento();

    /**
     * 从备忘录中恢复成新对象后的回调，如果需要替换额外对象，可在本方法中进行
     *
     * @param projectXMeo 本类的备忘录对象
     */
    public abstract void onRestoreFromMemento(ProjectXMeo projectXMeo);

    /**
     * 项目发生变化时的事件枚举
     */
    public enum ProjectEvent {
        REQUEST_RENDER,
        MATERIAL_CHANGE,
        ASPECT_RATIO_CHANGE,
        SAVE_TO_DRAFT,
        START_RESTORE_FROM_MEMENTO,
        FINISH_RESTORE_FROM_MEMENTO,
        RESOURCE_DESTROYED;

        /**
         * Enum constants are shared singletons, so setName changes the name every user of that
         * constant sees.
         */
        private String name;

        public String getName() {
            return name;
        }

        private List<String> tags = new ArrayList<>();

        /**
         * Returns the same constant so the call can be chained.
         */
        public ProjectEvent setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 项目监听事件接口
     */
    public interface ProjectEventListener {
        /**
         * 项目发生更新时的回调
         *
         * @param projectX 被更新项目
         * @param event    事件
         */
        void onUpdate(ProjectX projectX, ProjectEvent event);

    }
}
