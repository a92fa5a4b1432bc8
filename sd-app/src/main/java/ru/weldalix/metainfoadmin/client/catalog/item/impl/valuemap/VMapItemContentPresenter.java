/*
 * Drives the rows table of a value-map catalog item. On bind it sets the block title and builds
 * the toolbar buttons, then loads the metaclass named by the item's attributeType. Columns are
 * generated and rows shown only after that metaclass arrives. Rows live in the item's rowSet
 * property, so a refresh command reloads the whole item from the server and redraws the table. The
 * presenter listens for that command on its own bus and also on the context's bus when the two
 * differ.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.mvp.PresenterCommandHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display.VMapItemContentColumnsProviderFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.VMapItemContentButtonProviderFactory;

/**
 * Презентер содержимого элемента справочника вида "Таблица соответствий": строки таблицы
 * ("rowSet"), колонки по определяемым и определяющим атрибутам и кнопки работы со строками
 *
 * @param <C> контекст элемента справочника
 */
public class VMapItemContentPresenter<C extends ValueMapItemContext>
        extends CatalogItemContentPresenter<C, VMapItemContentDisplay> implements PresenterCommandHandler
{
    /**
     * These fields are injected after construction, so none of them can be used in the
     * constructor.
     */
    @Inject
    VMapItemContentColumnsProviderFactory<C> columnsProviderFactory;
    @Inject
    VMapItemContentButtonProviderFactory<C> buttonProviderFactory;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    ObjectService objectService;
    @Inject
    CatalogMessages messages;

    @Inject
    public VMapItemContentPresenter(VMapItemContentDisplay display, EventBus eventBus, @Assisted C context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void onPresenterCommand(String command)
    {
        // Only the refresh command is handled. Any other command string, including null, is
        // ignored.
        if (!"refresh".equals(command))
        {
            return;
        }
        // Строки сохраняются в элементе справочника, поэтому после изменения он загружается заново
        objectService.getObject(context.getCatalogItem().getUUID(), new BasicCallback<DtObject>(getDisplay())
        {
            @Override
            protected void handleSuccess(DtObject value)
            {
                // The reloaded object replaces the context's item, so the next rowSet lookup reads
                // the saved rows.
                context.setCatalogItem(value);
                refreshDisplay();
            }
        });
    }

    @Override
    public void refreshDisplay()
    {
        List<Map<String, Object>> rows = context.getCatalogItem().getProperty("rowSet");
        if (null == rows)
        {
            // An absent rowSet becomes an empty list, so the table shows zero rows instead of
            // failing on size().
            rows = Collections.emptyList();
        }
        getDisplay().getTable().setRowData(0, rows);
        // The count is marked exact. For three rows, the table reports exactly 3 and expects no
        // more.
        getDisplay().getTable().setRowCount(rows.size(), true);
    }

    @Override
    protected void onBind()
    {
        getDisplay().getBlockTitle().setText(messages.valueMapTable());
        ToolBarDisplayMediator<?> toolBar = new ToolBarDisplayMediator<Object>(getDisplay().getToolBar());
        buttonProviderFactory.create(context, toolBar).generateButtons();

        // Колонки таблицы - атрибуты класса, к которому относится таблица соответствий
        MetaClassLite attributeType = context.getCatalogItem().getProperty("attributeType");
        // Columns depend on the metaclass attributes, so they are built inside this callback. The
        // first refreshDisplay also waits until the columns exist.
        metainfoService.getMetaClass(attributeType.getFqn(), new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass metaClass)
            {
                // The metaclass is stored in the context before the columns factory is given that
                // context.
                context.setMetaClass(metaClass);
                columnsProviderFactory.create(context, getDisplay().getTable().asWidget()).generateColumns();
                refreshDisplay();
            }
        });

        // Команды строк сообщают об изменении и через шину компонента, и через общую шину
        registerHandler(eventBus.addHandler(PresenterCommandEvent.getType(), this));
        // When the context uses the same bus, a second registration would handle each refresh
        // twice. This check registers the handler only once in that case.
        if (context.getEventBus() != eventBus)
        {
            registerHandler(context.getEventBus().addHandler(PresenterCommandEvent.getType(), this));
        }
    }
}
