/*
 * Drives the object card header. On bind it always wires the back link. Without the
 * "ViewObjectCard" permission it only shows a no-permission title and skips the base binding. With
 * the permission it binds the tabs, listens for changes to its own context, creates the
 * breadcrumbs and tab icons, and then fills the display. `refreshDisplay` computes the title and
 * pushes it, together with the UUID, to the display. `breadPresenter` is created only on the
 * permitted path, and `refreshDisplay` touches it only after the same permission check.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.CrumbsOrBackChangedVisibilityActionHandler;
import ru.weldalix.core.client.CrumbsOrBackChangedVisibilityEvent;
import ru.weldalix.core.client.IPageNameProvider;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.BreadCrumbPresenter;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Заголовочная часть главной формы объекта, отображаемая при открытии карточки. Перечень используемых кнопок и закладок на
 * панели задается пользователем.
 */
public class TitledTabBarContentPresenter extends TabBarContentBasePresenter<TitledTabBarContentDisplay>
        implements CrumbsOrBackChangedVisibilityActionHandler
{
    @Inject
    CommonMessages messages;

    @Inject
    DispatchAsync service;

    @Inject
    CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory;

    @Inject
    CoreGinjector injector;

    @Inject
    DynaformGinjector.BreadCrumbPresenterFactory breadCrumbPresenterFactory;

    @Inject
    CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;

    BreadCrumbPresenter breadPresenter;

    @Inject
    public TitledTabBarContentPresenter(TitledTabBarContentDisplay display, EventBus eventBus,
            TitledTabBarContentPresenterLogic presenterLogic)
    {
        super(display, eventBus, "TitledTabBar", presenterLogic);
    }

    /**
     * Событие изменения состояния видимости навигационной панели (Breadcrumbs или кнопки Назад)
     */
    @Override
    public void onChangedVisibility(CrumbsOrBackChangedVisibilityEvent event)
    {
        // Either navigation element changing visibility can change whether the separator and the
        // fake last crumb should show, so both are recalculated.
        display.getNavigationLine().updateSeparatorVisible();
        display.updateStateOfFakeLastCrumb();
    }

    /**
     * Вызывается при визуализации формы.
     */
    @Override
    public void onReveal()
    {
        // Tab content is revealed only with view permission, but the back link is made visible in
        // either case.
        if (haveViewPermission())
        {
            super.onReveal();
        }
        display.getPrevPageLink().setVisible(true);
    }

    /**
     * Обновление прав доступа к отношению для пользователя
     */
    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        // The header is redrawn from the current context first, then the base permission handling
        // runs.
        refreshDisplay();
        super.onUpdatePermissions(event);
    }

    /**
     * Обновляет содержимое дисплея.
     */
    @Override
    public void refreshDisplay()
    {
        DtObject object = getContext().getObject();
        // The context must carry an object; its UUID and title are read below.
        CommonUtils.assertObjectNotNull(object);
        // This no-permission text stays as the title unless the permission check below passes.
        String title = messages.haveNoPermissionToPerformOperation();

        if (haveViewPermission())
        {
            // A card placed directly in a `Window` takes its caption from the window's settings,
            // which may yield null. Any other card uses the object's type title.
            title = getContent().getParent() instanceof Window ? getWindowCaption(object)
                    : dynaformUtils.getObjectTypeTitle(object, getContext().getMetainfo().getFqn());
            // The breadcrumb never receives a null title. Example: with "without_caption" the
            // display title becomes null, but the breadcrumb falls back to the type title.
            String breadCrumbTitle = title != null ? title
                    : dynaformUtils.getObjectTypeTitle(object, getContext().getMetainfo().getFqn());
            breadPresenter.refresh(breadCrumbTitle);
        }

        display.setTitle(title);
        display.setUUID(object.getUUID());
        display.getNavigationLine().updateSeparatorVisible();
        display.refresh();
        super.refreshDisplay();
    }

    /**
     * Метод проверки прав на мета-свойство для просмотра.
     */
    protected boolean haveViewPermission()
    {
        return getContext().hasPermission(getContent(), "ViewObjectCard");
    }

    @Override
    protected void onBind()
    {
        registerHandler(eventBus.addHandler(CrumbsOrBackChangedVisibilityEvent.getType(), this));
        PrevPageLinkPresenter prevPageLinkPresenter = prevPageLinkPresenterFactory
                .create(display.getPrevPageLink());
        // The back link is bound with the localized "back" label.
        prevPageLinkPresenter.bind(messages.back(), null);

        // Without permission, the base binding, the context listener, breadcrumbs and tab icons
        // are all skipped, and only the no-permission header is drawn.
        if (!haveViewPermission())
        {
            refreshDisplay();
            return;
        }

        super.onBind();

        addContextHandler(ContextChangedEvent.getType(), new ContextChangedHandler<DynaContext>()
        {
            @Override
            public void onContextChanged(ContextChangedEvent<DynaContext> e)
            {
                // Only changes to this presenter's own context, compared with `equals`, trigger a
                // redraw.
                if (e.getContext().equals(getContext()))
                {
                    refreshDisplay();
                }
            }
        });

        breadPresenter = breadCrumbPresenterFactory.create(display.getNavigationLine());
        // Breadcrumbs must exist before `refreshDisplay` below, which calls `refresh` on them.
        breadPresenter.init(getContext().getObject());

        // The page-name provider passed here is null when no tab is visible.
        tabIconsPresenterFactory
                .create(getDisplay().getTabIconsPanel(), TabIconsPresenter.From.OPERATOR, pageNameProvider())
                .bind();

        // Fills the header once the breadcrumbs and icons are in place.
        refreshDisplay();
    }

    protected IPageNameProvider pageNameProvider()
    {
        // With no visible tabs there is no page name to offer.
        if (presenterLogic.getVisibleTabs().isEmpty())
        {
            return null;
        }
        return new IPageNameProvider()
        {

            @Override
            public String get()
            {
                // The page name is the header title, plus "/" and the localized caption of the
                // selected tab when more than one tab is visible. For example, title "Card" with
                // tab "History" selected gives "Card/History". The display's selected index is
                // used as the index into the visible-tab list.
                StringBuilder sb = new StringBuilder(getDisplay().getTitle());
                if (presenterLogic.getVisibleTabs().size() > 1)
                {
                    Tab selectedTab = (Tab)presenterLogic.getVisibleTabs().get(getDisplay().getSelectedTab());
                    sb.append('/').append(metainfoUtils.getLocalizedValue(selectedTab.getCaption()));
                }
                return sb.toString();
            }
        };
    }

    /**
     * Метод возвращает заголовок для детей Window
     *
     * @param object
     *            - объект родительский для Window
     */
    private String getWindowCaption(DtObject object)
    {
        // Resolves the caption attribute code as follows. If null, it becomes "title" for the root
        // metaclass and "type_name_and_title" otherwise. "without_caption" gives null.
        // "type_name_and_title" gives the type title. Any other code returns that property of the
        // object.
        Window parentContent = (Window)getContent().getParent();
        String captionAttrCode = parentContent.getObjectCardCaptionAttributeCode();
        if (captionAttrCode == null)
        {
            captionAttrCode = getContext().getMetainfo().getFqn().equals(Constants.Root.FQN)
                    ? "title"
                    : "type_name_and_title";
        }
        if ("without_caption".equals(captionAttrCode))
        {
            return null;
        }
        if ("type_name_and_title".equals(captionAttrCode))
        {
            return dynaformUtils.getObjectTypeTitle(object, getContext().getMetainfo().getFqn());
        }
        // The property value is cast to `String`, so the attribute must hold a string or null.
        return (String)object.getProperty(captionAttrCode);
    }
}
