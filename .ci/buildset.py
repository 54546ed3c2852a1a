#!/usr/bin/env python3
"""Finds which first-commit files compile now, and rewrites the pom's list of files not yet in the build.

Usage (from the checkout):  python3 .ci/buildset.py [--dry]
       python3 .ci/buildset.py --tests          after that: lists in the pom the tests that do not compile yet
       python3 .ci/buildset.py --closure FILE...  compiles FILEs and what they reach, and counts the errors of each
                                                file reached (what still keeps those FILEs out of the build)
       python3 .ci/buildset.py --errors REGEX   one pass over every file; prints the errors of the files
                                                whose path matches REGEX (a quick check while writing code)
It compiles every part's sources (less the copies the pom always excludes), drops each file that has an
error, and compiles again until nothing fails; the first-commit files dropped become the pom's list
"not yet in the build", the new files dropped (work in progress) the list "new files not compiling yet". Run `mvn -q generate-sources` first so that the R classes exist.
"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip())
pom = open('pom.xml').read()
fixed = re.findall(r'<exclude>([^<*]+\.java)</exclude>\s*<!-- copy -->', pom)
m2 = os.path.expanduser('~/.m2/repository/')
cp = ':'.join([m2 + 'org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar',
               m2 + 'com/google/code/gson/gson/2.10.1/gson-2.10.1.jar',
               m2 + 'com/mcxiaoke/volley/library/1.0.19/library-1.0.19.jar',
               m2 + 'org/apache/httpcomponents/httpclient/4.5.14/httpclient-4.5.14.jar',
               m2 + 'org/apache/httpcomponents/httpcore/4.4.16/httpcore-4.4.16.jar',
               m2 + 'commons-httpclient/commons-httpclient/3.1/commons-httpclient-3.1.jar',
               m2 + 'commons-codec/commons-codec/1.11/commons-codec-1.11.jar'])
files = [f for f in glob.glob('0*/src/main/java/**/*.java', recursive=True)
         if not re.search(r'\.\w+\.java$', f) and f not in fixed]
extra = glob.glob('stubs/**/*.java', recursive=True) + glob.glob('target/generated-sources/r/**/*.java', recursive=True)
out = tempfile.mkdtemp()
bad = set()


def block(pom, name, paths):
    lines = ''.join('            <exclude>%s</exclude>\n' % f for f in sorted(paths))
    return re.sub(r'(<!-- BEGIN %s[^\n]*-->\n).*?( *<!-- END %s -->)' % (name, name),
                  lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)


if '--closure' in sys.argv:
    roots = sys.argv[sys.argv.index('--closure') + 1:]
    sp = ':'.join(sorted(glob.glob('0*/src/main/java')) + ['stubs', 'target/generated-sources/r'])
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                        '-cp', cp, '-sourcepath', sp, '-d', out + '/c'] + roots, capture_output=True, text=True)
    counts = {}
    for f in re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M):
        counts[f] = counts.get(f, 0) + 1
    for f, n in sorted(counts.items(), key=lambda x: -x[1]):
        print('%6d %s' % (n, f))
    sys.exit(0)

if '--tests' in sys.argv:
    tests = set()
    while True:
        text = block(open('pom.xml').read(), 'tests not compiling yet', tests)
        open('pom.xml', 'w').write(text)
        r = subprocess.run(['mvn', '-q', '-o', '-Dbuild.dir.name=target-buildset', 'test-compile'], capture_output=True, text=True)
        errs = set(re.findall(r'src/test/java/(\S+?\.java)', r.stdout + r.stderr)) - tests
        print(len(tests), 'tests left out;', 'done' if r.returncode == 0 else '%d more with errors' % len(errs), file=sys.stderr)
        if r.returncode == 0:
            break
        if not errs:
            sys.exit(r.stdout[-5000:])
        tests |= errs
    sys.exit(0)
if '--errors' in sys.argv:
    pat = re.compile(sys.argv[sys.argv.index('--errors') + 1])
    open(out + '/args', 'w').write('\n'.join(files + extra))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                        '-cp', cp, '-d', out + '/c', '@' + out + '/args'], capture_output=True, text=True)
    shown = n = 0
    for block in re.split(r'\n(?=\S+\.java:\d+: error)', r.stderr):
        if re.match(r'\S+\.java:\d+: error', block):
            n += 1
            if pat.search(block.split(':', 1)[0]):
                shown += 1
                print(block)
    print(shown, 'errors in matching files,', n, 'in all', file=sys.stderr)
    sys.exit(0)
while True:
    todo = [f for f in files if f not in bad] + extra
    open(out + '/args', 'w').write('\n'.join(todo))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                        '-cp', cp, '-d', out + '/c', '@' + out + '/args'], capture_output=True, text=True)
    errs = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    print(len(todo), 'files,', len(errs), 'with errors', file=sys.stderr)
    if not errs:
        break
    if not errs & set(files + extra):
        sys.exit('errors outside the project files:\n' + r.stderr[:5000])
    bad |= errs & set(files + extra)
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'],
             capture_output=True, text=True).stdout.split()[-1]], capture_output=True, text=True).stdout.split())
print(len(files) - len(bad), 'of', len(files), 'files in the build;', len(bad - first), 'new files not compiling yet')

if '--dry' not in sys.argv:
    pom = open('pom.xml').read()
    pom = block(pom, 'not yet in the build', bad & first)
    pom = block(pom, 'new files not compiling yet', bad - first)
    open('pom.xml', 'w').write(pom)
