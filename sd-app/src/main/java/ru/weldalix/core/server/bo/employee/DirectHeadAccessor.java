/*
 * Computes the read-only "direct head" of an employee. Starting from the employee's department, it
 * climbs to parent departments while the employee is their head. It returns the head of the first
 * department the employee does not head, or the root's head once the departments run out. Setting
 * the value always throws.
 */
package ru.weldalix.core.server.bo.employee;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.ou.IOU;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * <b>Атрибут</b> Прямой начальник
 */
@Component(DirectHeadAccessor.NAME)
public class DirectHeadAccessor extends SecuredAccessor<IEmployee>
{
	
	/**
	 * Имя
	 */
	public static final String NAME = "directHeadAccessor";
	
	@Inject
	RootDao rootDao;

	@Override
	protected IEmployee internalGet(IEmployee object, Attribute attr)
	{
		// A null employee has no direct head and yields null.
		if (object == null)
		{
			return null;
		}
		else
		{
			// поднимаемся по отделам, пока сотрудник сам является их руководителем
			IOU ou = (IOU)object.getParent();
			// If E heads department A and A's parent B is headed by H, the loop stops at B and H
			// is returned; if E also heads B, it moves on to B's parent.
			while (ou != null && object.equals(ou.getHead()))
			{
				ou = (IOU)ou.getParent();
			}
			// When the climb passes the top department, the head of the core root is used instead.
			return (IEmployee)(ou != null ? ou.getHead() : rootDao.getCoreRoot().getHead());
		}
	}

	@Override
	protected void internalSet(IEmployee obj, Attribute attr, @Nullable Object value) throws UnsupportedOperationException
	{
		// The attribute is computed from the department structure, so any write attempt throws.
		throw new UnsupportedOperationException();
	}
	
}
