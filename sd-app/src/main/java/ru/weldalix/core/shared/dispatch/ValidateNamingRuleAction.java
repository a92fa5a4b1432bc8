package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие, которое проверяет правило на наименование
 *
 */
public class ValidateNamingRuleAction implements Action<EmptyResult>
{
    //fqn класса, для которого задается правило
    private ClassFqn fqn;
    // код типа атрибута
    private String attrTypeCode;
    // проверяемое правило
    private String rule;

    /**
     * Public no-argument constructor for serialization, which leaves every field null.
     */
    public ValidateNamingRuleAction()
    {
    }

    /**
     * The attr parameter becomes attrTypeCode, an attribute type code, not an attribute code.
     */
    public ValidateNamingRuleAction(ClassFqn fqn, String attr, String rule)
    {
        this.fqn = fqn;
        this.attrTypeCode = attr;
        this.rule = rule;
    }

    public String getAttrTypeCode()
    {
        return attrTypeCode;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getRule()
    {
        return rule;
    }
}
