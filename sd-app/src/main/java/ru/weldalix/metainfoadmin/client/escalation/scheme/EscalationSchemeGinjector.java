/*
 * Combined injector for the escalation scheme page, extending both sub-page injectors so one
 * injector serves attributes and levels; it also declares the assisted factories whose methods
 * take the shared context.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.inject.client.GinModules;
import com.google.inject.name.Named;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.EscalationSchemeAttributesGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.EscalationSchemeLevelsGinjector;

/**
 * Гинжектор для страницы редактирования схемы эскалации
 */
@GinModules({EscalationSchemeGinModule.class})
public interface EscalationSchemeGinjector extends EscalationSchemeAttributesGinjector, EscalationSchemeLevelsGinjector
{
    // Each @Named value selects the implementation registered in EscalationSchemeGinModule; the
    // context argument comes from the caller rather than the injector.
    interface EscalationSchemeSubPresenterFactory
    {
        @Named("escalationSchemeAttributes")
        Presenter createAttributesPresenter(EscalationSchemeContext context);

        @Named("escalationSchemeLevels")
        Presenter createLevelsPresenter(EscalationSchemeContext context);
    }

    interface EscalationSchemeInfoPresenterFactory
    {
        @Named(EscalationSchemeGinModule.ESCALATION_SCHEME_INFO)
        Presenter createInfoPresenter(EscalationSchemeContext context);
    }
}
