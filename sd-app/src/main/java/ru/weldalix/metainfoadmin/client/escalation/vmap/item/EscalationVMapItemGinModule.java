/*
 * Assembles the GIN bindings for viewing and editing escalation value-map catalog items. It fills
 * a generic value-map module with escalation-specific classes. configure installs the item-form
 * module first, then creates a ValueMapItemParameterizedGinModule keyed to
 * EscalationValueMapItemContext. It sets that module's toolbar, command, row, display and
 * catalog-item parts through chained setters and installs it last. The nested interface holds the
 * codes for the add-row and edit-row commands on table rows.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.VMapItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.display.EscalationVMapItemContentCell;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.display.EscalationVMapItemContentColumnsProviderImpl;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms.EscalationVMapItemFormGinModule;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.EscalationVMapItemContentButtonDescProvider;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.EscalationVMapItemTargetPropertyContainer;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.command.EscalationVMapItemCommandFactoryInitializer;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.command.EscalationVMapRowSetConverter;

/**
 * ГИН-модуль для эскалаций
 * 
 */
public class EscalationVMapItemGinModule extends AbstractGinModule
{
    /**
     * The parameterized module is configured completely before the final install(ginModule). Any
     * new toolbar, row, display or sub-presenter setting therefore belongs above that call, not
     * after it.
     */
    protected void configure()
    {
        // Installed as a separate module, apart from the parameterized module configured below.
        install(new EscalationVMapItemFormGinModule());

        // Keying the generic module by EscalationValueMapItemContext types its presenters,
        // providers and factories to that context. This matches the type literals set later, such
        // as VMapItemContentPresenter<EscalationValueMapItemContext>, the sub-presenter factory,
        // and the info presenter that takes this context as its assisted argument.
        ValueMapItemParameterizedGinModule<EscalationValueMapItemContext> ginModule = ValueMapItemParameterizedGinModule
            .create(EscalationValueMapItemContext.class);

        // настройки модуля для тулбара и его команд
        ginModule.forToolbar().setContentButtonDescProvider(EscalationVMapItemContentButtonDescProvider.class)
            .forCommands().setVMapRowSetConverter(EscalationVMapRowSetConverter.class).setCommandFactoryInitializer(EscalationVMapItemCommandFactoryInitializer.class);

        // настройки модуля для формы редактирования записи в таблице значений
        ginModule.forRows().forRowProperties().setTargetPropertyContainer(
            EscalationVMapItemTargetPropertyContainer.class);

        // настройки ячеек списка 
        ginModule.forDisplay().setContentCell(EscalationVMapItemContentCell.class).setContentColumnsProvider(
            EscalationVMapItemContentColumnsProviderImpl.class);

        // настройки для формы редактирования таблицы значений и дополнительные свойства в форме
        ginModule.forCatalogItem().setSubPresenters(
            new TypeLiteral<EscalationVMapItemInfoPresenter>() {},
            new TypeLiteral<VMapItemContentPresenter<EscalationValueMapItemContext>>() {},
            new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<EscalationValueMapItemContext>>() {})
            .setInfoPropertyDescProvider(new TypeLiteral<EscalationVMapItemInfoPropertyDescProvider>() {});

        // установка в гин зависимости
        install(ginModule);
    }

    /**
     * Содержит коды команд для редактирования значений таблицы
     * 
     */
    public interface EscalationVMapItemRowCommandCode
    {
        /** Добавляет строку с таргетом события */
        String ADD_ROW = "escalationVMapAddRow";
        /** Редактирует строку с таргетом события */
        String EDIT_ROW = "escalationVMapEditRow";
    }

}
