/*
 * Describes one tab: its icon resource, title and badge count.
 */
package app.ui.tabs;

public interface TabItem {

    int getIconRes();
    String getTitle();
    int getBadgeCount();

}
