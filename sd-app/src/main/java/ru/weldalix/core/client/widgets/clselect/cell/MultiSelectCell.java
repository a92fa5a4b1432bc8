/*
 * Renders a multi-select row, indented by its hierarchy level. Selectable rows use a checkbox
 * template whose image reflects the selection model. Other rows use the non-selectable template
 * with the configured CSS class.
 */
package ru.weldalix.core.client.widgets.clselect.cell;

import com.google.gwt.dom.client.Style;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;

import ru.weldalix.core.shared.ITitled;

/**
 * Рендер значений в выпадающем списке компонента множественного выбора.
 * @param <T> - тип значения в строке
 *
 */
public class MultiSelectCell<T extends ITitled> 
extends AbstractSelectListCell<T>
{
    @Override
    protected SafeHtml render(T value, String code, String title, int level, boolean isSelectable)
    {
        SafeStylesBuilder styleBuilder = new SafeStylesBuilder();
        // Indents 10 px per level; for example, level 2 gives 20 px of left padding.
        styleBuilder.paddingLeft(level * 10, Style.Unit.PX);        
        
        if(isSelectable)
        {
            // Without a selection model, every selectable row shows the unchecked image.
            SafeUri checkBoxSrc = (null == selectionModel || false == selectionModel.isSelected(value)) ?
                                                    resources.unchecked().getSafeUri() : resources.checked().getSafeUri();            
            return templates.cellWithCheckBox(title, checkBoxSrc, styleBuilder.toSafeStyles(),
            		resources.additional().multiselectCheckBox(), selectResources.cellListStyle().defaultSettings(), code);
        }
        else
            return templates.notSelectableCell(title, styleBuilder.toSafeStyles(), notSelectedCssClass, code);
    }
}
