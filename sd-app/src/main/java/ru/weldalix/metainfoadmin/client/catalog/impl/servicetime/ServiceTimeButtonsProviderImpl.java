/*
 * Builds the toolbar buttons for service-time catalogs. It takes the inherited buttons and appends
 * a toggle between old and current versions. The toggle flips the oldVersion flag on the shared
 * ServiceTimeContext, and both the criteria provider and the content presenter read that flag to
 * choose their status filter. The toggle then calls the start callback so the caller can react to
 * the new mode.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.StateConstants;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProviderImpl;

public class ServiceTimeButtonsProviderImpl extends CatalogButtonsProviderImpl<ServiceTimeContext>
{
    @Inject
    ObjectService service;

    @Inject
    ServiceTimeMessages messages;

    @Inject
    StateConstants stateConstants;

    @Inject
    ButtonFactory buttonFactory;

    @Override
    public List<ButtonPresenter<Catalog>> create(OnStartCallback<DtObject> callback, ServiceTimeContext context)
    {
        // Starts from the inherited buttons and appends the version toggle, so the toggle is
        // always the last button.
        List<ButtonPresenter<Catalog>> presenters = super.create(callback, context);
        presenters.add(versionPresenter(callback, context));
        return presenters;
    }

    private ButtonPresenter<Catalog> versionPresenter(final OnStartCallback<DtObject> callback,
            final ServiceTimeContext context)
    {
        // The button starts with the oldVersions caption, which matches the context flag's default
        // of false.
        final ButtonPresenter<Catalog> versionBtn = buttonFactory.create("default", messages.oldVersions());
        versionBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The flag is flipped before the title is set and before the callback runs, so
                // both see the new mode. For example, going from false to true changes the caption
                // to usedVersions, offering the way back.
                context.setOldVersion(!context.isOldVersion());
                versionBtn.setTitle(context.isOldVersion() ? messages.usedVersions() : messages.oldVersions());
                // Passes null because there is no object to report. The call only signals that the
                // view mode changed.
                callback.onSuccess(null);
            }
        });
        return versionBtn;
    }
}
