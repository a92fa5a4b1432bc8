/*
 * Renders a bare checkbox input whose checked and disabled states come from a pair of flags, using
 * one of four fixed templates.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;

public class CheckBoxDisablableCell extends AbstractCell<Pair<Boolean, Boolean>>
{
    /**
     * Set by field injection, so the cell must be created through the injector; otherwise render
     * dereferences null.
     */
    @Inject
    CheckBoxTemplates templates;

    public CheckBoxDisablableCell()
    {
        super();
    }

    /**
     * Writes exactly one input per value; for example a pair (true, false) yields
     * checkBoxCheckedDisabled, a checked box that cannot be changed.
     */
    @Override
    public void render(Cell.Context context, Pair<Boolean, Boolean> value, SafeHtmlBuilder sb)
    {
        // left - выбран ли элемент, right - доступен ли чекбокс
        if(value.left)
        {
            if(value.right)
            {
                sb.append(templates.checkBoxCheckedEnabled());
            }
            else
            {
                sb.append(templates.checkBoxCheckedDisabled());
            }
        }
        else
        {
            if(value.right)
            {
                sb.append(templates.checkBoxNotCheckedEnabled());
            }
            else
            {
                sb.append(templates.checkBoxNotCheckedDisabled());
            }
            
        }
    }
}
