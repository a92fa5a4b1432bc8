/*
 * Action panel content whose element list is created on first access, written to XML as elements
 * and also exposed, with nulls dropped, as the generic child collection.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Панель действий, содержащая элементы {@link ActionBarElement}.
 * </p>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ActionBar", propOrder = {"elements"})
public class ActionBar extends Content
{
    protected ArrayList<ActionBarElement> elements;
    
    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // Collections2.filter returns a live view, so later changes to elements show through; the
        // raw cast widens the element type to Content.
        return (Collection)Collections2.filter(getElements(), Predicates.notNull());
    }

    @XmlElement
    public List<ActionBarElement> getElements()
    {
        // Because the list is created here, getElements never returns null, and callers add items
        // through the returned list.
        if (elements == null)
        {
            elements = Lists.newArrayList();
        }
        return elements;
    }

}
