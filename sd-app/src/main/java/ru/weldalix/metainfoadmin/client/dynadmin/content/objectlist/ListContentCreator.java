/*
 * Builds the property dialog for list content. It holds a caption field, a show-caption checkbox
 * and a presentation selector, plus a paging-position group that appears only for the advanced
 * list presentation. bindPropertiesInner lays out the fields and calls the bindAfterCaption hook
 * between the caption block and the presentation selector. afterAddProperties sets the default
 * caption and makes presentation changes call refreshPagingLocation, and initDisplay fills the
 * presentation choices. getContentInner then copies the field values into a new content object
 * taken from the provider.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ObjectListBase.PresentationType;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfo.shared.ui.ShowCaptionOwner;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentFormHelper;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.ContentCreatorImpl;

/**
 * Базовый класс для всех списков, т.е. обоих видов редактора списков (как отображающего список объектов, так и
 * отображающего список каких-либо сущностей, не связанных с объектами).
 */
public abstract class ListContentCreator<T extends ObjectListBase> extends ContentCreatorImpl<T>
{
    @Inject
    protected ContentFormHelper contentHelper;
    @Inject
    protected NotEmptyValidator notEmptyValidator;
    @Inject
    protected MetainfoUtils metainfoUtils;
    @Inject
    protected ToolBarUtils toolBarUtils;
    @Inject
    protected ContentCreatorMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    protected TextBoxProperty caption;
    @Inject
    protected BooleanCheckBoxProperty showCaption;
    @Inject
    @Named("listBox")
    protected HasProperties.Property<String> presentationList;
    @Inject
    protected RadioButtonGroupProperty pagingPosition;

    @Override
    public void afterAddProperties(final PropertyDialogDisplay display)
    {
        //устанавливаем внутренний caption
        caption.setValue(getDefaultCaption());
        // заголовок не может быть пустым
        addValidation(caption, notEmptyValidator);
        contentHelper.initPagingLocation(pagingPosition);
        // Each presentation change re-runs refreshPagingLocation. The handler keeps the dialog
        // display because the paging row must be inserted into that dialog.
        presentationList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshPagingLocation(display, event.getValue());
            }
        });
    }

    @Override
    public void initDisplay()
    {
        caption.getValueWidget().setFocus(true);
        IStringSelectList<?> presentationField = (IStringSelectList<?>)presentationList.getValueWidget();
        // Item values are PresentationType codes. refreshPagingLocation compares against these
        // codes, and getContentInner stores them as the presentation.
        presentationField.addItem(cmessages.objectListDefault(), PresentationType.DEFAULT.getCode());
        presentationField.addItem(cmessages.objectListAdvlist(), PresentationType.ADVLIST.getCode());
        // ставим default по умолчанию
        presentationList.setValue(PresentationType.DEFAULT.getCode());
    }

    /**
     * Empty hook called by bindPropertiesInner right after the caption fields, so subclasses can
     * add fields that appear above the presentation selector.
     */
    protected void bindAfterCaption()
    {
    }

    @Override
    protected void bindPropertiesInner()
    {
        // заголовок
        addWithMarker(cmessages.title(), caption);
        add(cmessages.showCaption(), showCaption);
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        // заголовок не может быть пустым
        addValidation(caption, notEmptyValidator);
        // New list content shows its caption unless the user clears the checkbox.
        showCaption.setValue(true);

        bindAfterCaption();

        // вид представления списка
        addWithMarker(cmessages.presentation(), presentationList);

        ensureDebugId();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T getContentInner()
    {
        T content = contentProvider.get();
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setShowCaption(showCaption.getValue());
        // вид представления
        content.setPresentation(presentationList.getValue());
        // Paging settings come only from a paging row that is currently registered. Otherwise the
        // content gets null.
        content.setPagingSettings(getPagingSettings());
        return content;
    }

    /**
     * Subclasses supply a default caption. Here null is returned, so this class gives the caption
     * field no default text.
     */
    protected String getDefaultCaption()
    {
        return null;
    }

    protected PagingSettings getPagingSettings()
    {
        // Example: after ADVLIST is chosen, refreshPagingLocation has registered pagingPosition,
        // so its selected value becomes a PagerPosition. If no registration exists, null is
        // returned without reading the radio group.
        return null == getPropertyRegistration(pagingPosition) ? null
                : new PagingSettings(PagerPosition.fromValue(pagingPosition.getValue()));
    }

    protected void refreshPagingLocation(final PropertyDialogDisplay display, String newValue)
    {
        // Choosing ADVLIST adds the paging row directly after the presentation row, using the
        // presentation field's registration as the anchor. Any other code, DEFAULT included,
        // removes the row.
        if(PresentationType.ADVLIST.getCode().equals(newValue))
        {
            add(pagingPosition);
            // The registration from addPropertyAfter is kept so that getPagingSettings can later
            // tell the row is present.
            register(pagingPosition, display.addPropertyAfter(pagingPosition, getPropertyRegistration(presentationList)));
        }
        else
            remove(pagingPosition);
    }

    protected void setContentCaption(T content)
    {
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
    }

    protected void setShowContentCaption(ShowCaptionOwner content)
    {
        Boolean value = showCaption.getValue();
        // An unset checkbox value is stored as false, so the content never receives null for this
        // flag.
        if(value == null)
        {
            value = Boolean.FALSE;
        }
        content.setShowCaption(value);
    }

    private void ensureDebugId()
    {
        // Fixed debug ids let the dialog fields be located by these names.
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
        DebugIdBuilder.ensureDebugId(presentationList, "presentationList");
    }
}
