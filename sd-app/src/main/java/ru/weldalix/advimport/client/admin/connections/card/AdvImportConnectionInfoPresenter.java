/*
 * Shows the read-only details of one import connection: title, code, type, connection string and
 * user name, followed by type-specific properties and a toolbar for changing the password, editing
 * and deleting. init must supply the connection and the card display before refreshDisplay runs.
 * Each refresh fills the fixed properties, sets the card title and rebuilds the type-specific
 * properties from a new customizer. After a toolbar command, the edit and password callbacks store
 * the returned connection and refresh, and the delete callback goes back to the connections list.
 */
package ru.weldalix.advimport.client.admin.connections.card;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportPlace;
import ru.weldalix.advimport.client.admin.connections.ConnectionTypesFactory;
import ru.weldalix.advimport.client.admin.connections.PropertiesCustomizer;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

public class AdvImportConnectionInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    @Named("text")
    HasProperties.Property<String> title;
    @Inject
    @Named("text")
    HasProperties.Property<String> code;
    @Inject
    @Named("text")
    HasProperties.Property<String> type;
    /**
     * The connection string is shown through the "htmlText" property, while the other fields use
     * plain "text".
     */
    @Inject
    @Named("htmlText")
    HasProperties.Property<String> url;
    @Inject
    @Named("text")
    HasProperties.Property<String> username;

    @Inject
    AdvImportMessages messages;
    @Inject
    CommonMessages cmessages;

    @Inject
    CommandFactory commandFactory;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    PlaceController placeController;

    @Inject
    ConnectionTypesFactory ctFactory;
    /**
     * Customizer for the current connection type; it is replaced on every refresh, so properties
     * of a changed type are not left behind.
     */
    PropertiesCustomizer<AdvImportConnection> customizer;

    private final ToolBarDisplayMediator<AdvImportConnection> toolBar;

    AdvImportConnection connection;

    /**
     * Card display whose title is the connection title; it is set again on every refresh, so an
     * edit that renames the connection shows the new title.
     */
    AdminTabDisplay cardDisplay;

    @Inject
    public AdvImportConnectionInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);

        // The card display already shows the connection title, so this display's own title is
        // hidden.
        getDisplay().hideTitle();

        toolBar = new ToolBarDisplayMediator<AdvImportConnection>(getDisplay().getToolBar());
        getDisplay().getToolBar().putUp();
    }

    /**
     * Must be called before bind and refreshDisplay, which read both fields.
     */
    public void init(AdvImportConnection connection, AdminTabDisplay cardDisplay)
    {
        this.connection = connection;
        this.cardDisplay = cardDisplay;
    }

    /**
     * The toolbar is refreshed with the current connection, and the type-specific part is rebuilt
     * last.
     */
    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        toolBar.refresh(connection);
        cardDisplay.setTitle(connection.getTitle());
        fillProperties();
        refreshCustomProperties();
    }

    protected void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(code, "code");
        DebugIdBuilder.ensureDebugId(url, "connectionString");
        DebugIdBuilder.ensureDebugId(username, "username");
        DebugIdBuilder.ensureDebugId(type, "connectionType");
    }

    protected void fillProperties()
    {
        title.setValue(connection.getTitle());
        code.setValue(connection.getCode());
        url.setValue(connection.getUrl());
        username.setValue(connection.getUsername());
    }

    /**
     * Adds the five fixed properties in display order, then assigns debug ids and creates the
     * toolbar buttons.
     */
    @Override
    protected void onBind()
    {
        title.setCaption(cmessages.title());
        getDisplay().add(title, "title");
        code.setCaption(cmessages.code());
        getDisplay().add(code, "code");
        type.setCaption(messages.connectionType());
        getDisplay().add(type, "type");
        url.setCaption(messages.connectionString());
        getDisplay().add(url, "url");
        username.setCaption(cmessages.userName());
        getDisplay().add(username, "username");

        ensureDebugIds();
        bindToolBar();
    }

    /**
     * Unregisters the previous customizer first, so a repeated refresh does not add the
     * type-specific properties twice.
     */
    protected void refreshCustomProperties()
    {
        PropertiesCustomizer<AdvImportConnection> oldCustomizer = customizer;
        if (oldCustomizer != null)
            oldCustomizer.unbind();

        customizer = ctFactory.create(connection, getDisplay(), false);
        // The customizer is created with false, that is read-only, so no validation processor is
        // given.
        customizer.bind(4, null);
        customizer.fillProperties(connection);

        // The type caption comes from the factory's resolution of the connection, not from a field
        // of the connection.
        type.setValue(ctFactory.determineType(connection).getTitle());
    }

    private void addTool(String btn, String title, String cmd, CommandParam<AdvImportConnection, ?> param)
    {
        // The cast narrows the factory result to a button typed for AdvImportConnection.
        toolBar.add((ButtonPresenter<AdvImportConnection>)buttonFactory.create(btn, title, cmd, param));
    }

    private void bindToolBar()
    {
        OnStartCallback<AdvImportConnection> refreshCallback = new SafeOnStartBasicCallback<AdvImportConnection>(getDisplay())
        {
            @Override
            protected void handleSuccess(AdvImportConnection value)
            {
                connection = value;
                refreshDisplay();
            }
        };
        OnStartCallback<Void> deleteCallback = new OnStartBasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                placeController.goTo(new AdvImportPlace(1));
            }
        };

        // Both parameters take the connection held when bindToolBar runs.
        CommandParam<AdvImportConnection, AdvImportConnection> param =
            new CommandParam<AdvImportConnection, AdvImportConnection>(connection, refreshCallback);
        CommandParam<AdvImportConnection, Void> delParam =
            new CommandParam<AdvImportConnection, Void>(connection, deleteCallback);

        // Password change and edit share one parameter, so both refresh the card with the returned
        // connection.
        addTool("changePasswd", cmessages.changePassword(), "changePassword", param);
        addTool("edit", cmessages.edit(), "editAdvImportConnection", param);
        addTool("del", cmessages.delete(), "deleteAdvImportConnection", delParam);

        toolBar.bind();
    }
}
