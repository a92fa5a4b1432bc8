/*
 * Combines the property dialog display with access to the extended search caption widget.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.PropertyWideDialogDisplay;

@ImplementedBy(ExtendedSearchFormDisplayImpl.class)
public interface ExtendedSearchFormDisplay extends PropertyWideDialogDisplay, HasCaptionWidget
{
}
