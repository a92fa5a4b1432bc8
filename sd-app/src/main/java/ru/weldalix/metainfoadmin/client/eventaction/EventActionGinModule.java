/*
 * Configures GIN for the event-action admin client. It installs the form module, binds the list
 * field updaters and several places as singletons, and binds presenters and the factory
 * interfaces. It creates an assisted factory for condition info presenters and adds named
 * providers for permitted and prohibited event types and for the attribute list. The named
 * constants let other classes inject these values with @Named.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.HashSet;

import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.EventActionFieldUpdater;
import ru.weldalix.metainfoadmin.client.eventaction.command.EventActionCommandGinjector;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormGinModule;

/**
 * Конфигурация GIN для действий
 */
public class EventActionGinModule extends AbstractGinModule
{
    /**
     * Binding names used with Names.named below; the same strings must be used at injection points
     * to receive these values.
     */
    public static final String EVENT_ACTION_PERMITTED = "eventActionPermitted";
    public static final String EVENT_ACTION_PROHIBITED = "eventActionProhibited";
    public static final String EVENT_ACTION_ATTRS = "eventActionAttrs";

	/**
	 * @see com.google.gwt.inject.client.AbstractGinModule#configure()
	 */
	@Override
	protected void configure()
	{
        install(new EventActionFormGinModule());

		// Обновление полей списка действий
        bind(new TypeLiteral<EventActionFieldUpdater<String>>()
        {
        }).in(Singleton.class);
        // Each TypeLiteral subclass keeps its generic argument, so every parameterization is its
        // own singleton binding.
        bind(new TypeLiteral<EventActionFieldUpdater<SafeHtml>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<EventActionFieldUpdater<ImageResource>>()
        {
        }).in(Singleton.class);

		// Вкладка событий и действий
		bind(EventActionsPresenter.class);
        bind(EventActionsTabPresenter.class);
		bind(EventActionsDisplay.class).to(EventActionsDisplayImpl.class);

        // Отображение действия
        bind(EventActionPresenter.class);
        bind(ScriptEventActionInfoPresenter.class);
        bind(PlannedEventInfoPresenter.class);
        // Singleton, so the same place instance is injected wherever it is requested.
        bind(EventActionsPlace.class).in(Singleton.class);

		// Условия
		bind(ActionConditionsPresenter.class);

        // Requests for the command ginjector are served by EventActionGinjector, which extends it,
        // with one shared instance.
        bind(EventActionCommandGinjector.class).to(EventActionGinjector.class).in(Singleton.class);
        bind(EventActionFactory.class).to(EventActionFactoryImpl.class).in(Singleton.class);
        bind(ActionConditionsCreatorFactory.class).to(ActionConditionCreatorFactoryImpl.class).in(Singleton.class);
        // Generates ConditionInfoPresenterFactory: create(eventAction, actionCondition) builds an
        // ActionConditionInfoPresenter and passes the two arguments as assisted parameters,
        // injecting everything else.
        install(new GinFactoryModuleBuilder()
        .implement(Presenter.class, ActionConditionInfoPresenter.class)
        .build(EventActionGinjector.ConditionInfoPresenterFactory.class));

        // No scope is given, so the provider runs on each injection and every injection point gets
        // its own mutable set.
        bind(new TypeLiteral<HashSet<EventType>>()
        {
        }).annotatedWith(Names.named(EVENT_ACTION_PERMITTED)).toProvider(PermittedTypesProvider.class);
        bind(new TypeLiteral<HashSet<EventType>>()
        {
        }).annotatedWith(Names.named(EVENT_ACTION_PROHIBITED)).toProvider(ProhibitedTypesProvider.class);
        bind(new TypeLiteral<ImmutableList<AttributeFqn>>()
        {
        }).annotatedWith(Names.named(EVENT_ACTION_ATTRS)).toProvider(EventActionAttrsProvider.class);
	}

	/**
     * Провайдер атрибутов действия
     */
    static class EventActionAttrsProvider implements Provider<ImmutableList<AttributeFqn>>
    {
        /**
         * @see com.google.inject.Provider#get()
         */
        @Override
        public ImmutableList<AttributeFqn> get()
        {
            // The attributes are returned in this fixed order: title, linked classes, event,
            // action, on.
            return ImmutableList.of(
                Constants.EventAction.Attributes.TITLE,
                Constants.EventAction.Attributes.LINKED_CLASSES,
                Constants.EventAction.Attributes.EVENT,
                Constants.EventAction.Attributes.ACTION,
                Constants.EventAction.Attributes.ON);
        }
    }

    /**
     * Провайдер разрешённых типов сработки действия
     */
    static class PermittedTypesProvider implements Provider<HashSet<EventType>>
    {
        /**
         * @see com.google.inject.Provider#get()
         */
        @Override
        public HashSet<EventType> get()
        {
            // Empty set: no event type is listed as permitted.
            return Sets.newHashSet();
        }
    }

    /**
     * Провайдер запрещённых типов сработки действия
     */
    static class ProhibitedTypesProvider implements Provider<HashSet<EventType>>
    {
        /**
         * @see com.google.inject.Provider#get()
         */
        @Override
        public HashSet<EventType> get()
        {
            // Escalation is the only prohibited event type.
            return Sets.newHashSet(EventType.escalation);
        }
    }
}
