/*
 * Carries the metaclasses and attribute names that a ValueEditor validates and edits with; there
 * are no setters, so the values stay as constructed. The other three constructors delegate to the
 * four-argument one. They either reuse one metaclass for both source and target or wrap a single
 * attribute name in a one-element list.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.metainfo.shared.elements.MetaClass;

//Контекст для валидации параметров копирования
public class ValidationContext
{
    /**
     * Stored and returned as passed, without a copy.
     */
    private List<String> initialAttrs;
    private String targetAttr;
    /** метакласс объекта-источника */
    private MetaClass initialMetaClass;
    /** метакласс целевых объектов */
    private MetaClass targetMetaClass;

    ValidationContext(MetaClass initialMetaClass, List<String> initialAttrs, MetaClass targetMetaClass,
                        String targetAttr)
    {
        this.initialMetaClass = initialMetaClass;
        this.initialAttrs = initialAttrs;
        this.targetMetaClass = targetMetaClass;
        this.targetAttr = targetAttr;
    }

    /**
     * Reuses metaClass for both sides, which MultiCopyAttrOperation relies on for copies within
     * one object.
     */
    ValidationContext(MetaClass metaClass, List<String> initialAttrs, String targetAttr)
    {
        this(metaClass, initialAttrs, metaClass, targetAttr);
    }

    /**
     * Wraps the single attribute in a new list, so callers can pass one attribute name.
     */
    ValidationContext(MetaClass initialMetaClass, String initialAttr, MetaClass targetMetaClass, String targetAttr)
    {
        this(initialMetaClass, Lists.newArrayList(initialAttr), targetMetaClass, targetAttr);
    }

    ValidationContext(MetaClass metaClass, String initialAttr, String targetAttr)
    {
        this(metaClass, Lists.newArrayList(initialAttr), metaClass, targetAttr);
    }

    public List<String> getInitialAttrs()
    {
        return initialAttrs;
    }

    public MetaClass getInitialMetaClass()
    {
        return initialMetaClass;
    }

    public String getTargetAttr()
    {
        return targetAttr;
    }

    public MetaClass getTargetMetaClass()
    {
        return targetMetaClass;
    }

}
