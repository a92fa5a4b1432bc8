/*
 * View contract for the mass-operation bar: a container that receives the tool panel widget, a
 * clickable "more" link, the selected-count label and a visibility switch. GIN binds it to
 * AdvListMassOperationDisplayImpl by default.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Дисплей для панели с массовыми операциями.
 *
 */
@ImplementedBy(AdvListMassOperationDisplayImpl.class)
public interface AdvListMassOperationDisplay extends Display
{
    InsertPanel.ForIsWidget getContainer();
    
    HasClickHandlers getMoreAnchor();
    
    HasDirectionalText getTotalSelectedLabel();
    
    void setVisible(boolean visible);
}
