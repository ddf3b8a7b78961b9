/*
 * Singleton that owns the folder holding all drafts and an in-memory list of the drafts found
 * there. The constructor builds the folder path from the external storage root and the app name,
 * creating folders as needed. ProjectDraft reads this path through getDraftFolder when it makes
 * new draft folders. searchNativeDrafts rebuilds the list from disk, newest first, and the
 * remaining methods read or change that list.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.os.Environment;
import android.util.Log;

import app.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class ProjectDraftManager {
    private static final String TAG = "ProjectDraftManager";
    private  String draftFolder;
    private List<ProjectDraft> draftList = new ArrayList<>();
    private static volatile ProjectDraftManager draftManager;
    private ProjectDraftManager(){
        iniFolder();
    }
    /**
     * Double-checked locking on the volatile field builds one instance lazily, and the first call
     * creates the folders on disk.
     */
    public static ProjectDraftManager getInstance(){
        if(draftManager==null){
            synchronized(ProjectDraftManager.class){
                if(draftManager==null){
                    draftManager = new ProjectDraftManager();
                }
            }
        }
        return draftManager;
    }

    /**
     * 初始化草稿文件夹
     */
    private void iniFolder(){
        Log.d(TAG, "iniFolder: ");
        File root = Environment.getExternalStorageDirectory();
        // When external storage gives no root, draftFolder stays null.
        if(root != null) {
            String draftRootFolder = root.getAbsolutePath() + "/"+ AppContextHolder.appName;
            File file = new File(draftRootFolder);
            boolean exists = file.exists();
            if(!exists){
                file.mkdirs();
            }
            // Drafts live at <storage>/<appName>/.drafts, with each draft a folder inside it.
            draftFolder = draftRootFolder +"/.drafts";
            file = new File(draftFolder);
            exists = file.exists();
            if(!exists){
                file.mkdirs();
            }
        }
    }

    /**
     * 搜索草稿
     */
    public synchronized void searchNativeDrafts(){
        ArrayList<ProjectDraft> projectDrafts = new ArrayList<>();
        // The new empty list is published before the scan fills it, so getDraft and getCount
        // called meanwhile see a partial list.
        draftList = projectDrafts;
        synchronized (projectDrafts) {
            File root = new File(draftFolder);
            File[] roots = root.listFiles();
            if(roots != null){
                for(File node: roots){
                    try {
                        ProjectDraft draft = ProjectDraft.OpenDraft(node.getAbsolutePath());
                        // Entries without a loadable memento are skipped. A plain file here opens
                        // as a draft with no slots, so it counts as damaged.
                        if(!draft.checkDamage()) {
                            draftList.add(draft);
                        }
                    }catch (Exception e){
                        e.printStackTrace();//文件路径犯错时不能得到草稿抛出空指针异常
                    }
                }
            }
            Collections.sort(draftList, new Comparator<ProjectDraft>() {
                @Override
                public int compare(ProjectDraft o1, ProjectDraft o2) {
                    try {
                        String draftName1 = o1.getDraftName();
                        String draftName2 = o2.getDraftName();
                        // Folder names are creation times in milliseconds, and comparing date2 to
                        // date1 sorts newest first; a name that is not a number makes the pair
                        // compare as equal.
                        long date1 = Long.parseLong(draftName1);
                        long date2 = Long.parseLong(draftName2) ;
                        return Long.compare(date2, date1);
                    }catch (Exception e){
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * 获取指定位置的草稿
     * @param position
     */
    public ProjectDraft getDraft(int position){
        // Out-of-range positions, including any position before the first scan, return null
        // instead of throwing.
        if(position < 0 || position >= draftList.size()){
            return null;
        }
        return draftList.get(position);
    }

    public String getDraftFolder() {
        return draftFolder;
    }

    /**
     * There is no duplicate check; the draft is appended at the end, outside the newest-first
     * order of a scan.
     */
    public void addProjectDraft(ProjectDraft draft){
        try {
            draftList.add(draft);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void delProjectDraft(ProjectDraft draft){
        try {
            // ProjectDraft does not override equals, so this removes only that same object, and
            // only from the list; its files on disk stay.
            draftList.remove(draft);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getCount(){
        return draftList.size();
    }
}
