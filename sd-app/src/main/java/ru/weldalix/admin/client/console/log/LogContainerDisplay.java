/*
 * View contract for the log panel. The presenter pushes level-keyed entry lists in with add, and
 * reads the user's choices back through the auto-refresh flag, the selected level and the text
 * filter box. getMessages collects the text of the entries now shown.
 */
package ru.weldalix.admin.client.console.log;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.inject.ImplementedBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.shared.console.LogEntryDto;

@ImplementedBy(LogContainerDisplayImpl.class)
public interface LogContainerDisplay extends Display
{
    void add(Map<String, ? extends List<LogEntryDto>> messages);

    void clear();

    HasValue<Boolean> getAutoRefresh();

    HorizontalPanel getControlPanel();

    HasValue<String> getLevel();

    ArrayList<String> getMessages();

    TextBoxWidget getStringFilter();

    ButtonToolBarDisplay getToolBar();
}
