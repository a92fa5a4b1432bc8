/*
 * Declares the view for the timers list. It adds table columns for title, code, description,
 * target types, time metric and condition, adds image columns that run commands, and gives access
 * to the table and a timer button.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.cellview.client.CellTable;

import java.util.Map;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Интерфейс отображения таймеров.
 */
public interface TimersDisplay extends Display, AdminTabDisplay
{
    void addCodeColumn(FieldUpdater<TimerDefinition, String> fieldUpdater);

    void addDescriptionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater);

    void addMultiImageColumn(final String commandCode, BaseCommand<TimerDefinition, ?> command);

    /**
     * Overload that puts several commands, each under a string key, into one image column.
     */
    void addMultiImageColumn(final String commandCode, Map<String, BaseCommand<TimerDefinition, ?>> commands);

    void addTargetTypesColumn(FieldUpdater<TimerDefinition, String> fieldUpdater);

    void addTimeMetricColumn(FieldUpdater<TimerDefinition, String> fieldUpdater);

    void addTimerConditionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater);

    void addTitleColumn();

    CellTable<TimerDefinition> getTable();

    HasClickHandlers getTimerButton();

}
