/*
 * Spring DAO for user entity classes that are also children of another object. It is
 * prototype-scoped, so each lookup or injection gets a new instance.
 */
package ru.weldalix.core.server.bo.userentity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.IChildDao;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@Component
@Scope("prototype")
public class AbstractUserEntityDaoImpl<T extends AbstractUserEntity & IChild<? extends IUUIDIdentifiable>> extends DefaultDao<T> implements IChildDao<T>
{
    public AbstractUserEntityDaoImpl()
    {
        // The DAO is tied to the userEntity metaclass ID defined on AbstractUserEntity.
        super(AbstractUserEntity.CLASS_ID);
    }

}
