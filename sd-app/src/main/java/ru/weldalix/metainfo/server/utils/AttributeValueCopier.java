package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Сервис для копирования значения аттрибута в определённый количестве объектов.
 *
 */
@Component
public class AttributeValueCopier
{
    @Inject
    SpringContext springContext;

    /**
     * Позволяет скопировать значения аттрибутов attrsOfRelatedObject связанного объекта,
     * полученного по аттрибуту связи relationAttr, в аттрибут subjectAttr объекта subject.
     *
     * @param subject - объект, в который копируются значения аттрибута
     * @param subjectAttr - аттрибут объекта subject, в который сохраняем значение
     * @param relationAttr - аттрибут связи, по которому идёт выборка связанных объектов
     * @param attrsOfRelatedObject - аттрибуты связанного объекта, значения которых копируются
     */
    public void copyFromRelatedObject(IUUIDIdentifiable subject,
            String subjectAttr,
            String relationAttr,
            List<String> attrsOfRelatedObject)
    {
        final CopyAttrContextCreator creator =
                new CopyFromRelatedContextCreator(subject, relationAttr);
        final ValueEditor editor = new UniversalValueEditor();
        final CopyOperation operation = new SingleCopyAttrOperation(editor);
        // The helpers are created with new, so they must be autowired before creator.get();
        // otherwise their injected fields are still unset when the context is built.
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, attrsOfRelatedObject, subjectAttr);
    }

    /**
     * Позволяет скопировать значения аттрибутов attrsOfRelatedObject связанных объектов,
     * полученных по аттрибуту связи relationAttr, в аттрибут subjectAttr объекта subject.
     * Копирует множество связанных объектов, в связи с этим в аттрибуте будет храниться этот набор.
     *
     * @param subject - объект, в который копируются значения аттрибута
     * @param subjectAttr - аттрибут объекта subject, в который сохраняем значения
     * @param relationAttr - аттрибут связи, по которому идёт выборка связанных объектов
     * @param attrsOfRelatedObject - аттрибуты связанных объектов, значения которых копируются
     */
    public void copyManyLinks(IUUIDIdentifiable subject,
            String subjectAttr,
            String relationAttr,
            List<String> attrsOfRelatedObject)
    {
        final CopyAttrContextCreator creator =
                new CopyFromRelatedContextCreator(subject, relationAttr);
        // Unlike copyFromRelatedObject, this editor stores the whole set of related objects in the
        // subject attribute.
        final ValueEditor editor = new FromManyLinkAttrsValueEditor();
        final CopyOperation operation = new SingleCopyAttrOperation(editor);
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, attrsOfRelatedObject, subjectAttr);
    }

    /**
     * Позволяет скопировать значения аттрибутов subjectAttrs объекта subject в аттрибут childAttr
     * дочерних объектов класса classOfChild.
     *
     * @param subject - объект, для которого получаем дочерние объекты, в которые копируются
     *            значения аттрибутов
     * @param subjectAttrs - аттрибуты объекта subject, значения которых копируются
     * @param childAttr - аттрибут дочерних объектов, который заполняется
     * @param classOfChild - класс дочерних объектов
     * @param types - типы класса дочерних объектов
     */
    public void copyToChildObjects(IUUIDIdentifiable subject,
            List<String> subjectAttrs,
            String childAttr,
            String classOfChild,
            List<String> types)
    {
        final CopyAttrContextCreator creator =
                new CopyToChildContextCreator(subject, classOfChild, types);
        final ValueEditor editor = new UniversalValueEditor();
        final CopyOperation operation = new SingleCopyAttrOperation(editor);
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, subjectAttrs, childAttr);
    }

    /**
     * Позволяет скопировать значения аттрибутов subjectAttrs объекта subject в аттрибут
     * attrOfNestedObject вложенных объектов.
     *
     * @param subject - объект, для которого получаем вложенные объекты, в которые копируются
     *            значения аттрибутов
     * @param subjectAttrs - аттрибуты объекта subject, значения которых копируются
     * @param parentAttr - аттрибут родителя на вложенном объекте, на основании которого идёт связь
     *            с объектом subject
     * @param attrOfNestedObject - аттрибут вложенных объектов, который заполняется
     */
    public void copyToNestedObjects(IUUIDIdentifiable subject,
            ArrayList<String> subjectAttrs,
            String parentAttr,
            String attrOfNestedObject)
    {
        final CopyAttrContextCreator creator =
                new CopyToNestedContextCreator(subject, parentAttr);
        final ValueEditor editor = new UniversalValueEditor();
        final CopyOperation operation = new SingleCopyAttrOperation(editor);
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, subjectAttrs, attrOfNestedObject);
    }

    /**
     * Позволяет скопировать значения аттрибутов subjectAttrs объекта subject в аттрибут
     * attrOfRelatedObject связанных с subject объектов посредством аттрибута связи relationAttr
     *
     * @param subject - объект, для которого получаем связанные, значения которых необходимо
     *            заполнить
     * @param subjectAttrs - аттрибуты, из которых на связанные объекты копируются значения
     * @param relationAttr - аттрибут связи, на основании которого идёт связь с объектом subject
     * @param attrOfRelatedObject - аттрибут связанных объектов, который заполняется
     */
    public void copyToRelatedObjects(IUUIDIdentifiable subject,
            List<String> subjectAttrs,
            String relationAttr,
            String attrOfRelatedObject)
    {
        final CopyAttrContextCreator creator =
                new CopyToRelatedContextCreator(subject, relationAttr);
        final ValueEditor editor = new UniversalValueEditor();
        final CopyOperation operation = new SingleCopyAttrOperation(editor);
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, subjectAttrs, attrOfRelatedObject);
    }

    /**
     * Позволяет скопировать значения аттрибутов initialAttrs в targetAttr на всех объектах с
     * метаклассом className удовлетворяющих типам types
     *
     * @param initialAttrs - набор атрибутов, значение которых переносим в targetAttr
     * @param targetAttr - аттрибут, на который будем сохранять значения initialAttrs
     * @param className - имя метакласса, по которому идёт выборка
     * @param types - типы класса, в которых будет происходить выборка по className
     */
    public void globalCopy(List<String> initialAttrs,
            String targetAttr,
            String className,
            List<String> types)
    {
        final CopyAttrContextCreator creator = new GlobalCopyContextCreator(className, types);
        final ValueEditor editor = new UniversalValueEditor();
        // Only the global copy uses MultiCopyAttrOperation. Every other entry point copies through
        // SingleCopyAttrOperation.
        final CopyOperation operation = new MultiCopyAttrOperation(editor);
        autowireBeans(Lists.newArrayList(creator, editor, operation));
        CopyAttrContext ctx = creator.get();
        operation.process(ctx, initialAttrs, targetAttr);
    }

    /**
     * Injects Spring dependencies into objects created by hand; the order matches the list passed
     * in.
     */
    private void autowireBeans(List<Object> objects)
    {
        for (Object object : objects)
        {
            springContext.autowireBean(object);
        }
    }
}
