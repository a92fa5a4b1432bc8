/*
 * Splits and builds identifiers of the form prefix$number, and exposes the pieces as static
 * helpers and as Guava functions and predicates. Each parsing call creates a UuidTokenizer. It
 * cuts the string at the first DELIMITER, parses the rest as a long, and marks the value valid
 * only when both a prefix and a numeric id are present. The parsing helpers reject null through
 * check, while toUuid and ToUuidFunction only concatenate.
 */
package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

public class UuidHelper
{
    public static class ToUuidFunction implements Function<Number, String>
    {
        private final String prefix;

        public ToUuidFunction(String prefix)
        {
            this.prefix = prefix;
        }

        @Override
        public String apply(Number input)
        {
            // Uses longValue, so a fractional Number is truncated: prefix "emp" and 42.9 give
            // "emp$42".
            return prefix + DELIMITER + input.longValue();
        }
    }

    /**
     * Разбор UUID на префикс и идентификатор
     */
    static class UuidTokenizer
    {
        private String prefix;
        private String idStr;
        private long id;
        private boolean valid = true;

        public UuidTokenizer(String uuid)
        {
            // Only the first DELIMITER splits: "a$b$1" gives prefix "a" and idStr "b$1", which
            // fails parsing and is invalid.
            int idx = uuid.indexOf(DELIMITER);

            if(idx < 0)
            {
            	// With no delimiter the whole string is the id, so "42" yields id 42 but is
            	// invalid because it has no prefix.
            	prefix = "";
            	idStr = uuid;
            }
            else
            {
                prefix = uuid.substring(0, idx);
                idStr = uuid.substring(idx + DELIMITER.length());

                // A trailing delimiter moves the prefix into idStr: "emp$" becomes prefix "" and
                // idStr "emp", which is then invalid.
                if(idStr.length() == 0)
                {
                	idStr = prefix;
                	prefix = "";
                }
            }

            initId();
        }

        protected void initId()
        {
            try
            {
                id = Long.parseLong(idStr);
            }
            catch(NumberFormatException e)
            {
            	// An unparseable id leaves id at 0, so toId("emp$x") and toId("emp$0") both return
            	// 0; only valid tells them apart.
            	id = 0;
            	valid = false;
            }

            // Validity needs both a parsed id and a non-empty prefix; "emp$42" is valid.
            valid = valid && !StringUtilities.isEmpty(prefix);
        }
    }

    public static final Function<IUUIDIdentifiable, Long> ID_EXTRACTOR = new Function<IUUIDIdentifiable, Long>()
    {
		@Override
		public Long apply(@Nullable IUUIDIdentifiable input)
		{
			// A null object maps to null, but an object whose getUUID returns null fails in check.
			if (null == input)
			{
				return null;
			}

			return UuidHelper.toId(input.getUUID());
		}
	};

    public static final Function<Object, String> SAFE_UUID_EXTRACTOR = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            // Non-identifiable objects, null, and strings that fail isValid all map to null
            // instead of throwing.
            if(input instanceof IUUIDIdentifiable)
            {
                return ((IUUIDIdentifiable)input).getUUID();
            }
            else if(input instanceof String && isValid((String)input))
            {
                return (String)input;
            }
            return null;
        }
    };

    public final static Function<String, Long> TO_ID = new Function<String, Long>()
    {
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public Long apply(String input)
		{
			return toId(check(input));
		}
	};

	public final static Function<String, String> TO_PREFIX = new Function<String, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(String input)
        {
            return toPrefix(check(input));
        }
    };

    public static final String DELIMITER = "$";

	/**
	 * Возвращает UUID или null, если объект не был проинициализирован
	 */
	public static String getUUIDSafe(IUUIDIdentifiable obj)
	{
		return null == obj ? null : obj.getUUID();
	}

	public static int hashCode(long id)
	{
		// Folds the high 32 bits into the low ones, the same formula as Long.hashCode, so bits
		// above 31 still affect the hash.
		return (int)(id ^ (id >>> 32));
	}

    public static Boolean isValid(String uuid)
    {
        // Throws NullPointerException on null input; the boxed result itself is never null.
        return new UuidTokenizer(check(uuid)).valid;
    }

    public static ClassFqn toClassFqn(String uuid)
    {
        return ClassFqn.parse(toPrefix(uuid));
    }

	public static Long toId(String uuid)
    {
        return new UuidTokenizer(check(uuid)).id;
    }

    public static String toIdStr(String uuid)
    {
        return new UuidTokenizer(check(uuid)).idStr;
    }

	public static String toPrefix(String uuid)
    {
        return new UuidTokenizer(check(uuid)).prefix;
    }

	public static String toUuid(Long id, String prefix)
    {
        // No validation: the id and prefix are joined as is, so toUuid(42L, "emp") gives "emp$42".
        return prefix + DELIMITER + id;
    }

    public static String toUuid(String id, String prefix)
    {
        return prefix + DELIMITER + id;
    }

    public static Predicate<IUUIDIdentifiable> uuidIn(final Collection<String> uuids)
    {
        return new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(IUUIDIdentifiable input)
            {
                // A null collection matches nothing; a null input object still fails on getUUID.
                if(uuids == null)
                    return false;

                return uuids.contains(input.getUUID());
            }
        };
    };

    public static Collection<String> validUUIDs(Collection<String> uuids)
    {
        // Collections2.filter returns a live view, so every iteration reparses each element, and a
        // null element throws from check during iteration rather than here.
        return Collections2.filter(uuids, new Predicate<String>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public boolean apply(String input)
            {
                return isValid(check(input));
            };
        });
    }

	private static String check(String uuid)
	{
		// Throws NullPointerException with a fixed message when uuid is null; otherwise returns it
		// unchanged.
		return Preconditions.checkNotNull(uuid, "UUID can't be null");
	}
}
