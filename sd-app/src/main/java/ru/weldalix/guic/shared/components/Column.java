/*
 * Describes one table column: its width, whether filtering and sorting are offered, its filter
 * conditions, a title hint and an optional maximum line length. The max length defaults to -1,
 * which the table formatter reads as no wrapping. Any other value makes the formatter store
 * wrapped text under the key built by getFormattedValueProperty. The title hint travels in the
 * component message map next to the inherited title.
 */
package ru.weldalix.guic.shared.components;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.guic.shared.components.tablelist.FilterCondition;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "column")
public class Column extends ComponentBase
{
    /**
     * Map key used by both getMessages and setMessages, so the two sides must agree on this exact
     * string.
     */
    private static final String     TITLE_HINT        = "titleHint";
    private String                  width;
    /**
     * Filtering and sorting are on unless the XML turns them off.
     */
    private Boolean                 filtered          = true;
    private Boolean                 sortable          = true;
    private ArrayList<FilterCondition> filterConditions = new ArrayList<FilterCondition>();
    private ArrayList<SimpleDtObject> filterConditionDtos = new ArrayList<SimpleDtObject>();
    private String titleHint = "";
    private Integer maxLineLength = -1;

    public Column()
    {
    }

    /**
     * Excluded from XML, so this list is never filled from the component definition and stays
     * empty until code sets it.
     */
    @XmlTransient
    public ArrayList<SimpleDtObject> getFilterConditionDtos()
    {
        return this.filterConditionDtos;
    }

    @XmlAttribute(name = "filter-conditions")
    public ArrayList<FilterCondition> getFilterConditions()
    {
        return this.filterConditions;
    }

    @XmlTransient
    public String getFormattedValueProperty()
    {
        // Derived from the name, e.g. name "status" gives "status#formattedValue"; renaming the
        // column moves the key the formatter writes to.
        return this.getName() + "#formattedValue";
    }

    @XmlAttribute(name = "max-line-length")
    public Integer getMaxLineLength()
    {
        return this.maxLineLength;
    }

    @Override
    public HashMap<String, String> getMessages()
    {
        HashMap<String, String> messages = super.getMessages();
        // Adds to the map built by the base class, so the result holds both "title" and
        // "titleHint".
        messages.put(TITLE_HINT, titleHint);
        return messages;
    }

    @XmlAttribute(name = "title-hint")
    public String getTitleHint()
    {
        return this.titleHint;
    }

    @XmlAttribute(name = "width")
    public String getWidth()
    {
        return this.width;
    }

    @XmlAttribute(name = "filtered")
    public Boolean isFiltered()
    {
        return this.filtered;
    }
    
    @XmlAttribute(name = "sortable")
    public Boolean isSortable()
    {
    	return this.sortable;
    }

    public void setFilterConditionDtos(ArrayList<SimpleDtObject> filterConditionDtos)
    {
        this.filterConditionDtos = filterConditionDtos;
    }

    public void setFilterConditions(ArrayList<FilterCondition> filterConditions)
    {
        this.filterConditions = filterConditions;
    }

    public void setFiltered(Boolean filtered)
    {
        this.filtered = filtered;
    }

    public void setMaxLineLength(Integer maxLineLength)
    {
        this.maxLineLength = maxLineLength;
    }

    @Override
    public void setMessages(HashMap<String, String> messages)
    {
        super.setMessages(messages);
        // The base class applies the title first; the hint changes only when its own key is
        // present.
        if (messages.containsKey(TITLE_HINT))
        {
            this.setTitleHint(messages.get(TITLE_HINT));
        }
    }
    
    public void setSortable(Boolean sortable)
    {
        this.sortable = sortable;
    }

    public void setTitleHint(String titleHint)
    {
        this.titleHint = titleHint;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }
}
