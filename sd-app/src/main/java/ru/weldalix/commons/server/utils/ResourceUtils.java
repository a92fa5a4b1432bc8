/*
 * Finds application classes and resources on the classpath with Spring's scanning support.
 * findClassesByAnnotation scans the base package with one include filter per annotation. Those
 * filters accept a class matching any of them, so hasAll then keeps only classes that carry every
 * annotation. handleClassesWithAnnotation runs that search for a single annotation and passes each
 * class to the callback. findFilesWithExtension is independent and searches every classpath root
 * for matching file names.
 */
package ru.weldalix.commons.server.utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import ru.weldalix.commons.shared.FxException;

/**
 * Поиск ресурсов и классов приложения в classpath.
 */
@Component
public class ResourceUtils
{
    /**
     * Действие над найденным объектом
     */
    public interface Function<T>
    {
        /**
         * Called once for each class found.
         */
        void execute(T object);
    }

    /** Корневой пакет, в котором ищутся классы */
    private static final String BASE_PACKAGE = "ru.weldalix";

    /**
     * Находит классы, отмеченные всеми данными аннотациями
     *
     * @param annotations аннотации
     * @return найденные классы (в том числе абстрактные и интерфейсы)
     */
    public List<Class<?>> findClassesByAnnotation(Class<? extends Annotation>... annotations)
    {
        // Passing false turns off the default stereotype filters, so only the annotation filters
        // added below decide what matches.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false)
        {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition)
            {
                // Accepts any top-level or static nested type, including interfaces and abstract
                // classes, which the default check would reject.
                return beanDefinition.getMetadata().isIndependent();
            }
        };
        for (Class<? extends Annotation> annotation : annotations)
        {
            // The filter ignores meta-annotations but does match annotations on implemented
            // interfaces. With no annotations given, no filter is added and nothing is found.
            scanner.addIncludeFilter(new AnnotationTypeFilter(annotation, false, true));
        }
        List<Class<?>> result = new ArrayList<>();
        ClassLoader classLoader = ClassUtils.getDefaultClassLoader();
        for (BeanDefinition definition : scanner.findCandidateComponents(BASE_PACKAGE))
        {
            // Throws IllegalArgumentException if the class cannot be loaded.
            Class<?> clazz = ClassUtils.resolveClassName(definition.getBeanClassName(), classLoader);
            // isAnnotationPresent does not see interface annotations, so a class matched only
            // through an interface is dropped here.
            if (hasAll(clazz, annotations))
            {
                result.add(clazz);
            }
        }
        return result;
    }

    /**
     * Находит в classpath все файлы с данным расширением
     *
     * @param extension расширение без точки в начале, например "wf.xml"
     */
    public List<Resource> findFilesWithExtension(String extension)
    {
        try
        {
            Resource[] resources = new PathMatchingResourcePatternResolver().getResources("classpath*:**/*."
                    + extension);
            return new ArrayList<>(Arrays.asList(resources));
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Выполняет действие над каждым классом, отмеченным данной аннотацией
     */
    @SuppressWarnings("unchecked")
    public <T> void handleClassesWithAnnotation(Class<? extends Annotation> annotation, Function<Class<T>> function)
    {
        for (Class<?> clazz : findClassesByAnnotation(annotation))
        {
            // The cast is unchecked, so nothing verifies T at runtime.
            function.execute((Class<T>)clazz);
        }
    }

    /**
     * Returns true for an empty array.
     */
    private static boolean hasAll(Class<?> clazz, Class<? extends Annotation>[] annotations)
    {
        for (Class<? extends Annotation> annotation : annotations)
        {
            if (!clazz.isAnnotationPresent(annotation))
            {
                return false;
            }
        }
        return true;
    }
}
