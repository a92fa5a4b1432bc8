/*
 * Result of a mass operation: the objects it succeeded on, plus an optional error message.
 */
package ru.weldalix.guic.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class ExecuteMassOperationResponse implements Result
{
    /**
     * Starts empty, so a response built with the no-arg constructor reports no successes rather
     * than null.
     */
    private ArrayList<DtObject> successObjects = new ArrayList<DtObject>();
    /**
     * Stays null unless setErrorMessage is called; neither constructor sets it.
     */
    private String errorMessage;

    public ExecuteMassOperationResponse()
    {
    }

    public ExecuteMassOperationResponse(ArrayList<DtObject> successObjects)
    {
        this.successObjects = successObjects;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public ArrayList<DtObject> getSuccessObjects()
    {
        return successObjects;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setSuccessObjects(ArrayList<DtObject> successObjects)
    {
        this.successObjects = successObjects;
    }

}
