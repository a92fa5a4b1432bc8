/*
 * Gin module for the attribute-group admin UI. It installs three assisted factories that build
 * presenters from a caller-supplied context, plus a group for two of them, with the remaining
 * dependencies injected. It binds both display interfaces to their implementations and provides
 * one shared messages bundle.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.core.client.GWT;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Provides;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;

/**
 * Описание зависимостей
 * 
 * 
 */
public class GroupGinModule extends AbstractGinModule
{
	/** интерфейс фабрики */
	public interface AddAttributeGroupPresenterFactory
	{
		AddAttributeGroupPresenter create(Context context);
	}

	/** интерфейс фабрики */
	public interface AttributeGroupPresenterFactory
	{
		AttributeGroupPresenter create(Context context, AttributeGroup group);
	}

	/** интерфейс фабрики */
	public interface EditAttributesPresenterFactory
	{
		EditAttributeGroupPresenter create(Context context, AttributeGroup group);
	}

	/**
	 * @see com.google.gwt.inject.client.AbstractGinModule#configure()
	 */
	@Override
	protected void configure()
	{
		// The caller passes only the Context, and the module injects every other constructor
		// dependency.
		install(new GinFactoryModuleBuilder().implement(Presenter.class, AddAttributeGroupPresenter.class)
				.build(AddAttributeGroupPresenterFactory.class));
		install(new GinFactoryModuleBuilder().implement(Presenter.class, AttributeGroupPresenter.class).build(
				AttributeGroupPresenterFactory.class));
		bind(AttributeGroupDisplay.class).to(AttributeGroupDisplayImpl.class);
		// Bound to itself with no scope set here.
		bind(AttributeGroupsPresenter.class);
		bind(AttributeGroupsDisplay.class).to(AttributeGroupsDisplayImpl.class);
		install(new GinFactoryModuleBuilder().implement(Presenter.class, EditAttributeGroupPresenter.class)
				.build(EditAttributesPresenterFactory.class));
	}

	/**
	 * @return object for internationalization
	 */
	@Provides
	@Singleton
	DialogsMessages getAttributeGroupMessages()
	{
		// GWT.create produces the localized Messages implementation, and @Singleton makes the
		// injector return that same instance each time.
		return GWT.create(DialogsMessages.class);
	}
}
