/*
 * Script view of an object that starts from a partial DtObject and fetches the full object through
 * scriptUtils only when a script asks for a key the partial one lacks. The loaded object is kept
 * in the delegate field, and from then on getDelegate returns it instead of the one passed to the
 * constructor, so every later read goes to it. The metaclass is looked up once and cached,
 * permission checks always pass, and the level is always 0.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.base.Preconditions;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Класс для улучшения производительности генератора при столкновении с объектом. Позволяет при работе со скриптом
 * брать данные не из памяти приложения, а из БД. Запускать тогда, когда других способов получить данные нет.
 */
public abstract class AbstractLazyScriptDtObject extends AbstractScriptDtObject<DtObject>
{
    protected final static Logger LOG = LoggerFactory.getLogger(Script.class);
    MetaClass metaClass;
    ScriptUtils scriptUtils;
    DtObject delegate;

    public AbstractLazyScriptDtObject(DtObject delegate, ScriptDtOHelper helper, ScriptUtils scriptUtils)
    {
        super(delegate, helper, false);
        this.scriptUtils = scriptUtils;
    }

    @SuppressWarnings("boxing")
    @Override
    public Object get(Object key)
    {
        // Loads at most once, only on a missing key while nothing has been loaded yet, and never
        // for objects whose UUID starts with tempUuid. If scriptUtils returns null, the original
        // object stays in use and the next missing key queries again.
        if (!getDelegate().containsKey(key) && delegate == null && !isTemplate())
        {
            //Загрузка из базы данных
            delegate = scriptUtils.get(getDelegate().getUUID());
            afterLoadRealObject(key.toString());
        }

        // Keys must be Strings. The UUID is returned as stored, without passing through
        // helper.wrap.
        if (StringUtilities.equals((String)key, "UUID"))
        {
            return getDelegate().getProperty((String)key);
        }
        else if ("license".equals(key)) // коллекция лицензий отдаётся строкой через запятую
        {
            // For example, a collection holding a and b is returned as the wrapped string "a, b";
            // a value that is not a collection falls through to the general return below.
            if (getDelegate().getProperty((String)key) instanceof Collection)
            {
                return helper.wrap(StringUtilities.join((Collection)getDelegate().getProperty((String)key), ", "));
            }
        }

        return helper.wrap(getDelegate().getProperty((String)key));
    }

    @Override
    public DtObject getDelegate()
    {
        if (this.delegate != null)
        {
            return this.delegate;
        }
        else
        {
            return super.getDelegate();
        }
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public ClassFqn getMetainfo()
    {
        checkMetainfo();
        return getDelegate().getMetaClass();
    }

    @Override
    public Boolean hasPermission(String name)
    {
        return Boolean.TRUE;
    }

    /**
     * Сообщение для отладки. При работе с объектом скрипт ожидал получить базовые данные, но потребовал получить
     * дополнительно
     */
    protected void afterLoadRealObject(String name)
    {
        if (LOG.isTraceEnabled())
        {
            LOG.trace(
                    "Used lazy object uploaded data of DataBase for object with UUID = " + getUUID()
                    + " because of attribute '" + name
                    + "'. Use lazy metod with needed parameters (attributes).");
        }
    }

    @Override
    protected MetaClass metaclass()
    {
        if (this.metaClass == null)
        {
            checkMetainfo();
            this.metaClass = helper.getMetaClass(getDelegate());
        }
        return this.metaClass;
    }

    private void checkMetainfo()
    {
        // Reading metaClass through get can itself trigger the database load; a null value throws
        // NullPointerException before any metaclass lookup.
        Preconditions.checkNotNull(get("metaClass"));
    }

    private boolean isTemplate()
    {
        return getDelegate().getUUID() != null && getDelegate().getUUID().startsWith("tempUuid");
    }
}
