/*
 * Text column that reads one named property from each row object and renders it through a custom
 * renderer. The property name arrives as an assisted constructor argument. The same name is the
 * key read in getValue and is also an argument to the div template used when rendering.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.shared.dto.DtObject;

public class ServiceTimeTextPropertyColumn extends Column<DtObject, String> implements IsColumn<DtObject, String>
{
    private static class ServiceTimeTextCellRenderer implements SafeHtmlRenderer<String>
    {
        private CommonHtmlTemplates templates;
        private String property;

        public ServiceTimeTextCellRenderer(CommonHtmlTemplates templates, String property)
        {
            this.templates = templates;
            this.property = property;
        }

        @Override
        public SafeHtml render(String object)
        {
            // A null value renders as empty markup and never reaches the template.
            if (object == null)
                return SafeHtmlUtils.EMPTY_SAFE_HTML;
            return templates.divWithDebugId("", property, object);
        }

        @Override
        public void render(String object, SafeHtmlBuilder builder)
        {
            // The builder variant reuses the single-value render, so both paths produce the same
            // markup.
            builder.append(render(object));
        }

    }

    private String property;

    @Inject
    public ServiceTimeTextPropertyColumn(CommonHtmlTemplates templates, @Assisted String property)
    {
        // The TextCell renders through the custom renderer, so each value is emitted through the
        // template markup.
        super((Cell<String>)new TextCell(new ServiceTimeTextCellRenderer(templates, property)));
        this.property = property;
    }

    @Override
    public Column<DtObject, String> asColumn()
    {
        return this;
    }

    @Override
    public String getValue(DtObject dto)
    {
        return dto.getProperty(this.property);
    }
}
