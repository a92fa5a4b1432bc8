/*
 * Represents a card window whose children are a tab bar and a tool panel, with a localized caption
 * list and an attribute code for the card caption. The caption list and tool panel are created on
 * first access, so their getters never hand out null.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Окно
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Window")
public class Window extends Content
{
    protected ArrayList<LocalizedString> caption;
    protected TabBar tabBar;
    protected ToolPanel toolPanel;
    protected String objectCardCaptionAttributeCode;

    @XmlElement(required = true)
    @Override
    public List<LocalizedString> getCaption()
    {
        // Created lazily so JAXB can add unmarshalled captions to the returned list and toString
        // never prints null.
        if(caption == null)
            caption = new ArrayList<>();

        return this.caption;
    }

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // Only the tab bar can actually be dropped by the null filter, since getToolPanel always
        // returns a panel.
        return Collections2.filter(Arrays.<Content> asList(getTabBar(), getToolPanel()), Predicates.notNull());
    }

    @XmlElement
    public String getObjectCardCaptionAttributeCode()
    {
        return objectCardCaptionAttributeCode;
    }

    @XmlElement(required = true)
    public TabBar getTabBar()
    {
        return tabBar;
    }

    @XmlElement
    @Nonnull
    public ToolPanel getToolPanel()
    {
        if(null == toolPanel)
        {
            // The panel is created without a parent, and reading this property, including during
            // marshalling, stores an empty panel in the window.
            toolPanel = new ToolPanel();
        }
        return toolPanel;
    }

    public void setObjectCardCaptionAttributeCode(String objectCardCaptionAttributeCode)
    {
        this.objectCardCaptionAttributeCode = objectCardCaptionAttributeCode;
    }

    public void setTabBar(TabBar value)
    {
        this.tabBar = value;
    }

    public void setToolPanel(ToolPanel toolPanel)
    {
        this.toolPanel = toolPanel;
    }

    @Override
    public String toString()
    {
        return "Window " + getCaption();
    }

}
