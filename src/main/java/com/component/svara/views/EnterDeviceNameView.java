/*
 * Handles entering the device name. showKeyboardAndEnterName fills the name field with a default
 * name, forces the soft keyboard open and shows it again on every focus change. When Done is
 * pressed, the current text goes to the callback and the keyboard is hidden. The mHasDecidedName
 * flag stops the keyboard from being shown again after Done.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.component.svara.R;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.utils.views.BaseView;

public class EnterDeviceNameView extends BaseView {

    /**
     * Set true on the first Done and never reset here, so after that, focus changes no longer
     * bring back the keyboard.
     */
    private boolean mHasDecidedName = false;

    public EnterDeviceNameView(Context context) {
        super(context);
    }

    public EnterDeviceNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterDeviceNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;

        mRootView = inflate(context, R.layout.device_enter_name_view, null);

        setRootView(mRootView);
    }


    public void showKeyboardAndEnterName(GenericCallbackWithString callback) {
        final EditText nameEditText = mRootView.findViewById(R.id.device_name_edit_text);
        nameEditText.setText("Vent-axia");

        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // restartInput makes the input method pick up the pre-filled text after the keyboard is
        // forced open.
        imm.showSoftInput(nameEditText, InputMethodManager.SHOW_FORCED);
        imm.restartInput(nameEditText);

        nameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The listener runs on both gaining and losing focus. The show request is posted so
            // that it runs after the focus change has been handled.
            if (!mHasDecidedName) {
                nameEditText.post(() -> {
                    InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
                });
            }
        });

        nameEditText.requestFocus();

        // Only IME_ACTION_DONE is handled, and other actions return false so that default handling
        // goes on. The callback gets the text exactly as entered, which may be empty.
        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mHasDecidedName = true;

                callback.callback(v.getText().toString());

                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                handled = true;
            }

            return handled;
        });
    }

}
