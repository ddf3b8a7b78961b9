/*
 * Holds the draft being edited in a static field and runs every save, undo, redo and replace on
 * one background thread, so queued operations run one at a time in the order they were submitted.
 * Each task reads the held draft again when it runs, so it acts on whichever draft is held at that
 * moment. Save and replace take a snapshot from the VideoProject while locked on the project, then
 * update the draft while locked on the draft. Undo and redo work the other way round: they move
 * the draft's cursor first, then restore the project from the loaded memento.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.VideoProject;

/**
 * 用于缓存当前编辑草稿
 */
@Deprecated
public class ProjectDraftHolder {
    /**
     * Current draft, read without locking both by callers and by the worker thread.
     */
    private static ProjectDraft projectDraft;
    /**
     * Single worker thread, which keeps draft operations ordered and serial.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);

    public static ProjectDraft GetProjectDraft() {
        return projectDraft;
    }

    public static void SetProjectDraft(ProjectDraft projectDraft) {
        ProjectDraftHolder.projectDraft = projectDraft;
    }

    public interface DraftOperateListener{
        void draftOperateFinish();
    }

    /**
     * Snapshots the project and pushes it as a new memento. The listener is called even when no
     * draft is held, the project is null or createMemento returns null, so it marks the end of the
     * task, not a successful save.
     */
    public static void SaveMementosToDraft(final VideoProject videoProject, final DraftOperateListener listener){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ProjectDraft projectDraft = ProjectDraftHolder.projectDraft;
                if(projectDraft!=null && videoProject != null){
                    synchronized (videoProject){
                        ProjectMemento projectMemento = videoProject.createMemento();
                        if(projectMemento != null){
                            // The project lock is still held while the draft lock is taken here.
                            synchronized (projectDraft){
                                projectDraft.pushMemento(projectMemento);
                            }
                        }

                    }
                }
                if(listener != null){
                    listener.draftOperateFinish();
                }
            }
        });
    }

    public static void UndoOperation(final VideoProject videoProject, final DraftOperateListener listener){
        // Checked before queuing: with no held draft, nothing is scheduled and the listener is
        // never called. The task checks again when it runs.
        if(projectDraft != null){
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ProjectDraft projectDraft = ProjectDraftHolder.projectDraft;
                    if(projectDraft != null && videoProject != null){
                        ProjectMemento projectMemento;
                        synchronized (projectDraft){
                             projectMemento = projectDraft.undoMemento();
                        }//在获取的过程中就把index给控制了，出了同步块之后无法保证其它线程对其操作
                        // The listener is called only when a memento was restored; at the first
                        // memento nothing happens and no callback follows.
                        if(projectMemento != null){
                            synchronized (videoProject){
                                videoProject.restoreFromMemento(projectMemento);
                            }
                            if(listener != null){
                                listener.draftOperateFinish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same as UndoOperation but moves the cursor forward; with no redo history, the task ends
     * without calling the listener.
     */
    public static void ReUndoOperation(final VideoProject videoProject, final DraftOperateListener listener){
        if(projectDraft != null){
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ProjectDraft projectDraft = ProjectDraftHolder.projectDraft;
                    if(projectDraft != null && videoProject != null){
                        ProjectMemento projectMemento;
                        synchronized (projectDraft){
                             projectMemento = projectDraft.reUndoMemento();
                        }//在获取的过程中就把index给控制了，出了同步块之后无法保证其它线程对其操作
                        if(projectMemento != null){
                            synchronized (videoProject){
                                videoProject.restoreFromMemento(projectMemento);
                            }
                            if(listener != null){
                                listener.draftOperateFinish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the memento at the cursor with a fresh snapshot instead of adding a new undo step;
     * there is no callback.
     */
    public static void ReplaceLatestMemento(final VideoProject videoProject){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ProjectDraft projectDraft = ProjectDraftHolder.projectDraft;
                if(projectDraft != null && videoProject != null){
                    ProjectMemento projectMemento;
                    synchronized (videoProject){
                        projectMemento = videoProject.createMemento();
                    }
                    if(projectMemento != null){
                        synchronized (projectDraft){
                            projectDraft.replaceLatestMemento(projectMemento);
                        }
                    }
                }
            }
        });
    }

    /**
     * Works like the overload above, then runs runnable on the worker thread; runnable is skipped
     * when no draft is held or the project is null.
     */
    public static void ReplaceLatestMemento(final VideoProject videoProject, final Runnable runnable){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ProjectDraft projectDraft = ProjectDraftHolder.projectDraft;
                if(projectDraft != null && videoProject != null){
                    ProjectMemento projectMemento;
                    synchronized (videoProject){
                        projectMemento = videoProject.createMemento();
                    }
                    if(projectMemento != null){
                        synchronized (projectDraft){
                            projectDraft.replaceLatestMemento(projectMemento);
                        }
                    }
                    if(runnable != null){
                        runnable.run();
                    }
                }
            }
        });
    }
}
