/*
 * Builds table columns for the attribute list editor from column codes: the presentation code gets
 * its own column from an assisted-injection factory, and other codes go to the shared factory.
 */
package ru.weldalix.core.client.listeditor.attribute;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryImpl;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Фабрика колонок для AttributeListEditor. Отличается наличием в коллекции еще одной колонки - PresentationColumn.
 *
 */
@Singleton
public class AttributeListEditorColumnFactoryImpl extends ListEditorColumnFactoryImpl<Attribute> implements
        AttributeListEditorColumnFactory
{
    /**
     * Фабрика создания колонки аттрибута.
     */
    @Inject
    AttributeListEditorGinjector.AttributeListEditorColumnFactoryInj attributeColumnFactory;

    /**
     * @see ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryImpl#create(java.lang.String,
     *      ru.weldalix.core.client.common.FactoryParam)
     */
    @Override
    public IsColumn<String, ?> create(String code, FactoryParam<ListEditor<?>, Void> param)
    {
        // The presentation code is checked first, so it never reaches the shared factory.
        if (AttributeListEditorColumnCode.PRESENTATION.equals(code))
        {
            // The model carried in the parameter becomes the column's data source.
            return attributeColumnFactory.presentationColumn(param.getValue());
        }
        // Any other code, such as the title, move and delete codes in COLUMNS, is left to the
        // shared factory.
        return super.create(code, param);
    }
}
