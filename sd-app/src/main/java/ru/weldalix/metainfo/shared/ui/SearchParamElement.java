/*
 * One field of a search form: a SearchSetting plus the value string entered for it. equals and
 * hashCode look only at the setting, so two elements for the same setting but with different
 * values are equal. The natural order compares settings by title, ignoring case, and puts elements
 * without a setting last. ORDER first groups elements by the declared metaclass id of their
 * setting, then breaks ties within a group.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.Collections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Элемент параметров поиска
 */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "ListSearchParamElement", propOrder = {"attrCode", "value"})
public class SearchParamElement extends Content implements Comparable<SearchParamElement>
{
    // The group comes from the setting's declared metaclass id: any other id is 0, "comment" is 1
    // and "file" is 2. For example, comment against file gives 1 - 2 = -1, so the comment element
    // sorts first. The positions lie in 0..2, so the subtraction cannot overflow.
    public static final Ordering<SearchParamElement> ORDER = new Ordering<SearchParamElement>()
    {
        @Override
        public int compare(SearchParamElement left, SearchParamElement right)
        {
            int pos1 = getSearchOrderPos(left.getSearchSetting());
            int pos2 = getSearchOrderPos(right.getSearchSetting());

            if (pos1 != pos2)
            {
                return pos1 - pos2;
            }
            // Same group: the tie is settled by ObjectUtils.compare on the two elements.
            return ObjectUtils.compare(left, right);
        }

        private int getSearchOrderPos(SearchSetting searchSettings)
        {
            // There is no null check here, so ORDER needs every element to have a setting with a
            // declared metaclass.
            if ("file".equals(searchSettings.getDeclaredMetaClass().getId()))
            {
                return 2;
            }
            if ("comment".equals(searchSettings.getDeclaredMetaClass().getId()))
            {
                return 1;
            }

            return 0;
        }
    };
    SearchSetting searchSetting;
    String value;

    public SearchParamElement()
    {
        searchSetting = null;
        // The default value is an empty string, not null. The setting stays null until set, and
        // getAttrCode and toString need a setting.
        value = "";
    }

    public SearchParamElement(SearchSetting setting, String value)
    {
        this.searchSetting = setting;
        this.value = value;
    }

    @Override
    public int compareTo(SearchParamElement o)
    {
        if (o == null)
        {
            // A null argument sorts after this element.
            return -1;
        }
        if (getSearchSetting() == null)
        {
            // Elements without a setting sort after those that have one. Two elements without a
            // setting compare as equal.
            return o.getSearchSetting() == null ? 0 : 1;
        }
        if (o.getSearchSetting() == null)
        {
            return -1;
        }

        return ITitled.IGNORE_CASE_COMPARATOR.compare(getSearchSetting(), o.getSearchSetting());

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        SearchParamElement other = (SearchParamElement) obj;

        // The value field plays no part here, so elements with the same setting are equal whatever
        // was entered.
        return ObjectUtils.equals(searchSetting, other.getSearchSetting());
    }

    /** Полный id настройки */
    @XmlElement
    public String getAttrCode()
    {
        // Joins the string form of the declared metaclass and the setting's attribute code with
        // "@". The setting must not be null.
        return searchSetting.getDeclaredMetaClass().toString()
                + "@" + searchSetting.getAttrCode();
    }

    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }

    public SearchSetting getSearchSetting()
    {
        return this.searchSetting;
    }

    @XmlElement
    public String getValue()
    {
        return this.value;
    }

    @Override
    public int hashCode()
    {
        // Uses only the setting, matching equals.
        return ObjectUtils.hashCode(searchSetting);
    }

    public void setSearchSetting(SearchSetting value)
    {
        this.searchSetting = value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return getAttrCode() + ": " + value;
    }
}
