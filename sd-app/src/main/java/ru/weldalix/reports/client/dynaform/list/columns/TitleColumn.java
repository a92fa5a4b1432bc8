package ru.weldalix.reports.client.dynaform.list.columns;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.place.shared.PlaceController;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Колонка отображаемая заголовок отчета и обрабатывающая переход по клику
 *
 */
public class TitleColumn extends ClickableTextColumn<ReportTemplate> implements ITitled
{
    /**
     * Контроллер мест
     */
    @Inject
    private PlaceController placeController;

    /**
     * Сообщения приложения
     */
    @Inject
    private ReportsMessages messages;

    /**
     * Вспомогательные методы для интернационализации
     */
    @Inject
    private I18nUtil i18nUtil;

    /**
     * Конструктор по умолчанию
     * 
     * @param resources ресурсы для стилевого оформления
     */
    @Inject
    public TitleColumn(WidgetResources resources)
    {
        // "title" is the field name passed to the clickable column; the pointer cursor style marks
        // the cell as clickable.
        super(resources.additional().cursorPointer(), "title");
        // задаем стиль для цвета текста ячейки
        setCellStyleNames(
                StringUtilities.join(Arrays.asList(new String[] { resources.additional().pageZaprosSimpleTableCell(),
                        resources.additional().pageZaprosSimpleTableTitleCell() })));
        // устаналиваем обработчик на клик по заголовку
        setFieldUpdater(new FieldUpdater<ReportTemplate, String>()
        {
            // A click on a title opens that report template, tied to the object of the current
            // place.
            @Override
            public void update(int index, ReportTemplate template, String value)
            {
                // сохраняем текущее место
                UserPlace currentPlace = (UserPlace) placeController.getWhere();
                // формируем место для перехода
                String tab = currentPlace.getString("tab");
                // The cast assumes the list is shown only on a UserPlace. On any other place the
                // click fails with a ClassCastException.
                ReportTemplatePlace newPlace = new ReportTemplatePlace(template).setSubjectUUID(currentPlace.getUUID());

                // The tab is carried over only when it is non-empty, so an empty or missing tab
                // leaves the new place's default tab.
                if(!StringUtilities.isEmpty(tab))
                    // если имеется закладка в текущем месте, то сохраняем ее состояние в новом месте
                    newPlace.setTab(tab);

                // совершаем переход к отчету
                placeController.goTo(newPlace);
            }
        });
    }

    /**
     * The column header text, used by the presenter in addColumn.
     */
    @Override
    public String getTitle()
    {
        return messages.template();
    }

    /**
     * Cells show the localized template title, not a raw field.
     */
    @Override
    public String getValue(ReportTemplate template)
    {
        return i18nUtil.getLocalizedTitle(template);
    }

}
