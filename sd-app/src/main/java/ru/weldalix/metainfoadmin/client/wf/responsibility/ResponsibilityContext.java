package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.user.cellview.client.CellMatrix;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Данные матрицы передачи ответственности между командами: строки - кто передает, колонки - кому
 * передает
 */
public interface ResponsibilityContext extends HasHandlers
{
    /**
     * Fired when set() changes one item's value.
     */
    HandlerRegistration addContextChangedHandler(ResponsibilityContextChangedHandler h);

    /**
     * Fired when the teams or the data are replaced as a whole.
     */
    HandlerRegistration addContextRefreshHandler(ResponsibilityContextRefreshHandler h);

    /**
     * @return элемент матрицы по ключу (строка, колонка)
     */
    ResponsibilityTransferPresenter.Item get(CellMatrix.CellKey<DtObject, DtObject> key);

    /**
     * @return метакласс, для которого настраивается передача ответственности
     */
    MetaClass getMetaClass();

    /**
     * @return команды, образующие строки и колонки матрицы
     */
    List<DtObject> getTeams();

    /**
     * @return элемент матрицы по транспонированному ключу (колонка, строка)
     */
    ResponsibilityTransferPresenter.Item invert(CellMatrix.CellKey<DtObject, DtObject> key);

    /**
     * Состояние колонки команды
     *
     * @return TRUE - все разрешено, FALSE - все запрещено, null - по-разному
     */
    Boolean invertStatus(DtObject object);

    /**
     * @return все элементы матрицы
     */
    Collection<ResponsibilityTransferPresenter.Item> items();

    /**
     * Установить значение элемента матрицы
     *
     * @return true, если значение изменилось
     */
    boolean set(CellMatrix.CellKey<DtObject, DtObject> key, boolean value);

    /**
     * Состояние строки команды
     *
     * @return TRUE - все разрешено, FALSE - все запрещено, null - по-разному
     */
    Boolean status(DtObject object);
}
