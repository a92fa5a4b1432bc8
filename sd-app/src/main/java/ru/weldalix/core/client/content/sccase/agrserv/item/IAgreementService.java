/*
 * Common contract for every entry in agreement/service lists and trees. It adds agreement,
 * service, call cases and selectability to code, title, UUID, hierarchy level and GWT RPC
 * serializability.
 */
package ru.weldalix.core.client.content.sccase.agrserv.item;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collection;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.IHasHierarchyLevel;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

public interface IAgreementService extends HasCodeAndTitle, IUUIDIdentifiable, IsSerializable, IHasHierarchyLevel
{
    DtObject getAgreement();

    Collection<ClassFqn> getCallCases();

    boolean isSelectable();
    
    DtObject getService();
}
