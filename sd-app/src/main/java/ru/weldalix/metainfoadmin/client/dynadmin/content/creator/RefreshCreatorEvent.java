/*
 * GWT event delivered to RefreshCreatorHandler. Every instance shares one static type, so a
 * handler registered with getType receives each fired event.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import com.google.gwt.event.shared.GwtEvent;

public class RefreshCreatorEvent extends GwtEvent<RefreshCreatorHandler>
{
	/**
	 * Тип события
	 */
	private final static Type<RefreshCreatorHandler> TYPE = new Type<RefreshCreatorHandler>();

	/**
	 * Возвращает тип события
	 */
	public static Type<RefreshCreatorHandler> getType()
	{
		return TYPE;
	}

	@Override
	public Type<RefreshCreatorHandler> getAssociatedType()
	{
		return TYPE;
	}

	@Override
	protected void dispatch(RefreshCreatorHandler handler)
	{
		handler.onRefreshCreator(this);

	}

}
