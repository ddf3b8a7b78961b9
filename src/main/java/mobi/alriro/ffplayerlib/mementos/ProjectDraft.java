/*
 * Keeps an editing project's undo/redo history as a folder on disk, with one folder per draft
 * under the manager's draft folder. Slot 0000 holds the draft's display name as text, and slots
 * 0001 upward each hold one serialized ProjectMemento, named with the zero-padded DecimalFormat.
 * nowDraftIndex is the cursor into those slots and draftCount is the highest slot. pushMemento
 * writes after the cursor, while undoMemento and reUndoMemento move the cursor and reload that
 * slot. nowProjectMemento caches the last memento pushed or read, and getNowMemento loads the
 * cursor's slot only when that cache is empty.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 管理项目草稿
 */
@Deprecated
public class ProjectDraft implements Cloneable{
    private static final String TAG = "ProjectDraft";
    /**
     * Cursor slot of the current memento; 0 means there is no memento, since slot 0 is the name
     * file.
     */
    private int nowDraftIndex;
    private String draftName;
    /**
     * Number of memento slots, counted as the folder's entries minus the name file.
     */
    private int draftCount;
    private String draftPath;
    /**
     * Pattern 0000 pads slot numbers to four digits, so slot 7 is file 0007; from 10000 upward the
     * file name simply grows longer.
     */
    DecimalFormat format;
    /**
     * Cache of the memento at the cursor, set by pushMemento and by each successful
     * findMementoByIndex.
     */
    private ProjectMemento nowProjectMemento;
    private boolean isChecked = false;
    private boolean isNoResource;

    public static ProjectDraft CreateNewDraft(){
        ProjectDraft newDraft = new ProjectDraft();
        return newDraft;
    }
    public static ProjectDraft CreateNewDraft(String name){
        ProjectDraft newDraft = new ProjectDraft(name,true);
        return newDraft;
    }

    /**
     * Opens a draft folder by its absolute path; a null or empty path throws NullPointerException
     * from the constructor.
     */
    public static ProjectDraft OpenDraft(String draftPath) throws IllegalArgumentException{
        ProjectDraft openDraft = new ProjectDraft(draftPath);
        return openDraft;
    }

    private ProjectDraft(){
        createProjectDraftPath(null);
        format = new DecimalFormat("0000");
    }

    /**
     * The isCopy flag only selects this overload; name becomes the text stored in slot 0000.
     */
    private ProjectDraft(String name,boolean isCopy){
        createProjectDraftPath(name);
        format = new DecimalFormat("0000");
    }

    private ProjectDraft(String draftPath){
        this.draftPath = draftPath;
        if(draftPath == null || "".equals(draftPath)){
            throw new NullPointerException(" draftPath is null ");
        }
        // draftName becomes the last path segment, which for folders made by
        // createProjectDraftPath is the creation time in milliseconds; the manager's sort parses
        // it as a number.
        this.draftName = draftPath.substring(this.draftPath.lastIndexOf("/")+1);
        format = new DecimalFormat("0000");
        File file = new File(this.draftPath);
        boolean exists=file.exists();
        // Creates the folder when it is missing, so opening a path that does not exist yields an
        // empty draft rather than an error.
        if(!exists){
            file.mkdirs();
        }
        File[] files=file.listFiles();
        if(files!=null) {
            // Example: entries 0000, 0001 and 0002 give draftCount 2, and the cursor starts on the
            // newest memento, 0002; an empty folder is clamped to 0 rather than -1.
            draftCount=Math.max(files.length-1,0);
        }
        this.nowDraftIndex=draftCount;
    }

    /**
     * 当草稿不存在memento时说明草稿已损坏
     * @return
     */
    public boolean checkDamage(){
        // A draft whose cursor is 0, or whose cursor slot cannot be read or deserialized, counts
        // as damaged; the manager drops such drafts when it scans.
        return getNowMemento()==null;
    }

