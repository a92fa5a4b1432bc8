/*
 * Registers the three escalation-level form delegates as singletons, so an injector built from
 * this module hands out one shared instance of each.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;

/**
 * Модуль инжекции зависимостей для делегатов свойств для форм "Уровня эскалации"
 *
 */
public class EscalationSchemeLevelFormsDelegatesGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(EscalationSchemeLevelConditionBindDelegateImpl.class).in(Singleton.class);
        bind(EscalationSchemeLevelConditionVCHDelegateImpl.class).in(Singleton.class);
        bind(EscalationSchemeLevelActionBindDelegateImpl.class).in(Singleton.class);
    }
}
