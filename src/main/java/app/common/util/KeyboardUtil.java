/*
 * Restyles a SearchView by finding its internal query TextView and plate through AppCompat's view
 * ids. It sets 15sp text in an app color and a transparent plate background, then returns the
 * TextView for further changes.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import androidx.appcompat.R;

public class KeyboardUtil {

    /**
     * 给搜索框上的文字TextView加样式，并返回
     *
     * @param context
     * @param searchView
     * @return
     */
    public static TextView styleSearchText(Context context, SearchView searchView) {
        //修改搜索框文字样式
        TextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(15f);
        // The color comes from the app's own R class, because the imported R is AppCompat's.
        textView.setTextColor(ContextCompat.getColor(context, com.gardavan.smartlogistics.R.color.color_4d));
        //修改搜索框下划线
        View underline = searchView.findViewById(R.id.search_plate);
        underline.setBackgroundColor(Color.TRANSPARENT);

        return textView;
    }
}
