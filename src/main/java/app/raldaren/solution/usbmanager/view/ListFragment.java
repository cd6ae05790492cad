/*
 * Builds a page, entirely in code, that shows a vertical list of cards inside a swipe-to-refresh
 * container, and gives helpers to show message, selection and toast popups. buildLayout must run
 * first: it creates the recycler view, the root container and an empty items list, and hands that
 * same list to an ItemAdapter. addItem appends ListItemBuilder rows to the shared list, and
 * refreshItems attaches the adapter and marks every position as changed. For each row the adapter
 * picks what to show from the ordinal of the row's layout and fills a detail area from its
 * sub-items through buildDetails. Clickable views carry an ItemTag holding the row's listener,
 * device id and an icon id.
 */
package app.raldaren.solution.usbmanager.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.raldaren.solution.usbmanager.R;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectorDialog;
import app.usb.listitem.DisplayUtils;
import app.usb.listitem.ListItemBuilder;
import app.solution.usbmanager.view.log.Logger;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * All fields are public and stay null until buildLayout runs while an activity is attached. Until
 * then, refreshItems, addItem and clearItems would hit a null items list or adapter.
 */
public class ListFragment extends Fragment {
    /**
     * This list instance is the one handed to ItemAdapter, so rows added or cleared here are what
     * the adapter reports, with no copying between them.
     */
    public ArrayList<ListItemBuilder> items = null;  //List.Item 객체 목록 클래스
    public ItemAdapter adapter = null;           //List에 들어갈 각 Item의 어댑터 클래스
    /**
     * Root view made by buildLayout; the swipe layout is its only child and fills it.
     */
    public LinearLayout container = null;                            //페이지 컨테이너
    public ProgressDialog loadingDialog = null;
    public RecyclerView recyclerView = null;
    /**
     * Holds the dialog from the latest showSelectionDialog call; each call replaces it with a new
     * one.
     */
    public SelectorDialog selectionDialog = null;
    /**
     * A single static logger shared by every instance; ItemAdapter.buildDetails writes its caught
     * exceptions here.
     */
    public static final Logger log = new Logger("UIFragment");


    /**
     * Holds the fragment's monitor, the same one addItem and clearItems use, so a refresh never
     * runs alongside them on the same instance. The adapter is set again on every call, so the
     * first refresh is also what attaches it to the screen.
     */
    public synchronized void refreshItems() {
        recyclerView.setAdapter(adapter);             //어댑터를 반영하면 화면이 바로 반영됨
        // Each position is reported on its own with a count of one and a null payload, which asks
        // for a full rebind of that row. With three items the calls are (0,1), (1,1) and (2,1).
        // The size is read again on every pass.
        for (int index = 0; index < items.size(); index++) {
            adapter.notifyItemRangeChanged(index, 1, null);
        }
    }

    /**
     * Does nothing when no activity is attached, and the fields keep their old values. Calling it
     * again replaces every view and also the items list, so rows added before are dropped. The
     * adapter is created here but attached only by refreshItems.
     */
    public void buildLayout() {
        if (getActivity() == null) {
            return;
        }

        // The swipe layout wraps exactly one child, the recycler view, and pulling it down calls
        // the ViewPair listener built from this fragment and the swipe layout.
        SwipeRefreshLayout swipeLayout = new SwipeRefreshLayout(getActivity());
        // The assignment inside the call stores the new RecyclerView in the field and adds it to
        // the swipe layout in one step, so the field is set before the layout manager below is
        // applied to it.
        swipeLayout.addView(recyclerView = new RecyclerView(getActivity(), null));                      //swipe가 발생할 recyclerView 객체 생성

        //Execute on swipe refresh
        swipeLayout.setOnRefreshListener(new ViewPair(this, swipeLayout));

        //Build recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());   //리니어 레이아웃
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);                          //세로방향으로 설정
        // A RecyclerView lays out no children without a layout manager. This one stacks the cards
        // top to bottom.
        recyclerView.setLayoutManager(linearLayoutManager);                                 //recyclerView 의 layout 반영

        //Build container
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        //Add swipe refresh layout on container
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The swipe layout fills the container in both directions, so the list takes the whole
        // page.
        container.addView(swipeLayout, layoutParams);

