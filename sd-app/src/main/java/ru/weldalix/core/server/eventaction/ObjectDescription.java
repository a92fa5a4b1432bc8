package ru.weldalix.core.server.eventaction;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описатель объекта: uuid, fqn и значения атрибутов
 *
 */
public class ObjectDescription implements Serializable, IHasMetaInfo
{

	private static final long serialVersionUID = 1711554095190509099L;

	/** Uuid описываемого объекта */
	private String uuid;

	/** fqn объекта */
	private ClassFqn fqn;

	/** Атрибуты объекта: код атрибута = значение */
	private Map<String /* code */, Object /* value */> attributes;

	public ObjectDescription()
	{
	}

	/**
	 * Конструктор.
	 *
	 * @param uuid
	 *            Uuid описываемого объекта
	 * @param fqn
	 *            fqn объекта
	 */
	public ObjectDescription(String uuid, ClassFqn fqn)
	{
		this.uuid = uuid;
		this.fqn = fqn;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, Object> getAttributes()
	{
		// Attributes are created lazily so objects made by the no-argument constructor are never
		// left with a null map.
		if (null == attributes)
		{
			attributes = Maps.newHashMap();
		}
		return attributes;
	}

	/**
	 * @return the fqn
	 */
	public ClassFqn getFqn()
	{
		return fqn;
	}

	@Override
	public ClassFqn getMetaClass()
	{
		return getFqn();
	}

	/**
	 * @return the uuid
	 */
	public String getUuid()
	{
		return uuid;
	}
}
