/*
 * Renders log entries as widgets in a panel whose total message length is capped by the settings
 * capacity. Each add call merges the entries of all levels, sorts them in reverse natural order,
 * wraps them in one batch panel and inserts it on top. When the running character count passes
 * capacity, removeFromEnd trims text from the last entry of the bottom batch and drops entries and
 * batches that become empty. The size field must stay in step with the text in logPanel, which is
 * why clear resets both.
 */
package ru.weldalix.admin.client.console.log;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.admin.client.console.ConsoleMessages;
import ru.weldalix.admin.client.console.log.entry.LogEntryDisplay;
import ru.weldalix.admin.client.console.log.settings.LogContainerSettings;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.CompositeDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.console.LevelsRegistry;
import ru.weldalix.core.shared.console.LogEntryDto;

public class LogContainerDisplayImpl extends CompositeDisplayImpl implements LogContainerDisplay
{
    interface LogContainerDisplayUIBinder extends UiBinder<Widget, LogContainerDisplayImpl>
    {
    }

    /**
     * One binder shared by every instance builds the widget tree from the matching ui.xml template
     * and fills the UiField fields.
     */
    private static LogContainerDisplayUIBinder uiBinder = GWT.create(LogContainerDisplayUIBinder.class);
    @UiField
    protected FlowPanel mainPanel;
    @UiField
    protected ButtonToolBarDisplayImpl toolBar;
    @UiField
    protected FlowPanel refreshPanel;
    @UiField
    protected HorizontalPanel controlPanel;
    @UiField
    protected FlowPanel logPanel;
    @UiField
    protected BlockTitleImpl title;

    @Inject
    private LogContainerSettings settings;

    @Inject
    private Provider<LogEntryDisplay> logEntryDisplayProvider;
    /**
     * Provided field: the binder uses this instance instead of creating one, so it must be set
     * before createAndBindUi runs.
     */
    @UiField(provided = true)
    protected StringSingleSelectList<NoSearch> levelSelect;
    @UiField
    protected TextBoxWidget stringFilter;
    @UiField
    protected CheckBox autoRefresh;

    /**
     * Sum of the message lengths, in characters, of the entries held in logPanel, compared with
     * settings.getCapacity() to decide trimming.
     */
    private int size = 0;

    @Inject
    public LogContainerDisplayImpl(LogContainerResources resources, LevelsRegistry levels,
            Provider<StringSingleSelectList<NoSearch>> levelSelectProvider,
            ConsoleMessages messages)
    {
        // Style injection happens before binding so that the class names apply as soon as the
        // widgets attach.
        resources.logContainerCss().ensureInjected();
        // Must come before createAndBindUi because levelSelect is a provided field.
        initLevel(levelSelectProvider, levels);
        initWidget(uiBinder.createAndBindUi(this));
        levelSelect.addStyleName(resources.logContainerCss().controlWidget());
        stringFilter.addStyleName(resources.logContainerCss().controlWidget());
        autoRefresh.addStyleName(resources.logContainerCss().controlPanelCaption());
        ensureDebugId("LogContainer");
        title.setControlledWidget(mainPanel);
        title.setControlledWidget(refreshPanel);
        title.setText(messages.log());
        levelSelect.ensureDebugId("LevelSelect");
        stringFilter.ensureDebugId("StringFilter");
        // Debug ids give stable element ids to the container and its three controls.
        autoRefresh.ensureDebugId("AutoRefresh");
    }

    @Override
    public void add(Map<String, ? extends List<LogEntryDto>> messages)
    {
        // An empty or all-empty map adds nothing, so no empty batch panel is inserted.
        ArrayList<LogEntryDto> sorted = getMessagesSorted(messages);
        if (sorted.isEmpty())
            return;
        int batchSize = 0;
        FlowPanel batchPanel = new FlowPanel();
        for (LogEntryDto entry : sorted)
        {
            // Each entry gets a new display from the provider, so no entry widgets are shared
            // between batches.
            LogEntryDisplay display = logEntryDisplayProvider.get();
            display.init(entry);
            batchPanel.add(display);
            // Each entry needs a non-null message, because its length counts toward the capacity.
            batchSize += entry.getMessage().length();
        }
        size += batchSize;
        // Index 0 puts the newest batch on top, so trimming from the bottom removes the oldest
        // batch first.
        logPanel.insert(batchPanel, 0);
        // The widget-count check ends the loop once the panel is empty, even if size is still
        // above capacity.
        while (size > settings.getCapacity() && logPanel.getWidgetCount() > 0)
        {
            removeFromEnd();
        }
    }

