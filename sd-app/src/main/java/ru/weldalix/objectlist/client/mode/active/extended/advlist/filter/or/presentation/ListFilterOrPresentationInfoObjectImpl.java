/*
 * OR-filter presentation for object-reference attributes. For the attribute coded "parent", the
 * widget is a business-object tree limited to the attribute's own metaclass; every other attribute
 * uses the default presentation widget. getValue unwraps tree selections back to plain DtObjects,
 * and getValidator hands out a not-null validator from a provider.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ListFilterOrPresentationInfoObjectImpl
        extends ListFilterOrPresentationInfoDefaultImpl<DtObject, DtObject>
{
	@Inject
	DtoTreeFactory<DtObject, DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext> treeFactory;
	@Inject
	Provider<NotNullValidator<DtObject>> validatorProvider;

	@Inject
	public ListFilterOrPresentationInfoObjectImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	@Override
	public void createWidget(AsyncCallback<HasValueOrThrow<DtObject>> callback)
	{
		if (attr == null || condCode == null)
		{
			throw new RuntimeException("called createWidget before reset");
		}
		// Only the attribute code decides the branch. The tree path bypasses the base class
		// presentation choice and does not assign prsFactory.
		if ("parent".equals(attr.getCode()))
		{
			createSelectParentWidget(callback);
		}
		else
		{
			super.createWidget(callback);
		}
	}

	@Override
	public Validator<DtObject> getValidator()
	{
		// Obtained from the provider without the prsFactory precondition of the base class, so it
		// works whichever widget branch ran.
		return validatorProvider.get();
	}

	@Override
	public DtObject getValue(DtObject value)
	{
		// Если это элемент дерева, то возвращаем исходный DtObject
		if (value instanceof TreeDtObject)
		{
			// A tree node wraps the chosen object; getAdaptee returns that object, so the filter
			// stores it rather than the wrapper.
			return ((TreeDtObject) value).getAdaptee();
		}
		return value;
	}

	/**
	 * Создает дерево выбора родителя по классу атрибута
	 */
	private void createSelectParentWidget(AsyncCallback<HasValueOrThrow<DtObject>> callback)
	{
		DtoTreeFactoryContext context = new DtoTreeFactoryContext();
		// The tree offers objects of the attribute's own metaclass only, which is the single fqn
		// in this list.
		context.setFqns(Lists.newArrayList(new ClassFqn[] { attr.getMetaClassLite().getFqn() }));
		context.setPrsContext(new PresentationContext(attr, attr.getType(), null));
		treeFactory.createTree(context, callback);
	}
}
