package ru.weldalix.soap.server;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.soap.server.elements.AggregateValue;
import ru.weldalix.soap.server.elements.CatalogItemReference;
import ru.weldalix.soap.server.elements.CatalogItemReferenceList;
import ru.weldalix.soap.server.elements.EntityReference;
import ru.weldalix.soap.server.elements.EntityReferenceList;
import ru.weldalix.soap.server.elements.ObjectsAsString;
import ru.weldalix.soap.server.elements.response.ResponseAnyType;

/**
 * Класс-хелпер для SOAP-сервиса.
 */
@Component
public class SoapServiceHelper 
{
	@Inject
	private AccessorHelper accessorHelper;

	@Inject
	private SoapServiceConfiguration soapConfig;

    @Inject
    private AuthorizationService authorize;

	private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm:ss");

	/**
	 * Получить словарь "код атрибута" => "значение атрибута".
	 * @param metaClass - класс, к которомц относится объект
	 * @param from - объект, атрибуты которого надо получить
	 * @param attrs - коллекция атрибутов, по которым надо получить значения
	 */
	public Map<String, ResponseAnyType> abstractBOToStringMap(MetaClass metaClass, IUUIDIdentifiable from, Collection<Attribute> attrs)
	{
		// Attributes the caller may not read are left out of the map entirely, and so are
		// attributes whose value is null. The map holds only readable, non-null values.
		Map<String, ResponseAnyType> result = Maps.newHashMap();
		for (Attribute attribute : attrs)
		{
		    // На значение атрибута проверяются права
		    SimpleAuthorizationContext ctx = new SimpleAuthorizationContext(from, metaClass.getFqn());
		    // The authorization context is rebuilt for every attribute from the same object and
		    // class FQN. A denied attribute is skipped silently, so the caller cannot tell it
		    // apart from an attribute that is unset.
		    if (!authorize.hasAttrPermission(ctx, attribute.getCode(), false))
		        continue;

			Accessor<Object> accessor = accessorHelper.getAccessor(attribute);
			Object value = null;
			// For entity-collection attribute types the accessor is given the configured maximum
			// object count. This keeps large link sets from being loaded into the response in
			// full. All other types are read without a limit.
			if (Constants.ENTITY_COLLECTION_TYPES.contains(attribute.getType().getCode()))
			{
				value = accessor.get(from, attribute, soapConfig.getMaxObjsInAttrValue());
			}
			else
				value = accessor.get(from, attribute);
			addAttributeValue(result, attribute, value);
		}
		return result;
	}

	private void addAttributeValue(Map<String, ResponseAnyType> to, Attribute attribute, Object value)
	{
		// A null value puts no key in the map at all. This is different from an empty collection,
		// which still produces an empty list element.
		if (null == value)
			return;
		
		ResponseAnyType attrValue = null;
		
		// The attribute type code is checked before the runtime class of the value. For these
		// listed types the value must be a collection; any other value yields an empty list rather
		// than an error.
		if ("file".equals(attribute.getType().getCode()))
		{
			ArrayList<String> uuids = Lists.newArrayList();
			if (Collection.class.isInstance(value))
			{
				for (Object from : (Collection<?>) value)
				{
					// Each element is cast to IUUIDIdentifiable. An element of another type throws
					// ClassCastException and the whole attribute map fails.
					uuids.add(UuidHelper.getUUIDSafe((IUUIDIdentifiable) from));
				}
			}
			ObjectsAsString objUUIDS = new ObjectsAsString();
			objUUIDS.setObjectsStr(uuids);

			//костылище для JAXB
			ResponseAnyType anyType = new ResponseAnyType();
			// JAXB needs the list to be wrapped in the ResponseAnyType choice container, so each
			// branch adds exactly one element to it.
			anyType.getStringOrEntityOrAggregate().add(objUUIDS);
			attrValue = anyType;
		}
		else if("boLinks".equals(attribute.getType().getCode())
		        || "backBOLinks".equals(attribute.getType().getCode()))
		{
			ArrayList<EntityReference> objects = Lists.newArrayList();
			if (Collection.class.isInstance(value))
			{
				for (Object from: (Collection<?>) value)
				{
					// Every element must implement both ITitled and IUUIDIdentifiable, otherwise
					// the cast inside getEntityReference fails.
					objects.add(getEntityReference(from));
				}
			}
			EntityReferenceList entityRefList = new EntityReferenceList();
			entityRefList.setObjects(objects);
			
			//костылище для JAXB
			ResponseAnyType anyType = new ResponseAnyType();
			anyType.getStringOrEntityOrAggregate().add(entityRefList);
			attrValue = anyType;
		}
		else if("catalogItemSet".equals(attribute.getType().getCode()))
		{
			ArrayList<CatalogItemReference> objects = Lists.newArrayList();
			if (Collection.class.isInstance(value))
			{
				for (Object from: (Collection<?>) value)
				{
					// Every element must be a CatalogItem.
					objects.add(getCatItemReference(from));
				}
			}
			CatalogItemReferenceList catItemList = new CatalogItemReferenceList();
			catItemList.setItems(objects);
			
			ResponseAnyType anyType = new ResponseAnyType();
			anyType.getStringOrEntityOrAggregate().add(catItemList);
			attrValue = anyType;
		}
		else
		{
			// Any other collection becomes one ResponseAnyType holding each element's inner
			// ResponseAnyType, resolved one by one.
			if (Collection.class.isInstance(value))
			{
				ResponseAnyType results = new ResponseAnyType();
				for (Object from : (Collection<?>) value)
				{
					results.getStringOrEntityOrAggregate().add(resolvValue(from));
				}
				attrValue = results;
			}	
			else
				attrValue = resolvValue(value);
		}
		
		to.put(attribute.getCode(), attrValue);
	}

