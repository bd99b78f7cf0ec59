// Stand-in for the Android runtime's dalvik.system.DexFile: Robolectric, the Android host here,
// has no dex file, so this shadow lists the class names of the app's classes, those in the class
// folders of the class path.
package dalvikstub;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The file name and loader are ignored, so every DexFile lists the same names, unlike the
     * runtime's, which reads the named file.
     */
    @Implementation
    protected void __constructor__(String fileName, ClassLoader loader,
                                   @ClassName("[Ldalvik.system.DexPathList$Element;") Object elements) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> classNames = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path folder = Paths.get(entry);
            if (entry.isEmpty() || !Files.isDirectory(folder)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(folder)) {
                files.map(file -> folder.relativize(file).toString())
                        .filter(name -> name.endsWith(".class"))
                        .forEach(name -> classNames.add(name.substring(0, name.length() - ".class".length())
                                .replace(File.separatorChar, '.')));
            }
        }
        return Collections.enumeration(classNames);
    }
}
