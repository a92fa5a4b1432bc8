package ru.weldalix.guic.server.controller;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Контроллер списочного представления, использующий простой механизм загрузки и фильтрации данных. Контроллер
 * возвращает все данные, после чего они упорядочиваются, фильтруются, отсекается нужная страница, и результат
 * передается в виде DtObject.
 */
public interface TableListSimpleDataSource
{

    /**
     * Получить данные исходной таблицы.
     * 
     * @param tableList
     *            настроечный компонент
     * @param env
     *            окружение, организованное в виде параметров
     * @return массив со всеми объектами
     */
    ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env);

}
