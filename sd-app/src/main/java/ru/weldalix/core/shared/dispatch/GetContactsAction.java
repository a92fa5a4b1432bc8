/*
 * Request for contacts of the object with the given UUID, listing which attributes to read; the
 * reply is a GetDtObjectListResponse.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ui.SelectContacts;

/**
 * Action для получения контактов
 */
public class GetContactsAction implements Action<GetDtObjectListResponse>
{
	private String uuid;
	private ArrayList<SelectContacts.AttributeDescription> attributes;

	public GetContactsAction(String uuid, ArrayList<SelectContacts.AttributeDescription> attributes)
	{
		this.uuid = uuid;
		// Stored by reference, not copied, so changing the list after building the action changes
		// this request.
		this.attributes = attributes;
	}

	@SuppressWarnings("unused")
	protected GetContactsAction()
	{
	}

	public ArrayList<SelectContacts.AttributeDescription> getAttributes()
	{
		return attributes;
	}

	public String getUuid()
	{
		return uuid;
	}
}
