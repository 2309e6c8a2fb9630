#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
to target/aar, puts their classes on the class output, merges their res/ with the app's through
Debian's aapt (v1), and writes R for the app and for each library package, plus the Robolectric
test config that points at the packaged resources."""
import glob, os, re, shutil, subprocess, sys, zipfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(TOP, "target")
AAR, X, GEN = os.path.join(T, "aar"), os.path.join(T, "aar-x"), os.path.join(T, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "com.dalvebex.apk2tv"


def unpack_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            z.extract(n, dest)


def fix_values(text):
    # aapt v1 rejects these forms that newer AAR resources use.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = text.replace('name="android:lStar"', 'name="android_lStar"')
    return text


def main():
    shutil.rmtree(X, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    classes, test_classes = os.path.join(T, "classes"), os.path.join(T, "test-classes")
    libs = []  # (package, R.txt path)
    res_dirs = []
    for aar in sorted(glob.glob(os.path.join(AAR, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(X, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        dest = test_classes if name.startswith("monitor-") else classes
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                unpack_classes(jar, dest)
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(d, "R.txt")):
            libs.append((pkg, os.path.join(d, "R.txt")))
        res = os.path.join(d, "res")
        if os.path.isdir(res):
            for f in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
                text = open(f, encoding="utf-8").read()
                fixed = fix_values(text)
                if fixed != text:
                    open(f, "w", encoding="utf-8").write(fixed)
            res_dirs.append(res)

    # aapt v1 rejects forward id references: predeclare every id named anywhere.
    app_res = os.path.join(TOP, "src", "main", "res")
    ids = set()
    for r in [app_res] + res_dirs:
        for f in glob.glob(os.path.join(r, "**", "*.xml"), recursive=True):
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', open(f, encoding="utf-8").read()))
    ids_dir = os.path.join(X, "_ids", "values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")

    os.makedirs(GEN)
    sym = os.path.join(X, "_sym")
    os.makedirs(sym)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(TOP, "src", "main", "AndroidManifest.xml"),
           "-S", app_res, "-S", os.path.dirname(ids_dir)]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", os.path.join(TOP, "src", "main", "assets")] if os.path.isdir(os.path.join(TOP, "src", "main", "assets")) else []
    cmd += ["-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(T, "resources.ap_"), "--output-text-symbols", sym]
    subprocess.run(cmd, check=True)

    # The app's ids, by type and name, as aapt gave them.
    values = {}
    for line in open(os.path.join(sym, "R.txt"), encoding="utf-8"):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)

    by_pkg = {}
    for pkg, rtxt in libs:
        if pkg == APP_PKG:
            continue
        for line in open(rtxt, encoding="utf-8"):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                by_pkg.setdefault(pkg, {}).setdefault(parts[1], set()).add(parts[2])
    for pkg, types in by_pkg.items():
        out = [f"package {pkg};\n\npublic final class R {{"]
        for typ in sorted(types):
            out.append(f"  public static final class {typ} {{")
            for name in sorted(types[typ]):
                kind, value = values[(typ, name)]
                if kind == "int[]":
                    out.append(f"    public static int[] {name} = {value};")
                else:
                    out.append(f"    public static int {name} = {value};")
            out.append("  }")
        out.append("}\n")
        d = os.path.join(GEN, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w").write("\n".join(out))

    cfg = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n"
                f"android_merged_manifest={os.path.join(TOP, 'src', 'main', 'AndroidManifest.xml')}\n"
                f"android_custom_package={APP_PKG}\n")


if __name__ == "__main__":
    sys.exit(main())
