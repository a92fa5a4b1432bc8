package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Предикат для фильтрации списка объектов по несрабатыванию
 * флага "removed" (по умолчанию false).
 * Удаленные объекты не отображаются. 
 */
@Singleton
public class RemovedPropertyPredicateFalseFalse<T extends ToolBarAction> implements ObjectChecker<T>
{
	/**
	 * {@inheritDoc}
	 **/ 
	@Override
    public boolean apply(DtObject input)
	{
		// A missing "removed" property defaults to false, so objects without the flag pass and
		// only removed ones are rejected.
		return !input.getProperty("removed", Boolean.valueOf(false));
    }
}
