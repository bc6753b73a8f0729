/*
 * Shows a radio group of operating modes and, when the continue area is clicked, posts a
 * ProfessionalModeSelectedEvent on the default EventBus carrying the number of the checked choice.
 * The companion binding class fills the radio group field and routes continue clicks to
 * continueClick, so that binding must be in place before a click can be handled.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.component.svara.R;
import com.component.svara.events.ProfessionalModeSelectedEvent;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class ProfessionalModeSelectionView extends BaseView {
    public ProfessionalModeSelectionView(Context context) {
        super(context);
    }

    public ProfessionalModeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfessionalModeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Stores the context and the inflated layout in the inherited fields before handing the layout
     * to setRootView.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;

        mRootView = inflate(mContext, R.layout.professional_mode_selection_view, null);
        setRootView(mRootView);

    }

    /**
     * Package-private so the binding class in the same package can assign it directly.
     */
    @BindView(R.id.professional_mode_selection_radiogroup)
    RadioGroup mModeRadioGroup;

    @OnClick(R.id.professional_mode_selection_continue_frame)
    public void continueClick() {
        // Multi mode (0) is also the fallback when nothing matches
        int mode = 0;
        // Maps the checked button to 0 multi, 1 draft shutter, 2 wall T, 3 wall and 4 heat
        // distribution; with nothing checked the group reports -1, which matches no branch, so
        // mode stays 0.
        if (mModeRadioGroup.getCheckedRadioButtonId() == R.id.professional_mode_selection_radiobutton_multi_mode) {
            mode = 0;
        } else if (mModeRadioGroup.getCheckedRadioButtonId() == R.id.professional_mode_selection_radiobutton_draft_shutter_mode) {
            mode = 1;
        } else if (mModeRadioGroup.getCheckedRadioButtonId() == R.id.professional_mode_selection_radiobutton_wall_t_mode) {
            mode = 2;
        } else if (mModeRadioGroup.getCheckedRadioButtonId() == R.id.professional_mode_selection_radiobutton_wall_mode) {
            mode = 3;
        } else if (mModeRadioGroup.getCheckedRadioButtonId() == R.id.professional_mode_selection_radiobutton_heat_distribution_mode) {
            mode = 4;
        }
        // One event is posted per handled click; the debouncing listener installed by the binding
        // class drops rapid repeat clicks.
        EventBus.getDefault().post(new ProfessionalModeSelectedEvent(mode));
    }

}
