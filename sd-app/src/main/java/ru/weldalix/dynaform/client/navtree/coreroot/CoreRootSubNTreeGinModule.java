/*
 * Binds a DtObject named by CORE_ROOT to a provider that builds a placeholder root node from the
 * object service's core root UUID and title. The binding is singleton-scoped, so the provider runs
 * once per injector and every injection point using that name shares the one resulting object.
 */
package ru.weldalix.dynaform.client.navtree.coreroot;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Модуль для инъекции
 */
public class CoreRootSubNTreeGinModule extends AbstractGinModule
{
	/**
	 * Имя привязки корневого объекта дерева навигации.
	 */
	final static String CORE_ROOT = "userNavigationCoreRoot";

	/**
	 * Провайдер фиктивного корневого узла дерева.
	 */
	static class NavTreeCoreRootProvider implements Provider<DtObject>
	{
		/**
		 * Field-injected by Gin after the provider is constructed, and get() depends on it.
		 */
		@Inject
		ObjectService objectService;

		/**
		 * @see com.google.inject.Provider#get()
		 */
		@Override
		public DtObject get()
		{
			// Only the UUID and title are passed. The presenter's caption lookup falls back to
			// this title when the card_caption property is empty.
			return new SimpleDtObject(objectService.getCoreRootUuid(), objectService.getCoreRootTitle());
		}
	}

	/**
	 * @see com.google.gwt.inject.client.AbstractGinModule#configure()
	 */
	@Override
	protected void configure()
	{
		// The name keeps this root apart from other DtObject bindings. CoreRootSubTreePresenter
		// injects it with the same CORE_ROOT constant.
		bind(DtObject.class).annotatedWith(Names.named(CORE_ROOT)).toProvider(NavTreeCoreRootProvider.class)
				.in(Singleton.class);
	}
}
