/*
 * Shows a planned event rule in an info panel as two rows: the attribute it depends on and when
 * the event occurs. onBind sets the title, adds the rows, fills them and assigns debug ids.
 * refreshDisplay, and therefore setEvent in the base class, only refills the values. The event and
 * the class list passed to init must be present before binding or refreshing, because filling them
 * reads both.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.utils.DateUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventCategory;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Презентер описания планируемого события.
 */
public class PlannedEventInfoPresenter extends EventInfoPresenterBase<PlannedEventRule>
{

    /** Сообщения */
    @Inject
    EventActionMessages messages;
    /** Общие сообщения */
    @Inject
    protected CommonMessages cmessages;
    /** Константы */
    @Inject
    EventActionConstants eventActionConstants;
    /** Сервис метаинфы */
    @Inject
    protected AdminMetainfoServiceAsync metainfoService;
    /** Фабрика форматтеров */
    @Inject
    protected Formatters formatters;

    /** Время наступления события */
    @Inject
    @Named("text")
    HasProperties.Property<String> timeValue;
    /** Атрибут */
    @Inject
    @Named("text")
    HasProperties.Property<String> attribute;
    /** Служебный класс для отображения время запланированного события */
    @Inject
    DateUtils dateUtils;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     */
    @Inject
    public PlannedEventInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Перерисовывает диалог.
     *
     * @see ru.weldalix.core.client.mvp.BasicPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        // Only values are recomputed; the rows themselves are added once, in onBind.
        setPropertiesValues();
    }

    /**
     * Добавляет свойства события на дисплей.
     *
     */
    protected void addProperties()
    {
        // атрибут
        getDisplay().add(attribute);
        // The attribute row is added before the time row, which fixes their display order.
        attribute.setCaption(cmessages.attribute());

        // время наступления
        getDisplay().add(timeValue);
        timeValue.setCaption(messages.eventActionTime());
    }

    /**
     * Устанавливает заголовок, добавляет и заполняет свойства события.
     *
     */
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.eventProperty());
        // Rows must be on the display before refreshDisplay fills them, and debug ids are set once
        // the rows exist.
        addProperties();
        refreshDisplay();
        ensureDebugIds();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Заполнить свойства.
     *
     */
    protected void setPropertiesValues()
    {
        PlannedEventCategory category = event.getCategory();
        StringBuilder categoryTitle = new StringBuilder();
        // The category title is looked up in the localized constants map by the enum constant's
        // name.
        categoryTitle.append(eventActionConstants.plannedEventCategory().get(category.name()));
        // Only IN_TIME has no offset. Any other category yields "<category title> <offset title>",
        // joined by a single space.
        if (!category.equals(PlannedEventCategory.IN_TIME))
            categoryTitle.append(' ').append(dateUtils.getOffsetTimeTitle(event.getOffsetTime()));
        timeValue.setValue(categoryTitle.toString());

        // получаем класс
        if (!fqn.isEmpty())
        {
            // Only the first class in the list is queried; with an empty list, the attribute row
            // is left unchanged.
            metainfoService.getMetaClass(fqn.get(0), new BasicCallback<MetaClass>()
            {

                // The event's attribute code is resolved in the loaded class to get its title.
                @Override
                protected void handleSuccess(MetaClass metaclass)
                {
                    // получаем название атрибута
                    attribute.setValue(metaclass.getAttribute(event.getAttribute()).getTitle());
                }
            });
        }
    }

    /** Устанавливает дебаг ИД, если они уже не установлены */
    private void ensureDebugIds()
    {
        // Ids are named after the two fields.
        DebugIdBuilder.ensureDebugId(timeValue, "timeValue");
        DebugIdBuilder.ensureDebugId(attribute, "attribute");
    }

}
