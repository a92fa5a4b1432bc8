/*
 * GIN configuration for the dynamic admin. It installs the content modules, binds
 * ContentFactory<UIContext> to AdminContentFactory and that to AdminContentFactoryImpl as
 * singletons, and builds an assisted factory whose ContextDecoratorCreator<UIContext> creates
 * UIContextDecorator instances.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.ContextDecoratorCreator;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.mvp.AbstractPresenterModule;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.common.content.ContentGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.DynadminContentsGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.factory.AdminContentFactoryImpl;

public class DynadminGinModule extends AbstractPresenterModule
{
	@Override
	protected void configure()
	{
		install(new ContentGinModule());
		install(new DynadminContentsGinModule());
		
		// привязываем фактори для контента с админскими типами
		bind(new TypeLiteral<ContentFactory<UIContext>>()
		{
		}).to(AdminContentFactory.class).in(Singleton.class);
		
		// Because of this chained binding, a request for ContentFactory<UIContext> resolves
		// through AdminContentFactory to this implementation.
		bind(AdminContentFactory.class).to(AdminContentFactoryImpl.class).in(Singleton.class);
		
		// The arguments passed to the creator decide which assisted constructor of
		// UIContextDecorator is used.
		install(new GinFactoryModuleBuilder().implement(UIContext.class, UIContextDecorator.class).build(
			new TypeLiteral<ContextDecoratorCreator<UIContext>>()
			{
			}));
	}
}
