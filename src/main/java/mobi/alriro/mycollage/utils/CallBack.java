package mobi.alriro.mycollage.utils;

/**
 * A plain notification without arguments.
 */
public interface CallBack {

    void onCallBack();
}
