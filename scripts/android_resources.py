#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin at generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class path
(target/classes, or target/test-classes for test-only AARs), runs Debian's aapt over the app's and the AARs'
resources, writes an R class for every library package (with the app's final ids), and writes the
test_config.properties that tells Robolectric where the manifest and the resource APK are.
Usage: android_resources.py FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "com.alridex.qb_express_staff_flutter"


def aars(kind):
    found = {}
    for root, _, files in os.walk(os.path.join(TARGET, "aars", kind)):
        found.update((f, os.path.join(root, f)) for f in files if f.endswith(".aar"))
    return found


def unpack(aar, test_only):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    classes = os.path.join(TARGET, "test-classes" if test_only else "classes")
    os.makedirs(classes, exist_ok=True)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    # aapt v1 refuses a format on framework attrs declared inside styleables (constraintlayout 2.0.4)
    values = os.path.join(out, "res", "values", "values.xml")
    if os.path.isfile(values):
        text = open(values, encoding="utf-8").read()
        fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r"<attr \1", text)
        if fixed != text:
            open(values, "w", encoding="utf-8").write(fixed)
    manifest = os.path.join(out, "AndroidManifest.xml")
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    return out, package, test_only


def read_symbols(path):
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, lib_symbols, app_symbols, gen):
    types = {}
    for (rtype, name) in lib_symbols:
        if (rtype, name) in app_symbols:
            types.setdefault(rtype, []).append(name)
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("    public static final class %s {" % rtype)
        for name in sorted(types[rtype]):
            jtype, value = app_symbols[(rtype, name)]
            lines.append("        public static %s %s = %s;" % (jtype, name, value))
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    framework = sys.argv[1]
    gen = os.path.join(TARGET, "generated-sources", "r")
    symbols_dir = os.path.join(TARGET, "r-txt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    main_aars, test_aars = aars("main"), aars("test")
    libraries = [unpack(path, name not in main_aars) for name, path in sorted(test_aars.items())]
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", framework,
               "-S", os.path.join(BASE, "src/main/res")]
    for folder, _, test_only in libraries:
        if not test_only and os.path.isdir(os.path.join(folder, "res")):
            command += ["-S", os.path.join(folder, "res")]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["-J", gen, "--output-text-symbols", symbols_dir, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)
    app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    done = {APP_PACKAGE}
    for folder, package, test_only in libraries:
        r_txt = os.path.join(folder, "R.txt")
        if test_only or package in done or not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        done.add(package)
        write_r(package, read_symbols(r_txt), app_symbols, gen)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
