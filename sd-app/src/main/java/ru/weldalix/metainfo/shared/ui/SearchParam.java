/*
 * Search-form content that pairs a class, classFqn, with a list of search parameter elements. The
 * elements serve as its children in the content tree. In XML, classFqn is written before params.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Параметр поиска в составе поисковой формы
 */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "ListSearchParam", propOrder = {"classFqn", "params"})
public class SearchParam extends Content
{

    ArrayList<SearchParamElement> params;
    ClassFqn classFqn;

    public SearchParam()
    {

    }

    @Override
    public Collection<Content> getChilds()
    {
        // Starts from getParams, so the list exists even if it was never set. Null entries are
        // dropped, and each element is mapped through FunctionUtils.newType(Content.class). An
        // empty params list gives an empty collection.
        return FunctionalIterables.make(getParams()).//
                filter(Predicates.notNull()).//
                map(FunctionUtils.newType(Content.class)).//
                toCollection();
    }

    @XmlElement
    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    @XmlElement
    public List<SearchParamElement> getParams()
    {
        if (params == null)
        {
            params = Lists.newArrayList();
        }
        return params;
    }

    public void setClassFqn(ClassFqn value)
    {
        this.classFqn = value;
    }

    public void setParams(ArrayList<SearchParamElement> value)
    {
        // Null is accepted here. The next getParams call replaces it with a new empty list.
        this.params = value;
    }
}
