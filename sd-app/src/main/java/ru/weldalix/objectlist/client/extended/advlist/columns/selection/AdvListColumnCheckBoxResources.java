package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.resources.client.ClientBundle;

import ru.weldalix.core.client.widgets.ThreeStateCheckBoxResources;

/**
 * Ресурсы для колонки с чекбоксами
 */
public interface AdvListColumnCheckBoxResources extends ThreeStateCheckBoxResources
{
    /**
     * Стили для чекбоксов
     */
    @ClientBundle.Source("AdvListColumnCheckBoxCell.css")
    AdvListColumnCheckBoxCellCss style();
}
