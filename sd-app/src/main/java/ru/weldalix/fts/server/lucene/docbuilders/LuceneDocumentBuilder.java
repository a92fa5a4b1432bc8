/*
 * Turns a domain object into a Lucene Document for full-text indexing. buildDocument first creates
 * stored, untokenized identity fields from the object's metaclass, then a tokenized title field
 * for tree search when the object is titled. Next come extended fields, built from the comments
 * and files attached to the object according to the metaclass's active search settings. Last comes
 * one field per searchable attribute, built by FieldFactory. Each extended field takes a Function
 * held by this class that maps one comment or file to a string; the strings are joined with spaces
 * into a single field.
 */
package ru.weldalix.fts.server.lucene.docbuilders;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.impl.DaoFactoryImpl;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.comment.CommentDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.fts.server.lucene.LuceneUtils;
import ru.weldalix.fts.server.lucene.fields.FieldFactory;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

@Component
public class LuceneDocumentBuilder
{
    private static final Logger LOG = LoggerFactory.getLogger(LuceneDocumentBuilder.class);

    @Inject
    private FieldFactory fieldFactory;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private DaoFactoryImpl daoFactory;
    @Inject
    private LuceneUtils luceneUtils;
    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * The author functions hold no injected state, so they are created here; comment text and file
     * contents need injected services and therefore come from Spring.
     */
    private final Function<Comment, String> extractCommentAuthorFunction = new ExtractAuthorFunction<>();
    private final Function<File, String> extractFileAuthorFunction = new ExtractAuthorFunction<>();
    private final Function<ITitled, String> extractFileTitleFunction = ITitled.TITLE_EXTRACTOR;
    private final Function<HasDescription, String> extractFileDescriptionFunction = HasDescription.DESCRIPTION_EXTRACTOR;

    @Inject
    private ExtractCommentTextFunction extractCommentTextFunction;

    @Inject
    private ExtractFileContentsFunction extractFileContentsFunction;

    /**
     * Fields are added in a fixed order: identity, tree-search title, extended comment and file
     * fields, then attributes; obj is cast to IHasMetaInfo whenever an attribute value is indexed,
     * so it must implement that interface.
     */
    public Document buildDocument(IUUIDIdentifiable obj)
    {
        boolean isDebugEnabled = LOG.isDebugEnabled(); // для оптимизации вызовов логирования на уровне DEBUG
        if (isDebugEnabled)
            LOG.debug("Build document for {}", obj);

        // The metaclass drives the whole document: its fqn names the identity fields, its search
        // settings select the extended fields and its attributes supply the rest.
        MetaClass metaClass = metainfoService.getMetaClass(obj);
        final Document doc = createDocument(metaClass.getFqn(), obj.getUUID());

        if (obj instanceof ITitled) // наименование специально обрабатывается для быстрого поиска по дереву
            addTitleField(doc, metaClass.getFqn().fqnOfClass(), ((ITitled)obj).getTitle());

        addExtendedFields(metaClass, doc, obj.getUUID());

        // ходим по атрибутам метакласса, проверяем их на предмет индексирования
        for (Attribute attr : metaClass.getAttributes())
        {
            if (Constants.NO_SUITABLE_FOR_SEARCH_TYPES.contains(attr.getType()))
                continue; // пропускаем эти типы аттрибутов, они вообще никогда не задействуются при поиске

            addAttributeField(doc, attr, obj, metaClass);
        }
        if (isDebugEnabled)
            LOG.debug("Document for indexing: {}", doc);
        return doc;
    }

