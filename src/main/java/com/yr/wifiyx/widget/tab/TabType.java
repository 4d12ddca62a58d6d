/*
 * Maps tab key strings to tab entries, each carrying a selector drawable resource, with lookups
 * falling back to the home entry.
 */
package com.yr.wifiyx.widget.tab;

import com.common.link.wifi.R;

/**
 * <pre>
 *     Desc: tab type
 * </pre>
 */
public enum TabType {

    TAB_HOME_TYPE("home", R.drawable.tab_home_selector),
    TAB_MINE_TYPE("news", R.drawable.tab_news_selector),
    ;

    public String type;
    public int resId;

    TabType(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    /**
     * Matches by calling equals on each constant's key, so a null argument matches nothing and
     * does not throw.
     */
    public static TabType getEnum(String type) {
        for (TabType tt : TabType.values()) {
            if (tt.type.equals(type)) {
                return tt;
            }
        }
        // An unknown or null key yields the home tab.
        return TAB_HOME_TYPE;
    }

}
