/*
 * Converts a metaclass fqn to and from its string form for JAXB, passing null through when
 * marshalling.
 */
package ru.weldalix.metainfo.shared.elements;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * JAXB-адаптер: fqn метакласса хранится в XML в строковом виде
 */
public class ClassFqnToStringJaxbAdapter extends XmlAdapter<String, ClassFqn>
{
    @Override
    public String marshal(ClassFqn v) throws Exception
    {
        return v == null ? null : v.toString();
    }

    @Override
    public ClassFqn unmarshal(String v) throws Exception
    {
        // Null handling on read is left to ClassFqn.parseNullSafe.
        return ClassFqn.parseNullSafe(v);
    }
}
