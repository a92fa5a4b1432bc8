/*
 * A serializable list of DtObject values tied to an owner UUID and an attribute name. get, set,
 * add, size and iterator all go to the delegate list, while fullCollection holds the complete
 * attribute value separately. isExact marks that the whole collection is already cached. The
 * ReadyState is created on first request and kept in a transient field, so it is not serialized.
 */
package ru.weldalix.core.shared.utils;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Коллекция ленивых объектов
 */
@SuppressWarnings("serial")
public class LazyCollection extends AbstractList<DtObject> implements IsSerializable
{
	/**
	 * Атрибут класса в котором содержится коллекция
	 */
	private String attribute;

	/**
	 * Загруженная из кеша коллекция
	 */
	private ArrayList<DtObject> delegate;

	/**
	 * Признак того что загрузка данного атрибута выполняется.
	 */
	private boolean isLoading = false;

	/**
	 * Признак того что в кеш загружено все содержимое коллекции.
	 */
	private boolean isExact;

	/**
	 * Не сериализуется.
	 */
	private transient ReadyState readyState;

	/**
	 * UUID класса-владельца коллекции.
	 */
	private String uuid;

	/**
	 * Полная коллекция для ленивого атрибута
	 */
	private ArrayList<DtObject> fullCollection;

	/**
	 * With isExact, fullCollection and delegate are one list, so elements added later show in
	 * both; isLoading starts true only in this branch.
	 */
	public LazyCollection(String uuid, String attribute, boolean isExact)
	{
		this.uuid = uuid;
		this.attribute = attribute;
		this.isExact = isExact;
		this.delegate = Lists.newArrayList();
		if (isExact)
		{
			this.fullCollection = delegate;
			this.isLoading = true;
		}
	}

	/**
	 * Leaves delegate null and isExact false; list methods need delegate assigned before use.
	 */
	protected LazyCollection()
	{
	}

	@Override
	public boolean add(DtObject e)
	{
		return delegate.add(e);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality uses uuid, attribute and delegate contents and ignores isExact, isLoading and
		// fullCollection. hashCode uses only uuid and attribute, which stays consistent because
		// equal objects share both.
		if (this == obj)
			return true;
		if (null == obj)
			return false;

		if (!(obj instanceof LazyCollection))
			return false;

		LazyCollection other = (LazyCollection)obj;

		return ObjectUtils.equals(getUuid(), other.getUuid())
			&& ObjectUtils.equals(getAttribute(), other.getAttribute())
			&& ObjectUtils.equals(delegate, other.delegate);
	}

	@Override
	public DtObject get(int index)
	{
		return delegate.get(index);
	}

	public String getAttribute()
	{
		return attribute;
	}

	public List<DtObject> getDelegate()
	{
		return delegate;
	}

	public Collection<DtObject> getFullCollection()
	{
		return fullCollection;
	}

	public ReadyState getReadyState()
	{
		// Created on the first call and reused; being transient, it is created again after
		// deserialization.
		if (null == readyState)
			readyState = new ReadyState(this);

		return readyState;
	}

	public String getUuid()
	{
		return uuid;
	}

	@Override
	public int hashCode()
	{
		return ObjectUtils.hashCode(getUuid(), getAttribute());
	}

	public boolean isExact()
	{
		return isExact;
	}

	public boolean isLoading()
	{
		return isLoading;
	}

	@Override
	public Iterator<DtObject> iterator()
	{
		return delegate.iterator();
	}

	@Override
	public DtObject set(int index, DtObject element)
	{
		return delegate.set(index, element);
	}

	public void setFullCollection(Collection<DtObject> fullCollection)
	{
		this.fullCollection = CollectionUtils.asArrayList(fullCollection);
	}

	public void setLoading(boolean isLoading)
	{
		this.isLoading = isLoading;
	}

	@Override
	public int size()
	{
		return delegate.size();
	}
}
