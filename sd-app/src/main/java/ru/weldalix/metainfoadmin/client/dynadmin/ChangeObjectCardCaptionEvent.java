/*
 * GWT event announcing a new object card caption; it carries the code of the attribute to use as
 * the caption. The event bus matches it to handlers by the static type, and dispatch hands it to
 * their onChangeObjectCardCaption.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, сигнализирующее об изменении заголовка объектной карточки
 */
public class ChangeObjectCardCaptionEvent extends GwtEvent<ChangeObjectCardCaptionEventEventHandler>
{
	private static final GwtEvent.Type<ChangeObjectCardCaptionEventEventHandler> TYPE = new GwtEvent.Type<ChangeObjectCardCaptionEventEventHandler>();
	
	public static GwtEvent.Type<ChangeObjectCardCaptionEventEventHandler> getType()
	{
		return TYPE;
	}
	
	/**
	 * Set only by the constructor and returned as given, including null if the caller passed null.
	 */
	private String captionAttributeCode;
	
	public ChangeObjectCardCaptionEvent(String captionAttributeCode)
	{
		this.captionAttributeCode = captionAttributeCode;
	}
	
	@Override
	public GwtEvent.Type<ChangeObjectCardCaptionEventEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public String getCaptionAttributeCode()
	{
		return captionAttributeCode;
	}

	@Override
	protected void dispatch(ChangeObjectCardCaptionEventEventHandler handler)
	{
		handler.onChangeObjectCardCaption(this);
	}
}
