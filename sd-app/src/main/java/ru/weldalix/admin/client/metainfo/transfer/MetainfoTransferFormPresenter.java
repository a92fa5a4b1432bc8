/*
 * Runs the dialog that asks whether to export all metainformation or only a selection. onBind
 * fills the dialog with a radio group that defaults to all, and switching the group lazily adds a
 * tree of metainfo objects to choose from, which is then shown or hidden on later switches. On
 * apply the dialog is unbound and MetainfoTransferExecuter starts the download with an empty
 * message, so no existence check is made; the selected case also passes an id built from the
 * browser tab id.
 */
package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.admin.client.metainfo.transfer.tree.MetainfoTreeMultiSelectionModelAsync;
import ru.weldalix.admin.client.metainfo.transfer.tree.MetainfoTreePropertyFactory;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.IRadioButtonGroup;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;

/**
 * Диалог настройки выгрузки метаинформации
 * 
 */
public class MetainfoTransferFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements
            ValueChangeHandler<String>
{

    /**
     * The named binding must supply a property whose value widget is an IRadioButtonGroup, because
     * bindProperties casts to that type.
     */
    @Inject
    @Named("radioGroup")
    HasProperties.Property<String> settings;

    /**
     * Not injected: it stays null until the user first picks the selected option, and is reused
     * after that.
     */
    HasProperties.Property<Collection<DtObject>> metainfoProperty;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private MetainfoTransferExecuter transferExecuter;

    @Inject
    private MetainfoTransferDisplay disp;

    @Inject
    private MetainfoTreePropertyFactory<MetainfoTreeMultiSelectionModelAsync> treePropertyFactory;

    @Inject
    private BrowserTabIdetifier browserTabIdetifier;

    @Inject
    public MetainfoTransferFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * При нажатии на кнопку выгрузить
     */
    @Override
    public void onApply()
    {
        if(Constants.ALL_SETTINGS.equals(settings.getValue()))
        {
            unbind();
            transferExecuter.execute("metaInfo", "", disp, null);
        }
        else
        {
            // The options id joins the tab id and METAINFO_TREE with a dollar sign; for example,
            // tab id 7 gives 7$metainfoTree.
            StringBuilder uniqueId = new StringBuilder();
            uniqueId.append(browserTabIdetifier.getTabId()).append("$").append(Constants.METAINFO_TREE);
            unbind();
            transferExecuter.execute("metaInfo", "", disp, uniqueId.toString());
        }

    }

    /**
     * При нажатии на радиогруппу позволяет сделать дерево открытым или закрытым
     */
    @Override
    public void onValueChange(ValueChangeEvent<String> event)
    {
        if(Constants.SELECTED_SETTINGS.equals(settings.getValue()))
        {
            // The tree is created only once, from an empty GetMetainfoChildsResponse, and is added
            // to the dialog after the radio group.
            if(metainfoProperty == null)
            {
                GetMetainfoChildsResponse res = new GetMetainfoChildsResponse();

                metainfoProperty = treePropertyFactory
                        .create(res);

                // заголовок выбора метаинформации
                metainfoProperty.setCaption(cmessages.settings());
                metainfoProperty.ensureDebugId("settings");
                getDisplay().add(metainfoProperty);
            }
            else
            {
                // Later switches back to selected only make the existing tree and its caption
                // visible again instead of building a new one.
                metainfoProperty.asWidget().setVisible(true);
                metainfoProperty.getCaptionWidget().asWidget().setVisible(true);
            }
        }
        else if (metainfoProperty != null)
        {
            // Hides the tree when it has been created.
            metainfoProperty.asWidget().setVisible(false);
            metainfoProperty.getCaptionWidget().asWidget().setVisible(false);
        }
    }

    @Override
    public void refreshDisplay()
    {
        // nothing here
    }

    protected void bindProperties()
    {
        settings.setCaption(cmessages.unload());

        // Both options are added, all is preselected, and this presenter is registered so that
        // onValueChange runs on each switch.
        IRadioButtonGroup radioButtonGroup = (IRadioButtonGroup)settings.getValueWidget();
        radioButtonGroup.addItem(Constants.ALL_SETTINGS, cmessages.allSettings());
        radioButtonGroup.addItem(Constants.SELECTED_SETTINGS, cmessages.selectedSettings());
        radioButtonGroup.setValue(Constants.ALL_SETTINGS);
        radioButtonGroup.addValueChangeHandler(this);

        setApplyButtonCaption(cmessages.unload());

        getDisplay().add(settings);
    }

    @Override
    protected void onBind()
    {
        setCaption(cmessages.unloadingSettings());
        // The radio group is added before the dialog is displayed, so it opens with the group in
        // place; the fixed 603px left offset and 700px width are applied after it is shown.
        bindProperties();
        super.onBind();
        getDisplay().display();
        getDisplay().asWidget().getElement().getStyle().setLeft(603, Style.Unit.PX);
        getDisplay().asWidget().getElement().getStyle().setWidth(700, Style.Unit.PX);
    }
}
