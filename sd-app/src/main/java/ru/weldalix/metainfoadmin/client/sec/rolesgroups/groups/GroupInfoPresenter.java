/*
 * Shows the properties of one security group (title, OUs, teams and employees) with edit and
 * delete buttons, and reacts to bus events about groups. init stores the group before binding.
 * onBind registers for edit and delete events, builds the toolbar, adds the property widgets and
 * fills them. An edit event swaps in the new group and refreshes the view; a delete event
 * navigates back to the security place. Membership values arrive asynchronously from SecUtils, so
 * they fill in after the title.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.sec.SecDomainCommandParam;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.SecUtils;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;

/**
 * Представление (свойства) группы
 * 
 */
public class GroupInfoPresenter extends BasicPresenter<InfoDisplay> implements GroupEditedHandler,
        GroupDeletedHandler
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    SecMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    @Named("text")
    HasProperties.Property<String> title;

    @Inject
    @Named("text")
    HasProperties.Property<String> OUs;

    @Inject
    @Named("text")
    HasProperties.Property<String> employees;

    @Inject
    @Named("text")
    HasProperties.Property<String> teams;

    @Inject
    PlaceController placeController;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    Formatters formatters;

    @Inject
    SecUtils secUtils;

    @Inject
    SecurityPlace securityPlace;

    /**
     * Initialized right after the super constructor stores the display, so getDisplay() is already
     * usable here.
     */
    private final ToolBarDisplayMediator<Group> toolBar =
            new ToolBarDisplayMediator<Group>(getDisplay().getToolBar());

    /**
     * Текущая группа
     */
    private Group group;

    /**
     * Конструктор
     */
    @Inject
    public GroupInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Runs after the field initializers, so toolBar already wraps this same toolbar.
        getDisplay().getToolBar().putUp();
    }

    /**
     * Инициализация с данными
     */
    public void init(Group group)
    {
        // Must be called before bind, because onBind's refresh reads this field. A null group
        // leaves the property values unset.
        this.group = group;
    }

    @Override
    public void onGroupDeleted()
    {
        // Runs on every GroupDeletedEvent, not only for the shown group, since the event carries
        // no group.
        placeController.goTo(securityPlace);
    }

    @Override
    public void onGroupEdited(Group group)
    {
        // The event's group replaces the current one without any check that it is the group being
        // shown.
        this.group = group;
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        setPropertiesValues();
        // The toolbar buttons are re-evaluated against the current group.
        toolBar.refresh(group);
    }

    /**
     * Добавляет на дисплей представления для отображения параметров группы
     */
    protected void addProperties()
    {
        // The order of the add calls sets the on-screen order: title, OUs, teams, then employees.
        getDisplay().add(title);
        title.setCaption(cmessages.title());

        getDisplay().add(OUs);
        OUs.setCaption(messages.groupOUs());

        getDisplay().add(teams);
        teams.setCaption(messages.teams());

        getDisplay().add(employees);
        employees.setCaption(messages.groupEmployees());
    }

    /**
     * Настраивает toolbar для отображения кнопок редактирования группы
     * 
     */
    protected void initToolBar()
    {
        // Reads the field at call time, so buttons act on whichever group is current, including
        // one replaced by an edit event.
        FactoryParam.ValueSource<Group> groupValueSource = new FactoryParam.ValueSource<Group>()
        {
            @Override
            public Group getValue()
            {
                return group;
            }
        };

        // The cast relies on the factory building a Group button for these codes.
        toolBar.add((ButtonPresenter<Group>)buttonFactory.create("edit", cmessages.edit(), "secDialogEditGroup",
                new SecDomainCommandParam(groupValueSource, null, null)));
        toolBar.add((ButtonPresenter<Group>)buttonFactory.create("del", cmessages.delete(), "secDialogDeleteGroup",
                new SecDomainCommandParam(groupValueSource, null, null)));
        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        // Listens for edit and delete events of any group, registered before the toolbar and
        // properties are built.
        registerHandler(eventBus.addHandler(GroupEditedEvent.getType(), this));
        registerHandler(eventBus.addHandler(GroupDeletedEvent.getType(), this));
        getDisplay().hideTitle();

        initToolBar();
        addProperties();
        // Properties must be added before refreshDisplay fills them.
        refreshDisplay();

        // Debug ids are assigned last, once all four property widgets exist.
        ensureDebugIds();
    }

    @Override
    protected void onUnbind()
    {
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "grpTitle");
        DebugIdBuilder.ensureDebugId(OUs, "grpOUs");
        DebugIdBuilder.ensureDebugId(employees, "grpEmployees");
        DebugIdBuilder.ensureDebugId(teams, "grpTeams");
    }

    /**
     * Заполняет свойства значениями свойств текущей группы
     */
    private void setPropertiesValues()
    {
        // Guards against binding before init. In that case the property values are not set.
        if (null == group)
        {
            return;
        }

        // The title is set immediately. The three membership fields wait for the async call, so
        // they can show old values briefly after an edit.
        title.setValue(group.getTitle());
        secUtils.getGroupUsers(group, new BasicCallback<SecUtils.SecGroupUsers>()
        {
            @Override
            protected void handleSuccess(SecUtils.SecGroupUsers users)
            {
                // formatters.title turns each returned collection into display text for its field.
                employees.setValue(formatters.title(users.getEmployees()));
                OUs.setValue(formatters.title(users.getOus()));
                teams.setValue(formatters.title(users.getTeams()));
            }
        });
    }
}
