/*
 * Copies the jar at args[0] to args[1], overwriting any file there, then opens the copy as a zip
 * file system and deletes every META-INF entry ending in .kotlin_module; the source jar is never
 * changed.
 */
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/** Copies a jar and deletes its META-INF/*.kotlin_module files (Kotlin 1.7 can't read android-all's). */
public class StripKotlinModules {
    public static void main(String[] args) throws Exception {
        Path src = Paths.get(args[0]), dst = Paths.get(args[1]);
        Files.createDirectories(dst.getParent());
        Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + dst.toUri()), new HashMap<String, Object>())) {
            Path meta = fs.getPath("META-INF");
            // A jar without META-INF is left as a plain copy.
            if (!Files.isDirectory(meta)) return;
            List<Path> modules;
            try (Stream<Path> s = Files.list(meta)) {
                modules = s.filter(p -> p.toString().endsWith(".kotlin_module")).collect(Collectors.toList());
            }
            for (Path p : modules) Files.delete(p);
        }
    }
}
