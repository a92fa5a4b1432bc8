package ru.weldalix.core.client.widgets.select;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.attribute.AttributeListEditorPresentationCell;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Ячейка для отображения списка
 */
public class CellTablePopupListSelectCell extends AbstractCell<String> implements PopupListSelectCell<String>
{
    /**
     * Шаблоны для отображения ячеек
     */
    interface CellTablePopupListSelectCellHtmlTemplates extends SafeHtmlTemplates
    {
        /**
         * Шаблон для ячейки списка
         * 
         * @param style
         *            стиль текста
         * @param title
         *            текст для отображения
         * @return HTML-код для отображения элемента
         */
        @Template("<div class=\"{0}\">{1}</div>")
        SafeHtml cell(String style, String title);
    }

    /**
     * An empty array is passed, so no browser events are consumed by this cell.
     */
    public CellTablePopupListSelectCell()
    {
        super(new String[]{});
    }

    /** Шаблоны для отображения ячеек */
    private static CellTablePopupListSelectCellHtmlTemplates templates =
            GWT.create(CellTablePopupListSelectCellHtmlTemplates.class);
    /**
     * Ресурсы для отображения первой ячейки (выбранной ячейки). Используем стили из
     * AttributeListEditorPresentationCell, для единообразия отображения
     */
    private static AttributeListEditorPresentationCell.ListEditorPresentationCellHtmlTemplates firstCellTemplates =
            GWT.create(AttributeListEditorPresentationCell.ListEditorPresentationCellHtmlTemplates.class);
    /** Текущее значение */
    private String currentValue = "";
    @Inject
    private ListEditorResources listEditorResources;

    /**
     * Called after field injection, so listEditorResources is set. The table style must be
     * injected before any class name from it takes effect.
     */
    @Inject
    public void init()
    {
        listEditorResources.cellTableStyle().ensureInjected();
    }

    @Override
    public void render(Cell.Context context, String value, SafeHtmlBuilder sb)
    {
        // Row 0 shows the selected value and remembers it. Later rows compare against it to
        // highlight the current entry, so row 0 must be rendered first.
        if (context.getIndex() == 0)
        {
            // первая ячейка
            sb.append(buildFirstCellHTML(value));
            currentValue = value;
        }
        else
        {
            // A null value on row 0 would make this comparison throw for the following rows.
            if (currentValue.equals(value))
            {
                // текущее значение
                sb.append(templates.cell(listEditorResources.cellTableStyle().droplistCurrentValue(), value));
            }
            else
            {
                // остальные значения списка
                sb.append(templates.cell(getTextClass(), value));
            }
        }
    }

    /**
     * Формирует HTML-код для первой ячейки (в которой показывается выбранный элемент).
     * 
     * @param value
     *            отображаемый текст
     * @return HTML-код для первой ячейки {@link SafeHtml}
     */
    protected SafeHtml buildFirstCellHTML(String value)
    {
        return firstCellTemplates.presentation(getFirstCellTextClass(), value,
                WidgetResources.INSTANCE.gIconListToggleOpen().getSafeUri(), getImageClass());
    }

    /**
     * Стиль текста в первой ячейке
     * 
     * @return строка с именем класса
     */
    protected String getFirstCellTextClass()
    {
        return getTextClass();
    }

    /**
     * Стиль изображения в первой ячейке
     * 
     * @return строка с именем класса
     */
    protected String getImageClass()
    {
        return listEditorResources.cellTableStyle().presentationTypeButton();
    }

    /**
     * Стиль текста ячеек
     * 
     * @return строка с именем класса
     */
    protected String getTextClass()
    {
        // Two class names separated by a space, so both styles apply.
        return WidgetResources.INSTANCE.zapros().bLink4addTask() + " "
                + listEditorResources.cellTableStyle().presentationTypeText();
    }
}
