package ru.weldalix.guic.server.controller;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationResponse;

/**
 * Handles the whole list in one call and returns a single response for it.
 */
public interface MassOperationController
{

    /**
     * Выполнить массовую операцию
     * 
     * @param objects
     *            объекты, над которыми выполняется операция
     * @return результат выполнения
     */
    ExecuteMassOperationResponse onExecute(ArrayList<DtObject> objects);
}