        //Build adapter
        items = new ArrayList<>();
        // The adapter keeps a reference to this exact list, so later addItem and clearItems calls
        // change its item count directly.
        adapter = new ItemAdapter(items);
    }

    //String 형태의 팝업 메시지 표시
    public void showMessage(String message) {
        // Skipped when no activity is attached. Any exception from building or showing the dialog
        // is logged and not rethrown, so the caller sees no failure.
        if (getActivity() != null) {
            try {
                MessageDialog messageDialog = new MessageDialog(getActivity(), message, false);
                messageDialog.show();    //메시지 dialog 창 오픈
            } catch (Exception e) {
                StackTraceElement[] elements = StringUtils.logException(e, "USBMAN");         //USBMAN 관련 호출 스텍 배열 구성
                int fetchIndex = 0;                                                             //전체에서부터 검색
                // The loop's work sits in its update clause. Each call logs the element at
                // fetchIndex under the "USBMAN" tag, and its return value becomes the next index.
                // The loop ends once that value is at or past the array length.
                for (; fetchIndex < elements.length; fetchIndex = StringUtils.logStackTraceElement(elements[fetchIndex], "USBMAN", fetchIndex, 1)) {
                    //검색 위치를 다음 위치로 지정
                }
            }
        }
    }

    //SelectorDialog 표시
    public void showSelectionDialog(String message, ArrayList<String> options, BaseDialog.ResultListener listener) {
        // With no activity the method returns before building anything, so the listener is never
        // called.
        if (getActivity() == null) {
            return;
        }

        selectionDialog = new SelectorDialog(getActivity(), message, options);
        // The listener is assigned before show(), so it is in place by the time the dialog can be
        // used.
        selectionDialog.listener = listener;
        selectionDialog.show();    //선택 dialog 창 오픈
    }

    //Toast 메시지 표시
    public void showToast(String message) {
        if (getActivity() == null) {
            return;
        }

        // Short-duration toast. It is silently skipped when no activity is attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lock is requested before super.onCreate and only when an activity is attached. It
        // pins the rotation of the whole host activity, not only of this fragment.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);      //현재 화면 방향으로 고정
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one card's complete view tree in code, once per holder. The card holds a horizontal
     * row: a small left icon, then a vertical column with the main icon, a header row (title plus
     * action icon) and the detail container. Binding only changes content, visibility, padding and
     * sizes, so every final field here is created exactly once.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final CardView card;
        public final TextView title;
        public final ImageView icon;
        public final ImageView leftIcon;
        public final ImageView actionIcon;
        public final LinearLayout header;
        public final LinearLayout detailContainer;

        //title 목표. 경우에 따라 logo 가 클 수도 작을 수도 있음.
        //CardView 가 최상단 레벨. CardView 는 title 과 detail 구분하여 보여줌.
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a CardView. onCreateViewHolder always passes
            // one, and any other view would throw ClassCastException here.
            this.card = (CardView) itemView;                          //card view

            //Add left icon on card view
            LinearLayout iconLayout = new LinearLayout(itemView.getContext());
            iconLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iconLayout.setOrientation(LinearLayout.HORIZONTAL);
            {
                leftIcon = new ImageView(itemView.getContext());
                // The left icon is a fixed 25dp square with 3dp padding on each side, which leaves
                // a 19dp area for the image, centred in the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(25.0f, itemView.getContext()), DisplayUtils.dpToPx(25.0f, itemView.getContext()));              //(dp) 기본 logo 크기. Px로 환산함
                params.gravity = Gravity.CENTER;
                this.leftIcon.setLayoutParams(params);
                this.leftIcon.setPadding(DisplayUtils.dpToPx(3.0f, itemView.getContext()), DisplayUtils.dpToPx(3.0f, itemView.getContext()), DisplayUtils.dpToPx(3.0f, itemView.getContext()), DisplayUtils.dpToPx(3.0f, itemView.getContext()));
                iconLayout.addView(leftIcon);
            }

            //Add layout on icon layout
            {
                LinearLayout mainLayout = new LinearLayout(itemView.getContext());
                mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                {
                    //Add main icon
                    icon = new ImageView(itemView.getContext());
                    {
                        // Wraps content at creation. onBindViewHolder overwrites the width and
                        // height on each bind, depending on the row's logo style.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);              //CardView 의 헤더 icon은 원본 크기 유지
                        params.gravity = Gravity.CENTER;
                        this.icon.setLayoutParams(params);
                        mainLayout.addView(this.icon);
                    }

                    //Add title
                    LinearLayout titleMode = new LinearLayout(itemView.getContext());
                    titleMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    titleMode.setOrientation(LinearLayout.HORIZONTAL);
                    {
                        //Add title
                        this.title = new TextView(itemView.getContext());
                        {
                            // The title width is the screen width less 45dp, the width of the
                            // action icon beside it. If dpToPx(45) gave 135 on a 1080-pixel-wide
                            // screen, the title would be 945 pixels wide.
                            LinearLayout.LayoutParams titleSize = new LinearLayout.LayoutParams(DisplayUtils.screenWidth(itemView.getContext()) - DisplayUtils.dpToPx(45.0f, itemView.getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
                            this.title.setLayoutParams(titleSize);
                            // Bold white text is also re-applied on every bind, since label rows
                            // change size, weight and colour.
                            this.title.setTypeface(this.title.getTypeface(), Typeface.BOLD);
                            this.title.setTextColor(Color.WHITE);
                            this.title.setGravity(Gravity.LEFT);
                            titleMode.addView(this.title);
                        }

                        //Add action icon
                        this.actionIcon = new ImageView(itemView.getContext());
                        {
                            // A 45dp square with padding of 0 on the left and 10dp elsewhere, so
                            // the image area is 35dp wide and 25dp tall.
                            LinearLayout.LayoutParams actionSize = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(45.0f, itemView.getContext()), DisplayUtils.dpToPx(45.0f, itemView.getContext()));
                            this.actionIcon.setLayoutParams(actionSize);
                            this.actionIcon.setPadding(DisplayUtils.dpToPx(0.0f, itemView.getContext()), DisplayUtils.dpToPx(10.0f, itemView.getContext()), DisplayUtils.dpToPx(10.0f, itemView.getContext()), DisplayUtils.dpToPx(10.0f, itemView.getContext()));
                            // The export image is set once here. Binding never changes it, only
                            // its click listener.
                            this.actionIcon.setImageResource(R.drawable.img_export);
                            titleMode.addView(this.actionIcon);
                        }
                        mainLayout.addView(titleMode);
                    }
                    // header points at the title row, so binding can colour the background behind
                    // both the title and the action icon.
                    this.header = titleMode;

                    //Add details
                    this.detailContainer = new LinearLayout(itemView.getContext());                        //상세 정보 표시용
                    // The detail container is emptied on every bind and refilled by buildDetails
                    // only for layouts 3 and 4.
                    LinearLayout.LayoutParams detailSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    detailSize.gravity = Gravity.CENTER;
                    this.detailContainer.setLayoutParams(detailSize);
                    this.detailContainer.setOrientation(LinearLayout.VERTICAL);
                    mainLayout.addView(this.detailContainer);
                    iconLayout.addView(mainLayout);
                }
            // The card gets a single child, the horizontal row built above.
            this.card.addView(iconLayout);
            }
        }
    }

    /**
     * A raw adapter with a single view type, because getItemViewType is not overridden. Every
     * holder is identical and can be reused for any row layout, which is why onBindViewHolder
     * resets state before applying a layout.
     */
    public static class ItemAdapter extends RecyclerView.Adapter {
        /**
         * The same list object the fragment fills, read live by getItemCount and onBindViewHolder.
         */
        public final ArrayList<ListItemBuilder> items;

        /**
         * Set as the tag of clickable or detail views. It carries the row's listener, the row's
         * deviceId in row, and the sub-item's iconResId in value (0 for the second button of a
         * two-button row). Its fields can be changed after creation.
         */
        public static class ItemTag {
            public ListItemBuilder.ItemListener action;
            public int row;
            public int value;

            public ItemTag(ListItemBuilder.ItemListener action, int row, int value) {
                this.action = action;
                this.row = row;
                this.value = value;
            }
        }

        //Instantiate card view for the builder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //Instantiate a card view and set the layout
            CardView cardView = new CardView(parent.getContext());
            // A 7dp margin on every side, so two neighbouring cards end up 14dp apart.
            LinearLayout.LayoutParams cardLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);           //카드 레이아웃 기본 설정
            cardLayout.topMargin = DisplayUtils.dpToPx(7.0f, parent.getContext());                //기본 카드 간격: 상7
            cardLayout.bottomMargin = DisplayUtils.dpToPx(7.0f, parent.getContext());             //기본 카드 간격: 하7
            cardLayout.leftMargin = DisplayUtils.dpToPx(7.0f, parent.getContext());               //기본 카드 간격: 좌7
            cardLayout.rightMargin = DisplayUtils.dpToPx(7.0f, parent.getContext());              //기본 카드 간격: 우7
            cardLayout.gravity = Gravity.CENTER;
            cardView.setLayoutParams(cardLayout);
            // setCardElevation takes pixels as a float. Multiplying by 1.0f turns the int from
            // dpToPx into a float, so a result of 6 becomes 6.0f.
            cardView.setCardElevation(DisplayUtils.dpToPx(2.0f, parent.getContext()) * 1.0f);      //card의 테두리 경계선
            return new ItemViewHolder(cardView);
        }

        //Display data at the specified position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Safe only because onCreateViewHolder builds nothing but ItemViewHolder instances.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The position comes from the adapter and must be inside items. Changes to the list
            // that were not reported to the adapter can make this lookup go out of range.
            ListItemBuilder item = items.get(position);
            ListItemBuilder.ItemLayout viewType = item.viewType;
            // The main icon shows the row's logo. Without one, resource id 0 clears the image a
            // reused holder may still show.
            itemViewHolder.icon.setImageResource(item.logoResId);
            itemViewHolder.title.setText(item.title);
            // captionColor is a colour resource id that is resolved here. Layout 5 later replaces
            // this background with its own resource.
            itemViewHolder.header.setBackgroundColor(item.context.getResources().getColor(item.captionColor));
            // Set on every bind, so a holder reused from a label row (15sp, label color) goes back
            // to the bold white 17sp title.
            itemViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            itemViewHolder.title.setTypeface(itemViewHolder.title.getTypeface(), Typeface.BOLD);
            itemViewHolder.title.setTextColor(Color.WHITE);
            // A reused holder may have views hidden and an action icon listener from the row it
            // was last bound to; the cases below hide again what their layout leaves out.
            itemViewHolder.title.setVisibility(View.VISIBLE);
            itemViewHolder.icon.setVisibility(View.VISIBLE);
            itemViewHolder.detailContainer.setVisibility(View.VISIBLE);
            // The action icon itself is never hidden by this method. Only layout 3 gives it a
            // listener.
            itemViewHolder.actionIcon.setOnClickListener(null);

            // The branch depends on the declaration order of the logo style enum in
            // ListItemBuilder: ordinal 1 gets a 75dp square, and every other ordinal wraps
            // content. The layout params are edited in place, and that alone does not trigger a
            // new layout pass, so requestLayout follows in both branches.
            if (item.logoStyle.ordinal() == 1) {           //큰 logo 표시의 경우 logo 크기를 3배로 함
                itemViewHolder.icon.getLayoutParams().height = DisplayUtils.dpToPx(75.0f, item.context);
                itemViewHolder.icon.getLayoutParams().width = DisplayUtils.dpToPx(75.0f, item.context);
                itemViewHolder.icon.requestLayout();
            } else {
                itemViewHolder.icon.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemViewHolder.icon.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemViewHolder.icon.requestLayout();
            }

            //Add image icon to the top.
            if (item.logoResId != 0) {
                // The left icon shows the same resource as the main icon. With a resource id of 0
                // it becomes GONE, so its 25dp slot takes no space in the row.
                itemViewHolder.leftIcon.setImageResource(item.logoResId);
                itemViewHolder.leftIcon.setVisibility(View.VISIBLE);
            } else {                                            //Icon not exsit. Remove border line
                itemViewHolder.leftIcon.setVisibility(View.GONE);
            }

            //Remove detail items only here.
            itemViewHolder.detailContainer.removeAllViews();

            //Validate view type and add detailed information using for the loop of the list
            switch (viewType.ordinal()) {
                // Cases follow the ordinal of ItemLayout, so reordering that enum changes which
                // layout a row gets. The detail container was emptied just before the switch, so
                // details never pile up across binds. Cases 0, 3, 4 and the default return early
                // and skip the final title relayout, while 1, 2 and 5 break to it. Case 0 pads the
                // icon 10dp on every side and hides the title and details.
                case 0:                                                                                     //logo 만 표시. title/상세 숨김
                    itemViewHolder.icon.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                    itemViewHolder.icon.requestLayout();
                    itemViewHolder.title.setVisibility(View.GONE);
                    itemViewHolder.detailContainer.setVisibility(View.GONE);
                    return;
                // Title only, with 10dp padding on every side. The main icon is hidden, and the
                // left icon still follows logoResId.
                case 1:                                                                                     //logo 없이 title 만 표시
                    itemViewHolder.icon.setVisibility(View.GONE);
                    itemViewHolder.title.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                    break;
                case 2:                                                                                     //logo + title 표시
                    // A bottom padding of 0 under the icon lets the title below, with its own 10dp
                    // padding, sit close to the logo.
                    itemViewHolder.icon.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), 0);          //logo는 상, 좌우 10dp 패딩
                    itemViewHolder.icon.requestLayout();
                    itemViewHolder.title.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                    break;
                // The only layout that wires the action icon. The listener gets this adapter and
                // the bound row. The main icon is hidden and buildDetails fills the detail area.
                case 3:                                                                                     //title + action icon + 상세 내역
                    itemViewHolder.title.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                    itemViewHolder.title.requestLayout();

                    //Set click listener on the action icon at the right side of the title
                    itemViewHolder.actionIcon.setOnClickListener(new RolloverClickListener(this, item));

                    itemViewHolder.icon.setVisibility(View.GONE);
                    buildDetails(itemViewHolder.detailContainer, item);                  //세부 상세 내역 추가
                    return;
                case 4:                                                                                     //상세 내역만 표시
                    // Title and main icon are hidden and only the sub-item details are built. The
                    // header row keeps its colour and the action icon, with no listener.
                    itemViewHolder.title.setVisibility(View.GONE);
                    itemViewHolder.icon.setVisibility(View.GONE);
                    buildDetails(itemViewHolder.detailContainer, item);                 //세부 상세 내역 추가
                    return;
                case 5:                                                                                     //header/footer 라벨
                    itemViewHolder.icon.setVisibility(View.GONE);
                    // Overrides the captionColor background set above with a fixed resource, and
                    // switches the title to a normal-weight 15sp label with 2dp padding and a
                    // label colour. The resets at the top of the next bind undo these values.
                    itemViewHolder.header.setBackgroundResource(R.color.colorNavBackground);
                    itemViewHolder.title.setPadding(DisplayUtils.dpToPx(2.0f, item.context), DisplayUtils.dpToPx(2.0f, item.context), DisplayUtils.dpToPx(2.0f, item.context), DisplayUtils.dpToPx(2.0f, item.context));
                    itemViewHolder.title.setText(item.title);
                    itemViewHolder.title.setTypeface(itemViewHolder.title.getTypeface(), Typeface.NORMAL);
                    itemViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    itemViewHolder.title.setTextColor(item.context.getResources().getColor(R.color.colorLabelCaption));
                    break;
                // Unknown ordinals return after the common resets, so the holder shows only that
                // reset state and an empty detail area.
                default:
                    return;
            }
            // Reached only from cases 1, 2 and 5, which changed the title's padding or text style.
            itemViewHolder.title.requestLayout();
        }

        @Override
        public int getItemCount() {
            // Read from the shared list each time, so rows added or cleared by the fragment show
            // up in the count right away.
            return items.size();
        }

        //아이템을 구성할 상세 정보(아이템의 세부명세를 추가)
        public void buildDetails(LinearLayout linearLayout, ListItemBuilder item) {
            // Appends one view per sub-item, in list order, chosen by the ordinal of the
            // sub-item's type. The whole loop sits in one try: an exception at any sub-item stops
            // the rest, keeps the views already added and is only logged. An empty sub-item list
            // adds nothing.
            try {
                for (ListItemBuilder.ListItem itemView: item.items) {
                    // Cases that break leave a row in this variable, which is added after the
                    // switch. Cases 2 and 5 add their own view and use continue, and the default
                    // adds nothing.
                    LinearLayout detailLayout = null;

                    //Arrange layout based on item type
                    switch (itemView.type.ordinal()) {
                        case 0:
                        // Ordinals 0 and 1 share one horizontal row of logo area and caption. The
                        // value text is added further down only when the type is
                        // ITEM_LOGO_CAPTION_VALUE.
                        case 1: {                                                          //logo/[Caption].[Value] 구조
                            detailLayout = new LinearLayout(item.context);
                            detailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            detailLayout.setOrientation(LinearLayout.HORIZONTAL);

                            //Add logo, caption and value on the layout.
                            if ((itemView.attribute != ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM) &&
                                (itemView.attribute != ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST)) {
                                // Regular sub-items show their own logo in a 40dp square with 6dp
                                // padding.
                                ImageView logoView = new ImageView(item.context);
                                logoView.setImageResource(itemView.logoResId);
                                logoView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(40.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context)));
                                logoView.setPadding(DisplayUtils.dpToPx(6.0f, item.context), DisplayUtils.dpToPx(6.0f, item.context), DisplayUtils.dpToPx(6.0f, item.context), DisplayUtils.dpToPx(6.0f, item.context));
                                detailLayout.addView(logoView);
                            } else {
                                // Both sub-detail attributes replace the logo with two 40dp slots,
                                // a placeholder and then an arrow or a second placeholder. Their
                                // captions therefore start 80dp in, lined up under each other.
                                ImageView logoView = new ImageView(item.context);
                                logoView.setImageResource(R.drawable.img_none);
                                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(40.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context));
                                logoView.setLayoutParams(logoParams);
                                logoView.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                                detailLayout.addView(logoView);

                                //Display the arrow image
                                if (itemView.attribute == ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM) {
                                    ImageView arrowView = new ImageView(item.context);
                                    arrowView.setImageResource(R.drawable.img_plus_icon);
                                    // Reuses the placeholder's LayoutParams object, so both views
                                    // are 40dp squares, and any later change to those params would
                                    // affect both.
                                    arrowView.setLayoutParams(logoParams);
                                    arrowView.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                                    detailLayout.addView(arrowView);
                                } else {
                                    ImageView arrowView = new ImageView(item.context);
                                    arrowView.setImageResource(R.drawable.img_none);
                                    arrowView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(40.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context)));
                                    arrowView.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                                    detailLayout.addView(arrowView);
                                }
                            }

                            //CAPTION
                            TextView caption = new TextView(item.context);
                            // The test checks only whether value is null, not the type. A sub-item
                            // with a value gets a 110dp caption that leaves room beside it, and
                            // one without a value gets 400dp for the caption alone.
                            if (itemView.value != null) {
                                caption.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(110.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context)));
                            } else {
                                caption.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(400.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context)));
                            }
                            caption.setText(itemView.caption);
                            caption.setTypeface(caption.getTypeface(), Typeface.BOLD);               //상세 항목 caption은 Bold 처리
                            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

                            //Set caption text attributes (color,padding) by style
                            if ((itemView.attribute == ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM) ||
                                (itemView.attribute == ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST)) {
                                // Sub-detail captions use the accent colour and no padding. Other
                                // captions keep the default colour and get 8dp padding.
                                caption.setTextColor(item.context.getResources().getColor(R.color.colorAccent));                 //설정 색상 추가
                            } else {
                                caption.setPadding(DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context));
                            }
                            caption.setGravity(Gravity.CENTER_VERTICAL);
                            detailLayout.addView(caption);

                            if (itemView.type == ListItemBuilder.ItemType.ITEM_LOGO_CAPTION_VALUE) {           //LOGO/Caption.Value 구조만 반영함.
                                TextView value = new TextView(item.context);                                   //가치(VALUE) - 보통 내용
                                value.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(400.0f, item.context), DisplayUtils.dpToPx(40.0f, item.context)));
                                value.setText(itemView.value);
                                value.setTextColor(item.context.getResources().getColor(R.color.colorAccent));
                                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                                value.setTypeface(value.getTypeface(), Typeface.BOLD);                                       //VALUE 는 BOLD 처리

                                //Set Value text attributes (padding) by style
                                if ((itemView.attribute == ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM) ||
                                    (itemView.attribute == ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST)) {
                                    value.setPadding(DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context));
                                }
                                value.setGravity(Gravity.CENTER_VERTICAL);
                                detailLayout.addView(value);
                            }

                            // The row carries a tag with the row listener, device id and icon id,
                            // but no click listener is attached to it here.
                            detailLayout.setTag(new ItemAdapter.ItemTag(item.listener, item.deviceId, itemView.iconResId));
                            break;
                        }
                        // A single full-width, 40dp-tall button inside a row padded by 10dp. The
                        // row is added directly and the loop continues, so the shared add after
                        // the switch does not add this row a second time, which would fail because
                        // it already has a parent.
                        case 2: {                                                                                   //단일 버튼
                            detailLayout = new LinearLayout(item.context);
                            detailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            detailLayout.setOrientation(LinearLayout.HORIZONTAL);
                            detailLayout.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));

                            TextView button = new TextView(item.context);
                            button.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40.0f, item.context)));
                            button.setText(itemView.caption);
                            button.setTypeface(button.getTypeface(), Typeface.BOLD);
                            button.setGravity(Gravity.CENTER);
                            button.setBackgroundResource(R.drawable.skin_button_normal);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                            detailLayout.addView(button);
                            linearLayout.addView(detailLayout);
                            button.setTag(new ItemAdapter.ItemTag(item.listener, item.deviceId, itemView.iconResId));
                            // The click goes to the shared static CardClickListener instance, and
                            // the tag set just above carries this row's data.
                            button.setOnClickListener(CardClickListener.instance);
                            continue;
                        }
                        // The row is 60dp tall: a 40dp button plus 10dp top and bottom margins.
                        // With a weight sum of 2 and a weight of 1 each, the two buttons split the
                        // width equally.
                        case 3: {                                                                                   //버튼 2개
                            detailLayout = new LinearLayout(item.context);
                            detailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60.0f, item.context)));
                            detailLayout.setOrientation(LinearLayout.HORIZONTAL);
                            detailLayout.setWeightSum(2);

                            TextView button1 = new TextView(item.context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40.0f, item.context));
                            params.topMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.bottomMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.leftMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.rightMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.weight = 1.0f;
                            button1.setLayoutParams(params);
                            button1.setTypeface(button1.getTypeface(), Typeface.BOLD);
                            button1.setGravity(Gravity.CENTER);
                            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                            button1.setBackgroundResource(R.drawable.skin_button_normal);
                            button1.setText(itemView.caption);
                            button1.setTag(new ItemAdapter.ItemTag(item.listener, item.deviceId, itemView.iconResId));
                            // The first button shows the caption, uses the normal skin and sends
                            // clicks to the shared MenuClickListener instance.
                            button1.setOnClickListener(MenuClickListener.instance);
                            detailLayout.addView(button1);

                            TextView button2 = new TextView(item.context);
                            // A new params object is made so the second button does not share, and
                            // later change, the first button's params.
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40.0f, item.context));
                            params.topMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.bottomMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.leftMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.rightMargin = DisplayUtils.dpToPx(10.0f, item.context);
                            params.weight = 1.0f;
                            button2.setLayoutParams(params);
                            button2.setTypeface(button2.getTypeface(), Typeface.BOLD);
                            button2.setGravity(Gravity.CENTER);
                            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                            button2.setTextColor(item.context.getResources().getColor(R.color.colorButtonTextForAccent));
                            button2.setBackgroundResource(R.drawable.skin_button_accent);
                            button2.setText(null);
                            // The second button has no text, uses the accent skin, carries 0
                            // instead of the sub-item's icon id and sends clicks to the shared
                            // RowClickListener instance.
                            button2.setTag(new ItemAdapter.ItemTag(item.listener, item.deviceId, 0));
                            button2.setOnClickListener(RowClickListener.instance);
                            detailLayout.addView(button2);
                            break;
                        }
                        // Vertical layout: a header line with a 50dp logo padded by 10dp and a
                        // 400dp by 50dp caption, then the value on its own line below.
                        case 4: {                                                                                   //logo[Caption]/[Value]  (/는 Enter)
                            detailLayout = new LinearLayout(item.context);                                        //레이아웃 구성
                            detailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            detailLayout.setOrientation(LinearLayout.VERTICAL);                                      //세로 정렬

                            //Add caption and value on the layout.
                            LinearLayout captionLayout = new LinearLayout(item.context);
                            captionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            captionLayout.setOrientation(LinearLayout.HORIZONTAL);

                            //logo icon 기본 설정(항상 노출됨)
                            ImageView logoView = new ImageView(item.context);
                            logoView.setImageResource(itemView.logoResId);
                            logoView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(50.0f, item.context), DisplayUtils.dpToPx(50.0f, item.context)));
                            logoView.setPadding(DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context), DisplayUtils.dpToPx(10.0f, item.context));
                            captionLayout.addView(logoView);

                            TextView caption = new TextView(item.context);
                            caption.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(400.0f, item.context), DisplayUtils.dpToPx(50.0f, item.context)));
                            caption.setText(itemView.caption);
                            caption.setTypeface(caption.getTypeface(), Typeface.BOLD);                  //상세 항목 caption은 Bold 처리
                            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            caption.setPadding(DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context));
                            caption.setGravity(Gravity.CENTER_VERTICAL);
                            captionLayout.addView(caption);
                            detailLayout.addView(captionLayout);

                            //Add row with the value.
                            TextView value = new TextView(item.context);
                            value.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // Allows the value to wrap over several lines, so long text grows the
                            // row downward instead of being cut off.
                            value.setSingleLine(false);                                                 //강제 회기 해제
                            value.setText(itemView.value);
                            value.setTextColor(item.context.getResources().getColor(R.color.colorAccent));
                            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            value.setTypeface(value.getTypeface(), Typeface.BOLD);                                       //VALUE 는 BOLD 처리
                            value.setPadding(DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context), DisplayUtils.dpToPx(8.0f, item.context));
                            value.setGravity(Gravity.CENTER_VERTICAL);
                            detailLayout.addView(value);

                            // Tagged like the logo/caption rows, with no click listener attached
                            // here.
                            detailLayout.setTag(new ItemAdapter.ItemTag(item.listener, item.deviceId, itemView.iconResId));
                            break;
                        }
                        // An empty 6dp-tall, full-width view used as a gap. It is added directly,
                        // untagged, and the loop moves on.
                        case 5: {                                                                                   //구분선
                            TextView separator = new TextView(item.context);
                            separator.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(6.0f, item.context)));
                            linearLayout.addView(separator);
                            continue;
                        }
                        // Unknown ordinals add nothing for that sub-item and processing continues
                        // with the next one.
                        default:
                            continue;
                    }
                    // Adds the row built by cases 0, 1, 3 and 4 to the detail container.
                    linearLayout.addView(detailLayout);
                }
            } catch (Exception e) {
                ListFragment.log.error(e);
            }
        }

        public ItemAdapter(ArrayList<ListItemBuilder> items) {
            // Keeps the caller's list reference rather than a copy, which is what lets the
            // fragment's changes reach the adapter.
            this.items = items;
        }
    }

    /**
     * Appends a new builder for the current activity to the end of the shared list and returns it,
     * so the caller can fill it in. It reaches the screen only after refreshItems or another
     * adapter notification. The lock is the fragment, shared with refreshItems and clearItems; the
     * adapter's own methods do not take it.
     */
    public synchronized ListItemBuilder addItem(ListItemBuilder.ItemLayout viewType) {
        ListItemBuilder item = new ListItemBuilder(getActivity(), viewType);
        items.add(item);
        return item;
    }

    /**
     * Empties the shared list in place, so the adapter's count drops to zero at once. No change is
     * reported to the recycler view here.
     */
    public synchronized void clearItems() {
        items.clear();
    }
}
