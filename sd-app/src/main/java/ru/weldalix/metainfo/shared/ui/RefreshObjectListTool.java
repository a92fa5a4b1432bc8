/*
 * Tool that issues the "refresh" action on an object list; the no-argument constructor uses the
 * "push" presentation type.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RefreshObjectListTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class RefreshObjectListTool extends ActionTool
{
	public RefreshObjectListTool()
	{
		this("push");
	}

	public RefreshObjectListTool(final String presentationType)
	{
		setPresentationType(presentationType);
		setAction("refresh");
	}

	@Override
	public RefreshObjectListTool cloneTool()
	{
		// Builds a fresh default tool, then fillTool fills it from this tool, so the copy can be
		// changed without affecting this one.
		final RefreshObjectListTool result = new RefreshObjectListTool();
		fillTool(result);
		return result;
	}

	@Override
	public String getDebugId()
	{
		return "RefreshObjectList";
	}
}
