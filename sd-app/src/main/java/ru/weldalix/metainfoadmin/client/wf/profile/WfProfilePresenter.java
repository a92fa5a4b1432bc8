/*
 * Admin tab for a single workflow profile. On bind it subscribes to object-loaded events and then
 * gets the profile with its master and slave meta-classes. With a preloaded profile in the place
 * it fetches only the meta-classes; otherwise it dispatches GetWfProfileAction with the code.
 * haveProfile builds the shared context, the content child and the back link. Later events that
 * include this profile swap it into the context, and meta-classes are refetched only when the
 * master or slave class changed.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfileResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedEvent;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedHandler;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPlace;

public class WfProfilePresenter extends AdminTabPresenter implements ActivityPresenter<WfProfilePlace>,
        AdminObjectLoadedHandler
{
    @Inject
    DispatchAsync dispatch;
    
    @Inject
    WfProfilePresenterFactory contentPresenterFactory;
    
    @Inject
    WfProfileMessages messages;
    
    @Inject
    MetainfoServiceAsync metainfoService;
    
    @Inject
    CommonMessages commonMessages;
    
    private WfProfilePlace place;
    
    private WfProfileContext context;
    
    @Inject
    public WfProfilePresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Only one unlabeled tab is ever added, so the tab strip is hidden.
        getDisplay().setTabsVisible(false);
    }
    
    /**
     * Must run before binding, because onBind reads the place.
     */
    public void init(WfProfilePlace place)
    {
        this.place = place;
    }
    
    @Override
    public String mayStop()
    {
        return null;
    }
    
    @Override
    public void onAdminObjectLoaded(AdminObjectLoadedEvent event)
    {
        // Skips events that arrive before the context exists, concern other object types, or do
        // not include the shown profile. The contains check matches through WfProfile equality.
        if (context == null || !ObjectUtils.equals(event.getObjectClass(), WfProfile.class)
                || !event.getObjects().contains(context.getProfile()))
        {
            return;
        }
        
        // Copied into a list so that indexOf can find the matching entry; the contains check above
        // guarantees the index is not negative.
        List<WfProfile> list = Lists.newArrayList(event.getObjects());
        WfProfile oldProfile = context.getProfile();
        final WfProfile newProfile = list.get(list.indexOf(oldProfile));
        
        // The context is mutated in place, so child presenters holding it see the new profile.
        context.setProfile(newProfile);
        
        boolean masterMetaClassIsSame = ObjectUtils.equals(oldProfile.getMaster().getMetaClass(), newProfile.getMaster()
                .getMetaClass());
        boolean slaveMetaClassIsSame = ObjectUtils.equals(oldProfile.getSlave().getMetaClass(), newProfile.getSlave()
                .getMetaClass());
        
        // If both classes are unchanged, a redraw is enough. Otherwise both meta-classes are
        // fetched again and the redraw waits for them.
        if (masterMetaClassIsSame && slaveMetaClassIsSame)
        {
            refreshDisplay();
        }
        else
        {
            // The set drops a duplicate when master and slave share a class. For example, master X
            // and slave X give the set {X}, so the response may hold one MetaClass, which is then
            // used for both sides.
            metainfoService.getFullMetaInfo(Sets.newHashSet(new ClassFqn[] { newProfile.getMaster().getMetaClass(),
                    newProfile.getSlave().getMetaClass() }), new BasicCallback<List<MetaClass>>(getDisplay())
            {
                @Override
                protected void handleSuccess(List<MetaClass> metaClasses)
                {
                    if (metaClasses.size() == 1)
                    {
                        context.setMasterMetaClass(metaClasses.get(0));
                        context.setSlaveMetaClass(metaClasses.get(0));
                    }
                    else
                    {
                        MetaClass metaClass1 = metaClasses.get(0);
                        MetaClass metaClass2 = metaClasses.get(1);
                        // The code does not rely on the order of the returned list: the entry
                        // whose fqn equals the master's class becomes master and the other becomes
                        // slave.
                        if (ObjectUtils.equals(metaClass1.getFqn(), newProfile.getMaster().getMetaClass()))
                        {
                            context.setMasterMetaClass(metaClass1);
                            context.setSlaveMetaClass(metaClass2);
                        }
                        else
                        {
                            context.setMasterMetaClass(metaClass2);
                            context.setSlaveMetaClass(metaClass1);
                        }
                    }
                    
                    // The explicit outer reference calls this presenter's refreshDisplay from
                    // inside the anonymous callback.
                    WfProfilePresenter.this.refreshDisplay();
                }
            });
        }
    }
    
    @Override
    public void refreshDisplay()
    {
        // Before a profile has loaded there is nothing to show, so the method does nothing.
        if (context == null)
        {
            return;
        }
        getDisplay().setTitle(context.getProfile().getTitle());
        getDisplay().refresh();
        super.refreshDisplay();
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        // The subscription is made before loading starts. Until the context is set, the handler
        // returns early.
        registerHandler(eventBus.addHandler(AdminObjectLoadedEvent.getType(), this));
        
        // A place built from a profile already carries it, so only the meta-classes are requested.
        // A token-built place has just the code, so the whole profile comes from the action.
        if (place.getProfile() != null)
        {
            metainfoService.getFullMetaInfo(Sets.newHashSet(new ClassFqn[] { place.getProfile().getMaster().getMetaClass(),
                    place.getProfile().getSlave().getMetaClass() }), new BasicCallback<List<MetaClass>>(getDisplay())
            {
                @Override
                protected void handleSuccess(List<MetaClass> metaClasses)
                {
                    getDisplay().stopProcessing();
                    // Uses the same rule as onAdminObjectLoaded: one entry serves both sides,
                    // otherwise the entry whose fqn matches the master class is the master.
                    if (metaClasses.size() == 1)
                    {
                        haveProfile(place.getProfile(), metaClasses.get(0), metaClasses.get(0));
                    }
                    else
                    {
                        MetaClass metaClass1 = metaClasses.get(0);
                        MetaClass metaClass2 = metaClasses.get(1);
                        if (ObjectUtils.equals(metaClass1.getFqn(), place.getProfile().getMaster().getMetaClass()))
                        {
                            haveProfile(place.getProfile(), metaClass1, metaClass2);
                        }
                        else
                        {
                            haveProfile(place.getProfile(), metaClass2, metaClass1);
                        }
                    }
                }
            });
        }
        else
        {
            dispatch.execute(new GetWfProfileAction(place.getCode()), new BasicCallback<GetWfProfileResponse>(
                    getDisplay())
            {
                @Override
                protected void handleSuccess(GetWfProfileResponse response)
                {
                    // A null response counts as not found and goes down the callback's failure
                    // path with the common not-found message.
                    if (response == null)
                    {
                        handleFailure(commonMessages.resourceNotFoundUserMessage());
                    }
                    else
                    {
                        getDisplay().stopProcessing();
                        haveProfile(response.getProfile(), response.getMasterMetaClass(), response.getSlaveMetaClass());
                    }
                }
            });
        }
    }
    
    private void haveProfile(WfProfile profile, MetaClass masterMetaClass, MetaClass slaveMetaClass)
    {
        // A new context is created here; the content presenter created below shares this instance,
        // which onAdminObjectLoaded later changes.
        context = new WfProfileContext(profile, masterMetaClass, slaveMetaClass);
        
        Presenter contentPresenter = contentPresenterFactory.create(context);
        // The content is added as an unlabeled tab with the id content, and the tab strip was
        // hidden in the constructor.
        getDisplay().addTabDisplay("", contentPresenter.getDisplay(), "content");
        registerChildPresenter(contentPresenter);
        
        // The back link leads to the list of workflow profiles.
        prevPageLinkPresenter.bind(messages.toWfProfiles(), WfProfilesPlace.INSTANCE);
        
        // The context is set by now, so refreshDisplay passes its null guard and shows the profile
        // title.
        refreshDisplay();
    }
}
