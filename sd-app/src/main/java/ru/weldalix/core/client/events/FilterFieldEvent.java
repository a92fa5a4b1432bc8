/*
 * GWT event pairing an attribute string with a property set for filtering a field. Handlers
 * register under the static TYPE returned by getType, and dispatch calls their onFilterField. Both
 * values are fixed at construction.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.common.shared.utils.IProperties;

public class FilterFieldEvent extends GwtEvent<FilterFieldEventHandler>
{
	
	private String attr;
	private IProperties props;
	
	private static GwtEvent.Type<FilterFieldEventHandler> TYPE = new GwtEvent.Type<FilterFieldEventHandler>();
	
	public static Type<FilterFieldEventHandler> getType()
	{
		return TYPE;
	}
	
	public FilterFieldEvent(String attr, IProperties props)
	{
		this.attr = attr;
		this.props = props;
	}
	
	@Override
	public Type<FilterFieldEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public String getAttr()
	{
		return attr;
	}
	
	public IProperties getProps()
	{
		return props;
	}
	
	@Override
	protected void dispatch(FilterFieldEventHandler handler)
	{
		handler.onFilterField(this);
	}
}
