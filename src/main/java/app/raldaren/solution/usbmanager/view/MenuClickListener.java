package app.raldaren.solution.usbmanager.view;

/**
 * The first of two buttons in a row; reports like CardClickListener.
 */
public final class MenuClickListener extends CardClickListener {
    public static final MenuClickListener instance = new MenuClickListener();
}
