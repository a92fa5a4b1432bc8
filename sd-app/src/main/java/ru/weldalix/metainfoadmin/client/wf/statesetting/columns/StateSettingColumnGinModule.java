/*
 * Gin configuration for the state setting columns. It binds the two factories to their
 * implementations and binds the title and empty columns under their column-code names. It also
 * builds the assisted factory StateSettingButtonFactoryInj for the four button columns. The names
 * used here must match the @Named annotations in the Ginjector and on the factory methods, or Gin
 * cannot resolve them.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.name.Names;

/**
 * Генератор колонок настройки состояния.
 */
public class StateSettingColumnGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(StateSettingsColumnFactory.class).to(StateSettingsColumnFactoryImpl.class);
        bind(StateSettingListColumnInfoFactory.class).to(StateSettingListColumnInfoFactoryImpl.class);

        bind(StateSettingColumn.class).annotatedWith(
                Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.TITLE)).
                to(StateSettingTitleColumn.class);
        bind(StateSettingColumn.class).annotatedWith(
                Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.EMPTY)).
                to(StateSettingEmptyColumn.class);

        // Each implement() pairs a named StateSettingColumn return with a concrete class. The
        // factory method's argument fills that class's @Assisted constructor parameter, so the
        // types must match: BaseCommand for edit and view, FillStateSettingCommand for pre- and
        // post-fill.
        install(new GinFactoryModuleBuilder()
                .implement(StateSettingColumn.class,
                        Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.EDIT),
                        EditStateSettingButtonColumn.class)
                .implement(StateSettingColumn.class,
                        Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.VIEW),
                        ViewStateSettingButtonColumn.class)
                .implement(StateSettingColumn.class,
                        Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.PRE_FILL),
                        PreFillStateSettingButtonColumn.class)
                .implement(StateSettingColumn.class,
                        Names.named(StateSettingListColumnInfoFactory.StateSettingColumnCode.POST_FILL),
                        PostFillStateSettingButtonColumn.class)
                .build(StateSettingColumnGinjector.StateSettingButtonFactoryInj.class));
    }
}
