package app.image;

/** Defines constants for menu resources */
public abstract class Menus {
    /**
     * Not a constant expression, so it cannot label a switch case.
     */
    public static final int menu_drawing;

    // Assigned here so the value is not inlined as a compile-time constant
    static {
        menu_drawing = 0x7f0e0024;
    }
}
