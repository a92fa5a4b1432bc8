/*
 * Runs a dialog for editing or adding one row of a value-map catalog item, whose rows are held in
 * the item's rowSet property as maps from attribute code to value. Binding builds two property
 * containers, target then source, and shows the dialog only after both report
 * PropertiesBindedEvent on the local bus, so target fields come before source fields. On apply the
 * values are validated and checked for uniqueness against the existing rows. A passing row is
 * appended if the form is new, the row set is converted and saved through objectService, and a
 * refresh command follows success. init must run before binding.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.property.PropertiesReadyEvent;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.ApplyFormHandler;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.catalog.valuemap.VMapCatalogItemRowUniqueCheck;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainer;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainerFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.source.VMapItemRowSourcePropertyContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.target.VMapItemRowTargetPropertyContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapRowSetConverter;

/**
 * Форма для редактирования строки справочника соответствий.
 * <br/>Целевые и исходные атрибуты заполняются в отдельных контейнерах свойств.
 */
public class VMapItemRowForm<C extends ValueMapItemContext> extends OkCancelPresenter<PropertyDialogDisplay> implements
        PropertiesBindedHandler, ApplyFormHandler
{
    @Inject
    ObjectService objectService;

    @Inject
    VMapItemRowsMessages messages;

    @Inject
    VMapItemRowPropertyContainerFactory<VMapItemRowTargetPropertyContext, C> targetPropertyFactory;
    @Inject
    VMapItemRowPropertyContainerFactory<VMapItemRowSourcePropertyContext, C> sourcePropertyFactory;

    /**
     * A new handler instance is taken for each container, because each handler keeps its own
     * container as state.
     */
    @Inject
    private Provider<VMapItemRowPropertiesReadyHandler> propertiesReadyHandlerProvider;

    @Inject
    VMapRowSetConverter<C> rowSetConverter;

    /**
     * Carries PropertiesBindedEvent from the ready handlers back to this form, separate from the
     * shared eventBus.
     */
    @Inject
    @Named("new") EventBus localEventBus;


    // используется для валидации строки справочника соответствий
    @Inject private Processor validationProcessor;

    // редактируемый объект
    private DtObject catalogItem;
    // Мета класс объекта
    private MetaClass metaClass;
    // значения свойств, которые надо отобразить на форме
    private Map<String, Object> values;

    /**
     * Null until onBind creates them; onApply and onPropertiesBinded dereference both.
     */
    private VMapItemRowPropertyContainer targetPropertyContainer;
    private VMapItemRowPropertyContainer sourcePropertyContainer;

    private C valueMapItemContext;

    private boolean isNewForm;

    @Inject
    public VMapItemRowForm(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Устанавливает контекст и данные необходимые для работы формы
     */
    public void init(C valueMapItemContext, Map<String, Object> values)
    {
        this.catalogItem = valueMapItemContext.getCatalogItem();
        this.metaClass = valueMapItemContext.getMetaClass();
        this.values = values;
        this.valueMapItemContext = valueMapItemContext;

        // An empty map marks a new row: onApplyForm then appends it to rowSet, while a non-empty
        // map is never appended.
        this.isNewForm = values.isEmpty();
    }

    @Override
    public void onApply()
    {
        // если валидация не прошла, форма остаётся открытой
        if (!validationProcessor.validate())
            return;

        // В случае, когда существует уже объект с такими же значениями для исходных атрибутов, то будет ошибка о дублировании значений.
        Map<String, Object> originalValues = Maps.newHashMap(values);

        // Results are discarded; the calls are made for their effect before the uniqueness check
        // reads values, and the snapshot above lets a rejected row be rolled back.
        targetPropertyContainer.getValues();
        sourcePropertyContainer.getValues();

        List<Map<String, Object>> rows = catalogItem.getProperty("rowSet");

        Collection<String> sourceAttrs = catalogItem.getProperty("sourceAttrs");
        // The check is built from the source attribute codes and the existing rows, then applied
        // to the edited values.
        VMapCatalogItemRowUniqueCheck uniqueCheck = new VMapCatalogItemRowUniqueCheck(sourceAttrs, rows);
        if (!uniqueCheck.isRowUnique(values))
        {
            // On a duplicate the message is shown, values are rolled back and the dialog stays
            // open, since super.onApply is not reached.
            showAttentionNonUniqueRow();
            restoreValues(originalValues);
            return;
        }
        super.onApply();
    }

    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        // ApplyFormEvent travels on the shared bus, so events from other forms are ignored.
        if (!event.getPresenter().equals(this))
            return;

        List<Map<String, Object>> rows = catalogItem.getProperty("rowSet");
        // Only a new form appends its values map to the rows list read from catalogItem.
        if (isNewForm)
        {
            // создание строки
            rows.add(values);
        }

        // генерация набора строк для сохранения
        MapProperties ps = new MapProperties();
        // The saved row set is produced by rowSetConverter from the context rather than taken from
        // rows directly.
        ps.setProperty("rowSet", rowSetConverter.convert(valueMapItemContext));

        // Handlers are removed before the asynchronous save starts, so this form reacts to no
        // further events.
        unbind();
        objectService.editObject(catalogItem, ps, new BasicCallback<DtObject>(valueMapItemContext.getDisplay())
        {
            @Override
            protected void handleSuccess(DtObject response)
            {
                eventBus.fireEvent(new PresenterCommandEvent("refresh"));
            }
        });
    }

    @Override
    public void onPropertiesBinded(PropertiesBindedEvent event)
    {
        // Containers are bound in a chain: when the target finishes, source binding starts, and
        // when the source finishes, the dialog is shown, so it opens with all fields present.
        if (targetPropertyContainer.equals(event.getPropertyContainer()))
        {
            sourcePropertyContainer.bind();
        }
        else if (sourcePropertyContainer.equals(event.getPropertyContainer()))
        {
            getDisplay().display();
        }

        // Tab order is refreshed after every container that reports completion.
        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    /**
     * Показывает сообщение о неуникальности строки
     */
    public void showAttentionNonUniqueRow()
    {
        int targetAttrCount = ((Collection<String>) catalogItem.getProperty("targetAttrs")).size();
        getDisplay().getErrorMessage().setText(getAttentionMessage(targetAttrCount));
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Registered before any container is bound, so the handler is in place when a container
        // reports completion.
        registerHandler(localEventBus.addHandler(PropertiesBindedEvent.getType(), this));

        targetPropertyContainer = bindPropertyContainer(targetPropertyFactory, "targetAttrs");
        sourcePropertyContainer = bindPropertyContainer(sourcePropertyFactory, "sourceAttrs");

        setCaption(messages.tableEditing());
        // Only the target container is bound here; the source container is bound from
        // onPropertiesBinded once the target is done.
        targetPropertyContainer.bind();

        registerHandler(eventBus.addHandler(ApplyFormEvent.getType(), this));
    }

    /**
     * Создает требуемые свойства и подвязывает обработчик для окончания инициализации виджетов
     *
     * @param propertyContainerFactory фабрика контейнера свойств
     * @param propertiesCode           код свойства объекта, содержащего список атрибутов
     */
    private <T extends VMapItemRowPropertyContext> VMapItemRowPropertyContainer bindPropertyContainer(
            VMapItemRowPropertyContainerFactory<T, C> propertyContainerFactory,
            String propertiesCode)
    {
        // The context receives the attribute codes from the given item property as a new list, the
        // shared values map, the meta class and the item.
        T context = propertyContainerFactory.createContext(
                Lists.newArrayList((Iterable<String>) catalogItem.getProperty(propertiesCode)), values,
                metaClass, catalogItem);

        // Both containers get the same validationProcessor that onApply calls before the
        // uniqueness check.
        VMapItemRowPropertyContainer result = propertyContainerFactory.create(context, validationProcessor);

        // The ready handler fills the dialog from values and then fires PropertiesBindedEvent on
        // the form's local bus.
        registerHandler(context.getLocalEventBus().addHandler(PropertiesReadyEvent.getType(), propertiesReadyHandlerProvider.get()
                .init(result, values, getDisplay(), localEventBus)));

        return result;
    }

    /**
     * Получение сообщения о наличии одинаковых исходных атрибутов, но разных целевых.
     */
    private String getAttentionMessage(int targetAttrCount)
    {
        // With targetAttrs of size 1 the singular message is chosen; sizes 0, 2 or 3 give the
        // plural one.
        if (targetAttrCount == 1)
            return messages.targetAttributeCantBeDefinedByTwoRules();
        else
            return messages.targetAttributesCantBeDefinedByTwoRules();
    }

    /**
     * Восстановление значений из оригинала.
     *
     * @param originalValues - первоначальные данные.
     */
    private void restoreValues(Map<String, Object> originalValues)
    {
        // Only keys present in the snapshot are overwritten; keys added after it stay in values.
        for (Map.Entry<String, Object> entry : originalValues.entrySet())
        {
            values.put(entry.getKey(), entry.getValue());
        }
    }
}
