/*
 * Lists, through field declarations alone, the classes that the generated GWT serialization policy
 * must accept when dispatch actions and results pass between client and server. Neither nested
 * class has methods or constructors, and no field is assigned in this code, so only the declared
 * types of the fields matter, including their generic type arguments. DeserializeTypes, being an
 * Action, puts its field types on the request side, and SerializeTypes, being a Result, puts its
 * field types on the response side. The two lists are nearly the same, so a type that must travel
 * both ways has to be added to both classes.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;

import java.util.Date;
import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.TreeEntityReference;
import ru.weldalix.core.shared.console.LogEntryDto;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.script.places.AdvImportCategories;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.metainfo.shared.elements.ManyToAnyRelationImpl;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.NullParentRelationImpl;
import ru.weldalix.metainfo.shared.elements.RelationImpl;
import ru.weldalix.metainfo.shared.elements.UUIDRelationImpl;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.Group_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.Pair;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfo.shared.mobile.MobileSettings;
import ru.weldalix.metainfo.shared.pageinfo.PrecalculatedMetainfoForClass;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;

/**
 * Класс исключительно для генерации класс файла SerializationPolicy.
 */
public interface SerializationPolicyTypes
{
    /**
     * Implementing Action<Result> makes each field type here one the server must be able to read
     * from an incoming request.
     */
    static class DeserializeTypes implements Action<Result>
    {
        /**
         * Core types such as Date, Double and Long are declared explicitly, next to the project's
         * own value types.
         */
        Color dummyColor;
        Date dummyDate1;
        Double dummyDouble;
        SimpleDtObject dummyObject;
        Long dummyLong;
        /**
         * The concrete HashMultimap is named with its String type arguments, so both the
         * collection class and its element type reach the policy.
         */
        HashMultimap<String, String> mutimap;
        Predicate<MetaClassLite> dummyPredicate;
        EntityReference dummyEntityReference;
        CatalogItemReference dummyCatalogItemReference;
        TreeEntityReference dummyTreeEntotyReference;
        DateTimeInterval dummyDateTimeInterval;
        Hyperlink dummyHyperlink;
        ContainsAnySet dummyContainsAnySet;
        PrecalculatedMetainfoForClass unionInfo;
        MetaClassLite dummyMetaClassLite;
        /**
         * Only DeserializeTypes declares this nested Status type; SerializeTypes has no matching
         * field, so it is not added to the response side here.
         */
        MetaClassLite.Status status;
        SendMailParameters mailParameters;
        TimerDto dummyTimerDto;
        BackTimerDto dummeBackTimerDto;
        LazyCollection lasyCollection;
        DateWithoutTimeDto dateWithoutTimeDto;
        TimerDefinition timerDefinition;
        FakeState fakeState;
        Group_SnapshotObject group;
        EscalationScheme escalationScheme;
        Settings settings;
        SCParameters scParameters;
        NavigationSettings navigationSettings;
        WfProfile wfProfile;
        LogEntryDto logMessage;
        /**
         * Each of the four relation classes gets its own field, so each concrete class is named
         * directly rather than through a shared supertype.
         */
        RelationImpl relationImpl;
        ManyToAnyRelationImpl manyToAnyRelationImpl;
        NullParentRelationImpl nullParentRelationImpl;
        UUIDRelationImpl uuidRelationImpl;
        MenuItem menuItem;
        MenuItemDto menuItemDto;
        Reference reference;
        AddButtonValue addButtonValue;
        AdvlistSettingsShort settingsShort;
        GraphModel graphModel;
        /**
         * The type arguments count as well: VertexModel here, and in the next field a HashMap with
         * VertexModel keys and EdgeModel values.
         */
        Pair<VertexModel> pair1;
        Pair<HashMap<VertexModel, EdgeModel>> pair2;
        FastSelectionDtObjectTreeValue dtoTreeValue;
        MobileSettings mobileSettings;
        /**
         * The script-place categories, ending with ScriptHolders, follow the same order in both
         * classes, which keeps the two lists easy to compare when one is changed.
         */
        AdvImportCategories advImportCategories;
        AttributeCategories attributeCategories;
        EscalationCategories escalationCategories;
        EventActionCategories eventActionCategories;
        OtherCategories otherCategories;
        RoleCategories roleCategories;
        SCParametersCategories scParametersCategories;
        TimerCategory timerCategory;
        WorkflowCategory workflowCategory;
        ScriptHolders holderType;
    }

    /**
     * Implementing Result puts these field types on the server-to-client side. The list matches
     * DeserializeTypes except for MetaClassLite.Status, which only DeserializeTypes has, and the
     * permission type, which only this class has.
     */
    static class SerializeTypes implements Result
    {
        Color dummyColor;
        Date dummyDate1;
        Double dummyDouble;
        SimpleDtObject dummyObject;
        Long dummyLong;
        HashMultimap<String, String> mutimap;
        EntityReference dummyEntityReference;
        CatalogItemReference dummyCatalogItemReference;
        TreeEntityReference dummyTreeEntotyReference;
        DateTimeInterval dummyDateTimeInterval;
        Hyperlink dummyHyperlink;
        ContainsAnySet dummyContainsAnySet;
        Predicate<MetaClassLite> dummyPredicate;
        PrecalculatedMetainfoForClass unionInfo;
        MetaClassLite dummyMetaClassLite;
        SendMailParameters mailParameters;
        TimerDto dummyTimerDto;
        BackTimerDto dummeBackTimerDto;
        LazyCollection lasyCollection;
        DateWithoutTimeDto dateWithoutTimeDto;
        TimerDefinition timerDefinition;
        FakeState fakeState;
        Group_SnapshotObject group;
        EscalationScheme escalationScheme;
        Settings settings;
        SCParameters scParameters;
        NavigationSettings navigationSettings;
        WfProfile wfProfile;
        LogEntryDto logMessage;
        RelationImpl relationImpl;
        ManyToAnyRelationImpl manyToAnyRelationImpl;
        NullParentRelationImpl nullParentRelationImpl;
        UUIDRelationImpl uuidRelationImpl;
        MenuItem menuItem;
        MenuItemDto menuItemDto;
        Reference reference;
        AddButtonValue addButtonValue;
        AdvlistSettingsShort settingsShort;
        GraphModel graphModel;
        Pair<VertexModel> pair1;
        Pair<HashMap<VertexModel, EdgeModel>> pair2;
        FastSelectionDtObjectTreeValue dtoTreeValue;
        /**
         * Only SerializeTypes declares this nested permission type, so it is registered for
         * responses but not for requests.
         */
        CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission dummyPermision;
        MobileSettings mobileSettings;
        AdvImportCategories advImportCategories;
        AttributeCategories attributeCategories;
        EscalationCategories escalationCategories;
        EventActionCategories eventActionCategories;
        OtherCategories otherCategories;
        RoleCategories roleCategories;
        SCParametersCategories scParametersCategories;
        TimerCategory timerCategory;
        WorkflowCategory workflowCategory;
        ScriptHolders holderType;
    }
}