    @Override
    public void clear()
    {
        // Resetting size together with the widgets keeps later capacity checks correct.
        logPanel.clear();
        size = 0;
    }

    @Override
    public HasValue<Boolean> getAutoRefresh()
    {
        return autoRefresh;
    }

    @Override
    public HorizontalPanel getControlPanel()
    {
        return controlPanel;
    }

    @Override
    public HasValue<String> getLevel()
    {
        return levelSelect;
    }

    @Override
    public ArrayList<String> getMessages()
    {
        ArrayList<String> messages = Lists.newArrayList();
        // Reads batches top to bottom and entries in order. Every logPanel child must be a
        // FlowPanel batch of LogEntryDisplay widgets, as add builds them, or the casts fail.
        for (int batchIndex = 0; batchIndex < logPanel.getWidgetCount(); batchIndex++)
        {
            FlowPanel batch = (FlowPanel)logPanel.getWidget(batchIndex);
            for (int index = 0; index < batch.getWidgetCount(); index++)
            {
                LogEntryDisplay display = (LogEntryDisplay)batch.getWidget(index);
                messages.addAll(display.getMessages());
            }
        }
        return messages;
    }

    @Override
    public TextBoxWidget getStringFilter()
    {
        return stringFilter;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    private ArrayList<LogEntryDto> getMessagesSorted(Map<String, ? extends List<LogEntryDto>> messages)
    {
        // Level keys are dropped, so entries of different levels interleave purely by sort order.
        ArrayList<LogEntryDto> list = Lists.newArrayList();
        for (Collection<LogEntryDto> c : messages.values())
        {
            list.addAll(c);
        }
        // reverseOrder needs LogEntryDto to be Comparable. The list ends up in descending natural
        // order.
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    /**
     * Fills the level dropdown from the registry with no blank option, so one level is always
     * selected. The starting selection is INFO.
     */
    private void initLevel(Provider<StringSingleSelectList<NoSearch>> provider, LevelsRegistry levels)
    {
        levelSelect = provider.get();
        // The select widget is bound before it is configured and handed to UiBinder.
        levelSelect.bind();
        levelSelect.setHasEmptyOption(false);
        levelSelect.addItems(levels.getLevels());
        levelSelect.setValue("INFO");
    }

    /**
     * Shrinks the last entry of the bottom batch just enough to reach capacity, or removes it. For
     * example, with capacity 100, size 130 and a 50-character last message, length is
     * max(100-130+50, 0) = 20, so the message is cut to 20 characters, size drops to 100 and add's
     * loop stops. With a 20-character message, length is 0, the entry is removed, size becomes
     * 110, and add calls this again.
     */
    private void removeFromEnd()
    {
        FlowPanel last = (FlowPanel)logPanel.getWidget(logPanel.getWidgetCount() - 1);
        LogEntryDisplay display = (LogEntryDisplay)last.getWidget(last.getWidgetCount() - 1);
        String message = display.getLogMessage();
        int length = Math.max(settings.getCapacity() - size + message.length(), 0);
        // This caps length at the message's own length when size is below capacity, so substring
        // stays within range.
        length = Math.min(length, message.length());
        String newMessage = message.substring(0, length);
        display.setLogMessage(newMessage);
        // Size is adjusted by the characters actually removed, measured on the display's current
        // text.
        size = size - message.length() + newMessage.length();
        if (newMessage.isEmpty())
        {
            last.remove(display);
            // A batch whose last entry is gone is removed, so logPanel never keeps empty batch
            // panels that getMessages and later trims would walk.
            if (last.getWidgetCount() == 0)
            {
                logPanel.remove(logPanel.getWidgetCount() - 1);
            }
        }
    }
}
