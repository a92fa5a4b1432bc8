/*
 * Holds a reference to an attribute as a nullable class FQN plus an attribute code, and converts
 * it to and from the text form "fqn@code". Two string parsers exist: parse is lenient and may
 * leave the FQN null, while STR_TO_ATTR_TRASFORMER demands both parts. The two extractor functions
 * pull the FQN or the code out of references, for example when mapping collections. Equality and
 * hashing compare both parts and treat null parts as equal to each other. JAXB writes the two
 * fields as the required attributes class-fqn and attr-code.
 */
package ru.weldalix.metainfo.shared;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.ClassFqnToStringJaxbAdapter;

/**
 * Ссылка на ссылка на атрибут, содержащий в себе FQN класа и код атрибута Формат сериализации: {@code
 * <fully.qualified.namespace>@<attrCode>}
 */
@SuppressWarnings("serial")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrReference", propOrder = { "fqn", "attrCode" })
public class AttrReference implements IsSerializable, Serializable, IAttrReference
{
    public static final String DELIMITER = "@";

    // Splits at the first "@". For "abc@title", idx is 3, so the FQN is parsed from "abc" and the
    // code is "title".
    public static AttrReference parse(String str)
    {
        Preconditions.checkNotNull(str);
        int idx = str.indexOf(DELIMITER);
        // The FQN is null when there is no "@" (idx is -1) or the string starts with "@" (idx is
        // 0). With no "@", substring(0) below keeps the whole string as the code.
        ClassFqn classFqn = idx > 0 ? ClassFqn.parse(str.substring(0, idx)) : null;
        String code = str.substring(idx + 1);
        return new AttrReference(classFqn, code);
    }

    public static final Function<String, AttrReference> STR_TO_ATTR_TRASFORMER = new Function<String, AttrReference>()
    {
        @Override
        public AttrReference apply(String input)
        {
            Preconditions.checkNotNull(input);
            // Unlike parse, this never yields a null FQN. "a@b@c" gives three items and "a" gives
            // one, so both fail the length check with IllegalStateException. "a@" also fails,
            // because split drops the trailing empty item.
            String[] items = input.split(DELIMITER);
            Preconditions.checkState(items.length == 2);
            return new AttrReference(ClassFqn.parse(items[0]), items[1]);
        }
    };
    public static final Function<AttrReference, ClassFqn> FQN_EXTRACTOR = new Function<AttrReference, ClassFqn>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public ClassFqn apply(AttrReference input)
        {
            Preconditions.checkNotNull(input);
            return input.getClassFqn();
        }
    };
    public static final Function<AttrReference, String> ATTRCODE_EXTRACTOR = new Function<AttrReference, String>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(AttrReference input)
        {
            Preconditions.checkNotNull(input);
            return input.getAttrCode();
        }
    };

    @SuppressWarnings("unused")
    @XmlTransient
    private static final long serialVersionUID = 1829894879640388934L;

    // Required in XML, but the public constructor still accepts null here.
    @XmlAttribute(name = "class-fqn", required = true)
    @XmlJavaTypeAdapter(ClassFqnToStringJaxbAdapter.class)
    private ClassFqn fqn;

    @XmlAttribute(name = "attr-code", required = true)
    private String attrCode;

    public AttrReference(@Nullable ClassFqn fqn, String attrCode)
    {
        super();
        this.fqn = fqn;
        this.attrCode = attrCode;
    }

    // No-argument constructor for serialization and JAXB, which fill the fields directly.
    protected AttrReference()
    {
        super();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // AttrReference.
        if (obj == null || !(getClass().equals(obj.getClass())))
            return false;

        AttrReference other = (AttrReference)obj;
        return ObjectUtils.equals(getClassFqn(), other.getClassFqn())
            && ObjectUtils.equals(getAttrCode(), other.getAttrCode());
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    @Override
    public ClassFqn getClassFqn()
    {
        return fqn;
    }

    @Override
    public int hashCode()
    {
        // Null parts hash as 0, matching equals. With both parts null the result is 31 * 31 = 961.
        int res = 31 + ((getClassFqn() == null) ? 0 : getClassFqn().hashCode());
        res = res * 31 + ((getAttrCode() == null) ? 0 : getAttrCode().hashCode());
        return res;
    }

    @Override
    public String toString()
    {
        // A null FQN is written as a single space, giving " @code".
        return (getClassFqn() != null ? getClassFqn().toString() : " ") + '@' + getAttrCode();
    }
}
