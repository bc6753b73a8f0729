/*
 * Shows one ventilation mode as a tinted icon inside a pager. The position is kept in the fragment
 * arguments, so it survives when the system recreates the fragment through the empty constructor.
 * onCreateView reads it back and picks the icon.
 */
package com.component.zirconia.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

public class ZoneVentModeFragment extends Fragment {

    /**
     * Argument key shared by the constructor that writes the position and onCreateView that reads
     * it.
     */
    private static final String ARG_POSITION = "position";

    int mPosition;
    Context mContext;

    @BindView(R.id.fragment_vent_mode_item_view)
    protected ImageView mModeView;

    /**
     * The system rebuilds the fragment with this constructor; the position comes back from the
     * arguments.
     */
    public ZoneVentModeFragment() {
    }

    /**
     * Only the position goes into the arguments; the context field is lost when the fragment is
     * recreated.
     */
    public ZoneVentModeFragment(Context context, int position) {
        mContext = context;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes arguments were set; a fragment made with the empty constructor and no arguments
        // has none to read.
        mPosition = getArguments().getInt(ARG_POSITION);
        ViewGroup laView = (ViewGroup) inflater.inflate(R.layout.vent_mode_item, container, false);
        ButterKnife.bind(this, laView);

        // Positions outside 0 to 2 keep whatever image the layout defines, but are still tinted.
        switch (mPosition) {
            case 0:
                mModeView.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
            case 1:
                mModeView.setImageResource(R.drawable.ic_zirconia_ventilation_mode);
                break;
            case 2:
                mModeView.setImageResource(R.drawable.ic_zirconia_heat_recovery_fan);
                break;
        }
        mModeView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        return laView;
    }

}
