#!/usr/bin/env python3
"""Build step run by Maven at initialize, before any dependency is resolved (pom.xml, maven-scripting-plugin).

1. Unpacks each AAR that the dependency plugin copied to target/aars (classes.jar, res, manifest).
2. Stages src/main/java into target/stage/java, less the first-commit files in build/outside.txt
   (those that don't compile yet) and R$id.java (the old build's copy of R.id; aapt writes R now), and
   stubs/ into target/stage/stubs, less the ObjectBox stand-in (io/objectbox) unless the argument,
   pom.xml's objectbox.standin (Arm, or -Dobjectbox.standin), is "true": the real ObjectBox is on the
   class path then, and a stand-in source on javac's source path would take its place.
3. Normalises the AARs' res where Debian's aapt v1 can't read them, and runs aapt: R.java for the app
   and for each library package, and the resource .ap_ that Robolectric loads.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
APP_PACKAGE = "com.welnotix.hearingtest"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ALWAYS_OUT = {"com/welnotix/hearingtest/R$id.java"}
# AARs whose res stays out of aapt: the support library duplicates androidx.core's resources by name.
NO_RES = {"com.android.support_support-compat"}
STANDIN = len(sys.argv) > 1 and sys.argv[1] == "true"  # the ObjectBox stand-in takes the real one's place


def newer(src, dst):
    return not os.path.exists(dst) or os.path.getmtime(src) > os.path.getmtime(dst)


def unpack_aars():
    libs = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith(".aar") or (STANDIN and name.startswith("io.objectbox_")):
            continue
        aar, out = os.path.join(AARS, name), os.path.join(AARS, name[:-4])
        stamp = os.path.join(out, ".unpacked")
        if newer(aar, stamp):
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            with zipfile.ZipFile(aar) as z:
                for e in z.namelist():
                    if e in ("classes.jar", "AndroidManifest.xml", "R.txt") or e.startswith(("res/", "assets/")):
                        z.extract(e, out)
            jar = os.path.join(out, "classes.jar")
            if not os.path.exists(jar):
                zipfile.ZipFile(jar, "w").close()
            open(stamp, "w").close()
        libs.append(out)
    return libs


def unshade(data, old=b"org/jetbrains/kotlin/com/intellij/", new=b"com/intellij/"):
    """Rewrites a class file's constant pool so that names under `old` stand under `new`."""
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    n = 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            s = data[i + 3:i + 3 + length]
            s = s.replace(old, new).replace(old.replace(b"/", b"."), new.replace(b"/", b"."))
            out += bytes([1]) + len(s).to_bytes(2, "big") + s
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def parcelize_plugin():
    """kotlin-maven-plugin runs the plain kotlin-compiler, while the served parcelize plugin is built for
    the embeddable one (com.intellij relocated): write a copy with the relocation undone."""
    src, dst = os.path.join(AARS, "kotlin-parcelize-compiler.jar"), os.path.join(AARS, "parcelize-plugin.jar")
    if not newer(src, dst):
        return
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for e in zin.infolist():
            data = zin.read(e)
            zout.writestr(e, unshade(data) if e.filename.endswith(".class") else data)


def stage_sources():
    outside = set(ALWAYS_OUT)
    listed = os.path.join(ROOT, "build", "outside.txt")
    if os.path.exists(listed):
        for line in open(listed, encoding="utf-8"):
            line = line.split("#", 1)[0].strip()
            if line:
                outside.add(line)
    stage(os.path.join(ROOT, "src", "main", "java"), os.path.join(TARGET, "stage", "java"), outside)
    stage(os.path.join(ROOT, "stubs"), os.path.join(TARGET, "stage", "stubs"), set() if STANDIN else {"io/objectbox/"})


def stage(src, dst, outside):
    wanted = set()
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel in outside or any(rel.startswith(o.rstrip("/") + "/") for o in outside if o.endswith("/")):
                continue
            wanted.add(rel)
            target = os.path.join(dst, rel)
            if newer(os.path.join(d, f), target):
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copy2(os.path.join(d, f), target)
    for d, _, files in os.walk(dst):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), dst)
            if rel not in wanted:
                os.remove(os.path.join(d, f))


