package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

/**
 * Действие для получения одного объекта таблички (для упрощения только одного)
 */
public class GetDtObjectForRelObjListAction extends AbstractGetDtObjectsAction<GetDtObjectResponse>
{
	private boolean checkAttrPermissions = true;

	public GetDtObjectForRelObjListAction()
	{
		//
	}

	public GetDtObjectForRelObjListAction(String uuid)
	{
		// Exactly one UUID is stored; getUUID reads it back as the first element.
		this.uuids = Lists.newArrayList(uuid);
	}

	/**
	 * Возвращает UUID единственного объекта
	 */
	public String getUUID()
	{
		return getUuids().iterator().next();
	}

	/**
	 * Устанавливает нужно ли проверять разрешения на атрибуты
	 */
	public void setCheckAttrPermissions(boolean checkAttrPermissions)
	{
		// Unlike GetDtObjectAction, this setter returns void, so it cannot be chained.
		this.checkAttrPermissions = checkAttrPermissions;
	}

	/**
	 * Возвращает нужно ли проверять разрешения на атрибуты
	 */
	public boolean isCheckAttrPermissions()
	{
		return checkAttrPermissions;
	}
}
