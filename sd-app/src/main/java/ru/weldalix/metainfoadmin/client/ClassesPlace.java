/*
 * Single place for the metaclass list. Its tokenizer returns INSTANCE for any token and writes an
 * empty token, so the URL holds only the "classes" prefix, which also serves as the tree code.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

public class ClassesPlace extends AbstractTreePlace
{
	@Prefix(PLACE_PREFIX)
	static public class Tokenizer implements PlaceTokenizer<ClassesPlace>
	{
		@Override
		public ClassesPlace getPlace(String token)
		{
			return INSTANCE;
		}

		@Override
		public String getToken(ClassesPlace place)
		{
			return "";
		}
	}

	/**
	 * Private so that INSTANCE, shared with the tokenizer, is the only instance.
	 */
	private ClassesPlace()
	{
	}

	@Override
	public String getTreeCode()
	{
		return PLACE_PREFIX;
	}

	@Override
	public String toString()
    {
        return "ClassesPlace";
    }

	public static final String PLACE_PREFIX = "classes";
	public static final ClassesPlace INSTANCE = new ClassesPlace();	
}
