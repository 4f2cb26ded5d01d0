/*
 * Pairs an icon resource id with a text resource id for one row, and RecentChangesAdapter reads
 * both through the package-private getters.
 */
package v7;

public class RecentChangeItem {
    private int iconResId;
    private int textResId;

    public RecentChangeItem(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    int getIconResId() {
        return iconResId;
    }

    int getTextResId() {
        return textResId;
    }
}
