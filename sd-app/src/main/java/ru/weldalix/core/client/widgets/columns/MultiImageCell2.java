/*
 * Renders a row's list of icon descriptors as HTML: for each entry it builds a normal and a hover
 * image element and joins them with MultiImageTemplates, so every icon yields two img tags. Each
 * tag carries the icon's action code in the _code attribute, which MultiImageColumn2 reads from
 * the click target to call handleAction.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.MultiImageColumn2.MultiImageResource;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

public class MultiImageCell2 extends AbstractCell<List<MultiImageResource>>
{
    /**
     * All three injected fields are filled by field injection, so the cell must come from the
     * injector; otherwise render fails on a null field.
     */
    @Inject
    private MultiImageTemplates templates;
    @Inject
    private HoverCellTableResources resources;
    @Inject
    WidgetResources widgetResources;

    /**
     * Конструктор.
     */
    public MultiImageCell2()
    {
        // Declaring click as a consumed event lets the table pass clicks on the icons to the
        // column.
        super("click");
    }

    @Override
    public void render(Context context, List<MultiImageResource> value, SafeHtmlBuilder sb)
    {
        for (MultiImageResource resource : value)
        {
            SafeHtml stat = buildImageHtml(resource.normal, resources.cellTableStyle().stat(), resource.action, resource.title);
            SafeHtml hover = buildImageHtml(resource.hover, resources.cellTableStyle().hover(), resource.action, resource.title);
            sb.append(templates.multiImageCellHtml(stat, hover));
        }
    }

    /**
     * Генерация HTML-разметки изображения с id.
     *
     */
    private SafeHtml buildImageHtml(ImageResource resource, String className, String action, String title)
    {
        Element element = AbstractImagePrototype.create(resource).createElement();
        element.setClassName(className + " " + widgetResources.additional().cursorPointer());
        // The _code attribute is how a click on either image is mapped back to its action.
        element.setAttribute("_code", action);
        if(!StringUtilities.isEmpty(title))
        {
            element.setTitle(title);
        }
        return DebugIdBuilder.getWithId(SafeHtmlUtils.fromTrustedString(element.getString()), resource.getName());
    }
}
