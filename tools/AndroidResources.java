// Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs that maven-dependency-plugin copied,
// puts their classes on the compile/test classpath, mends the library resources that Debian's aapt 10 (API 29
// framework) cannot read, runs aapt once for the app and every library (R.java, resources.ap_), writes one R class
// per library package with the app's ids, and writes Robolectric's test_config.properties.
// Usage: java tools/AndroidResources.java <basedir> <target>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.zenneto.plannet";
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path exploded = target.resolve("aar-exploded");
        deleteTree(exploded);
        frameworkAttrs = frameworkAttributes();
        List<Path> libs = new ArrayList<>();
        libs.addAll(unpack(target.resolve("aar/main"), exploded.resolve("main"), target.resolve("classes")));
        unpack(target.resolve("aar/test"), exploded.resolve("test"), target.resolve("test-classes"));
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) mendResources(lib.resolve("res"));

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", rDir.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = readSymbols(target.resolve("R.txt"));
        for (Path lib : libs) writeLibraryR(lib, appIds, rDir);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Unzips each AAR; its classes.jar and libs/*.jar go into classesDir. Returns the unpacked folders. */
    static List<Path> unpack(Path aarDir, Path into, Path classesDir) throws IOException {
        List<Path> result = new ArrayList<>();
        if (!Files.isDirectory(aarDir)) return result;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classesDir);
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { for (Path j : s.collect(Collectors.toList())) unzip(j, classesDir); }
            result.add(dir);
        }
        return result;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The android: attribute names that framework-res (API 29) defines. */
    static Set<String> frameworkAttributes() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) if (m.reset(line).find()) attrs.add(m.group(1));
        }
        p.waitFor();
        return attrs;
    }

    /** Rewrites what aapt 10 rejects in current AndroidX/material resources. */
    static void mendResources(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Pattern version = Pattern.compile("-v(\\d+)");
        for (Path d : dirs) {
            Matcher m = version.matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(d);
        }
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) { Matcher m = macro.matcher(Files.readString(f)); while (m.find()) macros.put(m.group(1), m.group(2)); }
        for (Path f : files) {
            String text = Files.readString(f), mended = text;
            mended = mended.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            mended = mended.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            for (Map.Entry<String, String> e : macros.entrySet()) mended = mended.replace("@macro/" + e.getKey(), e.getValue());
            mended = mended.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            mended = mended.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            if (f.getParent().getFileName().toString().startsWith("layout"))
                mended = mended.replaceAll("\"@id/", "\"@+id/");
            mended = dropUnknownFrameworkAttrs(mended);
            if (!mended.equals(text)) Files.writeString(f, mended);
        }
    }

    static String dropUnknownFrameworkAttrs(String text) {
        StringBuffer out = new StringBuffer();
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"[^>]*/>|<item name=\"android:(\\w+)\">[^<]*</item>|\\sandroid:(\\w+)=\"[^\"]*\"").matcher(text);
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            m.appendReplacement(out, frameworkAttrs.contains(name) ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(out);
        return out.toString();
    }

    /** "int id foo 0x7f..." lines of an R.txt, keyed "id foo". */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], parts[3]);
        }
        return ids;
    }

    /** R for a library package: its own R.txt names, with the values the app's aapt run gave them. */
    static void writeLibraryR(Path lib, Map<String, String> appIds, Path rDir) throws IOException {
        Path rTxt = lib.resolve("R.txt"), manifest = lib.resolve("AndroidManifest.xml");
        if (!Files.exists(rTxt) || !Files.exists(manifest)) return;
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!pm.find() || pm.group(1).equals(APP_PACKAGE)) return;
        String pkg = pm.group(1);
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        if (Files.exists(out)) return;
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String type = parts[1], name = parts[2], key = type + " " + name, value = appIds.get(key);
            if (value == null) continue;
            if (parts[0].equals("int[]")) value = "new int[] " + value;
            byType.computeIfAbsent(type, t -> new ArrayList<>())
                    .add("    public static " + (parts[0].equals("int[]") ? "int[] " : "int ") + name + " = " + value + ";");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            src.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String l : e.getValue()) src.append("  ").append(l).append("\n");
            src.append("  }\n");
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n").toString());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    }
}