	private String formatDate(Object value)
	{
		// The pattern has no zone, so the value is printed in the JVM default time zone. For
		// example, 5 March 2021 14:07:09 prints as "2021.03.05 14:07:09".
		return FORMAT.print(new DateTime(value));
	}

	private CatalogItemReference getCatItemReference(Object value)
	{
		CatalogItemReference entity = new CatalogItemReference();
		entity.setTitle(((CatalogItem) value).getTitle());
		entity.setUuid(((CatalogItem) value).getUUID());
		entity.setCode(((CatalogItem) value).getCode());
		return entity;
	}
	
	private EntityReference getEntityReference(Object value)
	{
		EntityReference entity = new EntityReference();
		entity.setTitle(((ITitled) value).getTitle());
		entity.setUuid(((IUUIDIdentifiable) value).getUUID());
		return entity;
	}
	
	/**
	 * The order of the checks matters. CatalogItem and AggregateContainer are tested before the
	 * generic IUUIDIdentifiable branches, and an object with a title is tested before one with a
	 * uuid only. If the order changed, a catalog item would lose its code. The final branch calls
	 * toString, so a null value there throws NullPointerException.
	 */
	private ResponseAnyType resolvValue (Object value)
	{
		ResponseAnyType anyType = new ResponseAnyType();
		if (CatalogItem.class.isInstance(value))
		{
			CatalogItemReference entity = getCatItemReference(value);
			anyType.getStringOrEntityOrAggregate().add(entity);
			return anyType;
		}
		else if (AggregateContainer.class.isInstance(value))
		{
			AggregateValue aggr =  new AggregateValue();
			// Each part of the aggregate may be absent; getUUIDSafe is used for all three.
			aggr.setEmployee(UuidHelper.getUUIDSafe(((AggregateContainer) value).getEmployee()));
			aggr.setOu(UuidHelper.getUUIDSafe(((AggregateContainer) value).getOu()));
			aggr.setTeam(UuidHelper.getUUIDSafe(((AggregateContainer) value).getTeam()));
			anyType.getStringOrEntityOrAggregate().add(aggr);
			return anyType;
		}
		else if (IUUIDIdentifiable.class.isInstance(value) && ITitled.class.isInstance(value))
		{
			EntityReference entity = getEntityReference(value);
			anyType.getStringOrEntityOrAggregate().add(entity);
			return anyType;
		}
		else if (IUUIDIdentifiable.class.isInstance(value))
		{
			anyType.getStringOrEntityOrAggregate().add(((IUUIDIdentifiable) value).getUUID());
			return anyType;
		}
		else if (Date.class.isInstance(value))
		{
			anyType.getStringOrEntityOrAggregate().add(formatDate(value));
			return anyType;
		}
		else if (Hyperlink.class.isInstance(value))
		{
		    ru.weldalix.soap.server.elements.Hyperlink interval = new ru.weldalix.soap.server.elements.Hyperlink();
		    interval.setText(((Hyperlink)value).getText());
		    interval.setUrl(((Hyperlink)value).getURL());
            anyType.getStringOrEntityOrAggregate().add(interval);
            return anyType;
		}
		else if (DateTimeInterval.class.isInstance(value))
		{
		    ru.weldalix.soap.server.elements.DateTimeInterval interval = new ru.weldalix.soap.server.elements.DateTimeInterval();
            // The interval unit is sent as its enum constant name.
            interval.setInterval(((DateTimeInterval)value).getInterval().name());
		    interval.setLength(((DateTimeInterval)value).getLength());
            anyType.getStringOrEntityOrAggregate().add(interval);
            return anyType;
		}
		else
		{
		    anyType.getStringOrEntityOrAggregate().add(value.toString());
		    return anyType;
		}
	}
}
