/*
 * Shows a flow content in a property grid with a caption, a help text and two single-choice select
 * lists. The lists are added only once the admin settings arrive, because the settings decide the
 * position of the second list. On bind the caption and help text are set first, then the settings
 * are requested asynchronously, and the success handler adds both properties. Later reveals and
 * refreshes only re-read the caption, so the two properties are never rebuilt.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectsccase;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.SelectScCase;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyGridFlowContentDisplay;

public class SelectScCaseContentPresenter
        extends
        AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, SelectScCase, UIContext>
{
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    CommonMessages messages;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    Provider<StringSingleSelectList<HasSearch>> selectListProvider;
    @Inject
    private AdminMetainfoServiceAsync metainfoService;

    @Inject
    public SelectScCaseContentPresenter(PropertyGridFlowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SelectScCase");
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        refreshCaption();
    }

    @Override
    protected boolean isEditable()
    {
        // Always true, so the content is treated as editable whatever its settings hold.
        return true;
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The caption is set at bind time so it shows before the asynchronous settings request
        // returns.
        refreshCaption();
        getDisplay().setHelpText(messages.selectScCase());

        // Both properties are created only inside the success handler, so the grid holds no select
        // lists until the settings arrive.
        metainfoService.getSettings(new BasicCallback<Settings>()
        {
            @Override
            protected void handleSuccess(Settings settings)
            {
                ScCaseFieldsOrderSettings orderSc = settings.getScParameters().getOrderScSetting();
                // The agreement property must be added before the case property, because the case
                // property's index is applied to a grid that already holds it.
                bindAgreement();
                // The case index comes from the ordering settings for service-call fields, so an
                // administrator can move the case list above or below other grid rows.
                bindSCCase(orderSc.getCaseIndex());
            }
        });
    }

    private void bindAgreement()
    {
        HasProperties.Property<DtObject> agreementAndServiceProperty = propertyCreator.create(
            messages.agreementAndService(),
            selectListProvider.get().setHasEmptyOption(false).bind());
        // Sets the validation marker on the row.
        agreementAndServiceProperty.setValidationMarker(true);
        getDisplay().add(agreementAndServiceProperty);
    }

    private void bindSCCase(int index)
    {
        HasProperties.Property<DtObject> caseProperty = propertyCreator.create(
            getMetaClassAttrTitle(),
            selectListProvider.get().setHasEmptyOption(false).bind());
        caseProperty.setValidationMarker(true);

        // Unlike add in bindAgreement, this inserts the row at the given position instead of
        // appending it.
        getDisplay().addProperty(caseProperty, index);
    }

    private String getMetaClassAttrTitle()
    {
        // The label comes from the current metainfo's "metaClass" attribute title rather than from
        // a message, so renaming that attribute renames the row.
        return getContext().getMetainfo().getAttribute("metaClass").getTitle();
    }

    private void refreshCaption()
    {
        // The caption goes through metainfoUtils for localization, and its visibility follows the
        // content's own show-caption flag.
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaptionVisible(getContent().isShowCaption());
    }
}
