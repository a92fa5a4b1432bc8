/*
 * Companion GIN module that wires the selection-dependent class tree parts for a context class C
 * and a selection model type M: the tree view model, the tree factory and the selection model
 * factory, each keyed by both type arguments. Like the context module, it is built with create and
 * a chained setter before installation.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactoryImpl;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactory;

/**
 * Сказочный утяжеленный джин модуль для джина деревьев классов
 */
public class DtoMetaClassTreeContextSelModelGinModule<C extends DtoMetaClassTreeContext, M extends SelectionModel<DtObject>> extends AbstractGinModule
{
	/**
	 * Together with selModel, this forms the two type arguments of every key bound below, so each
	 * pair of context and selection model gets its own bindings.
	 */
	private final Class<C> context;
	private final TypeLiteral<M> selModel;
	private TypeLiteral<? extends MetaClassesSelectionModelFactory<M, C>> selModelFactory;

	public static <C extends DtoMetaClassTreeContext, M extends SelectionModel<DtObject>> DtoMetaClassTreeContextSelModelGinModule<C, M> create(Class<C> context, TypeLiteral<M> selModel)
	{
		return new DtoMetaClassTreeContextSelModelGinModule<C, M>(context, selModel);
	}

	private DtoMetaClassTreeContextSelModelGinModule(Class<C> context, TypeLiteral<M> selModel)
	{
		this.context = context;
		this.selModel = selModel;
	}

	public DtoMetaClassTreeContextSelModelGinModule<C, M> setSelModelFactory(TypeLiteral<? extends MetaClassesSelectionModelFactory<M, C>> selModelFactory)
	{
		this.selModelFactory = selModelFactory;
		return this;
	}

	@Override
	protected void configure()
	{
		// Binds the view model implementation to itself with no scope, so each injection gets a
		// new instance.
		bind(Gin.typeLiteral(DtoMetaClassTreeViewModelImpl.class, selModel.getType(), Gin.type(context)));
		// The tree factory implementation is a singleton for each pair of selection model and
		// context.
		bind(Gin.typeLiteral(DtoMetaClassesTreeFactory.class, selModel.getType(), Gin.type(context)))
			.to(Gin.typeLiteral(DtoMetaClassesTreeFactoryImpl.class, selModel.getType(), Gin.type(context))).in(Singleton.class);
		// setSelModelFactory must be called before installation, because this binding targets that
		// field.
		bind(Gin.typeLiteral(MetaClassesSelectionModelFactory.class, selModel.getType(), Gin.type(context)))
			.to(selModelFactory).in(Singleton.class);
	}
}
