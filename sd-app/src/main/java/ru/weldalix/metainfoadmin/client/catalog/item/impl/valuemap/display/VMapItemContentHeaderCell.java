/*
 * Renders a column header title inside an element whose id is the attribute code. Target-attribute
 * columns also get the validation marker style class. init must be called before rendering, since
 * render reads both the column kind and the id.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.gwt.cell.client.AbstractSafeHtmlCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.validation.Constants;

/**
 * Ячека для верстки заголовка
 */
public class VMapItemContentHeaderCell extends AbstractSafeHtmlCell<String>
{
    @Inject
    CommonHtmlTemplates templates;

    private String attrsType;

    private String debugId;

    @Inject
    public VMapItemContentHeaderCell()
    {
        // SimpleSafeHtmlRenderer escapes the title string into SafeHtml before render receives it.
        super(SimpleSafeHtmlRenderer.getInstance());
    }

    /**
     * Задает тип атрибута (WHERE/SELECT), и его код для idшника и валидации
     */
    public void init(String attrsType, String debugId)
    {
        this.attrsType = attrsType;
        this.debugId = debugId;
    }

    @Override
    public void render(Context context, SafeHtml value, SafeHtmlBuilder sb)
    {
        if (value == null)
        {
            // A null value renders nothing at all.
            return;
        }
        if ("targetAttrs".equals(attrsType))
        {
            // Only targetAttrs headers carry the validation marker class; sourceAttrs and any
            // other kind get a plain element with the id.
            sb.append(templates.textWithIdAndClass(debugId, value.asString(), Constants.getStyle().validationMarker()));
        }
        else
        {
            sb.append(templates.textWithId(debugId, value.asString()));
        }
    }

}
