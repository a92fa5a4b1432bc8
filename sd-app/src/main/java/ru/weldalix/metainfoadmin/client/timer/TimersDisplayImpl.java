/*
 * Implements the timers list view by placing a TimersWidget as a tab of an admin tab page. Every
 * column, table and button call is forwarded unchanged to that widget, so the widget alone decides
 * how columns are built and how commands are run.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.cellview.client.CellTable;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;

/**
 * Реализация отображения таймеров.
 */
public class TimersDisplayImpl extends AdminTabDisplayImpl implements TimersDisplay
{
    private TimersWidget timersWidget;

    /**
     * Конструктор
     */
    @Inject
    public TimersDisplayImpl(TimersWidget timerWidget, NavigationLineWidget navigationLine, TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
        this.timersWidget = timerWidget;
        // The widget is added as a tab with an empty title and the id "timers"; the same instance
        // receives all the forwarded calls below.
        addTabWidget("", timerWidget, "timers");
    }

    @Override
    public void addCodeColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timersWidget.addCodeColumn(fieldUpdater);
    }

    @Override
    public void addDescriptionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timersWidget.addDescriptionColumn(fieldUpdater);
    }

    @Override
    public void addMultiImageColumn(String commandCode, BaseCommand<TimerDefinition, ?> command)
    {
        // Both overloads pass the command code through unchanged; how the image column uses it is
        // decided by the widget.
        timersWidget.addMultiImageColumn(commandCode, command);
    }

    @Override
    public void addMultiImageColumn(String commandCode, Map<String, BaseCommand<TimerDefinition, ?>> commands)
    {
        timersWidget.addMultiImageColumn(commandCode, commands);
    }

    @Override
    public void addTargetTypesColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timersWidget.addTargetTypesColumn(fieldUpdater);
    }

    @Override
    public void addTimeMetricColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timersWidget.addTimeMetricColumn(fieldUpdater);
    }

    @Override
    public void addTimerConditionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timersWidget.addTimerConditionColumn(fieldUpdater);
    }

    @Override
    public void addTitleColumn()
    {

        timersWidget.addTitleColumn();
    }

    @Override
    public CellTable<TimerDefinition> getTable()
    {
        // Returns the widget's own table, not a copy made by this view.
        return timersWidget.getTable();
    }

    @Override
    public HasClickHandlers getTimerButton()
    {

        return timersWidget.getTimerButton();
    }
}
