#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run in generate-sources, see pom.xml).

1. Unpacks every AAR dependency (target/aars.txt, written by maven-dependency-plugin): its classes.jar and
   libs/*.jar go into target/classes (test-only ones, androidx.test, into target/test-classes) so that
   javac and the tests see them; its res/ is copied and mended for Debian's aapt (v1).
2. Links the app's res/ and assets/ with the AARs' res/ by aapt against Debian's framework-res.apk:
   R.java for the app package, target/resources.ap_ for Robolectric.
3. Writes an R class for every other package that the code imports R from (the app's own modules and the
   AARs), with the final ids from aapt's R.txt.
4. Builds the native stand-ins in stubs/ (C files) into target/native.
5. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile, glob

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1] if len(sys.argv) > 1 else os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAIN = os.path.join(BASE, "src", "main")
APP_PACKAGE = "mobi.alriro.magovideo"
# R packages of the app's own modules (their resources live in src/main/res) and of the stand-ins in stubs/.
OWN_R_PACKAGES = [
    "mobi.alriro.animtext", "mobi.alriro.cutoutlayout", "mobi.alriro.ffplayerlib", "mobi.alriro.lib.collage",
    "mobi.alriro.lib.instatextview", "mobi.alriro.lib.rate", "mobi.alriro.lib.sysbackground", "mobi.alriro.shimmer",
    "mobi.alriro.videotracks", "com.example.solnenex", "com.fentalix.filebrowser", "com.fentalix.giphy",
    "com.fentalix.mediafilemanage", "com.fentalix.onlinemusic", "biz.renvania.sysadslib", "com.giphy.sdk.ui",
    "vn.tungdx.mediapicker",
]
NEW_RES_DIRS = re.compile(r"-v(3[0-9]|[4-9][0-9])\b")


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("prepare.py: failed: " + " ".join(cmd[:3]))
    return r


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                z.extract(n, dest)


def mend_res(res):
    """Makes an AAR's res/ acceptable to aapt v1 (API 29 framework)."""
    for d in os.listdir(res):
        if NEW_RES_DIRS.search(d):
            shutil.rmtree(os.path.join(res, d))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            s = f.read()
        t = s
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", t)
            t = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", t)
            t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                       r'<item type="dimen" name="\1" format="fraction">\2</item>', t)
        else:
            t = re.sub(r'"@id/', '"@+id/', t)
        if t != s:
            with open(path, "w", encoding="utf-8") as f:
                f.write(t)


def unpack_aars():
    with open(os.path.join(TARGET, "aars.txt")) as f:
        aars = [p for p in f.read().strip().split(os.pathsep) if p]
    out = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(TARGET, "aar", name)
        test_only = "/androidx/test/" in aar.replace(os.sep, "/")
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            os.makedirs(dest)
            with zipfile.ZipFile(aar) as z:
                for n in z.namelist():
                    if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml"):
                        z.extract(n, dest)
                jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
                classes = os.path.join(TARGET, "test-classes" if test_only else "classes")
                for j in jars:
                    unpack_jar(z.read(j), classes)
            if os.path.isdir(os.path.join(dest, "res")):
                mend_res(os.path.join(dest, "res"))
            open(stamp, "w").close()
        pkg = None
        mf = os.path.join(dest, "AndroidManifest.xml")
        if os.path.exists(mf):
            m = re.search(r'package="([^"]+)"', open(mf, encoding="utf-8").read())
            pkg = m and m.group(1)
        out.append((name, dest, pkg, test_only))
    return out


def read_rtxt(path):
    """R.txt lines -> {(type, name): (javatype, value)}"""
    table = {}
    with open(path) as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_r(pkg, entries, gen):
    by_type = {}
    for (t, n), (jt, v) in sorted(entries.items()):
        by_type.setdefault(t, []).append((n, jt, v))
    lines = ["/* Generated by build/prepare.py from aapt's R.txt. */", "package %s;" % pkg, "",
             "public final class R {"]
    for t in sorted(by_type):
        lines.append("    public static final class %s {" % t)
        for n, jt, v in by_type[t]:
            lines.append("        public static final %s %s = %s;" % (jt, n, v))
        lines.append("    }")
    lines.append("}")
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")


def referenced_names():
    """R.<type>.<name> pairs that the sources (and stubs) use."""
    refs = set()
    pat = re.compile(r"\bR\.(\w+)\.(\w+)")
    for root in (os.path.join(MAIN, "java"), os.path.join(BASE, "stubs")):
        for dirpath, _, files in os.walk(root):
            for fn in files:
                if fn.endswith(".java"):
                    with open(os.path.join(dirpath, fn), encoding="utf-8", errors="replace") as f:
                        refs.update(pat.findall(f.read()))
    return refs


def link(aars):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(TARGET, "r-symbols")
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(MAIN, "AndroidManifest.xml"), "-I", FRAMEWORK, "-J", gen,
           "--output-text-symbols", symbols, "-F", os.path.join(TARGET, "resources.ap_")]
    if os.path.isdir(os.path.join(MAIN, "res")):
        cmd += ["-S", os.path.join(MAIN, "res")]
    for _, dest, _, test_only in aars:
        if not test_only and os.path.isdir(os.path.join(dest, "res")):
            cmd += ["-S", os.path.join(dest, "res")]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    run(cmd)
    final = read_rtxt(os.path.join(symbols, "R.txt"))
    lib_names = set()
    for _, dest, pkg, test_only in aars:
        rtxt = os.path.join(dest, "R.txt")
        if test_only or not pkg or not os.path.exists(rtxt) or pkg == APP_PACKAGE:
            continue
        names = read_rtxt(rtxt)
        lib_names.update(names)
        write_r(pkg, {k: final[k] for k in names if k in final}, gen)
    refs = referenced_names()
    own = {k: v for k, v in final.items() if k not in lib_names or k in refs}
    for pkg in OWN_R_PACKAGES:
        write_r(pkg, own, gen)


def build_native():
    srcs = sorted(glob.glob(os.path.join(BASE, "stubs", "*", "*.c")))
    if not srcs:
        return
    out = os.path.join(TARGET, "native")
    os.makedirs(out, exist_ok=True)
    java_home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    by_lib = {}
    for s in srcs:
        by_lib.setdefault(os.path.basename(os.path.dirname(s)), []).append(s)
    for lib, files in by_lib.items():
        so = os.path.join(out, "lib%s.so" % lib)
        if os.path.exists(so) and all(os.path.getmtime(so) >= os.path.getmtime(f) for f in files):
            continue
        libs_file = os.path.join(BASE, "stubs", lib, "LIBS")
        libs = open(libs_file).read().split() if os.path.exists(libs_file) else []
        run(["gcc", "-shared", "-fPIC", "-O2", "-I", os.path.join(java_home, "include"),
             "-I", os.path.join(java_home, "include", "linux")] + files + ["-o", so] + libs)


def test_config():
    d = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    os.makedirs(os.path.join(TARGET, "no-implicit-sources"), exist_ok=True)
    aars = unpack_aars()
    link(aars)
    build_native()
    test_config()


if __name__ == "__main__":
    main()
