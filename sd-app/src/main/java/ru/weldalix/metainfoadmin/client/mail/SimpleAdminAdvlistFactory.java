/*
 * Builds a configured advanced-list presenter for a metaclass, showing one attribute group with
 * paging at the bottom and two toolbars. create takes a presenter from the injected
 * multiSelectionList provider and describes the list content. It then wraps the metaclass in a UI
 * context and initializes the presenter with both before returning it.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.collect.Maps;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.SortedMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

@Singleton
public class SimpleAdminAdvlistFactory
{
    @Inject
    private CommonMessages messages;

    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<ObjectList, UIContext, AdvList, ObjectListActive>> advlistPresenterProvider;

    public ListPresenter<ObjectList, UIContext, AdvList, ObjectListActive> create(
            MetaClass metaClass, String attrGroup)
    {
        // A presenter is requested from the provider on each call; whether it is a new instance
        // depends on the provider's binding.
        ListPresenter<ObjectList, UIContext, AdvList, ObjectListActive> advlistPresenter = advlistPresenterProvider
                .get();
        ObjectList content = createContent(metaClass.getFqn(), attrGroup);
        ObjectListUIContext context = new ObjectListUIContext(new DefaultContext(metaClass), null,
                false, null);
        advlistPresenter.init(content, context);
        return advlistPresenter;
    }

    /**
     * The content uuid is the class fqn as a string, so two lists for the same class get the same
     * uuid regardless of attribute group.
     */
    private ObjectList createContent(ClassFqn fqn, String attrGroup)
    {
        ObjectList content = new ObjectList();
        content.setClazz(fqn);
        content.setAttributeGroup(attrGroup);
        content.setPagingSettings(new PagingSettings(PagerPosition.BOTTOM));
        content.setPresentation(ObjectListBase.PresentationType.ADVLIST.getCode());
        content.setUuid(fqn.toString());
        ToolPanel panel = new ToolPanel(content);
        content.setToolPanel(panel);
        // A TreeMap keyed by position keeps bar0 (refresh) ahead of bar1 (filtration, then sort)
        // when values() is copied into the panel.
        SortedMap<Integer, ToolBar> toolbars = Maps.newTreeMap();
        ToolBar bar0 = new ToolBar(panel);
        // setToolBar returns the tool, so the tool is created and linked to bar0 in one expression
        // and then added to that same bar.
        Tool refreshListTool = new SimpleActionToolFactory("refresh", "refreshList", "push",
                messages.refreshList()).create().setToolBar(bar0);
        bar0.addTool(refreshListTool);
        ToolBar bar1 = new ToolBar(panel);
        Tool filtrationTool = new SimpleActionToolFactory("showAdvlistFilter", "filtration", "push",
                messages.filtration()).create().setToolBar(bar1);
        bar1.addTool(filtrationTool);
        Tool sortTool = new SimpleActionToolFactory("showAdvlistSort", "sort", "push",
                messages.sort()).create().setToolBar(bar1);
        bar1.addTool(sortTool);
        toolbars.put(Integer.valueOf(0), bar0);
        toolbars.put(Integer.valueOf(1), bar1);
        panel.getToolBars().addAll(toolbars.values());
        return content;
    }
}
