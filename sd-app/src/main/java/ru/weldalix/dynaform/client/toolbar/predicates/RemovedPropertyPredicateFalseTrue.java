package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Предикат для фильтрации списка объектов по срабатыванию
 * флага "removed" (по умолчанию false).
 * Учитываются только удаленные объекты.
 */
@Singleton
public class RemovedPropertyPredicateFalseTrue<T extends ToolBarAction> implements ObjectChecker<T>
{
	/**
	 * {@inheritDoc}
	 **/ 
	@Override
    public boolean apply(DtObject input)
	{
		// A missing "removed" property defaults to false, so only objects explicitly flagged as
		// removed pass.
		return input.getProperty("removed", Boolean.valueOf(false));
    }
}
