/*
 * Callback for opening settings, given the user type making the request.
 */
package com.component.kinetic.listener;

import com.selvitia.module.business.enums.UserType;

public interface OnMagnaSettingsClickListener {
  void onMagnaSettingsClicked(UserType userType);
}
