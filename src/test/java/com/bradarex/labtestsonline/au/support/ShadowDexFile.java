package com.bradarex.labtestsonline.au.support;

import com.orm.SugarConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * The host's part for Sugar ORM: Sugar finds its tables by listing the APK's classes through
 * DexFile, and Robolectric has no dex. This lists the classes of Sugar's DOMAIN_PACKAGE_NAME
 * from the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        String domain = SugarConfig.getDomainPackageName(RuntimeEnvironment.getApplication());
        // The sandbox class loader names each class path root twice; a set keeps one of each.
        Set<String> roots = new LinkedHashSet<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources(domain.replace('.', '/')))) {
            if ("file".equals(url.getProtocol())) roots.add(new File(url.toURI()).getPath());
        }
        Set<String> classes = new LinkedHashSet<>();
        for (String root : roots) {
            collect(new File(root), domain, classes);
        }
        return Collections.enumeration(classes);
    }

    private static void collect(File dir, String pkg, Set<String> classes) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) collect(file, pkg + "." + name, classes);
            else if (name.endsWith(".class") && !name.contains("$")) classes.add(pkg + "." + name.substring(0, name.length() - 6));
        }
    }
}
