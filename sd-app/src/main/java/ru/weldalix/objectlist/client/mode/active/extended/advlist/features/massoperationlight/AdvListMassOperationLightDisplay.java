/*
 * View contract for the light mass-operation bar: a panel that receives action links, a text label
 * for the selected count, and a visibility switch. Guice binds it to the UiBinder implementation
 * by default.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight;

import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(AdvListMassOperationLightDisplayImpl.class)
public interface AdvListMassOperationLightDisplay extends Display
{
    InsertPanel.ForIsWidget getContainer();

    HasDirectionalText getTotalSelectedLabel();

    void setVisible(boolean visible);
}
