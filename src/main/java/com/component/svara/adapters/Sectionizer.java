package com.component.svara.adapters;

/**
 * Names the section a row of a SectionedRecyclerViewAdapter belongs to.
 */
public interface Sectionizer {
    String getSectionTitle(Object item);
}
