/*
 * LIKE condition built on SimpleCriterion. Before binding, process wraps the string value in %
 * wildcards according to the match mode. In revert mode the roles swap: the bound value is the
 * left operand and the column is wrapped in '%' concatenations, so a row matches when the value
 * contains the column's text. The inherited ignore-case flag lowercases both sides.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

public class LikeCriterion extends SimpleCriterion
{
    private static final String LIKE = " like ";

    /**
     * Константы режимов сравнения строк
     */
    public static final int MATCH_MODE_BEGIN = 1;
    public static final int MATCH_MODE_END = 2;
    public static final int MATCH_MODE_BOTH = 4;
    public static final int MATCH_MODE_NONE=8;

    /**
     * Holds one of the four mode constants, which are compared one at a time rather than combined
     * as flags. The mode is checked only in process, so an invalid mode fails at setParameters,
     * not at construction.
     */
    private final int _matchMode;
    
    private boolean _processed=false;

    private boolean _revert = false;
    
    public LikeCriterion(HColumn property, String value)
    {
        this(property, value, MATCH_MODE_NONE);
    }

    public LikeCriterion(HColumn property, String value, int matchMode)
    {
        super(property, LIKE, value);
        _matchMode = matchMode;
    }

    public LikeCriterion(HColumn property, String value, int matchMode, boolean revert)
    {
        this(property, value, matchMode);
        this._revert=revert;
    }

    //проставляет % в зависимости от MatchMode
    @Override
    protected void process()
    {
        // Stops wildcards from being added twice when setParameters is called more than once.
        if(_processed)
        {
            return;
        }
        if (!_revert)
        {
            String str = (String)getValue();

            switch (_matchMode)
            {
                case MATCH_MODE_BEGIN: {
                    // A begin match puts % in front, so 'abc' becomes '%abc' and matches values
                    // that end in abc.
                    str = '%' + str;
                    break;
                }
                case MATCH_MODE_END: {
                    str = str + '%';
                    break;
                }
                case MATCH_MODE_BOTH: {
                    str = '%' + str + '%';
                    break;
                }
                case MATCH_MODE_NONE: {
                    //ничего не делаем
                    break;
                }
                default: {
                    //неведомый matchMode
                    throw new RuntimeException("Unknown matchMode: " + _matchMode);
                }
            }

            setValue(str);
        }
        _processed=true;
        // super.process then lowercases the wildcarded string when ignore case is set.
        super.process();
    }

    /** Если задан ревертовый см. критерий, то генерит хкл вида value LIKE '%column%' */
    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter) {
    	if (_revert) {
    		paramName = parameterCounter.nextName();
    		if (_ignoreCase) {
    			sb.append("lower(").append(':').append(paramName).append(") ");
    			sb.append(_op).append("'%' || lower(" + _property + ")  || '%'");
    		} else {
    			sb.append(':').append(paramName);
    			sb.append(_op).append("'%' || " + _property + " || '%'");
    		}
    	} else {
    		super.append(sb, parameterCounter);
    	}
    }
    
    
}
