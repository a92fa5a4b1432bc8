/*
 * Maps column codes to column instances. get serves the plain "title" and "empty" columns from the
 * Gin injector. getButtonColumn builds the "edit", "view", "preFill" and "postFill" button columns
 * through an assisted factory, handing each the given command. Any other code throws
 * IllegalArgumentException, so these codes must stay in step with the keys used by
 * StateSettingListColumnInfoFactoryImpl.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.FillStateSettingCommand;

/**
 * Реализация фабрики по определению класса колонки, на основе переданных данных.
 *
 */
@Singleton
public class StateSettingsColumnFactoryImpl implements StateSettingsColumnFactory
{
    /**
     * Both dependencies are field-injected after the empty constructor runs, so neither is
     * available inside the constructor.
     */
    @Inject StateSettingColumnGinjector injector;
    @Inject StateSettingColumnGinjector.StateSettingButtonFactoryInj buttonColumnFactory;
    @SuppressWarnings("unchecked")
    @Inject
    public StateSettingsColumnFactoryImpl()
    {
    }

    @Override
    public StateSettingColumn get(String code)
    {
        // A null code throws NullPointerException here; the package declares parameters non-null
        // by default.
        if (code.equals("title"))
        {
            return injector.stateSettingTitleColumn();
        }
        if (code.equals("empty"))
        {
            return injector.stateSettingEmptyColumn();
        }
        throw new IllegalArgumentException("State setting list column with code " + code + " is not registered!"); //$NON-NLS$
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public StateSettingColumn getButtonColumn(String code, BaseCommand<?, ?> command)
    {
        if (code.equals("edit"))
        {
            // Unchecked cast: the caller must pass a command typed on FakeStateSetting for both
            // input and result.
            return buttonColumnFactory.editButtonColumn((BaseCommand<FakeStateSetting, FakeStateSetting>) command);
        }
        if (code.equals("view"))
        {
            return buttonColumnFactory.viewButtonColumn((BaseCommand<FakeStateSetting, FakeStateSetting>) command);
        }
        if (code.equals("preFill"))
        {
            // The fill columns require a FillStateSettingCommand; any other command type throws
            // ClassCastException here.
            return buttonColumnFactory.stateSettingPreFillColumn((FillStateSettingCommand) command);
        }
        if (code.equals("postFill"))
        {
            return buttonColumnFactory.stateSettingPostFillColumn((FillStateSettingCommand) command);
        }
        
        throw new IllegalArgumentException("State setting list column with code " + code + " is not registered!"); //$NON-NLS$
    }
}
