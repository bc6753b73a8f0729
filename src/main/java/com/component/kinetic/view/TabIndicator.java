/*
 * Segmented tab bar built from TextViews; it reports the selected tab to the app with a
 * TabIndicatorSelectedEvent on the default EventBus. setTabs inflates the tabs. Clicks, the first
 * measure pass and state restore all go through tabSelected, which stores the index, restyles
 * every child and posts the event. The selected index is the only state kept across configuration
 * changes, through SavedState.
 */
package com.component.kinetic.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.kinetic.R;
import com.component.kinetic.event.TabIndicatorSelectedEvent;
import com.selvitia.utils.utils.SDKResourceHelper;

import org.greenrobot.eventbus.EventBus;

public class TabIndicator extends LinearLayout {
    private static final int FIRST_TAB_INDEX = 0;
    private static final int UNSELECTED_TAB_INDEX = -1;
    private ColorStateList mSelectedTextColor;
    private ColorStateList mNormalTextColor;
    private int mTabMargin;
    /**
     * Stays -1 until a tab is chosen; onMeasure treats that value as a signal to select the first
     * tab.
     */
    private int mSelectedTabIndex = UNSELECTED_TAB_INDEX;

    public TabIndicator(final Context context) {
        super(context);
        init();
    }

    public TabIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.state = mSelectedTabIndex;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Reapplies the saved index through tabSelected, so restoring also posts a selection
        // event.
        tabSelected(ss.state);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mTabMargin = getResources().getDimensionPixelSize(R.dimen.tab_margin);
        mSelectedTextColor = SDKResourceHelper.getColorStateList(getContext(), R.color.tab_selected_text);
        mNormalTextColor = SDKResourceHelper.getColorStateList(getContext(), R.color.tab_normal_text);
    }

    public void setTabs(final int tabNumber, final int[] titleIds) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // titleIds must hold at least tabNumber entries. Each tab is inserted at index i, which
        // appends when the layout starts empty.
        for (int i = 0; i < tabNumber; i++) {
            final TextView view = (TextView) inflater.inflate(R.layout.view_tab, this, false);

            view.setText(getResources().getString(titleIds[i]));

            addView(view, i);

            // Styled against mSelectedTabIndex, which is -1 before any selection, so the first tab
            // then gets its selected background while its text keeps the normal color.
            updateTabAppearance(view, i, tabNumber, mSelectedTabIndex);

            final int tabIndex = i;
            view.setOnClickListener(v -> tabSelected(tabIndex));
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first measure with no selection picks tab 0, which posts an event; later measures
        // leave the choice alone.
        if (mSelectedTabIndex == UNSELECTED_TAB_INDEX) {
            tabSelected(FIRST_TAB_INDEX);
        }
    }

    /**
     * Picks the background by position: the first tab uses the left shape, the last uses the right
     * shape, and any other uses the middle shape, each in selected or plain form. Every tab but
     * the first gets a left margin of tab_margin. Example: 3 tabs with index 1 selected give left
     * plain (margin 0), middle selected and right plain.
     */
    private void updateTabAppearance(final TextView view, final int tabIndex, final int tabNumber, final int selectedTabIndex) {
        final boolean isSelected = tabIndex == selectedTabIndex;

        view.setTextColor(isSelected ? mSelectedTextColor : mNormalTextColor);

        int tabMargin;
        int tabDrawable;
        if (tabIndex == 0) {
            tabMargin = 0;
            if (isSelected || selectedTabIndex == UNSELECTED_TAB_INDEX) {
                tabDrawable = R.drawable.tab_left_selected_bg;
            } else {
                tabDrawable = R.drawable.tab_left_bg;
            }
        } else {
            tabMargin = mTabMargin;
            if (tabIndex == tabNumber - 1) {
                if (isSelected) {
                    tabDrawable = R.drawable.tab_right_selected_bg;
                } else {
                    tabDrawable = R.drawable.tab_right_bg;
                }
            } else {
                if (isSelected) {
                    tabDrawable = R.drawable.tab_middle_selected_bg;
                } else {
                    tabDrawable = R.drawable.tab_middle_bg;
                }
            }
        }

        view.setBackgroundResource(tabDrawable);
        // The cast holds because tabs are inflated with this layout as parent and added to it, so
        // they carry LinearLayout params.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(tabMargin, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    public void tabSelected(final int index) {
        // Restyles every child, so all children must be TextViews added by setTabs. An index past
        // the last tab leaves every tab plain but still posts the event.
        final int tabNumber = getChildCount();

        mSelectedTabIndex = index;
        for (int i = 0; i < tabNumber; i++) {
            final TextView view = (TextView) getChildAt(i);
            updateTabAppearance(view, i, tabNumber, index);
        }

        EventBus.getDefault().post(new TabIndicatorSelectedEvent(index));
    }

    private static class SavedState extends View.BaseSavedState {
        /**
         * Selected tab index, written after the superclass state and read back in the same order.
         */
        int state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            state = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
