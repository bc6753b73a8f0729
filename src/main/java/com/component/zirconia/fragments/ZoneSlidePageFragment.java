/*
 * Shows one zone as a card. The card gets the zone's name (or a numbered placeholder),
 * temperature, humidity, a ventilation-profile icon and a CO2 face. The zone is read from
 * ZirconiaDatabaseStorage by the page position, once in onCreateView and again in initializeZone.
 * A zone counts as configured only when it is non-null with an id above zero. A tap on a
 * configured zone opens ZoneDetailsActivity with the position. A tap on an empty zone posts an
 * EmptyZoneEvent on the default EventBus.
 */
package com.component.zirconia.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.activities.ZoneDetailsActivity;
import com.component.zirconia.event.EmptyZoneEvent;
import com.component.zirconia.models.ZoneItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment to display Zone View Item
 */
public class ZoneSlidePageFragment extends Fragment {

    /**
     * Degree sign followed by C, appended to the temperature and shown alone when there is no
     * zone.
     */
    private static final String CELSIUS_SYMBOL = "\u00B0C";


    @BindView(R.id.fragment_zone_text_view_zone_title)
    protected TextView mZoneTitle;

    @BindView(R.id.fragment_zone_temperature_id)
    protected TextView mTemperatureValue;

    @BindView(R.id.fragment_zone_co2_value_image)
    protected ImageView mCO2ValueImage;

    @BindView(R.id.fragment_zone_zone_mode_text_view)
    protected ImageView mZoneModeIcon;

    @BindView(R.id.fragment_zone_humidity_text_view)
    protected TextView mHumidityValue;

    private Context mContext;
    private int mPosition;

    /**
     * With this constructor mContext stays null and mPosition stays 0, so the storage lookup is
     * made with a null context.
     */
    public ZoneSlidePageFragment() {
    }

    /**
     * The context and position live only in fields, not in the fragment arguments, so a fragment
     * the system recreates through the empty constructor loses them.
     */
    public ZoneSlidePageFragment(Context context, int position) {
        super();
        mContext = context;
        mPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup laView = (ViewGroup) inflater.inflate(R.layout.zone_card_item, container, false);
        ButterKnife.bind(this, laView);
        ZoneItem zoneItem = null;

        // Any exception from the lookup is swallowed and leaves zoneItem null, so a failed read is
        // shown the same way as an empty zone.
        try {
            zoneItem = ZirconiaDatabaseStorage.getInstance(mContext).readAddedZone(mPosition);
        } catch (Exception e) {
        }

        // The placeholder title is 1-based: position 2 with no zone reads as the LabelZone string
        // followed by 3.
        if (zoneItem != null && zoneItem.getZoneId() > 0) {
            mZoneTitle.setText(zoneItem.getZoneName());
        } else {
            mZoneTitle.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.LabelZone), mPosition + 1));
        }
        initializeZone(mPosition);
        // The click action is chosen by the same test as the title, so a card titled with a zone
        // name always opens the details screen.
        if (zoneItem != null && zoneItem.getZoneId() > 0) {
            laView.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ZoneDetailsActivity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            });
        } else {
            laView.setOnClickListener(view -> EventBus.getDefault().post(new EmptyZoneEvent()));
        }
        return laView;
    }

    /**
     * Reads the zone a second time, independently of onCreateView, and fills every value view:
     * either with data, or with bare units and no images.
     */
    private void initializeZone(int position) {
        ZoneItem zoneItem = null;
        try {
            zoneItem = ZirconiaDatabaseStorage.getInstance(mContext).readAddedZone(position);
        } catch (Exception e) {
        }

        if (zoneItem != null && zoneItem.getZoneId() > 0) {
             // Both values are formatted to one decimal in the default locale, e.g. 21.46 becomes
             // "21.5°C" and 40 becomes "40.0%".
             mTemperatureValue.setText(String.format(Locale.getDefault(), "%.1f%s", zoneItem.getIntTemperature(), CELSIUS_SYMBOL));
             mHumidityValue.setText(String.format(Locale.getDefault(), "%.1f%%", zoneItem.getIntHumidity()));

            // Each listed profile code selects its own icon; 0 and any code not listed fall
            // through to the default icon.
            switch (zoneItem.getVentilationProfile()) {
                case -3:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_cellar_heat_recovery);
                    break;
                case -2:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_cellar_ventilation);
                    break;
                case -4:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_summer_mode);
                    break;
                case 1:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_sleeping_room);
                    break;
                case 2:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_children_room);
                    break;
                case 3:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_bathroom);
                    break;
                case 4:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_living_room);
                    break;
                case 5:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_kitchen);
                    break;
                case 6:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_holiday);
                    break;
                case 0:
                default:
                    mZoneModeIcon.setImageResource(R.drawable.ic_zirconia_default);
                    break;
            }
            // The tint is applied after the icon is picked, so every profile icon uses the same
            // colour.
            mZoneModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
            int co2Value = zoneItem.getIntCO2Value();

            // CO2 thresholds: 0 shows no image, 1500 and above the sad face, 1001 to 1499 the
            // average face, and everything else, including negatives and exactly 1000, the smiley.
            if (co2Value == 0) {
                mCO2ValueImage.setImageDrawable(null);
            } else if (co2Value >= 1500) {
                mCO2ValueImage.setImageResource(R.drawable.ic_zirconia_sad_face);
            } else if (co2Value < 1500 && co2Value > 1000) {
                mCO2ValueImage.setImageResource(R.drawable.ic_zirconia_average_face);
            } else {
                mCO2ValueImage.setImageResource(R.drawable.ic_zirconia_smiley_face);
            }

        } else {
             // The empty state clears both images, so a reused view keeps no icon from an earlier
             // zone.
             mTemperatureValue.setText(String.format(Locale.getDefault(), "%s", CELSIUS_SYMBOL));
             mHumidityValue.setText("%");
             mZoneModeIcon.setImageDrawable(null);
             mCO2ValueImage.setImageDrawable(null);
        }
    }
}
