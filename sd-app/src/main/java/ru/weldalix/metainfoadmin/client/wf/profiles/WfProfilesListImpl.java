/*
 * Draws the grouped workflow profile table, taking each group's rows from a folder-to-profiles map
 * set from outside. Each group header row shows the folder title and an "add profile" button. The
 * button's form command is preset for that folder, with master and slave both prefilled to the
 * folder's class.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetContextBase;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.GroupListImpl;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectFormCommand;

public class WfProfilesListImpl extends GroupListImpl<WfProfile, ClassFqn> implements WfProfilesList
{
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    WfProfilesMessages messages;
    @Inject
    WfProfilesResources wfpResources;
    @Inject
    WidgetResources resources;
    @Inject
    Provider<ObjectFormCommand<ObjectFormAdd, WfProfile>> addProfileCommandProvider;

    /**
     * Null until setProfiles is called; getGroupMembers reads it, so the table must not be drawn
     * before the map is set. The reference is stored as given, so edits made through getProfiles
     * change what the next refresh draws.
     */
    private Map<ClassFqn, ? extends List<WfProfile>> profiles;

    @Override
    public Map<ClassFqn, ? extends List<WfProfile>> getProfiles()
    {
        return profiles;
    }

    @Override
    public void setProfiles(Map<ClassFqn, ? extends List<WfProfile>> profiles)
    {
        this.profiles = profiles;
    }

    @Override
    protected void fillGroupRow(GroupInfo<ClassFqn> group, int row)
    {
        // Shared widget styles are injected before their class names are applied below.
        resources.root().ensureInjected();
        FlowPanel panel = new FlowPanel();
        IsWidget title = generateGroupTitle(group);
        title.asWidget().addStyleName(wfpResources.style().title());
        panel.add(title);

        // The provider gives a new command for each group row, so each button keeps its own
        // folder-specific object and properties.
        ObjectFormCommand<ObjectFormAdd, WfProfile> addProfileCommand
                = addProfileCommandProvider.get();
        addProfileCommand.setObject(new WfProfile());
        addProfileCommand.setContextProperties(buildContextProperties(group));
        addProfileCommand.setPropertyValues(buildPropertyValues(group));

        // The button is bound before its display is styled and added, and the finished panel fills
        // column 0 of the group row.
        ButtonPresenter<?> button
                = buttonFactory.create("addElememt", messages.addProfile(), addProfileCommand);
        button.bind();
        button.getDisplay().asWidget().addStyleName(resources.buttons().gButtonBothSide());
        button.getDisplay().asWidget().addStyleName(resources.buttons().addElementBtn());
        button.getDisplay().asWidget().addStyleName(resources.all().alignLeft());
        panel.add(button.getDisplay());

        grid.setWidget(row, 0, panel);
    }

    @Override
    protected WidgetContext<WfProfile> getContext(WfProfile element)
    {
        return new WidgetContextBase<WfProfile>(element);
    }

    @Override
    protected Collection<WfProfile> getGroupMembers(ClassFqn group)
    {
        // Returns null for a group that has no entry in the map.
        return profiles.get(group);
    }

    /**
     * Each call returns a new property set holding the folder FQN, so groups share no mutable form
     * context.
     */
    private IProperties buildContextProperties(GroupInfo<ClassFqn> group)
    {
        IProperties result = new MapProperties();
        result.setProperty("folder", group.getGroup());
        result.setProperty("attributes", Lists.newArrayList());
        result.setProperty("editable", true);
        result.setProperty("enabled", false);
        return result;
    }

    /**
     * Master and slave start with the same value. For a group keyed by FQN X and titled T, both
     * become SimpleDtObject(X.toString(), T, X).
     */
    private IProperties buildPropertyValues(GroupInfo<ClassFqn> group)
    {
        IProperties result = new MapProperties();
        result.setProperty("master",
                new SimpleDtObject(group.getGroup().toString(), group.getTitle(), group.getGroup()));
        result.setProperty("slave",
                new SimpleDtObject(group.getGroup().toString(), group.getTitle(), group.getGroup()));
        return result;
    }
}
