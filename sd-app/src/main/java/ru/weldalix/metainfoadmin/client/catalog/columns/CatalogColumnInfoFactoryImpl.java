/*
 * Turns catalog attributes and command codes into TableDisplay.ColumnInfo entries, pairing each
 * column with a header text and CSS style names. The title attribute gets its column from the
 * title provider, and other attributes get theirs from the assisted default factory. Command
 * columns come from CatalogCommandColumnFactory and receive their commands here. Three lookup maps
 * are filled by the @Inject init methods during injection, and both create paths read them, so
 * only an injected instance works.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.inject.Provider;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Реализация фабрики {@link CatalogColumnInfoFactory}
 *
 */
@Singleton
public class CatalogColumnInfoFactoryImpl implements CatalogColumnInfoFactory
{
    /* Фабрика для создания командных столбцов */
    @Inject
    CatalogCommandColumnFactory commandColumnFactory;

    /* Фабрика для создания ячеек атрибутов */
    @Inject
    CatalogColumnGinModule.CatalogColumnFactory columnFactory;

    /* Провайдер столбца названия */
    @Inject
    Provider<TitleAttributeColumn> titleColumnProvider;

    /* Информация для специализированной фабрики */
    private Map<String, FactoryColumnInfo> factoryColumnInfos;

    /**
     * Header overrides by attribute code; codes absent here fall back to the attribute's own
     * title.
     */
    private Map<String, String> columnTitles;

    /**
     * Extra style appended after the base style, keyed by attribute code.
     */
    private Map<String, FactoryColumnInfo> attributeColumnInfos;

    /* Фабрика для создания списка команд, по переданному коду команды */
    @Inject
    CommandFactory commandFactory;

    @Override
    public TableDisplay.ColumnInfo createAttributeColumn(Attribute attr)
    {
        IsCatalogColumn<?> column = createColumn(attr);
        String title = createTitle(attr);
        String style = createStyle(attr);

        column.asColumn().setCellStyleNames(style);
        TableDisplay.ColumnInfo result = new TableDisplay.ColumnInfo(column, title, attr.getCode());

        // Only the code and title columns are made sortable; every other attribute column keeps
        // the default.
        if (attr.getCode().equals("code") || attr.getCode().equals("title"))
        {
            result.column.asColumn().setSortable(true);
        }
        return result;
    }

    @Override
    public TableDisplay.ColumnInfo createCommandColumn(String code, CommandParam commandParam, String... commands)
    {
        // The raw Map cast lets the commands created for commandParam pass into the typed overload
        // below.
        return createCommandColumn(code, (Map)commandFactory.create(commandParam, commands));
    }

    /** Создаёт {@link TableDisplay.ColumnInfo} столбца с переданными командами */
    public TableDisplay.ColumnInfo createCommandColumn(String code, Map<String, BaseCommand<DtObject, ?>> commands)
    {
        // Unknown codes throw inside commandColumnFactory before the style lookup, and every code
        // it accepts has a factoryColumnInfos entry. Each column it returns extends
        // AbstractCatalogImageColumn, which the cast on the next line relies on.
        IsCatalogColumn<?> column = commandColumnFactory.create(code);
        ((AbstractCatalogImageColumn)column.asColumn()).init(commands);
        column.asColumn().setCellStyleNames(factoryColumnInfos.get(code).style);

        // Command columns get the empty default header and no attribute code.
        return new TableDisplay.ColumnInfo(column, CatalogColumnInfoFactory.DEFAULT_COLUMN_TITLE);
    }

    /**
     * Only the color attribute gets an extra style, the table image cell class.
     */
    @Inject
    public void initAttributeColumnInfos(WidgetResources resources)
    {
        attributeColumnInfos = new HashMap<String, FactoryColumnInfo>();

        attributeColumnInfos.put("color", new FactoryColumnInfo(resources.tables().tableImageCell()));
    }

    /**
     * The color column has an empty header, and the code column uses the shared code label from
     * CommonMessages.
     */
    @Inject
    public void initColumnTitles(CommonMessages messages)
    {
        columnTitles = new HashMap<String, String>();

        columnTitles.put("color", "");
        columnTitles.put("code", messages.code());
    }

    /**
     * The six command codes share the row icon style, titleAttribute aligns left and
     * defaultAttribute adds nothing. Keys must match the ColumnCode values that createStyle and
     * createCommandColumn look up.
     */
    @Inject
    public void initFactoryColumnInfos(WidgetResources resources)
    {
        factoryColumnInfos = new HashMap<String, FactoryColumnInfo>();

        /* атрибут */
        factoryColumnInfos.put("defaultAttribute", new FactoryColumnInfo(""));

        /* колонки для кнопок*/
        factoryColumnInfos.put("copy", new FactoryColumnInfo(resources.tables().tableRowIcons()));
        factoryColumnInfos.put("delete", new FactoryColumnInfo(resources.tables().tableRowIcons()));
        factoryColumnInfos.put("edit", new FactoryColumnInfo(resources.tables().tableRowIcons()));
        factoryColumnInfos.put("restore", new FactoryColumnInfo(resources.tables().tableRowIcons()));
        factoryColumnInfos.put("remove", new FactoryColumnInfo(resources.tables().tableRowIcons()));
        factoryColumnInfos.put("archiveAndRestore", new FactoryColumnInfo(resources.tables().tableRowIcons()));

        /* колонка названия */
        factoryColumnInfos.put("titleAttribute", new FactoryColumnInfo(resources.tables().tableElemsTDLeft()));
    }

    /**
     * Создаёт столбец для данного типа атрибута
     *
     * @param attr - атрибут, переданный для создания колонки
     *
     * @return актуальную колонку справочника
     */
    private IsCatalogColumn<?> createColumn(Attribute attr)
    {
        // Only the title attribute gets the dedicated title column; all others use the default
        // attribute column.
        if (attr.getCode().equals("title"))
        {
            return titleColumnProvider.get();
        }
        return columnFactory.defaultAttribute(attr);
    }

    /**
     * Создаёт стили для данного типа атрибута
     *
     * @param attr - атрибут, переданный для создания стилей колонки
     *
     * @return стили ячейки данного атрибута
     */
    private String createStyle(Attribute attr)
    {
        // Takes the base style by attribute kind, then joins any extra style with a space. For
        // example, attribute color gives the empty default, a space, then the image cell class, so
        // the result starts with a space.
        String result = "";

        if (attr.getCode().equals("title"))
        {
            result = factoryColumnInfos.get(CatalogColumnInfoFactory.ColumnCode.TITLE_ATTRIBUTE).style;
        }
        else
        {
            result = factoryColumnInfos.get(CatalogColumnInfoFactory.ColumnCode.DEFAULT_ATTRIBUTE).style;
        }

        if (attributeColumnInfos.containsKey(attr.getCode()))
        {
            result += " " + attributeColumnInfos.get(attr.getCode()).style;
        }
        return result;
    }

    /**
     * Создаёт заголовок для созданного столбца в зависимости от типа атрибута для которого
     * создаётся столбец
     *
     * @param attr - атрибут, переданный для создания текста заголовка
     *
     * @return заголовок для колонки данного атрибута
     */
    private String createTitle(Attribute attr)
    {
        // containsKey rather than a null check, so an empty override, as for color, still replaces
        // the attribute title.
        if (columnTitles.containsKey(attr.getCode()))
        {
            return columnTitles.get(attr.getCode());
        }

        return attr.getTitle();
    }
}
