/*
 * Runs as a Groovy AST transformation in the canonicalization phase and gathers, for one source
 * unit, its imports and the calls found by ASTVisitor. visit turns the four kinds of import into
 * string lists in importsMap, then walks every class of the module with one ASTVisitor and stores
 * each of its multimaps, as a map view, in calls under a CallTypes key. scriptInfo is built from
 * these two maps when the object is created, before visit has filled them.
 */
package ru.weldalix.core.server.script.spi.limits;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.ast.ASTNode;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.ImportNode;
import org.codehaus.groovy.ast.ModuleNode;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.transform.ASTTransformation;
import org.codehaus.groovy.transform.GroovyASTTransformation;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.spi.limits.ScriptInfo.CallTypes;
import ru.weldalix.core.server.script.spi.limits.ScriptInfo.ImportTypes;

@GroovyASTTransformation(phase = CompilePhase.CANONICALIZATION)
public class CallsASTTransform implements ASTTransformation
{
    private final Map<ImportTypes, List<String>> importsMap = new EnumMap<ImportTypes, List<String>>(ImportTypes.class);

    private final Map<CallTypes, Map<String, Collection<CallInfo>>> calls =
            new EnumMap<CallTypes, Map<String, Collection<CallInfo>>>(CallTypes.class);

    private final ScriptInfo scriptInfo = new ScriptInfo(calls, importsMap);

    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void visit(ASTNode[] nodes, SourceUnit source)
    {
        ModuleNode ast = source.getAST();
        List<ImportNode> imports = ast.getImports();
        List<ImportNode> starImports = ast.getStarImports();
        Map<String, ImportNode> staticImports = ast.getStaticImports();
        Map<String, ImportNode> staticStarImports = ast.getStaticStarImports();

        List<String> importStrings = new ArrayList<String>(imports.size());
        for (ImportNode node : imports)
        {
            importStrings.add(node.getClassName());
        }

        List<String> starImportStrings = new ArrayList<String>(starImports.size());
        for (ImportNode node : starImports)
        {
            // A star import's package name ends with a dot, which is cut off: import java.util.*
            // gives java.util.
            starImportStrings.add(StringUtilities.removeLastCharacter(node.getPackageName()));
        }

        List<String> staticImportStrings = new ArrayList<String>(staticImports.size());
        for (Map.Entry<String, ImportNode> entry : staticImports.entrySet())
        {
            // Joins the imported class with the map key, e.g. import static java.lang.Math.max
            // gives java.lang.Math.max.
            staticImportStrings.add(entry.getValue().getClassName() + "." + entry.getKey());
        }

        List<String> staticStarImportStrings = new ArrayList<String>(staticStarImports.size());
        // Only the keys are kept for static star imports; the ImportNode values are not read.
        for (String entry : staticStarImports.keySet())
        {
            staticStarImportStrings.add(entry);
        }

        // EnumMap.put replaces any lists left from an earlier visit call on the same instance.
        importsMap.put(ImportTypes.USUAL, importStrings);
        importsMap.put(ImportTypes.STAR, starImportStrings);
        importsMap.put(ImportTypes.STATIC, staticImportStrings);
        importsMap.put(ImportTypes.STATIC_STAR, staticStarImportStrings);

        // One visitor is shared by all classes, so calls from every class of the source unit end
        // up in the same multimaps.
        ASTVisitor crawler = new ASTVisitor(source);
        List<ClassNode> classes = ast.getClasses();
        for (ClassNode node : classes)
        {
            node.visitContents(crawler);
        }

        // asMap gives Guava's live map views of the visitor's multimaps rather than copies.
        calls.put(CallTypes.DYNAMIC, crawler.getDynamicCalls().asMap());
        calls.put(CallTypes.STATIC, crawler.getStaticCalls().asMap());
        calls.put(CallTypes.CONSTRUCTOR, crawler.getConstructorCalls().asMap());
        calls.put(CallTypes.OTHER, crawler.getOtherCalls().asMap());
        calls.put(CallTypes.ATTRIBUTE, crawler.getAttributeCalls().asMap());
        calls.put(CallTypes.PROPERTY, crawler.getPropertyCalls().asMap());
        calls.put(CallTypes.METHOD_POINTER, crawler.getMethodPointerCalls().asMap());
    }
}