    /**
     * Adds at most one field for attr. The searchable flags are read from the attribute as
     * declared in the metaclass that defines it, so an inherited attribute follows the declaring
     * class's settings.
     */
    private void addAttributeField(Document doc, Attribute attr, IUUIDIdentifiable obj, MetaClass metaClass)
    {
        ClassFqn declaredFqn = attr.getDeclaredConcretMetaClass();
        Attribute declaredAttr = attr;
        // если аттрибут на самом деле от родителя - переоткрываем
        if (!attr.getMetaClass().getFqn().equals(declaredFqn))
            declaredAttr = metainfoService.getMetaClass(declaredFqn).getAttribute(attr.getCode());
        // An attribute with all four flags off is skipped unless its code is in
        // ALWAYS_INDEXED_ATTRS; any one flag, in either licence mode, is enough to index it.
        if (!declaredAttr.isSimpleSearchableForLicensed() && !declaredAttr.isSimpleSearchableForNotLicensed()
                && !declaredAttr.isExtendedSearchableForLicensed() && !declaredAttr.isExtendedSearchableForNotLicensed()
                && !ru.weldalix.core.shared.Constants.ALWAYS_INDEXED_ATTRS.contains(attr.getCode()))
            return;

        // The value is read through the accessor chosen for the original attr, not the declared
        // one.
        Object value = accessorHelper.getAccessor(attr).get(obj, attr);
        if (null == value)
        {
            // если это аттрибут parent для метакласса, у которого возможен корень
            // добавляем корень в индекс, чтобы иметь возможность искать по дереву с учётом корня
            if ("parent".equals(attr.getCode()) && metainfoUtils.isRootPossibleParent(metaClass))
            {
                value = ((RootDao)daoFactory.get(ru.weldalix.core.shared.Constants.Root.FQN)).getCoreRoot();
            }
            else
                return;
        }
        if (LOG.isDebugEnabled())
            LOG.debug("Add to index attribute {} with value '{}'", attr, value);
        // FieldFactory chooses the field name and type from the attribute and value; the cast
        // throws ClassCastException if obj is not IHasMetaInfo.
        Field field = fieldFactory.getField((IHasMetaInfo)obj, attr, value);
        doc.add(field);
        if (LOG.isDebugEnabled())
            LOG.debug("  added {}", field);
    }

    /**
     * Добавление расширенного поля
     * 
     * @param <T> -
     *            тип значения данного расширенного поля
     * @param metaClass -
     *            метакласс для расширяемого поля
     * @param doc -
     *            Lucene-документ
     * @param searchBoost -
     *            boost, назначемый данному полю
     * @param valueObjects -
     *            объекты, из которых заполняется поле
     * @param extendedFieldCode -
     *            код расширенного поля
     * @param extractValueFunction -
     *            функция, извлекающая значение расширенного поля из {@code valueObjects}
     * @param extendedFieldId -
     *            постфикс, разделяющий расширенные поля ссылки и расширенные поля, извлекаемые из файлов и комментариев
     */
    private <T> void addExtendedField(MetaClass metaClass, Document doc, Float searchBoost,
            Collection<T> valueObjects, String extendedFieldCode, Function<? super T, String> extractValueFunction,
            String extendedFieldId)
    {
        // Guava's transform returns a lazy view, so extractValueFunction runs once per object only
        // when join iterates it; isEmpty checks the source collection, so an object without
        // comments or files gets no field.
        Collection<String> fieldValue = Collections2.transform(valueObjects, extractValueFunction);
        if (fieldValue.isEmpty())
            return;

        // Example: two comments with texts printer jam and fixed give the value printer jam fixed.
        String filedValue = StringUtilities.join(fieldValue, " ");
        FieldType fieldType = new FieldType();
        fieldType.setIndexed(true);
        fieldType.setTokenized(true);
        fieldType.freeze();
        // Example: metaclass id serviceCall, postfix _file and code content give
        // serviceCall_file@content; comment and file fields sharing a code such as author differ
        // only by the postfix.
        String fieldName = metaClass.getFqn().getId() + extendedFieldId + "@" + extendedFieldCode;
        Field field = new Field(fieldName, filedValue, fieldType);
        // The boost comes from the search setting; the field is indexed and tokenized but not
        // stored, so its text cannot be read back from hits.
        field.setBoost(searchBoost);
        doc.add(field);
    }

