/*
 * Base for GUI component descriptions that are mapped to XML attributes, sent over GWT RPC and
 * Java serialization, and looked up by name. Identity rests on fqn alone: equals and hashCode both
 * use it, while getUuid returns the name. Localizable text travels through a message map.
 * getMessages builds a fresh map holding the title, subclasses add their own keys, and setMessages
 * applies only the keys present in the map it receives. Children are empty by default; subclasses
 * override getChilds, and getChild searches whatever they return.
 */
package ru.weldalix.guic.shared.components;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.core.shared.ui.UIComponent;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Базовый класс компонента GUI
 * 
 */
public class ComponentBase implements IsSerializable, Serializable, UIComponent
{
    /**
     * A null component maps to null rather than throwing; toName hands out this same shared
     * instance.
     */
    public static final Function<ComponentBase, String> NAME_EXTRACTOR = new Function<ComponentBase, String>()
    {
        @Override
        public String apply(ComponentBase input)
        {
            return input != null ? input.getName() : null;
        }
    };
    private static final String                          TITLE          = "title";

    /**
     * Возвращает функцию, возвращающую название компонента по самому
     * компоненту. NULL преобразуется в NULL.
     */
    public static Function<ComponentBase, String> toName()
    {
        return NAME_EXTRACTOR;
    }
    /**
     * Strings start as "" rather than null and visible starts true, while controller,
     * clientController and parent start null.
     */
    private String                                title          = "";
    private String                                name           = "";
    private String                                fqn            = "";
    private String                                debugId        = "";
    private Boolean                               visible        = true;
    private String                                controller;
    private String                                clientController;
    private ComponentBase                         parent;

    public ComponentBase()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ComponentBase)
        {
            ComponentBase other = (ComponentBase)obj;
            // Components with equal fqn are equal even when their names or titles differ.
            return ObjectUtils.equals(this.fqn, other.fqn);
        }
        return false;
    }

    /**
     * Возвращает дочерний компонент по его указанному названию
     * 
     * @param name
     *            Название дочернего компонента
     * @return Найденный компонент или NULL
     */
    @SuppressWarnings({"unchecked", "TypeMayBeWeakened"})
    public <T extends ComponentBase> T getChild(String name)
    {
        // Linear search in getChilds order where the first match wins; the unchecked cast means a
        // caller expecting the wrong subtype gets a ClassCastException at the call site.
        for (ComponentBase child: this.getChilds())
        {
            if (ObjectUtils.equals(name, child.getName()))
            {
                return (T)child;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        // Leaf default: getChild on a component that does not override this always returns null.
        return Collections.emptyList();
    }

    @XmlAttribute(name = "client-controller")
    public String getClientController()
    {
        return this.clientController;
    }

    @XmlAttribute(name = "controller")
    public String getController()
    {
        return this.controller;
    }

    @XmlAttribute(name = "debug-id")
    public String getDebugId()
    {
        return this.debugId;
    }

    @XmlTransient
    public String getFqn()
    {
        return this.fqn;
    }

    @XmlTransient
    public HashMap<String, String> getMessages()
    {
        // A new map per call, so subclasses can put extra keys into it without touching any state
        // of the component.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put(TITLE, title);
        return result;
    }

    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return this.name;
    }

    @Override
    @XmlTransient
    public ComponentBase getParent()
    {
        return this.parent;
    }

    @XmlAttribute(name = "title")
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Возвращает уникальный идентификатор
     * @return uuid
     */
    @Override
    public String getUuid()
    {
        // The uuid is the name, not the fqn, so two components can share a uuid while equals tells
        // them apart, and the reverse.
        return name;
    }

    @Override
    public int hashCode()
    {
        // Kept in step with equals, since both derive from fqn only; changing fqn while the
        // component is a hash key makes the entry unreachable.
        return ObjectUtils.hashCode(this.fqn);
    }

    @XmlAttribute(name = "visible", required = false)
    public Boolean isVisible()
    {
        return this.visible;
    }

    public void setClientController(String clientController)
    {
        this.clientController = clientController;
    }

    public void setController(String controller)
    {
        this.controller = controller;
    }

    public void setDebugId(String debugID)
    {
        this.debugId = debugID;
    }

    public void setFqn(String fqn)
    {
        this.fqn = fqn;
    }

    public void setMessages(HashMap<String, String> messages)
    {
        // A missing key leaves the title as it is; a present key with a null value does set the
        // title to null.
        if (messages.containsKey(TITLE))
        {
            this.setTitle(messages.get(TITLE));
        }
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The parent is excluded from XML, so back links in the tree exist only when code sets them
     * here.
     */
    public void setParent(ComponentBase parent)
    {
        this.parent = parent;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setVisible(Boolean visible)
    {
        this.visible = visible;
    }
}
