/*
 * Dispatch request asking the server to apply one MassOperation to a list of DtObjects; it is
 * answered with an ExecuteMassOperationResponse.
 */
package ru.weldalix.guic.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.MassOperation;

/**
 * Запрос на выполнение массовой операции.
 */
public class ExecuteMassOperationAction implements Action<ExecuteMassOperationResponse>
{
    /**
     * Unlike the response's list, this one has no default, so it stays null until setObjects is
     * called.
     */
    private ArrayList<DtObject> objects;
    private MassOperation massOperation;

    public MassOperation getMassOperation()
    {
        return massOperation;
    }

    public ArrayList<DtObject> getObjects()
    {
        return objects;
    }

    public void setMassOperation(MassOperation massOperation)
    {
        this.massOperation = massOperation;
    }

    public void setObjects(ArrayList<DtObject> objects)
    {
        this.objects = objects;
    }

}
