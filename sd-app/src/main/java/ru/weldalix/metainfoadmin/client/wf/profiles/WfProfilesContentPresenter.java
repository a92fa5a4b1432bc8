/*
 * Drives the workflow profile table. On bind it subscribes to admin load and delete events and
 * requests profiles from the server. In the reply it adds one group per returned folder, then the
 * data columns followed by the command columns, stores the folder-to-profiles map and redraws.
 * Later events edit that same map in place through the table's getProfiles and then redraw, so the
 * map held by the list is shared mutable state between this presenter and the list.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfilesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfilesResponse;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.AdminObjectDeletedEvent;
import ru.weldalix.metainfoadmin.client.AdminObjectDeletedHandler;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedEvent;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedHandler;

public class WfProfilesContentPresenter extends BasicPresenter<WfProfilesContentDisplay> implements
        AdminObjectLoadedHandler, AdminObjectDeletedHandler
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    @Named(WfProfilesGinModule.WF_PROFILE_COLUMNS)
    List<GroupList.ColumnInfo<WfProfile>> dataColumns;
    @Inject
    @Named("wfProfilesCommands")
    List<GroupList.ColumnInfo<WfProfile>> commandColumns;

    @Inject
    public WfProfilesContentPresenter(WfProfilesContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onAdminObjectDeleted(AdminObjectDeletedEvent e)
    {
        // Only the code is set on this lookup key, so removal depends on WfProfile equality
        // matching a stored profile against a key that carries just the deleted code.
        WfProfile profile = new WfProfile();
        profile.setCode(e.getCode());
        // Every folder is scanned because the event names no folder. A matching code is removed
        // from each list that holds it, and lists without it stay unchanged.
        for (Map.Entry<ClassFqn, ? extends List<WfProfile>> entry : getDisplay().getTable().getProfiles().entrySet())
        {
            int pos = entry.getValue().indexOf(profile);
            if (pos != -1)
            {
                entry.getValue().remove(pos);
            }
        }
        refreshDisplay();
    }

    @Override
    public void onAdminObjectLoaded(AdminObjectLoadedEvent event)
    {
        // Load events for other object kinds are ignored; only WfProfile loads touch the table.
        if (!ObjectUtils.equals(WfProfile.class, event.getObjectClass()))
        {
            return;
        }
        updateProfiles(event.<WfProfile> getObjects());
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().getTable().refresh();
    }

    @Override
    protected void onBind()
    {
        registerHandler(eventBus.addHandler(AdminObjectLoadedEvent.getType(), this));
        registerHandler(eventBus.addHandler(AdminObjectDeletedEvent.getType(), this));
        // Groups and columns are added only when the response arrives. Profiles are set before the
        // refresh because the list reads its rows from that map while drawing.
        dispatch.execute(new GetWfProfilesAction(), new BasicCallback<GetWfProfilesResponse>()
        {
            @Override
            protected void handleSuccess(GetWfProfilesResponse response)
            {
                for (DtObject folder : response.getFolders())
                {
                    getDisplay().getTable().addGroup(folder.getMetaClass(), folder.getTitle());
                }
                // Data columns are added first and command columns after, which fixes their
                // left-to-right order in the table.
                for (GroupList.ColumnInfo<WfProfile> column : dataColumns)
                {
                    getDisplay().getTable().addColumn(column);
                }
                for (GroupList.ColumnInfo<WfProfile> column : commandColumns)
                {
                    getDisplay().getTable().addColumn(column);
                }
                getDisplay().getTable().setProfiles(response.getProfiles());
                refreshDisplay();
            }
        });
    }

    /**
     * Each loaded profile is upserted into the folder list keyed by its master's class FQN. An
     * equal entry already present is replaced at its index; otherwise the profile is appended. The
     * list is then re-sorted by title. That folder key must already be in the map, because the
     * looked-up list is used directly.
     */
    private void updateProfiles(Set<WfProfile> profiles)
    {
        for (WfProfile profile : profiles)
        {
            List<WfProfile> folderProfiles = getDisplay().getTable().getProfiles()
                    .get(profile.getMaster().getMetaClass().fqnOfClass());
            int index = folderProfiles.indexOf(profile);
            if (index != -1)
            {
                folderProfiles.set(index, profile);
            }
            else
            {
                folderProfiles.add(profile);
            }
            Collections.sort(folderProfiles, IHasTitle.COMPARATOR);
        }
    }
}
