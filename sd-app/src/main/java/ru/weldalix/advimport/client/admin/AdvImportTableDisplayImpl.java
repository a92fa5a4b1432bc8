package ru.weldalix.advimport.client.admin;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * Дисплей таблицы расширенного импорта: таблица с подсветкой строк при наведении и
 * идентификаторами строк
 *
 * @param <T> тип объектов таблицы
 */
public class AdvImportTableDisplayImpl<T> extends TableDisplayImpl<T> implements AdvImportTableDisplay<T>
{
    /**
     * The table factory is injected; the caller supplies the data provider through the assisted
     * factory, so each display is tied to exactly one provider.
     */
    @AssistedInject
    public AdvImportTableDisplayImpl(CoreGinjector.CellTableWithRowsIdFactory<T, HoverCellTableResources> tableFactory,
            @Assisted AsyncDataProvider<T> dataProvider)
    {
        // The table is built around the same provider it is registered with below, so both must be
        // this one instance.
        super(tableFactory.create(dataProvider));
        // таблица получает данные только после регистрации в провайдере
        dataProvider.addDataDisplay(getTable());
    }
}
