/*
 * Change-state button for the advanced list that asks the server which state titles apply to the
 * current selection. refreshDisplay groups the selected objects from the shared list mode by
 * metaclass, sends them with the tool's target state code through the async dispatcher, and only
 * in the success callback runs the base refresh, sets the button text and adjusts visibility.
 * Until the response arrives the display keeps its previous state.
 */
package ru.weldalix.objectlist.client.toolbar;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ChangeStateToolPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetPossibleStateTitlesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetPossibleStateTitlesResponse;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Класс, реализующий кнопку "Смена статуса" для расширенного списка
 */
public class AdvlistChangeStateToolPresenter<T extends ButtonToolDisplay, R extends ObjectListContext>
        extends ChangeStateToolPresenter<T, R>
{

    @Inject
    private ObjectListMode mode;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    public AdvlistChangeStateToolPresenter(T display, EventBus eventBus, ActionHandlerRegistry registry)
    {
        super(display, eventBus, registry);
    }

    @Override
    public void refreshDisplay()
    {
        HashSet<Pair<ClassFqn, String>> states = Sets.newHashSet();
        HashMap<ClassFqn, HashSet<String>> objects = Maps.newHashMap();

        // Example: objects u1 and u2 of class A in state "open" and u3 of class B in state
        // "closed" give states {(A, open), (B, closed)} and objects {A: {u1, u2}, B: {u3}};
        // repeated class/state pairs collapse in the set. An empty selection still dispatches
        // empty collections.
        for(DtObject dto : mode.getSelectedObjects())
        {
            states.add(Pair.create(dto.getMetainfo(), dto.getProperty("state")));
            HashSet<String> uuids = objects.get(dto.getMetainfo());
            if(uuids == null)
            {
                uuids = Sets.newHashSet();
                objects.put(dto.getMetainfo(), uuids);
            }
            uuids.add(dto.getUUID());
        }

        dispatch.execute(new GetPossibleStateTitlesAction(states, objects, getContent().getTargetStateCode()),
                new BasicCallback<GetPossibleStateTitlesResponse>(display)
                {
                    @Override
                    protected void handleSuccess(GetPossibleStateTitlesResponse response)
                    {
                        AdvlistChangeStateToolPresenter.super.refreshDisplay();

                        display.setText(response.getText());

                        // An empty text hides the button, overriding any visibility set by the
                        // base refresh just above.
                        if(response.getText().isEmpty())
                        {
                            display.setVisible(false);
                        }

                        // Requires the display to be a Widget; when the button ends up visible its
                        // parent panel is shown too, so it is not left inside a hidden panel.
                        Widget toolPanel = ((Widget)display).getParent();

                        if(display.isVisible() && null != toolPanel)
                        {
                            toolPanel.setVisible(true);
                        }
                    }
                });
    }
}
