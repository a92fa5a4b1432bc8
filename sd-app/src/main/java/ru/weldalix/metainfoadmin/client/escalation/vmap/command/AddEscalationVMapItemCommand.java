/*
 * Opens the add form for an item of an escalation value-map catalog. The inherited add-item
 * command asks getPresenter for a presenter for the chosen value. getPresenter builds a form
 * context and has the injected form factory return an add form. The constructor only hands the
 * assisted parameter object to the base command.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.AddCatalogItemCommand;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms.EscalationValueMapItemFormContext;

public class AddEscalationVMapItemCommand extends AddCatalogItemCommand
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
    public AddEscalationVMapItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    /**
     * Builds the presenter from the catalog known to the base command, the base class's folder
     * check on the value, and the value itself.
     */
    @Override
    protected CallbackPresenter<DtObject, IProperties> getPresenter(DtObject value)
    {
        // The same context type feeds createAddForm, createCopyForm and createEditForm, so all
        // three commands only differ in which factory method they call.
        EscalationValueMapItemFormContext context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createAddForm(context);
    }
}
