/*
 * Place for the personal settings screen, identified by a user UUID and written to the history
 * token under the prefix "settings", with that UUID as the only token part. The Tokenizer rebuilds
 * the place from a parsed token with no previous place, while cloneIt copies both the UUID and the
 * previous place.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;

/**
 * Место личных настроек пользователя
 */
public class PersonalSettingsPlace extends OperatorAbstractPlace
{
    static final String PLACE_PREFIX = "settings";

	private final String uuid;
	
	@CheckForNull
	private final Place prevPlace;
	
	@Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<PersonalSettingsPlace> implements PlaceTokenizer<PersonalSettingsPlace>
	{
		public Tokenizer()
		{
			// A single string converter means the token is parsed into one string part, which
			// getPlace reads as split.get(0).
			super(Arrays.asList(STRING_CONVERTER));
		}

		@Override
		protected PersonalSettingsPlace getPlace(List<Object> split)
		{
			return new PersonalSettingsPlace((String) split.get(0), null);
		}
	}

	public PersonalSettingsPlace(String uuid)
	{
		this(uuid, null);
	}
	
	protected PersonalSettingsPlace(String uuid, @Nullable Place prevPlace)
	{
		super(new Tokenizer(), PLACE_PREFIX);
		this.uuid = uuid;
		this.prevPlace = prevPlace;
	}

	@Override
    public PersonalSettingsPlace cloneIt()
	{
		return new PersonalSettingsPlace(uuid, prevPlace);
	}

	@Override
    public String getTreeCode()
	{
		return null;
	}

	public String getUUID()
	{
		return uuid;
	}

	@Override
	protected Iterable<Object> getTokenParts()
	{
		// Must stay in step with the Tokenizer's single converter: one part, the UUID.
		return Arrays.<Object> asList(uuid);
	}
}
