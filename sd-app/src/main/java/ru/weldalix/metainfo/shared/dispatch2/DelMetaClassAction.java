/*
 * Asks for the metaclass identified by fqn to be deleted and expects an EmptyResult, so nothing is
 * returned beyond completion.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;

public class DelMetaClassAction implements Action<EmptyResult>
{

	/**
	 * Для сериализации
	 */
	public DelMetaClassAction()
	{
	}

	public DelMetaClassAction(ClassFqn fqn)
	{
		this.fqn = fqn;
	}

	public ClassFqn getFqn()
	{
		return fqn;
	}

	private ClassFqn fqn;
}
