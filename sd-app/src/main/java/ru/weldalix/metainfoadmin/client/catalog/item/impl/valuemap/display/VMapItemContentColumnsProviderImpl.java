/*
 * Fills a value-map cell table with columns for one context. It adds a data column per attribute
 * code listed in the catalog item's targetAttrs property, then one per code in sourceAttrs, then
 * edit and delete image-button columns. The context and table come from the assisted factory,
 * while cells, header cells, commands and icons are injected. The command names serve as shared
 * keys between the command map built in generateColumns and the icon maps filled by setImages, so
 * all three must use the same strings.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.common.collect.Maps;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapDeleteRowCommand;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapEditRowCommand;

public class VMapItemContentColumnsProviderImpl<C extends ValueMapItemContext>
        implements
            VMapItemContentColumnsProvider<C>
{
    @Inject
    ColumnsGinjector.CommandImageColumnFactory<Map<String, Object>> actionColumnFactory;

    /**
     * Провайдер команды с действием для редактирования строки
     */
    @Inject
    private Provider<VMapEditRowCommand<C>> editRowCommandProvider;

    /**
     * Провайдер команды с действием для удаления строки
     */
    @Inject
    private Provider<VMapDeleteRowCommand<C>> deleteRowCommandProvider;

    /**
     * Ячейка для рисования содержимого
     */
    @Inject
    private Provider<VMapItemContentCell<C>> columnCellProvider;

    /**
     * Ячейка для рисования заголовока
     */
    @Inject
    private Provider<VMapItemContentHeaderCell> headerCellProvider;

    /**
     * Context whose meta-class supplies the attributes and whose catalog item lists the column
     * codes.
     */
    private final C context;

    protected final CellTable<Map<String, Object>> table;

    /**
     * Картинки для обычного состояния
     */
    private final Map<String, ImageResource> statImages = Maps.newHashMap();

    /**
     * Картинки для состояния при наведении мыши
     */
    private final Map<String, ImageResource> hoverImages = Maps.newHashMap();

    /**
     * Конструктор.
     *
     * @param context
     *            - контекст, {@link ValueMapItemContext}
     */
    @Inject
    public VMapItemContentColumnsProviderImpl(@Assisted C context, @Assisted CellTable<Map<String, Object>> table)
    {
        this.context = context;
        this.table = table;
    }

    @Override
    public void generateColumns()
    {
        // создание команд
        Map<String, ClosureCommand<Map<String, Object>>> commands = Maps.newHashMap();
        // Each call builds fresh edit and delete commands bound to this context.
        commands.put("VMapEditRowCommand", editRowCommandProvider.get().setContext(context));
        commands.put("VMapDeleteRowCommand", deleteRowCommandProvider.get().setContext(context));
        // добавление колонок для таблицы
        addDataColumns("targetAttrs");
        // Columns are appended, so target attributes come first, then source attributes, then the
        // two action columns.
        addDataColumns("sourceAttrs");
        // кнопки для взаимодействия с данными
        addActionColumns(commands);
    }

    /**
     * Method injection fills both icon maps while the instance is being built, so generateColumns
     * finds them populated.
     */
    @Inject
    public void setImages(WidgetResources resources)
    {
        statImages.put("VMapEditRowCommand", resources.editIcon());
        statImages.put("VMapDeleteRowCommand", resources.deleteIcon());
        hoverImages.put("VMapEditRowCommand", resources.editIconHover());
        hoverImages.put("VMapDeleteRowCommand", resources.deleteIconHover());
    }

    /**
     * Создается и добавляется в таблицу колнка, со всеми элементами
     */
    protected void addDataColumn(String code, String attrsType)
    {
        Attribute attr = context.getMetaClass().getAttribute(code);

        // A new cell is taken for each column because setAttribute stores this attribute's
        // presentation factory on the cell. One shared cell would render every column with the
        // last attribute's factory.
        VMapItemContentCell<C> cell = columnCellProvider.get();
        cell.setAttribute(attr);
        VMapItemContentHeaderCell headerCell = headerCellProvider.get();
        // The header cell receives the column kind and the attribute code, and the code becomes
        // its element id.
        headerCell.init(attrsType, code);

        // The data column reads the row value by code, and the header shows the attribute title.
        table.addColumn(new VMapItemContentDataColumn(cell, context.getMetaClass(), code),
            new VMapItemContentHeader(headerCell, attr.getTitle()));
    }

    /**
     * Добавление колонок в аутпут (WHERE или SELECT)
     *
     */
    protected void addDataColumns(String attrsType)
    {
        // The catalog item property named by attrsType holds the attribute codes; an empty
        // collection adds no columns.
        Collection<String> codes = context.getCatalogItem().<Collection<String>> getProperty(attrsType);
        for (String code : codes)
        {
            addDataColumn(code, attrsType);

        }
    }

    /**
     * Добавляет кнопки для взаимодейтвия со строкой
     */
    void addActionColumns(Map<String, ClosureCommand<Map<String, Object>>> commands)
    {
        // В таблице последние две колонки - кнопки взаимодейтсия
        List<String> actions = Arrays.asList("VMapEditRowCommand", "VMapDeleteRowCommand");

        for (String action : actions)
        {
            // Each action gets a single-image column with its normal and hover icons and the
            // command stored under the same key.
            table.addColumn(actionColumnFactory.createSingleImageColumn(action, statImages.get(action),
                hoverImages.get(action), commands.get(action)));
        }
    }
}
