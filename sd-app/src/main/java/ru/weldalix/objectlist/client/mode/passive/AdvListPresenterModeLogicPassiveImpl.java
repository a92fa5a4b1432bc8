/*
 * Passive-mode logic for the advanced list: on binding it disables the injected advanced-list
 * pager before running the parent binding, so the pager cannot be used in this mode.
 */
package ru.weldalix.objectlist.client.mode.passive;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.ListPresenterModeLogicImpl;

public class AdvListPresenterModeLogicPassiveImpl<C extends ObjectListBase, R extends ObjectListContext>
        extends ListPresenterModeLogicImpl<C, R, ObjectListPassive, AdvList>
{
    @Inject
    @Named("advlistPager")
    private DoublePager pager;
    
    @Override
    protected void onBind()
    {
        // Done before super.onBind() so the pager is already off when the parent binding runs.
        pager.setEnabled(false);
        super.onBind();
    }
}
