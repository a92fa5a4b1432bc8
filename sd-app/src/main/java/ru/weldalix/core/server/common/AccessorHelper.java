/*
 * Picks the Accessor that serves an attribute and routes attribute reads and writes through it.
 * getAccessor looks up a Spring bean named by the attribute's accessor code and caches it per
 * code. When the code is empty it falls back to the reflection accessor for hardcoded attributes
 * and to the flex accessor otherwise. The overloads taking an attribute code first look the
 * attribute up in the metaclass of the object. The WithoutPermission variants run the same calls
 * through the authorization runner, with a GrantedPermission built from the object's class fqn.
 */
package ru.weldalix.core.server.common;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Хелпер для получения или установки аттрибутов объекта с проверкой прав на них
 */
@Component
public class AccessorHelper
{
	private static final Logger LOG = LoggerFactory.getLogger(AccessorHelper.class);

	@Inject
	SpringContext springContext;

	@Inject
	ReflectionAccessor<?> reflectionAccessor;

	@Inject
	FlexAccessor<?> flexAccessor;

	@Inject
	MetainfoService metainfoService;

	@Inject
	AuthorizationRunnerService authRunner;

	/**
	 * Holds accessor beans keyed by accessor code; entries are never removed, and the concurrent
	 * map lets request threads share it. If two threads miss at the same time, both look the bean
	 * up, and the later put replaces the earlier one with the result of the same lookup.
	 */
	private Map<String, Accessor<?>> accessorCache = Maps.newConcurrentMap();

	/**
	 * Получить аксессор для атрибута
	 */
	public <T> Accessor<T> getAccessor(final Attribute attr)
	{
		if(null == attr)
		{
			// Fails early with a message instead of a bare NullPointerException from
			// attr.getAccessor().
			throw new NullPointerException("Attribute can't be null");
		}
		String accessorCode = attr.getAccessor();
		// With no accessor code, the fallback is chosen on every call and is not cached, so this
		// warning is logged each time.
		if(StringUtilities.isEmpty(accessorCode))
		{
			LOG.warn(attr.toString() + " has no accessor!");
			@SuppressWarnings("unchecked")
			Accessor<T> reflObj = (Accessor<T>) (attr.isHardcoded() ? reflectionAccessor : flexAccessor);
			return reflObj;
		}
		Accessor<?> accessor = accessorCache.get(accessorCode);
		if(null == accessor)
		{
			// The accessor code is a bean name. For example, an attribute with code
			// "aggregateAccessor" gets the AggregateAccessor component on its first call and the
			// cached one afterwards.
			accessor = springContext.getBean(accessorCode, Accessor.class);
			accessorCache.put(accessorCode, accessor);
		}
		@SuppressWarnings("unchecked")
		Accessor<T> flObj = (Accessor<T>)accessor;
		return flObj;
	}

	/**
	 * Получить значение атрибута с учетом и кастом типа возвращаемого значения
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue(Object obj, final Attribute attribute)
	{
		// The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
		// assigns the result, not here.
		return (T) getAccessor(attribute).get(obj, attribute);
	}

	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue(Object obj, final Attribute attribute, Integer limit)
	{
		return (T) getAccessor(attribute).get(obj, attribute, limit);
	}

	/**
	 * Получить значение атрибута
	 */
	public <T> T getAttributeValue(final Object obj, final String attrCode)
	{
		// If the metaclass yields null for this code, getAccessor throws the NullPointerException
		// above.
		MetaClass metaClass = metainfoService.getMetaClass(obj);
		Attribute attribute = metaClass.getAttribute(attrCode);
		return this.<T>getAttributeValue(obj, attribute);
	}

	public <T> T getAttributeValue(final Object obj, final String attrCode, Integer limit)
	{
		final MetaClass metaClass = metainfoService.getMetaClass(obj);
		final Attribute attribute = metaClass.getAttribute(attrCode);
		return this.<T>getAttributeValue(obj, attribute, limit);
	}

	/**
	 * Получить значение аттрибута, находясь в контексте пользователя, запрета аттрибута для пользователя и выдачи доступа администратору
	 */
	public <T> T getAttributeValueWithoutPermission(final Object obj, final Attribute attr)
	{
		ClassFqn fqn = metainfoService.getClassFqn(obj);
		// The GrantedPermission gets flag false for the attribute's code. The read itself runs
		// inside the Callable, and its result is what callWithGrantedPermission returns.
		return authRunner.callWithGrantedPermission(new GrantedPermission(fqn).attrPermit(false, attr.getCode()), new Callable<T>()
		{
			public T call() throws Exception
			{
				return AccessorHelper.this.<T>getAttributeValue(obj, attr);
			}
		});
	}

	public <T> T getAttributeValueWithoutPermission(final Object obj, final Attribute attr, final Integer limit)
	{
		ClassFqn fqn = metainfoService.getClassFqn(obj);
		return authRunner.callWithGrantedPermission(new GrantedPermission(fqn).attrPermit(false, attr.getCode()), new Callable<T>()
		{
			public T call() throws Exception
			{
				return AccessorHelper.this.<T>getAttributeValue(obj, attr, limit);
			}
		});
	}

	/**
	 * Получить значение аттрибута, находясь в контексте пользователя, запрета аттрибута для пользователя и выдачи доступа администратору
	 */
	public <T> T getAttributeValueWithoutPermission(final Object obj, final String attrCode)
	{
		ClassFqn fqn = metainfoService.getClassFqn(obj);
		return authRunner.callWithGrantedPermission(new GrantedPermission(fqn).attrPermit(false, attrCode), new Callable<T>()
		{
			public T call() throws Exception
			{
				return AccessorHelper.this.<T>getAttributeValue(obj, attrCode);
			}
		});
	}

	/**
	 * Получить значение аттрибута, находясь в контексте пользователя, запрета аттрибута для пользователя и выдачи доступа администратору
	 */
	public <T> T getAttributeValueWithoutPermission(final Object obj, final String attrCode, final Integer limit)
	{
		ClassFqn fqn = metainfoService.getClassFqn(obj);
		return authRunner.callWithGrantedPermission(new GrantedPermission(fqn).attrPermit(false, attrCode), new Callable<T>()
		{
			public T call() throws Exception
			{
				return AccessorHelper.this.<T>getAttributeValue(obj, attrCode, limit);
			}
		});
	}

	/**
	 * Задать значение атрибута
	 */
	public void setAttributeValue(Object obj, final String attrCode, @Nullable Object value)
	{
		MetaClass metaClass = metainfoService.getMetaClass(obj);
		Attribute attribute = metaClass.getAttribute(attrCode);
		// The write goes straight to the attribute's own accessor, without event parameters.
		getAccessor(attribute).set(obj, attribute, value);
	}

	/**
	 * Задать значение аттрибута, находясь в контексте пользователя, запрета аттрибута для пользователя и выдачи доступа администратору
	 */
	public void setAttributeValueWithoutPermission(final Object obj, final String attrCode, @Nullable final Object value)
	{
		ClassFqn fqn = metainfoService.getClassFqn(obj);
		// Unlike the read variants, the permission is built with flag true, and the write runs as
		// a Runnable, so nothing is returned.
		authRunner.runWithGrantedPermission(new GrantedPermission(fqn).attrPermit(true, attrCode), new Runnable()
		{
			public void run()
			{
				setAttributeValue(obj, attrCode, value);
			}
		});
	}
}
