#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; run by exec-maven-plugin at generate-sources.

1. Links every file of src/main/java that the pom does not exclude into target/src-main.
2. Unpacks each AAR (lists written by maven-dependency-plugin) and puts its classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes).
3. Runs Debian's aapt over src/main/res and every AAR's res: R.java for the app package, the
   resource table target/resources.ap_ and the full R.txt; writes each library's R.java from
   its own R.txt with the final ids.
4. Writes com/android/tools/test_config.properties, from which Robolectric loads the
   resources in binary mode.

usage: android_build.py <app package> "<excluded paths, whitespace separated>"
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")


def link_sources(excludes):
    src = os.path.join(ROOT, "src", "main", "java")
    dst = os.path.join(TARGET, "src-main")
    shutil.rmtree(dst, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, src).replace(os.sep, "/")
            if any(rel == e or (e.endswith("/") and rel.startswith(e)) for e in excludes):
                continue
            out = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(path, out)


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def extract_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith(".class") and not entry.startswith("META-INF/"):
                z.extract(entry, out)
            elif not entry.endswith("/") and not entry.endswith(".class") and not entry.startswith("META-INF/MANIFEST"):
                z.extract(entry, out)


def unpack_aars():
    """Returns [(name, folder)] of the main AARs, in classpath order."""
    main = read_list("aars-main.txt")
    test = [a for a in read_list("aars-test.txt") if a not in main]
    result = []
    for aars, classes in ((main, "classes"), (test, "test-classes")):
        for aar in aars:
            name = os.path.basename(aar)[:-len(".aar")]
            folder = os.path.join(TARGET, "aar", name)
            stamp = os.path.join(folder, ".unpacked")
            if not os.path.exists(stamp):
                shutil.rmtree(folder, ignore_errors=True)
                with zipfile.ZipFile(aar) as z:
                    z.extractall(folder)
                jars = [os.path.join(folder, "classes.jar")]
                libs = os.path.join(folder, "libs")
                if os.path.isdir(libs):
                    jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
                for jar in jars:
                    if os.path.exists(jar):
                        extract_jar(jar, os.path.join(TARGET, classes))
                open(stamp, "w").close()
            if classes == "classes":
                result.append((name, folder))
    return result


VERSIONED = re.compile(r"-v(\d+)$")


def rewrite_res(src, dst):
    """Copies an AAR's res, rewritten to forms that aapt v1 accepts."""
    for sub in sorted(os.listdir(src)):
        m = VERSIONED.search(sub)
        if m and int(m.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, sub)):
            path = os.path.join(src, sub, name)
            out = os.path.join(dst, sub, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            if sub.startswith("values"):
                text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            elif sub.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def aar_package(folder):
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def parse_rtxt(path):
    """{(class, name): (type, value)} of an R.txt."""
    entries = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3])
    return entries


def write_r(package, keys, full, gen):
    classes = {}
    for key in keys:
        if key in full:
            classes.setdefault(key[0], []).append(key[1])
    lines = ["package %s;" % package, "", "public final class R {"]
    for cls in sorted(classes):
        lines.append("  public static final class %s {" % cls)
        for name in sorted(classes[cls]):
            kind, value = full[(cls, name)]
            lines.append("    public static final %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")


def build_resources(package, aars):
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [os.path.join(ROOT, "src", "main", "res")]
    libraries = []
    for name, folder in aars:
        res = os.path.join(folder, "res")
        rtxt = os.path.join(folder, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            copy = os.path.join(TARGET, "aar-res", name)
            if not os.path.isdir(copy):
                rewrite_res(res, copy)
            res_dirs.append(copy)
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            libraries.append((aar_package(folder), rtxt))
    symbols = os.path.join(TARGET, "r-symbols")
    os.makedirs(symbols, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK_RES, "--custom-package", package,
           "--output-text-symbols", symbols, "-J", gen, "-F", apk]
    for res in res_dirs:
        if os.path.isdir(res):
            cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(app_r), exist_ok=True)
    os.replace(os.path.join(gen, "R.java"), app_r)
    full = parse_rtxt(os.path.join(symbols, "R.txt"))
    by_package = {}
    for lib_package, rtxt in libraries:
        if lib_package != package:
            by_package.setdefault(lib_package, set()).update(parse_rtxt(rtxt).keys())
    # The player library part's own strings, in res/values/streaksplayer.xml.
    player_res = os.path.join(ROOT, "src", "main", "res", "values", "streaksplayer.xml")
    if os.path.exists(player_res):
        names = re.findall(r'<string name="([^"]+)"', open(player_res, encoding="utf-8").read())
        by_package["jp.melrovio.streaksplayer"] = {("string", n) for n in names}
    for lib_package, keys in by_package.items():
        write_r(lib_package, keys, full, gen)
    return manifest, apk


def write_test_config(package, manifest, apk):
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % package)


def main():
    package = sys.argv[1]
    excludes = sys.argv[2].split() if len(sys.argv) > 2 else []
    link_sources(excludes)
    aars = unpack_aars()
    manifest, apk = build_resources(package, aars)
    write_test_config(package, manifest, apk)


if __name__ == "__main__":
    main()
