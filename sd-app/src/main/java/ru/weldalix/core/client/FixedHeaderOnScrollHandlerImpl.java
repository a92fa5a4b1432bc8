/*
 * Keeps a fixed page header in step with window scrolling. Past a scroll threshold it swaps the
 * fold and unfold CSS classes on the globalWrapper element, and it shifts the fixed inner header
 * sideways so it follows the content panel during horizontal scroll. Scroll events,
 * navigation-panel events and direct calls all lead to tryRefreshPosition, which runs folding and
 * then horizontal movement and turns any exception into a false result. updateFixedInnerHeader
 * sizes a fake placeholder to the real header's height after a deferred refresh. Style names are
 * read once from WidgetResources, and titleIsVisible, set from outside, decides whether folding
 * also marks the inner header.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;

public class FixedHeaderOnScrollHandlerImpl implements FixedHeaderOnScrollHandler
{
    /**
     * Extra pixels added to the fake header's height while globalWrapper carries the literal class
     * headerFoldedIndicator.
     */
    private static final int TITLE_HEGIHT_PX = 57;
    private String headerFoldedIndicator;
    private String headerNotFoldedIndicator;
    private String navPanelHidden;
    private String fakeFixedInnerHeaderStyleName;
    /**
     * Scroll threshold in pixels for folding, read from the resource bundle.
     */
    private int halfMainHeaderHeight;
    /**
     * Starts false, so fakeLastCrumbIndicator is never toggled until setTitleIsVisible(true) is
     * called.
     */
    private boolean titleIsVisible = false;

    /**
     * Private, so instances come from GWT.create in FixedHeaderOnScrollHandlerProvider. The
     * leading dot makes fakeFixedInnerHeaderStyleName a class selector that can go straight to the
     * $ lookup in defensiveUpdateTheFake.
     */
    private FixedHeaderOnScrollHandlerImpl()
    {
        WidgetResources wr = WidgetResources.INSTANCE;
        this.navPanelHidden = wr.fixedHeader().navPanelHidden();
        this.headerFoldedIndicator = wr.fixedHeader().headerFoldedIndicator();
        this.headerNotFoldedIndicator = wr.fixedHeader().headerNotFoldedIndicator();
        this.fakeFixedInnerHeaderStyleName = "." + wr.fixedHeader().fakeFixedInnerHeader();
        this.halfMainHeaderHeight = wr.fixedHeader().halfMainHeaderHeight();
    }

    public void onWindowScroll(Window.ScrollEvent event)
    {
        // The result is ignored, so a failed refresh leaves the header as it was until the next
        // scroll.
        tryRefreshPosition();
    }

    @Override
    public boolean refreshPosition(HideShowNavigationPanelEvent event)
    {
        // The event's contents are not read; only the current scroll offsets and wrapper classes
        // matter.
        return tryRefreshPosition();
    }

    @Override
    public void setTitleIsVisible(boolean visible)
    {
        this.titleIsVisible = visible;
    }

    /*
     * WARNING: do not call the method unless it is necessary
     */
    @Override
    public boolean tryRefreshPosition()
    {
        try
        {
            // Looked up on every call rather than cached, so a replaced wrapper element is picked
            // up.
            Element globalWrapper = DOM.getElementById("globalWrapper");
            processFoldingProcedure(globalWrapper);
            processHorizontalMovement(globalWrapper);
            return true;
        }
        catch (Exception e)
        {
            // A failure in either step ends the refresh, and changes already applied by the first
            // step stay in place.
            return false;
        }
    }

    @Override
    public boolean updateFixedInnerHeader(final Element fixedInnerHeader,
                    final Element fakeFixedInnerHeader)
    {
        if (DOM.getElementById("adminModule") != null)
        {
            // админка без жирного заголовка
            return false;
        }

        // Deferred so that the offsetHeight read below reflects layout after the current event's
        // DOM changes. The method itself returns false at once.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                tryRefreshPosition();
                Element elem = DOM.getElementById("globalWrapper");
                if (elem.hasClassName("headerFoldedIndicator"))
                {
                    // Example: an inner header 80px high gives a fake height of 80 + 57 = 137px
                    // while the class is present, and 80px otherwise.
                    fakeFixedInnerHeader.getStyle().setHeight(
                                    fixedInnerHeader.getOffsetHeight() + TITLE_HEGIHT_PX, Style.Unit.PX);
                }
                else
                {
                    fakeFixedInnerHeader.getStyle().setHeight(fixedInnerHeader.getOffsetHeight(),
                                    Style.Unit.PX);
                }
            }
        });

        return false;
    }

    /**
     * Replaces the content of every element matching the selector with a single non-breaking
     * space.
     */
    private native void defensiveUpdateTheFake(String fakeStyleName)
    /*-{
        $wnd.$(fakeStyleName).html('&nbsp;');
    }-*/;

    private void foldHeader(Element globalWrapper)
    {
        // Acts only on the unfolded-to-folded transition, so repeated scroll events past the
        // threshold change nothing.
        if (!globalWrapper.hasClassName(this.headerFoldedIndicator))
        {
            globalWrapper.addClassName(this.headerFoldedIndicator);
            globalWrapper.removeClassName(this.headerNotFoldedIndicator);

            // The crumb marker is added only when both the breadcrumb check and titleIsVisible
            // hold at the moment of folding.
            if (isBreadCrumbHidden() && this.titleIsVisible)
            {
                DOM.getElementById("gwt-debug-fixedInnerHeader").addClassName(
                                "fakeLastCrumbIndicator");
            }
        }
    }
    
    /**
     * When the user box floats right, its width counts toward the limit: for example, 500px of
     * breadcrumbs plus a 300px user box gives 800 > 720, so the result is true. In both branches,
     * neither nsEnd3 nor nsEnd may be displayed as block. Any script error is logged to the
     * console and yields false.
     */
    private native boolean isBreadCrumbHidden() /*-{
        try {         
            if($wnd.$(".nsUserBox").css("float") === "right") {
                return $wnd.$(".nsEnd3").css("display") !== "block" &&
                    $wnd.$(".nsEnd").css("display") !== "block" &&
                    $wnd.$(".breadCrumbHost" ).width() + $wnd.$( ".nsUserBox" ).width() > 720;
            }
            else {
                return $wnd.$(".nsEnd3").css("display") !== "block" &&
                    $wnd.$(".nsEnd").css("display") !== "block" &&
                    $wnd.$(".breadCrumbHost" ).width() > 720;
            }
        }
        catch(err) {
            $wnd.console.log("error is occured: " + err);
            return false; 
        }
    }-*/;

    private void processFoldingProcedure(Element globalWrapper)
    {
        // Strictly greater: with a threshold of 60, scrollTop 61 folds and scrollTop 60 unfolds.
        if (Window.getScrollTop() > halfMainHeaderHeight)
        {
            foldHeader(globalWrapper);
        }
        else
        {
            unfoldHeader(globalWrapper);
        }
    }

    private void processHorizontalMovement(Element globalWrapper)
    {
        // With the navigation panel hidden the header aligns to the page's left edge; otherwise it
        // aligns to the content panel's left offset.
        int center = globalWrapper.hasClassName(this.navPanelHidden) ? 0 : DOM.getElementById(
                        "contentPanel").getOffsetLeft();
        int offset = Window.getScrollLeft();
        String left = DOM.getElementById("gwt-debug-fixedInnerHeader").getStyle().getLeft();
        if (offset <= center)
        {
            // Example: center 200 and scrollLeft 50 put the header at left 150px, and scrolling to
            // 200 brings it to 0px.
            int substract = center - offset;
            // WARNING: javascript is not my friend and for the case of zero number
            // it is necessary to convert it to string
            if (left == null || !left.equals(substract + "px"))
            {
                DOM.getElementById("gwt-debug-fixedInnerHeader").getStyle().setLeft(substract,
                                Style.Unit.PX);
            }
        }
        else
        {
            if ("0px".equals(left) && "0".equals(left))
            {
                return;
            }
            // Once horizontal scroll passes the center, the header is pinned at left 0.
            DOM.getElementById("gwt-debug-fixedInnerHeader").getStyle().setLeft(0d, Style.Unit.PX);
        }
    }

    private void unfoldHeader(Element globalWrapper)
    {
        // Mirror of foldHeader: the classes swap back only on the folded-to-unfolded transition.
        if (globalWrapper.hasClassName(this.headerFoldedIndicator))
        {
            globalWrapper.removeClassName(this.headerFoldedIndicator);
            globalWrapper.addClassName(this.headerNotFoldedIndicator);

            // The breadcrumb check is evaluated again here, so the marker is removed only if the
            // condition holds now.
            if (isBreadCrumbHidden() && this.titleIsVisible)
            {
                DOM.getElementById("gwt-debug-fixedInnerHeader").removeClassName(
                                "fakeLastCrumbIndicator");
            }
        }
        else
        {
            // WARNING: it is quite necessity to protect against any
            // "unexpectedly grown fake headers"
            defensiveUpdateTheFake(this.fakeFixedInnerHeaderStyleName);
        }
    }
}
