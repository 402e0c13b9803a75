#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Lays out target/src-main: links to every source under src/main/java except the files that
   pom.xml's <excluded.sources> keeps out of the build (`-Pall` passes "all": nothing is kept out).
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars (jetifying the
   android.support ones): classes into target/classes, res/ and manifest package collected.
3. Runs Debian's aapt over src/main/res and the AARs' res: R.java into
   target/generated-sources/r, resources into target/resources.ap_.
4. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
JETIFY = ('refresh-',)


def excluded():
    if sys.argv[1:2] == ['all']:
        return set()
    pom = open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8').read()
    block = re.search(r'<excluded.sources>(.*?)</excluded.sources>', pom, re.S).group(1)
    return {line.strip() for line in block.split() if line.strip()}


def link_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    out = os.path.join(TARGET, 'src-main')
    shutil.rmtree(out, ignore_errors=True)
    skip = excluded()
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, src)
            if rel in skip:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(path, dest)


def jetify(aar, dest):
    cp = os.pathsep.join(glob.glob(os.path.join(TARGET, 'jetifier', '*.jar')))
    subprocess.run(['java', '-cp', cp, os.path.join(ROOT, 'tools', 'Jetify.java'), aar, dest], check=True,
                   stderr=subprocess.DEVNULL)


def unpack_aars():
    """Returns [(package, res dir)] for the AARs that carry resources."""
    work = os.path.join(TARGET, 'aar-unpacked')
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    found = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(work, name)
        stamp = os.path.join(dest, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            os.makedirs(dest)
            if name.startswith(JETIFY):
                fixed = os.path.join(work, name + '-jetified.aar')
                jetify(aar, fixed)
                aar = fixed
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith('.class'):
                                z.extract(member, classes)
            for values in glob.glob(os.path.join(dest, 'res', 'values*', '*.xml')):
                text = open(values, encoding='utf-8').read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    open(values, 'w', encoding='utf-8').write(fixed)
            open(stamp, 'w').close()
        res = os.path.join(dest, 'res')
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        if os.path.isdir(res) and os.listdir(res) and os.path.exists(manifest):
            package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
            found.append((package, res))
    return found


def run_aapt(aars):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay']
    packages = sorted({p for p, _ in aars})
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    cmd += ['-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
            '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for _, res in aars:
        cmd += ['-S', res]
    cmd += ['-J', gen, '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)


def test_config():
    out = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))


if __name__ == '__main__':
    link_sources()
    run_aapt(unpack_aars())
    test_config()
