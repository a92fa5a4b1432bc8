/*
 * Declares the client-side read contract for metadata: classes and their attributes, forms and
 * content info, roles, relations, catalogs, permitted types, settings and the metadata version.
 * Most methods return void and deliver results through an AsyncCallback, so callers continue
 * inside that callback. Three methods, getApplicationInfo, getMetaClassTitle and isHidden, return
 * a value directly and take no callback. Several lookups are overloaded to select classes either
 * by an explicit fqn collection or by a Guava Predicate.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.Version;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

public interface MetainfoServiceAsync
{
    void getAllAttributes(ClassFqn fqn, AsyncCallback<Collection<Attribute>> callback);

    Version getApplicationInfo();

    void getDescendantClasses(ClassFqn fqn, boolean including, AsyncCallback<List<MetaClassLite>> asyncCallback);

    void getForm(ClassFqn metaClassFqn, String code, AsyncCallback<Content> asyncCallback);

    /**
     * Overloaded with the next method: classes are chosen by an fqn collection or by a Predicate
     * over MetaClassLite, and both forms report full MetaClass objects.
     */
    void getFullMetaInfo(Collection<ClassFqn> metaClassFqns, AsyncCallback<List<MetaClass>> asyncCallback);

    void getFullMetaInfo(Predicate<MetaClassLite> predicate, AsyncCallback<List<MetaClass>> asyncCallback);

    void getContentInfo(ClassFqn metainfo, String type, AsyncCallback<ContentInfo> asyncCallback);

    void getGlobalRoles(AsyncCallback<List<Role>> callback);

    void getMetaClass(ClassFqn fqn, AsyncCallback<MetaClass> callback);

    /**
     * getMetaClasses comes in three forms: all classes, an fqn collection, or a predicate whose
     * wildcard accepts a Predicate typed with any MetaClassLite subtype; each reports a
     * MetaClassLite list.
     */
    void getMetaClasses(AsyncCallback<List<MetaClassLite>> callback);

    void getMetaClasses(Collection<ClassFqn> fqns, AsyncCallback<List<MetaClassLite>> callback);

    void getMetaClasses(Predicate<? extends MetaClassLite> filter, AsyncCallback<List<MetaClassLite>> callback);

    void getRelations(Predicate<Relation> filter, AsyncCallback<Collection<Relation>> callback);

    /**
     * Takes a url string, whereas getGlobalRoles takes no argument besides the callback.
     */
    void getSystemRoles(String url, AsyncCallback<List<Role>> callback);

    void getMetainfoForObjectList(ObjectListBase config, ClassFqn rootClassFqn, 
            AsyncCallback<GetMetainfoForObjectListResponse> callback);

    void getPermittedTypes(ClassFqn metaClassFqn, String code, AsyncCallback<Collection<MetaClassLite>> asyncCallback);

    void getCatalog(ClassFqn fqn, AsyncCallback<Catalog> asyncCallback);

    /**
     * This overload reports an untyped Object[], so the caller must know the element order and
     * cast each element; the signature fixes no layout.
     */
    void getMetaClass(ClassFqn fqn, String domainCode, IProperties properties,
            AsyncCallback<Object[]> asyncCallback);
    
    void getSettings(AsyncCallback<Settings> callback);

    void getNavigationSettings(AsyncCallback<NavigationSettings> callback);

    void getPermittedTypes(Attribute attribute, AsyncCallback<GetPermittedRelatedTypesResponse> callback);
    
    void getParentRelation(ClassFqn fqn, AsyncCallback<Collection<Relation>> callback);
    
    String getMetaClassTitle(ClassFqn fqn);

    /**
     * getPermittedTypes and getPermittedTypesFqn select by class fqn plus attribute code, by
     * Attribute, by AttrReference or by several source classes; the Fqn forms report ClassFqn
     * collections instead of MetaClassLite.
     */
    void getPermittedTypesFqn(Attribute attribute, AsyncCallback<Collection<ClassFqn>> callback);

    void getPermittedTypesFqn(AttrReference attrRef, AsyncCallback<Collection<ClassFqn>> callback);

    void getPermittedTypesFqn(ClassFqn sourceClass, String attributeCode, final AsyncCallback<Collection<ClassFqn>> result);

    boolean isHidden(ClassFqn fqn);

	void getPermittedTypesFqn(Iterable<ClassFqn> sourceClasses, String attributeCode,
			AsyncCallback<Collection<ClassFqn>> asyncCallback);

    /**
     * The version arrives boxed as a Long.
     */
    void getMetainfoVersion(AsyncCallback<Long> callback);
}
