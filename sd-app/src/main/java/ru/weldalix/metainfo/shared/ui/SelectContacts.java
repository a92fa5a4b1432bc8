/*
 * Content block holding a set of attribute descriptions, each pairing an attribute code with an
 * optional class FQN. In XML the set sits under "attribute-descriptions", with one
 * "attribute-description" element per item. A separate "attributes" property takes plain strings:
 * each string added to it is parsed and stored in the main set. The nested parse methods turn
 * "attribute-fqn" strings into descriptions.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ClassFqnToStringJaxbAdapter;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "SelectContacts", propOrder = { "attributes", "attributesOld" })
public class SelectContacts extends FlowContent
{
    private static final long serialVersionUID = 5381044353946841342L;

    @XmlAccessorType(XmlAccessType.PROPERTY)
    public static class AttributeDescription implements IsSerializable, Serializable
    {
        private static final long serialVersionUID = -7823319493758441711L;

        private ClassFqn fqn;
        private String attribute;

        public static Collection<AttributeDescription> parse(Collection<String> rawValues)
        {
            // Collections2.transform returns a lazy view, not a copy. The function runs on each
            // access, so every iteration parses the strings again. A null entry maps to null.
            return Collections2.transform(rawValues, new Function<String, AttributeDescription>()
            {
                @Override
                public AttributeDescription apply(String input)
                {
                    return null == input ? null : AttributeDescription.parse(input);
                }

            });
        }

        public static AttributeDescription parse(String rawValue)
        {
            // Splits at the first '-'. For example, "title-abc" gives the attribute "title", and
            // "abc" goes to ClassFqn.parse. An attribute code therefore cannot contain '-', though
            // the FQN part may. A string with no '-' makes indexOf return -1, and substring then
            // throws StringIndexOutOfBoundsException.
            int index = rawValue.indexOf('-');
            String attribute = rawValue.substring(0, index);
            ClassFqn fqn = ClassFqn.parse(rawValue.substring(index + 1));
            return new AttributeDescription(fqn, attribute);
        }

        public AttributeDescription()
        {
            // empty constructor for GWT serialization
        }

        public AttributeDescription(ClassFqn fqn, String attribute)
        {
            this.fqn = fqn;
            this.attribute = attribute;
        }

        public String getAttribute()
        {
            return attribute;
        }

        /**
         * Optional XML attribute, converted to and from a string by ClassFqnToStringJaxbAdapter.
         */
        @XmlAttribute(name = "fqn", required = false)
        @XmlJavaTypeAdapter(ClassFqnToStringJaxbAdapter.class)
        public ClassFqn getFqn()
        {
            return fqn;
        }

        @XmlAttribute(name = "attribute", required = true)
        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
        }

        public void setFqn(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        @Override
        public String toString()
        {
            // Writes the attribute, a '-' and the fqn, the same order parse(String) reads. A null
            // fqn is printed as "null".
            return getAttribute() + "-" + getFqn();
        }
    }

    // AttributeDescription does not override equals or hashCode, so this set tells items apart by
    // identity. Two descriptions with the same attribute and fqn are both kept.
    private HashSet<AttributeDescription> attributes;

    @XmlElementWrapper(name = "attribute-descriptions")
    @XmlElement(name = "attribute-description")
    public HashSet<AttributeDescription> getAttributes()
    {
        if (attributes == null)
        {
            attributes = Sets.newHashSet();
        }
        return attributes;
    }

    @XmlElement(name = "attributes")
    @Deprecated
    public Set<String> getAttributesOld()
    {
        // Each string added to this set is parsed and stored in getAttributes(), and add always
        // returns true. The set reports size 0 and an empty iterator, so reading it never yields
        // strings and nothing is written out under this element.
        return new AbstractSet<String>()
        {
            @Override
            public boolean add(String e)
            {
                getAttributes().add(AttributeDescription.parse(e));
                return true;
            }

            @Override
            public Iterator<String> iterator()
            {
                return Collections.<String> emptySet().iterator();
            }

            @Override
            public int size()
            {
                return 0;
            }
        };
    }

    @XmlTransient
    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }
}
