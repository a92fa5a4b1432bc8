/*
 * Shows the properties block of a bread crumb: a toolbar with edit and delete buttons, the crumb's
 * full title with links, and the relation attribute table from
 * BreadCrumbRelationAttributesPresenter. init must come before binding, because onBind creates the
 * buttons from the command parameters that init builds. Edit reports back through the parent's
 * refresh callback. Delete uses its own callback, which leaves the card.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.EditCrumbCommand;

/**
 * Свойства хлебной крошки
 */
public class BreadCrumbPropertiesPresenter extends BasicPresenter<BreadCrumbDisplayImpl>
{
    @Inject
    private BreadCrumbHelper helper;

    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> title;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private BreadCrumbMessages messages;
    
    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    private PlaceController placeController;

    @Inject
    private BreadCrumbRelationAttributesPresenter relationAttributesPresenter;

    private BreadCrumbContext context;

    /**
     * Kept separate so that each command carries its own callback; both are pointed at the current
     * crumb and settings on every refresh.
     */
    private BreadCrumbCommandParam refreshParam;

    private BreadCrumbCommandParam deleteParam;
    
    /**
     * On a non-null result the presenter unbinds and navigates to the navigation settings place;
     * on a null result the card stays open.
     */
    private final AsyncCallback<NavigationSettings> deleteCallback = new BasicCallback<NavigationSettings>()
    {
        @Override
        protected void handleSuccess(NavigationSettings settings)
        {
            if (settings != null)
            {
                unbind();
                placeController.goTo(new InterfaceSettingsPlace("navigation"));
            }
        }
    };

    @Inject
    public BreadCrumbPropertiesPresenter(BreadCrumbDisplayImpl display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must be called before onBind, which hands refreshParam and deleteParam to the toolbar
     * buttons. Also passes the same context and callback on to the relation table.
     */
    public void init(BreadCrumbContext context, OnStartCallback<NavigationSettings> refreshCallback)
    {
        this.context = context;
        this.deleteParam = new BreadCrumbCommandParam(context.getSettings(), context.getCrumb(), deleteCallback);
        this.refreshParam = new BreadCrumbCommandParam(context.getSettings(), context.getCrumb(), refreshCallback);
        relationAttributesPresenter.init(context, refreshCallback);
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.BasicPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        // The note about attribute order appears only when the crumb has two or more relation
        // attributes.
        if (this.context.getCrumb().getRelationAttributes().size() > 1)
        {
            getDisplay().setAttentionText(messages.attentionText());
        }
        // Both parameters are refreshed because refreshCallback or a change event may have put a
        // new crumb and new settings into the context.
        this.refreshParam.setSettings(context.getSettings());
        this.deleteParam.setSettings(context.getSettings());
        this.refreshParam.setValue(this.context.getCrumb());
        this.deleteParam.setValue(this.context.getCrumb());
        this.title.setValue(helper.getFullCrumbTitleWithLinks(this.context.getCrumb()));
        super.refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(cmessages.properties());
        ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
        // Edit gets refreshParam so that its result comes back through the parent's
        // refreshCallback.
        toolBar.add(buttonFactory.create("edit", cmessages.edit(), EditCrumbCommand.ID, refreshParam));
        toolBar.add(buttonFactory.create("del", cmessages.delete(), "deleteCrumbCommand",
            deleteParam));
        toolBar.bind();

        this.title.setCaption(messages.objects());

        this.getDisplay().add(this.title);

        registerChildPresenter(relationAttributesPresenter);
        getDisplay().add(relationAttributesPresenter.getDisplay());
        relationAttributesPresenter.revealDisplay();
        // Runs after all widgets are added, so the title and both parameters start out filled.
        refreshDisplay();
    }
}
