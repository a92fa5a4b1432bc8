/*
 * Opens the copy form for an item of an escalation value-map catalog. The inherited copy command
 * asks getPresenter for a presenter for the chosen value. The context is built the same way as in
 * the add and edit commands, and the injected form factory returns a copy form.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.command.CopyCatalogItemCommand;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms.EscalationValueMapItemFormContext;

public class CopyEscalationVMapItemCommand extends CopyCatalogItemCommand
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
    public CopyEscalationVMapItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    @Override
    protected CallbackPresenter<DtObject, IProperties> getPresenter(DtObject value)
    {
        // The context carries the catalog, the folder flag and the source value, so the copy form
        // can start from the item being copied.
        EscalationValueMapItemFormContext context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createCopyForm(context);
    }
}
