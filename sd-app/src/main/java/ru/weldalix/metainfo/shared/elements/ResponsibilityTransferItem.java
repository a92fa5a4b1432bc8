/*
 * Holds one row of a responsibility transfer table: a from/to pair of identifiers plus active and
 * inherit flags. equals and hashCode use the pair alone, so a set or map of items treats rows with
 * the same pair as one, whatever their flags. INHERIT_FUNCTION turns a row into a new row with
 * inherit set and the other fields kept.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Элемент таблицы передачи ответственности: от кого к кому разрешена передача. Равенство определяется
 * только участниками передачи.
 */
public class ResponsibilityTransferItem implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Возвращает копию элемента, помеченную как унаследованная
     */
    public static final Function<ResponsibilityTransferItem, ResponsibilityTransferItem> INHERIT_FUNCTION = new Function<ResponsibilityTransferItem, ResponsibilityTransferItem>()
    {
        @Override
        public ResponsibilityTransferItem apply(ResponsibilityTransferItem input)
        {
            // The input is left untouched. Since the copy keeps from and to, it equals the input
            // under equals.
            return new ResponsibilityTransferItem(input.getFrom(), input.getTo(), input.isActive(), true);
        }
    };

    /** От кого */
    private String from;
    /** Кому */
    private String to;
    /** Разрешена ли передача */
    private boolean active;
    /** Унаследован ли элемент от родительского метакласса */
    private boolean inherit;

    public ResponsibilityTransferItem()
    {
    }

    public ResponsibilityTransferItem(String from, String to, boolean active, boolean inherit)
    {
        this.from = from;
        this.to = to;
        this.active = active;
        this.inherit = inherit;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ResponsibilityTransferItem))
        {
            return false;
        }
        ResponsibilityTransferItem other = (ResponsibilityTransferItem)obj;
        return eq(from, other.from) && eq(to, other.to);
    }

    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the pair, to stay consistent with equals, and null parts count as 0. For
        // from "a" and to "b" the result is 31 * 97 + 98 = 3105.
        return 31 * (from == null ? 0 : from.hashCode()) + (to == null ? 0 : to.hashCode());
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isInherit()
    {
        return inherit;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setInherit(boolean inherit)
    {
        this.inherit = inherit;
    }

    private static boolean eq(String s1, String s2)
    {
        // Two nulls are equal; null and non-null are not.
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
