#!/usr/bin/env python3
"""Build step run by Maven: unpacks the AARs that dependency:build-classpath listed, puts their
classes into target/classes, runs Debian's aapt over the app's res/ and theirs (R for the app and
every library package, and the resources apk), and writes the config that Robolectric reads."""
import glob, os, re, subprocess, sys, zipfile

base, package = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
res_dirs, packages = [os.path.join(base, "src/main/res")], []

with open(os.path.join(target, "aars.txt")) as f:
    aars = [a for a in f.read().strip().split(os.pathsep) if a]
for i, aar in enumerate(aars):
    out = os.path.join(target, "aars", str(i))
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
        with zipfile.ZipFile(jar) as z:
            # a newer Kotlin's module files would stop this build's Kotlin from reading the folder
            z.extractall(os.path.join(target, "classes"),
                         [n for n in z.namelist() if not n.endswith(".kotlin_module")])
    if os.path.isdir(out + "/res"):
        res_dirs.append(out + "/res")
    r_txt = out + "/R.txt"
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        with open(out + "/AndroidManifest.xml") as f:
            name = re.search(r'package="([^"]+)"', f.read()).group(1)
        if name not in packages:
            packages.append(name)

r_dir = os.path.join(target, "generated-sources/r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", r_dir, "-F", apk,
           "--extra-packages", ":".join(packages)]
for res in res_dirs:
    command += ["-S", res]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, apk, package))