    /**
     * Adds one extended field per active search setting whose code names a known comment or file
     * source; settings with any other code add nothing.
     */
    private void addExtendedFields(MetaClass metaClass, Document doc, String objUUID)
    {
        Collection<SearchSetting> searchSettings = metaClass.getSearchSettings();
        // A setting is active when any of its four searchable flags is set.
        FunctionalIterable<SearchSetting> activeSearchSettings = FunctionalIterables.make(searchSettings).filter(
                new Predicate<SearchSetting>()
                {
                    @Override
                    public boolean apply(SearchSetting input)
                    {
                        return input.isSimpleSearchableForLicensed() || input.isSimpleSearchableForNotLicensed()
                                || input.isExtendedSearchableForLicensed() || input.isExtendedSearchableForNotLicensed();
                    }
                });
        // Returning here means the DAOs are not looked up when no setting needs comments or files.
        if (activeSearchSettings.isEmpty())
            return;

        CommentDao dao = (CommentDao)daoFactory.get(ru.weldalix.core.shared.Constants.Comment.FQN);
        FileDao fileDao = (FileDao)daoFactory.get(ru.weldalix.core.shared.Constants.File.FQN);
        // Null means not yet loaded: comments and files are fetched on first need and reused by
        // the later settings of the same kind in this loop.
        Collection<Comment> comments = null;
        Collection<File> files = null;

        for (SearchSetting ss : activeSearchSettings)
        {
            switch (ss.getCode())
            {
                // Comment settings use postfix _coment and file settings _file, so @commentAuthor
                // and @fileAuthor both use code author yet produce distinct field names.
                case "@commentText":
                    if (comments == null)
                        comments = dao.getBySource(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), comments, "text",
                            extractCommentTextFunction, "_coment");
                    break;
                case "@commentAuthor":
                    if (comments == null)
                        comments = dao.getBySource(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), comments, "author",
                            extractCommentAuthorFunction, "_coment");
                    break;
                case "@fileAuthor":
                    if (files == null)
                        files = fileDao.get(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), files, "author", extractFileAuthorFunction,
                            "_file");
                    break;
                case "@fileTitle":
                    if (files == null)
                        files = fileDao.get(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), files, "title", extractFileTitleFunction,
                            "_file");
                    break;
                case "@fileDescription":
                    if (files == null)
                        files = fileDao.get(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), files, "description",
                            extractFileDescriptionFunction, "_file");
                    break;
                // Content extraction parses each file's stored bytes; a file that fails to parse
                // adds an empty string to the joined value.
                case "@fileContent":
                    if (files == null)
                        files = fileDao.get(objUUID);
                    addExtendedField(metaClass, doc, ss.getSearchBoost(), files, "content", extractFileContentsFunction,
                            "_file");
            }
        }
    }

    /**
     * The tree-search title field is indexed and tokenized but not stored; its name comes from
     * LuceneUtils for the class fqn, so queries must build the same name the same way.
     */
    private void addTitleField(Document doc, ClassFqn fqnOfClass, String title)
    {
        FieldType fldTForTreeSearch = new FieldType();
        fldTForTreeSearch.setIndexed(true);
        fldTForTreeSearch.setTokenized(true);
        fldTForTreeSearch.freeze();

        String fieldName = luceneUtils.getTreeSearchFieldCode(fqnOfClass);
        doc.add(new Field(fieldName, title, fldTForTreeSearch));
    }

    /**
     * Identity fields are indexed as single untokenized terms, stored and without norms, so they
     * match only exact values and can be read back from hits.
     */
    private Document createDocument(ClassFqn fqn, String objUUID)
    {
        Document doc = new Document();

        FieldType fieldType = new FieldType();
        fieldType.setIndexed(true);
        fieldType.setStored(true);
        fieldType.setTokenized(false);
        fieldType.setOmitNorms(true);
        fieldType.freeze();

        doc.add(new Field("UUID", objUUID, fieldType));
        doc.add(new Field("metaClassId", fqn.getId(), fieldType));
        // metaClassCase is added only when the fqn has a case, so documents of objects without a
        // case lack this field.
        if (fqn.isCase())
            doc.add(new Field("metaClassCase", fqn.getCase(), fieldType));
        return doc;
    }
}
