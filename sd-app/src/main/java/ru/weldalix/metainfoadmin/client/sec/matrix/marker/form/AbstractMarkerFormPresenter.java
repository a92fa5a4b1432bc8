/*
 * Shared base for marker dialog presenters. It holds the domain, marker group and marker supplied
 * when the dialog is created, puts the inherited title field on the display, and offers title
 * validation for subclasses to apply. The select caption names the attributes marked with the
 * marker.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.forms.AbstractHasAttributesElementFormPresenter;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

/**
 * 
 * Базовый класс для диалога работы с маркером
 * @param <T> - Тип того, с чем работаем
 * @param <F> - Тип создаваемой формы
 */
public abstract class AbstractMarkerFormPresenter<T extends HasCodeAndTitle, F extends ObjectForm> extends
        AbstractHasAttributesElementFormPresenter implements DialogPresenter<T, F>
{
	@Inject
	protected
	SecMessages secMessages;
	
	@Inject
	protected
	CommonMessages cmessages;
	
	@Inject 
	private NotEmptyValidator notEmptyValidator;
	
	@Inject
	protected DispatchAsync dispatch;
	/**
	 * The marker being worked on; unlike domain and markerGrp it is not final, so subclasses may
	 * replace it.
	 */
	protected T marker;
	protected final String markerGrp;
	protected final SecDomain domain;

	/**
	 * @param context Контекст.
	 * @param domain Домен прав.
	 * @param markerGrp Группа маркера.
	 * @param marker Маркер.
	 * @param display Отображаемый диалог.
	 * @param eventBus Шина событий.
	 */
	@Inject
	public AbstractMarkerFormPresenter(@Assisted Context context, @Assisted SecDomain domain,
	        @Assisted String markerGrp, @Assisted T marker, PropertyDialogDisplay display, EventBus eventBus)
	{
		super(context, display, eventBus);
		this.domain = domain;
		this.markerGrp = markerGrp;
		this.marker = marker;
	}
	
	/**
	 * Captions the inherited title field with the common title text and adds it to the display.
	 */
	public void addTitleToDisplay()
    {
        title.setCaption(cmessages.title());
        getDisplay().add(title);
    }
	
	/**
	 * Turns on the title's validation marker, caps its length at the widget text limit and
	 * registers a non-empty check. Nothing in this class calls it, so only presenters that call it
	 * validate the title.
	 */
	public void setTitleValidators()
    {
        title.setValidationMarker(true);
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        validation.validate(title, notEmptyValidator);
    }

	/**
	 * Only adds the title to the display, leaving validation to a separate setTitleValidators
	 * call.
	 */
	@Override
    protected void bindTitle()
    {
        addTitleToDisplay();
    }

    @Override
    protected String getSelectCaption()
    {
        return secMessages.attributesMarkedWithMarker();
    }
}
