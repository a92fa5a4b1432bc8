/*
 * Wires the levels feature into GIN. The column, command and form sub-injector interfaces all
 * resolve to the one combined levels injector as singletons. The display interface maps to its
 * widget implementation, and the messages are shared. An assisted factory turns a scheme context
 * into the levels data provider.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns.EscalationSchemeLevelsColumnsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands.EscalationSchemeLevelsCommandsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector;

/**
 * Gin-модуль таблицы уровней эскалации.
 *
 */
public class EscalationSchemeLevelsGinModule extends AbstractGinModule
{
    public static final String ESCALATION_SCHEME_LEVELS = "escalationSchemeLevels";

    @Override
    protected void configure()
    {
        bind(EscalationSchemeLevelsColumnsGinjector.class).to(EscalationSchemeLevelsGinjector.class).in(Singleton.class);
        bind(EscalationSchemeLevelsCommandsGinjector.class).to(EscalationSchemeLevelsGinjector.class).in(Singleton.class);
        bind(EscalationSchemeLevelFormsGinjector.class).to(EscalationSchemeLevelsGinjector.class).in(Singleton.class);

        // No scope is given, so each injection gets a new view instance.
        bind(EscalationSchemeLevelsDisplay.class).to(EscalationSchemeLevelsDisplayImpl.class);
        bind(EscalationSchemeLevelsMessages.class).in(Singleton.class);

        // The anonymous TypeLiteral keeps the generic type, so the factory's create(context)
        // result AsyncDataProvider<EscalationSchemeLevel> is built as
        // EscalationSchemeLevelsDataProvider, with the context passed as its assisted argument.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<AsyncDataProvider<EscalationSchemeLevel>>()
                {
                },
                        EscalationSchemeLevelsDataProvider.class)
                .build(EscalationSchemeLevelsGinjector.EscalationSchemeLevelsDataProviderFactory.class));
    }
}
