/*
 * Shows the security roles in an admin table and keeps that table current. loadData first fetches
 * the application settings. onBind then registers role add, delete and edit handlers, builds the
 * toolbar and columns, and calls refreshDisplay. refreshDisplay fetches all roles, then the meta
 * classes of their domains, caches one link per domain in domain2link for the class column, sorts
 * the roles and loads them into the table. Every add, delete or edit event triggers a full
 * refetch.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.Column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.SecDomainCommandParam;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns.ListRightsColumn;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns.ScriptAccessColumn;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns.ScriptOwnersColumn;

public class RolesPresenter extends BasicPresenter<RolesDisplay> implements RoleAddedHandler, RoleDeletedHandler,
        RoleEditedHandler
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    AdminMetainfoServiceAsync adminMetainfoService;
    @Inject
    CommandFactory commandFactory;

    @Inject
    SecMessages messages;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    Formatters formatters;

    @Inject
    WidgetResources resources;

    @Inject
    ScriptOwnersColumn scriptOwnersColumn;

    @Inject
    ScriptAccessColumn scriptAccessColumn;

    @Inject
    ListRightsColumn listRightsColumn;

    /**
     * Maps a meta class FQN string to its rendered link. refreshDisplay fills it and the class
     * column reads it. Entries are added or overwritten but never removed, so links from earlier
     * refreshes stay.
     */
    private Map<String, SafeHtml> domain2link = new HashMap<String, SafeHtml>();

    /**
     * Mediator over the display's toolbar; initToolBar adds the add-role button to it and binds
     * it.
     */
    private final ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator<RolesDisplay>(getDisplay().getToolBar());

    /**
     * Set by the loadData callback and read by bindColumns, so it must hold a value before onBind
     * runs, or the list-rights check throws NullPointerException.
     */
    private Settings applicationSettings;

    @Inject
    public RolesPresenter(RolesDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().getToolBar().compactAndPutUp();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRoleAdded()
    {
        refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRoleDeleted()
    {
        refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRoleEdited(Role group)
    {
        // The edited role is ignored; the whole list is fetched again, so the order and links
        // reflect the change.
        refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        adminMetainfoService.getSecurityRoles(new SafeBasicCallback<List<Role>>(getDisplay())
        {

            /**
             * {@inheritDoc}
             */
            @Override
            protected boolean isShowSessionTimeOutDialog()
            {
                // Returning false suppresses the session time-out dialog for this list load.
                return false;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected void handleSuccess(final List<Role> roles)
            {
                if (roles.isEmpty())
                {
                    // With no roles, the visible range is set to empty and no meta class request
                    // is made.
                    getDisplay().getTable().setVisibleRange(0, 0);
                }
                else
                {
                    // One FQN per role, parsed from its domain code; duplicates are kept, so two
                    // roles on the same class give two equal entries.
                    Collection<ClassFqn> fqns = new ArrayList<ClassFqn>();
                    for (Role role : roles)
                    {
                        fqns.add(ClassFqn.parse(role.getDomainCode()));
                    }
                    adminMetainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
                    {

                        @Override
                        protected void handleSuccess(List<MetaClassLite> value)
                        {
                            for (MetaClassLite metainfo : value)
                            {
                                // Keyed by the FQN's string form, which the class column matches
                                // against Role.getDomainCode(). A role whose domain has no
                                // returned meta class gets no entry, and its lookup yields null.
                                domain2link.put(metainfo.getFqn().toString(), formatters.linkToMetaClass(
                                        metainfo.getFqn(), metainfo.getTitle()));

                            }
                            // Sorting runs only after the links are cached, and it reorders in
                            // place the list given to the outer callback.
                            Collections.sort(roles, CommonUtils.ITITLED_COMPARATOR);

                            // Row count, range and data all use the list size; for example, 3
                            // roles give count 3, range 0 to 3, and rows written from index 0.
                            getDisplay().getTable().setRowCount(roles.size());
                            getDisplay().getTable().setVisibleRange(0, roles.size());
                            getDisplay().getTable().setRowData(0, roles);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadData(SuccessReadyState readyState)
    {
        // The callback receives readyState; applicationSettings is set only when this request
        // succeeds.
        adminMetainfoService.getSettings(new BasicCallback<Settings>(readyState)
        {

            @Override
            protected void handleSuccess(Settings value)
            {
                applicationSettings = value;
            }
        });   
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        registerHandler(eventBus.addHandler(RoleAddedEvent.getType(), this));
        registerHandler(eventBus.addHandler(RoleDeletedEvent.getType(), this));
        registerHandler(eventBus.addHandler(RoleEditedEvent.getType(), this));
        initToolBar();
        // Columns are added before the first refreshDisplay, so every column is defined when rows
        // are loaded into the table.
        bindColumns();
        DebugIdBuilder.ensureDebugId(getDisplay().getTable(), "rolesTable");
        refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {

    }

    private void bindColumns()
    {
        getDisplay().addTitleColumn();
        getDisplay().addCodeColumn();
        // Shows the cached domain link for each role's domain code, so it has content only after
        // refreshDisplay's meta class request succeeds.
        getDisplay().addClassColumn(new Column<Role, SafeHtml>((Cell) new SafeHtmlCell())
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public SafeHtml getValue(Role value)
            {
                return domain2link.get(value.getDomainCode());
            }
        });

        getDisplay().addColumn(scriptAccessColumn, messages.accessScriptColumn());

        getDisplay().addColumn(scriptOwnersColumn, messages.ownersScriptColumn());
        // The list-rights column is added only when the settings enable it. This is decided once
        // at bind time, so a later change to the setting neither adds nor removes it.
        if (applicationSettings.isListRightsEnabled())
        {            
            getDisplay().addColumn(listRightsColumn, messages.listRightsColumn());            
        }
        // Edit and delete icon columns run the named commands, each built with a
        // SecDomainCommandParam of three nulls.
        getDisplay().addMultiImageColumn("secDialogEditRole",
                                         commandFactory.create("secDialogEditRole",
                                                               new SecDomainCommandParam(null, null, null)));
        getDisplay().addMultiImageColumn("secDialogDeleteRole",
                                         commandFactory.create("secDialogDeleteRole",
                                                               new SecDomainCommandParam(null, null, null)));
    }

    private void initToolBar()
    {
        // Single add-role button wired to the secDialogAddRole command; bind is called only after
        // the button is added.
        toolBar.add(buttonFactory.create("add", messages.addRole(), "secDialogAddRole", null));
        toolBar.bind();
    }

}
