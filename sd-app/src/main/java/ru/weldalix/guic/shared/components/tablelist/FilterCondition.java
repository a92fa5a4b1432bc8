/*
 * Lists the filter conditions a table list can offer. Each condition is serializable for GWT and
 * Java and can name its message key.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.core.shared.HasTitleCode;

/**
 * Условие фильтрации.
 * 
 */

public enum FilterCondition
    implements
        IsSerializable,
        Serializable,
        HasTitleCode
{
    StringContains,
    StringNotContains,
    Empty,
    NotEmpty,
    ContainsYesNo,
    IntegerGreater,
    IntegerLess;

    private static final String TITLE_CODE_PREFIX = "GuicMessages.FilterCondition.";

    @Override
    @XmlTransient
    public String getTitleCode()
    {
        // The key is the prefix plus the constant name. For example, IntegerGreater gives
        // "GuicMessages.FilterCondition.IntegerGreater".
        return TITLE_CODE_PREFIX + name();
    }

}
