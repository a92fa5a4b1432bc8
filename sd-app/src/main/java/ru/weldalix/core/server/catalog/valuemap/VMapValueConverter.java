/*
 * Converts decision-table cell values between the strings stored in rows and runtime objects, and
 * tests whether an object's attribute value matches a source cell. toString produces the stored
 * form that SetValueMapItemRowSetOperation writes, toObject parses it back, and match compares a
 * parsed source cell with a live value. Each method picks its rule from the attribute's type code,
 * the target flag and the "metaClass" attribute code, checked in a fixed order. The string "*"
 * maps to the shared CONTAINS_ANY_SET wildcard, entity UUIDs are separated by commas, and
 * aggregate groups are separated by semicolons.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.EntityReferenceResolver;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.root.IRoot;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.TitledClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.wf.State;

@Component
public class VMapValueConverter
{
	/**
	 * Maps a state code to the State object of the same code in the workflow of the attribute's
	 * metaclass.
	 */
	public static class CodeToStateFunction implements Function<String, State>
	{
		private final Attribute attr;

		public CodeToStateFunction(Attribute attr)
		{
			this.attr = attr;
		}

		@Override
		public State apply(String state)
		{
			return attr.getMetaClass().getWorkflow().getState(state);
		}
	}

	/**
	 * For these type codes, a target cell holds a single object stored as one UUID. Source cells
	 * of the same types use the general entity rules.
	 */
	static final Set<String> SINGLE_UUIDIDENTIFIABLE_TYPES = ImmutableSet.of("object", "catalogItem");
	/**
	 * These types are stored as JSON, and both date type codes deserialize to Date.
	 */
	static final Map<String, Class<? extends Serializable>> GSON_TYPES = ImmutableMap.of("bool", Boolean.class,
			"hyperlink", Hyperlink.class, "date", Date.class, "dateTime", Date.class
	);
	/**
	 * A null becomes an empty string, and a String is taken to already be a UUID. Any other value
	 * must implement IUUIDIdentifiable.
	 */
	private static final Function<Object, String> ENTITY_TO_STRING = new Function<Object, String>()
	{
		@Override
		public String apply(Object input)
		{
			if (input == null)
				return "";
			if (input instanceof String)
				return (String)input;
			return ((IUUIDIdentifiable)input).getUUID();
		}
	};
	/**
	 * Accepts either a bare ClassFqn or a MetaClassLite, and writes the fqn string in both cases.
	 */
	private static final Function<Object, String> METACLASS_TO_STRING = new Function<Object, String>()
	{
		@Override
		public String apply(Object mc)
		{
			if (mc == null)
				return "";
			if (mc instanceof ClassFqn)
				return mc.toString();
			return ((MetaClassLite)mc).getFqn().toString();
		}
	};
	public static final String ANY = "*";
	private static final String ENTITY_DELIMITER = ",";
	private static final Splitter ENTITY_DELIMETER_SPLITTER = Splitter.on(ENTITY_DELIMITER);

	private static final String AGGREGATES_DELIMITER = ";";

	/**
	 * The single wildcard instance that toObject returns for "*". match recognises it by type and
	 * accepts any value.
	 */
	static final ContainsAnySet CONTAINS_ANY_SET = new ContainsAnySet();

	/**
	 * Nulls are serialized too, so a null wrapped in a JSON type is written out rather than
	 * dropped.
	 */
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	@Inject
	IPrefixObjectLoaderService loaderService;
	@Inject
	DaoFactory daoFactory;
	@Inject
	MetainfoService metainfoService;
	@Inject
	SnapshotService snapshotService;
	@Inject
	EntityReferenceResolver referenceResolver;
	@Inject
	AggregatedResolver aggregatedResolver;
	@Inject
	CommonUtils commonUtils;
	@Inject
	SpringContext springContext;

	/**
	 * The checks run in order: the wildcard matches everything, and an empty cell matches only a
	 * null value or an empty collection. A non-collection cell must equal the value, and a
	 * collection cell is checked by the type-specific rules below.
	 */
	public boolean match(Object object, Attribute srcAttr, Object objValue, Object srcVMapValue)
	{
		if (srcVMapValue instanceof ContainsAnySet)
			return true;

		if (srcVMapValue == null)
			return objValue == null || isEmptyCollection(objValue);

		if (!(srcVMapValue instanceof Collection))
			return ObjectUtils.equals(srcVMapValue, objValue);

		Collection<Object> elements = (Collection<Object>)srcVMapValue;

		// For the metaClass attribute, cell entries are compared by fqn against the fqn of the
		// object itself, not against the passed value.
		if ("metaClass".equals(srcAttr.getCode()))
		{
			elements = Collections2.transform(elements, new Function<Object, Object>()
			{
				@Override
				public Object apply(Object input)
				{
					return ((MetaClassLite)input).getFqn();
				}
			});
			objValue = metainfoService.getClassFqn(object);
		}

		// Each element of an aggregate cell is one group. Its IRoot members are removed from the
		// cell's own collection before the group is compared with the value as an unordered whole,
		// and the first equal group gives true.
		if (Constants.AggregateAttributeType.CODES.contains(srcAttr.getType().getCode()))
		{
			for (Object obj : elements)
			{
				Collection<Object> oneElements = (Collection<Object>)obj;
				Iterables.removeIf(oneElements, Predicates.instanceOf(IRoot.class));
				if (CollectionUtils.isEqualCollections(oneElements, (Collection<Object>)objValue))
					return true;
			}

			return false;
		}

		// State values arrive as codes and are turned into State objects, so they can be compared
		// with the States that toObject builds.
		if("state".equals(srcAttr.getType().getCode()))
			objValue = srcAttr.getMetaClass().getWorkflow().getState(objValue.toString());

		if (objValue instanceof Collection)
		{
			Collection<?> objCollection = (Collection<?>)objValue;
			// When the cell holds UUID strings and the value holds entities, the value is mapped
			// to UUIDs so both sides compare as strings.
			if (!elements.isEmpty() && !objCollection.isEmpty() && elements.iterator().next() instanceof String
					&& objCollection.iterator().next() instanceof IUUIDIdentifiable)
			{
				objCollection =
						Collections2.transform(objCollection,
								(Function)ru.weldalix.core.shared.utils.CommonUtils.UUIDExtractor.INSTANCE);
			}
			// A value with more or fewer than one element must equal the cell as a whole. A single
			// element only has to be among the cell's entries, so cell [a,b] matches value [b],
			// while value [a,c] does not match.
			if (objCollection.size() != 1)
			{
				return CollectionUtils.isEqualCollections(elements, objCollection);
			}
			else
				objValue = objCollection.iterator().next();
		}
		return elements.contains(objValue);
	}

	/**
	 * Empty input gives null. The single-UUID target check must come before the entity branch,
	 * because those type codes would otherwise be read as lists.
	 */
	public Object toObject(boolean target, Attribute attr, String value)
	{
		if (StringUtilities.isEmpty(value))
			return null;
		String typeCode = attr.getType().getCode();
		if (SINGLE_UUIDIDENTIFIABLE_TYPES.contains(typeCode) && target)
		{
			return loaderService.get(value);
		}
		else if (Constants.ENTITY_TYPES.contains(typeCode))
		{
			if (ANY.equals(value))
				return CONTAINS_ANY_SET;
			else if (Constants.AggregateAttributeType.CODES.contains(typeCode))
			{
				if (target)
					return toAggregateObject(value);
				else
				{
					List<Object> values = Lists.newArrayList();
					for (String part : ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(value,
							AGGREGATES_DELIMITER))
						values.add(toAggregateObject(part));
					return values;
				}
			}

			// Plain entity cells are split on commas and loaded in one list query from the DAO of
			// the attribute's related metaclass, with no row limit.
			List<String> uuids = Lists.newArrayList();
			ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(value, ENTITY_DELIMITER, uuids);
			ClassFqn fqn = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
			IDao<?> dao = daoFactory.get(fqn);
			return dao.list(Arrays.<IObjectFilter>asList(Filters.in(uuids)), 0, DtoCriteria.NO_LIMIT);
		}
		else if ("metaClass".equals(attr.getCode()))
		{
			if (ANY.equals(value))
				return CONTAINS_ANY_SET;
			List<MetaClassLite> result = new ArrayList<MetaClassLite>();
			StringTokenizer tkn = new StringTokenizer(value, ",");
			while (tkn.hasMoreTokens())
			{
				MetaClass mc = metainfoService.getMetaClass(ClassFqn.parse(tkn.nextToken()));
				result.add(snapshotService.prepareStrictType(mc, MetaClassLite.class));
			}
			return result;
		}
		else if ("caseList".equals(typeCode))
		{
			if (ANY.equals(value))
				return CONTAINS_ANY_SET;
			// Case lists keep the fqn together with the metaclass title.
			List<ClassFqn> result = new ArrayList<ClassFqn>();
			StringTokenizer tkn = new StringTokenizer(value, ",");
			while (tkn.hasMoreTokens())
			{
				ClassFqn fqn = ClassFqn.parse(tkn.nextToken());
				result.add(new TitledClassFqn(fqn, metainfoService.getMetaClass(fqn).getTitle()));
			}
			return result;
		}
		else if ("dtInterval".equals(typeCode))
		{

			// The format is the length, one space, then the interval name, which is the same
			// layout that toString writes.
			int idx = value.indexOf(' ');
			return new DateTimeInterval(Long.valueOf(value.substring(0, idx)), value.substring(idx + 1));
		}
		else if ("state".equals(typeCode))
		{
			if (ANY.equals(value))
				return CONTAINS_ANY_SET;
			else
				return FluentIterable.from(ENTITY_DELIMETER_SPLITTER.split(value))
						.transform(new CodeToStateFunction(attr)).toList();
		}
		else if (GSON_TYPES.containsKey(typeCode))
		{
			return GSON.fromJson(value, GSON_TYPES.get(typeCode));
		}
		else if ("integer".equals(typeCode))
		{
			return Long.valueOf(value);
		}
		else if ("double".equals(typeCode))
		{
			return Double.valueOf(value);
		}
		else
		{
			return value;
		}
	}

	/**
	 * The inverse of toObject: a null value gives null, and the wildcard set becomes "*" in every
	 * branch that checks for it.
	 */
	public String toString(boolean target, Attribute attr, Object value)
	{
		if (value == null)
			return null;
		String typeCode = attr.getType().getCode();

		if (SINGLE_UUIDIDENTIFIABLE_TYPES.contains(typeCode) && target)
		{
			return value instanceof String ? (String)value : ((IUUIDIdentifiable)value).getUUID();
		}
		else if (Constants.ENTITY_TYPES.contains(typeCode))
		{
			if (value instanceof ContainsAnySet)
				return ANY;
			else if (Constants.AggregateAttributeType.CODES.contains(typeCode))
				return aggregateToString(attr, value);
			else
				return value instanceof Collection
									? StringUtilities.join((Collection<?>)value, ENTITY_DELIMITER, ENTITY_TO_STRING)
									: ENTITY_TO_STRING.apply(value);
		}
		else if ("state".equals(typeCode))
		{
			if (value instanceof ContainsAnySet)
				return ANY;
			else
				return value instanceof Collection
									? StringUtilities.join((Collection<State>)value, ENTITY_DELIMITER,
											HasCode.CODE_EXTRACTOR)
									: (String)value;
		}
		else if ("metaClass".equals(attr.getCode()) || "caseList".equals(typeCode))
		{
			if (value instanceof ContainsAnySet)
				return ANY;
			else if (value instanceof Collection)
			{
				// A single chosen option whose fqn string is "anyOptionItem" is stored as the
				// wildcard "*", not as an fqn.
				if (((Collection<?>)value).size() == 1)
				{
					Object valueItem = ((Collection<?>)value).iterator().next();
					if (valueItem instanceof ClassFqn && ((ClassFqn)valueItem).asString().equals("anyOptionItem"))
						return ANY;
					else if (valueItem instanceof MetaClassLite
							&& ((MetaClassLite)valueItem).getFqn().asString().equals("anyOptionItem"))
						return ANY;
				}
				return StringUtilities.join((Collection<?>)value, ENTITY_DELIMITER, METACLASS_TO_STRING);
			}
			else
			{
				return METACLASS_TO_STRING.apply(value);
			}
		}
		else if ("dtInterval".equals(typeCode))
		{
			DateTimeInterval dti = (DateTimeInterval)value;
			return dti.getLength() + " " + dti.getInterval().name();
		}
		else if (GSON_TYPES.containsKey(typeCode))
		{
			// Serializes with the declared type from GSON_TYPES, matching the class that toObject
			// deserializes into.
			return GSON.toJson(value, GSON_TYPES.get(typeCode));
		}
		else if ("integer".equals(typeCode))
		{
			return value.toString();
		}
		else if ("double".equals(typeCode))
		{
			return value.toString();
		}
		else
		{
			return value.toString();
		}
	}

	private String aggregateToString(Attribute attr, Object value)
	{
		if (value instanceof Collection)
		{
			List<String> values = Lists.newArrayList();
			for (Object v : (Collection<?>)value)
				values.add(resolvAggregateValue(attr, v));
			// Each group is resolved on its own and the groups are joined with semicolons, for
			// example two groups become "u1,u2;u3".
			return StringUtilities.join(values, AGGREGATES_DELIMITER);
		}
		return resolvAggregateValue(attr, value);
	}

	private boolean isEmptyCollection(Object objValue)
	{
		return objValue instanceof Collection && ((Collection<?>)objValue).isEmpty();
	}

	/**
	 * The resolver's container values are joined as comma-separated UUIDs through
	 * ENTITY_TO_STRING.
	 */
	private String resolvAggregateValue(Attribute attr, Object value)
	{
		AggregateContainer cnt = (AggregateContainer)aggregatedResolver.resolv(new ResolverContext(attr, value));
		Object result = null;
		if (null != cnt)
			result = cnt.asMap().values();
		if (result instanceof Collection)
			result = StringUtilities.join((Collection<?>)result, ENTITY_DELIMITER, ENTITY_TO_STRING);

		return result.toString();
	}

	private List<IUUIDIdentifiable> toAggregateObject(String value)
	{
		// Splits on commas and resolves each UUID to its object through the shared lookup function
		// from CommonUtils.
		return FunctionalIterables.make(ENTITY_DELIMETER_SPLITTER.split(value)).transform(commonUtils.getByUUIDFunction())
				.toList();
	}
}
