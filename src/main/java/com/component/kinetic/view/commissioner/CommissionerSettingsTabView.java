/*
 * One fan-mode tab: a button showing the first character of the mode's name, a label with the full
 * name, and a selection indicator. The owning view creates each tab, sets its name, toggles
 * setChecked and attaches the click listener, which goes to the button only.
 */
package com.component.kinetic.view.commissioner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.kinetic.R;
import com.selvitia.utils.utils.SDKResourceHelper;

class CommissionerSettingsTabView extends LinearLayout {

    private TextView nameView;
    private TextView buttonView;
    private View selectionIndicatorView;

    public CommissionerSettingsTabView(Context context) {
        super(context);
        init(context);
    }


    public CommissionerSettingsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommissionerSettingsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The layout is inflated into this LinearLayout itself, so the button, name and indicator
        // are found as its children.
        LayoutInflater.from(context).inflate(R.layout.view_commissioner_settings_fan_mode, this, true);
        buttonView = findViewById(R.id.button);
        nameView = findViewById(R.id.name);
        selectionIndicatorView = findViewById(R.id.selectionIndicator);
    }


    void setName(String name) {
        nameView.setText(name);
        CharSequence buttonText;
        if (TextUtils.isEmpty(name)) {
            buttonText = "";
        } else {
            // appendCodePoint keeps a character outside the basic plane whole, where charAt(0)
            // would return only half a surrogate pair. A null or empty name leaves the button
            // blank.
            buttonText = new StringBuilder().appendCodePoint(name.codePointAt(0));
        }
        buttonView.setText(buttonText);
    }


    void setChecked(boolean checked) {
        // A checked tab gets the filled white background with the selected text colour. An
        // unchecked tab gets the outline background with white text.
        buttonView.setBackgroundResource(checked ? R.drawable.mode_button_white_bg : R.drawable.mode_button_contour_bg);
        int textColorResId = checked ? R.color.mode_button_selected : android.R.color.white;
        ColorStateList textColor = SDKResourceHelper.getColorStateList(getContext(), textColorResId);
        buttonView.setTextColor(textColor);
        // INVISIBLE keeps the indicator's space, so the tab's height doesn't change when the
        // selection moves.
        selectionIndicatorView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    void setOnActivateListener(View.OnClickListener listener) {
        // Only the button takes clicks, not the whole tab.
        buttonView.setOnClickListener(listener);
    }
}
