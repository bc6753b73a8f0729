/*
 * Builds one page of the ventilation-mode pager: an icon chosen from the position stored in the
 * fragment's arguments, tinted with the primary image colour. The position is read from the
 * arguments in onCreateView, so a fragment the system recreates through the no-argument
 * constructor shows the same icon.
 */
package com.component.zirconia.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

public class ProfileVentModeFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    Context mContext;

    int mPosition;

    @BindView(R.id.fragment_vent_mode_item_view)
    protected ImageView mModeIcon;

    /**
     * The system rebuilds the fragment with this constructor; the position comes back from the
     * arguments.
     */
    public ProfileVentModeFragment() {
    }

    public ProfileVentModeFragment(Context context, int position) {
        this.mContext = context;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on arguments set by the two-argument constructor or restored by the system; a
        // fragment built without arguments has none to read here.
        mPosition = getArguments().getInt(ARG_POSITION);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.vent_mode_item, container, false);
        ButterKnife.bind(this, viewGroup);

        switch (mPosition) {
            case 0:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
            case 1:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_heat_recovery_fan);
                break;
            case 2:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_ventilation_mode);
                break;

            // Positions other than 1 and 2, negatives included, show the same fan-stop icon as
            // position 0.
            default:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
        }

        // SRC_ATOP paints the colour over the icon's opaque pixels and keeps its shape, so every
        // mode icon is drawn in the same colour.
        mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg),
                PorterDuff.Mode.SRC_ATOP);

        return viewGroup;
    }
}
