/*
 * Registers in Gin how one flow content class is created and edited in the admin UI. A caller
 * builds the module with createFlow or the constructor, then chains the setters to choose a
 * creator, an optional availability predicate and an optional edit presenter. configure turns
 * those choices into bindings. The predicate map and the creator-provider map share one key, the
 * simple name of the content class, so a lookup by that name finds both entries. The
 * edit-presenter map is keyed by the class itself.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.inject.client.multibindings.GinMapBinder;
import com.google.inject.TypeLiteral;
import com.google.inject.util.GinUtils;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.TrueContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.UIContextPredicate;

public class DynadminFlowContentGinModule<T extends FlowContent> extends DynadminContentGinModule<T>
{
	/**
	 * Lets callers chain the setters straight off the factory call.
	 */
	public static <T extends FlowContent> DynadminFlowContentGinModule<T> createFlow(Class<T> clazz)
	{
		return new DynadminFlowContentGinModule<T>(clazz);
	}

	private TypeLiteral<? extends EditContentPresenter<T>> presenter;
	private TypeLiteral<? extends UIContextPredicate> predicate;
	private TypeLiteral<? extends ContentCreator<T>> contentCreator;

	public DynadminFlowContentGinModule(Class<T> clazz)
	{
		super(clazz);
	}

	public DynadminFlowContentGinModule<T> setContentCreator(Class<? extends ContentCreator<T>> contentCreator)
	{
		this.contentCreator = TypeLiteral.get(contentCreator);
		return this;
	}

	public DynadminFlowContentGinModule<T> setContentCreator(TypeLiteral<? extends ContentCreator<T>> contentCreator)
	{
		this.contentCreator = contentCreator;
		return this;
	}

	public DynadminFlowContentGinModule<T> setContentCreatorPredicate(Class<? extends UIContextPredicate> predcate)
	{
		this.predicate = Gin.parameterizedTypeLiteral(predcate);
		return this;
	}

	public DynadminFlowContentGinModule<T> setEditContentPresenter(Class<? extends EditContentPresenter<T>> presenter)
	{
		this.presenter = TypeLiteral.get(presenter);
		return this;
	}

	public DynadminFlowContentGinModule<T> setEditContentPresenter(TypeLiteral<? extends EditContentPresenter<T>> presenter)
	{
		this.presenter = presenter;
		return this;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void configure()
	{
		// Sets up the parent module's bindings before the ones added here.
		super.configure();
		// setContentCreator must have been called before configure, because contentCreator is read
		// here and again for the provider entry below.
		bind(Gin.typeLiteral(ContentCreator.class, clazz)).to(contentCreator);
		// With no predicate set, TrueContextPredicate is used, and the field keeps that default
		// for any later configure call.
		if (null == this.predicate)
		{
			this.predicate = Gin.typeLiteral(TrueContextPredicate.class);
		}
		GinMapBinder<String, UIContextPredicate> predicates = GinMapBinder.newMapBinder(binder(), String.class,
		        UIContextPredicate.class);
		String contentName = GinUtils.simpleName(clazzRaw);
		predicates.addBinding(contentName).to(predicate);
		GinMapBinder<String, ContentCreatorProvider> providers = GinMapBinder.newMapBinder(binder(), String.class,
		        ContentCreatorProvider.class);
		// Types the provider entry by the concrete creator class taken from
		// contentCreator.getType().
		providers.addBinding(contentName).to(Gin.typeLiteral(ContentCreatorProvider.class, contentCreator.getType()));

		// The edit presenter is optional: without it, this class gets neither the direct binding
		// nor an entry in the editors map.
		if (null != presenter)
		{
			bind(Gin.typeLiteral(EditContentPresenter.class, clazz)).to(presenter);
			GinMapBinder<Class, EditContentPresenter> editors = GinMapBinder.newMapBinder(binder(), Class.class,
			        EditContentPresenter.class);
			editors.addBinding(clazzRaw).to(presenter);
		}
	}
}
