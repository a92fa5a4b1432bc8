/*
 * Describes an interface theme by its code, a preview image id, a list of localized titles and a
 * flag for the admin interface. JAXB binds it to a theme XML element through its properties, and
 * Java serialization and GWT RPC can transport it. Identity rests on the code alone. Two shared
 * constants let callers filter themes flagged for admin mode and sort those themes ahead of the
 * rest.
 */
package ru.weldalix.core.shared.personalsettings;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Тема оформления интерфейса
 */
@XmlType(name = "Theme")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "theme")
public class Theme implements Serializable, IsSerializable, HasCode
{
    /**
     * A null flag counts as not displayed, because only Boolean.TRUE passes the check.
     */
    public static final Predicate<Theme> DISPLAYED_IN_ADMIN_MODE_PREDICATE = new Predicate<Theme>()
    {
        @Override
        public boolean apply(Theme input)
        {
            return Boolean.TRUE.equals(input.isDisplayedInAdminMode());
        }
    };

    /**
     * Puts themes flagged for admin mode before all others, and themes within the same group
     * compare equal. For example, flags true and null give -1, so the true theme sorts first.
     */
    public static final Comparator<Theme> DISPLAYED_IN_ADMIN_MODE_COMPARATOR = new Comparator<Theme>()
    {

        @Override
        public int compare(Theme o1, Theme o2)
        {
            boolean displayed1 = Boolean.TRUE.equals(o1.isDisplayedInAdminMode());
            boolean displayed2 = Boolean.TRUE.equals(o2.isDisplayedInAdminMode());
            if (displayed2 && !displayed1)
            {
                return 1;
            }
            if (!displayed2 && displayed1)
            {
                return -1;
            }
            return 0;
        }
    };

    public Theme(String code, String image, Collection<LocalizedString> title)
    {
        this.code = code;
        this.image = image;
        // Copies the given titles into a new list, so later changes to the passed collection do
        // not reach this theme.
        this.title = Lists.newArrayList(title);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Theme))
        {
            return false;
        }

        Theme theme = (Theme)o;
        // The other theme's code must be non-null here. Only the code is compared, so the image,
        // titles and flag do not affect equality.
        return theme.getCode().equals(code);
    }

    /** Код темы оформления */
    @XmlElement
    @Override
    public String getCode()
    {
        return code;
    }

    /** ИД изображения для предпросмотра темы оформления */
    @XmlElement
    public String getImage()
    {
        return image;
    }

    /** Локализованное название темы оформления */
    @XmlElement
    public List<LocalizedString> getTitle()
    {
        // Creates the list on first access because the JAXB constructor leaves title null. The
        // live field is returned, so any addition to the returned list changes this theme.
        if (title == null)
        {
            title = Lists.newArrayList();
        }

        return title;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the code, which matches equals. The code must be set before hashing.
        return code.hashCode();
    }

    /** Признак отображения темы в админском интерфейсе */
    @XmlElement
    public Boolean isDisplayedInAdminMode()
    {
        // The flag may be null, and the predicate and comparator treat null the same as false.
        return displayedInAdminMode;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDisplayedInAdminMode(Boolean displayedInAdminMode)
    {
        this.displayedInAdminMode = displayedInAdminMode;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    @SuppressWarnings("unused")
    //нужно для JAXB
    protected Theme()
    {
    }

    private static final long serialVersionUID = -4595540909811991970L;

    private String code;

    private String image;

    private ArrayList<LocalizedString> title;

    private Boolean displayedInAdminMode;
}
