/*
 * A wizard's final screen. init inflates its layout, and setCompleteText fills in the summary
 * text. The finalise and cancel buttons each post one EventBus event, FinaliseStandardWizardEvent
 * or CancelStandardWizardEvent, for whatever drives the wizard to act on.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.component.svara.R;
import com.component.svara.events.CancelStandardWizardEvent;
import com.component.svara.events.FinaliseStandardWizardEvent;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class StandardWizardCompleteView extends BaseView
{
    @BindView(R.id.standard_wizard_complete_text)
    public TextView mCompleteText;

    public StandardWizardCompleteView(Context context)
    {
        super(context);
    }

    public StandardWizardCompleteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StandardWizardCompleteView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);
    }

    /**
     * Inflates standard_wizard_complete_view and makes it the root; mCompleteText only exists once
     * bound to that layout.
     */
    @Override
    public void init(Context context)
    {
        mContext = context;

        mRootView = inflate(mContext, R.layout.standard_wizard_complete_view, null);
        setRootView(mRootView);
    }

    @OnClick(R.id.standard_wizard_complete_finalise_button)
    public void onFinaliseClick()
    {
        EventBus.getDefault().post(new FinaliseStandardWizardEvent());
    }

    @OnClick(R.id.standard_wizard_complete_cancel_button)
    public void onCancelClick()
    {
        EventBus.getDefault().post(new CancelStandardWizardEvent());
    }

    /**
     * Replaces the summary text. mCompleteText must already be bound, or it is null here.
     */
    public void setCompleteText(String text)
    {
        mCompleteText.setText(text);
    }
}
