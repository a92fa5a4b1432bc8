/*
 * Command parameter for content placed on a tab. It adds an optional parent content and a
 * TabProvider to ContentCommandParam. When a TabProvider is set, the layout and the tab are read
 * from it on every call instead of from stored values.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/* command parameter for tab content*/
public class TabContentCommandParam<T, C> extends ContentCommandParam<T, C>
{
    /**
     * Set only by the five-argument constructor, and null otherwise. In that case getLayout falls
     * back to the inherited layout field and getTab returns null.
     */
    TabProvider tabProvider;
    private Content parent;
    public TabContentCommandParam(T value, @Nullable AsyncCallback<C> callback, UIContext uiContext)
    {
        super(value, callback, uiContext);
    }

    public TabContentCommandParam(@Nullable T value, AsyncCallback<C> callback, UIContext uiContext, Content parent, TabProvider tabProvider)
    {
        super(value, callback, uiContext);
        this.tabProvider = tabProvider;
        this.parent = parent;
    }

    public TabContentCommandParam(@Nullable T value, AsyncCallback<C> callback, UIContext uiContext, Layout layout)
    {
        super(value, callback, uiContext, layout);
    }

    @Override
    public Layout getLayout()
    {
        if(null != tabProvider)
        {
            // The provider is asked on each call, so this returns the current tab's layout rather
            // than one captured at construction.
            return tabProvider.getTab().getLayout();
        }
        return layout;
    }

    public Content getParent()
    {
        return parent;
    }

    public Content getTab()
    {
        if(null != tabProvider)
        {
            return tabProvider.getTab();
        }
        return null;
    }
    /**
     * Interface to get tab for client side
     */
    public interface TabProvider
    {
        public Tab getTab();
    }
}