    /**
     * 复制草稿
     * @return
     */
    public ProjectDraft copyDraft(){
        // Reads the source's display name, joining its lines with no separator, to name the copy
        // "<name>.copy".
        File namefile = new File(getDraftPath() +"/0000");
        try(BufferedReader br = new BufferedReader(new FileReader(namefile))) {
            StringBuilder buffer=new StringBuilder();
            String line="";
            while ((line=br.readLine())!=null){
                buffer.append(line);
            }
            ProjectDraft copyDraft=ProjectDraft.CreateNewDraft(buffer.toString()+".copy");
            // The copy becomes the draft held by ProjectDraftHolder, so later saves, undos and
            // redos go to it. Only the current memento is written, as the copy's slot 0001, and
            // earlier history is not carried over.
            ProjectDraftHolder.SetProjectDraft(copyDraft);
            copyDraft.pushMemento(getNowMemento());
            return copyDraft;
        } catch (IOException e) {
            // When the name file cannot be read, the copy's name is draftName read as milliseconds
            // and formatted as yyyy_MM_dd_HH_mm.
            ProjectDraft copyDraft=ProjectDraft.CreateNewDraft(new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Long.parseLong(draftName))+".copy");
            ProjectDraftHolder.SetProjectDraft(copyDraft);
            copyDraft.pushMemento(getNowMemento());
            return copyDraft;
        }
    }

    /**
     * 删除草稿文件夹
     */
    public void delProjectDraft(){
        delFolder(draftPath);
    }

    /**
     * Deletes every entry inside path, recursing into subfolders. Returns true only when at least
     * one subfolder was found; a missing path, a plain file or a folder holding only files gives
     * false.
     */
    private synchronized boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    //删除文件夹
    //param folderPath 文件夹完整绝对路径

    private synchronized void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * 为草稿添加新的memento保留用于撤销，重做
     * @param memento
     */
    public synchronized void pushMemento(ProjectMemento memento){
        // Pushing after an undo drops the redo history. Example: with draftCount 5 and cursor 3,
        // files 0004 and 0005 are deleted and draftCount becomes 3; the new memento is then
        // written to 0004 and the cursor moves to 4.
        if(nowDraftIndex<draftCount){//当现index小于总memento count时，清除之后的。
            for(int i=nowDraftIndex+1;i<=draftCount;i++){
                File markfile = new File(draftPath +"/"+format.format(i));
                if (markfile.exists()) {
                    markfile.delete();
                }
            }
            draftCount=nowDraftIndex;
        }
        draftCount++;
        ObjectOutputStream ob = null;
        try{
            // The cursor and cache change only after the write and flush succeed.
            ob = new ObjectOutputStream(new FileOutputStream(draftPath+"/"+format.format(draftCount)));
            ob.writeObject(memento);
            ob.flush();
            nowDraftIndex++;//增长游标
            nowProjectMemento=memento;
        }catch (Exception e){
            e.printStackTrace();
            // On a failed write, the partial slot file is removed and draftCount is rolled back.
            // The cursor and cache keep their old values, but any slots already truncated above
            // stay deleted.
            new File(draftPath+"/"+format.format(draftCount)).delete();
            draftCount--;
        }finally {
            if(ob!=null){
                try {
                    ob.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * 为草稿创建目录
     * @param draftName   检验后的文件名
     */
    private void createProjectDraftPath(String draftName){
        // The field shadows the parameter draftName here: the folder name is always the current
        // time in milliseconds, and the parameter only decides the text stored in slot 0000.
        this.draftName = System.currentTimeMillis() + "";
        this.draftPath = ProjectDraftManager.getInstance().getDraftFolder() + "/"+this.draftName;
        File file = new File(this.draftPath);
        boolean exists=file.exists();
        if(!exists){
            file.mkdirs();
        }
        format = new DecimalFormat("0000");
        // From here on, draftName holds the time formatted as yyyy_MM_dd_HH_mm, which is also
        // written as the display name when no name was given.
        this.draftName=new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Long.parseLong(this.draftName));
        if(TextUtils.isEmpty(draftName)){
            generateDraftName(this.draftName);
        }else{
            generateDraftName(draftName);
        }
        File[] files=file.listFiles();
        if(files!=null) {
            // Counted after generateDraftName has written 0000, so a fresh folder gives draftCount
            // 0 and cursor 0.
            draftCount=files.length-1;
        }
        this.nowDraftIndex=draftCount;
    }

    /**
     * 生成草稿命名
     * @param name
     */
    public synchronized void generateDraftName(String name){
        // Writes the name's bytes in the platform default charset over slot 0000; any failure is
        // only printed.
        File namefile = new File(draftPath +"/"+format.format(0));
        try(FileOutputStream fileout = new FileOutputStream(namefile)) {
            fileout.write(name.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display name from slot 0000 with line breaks removed. If the file cannot be
     * read, it falls back to draftName read as milliseconds and formatted as yyyy_MM_dd_HH_mm.
     */
    public String getRealDraftName(){
        File namefile = new File(getDraftPath() +"/0000");
        try(BufferedReader br = new BufferedReader(new FileReader(namefile))) {
            StringBuilder buffer=new StringBuilder();
            String line="";
            while ((line=br.readLine())!=null){
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            return new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Long.parseLong(draftName));
        }
    }

    /**
     * 查找指定index 的memento
     * @param index
     * @return
     */
    public synchronized ProjectMemento findMementoByIndex(int index){
        // Slot 0 is the name file, so an index of 0 or below returns null without touching the
        // disk.
        if(index>0){
            ProjectMemento projectMemento=null;
            FileInputStream fileout=null;
            ObjectInputStream ob=null;
            try{
                fileout=new FileInputStream(draftPath+"/"+format.format(index));
                ob=new ObjectInputStream(fileout);
                Object obj=ob.readObject();
                if(obj instanceof ProjectMemento){
                    projectMemento=(ProjectMemento) obj;
                    // A successful read also replaces the cache, which is how undo and redo make
                    // the loaded memento current.
                    this.nowProjectMemento=projectMemento;
                }
            }catch (IOException | ClassNotFoundException e){
                e.printStackTrace();
            }finally {
                if(ob!=null){
                    try {
                        ob.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(fileout!=null){
                    try {
                        fileout.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return projectMemento;
        }
        return null;
    }

    /**
     * 获取当前索引的memento
     * @return
     */
    public synchronized ProjectMemento getNowMemento() {
        // Reads from disk only when the cache is empty; setNowDraftIndex does not clear the cache,
        // so after calling it this still returns the earlier memento.
        if(nowProjectMemento==null){
            nowProjectMemento=findMementoByIndex(nowDraftIndex);
        }
        return nowProjectMemento;
    }


    public int getDraftCount() {
        return draftCount;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public String getDraftName() {
        return draftName;
    }

    public int getNowDraftIndex() {
        return nowDraftIndex;
    }

    public ProjectMemento getNowProjectMemento() {
        return nowProjectMemento;
    }

    public String getSaveVideoPath(){
        ProjectMemento memento=getNowMemento();
        if(memento!=null){
            return memento.getSaveVideoPath();
        }
        return null;
    }

    public void setDraftName(String drftName) {
        this.draftName = drftName;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public void setFormat(DecimalFormat format) {
        this.format = format;
    }

    public void setNowProjectMemento(ProjectMemento nowProjectMemento) {
        this.nowProjectMemento = nowProjectMemento;
    }

    public long getTime(){
        ProjectMemento memento=getNowMemento();
        if(memento!=null) {
            // Duration of the current memento, or 0 when none can be loaded.
            return memento.getDuration();
        }
        return 0;
    }

    public void setNowDraftIndex(int nowDraftIndex) {
        this.nowDraftIndex = nowDraftIndex;
    }

    public void  setChecked(boolean isChecked){
        this.isChecked=isChecked;
    }

    public boolean isChecked(){
        return isChecked;
    }

    public boolean isNoResource() {
        return isNoResource;
    }

    public void setNoResource(boolean noResource) {
        isNoResource = noResource;
    }

    /**
     * 撤销操作
     * @return
     */
    public synchronized ProjectMemento undoMemento() {
        // Undo stops at slot 1, so the first memento can never be undone; for example, cursor 3
        // loads 0002. The cursor moves before the read, so it stays moved even when the read
        // returns null.
        if(nowDraftIndex>1){
            ProjectMemento prev = findMementoByIndex(--nowDraftIndex);
            return prev;
        }else{
            return null;
        }
    }

    /**
     * 重做操作
     * @return
     */
    public synchronized ProjectMemento reUndoMemento(){
        // Redo has something to do only after an undo and before any push, because pushMemento
        // sets draftCount equal to the cursor.
        if(nowDraftIndex < getDraftCount()){
            ProjectMemento reUndoMemento = findMementoByIndex(++nowDraftIndex);
            return reUndoMemento;
        }else{
            return null;
        }
    }

    public synchronized void replaceLatestMemento(ProjectMemento memento){
        // Stepping back one slot makes pushMemento delete the cursor's slot and everything above
        // it, then write the new memento into that slot. Example: cursor 3 and draftCount 3 become
        // cursor 2; file 0003 is deleted and rewritten, and the cursor returns to 3. At cursor 0
        // this is a plain push to 0001.
        if(nowDraftIndex > 0){
                --nowDraftIndex;
        }
        pushMemento(memento);
    }
}
