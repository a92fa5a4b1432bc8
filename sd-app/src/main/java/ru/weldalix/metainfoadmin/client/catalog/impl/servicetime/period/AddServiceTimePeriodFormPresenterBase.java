/*
 * Provides shared dialog logic for adding a time interval to one of a service-time catalog item's
 * lists. Subclasses name the list, the property that groups periods by day, the caption and the
 * error text. The constructor keeps the day object and reads the catalog item from its serviceTime
 * property. On bind the caption and content are set. On apply, validate checks the interval,
 * reloads the item and tests for overlaps; only then does onApply append the new period and save,
 * and a successful save calls the caller's callback, fires a catalog update event and unbinds the
 * presenter.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.TimePeriodWidget;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.TimePeriodUtils;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemUpdatedEvent;

/**
 * Базовый класс для presenter-а диалога добавления расписания обслуживания.
 * 
 */
public abstract class AddServiceTimePeriodFormPresenterBase extends FormBasePresenter<FormDisplay>
{
    /** Инъектор. */
    @Inject
    protected MGinjector injector;
    
    /** Сервис. */
    @Inject
    protected ObjectService objectService;

    /** Диалоги. */
    @Inject
    protected Dialogs dialogs;
    
    /** Утилиты для работы с формами. */
    @Inject
    FormUtils formUtils;
        
    /** Локализованные сообщения. */
    @Inject
    protected CommonMessages cmessages;
    
    /** Виджет выбора периода времени. */
    @Inject
    protected TimePeriodWidget periodWidget;
    
    /** День, для которого добавляется период. */
    protected DtObject day;
    
    /** Элемент справочника расписаний обслуживания. */
    protected DtObject catalogItem;
    
    /** Вызывается после сохранения изменений. */
    protected AsyncCallback<DtObject> callback;

    /** Локализованные сообщения для расписания. */
    protected ServiceTimeMessages messages;

    /** Название состояния. */
    protected String state;
    
    /**
     * Стандартный конструктор.
     */
    protected AddServiceTimePeriodFormPresenterBase(DtObject object, AsyncCallback<DtObject> callback, String status, FormDisplay display, EventBus eventBus, ServiceTimeMessages messages)
    {
	super(display, eventBus);
	this.day = object;
	this.callback = callback;
	this.state = status;
	// The day object must carry its catalog item under serviceTime; a subclass constructor may
	// overwrite this field afterwards.
	this.catalogItem = object.getProperty("serviceTime");
	this.messages = messages;
    }
    
    @Override
    public void onApply()
    {
	validate(new BasicCallback<Boolean>(getDisplay())
	{
            @Override
            protected void handleSuccess(Boolean isValid)
            {
                if (isValid)
                {
        	        // This list comes from the item that validate reloaded, so periods added
        	        // elsewhere since the form opened are kept.
        	        List<DtObject> periods = catalogItem.getProperty(getPeriodsProperty());
        	        // An item with no list yet gets a new one that holds only this period.
        	        if (periods == null)
        	            periods = new ArrayList<DtObject>();
        	        DtObject object = new SimpleDtObject();
        	        object.setProperty("startTime", periodWidget.getStart());
        	        object.setProperty("endTime", periodWidget.getEnd());
                    setProperties(object);
        	        // The record is added only while it has no UUID, so a subclass whose
        	        // setProperties gives it one keeps it out of the list.
        	        if (object.getUUID() == null)
        	            periods.add(object);
        	        MapProperties newProperties = new MapProperties();
        	        newProperties.setProperty(getPeriodsProperty(), periods);
        	        newProperties.setProperty("status", state);
        	        objectService.editObjectWithoutPrepare(catalogItem, newProperties, new BasicCallback<DtObject>()
        	        {   
        	            @Override
        	            protected void handleSuccess(DtObject value)
        	            {
        	                callback.onSuccess(value);
        	                eventBus.fireEvent(new CatalogItemUpdatedEvent(value));
        			unbind();
        		}
        	    });
                }
                else
                    dialogs.error(getValidationFailedMessage());
            }
        });
    }
    
    /**
     * Возвращает свойство by-day. 
     */
    protected abstract String getDayComparisionProperty();
    
    /**
     * Возвращает заголовок диалога.
     */
    protected abstract String getFormCaption();
    
    /**
     * Возвращает свойство для периодов.
     */
    protected abstract String getPeriodsProperty();
    
    /**
     * Возвращает критерий для получения catalogItem-а.
     */
    protected DtoCriteria getServiceTimeCriteria()
    {
	DtoCriteria criteria = new DtoCriteria(Constants.ServiceTimeCatalog.ITEM_FQN);
        // Filters by the current catalog item's UUID; callers use the first object of the result.
        criteria.addFilters(Filters.eq("UUID", catalogItem.getUUID()));
        return criteria;
    }
    
    /**
     * Возвращает сообщение об ошибке валидации.
     */
    protected abstract String getValidationFailedMessage();
    
    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(getFormCaption());
	// Caption and content are set before the inherited binding runs.
	setContent();
        super.onBind();
    }
    
    /**
     * Устанавливает содержимое диалога.
     */
    protected void setContent()
    {
	getDisplay().setContent(periodWidget);
        // The margins go to the first widget in the content container, the one setContent just
        // placed there.
        formUtils.setTimePeriodMargins(getDisplay().getContentContainer().iterator().next(), true);
        formUtils.wrapFormContent(getDisplay());
    }
    
    /**
     * Задает свойства нового периода.
     */
    protected abstract void setProperties(DtObject newPeriodObject);
    
    /**
     * Валидация периода.
     */
    protected void validate(final AsyncCallback<Boolean> callback)
    {
	// An empty or reversed interval fails without a server call; for example, start 600 with end
	// 540, or both equal to 540, both give false.
	if (periodWidget.getStart() >= periodWidget.getEnd())
        {
            callback.onSuccess(false);
            return;
        }
            
        objectService.getDtObjectListResponse(getServiceTimeCriteria(), new SafeBasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse result)
            {
                // If no catalog item matches, the interval counts as invalid.
                if (result.getObjects().isEmpty())
                {
                    callback.onSuccess(false);
                    return;
                }
                catalogItem = result.getObjects().get(0);
                List<DtObject> periodObjects = catalogItem.getProperty(getPeriodsProperty());
                // An item with no list of this kind has nothing to overlap, so the interval is
                // valid.
                if (periodObjects == null)
                {
                    callback.onSuccess(true);
                    return;
                }
                Object date = day.getProperty(getDayComparisionProperty());
                // TimePeriodUtils.getPeriodsByDate receives the day's value and the comparison
                // property name, and its result is tested against the widget's interval; the form
                // is valid only when no intersection is found.
                List<Pair<Long, Long>> periods = TimePeriodUtils.getPeriodsByDate(periodObjects, date, getDayComparisionProperty());
                boolean isIntersection = TimePeriodUtils.isIntersection(periodWidget.getStart(), periodWidget.getEnd(), periods);
                callback.onSuccess(!isIntersection);
            } 
        });
    }
}
