/*
 * Delivers a chosen Date to SelectDateHandler listeners on a GWT event bus, and dispatch calls
 * dateSelected with the event.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Date;

public class SelectDateEvent extends GwtEvent<SelectDateHandler>
{
	  private static final Type<SelectDateHandler> TYPE = new Type<SelectDateHandler>();
	  public static Type<SelectDateHandler> getType() 
	  {
		    return TYPE;
	  }

	  /**
	   * The reference is final, but the Date itself is mutable and is shared with every handler,
	   * not copied.
	   */
	  private final Date value;
	  
	  public SelectDateEvent(Date date) 
	  {
		  this.value = date;
	  }

	  @Override
	  public Type<SelectDateHandler> getAssociatedType() 
	  {
		    return TYPE;
	  }
	  
	  public Date getValue()
	  {
		  return this.value;
	  }

	  @Override
	  protected void dispatch(SelectDateHandler handler)
	  {
		  handler.dateSelected(this);
	  }
}
