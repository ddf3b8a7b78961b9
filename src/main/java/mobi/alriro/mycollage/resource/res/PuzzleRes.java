/*
 * Puzzle layout resource recording how many images a layout takes, its group, scale and
 * full-screen flags, and a layout JSON document. loadDataFromFile reads the asset named by
 * layoutPath through the inherited context's AssetManager into jsonObject. Until that call or
 * setJsonObject is made, getJsonObject returns null.
 */
package mobi.alriro.mycollage.resource.res;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONObject;

public class PuzzleRes extends WBRes{
    private int imageNumber;
    /**
     * Scaling defaults to on and full screen to off until the setters change them.
     */
    private boolean isNeedScale=true;
    private String groupName;
    private String layoutPath;
    protected JSONObject jsonObject;

    private boolean isFullScreen=false;
    private boolean isCanUse;

    public boolean isCanUse() {
        return isCanUse;
    }

    public void setCanUse(boolean canUse) {
        isCanUse = canUse;
    }
    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public PuzzleRes() {
        super();
    }

    public String getLayoutPath() {
        return layoutPath;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    public void loadDataFromFile(){
        // A null or empty path returns at once, leaving any earlier jsonObject untouched.
        if(layoutPath==null||layoutPath.isEmpty())return;
        AssetManager assetManager=context.getAssets();
        try (InputStream is = assetManager.open(layoutPath);
             BufferedReader br = new BufferedReader(new InputStreamReader(is), 4096)) {
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators, so lines are joined with no separator. JSON
            // parsing does not need whitespace between tokens.
            for (String line = br.readLine(); line != null; line = br.readLine())
                sb.append(line);
            jsonObject = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedScale() {
        return isNeedScale;
    }

    public void setNeedScale(boolean needScale) {
        isNeedScale = needScale;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
