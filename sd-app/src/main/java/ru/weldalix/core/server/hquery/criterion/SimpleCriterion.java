/*
 * Binary comparison of a property against one bound value, using any operator string. append draws
 * a parameter name and writes 'property op :name', wrapping the property in lower() when ignore
 * case is set. setParameters first calls the overridable process hook, which lowercases a
 * non-empty string value, then binds the value under that name. Subclasses adjust the value
 * through process and setValue.
 */
package ru.weldalix.core.server.hquery.criterion;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.hibernate.Query;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * TODO: Надо придумать как исопльзовать классы вместо операторов
 *
 */
public class SimpleCriterion extends AbstractHCriterion
{
    protected HColumn _property;
    /**
     * Inserted verbatim with no spaces added, so '=' gives 'prop=:p', while a word operator must
     * carry its own spaces, as LikeCriterion's ' like ' does.
     */
    protected final String _op;
    @CheckForNull private Object _value;
    protected String paramName;    
    protected boolean _ignoreCase = false;//сравнение без учета регистра символов (в случае String _value)

    public SimpleCriterion(HColumn property, String op, @Nullable Object value)
    {
          _property = property;
          _op = op;
          _value = value;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
    	paramName = parameterCounter.nextName();
    	if(_ignoreCase){
    		sb.append("lower(").append(_property).append(") ");
    		sb.append(_op).append(':').append(paramName);
    	} else {
    		sb.append(_property);
    		sb.append(_op).append(':').append(paramName);
    	}
    }
    
    public HColumn getProperty()
    {
    	return _property;
    }
    
	public void setIgnoreCase(boolean ignoreCase) {
		_ignoreCase = ignoreCase;
	}

    @Override
    public void setParameters(Query q)
    {
        process();
        // A null value is bound as is, since process leaves it unchanged.
        q.setParameter(paramName, _value);
    }

    public String toString()
    {
        return _property + _op + _value;
    }
    
    @CheckForNull
	protected final Object getValue()
    {
    	return _value;
    }
    
    /**
     * Подготавливает значение критерия перед подстановкой в запрос: при сравнении без учета регистра
     * приводит непустую строку к нижнему регистру
     */
    protected void process()
    {
    	if(_ignoreCase && _value instanceof String && StringUtilities.isNotEmpty((String)_value)) {
    		_value = _value.toString().toLowerCase();
    	}
    }

    protected final void setValue(Object value)
    {
    	_value = value;
    }
}
