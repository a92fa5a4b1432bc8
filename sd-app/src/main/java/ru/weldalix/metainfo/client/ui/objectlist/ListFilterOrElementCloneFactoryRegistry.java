/*
 * Looks up a clone factory by the class of a filter value. The class-to-provider map is built on
 * the first getFactory call, and each call asks the provider for a factory, so the bound scope
 * decides whether instances are shared. Some classes share one provider: SimpleDtObject and
 * DtObject, State and State_SnapshotObject, ClassFqn and TitledClassFqn. Lookup uses the exact
 * class, so any class not listed fails, subclasses included.
 */
package ru.weldalix.metainfo.client.ui.objectlist;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.TitledClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.State_SnapshotObject;

/** 
 * Реестр фабрик клонирования элементов фильтра. Фабрики регистрируются под классом значения, например  
 * {@link ru.weldalix.core.shared.dto.SimpleDtObject} или {@link ru.weldalix.common.shared.utils.DateTimeInterval}.
 */
@Singleton
public class ListFilterOrElementCloneFactoryRegistry
{
	@Inject
	Provider<ListFilterOrElementCloneFactory<String>> stringFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Long>> longFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Double>> doubleFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<DateTimeInterval>> dtiFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Hyperlink>> hyperlinkFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Boolean>> booleanFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<DtObject>> dtoFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<ClassFqn>> classFqnFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Set<?>>> setFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<List<?>>> listFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<SimpleTreeDtObject>> treedtoFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<State>> stateFactoryProvider;

	@Inject
	Provider<ListFilterOrElementCloneFactory<Void>> voidFactoryProvider;

	/**
	 * Null until the first getFactory call fills it.
	 */
	private Map<Class<?>, Provider<? extends ListFilterOrElementCloneFactory<?>>> factories;

	/**
	 * Example: getFactory(ArrayList.class) returns listFactoryProvider.get(), while
	 * getFactory(LinkedList.class) throws IllegalArgumentException because only ArrayList and
	 * HashSet are registered as collection keys.
	 */
	public ListFilterOrElementCloneFactory<?> getFactory(Class<?> clazz)
	{
		// Built on first use, because field injection fills the providers only after construction.
		if (factories == null)
		{
			initFactories();
		}
		if (factories.containsKey(clazz))
		{
			return factories.get(clazz).get();
		}
		// Every class without an exact entry ends here, including subclasses of registered ones.
		throw new IllegalArgumentException(
				"ListFilterOrElementCloneFactory for class " + clazz.getName() + " is not registered");
	}

	private void initFactories()
	{
		factories = Maps.newHashMap();
		factories.put(String.class, stringFactoryProvider);
		factories.put(Long.class, longFactoryProvider);
		factories.put(Double.class, doubleFactoryProvider);
		factories.put(DateTimeInterval.class, dtiFactoryProvider);
		factories.put(Hyperlink.class, hyperlinkFactoryProvider);
		factories.put(Boolean.class, booleanFactoryProvider);
		factories.put(SimpleDtObject.class, dtoFactoryProvider);
		factories.put(DtObject.class, dtoFactoryProvider);
		factories.put(ClassFqn.class, classFqnFactoryProvider);
		// Collections are keyed by concrete class, so a value must be exactly an ArrayList or
		// HashSet to reach the List or Set factory.
		factories.put(ArrayList.class, listFactoryProvider);
		factories.put(HashSet.class, setFactoryProvider);
		factories.put(SimpleTreeDtObject.class, treedtoFactoryProvider);
		factories.put(State.class, stateFactoryProvider);
		factories.put(State_SnapshotObject.class, stateFactoryProvider);
		factories.put(TitledClassFqn.class, classFqnFactoryProvider);
		// Void has its own entry; ObjectListMetainfoUIGinModule binds its factory with the
		// immutable default.
		factories.put(Void.class, voidFactoryProvider);
	}
}
