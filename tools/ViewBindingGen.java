import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Generates Android view-binding classes (as AGP's viewBinding would) from layout XML files.
 *
 * Usage: java tools/ViewBindingGen.java <resDir> <outDir> <rPackage> <bindingPackage>=<layoutNameRegex>...
 *   e.g. java tools/ViewBindingGen.java src/main/res target/generated-sources/binding com.shengxin.sxgame \
 *          com.ll.llgame.databinding=.*
 * A layout gets its binding in the package of the first pair whose regex fully matches its name.
 * Every layout* folder is read; a layout present in several folders is generated once with the union
 * of its ids (first seen wins for the type). Ids missing from some variant are nullable (not checked).
 * Files are only rewritten when their content changes.
 */
public class ViewBindingGen {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final Set<String> ANDROID_VIEW = Set.of("View", "ViewStub", "SurfaceView", "TextureView");
    static final Set<String> SKIPPED_TAGS = Set.of("fragment", "requestFocus", "tag", "merge");
    static final Set<String> KEYWORDS = Set.of("abstract", "assert", "boolean", "break", "byte", "case",
        "catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends",
        "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
        "interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short",
        "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try",
        "void", "volatile", "while", "true", "false", "null", "var", "yield", "record");

    /** One id-carrying view (or include) in a layout. */
    static final class Field {
        String id;             // resource id name as written (R.id uses it with . and - replaced by _)
        String type;           // fully-qualified view class, or null for an include
        String include;        // included layout name, for <include>
        int seen;              // number of layout variants that contain this id
    }

    /** A layout name, merged across all layout* folders. */
    static final class Layout {
        String name, rootType, rootId;
        boolean merge;
        int variants;
        final LinkedHashMap<String, Field> fields = new LinkedHashMap<>();
        // data-binding layouts: the <variable>s (name, type) and the click lambdas (view id, variable, method)
        final List<String[]> variables = new ArrayList<>(), clicks = new ArrayList<>();
        String pkg, className;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4 || args[2].contains("=")) {
            System.err.println("usage: java ViewBindingGen.java <resDir> <outDir> <rPackage> <bindingPackage>=<layoutNameRegex>...");
            System.exit(2);
        }
        File resDir = new File(args[0]);
        Path outDir = Path.of(args[1]);
        String rPackage = args[2];
        List<String[]> rules = new ArrayList<>();
        for (int i = 3; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("expected package=regex, got: " + args[i]);
            rules.add(new String[] {args[i].substring(0, eq), args[i].substring(eq + 1)});
        }

        // Collect layout folders: plain "layout" first, then qualified ones alphabetically.
        File[] dirs = resDir.listFiles(f -> f.isDirectory() && (f.getName().equals("layout") || f.getName().startsWith("layout-")));
        if (dirs == null) throw new IOException("not a directory: " + resDir);
        Arrays.sort(dirs, Comparator.comparing((File f) -> !f.getName().equals("layout")).thenComparing(File::getName));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Map<String, Layout> layouts = new TreeMap<>();
        Set<String> ignored = new HashSet<>();
        for (File dir : dirs) {
            File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".xml"));
            if (files == null) continue;
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().substring(0, file.getName().length() - 4);
                Element root = db.parse(file).getDocumentElement();
                if (isIgnored(root)) { ignored.add(name); continue; }
                Layout layout = layouts.computeIfAbsent(name, n -> { Layout l = new Layout(); l.name = n; return l; });
                if (root.getLocalName().equals("layout")) {  // data-binding wrapper: first non-<data> child is the root
                    Element inner = null;
                    for (Element c : children(root)) if (!c.getLocalName().equals("data")) { inner = c; break; }
                    if (inner == null || isIgnored(inner)) { ignored.add(name); continue; }
                    if (layout.variants == 0) {  // the first variant's variables and click lambdas
                        for (Element c : children(root)) if (c.getLocalName().equals("data"))
                            for (Element v : children(c)) if (v.getLocalName().equals("variable"))
                                layout.variables.add(new String[] {v.getAttribute("name"), v.getAttribute("type")});
                        collectClicks(layout, inner);
                    }
                    root = inner;
                }
                addVariant(layout, root);
            }
        }
        layouts.keySet().removeAll(ignored);

        // Assign packages and class names.
        for (Iterator<Layout> it = layouts.values().iterator(); it.hasNext(); ) {
            Layout l = it.next();
            for (String[] rule : rules) if (Pattern.matches(rule[1], l.name)) { l.pkg = rule[0]; break; }
            if (l.pkg == null) { System.err.println("view bindings: no package rule matches layout " + l.name + ", skipped"); it.remove(); continue; }
            l.className = camel(l.name, true) + "Binding";
        }

        int count = 0;
        for (Layout l : layouts.values()) {
            String src = generate(l, layouts, rPackage);
            Path out = outDir.resolve(l.pkg.replace('.', File.separatorChar)).resolve(l.className + ".java");
            byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
            if (!Files.exists(out) || !Arrays.equals(Files.readAllBytes(out), bytes)) {
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
            count++;
        }
        System.out.println("view bindings: " + count + " classes");
    }

    static final Pattern CLICK_LAMBDA = Pattern.compile("@\\{\\s*\\(\\)\\s*->\\s*(\\w+)\\.(\\w+)\\(\\)\\s*}");

    /** android:onClick="@{() -> variable.method()}" on views with an id: the only binding expression supported. */
    static void collectClicks(Layout l, Element e) {
        java.util.regex.Matcher m = CLICK_LAMBDA.matcher(e.getAttributeNS(ANDROID_NS, "onClick"));
        if (idOf(e) != null && m.matches()) l.clicks.add(new String[] {idOf(e), m.group(1), m.group(2)});
        else if (e.getAttributeNS(ANDROID_NS, "onClick").startsWith("@{"))
            throw new IllegalArgumentException(l.name + ": unsupported binding expression " + e.getAttributeNS(ANDROID_NS, "onClick"));
        for (Element c : children(e)) collectClicks(l, c);
    }

    static boolean isIgnored(Element e) {
        return "true".equals(e.getAttributeNS(TOOLS_NS, "viewBindingIgnore"));
    }

    /** Merges one layout file (one configuration variant) into the layout's model. */
    static void addVariant(Layout l, Element root) {
        boolean first = l.variants++ == 0;
        Set<String> idsHere = new HashSet<>();
        if (root.getLocalName().equals("merge")) {
            if (first) { l.merge = true; l.rootType = "android.view.View"; }
        } else {
            String type = viewType(root);
            if (first) { l.rootType = type; l.rootId = idOf(root); }
            collect(l, root, type, null, idsHere);  // a root id is also a field
        }
        for (Element c : children(root)) walk(l, c, idsHere);
        for (String id : idsHere) l.fields.get(id).seen++;
    }

    static void walk(Layout l, Element e, Set<String> idsHere) {
        String tag = e.getLocalName();
        if (tag.equals("include")) {
            String layout = e.getAttribute("layout");
            if (layout.startsWith("@layout/")) collect(l, e, null, layout.substring("@layout/".length()), idsHere);
            return;
        }
        if (!SKIPPED_TAGS.contains(tag)) collect(l, e, viewType(e), null, idsHere);
        for (Element c : children(e)) walk(l, c, idsHere);
    }

    static void collect(Layout l, Element e, String type, String include, Set<String> idsHere) {
        String id = idOf(e);
        if (id == null || !idsHere.add(id)) return;  // no id, or duplicate within this file: first wins
        if (l.fields.containsKey(id)) return;          // already known from an earlier variant: first wins
        Field f = new Field();
        f.id = id; f.type = type; f.include = include;
        l.fields.put(id, f);
    }

    /** "@+id/foo" or "@id/foo" -> "foo"; framework ids (@android:id/...) and others -> null. */
    static String idOf(Element e) {
        String v = e.getAttributeNS(ANDROID_NS, "id");
        if (v.startsWith("@+id/")) return v.substring(5);
        if (v.startsWith("@id/")) return v.substring(4);
        return null;
    }

    static String viewType(Element e) {
        String tag = e.getLocalName();
        if (tag.equals("view") && !e.getAttribute("class").isEmpty()) tag = e.getAttribute("class");
        tag = tag.replace('$', '.');
        if (tag.contains(".")) return tag;
        if (ANDROID_VIEW.contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) out.add((Element) n);
        return out;
    }

    /** "tab_title" -> "tabTitle" (upper=false) / "TabTitle" (upper=true); dots and dashes act like underscores. */
    static String camel(String s, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (String part : s.split("[_.\\-]+")) {
            if (part.isEmpty()) continue;
            sb.append(sb.length() == 0 && !upper ? Character.toLowerCase(part.charAt(0)) : Character.toUpperCase(part.charAt(0)));
            sb.append(part, 1, part.length());
        }
        return sb.toString();
    }

    static String fieldName(String id) {
        String n = camel(id, false);
        return KEYWORDS.contains(n) ? n + "_" : n;
    }

    static String rId(String id) {
        return "R.id." + id.replace('.', '_').replace('-', '_');
    }

    static String generate(Layout l, Map<String, Layout> layouts, String rPackage) {
        List<String> ids = new ArrayList<>(), names = new ArrayList<>(), types = new ArrayList<>(), exprs = new ArrayList<>();
        Set<String> used = new HashSet<>();
        for (Field f : l.fields.values()) {
            String name = fieldName(f.id);
            if (!used.add(name)) continue;  // two ids that camel-case to the same name: first wins
            boolean required = f.seen == l.variants;
            String find = required ? "req(rootView, " + rId(f.id) + ", \"" + f.id + "\")"
                : "rootView.findViewById(" + rId(f.id) + ")";
            String type, expr;
            Layout inc = f.include == null ? null : layouts.get(f.include);
            if (f.include != null && inc == null) {        // unknown/ignored include: plain view, may be null
                type = "android.view.View"; expr = "rootView.findViewById(" + rId(f.id) + ")";
            } else if (inc != null) {
                type = inc.pkg + "." + inc.className;
                if (inc.merge) expr = type + ".bind(rootView)";
                else expr = required ? type + ".bind(" + find + ")" : "bindOrNull_" + names.size() + "(rootView)";
            } else if (f.id.equals(l.rootId) && !l.merge) {
                type = f.type; expr = "(" + type + ") rootView";
            } else {
                type = f.type; expr = type.equals("android.view.View") ? find : "(" + type + ") " + find;
            }
            ids.add(f.id); names.add(name); types.add(type); exprs.add(expr);
        }
        String rv = "rootView";
        while (used.contains(rv)) rv += "_";
        String c = l.className, layoutRef = "R.layout." + l.name;

        StringBuilder s = new StringBuilder();
        s.append("// Generated by tools/ViewBindingGen.java from layout ").append(l.name).append(".xml. Do not edit.\n");
        s.append("package ").append(l.pkg).append(";\n\n");
        s.append("import ").append(rPackage).append(".R;\n\n");
        s.append("public final class ").append(c).append(" {\n");
        s.append("  private final ").append(l.rootType).append(" ").append(rv).append(";\n");
        for (int i = 0; i < names.size(); i++)
            s.append("  public final ").append(types.get(i)).append(" ").append(names.get(i)).append(";\n");
        s.append("\n  private ").append(c).append("(").append(l.rootType).append(" ").append(rv);
        for (int i = 0; i < names.size(); i++) s.append(", ").append(types.get(i)).append(" ").append(names.get(i));
        s.append(") {\n    this.").append(rv).append(" = ").append(rv).append(";\n");
        for (String n : names) s.append("    this.").append(n).append(" = ").append(n).append(";\n");
        s.append("  }\n\n");
        s.append("  public ").append(l.rootType).append(" getRoot() {\n    return ").append(rv).append(";\n  }\n\n");
        if (l.merge) {
            s.append("  public static ").append(c).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n");
            s.append("    if (parent == null) throw new NullPointerException(\"parent\");\n");
            s.append("    inflater.inflate(").append(layoutRef).append(", parent);\n");
            s.append("    return bind(parent);\n  }\n\n");
        } else {
            s.append("  public static ").append(c).append(" inflate(android.view.LayoutInflater inflater) {\n");
            s.append("    return inflate(inflater, null, false);\n  }\n\n");
            s.append("  public static ").append(c).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
            s.append("    android.view.View root = inflater.inflate(").append(layoutRef).append(", parent, false);\n");
            s.append("    if (attachToParent) parent.addView(root);\n");
            s.append("    return bind(root);\n  }\n\n");
        }
        s.append("  public static ").append(c).append(" bind(android.view.View rootView) {\n");
        s.append("    return new ").append(c).append("(");
        s.append(l.merge ? "rootView" : "(" + l.rootType + ") rootView");
        for (String e : exprs) s.append(",\n        ").append(e);
        s.append(");\n  }\n\n");
        // Data binding: variables with setters (which bind the click lambdas) and the lifecycle owner.
        if (!l.variables.isEmpty()) {
            s.append("  private androidx.lifecycle.LifecycleOwner mLifecycleOwner;\n");
            for (String[] v : l.variables) s.append("  private ").append(v[1]).append(" m_").append(v[0]).append(";\n");
            s.append("\n  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner owner) {\n    mLifecycleOwner = owner;\n  }\n\n");
            s.append("  public androidx.lifecycle.LifecycleOwner getLifecycleOwner() {\n    return mLifecycleOwner;\n  }\n\n");
            for (String[] v : l.variables) {
                String cap = camel(v[0], true);
                s.append("  public void set").append(cap).append("(").append(v[1]).append(" value) {\n    m_").append(v[0]).append(" = value;\n");
                for (String[] click : l.clicks) if (click[1].equals(v[0]))
                    s.append("    ").append(fieldName(click[0])).append(".setOnClickListener(value == null ? null : view -> value.").append(click[2]).append("());\n");
                s.append("  }\n\n");
                s.append("  public ").append(v[1]).append(" get").append(cap).append("() {\n    return m_").append(v[0]).append(";\n  }\n\n");
            }
        }
        // Optional (not in every configuration) non-merge includes: bind only when present.
        for (int i = 0; i < exprs.size(); i++) {
            if (!exprs.get(i).startsWith("bindOrNull_")) continue;
            s.append("  private static ").append(types.get(i)).append(" bindOrNull_").append(i).append("(android.view.View rootView) {\n");
            s.append("    android.view.View v = rootView.findViewById(").append(rId(ids.get(i))).append(");\n");
            s.append("    return v == null ? null : ").append(types.get(i)).append(".bind(v);\n  }\n\n");
        }
        s.append("  private static android.view.View req(android.view.View rootView, int id, String name) {\n");
        s.append("    android.view.View v = rootView.findViewById(id);\n");
        s.append("    if (v == null) throw new NullPointerException(\"Missing required view with ID: \" + name);\n");
        s.append("    return v;\n  }\n}\n");
        return s.toString();
    }
}
