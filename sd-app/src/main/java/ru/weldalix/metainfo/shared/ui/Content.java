package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.UIComponent;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.mobile.MobileContent;

/**
 * Управляющий компонент, управляющий отображением основной части страницы.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Content")
@XmlSeeAlso({Layout.class, Form.class, Window.class, FlowContent.class, ActionBar.class,
        ActionBarElement.class, Tab.class, ToolBar.class, ToolPanel.class, MobileContent.class})
abstract public class Content implements IsSerializable, Serializable, UIComponent
{
    /**
     * Возвращает функцию извлечения UUID контента
     */
    public static Function<Content, String> toUuid()
    {
        // Returns the shared UUID_EXTRACTOR instance, so every call yields the same function
        // object.
        return UUID_EXTRACTOR;
    }
    
    private static final long serialVersionUID = -5517256250401206598L;
    /** извлекатель UUID для контента */
    public static final Function<Content, String> UUID_EXTRACTOR = new Function<Content, String>(){
        @Override
        public String apply(Content input)
        {
            // A null content maps to a null UUID instead of throwing, so lists with null entries
            // can be transformed.
            return input != null ? input.getUuid() : null;
        }
    };
    // Every instance gets a fresh UUID at construction; the uuid constructor and setUuid overwrite
    // it, and JAXB replaces it from the uuid attribute when present.
    private String uuid = UUIDGenerator.get().nextUUID();
    private Content parent;
    private List<String> profiles;

    /**
     * default ctor that creates content without parent
     */
    public Content()
    {
    }
    
    /**
     * ctor that creates content with given parent
     * 
     * @param parent - parent of this instance
     */
    public Content(@Nullable Content parent)
    {
        // Only the parent link is stored here; the parent's child collection is not updated by
        // this constructor.
        this.parent = parent;
    }

    /**
     * ctor that creates content with given uuid and without parent
     * 
     * @param uuid - specified uuid
     */
    public Content(String uuid)
    {
        // The given uuid replaces the generated one; the parent stays null.
        this.uuid = uuid;
    }

    /**
     * Method that is called after {@linkplain Content} is unmarshalled using JAXB
     * 
     * @param u - unusable parameter for this method
     * @param parent - parent of this instance
     */
    public void afterUnmarshal(Unmarshaller u, Object parent)
    {
        // JAXB passes the enclosing object; a non-Content container such as a wrapper or root
        // yields a null parent, so getParent is only a Content or null.
        this.parent = (parent instanceof Content) ? (Content)parent : null;
    }
    
    /**
     * Возвращает заголовок.
     * 
     * @return заголовок
     */
    public List<LocalizedString> getCaption()
    {
        return Collections.emptyList();
    }
    
    /**
     * Возвращает дочерние компоненты.
     * @see ru.weldalix.core.shared.ui.UIComponent#getChilds()
     */
    @Override
    @XmlTransient
    public abstract Collection<Content> getChilds();

    /**
     * Метод возвращает идентификатор, требуемый по коду разработчика (через бизнес-логику). Если возвращает null,
     * то идентификатор возвращается стандартным методом и генерируется uuid.
     * 
     * @return debugId
     */
    public String getDebugId()
    {
        return null;
    }
    
    /**
     * service method
     * @see ru.weldalix.core.shared.ui.UIComponent#getParent()
     */
    @Override
    @XmlTransient
    public Content getParent()
    {
        return parent;
    }
    
    /**
     * Возвращает список фрагментов интерфейса, для которых отображается данный контент.
     * Если список пустой, то отображается для всех фрагментов.
     * 
     * @return - список фрагментов
     */
    @XmlElementWrapper(name = "profiles", required = false)
    @XmlElement(name = "profile", required = false)
    public List<String> getProfiles()
    {
        // Lazily created so callers and JAXB can always add to the returned list; an empty list
        // means the content is shown for all profiles.
        if (null == profiles)
        {
            profiles = Lists.newArrayList();
        }
        return profiles;
    }

    @Override
    @XmlAttribute(name = "uuid")
    public String getUuid()
    {
        return uuid;
    }

    public void setParent(@Nullable Content parent)
    {
        this.parent = parent;
    }
    
    public void setProfiles(Collection<String> profiles)
    {
        // Copies the argument into a new list, so later changes to the passed collection do not
        // affect this content; a null argument is not handled here.
        this.profiles = Lists.newArrayList(profiles);
    }
    
    /**
     * Setter method
     * 
     * @param uuid - uuid that is being setted
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
