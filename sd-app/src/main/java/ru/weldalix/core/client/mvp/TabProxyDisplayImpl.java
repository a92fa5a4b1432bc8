/*
 * Display for a tab whose real content is another presenter's display, added later into an
 * internal SimplePanel. Until setDelagate is called, the tab shows an empty panel and ignores
 * startProcessing and stopProcessing. After that, both calls are forwarded to the delegate.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.SimplePanel;

public class TabProxyDisplayImpl extends Composite implements TabProxyDisplay
{
    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================

    private Display delegate;

    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public TabProxyDisplayImpl()
    {
        // The SimplePanel holds at most one child, which is the delegate's widget.
        initWidget(new SimplePanel());
    }

    // ==================================================================================================================
    // METHODS
    // ==================================================================================================================

    @Override
    public void destroy()
    {
        // Only this wrapper is detached from its parent; the delegate's own destroy is not called
        // here.
        removeFromParent();
    }

    @Override
    public void setDelagate(Display delegate)
    {
        // Call this once per instance. GWT's SimplePanel.add throws IllegalStateException when a
        // widget is already set, and by that point the field already points to the new delegate.
        this.delegate = delegate;
        ((Panel)this.getWidget()).add(delegate);
    }

    @Override
    public void startProcessing()
    {
        // Calls made before a delegate is assigned are silently ignored.
        if (null != getDelegate())
            getDelegate().startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        if (null != getDelegate())
            getDelegate().stopProcessing();
    }

    // ==================================================================================================================
    // PRIVATE METHODS
    // ==================================================================================================================

    private Display getDelegate()
    {
        return delegate;
    }
}
