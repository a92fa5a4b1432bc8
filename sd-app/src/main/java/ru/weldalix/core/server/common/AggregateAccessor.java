/*
 * Reads and writes aggregate attributes, whose type lists component attributes of the same object.
 * A read fetches every component through AccessorHelper without permission checks, keeps the first
 * object per class fqn, and packs the OU, team and employee objects into an AggregateContainer. A
 * write hands the value to each component whose related metaclass fits the value's class and sets
 * the rest to null.
 */
package ru.weldalix.core.server.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Аксессор для агрегатных атрибутов
 */
@Component(AggregateAccessor.NAME)
public class AggregateAccessor<T extends IUUIDIdentifiable & IHasMetaInfo> extends SecuredAccessor<T>
{
	public static final String NAME = "aggregateAccessor";
	private static final Logger LOG = LoggerFactory.getLogger(AggregateAccessor.class);
	@Inject
	MetainfoService metainfoService;

	@Inject
	AccessorHelper accessorHelper;

	@Inject
	private IPrefixObjectLoaderService prefixObjectLoaderService;

	/**
	 * Возвращает значение агрегированного аттрибута как TreeUUIDIdentifiable
	 *
	 * @param attr
	 *            - не null
	 */
	public TreeUUIDIdentifiable getAsTreeUUIDIdentifiable(T obj, Attribute attr)
	{
		// For components [ou, team, employee], all set, the result is TreeUUIDIdentifiable(ou,
		// (team, (employee, null))). Reversing the list makes the first component the outermost
		// node. Null components are skipped, and if all are null the method returns null.
		AggregateAttributeType type = attr.getType().cast();
		TreeUUIDIdentifiable res = null;
		// в обратном порядке в силу особенностей реализации TreeUUIDIdentifiable
		for(AttributeDescription desc : Lists.reverse(type.getAttributes()))
		{
			IUUIDIdentifiable value = accessorHelper.getAttributeValueWithoutPermission(obj, desc.getAttribute());
			if(null != value)
			{
				res = new TreeUUIDIdentifiable(value, res);
			}
		}
		return res;
	}

	@Override
	protected Object internalGet(T obj, Attribute attr)
	{
		Map<ClassFqn, IUUIDIdentifiable> result = Maps.newHashMap();
		AggregateAttributeType casted = attr.getType().cast();
		for(AttributeDescription description : casted.getAttributes())
		{
			// A component may hold either a loaded object or a uuid string. A string is loaded by
			// prefix, and any failure only skips that component, with a debug log entry.
			Object value = accessorHelper.getAttributeValueWithoutPermission(obj, description.getAttribute());
			if(value instanceof IUUIDIdentifiable)
			{
				put(result, (IUUIDIdentifiable)value);
			}
			else if(value instanceof String)
			{
				try
				{
					put(result, prefixObjectLoaderService.get((String)value));
				}
				catch (Throwable e)
				{
					LOG.debug("Wrong uuid: '{}'", value, e);
				}
			}
		}
		// Components of classes other than OU, team and employee are collected but never reach the
		// container.
		if(result.isEmpty())
		{
			return null;
		}
		AggregateContainer cnt = new AggregateContainer();
		cnt.setOu(result.get(Constants.OU.FQN));
		cnt.setTeam(result.get(Constants.Team.FQN));
		cnt.setEmployee(result.get(Constants.Employee.FQN));
		return cnt;
	}

	@Override
	protected void internalSet(T obj, final Attribute attr, @Nullable Object value) throws UnsupportedOperationException
	{
		LOG.debug("Set value " + value + " to " + obj + " attr " + attr);
		boolean hasValue = null != value;
		boolean valueChanged = false;
		MetaClass valueMetaClass = hasValue ? metainfoService.getMetaClass(value) : null;
		MetaClass metaClass = metainfoService.getMetaClass(obj);

		AggregateAttributeType casted = attr.getType().cast();
		for(AttributeDescription description : casted.getAttributes())
		{
			Attribute attribute = metaClass.getAttribute(description.getAttribute());
			if(hasValue)
			{
				// When the value is non-null, each component must be of object type for this cast
				// to succeed.
				ObjectAttributeType attributeType = attribute.getType().cast();
				// Every component that accepts the value's class receives the value, so two
				// matching components both get set. The continue skips the null write below.
				if(attributeType.getRelatedMetaClass().isSomeClass(valueMetaClass.getFqn()))
				{
					accessorHelper.getAccessor(attribute).set(obj, attribute, value);
					valueChanged = true;
					continue;
				}
			}
			// Reached for each non-matching component, and for every component when the value is
			// null, which clears the whole aggregate.
			accessorHelper.getAccessor(attribute).set(obj, attribute, null);
		}
		// By the time this is thrown for a value no component accepts, the components have already
		// been set to null.
		if(hasValue && !valueChanged)
		{
			throw new UnsupportedOperationException("Unknown value: " + value);
		}
	}

	private void put(Map<ClassFqn, IUUIDIdentifiable> result, IUUIDIdentifiable obj)
	{
		// The first object seen for a class is kept, so the order of the type's attributes decides
		// which one wins. An object that does not implement IHasMetaInfo fails on this cast.
		ClassFqn fqn = ((IHasMetaInfo)obj).getMetaClass().fqnOfClass();
		if(!result.containsKey(fqn))
			result.put(fqn, obj);
	}
}
