/*
 * Employee tree cell over a single-selection filtered model: unselectable employees are grey,
 * selectable ones render as in the base cell, and selectable active ones get an extra styled
 * Online label placed before the name.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;

@SuppressWarnings("unchecked")
public class EmployeeContentWithStatusTextTreeCell
        extends ContentTreeCell<DtObject, FilteredSingleSelectionModel<DtObject>>
{
    @Inject
    public EmployeeContentWithStatusTextTreeCell(
            @Assisted Container<FilteredSingleSelectionModel<DtObject>> selModel)
    {
        super(selModel);
    }

    @Override
    protected SafeHtml render(String title, String id, DtObject value)
    {
        // Selectability is checked first, so an active employee that cannot be selected shows no
        // Online label.
        if (!model.isSelectable(value))
        {
            return htmlTemplates.coloredTextSpanWithId(id, title, "#aaa");
        }
        else if (!isOnline(value))
        {
            return super.render(title, id, value);
        }
        else
        {
            SafeHtmlBuilder sb = new SafeHtmlBuilder();
            sb
                .append(htmlTemplates.cssClassSpan(SafeHtmlUtils.fromString("Online"),
                    WidgetResources.INSTANCE.additional().infoTextTreeCell()));
            sb.append(super.render(title, id, value));
            return sb.toSafeHtml();
        }
    }

    private boolean isOnline(DtObject employee)
    {
        // A missing isEmployeeActive property counts as false, so such employees render without
        // the label.
        return employee.getProperty("isEmployeeActive", false);
    }
}
