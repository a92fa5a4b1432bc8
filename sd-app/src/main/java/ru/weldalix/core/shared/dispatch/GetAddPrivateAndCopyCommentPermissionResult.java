/*
 * Carries per-UUID answers for two permissions, private comments and comment copying, in two
 * separate maps, plus one default for the private flag.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на проверку прав на создание приватных комментариев и их копирование для списка UUID'ов
 */
public class GetAddPrivateAndCopyCommentPermissionResult implements Result
{

	/**
	 * Keyed by source UUID; a UUID missing from the map gives null from get, not false.
	 */
	private HashMap<String, Boolean> sourceUuidsPermissions;
	private HashMap<String, Boolean> hasCopyCommentPermission;
	/**
	 * Stays false when the no-argument constructor is used.
	 */
	private boolean defaultPrivateValue = false;

	public GetAddPrivateAndCopyCommentPermissionResult()
	{
		/* is required by GWT serialization */
	}

	public GetAddPrivateAndCopyCommentPermissionResult(Map<String, Boolean> permissions,
													   HashMap<String, Boolean> hasCopyCommentPermission,
													   boolean defaultPrivateValue)
	{
		// Both maps are copied, so this result shares no map with the caller; a null map throws.
		this.sourceUuidsPermissions = new HashMap<String, Boolean>(permissions);
		this.hasCopyCommentPermission = new HashMap<String, Boolean>(hasCopyCommentPermission);
		this.defaultPrivateValue = defaultPrivateValue;
	}

	public boolean getDefaultPrivateValue()
	{
		return defaultPrivateValue;
	}

	/**
	 * Returns the internal map itself, so changes made by a caller alter this result.
	 */
	public HashMap<String, Boolean> getUuidCopyPermission()
	{
		return hasCopyCommentPermission;
	}

	public HashMap<String, Boolean> getUuidPermissionsMap()
	{
		return sourceUuidsPermissions;
	}
}
