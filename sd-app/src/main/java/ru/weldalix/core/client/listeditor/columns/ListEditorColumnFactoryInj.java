package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.resources.client.ImageResource;

import javax.inject.Named;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/** Фабрика колонок редактора списка, создаваемых во время выполнения */
public interface ListEditorColumnFactoryInj
{
    /** Колонка удаления */
    @Named("listEditorDeleteColumn")
    IsColumn<String, ImageResource> deleteListEditorColumn(ListEditor<?> model);

    /** Колонка смещения вниз */
    @Named("listEditorMoveDownColumn")
    IsColumn<String, ImageResource> moveDownListEditorColumn(ListEditor<?> model);

    /** Колонка смещения вверх */
    @Named("listEditorMoveUpColumn")
    IsColumn<String, ImageResource> moveUpListEditorColumn(ListEditor<?> model);

    /** Колонка заголовка элемента */
    @Named("listEditorTitleColumn")
    IsColumn<String, String> titleListEditorColumn(ListEditor<?> model);


}
