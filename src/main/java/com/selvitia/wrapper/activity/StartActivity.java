/*
 * Welcome screen that fills its title and description from format strings using the app name and
 * the company name. Its two buttons store END_USER or COMMISSIONER as the user type before opening
 * SelectMomentoActivity. On request code 0 with RESULT_OK, onActivityResult marks the start screen
 * closed, opens DeviceListActivity and finishes with that result, in the same way as
 * SelectMomentoActivity.
 */
package com.selvitia.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvitia.module.business.enums.UserType;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.wrapper.R;

import java.util.Locale;

public class StartActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(StartActivity.class);

    @BindView(R.id.start_title) protected TextView mTitleTextView;
    @BindView(R.id.start_description) protected TextView mDescriptionTextView;

    public StartActivity() {
        super(R.layout.activity_start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        //Fill the title and description with the app and company names
        mTitleTextView.setText(String.format(Locale.getDefault(), getString(R.string.start_screen_welcome), getString(R.string.app_name)));
        // The format string is expected to hold one placeholder, which receives the company name;
        // the title above takes the app name the same way.
        mDescriptionTextView.setText(String.format(Locale.getDefault(), getString(R.string.start_screen_welcome_guide_text), getString(R.string.brand_company_name)));
        setOnClickListener(R.id.startButton, view -> startSetup(UserType.END_USER));
        setOnClickListener(R.id.professionalInstallationButton, view -> startSetup(UserType.COMMISSIONER));

    }

    private void startSetup(UserType userType) {
        // The user type is stored before navigating, so the picker and the setup screens can read
        // it from the shared singleton.
        SharedPreferencesManager.getInstance().setUserType(userType);
        // Started with startActivity rather than for a result, so this screen stays below the
        // picker on the back stack.
        startActivity(new Intent(getApplicationContext(), SelectMomentoActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                SharedPreferencesManager.getInstance().setStartScreenClosed(true);
                startActivity(DeviceListActivity.class);
                setResult(resultCode);
                finish();
            }
        }
    }
}
