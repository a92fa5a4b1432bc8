/*
 * Narrows any object to HasResponsible for the role snippets and returns null otherwise.
 */
package ru.weldalix.core.server.bo.roles;

import ru.weldalix.core.server.wf.HasResponsible;

public class RoleSnippetHelper {

	static public HasResponsible extractHasResponsible(Object obj)
	{
		if (null == obj)
		{
			return null;
		}

		if (HasResponsible.class.isInstance(obj))
		{
			return (HasResponsible) obj;
		}

		return null;
	}
}
