package com.component.svara.events;

/**
 * The user finishes the add-device wizard.
 */
public class FinaliseStandardWizardEvent {
}
