package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import ru.weldalix.core.shared.criteria.DtoProperties;

/**
 * Получение данных объекта с дополнительной информацией
 */
public class GetDtObjectAction extends AbstractGetDtObjectsAction<GetDtObjectResponse>
{

	/**
	 * On by default, unlike GetDtObjectListAction, where the flag starts false.
	 */
	private boolean checkAttrPermissions = true;

	public GetDtObjectAction()
	{
	}

	public GetDtObjectAction(String uuid)
	{
		// Exactly one UUID is stored, and getUUID depends on that.
		this.uuids = Lists.newArrayList(uuid);
	}

	/**
	 * Возвращает UUID первого объекта (других все равно нет)
	 */
	public String getUUID()
	{
		// Returns the first stored UUID; after the no-argument constructor this depends on what
		// the base class initialises uuids to.
		return getUuids().iterator().next();
	}

	/**
	 * Возвращает нужно ли проверять разрешения на атрибуты
	 */
	public boolean isCheckAttrPermissions()
	{
		return checkAttrPermissions;
	}

	/**
	 * Устанавливает нужно ли проверять разрешения на атрибуты
	 */
	public GetDtObjectAction setCheckAttrPermissions(boolean checkAttrPermissions)
	{
		this.checkAttrPermissions = checkAttrPermissions;
		return this;
	}

	/**
	 * Устанавливает свойства
	 */
	public GetDtObjectAction setProperties(DtoProperties properties)
	{
		this.properties = properties;
		return this;
	}
}
