/*
 * Shows the connection error layout and fills its fourth tip with a formatted string that has the
 * brand company name resource substituted into it.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.component.svara.R;
import com.selvitia.utils.views.BaseView;

public class ConnectionErrorView extends BaseView {

    @BindView(R.id.connection_error_fourth_tip_text_view) TextView fourthTipTextView;


    public ConnectionErrorView(Context context) {
        super(context);
    }

    public ConnectionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(final Context mContext) {
        // The parameter shadows the field of the same name, so it is copied into the field
        // explicitly.
        this.mContext = mContext;
        mRootView = inflate(mContext, R.layout.connection_error_view, null);

        setRootView(mRootView);

        String applianceName = mContext.getString(R.string.brand_company_name);

        // The bound TextView is used only after setRootView has run.
        fourthTipTextView.setText(mContext.getString(R.string.connection_error_fourth_tip, applianceName));
    }

}
