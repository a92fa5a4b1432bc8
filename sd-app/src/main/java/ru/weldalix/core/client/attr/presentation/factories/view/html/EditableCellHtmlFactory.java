/*
 * Builds the HTML for editable table cells: an active cell with apply and cancel icons, and
 * passive cells that show a value next to an edit icon. Icon URIs come from WidgetResources, and
 * CSS class names come from the EditableCellResources stylesheet through styles(). The String
 * overload of createPassiveCell escapes and normalizes the text, then delegates to the SafeHtml
 * overload.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellCss;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;
import ru.weldalix.objectlist.client.extended.advlist.columns.EditableCellTemplates;

public class EditableCellHtmlFactory
{
    @Inject
    private EditableCellTemplates templates;
    
    @Inject
    private WidgetResources widgetResources;
    
    @Inject
    private EditableCellResources resources;
    
    @Inject
    private Formatters formatters;

    public String createActiveCell(String value)
    {
        // The active cell is turned into a plain String with asString(), while both passive
        // variants return SafeHtml. The template takes four icon URIs followed by six CSS class
        // names, in that order.
        return templates.createActiveEditableCell(
                value, 
                widgetResources.resolveIcon().getSafeUri(), 
                widgetResources.applyIconActive().getSafeUri(), 
                widgetResources.deleteIcon().getSafeUri(),
                widgetResources.cancelIconActive().getSafeUri(),
                styles().applyIcons(), styles().apply(), styles().applyHover(),
                styles().cancelIcons(), styles().cancel(), styles().cancelHover()
                ).asString();
    }
    
    public SafeHtml createPassiveCell(SafeHtml value)
    {
        return templates.createPassiveEditableCell(value, widgetResources.editableCellIcon().getSafeUri());
    }
    
    public SafeHtml createPassiveCell(String value)
    {
        // fromString escapes HTML-significant characters, so raw attribute text is shown as text
        // and is never parsed as markup before Formatters normalizes it.
        SafeHtml html = SafeHtmlUtils.fromString(value);
        
        return createPassiveCell(formatters.normalize(html));
    }
    
    public EditableCellCss styles()
    {
        return resources.css();
    }
    
}
