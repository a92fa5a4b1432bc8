/*
 * Request for a list of objects chosen by a DtoCriteria, with optional permission codes, mapping
 * context strategy names and flags read by the handler. The two longer public constructors chain
 * to the criteria-only one and then add permissions and strategies; flags are set afterwards
 * through fluent hasFolder and setCheckAttrPermissions or through the void setters.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Действие для получения списка объектов по заданным критериям
 */
public class GetDtObjectListAction implements Action<GetDtObjectListResponse>
{
	private DtoCriteria criteria;
	@CheckForNull
	private ArrayList<String> permissions;
	/**
	 * Starts as an empty list, so the getter returns null only if the third constructor was given
	 * null.
	 */
	private ArrayList<String> mappingContexStraregies = Lists.newArrayList();
	private boolean folder;
	/**
	 * Defaults to false here, while GetDtObjectAction defaults the same check to true.
	 */
	private boolean checkAttrPermissions;
	/**
	 * Stays 0 until setTimeZoneOffset is called.
	 */
	private int timeZoneOffset;
	private boolean countable;

	public GetDtObjectListAction(DtoCriteria dtoCriteria)
	{
		this.criteria = dtoCriteria;
	}

	public GetDtObjectListAction(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions)
	{
		this(dtoCriteria);
		// CollectionUtils.asArrayList turns the nullable argument into the ArrayList field type.
		this.permissions = CollectionUtils.asArrayList(permissions);
	}

	public GetDtObjectListAction(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions,
			ArrayList<String> mappingContexStraregies)
	{
		this(dtoCriteria);
		this.permissions = CollectionUtils.asArrayList(permissions);
		// Stored by reference, unlike permissions, which go through asArrayList.
		this.mappingContexStraregies = mappingContexStraregies;
	}

	@SuppressWarnings("unused")
	protected GetDtObjectListAction()
	{
	}

	public DtoCriteria getDtoCriteria()
	{
		return criteria;
	}

	public List<String> getMappingContextStrategies()
	{
		return mappingContexStraregies;
	}

	@CheckForNull
	public ArrayList<String> getPermissions()
	{
		return permissions;
	}

	public int getTimeZoneOffset()
	{
		return timeZoneOffset;
	}

	/**
	 * Sets the folder flag and returns this for chaining; this class has no way to clear it again.
	 */
	public GetDtObjectListAction hasFolder()
	{
		folder = true;
		return this;
	}

	public boolean isCheckAttrPermissions()
	{
		return checkAttrPermissions;
	}

	public boolean isCountable()
	{
		return countable;
	}

	public boolean isFolder()
	{
		return folder;
	}

	public GetDtObjectListAction setCheckAttrPermissions(boolean checkAttrPermissions)
	{
		this.checkAttrPermissions = checkAttrPermissions;
		return this;
	}

	/**
	 * Unlike setCheckAttrPermissions, this and setTimeZoneOffset return void and can't be chained.
	 */
	public void setCountable(boolean countable)
	{
		this.countable = countable;
	}

	public void setTimeZoneOffset(int timeZoneOffset)
	{
		this.timeZoneOffset = timeZoneOffset;
	}

}