def normalise_values(text):
    """Rewrites what aapt v1 rejects in newer values files."""
    text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*>\s*</id>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<attr\s+name=\"android:lStar\"\s*/>", "", text)  # API 31; framework-res here is API 29
    text = re.sub(r"<item\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "", text)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<macro\b[^>]*/>", "", text)

    def styleable(m):
        seen, out = set(), []
        for part in re.split(r"(?=<attr\b)", m.group(0)):
            tag = re.match(r"<attr\b[^>]*>", part)
            name = tag and re.search(r"\bname=\"([^\"]+)\"", tag.group(0))
            if name:
                name = name.group(1)
                if name in seen:  # a repeated attr: drop its element, keep what follows it
                    end = re.match(r"<attr\b[^>]*/>|<attr\b.*?</attr>", part, flags=re.S)
                    part = part[end.end():]
                elif name.startswith("android:"):
                    part = re.sub(r"^(<attr\b[^>]*?)\s+format=\"[^\"]*\"", r"\1", part)
                seen.add(name)
            out.append(part)
        return "".join(out)

    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)


def library_res(libs):
    dirs, packages = [], []
    for lib in libs:
        name = os.path.basename(lib)
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r"package=\"([^\"]+)\"", open(manifest, encoding="utf-8").read())
            if m and m.group(1) not in packages and m.group(1) != APP_PACKAGE:
                packages.append(m.group(1))
        res = os.path.join(lib, "res")
        if name in NO_RES or not os.path.isdir(res) or not os.listdir(res):
            continue
        out = os.path.join(TARGET, "aapt", "res", name)
        stamp = out + ".stamp"
        if newer(os.path.join(lib, ".unpacked"), stamp):
            shutil.rmtree(out, ignore_errors=True)
            shutil.copytree(res, out)
            for d, _, files in os.walk(out):
                if os.path.basename(d).startswith("layout"):  # aapt v1 wants an id declared before @id/ names it
                    for f in files:
                        p = os.path.join(d, f)
                        t = open(p, encoding="utf-8").read()
                        open(p, "w", encoding="utf-8").write(t.replace('"@id/', '"@+id/'))
                if os.path.basename(d).startswith("values"):
                    for f in files:
                        p = os.path.join(d, f)
                        t = open(p, encoding="utf-8").read()
                        n = normalise_values(t)
                        if n != t:
                            open(p, "w", encoding="utf-8").write(n)
            open(stamp, "w").close()
        dirs.append(out)
    return dirs, packages


def run_aapt(lib_dirs, packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    main = os.path.join(ROOT, "src", "main")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(main, "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
           "-S", os.path.join(main, "res")]
    for d in lib_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(main, "assets")):
        cmd += ["-A", os.path.join(main, "assets")]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")


LSTAR = 0x01010647  # android.R.attr.lStar (API 31): framework-res here is API 29, so aapt leaves it out


def restore_lstar(gen):
    """Puts android:lStar back into ColorStateListItem in each generated R, where androidx.core reads it."""
    for d, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(d, f)
            text = open(path).read()
            m = re.search(r"(int\[\] ColorStateListItem = \{)([^}]*)(\};)", text)
            if not m or "ColorStateListItem_android_lStar" in text:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
            pos = sum(1 for i in ids if i < LSTAR)
            ids.insert(pos, LSTAR)
            text = text[:m.start(2)] + "\n            " + ", ".join("0x%08x" % i for i in ids) + "\n        " + text[m.end(2):]
            text = re.sub(r"(int ColorStateListItem_\w+\s*=\s*)(\d+);",
                          lambda n: n.group(1) + str(int(n.group(2)) + (int(n.group(2)) >= pos)) + ";", text)
            text = text.replace("public static final int[] ColorStateListItem",
                                "public static final int ColorStateListItem_android_lStar = %d;\n"
                                "        public static final int[] ColorStateListItem" % pos, 1)
            open(path, "w").write(text)


def robolectric_config():
    out = os.path.join(TARGET, "robolectric-config", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    main = os.path.join(ROOT, "src", "main")
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(main, "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(main, "assets"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    if shutil.which("aapt") is None or not os.path.exists(FRAMEWORK):
        sys.exit("aapt and framework-res are needed: apt-get install -y aapt android-framework-res")
    libs = unpack_aars()
    parcelize_plugin()
    stage_sources()
    lib_dirs, packages = library_res(libs)
    run_aapt(lib_dirs, packages)
    restore_lstar(os.path.join(TARGET, "generated-sources", "r"))
    robolectric_config()


if __name__ == "__main__":
    main()
