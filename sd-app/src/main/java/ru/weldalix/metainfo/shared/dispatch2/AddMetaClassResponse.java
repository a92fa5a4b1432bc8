/*
 * Result of adding a metaclass. It holds the new metaclass, its parent and an optional warning for
 * the caller.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClass;

public class AddMetaClassResponse implements Result
{
	private MetaClass metaClass;
	private MetaClass parentMetaClass;
	private String warningMessage;

	public AddMetaClassResponse()
	{
	}

	/**
	 * Leaves warningMessage null.
	 */
	public AddMetaClassResponse(MetaClass metaClass, MetaClass parentMetaClass)
	{
		this.metaClass = metaClass;
		this.parentMetaClass = parentMetaClass;
	}

	public AddMetaClassResponse(MetaClass metaClass, MetaClass parentMetaClass, String warningMessage)
	{
	    this.metaClass = metaClass;
	    this.parentMetaClass = parentMetaClass;
	    this.warningMessage = warningMessage;
	}

	public MetaClass getMetaClass()
	{
		return metaClass;
	}

	public MetaClass getParentMetaClass()
	{
		return parentMetaClass;
	}

	/**
	 * Null unless the three-argument constructor was used, so callers must check it before showing
	 * it.
	 */
	public String getWarningMessage()
    {
        return warningMessage;
    }
}
