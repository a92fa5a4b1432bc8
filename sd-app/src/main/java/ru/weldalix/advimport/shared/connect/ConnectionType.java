/*
 * Connection kinds; each uses its constant name as both code and title.
 */
package ru.weldalix.advimport.shared.connect;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

public enum ConnectionType implements HasCodeAndTitle
{
	LDAP, SQL

	;

	@Override
	public String getCode()
	{
		return name();
	}

	@Override
	public String getTitle()
	{
		return name();
	}
}
