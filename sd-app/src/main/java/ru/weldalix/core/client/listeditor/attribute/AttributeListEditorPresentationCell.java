/*
 * Draws a table cell as a styled text span followed by an icon image, using a compiled safe-HTML
 * template. The class names come from the list editor CSS bundle, which init injects, and from a
 * shared link style.
 */
package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Ячейка таблицы для AttributeListEditor
 *
 */
public class AttributeListEditorPresentationCell extends AbstractCell<String>
{
    /**
     * Интерфейс представления. Использует SafeHtmlTemplates.
     *
     */
    public interface ListEditorPresentationCellHtmlTemplates extends SafeHtmlTemplates
    {
        /**
         * Placeholders go by parameter index, so the image's src takes the third argument and its
         * class the fourth. String arguments are HTML-escaped.
         */
        @Template("<span class=\"{0}\">{1}</span><img class=\"{3}\" src=\"{2}\"/>")
        SafeHtml presentation(String textStyle, String text, SafeUri iconUri, String iconStyle);
    }

    /**
     * Generated once and shared by all cells.
     */
    private static ListEditorPresentationCellHtmlTemplates templates = GWT
            .create(ListEditorPresentationCellHtmlTemplates.class);
    /** Ресурс. */
    @Inject
    ListEditorResources resources;

    /**
     * Created by the Ginjector, which then injects resources and calls init.
     */
    public AttributeListEditorPresentationCell()
    {
        // Lists click as the only browser event this cell consumes.
        super("click");
    }

    /**
     * Инъекция ресурсов
     */
    @Inject
    public void init()
    {
        // Fields are injected before methods, so resources is already set here.
        resources.cellTableStyle().ensureInjected();
    }

    /**
     * @see com.google.gwt.cell.client.AbstractCell#render(com.google.gwt.cell.client.Cell.Context, java.lang.Object,
     *      com.google.gwt.safehtml.shared.SafeHtmlBuilder)
     */
    @Override
    public void render(Context context, String value, SafeHtmlBuilder sb)
    {
        // The span gets two classes joined by a space, and value is the title the column returns.
        sb.append(templates.presentation(WidgetResources.INSTANCE.zapros().bLink4addTask() + " "
                + resources.cellTableStyle().presentationTypeText(), value, WidgetResources.INSTANCE
                .gIconListToggleOpen().getSafeUri(), resources.cellTableStyle().presentationTypeButton()));
    }
}
