package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import javax.inject.Named;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Фабрики для создания колонок
 *
 */
@GinModules({ColumnsGinModule.class})
public interface ColumnsGinjector extends Ginjector
{
    /** Фабрика для создания хидера */
    interface DataTableHeaderFactoryInj
    {
        /** создание хидера */
        @Named(ColumnFactory.DataTableColumnCode.DATA_TABLE_HEADER)
        Header<String> headerWithID(@Assisted("text") String text, @Assisted("debugID") String debugID);
    }

    /**
     * Фабрика для колонки "одна(много) иконка + комманда" для объектов т.
     */
    interface CommandImageColumnFactory<T>
    {
        /**
         * метод создания колонки
         */
        Column<T, ?> createMultiImageColumn(Function<T, List<String>> extractor,
                @Assisted("stat") Function<String, ImageResource> statImage,
                @Assisted("hover") Function<String, ImageResource> hoverImage, Map<String, ClosureCommand<T>> commands);

        /**
         * создание простой колонки с картинкой
         *
         * @param command команда для выполнения при выборе на колонке
         */
        Column<T, ?> createSingleImageColumn(String code, @Assisted("stat") ImageResource statImage,
                @Assisted("hover") ImageResource hoverImage, ClosureCommand<T> command);
    }

    /**
     * Фабрика для кнопочных колонок - данный для создания колонок
     *
     */
    interface CommandButtonColumnFactory<T>
    {
        /**
         * метод создания кнопочной колонки
         * @param title - текст на подложке 
         * @param command - комманда при выборе на колонке
         */
        Column<T, ?> createButtonColumn(@Assisted("title") String title, ClosureCommand<T> command);
    }
 
}
