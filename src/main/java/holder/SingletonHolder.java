/*
 * Eager singleton, built once when the class loads and handed out by getInstance, plus a static ad
 * accessor.
 */
package holder;

import com.vungle.publisher.h_2;

public class SingletonHolder {
    private static final SingletonHolder INSTANCE = new SingletonHolder();

    //构造方法私有化，防止外部类直接new
    private SingletonHolder(){}

    //提供访问单例的接口
    public static SingletonHolder getInstance(){
        return INSTANCE;
    }

    // 始终返回 null
    public static h_2 getDefaultAd() {
        return null;
    }
}
