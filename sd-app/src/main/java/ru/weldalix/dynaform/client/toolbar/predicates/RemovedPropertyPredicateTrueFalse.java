package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Предикат для фильтрации списка объектов по несрабатыванию
 * флага "removed" (по умолчанию true).
 * Учитываются только объекты, явно помеченные как неудаленные.
 */
@Singleton
public class RemovedPropertyPredicateTrueFalse<T extends ToolBarAction> implements ObjectChecker<T>
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean apply(DtObject input)
	{
		// A missing "removed" property defaults to true, so an object passes only when it carries
		// removed=false explicitly.
		return !input.getProperty("removed", Boolean.valueOf(true));
	}
}
