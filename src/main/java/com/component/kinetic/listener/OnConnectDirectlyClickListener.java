/*
 * Callback invoked when the user chooses to connect directly.
 */
package com.component.kinetic.listener;

public interface OnConnectDirectlyClickListener {

  void onConnectDirectlyClicked();

}
