/*
 * Stand-in for ART's dex listing under Robolectric, registered in robolectric.properties: there
 * the APK has no dex, and DexFile.entries() fails. It lists the class names of the app's compiled
 * classes (the folder named by the app.classes system property), as ART lists the APK's.
 */
package com.cyvifen.host;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Ignores fileName, unlike ART's DexFile, which opens that file.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        Path root = Paths.get(System.getProperty("app.classes", "target/classes"));
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(root::relativize).map(Path::toString)
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .sorted().collect(Collectors.toList());
            return Collections.enumeration(names);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void close() {
    }
}
