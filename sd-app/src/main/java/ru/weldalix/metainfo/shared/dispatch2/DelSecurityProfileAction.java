/*
 * Asks for the security profile with the given code to be deleted and expects an EmptyResult.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Удаление профиля безопасности
 */
public class DelSecurityProfileAction implements Action<EmptyResult>
{

	public DelSecurityProfileAction()
	{
	}

	/**
	 * Конструктор
	 *
	 * @param code код удаляемого профиля
	 */
	public DelSecurityProfileAction(String code)
	{
		// The constructor parameter named code is stored as profile and read back through
		// getProfile.
		this.profile = code;
	}

	public String getProfile()
	{
		return profile;
	}

	private String profile;
}
