/*
 * Enables a single-object dynaform toolbar action only when the base handler's checks pass, the
 * parent DynaContext holds exactly one object, and objectEnabledChecker accepts that object.
 * Subclasses call this first and then add their own conditions.
 */
package ru.weldalix.dynaform.client.toolbar.single;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.DynaformActionHandler;

/**
 * Обработчик действий, доступных на одиночном объекте
 * 
 */
public class ActionHandlerSingleImpl<T extends ToolBarActionSingle> extends DynaformActionHandler<T>
{
	
	@Inject
	public ActionHandlerSingleImpl(@Assisted ActionToolContext context)
	{
		super(context);
	}
	
	@Override
	public boolean isEnabled()
	{
		if(!super.isEnabled())
			return false;
		// действие доступно только для одного объекта
		if(((DynaContext)context.getParentContext()).getObjects().size() != 1)
			return false;
		DtObject object = ((DynaContext)context.getParentContext()).getObject();
		// objectEnabledChecker is inherited from the base handler; if it rejects the single
		// object, the action stays disabled.
		if(!objectEnabledChecker.apply(object))
			return false;
		
		return true;
	}
	
	/**
	 * Always true for single-object actions; what this changes is decided in
	 * DynaformActionHandler.
	 */
	@Override
	protected boolean isActionUseAllProperties() { return true; }
}
