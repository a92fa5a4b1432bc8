/*
 * Lists the possible, non-hidden metaclasses in two sections: system classes are the hardcoded
 * ones, user classes the rest. onBind sets the title, creates both sections, listens for new
 * classes and loads the list; refreshDisplay clears the sections and fetches the list again. A new
 * class triggers a reload only if it passes the isClass and isPossible filters.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.AddClassMetainfoEvent;
import ru.weldalix.metainfo.client.AddClassMetainfoHandler;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

public class ClassesPresenter extends BaseSectionsPresenter implements AddClassMetainfoHandler,
        ActivityPresenter<ClassesPlace>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    CommonMessages messages;
    @Inject
    MGinjector injector;

    /**
     * Created in onBind; refreshDisplay writes into them, so it needs a bound presenter.
     */
    Section systemClasses;
    Section userClasses;

    @Inject
    public ClassesPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ClassesPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onAddClassMetainfo(AddClassMetainfoEvent event)
    {
        // Same filters as the loaded list except isNotHidden, so a new hidden class still reloads
        // the page but does not appear.
        if(MetaClassFilters.and(MetaClassFilters.isClass(), MetaClassFilters.isPossible()).apply(event.getMetainfo()))
        {
            refreshDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Both sections are emptied before the asynchronous fetch, so they stay empty until the
        // response arrives.
        systemClasses.clear();
        userClasses.clear();
        metainfoService.getMetaClasses(
        		MetaClassFilters.and(MetaClassFilters.isClass(), MetaClassFilters.isPossible(), MetaClassFilters.isNotHidden()), 
        		new BasicCallback<List<MetaClassLite>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> metaClasses)
            {
                // Sorting comes first, so the halves below follow the sorted order.
                ClassesPresenter.this.metainfoUtils.sort(metaClasses);
                int sc = 0, si = 0, uc = 0, ui = 0;
                for(MetaClassLite metaClass : metaClasses)
                {
                    if(metaClass.isHardcoded())
                    {
                        sc++;
                    }
                    else
                    {
                        uc++;
                    }
                }
                // sc becomes the larger half of its count: 5 gives 5 - 2 = 3, and 4 gives 2. The
                // first sc system items get true as addWidget's second argument and the rest
                // false; user items are split the same way.
                sc -= sc >>> 1;
                uc -= uc >>> 1;
                for(MetaClassLite metaClass : metaClasses)
                {
                    if(metaClass.isHardcoded())
                    {
                        systemClasses.addWidget(createSectionItem(metaClass), si < sc);
                        si++;
                    }
                    else
                    {
                        userClasses.addWidget(createSectionItem(metaClass), ui < uc);
                        ui++;
                    }
                }
            }
        });

    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setTitle(messages.objectClasses());
        systemClasses = getDisplay().addSection(messages.systemClasses());
        userClasses = getDisplay().addSection(messages.userClasses());
        registerHandler(eventBus.addHandler(AddClassMetainfoEvent.getType(), this));
        refreshDisplay();
    }

    /**
     * Empty override that does not call super.onUnbind.
     */
    @Override
    protected void onUnbind()
    {
    }

    /**
     * Each item links to the MetaClassPlace of its class FQN, showing title and description.
     */
    IsWidget createSectionItem(MetaClassLite metaClass)
    {
        SectionItem item = injector.sectionDisplayItem();
        item.setTitle(metaClass.getTitle());
        item.setDescription(metaClass.getDescription());
        item.setPlace(new MetaClassPlace(metaClass.getFqn()));
        return item;
    }
}
