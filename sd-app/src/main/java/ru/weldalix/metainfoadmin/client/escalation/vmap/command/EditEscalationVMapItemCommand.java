/*
 * Opens the edit form for an item of an escalation value-map catalog. The inherited edit command
 * asks getPresenter for a presenter for the item it is given. A form context is built from the
 * catalog, the folder flag and the item, and the injected form factory returns the edit form.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.command.EditCatalogItemCommand;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms.EscalationValueMapItemFormContext;

public class EditEscalationVMapItemCommand extends EditCatalogItemCommand
{
    /** Фабрика форм элементов таблиц соответствий эскалации */
    @Inject
    CatalogItemFormFactory<EscalationValueMapItemFormContext> formFactory;

    /**
     * Конструктор команды
     * 
     * @param param
     *            объект, содержащий все необходимые параметры
     */
    @Inject
    public EditEscalationVMapItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    @Override
    protected CallbackPresenter<DtObject, IProperties> getPresenter(DtObject value)
    {
        // The info presenter's edit button reaches this command through the refreshing parameter,
        // so a completed edit passes refreshCallback back to the page.
        EscalationValueMapItemFormContext context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createEditForm(context);
    }
}
