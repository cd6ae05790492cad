package app.raldaren.solution.usbmanager.view;

/**
 * The second of two buttons in a row (tag value 0); reports like CardClickListener.
 */
public final class RowClickListener extends CardClickListener {
    public static final RowClickListener instance = new RowClickListener();
}
