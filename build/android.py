#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven resolves AARs but puts none on a class path, and this machine has no Android SDK. This script:
1. jetifies the AARs built on the old support library (build/Jetify.java with the served jetifier);
2. expands each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
3. copies each AAR's res/ with the four fixes Debian's aapt v1 needs;
4. runs aapt over the app's res/ and the AARs' res/: R.java, R.txt and target/resources.ap_ for Robolectric;
5. writes each library's R class from its own R.txt with the app's ids, and compiles it into target/classes.
Arguments: the files of AAR paths that maven-dependency-plugin wrote (main, test) and the compile class path.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
JETIFY = ('slidinguppanel', 'ucrop')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def read_paths(name):
    with open(name) as f:
        text = f.read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')] if text else []


def expand_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            tmp = os.path.join(TARGET, 'aar-tmp.jar')
            with open(tmp, 'wb') as out:
                out.write(z.read(name))
            with zipfile.ZipFile(tmp) as jar:
                for entry in jar.namelist():
                    if entry.endswith('/') or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', entry) or entry.endswith('module-info.class'):
                        continue
                    jar.extract(entry, dest)
            os.remove(tmp)


def fix_res(src, dest):
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.join(folder, name)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if os.path.basename(folder).startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)',
                              lambda m: m.group(1) + re.sub(r'<attr (?=[^>]*name="android:)([^>]*?)\s*format="[^"]*"', r'<attr \1', m.group(2)) + m.group(3),
                              text, flags=re.S)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            else:
                text = text.replace('="@id/', '="@+id/')
            with open(out, 'w', encoding='utf-8') as f:
                f.write(text)


def manifest_package(aar_dir):
    path = os.path.join(aar_dir, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def library_r(package, r_txt, app_symbols, out_dir):
    """Writes package.R with the fields the library's R.txt names and the values aapt gave the app."""
    classes = {}
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) < 3:
            continue
        kind, cls, name = parts[0], parts[1], parts[2]
        value = app_symbols.get((cls, name))
        if value is None:
            continue
        classes.setdefault(cls, []).append((kind, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for cls in sorted(classes):
        lines.append('  public static final class %s {' % cls)
        for kind, name, value in classes[cls]:
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    main_aars, test_aars, compile_cp = sys.argv[1], sys.argv[2], sys.argv[3]
    classes, test_classes = os.path.join(TARGET, 'classes'), os.path.join(TARGET, 'test-classes')
    work = os.path.join(TARGET, 'aar')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    library_gen = os.path.join(TARGET, 'library-r')
    for d in (work, gen, library_gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libraries, res_dirs = [], []
    for aars, dest in ((read_paths(main_aars), classes), (read_paths(test_aars), test_classes)):
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            if any(j in aar for j in JETIFY):
                jetified = os.path.join(work, name + '-jetified.aar')
                subprocess.run(['java', '-cp', open(compile_cp).read().strip(), os.path.join(ROOT, 'build', 'Jetify.java'),
                                aar, jetified], check=True, stderr=subprocess.DEVNULL)
                aar = jetified
            expand_classes(aar, dest)
            if dest is test_classes:
                continue
            unpacked = os.path.join(work, name)
            with zipfile.ZipFile(aar) as z:
                z.extractall(unpacked, [n for n in z.namelist() if n in ('AndroidManifest.xml', 'R.txt') or n.startswith('res/')])
            if os.path.isdir(os.path.join(unpacked, 'res')):
                fixed = os.path.join(unpacked, 'res-fixed')
                fix_res(os.path.join(unpacked, 'res'), fixed)
                if os.path.isdir(fixed):
                    res_dirs.append(fixed)
            package = manifest_package(unpacked)
            if package and os.path.exists(os.path.join(unpacked, 'R.txt')):
                libraries.append((package, os.path.join(unpacked, 'R.txt')))
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
               '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'), '--output-text-symbols', TARGET]
    for res in [os.path.join(ROOT, 'src', 'main', 'res')] + res_dirs:
        command += ['-S', res]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    print('aapt: %d resource folders' % len(res_dirs))
    subprocess.run(command, check=True)
    symbols = {}
    for line in open(os.path.join(TARGET, 'R.txt'), encoding='utf-8'):
        parts = line.rstrip('\n').split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = parts[3]
    app_package = 'com.elrelor.android'
    done = {app_package}
    for package, r_txt in libraries:
        # an empty R class of the first commit (src/main/java/androidx/**/R.java) is built as it is
        tree_r = os.path.join(ROOT, 'src', 'main', 'java', *package.split('.'), 'R.java')
        if os.path.exists(tree_r) and ' int ' not in open(tree_r).read():
            continue
        if package not in done:
            done.add(package)
            library_r(package, r_txt, symbols, library_gen)
    # compiled here, outside the source roots, so that the pom's excludes of the first commit's
    # second copies (androidx/**/R.java) don't reach them
    sources = [os.path.join(d, f) for d, _, files in os.walk(library_gen) for f in files]
    subprocess.run(['javac', '-nowarn', '-d', classes] + sources, check=True)


if __name__ == '__main__':
    main()
