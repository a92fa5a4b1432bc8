/*
 * Row of tabs, kept as an ordered list of Tab contents. The tabs are its children in the content
 * tree. hasHead is written as an XML attribute and sets whether the tabs appear above the form
 * header.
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
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.ITab;
import ru.weldalix.core.shared.ui.ITabBar;

/**
 * Строка вкладок
 * Пример XML:
 * <TabBar hasHead="true">
 * <Tab>
 * ...
 * </Tab>
 * </TabBar>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "TabBar", propOrder = {
    "tab"
})
public class TabBar extends FlowContent implements ITabBar
{
    protected ArrayList<Tab> tab;
    protected boolean hasHead;

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // The raw cast is needed because Java generics do not treat a Collection<Tab> as a
        // Collection<Content>. The result is a live filtered view of the tab list that skips
        // nulls.
        return (Collection)Collections2.filter(getTab(), Predicates.notNull());
    }

    @XmlElement(required = true)
    public List<Tab> getTab()
    {
        if (tab == null)
        {
            // Created on first read, so getTab never returns null and callers can add tabs
            // straight to the returned list.
            tab = Lists.newArrayList();
        }
        return tab;
    }

    @Override
    @XmlTransient
    public ArrayList<? extends ITab> getTabs()
    {
        // Returns the field directly, unlike getTab, so it returns null until a tab list has been
        // created.
        return tab;
    }

    /** Отображать ли вкладки над заголовком формы */
    @XmlAttribute
    public boolean isHasHead()
    {
        return hasHead;
    }

    /** Отображать ли вкладки над заголовком формы */
    public void setHasHead(boolean hasHead)
    {
        this.hasHead = hasHead;
    }
}
