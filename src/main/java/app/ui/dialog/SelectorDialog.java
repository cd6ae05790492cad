/*
 * Lays out a non-cancelable selector as two half-screen panels, side by side or stacked depending
 * on DisplayUtils.orientation. One panel is translucent; the other holds a title and a
 * single-column RecyclerView of options. The caller's strings become SelectorItem entries with a
 * Cancel entry appended last, and ItemAdapter binds them into styled rows, tagging only Cancel.
 * Every row routes clicks back to onClick, which gives ButtonAnimator a SelectorClickAction that
 * reads the tag, reports to listener and dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raldaren.solution.usbmanager.R;
import app.ui.anim.ButtonAnimator;
import app.usb.listitem.DisplayUtils;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * Selector, a dialog which is used to choose only one from the options.
 * Like combo box.
 *
 * When the dialog is dismissed as a row was clicked,
 * the BaseDialog.ResultListener in the listener field is informed with the result,
 * and its value contains the option string which is selected or null,
 * depends on the item which is clicked.
 */
public class SelectorDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used to load strings, colors and sizes, and passed on to ItemAdapter.
     */
    public Context context;

    public SelectorDialog(Context context, String title, ArrayList<String> itemList) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        setCancelable(false);

        LinearLayout rootLayout = new LinearLayout(this.context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // When DisplayUtils.orientation returns 1 the panels sit side by side, otherwise they
        // stack; every later branch on the same test must agree with this one.
        if(DisplayUtils.orientation(this.context) == 1){
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else{
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // top screen
        LinearLayout topScreen = new LinearLayout(this.context);
        LinearLayout.LayoutParams topScreenParams;
        if(DisplayUtils.orientation(this.context) == 1) {
            // Each panel takes half the screen along the layout direction; if screenWidth returns
            // 1080, each side-by-side panel is 540 wide.
            topScreenParams = new LinearLayout.LayoutParams(DisplayUtils.screenWidth(getContext()) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else{
            topScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.screenHeight(getContext()) / 2);
        }
        topScreen.setGravity(Gravity.CENTER);
        topScreen.setLayoutParams(topScreenParams);
        topScreen.setOrientation(LinearLayout.VERTICAL);
        topScreen.setBackgroundColor(this.context.getResources().getColor(R.color.colorHalfTranslucent));
        rootLayout.addView(topScreen);

        // bottom screen
        LinearLayout bottomScreen = new LinearLayout(this.context);
        LinearLayout.LayoutParams bottomScreenParams;
        if(DisplayUtils.orientation(this.context) == 1) {
            bottomScreenParams = new LinearLayout.LayoutParams(DisplayUtils.screenWidth(getContext()) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else{
            bottomScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.screenHeight(getContext()) / 2);
        }
        bottomScreen.setGravity(Gravity.CENTER);
        bottomScreen.setLayoutParams(bottomScreenParams);
        bottomScreen.setOrientation(LinearLayout.VERTICAL);
        bottomScreen.setBackgroundColor(this.context.getResources().getColor(R.color.colorNavBackground));
        rootLayout.addView(bottomScreen);

        // height of the title box in dp, also subtracted from the list box height
        int feedHeightInPercent = 0;
        // In the side-by-side case a 20 dp spacer goes above the title and the title box is 70 dp;
        // when stacked there is no spacer and the title box is 50 dp.
        if(DisplayUtils.orientation(this.context) == 1) {
            // insert extra space
            LinearLayout topSpaceFeeder = new LinearLayout(this.context);
            LinearLayout.LayoutParams topSpaceFeederParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(20, this.context));
            topSpaceFeeder.setLayoutParams(topSpaceFeederParams);
            bottomScreen.addView(topSpaceFeeder);

            feedHeightInPercent = 70;
        }
        else{
            feedHeightInPercent = 50;
        }

        // title box
        LinearLayout titleBox = new LinearLayout(this.context);
        LinearLayout.LayoutParams titleBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(feedHeightInPercent,this.context));
        titleBox.setLayoutParams(titleBoxParams);
        titleBox.setGravity(Gravity.CENTER);

        // shorten the title when it is wider than the screen
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // This text size is used only for measuring; the TextView itself uses 25 sp.
        paint.setTextSize(DisplayUtils.dpToPx(25, getContext()));
        float fontWidth = paint.measureText(title);
        String displayingTitle = title;

        // A title is cut only when it measures wider than the full screen width: a 20-character
        // title then keeps its first (int)(20 * 0.7) = 14 characters, followed by "..".
        if(DisplayUtils.screenWidth(getContext()) < fontWidth){

            displayingTitle = StringUtils.concat(title.substring(0, (int)(title.length() * 0.7)), "..");
        }

        TextView titleBoxText = new TextView(this.context);
        titleBoxText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        titleBoxText.setGravity(Gravity.CENTER);
        titleBoxText.setTypeface(titleBoxText.getTypeface(), Typeface.BOLD);
        titleBoxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleBoxText.setText(displayingTitle);
        titleBox.addView(titleBoxText);
        bottomScreen.addView(titleBox);

        // list box
        LinearLayout listBox = new LinearLayout(this.context);
        LinearLayout.LayoutParams listBoxParams;
        if(DisplayUtils.orientation(this.context) == 1) {
            // The list box height is the panel height minus the title box: the full screen height
            // side by side, or half of it when stacked. For example, if screenHeight returns 1920
            // and dpToPx(50) returns 150, the stacked list box is 960 - 150 = 810 px.
            listBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.screenHeight(getContext())- DisplayUtils.dpToPx(feedHeightInPercent,this.context));
        }
        else{
            listBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.screenHeight(getContext()) /2 - DisplayUtils.dpToPx(feedHeightInPercent,this.context));
        }
        listBox.setLayoutParams(listBoxParams);
        // Padding is 5 dp on the sides and 20 dp at the bottom; the top is left at 0 so the list
        // starts right under the title.
        listBox.setPadding(DisplayUtils.dpToPx(5, this.context), 0, DisplayUtils.dpToPx(5, this.context), DisplayUtils.dpToPx(20, this.context));
        listBox.setGravity(Gravity.CENTER);
        bottomScreen.addView(listBox);

        RecyclerView list = new RecyclerView(this.context, null);
        // A span count of 1 makes the grid a single vertical column of rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 1);
        list.setLayoutManager(layoutManager);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ArrayList<SelectorItem> items = new ArrayList<>();
        // A null or empty itemList still yields a list, holding only the Cancel row.
        if(itemList != null) {
            for (String s : itemList) {
                items.add(new SelectorItem(s, false));
            }
        }
        // Cancel is always the last entry and the only one with cancelFlag true; its text here is
        // not what gets shown, since binding loads the cancel string again.
        items.add(new SelectorItem(this.context.getString(R.string.button_cancel), true));
        listBox.addView(list);

        // The adapter keeps a reference to this items list and uses this dialog as the row click
        // listener.
        ItemAdapter itemAdapter = new ItemAdapter(this.context, items, this);
        list.setAdapter(itemAdapter);

        // set root layout to dialog
        setContentView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onClick(View v) {
        // Rows are the TextViews created by ItemAdapter, and the cast expects that; the row and
        // this dialog go into a SelectorClickAction handed to ButtonAnimator.
        TextView clickedRow = (TextView) v;
        if (clickedRow != null) {
            new ButtonAnimator(clickedRow, new SelectorClickAction(this, clickedRow));
        }
    }


    /*
     *
     * ITEM ADAPTER // SETS THE NEEDED ITEMS BACKGROUND AND TEXT
     *
     */
    public static class SelectorItem{
        public final String text;
        public final boolean cancelFlag;


        public SelectorItem(String text, boolean cancelFlag){
            this.text = text;
            this.cancelFlag = cancelFlag;
        }
    }

    /**
     * Expects the LinearLayout made by onCreateViewHolder; it pads the row 5 dp on each side and
     * adds a 50 dp high TextView, which is the view that binding styles and that clicks hit.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ItemHolder(View view, Context context) {
            super(view);

            ((LinearLayout) view).setPadding(DisplayUtils.dpToPx(5, context), DisplayUtils.dpToPx(5, context), DisplayUtils.dpToPx(5, context), DisplayUtils.dpToPx(5, context));

            text = new TextView(context);
            ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50, context));
            text.setLayoutParams(textParams);
            ((LinearLayout) view).addView(text);
        }
    }

        public class ItemAdapter extends RecyclerView.Adapter {
        public final ArrayList<SelectorItem> items;
        public final Context context;
        public final View.OnClickListener clickListener;

        public ItemAdapter(Context context, ArrayList<SelectorItem> items, View.OnClickListener clickListener ) {
            this.items = items;
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row container is a LinearLayout, as ItemHolder expects, full width and wrapping
            // its content: 50 dp of text plus 5 dp top and bottom padding gives 60 dp rows.
            LinearLayout layout = new LinearLayout(context);
            RecyclerView.LayoutParams params = new  RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            return new SelectorDialog.ItemHolder(layout, context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ItemHolder itemHolder = (ItemHolder) holder;
            TextView text = itemHolder.text;
            // Styling is reapplied on each bind because the holder's TextView may be reused for
            // another position.
            text.setTypeface(text.getTypeface(), Typeface.BOLD);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Only the Cancel row gets a tag; a reused view bound to an option loses it.
            // SelectorClickAction treats a TRUE tag as Cancel and no tag as a chosen option,
            // reporting the shown text.
            if(items.get(position).cancelFlag){
                text.setText(context.getString(R.string.button_cancel));
                text.setTextColor(context.getResources().getColor(R.color.colorButtonTextForAccent));
                text.setBackgroundResource(R.drawable.skin_button_accent);
                text.setTag(true);
            }
            else {
                text.setText(items.get(position).text);
                text.setTextColor(context.getResources().getColor(R.color.colorButtonText));
                text.setBackgroundResource(R.drawable.skin_button_normal);
                text.setTag(null);
            }
            // Set again on every bind; SelectorDialog passes itself as this listener.
            itemHolder.text.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
             // Includes the Cancel row, so an adapter built by SelectorDialog's constructor always
             // has at least one row.
             return this.items.size();
        }
    }
}
