/*
 * Builds the whole sheet as a ListView created in code that holds ten localized profile names.
 * Each row uses the platform one-line layout with the matching icon drawn to the left of the text.
 * The row position serves as the profile index for both the icon array and the posted event, so
 * names and icons must keep the same order and length.
 */
package com.component.zirconia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.component.zirconia.R;
import com.component.zirconia.event.ClickProfileEvent;
import com.component.zirconia.utils.Constants;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet listing the ten zone ventilation profiles with their icons. A tap posts
 * ClickProfileEvent with the row position and closes the sheet, also when it was restored with
 * a rebuilt screen.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same order as Constants.mVentProfileIcon.
        List<String> profiles = Arrays.asList(
                getString(R.string.TextDefault),
                getString(R.string.TextSleepingRoom),
                getString(R.string.TextChildrenRoom),
                getString(R.string.TextBathroom),
                getString(R.string.TextLivingRoom),
                getString(R.string.TextKitchen),
                getString(R.string.TextHoliday),
                getString(R.string.TextCellarHeatRecovery),
                getString(R.string.TextCellarVentilation),
                getString(R.string.TextSummerVentilation));

        // No layout resource is inflated; this list is the entire content of the sheet.
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, profiles) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The icon is indexed by row position, so Constants.mVentProfileIcon needs at
                // least ten entries, or drawing the last rows throws an index exception.
                row.setCompoundDrawablesWithIntrinsicBounds(Constants.mVentProfileIcon[position], 0, 0, 0);
                // Converts 16 dp to pixels by the screen density. On a density 2.0 screen that is
                // 16 × 2.0 = 32 px, and the cast drops any fraction.
                row.setCompoundDrawablePadding((int) (16 * getResources().getDisplayMetrics().density));
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EventBus.getDefault().post(new ClickProfileEvent(position));
            dismiss();
        });
        return listView;
    }
}
