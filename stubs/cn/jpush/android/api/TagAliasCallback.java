/*
 * Stand-in for JPush (a push service, not rebuilt here): told the result of
 * JPushInterface.setAliasAndTags, 0 for success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
