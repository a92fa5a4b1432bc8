/*
 * Draws one SelectItem per row of a single-select popup list. An item whose title is empty by
 * StringUtilities.isEmpty produces no markup. Selectable items use the plain cell template, with
 * the item's own CSS class placed before the default list style. Non-selectable items use the
 * disabled-cell template with the injected notSelectedCss class.
 */
package ru.weldalix.core.client.widgets.select.selmodel.single;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.client.widgets.select.SelectListTemplates;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Ячейка в {@link SelectList}
 */
public class SelectListCell extends AbstractCell<SelectItem> implements PopupListSelectCell<SelectItem>
{
    /*
     * Фабрика шаблонов
     */
    @Inject
    SelectListTemplates templates;

    /**
     *	Ресурсы для списков popup
     */
	@Inject
    SelectListResources selectResources;
	
	/**
	 * Ресурсы стандартных ячеек 
	 */
	@Inject
	WidgetResources resources;
	
    /**
     *	CSS-класс для ячейки, недоступной для выбора
     */
    @Inject
    @Named("notSelectedCss")
    String notSelectedCssClass;

    /**
     * Конструктор
     * 
     * @param model {@link SelectionModel} с помощью которого выбирается ячейка
     */
    @Inject
    public SelectListCell(@Assisted SingleSelectionModel<SelectItem> model)
    {
        // Registers click as the consumed browser event, so clicks reach the list's selection
        // handling.
        super("click");
    }

    @Override
    public void render(Cell.Context context, SelectItem value, SafeHtmlBuilder sb)
    {
        SafeHtml safeHtml;

        // With an empty title nothing is appended, so the row has no cell markup at all.
        if ( !StringUtilities.isEmpty(value.getTitle()))
        {
            SafeStylesBuilder styleBuilder = new SafeStylesBuilder();
            // Indent is 10 px per level; for example, level 3 gives 30 px of left padding.
            styleBuilder.paddingLeft(value.getLevel()*10, Style.Unit.PX);
            
            if(value.isSelectable())
            {
                // A class name of "bold" yields "bold" plus a space and the default style. A null
                // class name yields the default style alone.
                String cssClass = null == value.getClassName () 
					                	? selectResources.cellListStyle().defaultSettings()
					                    : value.getClassName() + " " + selectResources.cellListStyle().defaultSettings();
                safeHtml = templates.cell(value.getTitle(), styleBuilder.toSafeStyles(), cssClass, value.getCode());                
            }
            else
            {
                // Non-selectable items drop any class name of their own and use only
                // notSelectedCss.
                safeHtml = templates.notSelectableCell(value.getTitle(), styleBuilder.toSafeStyles(), notSelectedCssClass, value.getCode());
            }

            sb.append(safeHtml);
        }
    }
}
