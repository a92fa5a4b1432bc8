/*
 * Defines the contract of a value-map catalog item: the class whose attributes it maps, its source
 * and target attribute codes, its rows and its linked classes. It also provides a predicate that
 * filters items by linked class.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.metainfo.shared.ClassFqn;

public interface ValueMapCatalogItem<T extends ValueMapCatalogItem<T>> extends ICatalogItem<T>
{
	ClassFqn getAttributeClass();
	String getDefaultObject();
	
	/** Описание */
	String getDescription();

	Set<ClassFqn> getLinkedClasses();
	/** Сет строк, из которых состоит справочник */
	Set<ValueMapRow> getRowSet();
	/** Список кодов атрибутов-источников */
	List<String> getSourceAttrs();
	List<String> getTargetAttrs();
	String getType();
	
	/**
	 * Null items fail. An item passes if a class fqn is linked directly, or if the class the fqn
	 * belongs to is not among the item's linked classes.
	 */
	class ValueMapNoLinkedClassFilter implements Predicate<ValueMapCatalogItem<?>>
	{
		private final ClassFqn linkedClass;

		public ValueMapNoLinkedClassFilter(ClassFqn linkedClass)
		{
			this.linkedClass = linkedClass;
		}

		@Override
		public boolean apply(ValueMapCatalogItem<?> input)
		{
			if (input == null)
				return false;
			return (linkedClass.isClass() && input.getLinkedClasses().contains(linkedClass))
					|| (!input.getLinkedClasses().contains(linkedClass.fqnOfClass()));
		}
	}
}
