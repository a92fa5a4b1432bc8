/*
 * Request that sends a template string for checking, together with a metaclass identifier and an
 * attribute type and code, and is answered by ValidateTemplateResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class ValidateTemplateAction implements Action<ValidateTemplateResponse>
{
    private String template;
    private ClassFqn fqn;
    private String attrType;
    private String attrCode;

    public ValidateTemplateAction()
    {
    }

    /**
     * The template is the last argument but is stored first, so callers pass fqn, attribute type,
     * attribute code and then template.
     */
    public ValidateTemplateAction(ClassFqn fqn, String attrType, String attrCode, String template)
    {
        this.fqn = fqn;
        this.template = template;
        this.attrType = attrType;
        this.attrCode = attrCode;
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public String getAttrType()
    {
        return attrType;
    }

    /**
     * Returns the identifier that the constructor received as fqn.
     */
    public ClassFqn getMetaClass()
    {
        return fqn;
    }

    public String getTemplate()
    {
        return template;
    }
}
