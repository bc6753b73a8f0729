/*
 * Callback for choosing a mode, given the user type making the request.
 */
package com.component.kinetic.listener;

import com.selvitia.module.business.enums.UserType;

public interface OnMagnaSettingsModeClickListener {
  void onMagnaModeClicked(UserType userType);
}
