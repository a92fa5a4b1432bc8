/*
 * Wires the escalation scheme page for GIN. Both sub-page injector interfaces resolve to the one
 * combined injector as a singleton, and the info display gets its FlowPanel-based implementation.
 * Two assisted-inject factories are generated: the first builds the attributes and levels
 * presenters, the second builds the info presenter, each from an EscalationSchemeContext passed in
 * at call time.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.EscalationSchemeAttributesGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.EscalationSchemeAttributesPresenter;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.EscalationSchemeLevelsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.EscalationSchemeLevelsPresenter;

/**
 * Модуль для создания объектов View и Presenter'ов для страницы редактирования схемы эскалации
 */
public class EscalationSchemeGinModule extends AbstractGinModule
{
    public static final String ESCALATION_SCHEME_INFO = "escalationSchemeInfo";

    @Override
    protected void configure()
    {
        bind(EscalationSchemeAttributesGinjector.class).to(EscalationSchemeGinjector.class).in(Singleton.class);
        bind(EscalationSchemeLevelsGinjector.class).to(EscalationSchemeGinjector.class).in(Singleton.class);
        bind(EscalationSchemePresenter.class);
        bind(EscalationSchemeInfoDisplay.class).to(EscalationSchemeInfoDisplayImpl.class);
        bind(EscalationSchemeMessages.class).in(Singleton.class);
        // These names must equal the @Named values on the EscalationSchemeSubPresenterFactory
        // methods, since both implementations share the Presenter return type and only the name
        // tells them apart.
        install(new GinFactoryModuleBuilder() //
                .implement(Presenter.class, Names.named("escalationSchemeAttributes"),
                        EscalationSchemeAttributesPresenter.class) //
                .implement(Presenter.class, Names.named("escalationSchemeLevels"), //
                        EscalationSchemeLevelsPresenter.class) //
                .build(EscalationSchemeGinjector.EscalationSchemeSubPresenterFactory.class));
        install(new GinFactoryModuleBuilder() //
        .implement(Presenter.class, Names.named(ESCALATION_SCHEME_INFO),
                        EscalationSchemeInfoPresenter.class) //
                .build(EscalationSchemeGinjector.EscalationSchemeInfoPresenterFactory.class));
    }

}
