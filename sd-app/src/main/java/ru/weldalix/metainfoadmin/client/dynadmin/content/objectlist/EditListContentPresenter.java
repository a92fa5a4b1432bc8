/*
 * Extends the simple content editor for object lists with a presentation drop-down and a
 * pager-position radio group. Binding configures both controls, and filling adds the drop-down to
 * the dialog and preloads values from the content. A change handler shows the pager-position
 * control only while the advanced-list presentation is selected. The registration of that control
 * doubles as its visibility flag: updateContent saves the chosen position when the control is
 * present and null otherwise. A custom save callback keeps the pre-edit presentation and paging
 * settings and writes them back if saving fails.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentFormHelper;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.SimpleEditContentPresenter;

/**
 * Базовый презентр для редактирования всех списков на форме.
 */
@SuppressWarnings("serial")
public class EditListContentPresenter<T extends ObjectListBase> extends SimpleEditContentPresenter<T>
{
    /**
     * Колбэк для сохранения.
     */
    protected class SaveUIListCallback extends SimpleEditContentPresenter<T>.SaveUICallback
    {
        /**
         * Holds the presentation code from before the edit, supplied by getSaveUICallback and
         * restored on failure.
         */
        final String oldPresentation;

        /**
         * Holds the paging settings from before the edit, so that a failed save can put them back
         * on the content.
         */
        final PagingSettings oldPagingSettings = content.getPagingSettings();

        /**
         * Both old values are read when the callback is built, so it must be created before
         * updateContent overwrites the content.
         */
        public SaveUIListCallback(String oldValue, String oldPresentation)
        {
            super(oldValue);
            this.oldPresentation = oldPresentation;
        }

        /** {@inheritDoc} */
        @Override
        protected void handleFailure(Throwable t)
        {
            super.handleFailure(t);
            content.setPresentation(oldPresentation);
            content.setPagingSettings(oldPagingSettings);
        }
    }

    /**
     * Конструктор.
     */
    public EditListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Настройка выпадающего списка представлений.
     */
    protected void bindPresentationList()
    {
        presentationList.setCaption(cmessages.presentation());
        presentationList.setValidationMarker(true);
        // The cast assumes the injected listBox property renders a string select list. The two
        // items map display captions to presentation codes.
        IStringSelectList<?> presentationField = (IStringSelectList<?>)presentationList.getValueWidget();
        presentationField.addItem(cmessages.objectListDefault(), ObjectListBase.PresentationType.DEFAULT.getCode());
        presentationField.addItem(cmessages.objectListAdvlist(), ObjectListBase.PresentationType.ADVLIST.getCode());
        presentationList.setValue(content.getPresentation());

        DebugIdBuilder.ensureDebugId(presentationList, "presentationList");
    }

    /**
     * Настройка свойств формы.
     */
    @Override
    protected void bindProperties()
    {
        super.bindProperties();
        bindPresentationList();

        contentHelper.initPagingLocation(pagingPosition);
    }

    /** {@inheritDoc} */
    @Override
    protected void fillDisplay()
    {
        super.fillDisplay();
        // Syncs the pager-position control with whatever presentation the drop-down holds after
        // filling, adding or removing the control as needed.
        refreshPagingSettings(presentationList.getValue());
    }

    /** {@inheritDoc} */
    @Override
    protected void fillDisplayBeforeProfiles()
    {
        super.fillDisplayBeforeProfiles();
        // refreshPagingSettings inserts the pager-position control after this returned
        // registration, so it must be set before that method runs.
        presentationListReg = getDisplay().add(presentationList);
        fillPresentationList();
        fillPagingSettings();
    }

    /**
     * Установить настройки пейджера разметки (только для advList)
     */
    protected void fillPagingSettings()
    {
        // Reads the stored position only for advanced lists. For any other presentation the radio
        // group keeps its current value.
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(presentationList.getValue()))
            pagingPosition.setValue(content.getPagingSettings().getPosition().value());
    }

    /**
     * Установить параметры для выпадающего списка
     */
    protected void fillPresentationList()
    {
        String presentation = content.getPresentation();
        presentationList.setValue(presentation);
        presentationList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                // Each user choice in the drop-down immediately shows or hides the pager-position
                // control.
                refreshPagingSettings(event.getValue());
            }
        });
    }

    /**
     * Получить настройки пейджера разметки для сохранения
     */
    protected PagingSettings getPagingSettings()
    {
        // A null registration means the control is hidden, for example after switching to the
        // default presentation, so null is saved as the paging settings. Otherwise the radio value
        // is converted through PagerPosition.fromValue.
        return null == pagingLocationReg ? null
                : new PagingSettings(PagerPosition.fromValue(pagingPosition.getValue()));
    }

    /**
     * Получить колбек сохранения
     */
    @Override
    protected AsyncCallback<Content> getSaveUICallback()
    {
        return new SaveUIListCallback(metainfoUtils.getLocalizedValue(content.getCaption()), content.getPresentation());
    }

    /**
     * Обновление настроек пейджера разметки
     */
    protected void refreshPagingSettings(String presentationListValue)
    {
        // Repeated calls are harmless. Switching ADVLIST, DEFAULT, ADVLIST adds the control,
        // unregisters and clears it, then adds it again, and a second ADVLIST in a row adds
        // nothing.
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(presentationListValue))
        {
            if (null == pagingLocationReg)
                pagingLocationReg = getDisplay().addPropertyAfter(pagingPosition, presentationListReg);
        }
        else
        {
            if (null != pagingLocationReg)
            {
                // Unregistering removes the control from the dialog. Clearing the field afterwards
                // lets getPagingSettings see the control as hidden.
                pagingLocationReg.unregister();
                pagingLocationReg = null;
            }
        }
    }

    /**
     * Выпадающий список представлений.
     */
    @Inject
    @Named("listBox")
    protected HasProperties.Property<String> presentationList;

    /**
     * Регистрация выпадающего списка представлений.
     */
    protected HasProperties.PropertyRegistration<String> presentationListReg;

    /**
     * Настройка позиция пейджера разметки МО
     */
    @Inject
    protected RadioButtonGroupProperty pagingPosition;

    /**
     * Регистрация настройки позиция пейджера разметки МО
     */
    protected HasProperties.PropertyRegistration<String> pagingLocationReg;

    /**
     * Утилиты панели инструментов.
     */
    @Inject
    protected ToolBarUtils toolBarUtils;

    /**
     * Помощник для настройки редактора формы.
     */
    @Inject
    protected ContentFormHelper contentHelper;

    /**
     * Обновить значение свойств content
     */
    @Override
    protected void updateContent()
    {
        super.updateContent();
        content.setPresentation(presentationList.getValue());
        // Saves null paging settings unless the advanced-list presentation was chosen, because
        // getPagingSettings checks the registration.
        content.setPagingSettings(getPagingSettings());
    }
}
