/*
 * Result holding a single message string for template validation. The no-argument constructor
 * leaves the message null.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

public class ValidateTemplateResponse implements Result
{
    private String message;

    public ValidateTemplateResponse()
    {
    }

    public ValidateTemplateResponse(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

}
