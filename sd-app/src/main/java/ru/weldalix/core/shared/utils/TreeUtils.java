/*
 * Walks a descendant's parent chain upward and returns true when some ancestor equals the given
 * one. The descendant itself is never compared, and the walk stops at null or at a non-IChild
 * parent.
 */
package ru.weldalix.core.shared.utils;

import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class TreeUtils
{
	/**
	 * Определяет: является ли одна сущность потомком другой.
	 */
	public static <D extends IChild<? extends IUUIDIdentifiable>> boolean isDescendant(IUUIDIdentifiable ancestor,
		D descendant)
	{
		Object current = descendant;
		while (current instanceof IChild)
		{
			current = ((IChild<?>)current).getParent();
			if (ObjectUtils.equals(ancestor, current))
				return true;
			if (null == current)
				break;
		}
		return false;
	}
}
