package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import javax.inject.Named;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Ginjector модуля AttributeListEditor
 *
 */
@GinModules(
    {
            // This Ginjector is injected into the presentation column to get cells and column
            // factories.
            AttributeListEditorGinModule.class
    })
public interface AttributeListEditorGinjector extends Ginjector
{

    /**
     * Фабрика фабрик колонок
     *
     */
    public interface AttributeListEditorColumnFactoryInj
    {
        /**
         * Создает колонку отображения презентации.
         *
         * @param model
         *            модель.
         * @return нужная колонка.
         */
        @Named(AttributeListEditorColumnFactory.AttributeListEditorColumnCode.PRESENTATION)
        public IsColumn<String, String> presentationColumn(ListEditor<?> model);
    }

    /**
     * Возвращает фабрику фабрик колонок
     * 
     * @return фабрика фабрик колонок
     */
    public AttributeListEditorColumnFactoryInj attributeListEditorColumnFactoryInj();

    /**
     * Возвращает ячейку колонки представления
     * 
     * @return ячейка колонки представления
     */
    public AttributeListEditorPresentationCell attributeListEditorPresentationCell();

}
