/*
 * Text cell that wraps its SafeHtml value in a template carrying a debug id when one has been set,
 * and otherwise appends the value unchanged; a null value renders nothing.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

public class TextCellWithId extends TextCell implements HasHtmlTagId
{
    @Inject
    CommonHtmlTemplates templates;
    /**
     * Holds the last id given to ensureDebugId; a later call replaces it, and a null or empty id
     * means the value is appended without the wrapper.
     */
    private String debugID;

    @Override
    public void ensureDebugId(final String id)
    {
        debugID = id;
    }

    @Override
    public void render(final Cell.Context context, final SafeHtml value, final SafeHtmlBuilder sb)
    {
        if(value != null)
        {
            if (StringUtilities.isEmpty(debugID))
            {
                sb.append(value);
            }
            else
            {
                // The value is already safe HTML, so the template inserts it without escaping again.
                sb.append(templates.textWithId(debugID, value));
            }
        }
    }
}
