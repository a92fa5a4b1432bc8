/*
 * Gin injector for the columns module. It exposes the empty and title columns directly and
 * declares the assisted factory through which callers create the four button columns, each with a
 * command.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import javax.inject.Named;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.FillStateSettingCommand;

@GinModules(StateSettingColumnGinModule.class)
public interface StateSettingColumnGinjector extends Ginjector
{
    @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.EMPTY)
    StateSettingColumn stateSettingEmptyColumn();

    @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.TITLE)
    StateSettingColumn stateSettingTitleColumn();

    /**
     * Фабрика для создания колонок.
     */
    public interface StateSettingButtonFactoryInj
    {
        @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.EDIT)
        StateSettingColumn editButtonColumn(BaseCommand<FakeStateSetting, FakeStateSetting> command);

        /**
         * Pre- and post-fill take a FillStateSettingCommand because the popup base class's
         * constructor requires that type, while edit and view accept any BaseCommand.
         */
        @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.POST_FILL)
        StateSettingColumn stateSettingPostFillColumn(FillStateSettingCommand command);

        @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.PRE_FILL)
        StateSettingColumn stateSettingPreFillColumn(FillStateSettingCommand command);

        @Named(StateSettingListColumnInfoFactory.StateSettingColumnCode.VIEW)
        StateSettingColumn viewButtonColumn(BaseCommand<FakeStateSetting, FakeStateSetting> command);
    }
}
