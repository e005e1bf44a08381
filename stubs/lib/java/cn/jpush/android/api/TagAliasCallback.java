// Stand-in for the JPush SDK (cn.jpush.android.api, not served by any registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 means success. */
    void gotResult(int code, String alias, Set<String> tags);
}
