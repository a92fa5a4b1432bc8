/*
 * Name and value pair written as two XML attributes. Each entry of a java.util.Properties object
 * becomes one Property, and the list comes back sorted by name. Equality, hashing and ordering all
 * use the name alone, so two properties with the same name and different values are equal.
 */
package ru.weldalix.core.server.systeminfo;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Property implements Comparable<Property>
{
    @XmlAttribute
    String name;
    /**
     * Stored but left out of compareTo, equals and hashCode.
     */
    @XmlAttribute
    String value;

    public static Property create(Object name, Object value)
    {
        Property property = new Property();
        // A null name or value throws NullPointerException; other objects are stored as their
        // String.valueOf text.
        property.name = String.valueOf(Preconditions.checkNotNull(name));
        property.value = String.valueOf(Preconditions.checkNotNull(value));
        return property;
    }

    public static List<Property> mapToProperty(Properties properties)
    {
        // Returns a new sorted list; for example, entries b=2 and a=1 give [a=1, b=2].
        return Ordering.natural().sortedCopy(FunctionalIterables.make(properties.entrySet()).map(toProperty()));
    }

    static Function<Map.Entry<Object, Object>, Property> toProperty()
    {
        return new Function<Map.Entry<Object, Object>, Property>()
        {
            // Suppresses the FindBugs null-parameter warning; the null check below still rejects a
            // null entry.
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public Property apply(Map.Entry<Object, Object> input)
            {
                Preconditions.checkNotNull(input);
                return create(input.getKey(), input.getValue());
            }
        };

    }

    @Override
    public int compareTo(Property o)
    {
        // Uses only the name, which matches equals; a null name throws NullPointerException.
        return this.name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof Property)
            return this.name.equals(((Property)obj).name);
        return false;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }
}
