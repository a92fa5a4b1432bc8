/*
 * Passive "Refresh list" tool presenter that only sets the button title: refreshDisplay shows the
 * content's localized caption, or the common "refresh" message when that caption is empty. It adds
 * no handlers of its own, so the button label is all this class controls.
 */
package ru.weldalix.objectlist.client.mode.passive;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.display.RefreshObjectListDisplay;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.toolbar.RefreshObjectListToolPresenter;

/**
 * Пассивный режим отображения Обновить список
 */
public class RefreshObjectListToolPresenterPassive<R extends ObjectListContext>
        extends AbstractContentPresenter<RefreshObjectListDisplay, RefreshObjectListTool, R>
        implements RefreshObjectListToolPresenter<R>
{
    @Inject
    CommonMessages messages;

    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    public RefreshObjectListToolPresenterPassive(RefreshObjectListDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "RefreshObjectListTool");
    }

    @Override
    public void refreshDisplay()
    {
        // The caption is localized through MetainfoUtils; a value that ObjectUtils.isEmpty treats
        // as empty drops to the fallback message below.
        String titleFromContent = metainfoUtils.getLocalizedValue(getContent().getCaption());
        if(!ObjectUtils.isEmpty(titleFromContent))
        {
            getDisplay().getBtnTitle().setText(titleFromContent);
        }
        else
        {
            getDisplay().getBtnTitle().setText(messages.refresh());
        }
    }
}
