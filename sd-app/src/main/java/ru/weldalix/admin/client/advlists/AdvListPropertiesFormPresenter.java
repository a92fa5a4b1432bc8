/*
 * Dialog for choosing who may share advanced list views: any licensed user or superusers only.
 * show copies the current value into a private AdvListProperties and binds. onBind builds a radio
 * group whose changes write into that copy. onApply unbinds and sends the copy to the server, then
 * fires a DataUpdateEvent on success so listeners can reload.
 */
package ru.weldalix.admin.client.advlists;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.dao.events.DataUpdateEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.IRadioButtonGroup;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SaveAdvListPropertiesAction;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;

public class AdvListPropertiesFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements ValueChangeHandler<String>
{
    @Inject
    @Named("radioGroup")
    HasProperties.Property<String> advSettings;
    @Inject
    AdvListSettingsMessages advMessages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    DispatchAsync dispatch;
    /**
     * Working copy made by show; the dialog edits only this object, never the one passed in.
     */
    private AdvListProperties advListProperties;
    @Inject
    public AdvListPropertiesFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onApply()
    {

        // Unbinding comes before the save request, so the dialog is done whatever the server
        // answers. If the save fails, no update event is fired.
        unbind();
        dispatch.execute(new SaveAdvListPropertiesAction(advListProperties), new BasicCallback<EmptyResult>()
        {
            @Override
            protected void handleSuccess(EmptyResult response)
            {
                eventBus.fireEvent(new DataUpdateEvent(advListProperties));
            }
        });
    }

    @Override
    public void onValueChange(ValueChangeEvent<String> event)
    {
        advListProperties.setShareView(event.getValue());
    }

    @Override
    public void refreshDisplay()
    {}

    public void show(AdvListProperties properties)
    {
        // Only shareView is carried over; the new object's other fields keep their defaults, and
        // this copy is what onApply saves.
        advListProperties = new AdvListProperties();
        advListProperties.setShareView(properties.getShareView());

        bind();
    }

    @Override
    protected void onBind()
    {
        setCaption(advMessages.changeAdvListsParams());

        // The radio values "any" and "superusers" are the shareView strings that get stored, and
        // "any" is the one AdvListPropertiesPresenter compares against. Each change reaches
        // onValueChange and updates the copy.
        IRadioButtonGroup rbgroup = (IRadioButtonGroup) advSettings.getValueWidget();
        rbgroup.addItem("any", advMessages.anyLicensedUser());
        rbgroup.addItem("superusers", advMessages.superusersOnly());
        rbgroup.addValueChangeHandler(this);
        advSettings.setCaption(advMessages.canBeCreatedBy());
        advSettings.setValue(advListProperties.getShareView());

        setApplyButtonCaption(cmessages.save());

        getDisplay().add(advSettings);

        super.onBind();
        getDisplay().display();
        // Position and width are set after display(): 603 px from the left and 470 px wide.
        getDisplay().asWidget().getElement().getStyle().setLeft(603, Style.Unit.PX);
        getDisplay().asWidget().getElement().getStyle().setWidth(470, Style.Unit.PX);
    }
}
