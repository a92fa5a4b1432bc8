/*
 * Single injector that combines the column, command and form sub-injectors for escalation levels;
 * its GIN module binds each of those interfaces back to this one.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.view.client.AsyncDataProvider;

import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns.EscalationSchemeLevelsColumnsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands.EscalationSchemeLevelsCommandsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector;

/**
 * Инжектор таблицы уровней эскалации.
 *
 */
@GinModules(EscalationSchemeLevelsGinModule.class)
public interface EscalationSchemeLevelsGinjector extends 
    EscalationSchemeLevelsColumnsGinjector,
    EscalationSchemeLevelsCommandsGinjector,
    EscalationSchemeLevelFormsGinjector
{
    interface EscalationSchemeLevelsDataProviderFactory
    {
        /**
         * The given context becomes the provider's assisted constructor argument, so each call
         * builds a provider tied to that one scheme.
         */
        AsyncDataProvider<EscalationSchemeLevel> create(EscalationSchemeContext context);
    }
}
