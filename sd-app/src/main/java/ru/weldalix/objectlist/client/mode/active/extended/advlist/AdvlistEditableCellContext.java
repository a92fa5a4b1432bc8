/*
 * Holds the single in-place edit session shared by all advlist columns, since the class is a Guice
 * singleton: object, attribute, cell element, HTML to restore, editing column and the canBlur
 * flag. refresh starts a session and re-enables blur; reset sets every reference to null and
 * content to an empty string, after which isActive is false for every cell.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.gwt.dom.client.Element;
import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Singleton
public class AdvlistEditableCellContext
{
    private Element cell = null;
    private String content = "";
    private DtObject object = null;
    private Attribute attr = null;
    private boolean isCanBlur = true;
    private AdvlistAttributeColumnActive currentActiveColumn = null;

    public Attribute getAttr()
    {
        return attr;
    }

    public Element getCell()
    {
        return cell;
    }
    
    public String getContent()
    {
        return content;
    }

    public AdvlistAttributeColumnActive getCurrentActiveColumn()
    {
        return currentActiveColumn;
    }

    public DtObject getObject()
    {
        return object;
    }

    public boolean isCanBlur()
    {
        return isCanBlur;
    }

    public void refresh(final DtObject object, final Attribute attr, final Element cell, 
            final String content, final AdvlistAttributeColumnActive currentActiveColumn)
    {
        this.object = object;
        this.attr = attr;
        this.cell = cell;
        this.content = content;
        this.currentActiveColumn = currentActiveColumn;
        this.isCanBlur = true;
    }

    public void reset()
    {
        refresh(null, null, null, "", null);
    }

    public void setCanBlur(boolean isCanBlur)
    {
        this.isCanBlur = isCanBlur;
    }

    public void setCurrentActiveColumn(AdvlistAttributeColumnActive currentActiveColumn)
    {
        this.currentActiveColumn = currentActiveColumn;
    }
    
    /**
     * Compares the stored element with equals; with no active cell every element is inactive.
     */
    boolean isActive(Element cell)
    {
        return null == this.cell ? false : this.cell.equals(cell);
    }
}
