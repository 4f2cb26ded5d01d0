package app.items;

/**
 * One row of the diagnostics list: a command or section id (negative for the sections, else the
 * request id), its title and its icon, both resource ids.
 */
public class ChannelItem {
    private final int id;
    private final int name;
    private final int iconRes;

    public ChannelItem(int id, int name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
