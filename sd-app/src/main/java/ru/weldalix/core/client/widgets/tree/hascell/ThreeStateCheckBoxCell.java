/*
 * Draws a three-state tree checkbox as a background image beside a hidden input, choosing the
 * checked, unchecked or indeterminate image from a TreeStateCheckboxValue. Values without a
 * checkbox, and values whose checkbox is disabled, render nothing. In the indeterminate case the
 * hidden input gets an id built from the value's uuid, and a deferred command later finds that
 * element and sets its indeterminate DOM property.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.user.client.DOM;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.ThreeStateCheckBoxResources;

/**
 * Ячейка для отображения трехфазного чекбокса.
 *
 */
public class ThreeStateCheckBoxCell extends AbstractCell<TreeStateCheckboxValue>
{
    /**
     * Prefix of the hidden input id; for uuid "abc" the id is "indCheckBox_abc", so uuids must be
     * unique among rendered nodes, because the lookup by id finds only the first match.
     */
    public static final String INDETERMINATED_CHECKBOX = "indCheckBox_";
    /**
     * Image bundle created once per class and shared by all instances.
     */
    private static ThreeStateCheckBoxResources resources = GWT
            .<ThreeStateCheckBoxResources> create(ThreeStateCheckBoxResources.class);
    @Inject
    private CheckBoxTemplates templates;

    public ThreeStateCheckBoxCell()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Cell.Context context, TreeStateCheckboxValue value, SafeHtmlBuilder sb)
    {
        Boolean selectionValue = value.isSelected();
        String uuid = value.getUuid();

        // чекбокса нет - выходим
        if(!value.isWithCheckBox())
        {
            return;
        }

        // если чекбокс выключен
        if(value.isCheckBoxDisabled())
        {
            return;
        }
        
        // Null selection means indeterminate; HTML has no attribute for that state, so only the
        // DOM property set in the deferred command can show it in the browser.
        if(selectionValue == null)
        {
            final String id = INDETERMINATED_CHECKBOX + uuid;
            SafeUri uri = resources.unknownState().getSafeUri();
            
            // невидимый чекбокс с идентификатором
            sb.append(templates.invisibleCheckbox(id));
            // видимое изображение состояния
        	sb.append(templates.imageCheckbox(getSafeBackgroundStyle(uri)));
            // неопределенное состояние выставляется после формирования html
        	Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    // scheduleFinally runs after the current event's code returns, by which time
                    // the rendered HTML is expected to be in the document; if it is not, the
                    // lookup finds nothing and the command quits.
                    Element element = DOM.getElementById(id);
                    if (element == null)
                    {
                        return;
                    }
                    element.setPropertyBoolean("indeterminate", true);
                    element.setPropertyBoolean("checked", false);
                }
            });
        }
        else if(Boolean.TRUE.equals(selectionValue))
        {
            SafeUri uri = resources.checkedState().getSafeUri();
            sb.append(templates.invisibleCheckboxChecked());
            sb.append(templates.imageCheckbox(getSafeBackgroundStyle(uri)));
        }
        else if(Boolean.FALSE.equals(selectionValue))
        {
            SafeUri uri = resources.uncheckedState().getSafeUri();
            sb.append(templates.invisibleCheckboxNotChecked());
            sb.append(templates.imageCheckbox(getSafeBackgroundStyle(uri)));
        }
    }
    
    /**
     * Builds a "background: url(...) no-repeat;" declaration from the image URI and wraps it as
     * SafeStyles for the imageCheckbox template.
     */
    private SafeStyles getSafeBackgroundStyle(SafeUri uri)
    {
        String style = "background: url('" + uri.asString() + "') no-repeat;";
        return SafeStylesUtils.fromTrustedString(style);
    }
}
