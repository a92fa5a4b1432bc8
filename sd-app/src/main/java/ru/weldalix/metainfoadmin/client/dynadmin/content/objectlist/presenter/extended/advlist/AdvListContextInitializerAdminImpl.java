/*
 * Extends the admin list context setup with a toolbar context for the advanced list. After the
 * base initialization, init wraps the list's own context in an AdvListToolBarUIContext and stores
 * it in the shared AdvListGlobalContext, where AdvListUIGinModule's provider reads it. destroy
 * tears down the base setup first and then the stored toolbar context.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ListContextInitializerAdminImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;

/**
 * Инициализация контекста расширенной табличной формы для АП (AdminPanel)
 */
public class AdvListContextInitializerAdminImpl extends ListContextInitializerAdminImpl
{
    @Inject
    private AdvListGlobalContext advListGlobalContext;

    @Override
    public void destroy()
    {
        super.destroy();
        // Assumes that init has already stored a toolbar context in the shared holder.
        advListGlobalContext.getAdvListContext().destroy();
    }

    @Override
    public void init(ObjectListBase content, UIContext parentContext)
    {
        super.init(content, parentContext);
        // Must follow super.init, which this code relies on to make listContext available. The
        // list context must be an ObjectListUIContext, otherwise the cast throws
        // ClassCastException.
        advListGlobalContext.setAdvListContext(
                new AdvListToolBarUIContext((ObjectListUIContext)listContext.getContext()));
    }
}
