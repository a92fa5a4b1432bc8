/*
 * Base settings for a mobile list or object card (XmlSeeAlso brings MobileList and ObjectCard into
 * the same JAXB context). It holds a bound metaclass, a list of case fqns and an ordered list of
 * attributes. The attributes and cases lists are created lazily, so their getters always return a
 * list. getFqnOfClass derives the metaclass from clazz when set, otherwise from the first non-null
 * case. Equality and hashing use only the uuid inherited from Content.
 */
package ru.weldalix.metainfo.shared.mobile;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.mobile.cards.ObjectCard;
import ru.weldalix.metainfo.shared.mobile.lists.MobileList;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Мобильные настройки (списки и карточки).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "MobileContent")
@XmlSeeAlso(value = { MobileList.class, ObjectCard.class })
public class MobileContent
    extends Content
{
    private static final long serialVersionUID = 0L;
    // May be null; getFqnOfClass then falls back to the cases.
    private ClassFqn clazz;
    private List<ClassFqn> cases;
    private List<MobileAttribute> attributes;

    // Passes the uuid to Content; reachable only through byUuid.
    private MobileContent(String uuid)
    {
        super(uuid);
    }

    public static MobileContent byUuid(String uuid)
    {
        return new MobileContent(uuid);
    }

    // Public no-arg constructor used by JAXB.
    public MobileContent()
    {

    }

    /**
     * Добавляет атрибут в список атрибутов
     *
     * @param attribute
     *            - добавляемый атрибут <code>attribute</code>
     */
    public void addAttribute(MobileAttribute attribute)
    {
        // The list may still be null when the object came from a constructor, so it is created
        // before adding.
        ensureAttributes();
        attributes.add(attribute);
    }

    @Override
    public boolean equals(Object content)
    {
        if (this == content)
        {
            return true;
        }
        if (!(content instanceof MobileContent))
        {
            return false;
        }

        // Any instance of MobileContent or a subclass with the same uuid is equal here, whatever
        // its class, cases or attributes.
        return ObjectUtils.equals(getUuid(), ((MobileContent)content).getUuid());
    }

    @XmlTransient
    public List<String> getAttrCodes()
    {
        // Builds a snapshot of the attribute codes in attribute order, e.g. attributes coded title
        // and state give [title, state]. It is wrapped read-only, so later attribute changes are
        // not reflected; XmlTransient keeps this derived list out of the XML.
        return Collections.unmodifiableList(
            Lists.newArrayList(FluentIterable.from(getAttributes()).transform(HasCode.CODE_EXTRACTOR)));
    }

    /**
     * @return the attributes
     */
    @XmlElementWrapper(name = "attributes", required = true)
    @XmlElement(name = "attribute")
    public List<MobileAttribute> getAttributes()
    {
        // Returns the live list, so callers may add to or reorder it directly.
        ensureAttributes();
        return attributes;
    }

    /**
     * @return the cases
     */
    @XmlElementWrapper(name = "cases")
    @XmlElement(name = "case")
    public List<ClassFqn> getCases()
    {
        // Lazily replaces a null list, including one stored through setCases(null), with a new
        // empty list.
        if (cases == null)
        {
            cases = new ArrayList<>();
        }
        return cases;
    }

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // Mobile contents have no nested contents, and XmlTransient keeps this out of the XML.
        return Collections.emptyList();
    }

    /**
     * @return the clazz
     */
    @CheckForNull
    @XmlElement(name = "class")
    public ClassFqn getClazz()
    {
        return clazz;
    }

    /**
     * Возвращает метакласс, к которому привязана карточка или список
     *
     * @return fqn метакласса
     */
    @XmlTransient
    public ClassFqn getFqnOfClass()
    {
        // An explicit class takes precedence over any cases.
        if (null != getClazz())
        {
            return getClazz().fqnOfClass();
        }
        // Otherwise null entries are dropped and the first remaining case decides, e.g. cases
        // [null, A, B] give A.fqnOfClass(); with no usable case the result is null.
        final Collection<ClassFqn> filtered = FluentIterable.from(getCases()).filter(Predicates.notNull()).toList();
        if (filtered.isEmpty())
        {
            return null;
        }
        return Iterables.get(filtered, 0).fqnOfClass();
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(getUuid());
    }

    /**
     * @param attributes
     *            the attributes to set
     */
    public void setAttributes(List<MobileAttribute> attributes)
    {
        // Copies the given list, so later changes to the caller's list do not affect these
        // settings.
        this.attributes = Lists.newArrayList(attributes);
    }

    /**
     * @param cases
     *            the cases to set
     */
    public void setCases(List<ClassFqn> cases)
    {
        // Stores the caller's list itself; getCases later turns a stored null into an empty list.
        this.cases = cases;
    }

    /**
     * @param clazz
     *            the clazz to set
     */
    public void setClazz(ClassFqn clazz)
    {
        this.clazz = clazz;
    }

    private void ensureAttributes()
    {
        if (attributes == null)
        {
            attributes = Lists.newArrayList();
        }
    }
}
