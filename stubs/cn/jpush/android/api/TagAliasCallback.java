// Stand-in for the JPush SDK (not available): the callback that receives the result of
// JPushInterface.setAliasAndTags (0: registered).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int resultCode, String alias, Set<String> tags);
}
