/*
 * Gives one fixed class to every imported item, taken from configuration at init and checked
 * against the metainfo service during validation.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.mcresolver.ConstantMetaClassResolver;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Бин постоянного резолвера метаклассов
 */
@Component("ConstantMetaClassResolver")
@Scope("prototype")
public class ConstantMetaClassResolverBean implements MetaClassResolver<ConstantMetaClassResolver>
{
    @Inject
    protected MetainfoService metainfoService;
    private ClassFqn fqn;

    @Override
    public void init(ImportContext ctx, ConstantMetaClassResolver config)
    {
        // Any null left in fqn here is reported later by validate rather than rejected in init.
        fqn = ClassFqn.parseNullSafe(ctx.evaluate(config.getMetaClass()));
    }

    @Override
    public ClassFqn resolv(Item item)
    {
        // The item is ignored: every call returns the value set by init.
        return fqn;
    }

    @Override
    public void validate(ValidationContext ctx)
    {
        ctx.assertNotNull(fqn, "advimport.validation.constantMetaClassResolverColumnError", ctx.getClassName());
        // The null test keeps isMetaclassExists from being called with null, so a null fqn fails
        // both assertions.
        ctx.assertFalse(null == fqn || !metainfoService.isMetaclassExists(fqn),
                "advimport.validation.metaClassNotExistsError", ctx.getClassName(), fqn);
    }
}
