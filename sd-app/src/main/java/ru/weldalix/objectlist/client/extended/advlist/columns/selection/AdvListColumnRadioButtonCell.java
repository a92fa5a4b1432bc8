/*
 * Renders a row's selection state as a radio button through the shared HTML template, passing the
 * Boolean value straight in; the cell keeps no state of its own.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;

/**
 * Ячейка cекции с радиокнопкой
 */
public class AdvListColumnRadioButtonCell extends AdvListColumnSelectionCell
{
    @Inject
    private CommonHtmlTemplates templates;

    @Override
    public void render(Cell.Context context, Boolean value, SafeHtmlBuilder sb)
    {
        sb.append(templates.radioButton(value));
    }
}
