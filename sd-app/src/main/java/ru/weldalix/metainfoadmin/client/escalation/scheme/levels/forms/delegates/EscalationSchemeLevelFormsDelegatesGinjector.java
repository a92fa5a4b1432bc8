package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * Инжектор для делегатов свойств форм "Уровня эскалации"
 *
 */
@GinModules(EscalationSchemeLevelFormsDelegatesGinModule.class)
public interface EscalationSchemeLevelFormsDelegatesGinjector extends Ginjector
{
}
