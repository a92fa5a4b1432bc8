/*
 * Lays out a page's main content area: a fixed inner header holding a navigation toggle, tool
 * panels and other widgets, a title, a tab icon panel, and one swappable content widget in the
 * inner panel. Each change to the header or content ends in a call to the scroll handler's
 * updateFixedInnerHeader with the real header and its fake twin. refresh also recalculates the
 * fake-last-crumb style class. That class depends on the title's visibility, but setTitle does not
 * refresh, so a title change shows in the class only after the next refresh or content
 * replacement.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.PrevPageLink;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

public class MainContentDisplayImpl extends Composite implements MainContentDisplay
{
    /**
     * UI Binder интерфейс
     */
    interface MainContentDisplayUiBinder extends UiBinder<Widget, MainContentDisplayImpl>
    {/* empty */
    }

    /** UI Binder экземпляр */
    private static MainContentDisplayUiBinder uiBinder = GWT.create(MainContentDisplayUiBinder.class);

    /**
     * Filled by field injection after construction, so it is still null while the constructors
     * run; refresh guards against that, while the header-editing methods expect injection to have
     * finished.
     */
    @Inject
    FixedHeaderOnScrollHandler fixedHeaderOnScrollHandler;

    @UiField
    protected FlowPanel outerPanel;

    @UiField
    protected NavigationLineWidget navigationLine;

    @UiField
    protected FlowPanel innerPanel;

    @UiField
    protected HTML title;

    @UiField
    protected TabIconsPanel iconsPanel;

    /**
     * Instance of {@link #fixedInnerHeader} for work with UI Binder
     */
    @UiField
    protected FlowPanel fixedInnerHeader;

    /**
     * Instance of {@link #fakeFixedInnerHeader} for work with UI Binder. Need this for calculate height of
     * {@link #fixedInnerHeader}
     */
    @UiField
    protected HTMLPanel fakeFixedInnerHeader;

    /**
     * Child
     */
    protected IsWidget content;

    /**
     * Indicates that an expensive processing is taking place
     */
    protected boolean processing;

    /**
     * @param show
     *            панель показа меню навигации, вставляется первой во внутренний заголовок
     */
    @Inject
    public MainContentDisplayImpl(NavigationLineWidget navigationLine, ShowNavigationPanel show)
    {
        // Delegating first binds the UI, so fixedInnerHeader exists when the navigation toggle is
        // inserted, and index 0 keeps it ahead of every widget added later.
        this(navigationLine);
        fixedInnerHeader.insert(show, 0);
    }

    /**
     * Constructs an instance
     */
    protected MainContentDisplayImpl(NavigationLineWidget navigationLine)
    {
        // The injected widget is assigned before the UI is bound, and fillWidgets and the debug id
        // are applied only after binding has filled every @UiField.
        this.navigationLine = navigationLine;
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
        DebugIdBuilder.ensureDebugId(asWidget(), "MainContent");
    }

    @Override
    public void addToolPanelToFixedInnerHeader(Widget toolpanel)
    {
        // Inserts ahead of the last two children, so those two stay at the end: with four children
        // the tool panel lands at index 2. The header height may change, so the scroll handler
        // recomputes the position from the real and fake headers.
        fixedInnerHeader.insert(toolpanel, fixedInnerHeader.getWidgetCount() - 2);
        //обновляем позицию
        fixedHeaderOnScrollHandler.updateFixedInnerHeader(fixedInnerHeader.getElement(),
                fakeFixedInnerHeader.getElement());
    }

    @Override
    public void addWidgetToFixedInnerHeaderAndRefresh(Widget widget)
    {
        // Appends after all existing children, unlike the tool panel insert, then lets the scroll
        // handler recompute the header layout.
        fixedInnerHeader.add(widget);
        fixedHeaderOnScrollHandler.updateFixedInnerHeader(fixedInnerHeader.getElement(),
                fakeFixedInnerHeader.getElement());
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget; content and the other fields keep their values.
        removeFromParent();
    }

    @Override
    public NavigationLineWidget getNavigationLine()
    {
        return this.navigationLine;
    }

    /**
     * @return the content
     */
    public IsWidget getContent()
    {
        return content;
    }

    @Override
    public PrevPageLink getPrevPageLink()
    {
        return navigationLine.getPrevPageLink();
    }

    @Override
    public TabIconsPanel getTabIconsPanel()
    {
        return iconsPanel;
    }

    @Override
    public String getTitle()
    {
        return title.getText();
    }

    @Override
    public void refresh()
    {
        // fixedHeaderOnScrollHandler is set by field injection after construction, so a refresh
        // reached earlier returns without effect and a later refresh does the work.
        if (fixedInnerHeader == null || fakeFixedInnerHeader == null || fixedHeaderOnScrollHandler == null)
        {
            return;
        }
        fixedHeaderOnScrollHandler.updateFixedInnerHeader(fixedInnerHeader.getElement(),
                fakeFixedInnerHeader.getElement());
        updateStateOfFakeLastCrumb();
    }

    @Override
    public IsWidget replaceContent(IsWidget content)
    {
        // The old widget leaves innerPanel before the new one is added, so innerPanel holds at
        // most the one content widget tracked here. Passing null only clears it, and the first
        // call returns null.
        IsWidget oldContent = this.content;
        if (oldContent != null)
        {
            innerPanel.remove(oldContent);
        }
        this.content = content;
        if (this.content != null)
        {
            // Detaches the new widget from any previous parent before adding it here.
            this.content.asWidget().removeFromParent();
            innerPanel.add(this.content);
        }
        refresh();// После замены содержимого обновляем внутреннюю шапку.
        return oldContent;
    }

    @Override
    public void setHTML(String html)
    {
        title.setHTML(html);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
        // The title is shown only when StringUtilities reports it non-empty, and the scroll
        // handler receives the resulting visibility.
        this.title.setVisible(!StringUtilities.isEmpty(title));
        fixedHeaderOnScrollHandler.setTitleIsVisible(this.title.isVisible());
    }

    @Override
    public void startProcessing()
    {
        this.processing = true;
    }

    @Override
    public void stopProcessing()
    {
        this.processing = false;
    }

    @Override
    public void updateStateOfFakeLastCrumb()
    {
        // The class is added only when a first crumb exists but is detached or hidden and the
        // title is visible. Traced: an attached, visible crumb removes it; a hidden crumb with a
        // visible title adds it; a hidden crumb with a hidden title removes it. With no first
        // crumb the class stays as it was.
        Widget crumb = navigationLine.getFirstCrumb();
        if (crumb == null)
        {
            return;
        }
        boolean hasRealCrumbs = crumb.isAttached() && crumb.isVisible();

        hasRealCrumbs = hasRealCrumbs || !title.isVisible();
        if (hasRealCrumbs)
        {//есть видимые крошки или заголовок невидим - фейковая крошка не нужна
            fixedInnerHeader.getElement().removeClassName("fakeLastCrumbIndicator");
        }
        else
        {// иначе показываем фейковую последнюю крошку
            fixedInnerHeader.getElement().addClassName("fakeLastCrumbIndicator");
        }
    }

    /**
     * Добавляет стиль noTabBar к внутреннему хедеру.
     */
    protected void addStyleNoTabBarToInnerHeader()
    {
        fixedInnerHeader.addStyleName("noTabBar");
    }

    @Override
    protected void onAttach()
    {
        super.onAttach();
        // Recomputes the header position and crumb class once the widget is in the document, where
        // element sizes can be read.
        refresh();
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // Gives the title its own debug id derived from baseID before the composite's default
        // handling.
        DebugIdBuilder.ensureDebugId(title, baseID, "title");
        super.onEnsureDebugId(baseID);
    }

    /**
     * Fills widgets with content
     */
    private void fillWidgets()
    {
        outerPanel.addStyleName(WidgetResources.INSTANCE.all().mainTabPanel());
        innerPanel.addStyleName(WidgetResources.INSTANCE.all().mainTabInnerPanel());
        title.addStyleName(WidgetResources.INSTANCE.all().gh1());
        iconsPanel.refresh();
        fixedInnerHeader.ensureDebugId("fixedInnerHeader");
        // Aligns the fixed header's left edge with the element whose id is contentPanel, which
        // MainDisplayImpl assigns; that element must already be in the document when this display
        // is constructed. The offset is read once here and is not updated on resize.
        fixedInnerHeader.getElement().getStyle()
                .setLeft(DOM.getElementById("contentPanel").getOffsetLeft(), Style.Unit.PX);
        addStyleNoTabBarToInnerHeader();
    }
}
