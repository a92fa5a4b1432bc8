/*
 * View contract for the mass-call content: a panel for the active list part and a checkbox whose
 * type each caller picks through the generic getter.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasWidgets;

import ru.weldalix.core.client.mvp.Display;

public interface MassCallFormContentDisplay extends Display, Focusable
{
    HasWidgets.ForIsWidget getPanel();

    <T> T getCheckBox();
}
