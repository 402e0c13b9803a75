/*
 * Copies three tab view ids from the generated R class into static fields, which are set once at
 * class load.
 */
package app.res.ids;

import com.gardavan.smartlogistics.R;

public final class ResIds {

    public final static int firstTabId;

    public final static int secondTabId;

    public final static int thirdTabId;

    static {
        firstTabId = R.id.first_tab;
        secondTabId = R.id.second_tab;
        thirdTabId = R.id.third_tab;
    }


}
