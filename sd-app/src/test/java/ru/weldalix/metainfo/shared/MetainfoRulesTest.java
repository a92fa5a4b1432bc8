/*
 * Checks metainfo rules on snapshot objects built in memory: the class tree from parent links,
 * ClassFqn parsing of class and case codes, code syntax in MetainfoUtils, and which attributes
 * ValueMapUtils accepts as value map targets. metaClass and attribute fill the snapshots through
 * their __init__ setters. attribute starts the computable and composite flags at false, and each
 * test changes only the flag it checks.
 */
package ru.weldalix.metainfo.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import ru.weldalix.core.shared.Constants.AbstractBO;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.metainfo.shared.elements.AttributeType_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.MetaClassLite_SnapshotObject;

/**
 * Правила метаинформации: иерархия классов и типов, коды, атрибуты, допустимые в таблицах соответствий
 */
public class MetainfoRulesTest
{
    /**
     * A null parent makes the metaclass a root of the tree built below.
     */
    private static MetaClassLite metaClass(String fqn, String parent)
    {
        MetaClassLite_SnapshotObject mc = new MetaClassLite_SnapshotObject();
        mc.__init__fqn(ClassFqn.parse(fqn));
        mc.__init__parent(parent == null ? null : ClassFqn.parse(parent));
        return mc;
    }

    /**
     * declared is the class where the attribute is declared, null for the user attributes here.
     * metaClass is the code of the owning metaclass, built with no parent.
     */
    private static Attribute_SnapshotObject attribute(String code, String type, boolean hardcoded, ClassFqn declared,
        String metaClass)
    {
        AttributeType_SnapshotObject attrType = new AttributeType_SnapshotObject();
        attrType.__init__code(type);
        Attribute_SnapshotObject attr = new Attribute_SnapshotObject();
        attr.__init__code(code);
        attr.__init__type(attrType);
        attr.__init__hardcoded(hardcoded);
        // Both flags start false so that a test can flip exactly one and see its effect alone.
        attr.__init__computable(false);
        attr.__init__composite(false);
        attr.__init__declaredMetaClass(declared);
        attr.__init__metaClassLite(metaClass(metaClass, null));
        return attr;
    }

    /**
     * Дерево наследования строится по родителям метаклассов: предки, потомки, корни
     */
    @Test
    public void classFqnHierarchy()
    {
        // abstractBO is the only metaclass with a null parent, so it is the only root.
        ClassFqnHierarchy tree = new ClassFqnHierarchy(Arrays.asList(metaClass("abstractBO", null),
            metaClass("serviceCall", "abstractBO"), metaClass("serviceCall$incident", "serviceCall"),
            metaClass("ou", "abstractBO")));

        ClassFqn incident = ClassFqn.parse("serviceCall$incident");
        // With both flags true, the expected ancestors run from the root down and include incident
        // itself.
        assertEquals(Arrays.asList(ClassFqn.parse("abstractBO"), ClassFqn.parse("serviceCall"), incident),
            tree.getAncestors(incident, true, true));
        // Only incident descends from serviceCall; ou, which hangs directly under abstractBO, is
        // not listed.
        assertEquals(Collections.singletonList(incident), tree.getDescendants(ClassFqn.parse("serviceCall")));
        assertEquals(Collections.singletonList(ClassFqn.parse("abstractBO")), tree.getRoots());
    }

    /**
     * FQN типа содержит код класса и код типа через разделитель; пустой код типа означает класс
     */
    @Test
    public void fqnOfCaseAndClass()
    {
        ClassFqn incident = ClassFqn.parse("serviceCall$incident");
        assertTrue(incident.isCase());
        assertEquals(ClassFqn.parse("serviceCall"), incident.fqnOfClass());
        assertTrue(incident.isCaseOf(ClassFqn.parse("serviceCall")));
        assertFalse(incident.isCaseOf(ClassFqn.parse("ou")));
        assertEquals("serviceCall$incident", incident.toString());
        // An empty case code yields a class, not a case.
        assertTrue(ClassFqn.parse("serviceCall", "").isClass());
    }

    /**
     * Код класса/атрибута: латинская буква, затем латинские буквы и цифры, не длиннее 14 (или 64) символов
     */
    @Test
    public void codeValidation()
    {
        assertTrue(MetainfoUtils.isValideCode("abc1"));
        assertFalse(MetainfoUtils.isValideCode("1abc"));
        assertFalse(MetainfoUtils.isValideCode("ab_c"));
        assertFalse(MetainfoUtils.isValideCode(" "));
        // Fifteen letters exceed the 14-character limit for a code but fit the longer limit for a
        // default code.
        assertFalse(MetainfoUtils.isValideCode("abcdefghijklmno"));
        assertTrue(MetainfoUtils.isValideDefaultCode("abcdefghijklmno"));
    }

    /**
     * Код роли: группы букв и цифр через одиночный дефис
     */
    @Test
    public void roleCodeValidation()
    {
        assertTrue(MetainfoUtils.isValidRoleCode("a-b1"));
        // Hyphens may not lead, trail or repeat, and other punctuation such as a dot is refused.
        assertFalse(MetainfoUtils.isValidRoleCode("-a"));
        assertFalse(MetainfoUtils.isValidRoleCode("a-"));
        assertFalse(MetainfoUtils.isValidRoleCode("a--b"));
        assertFalse(MetainfoUtils.isValidRoleCode("a.b"));
    }

    /**
     * Системный атрибут может быть целевым в таблице соответствий, только если он разрешен для класса, где объявлен,
     * и не запрещен для класса своего метакласса
     */
    @Test
    public void hardcodedValueMapTargets()
    {
        ValueMapUtils utils = new ValueMapUtils();
        // title declared on abstractBO is accepted when the metaclass is ou, but refused when it
        // is the engineer case of Employee's class.
        assertTrue(utils.isSuitableAsTarget(attribute("title", "string", true, AbstractBO.FQN, "ou")));
        assertFalse(utils.isSuitableAsTarget(attribute("title", "string", true, AbstractBO.FQN,
            Employee.FQN.getId() + "$engineer")));
        // uuid is refused even though it is declared on the same class as title.
        assertFalse(utils.isSuitableAsTarget(attribute("uuid", "string", true, AbstractBO.FQN, "ou")));
    }

    /**
     * Пользовательский атрибут: не parent, не вычислимый, подходящего типа; составной допустим только на форме
     * атрибута
     */
    @Test
    public void userValueMapTargets()
    {
        ValueMapUtils utils = new ValueMapUtils();
        assertTrue(utils.isSuitableAsTarget(attribute("myAttr", "string", false, null, "ou")));
        // parent is refused by its code and myFile by its file type, although both are user
        // attributes.
        assertFalse(utils.isSuitableAsTarget(attribute("parent", "object", false, null, "ou")));
        assertFalse(utils.isSuitableAsTarget(attribute("myFile", "file", false, null, "ou")));

        Attribute_SnapshotObject computable = attribute("myAttr", "string", false, null, "ou");
        computable.__init__computable(true);
        // Being computable alone is enough to refuse an otherwise valid attribute.
        assertFalse(utils.isSuitableAsTarget(computable));

        Attribute_SnapshotObject composite = attribute("myAttr", "string", false, null, "ou");
        composite.__init__composite(true);
        assertFalse(utils.isSuitableAsTarget(composite));
        // The same composite attribute is refused in general but accepted on the attribute form.
        assertTrue(utils.isSuitableAsTargetOnAttrForm(composite));
    }
}
