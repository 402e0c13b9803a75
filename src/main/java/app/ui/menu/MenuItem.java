/*
 * Holds one menu row: a title, an icon resource, a dot flag and a message count. Each shorter
 * constructor fills in defaults through the four-argument one, so a default item has an empty
 * title, no icon (0), no dot and a zero count.
 */
package app.ui.menu;

public class MenuItem {

    public String title;
    public int icon;
    public boolean hasDot;
    public int messageCount;

    public MenuItem() {
        this("", 0);
    }

    public MenuItem(String title, int icon) {
        this(title, icon, false);
    }

    public MenuItem(String title, int icon, boolean hasDot) {
        this(title, icon, hasDot, 0);
    }

    public MenuItem(String title, int icon, int messageCount) {
        this(title, icon, false, messageCount);
    }

    public MenuItem(String title, int icon, boolean hasDot, int messageCount) {
        this.title = title;
        this.icon = icon;
        this.hasDot = hasDot;
        this.messageCount = messageCount;
    }

    public int getIcon() {
        return icon;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasDot() {
        return hasDot;
    }
}
