/*
 * Localized labels for the MassProblems flow content, adding a selection label to the inherited
 * content title.
 */
package ru.weldalix.metainfo.client.ui;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfo.shared.ui.MassProblems;

/**
 * Labels for Mass problems flow content
 */
@LocalizableResource.DefaultLocale("ru")
public interface MassProblemsMessages extends ContentMessages<MassProblems>
{
    String massProblemSelection();
}
