/*
 * Draws one SelectItem per row of a multi-select popup list. Each row is indented by the item's
 * level. A selectable item shows a checked or unchecked box image, read from the shared
 * MultiSelectionModel. Any other item uses the disabled-cell template with the injected
 * notSelectedCss class. The model comes in through assisted injection; templates and resources are
 * field-injected.
 */
package ru.weldalix.core.client.widgets.select.selmodel.multi;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.client.widgets.select.SelectListTemplates;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 *ячейка списка,  множественный выбор
 **/
public class MultiSelectListCell extends AbstractCell<SelectItem> implements PopupListSelectCell<SelectItem>
{
	/**
	 * Фабрика шаблонов
	 */
	@Inject 
	protected SelectListTemplates templates;

	/**
	 * Ресурсы виджетов (изображения флажков)
	 */
	@Inject
	protected WidgetResources resources;
	
	/**
	 * Ресурсы для списков popup
	 */
	@Inject
	protected SelectListResources selectResources;
	
    /**
     *	CSS-класс для ячейки, недоступной для выбора
     */
	@Inject
    @Named("notSelectedCss")
    String notSelectedCssClass;
    
	/**
     *	{@link SelectionModel} с помощью которого выбирается ячейка
     */
    private MultiSelectionModel<SelectItem> selectionModel;

	@Inject
	public MultiSelectListCell(@Assisted MultiSelectionModel<SelectItem> selectionModel)
	{
		// Registers click as the browser event this cell consumes, so clicks on a row reach the
		// list's selection handling.
		super("click");
		// Checkbox images follow the selection only if this is the same model instance the list
		// selects with.
		this.selectionModel = selectionModel;
	}

	@Override
	public void render(Cell.Context context, SelectItem value, SafeHtmlBuilder sb)
	{
		SafeHtml safeHtml;
		SafeStylesBuilder styleBuilder = new SafeStylesBuilder();
		// Indent is 10 px per nesting level, so an item at level 2 gets 20 px of left padding.
		styleBuilder.paddingLeft(value.getLevel()*10, Style.Unit.PX);
		String valueCode = value.getCode();
		String valueTitle = value.getTitle();
		if(value.isSelectable()){
			// The image is chosen at render time, so it shows the selection as of the last redraw
			// of the row.
			SafeUri checkBoxSrc =  selectionModel.isSelected(value)?resources.checked().getSafeUri():resources.unchecked().getSafeUri();
			safeHtml = getSelectableSafeHtml(valueTitle, checkBoxSrc, styleBuilder, valueCode);
		}
		else
		{
			// Non-selectable items get no checkbox image.
			safeHtml = templates.notSelectableCell(valueTitle, styleBuilder.toSafeStyles(), notSelectedCssClass, valueCode);			
		}
		sb.append(safeHtml);
	}

	/**
	 * A protected hook that subclasses can override to change selectable markup. It passes the
	 * checkbox CSS from widget resources and the default cell-list style to the template, together
	 * with title, image, indent and code.
	 */
	protected SafeHtml getSelectableSafeHtml(String valueTitle, SafeUri checkBoxSrc,SafeStylesBuilder styleBuilder,  String valueCode)
	{
		return templates.cellWithCheckBox(valueTitle, checkBoxSrc, styleBuilder.toSafeStyles(), resources.additional().multiselectCheckBox(), selectResources.cellListStyle().defaultSettings(), valueCode);
	}
}
