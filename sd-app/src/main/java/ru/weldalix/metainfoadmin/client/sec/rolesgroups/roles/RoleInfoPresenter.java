/*
 * Shows the access settings of a single role: title, code, class and the role's scripts, with Edit
 * and Delete toolbar buttons. The owning page calls init with the role and then binds. onBind
 * subscribes to edit and delete events, builds the toolbar, adds the property widgets and fills
 * them. loadData fetches the application settings, which addProperties reads to decide whether to
 * show the list filter script. An edit event swaps the stored role and redraws. A delete event
 * navigates back to the security place.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.sec.SecDomainCommandParam;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;

/**
 * Страница доступа для роли
 * 
 *
 */
public class RoleInfoPresenter extends BasicPresenter<InfoDisplay> implements RoleDeletedHandler, RoleEditedHandler
{
    @Inject MetainfoModificationServiceAsync metainfoModificationService;
    @Inject AdminMetainfoServiceAsync adminMetainfoService;
    @Inject SecMessages messages;
    @Inject protected CommonMessages cmessages;
    @Inject @Named("text") HasProperties.Property<String> title;
    @Inject @Named("text") HasProperties.Property<String> code;
    @Inject @Named("text") HasProperties.Property<String> metaClass;
    @Inject @Named("script") HasProperties.Property<String> accessScript;
    @Inject @Named("script") HasProperties.Property<String> ownersScript;
    @Inject @Named("script") HasProperties.Property<String> listFilterScript;
    @Inject PlaceController placeController;
    @Inject ButtonFactory buttonFactory;
    @Inject DispatchAsync service;
    @Inject SecurityPlace securityPlace;

    /**
     * Field initializers run after the base constructor returns, so getDisplay() already returns
     * the injected display when the toolbar mediator wraps its toolbar.
     */
    private final ToolBarDisplayMediator<Role> toolBar =
            new ToolBarDisplayMediator<Role>(getDisplay().getToolBar());

    /**
     * Set by init or by an edit event. The toolbar value source reads this field on every call, so
     * the buttons always act on the current role.
     */
    private Role role;
    /**
     * Filled asynchronously by loadData. addProperties dereferences it for a non-system role, so
     * it must hold a value by then.
     */
    private Settings applicationSettings;

    @Inject
    public RoleInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().getToolBar().putUp();
    }

    /**
     * Must be called before bind, because onBind's addProperties and refreshDisplay both read the
     * role.
     */
    public void init(Role role)
    {
        this.role = role;
    }

    @Override
    public void onRoleDeleted()
    {
        // Once the role is deleted, this page has nothing left to show, so it goes back to the
        // injected security place.
        placeController.goTo(securityPlace);
    }

    @Override
    public void onRoleEdited(Role role)
    {
        // The role is replaced before refreshing, so both the property values and the toolbar see
        // the edited version.
        this.role = role;
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        setPropertiesValues();
        toolBar.refresh(role);
    }

    /**
     * Title, code and class are always added. With no role, nothing more is added. A system role
     * gets no script fields. For any other role, the access and owners scripts are added, and the
     * list filter script is added only when the settings enable list rights. For example, a
     * non-system role with list rights disabled shows five fields.
     */
    protected void addProperties()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        getDisplay().add(title);
        title.setCaption(cmessages.title());
        DebugIdBuilder.ensureDebugId(code, "code");
        getDisplay().add(code);
        code.setCaption(cmessages.code());
        DebugIdBuilder.ensureDebugId(metaClass, "metaClass");
        getDisplay().add(metaClass);
        metaClass.setCaption(cmessages.clazz());

        if (null == role)
        {
            return;
        }
        if (!Role.Type.SYSTEM.equals(role.getType()))
        {
            DebugIdBuilder.ensureDebugId(accessScript, "accessScript");
            DebugIdBuilder.ensureDebugId(ownersScript, "ownersScript");
            getDisplay().add(accessScript);
            getDisplay().add(ownersScript);
            accessScript.setCaption(messages.accessScript());
            ownersScript.setCaption(messages.ownersScript());
            if (applicationSettings.isListRightsEnabled())
            {
                DebugIdBuilder.ensureDebugId(listFilterScript, "listFilterScript");
                getDisplay().add(listFilterScript);
                listFilterScript.setCaption(messages.listFilterScript());
            }
        }
    }

    protected void initToolBar()
    {
        // The anonymous source reads the field lazily, so the buttons are created once and still
        // follow a role replaced later by onRoleEdited.
        FactoryParam.ValueSource<Role> roleValueSource = new FactoryParam.ValueSource<Role>()
        {
            @Override
            public Role getValue()
            {
                return role;
            }
        };
        // Both buttons get their own SecDomainCommandParam, built over the same value source, and
        // bind() is called only after both are added.
        toolBar.add((ButtonPresenter<Role>)buttonFactory.create("edit", cmessages.edit(), "secDialogEditRole",
                new SecDomainCommandParam(roleValueSource, null, null)));
        toolBar.add((ButtonPresenter<Role>)buttonFactory.create("del", cmessages.delete(), "secDialogDeleteRole",
                new SecDomainCommandParam(roleValueSource, null, null)));
        toolBar.bind();
    }

    @Override
    protected void loadData(SuccessReadyState readyState)
    {
        // The readyState is handed to the callback, and the settings are kept only on success.
        adminMetainfoService.getSettings(new BasicCallback<Settings>(readyState)
        {
            @Override
            protected void handleSuccess(Settings value)
            {
                applicationSettings = value;
            }
        });
    }

    @Override
    protected void onBind()
    {
        // Handlers are registered before the widgets are built. The toolbar and properties must
        // exist before refreshDisplay writes values into them.
        registerHandler(eventBus.addHandler(RoleEditedEvent.getType(), this));
        registerHandler(eventBus.addHandler(RoleDeletedEvent.getType(), this));
        getDisplay().hideTitle();
        initToolBar();
        addProperties();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * A domain code starting with "#" is not looked up as a class, and the class field is cleared.
     * Any other code is parsed as a ClassFqn, and the class title arrives asynchronously, so it
     * can be filled after the other fields.
     */
    private void setPropertiesValues()
    {
        if (role.getDomainCode().startsWith("#"))
        {
            metaClass.setValue(null);
        }
        else
        {
            adminMetainfoService.getMetaClass(ClassFqn.parse(role.getDomainCode()),
                    new BasicCallback<MetaClass>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(MetaClass value)
                        {
                            metaClass.setValue(value.getTitle());
                        }
                    });
        }
        title.setValue(role.getTitle());
        code.setValue(role.getCode());
        // Script values are read from the role properties under the keys "script", "ownersScript"
        // and "listFilterScript". They are set even when the matching field was not added to the
        // display.
        accessScript.setValue((String)role.getProperties().getProperty("script"));
        ownersScript.setValue((String)role.getProperties().getProperty("ownersScript"));
        listFilterScript.setValue((String)role.getProperties().getProperty("listFilterScript"));
    }
}
