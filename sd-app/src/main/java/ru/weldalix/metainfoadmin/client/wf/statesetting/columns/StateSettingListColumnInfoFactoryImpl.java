/*
 * Builds GroupList column descriptors for the state-setting table. Each descriptor pairs a
 * prototype ColumnInfo (header text, cell style, width) with a column object from
 * StateSettingsColumnFactory; the prototypes sit in a map keyed by column code. Plain columns go
 * through create. Button columns go through createCommandColumn, which can first ask
 * CommandFactory for a command by its command code and parameter. buildColumnInfo copies the
 * prototype before attaching the column, so each call returns a fresh descriptor and the shared
 * prototypes stay without a column.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.GroupList.ColumnInfo;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsMessages;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.StateSettingCommandParam;

/**
 * Реализация фабрики создающей описатели колонок для таблицы с коллекцией "Настройки состояния".
 *
 */
@Singleton
public class StateSettingListColumnInfoFactoryImpl implements StateSettingListColumnInfoFactory
{
    private final StateSettingsColumnFactory columnFactory;
    /**
     * Prototypes keyed by column code; filled once in the constructor and only read afterwards.
     */
    private final Map<String, ColumnInfo<FakeStateSetting>> columnInfos;

    @Inject CommandFactory commandFactory;

    @Inject
    public StateSettingListColumnInfoFactoryImpl(StateSettingsMessages messages, CommonMessages cmessages,
            StateSettingsColumnFactory columnFactory, WidgetResources resources)
    {
        this.columnFactory = columnFactory;

        columnInfos = new HashMap<String, ColumnInfo<FakeStateSetting>>();

        // The title column takes 26% of the table width with a left-aligned cell style; the four
        // icon columns below are fixed at 100px each.
        columnInfos.put("title", new ColumnInfo<FakeStateSetting>(cmessages.title(), resources.tables().tableElemsTDLeft(), "26%", "title", null));

        columnInfos.put("view", new ColumnInfo<FakeStateSetting>(cmessages.view(), resources.tables().wideIcons(), "100px", "view", null));
        columnInfos.put("edit", new ColumnInfo<FakeStateSetting>(cmessages.edit(), resources.tables().wideIcons(), "100px", "edit", null));
        columnInfos.put("preFill", new ColumnInfo<FakeStateSetting>(messages.preFill(), resources.tables().wideIcons(), "100px", "preFill", null));
        columnInfos.put("postFill", new ColumnInfo<FakeStateSetting>(messages.postFill(), resources.tables().wideIcons(), "100px", "postFill", null));

        // A placeholder column with blank header, style and width.
        columnInfos.put("empty", new ColumnInfo<FakeStateSetting>("", "", "", "empty", null));
    }

    @Override
    public ColumnInfo<FakeStateSetting> create(String code)
    {
        // With StateSettingsColumnFactoryImpl an unknown code throws IllegalArgumentException
        // instead of returning null, so the null branch only matters for other factory
        // implementations.
        StateSettingColumn column = columnFactory.get(code);	
        if (null == column)
        {
            return null;
        }
        return buildColumnInfo(code, column);
    }

    public ColumnInfo<FakeStateSetting> createCommandColumn(String code, BaseCommand<?, ?> command)
    {
        StateSettingColumn column = columnFactory.getButtonColumn(code, command);
        if (null == column)
        {
            return null;
        }
        return buildColumnInfo(code, column);
    }
    
    @Override
    public ColumnInfo<FakeStateSetting> createCommandColumn(String code, StateSettingCommandParam param, String cmd)
    {
    	// The command is looked up by a StateSettingCommandCode value and cast to BaseCommand; its
    	// column code must be one that getButtonColumn accepts, e.g. "edit" together with
    	// StateSettingCommandCode.EDIT.
    	return createCommandColumn(code, (BaseCommand<?, ?>) commandFactory.create(cmd, param));
    }

    private ColumnInfo<FakeStateSetting> buildColumnInfo(String code, StateSettingColumn column)
    {
        // A code the column factory knows but the prototype map lacks yields null.
        ColumnInfo<FakeStateSetting> source = columnInfos.get(code);
        if (null == source)
        {
            return null;
        }

        // Copying keeps setColumn from changing the shared prototype, which is reused by every
        // later call with the same code.
        ColumnInfo<FakeStateSetting> result = new ColumnInfo<FakeStateSetting>(source);
        result.setColumn(column);
        return result;
    }
}
