/*
 * Describes a request to open the add-object form: the class to create, an optional parent (kept
 * as a UUID, plus the object when it is known), the allowed cases and extra form parameters. The
 * Tokenizer turns the place into a token prefixed "add" and back. getTokenParts writes four parts
 * in a fixed order: class, parent UUID, case ids and form parameters. The private list constructor
 * reads them back by the same indices and rebuilds the case ids into ClassFqn values with
 * CaseToClassFqnConverter. Only the parent's UUID goes into the token, so a place rebuilt from a
 * token has a null parent object.
 */
package ru.weldalix.dynaform.client.activity.add;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.client.utils.FormPlaceParameter;
import ru.weldalix.core.client.utils.FormPlaceParameterConverter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AddPlace extends OperatorAbstractPlace
{
	/**
	 * Rebuilds a ClassFqn from a case id written by getTokenParts, resolving it against the class
	 * id given at construction.
	 */
	private static class CaseToClassFqnConverter implements Function<String, ClassFqn>
	{
		private final String id;

		public CaseToClassFqnConverter(String id)
		{
			this.id = id;
		}

		@Override
		public ClassFqn apply(String input)
		{
			// A string that already contains "$" is parsed as a full identifier, and anything
			// else, including null, is paired with the class id.
			if (null != input && input.contains("$"))
			{
				return ClassFqn.parse(input);
			}
			return ClassFqn.parse(id, input);
		}
	}

	@Prefix("add")
	public static class Tokenizer extends AbstractPlaceTokenizer<AddPlace> implements PlaceTokenizer<AddPlace>
	{
		public Tokenizer()
		{
			// The converter order must match the part order in getTokenParts and the indices 0 to
			// 3 read by AddPlace(List).
			super(Arrays.asList(CLASSFQN_CONVERTER, STRING_CONVERTER,
						new IterableConverter<String>(STRING_CONVERTER),
						new IterableConverter<FormPlaceParameter>(
								FormPlaceParameterConverter.INSTANCE)));
		}

		@Override
		protected AddPlace getPlace(List<Object> split)
		{
			return new AddPlace(split);
		}
	}
	public static final String PLACE_PREFIX = "add";

	/**
	 * Key under which the fast-create flag is stored as the string "true" or "false".
	 */
	private static final String IS_FAST_CREATE = "fast";
	/**
	 * Key naming the provider that chooses where to go once the object is created.
	 */
	private static final String NEW_PLACE_PROVIDER = "new-place";

	private final ClassFqn classFqn;
	@CheckForNull
	private final String parentUuid;
	private final Collection<ClassFqn> possibleClasses;
	/**
	 * Stays null until parameters are passed in or addFormParameter is first called;
	 * getFormParameters hides the null.
	 */
	private ArrayList<FormPlaceParameter> parameters;
	@CheckForNull
	private DtObject parent;

	public AddPlace(ClassFqn classFqn, Collection<FormPlaceParameter> parameters, Collection<ClassFqn> possibleClasses)
	{
		this(classFqn, null, possibleClasses, parameters);
		this.parent = null;
	}

	public AddPlace(ClassFqn classFqn, @Nullable DtObject parent, Collection<ClassFqn> possibleClasses)
	{
		// Only the UUID goes to the shared constructor; the object is kept in memory after the
		// fields are set.
		this(classFqn, parent != null ? parent.getUUID() : null, possibleClasses, null);
		this.parent = parent;
	}

	private AddPlace(ClassFqn classFqn, @Nullable String parentUuid, Collection<ClassFqn> possibleClasses,
			Collection<FormPlaceParameter> parameters)
	{
		super(new Tokenizer(), PLACE_PREFIX);
		this.classFqn = classFqn;
		this.parentUuid = parentUuid;
		this.possibleClasses = possibleClasses;
		// Both public constructors assign parent after this call, so it must start out null here.
		this.parent = null;
		// Copies into a list of its own, so addFormParameter never changes the caller's
		// collection.
		this.parameters = parameters != null ? Lists.newArrayList(parameters) : null;

	}

	private AddPlace(List<Object> parts)
	{
		// Part 2 holds case ids, which are resolved against the id of the class in part 0.
		this((ClassFqn)parts.get(0), (String)parts.get(1),
				Lists.newArrayList(Collections2.transform((Collection<String>)parts.get(2),
						new CaseToClassFqnConverter(((ClassFqn)parts.get(0)).getId()))),
						(Collection<FormPlaceParameter>)parts.get(3));
	}

	/**
	 * Creates the list on first use, then appends and returns this for chaining.
	 */
	public AddPlace addFormParameter(FormPlaceParameter parameter)
	{
		if (this.parameters == null)
		{
			this.parameters = Lists.newArrayList();
		}
		this.parameters.add(parameter);
		return this;
	}

	@Override
	public AddPlace cloneIt()
	{
		// The clone gets the parent UUID but not the parent object, then copies the base's
		// parameters through setParameters.
		AddPlace clone = new AddPlace(getClassFqn(), getParentUuid(), getPossibleClasses(), getFormParameters());
		clone.setParameters(cloneParameters());
		return clone;
	}

	public ClassFqn getClassFqn()
	{
		return classFqn;
	}

	public Collection<FormPlaceParameter> getFormParameters()
	{
		// Returns an empty list instead of null, so callers and getTokenParts can iterate without
		// a check.
		return this.parameters != null ? this.parameters : Collections.<FormPlaceParameter>emptyList();
	}

	public String getNewPlaceProvider()
	{
		return getString(NEW_PLACE_PROVIDER);
	}

	@CheckForNull
	public DtObject getParent()
	{
		return parent;
	}

	@CheckForNull
	public String getParentUuid()
	{
		return parentUuid;
	}

	public Collection<ClassFqn> getPossibleClasses()
	{
		return possibleClasses;
	}

	public boolean isFastCreate()
	{
		// True only when the stored value is exactly "true"; an unset flag reads as false.
		return Boolean.TRUE.toString().equals(getString(IS_FAST_CREATE));
	}

	public AddPlace setFastCreate(boolean fastCreate)
	{
		put(IS_FAST_CREATE, Boolean.toString(fastCreate));
		return this;
	}

	public AddPlace setNewPlaceProvider(String placeProvider)
	{
		put(NEW_PLACE_PROVIDER, placeProvider);
		return this;
	}

	public AddPlace setParent(DtObject parent)
	{
		this.parent = parent;
		return this;
	}

	@Override
	protected Iterable<Object> getTokenParts()
	{
		// Possible classes are reduced to case ids here and expanded again by
		// CaseToClassFqnConverter when the token is parsed.
		return Arrays.<Object>asList(getClassFqn(), getParentUuid(),
				CollectionUtils.transform(getPossibleClasses(), ClassFqn.CASE_EXTRACTOR), getFormParameters());
	}
}
