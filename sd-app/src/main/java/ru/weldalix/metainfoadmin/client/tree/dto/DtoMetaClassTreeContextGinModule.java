/*
 * Reusable GIN module that wires the class tree parts for one context class C: a hierarchy
 * provider, a node comparator and a data source factory. It is set up like a builder: create takes
 * the context class, each setter returns the module for chaining, and the bindings are made only
 * when configure runs.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * GinModule для работы с деревом типов
 */
public class DtoMetaClassTreeContextGinModule<C extends DtoMetaClassTreeContext > extends AbstractGinModule
{
	/**
	 * The context class is the type argument of every bound key, so modules for different contexts
	 * can be installed together without clashing.
	 */
	private final Class<C> context;
	private TypeLiteral<? extends MetaClassHierarchyProvider<C>> hierarchyProvider;
	private TypeLiteral<? extends DtoMetaClassTreeComparator<C >> treeComparator;
	private TypeLiteral<? extends DtoMetaClassTreeSource<C >>     treeSource;

	public static <C extends DtoMetaClassTreeContext > DtoMetaClassTreeContextGinModule<C > create(Class<C > context)
	{
		return new DtoMetaClassTreeContextGinModule<C >(context);
	}

	private DtoMetaClassTreeContextGinModule(Class<C > context)
	{
		this.context = context;
	}

	public DtoMetaClassTreeContextGinModule<C> setHierarchyProvider(TypeLiteral<? extends MetaClassHierarchyProvider<C>> hierarchyProvider)
	{
		this.hierarchyProvider = hierarchyProvider;
		return this;
	}

	public DtoMetaClassTreeContextGinModule<C> setTreeComparator(TypeLiteral<? extends DtoMetaClassTreeComparator<C>> treeComparator)
	{
		this.treeComparator = treeComparator;
		return this;
	}

	public DtoMetaClassTreeContextGinModule<C> setTreeSource(TypeLiteral<? extends DtoMetaClassTreeSource<C>> treeSource)
	{
		this.treeSource = treeSource;
		return this;
	}

	@Override
	protected void configure()
	{
		// All three setters must be called before installation, as each field is a binding target
		// here. The provider and the comparator are singletons. The data source factory builds an
		// ITreeDataSource of DtObject through the assisted factory.
		bind(Gin.typeLiteral(MetaClassHierarchyProvider.class, context)).to(hierarchyProvider).in(Singleton.class);
		bind(Gin.typeLiteral(DtoMetaClassTreeComparator.class, context)).to(treeComparator).in(Singleton.class);
		install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(ITreeDataSource.class, Gin.type(DtObject.class)), treeSource).build(
				Gin.typeLiteral(TreeDataSourceFactory.class, Gin.type(DtObject.class), context)));
	}

}
