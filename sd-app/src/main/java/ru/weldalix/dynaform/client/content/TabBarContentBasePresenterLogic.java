/*
 * Provides the tab-group logic shared by the dynamic-form tab presenters. `init` must run first:
 * it takes the `DynaContext` from the owning presenter and keeps the `TabBar` metadata, and every
 * later method reads these two fields. `buildTabPresenter` wraps each tab's layout in a proxy
 * presenter that gets its content presenter from an asynchronous provider. `isVisible` decides
 * whether a tab is shown from permissions and from what the tab's layout holds. `getPlaceTitle`
 * builds the page title from the context object and its metaclass.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Functions;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.TabDisplay;
import ru.weldalix.core.client.content.HasContent;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.TabProxyPresenter;
import ru.weldalix.core.client.tabbar.TabBarPresenterLogic;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.ui.ITab;
import ru.weldalix.core.shared.ui.ITabBar;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.DynaformUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;

/**
 * Базовая реализация логики TabBarContentBasePresenter. Используется в реализациях TabBarContentBasePresenter, где
 * используется разный внешний вид отображения вкладок.
 */
public class TabBarContentBasePresenterLogic extends TabBarPresenterLogic
{
    @Inject
    protected DynaformUtils dynaformUtils;

    @Inject
    protected CoreGinjector.TabProxyPresenterFactory tabProxyPresenterFactory;

    @Inject
    protected DynaformContentFactory factory;

    protected TabBar content;

    protected DynaContext context;

    @Inject
    public TabBarContentBasePresenterLogic(EmptyDisplay display, EventBus eventBus) {
        super(display, eventBus);
    }

    @Override
    public void init(BasicPresenter<? extends TabDisplay> tabPresenter, ITabBar component)
    {
        super.init(tabPresenter, component);
        // The casts require the owning presenter to implement `HasContent` with a `DynaContext`
        // and the component to be a `TabBar`; otherwise a `ClassCastException` is thrown here.
        context = (DynaContext)((HasContent)tabPresenter).getContext();
        content = (TabBar)component;
    }

    @Override
    protected Presenter buildTabPresenter(ITab itab, boolean isFirstTab)
    {
        Tab tab = (Tab)itab;
        Layout layout = tab.getLayout();
        // The window-layout flag is set on the tab's own layout, and only the first tab of a bar
        // with a head gets it. For example, hasHead true and isFirstTab false gives false. The
        // non-short-circuit `&` gives the same result as `&&` for these booleans.
        layout.setWindowLayout(content.isHasHead() & isFirstTab);

        AsyncProvider<LayoutContentPresenter> asyncProvider = factory.buildAsyncProvider(layout, context);
        // The identity function hands the asynchronously built presenter to the proxy unchanged,
        // and the proxy shares the context's ready state.
        TabProxyPresenter tabContent = tabProxyPresenterFactory.create(asyncProvider,
                Functions.<Presenter> identity(),
                context.getReadyState());
        return tabContent;
    }

    /**
     * Возвращает title страницы.
     */
    @Override
    protected String getPlaceTitle()
    {
        DtObject object = context.getObject();
        return dynaformUtils.getObjectCardCaption(object, context.getMetainfo().getFqn());
    }

    // проверка посредине кода с целью сократить вложенность.
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    @Override
    protected boolean isVisible(ITab itab)
    {
        Tab tab = (Tab)itab;
        // The tab itself must pass the content-visibility permission before its contents are
        // looked at.
        if (!hasViewPermission(tab))
        {
            return false;
        }

        if (null == tab.getLayout())
        {
            return false;
        }
        List<FlowContent> contents = tab.getLayout().getContent();

        if (contents.isEmpty())
        {
            return false;
        }
        // The tab is visible as soon as one content qualifies. A related-object list with no
        // related object is skipped. A nested tab bar qualifies if any of its child tabs is
        // visible by this same check, applied recursively. Any other content qualifies if it has
        // view permission. Example: a list whose attribute is null, followed by content without
        // permission, gives false.
        for (FlowContent content : contents)
        {
            if (content instanceof RelObjPropertyList && !hasRelatedObject((RelObjPropertyList)content))
                continue;

            if (content instanceof TabBar)
            {
                for (Content c : content.getChilds())
                {
                    // Every child of a nested `TabBar` is cast to `Tab`, so such a bar must
                    // contain only tabs.
                    if (isVisible((Tab)c))
                    {
                        return true;
                    }
                }
            }
            else
            {
                if (hasViewPermission(content))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasRelatedObject(RelObjPropertyList content)
    {
        Object obj = context.getObject().getProperty(content.getAttrCode());
        // The object counts as present when the property is non-null and, if it is a
        // `SimpleDtObject`, its UUID is non-null. A `SimpleDtObject` with a null UUID gives false.
        // A non-null value of any other type gives true.
        return null != obj && (!(obj instanceof SimpleDtObject) || ((SimpleDtObject)obj).getUUID() != null);
    }

    private boolean hasViewPermission(Content content)
    {
        return context.hasPermission(content, "___content_visible__");
    }
}
