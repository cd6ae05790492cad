/*
 * Holds the data for one list row: its fixed layout and context, display settings such as title,
 * logo, caption color and loading flag, the device id it stands for, a listener for taps, and an
 * ordered list of sub-items. Each add method builds one ListItem, appends it and returns this, so
 * calls can be chained; they differ only in item type, whether a value is stored and whether an
 * attribute is set.
 */
package app.usb.listitem;

import android.content.Context;

import app.raldaren.solution.usbmanager.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ListItemBuilder {
    public enum ItemType {
        ITEM_LOGO_CAPTION_VALUE,
        ITEM_LOGO_CAPTION,
        ITEM_BUTTON,
        ITEM_CONFIRM_AND_CANCEL_BUTTON,
        ITEM_LOGO_CAPTION_TEXT_AREA,
        ITEM_BAR
    }
    public enum ItemLayout {
        ITEM_ONLY_LOGO,
        ITEM_ONLY_CAPTION,
        ITEM_LOGO_AND_CAPTION,

        ITEM_CAPTION_AND_DETAIL,
        ITEM_ONLY_DETAIL,

        ITEM_SMALL_CAPTION
    }
    public enum LogoStyle {
        LOGO_REALISTIC,
        LOGO_SMALL
    }
    public enum ItemAttribute {
        ATTR_NOTHING,
        ATTR_SUB_DETAIL_LIST_WITH_ITEM,
        ATTR_SUB_DETAIL_LIST,
        ATTR_SUB_SUB_DETAIL_LIST
    }

    /**
     * One sub-entry of a row; attribute stays null when added through a method that takes no
     * attribute, and value is null for caption-only entries.
     */
    public static class ListItem {
        public ItemType type;
        public int logoResId;
        public String caption;
        public int iconResId;
        public String value;
        public ItemAttribute attribute;
    }

    /**
     * Row callbacks, each carrying the device id of the row that was tapped.
     */
    public interface ItemListener {
        void onClickedTitleIcon(int deviceId);
        void onClickedView(int deviceId, int value);
    }

    public final Context context;
    public final ItemLayout viewType;

    /**
     * Sub-items in the order they were added; the list is created in the constructor and never
     * replaced.
     */
    public final ArrayList<ListItem> items;
    public LogoStyle logoStyle = LogoStyle.LOGO_REALISTIC;

    public String title;
    public int logoResId = 0;
    public int deviceId;
    public ItemListener listener;
    public int captionColor = R.color.colorLabelCaption;
    public boolean loading = false;

    public ListItemBuilder(Context context, ItemLayout viewType) {
        this.context = context;
        this.viewType = viewType;
        this.items = new ArrayList<>();
    }

    /**
     * Caption-only entry with type ITEM_LOGO_CAPTION, a null value and no attribute.
     */
    public ListItemBuilder addCaptionItem(int logoResId, String caption, int iconResId) {
        ListItem listItem = new ListItem();
        listItem.type = ItemType.ITEM_LOGO_CAPTION;
        listItem.logoResId = logoResId;
        listItem.caption = caption;
        listItem.value = null;
        listItem.iconResId = iconResId;

        items.add(listItem);

        return this;
    }

    /**
     * Typed as a caption-value entry but with a null value, so only the caption, icons and
     * attribute are filled.
     */
    public ListItemBuilder addCaptionValueItem(int logoResId, String caption, int iconResId, ItemAttribute itemAttribute) {
        ListItem listItem = new ListItem();
        listItem.type = ItemType.ITEM_LOGO_CAPTION_VALUE;
        listItem.logoResId = logoResId;
        listItem.caption = caption;
        listItem.value = null;
        listItem.iconResId = iconResId;
        listItem.attribute = itemAttribute;

        items.add(listItem);
        return this;
    }

    /**
     * Same type as the attribute variant below, but attribute is left null.
     */
    public ListItemBuilder addDetailItem(int logoResId, String caption, String value, int iconResId) {
        ListItem listItem = new ListItem();
        listItem.type = ItemType.ITEM_LOGO_CAPTION_VALUE;
        listItem.logoResId = logoResId;
        listItem.caption = caption;
        listItem.value = value;
        listItem.iconResId = iconResId;

        items.add(listItem);
        return this;
    }

    public ListItemBuilder addDetailItemWithAttribute(int logoResId, String caption, String value, int iconResId, ItemAttribute itemAttribute) {
        ListItem listItem = new ListItem();
        listItem.type = ItemType.ITEM_LOGO_CAPTION_VALUE;
        listItem.logoResId = logoResId;
        listItem.caption = caption;
        listItem.value = value;
        listItem.iconResId = iconResId;
        listItem.attribute = itemAttribute;

        items.add(listItem);
        return this;
    }
}
