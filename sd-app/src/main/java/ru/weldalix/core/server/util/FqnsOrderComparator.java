/*
 * Orders arbitrary objects first by the position of their metaclass in a given list of class FQNs,
 * then by title, then by UUID. Objects whose class is not listed, or that carry no metainfo, get
 * the position just after the last listed class. They sort after all listed ones and among
 * themselves by title and UUID.
 */
package ru.weldalix.core.server.util;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class FqnsOrderComparator implements Comparator<Object> {
    /**
     * Holds fqnOfClass() of each FQN passed in, in the given order; stays empty for a null or
     * empty list.
     */
    private List<ClassFqn> fqnsOrder = Lists.newArrayList();

    /**
     * Конструктор компаратора сравнения объектов по порядку классов в указанном списке
     *
     * @param fqnsOrder
     *            список fqn классов в порядке сортировки
     */
    public FqnsOrderComparator(List<ClassFqn> fqnsOrder) {
        if (!ObjectUtils.isEmpty(fqnsOrder)) {
            for (ClassFqn fqn : fqnsOrder) {
                this.fqnsOrder.add(fqn.fqnOfClass());
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (ObjectUtils.equals(o1, o2)) {
            return 0;
        }
        // сортировка по классам в указанном порядке
        if (!ObjectUtils.isEmpty(fqnsOrder)) {
            // Example: with order [A, B], an object of B gets 1 and an unlisted object gets 2, so
            // the B object sorts first.
            int index1 = getFqnIndex(o1);
            int index2 = getFqnIndex(o2);
            if (index1 != index2) {
                // Indices range from 0 to the list size, so the subtraction cannot overflow.
                return index1 - index2;
            }
        }

        // сортировка по заголовку из интерфейса ITitled
        String title1 = o1 instanceof ITitled? ((ITitled) o1).getTitle() : null;
        String title2 = o2 instanceof ITitled? ((ITitled) o2).getTitle() : null;
        // Objects that do not implement ITitled get a null title; how null compares is left to
        // ObjectUtils.compare.
        if (!ObjectUtils.equals(title1, title2)) {
            return ObjectUtils.compare(title1, title2);
        }
        // сортировка по uuid
        String uuid1 = o1 instanceof IUUIDIdentifiable? ((IUUIDIdentifiable) o1).getUUID() : null;
        String uuid2 = o2 instanceof IUUIDIdentifiable? ((IUUIDIdentifiable) o2).getUUID() : null;
        return ObjectUtils.compare(uuid1, uuid2);
    }

    private int getFqnIndex(Object obj) {
        if (obj instanceof IHasMetaInfo) {
            ClassFqn fqn = ((IHasMetaInfo) obj).getMetaClass();
            // The exact FQN is tried first and then its fqnOfClass(), so an object can match
            // through its class FQN when its own FQN is not in the list.
            int index = fqnsOrder.indexOf(fqn);
            if (index == -1 && fqn != null) {
                index = fqnsOrder.indexOf(fqn.fqnOfClass());
            }
            if (index != -1) {
                return index;
            }
        }
        return fqnsOrder.size();
    }

}
