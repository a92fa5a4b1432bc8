/*
 * Holds one SCParameters object to save, and the answer wraps SCParameters as well. Unlike most
 * actions here it is mutable through setParameters, so the payload can be replaced after
 * construction and before dispatch.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.SCParameters;

/**
 * Запрос на сохранение одного или нескольких параметров СК.
 */
public class SaveSCParametersAction implements Action<SimpleResult<SCParameters>>
{
    private SCParameters parameters;

    /** for serialization */
    public SaveSCParametersAction()
    {
    }
    
    /**
     * Stores the given reference without copying it.
     */
    public SaveSCParametersAction(final SCParameters parameters)
    {
        this.parameters = parameters;
    }
    
    public SCParameters getParameters()
    {
        return parameters;
    }

    public void setParameters(final SCParameters parameters)
    {
        this.parameters = parameters;
    }

}
