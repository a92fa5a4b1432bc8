/*
 * Presents a window (form) by building a tab bar presenter and a tool panel presenter from the
 * window content, and shows the tool panel as the tab bar's action bar. Binding marks the tab bar
 * as having a head, and later reveal, hide and unbind calls are passed on to both child presenters
 * when they exist. The tab bar's caption shows the object card title chosen by a stored attribute
 * code; a default code is written into the content if none is stored. A change event on the
 * context's bus updates that caption.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import java.util.Set;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.WindowContentDisplay;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeObjectCardCaptionEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeObjectCardCaptionEventEventHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * 
 * Презентер окна (формы): панель вкладок и панель действий
 */
public class WindowContentPresenter extends AbstractContentPresenter<WindowContentDisplay, Window, UIContext>
{
    /**
     * Logs reveal and hide at finest level only.
     */
    private static Logger LOG = Logger.getLogger("WindowContentPresenter");
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    AdminContentFactory factory;

    @Inject
    CommonMessages barMessages;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    MGinjector injector;

    /**
     * Injected set of content names in edit mode; each bind of a window empties it.
     */
    @Inject
    @Named("editMode")
    private Set<String> editModeContents;

    TabBarContentPresenter tabBarPresenter;

    ContentPresenter<ToolPanel, UIContext> toolPanelPresenter;

    @Inject
    WindowContentPresenter(WindowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "Window");
    }

    @Override
    public void onHide()
    {
        // Only the tab bar is hidden; reveal also refreshes the tool panel.
        LOG.finest("Hide");
        if (null != tabBarPresenter)
            tabBarPresenter.hideDisplay();
    }

    @Override
    public void onReveal()
    {
        LOG.finest("Reveal");
        if (null != toolPanelPresenter)
            toolPanelPresenter.refreshDisplay();
        if (null != tabBarPresenter)
            tabBarPresenter.revealDisplay();
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        // A window without a tab bar leaves both child presenters null, and the null checks
        // elsewhere allow for that.
        editModeContents.clear();
        TabBar tabBar = getContent().getTabBar();
        if (null == tabBar)
            return;
        // признак заголовка: layout вкладок будет оконным (см. TabBarContentPresenter)
        tabBar.setHasHead(true);
        // The factory is expected to return a TabBarContentPresenter for a TabBar, so the cast
        // relies on that mapping.
        tabBarPresenter = (TabBarContentPresenter)factory.build(tabBar, getContext());
        tabBarPresenter.getDisplay().setCaptionVisible(false, true);
        tabBarPresenter.getDisplay().setCaptionPanelVisible(true);
        getDisplay().setContent(tabBarPresenter.getDisplay());
        // The tool panel presenter is built before bindActionBar, which draws its display at once.
        toolPanelPresenter = factory.build(getContent().getToolPanel(), getContext());
        tabBarPresenter.bindActionBar(toolPanelPresenter);
        tabBarPresenter.getDisplay().setCaptionText(getObjCardCaptionText());
        // Listens on the context's event bus, so a caption change selected elsewhere in the editor
        // updates this tab bar's caption.
        registerHandler(getContext().getEventBus().addHandler(ChangeObjectCardCaptionEvent.getType(),
                    new ChangeObjectCardCaptionEventEventHandler()
                    {
                        @Override
                        public void onChangeObjectCardCaption(ChangeObjectCardCaptionEvent event)
                        {
                            tabBarPresenter.getDisplay().setCaptionText(
                                        getCaptionTitle(event.getCaptionAttributeCode()));
                        }
                    }));
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        if (null != tabBarPresenter)
            tabBarPresenter.unbind();
        if (null != toolPanelPresenter)
            toolPanelPresenter.unbind();
    }

    /**
     * Получить заголовок для выбранного кода.
     */
    private String getCaptionTitle(String attrCode)
    {
        // Three cases: "without_caption" gives an italic bracketed no-caption message,
        // "type_name_and_title" gives the metaclass title followed by the quoted title of its
        // "title" attribute, and any other code gives that attribute's title.
        if (attrCode.equals("without_caption"))
        {
            return "<i>" + barMessages.brackets(barMessages.noCaption()) + "</i>";
        }
        MetaClass metainfo = getContext().getMetainfo();
        if (attrCode.equals("type_name_and_title"))
        {
            return metainfo.getTitle() + " "
                        + barMessages.quotes(metainfo.getAttribute("title").getTitle());
        }
        else
        {
            Attribute attribute = metainfo.getAttribute(attrCode);
            return attribute.getTitle();
        }
    }

    /**
     * Получение заголовка в соответствии с сохранённой строкой кода атрибута.
     */
    private String getObjCardCaptionText()
    {
        // A null stored code is replaced by a default, which is also saved into the content, so
        // later calls read it back.
        String captionAttributeCode = getContent().getObjectCardCaptionAttributeCode();
        if (captionAttributeCode == null)
        {
            captionAttributeCode = initObjCardCaptionCode();
        }
        return getCaptionTitle(captionAttributeCode);
    }

    /**
     * Инициализация заголовка.
     */
    private String initObjCardCaptionCode()
    {
        // The root metaclass defaults to its "title" attribute; any other metaclass defaults to
        // type name plus title.
        String code = getContext().getMetainfo().getFqn().equals(Constants.Root.FQN) ?
                    "title" : "type_name_and_title";
        getContent().setObjectCardCaptionAttributeCode(code);
        return code;
    }
}
