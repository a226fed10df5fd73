package com.garvovex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Stands in for the device's dex file, which Robolectric can't read: its entries are the classes
 * in the class folders of the classpath, so that ARouter's own scan finds the generated routes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The file name is ignored: every DexFile lists the same entries.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        // Each URL must be a file: URL for new File(url.toURI()) to work, which holds for class
        // folders.
        for (URL url : Collections.list(getClass().getClassLoader().getResources(""))) {
            Path root = new File(url.toURI()).toPath();
            try (Stream<Path> files = Files.walk(root)) {
                // Turns com/garvovex/Foo.class into com.garvovex.Foo; 6 is the length of ".class".
                names.addAll(files.map(root::relativize).map(Path::toString)
                        .filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList()));
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * Nothing was opened, so there is nothing to close.
     */
    @Implementation
    protected void close() {
    }
}
