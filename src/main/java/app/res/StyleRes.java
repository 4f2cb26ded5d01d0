/*
 * Keeps int identifiers for style resources as static constants in an abstract class, which cannot
 * itself be instantiated. Every style here is an inline constant except one, which the static
 * initializer sets.
 */
package app.res;

public abstract class StyleRes {

    public static final int AppBaseTheme = 0x7f14000a;

    /**
     * This is the only blank final in the class. Because it is assigned in the static block rather
     * than here, the compiler does not inline its value into other classes, and reading it
     * triggers initialization of this class.
     */
    public static final int CaldroidDefault;

    public static final int CaldroidDefaultArrowButton = 0x7f14011a;

    public static final int CaldroidDefaultCalendarViewLayout = 0x7f14011b;

    public static final int CaldroidDefaultCell = 0x7f14011c;

    public static final int CaldroidDefaultDark = 0x7f14011d;

    public static final int CaldroidDefaultDarkCalendarViewLayout = 0x7f14011e;

    public static final int CaldroidDefaultDarkCell = 0x7f14011f;

    public static final int CaldroidDefaultDarkGridView = 0x7f140120;

    public static final int CaldroidDefaultDarkMonthName = 0x7f140121;

    public static final int CaldroidDefaultDarkNormalCell = 0x7f140122;

    public static final int CaldroidDefaultDarkSquareCell = 0x7f140123;

    public static final int CaldroidDefaultGridView = 0x7f140124;

    public static final int CaldroidDefaultLeftButton = 0x7f140125;

    public static final int CaldroidDefaultMonthName = 0x7f140126;

    public static final int CaldroidDefaultNormalCell = 0x7f140127;

    public static final int CaldroidDefaultRightButton = 0x7f140128;

    public static final int CaldroidDefaultSquareCell = 0x7f140129;

    public static final int CaldroidDefaultWeekday = 0x7f14012a;

    public static final int TextAppearance_Compat_Notification = 0x7f1401e9;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f1401ea;

    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1401eb;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1401ec;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1401ed;

    public static final int TextAppearance_Compat_Notification_Media = 0x7f1401ee;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f1401ef;

    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1401f0;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f1401f1;

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1401f2;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f14034b;

    public static final int Widget_Compat_NotificationActionText = 0x7f14034c;

    public static final int Widget_Support_CoordinatorLayout = 0x7f140460;

    static {
        // This must stay the sole assignment of the blank final above, since a second assignment
        // or a missing one is a compile error.
        CaldroidDefault = 0x7f140119;
    }
}
