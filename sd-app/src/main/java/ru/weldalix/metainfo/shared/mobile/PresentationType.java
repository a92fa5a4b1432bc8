/*
 * Lists the ways a mobile attribute can be presented, each with an XML code and a number. The type
 * adapter makes JAXB write and read a value by its code instead of its constant name.
 */
package ru.weldalix.metainfo.shared.mobile;

import com.google.common.collect.FluentIterable;

import java.util.Arrays;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.PredicateUtils;

@XmlJavaTypeAdapter(PresentationTypeXmlAdapter.class)
public enum PresentationType
    implements HasCode
{
    /**
     * Codes with-title and long-value carry numbers 0 and 1.
     */
    WITH_TITLE("with-title", 0), LONG_VALUE("long-value", 1);

    private final String code;
    /**
     * Read only through getNumber; nothing in this package uses it.
     */
    private final int number;

    public static PresentationType getByCode(String code)
    {
        // Scans the values for an equal code; for an unknown code such as short, Guava's
        // Optional.get throws IllegalStateException.
        return FluentIterable.from(Arrays.asList(PresentationType.values()))
                .firstMatch(PredicateUtils.codeEquals(code)).get();
    }

    private PresentationType(String code, int number)
    {
        this.code = code;
        this.number = number;
    }

    /**
     * @return the code
     */
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * @return the number
     */
    public int getNumber()
    {
        return number;
    }

}
