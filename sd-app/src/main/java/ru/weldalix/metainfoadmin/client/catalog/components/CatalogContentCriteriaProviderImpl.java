/*
 * Builds the DtoCriteria that loads the items of the context's catalog. It requests display
 * attributes plus fixed properties. init must set context before create.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.inject.Inject;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик критерии объектов справочника
 */
public class CatalogContentCriteriaProviderImpl<C extends CatalogContext> implements CatalogContentCriteriaProvider<C>
{
	@Inject
	CatalogConstants<C> constants;
	protected C context;
	@Override
	public DtoCriteria create()
	{
		DtoCriteria result = new DtoCriteria(context.getCatalog().getItemMetaClass().getFqn());
		// Tree sorting is off only for flat catalogs without folders. For flat=true and
		// withFolders=false this gives !(true && true) = false; any other combination gives true.
		result.treeSort(!(context.getCatalog().isFlat() && !(context.getCatalog().isWithFolders())));
		result.getProperties().addSubProperties("parent").add("removed");
		for(Attribute attr : context.getDisplayAttributes())
		{
			result.getProperties().getProperties().add(attr.getCode());
		}
		result.getProperties().add(constants.criteriaProperties());
		return result;
	}

	@Override
	public void init(C context)
	{
		this.context = context;
	}
}
