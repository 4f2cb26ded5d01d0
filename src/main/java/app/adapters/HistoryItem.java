package app.adapters;

/**
 * One row of a customer's or person's history as HistoryAdapter lists it: the server's id and
 * the title, time, name, extra line and type ("job", "form", "note") the row shows and opens.
 * Message rows (loading, no history, error) carry the id -1.
 */
public class HistoryItem
{
    public final int id;
    public final String title;
    public final String time;
    public final String name;
    public final String extra;
    public final String type;

    public HistoryItem(int id, String title, String time, String name, String extra, String type)
    {
        this.id = id;
        this.title = title;
        this.time = time;
        this.name = name;
        this.extra = extra;
        this.type = type;
    }
}
