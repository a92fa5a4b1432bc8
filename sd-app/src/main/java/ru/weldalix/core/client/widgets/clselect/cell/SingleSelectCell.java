/*
 * Renders a single-select row as a plain cell, choosing the selectable or non-selectable template
 * and indenting it by hierarchy level.
 */
package ru.weldalix.core.client.widgets.clselect.cell;

import com.google.gwt.dom.client.Style;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.ITitled;

/**
 * Рендер для компонента единичного выбора.
 * @param <T> - тип значения
 *
 */
public class SingleSelectCell<T extends ITitled>
    extends AbstractSelectListCell<T>
{
    @Override
    protected SafeHtml render(T value, String code, String title, int level, boolean isSelectable)
    {
        // An empty title yields empty HTML, skipping styles and templates entirely.
        if(StringUtilities.isEmpty(title))
            return SafeHtmlUtils.EMPTY_SAFE_HTML;

        SafeStylesBuilder styleBuilder = new SafeStylesBuilder();
        // Level 3, for example, gives 30 px of left padding.
        styleBuilder.paddingLeft(level * 10, Style.Unit.PX);
        return isSelectable ? templates.cell(title, styleBuilder.toSafeStyles(), selectResources.cellListStyle().defaultSettings(), code)
                            : templates.notSelectableCell(title, styleBuilder.toSafeStyles(), notSelectedCssClass, code);
    }
}
