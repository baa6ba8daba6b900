/*
 * Copies every entry of the jar named by args[0] into a new jar at args[1]. Class files are
 * rewritten on the way so that any type name starting with a key of PREFIXES takes that key's
 * value instead. main builds a Remapper that looks names up in PREFIXES, and ASM's ClassRemapper
 * applies it to every type reference while a ClassReader feeds a ClassWriter. All other entries
 * are copied byte for byte.
 */
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites a jar built on the old Android support library to the androidx names (build/android.sh
 * runs it on the swipelayout AAR). Usage: java -cp asm.jar:asm-commons.jar Relocate.java in.jar out.jar
 */
public class Relocate {
    /**
     * Lookups follow insertion order and the first matching key wins, so a LinkedHashMap is used.
     * Keys ending in a class name also match nested classes, for example
     * "android/support/v7/widget/RecyclerView$Adapter" becomes
     * "androidx/recyclerview/widget/RecyclerView$Adapter".
     */
    static final Map<String, String> PREFIXES = new LinkedHashMap<>();
    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper");
        PREFIXES.put("android/support/v4/widget/SimpleCursorAdapter", "androidx/cursoradapter/widget/SimpleCursorAdapter");
        PREFIXES.put("android/support/v4/widget/CursorAdapter", "androidx/cursoradapter/widget/CursorAdapter");
        PREFIXES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    // Only the matched prefix is swapped and the rest of the name is kept, so
                    // "android/support/v4/view/ViewCompat" becomes
                    // "androidx/core/view/ViewCompat".
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                }
                return name;
            }
        };
        // try-with-resources closes both jars even when an entry fails to read or remap.
        try (JarFile in = new JarFile(args[0]); JarOutputStream out = new JarOutputStream(new FileOutputStream(args[1]))) {
            for (Enumeration<JarEntry> en = in.entries(); en.hasMoreElements(); ) {
                JarEntry entry = en.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // With flags 0 the writer recomputes nothing: the stack sizes and frames read
                    // from the input are written back, with their type names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A new JarEntry carries over only the name of the input entry.
                out.putNextEntry(new JarEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
