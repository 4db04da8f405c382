// Build step (run by exec-maven-plugin in generate-sources): unpacks each AAR's classes into the class
// output, merges the AARs' res/ with the app's through Debian's aapt, writes R for the app and for each
// library package, and the test_config.properties that Robolectric's binary resource mode reads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prep {
    static final Pattern NEW_API_DIR = Pattern.compile(".*-v([3-9][0-9])$");

    public static void main(String[] a) throws Exception {
        List<String> main = split(a[0]), test = split(a[1]);
        Path target = Paths.get(a[2]).toAbsolutePath(), base = Paths.get("").toAbsolutePath();
        String framework = a[3];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path aarRes = target.resolve("aar-res"), assets = target.resolve("assets");
        Files.createDirectories(assets);
        List<String> resDirs = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        for (String aar : main) {
            Path out = aarRes.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            String pkg = unpack(aar, classes, out, assets);
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path rtxt = out.resolve("R.txt");
            if (pkg != null && Files.exists(rtxt) && !pkg.equals("com.dl.quatalor")) {
                Set<String> syms = libSymbols.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ");
                    if (f.length >= 3) syms.add(f[1] + " " + f[2]);
                }
            }
        }
        for (String aar : test) {
            if (main.contains(aar)) continue;
            unpack(aar, testClasses, aarRes.resolve("test-" + Paths.get(aar).getFileName()), null);
        }
        Path appAssets = base.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "21", "--target-sdk-version", "29",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-A", assets.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) writeR(gen, e.getKey(), e.getValue(), values);
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.dl.quatalor\n").getBytes(StandardCharsets.UTF_8));
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(File.pathSeparator)) if (x.endsWith(".aar")) l.add(x);
        return l;
    }

    /** Unpacks classes.jar and libs/*.jar into classes; res/, R.txt and assets beside; returns the package. */
    static String unpack(String aar, Path classes, Path out, Path assets) throws IOException {
        Path done = out.resolve(".done");
        String pkg = null;
        boolean fresh = !Files.exists(done) || !Files.isDirectory(classes);
        try (ZipFile z = new ZipFile(aar)) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml")) {
                    String m = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (mm.find()) pkg = mm.group(1);
                }
                if (!fresh) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(z.getInputStream(e), classes);
                } else if (n.startsWith("res/") && assets != null) {
                    String dir = n.split("/")[1];
                    if (NEW_API_DIR.matcher(dir).matches()) continue;
                    byte[] b = z.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) b = rewrite(new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    write(out.resolve(n), b);
                } else if (n.equals("R.txt")) {
                    write(out.resolve(n), z.getInputStream(e).readAllBytes());
                } else if (n.startsWith("assets/") && assets != null) {
                    write(assets.resolve(n.substring(7)), z.getInputStream(e).readAllBytes());
                }
            }
        }
        if (fresh) write(done, new byte[0]);
        return pkg;
    }

    /** Library resource syntax that aapt v1 rejects, rewritten to forms it reads. */
    static String rewrite(String s) {
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replace("\"@id/", "\"@+id/");
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
        return s;
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") || n.endsWith("module-info.class")) continue;
            write(classes.resolve(n), zin.readAllBytes());
        }
    }

    static void write(Path p, byte[] b) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, b);
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator)
                if (Files.isRegularFile(p)) write(to.resolve(from.relativize(p).toString()), Files.readAllBytes(p));
        }
    }

    static void writeR(Path gen, String pkg, Set<String> syms, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String s : syms) {
            String v = values.get(s);
            if (v == null) continue;
            String[] ts = s.split(" "), kv = v.split(" ", 2);
            String decl = kv[0].equals("int[]") ? "public static final int[] " + ts[1] + " = " + kv[1] + ";\n"
                    : "public static final int " + ts[1] + " = " + kv[1] + ";\n";
            types.computeIfAbsent(ts[0], k -> new StringBuilder()).append("    ").append(decl);
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        write(gen.resolve(pkg.replace('.', '/') + "/R.java"), src.toString().getBytes(StandardCharsets.UTF_8));
    }
}
