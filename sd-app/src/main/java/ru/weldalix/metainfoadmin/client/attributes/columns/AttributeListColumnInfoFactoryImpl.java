/*
 * Builds column descriptions for the attribute list. Each one combines a template for a column
 * code with a widget creator from AttributeListColumnFactory. The constructor prepares one
 * template per code, holding the header text, CSS class, width and code. Each request copies the
 * template and sets the widget creator on the copy, so the templates are never modified and every
 * caller gets its own object. The string-based createCommandColumn first builds the command
 * through CommandFactory. It then delegates to the overload that takes a command and a context.
 */
package ru.weldalix.metainfoadmin.client.attributes.columns;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.attributes.commands.AttributeCommandParam;

/**
 * Реализация {@link AttributeListColumnInfoFactory}
 */
@Singleton
public class AttributeListColumnInfoFactoryImpl implements AttributeListColumnInfoFactory
{

    private final AttributeListColumnFactory columnFactory;
    /**
     * Filled only in the constructor and read only in buildColumnInfo, keyed by the column codes
     * listed in AttributeColumnCode.
     */
    private final Map<String, GroupList.ColumnInfo<Attribute>> columnInfos;

    /**
     * Field injection happens after the constructor returns, so this field is still null inside
     * the constructor; it is used only in createCommandColumn.
     */
    @Inject
    CommandFactory commandFactory;

    @Inject
    public AttributeListColumnInfoFactoryImpl(AttributesMessages messages,
            CommonMessages cmessages, AttributeListColumnFactory columnFactory)
    {
        this.columnFactory = columnFactory;
        this.columnInfos = new HashMap<String, GroupList.ColumnInfo<Attribute>>();

        // The data column widths add up to 90%: title 26, plus code, type, editable, required and
        // unique at 9 each, plus defaultValue 19. The button columns have no set width.
        columnInfos.put("title", new GroupList.ColumnInfo<Attribute>(cmessages.title(), WidgetResources.INSTANCE.tables()
                .tableElemsTDLeft(), "26%", "title", null));
        columnInfos.put("code", new GroupList.ColumnInfo<Attribute>(cmessages.code(), "", "9%", "code", null));
        columnInfos.put("type", new GroupList.ColumnInfo<Attribute>(cmessages.typeOfValue(), "", "9%", "type", null));
        columnInfos.put("editable", new GroupList.ColumnInfo<Attribute>(messages.editable(), WidgetResources.INSTANCE.all()
                .alignCenter(), "9%", "editable", null));
        columnInfos.put("required", new GroupList.ColumnInfo<Attribute>(messages.mandatory(), WidgetResources.INSTANCE.all()
                .alignCenter(), "9%", "required", null));
        columnInfos.put("unique",
                new GroupList.ColumnInfo<Attribute>(messages.unique(), WidgetResources.INSTANCE.all().alignCenter(), "9%", "unique", null));
        columnInfos.put("defaultValue", new GroupList.ColumnInfo<Attribute>(cmessages.defaultValue(), "", "19%", "defaultValue", null));
        // The button columns have an empty header and use the icon cell style.
        columnInfos.put("editButton", new GroupList.ColumnInfo<Attribute>("", WidgetResources.INSTANCE.root().tableElemsTDIcons(), "", "editButton", null));
        columnInfos.put("deleteButton", new GroupList.ColumnInfo<Attribute>("", WidgetResources.INSTANCE.root().tableElemsTDIcons(), "", "deleteButton", null));
    }

    @Override
    public GroupList.ColumnInfo<Attribute> create(String code)
    {
        // The shown column factory throws IllegalArgumentException for unknown codes, so an
        // unregistered code surfaces as that exception rather than as null here.
        WidgetCreator<Attribute> column = columnFactory.get(code);
        if (null == column)
            return null;

        return buildColumnInfo(code, column);
    }

    @Override
    public GroupList.ColumnInfo<Attribute> createCommandColumn(String code, AttributeCommandParam param, String cmd)
    {
        // The command comes from CommandFactory using the name cmd and param, and it is cast to
        // the type that the button column factory expects. The context is taken from param.
        return createCommandColumn(code, (BaseCommand<?, ?>) commandFactory.create(cmd, param), param.getContext());
    }

    /**
     * Создать колонку с кнопкой
     * 
     * @param code ключ
     * @param command команда
     * @param context контекст
     */
    public GroupList.ColumnInfo<Attribute> createCommandColumn(String code, BaseCommand<?, ?> command, Context context)
    {
        WidgetCreator<Attribute> column = columnFactory.getButtonColumn(code, command, context);
        if (null == column)
            return null;

        return buildColumnInfo(code, column);
    }

    // ------------------------ Приватные методы -----------------------------------
    /**
     * Внутренний метод для создания колонки
     * 
     * @param key ключ
     * @param column текущая колонка
     */
    private GroupList.ColumnInfo<Attribute> buildColumnInfo(String key, WidgetCreator<Attribute> column)
    {
        // Returns null when the factory knows a code that has no template in columnInfos.
        GroupList.ColumnInfo<Attribute> source = columnInfos.get(key);
        if (null == source)
            return null;
        // Copying the template leaves the shared template unchanged when setColumn is called on
        // the copy.
        GroupList.ColumnInfo<Attribute> result = new GroupList.ColumnInfo<Attribute>(source);
        result.setColumn(column);
        return result;
    }
}
