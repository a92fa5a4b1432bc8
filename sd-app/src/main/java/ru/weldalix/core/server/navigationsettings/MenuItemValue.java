/*
 * Holds one navigation menu item as written to the metadata store as XML, with nested children
 * forming the menu tree. Identity rests on the code: equality, hash code and the UUID all derive
 * from it, and the UUID is not written to XML. The value, of any type, goes through an any-type
 * adapter, with ReferenceValue registered so JAXB can bind reference items.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.common.shared.utils.SerializableObject;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.store.jxb.ObjectAnyTypeXmlJaxbAdapter;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Значение пункта меню, которое применяется при формировании стуктуры, хранящейся в метахранилище
 */

@XmlType(name = "NavigationMenuItem")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(ReferenceValue.class)
public class MenuItemValue
implements Serializable, IsSerializable, IHasI18nTitle, HasCode, HasEnabled, IUUIDIdentifiable
{

	private static final long serialVersionUID = -4191167866339820958L;

	/**
	 * Prefix given to UuidHelper when deriving the UUID from the code.
	 */
	public static final String UUID_PREFIX = "menuItem";

	@Override
    public boolean equals(Object obj)
    {
        // Only items of exactly the same class with equal codes are equal, in line with hashCode,
        // which also uses only the code.
        if (obj == null || !getClass().equals(obj.getClass()))
        {
            return false;
        }

        MenuItemValue other = (MenuItemValue)obj;
        return ObjectUtils.equals(this.code, other.code);
    }

    /**
     * Дочерние пункты меню
     */
    @XmlElementWrapper(name = "children")
    @XmlElement(name = "item")
    @Nullable
    public ArrayList<MenuItemValue> getChildren()
    {
        // Null when no children were set, so callers must check before iterating.
        return children;
    }

    @Override
    @XmlAttribute(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

    @XmlElement(name = "title", required = true)
    public ArrayList<LocalizedString> getTitle_3()
    {
        // Created on first read, so callers always get a list they can add to.
        if (null == this.title)
        {
            this.title = Lists.newArrayList();
        }
        return this.title;
    }

    @XmlAttribute(name = "type", required = true)
    public MenuItem.MenuItemType getType()
    {
        return type;
    }

    @Override
    @XmlTransient
    public String getUUID()
    {
        // Computed from the code on each call, so changing the code changes the UUID.
        return UuidHelper.toUuid(this.code, UUID_PREFIX);
    }

    @XmlElement(name = "value")
    @XmlJavaTypeAdapter(ObjectAnyTypeXmlJaxbAdapter.class)
    public Object getValue()
    {
        // Returns the instance wrapped in the holder.
        return this.value != null ? this.value.instance : null;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(this.code);
    }

    @Override
    @XmlAttribute(name = "enabled", required = false)
    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setChildren(ArrayList<MenuItemValue> children)
    {
        this.children = children;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setType(MenuItem.MenuItemType type)
    {
        this.type = type;
    }

    public void setValue(Object value)
    {
        // Writes into the holder rather than replacing it, so the final field stays the same
        // object.
        this.value.instance = value;
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public List getTitle()
	{
		// Same list as getTitle_3, so changes through either are shared.
		return getTitle_3();
	}

	private ArrayList<MenuItemValue> children;
    private String code;
    /**
     * Items are disabled unless enabled is set.
     */
    private boolean enabled = false;
    private ArrayList<LocalizedString> title;
    private MenuItem.MenuItemType type;
    private final SerializableObject<Object> value = new SerializableObject<>();
}
