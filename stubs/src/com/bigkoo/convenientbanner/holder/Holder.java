// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner.holder) in stubs/: one
// banner page; finds its views once (initView) and shows an item in them (updateUI).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
