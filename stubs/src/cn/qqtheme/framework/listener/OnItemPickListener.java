// Stand-in for AndroidPicker's item listener (cn.qqtheme.framework.listener) in stubs/: told the
// index and item chosen in a SinglePicker.
package cn.qqtheme.framework.listener;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
