/*
 * Shows the escalation value-map table and loads its catalog and item metaclass before the generic
 * catalog setup runs. onBind fetches the catalog "rulesSettings" and stores it in the context. It
 * then fetches the metaclass of the catalog's items by its fqn and stores that too. Only after
 * both are stored does it call the inherited onBind and compact the toolbar.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContentPresenter;

/**
 * Реализация представления справочников-таблиц Эскалации
 */
public class EscalationVMapPresenter extends CatalogContentPresenter<EscalationValueMapContext>
{

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    public EscalationVMapPresenter(TableDisplay<DtObject> display, EventBus eventBus)
    {
        // The context starts with a null catalog, event bus and metaclass; onBind fills in the
        // catalog and metaclass asynchronously.
        super(display, eventBus, new EscalationValueMapContext(null, null, null));
    }

    @Override
    protected void onBind()
    {
        getDisplay().getBlockTitle().setVisible(false);
        // The inherited onBind runs only from the inner success handler, so providers that read
        // the context see both the catalog and the metaclass set.
        metainfoService.getCatalog("rulesSettings", new BasicCallback<Catalog>()
        {
            @Override
            protected void handleSuccess(Catalog catalog)
            {
                context.setCatalog(catalog);
                ClassFqn itemFqn = catalog.getItemMetaClass().getFqn();
                metainfoService.getMetaClass(itemFqn, new BasicCallback<MetaClass>()
                {
                    @Override
                    protected void handleSuccess(MetaClass metaClass)
                    {
                        context.setMetaClass(metaClass);
                        // The qualified super call reaches CatalogContentPresenter.onBind from
                        // inside the anonymous callback.
                        EscalationVMapPresenter.super.onBind();
                        // Runs after the inherited onBind, when the toolbar has been set up.
                        getDisplay().getToolBar().compactAndPutUp();
                    }
                });
            }
        });
    }
}
