/*
 * Contract for the AND-filter panel view: a container for OR-block displays, "and" labels and a
 * join button, plus outer and tool panels.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and;

import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(TableListAndFilterDisplayImpl.class)
public interface TableListAndFilterDisplay extends Display
{
    public void add(Display display);

    public void addJoinButton();

    public void addJoinLabel();

    /**
     * Must be called before addJoinButton, which adds the button bound here.
     */
    public void bindJoinButton(ButtonToolDisplay button);

    public void clear();

    public void refresh();

    public void setVisible(boolean visible);

    public InsertPanel.ForIsWidget getPanel();

    public InsertPanel.ForIsWidget getToolPanel();
}
