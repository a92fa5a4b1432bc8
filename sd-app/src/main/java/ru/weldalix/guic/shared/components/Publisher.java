/*
 * Describes the JAXB-mapped publisher component, which is the XML root element and whose children
 * are its tabs. getChilds and getTabs hand out the same list object, so a tab added through one is
 * seen through the other. The place-class value is read and written as an XML attribute.
 */
package ru.weldalix.guic.shared.components;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.ITabBar;

/**
 * Компонент-публикатор, содержащий табы.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "publisher")
@XmlRootElement(name = "publisher")
public class Publisher extends ComponentBase implements ITabBar
{
    /**
     * Marshalled as repeated tab elements through getTabs, and starts as an empty list.
     */
    private ArrayList<Tab> tabs = Lists.newArrayList();
    private String placeClass;

    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        return tabs;
    }

    /**
     * Возвращает название свойства, которое хранит предыдущий токен.
     */
    @XmlTransient
    public String getPrevTokenProperty()
    {
        // Kept out of XML by @XmlTransient. The name is the component's getFqn() value followed by
        // "#prevToken", so each publisher gets its own key.
        return getFqn() + "#prevToken";
    }

    @Override
    @XmlElement(name = "tab")
    public ArrayList<Tab> getTabs()
    {
        return tabs;
    }

    @XmlAttribute(name = "place-class")
    public String getPlaceClass()
    {
        return placeClass;
    }

    public void setPlaceClass( String placeClass )
    {
        this.placeClass = placeClass;
    }

    public void setTabs( ArrayList<Tab> tabs )
    {
        this.tabs = tabs;
    }
}
