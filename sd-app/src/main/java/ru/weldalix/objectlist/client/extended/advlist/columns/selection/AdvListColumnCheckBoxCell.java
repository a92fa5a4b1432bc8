/*
 * Renders a row's selection state as a styled div rather than a native checkbox, choosing the
 * selected or not-selected CSS class and a matching debug id.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;

/**
 * Ячейка колонны с чекбоксами
 */
public class AdvListColumnCheckBoxCell extends AdvListColumnSelectionCell
{
    @Inject
    private CommonHtmlTemplates templates;

    private AdvListColumnCheckBoxResources resources;

    @Inject
    public void injectResources(AdvListColumnCheckBoxResources resources)
    {
        this.resources = resources;
        // ensureInjected adds the stylesheet to the page; without it the class names returned by
        // style() would match no rules.
        resources.style().ensureInjected();
    }

    @Override
    public void render(Cell.Context context, Boolean value, SafeHtmlBuilder sb)
    {
        String style = resources.style().notSelected();
        String id = "notSelectedACell";
        if (value)
        {
            style = resources.style().selected();
            id = "selectedACell";
        }
        sb.append(templates.divWithDebugId(style, id, ""));
    }
}
