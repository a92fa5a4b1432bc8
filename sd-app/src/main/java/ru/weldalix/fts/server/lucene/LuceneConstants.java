package ru.weldalix.fts.server.lucene;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.shared.Constants;

/**
 * Константы для лусена.
 * 
 */
public interface LuceneConstants
{
    /**
     * Поле для хранения id комментариев к объекту
     */
    String COMMENT_FIELD = "_coment";
    
    /**
     * Поле для хранения id прикрепленных файлов к объекту
     */
    String FILE_FIELD = "_file";
    
    /**
     * Коэф. приоритета. Использовать в индексации для функционального приоритета.
     */
    public static final Float HIGH_BOOST = (float)2.0;
    
    /**
     * Коэф. приоритета. Использовать в индексации для стандартного приоритета.
     */
    public static final Float NORMAL_BOOST = (float)1.0;

    /**
     * Разделитель для разбивки строки запроса на термины поиска
     */
    public static final String TERMS_DELIMETR = " ";
    
    /**
     * Разделитель для указаний нестандартных полей в поисковом запросе
     */
    public static final String ALIAS_DELIMETR = ":";
    
    /**
     * Уточнение связей между поисковыми полями, индексируемыми объектами и настройками поиска
     */
    static final List<LuceneIndexSourceMetaClassContext> SOURCE_METACLASS_CONTEXTS = 
        Collections.unmodifiableList(Arrays.asList(
            new LuceneIndexSourceMetaClassContext(COMMENT_FIELD, Constants.Comment.SEARCH_SETTINGS_CODES, "comment"),
            new LuceneIndexSourceMetaClassContext(FILE_FIELD, Constants.File.SEARCH_SETTINGS_CODES, "file")
    ));
}
