package com.component.svara.events;

/**
 * The user cancels the add-device wizard.
 */
public class CancelStandardWizardEvent {
}
